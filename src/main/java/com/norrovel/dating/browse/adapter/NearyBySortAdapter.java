/*
 * Lists sort options in a pick dialog and marks the row whose key equals selected_key. An option
 * whose value contains "_GOLD" shows an icon and has its last five characters removed from the
 * label. Tapping a gold option as a non-golden user logs an event and opens the Upgrade page
 * instead of selecting it. Any other tap stores the key, rebinds every row, and then calls the
 * listener.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Collections;
import java.util.List;

public class NearyBySortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private List<NearBySortItemBean> stringList;
    /**
     * Starts at -1, so no row is marked until a key is chosen or setSelected_key is called, unless
     * an option's key is -1.
     */
    private int selected_key = -1;

    public NearyBySortAdapter(Context context, List<NearBySortItemBean> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount and binding never dereference null.
        if (list != null) {
            stringList = list;
        } else {
            stringList = Collections.emptyList();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_sortby_pick_dialog, viewGroup, false);
        // Only horizontal padding of 6dp is applied; the layout's vertical padding is replaced
        // with 0.
        int paddingHLeft = ScreenUtils.dip2px(mContext, 6f);
        view.setPadding(paddingHLeft, 0, paddingHLeft, 0);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        if(stringList.get(position).getKey() == selected_key){
            holder.itemView.setSelected(true);
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            holder.ivSelected.setVisibility(View.GONE);
        }
        String itemString = stringList.get(position).getValue();
        // The label loses its last five characters, on the assumption that "_GOLD" is the suffix.
        // For example, "Newest_GOLD" shows as "Newest" with the gold icon.
        if (stringList.get(position).getValue().contains("_GOLD")){
            itemString = itemString.substring(0, itemString.length() - 5);
            holder.imIcon.setVisibility(View.VISIBLE);
        }else{
            holder.imIcon.setVisibility(View.GONE);
        }

        holder.tvOption.setText(itemString);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is captured at bind time, so it is valid only until the data
                // changes and the row is rebound.
                if (stringList.get(position).getValue().contains("_GOLD") && !App.getCurrentUser().isGolden()){

                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);

                }else{
                    selected_key = stringList.get(position).getKey();
                    // Rebinding all rows clears the check mark from the previously selected row.
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }

                }
            }
        });
    }
    /**
     * No refresh is triggered here, so call this before the rows are shown, or refresh afterwards.
     */
    public void setSelected_key(int selected_key) {
        this.selected_key = selected_key;
    }

    public int getSelected_key() {
        return selected_key;
    }

    @Override
    public int getItemCount() {
        return stringList == null ? 0 : stringList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private TextView tvOption;
        @BindViewById
        private ImageView ivSelected;
        @BindViewById
        private ImageView imIcon;


        public ItemViewHolder(View view) {
            super(view);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }


}
