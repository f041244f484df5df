/*
 * Tints one compound drawable of a TextView just before each draw. The drawable at the
 * drawablePosition index gets the fixedColor attribute when it is set. If needTheme is on, it gets
 * the theme colour while pressed, selected or disabled, and its filter is cleared otherwise.
 * Unlike the centring variant, it neither moves the canvas nor reacts in the state setters, so a
 * tint change shows on the next redraw.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;


public class DrawableColorTextView extends TextView {

    private int position;
    private TypedArray typedArray;
    private Boolean needTheme = false;
    /**
     * Holds whichever drawable position selects, not necessarily the left one.
     */
    private Drawable  drawableLeft;
    private int fixedColor;
    public DrawableColorTextView(Context context) {
        super(context);
    }

    public DrawableColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
    }

    public DrawableColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            // position indexes left, top, right, bottom, so values outside 0 to 3 fall outside
            // this array.
            drawableLeft = drawables[position];
            if (drawableLeft != null) {
                if (fixedColor != 0) {
                    drawableLeft.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                // Checked after the fixed tint, so with needTheme on it either overrides or clears
                // that tint.
                if (needTheme) {
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawableLeft.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawableLeft.clearColorFilter();
                    }
                }
            }
        }
        super.onDraw(canvas);
    }
}
