/*
 * Runs sign-up as a ViewPager of step fragments. When register_has_phone_number_input is set,
 * phone-number and code steps come first, giving five pages instead of three. onTouch consumes
 * every touch, so pages change only through forward and back, which move currentPage by one and
 * set the pager item. Fragments drive the flow through OnStepChangeListener: onStepChange advances
 * and goBackLastStep steps back. callPreviousViewClick and callNextViewClick click the nearest
 * visible sibling of a view to move between inputs.
 */
package com.norrovel.dating.basic.sign.activity.cancer;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.fragment.StepOneFragment;
import com.norrovel.dating.basic.sign.fragment.StepTwoFragment;
import com.norrovel.dating.basic.sign.fragment.cancer.StepThreeFragmentCancer;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * usage：注册界面
 */
@BindLayoutById(layoutId = "activity_register")
public class RegisterActivityCancer extends ToolbarActivity implements View.OnTouchListener,
        View.OnClickListener, OnStepChangeListener, ActivityIntentConfig {

    /**
     * List order is page order, so currentPage indexes straight into this list.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();

    /**
     * Index of the page on screen: 0 to 4 with the phone steps, 0 to 2 without.
     */
    private int currentPage = 0;

    @BindViewById
    private ViewPager mFreezeViewPager;

    private FixedSpeedScroller mScroller;

    @Override
    protected void initUI() {
        initView();

        AnalyticsHelper.logEvent("register_click");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white_light),
                    PorterDuff.Mode.SRC_IN);
        } else {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity),
                    PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        mToolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_bg_gradient));
        setCenterTitle(R.string.label_welcome);
        setCenterTitleColor(R.color.white);
    }

    private void initView() {
        boolean isRegisterByPhone = ViewUtils.getBoolean(R.bool.register_has_phone_number_input);
        if (isRegisterByPhone) {
            mFragmentsList.add(new StepEnterPhoneNumFragment());
            mFragmentsList.add(new StepEnterCodeFragment());
        }
        mFragmentsList.add(new StepOneFragment());
        mFragmentsList.add(new StepTwoFragment());
        mFragmentsList.add(new StepThreeFragmentCancer());

        // With five pages a limit of 4 keeps every other page alive from any position, and with
        // three pages a limit of 2 does the same, so pages are not recreated while moving through
        // the steps.
        mFreezeViewPager.setOffscreenPageLimit(isRegisterByPhone ? 4 : 2);
        try {
            // Swaps ViewPager's private mScroller field for a FixedSpeedScroller with an
            // accelerating interpolator; if the reflection throws, the trace is printed and the
            // pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mFreezeViewPager.getContext(),
                    new AccelerateInterpolator());
            mField.set(mFreezeViewPager, mScroller);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Registered so onTouch can consume every touch and stop swiping between pages.
        mFreezeViewPager.setOnTouchListener(this);
        FragmentStatePagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                mFragmentsList);
        // The pager's adapter serves the pages of mFragmentsList in list order.
        mFreezeViewPager.setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
        adapter.notifyDataSetChanged();
    }

    private void forward() {
        // Stops at the last index, 4 with the phone steps or 2 without; for example, without phone
        // steps a call on page 2 changes nothing.
        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            if (currentPage == 4) {
                return;
            }
        } else {
            if (currentPage == 2) {
                return;
            }
        }
        currentPage += 1;
        // When the page being entered is the code step, setPhoneNum is called on it before it is
        // shown.
        if (mFragmentsList.get(currentPage) instanceof StepEnterCodeFragment) {
            StepEnterCodeFragment currFragment = (StepEnterCodeFragment) mFragmentsList.get(currentPage);
            if (currFragment != null) {
                currFragment.setPhoneNum();
            }
        }
        mFreezeViewPager.setCurrentItem(currentPage);
    }

    private void back() {
        // On the first page, back leaves the flow: it opens Splash, closes the keyboard and
        // finishes.
        if (currentPage == 0) {
            openPage("Splash");
            closeKeyBoard();
            finish();
        } else {
            currentPage -= 1;
            // The keyboard is closed on every backward move except one that lands on page 2.
            if (currentPage != 2) {
                closeKeyBoard();
            }
            mFreezeViewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // 不允许左右切换，必须按照顺序完成
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callPreviousViewClick(View v) {
        // Walks backward from v's position, skipping children that are not VISIBLE, and clicks the
        // first visible one; if none is found nothing is clicked. For example, with v at index 3
        // and index 2 hidden, index 1 is clicked.
        ViewGroup mViewGroup = (ViewGroup) v.getParent();
        int prev = mViewGroup.indexOfChild(v) - 1;
        while (prev >= 0) {
            if (mViewGroup.getChildAt(prev).getVisibility() == View.VISIBLE) {
                break;
            }
            prev--;
        }
        if (prev >= 0) {
            mViewGroup.getChildAt(prev).callOnClick();
        }
    }

    @Override
    public void callNextViewClick(View v) {
        // Walks forward the same way to the next visible sibling. The region field btvRegion is
        // clicked only while its text is empty; if it already has text, nothing is clicked.
        ViewGroup mViewGroup = (ViewGroup) v.getParent();
        int next = mViewGroup.indexOfChild(v) + 1;
        while (next < mViewGroup.getChildCount()) {
            if (mViewGroup.getChildAt(next).getVisibility() == View.VISIBLE) {
                break;
            }
            next++;
        }
        if (next < mViewGroup.getChildCount()) {
            if(mViewGroup.getChildAt(next).getId() == R.id.btvRegion){
                BeautyTextView btvRegion = (BeautyTextView) mViewGroup.getChildAt(next);
                if (TextUtils.isEmpty(btvRegion.getText())) {
                    mViewGroup.getChildAt(next).callOnClick();
                }
            }else {
                mViewGroup.getChildAt(next).callOnClick();
            }
        }
    }

    @Override
    public void onStepChange(int step) {
        // Steps 0 through 3 each move one page forward; any other step value is ignored.
        if (0 == step) {
            forward();
        } else if (1 == step) {
            forward();
        } else if (2 == step) {
            forward();
        } else if (3 == step) {
            forward();
        }
    }

    @Override
    public void goBackLastStep() {
        back();
    }

}
