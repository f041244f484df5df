package com.norrovel.dating.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;

/**
 * Adapter of an upgrade-lock list (UpgradeLockLayout): rows report taps to the item click
 * listener the layout sets.
 */
public abstract class UpgradeLockLayoutAdapter extends RecyclerView.Adapter<RecycleBaseViewHolder> {
    protected View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
