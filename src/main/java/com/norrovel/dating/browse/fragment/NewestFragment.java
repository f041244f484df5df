/*
 * Shows the newest profiles with sort code 2. It uses the inherited loader with a filter copied
 * from the cached filter, and a refresh is always allowed. A BrowseRefreshEvent reruns doFilter. A
 * main-menu event scrolls to the top and refreshes while the fragment is visible.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

public class NewestFragment extends DataLoadFragment {

    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    protected XRecyclerView mRecyclerView;

    protected BaseAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected int getSortBy() {
        return 2;
    }

    @Override
    protected FilterBean getFilter() {

        // Starts from a fresh FilterBean and fills it from the cached filter with
        // copyPropertysWithoutNull. If copying throws, the error is printed and the partly filled
        // filter is still returned.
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

        // The same layout manager instance goes to both the scroll listener and the list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // addOnScrollListener: RecyclerView scrolled
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mRecyclerView.setLayoutManager(mLayoutManager);

        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected boolean canRefresh() {
        // There is no location or profile precondition, so every refresh request proceeds.
        return true;
    }

    @Override
    @OnClickEvent(ids = {"btnChangeFilter"})
    public void changeFilterOptions(View view) {
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        doFilter();
    }

    @Override
    protected boolean showRecentGoldMembers() {
        // Highlighting of recent gold members is switched on or off by a boolean resource.
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }
}
