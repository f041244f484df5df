/*
 * Hosts the Leo payment fragment in a container and switches between it and a network request
 * view. `setToolbarContent` wraps the page in a toolbar layout and looks up the back image views.
 * `initUI` then styles those views, adds the fragment hidden, places the request view over it and
 * calls `init`. After that, `showContent`, `hideContent` and `setItemData` reveal or hide the
 * fragment, swap the request view out or in, and pass item data to the fragment.
 */
package com.norrovel.dating.payment.activity.leo;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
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
import com.norrovel.dating.payment.activity.BasePaymentActivity;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.fragment.leo.PaymentFramementLeo;
import com.norrovel.dating.payment.model.ItemInfo;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivityLeo extends BasePaymentActivity {

    @BindViewById(id = "payment_aries_container")
    private RelativeLayout paymentContainer;

    private NetworkRequestView mRequestView;

    private BasePaymentFragment mPaymentFramement;


    @Override
    protected NetworkRequestView getRequestView() {
        // This is null until `initUI` has created the request view.
        return mRequestView;
    }


    @Override
    protected void setContentBefore() {
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and above, the status bar color is the theme color with black at alpha 30 of
        // 255 laid over it, which makes it about 12 percent darker; older versions use plain
        // black.
        if (Build.VERSION.SDK_INT >= 23) {
            int textColor = ViewUtils.getColor(R.color.text_theme);
            int color = ColorUtils.compositeColors(Color.argb(30, 0, 0, 0), textColor);
            StatusBarCompat.setStatusBarColor(getWindow(), color, false);
        } else {
            int textColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), textColor, false);
        }
    }


    @Override
    protected View setToolbarContent(View contentView) {
        // The wrapper is inflated without a parent, so the layout params on its XML root are not
        // kept.
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar_leo, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        FrameLayout fl_toolbar = (FrameLayout) mContentView.findViewById(R.id.payment_toolbar_container);
        fl_toolbar.addView(contentView);
        // Clearing the container background leaves only the page content's own background drawn
        // there.
        fl_toolbar.setBackground(null);

        // `loadToolBar` receives the wrapper before `mToolbar` is read below.
        loadToolBar(mContentView);


        RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        paramsLeft.topMargin = ScreenUtils.dip2px(this, 10.0F);
        mLeftImg = (ThemeImageView) mContentView.findViewById(R.id.left_image);
        mLeftImgContainer = mContentView.findViewById(R.id.left_image_container);

        // Setting the edited params back makes the toolbar apply the new top margin.
        mToolbar.setLayoutParams(paramsLeft);
        return mContentView;
    }


    /**
     * Both the toolbar back image and the `tvBack` view close the screen.
     */
    @OnClickEvent(ids = {"left_image", "tvBack"})
    public void onClickEvent(View view) {
        finish();
    }


    @Override
    protected void showContent() {
        if (!isFinished()) {
            // Removing a view that is not a child does nothing, so repeated calls here are
            // harmless.
            paymentContainer.removeView(mRequestView);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(mPaymentFramement);
            // Commits even after the instance state has been saved, accepting that this change may
            // be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void hideContent() {
        if (!isFinished()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(mPaymentFramement);
            ft.commitAllowingStateLoss();
            // `addView` throws `IllegalStateException` if the request view already has a parent,
            // so this must only follow a `showContent` that removed it.
            paymentContainer.addView(mRequestView);
        }
    }

    @Override
    protected void setItemData(List<ItemInfo> data) {
        // Requires `initUI` to have created the fragment first.
        mPaymentFramement.setItemList(data);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The new fragment receives the launching intent's extras as its arguments.
        mPaymentFramement = new PaymentFramementLeo();
        mPaymentFramement.setArguments(getIntent().getExtras());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.payment_aries_container, mPaymentFramement);
        // The fragment is added and hidden in the same commit, so it stays out of sight until
        // `showContent` shows it.
        ft.hide(mPaymentFramement);
        ft.commitAllowingStateLoss();
        mRequestView = new NetworkRequestView(this);
        // Falls back to a direct lookup if the bound field is still null.
        if (paymentContainer == null) {
            paymentContainer = (RelativeLayout) findViewById(R.id.payment_aries_container);
        }
        // The request view occupies the container until `showContent` removes it.
        paymentContainer.addView(mRequestView);

        //设置标题透明
        mLeftImgContainer.setVisibility(View.VISIBLE);
        mLeftImgContainer.setBackgroundColor(Color.argb(30, 0, 0, 0));
        mLeftImg.setFixedColor(ViewUtils.getColor(R.color.white_light));
        // `init` is called only after both the fragment and the request view exist, because the
        // content methods above use both.
        init();
    }


}
