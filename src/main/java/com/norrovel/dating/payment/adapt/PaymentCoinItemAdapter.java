/*
 * Shows a list of coin packages in a RecyclerView, one row per ItemInfo, and reports taps back
 * through OnCoinItemClickListener. The list, context and listener all arrive through the
 * constructor. onCreateViewHolder inflates a row and lets CoinItemViewHolder bind its views.
 * onBindViewHolder then fills the title, save text and price, highlights one package and wires the
 * row's click. Each bind first resets the highlighted look, so styling that a recycled row carries
 * from an earlier item never reaches the next one.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PaymentCoinItemAdapter extends RecyclerView.Adapter<PaymentCoinItemAdapter.CoinItemViewHolder> {

    /**
     * Receives row taps; when it is null, tapping a row does nothing.
     */
    private OnCoinItemClickListener mOnCoinItemClickListener;
    public interface OnCoinItemClickListener{
        /**
         * Called with the tapped item's index field, not with its position in the list.
         */
        void onItemClick(int gold);
    }

    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    /**
     * The list is kept by reference, so later changes to it reach the rows only after the caller
     * notifies the adapter.
     */
    public PaymentCoinItemAdapter(List<ItemInfo> itemInfos, Context context, OnCoinItemClickListener onCoinItemClickListener) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mOnCoinItemClickListener = onCoinItemClickListener;
    }

    @Override
    public CoinItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_payment_coins, parent, false);
        CoinItemViewHolder holder = new CoinItemViewHolder(rootView, mContext);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onBindViewHolder(CoinItemViewHolder viewHolder, int position) {
        // With no data the row is left as inflated and no click is wired.
        if (mItemInfos == null || mItemInfos.isEmpty()) {
            return;
        }

        // Every row starts in the plain look: the popular label is hidden, and the price button is
        // outlined with primary-colour text.
        viewHolder.tvCoinMostPopular.setVisibility(View.GONE);

        final ItemInfo itemInfo = mItemInfos.get(position);

        viewHolder.tvItemCoinPrice.setBackgroundResource(R.drawable.theme_button_bord);
        viewHolder.tvItemCoinPrice.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        if (!TextUtils.isEmpty(itemInfo.btnStr)) {
            viewHolder.tvItemCoinTitle.setText(itemInfo.btnStr);
            // A title containing "5000" marks the highlighted package: it shows the popular label
            // and switches the price button to the filled background with white text.
            if (itemInfo.btnStr.contains("5000")) {
                viewHolder.tvCoinMostPopular.setVisibility(View.VISIBLE);
                viewHolder.tvItemCoinPrice.setBackgroundResource(R.drawable.theme_button_bg);
                viewHolder.tvItemCoinPrice.setTextColor(ViewUtils.getColor(R.color.white));
            }
        } else {
            viewHolder.tvItemCoinTitle.setText("");
        }
        // Empty fields clear the previous text, so a recycled row never shows another item's save or
        // price.
        if (!TextUtils.isEmpty(itemInfo.saveStr)) {
            // The localized save label is put in front of saveStr.
            viewHolder.tvItemCoinSave.setText(ViewUtils.getString(R.string.label_save) + itemInfo.saveStr);
        } else {
            viewHolder.tvItemCoinSave.setText("");
        }
        if (!TextUtils.isEmpty(itemInfo.price)) {
            viewHolder.tvItemCoinPrice.setText(itemInfo.price);
        } else {
            viewHolder.tvItemCoinPrice.setText("");
        }

        // Only the last row hides its divider; with three items, position 2 meets 2 >= 3 - 1 and
        // loses it, while positions 0 and 1 keep theirs.
        if (position >= mItemInfos.size() - 1) {
            viewHolder.dividerCoinsItem.setVisibility(View.GONE);
        } else {
            viewHolder.dividerCoinsItem.setVisibility(View.VISIBLE);
        }

        // The click listener is replaced on every bind, and itemInfo is captured as final, so a
        // tap always reports the item this row was last bound to.
        viewHolder.lnItemCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception the listener throws is caught and printed, so a failing callback
                // does not end the tap handling with a crash.
                try {
                    if (mOnCoinItemClickListener != null) {
                        mOnCoinItemClickListener.onItemClick(itemInfo.index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class CoinItemViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private View dividerCoinsItem;
        @BindViewById
        private LinearLayout lnItemCoin;
        @BindViewById
        private TextView tvCoinMostPopular;
        @BindViewById
        private TextView tvItemCoinTitle;
        @BindViewById
        private TextView tvItemCoinSave;
        @BindViewById
        private TextView tvItemCoinPrice;

        public CoinItemViewHolder(View itemView, Context c) {
            super(itemView);
            MasonViewUtils.getInstance(c).inject(this, itemView);
        }
    }
}
