/*
 * Hosts a payment screen whose single container switches between a NetworkRequestView and a
 * payment fragment. It overrides BasePaymentActivity hooks: setContentBefore reads a boolean
 * resource into isSpecialToolBar, and initUI uses that flag to pick one of two fragment variants,
 * adds the fragment hidden and puts the request view in the container. showContent and hideContent
 * swap the two views, and setItemData hands the item list to the fragment.
 */
package com.norrovel.dating.payment.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.fragment.aries.PaymentFramementAries;
import com.norrovel.dating.payment.fragment.taurus.PaymentFramementTaurus;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivity extends BasePaymentActivity {
    @BindViewById(id = "payment_aries_container")
    private ViewGroup paymentContainer;
    private NetworkRequestView mRequestView;
    private BasePaymentFragment mPaymentFramement;

    @Override
    protected NetworkRequestView getRequestView() {
        // Null until initUI creates the view.
        return mRequestView;
    }

    @Override
    protected void setContentBefore() {
        // Android accepts window features only before the content view is set. isSpecialToolBar,
        // stored here, is also what initUI reads to choose the fragment variant.
        if (!isFinishing() && !isFinished()) {
            isSpecialToolBar = getResources().getBoolean(R.bool.app_is_truly_mm);
            if (isSpecialToolBar) {
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }


    @Override
    protected View setToolbarContent(View contentView) {
        return super.setToolbarContent(contentView);
    }


    @Override
    protected void showContent() {
        if (!isFinished()) {
            // The request view is taken out of the container before the hidden fragment is shown,
            // so only one of them is visible.
            paymentContainer.removeView(mRequestView);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(mPaymentFramement);
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the change can be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void hideContent() {
        if (!isFinished()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mPaymentFramement);
            ft.commitAllowingStateLoss();
            // The request view is added back here, so calls must alternate with showContent:
            // adding a view that already has a parent throws.
            paymentContainer.addView(mRequestView);
        }
    }

    @Override
    protected void setItemData(List<ItemInfo> data) {
        // Requires initUI to have created mPaymentFramement.
        mPaymentFramement.setItemList(data);
    }

    @Override
    protected void initUI() {
        super.initUI();
        if (isSpecialToolBar) {
            mPaymentFramement = new PaymentFramementTaurus();
        } else {
            mPaymentFramement = new PaymentFramementAries();
        }
        // The fragment gets the launching intent's extras as its arguments.
        mPaymentFramement.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Adding and hiding in one transaction keeps the fragment invisible until showContent.
        ft.add(R.id.payment_aries_container, mPaymentFramement);
        ft.hide(mPaymentFramement);
        ft.commitAllowingStateLoss();
        mRequestView = new NetworkRequestView(this);
        paymentContainer.addView(mRequestView);
        init();
    }


    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_title);
        setCenterTitleColor(R.color.white_light);
        // Navigation icon is set only when the base class supplied a toolbar.
        if (mToolbar != null)
            mToolbar.setNavigationIcon(ContextCompat.getDrawable(mContext, R.drawable.back_button_white_normal));
    }

}
