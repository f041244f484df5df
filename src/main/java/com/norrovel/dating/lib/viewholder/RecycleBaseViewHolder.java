/*
 * Base view holder that hands itself and its item view to MasonViewUtils.inject while it is
 * constructed. Because this runs in the superclass constructor, a subclass's annotated fields are
 * set before the subclass's own constructor body runs.
 */
package com.norrovel.dating.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * ViewHolder whose @BindViewById fields are filled from the item view when it is made.
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
