/*
 * An XRecyclerView that always starts out with a vertical LinearLayoutManager, so users only need
 * to set an adapter.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The pull-to-refresh / load-more list of a profile's moments, laid out as a vertical list.
 */
public class LinearLayoutRecycleView extends XRecyclerView {

    public LinearLayoutRecycleView(Context context) {
        this(context, null);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors reach this line, and a later setLayoutManager call replaces the
        // manager.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
