/*
 * Extends XRecyclerView with header views that can also be removed. It keeps the adapter passed to
 * setAdapter so that header changes and callers can refresh both the wrapping adapter and the
 * original. Each header is tagged with its view-type id, so removal can release that id from the
 * shared set.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;


public class HeadRecycleView extends XRecyclerView {
    public Adapter mAdapter = null;
    public HeadRecycleView(Context context) {
        this(context, null);
    }

    public HeadRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void addHeaderView(View view) {
        // Adding the same view twice does nothing.
        if(!mHeaderViews.contains(view)){
            // header view types are numbered from 10002 upwards
            int tagId = mHeaderViews.size() + 10002;
            // Skips ids already taken in sHeaderTypes, so each header gets its own type.
            while (sHeaderTypes.contains(tagId)) {
                tagId++;
            }
            view.setTag(tagId);
            sHeaderTypes.add(tagId);
            mHeaderViews.add(view);
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
            }
        }

    }
    public void removeHeadView(View headView){
        if(mHeaderViews.size()!=0) {
            // headView must be a header added here. Otherwise indexOf gives -1 and remove(-1)
            // throws.
            int position = mHeaderViews.indexOf(headView);
            Integer tagId = (Integer) headView.getTag();
            sHeaderTypes.remove(tagId);
            mHeaderViews.remove(position);
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Stored before super wraps it, so notifyDataSetChanged reaches the caller's adapter. It
        // does nothing before the first setAdapter.
        mAdapter = adapter;
        super.setAdapter(adapter);

    }

    public void notifyDataSetChanged(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
