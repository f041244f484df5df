/*
 * Supplies the same DataLoadFragment hooks to show browsed profiles as a single vertical list with
 * a scroll listener and item spacing. The toolbar gets a centered search title and no tabs, both
 * after the view is created and whenever the base isVisible flag says the fragment is shown.
 * Filtering is reached through the menu item, through the btnChangeFilter view and through a
 * BrowseRefreshEvent. On the main thread, a message event subscriber finds the matching user in
 * the shared userProfileList and updates that user's chatted flag. A bare main-menu click scrolls
 * the list to the top and reloads it.
 */
package com.norrovel.dating.browse.fragment.taurus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.taurus.BrowseAdapterTaurus;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentTaurus extends DataLoadFragment {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView mRecyclerView;
    private BrowseAdapterTaurus adapter;
    /**
     * The flag starts true and becomes false after the first call to onGetBrowseListFinished;
     * nothing in this class sets it back to true.
     */
    private boolean showBanner = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only menu_browse_virgo is inflated here, without calling the superclass.
        inflater.inflate(R.menu.menu_browse_virgo, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A quick repeated tap is consumed by returning true, so the filter page opens only once.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        if (item.getItemId() == R.id.action_browse_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The toolbar is set after the base has finished its own view setup.
        setToolBar();
    }

    public void setToolBar() {
        // The cast needs the host to be a ToolbarActivity. The default title is cleared so that
        // only the centered search title shows.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.getToolBar().setTitle("");
        activity.setCenterTitle(R.string.label_search);
        activity.setLeftImgVisible(View.VISIBLE);
    }

    @Override
    protected void onHiddenChanged() {
        // isVisible is a base-class flag; the toolbar is applied again only when the fragment
        // becomes shown.
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    protected int getSortBy() {
        // The sort value is taken from the cached filter when the resource flag is on, and is 0
        // otherwise.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ?
                CacheUtils.getInstance().getFilterBean().getSort_by() : 0;
    }

    @Override
    protected FilterBean getFilter() {
        // A new bean is filled from the cached filter, skipping null properties. If the copy
        // throws, the trace is printed and the bean may come back partly filled.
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
        // The adapter wraps the shared userProfileList and receives the content view from
        // getContentView().
        adapter = new BrowseAdapterTaurus(mContext, userProfileList);
        adapter.setContentView(getContentView());
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The scroll listener is given the same layout manager that the list uses.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));

        mLayoutManager.findFirstCompletelyVisibleItemPosition();

        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected void onGetBrowseListFinished() {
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
        // A resource flag decides whether recent gold members are shown.
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View view) {
        // The annotation binds the click on the btnChangeFilter view; the work itself is left to
        // the base implementation.
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        doFilter();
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
        // really visible and the list exists.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // The list is searched in order and only the first entry whose id matches is updated. Each
        // entry's getUsr_id must be non-null, because equals is called on it. If no entry matches,
        // nothing changes and the adapter is not notified.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    // A message event marks the user as chatted (1), and a delete event clears it
                    // (0). The list is changed in place and the adapter is notified below.
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                }
                // The whole list is redrawn. ThreadMode.MAIN keeps this adapter call on the main
                // thread.
                adapter.notifyDataSetChanged();

                break;
            }
        }
    }
}
