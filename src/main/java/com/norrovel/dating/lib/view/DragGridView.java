/*
 * A press is timed in dispatchTouchEvent by a delayed runnable, which then snapshots the touched
 * item into a bitmap, hides the item and turns dragging on. While dragging, onTouchEvent takes
 * every event: each move finds the item under the finger, reports the swap and moves the hidden
 * slot there. dispatchDraw paints the translucent snapshot so that the grab point stays under the
 * finger. Lifting or cancelling shows the hidden item again and ends the drag. The grid reports
 * positions only and does not change the adapter itself.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose items can be moved: hold an item for the drag response time, then drag it over
 * another one; the listener hears each (from, to) swap. Positions in the undrag list can't be
 * picked up or dropped on.
 */
public class DragGridView extends GridView {
    /**
     * Hold time in milliseconds before a press becomes a drag.
     */
    private long dragResponseMS = 1000;
    private boolean isEnable = true;
    private boolean isDrag = false;
    private int[] undragPositions = new int[0];
    private OnChanageListener onChanageListener;

    /**
     * Adapter position that the dragged item currently occupies. It follows the finger as swaps
     * happen.
     */
    private int mDragPosition = INVALID_POSITION;
    private View mStartDragItemView;
    private Bitmap mDragBitmap;
    private float mDownX;
    private float mDownY;
    private float mMoveX;
    private float mMoveY;
    /**
     * Where the finger was inside the item at the press, so the snapshot can be drawn at the same
     * offset from the finger.
     */
    private int mOffsetX;
    private int mOffsetY;
    private final Paint mDragPaint = new Paint();
    /**
     * A main-looper handler, so the long-press runnable runs on the UI thread, where views can be
     * changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Dragging may have been disabled after the runnable was posted.
            if (!isEnable || mStartDragItemView == null) {
                return;
            }
            isDrag = true;
            mStartDragItemView.setDrawingCacheEnabled(true);
            Bitmap cache = mStartDragItemView.getDrawingCache();
            // A copy is taken because the drawing cache is destroyed on the next line. A null
            // cache leaves no bitmap, and then onTouchEvent does not take over.
            mDragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
            mStartDragItemView.destroyDrawingCache();
            // The real item is hidden so that only the floating snapshot is seen.
            mStartDragItemView.setVisibility(View.INVISIBLE);
            invalidate();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 200 of 255 makes the floating snapshot slightly see-through.
        mDragPaint.setAlpha(200);
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    /** Whether items can be picked up at all. */
    public void setEnabale(boolean enable) {
        this.isEnable = enable;
    }

    /** Starts (true) or drops (false) the current drag. */
    public void setDrag(boolean drag) {
        if (!drag) {
            stopDrag();
        }
        this.isDrag = drag;
    }

    public void setUndragPositions(int[] undragPositions) {
        // null is stored as an empty array, so isUndrag never meets null.
        this.undragPositions = undragPositions == null ? new int[0] : undragPositions;
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    private boolean isUndrag(int position) {
        for (int undrag : undragPositions) {
            if (undrag == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragPosition = pointToPosition((int) mDownX, (int) mDownY);
                if (mDragPosition == INVALID_POSITION || isUndrag(mDragPosition)) {
                    break;
                }
                // getChildAt needs the index among the visible children, so the adapter position
                // is offset by the first visible position.
                mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                if (mStartDragItemView != null) {
                    mOffsetX = (int) mDownX - mStartDragItemView.getLeft();
                    mOffsetY = (int) mDownY - mStartDragItemView.getTop();
                    // The drag starts only if the finger stays for dragResponseMS without a large
                    // move, a lift or a cancel.
                    mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 20 px on either axis before the drag starts counts as a
                // scroll, so the pending long press is cancelled.
                if (!isDrag && (Math.abs(ev.getX() - mDownX) > 20 || Math.abs(ev.getY() - mDownY) > 20)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
            default:
                break;
        }
        // Events are always passed on, so the grid still scrolls and clicks until the drag begins.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a snapshot the grid keeps its normal touch handling, even when isDrag is set.
        if (isDrag && mDragBitmap != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mMoveX = ev.getX();
                    mMoveY = ev.getY();
                    onSwapItem((int) mMoveX, (int) mMoveY);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void onSwapItem(int moveX, int moveY) {
        int tempPosition = pointToPosition(moveX, moveY);
        // Example: dragging item 2 over item 5 reports onChange(2, 5), shows item 2 again, hides
        // item 5 and makes 5 the drag position. A later move over 7 then reports (5, 7).
        if (tempPosition != mDragPosition && tempPosition != INVALID_POSITION && !isUndrag(tempPosition)) {
            if (onChanageListener != null) {
                onChanageListener.onChange(mDragPosition, tempPosition);
            }
            View newItem = getChildAt(tempPosition - getFirstVisiblePosition());
            if (mStartDragItemView != null) {
                mStartDragItemView.setVisibility(View.VISIBLE);
            }
            if (newItem != null) {
                newItem.setVisibility(View.INVISIBLE);
            }
            mStartDragItemView = newItem;
            mDragPosition = tempPosition;
        }
    }

    private void stopDrag() {
        isDrag = false;
        if (mStartDragItemView != null) {
            mStartDragItemView.setVisibility(View.VISIBLE);
        }
        // The snapshot is dropped so that dispatchDraw stops painting it.
        mDragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDrag && mDragBitmap != null) {
            // Drawn after the children, so the snapshot floats above them. Subtracting the press
            // offset from the finger position keeps the grab point under the finger.
            canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, mDragPaint);
        }
    }

    public interface OnChanageListener {
        void onChange(int from, int to);
    }
}
