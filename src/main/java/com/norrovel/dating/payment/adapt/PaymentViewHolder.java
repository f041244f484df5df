/*
 * Holds the views of one vertical plan row: the plan button, its price detail, its saving text and
 * the area around it. The constructor keeps the row as mRootView and injects the annotated fields
 * from itemView by their ids.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Vertical price item: the plan's button, its price detail and its saving.
 */
class PaymentViewHolder extends RecyclerView.ViewHolder {

    @BindViewById(id = "payment_item_btn")
    public TextView mItemBtn;
    @BindViewById(id = "payment_item_detail")
    public TextView mItemDetail;
    @BindViewById(id = "payment_item_save")
    public TextView mItemSave;
    @BindViewById(id = "payment_item_save_area")
    public View mSaveArea;

    public View mRootView;

    public PaymentViewHolder(View itemView, Context c) {
        super(itemView);
        mRootView = itemView;
        // Injection runs right after super, so the fields are set before the adapter first binds
        // this holder.
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }
}
