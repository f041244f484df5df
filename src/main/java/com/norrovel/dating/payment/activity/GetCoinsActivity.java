/*
 * Shows the user's coin balance and four fixed coin packages, lets the user select one and buys it
 * with Google Play through the generic base payment activity. initPayView receives the package
 * data in the opposite order to the item views: entry 0 fills item 4 and entry 3 fills item 1.
 * onClickEvent uses the same mapping to set the inherited buyIndex and highlight the chosen row,
 * and btnBuy passes buyIndex to toBuyGooglepay. The banner hooks return null or false and isCoin
 * returns true. paySuccessful refreshes the shown balance after a purchase.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.pisces.BannerPagerAdapterPisces;

import java.util.List;

@BindLayoutById(layoutId = "activity_get_coins")
public class GetCoinsActivity extends com.norrovel.dating.payment.base.BasePaymentActivity<BannerPagerAdapterPisces> implements ActivityIntentConfig {
    @BindViewById
    private TextView tvCoinsNum1;
    @BindViewById
    private TextView tvCoinsPrice1;
    @BindViewById
    private TextView tvCoinsNum2;
    @BindViewById
    private TextView tvCoinsPrice2;
    @BindViewById
    private TextView tvCoinsSave2;
    @BindViewById
    private TextView tvCoinsNum3;
    @BindViewById
    private TextView tvCoinsPrice3;
    @BindViewById
    private TextView tvCoinsSave3;
    @BindViewById
    private TextView tvCoinsNum4;
    @BindViewById
    private TextView tvCoinsPrice4;
    @BindViewById
    private TextView tvCoinsSave4;
    @BindViewById
    private LinearLayout llItem1;
    @BindViewById
    private LinearLayout llItem2;
    @BindViewById
    private LinearLayout llItem3;
    @BindViewById
    private LinearLayout llItem4;
    @BindViewById
    private ImageView ivBlack;
    @BindViewById
    private TextView tvMyCoins;
    @BindViewById
    ProgressCombineView mProgressCombineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The balance is read after super.onCreate and is left unset when there is no user or no
        // profile.
        if (App.getCurrentUser() != null) {
            if (App.getCurrentUser().getComplete_profile_info() != null) {
                tvMyCoins.setText(App.getCurrentUser().getComplete_profile_info().getCoins() + "");
            }
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }

        // The navigation icon is tinted text_theme_disable while the first toolbar child is
        // pressed, and text_theme on release.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the view still gets its normal
                // click handling.
                return false;
            }
        });

        setCenterTitle(R.string.lable_coins);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    /**
     * These banner hooks return null, and isPayBanner returns false.
     */
    @Override
    protected ViewPageRoundView getRedPoint() {
        return null;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return null;
    }

    @Override
    protected BannerPagerAdapterPisces getAdpter() {
        return null;
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    /**
     * Returns true, which selects the coin case wherever the base checks isCoin.
     */
    @Override
    protected boolean isCoin() {
        return true;
    }

    /**
     * The balance is re-read from the cached profile after a successful purchase; the text stays
     * unchanged when there is no profile.
     */
    @Override
    protected void paySuccessful() {
        if (App.getCurrentUser() != null) {
            if (App.getCurrentUser().getComplete_profile_info() != null) {
                tvMyCoins.setText(App.getCurrentUser().getComplete_profile_info().getCoins() + "");
            }
        }
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // Returns the inherited payBannerBeans list as is.
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> datas) {
        // Entries after the fourth are ignored, and with fewer than four the remaining items stay
        // unfilled. Item 1 gets no savings text because it has no save view. The content state is
        // shown after the loop.
        for (int i = 0; i < datas.size(); i++) {
            SkuShowTextBean skuShowTextBean = datas.get(i);
            if (i == 0) {
                tvCoinsPrice4.setText(skuShowTextBean.getPaySumPrice());
                tvCoinsSave4.setText(skuShowTextBean.getPaySave());
            }
            if (i == 1) {
                tvCoinsPrice3.setText(skuShowTextBean.getPaySumPrice());
                tvCoinsSave3.setText(skuShowTextBean.getPaySave());
            }
            if (i == 2) {
                tvCoinsPrice2.setText(skuShowTextBean.getPaySumPrice());
                tvCoinsSave2.setText(skuShowTextBean.getPaySave());
            }
            if (i == 3) {
                tvCoinsPrice1.setText(skuShowTextBean.getPaySumPrice());
            }
        }
        mProgressCombineView.showContent();
    }

    @OnClickEvent(ids = {"rlItem4", "rlItem3", "rlItem2", "rlItem1", "btnBuy"})
    public void onClickEvent(View view) {
        int viewId = view.getId();
        // The buy button uses whatever buyIndex the last item click set, and it returns before any
        // styling changes.
        if (viewId == R.id.btnBuy){
            toBuyGooglepay(buyIndex);
            return;
        }else {
            // Every row is first reset to the normal border and gray colors, so only the clicked
            // row stays highlighted afterwards.
            llItem4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            tvCoinsSave4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
            tvCoinsNum4.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
            tvCoinsPrice4.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

            llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            tvCoinsSave3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
            tvCoinsNum3.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
            tvCoinsPrice3.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

            llItem2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            tvCoinsSave2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
            tvCoinsNum2.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
            tvCoinsPrice2.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

            llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            tvCoinsNum1.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
            tvCoinsPrice1.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
            // Row ids map to buyIndex in reverse, from rlItem4 as 0 through rlItem1 as 3, which
            // matches initPayView's order. Item 1 has no save badge to restyle.
            if (viewId == R.id.rlItem4) {
                buyIndex = 0;
                llItem4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvCoinsSave4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
                tvCoinsNum4.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
                tvCoinsPrice4.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            } else if (viewId == R.id.rlItem3) {
                buyIndex = 1;
                llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvCoinsSave3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
                tvCoinsNum3.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
                tvCoinsPrice3.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            } else if (viewId == R.id.rlItem2) {
                buyIndex = 2;
                llItem2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvCoinsSave2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
                tvCoinsNum2.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
                tvCoinsPrice2.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            } else if (viewId == R.id.rlItem1) {
                buyIndex = 3;
                llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvCoinsNum1.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
                tvCoinsPrice1.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            }
        }

    }
    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
