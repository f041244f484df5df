/*
 * Shows plans as three-across cards with a month count, a month unit and an average monthly price,
 * and starts a purchase when a card's box is tapped. Card width is computed from the screen width
 * for each created holder, and binding then fills the texts from each ItemInfo. Taps go to
 * onClick, which reads the ItemInfo stored in the box's tag. It then calls pay2Gold(int, boolean),
 * declared on the context's superclass, through reflection.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriCancerAdapter extends RecyclerView.Adapter<PaymentViewHoriCancerHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public PaymentItemHoriCancerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemHoriCancerAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        this.mItemInfos = itemInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public PaymentViewHoriCancerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_payment_price_cancer, parent, false);

        int margin = ScreenUtils.dip2px(mContext, 30);
        int gap = ScreenUtils.dip2px(mContext, 20);
        int width = ScreenUtils.getScreenWidth(App.getInstance());
        // Screen width less 30dp of margin and 20dp of gaps, divided by three, so three cards fit
        // across.
        int cWidth = (width - gap - margin) / 3;

        rootView.getLayoutParams().width = cWidth;

        PaymentViewHoriCancerHolder holder = new PaymentViewHoriCancerHolder(rootView, mContext);
        holder.boxView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriCancerHolder holder, final int position) {
        holder.mRootView.setTag(position);
        // Only the first card shows its save text, although every card has it written.
        if (position == 0) {
            holder.mSaveText.setVisibility(View.VISIBLE);
        } else {
            holder.mSaveText.setVisibility(View.GONE);
        }
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        holder.mSaveText.setText(itemInfo.saveStr);
        holder.mMonthNum.setText(""+itemInfo.month);

        // Counts above 1 use the plural month string resource; 1 or less uses the singular.
        if (itemInfo.month > 1){
            holder.mMonthUnit.setText(ViewUtils.getString(R.string.payment_month0s));
        } else {
            holder.mMonthUnit.setText(ViewUtils.getString(R.string.payment_month0));
        }

        // avgStr gets a "/m" suffix, and the span over the last two characters draws that suffix
        // at 8sp. For avgStr "9.99" the text is "9.99/m", length 6, so the span runs from 4 to 6.
        String avgStr = String.format("%s/m", itemInfo.avgStr);
        final Spannable pricePan = new SpannableString(avgStr);
        final int numIndex = avgStr.length();
        itemInfo.price.indexOf(itemInfo.num);
        pricePan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 8)), numIndex-2, numIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mPriceText.setText(pricePan);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        ItemInfo itemInfo = (ItemInfo) view.getTag();
        try {
            // The method must be declared on the context's direct superclass; a lookup or call
            // failure is printed and the tap does nothing else.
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
