/*
 * Payment screen with a four-page feature pager, indicator dots, a note line and a vertical list
 * of purchase items. viewCreated builds the pager and dots, then fills the note from a cached
 * member count, a network request or fixed text, depending on boolean resources, and attaches the
 * item adapter. setItemList may be called before or after the view exists: the list is kept in
 * mData and handed to the adapter once it is created.
 */
package com.norrovel.dating.payment.fragment.aries;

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
import com.norrovel.dating.payment.adapt.PaymentItemAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFramementAries extends BasePaymentFragment {

    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;

    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;

    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;

    @BindViewById(id = "payment_year")
    private TextView mYearTextView;

    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attach flag has no effect, and the inflated root gets no parent
        // layout params.
        return inflater.inflate(R.layout.fragment_payment_aries, null, true);
    }

    /**
     * Items received through setItemList before the adapter exists; viewCreated passes them to the
     * adapter.
     */
    private List<ItemInfo> mData;
    private PaymentItemAdapter mItemAdapter;

    /**
     * Kept so that onDestroy can cancel a request still in flight.
     */
    private Call call;
    @Override
    public void onDestroy() {
        if(call!=null){
            call.cancel();
        }
        super.onDestroy();
    }
    private void requestRegisterCount(){
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The response can arrive after the fragment is detached; without a context the
                // views are not touched.
                if(getContext() == null){
                    return;
                }
                JSONObject result = response.body();
                if (result != null) {
                    // Expects a body of the form {"res": {"members_count": ...}}; a missing body
                    // or a missing res object leaves the note as it is.
                    JSONObject res = result.getJSONObject("res");
                    if (res != null) {
                        String members_count = res.getString("members_count");
                        String note = ViewUtils.getString(R.string.payment_note_with_count, members_count,ViewUtils.getString(R.string.payment_business_years));
                        mYearTextView.setText(note);
                    }
                }
            }

            // Failures are ignored, which leaves the note text from the layout.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // -1 is MATCH_PARENT, so the content view is given RelativeLayout params that fill the
        // parent in both directions.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,-1);
        mContentView.setLayoutParams(lp);
        // Binds the @BindViewById fields before any of them is used below.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        PageInfo messageInfo = new PageInfo(R.drawable.message_123,
                R.string.payment_page_message_title, R.string.payment_page_message_content);
        PageInfo favedmeInfo = new PageInfo(R.drawable.faved_me,
                R.string.payment_page_favedme_title, R.string.payment_page_favedme_content);
        PageInfo sparkInfo = new PageInfo(R.drawable.more_rounds_of_spark,
                R.string.payment_page_spark_title, R.string.payment_page_spark_content);
        PageInfo searchInfo = new PageInfo(R.drawable.advanced_search,
                R.string.payment_page_search_title, R.string.payment_page_search_content);
        // The pages appear in this order, and onPageSelected uses the page index as the dot index.
        PageInfo[] logos = new PageInfo[]{messageInfo, favedmeInfo, sparkInfo, searchInfo};
        PaymentPageAdapter adapt = new PaymentPageAdapter(getContext(), logos);
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(adapt);
        generateDot(logos.length + 1);  //比页面信息多一个点

        // With register counts enabled, a cached count is shown at once, and only an empty cache
        // triggers the request. Otherwise the note is either fixed text or hidden, and when it is
        // hidden the list gets a 40 dp top margin instead.
        if(ViewUtils.getBoolean(R.bool.is_need_request_register_count)){
            String register_count_cache = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            if(TextUtils.isEmpty(register_count_cache)){
                requestRegisterCount();
            }else {
                mYearTextView.setText(ViewUtils.getString(R.string.payment_note_with_count,register_count_cache,ViewUtils.getString(R.string.payment_business_years)));
                mYearTextView.setVisibility(View.VISIBLE);
            }
        }else {
            if(ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)){
                mYearTextView.setVisibility(View.VISIBLE);
                mYearTextView.setText(R.string.payment_note_with_count2);
            }else {
                mYearTextView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                params.setMargins(0, ScreenUtils.dip2px(getContext(), 40), 0, 0);
                mRecyclerView.setLayoutParams(params);
            }
        }
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext()));
        // Uses the list from an earlier setItemList call if there was one; otherwise the adapter
        // starts without data.
        if (mData != null)
            mItemAdapter = new PaymentItemAdapter(mData, getContext());
        else
            mItemAdapter = new PaymentItemAdapter(getContext());
        mRecyclerView.setAdapter(mItemAdapter);
        // When show_payment_increased_tip is false, the note gets a layout weight of 1.5. This
        // relies on the note sitting in a LinearLayout, since its params are cast to that type.
        if (!ViewUtils.getBoolean(R.bool.show_payment_increased_tip)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mYearTextView.getLayoutParams();
            layoutParams.weight = 1.5F;
            mYearTextView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }

    /**
     * Updates the adapter when it already exists and always stores the list, so a later
     * viewCreated starts with it.
     */
    @Override
    public void setItemList(List<ItemInfo> data) {
        if (mItemAdapter != null)
            mItemAdapter.setmItemInfos(data);
        mData = data;
    }
}
