/*
 * Turns taps on RecyclerView rows into callbacks that carry the row's adapter position. addTo
 * registers an attach listener. From then on, every child attached to the window gets one shared
 * click listener, which maps the tapped view back to its holder and forwards the position. The
 * click listener is only set while mOnItemClickListener is non-null, so rows attached before
 * setOnItemClickListener is called stay without it until they are attached again.
 */
package com.norrovel.dating.lib.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: each attached child gets a click listener that reports its
 * adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    /**
     * One instance serves every row, because the clicked view itself identifies the row.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // v is always a direct child of mRecyclerView, since only its attached children
                // receive this listener.
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // The adapter position is NO_POSITION while an item is being removed or the
                // adapter is updating, and such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (mOnItemClickListener != null) {
                        // Rows are attached again as they scroll into view, so this covers
                        // recycled rows as well as new ones.
                        view.setOnClickListener(mOnClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
