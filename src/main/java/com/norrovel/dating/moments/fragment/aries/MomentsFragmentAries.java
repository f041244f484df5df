/*
 * Shows the moments list from AllFragment with this variant's own toolbar: menu_moment_list with
 * its publish action, and a notification image on the toolbar's left side with a count badge.
 * Clicking the add action view, or choosing action_activity_add, calls publishMoments. Clicking
 * the left image opens the notification page. The badge holds the cached moment notification count
 * and is redrawn on each NoticeEvent once onCreateOptionsMenu has stored the image view.
 * setToolBar drops the toolbar tabs for a white center title, and the empty-list style always
 * shows the edit button.
 */
package com.norrovel.dating.moments.fragment.aries;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.AllFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentAries extends AllFragment {
    private View redPointView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_moment_list, menu);
        // Unlike UserMomentsFragment, this variant keeps the filter item in the inflated menu.
        final MenuItem filterMenuItem = menu.findItem(R.id.action_moment_add);
        View view = MenuItemCompat.getActionView(filterMenuItem);
        View viewChild = ((ViewGroup) view).getChildAt(0);
        viewChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ViewUtils.isFastClick()) {
                    publishMoments();
                }
            }
        });
        // The host must be a ToolbarActivity, or the cast throws.
        ToolbarActivity baseActivity = (ToolbarActivity) getActivity();
        baseActivity.setLeftImgSrc(R.drawable.ic_notification_normal);
        baseActivity.setLeftImgVisible(View.VISIBLE);
        baseActivity.setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Notification");
            }
        });
        // Until this runs, refreshReddot does nothing, because redPointView is null.
        redPointView = baseActivity.getLeftImageView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_activity_add) {
            publishMoments();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void setToolBar() {
        // mActivity must be a ToolbarActivity; tabs are removed first so that only the white
        // moments title shows.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(R.string.label_moments);
        activity.setCenterTitleColor(R.color.white);
    }

    @Override
    public void onHiddenChanged() {
        // Sets the toolbar again only when an activity is attached and isVisible is true.
        if (mActivity != null && isVisible) {
            setToolBar();
        }
    }

    @Override
    protected void emptyMomentsStyle(boolean isEditButtonShow) {
        // The passed flag is ignored; the edit button is always shown when the list is empty.
        super.emptyMomentsStyle(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();

    }

    /**
     * Unlike MomentsFragment, realVisible() is checked only for the nonzero case. Example: a count
     * of 5 while hidden passes 0, so the badge is cleared instead of left as it was.
     */
    protected void refreshReddot() {
        if (redPointView != null) {
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0 && realVisible()) {
                showNumRedPoint(redPointView,
                        App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }
}
