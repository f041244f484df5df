/*
 * Runs phone verification as two pages in a ViewPager: the phone number entry fragment at index 0
 * and the code entry fragment at index 1. Touch swiping is blocked, so pages change only through
 * back navigation and the OnStepChangeListener callbacks. onStepChange advances and goBackLastStep
 * steps back, both through currentPage, which forward and back keep in step with the pager.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_verify_phone_number")
public class VerifyPhoneNumberActivity extends ToolbarActivity implements View.OnTouchListener, OnStepChangeListener {

    @BindViewById
    private ViewPager mFreezeViewPager;
    private List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * The index of the page on show, either 0 or 1. It is changed only in back and forward.
     */
    private int currentPage = 0;
    private FixedSpeedScroller mScroller;

    @Override
    protected void initTopBar() {
        //设置返回的箭头
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Clears the default title so that only the centred title shows.
        mToolbar.setTitle("");

        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.title_verify_phone_number);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult = false;
        // The toolbar home button closes the keyboard and then steps back one page; it finishes
        // the screen only from the first page.
        if (item.getItemId() == android.R.id.home) {
            super.closeKeyBoard();
            back();
            superResult = true;
        } else {
            superResult = super.onOptionsItemSelected(item);
        }
        return superResult;
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        Bundle bundle = new Bundle();
        // Both fragments get the same bundle, which marks where they were opened from.
        bundle.putString("EXTRA_FROM", "EXTRA_FROM_MY_PROFILE_FRAGMENT");
        mFragmentsList.add(StepEnterPhoneNumFragment.newInstance(bundle));
        mFragmentsList.add(StepEnterCodeFragment.newInstance(bundle));

        //设置viewPager的缓存界限
        mFreezeViewPager.setOffscreenPageLimit(1);

        // Replaces the pager's private mScroller field through reflection with a
        // FixedSpeedScroller using an accelerating interpolator. If the field cannot be set, the
        // stack trace is printed and the pager keeps its own scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mFreezeViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mFreezeViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFreezeViewPager.setOnTouchListener(this);

        FragmentStatePagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        mFreezeViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the pager so users cannot swipe between steps; pages change only
        // through setCurrentItem.
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * On page 0 this finishes the activity; otherwise it moves one page back. For example, on the
     * code page back shows the phone page, and a second back closes the screen.
     */
    private void back() {
        if (0 == currentPage) {
            finish();
        } else {
            currentPage = currentPage - 1;
            mFreezeViewPager.setCurrentItem(currentPage);
        }
    }

    private void forward() {
        // Moves forward only from page 0, so extra calls on the last page do nothing.
        if (1 != currentPage) {
            currentPage = currentPage + 1;
            // Calls setPhoneNum on the code fragment before the pager shows it.
            if (mFragmentsList.get(currentPage) instanceof StepEnterCodeFragment) {
                StepEnterCodeFragment fragment = (StepEnterCodeFragment) mFragmentsList.get(currentPage);
                if (fragment != null) {
                    fragment.setPhoneNum();
                }
            }
            mFreezeViewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onStepChange(int step) {
        this.forward();
    }

    @Override
    public void callPreviousViewClick(View mPreviousView) {
    }

    @Override
    public void callNextViewClick(View v) {
    }

    @Override
    public void goBackLastStep() {
        this.back();
    }
}
