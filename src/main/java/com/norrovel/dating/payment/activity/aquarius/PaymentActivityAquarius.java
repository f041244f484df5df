/*
 * Shows a three-row subscription purchase screen on top of BasePaymentActivity, which supplies the
 * banner pager, the SKU list and the purchase flow through the hooks overridden here. onCreate
 * starts a member-count request whose reply fills the year text, and each onResume recolors the
 * status bar. The base class gets the pager pages from getBannerDate and passes the SKU display
 * texts to initPayView. initPayView and onClickEvent share one index order: 0 is the six-month
 * row, 1 the three-month row and 2 the one-month row. The click stores that index in buyIndex and
 * then calls toBuyGooglepay, and onDestroy cancels the pending count request held in a field.
 */
package com.norrovel.dating.payment.activity.aquarius;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.pisces.BannerPagerAdapterPisces;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment_pisces")
public class PaymentActivityAquarius extends BasePaymentActivity<BannerPagerAdapterPisces> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig{
    @BindViewById
    private TextView tvMoPrice1;

    @BindViewById
    private TextView tvSave6;

    @BindViewById
    private TextView tvMoPrice6;

    @BindViewById
    private TextView tvMo1;

    @BindViewById
    private TextView tvMo3;

    @BindViewById
    private TextView tvMoNum1;

    @BindViewById
    private TextView tvMoNum3;

    @BindViewById
    private TextView tvMoNum6;

    @BindViewById
    private TextView tvMo6;

    @BindViewById
    private TextView tvMoPrice3;

    @BindViewById
    private TextView tvMust;

    @BindViewById
    private PaymentViewPager view_page;

    @BindViewById
    private ViewPageRoundView redRound;

    @BindViewById
    private ImageView ivBlack;

    @BindViewById
    ProgressCombineView mProgressCombineView;
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;

    /**
     * Holds the register-count request so onDestroy can cancel it; it is reassigned each time
     * onCreate runs.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideToolbar();
        // Started once per creation; the reply writes into mYearTextView when it arrives.
        requestRegisterCount();
        // The back image closes the screen without starting any purchase.
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the color is reapplied after
        // returning to this screen.
        initStatusBar();
    }


    private void initStatusBar() {
        int cutout = ViewUtils.getColor(R.color.text_theme);
        int allcolor = ViewUtils.getColor(R.color.text_theme);
        // API 22 and below take allcolor and newer versions take cutout; both come from text_theme
        // here, so every version gets the same color.
        if (android.os.Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, allcolor, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, cutout, false);
        }
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The reply can arrive after the screen is gone; a null mContext skips the view
                // update.
                if (mContext != null) {
                    JSONObject result = response.body();

                    if (result != null) {
                        JSONObject res = result.getJSONObject("res");
                        if (res != null) {
                            // The count is read as a string and becomes the first format argument,
                            // with the business-years text as the second; a members_count of
                            // "1000" fills payment_note_with_count with "1000" and that text.
                            String members_count = res.getString("members_count");
                            String str = String.format(
                                    getString(R.string.payment_note_with_count),
                                    members_count,
                                    getResources().getString(R.string.payment_business_years));
                            mYearTextView.setText(str);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }
    @Override
    protected void initTopBar() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed for other handlers.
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
    protected com.norrovel.dating.payment.view.PaymentViewPager getPageView() {
        return view_page;
    }

    @Override
    protected BannerPagerAdapterPisces getAdpter() {
        // Builds a new adapter on each call and binds it to the application context rather than to
        // the activity.
        return new BannerPagerAdapterPisces(this.getApplicationContext());
    }

    @Override
    protected boolean isPayBanner() {
        return false;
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

        // Pages are only built while the shared list is empty, so repeated calls return the same
        // five entries and add no duplicates.
        if (payBannerBeans==null || payBannerBeans.size()==0) {
            PayBannerBean ps = new PayBannerBean();
            ps.setImageId(R.drawable.icon_payment_ps_l);
            ps.setTitleId(R.string.payment_page_ps_title);
            ps.setDescId(R.string.payment_page_ps_content);
            payBannerBeans.add(ps);

            PayBannerBean message = new PayBannerBean();
            message.setImageId(R.drawable.icon_mail_l);
            message.setTitleId(R.string.payment_page_message_title);
            message.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(message);

            PayBannerBean search = new PayBannerBean();
            search.setImageId(R.drawable.icon_fave_l);
            search.setTitleId(R.string.payment_page_favedme_title);
            search.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(search);

            PayBannerBean mail = new PayBannerBean();
            mail.setImageId(R.drawable.icon_search_l);
            mail.setTitleId(R.string.payment_page_search_title);
            mail.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(mail);

            PayBannerBean most = new PayBannerBean();
            most.setImageId(R.drawable.icon_message_l);
            most.setTitleId(R.string.payment_page_title0);
            most.setDescId(R.string.payment_page_most_content_ps);
            payBannerBeans.add(most);
        }
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> datas) {
        // Position in datas selects the row: index 0 sets the six-month price and its saving text,
        // 1 the three-month price and 2 the one-month price. A two-entry list leaves the one-month
        // price untouched, and entries past index 2 are skipped.
        for (int i = 0 ;i < datas.size(); i++){
            SkuShowTextBean skuShowTextBean = datas.get(i);
            if (i == 0){
                tvMoPrice6.setText(skuShowTextBean.getPayMoPrice());
                tvSave6.setText(skuShowTextBean.getPaySave());
            }
            if (i == 1){
                tvMoPrice3.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 2){
                tvMoPrice1.setText(skuShowTextBean.getPayMoPrice());
            }
        }
        // Runs after the loop, so the content is shown even when datas is empty.
        mProgressCombineView.showContent();
    }

    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1"})
    public void onClickEvent(final View v) {
        // Each row id maps to the index initPayView used for it, so a tap on rlItem6 buys entry 0,
        // whose price sits in tvMoPrice6.
        int id = v.getId();
        if (id == R.id.rlItem6) {
            buyIndex = 0;
        } else if (id == R.id.llItem3) {
            buyIndex = 1;
        } else if (id == R.id.llItem1) {
            buyIndex = 2;
        }
        // buyIndex is a base-class field; it is set above and then passed to the purchase call.
        toBuyGooglepay(buyIndex);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Fake bold is applied to the paint, so the number and unit labels render bold without a
        // bold typeface.
        tvMoNum1.getPaint().setFakeBoldText(true);

        tvMoNum3.getPaint().setFakeBoldText(true);

        tvMoNum6.getPaint().setFakeBoldText(true);

        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps a late register-count reply from updating a
        // destroyed screen.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
