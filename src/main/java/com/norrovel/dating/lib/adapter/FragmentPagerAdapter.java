/*
 * Pages through a list of fragments using FragmentStatePagerAdapter, which may destroy and
 * recreate fragment state for pages off screen; page count and order follow the list. Titles come
 * from an optional second list matched by index.
 */
package com.norrovel.dating.lib.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;
    private List<String> titleList;
    public FragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
        super(fm);
        this.list = list;
    }
    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titleList = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The two-argument constructor leaves titleList null, so the superclass default title is
        // used; otherwise titleList needs at least as many entries as list.
        if (titleList!= null) {
            return titleList.get(position);
        }
        return super.getPageTitle(position);
    }
}
