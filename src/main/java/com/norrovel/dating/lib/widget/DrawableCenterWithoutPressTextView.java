/*
 * Draws a TextView whose compound drawable, chosen by the drawablePosition attribute, is centred
 * together with the text and tinted. Before each draw, onDraw picks that drawable and moves the
 * canvas so the icon-plus-text block sits in the middle. It then applies a fixed tint or, when
 * needTheme is on, the theme colour while selected or disabled. setSelected and setEnabled retint
 * the drawable remembered by the last onDraw so a change shows at once, and setPressed ignores
 * presses.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class DrawableCenterWithoutPressTextView extends TextView {
    private TypedArray typedArray;
    private Boolean needTheme = false;
    /**
     * Index into getCompoundDrawables(), which is ordered left, top, right, bottom, so it must be
     * 0 to 3. Only 0 and 1 are centred.
     */
    private int position;
    private int fixedColor;
    /**
     * Drawable picked in the last onDraw. It is null until the first draw, so setSelected and
     * setEnabled change nothing before then.
     */
    private Drawable drawable;

    public DrawableCenterWithoutPressTextView(Context context) {
        super(context);
    }

    public DrawableCenterWithoutPressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // needTheme defaults to off, position to the left drawable, and fixedColor to 0, which
        // means no fixed tint.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
    }

    public DrawableCenterWithoutPressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            drawable = drawables[position];
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                Drawable drawable = drawables[position];
                if (position == 0) {
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    float bodyWidth = textWidth + drawableWidth
                            + drawablePadding + getPaddingLeft() + getPaddingRight();
                    // Body width counts the text, the icon, the gap and both paddings. For
                    // example, a 300 px view with 100 px of text, a 24 px icon, an 8 px gap and 16
                    // px paddings gives 164, so the canvas moves 68 px right before super.onDraw
                    // paints text and icon together.
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                } else if (position == 1) {
                    Rect rect = new Rect();
                    getPaint().getTextBounds(getText().toString(), 0, getText()
                            .toString().length(), rect);
                    // Uses the tight bounds of the text rather than the line height, and moves the
                    // canvas down by half the spare height.
                    float textHeight = rect.height();
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    float bodyHeight = textHeight + drawableHeight + drawablePadding
                            + getPaddingTop() + getPaddingBottom();
                    canvas.translate(0, (getHeight() - bodyHeight) / 2);
                }
                if (fixedColor != 0) {
                    drawable.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                // Runs after the fixed tint, so with needTheme on, the idle branch's
                // clearColorFilter also removes the fixed colour.
                if (needTheme) {
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawable.clearColorFilter();
                    }
                }

            }
        }
        super.onDraw(canvas);
    }

    /**
     * Empty override, so press requests never reach the view and the pressed branch in onDraw does
     * not fire from touches.
     */
    @Override
    public void setPressed(boolean pressed) {
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Tints at once instead of waiting for the next onDraw, which would pick the same colour.
        if (drawable != null && needTheme) {
            if (selected) {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (drawable != null && needTheme) {
            if (!enabled) {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }
}
