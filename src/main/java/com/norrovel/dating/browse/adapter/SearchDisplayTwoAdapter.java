/*
 * Lays out searched profiles two per row. Row p shows list items 2p and 2p+1 in two
 * SearchItemTwoView cells. getItemCount rounds the item count up to whole rows, and the right cell
 * is hidden on a final odd row.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.SearchItemTwoView;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Collections;
import java.util.List;

public class SearchDisplayTwoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    public SearchDisplayTwoAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_search_cancer, parent, false);
        return new SearchTwoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SearchTwoListViewHolder) {
            SearchTwoListViewHolder holder = (SearchTwoListViewHolder) viewHolder;
            UserProfileItemBean itemBeanLeft = null;
            UserProfileItemBean itemBeanRight = null;
            // The indices are derived from the row. For example, row 2 shows items 4 and 5. Both
            // indices are bounds-checked, so a row past the data leaves a cell unset instead of
            // failing.
            if (position * 2 < userProfileItemList.size()) {
                itemBeanLeft = userProfileItemList.get(position * 2);
            }
            if (position * 2 + 1 < userProfileItemList.size()) {
                itemBeanRight = userProfileItemList.get(position * 2 + 1);
            }

            if (itemBeanLeft != null) {
                holder.upiLeft.bindView(itemBeanLeft);
            }

            // INVISIBLE rather than GONE keeps the right cell's space in the layout. Showing it
            // again on every filled row undoes the hiding when a holder is recycled.
            if (itemBeanRight != null) {
                holder.upiRight.setVisibility(View.VISIBLE);
                holder.upiRight.bindView(itemBeanRight);
            } else {
                holder.upiRight.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Rows are half the item count rounded up, or 0 for a null or empty list. For example, 5
        // profiles give 3 rows, and the last row has only a left cell.
        return userProfileItemList != null && userProfileItemList.size() > 0 ? userProfileItemList.size() % 2 == 0 ? userProfileItemList.size() / 2 : userProfileItemList.size() / 2 + 1 : 0;
    }

    private class SearchTwoListViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SearchItemTwoView upiLeft;
        @BindViewById
        public SearchItemTwoView upiRight;

        private SearchTwoListViewHolder(View view) {
            super(view);
        }
    }
}
