/*
 * Builds the payment screen with a four-page feature pager drawn by PaymentPageMMAdapter, a dot
 * indicator, an optional tip line, and a horizontal row of plan cards drawn by
 * PaymentItemHoriAdapter. viewCreated injects the views, then wires the pager and the list. Plans
 * given to setItemList are kept in mData, so they reach the adapter whether they arrive before or
 * after the view is built.
 */
package com.norrovel.dating.payment.fragment.taurus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentItemHoriAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageMMAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesHoriItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

/**
 * Payment page of the full-screen (truly MM) layout: the feature pager over a row of three plan
 * cards.
 */
public class PaymentFramementTaurus extends BasePaymentFragment {
    /**
     * These fields are bound by injection in viewCreated and are null before that.
     */
    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;

    private PaymentItemHoriAdapter mItemAdapter;
    /**
     * Holds the newest plan list, used when the adapter is created.
     */
    private List<ItemInfo> mData;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated parentless, so its full-size params are set in viewCreated.
        return inflater.inflate(R.layout.fragment_payment_taurus, null, true);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This injection must precede every use of the bound views below.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        PageInfo[] pages = {
                new PageInfo(R.drawable.message_123, R.string.payment_page_message_title, R.string.payment_page_message_content),
                new PageInfo(R.drawable.faved_me, R.string.payment_page_favedme_title, R.string.payment_page_favedme_content),
                new PageInfo(R.drawable.more_rounds_of_spark, R.string.payment_page_spark_title, R.string.payment_page_spark_content),
                new PageInfo(R.drawable.advanced_search, R.string.payment_page_search_title, R.string.payment_page_search_content)};
        mPaymentPager.addOnPageChangeListener(this);
        // The pages go to PaymentPageMMAdapter rather than the plain page adapter.
        mPaymentPager.setAdapter(new PaymentPageMMAdapter(getContext(), pages));
        // Five dots are asked for the four pages.
        generateDot(pages.length + 1);
        if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
            mYearTextView.setVisibility(View.VISIBLE);
            mYearTextView.setText(R.string.payment_note_with_count2);
        } else {
            mYearTextView.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // The plans scroll sideways, so the spacing decoration is the horizontal one.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new PaymentSpacesHoriItemDecoration(getContext()));
        // Plans set early are used at once; otherwise the adapter starts empty until setItemList.
        mItemAdapter = mData != null ? new PaymentItemHoriAdapter(mData, getContext()) : new PaymentItemHoriAdapter(getContext());
        mRecyclerView.setAdapter(mItemAdapter);
    }

    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }

    @Override
    public void setItemList(List<ItemInfo> data) {
        // The list is stored in all cases and is pushed to the adapter only after it exists.
        if (mItemAdapter != null) {
            mItemAdapter.setmItemInfos(data);
        }
        mData = data;
    }
}
