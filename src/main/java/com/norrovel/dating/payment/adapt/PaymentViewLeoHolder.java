/*
 * Holds one payment row's average monthly price, total price, savings layout and text, and content
 * layout, injected by MasonViewUtils from the id strings named in the annotations.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Unlike the other holders, it keeps no root view field; the row stays reachable through the
 * inherited itemView.
 */
class PaymentViewLeoHolder extends RecyclerView.ViewHolder {
    @BindViewById(id="average_month_price")
    public TextView tvAverageMonthPrice;

    @BindViewById(id="total_price")
    public TextView tvTotalPrice;

    @BindViewById(id="payment_save_layout")
    public RelativeLayout rlPaymentSave;

    @BindViewById(id="tvSave")
    public TextView tvSave;

    @BindViewById(id="rlContent")
    public RelativeLayout rlContent;

    public PaymentViewLeoHolder(View itemView, Context c) {
        super(itemView);
        // Binds each annotated field to the child of itemView whose id matches its string.
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }
}
