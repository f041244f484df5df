/*
 * Holds the views of one horizontal payment option (month, price, price unit, an extra month text,
 * a most-popular marker and a box) that MasonViewUtils binds by the id strings in the annotations.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewHoriHolder extends RecyclerView.ViewHolder {

    @BindViewById(id = "payment_month")
    public TextView mItemMonth;
    @BindViewById(id = "payment_mm_price")
    public TextView mItemPrice;
    @BindViewById(id = "price_unit")
    public TextView mPriceUnit;
    @BindViewById(id = "fra_payment_mo")
    public TextView fra_payment_mo;
    /**
     * Typed as a plain View, so it can be shown or hidden without knowing its concrete widget
     * type.
     */
    @BindViewById(id = "payment_most_popular_icon")
    public View iconView;
    @BindViewById(id = "payment_box")
    public View boxView;

    /**
     * The row's root view, kept for setting listeners or tags on the whole item.
     */
    public View mRootView;

    public PaymentViewHoriHolder(View itemView, Context c) {
        super(itemView);
        mRootView = itemView;
        // Fills every annotated field by looking up its id name in itemView; the fields are unset
        // before this line.
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }
}
