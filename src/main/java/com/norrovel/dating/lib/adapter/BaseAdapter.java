package com.norrovel.dating.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list of T. A row's view carries its position in its tag and this
 * adapter as click and long-click listener, which report the row's item to the item listeners;
 * subclasses bind the item.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    protected List<T> mData;
    protected OnItemClickListener<T> mListener;
    protected OnItemLongClickListener<T> mLongListener;

    public BaseAdapter(List<T> data) {
        this.mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> longListener) {
        this.mLongListener = longListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mListener != null || mLongListener != null) {
            holder.itemView.setTag(position);
        }
        if (mListener != null) {
            holder.itemView.setOnClickListener(this);
        }
        if (mLongListener != null) {
            holder.itemView.setOnLongClickListener(this);
        }
        onBindViewHolder(holder, mData.get(position), position);
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, T item, int position);

    @Override
    public void onClick(View v) {
        if (mListener != null && v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            if (position >= 0 && position < mData.size()) {
                mListener.onItemClick(v, mData.get(position), position);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mLongListener != null && v.getTag() != null) {
            // A subclass may tag the row with its item instead of its position.
            int position = v.getTag() instanceof Integer ? (Integer) v.getTag() : mData.indexOf(v.getTag());
            if (position >= 0 && position < mData.size()) {
                mLongListener.onItemLongClick(v, mData.get(position), position);
                return true;
            }
        }
        return false;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }
}
