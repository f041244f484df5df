// Stand-in for net.simonvt.numberpicker.NumberPicker (SimonVT NumberPicker backport): a wheel of whole numbers built in code.
package net.simonvt.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    private final EditText input;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView[] above = new TextView[0];
    private TextView[] below = new TextView[0];
    private int minValue;
    private int maxValue;
    private int value;
    private boolean wrapSelectorWheel = true;
    private String[] displayedValues;
    private long longPressUpdateInterval = 300;
    private OnValueChangeListener onValueChangeListener;
    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private float lastY;
    private float dragged;
    private int repeatStep;
    private boolean repeated;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            repeated = true;
            changeValueByUser(value + repeatStep);
            handler.postDelayed(this, longPressUpdateInterval);
        }
    };

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        input = new EditText(context);
        int id = getResources().getIdentifier("np__numberpicker_input", "id", context.getPackageName());
        if (id != 0) {
            input.setId(id);
        }
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine(true);
        // Unlike Android's NumberPicker, whose middle field can be tapped to type a value, this
        // field never takes focus, so values change only by touch.
        input.setFocusable(false);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setShowCount(3);
    }

    /** Rows shown at once: the value with (count - 1) / 2 neighbours above and below. */
    public void setShowCount(int count) {
        int side = Math.max(0, (count - 1) / 2);
        for (TextView t : above) {
            removeView(t);
        }
        for (TextView t : below) {
            removeView(t);
        }
        above = new TextView[side];
        below = new TextView[side];
        for (int i = 0; i < side; i++) {
            above[i] = neighbour(-(side - i));
            addView(above[i], i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            below[i] = neighbour(i + 1);
            addView(below[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateViews();
    }

    private TextView neighbour(final int step) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        t.setPadding(0, pad, 0, pad);
        t.setTag(step);
        return t;
    }

    public void setMinValue(int minValue) {
        // Android's NumberPicker throws IllegalArgumentException for a negative minimum or
        // maximum; this stub takes any int.
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = Math.max(value, minValue);
        updateViews();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = Math.min(value, maxValue);
        updateViews();
    }

    public void setValue(int value) {
        // When wrapping is on, Android's NumberPicker wraps an out-of-range value into the range;
        // this stub always clamps it.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateViews();
    }

    public int getValue() {
        return value;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        // Android's NumberPicker turns wrapping on only when the range is wide enough for the rows
        // it shows; this stub takes the flag as given.
        this.wrapSelectorWheel = wrap;
        updateViews();
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateViews();
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        this.longPressUpdateInterval = intervalMillis;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** The value step away from the current one, wrapped or null past the ends. */
    private Integer valueAt(int step) {
        int v = value + step;
        int range = maxValue - minValue + 1;
        if (v < minValue || v > maxValue) {
            if (!wrapSelectorWheel) {
                return null;
            }
            v = minValue + (((v - minValue) % range) + range) % range;
        }
        return v;
    }

    private String text(int v) {
        // Android's NumberPicker indexes the displayed values without this length check, so a
        // short array fails there; this stub falls back to the number.
        if (displayedValues != null && v - minValue < displayedValues.length) {
            return displayedValues[v - minValue];
        }
        return String.valueOf(v);
    }

    private void updateViews() {
        input.setText(text(value));
        for (TextView t : above) {
            Integer v = valueAt((Integer) t.getTag());
            t.setText(v == null ? "" : text(v));
        }
        for (TextView t : below) {
            Integer v = valueAt((Integer) t.getTag());
            t.setText(v == null ? "" : text(v));
        }
    }

    private void changeValueByUser(int target) {
        int step = target - value;
        Integer v = valueAt(step);
        if (v == null || v == value) {
            return;
        }
        int old = value;
        value = v;
        updateViews();
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, old, value);
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChange(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int rowHeight = Math.max(1, input.getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                repeatStep = event.getY() < input.getTop() ? -1 : event.getY() > input.getBottom() ? 1 : 0;
                repeated = false;
                if (repeatStep != 0) {
                    handler.postDelayed(repeater, android.view.ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                dragged += dy;
                if (Math.abs(dragged) > rowHeight / 4f) {
                    handler.removeCallbacks(repeater);
                    repeatStep = 0;
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                while (dragged >= rowHeight) {
                    dragged -= rowHeight;
                    changeValueByUser(value - 1);
                }
                while (dragged <= -rowHeight) {
                    dragged += rowHeight;
                    changeValueByUser(value + 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeater);
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && repeatStep != 0 && !repeated) {
                    changeValueByUser(value + repeatStep);
                }
                repeatStep = 0;
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeater);
                repeatStep = 0;
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(repeater);
        super.onDetachedFromWindow();
    }
}
