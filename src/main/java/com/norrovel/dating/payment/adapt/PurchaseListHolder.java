/*
 * Holds one row of a purchase list, of which only the date text is bound. The constructor keeps
 * the row as mRootView and injects mItemDate by its id, so the field is ready once the holder
 * exists.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * One row of the purchase history: the payment date.
 */
class PurchaseListHolder extends RecyclerView.ViewHolder {

    @BindViewById(id = "purchase_item_date")
    public TextView mItemDate;

    public View mRootView;

    public PurchaseListHolder(View itemView, Context c) {
        super(itemView);
        mRootView = itemView;
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }
}
