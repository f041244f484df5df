/*
 * Base RecyclerView adapter that holds a list of items and turns row taps and long presses into
 * typed callbacks carrying the item and its position. onBindViewHolder tags each row view with its
 * position and routes its click events to the adapter itself, then hands the item to the
 * subclass's abstract bind method. onClick and onLongClick read that tag back, check it against
 * the item count and call the registered listener.
 */
package com.norrovel.dating.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.am.utility.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public abstract class BaseRealmAdapter<E> extends RecyclerView.Adapter implements View.OnLongClickListener, View.OnClickListener {
    protected Context mContext;
    protected OnItemClickListener<E> mListener;
    protected OnItemLongClickListener<E> mLongClickListener;
    protected List<E> mData;

    public BaseRealmAdapter(Context context, List<E> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<E> longClickListener) {
        mLongClickListener = longClickListener;
    }

    public interface OnItemClickListener<E> {
        void onItemClick(View view, E data, int position);
    }

    public interface OnItemLongClickListener<E> {
        void onItemLongClick(View view, E data, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            // Every holder runs the view-injection utility on its item view when it is built, so
            // subclasses need no extra call.
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }

    /**
     * 配置点击事件，使用Adapter本身的onClick，将外部的listener传递之后将配置过的view包括事件传递给adapter重写的綁定方法，
     *
     * @see #onBindViewHolder(RecyclerView.ViewHolder, Object, int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tag and listeners are attached only when a click listener is set, so a long-click
        // listener alone never fires.
        if (mListener != null) {
            // The tag is the position at bind time and goes stale when rows move without a rebind,
            // which is why the click handlers re-check it against getItemCount().
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
        E data = getItem(position);
        onBindViewHolder(holder, data, position);
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, E data, int position);

    public E getItem(int position) {
        return mData.get(position);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean hasLongClick = false;
        if (v.getTag() != null) {
            // The tag is parsed back from its string form, for example tag 3 gives "3" and then 3;
            // anything unparsable gives -1 and is ignored.
            int position = StringUtils.toInt(v.getTag().toString(), -1);
            if (position != -1 && position < getItemCount()) {
                E data = getItem(position);
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(v, data, position);
                    hasLongClick = true;
                }
            }
        }
        // Returns true only when a long-click listener actually ran, so unhandled presses are not
        // consumed.
        return hasLongClick;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int position = StringUtils.toInt(v.getTag().toString(), -1);
            if (position != -1 && position < getItemCount()) {
                E data = getItem(position);
                if (mListener != null) {
                    mListener.onItemClick(v, data, position);
                }
            }
        }
    }

    public void setData(List<E> mData) {
        // 设置新的mData，不刷新ui
        this.mData = mData;
    }
}
