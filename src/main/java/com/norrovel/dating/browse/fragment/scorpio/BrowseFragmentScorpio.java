/*
 * Supplies the hooks of DataLoadFragment so browsed profiles show as a three-column grid with
 * equal gaps, where each item's width comes from the screen width. It gives the shared loader its
 * progress view, recycler view, adapter, sort value, a filter copy and the paged list request.
 * After a refresh it puts the current user's own card at the head of the list. The toolbar's left
 * text is set when the view is created and again each time the fragment is shown. Two event-bus
 * subscribers react to events: a bare main-menu click scrolls to the top and reloads, and a browse
 * refresh event reruns the filter.
 */
package com.norrovel.dating.browse.fragment.scorpio;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.scorpio.BrowseAdapterScorpio;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Browse list shown as a three-column grid.
 */
public class BrowseFragmentScorpio extends DataLoadFragment {

    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    protected XRecyclerView mRecyclerView;
    protected BaseAdapter adapter;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The toolbar belongs to the host activity, so its text is set again each time this
        // fragment is shown rather than only once.
        if (!hidden)
            setToolBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_browse, menu);
    }

    /**
     * Shows the browse title as the toolbar's left text
     */
    private void setToolBar() {
        // The cast needs the host to be a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setLeftToolText(ViewUtils.getString(R.string.Kinksters));
        activity.setLeftTextVisible(View.VISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes a quick repeated tap, so a second filter page is not opened.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        if (item.getItemId() == R.id.action_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected int getSortBy() {
        // The sort value comes from the cached filter only when the resource flag is on; otherwise
        // 0 is used.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ?
                CacheUtils.getInstance().getFilterBean().getSort_by() : 0;
    }

    @Override
    protected FilterBean getFilter() {
        // The returned bean is a new object, not the cached one, and null properties of the cache
        // are skipped. If the copy throws, the stack trace is printed and the bean may come back
        // only partly filled.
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
        // A new adapter is built on each call over the shared userProfileList.
        adapter = new BrowseAdapterScorpio(mContext, userProfileList);
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        // Three items and three gaps share the screen width. For example, a width of 1080 px with
        // a 12 px gap gives (1080 - 36) / 3 = 348 px per item. Integer division drops any
        // remainder.
        int itemWidth = (ScreenUtils.getScreenWidth(mContext) - spacingInPixels * 3) / 3;
        ((BrowseAdapterScorpio) adapter).setItemWidth(itemWidth);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // The column count of 3 must match the divisor used for the item width in getAdapter.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        // Each call adds one more decoration, and the decorations stack on the same view.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the activity's toolbar is touched here, so this works before the layout is
        // inflated.
        setToolBar();
        return inflater.inflate(R.layout.fragment_newest, container, false);
    }

    /**
     * Scrolls the list back to the top and refreshes it when the fragment is visible
     * and the main menu click event carries no specific menu item.
     *
     * @param event Event from {@link MainMenuItemClickEvent}
     */
    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // The handler acts only on a click that names no menu item, and only while the fragment is
        // really visible and the list view exists.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            // The list is moved to the first row before its refresh is triggered.
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    protected void dealDataListAfterRefresh(List<UserProfileItemBean> list) {

        //Add Myself info to the first position of list
        UserProfileItemBean bean = new UserProfileItemBean();

        // getUser() and its complete profile info must both be non-null, or building the own card
        // throws NullPointerException.
        UserBean myUserBean = getUser();
        bean.setUsr_id(myUserBean.getUsr_id());
        bean.setUsername(myUserBean.getUsername());
        // String concatenation turns whatever getIsGuest returns into its text form.
        bean.setIsGuest("" + myUserBean.getIsGuest());
        bean.setPictures(myUserBean.getComplete_profile_info().getPictures());
        bean.setGender(myUserBean.getGender());
        // The list is changed in place, and the own card goes to index 0, which shifts every
        // fetched item down by one.
        list.add(0, bean);

    }

    @Override
    protected Call getBrowserListRequest() {
        Call<BrowseBean> call;
        // The first page asks with one less than mOffset; for example, an offset of 20 sends 19 on
        // page 0 and 20 on later pages.
        if (mPageNum == 0) {

            call = HttpApiClient.getBrowserList(mPageNum, mOffset - 1, mHstId, mFilterBean);

        } else {

            call = HttpApiClient.getBrowserList(mPageNum, mOffset, mHstId, mFilterBean);
        }
        return call;
    }

    /**
     * Do filter again when a browse refresh is requested
     *
     * @param event Event from {@link BrowseRefreshEvent}
     */
    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        // The filter reruns on every BrowseRefreshEvent, whether or not the fragment is visible.
        doFilter();
    }
}
