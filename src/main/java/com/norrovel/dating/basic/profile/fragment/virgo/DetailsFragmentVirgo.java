/*
 * Builds the Virgo details tab, passing the profile to the parent DetailsFragment through the
 * arguments bundle.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.os.Bundle;

import com.norrovel.dating.basic.profile.fragment.taurus.DetailsFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/**
 * The own profile's details tab of the Virgo profile screens: each detail row, edited in place.
 */
public class DetailsFragmentVirgo extends DetailsFragment {

    public static DetailsFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        DetailsFragmentVirgo fragment = new DetailsFragmentVirgo();
        // Unlike constructor fields, arguments survive the framework recreating the fragment;
        // putSerializable needs UserProfileBean to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }
}
