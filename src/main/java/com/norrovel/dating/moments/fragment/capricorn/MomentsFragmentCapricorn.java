/*
 * Reuses AllFragment's feed with its own layout and a ActivityAdapterCapricorn adapter. When
 * needMenu is set, it adds notice and filter action views and labels the toolbar's left text. A
 * count badge on the notice action follows the cached notification count. It is refreshed when the
 * menu is prepared and when a NoticeEvent arrives. noticeRedPointView is only assigned while the
 * menu is built, so refreshReddot does nothing before then or when needMenu is false.
 */
package com.norrovel.dating.moments.fragment.capricorn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.capricorn.ActivityAdapterCapricorn;
import com.norrovel.dating.moments.fragment.AllFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentCapricorn extends AllFragment {

    private View noticeRedPointView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    protected ActivityAdapter getAdapter() {
        ActivityAdapterCapricorn activityAdapter = new ActivityAdapterCapricorn(mActivity, true, MOMENTTAG, activityList, profileId, false, needFooter, true, false, mToolbar);
        return activityAdapter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (needMenu) {
            inflater.inflate(R.menu.menu_moment, menu);
        /* 通知 */
            View noticeView = MenuItemCompat.getActionView(menu
                    .findItem(R.id.action_notice));
            noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick drops rapid repeat taps, so a double tap does not open the
                    // notification page twice.
                    if (!ViewUtils.isFastClick()) {
                        openPage("Notification");
                    }
                }
            });

        /* 筛选moments */
            View filterView = MenuItemCompat.getActionView(menu
                    .findItem(R.id.action_filter));
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewUtils.isFastClick()) {
                        // The filter screen's result comes back to onActivityResult under
                        // REQUEST_CODE_FILTER.
                        startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
                    }
                }
            });

            // The first child of the notice action view is the badge target, so the menu_moment
            // action layout must be a ViewGroup with the badge first.
            noticeRedPointView = ((ViewGroup) noticeView).getChildAt(0);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        refreshReddot();
    }

    @Override
    public void setToolBar() {
        // Without the menu the left toolbar text is left untouched.
        if (needMenu) {
            ToolbarActivity activity = (ToolbarActivity) mActivity;
            activity.setLeftToolText(ViewUtils.getString(R.string.Shots));
            activity.setLeftTextVisible(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged() {
        // setToolBar casts mActivity, so nothing runs until the fragment has an activity.
        if (mActivity != null && isVisible) {
            setToolBar();
        }
    }

    /**
     * Delivered on the main thread because refreshReddot changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if (noticeRedPointView != null) {
            // Passes the cached moment notification count unchanged, zero included.
            showNumRedPoint(noticeRedPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        }
    }
}
