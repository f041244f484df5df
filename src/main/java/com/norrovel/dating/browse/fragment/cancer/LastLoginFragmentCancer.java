/*
 * Lists user profiles loaded by the DataLoadFragment base class in a vertical linear list. The
 * adapter is chosen by mAdapterType: SearchDisplayTwoAdapter for type 2, and
 * SearchDisplayOneAdapterCancer otherwise. The parent fragment calls setAdapter to switch between
 * them. Filter and sort order are taken from the cached FilterBean. A BrowseRefreshEvent re-runs
 * the filter, and a NONE menu click scrolls to the top and refreshes.
 */
package com.norrovel.dating.browse.fragment.cancer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.SearchDisplayOneAdapterCancer;
import com.norrovel.dating.browse.adapter.SearchDisplayTwoAdapter;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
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

public class LastLoginFragmentCancer extends DataLoadFragment {

    @BindViewById private XRecyclerView mRecyclerView;
    @BindViewById private ProgressCombineView mProgressCombineView;

    private boolean showBanner = true;
    private static final int DISPLAY_ONE = 1;
    private static final int DISPLAY_TWO = 2;
    /**
     * Starts at type 1; getAdapter treats any value other than DISPLAY_TWO as display one.
     */
    private int mAdapterType = DISPLAY_ONE;
    private BaseAdapter adapter;

    @Override protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_login, container, false);
    }

    @Override protected void viewCreated(final View view, final Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
    }

    @Override protected int getSortBy() {
        // The cached sort order is used only when the sort_by_in_filter_of_browse resource is
        // true; otherwise 0.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ? CacheUtils.getInstance().getFilterBean().getSort_by() : 0;
    }

    @Override protected FilterBean getFilter() {
        // Returns a new bean holding the cached filter's non-null properties; a copy failure is
        // printed and the partly filled bean is still returned.
        FilterBean tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, CacheUtils.getInstance().getFilterBean());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return tempFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override protected BaseAdapter getAdapter() {
        // Both adapters wrap the same userProfileList, so switching type keeps the profiles
        // already loaded.
        if (mAdapterType == DISPLAY_TWO) {
            adapter = new SearchDisplayTwoAdapter(mContext, userProfileList);
        } else {
            adapter = new SearchDisplayOneAdapterCancer(mContext, userProfileList);
        }
        return adapter;
    }

    @Override protected void initLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The scrolling listener is handed the same layout manager that the recycler view uses.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // Item spacing comes from the browse_list_item_space dimension resource.
        final int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override protected void onGetBrowseListFinished() {
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean showRecentGoldMembers(){
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View v) {
        super.changeFilterOptions(v);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent browseRefreshEvent) {
        doFilter();
    }

    @Subscribe
    @Override
    public void goTop(MainMenuItemClickEvent event) {
        // Ignored unless the fragment is really visible and the view exists, because every
        // subscriber receives this event.
        if (!realVisible() || event == null || mRecyclerView == null) {
            return;
        }
        // Only the NONE menu item triggers scroll-to-top and a refresh.
        if (event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    /**
     * Stores the requested type, builds a fresh adapter over the existing list through getAdapter,
     * installs it as mBaseAdapter on the recycler view, and notifies it. Example: setAdapter(2)
     * shows SearchDisplayTwoAdapter, and setAdapter(1) goes back to display one.
     */
    public void setAdapter(int adapterType) {
        mAdapterType = adapterType;
        mBaseAdapter = getAdapter();
        if (adapter != null) {
            mRecyclerView.setAdapter(mBaseAdapter);
            adapter.notifyDataSetChanged();
        }
    }
}
