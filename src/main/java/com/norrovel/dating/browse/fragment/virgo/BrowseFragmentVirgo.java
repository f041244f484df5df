/*
 * Hosts four member lists in a ViewPager, with four buttons acting as tabs above it. viewCreated
 * builds the button and page lists, attaches the pager adapter and selects the first tab, then
 * sets the toolbar title. Button clicks and the verified page's onSwitchPage callback both go
 * through selectTab, which keeps the selected button and the visible page in step. The inherited
 * fields certifiedIndex and nearByIndex are set here to match list positions, and the online tab
 * uses its own index field.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragmentVirgo extends BrowseFragment {

    /**
     * Pages in tab order. The adapter overwrites entries with the instances the fragment manager
     * actually returns, so an entry can end up being a restored fragment rather than the one
     * created in initTabs.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Buttons in the same order as mFragmentsList, so button i belongs to page i; selectTab
     * depends on this pairing.
     */
    private List<Button> mTabs = new ArrayList<>();
    @BindViewById
    private Button bt_newest;
    @BindViewById
    private Button bt_nearby;
    @BindViewById
    private Button bt_verify;
    @BindViewById
    private Button bt_online;
    @BindViewById
    private ViewPager mViewPager;
    /**
     * Position of the online page, which is the fourth entry in both lists.
     */
    private int onlineListTabIndex = 3;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initTabs must run first, because it fills mTabs and attaches the adapter that selectTab
        // uses.
        initTabs();
        setToolBar();
    }

    @Override
    protected void setToolBar() {
        // The cast requires the host activity to be a ToolbarActivity; any other host throws
        // ClassCastException.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setCenterTitle(R.string.search);
    }

    private void initTabs() {
        mTabs.add(bt_newest);
        mTabs.add(bt_nearby);
        mTabs.add(bt_verify);
        mTabs.add(bt_online);
        NewestFragmentVirgo newestFragment = new NewestFragmentVirgo();
        NearbyFragmentVirgo nearbyFragment = new NearbyFragmentVirgo();
        VerifiedFragmentVirgo verifiedFragment = new VerifiedFragmentVirgo();
        // OnlineListFragmentVirgo extends VerifiedFragmentVirgo, which allows this declared type.
        // Only the verified page is given the switch-page callback.
        VerifiedFragmentVirgo onlineFragment = new OnlineListFragmentVirgo();
        verifiedFragment.setOnSwitchPage(this);

        mFragmentsList.add(newestFragment);
        mFragmentsList.add(nearbyFragment);
        mFragmentsList.add(verifiedFragment);
        mFragmentsList.add(onlineFragment);
        // These values must match the positions used in mFragmentsList (verified at 2, nearby at
        // 1), because onClickEvent selects tabs through them.
        certifiedIndex = 2;
        nearByIndex = 1;
        // The limit equals the page count (4), so every page stays alive once it has been created
        // instead of being torn down when it is off screen.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the pager is rebuilt, super.instantiateItem can return a fragment the
                // manager restored without calling getItem. Storing that instance keeps the list
                // pointing at the live page, and setting the callback again wires the live
                // verified page to onSwitchPage.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragmentsList.set(position, fragment);
                if (position == certifiedIndex) {
                    ((VerifiedFragmentVirgo) fragment).setOnSwitchPage(BrowseFragmentVirgo.this);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mFragmentsList.size();
            }
        });

        // Starts on the first tab: button 0 is selected and the pager is at position 0.
        selectTab(0);
    }

    @OnClickEvent(ids = {"bt_newest", "bt_nearby", "bt_verify", "bt_online"})
    public void onClickEvent(View view) {
        // A click is ignored when isFastClick reports true, so rapid repeats do not switch tabs
        // twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == bt_newest.getId()) {
            selectTab(0);
        } else if (id == bt_nearby.getId()) {
            selectTab(nearByIndex);
        } else if (id == bt_verify.getId()) {
            selectTab(certifiedIndex);
        } else if (id == bt_online.getId()) {
            selectTab(onlineListTabIndex);
        }
    }

    /**
     * Marks only the button at position as selected and clears every other button, then scrolls
     * the pager there with animation. A position outside 0 to 3 leaves no button selected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            Button button = mTabs.get(i);
            if (i == position) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onSwitchPage(int pageNum) {
        selectTab(pageNum);
    }

}
