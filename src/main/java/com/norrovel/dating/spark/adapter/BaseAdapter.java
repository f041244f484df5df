/*
 * Row base for the list fragments; binding is empty unless a subclass overrides it.
 */
package com.norrovel.dating.spark.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the Let's Meet list adapters; subclasses make and fill the rows.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Does nothing, so subclasses only override it if they bind rows here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
