/*
 * Shows a payment screen made of a swipeable pager of feature pages, a member-count line and a
 * horizontal list of ItemInfo entries. viewCreated injects the views and picks which pages to show
 * from boolean resources. It then either reads the member count from the ACache entry
 * REGISTER_COUNT_CACHE or fetches it with requestRegisterCount, whose Retrofit callback fills the
 * text view. Item data may arrive through setItemList before or after the view exists, and mData
 * holds it until the adapter is built. The pending count request is kept in call so onDestroy can
 * cancel it.
 */
package com.norrovel.dating.payment.fragment.cancer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentItemHoriCancerAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageCancerAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment界面
 */

public class PaymentFramementCancer extends BasePaymentFragment {
    /**
     * These views are filled from the ids given here when MasonViewUtils.inject runs in
     * viewCreated, so they are null before that call.
     */
    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @BindViewById(id = "payment_increased_tip")
    private TextView mPaymentIncreasedTip;
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;

    /**
     * Created in viewCreated and null until then, which setItemList checks for.
     */
    private PaymentItemHoriCancerAdapter mItemAdapter;
    /**
     * Last list passed to setItemList, kept so that a list delivered before the view exists can go
     * to the adapter's constructor.
     */
    private List<ItemInfo> mData;

    /**
     * Most recent register-count request; it stays null if the count came from cache or the
     * request is switched off, hence the null check in onDestroy.
     */
    private Call call;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attachToRoot flag has no effect, so the inflated layout is returned
        // unattached and without parent layout params.
        return inflater.inflate(R.layout.fragment_payment_cancer, null, true);
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onResponse from running after the fragment is destroyed; Retrofit
        // reports the cancel through onFailure, which does nothing.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                // A reply can arrive after the fragment is detached, and without a context
                // getString and getResources would fail, so the result is dropped.
                if (getContext() == null) {
                    return;
                }
                JSONObject result = response.body();
                if (result != null) {
                    JSONObject res = result.getJSONObject("res");
                    if (res != null) {
                        // fastjson's getString turns a numeric value such as 12000 into "12000",
                        // which becomes the first format argument, with the business-years string
                        // as the second; a missing body or res leaves the text unchanged.
                        String members_count = res.getString("members_count");

                        String formattedCount = String.format(getString(R.string.payment_note_with_count), members_count, getResources().getString(R.string.payment_business_years));
                        mYearTextView.setText(formattedCount);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Replaces the content view's params with MATCH_PARENT in both directions before the
        // fields are injected.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(lp);
        // Injection must run before any bound field is used below.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        PageInfo ps = new PageInfo(R.drawable.icon_payment_ps, R.string
                .payment_page_ps_title, R.string.payment_page_ps_content);
        PageInfo meesage = new PageInfo(R.drawable.icon_mail, R.string
                .payment_page_message_title, R.string.payment_page_message_content);
        PageInfo favedme = new PageInfo(R.drawable.icon_fave, R.string
                .payment_page_favedme_title, R.string.payment_page_favedme_content);
        PageInfo spark = new PageInfo(R.drawable.icon_spark, R.string
                .payment_page_spark_title, R.string.payment_page_spark_content);
        PageInfo search = new PageInfo(R.drawable.icon_search, R.string
                .payment_page_search_title, R.string.payment_page_search_content);
        PageInfo[] ss;
        // The ps flag takes priority, so when it is true the spark page is left out even if
        // payment_has_spark_info is set; otherwise the spark flag chooses between four pages and
        // three.
        if (getResources().getBoolean(R.bool.payment_is_show_ps)) {
            ss = new PageInfo[]{ps, meesage, favedme, search};
        } else if (ViewUtils.getBoolean(R.bool.payment_has_spark_info)) {
            ss = new PageInfo[]{meesage, favedme, spark, search};
        } else {
            ss = new PageInfo[]{meesage, favedme, search};
        }


        PaymentPageCancerAdapter adapt = new PaymentPageCancerAdapter(getContext(), ss);
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(adapt);
        // Passes one more than the page count, e.g. 5 for four pages.
        generateDot(ss.length + 1);


        // Three cases for the member-count line: a cached or fetched count, a fixed tip, or the
        // line hidden and the list moved down 40dp.
        if (getResources().getBoolean(R.bool.is_need_request_register_count)) {
            String register_count_cache = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            // TextUtils.isEmpty treats both a missing and an empty cache entry as no cache, so the
            // request is made.
            if (TextUtils.isEmpty(register_count_cache)) {
                requestRegisterCount();
            } else {
                mYearTextView.setText(String.format(getString(R.string.payment_note_with_count), register_count_cache, getResources().getString(R.string.payment_business_years)));
                mYearTextView.setVisibility(View.VISIBLE);
            }
        } else if (getResources().getBoolean(R.bool.is_payment_page_need_tips)) {
            mYearTextView.setVisibility(View.VISIBLE);
            mYearTextView.setText(getResources().getText(R.string.payment_note_with_count2));
        } else {
            mYearTextView.setVisibility(View.GONE);
            // The cast requires the RecyclerView's parent to be a LinearLayout; the 40dp top
            // margin is converted to pixels for the screen density.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.setMargins(0, com.norrovel.dating.lib.utils.ScreenUtils.dip2px(getContext(), 40), 0, 0);
            mRecyclerView.setLayoutParams(params);
        }

        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);
        // Items sit side by side with 10dp spacing, converted to pixels.
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext(), ScreenUtils.dip2px(mActivity, 10)));
        // Uses the list stored by an earlier setItemList if one came in before the view was
        // created.
        if (mData != null) {
            mItemAdapter = new PaymentItemHoriCancerAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemHoriCancerAdapter(getContext());
        }
        mRecyclerView.setAdapter(mItemAdapter);
    }


    @Override
    public int getPaymentDotResource() {
        return R.drawable.payment_dot_cancer;
    }

    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }

    @Override
    public void setItemList(List<ItemInfo> data) {
        // Before viewCreated the adapter is null, so the list is only stored; afterwards it is
        // also pushed to the adapter.
        if (mItemAdapter != null) {
            mItemAdapter.setmItemInfos(data);
        }
        mData = data;
    }
}
