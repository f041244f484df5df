/*
 * Lists purchase records in a RecyclerView, showing each one's payment date, and opens a detail
 * screen for the tapped one. The adapter itself is the click listener for every row. Binding
 * stores the current PurchaseItem in the row's tag, and onClick reads it back and passes it as the
 * PURCHASE_INFO extra to PurchaseInfoActivity. With no list set, the adapter reports zero rows.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.activity.PurchaseInfoActivity;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.List;

public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListHolder> implements View.OnClickListener {

    /**
     * Null until given by the two-argument constructor or setItems; getItemCount treats null as
     * empty.
     */
    private List<PurchaseItem> mItems;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    public PurchaseListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public PurchaseListAdapter(Context context, List<PurchaseItem> items) {
        this.mItems = items;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public void setItems(List<PurchaseItem> items) {
        this.mItems = items;
        // The whole list reference changes, so a full refresh is issued rather than per-item
        // updates.
        notifyDataSetChanged();
    }

    @Override
    public PurchaseListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_purchase_list, parent, false);
        // One listener per created row is enough because the item is read from the tag at click
        // time, not captured here.
        rootView.setOnClickListener(this);
        PurchaseListHolder holder = new PurchaseListHolder(rootView, this.mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(PurchaseListHolder holder, int position) {
        PurchaseItem item = mItems.get(position);
        holder.mItemDate.setText(item.payment_date);
        // The tag is overwritten on each bind, so a recycled row always opens the record it
        // currently shows.
        holder.mRootView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in onBindViewHolder, so it holds the PurchaseItem bound to this row.
        PurchaseItem item = (PurchaseItem)view.getTag();
        Intent intent = new Intent(this.mContext, PurchaseInfoActivity.class);
        // Putting the item into the Intent requires PurchaseItem to be Serializable or Parcelable
        // for this putExtra overload to compile.
        intent.putExtra("PURCHASE_INFO", item);
        this.mContext.startActivity(intent);
    }
}
