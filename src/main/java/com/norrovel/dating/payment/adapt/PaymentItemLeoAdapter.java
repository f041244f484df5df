/*
 * Lists payment plans as rows showing a per-month price line, a total for multi-month plans and a
 * savings badge on the six-month plan. onCreateViewHolder picks the row layout from the
 * app_is_truly_mm flag and makes the adapter the click listener of each row's content area.
 * onBindViewHolder stores the row's ItemInfo in that area's tag. onClick reads it back and calls
 * pay2Gold(int, boolean) on the context's superclass by reflection.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemLeoAdapter extends RecyclerView.Adapter<PaymentViewLeoHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    public boolean isSpecial = false;

    public PaymentItemLeoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemLeoAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        this.mItemInfos = itemInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public PaymentViewLeoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        if (mContext.getResources().getBoolean(R.bool.app_is_truly_mm)) {
            rootView = mLayoutInflater.inflate(R.layout.item_payment_price_mm, parent, false);
        } else {
            rootView = mLayoutInflater.inflate(R.layout.item_payment_price_leo, parent, false);
        }
        PaymentViewLeoHolder holder = new PaymentViewLeoHolder(rootView, mContext);
        // One listener serves all rows; the tapped plan is identified by the tag set in
        // onBindViewHolder.
        holder.rlContent.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewLeoHolder holder, final int position) {
        ItemInfo itemInfo = mItemInfos.get(position);
        // This text is always replaced below, because both month branches set the average line
        // again.
        holder.tvAverageMonthPrice.setText(itemInfo.btnStr);
        holder.rlContent.setTag(itemInfo);

        // Only a six-month plan shows the badge. saveStr must parse as a decimal number and is
        // rounded half up to a whole percent, so "33.5" gives "34%"; text that does not parse
        // makes new BigDecimal throw.
        if (itemInfo.month == 6 ){
            holder.rlPaymentSave.setVisibility(View.VISIBLE);
            holder.tvSave.setText(new BigDecimal(itemInfo.saveStr).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
        } else {
            holder.rlPaymentSave.setVisibility(View.GONE);
        }
        
        // A one-month plan hides the total and reads "1 month for " plus avgStr. Longer plans show
        // price + " Total" and a line such as "6 months for 9.99/mo".
        if (itemInfo.month == 1) {
            holder.tvTotalPrice.setVisibility(View.GONE);
            String averageMonthPrice = itemInfo.month + " month for " + itemInfo.avgStr;
            holder.tvAverageMonthPrice.setText(averageMonthPrice);
        } else {
            holder.tvTotalPrice.setVisibility(View.VISIBLE);
            holder.tvTotalPrice.setText(itemInfo.price + " Total");
            String averageMonthPrice = itemInfo.month + " months for " + itemInfo.avgStr + "/mo";
            holder.tvAverageMonthPrice.setText(averageMonthPrice);
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        ItemInfo itemInfo = (ItemInfo) view.getTag();
        try {
            // The lookup covers only the context's direct superclass; a missing method or a
            // failure inside it is printed and otherwise ignored.
            Class clazz = mContext.getClass().getSuperclass();
            Method m = clazz.getDeclaredMethod("pay2Gold", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(mContext, itemInfo.index, itemInfo.isSub);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
