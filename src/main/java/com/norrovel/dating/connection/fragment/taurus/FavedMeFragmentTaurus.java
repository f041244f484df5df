package com.norrovel.dating.connection.fragment.taurus;

import com.norrovel.dating.connection.fragment.FavedMeFragment;

/**
 * The taurus skin of FavedMeFragment.
 */
public class FavedMeFragmentTaurus extends FavedMeFragment {
}
