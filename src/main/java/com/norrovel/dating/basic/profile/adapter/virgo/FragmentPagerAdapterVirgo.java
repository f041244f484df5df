/*
 * Serves the list's fragments by position, so page order is list order; the list is held by
 * reference, so later changes to it show through, and a null list reports zero pages, in which
 * case getItem must not be reached.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrovel.dating.lib.app.BaseFragment;

import java.util.List;

/**
 * Pages the given fragments in order; the tabs carry their own titles.
 */
public class FragmentPagerAdapterVirgo extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragmentList;

    public FragmentPagerAdapterVirgo(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
