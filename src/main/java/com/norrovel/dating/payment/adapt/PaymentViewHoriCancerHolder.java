/*
 * Holds one horizontal payment item's price, month number and unit, savings text and surrounding
 * box, filled by MasonViewUtils from the id strings in the annotations.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewHoriCancerHolder extends RecyclerView.ViewHolder {

    @BindViewById(id = "payment_price")
    public TextView mPriceText;
    @BindViewById(id = "payment_month_unit")
    public TextView mMonthUnit;
    @BindViewById(id = "payment_month_num")
    public TextView mMonthNum;
    @BindViewById(id = "payment_save")
    public TextView mSaveText;
    @BindViewById(id = "payment_box")
    public View boxView;

    /**
     * The whole item view, kept so callers can style or tag the row and not just its children.
     */
    public View mRootView;

    public PaymentViewHoriCancerHolder(View itemView, Context c) {
        super(itemView);
        mRootView = itemView;
        // The annotated fields get their views from this call, matched by the id names given;
        // mRootView is set first.
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }
}
