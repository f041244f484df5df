/*
 * Lists payment plans in a RecyclerView and starts a purchase when a plan's button is pressed.
 * onBindViewHolder writes each ItemInfo into its row and stores that ItemInfo as the button's tag.
 * The adapter itself is the click listener of every button. onClick reads the tag back and calls a
 * pay2Gold(int, boolean) method on the hosting context through reflection. The public isSpecial
 * flag switches all rows to a stripped-down look without detail or savings.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemAdapter extends RecyclerView.Adapter<PaymentViewHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    /**
     * Read on each bind, so a change shows only on rows bound afterwards, for example after
     * notifyDataSetChanged.
     */
    public boolean isSpecial = false;

    public PaymentItemAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setmItemInfos(List<ItemInfo> itemInfos) {
        this.mItemInfos = itemInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        // The boolean resource app_is_truly_mm picks which of two row layouts to inflate; both go
        // to the same PaymentViewHolder.
        if (mContext.getResources().getBoolean(R.bool.app_is_truly_mm)) {
            rootView = mLayoutInflater.inflate(R.layout.item_payment_price_mm, parent, false);
        } else {
            rootView = mLayoutInflater.inflate(R.layout.item_payment_price, parent, false);
        }
        PaymentViewHolder holder = new PaymentViewHolder(rootView, mContext);
        // One shared listener serves every row; which plan was pressed travels in the button tag
        // set at bind time.
        holder.mItemBtn.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        ItemInfo itemInfo = mItemInfos.get(position);
        holder.mItemBtn.setText(itemInfo.btnStr);
        holder.mItemBtn.setTag(itemInfo);
        if (isSpecial) {
            holder.mItemDetail.setText(" ");
        } else {
            holder.mItemDetail.setText(itemInfo.detailStr);
        }
        // The savings area and the detail text are hidden when isSpecial is set or saveStr is
        // empty.
        if (isSpecial || TextUtils.isEmpty(itemInfo.saveStr)) {
            holder.mItemSave.setVisibility(View.GONE);
            holder.mSaveArea.setVisibility(View.GONE);
            holder.mItemDetail.setVisibility(View.GONE);
        } else {
            holder.mItemSave.setVisibility(View.VISIBLE);
            holder.mSaveArea.setVisibility(View.VISIBLE);
            Spannable savePan = new SpannableString(itemInfo.saveStr);
            // Characters from index 5 to the end are drawn at 18sp; for "Save 40%" that is "40%".
            // saveStr must therefore have at least 5 characters, or setSpan throws.
            savePan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 18)), 5, itemInfo.saveStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mItemSave.setText(savePan);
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
            // pay2Gold is looked up only among the methods declared by the context's direct
            // superclass, not the context class itself. setAccessible lets a non-public method be
            // called.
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
