/*
 * Shows a Fresco image that can be zoomed between 1x and 3x and panned, by keeping one Matrix that
 * onDraw applies to the canvas before the normal drawing. Every touch event goes to a
 * ScaleGestureDetector, which scales about the pinch focus, and to a GestureDetector. The
 * GestureDetector toggles a 2x zoom on double tap, pans while zoomed, and forwards taps and long
 * presses to an optional listener. After every change, limitTranslation pulls the matrix back so
 * the scaled content still covers the view, and invalidate redraws it.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee the user can zoom (pinch, double tap) and pan; taps go to the tap listener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Holds the zoom and the pan. mScale must stay equal to the matrix's scale, because
     * limitTranslation and the gesture code read mScale rather than the matrix.
     */
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total scale to [1, 3] and applies only the ratio to the matrix:
                // at mScale 2.5 and a pinch factor of 1.5, the target 3.75 becomes 3, so the
                // matrix is scaled by 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = target / mScale;
                mScale = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A click only once no second tap (a double tap's zoom) follows.
                if (hasOnClickListeners()) {
                    performClick();
                }
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onLongPress(e);
                }
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: any scale above 1x resets to the plain picture, otherwise it
                // zooms to 2x about the tapped point. setScale replaces any earlier translation,
                // so the old pan does not carry over.
                if (mScale > 1f) {
                    mMatrix.reset();
                    mScale = 1f;
                } else {
                    mScale = DOUBLE_TAP_SCALE;
                    mMatrix.setScale(mScale, mScale, e.getX(), e.getY());
                    limitTranslation();
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the drag is left unhandled.
                if (mScale <= 1f) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                invalidate();
                return true;
            }
        });
    }

    /** Receives single taps (and long presses) on the picture. */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    /** Keeps the zoomed picture covering the view. */
    private void limitTranslation() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        // The translation must lie in [size - size*scale, 0]. At width 400 and scale 2, tx is
        // clamped into [-400, 0], so no empty edge shows; at scale 1 both bounds are 0 and any pan
        // is undone.
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        float fixedX = Math.max(minX, Math.min(0, tx));
        float fixedY = Math.max(minY, Math.min(0, ty));
        mMatrix.postTranslate(fixedX - tx, fixedY - ty);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the pager around must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        // The whole gesture is taken, so taps, pinches and drags all arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is applied only for this draw; restoring the canvas keeps it from affecting
        // anything drawn after the view's own content.
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
