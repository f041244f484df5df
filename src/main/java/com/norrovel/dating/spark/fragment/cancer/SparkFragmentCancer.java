package com.norrovel.dating.spark.fragment.cancer;

import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

/**
 * Toolbar for this flavour: a title, a white filter icon on the left, and a like menu item. It
 * also keeps the counters used for the red dots.
 */
public class SparkFragmentCancer extends SparkFragment {
    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;

    private View mMeetActionView;

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        // mActivity can be null when the fragment is not attached, so toolbar setup is skipped in
        // that case.
        if (activity != null) {
            // 添加标题
            activity.setCenterTitle(R.string.label_title_meet);
            // 添加头部左侧图标
            activity.setLeftImgSrc(R.drawable.icon_meet_setting);
            ThemeImageView leftImageView = (ThemeImageView) activity.getLeftImageView();
            if (leftImageView != null) {
                // Theme tinting is turned off so that the white SRC_IN filter is not replaced by
                // the theme colour.
                leftImageView.setNeedTheme(false);
                leftImageView.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            activity.setLeftImgVisible(View.VISIBLE);
            activity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.getInstance().openPage(mContext, "LetsmeetFilter");
                }
            });
        }
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        } else {
            ToolbarActivity activity = (ToolbarActivity) mActivity;
            // The left icon belongs to the shared toolbar, so it has to be hidden when this page
            // is hidden. Otherwise it would show on other tabs.
            activity.setLeftImgVisible(View.GONE);
        }
    }

    @Override
    protected void initLeftTopMenu() {
        if (isHidden) {
        }
    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_spark_like);
        if (item != null) {
            View menuView = item.getActionView();
            if (menuView != null) {
                // This assumes the action view is a ViewGroup whose first child is the tappable
                // view.
                View view = ((ViewGroup) menuView).getChildAt(0);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated fast taps are ignored, so only one page opens.
                        if (!ViewUtils.isFastClick()) {
                            ActivityUtils.getInstance().openPage(mContext, "MEET_ACTIVITY");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void refreshReddot(View targetView) {
        getNewNumber();
    }

    private void getNewNumber() {
        // This reads the cached notice counts. The counters are recalculated on every red-dot
        // refresh.
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        // connectionNum and matchNum are reset so the counts don't pile up across refreshes.
        // interestedNum and viewedNum keep their old values when their source is null, but they
        // are only added to connectionNum when present. For example, 3 interested plus 2 viewed
        // gives connectionNum = 5.
        connectionNum = 0;
        matchNum = 0;

        if (noticeBean.interested_count != null) {
            interestedNum = noticeBean.interested_count.getNew_count();
            connectionNum += interestedNum;
        }

        if (noticeBean.viewed_count != null) {
            viewedNum = noticeBean.viewed_count.getNew_count();
            connectionNum += viewedNum;
        }
        matchNum = noticeBean.new_meet_count + noticeBean.meet_like_me_count;
    }

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        // 底部那个按钮
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        // 发射那个
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        // 中间的旋转图标
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(false);
    }
}
