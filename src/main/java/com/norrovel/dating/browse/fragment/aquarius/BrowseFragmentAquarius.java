/*
 * Shows a two-column staggered grid of user profiles that the DataLoadFragment base class loads,
 * with the user's avatar in a header and a filter action in the options menu. The base class pulls
 * its recycler view, progress view, adapter, layout manager and filter from the overrides here.
 * Filter and sort order come from the FilterBean cached in CacheUtils. EventBus subscribers keep
 * the screen in step with the rest of the app: they update chat flags, reload the avatar, swap the
 * gold header icon, re-filter, and scroll to the top with a refresh. A header tap opens the
 * profile for gold users and an upgrade dialog for everyone else.
 */
package com.norrovel.dating.browse.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.aquarius.BrowseAdapterAquarius;
import com.norrovel.dating.browse.adapter.aquarius.GoldMembersAdapterAquarius;
import com.norrovel.dating.browse.dialog.UpgradeDialog;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentAquarius extends DataLoadFragment {
    @BindViewById(id = "sd_my_header")
    SimpleDraweeView mAvatar;

    private BrowseAdapterAquarius adapter;
    private boolean showBanner = true;
    private int tabIndex = 0;

    @BindViewById private XRecyclerView mRecyclerView;
    @BindViewById private ProgressCombineView mProgressCombineView;

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browse_aquarius, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        // A fast repeat click is consumed by returning true without opening anything, so a double
        // tap cannot open the filter page twice.
        if (ViewUtils.isFastClick()) {
            result = true;
        } else {
            if (item.getItemId() == R.id.action_browse_filter){
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                openPage("BrowseFilter");
            }
            // Super is still called after the filter page opens, so the base class decides the
            // returned result.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_aquarius, container, false);
    }

    @Override protected void viewCreated(final View view, final Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The header avatar is loaded once here and loaded again on each AvatarUpdatedEvent.
        PhotoLoader.setMyAvatar(mAvatar, null, true, false);
    }

    @Override
    protected void setSelfHeaderClickListener() {
        fl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gold users are sent to the profile through a MainMenuItemClickEvent; non-gold
                // users get an UpgradeDialog whose button opens the upgrade page.
                if (getUser().isGolden()){
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                }else {
                    final UpgradeDialog dialog = new UpgradeDialog(mActivity);
                    dialog.setUpgradeBtnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
                            Bundle bundle = new Bundle();
                            // The extra records where the upgrade came from, using the same string
                            // as the analytics event logged just above.
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
                            openPage("Upgrade", bundle);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override protected int getSortBy() {
        // The cached filter's sort order is used only when the sort_by_in_filter_of_browse
        // resource is true; otherwise 0 is returned.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ? CacheUtils.getInstance().getFilterBean().getSort_by() : 0;
    }

    @Override protected FilterBean getFilter() {
        // Returns a separate FilterBean filled with the cached bean's non-null properties, so the
        // loader does not hand out the cached object itself. If copying throws, the trace is
        // printed and the bean returned is whatever was filled so far.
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
        // A new adapter is built on each call over the shared userProfileList and stored in the
        // field, so updateMessageIcon can notify it later.
        adapter = new BrowseAdapterAquarius(mContext, userProfileList);
        return adapter;
    }

    @Override protected void initLayoutManager() {
        // Two vertical columns, separated by 10dp spacing that is converted to pixels for the item
        // decoration.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 10));
        mRecyclerView.addItemDecoration(spaceItemDecoration);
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
    protected void initGoldMemberAdapter(){
        // The gold-members strip gets its own adapter over goldUserProfileList, stored in the base
        // class field.
        goldMembersAdapter = new GoldMembersAdapterAquarius(mContext, goldUserProfileList);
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
        // The event reaches every subscriber, so this fragment acts only while it is really
        // visible and its recycler view exists.
        if (!realVisible() || event == null || mRecyclerView == null) {
            return;
        }
        // Only the NONE menu item scrolls to the first position and starts a refresh; other menu
        // items are ignored here.
        if (event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent e) {
        // Linear search for the first profile whose id matches the event. For a non-delete event
        // on a profile with is_chatted 0, the flag becomes 1; a delete event sets it to 0. The
        // adapter is notified once and the loop stops, and profiles that do not match are left
        // alone.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(e.userId)) {
                if (!e.isDelete) {
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(mAvatar, null, true, false);
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event){
        // The header icon is recomputed whenever the user's gold service status changes.
        setAddIconVisible();
    }

    @Override
    protected void setAddIconVisible(){
        // Gold users see the special gold icon and others see the add icon; the icon is made
        // visible in both cases.
        if (getUser().isGolden()){
            iv_add.setImageResource(R.drawable.icon_special_gold);
        }else {
            iv_add.setImageResource(R.drawable.browse_header_add);
        }
        iv_add.setVisibility(View.VISIBLE);
    }
}
