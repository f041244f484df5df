/*
 * Shows the likes screen: a two-page ViewPager whose first page lists who liked the user and whose
 * second lists the user's own likes, switched by two custom tab views in place of the hidden
 * toolbar. The start page comes from the intent, and taps on the tabs, swipes and onPageSelected
 * keep the pager and the tabs' selected state in step. A badge on the left tab shows the count of
 * new likes held in the app-wide notice cache. It is redrawn once during setup and again on each
 * NoticeEvent received while the activity is started.
 */
package com.norrovel.dating.connection.activity.aries;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.sagittarius.MyLikesFragmentSagittarius;
import com.norrovel.dating.connection.fragment.sagittarius.WhoLikeMeFragmentSagittarius;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_connection_sagittarius")
public class ConnectionActivityAries extends ToolbarActivity implements ActivityIntentConfig, ViewPager.OnPageChangeListener {
    @BindViewById(id = "left_tab")
    private View leftTab;//收到的赞
    @BindViewById(id = "right_tab")
    private View rightTab;//给出的赞
    protected WhoLikeMeFragmentSagittarius mFragmentWhoLikeme;//收到的赞
    protected MyLikesFragmentSagittarius mFragmentMyLikes;//给出的赞

    @BindViewById(id = "vpConnections")
    protected ViewPager vpConnections;
    @BindViewById(id = "iv_back")
    private ImageView iv_back;
    private List<Fragment> mPageList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Page to open first: 0 is the received-likes page and 1 is the given-likes page.
     */
    private int tabIndex = 0;

    @Override
    protected void getExtraData() {
        Intent it = getIntent();
        if (it != null) {
            // A missing "target_tab" extra falls back to 0, the left page.
            tabIndex = it.getIntExtra("target_tab", 0);
        }
    }

    @Override
    protected void initTopBar() {
        // The real toolbar is hidden, and the two tab views act as the header, each getting its
        // label in its tv_title child.
        getToolBar().setVisibility(View.GONE);
        TextView textView_left = (TextView) leftTab.findViewById(R.id.tv_title);
        textView_left.setText(ViewUtils.getString(R.string.label_likes_me));
        TextView textView_right = (TextView) rightTab.findViewById(R.id.tv_title);
        textView_right.setText(ViewUtils.getString(R.string.label_my_likes));
    }

    @Override
    protected void initUI() {
        mFragmentWhoLikeme = new WhoLikeMeFragmentSagittarius();
        mFragmentMyLikes = new MyLikesFragmentSagittarius();

        mPageList.add(mFragmentWhoLikeme);
        mPageList.add(mFragmentMyLikes);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mPageList);
        vpConnections.setAdapter(pagerAdapter);

        // The listener is attached only after this call, so the start tab's highlight is set by
        // hand on the next line, not through onPageSelected.
        vpConnections.setCurrentItem(tabIndex);
        vpConnections.addOnPageChangeListener(this);

        setSelectTab(tabIndex);
        iv_back.setColorFilter(ViewUtils.getColor(R.color.theme_color_selector), PorterDuff.Mode.SRC_IN);
        // Draws the badge from the cache at once, since a NoticeEvent only arrives after
        // registration in onStart.
        showRedPoint();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop, paired with register in onStart, means badge updates are only
        // received while the activity is visible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        showRedPoint();
    }

    private void showRedPoint() {
        // Only the left tab gets a badge. A null interested_count or a new count of 0 or less
        // hides it.
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 0);
        } else {
            showNumber(0, 0);
        }
    }

    /**
     * Shows or hides a count badge on targetView. The BadgeView is kept in the view's tag, so it
     * is made once and reused. Any count of 0 or less hides it. For example, count 5 gives a 16dp
     * square badge with text "5". Moving from a shown 5 to 12 hides the old badge and builds a new
     * one without that fixed square size.
     */
    protected void showMyRedPoint(View targetView, int count) {
        if (targetView != null) {
            boolean isShow;
            if (count > 0) {
                isShow = true;
            } else {
                isShow = false;
            }
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null)
                badgeView = createMyBadgeView(this, targetView);
            if (isShow) {
                int oldNum = 0;
                // The previous count is read back from the badge text. Text holding "+" (the
                // over-99 label) counts as 99, and empty text counts as 0.
                if (!TextUtils.isEmpty(badgeView.getText())) {
                    if (badgeView.getText().toString().contains("+")) {
                        oldNum = 99;
                    } else {
                        oldNum = Integer.parseInt(badgeView.getText().toString());
                    }
                }
                if (count < 10 && count > 0) {
                    int width = ScreenUtils.dip2px(this, 16);
                    badgeView.setWidth(width);
                    badgeView.setHeight(width);
                }
                if (oldNum < 10 && count >= 10) {
                    badgeView.hide();
                    // createMyBadgeView stores the new badge in the target's tag, so it replaces
                    // the old one in later calls.
                    badgeView = createMyBadgeView(this, badgeView.getTarget());
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }

            // The text is set even when the badge is hidden, so a hidden badge keeps "0" or
            // another count as its stored previous value.
            if (count > 99) {
                badgeView.setText(R.string.message_number_max);
            } else {
                badgeView.setText("" + count);
            }
        }
    }

    /**
     * Builds a badge for targetView and stores it in the view's tag, which showMyRedPoint relies
     * on to find it again. The badge starts with empty text, which showMyRedPoint reads as an old
     * count of 0.
     */
    private BadgeView createMyBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(2);
        int width = ScreenUtils.dip2px(context, 13);
        badgeView.setHeight(width);
        badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 3), ScreenUtils.dip2px(context, 3));
        badgeView.setTextSize(8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        badgeView.setBadgeMargin(0, 20);
        return badgeView;
    }

    /**
     * Maps position 0 to the left tab and 1 to the right tab. Any other position does nothing.
     */
    protected void showNumber(int num, int position) {
        View indicator = null;
        switch (position) {
            case 0:
                indicator = leftTab;
                break;
            case 1:
                indicator = rightTab;
                break;
        }
        if (indicator != null) {
            showMyRedPoint(indicator, num);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Marks one tab as selected and the other as not. Positions other than 0 or 1 leave both tabs
     * as they are.
     */
    private void setSelectTab(int position) {
        switch (position) {
            case 0:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                break;
            case 1:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                break;
            default:
                break;

        }
    }

    @Override
    @OnClickEvent(ids = {"iv_back", "left_tab", "right_tab"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.left_tab) {
            // Tab highlighting follows through onPageSelected when the page changes.
            vpConnections.setCurrentItem(0);
        } else if (id == R.id.right_tab) {
            vpConnections.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
