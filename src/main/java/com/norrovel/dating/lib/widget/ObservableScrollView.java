/*
 * Forwards scroll changes to an optional listener. When a zoom view is set, a downward drag that
 * starts at scroll position 0 grows that view's layout height by half the finger travel. Releasing
 * or cancelling the drag restores the height recorded when the drag began. Taller layout params
 * drive the stretch, so the zoom view must already have layout params.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and, when a zoom view is set, stretches that
 * view while the user pulls down at the top; it springs back on release.
 */
public class ObservableScrollView extends ScrollView {
    private static final float PULL_RATIO = 0.5f;

    private ScrollViewListener mScrollViewListener;
    private View mZoomView;
    private int mZoomViewHeight;
    private float mStartY;
    /**
     * True from the first move at the top until release or cancel; while true, mZoomViewHeight
     * holds the height to restore.
     */
    private boolean isZooming = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!isZooming) {
                        // A drag that begins below the top scrolls normally and never starts a
                        // zoom.
                        if (getScrollY() != 0) {
                            break;
                        }
                        mZoomViewHeight = mZoomView.getHeight();
                        mStartY = ev.getY();
                        isZooming = true;
                    }
                    // For example, a start at y 100 and a move to y 260 gives 80, so the view
                    // grows by 80 px. The first zooming move always gives 0.
                    int distance = (int) ((ev.getY() - mStartY) * PULL_RATIO);
                    // Dragging back above the start falls through to normal scrolling, but the
                    // zoom stays armed; moving down again resumes stretching.
                    if (distance < 0) {
                        break;
                    }
                    setZoomHeight(mZoomViewHeight + distance);
                    return true;
                // The height is restored only if a zoom was active, so ordinary taps and scrolls
                // leave the view untouched.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isZooming) {
                        isZooming = false;
                        setZoomHeight(mZoomViewHeight);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = mZoomView.getLayoutParams();
        // A height of 0 or less is ignored rather than applied.
        if (params != null && height > 0) {
            params.height = height;
            mZoomView.setLayoutParams(params);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
