/*
 * Maps each RecyclerView scroll state to pausing or resuming Fresco's shared image pipeline; the
 * two constructor flags choose which moving states pause it.
 */
package com.norrovel.dating.lib.listener;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses Fresco's image loading while a list is dragged (pauseOnScroll) or flung (pauseOnFling)
 * and resumes it when the list stops.
 */
public class OnRecycleListener extends RecyclerView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public OnRecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        boolean pause;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                pause = pauseOnScroll;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                pause = pauseOnFling;
                break;
            // SCROLL_STATE_IDLE lands here, so loading always resumes when the list stops,
            // whatever the flags.
            default:
                pause = false;
                break;
        }
        if (pause) {
            Fresco.getImagePipeline().pause();
        } else {
            // resume is also called on every state change that does not pause, for example
            // dragging with pauseOnScroll false. The pipeline is global, so this affects every
            // image load in the app.
            Fresco.getImagePipeline().resume();
        }
    }
}
