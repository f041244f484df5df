/*
 * Shows a payment screen with an auto-advancing pager of four drawable pages, a member-count line
 * and a vertical list of ItemInfo entries. viewCreated injects the views, builds the pages,
 * records their count in sumCount and starts runnable. Every 3 seconds runnable sends a message
 * whose handler moves the pager to nextPage. requestRegisterCount fetches the member count and
 * writes it to the REGISTER_COUNT_CACHE ACache entry, which viewCreated reads first. onDestroyView
 * removes both the runnable and any pending messages, and mData buffers items that arrive before
 * the adapter exists.
 */
package com.norrovel.dating.payment.fragment.gemini;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * Payment界面
 */

public class PaymentFramementGemini extends BasePaymentFragment {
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
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;

    private PaymentItemAdapter mItemAdapter;
    private List<ItemInfo> mData;
    /**
     * Page count, set in viewCreated; the runnable wraps nextPage back to 0 once it has sent this
     * value.
     */
    private int sumCount = 0;
    /**
     * Next page index to show; it starts at 0 and is not reset when the view is recreated, so a
     * new view resumes the cycle where the old one stopped.
     */
    private int nextPage;
    /**
     * Created during field initialisation, so it runs on the looper of the thread that constructs
     * the fragment; a message with what 1 moves the pager, and arg1 -1 maps to page 0.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (message.arg1 == -1) {
                    mPaymentPager.setCurrentItem(0);
                } else {
                    mPaymentPager.setCurrentItem(message.arg1);
                }
            }
            return true;
        }
    });
    // Auto-advances the pager every 3 seconds, wrapping back to the first page
    Runnable runnable = new Runnable() {
        // With four pages sumCount is 4, so the indexes sent are 0, 1, 2, 3, 4 and then 0 again;
        // the index advances only after the message is sent and the next run is posted.
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = nextPage;
            handler.sendMessage(msg);
            handler.postDelayed(this,3000);
            if(nextPage == sumCount){
                nextPage = 0;
            }else{
                nextPage++;
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_gemini, null, true);
    }

    private void requestRegisterCount(){
        // The context check in onResponse drops replies that arrive after the fragment is
        // detached.
        RestClient.requestRegisterCount().enqueue(new Callback<JSONObject>() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(getContext() == null){
                    return;
                }
                JSONObject result = response.body();
                if(result != null){
                    JSONObject res = result.getJSONObject("res");
                    if(res != null){
                        String members_count = res.getString("members_count");
                        // Caching before updating the text means later views read the count from
                        // ACache and skip this request.
                        ACache.get(App.getInstance()).put("REGISTER_COUNT_CACHE", members_count);
                        mYearTextView.setText(ViewUtils.getString(R.string.payment_note_with_count, members_count));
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

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(lp);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        // Each page gets only a drawable, with -1 passed for both the title and the content
        // resource ids.
        PageInfo meesage = new PageInfo(R.drawable.message_mm, -1, -1);
        PageInfo favedme = new PageInfo(R.drawable.faved_me_mm, -1, -1);
        PageInfo spark = new PageInfo(R.drawable.more_rounds_spark_mm, -1, -1);
        PageInfo search = new PageInfo(R.drawable.advanced_search_mm, -1, -1);
        PageInfo[] ss = {meesage, favedme, spark, search};

        PaymentPageAdapter adapt = new PaymentPageAdapter(getContext(), ss);
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(adapt);
        // One more than the page count, so 5 for these four pages.
        generateDot(ss.length + 1);
        // The runnable compares nextPage against this value, and it is set before the runnable is
        // first posted at the end of this method; while it is 0, the runnable would keep sending
        // page 0.
        sumCount = ss.length;
        // Three cases for the member-count line: a cached or fetched count, a fixed tip, or the
        // line hidden and the list moved down 40dp.
        if (ViewUtils.getBoolean(R.bool.is_need_request_register_count)) {
            String register_count_cache = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            if (TextUtils.isEmpty(register_count_cache)) {
                requestRegisterCount();
            } else {
                mYearTextView.setText(ViewUtils.getString(R.string.payment_note_with_count, register_count_cache, getResources().getString(R.string.payment_business_years)));
                mYearTextView.setVisibility(View.VISIBLE);
            }
        } else if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
            mYearTextView.setVisibility(View.VISIBLE);
            mYearTextView.setText(ViewUtils.getString(R.string.payment_note_with_count2));
        } else {
            mYearTextView.setVisibility(View.GONE);
            // The cast requires the RecyclerView's parent to be a LinearLayout; the 40dp top
            // margin is converted to pixels for the screen density.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.setMargins(0, com.norrovel.dating.lib.utils.ScreenUtils.dip2px(getContext(), 40), 0, 0);
            mRecyclerView.setLayoutParams(params);
        }

        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        // Items stack vertically here, using the decoration's default spacing.
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext()));
        if (mData != null) {
            mItemAdapter = new PaymentItemAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemAdapter(getContext());
        }
        // Set after either constructor and before the adapter is attached.
        mItemAdapter.isSpecial = true;
        mRecyclerView.setAdapter(mItemAdapter);
        // The first auto-advance comes after 3 seconds, and runnable reposts itself from then on.
        handler.postDelayed(runnable,3000);
    }

    @Override
    public void onDestroyView() {
        // Because the runnable reposts itself, both it and any queued message 1 must be removed,
        // or setCurrentItem would run on a pager whose view is gone.
        handler.removeCallbacks(runnable);
        handler.removeMessages(1);
        super.onDestroyView();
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
