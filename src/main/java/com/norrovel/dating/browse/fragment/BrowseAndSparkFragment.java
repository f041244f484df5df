/*
 * Hosts two child pages in a FreezeViewPager, a BrowseFragmentAquarius first and a "LetsMeet" page
 * from CorePageManager second, and binds them to the host ToolbarActivity's tab layout. On first
 * view creation it builds the two toolbar tabs with custom title views; when the fragment becomes
 * visible again it only re-shows the tab layout. It listens on the event bus for TopTabChangeEvent
 * and switches back to the first page for MATCH events. The host activity must be a
 * ToolbarActivity, since every toolbar call casts getActivity() to it.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.aquarius.BrowseFragmentAquarius;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BrowseAndSparkFragment extends BaseFragment {
    @BindViewById
    private FreezeViewPager mViewPager;

    private FragmentPagerAdapter mPagerAdapter;

    /**
     * The order of this list is the tab order: index 0 is the browse page and index 1 is the
     * LetsMeet page.
     */
    private ArrayList mFragmentList = new ArrayList();

    private BrowseFragmentAquarius mBrowseFragment;

    private int tabIndex;

    private List<String> titles;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_and_spark, null);
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {

        mBrowseFragment = new BrowseFragmentAquarius();
        Bundle atterBundle = new Bundle();
        Fragment atterFragment = CorePageManager.getInstance().getPage("LetsMeet", atterBundle,true);

        mFragmentList.add(mBrowseFragment);
        mFragmentList.add(atterFragment);

        ToolbarActivity activity = (ToolbarActivity) getActivity();

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        // Binding the tab layout to the pager creates one tab for each page, which setupTab later
        // looks up by position 0 and 1.
        activity.getTabLayout().setupWithViewPager(mViewPager);

        // Called with true only here, so the tabs and custom views are built once, after the pager
        // is attached.
        setToolBar(true);

        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onHiddenChanged() {
        // Only re-shows the tab layout; the tabs built during view creation are reused.
        if (mActivity != null && isVisible) {
            setToolBar(false);
        }
    }

    /**
     * Rebuilds titles on every call; getTabCustomView reads them by position, so this must run
     * before setupTab.
     */
    private void setToolBar(boolean boo) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.getToolBar().setTitle("");
        activity.setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.search));
        titles.add(ViewUtils.getString(R.string.label_swipe));
        List<ToolBarTab> tabList = new ArrayList<>();
        // tabIndex decides which of the two tabs is marked selected.
        tabList.add(new ToolBarTab(R.string.search, tabIndex == 0));
        tabList.add(new ToolBarTab(R.string.label_swipe, tabIndex == 1));
        if (boo) {
            activity.addTab(tabList, 3);

            activity.setChildTextViewFontStyle(activity.getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");

            setupTab();
        } else {
            activity.getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // A zero indicator height hides the underline beneath the selected tab.
        activity.getTabLayout().setSelectedTabIndicatorHeight(0);
        activity.getTabLayout().getTabAt(0).setCustomView(getTabCustomView(0));
        activity.getTabLayout().getTabAt(1).setCustomView(getTabCustomView(1));
    }

    public View getTabCustomView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tv_title);
        txt_title.setText(titles.get(position));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        EventUtils.unregisterEventBus(this);
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in viewCreated so the destroyed fragment stops receiving
        // events.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {

        // NONE and GO_TOP are ignored; of the remaining values only MATCH is handled, and any
        // other value does nothing.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }

        if (event.menuItem == MainMenuItemEnum.MATCH) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            // Selects the first tab and moves the pager to the browse page, so the tab and the
            // page stay in step.
            activity.getTabLayout().getTabAt(0).select();
            mViewPager.setCurrentItem(0);
        }
    }
}
