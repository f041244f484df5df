/*
 * Shows a four-row subscription purchase screen on top of BasePaymentActivity, which supplies the
 * banner pager, the SKU list suks and the purchase flow through the hooks overridden here.
 * onCreate starts a member-count request for the year text. Each onResume recolors the status bar
 * and fetches a payment title that can show a note and toggle the free-trial icon. initPayView and
 * onClickEvent share one index order: 0 is the twelve-month row, 1 six-month, 2 three-month and 3
 * one-month. The click stores that index in buyIndex and then calls toBuyGooglepay. Only the
 * member-count request is kept in a field, and onDestroy cancels it.
 */
package com.norrovel.dating.payment.activity.aries;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.aries.BannerPagerAdapterAries;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment_aries")
public class PaymentActivityAries extends BasePaymentActivity<BannerPagerAdapterAries> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
    private static final String TAG = "PaymentActivityAries";
    @BindViewById
    private TextView tvMoPrice1;

    @BindViewById
    private TextView tvMoPrice12;

    @BindViewById
    private TextView tvMoPrice6;

    @BindViewById
    private TextView tvMo1;

    @BindViewById
    private TextView tvMo3;

    @BindViewById
    private TextView tvMoNum1;

    @BindViewById
    private TextView tvMo12;

    @BindViewById
    private TextView tvMoNum12;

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

    @BindViewById
    private TextView paymentTitle;

    @BindViewById
    private ImageView payment_free_icon;

    /**
     * Holds only the register-count request; the title request in onResume uses a local variable
     * of the same name.
     */
    private Call call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideToolbar();
        // Started once per creation; the reply fills mYearTextView when it arrives.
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
        initStatusBar();

        // A new title request is sent on every resume. It lives in a local variable that hides the
        // field, so onDestroy's cancel does not reach it.
        Call<PaymentTitleBean> call = HttpApiClient.getPaymentTitle();
        call.enqueue(new CustomCallBack<PaymentTitleBean>() {
            @Override
            public void onSuccess(Call<PaymentTitleBean> call, PaymentTitleBean resMsg) {
                // An empty or null note leaves paymentTitle as the layout set it; a non-empty note
                // replaces the text and makes the view visible.
                if (!TextUtils.isEmpty(resMsg.getPayment_note())){
                    paymentTitle.setText(resMsg.getPayment_note());
                    paymentTitle.setVisibility(View.VISIBLE);
                }
                // A free_trial of 0 hides the icon and any other value, such as 1, shows it; this
                // is checked again on each resume.
                if (resMsg.getFree_trial() == 0){
                    payment_free_icon.setVisibility(View.GONE);
                }else{
                    payment_free_icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PaymentTitleBean> call, Throwable t) {
                // Failure handling is left to CustomCallBack itself, while onError below ignores
                // error replies and leaves the views unchanged.
                super.onFailure(call,t);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });

    }


    private void initStatusBar() {
        int cutout = ViewUtils.getColor(R.color.barcolor_ff1e1e1e);
        int allcolor = ViewUtils.getColor(R.color.status_bar_bg);
        // API 22 and below take status_bar_bg and newer versions take barcolor_ff1e1e1e, so the
        // bar color differs by version on this screen.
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
                // A null mContext means the screen is gone, so the update is skipped.
                if (mContext != null) {
                    JSONObject result = response.body();
                    if (result != null) {
                        JSONObject res = result.getJSONObject("res");
                        if (res != null) {
                            // The count string is the first format argument and the business-years
                            // text the second; a members_count of "250" yields
                            // payment_note_with_count filled with "250" and that text.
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
    protected BannerPagerAdapterAries getAdpter() {
        // Builds a new adapter on each call and binds it to the application context rather than to
        // the activity.
        return new BannerPagerAdapterAries(this.getApplicationContext());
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
        // four entries in this order and add no duplicates.
        if (payBannerBeans==null || payBannerBeans.size()==0) {
            PayBannerBean visited = new PayBannerBean();
            visited.setImageId(R.drawable.p_mm_message_icon);
            visited.setTitleId(R.string.payment_page_message_title);
            visited.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(visited);

            PayBannerBean message = new PayBannerBean();
            message.setImageId(R.drawable.p_mm_fave_icon);
            message.setTitleId(R.string.payment_page_favedme_title);
            message.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(message);

            PayBannerBean searchArea = new PayBannerBean();
            searchArea.setImageId(R.drawable.p_mm_search);
            searchArea.setTitleId(R.string.payment_page_search_title);
            searchArea.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(searchArea);

            PayBannerBean most = new PayBannerBean();
            most.setImageId(R.drawable.icon_message);
            most.setTitleId(R.string.payment_page_title0);
            most.setDescId(R.string.payment_page_most_content);
            payBannerBeans.add(most);
        }
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> datas) {
        // Position in datas selects the price view: 0 sets twelve-month, 1 six-month, 2
        // three-month and 3 one-month. A shorter list leaves the later prices untouched, and
        // entries past index 3 are skipped.
        for (int i = 0 ;i < datas.size(); i++){
            SkuShowTextBean skuShowTextBean = datas.get(i);
            if (i == 0){
                tvMoPrice12.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 1){
                tvMoPrice6.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 2){
                tvMoPrice3.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 3){
                tvMoPrice1.setText(skuShowTextBean.getPayMoPrice());
            }
        }
        // Runs after the loop, so the content is shown even when datas is empty.
        mProgressCombineView.showContent();
    }

    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1", "llItem12"})
    public void onClickEvent(final View v) {
        int id = v.getId();
        // Row ids map to the index initPayView used for them; for example, rlItem6 gives 1, the
        // entry whose price is in tvMoPrice6. Each branch reads suks at that index for the log, so
        // suks must already hold at least buyIndex + 1 entries when a row is tapped.
        if (id == R.id.llItem12) {
            buyIndex = 0;
            Log.i(TAG,"用户点击商品，SUK："+suks.get(buyIndex).getSku());

        } else if (id == R.id.rlItem6) {
            buyIndex = 1;
            Log.i(TAG,"用户点击商品，SUK："+suks.get(buyIndex).getSku());
        } else if (id == R.id.llItem3) {
            buyIndex = 2;
            Log.i(TAG,"用户点击商品，SUK："+suks.get(buyIndex).getSku());
        } else if (id == R.id.llItem1) {
            buyIndex = 3;
            Log.i(TAG,"用户点击商品，SUK："+suks.get(buyIndex).getSku());
        }
        Log.i(TAG,"用户点击购买产品");
        // buyIndex is a base-class field; it is set above and then passed to the purchase call.
        toBuyGooglepay(buyIndex);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Fake bold is applied to the paint, so all eight number and unit labels render bold
        // without a bold typeface.
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);

        tvMoNum6.getPaint().setFakeBoldText(true);
        tvMoNum12.getPaint().setFakeBoldText(true);
        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
        tvMo12.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels only the register-count request, and does so before super.onDestroy so a late
        // reply cannot update a destroyed screen.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
