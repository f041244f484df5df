/*
 * Turns an EditText into a boxed code field. The constructor caps input at six digits and hides
 * the cursor and the background. onDraw then paints six rounded boxes across the padded width,
 * with each typed character centred in its box. The setters only store a look value and
 * invalidate, so the next onDraw picks it up. The border colour is chosen on each draw from the
 * focus state.
 */
package com.norrovel.dating.lib.psinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A code input drawn as a row of boxes, one character in each (six by default). The border
 * colour tells whether the input has the focus, unless that change is turned off.
 */
public class PasswordInput extends AppCompatEditText {
    /**
     * Both the length filter and the box loop use this count, so changing it keeps them in step.
     */
    private static final int BOX_COUNT = 6;

    /**
     * Reused on every draw; its stroke width and colour are reset at the top of each onDraw.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int borderNotFocusedColor = Color.GRAY;
    private int borderFocusedColor = Color.DKGRAY;
    private boolean focusColorChangeEnable = true;
    /**
     * Border width, gap and corner radius are in pixels; the constructor sets them from the
     * display density to a 1dp border, an 8dp gap and a 4dp corner radius.
     */
    private float borderWidth;
    private float boxMarge;
    private float boxRadius;

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        borderWidth = density;
        boxMarge = 8 * density;
        boxRadius = 4 * density;
        // Without this cap a seventh character would be accepted but never drawn, since onDraw
        // stops at the last box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Characters are painted by onDraw rather than at the EditText's own text position, so the
        // cursor is hidden.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBorderNotFocusedColor(int color) {
        borderNotFocusedColor = color;
        invalidate();
    }

    public void setBorderFocusedColor(int color) {
        borderFocusedColor = color;
        invalidate();
    }

    public void setFocusColorChangeEnable(boolean enable) {
        focusColorChangeEnable = enable;
        invalidate();
    }

    /**
     * Takes whole pixels, unlike the float setters for the gap and the radius.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBoxMarge(float boxMarge) {
        this.boxMarge = boxMarge;
        invalidate();
    }

    public void setBoxRadius(float boxRadius) {
        this.boxRadius = boxRadius;
        invalidate();
    }

    /**
     * Does not call super.onDraw, so the EditText's own text is never drawn; only these boxes and
     * characters appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Six boxes share the width left after five gaps. For example, 300px wide with a 16px gap
        // gives (300 - 80) / 6 ≈ 36.7px per box.
        float boxWidth = (width - boxMarge * (BOX_COUNT - 1)) / BOX_COUNT;
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(focusColorChangeEnable && hasFocus() ? borderFocusedColor : borderNotFocusedColor);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        // A stroke is centred on its path, so insetting every edge by half the border width keeps
        // the whole border inside the box's bounds.
        float half = borderWidth / 2;
        for (int i = 0; i < BOX_COUNT; i++) {
            float left = getPaddingLeft() + i * (boxWidth + boxMarge);
            box.set(left + half, getPaddingTop() + half, left + boxWidth - half, getPaddingTop() + height - half);
            canvas.drawRoundRect(box, boxRadius, boxRadius, borderPaint);
            if (i < length) {
                // Ascent is negative, so subtracting the mean of descent and ascent moves the
                // baseline down to centre the glyph. For example, ascent -28 and descent 7 put the
                // baseline 10.5px below the box centre.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, textPaint);
            }
        }
    }
}
