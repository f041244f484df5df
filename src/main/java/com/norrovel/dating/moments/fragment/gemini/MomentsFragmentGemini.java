/*
 * Extends AllFragment's feed with a publish action in the options menu and a notification bell in
 * the host toolbar's left image. The bell view also carries the notification badge. Menu building
 * and badge refresh both require needMenu and menuValid to be true. setToolBar shows two tabs,
 * blogs and moments. The badge is recomputed from the cached count when the menu is prepared and
 * on each NoticeEvent.
 */
package com.norrovel.dating.moments.fragment.gemini;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.fragment.AllFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentGemini extends AllFragment {

    private View filterView;

    private View redPointView;

    private MenuItem filterMenuItem;

    private View filterTextView;

    private boolean menuValid = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needMenu && menuValid) {
            inflater.inflate(R.menu.menu_moment_list, menu);
            // The item and its action view are held in the filter-named fields, and the click goes
            // on the view's first child, so that view must be a ViewGroup.
            filterMenuItem = menu.findItem(R.id.action_moment_add);
            filterView = MenuItemCompat.getActionView(filterMenuItem);
            filterTextView = ((ViewGroup) filterView).getChildAt(0);
            filterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewUtils.isFastClick()) {
                        publishMoments();
                    }
                }
            });

            // The host must be a ToolbarActivity; its left image becomes the bell that opens the
            // notification page.
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            activity.setLeftImgSrc(R.drawable.ic_notification_normal);
            activity.setLeftImgVisible(View.VISIBLE);
            activity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage("Notification");
                }
            });
            // The badge is drawn on that same left image view, and refreshReddot stays a no-op
            // until this line has run.
            redPointView = activity.getLeftImageView();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (needMenu && menuValid) {
            refreshReddot();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two ids handled here; any other id returns whatever super reports.
        boolean result = true;

        int id = item.getItemId();

        if (id == R.id.action_activity_add) {
            publishMoments();
        } else if (id == R.id.action_filter) {
            // The filter result returns under REQUEST_CODE_FILTER.
            startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // Blanks the toolbar title so only the tabs and the centre title show.
        activity.getToolBar().setTitle("");

        ToolBarTab tabBlogs = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(R.string.left_menu_label_activity, MainMenuItemEnum.ACTIVITY);

        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
        tabList.add(tabBlogs);
        tabList.add(tabMoments);

        // Indexes are toolbar slots: two tabs fill the left and right ones, so 2 is tabMoments.
        activity.addToolBarTab(tabList, 2);
        activity.setCenterTitle("");

        // Only slots 0 and 2 are filled by the two tabs, so only those red points are set to 0.
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }

    @Override
    public void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }


    protected void refreshReddot() {
        if (redPointView != null) {
            // With a cached count of 3 and the fragment truly visible, the badge shows 3. With 3
            // while hidden, or with 0, it is set to 0.
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0 && realVisible()) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

}
