/*
 * Shows browse results as a vertical list loaded through DataLoadFragment, using a copy of the
 * cached browse filter and, when a resource flag allows, its sort order. It also sets up the host
 * activity's toolbar: two tabs ordered by the app_default_tab resource, a badge count from cached
 * notices, and a filter menu item that opens the "BrowseFilter" page. A BrowseRefreshEvent reloads
 * the list. A MainMenuItemClickEvent with NONE scrolls to the top and refreshes while the fragment
 * is visible. The toolbar is rebuilt each time the fragment becomes visible again.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LastLoginFragment extends DataLoadFragment {

    private MenuItem filterItem;
    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    protected XRecyclerView mRecyclerView;
    protected BaseAdapter adapter;

    private boolean showBanner = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last_login, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        setToolBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host must be a ToolbarActivity, or the cast throws.
        ToolbarActivity toolbar = (ToolbarActivity) getActivity();
        menu.clear();
        inflater.inflate(R.menu.menu_browse, menu);
        filterItem = menu.findItem(R.id.action_browse_filter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        filterItem = menu.findItem(R.id.action_browse_filter);
        if (filterItem == null) {
            return;
        }

        // The filter item's action view must be a ViewGroup whose first child is a TextView, since
        // both casts rely on it.
        ViewGroup viewGroup = (ViewGroup) MenuItemCompat.getActionView(filterItem);
        TextView tvFileText = (TextView) viewGroup.getChildAt(0);
        tvFileText.setText(ViewUtils.getString(R.string.label_browse_filter_title));
        tvFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped; the keyboard is hidden before the filter page
                // opens.
                if (!ViewUtils.isFastClick()) {
                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                    openPage("BrowseFilter");
                }
            }
        });
    }

    /**
     * The order depends on app_default_tab compared, ignoring case, with each enum's toString. For
     * MATCH the list is [browse, spark], added with index 0, and the badge goes on tab 2. For
     * LET_MEET the order flips, the index is 2, and the badge goes on tab 0. For any other value
     * no tabs are added and no badge is set.
     */
    protected void setToolBar() {
        ToolbarActivity toolbar = (ToolbarActivity) getActivity();
        ToolBarTab tabBrowse = new ToolBarTab(ViewUtils.getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        ToolBarTab tabSpark = new ToolBarTab(ViewUtils.getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>(2);
        String defaultTab = ViewUtils.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            tabList.add(tabBrowse);
            tabList.add(tabSpark);
            toolbar.addToolBarTab(tabList, 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            tabList.add(tabSpark);
            tabList.add(tabBrowse);
            toolbar.addToolBarTab(tabList, 2);
        }
        toolbar.setCenterTitle("");
        toolbar.getToolBar().setTitle("");
        // Badge total is likes plus new meets from the cached notice bean, e.g. 3 + 2 gives 5; it
        // assumes cache_noticeBean is set.
        int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            showRedPoint(toolbar.getTab(2), num);
            showRedPoint(toolbar.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(toolbar.getTab(0), num);
        }

    }


    @Override
    protected int getSortBy() {
        // Uses the cached filter's sort_by only when sort_by_in_filter_of_browse is true;
        // otherwise 0.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ? CacheUtils.getInstance().getFilterBean().getSort_by() : 0;
    }

    @Override
    protected FilterBean getFilter() {
        // Copies the cached browse filter into a fresh bean so the loader does not share the
        // cached object. If copying throws, the trace is printed and the bean is returned as far
        // as it was filled.
        FilterBean tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new BrowseAdapter(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // The scrolling listener gets the same layout manager that the list uses.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // Item spacing comes from a dimension resource, already in pixels.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spacingInPixels);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onGetBrowseListFinished() {

        // showBanner only ever goes from true to false, on the first finished load.
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean showRecentGoldMembers() {
        // Whether recent gold members appear is decided by the show_high_light_gold resource.
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    @Override
    public void changeFilterOptions(View view) {
        // Only delegates, but the annotation binds btnChangeFilter to the base behavior here.
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent browseRefreshEvent) {
        doFilter();
    }

    @Subscribe
    @Override
    public void goTop(MainMenuItemClickEvent event) {
        // Reacts only while this fragment is really visible, the view exists, and the clicked item
        // is NONE; then it jumps to the top and starts a pull refresh.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // isVisible comes from the base class; rebuilding here reapplies the tab order and
        // recomputes the badge from the current notice counts.
        if (isVisible) {
            setToolBar();
        }
    }


}
