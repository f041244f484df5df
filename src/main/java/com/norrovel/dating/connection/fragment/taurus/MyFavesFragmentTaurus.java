package com.norrovel.dating.connection.fragment.taurus;

import com.norrovel.dating.connection.fragment.MyFavesFragment;

/**
 * The taurus skin of MyFavesFragment.
 */
public class MyFavesFragmentTaurus extends MyFavesFragment {
}
