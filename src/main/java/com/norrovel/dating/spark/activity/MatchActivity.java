/*
 * Shows three tabs of liked and matched users in a view pager with a scrolling indicator, opening
 * on the tab index passed in the intent extra. Fragments and tab beans are built in the same
 * order, so indexes 0, 1 and 2 name the same tab in both lists and in the indicator. Badge counts
 * on the first two tabs come from the cached notice data. A tab's badge is cleared when it is
 * viewed, for golden users on any tab and for other users only on the match tab. Between initUI
 * and onDestroy the screen listens on the event bus for tab-switch requests and offline notices.
 */
package com.norrovel.dating.spark.activity;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.event.LetsMeetChangeTabEvent;
import com.norrovel.dating.spark.fragment.LikesYouFragment;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.fragment.YouLikeFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_match")
public class MatchActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the start tab index; a missing extra opens tab 0.
     */
    public static final String LET_SMEET_MATCHACTIVITY_LABEL = "Lets_meet_match_activity_lABEL";
    @BindViewById(id = "browser_viewpager")
    protected ViewPager mViewPager;
    @BindViewById(id = "indicator")
    protected ScrollIndicatorView indicatorView;
    protected List<Fragment> mFragmentsList = new ArrayList<Fragment>();
    private IndicatorViewPager mIndicatorViewPager;
    protected List<SubTabBean> subTabList = new ArrayList<SubTabBean>();
    protected int currentPage = 0;
    /**
     * Tab positions matching the order of initFragmentList and initTabList. Changing that order
     * requires changing these values.
     */
    protected int like_me_index = 0, match_index = 1, me_like_index = 2;

    @Override
    protected void initUI() {
        // Paired with the unregister in onDestroy, so the Subscribe methods receive events only in
        // between.
        EventUtils.registerEventBus(this);
        currentPage = getIntent().getIntExtra(LET_SMEET_MATCHACTIVITY_LABEL, 0);
        initView();
    }

    /**
     * 销毁EventBus
     */
    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Protected so a subclass can supply other fragments. initTabList reads the first three by
     * index, so at least three must be added.
     */
    protected void initFragmentList() {
        mFragmentsList.add(new LikesYouFragment());
        mFragmentsList.add(new MatchesFragment());
        mFragmentsList.add(new YouLikeFragment());
    }

    /**
     * Each tab bean pairs a title resource with the fragment at the same index.
     */
    protected void initTabList() {
        subTabList.add(new SubTabBean(R.string.who_likes_you, mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(R.string.Matches, mFragmentsList.get(1)));
        subTabList.add(new SubTabBean(R.string.who_you_like, mFragmentsList.get(2)));
    }

    protected IndicatorViewPager.IndicatorFragmentPagerAdapter getIndicatorAdapter() {
        IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        return adapter;
    }

    protected IndicatorViewPager.OnIndicatorPageChangeListener getIndicatorPageChangeListener(IndicatorViewPager indicatorViewPager) {
        return ViewUtils.getOnIndicatorPageChangeListener(indicatorViewPager);
    }

    protected void setIndicatorScrollBar() {
        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));
    }

    private void initView() {
        initFragmentList();
        initTabList();
        final IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = getIndicatorAdapter();
        // Keeping as many offscreen pages as there are tabs keeps every tab fragment alive while
        // switching.
        mViewPager.setOffscreenPageLimit(subTabList.size());
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A count of 0 hides the badge, so this clears the selected tab's badge for golden
                // users and, for other users, only on the match tab.
                if (App.getCurrentUser().isGolden() || position == match_index) {
                    showRedPoint(0, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setIndicatorScrollBar();
        mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(subTabList.size());
        mIndicatorViewPager.setAdapter(adapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(getIndicatorPageChangeListener(mIndicatorViewPager));
        selectDefaultPage(mIndicatorViewPager, currentPage);
        mIndicatorViewPager.notifyDataSetChanged();
        // Initial badges: the like-me tab shows meet_like_me_count and the match tab shows
        // new_meet_count; a zero count hides the badge. The third tab gets no badge here.
        if (App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0)  //数量大于0
            showRedPoint(App.getInstance().cache_noticeBean.getMeet_like_me_count(), like_me_index);
        else
            showRedPoint(0, like_me_index);
        if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0)
            showRedPoint(App.getInstance().cache_noticeBean.getNew_meet_count(), match_index);
        else
            showRedPoint(0, match_index);
        // After one second, applies the same clearing rule to the start tab, checking the match
        // tab with the literal 1, which equals match_index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (App.getCurrentUser().isGolden() || currentPage == 1)
                    showRedPoint(0, currentPage);
            }
        }, 1000);

    }

    /**
     * Protected hook that marks the start tab as selected in the indicator.
     */
    protected void selectDefaultPage(IndicatorViewPager mIndicatorViewPager, int currentPage) {
        ViewUtils.setSelectTab(mIndicatorViewPager, currentPage);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(getResources().getString(R.string.label_spark));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result code 1 and finishes, then still passes the key on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(1);
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClickEvent(ids = {"close_normal"})
    public void onClick(View v) {
        // Handles the close_normal view bound by the annotation.
        if (v.getId() == R.id.close_normal) {  //返回上一级
            // Uses the same result code 1 as the back key.
            setResult(1);
            finish();
        }
    }

    @Subscribe
    public void onLetsMeetChangeTabEvent(LetsMeetChangeTabEvent event) {
        // Lets other screens switch the visible tab by posting the position.
        mIndicatorViewPager.setCurrentItem(event.getPosition(), true);
    }


    /**
     * Shows or hides a badge on a tab's title view. The badge is cached in the view's tag and
     * created on first use, and a missing view makes this a no-op. Counts below 10 get a fixed
     * 16dp square, counts up to 99 show the number, and larger counts show the message_number_max
     * string. Example: 5 shows "5" in a 16dp square, 150 shows the limit string, and 0 sets the
     * text "0" but hides the badge.
     */
    public void showRedPoint(int num, int position) {
        boolean status = num > 0 ? true : false;
        View targetView = getRedPointTargetView(position);
        if (targetView == null)
            return;
        BadgeView badge = (BadgeView) targetView.getTag();
        if (badge == null)
            badge = createBadgeView(targetView);
        if (num < 10) {
            int width = ScreenUtils.dip2px(this, 16);
            badge.setWidth(width);
            badge.setHeight(width);
        }
        if (num <= 99) badge.setText(num + "");
        else
            badge.setText(R.string.message_number_max);   //大于99显示上限文字
        if (status) badge.show();
        else
            badge.hide();

    }

    /**
     * Stores the badge as the target view's tag so showRedPoint reuses it. Only the height is
     * fixed to 16dp here; showRedPoint also fixes the width for counts below 10.
     */
    protected BadgeView createBadgeView(View targetView) {
        BadgeView badge = new BadgeView(this, targetView);
        targetView.setTag(badge);
        badge.setBadgePosition(2);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badge.setGravity(Gravity.CENTER);
        int width = ScreenUtils.dip2px(this, 16);
        badge.setHeight(width);

        badge.setBadgeMargin(0, 0);
        badge.setHasCircle(true);
        return badge;
    }

    /**
     * Returns the tvSubTab view inside the indicator item at position, or null when the indicator
     * or the item is absent.
     */
    protected View getRedPointTargetView(int position) {
        View targetView = null;
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator != null && indicator.getItemView(position) != null) {
            targetView = (View) ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);
        }
        return targetView;
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Only unavailable notices show a toast, and the message chosen depends on a fresh
        // availability check.
        if (!event.networkAvailable) {
            if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
            else
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
