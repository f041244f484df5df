/*
 * Lays out subscription plans as fixed-width cards, sized so that three fill the screen width, and
 * starts a purchase when a card's box is tapped. onBindViewHolder builds a month label and a price
 * label for each ItemInfo. The price is settled in a layout listener once the price view has a
 * measured width, falling back to a split number-and-unit display when the full text is too wide.
 * onClick reads the ItemInfo from the tapped view's tag and calls pay2Gold(int, boolean) on the
 * context's superclass by reflection.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriAdapter extends RecyclerView.Adapter<PaymentViewHoriHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public PaymentItemHoriAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemHoriAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        this.mItemInfos = itemInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public PaymentViewHoriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_payment_price_mm2, parent, false);

        // Card width is the screen width less 30dp of margin and 20dp of gaps, split in three; on
        // a 1080px screen at density 3 that is (1080 - 60 - 90) / 3 = 310px.
        int margin = ScreenUtils.dip2px(mContext, 30);
        int gap = ScreenUtils.dip2px(mContext, 20);

        int width = ScreenUtils.getScreenWidth(App.getInstance());
        int height = ScreenUtils.getScreenHeight(App.getInstance());
        int itemHeight = height * 11 / 50;
        int cWidth = (width - gap - margin) / 3;

        // Overrides the width from the layout file; the layout params exist because inflate was
        // given the parent.
        rootView.getLayoutParams().width = cWidth;

        PaymentViewHoriHolder holder = new PaymentViewHoriHolder(rootView, mContext);
        holder.boxView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriHolder holder, final int position) {
        // The root view's tag holds the position, while the box's tag holds the ItemInfo that
        // onClick reads.
        holder.mRootView.setTag(position);
        // Only the first card shows the icon.
        if (position == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        holder.mItemMonth.setText("6\nMonth");

        final Spannable pricePan = new SpannableString(itemInfo.price);
        // price must contain num, and numIndex marks where the number starts. Everything before it
        // is drawn at 12sp: for price "$59.99" and num "59.99", numIndex is 1 and "$" is shrunk.
        // If num is absent, indexOf returns -1 and setSpan throws.
        final int numIndex = itemInfo.price.indexOf(itemInfo.num);
        pricePan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 12)), 0, numIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ViewTreeObserver viewTreeObserver = holder.mItemPrice.getViewTreeObserver();
        // Runs after layout, when mItemPrice.getWidth() is known; this callback is what finally
        // decides the price text and the unit view.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint mTextPaint = holder.mItemPrice.getPaint();
                mTextPaint.setTextSize(holder.mItemPrice.getTextSize());
                // Measures the whole price string with the view's paint at a single size, ignoring
                // the smaller 12sp prefix. The text must be wider than the view plus 5dp of slack
                // before the split display is used.
                int mTextViewWidth = (int) mTextPaint.measureText(pricePan.toString());
                holder.mItemPrice.setText(pricePan);
                // Too wide for the box: show only the number and move the currency part to mPriceUnit
                if (mTextViewWidth > holder.mItemPrice.getWidth() + ScreenUtils.dip2px(mContext, 5)) {
                    holder.mItemPrice.setText(itemInfo.num);
                    // The unit view is shown only when there is a prefix before the number; with
                    // numIndex 0 there is nothing to move, so it stays hidden.
                    if (numIndex > 0 && !TextUtils.isEmpty(itemInfo.price)) {
                        holder.mPriceUnit.setVisibility(View.VISIBLE);
                        holder.mPriceUnit.setText(itemInfo.price.substring(0, numIndex));
                    } else {
                        holder.mPriceUnit.setVisibility(View.GONE);
                    }
                } else {
                    holder.mItemPrice.setText(pricePan);
                    holder.mPriceUnit.setVisibility(View.GONE);
                }
                // The per-month line is written in the same callback; avgStr "9.99" gives
                // "9.99/mo".
                holder.fra_payment_mo.setText(itemInfo.avgStr + "/mo");
            }
        });

        // Gives, for example, "1\nmonth" or "12\nmonths": any count other than 1 gets the plural
        // s.
        String month = String.format("%d\nmonth", itemInfo.month);
        if (itemInfo.month != 1) {
            month += "s";
        }
        Spannable monthPan = new SpannableString(month);
        // The leading count is drawn at 26sp, spanning two characters when the month is above 9
        // and one otherwise; for 12 the span covers "12".
        if (itemInfo.month > 9) {
            monthPan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 26)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            monthPan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 26)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mItemMonth.setText(monthPan);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        ItemInfo itemInfo = (ItemInfo) view.getTag();
        try {
            // Same reflective lookup as the other payment adapters: the method must be declared on
            // the context's direct superclass, and failures are only printed.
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
