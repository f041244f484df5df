package com.norrovel.dating.connection.fragment.pisces;

import com.norrovel.dating.connection.fragment.WinkedMeFragment;

/**
 * The pisces skin of WinkedMeFragment.
 */
public class WinkedMeFragmentPisces extends WinkedMeFragment {
}
