/*
 * Shared base for the browse adapters: item-type codes, two-column grid constants from which the
 * upgrade and rate row positions are derived, a footer flag, a filter flag gated by a resource,
 * and a footer view holder.
 */
package com.norrovel.dating.browse.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public abstract class BaseAdapter extends RecyclerView.Adapter {

    protected static final int ITEM_TYPE_NORMAL = 0;
    protected static final int ITEM_TYPE_UPGRADE = 1;
    protected static final int ITEM_TYPE_FOOT = 2;
    protected static final int ITEM_TYPE_Filter = 3;

    protected static final int ITEM_TYPE_RATE = 4;

    protected static final int LINES_COUNT_TO_SHOW_UPGRADE = 2;

    protected static final int ITEM_COLUMNS = 2;

    /**
     * Equals 2 * 3 = 6; BrowseAdapter puts upgrade banners at i * 6 - 1, that is positions 5 and
     * 11.
     */
    protected static final int POSITION_FOR_SHOW_UPGRADE = ITEM_COLUMNS * 3;


    /**
     * Works out to 6 - 2 + 2 - 1 = 5, the position of the rate card.
     */
    protected static final int POSITION_FOR_RATE_US = ITEM_COLUMNS * 3 - ITEM_COLUMNS + ITEM_COLUMNS - 1;

    protected boolean hasBottom;

    protected boolean canFilter;

    public BaseAdapter() {
    }


    public void setHasBottom(boolean isBottom) {
        this.hasBottom = isBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }


    public void setCanFilter(boolean canFilter) {
        this.canFilter =canFilter;
    }

    /**
     * True only when the flag was set and the can_click_seek boolean resource is also true.
     */
    public boolean isCanFilter() {
        return canFilter && ViewUtils.getBoolean(R.bool.can_click_seek);
    }



    protected class FooterViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public TextView tv_footer;

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
