// Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (Crystal Range Seekbar): a bar with two thumbs choosing a whole-number range.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final float minValue;
    private final float maxValue;
    private float minStartValue;
    private float maxStartValue;
    private float gap;
    private long selectedMin;
    private long selectedMax;
    private int pressedThumb = -1;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        minValue = attr(attrs, "min_value", 0);
        maxValue = attr(attrs, "max_value", 100);
        minStartValue = attr(attrs, "min_start_value", minValue);
        maxStartValue = attr(attrs, "max_start_value", maxValue);
        gap = attr(attrs, "gap", 0);
        // The colours here are fixed. The library reads the bar, highlight and thumb colours from
        // layout attributes and setters, and this stub ignores those.
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0xC2, 0x18, 0x5B));
        apply();
    }

    private static float attr(AttributeSet attrs, String name, float defValue) {
        String v = attrs == null ? null : attrs.getAttributeValue(NS, name);
        try {
            return v == null ? defValue : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** The least distance kept between the two thumbs, in values. */
    public CrystalRangeSeekbar setGap(float value) {
        gap = value;
        return this;
    }

    /** Puts the thumbs at the start values and tells the listeners. */
    public void apply() {
        selectedMin = Math.round(clamp(minStartValue));
        selectedMax = Math.round(clamp(maxStartValue));
        if (selectedMax < selectedMin + gap) {
            selectedMax = Math.round(clamp(selectedMin + gap));
            selectedMin = Math.min(selectedMin, Math.round(clamp(selectedMax - gap)));
        }
        invalidate();
        notifyChanged();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
        notifyChanged();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float toX(float value) {
        return maxValue == minValue ? left() : left() + (value - minValue) / (maxValue - minValue) * width();
    }

    private float toValue(float x) {
        return clamp(minValue + (x - left()) / width() * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(left(), cy, left() + width(), cy, barPaint);
        float x1 = toX(selectedMin);
        float x2 = toX(selectedMax);
        canvas.drawLine(x1, cy, x2, cy, rangePaint);
        canvas.drawCircle(x1, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(x2, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float d1 = Math.abs(x - toX(selectedMin));
                float d2 = Math.abs(x - toX(selectedMax));
                pressedThumb = d1 < d2 || (d1 == d2 && x < toX(selectedMin)) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(x);
                pressedThumb = -1;
                if (finalValueListener != null) {
                    finalValueListener.finalValue(selectedMin, selectedMax);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        long value = Math.round(toValue(x));
        if (pressedThumb == 0) {
            selectedMin = Math.max((long) Math.ceil(minValue), Math.min(value, (long) Math.floor(selectedMax - gap)));
        } else if (pressedThumb == 1) {
            selectedMax = Math.min((long) Math.floor(maxValue), Math.max(value, (long) Math.ceil(selectedMin + gap)));
        } else {
            return;
        }
        invalidate();
        notifyChanged();
    }
}
