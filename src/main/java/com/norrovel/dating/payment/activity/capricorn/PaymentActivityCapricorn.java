/*
 * Shows subscription offers as a card pager. The base payment activity supplies SKU text,
 * `initPayView` copies each entry into the inherited `payBannerBeans` list, and `getBannerDate`
 * hands that same list back. The adapter is built lazily by `getAdpter`, and tapping a card passes
 * its position to `toBuyGooglepay`. The getters give the base class the injected progress view,
 * dot indicator and pager, and the `ivBlack` image closes the screen.
 */
package com.norrovel.dating.payment.activity.capricorn;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.CardPagerAdapter;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.capricorn.BannerPagerAdapterCapricorn;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_capricorn")
public class PaymentActivityCapricorn extends BasePaymentActivity<BannerPagerAdapterCapricorn> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {

    @BindViewById
    ProgressCombineView mProgressCombineView;
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private ImageView ivBlack;
    private Call call;

    private BannerPagerAdapterCapricorn bannerPagerAdapterCapricorn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base toolbar; the `ivBlack` image bound from this layout serves as the close
        // control below.
        setHideToolbar();
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar color is applied again each time the screen
        // comes back to the front.
        initStatusBar();
    }

    private void initStatusBar() {

        int statusColor = ViewUtils.getColor(R.color.text_theme);
        int oldStatusColor = ViewUtils.getColor(R.color.text_theme);
        // Both branches pass the same `text_theme` color, so the API-level check does not change
        // the resulting color.
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, oldStatusColor, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, statusColor, false);
        }

    }

    @Override
    protected void initTopBar() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch event unconsumed, so it continues on to other handlers.
        return false;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return redRound;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return view_page;
    }


    @Override
    protected BannerPagerAdapterCapricorn getAdpter() {
        // Built once and cached, so every later call from the base class gets the same adapter and
        // click listener.
        if (bannerPagerAdapterCapricorn == null) {
            bannerPagerAdapterCapricorn = new BannerPagerAdapterCapricorn(getApplicationContext());
            // The elevation factor is screen width divided by 25 using integer division; for
            // example, a 1080 px wide display gives 43.
            int maxElevationFactor = getWindowManager().getDefaultDisplay().getWidth() / 25;
            bannerPagerAdapterCapricorn.setMaxElevationFactor(maxElevationFactor);
            bannerPagerAdapterCapricorn.setOnCardItemClickListener(new CardPagerAdapter.OnCardItemClickListener() {
                @Override
                public void onClick(int postion) {
                    // Forwards the tapped card position unchanged to `toBuyGooglepay` in the base
                    // class.
                    toBuyGooglepay(postion);
                }
            });
        }
        return bannerPagerAdapterCapricorn;
    }


    @Override
    protected boolean isPayBanner() {
        return true;
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected void paySuccessful() {
    }


    @Override
    protected List<PayBannerBean> getBannerDate() {
        // Returns the list itself, so the entries that `initPayView` adds are visible here.
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> datas) {
        // Entries are appended to whatever the list already holds; calling this twice with the
        // same three SKUs leaves six banners.
        for (int i = 0; i < datas.size(); i++) {
            SkuShowTextBean skuShowTextBean = datas.get(i);
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setPayTime(skuShowTextBean.getPayTime());
            payBannerBean.setPayMoPrice(skuShowTextBean.getPayMoPrice());
            payBannerBean.setPaySave(skuShowTextBean.getPaySave());
            payBannerBean.setPaySumPrice(skuShowTextBean.getPaySumPrice());
            payBannerBean.setSub(skuShowTextBean.isSub());
            payBannerBean.setSku(skuShowTextBean.getSku());
            payBannerBeans.add(payBannerBean);
        }


        // Content is shown even when `datas` is empty, in which case the loop adds nothing.
        mProgressCombineView.showContent();

    }

    @Override
    protected void initUI() {
        super.initUI();
    }


    @Override
    protected void onDestroy() {
        // Cancels any stored request before the base teardown runs.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
