/*
 * Pauses Fresco's image pipeline only while a list is settling after a fling with its first
 * visible row past position 0. Every other state, such as idle or dragging, and a fling that
 * reaches the top all resume loading.
 */
package com.norrovel.dating.browse.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses image loading while a browse list is flung and resumes it when the list stops or reaches
 * its top, so a fast scroll does not fetch every photo it passes.
 */
public class RecyclerViewScrollingListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;

    /**
     * The layout manager must be the list's own, since its first visible position decides whether
     * to pause.
     */
    public RecyclerViewScrollingListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING && mLayoutManager.findFirstVisibleItemPosition() > 0) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
