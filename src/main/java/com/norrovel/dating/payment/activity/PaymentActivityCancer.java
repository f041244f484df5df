/*
 * Hosts a PaymentFramementCancer fragment and a NetworkRequestView inside the
 * payment_aries_container layout, and only one of them is visible at a time. initUI adds the
 * fragment hidden and puts the request view in the container. It then styles the back button and
 * calls init(). showContent and hideContent swap the request view and the fragment. setItemData
 * passes item lists to the fragment. setToolbarContent wraps the activity content in a custom
 * toolbar layout, and onResume tints the status bar.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.fragment.cancer.PaymentFramementCancer;
import com.norrovel.dating.payment.model.ItemInfo;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivityCancer extends BasePaymentActivity {
    @BindViewById(id = "payment_aries_container")
    private RelativeLayout paymentContainer;
    private BasePaymentFragment mPaymentFramement;
    private NetworkRequestView mRequestView;
    @Override
    protected void setContentBefore() {
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 23 the status bar uses text_theme darkened by a black overlay. Older versions
        // get plain black.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.text_theme);
            // compositeColors draws the first color over the second. Black at alpha 30 of 255
            // covers about 12% of the theme color, which gives a slightly darker shade.
            color = ColorUtils.compositeColors(Color.argb(30,0,0,0),color);
            StatusBarCompat.setStatusBarColor(getWindow(),color,false);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(),color,false);
        }

    }

    @Override
    protected NetworkRequestView getRequestView() {
        return mRequestView;
    }

    @Override
    protected View setToolbarContent(View contentView) {
        // Inflating with a null parent drops the root's XML layout params. The content view is
        // given MATCH_PARENT FrameLayout params because it is placed in the FrameLayout
        // payment_toolbar_container.
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar_cancer,null,false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        FrameLayout container = (FrameLayout) mContentView.findViewById(R.id.payment_toolbar_container);
        container.addView(contentView);
        loadToolBar(mContentView);

        // The params are read, changed and passed back through setLayoutParams below. The 10dp top
        // margin takes effect only through that call.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        params.topMargin = ScreenUtils.dip2px(this,10f);
        // initUI later shows and colours these two views.
        mLeftImg = (ThemeImageView) mContentView.findViewById(R.id.left_image);
        mLeftImgContainer = mContentView.findViewById(R.id.left_image_container);
        mToolbar.setLayoutParams(params);
        return mContentView;
    }

    @OnClickEvent(ids = {"left_image"})
    public void onClickEvent(View v) {
        finish();
    }

    /**
     * The isFinished guard stops fragment transactions on a finished activity.
     * commitAllowingStateLoss avoids an exception if state has already been saved. The request
     * view must be in the container before it is removed here, so showContent and hideContent need
     * to alternate, starting with showContent.
     */
    protected void showContent() {
        if (!isFinished()) {
            paymentContainer.removeView(mRequestView);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(mPaymentFramement);
            ft.commitAllowingStateLoss();
        }
    }

    protected void hideContent() {
        if (!isFinished()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mPaymentFramement);
            ft.commitAllowingStateLoss();
            // Adding the request view again while it still has a parent would throw, so call this
            // only after showContent has removed it.
            paymentContainer.addView(mRequestView);
        }
    }

    /**
     * mPaymentFramement is created in initUI, so this works only after initUI has run.
     */
    protected void setItemData(List<ItemInfo> data) {
        mPaymentFramement.setItemList(data);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPaymentFramement = new PaymentFramementCancer();
        // The launching intent's extras become the fragment's arguments.
        mPaymentFramement.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.payment_aries_container, mPaymentFramement);
        // The fragment is added and hidden in the same transaction. That way it never shows before
        // showContent.
        ft.hide(mPaymentFramement);
        ft.commitAllowingStateLoss();
        mRequestView = new NetworkRequestView(this);
        // This lookup is a fallback in case the annotated field was not filled by the time initUI
        // runs.
        if (paymentContainer == null) {
            paymentContainer = (RelativeLayout) findViewById(R.id.payment_aries_container);
        }
        paymentContainer.addView(mRequestView);
        mLeftImgContainer.setVisibility(View.VISIBLE);
        // The back button background uses the same 30-alpha black as the status bar overlay.
        mLeftImgContainer.setBackgroundColor(Color.argb(30,0,0,0));
        mLeftImg.setFixedColor(ViewUtils.getColor(R.color.white_light));
        // init() runs last, once the fragment, the request view and the back button are all ready.
        init();
    }



}
