/*
 * A TextView that centers its compound drawable and its text as one block and can tint the
 * drawable. position picks which compound drawable is centered (0 left, 1 top). onDraw shifts the
 * canvas before TextView draws and caches that drawable, so the pressed, selected and enabled
 * overrides can retint it. fixedColor gives a constant tint, and needTheme switches to a theme
 * color while the view is pressed, selected or disabled.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 自定义带图片的图文混排TextView，图片与文字整体居中。
 *
 */

public class DrawableCenterTextView extends TextView {

    private TypedArray typedArray;

    private Boolean needTheme = false;
    private Drawable drawable;

    /**
     * Index into getCompoundDrawables (0 left, 1 top, 2 right, 3 bottom), read from
     * drawablePosition; 2 and 3 are tinted but not centered, and values outside 0..3 would index
     * past the array.
     */
    private int position;// 画在哪个位置，上还是左
    /**
     * Zero means no fixed tint, so a fully transparent color cannot serve as the fixed color.
     */
    private int fixedColor;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();//左，上，右，下
        if (drawables != null) {
            // Cached for the state setters, which do nothing until the first draw has stored it.
            drawable = drawables[position];
            if (drawable != null) {
                Drawable drawable = drawables[position];
                if (position == 0) {// 左

                    // Example: width 300, text 100, drawable 24, drawable padding 8 and left and
                    // right padding of 10 each give a body of 152, so the canvas moves (300 - 152)
                    // / 2 = 74 pixels right.
                    float textWidth = getPaint().measureText(getText().toString());
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    float bodyWidth = textWidth + drawableWidth + drawablePadding + getPaddingLeft() + getPaddingRight();
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);// 左、右移动，移动(getWidth() - bodyWidth) / 2
                } else if (position == 1) {// 上
                    // The vertical case adds the text's bounding height, the drawable's intrinsic
                    // height and the top and bottom padding, then shifts down by half of the
                    // height left over.
                    Rect rect = new Rect();
                    TextPaint paint = getPaint();
                    paint.getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
                    float textWidth = rect.height();
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = drawable.getIntrinsicHeight();
                    float bodyWidth = textWidth + drawableWidth + drawablePadding + getPaddingTop() + getPaddingBottom();
                    canvas.translate(0, (getHeight() - bodyWidth) / 2);// 上、下移动，移动同上
                }
                // Applied on every draw; when needTheme is also set, its branch runs afterwards
                // and either replaces this tint or clears it.
                if (fixedColor != 0) {
                    drawable.setColorFilter(fixedColor, android.graphics.PorterDuff.Mode.SRC_IN);
                }
                if (needTheme) {
                    // Pressed, selected and disabled all share the same theme color.
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        drawable.clearColorFilter();
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * invalidate triggers onDraw, where the new color is applied.
     */
    public void setFixedColor(int fixedColor) {
        this.fixedColor = fixedColor;
        invalidate();//需要重绘
    }

    public DrawableCenterTextView(Context context) {
        this(context, null, -1);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes come from the ThemeImageView styleable: needTheme defaults to false, position
        // to 0 (left) and fixedColor to 0.
        super(context, attrs, defStyle);
        //得到该View的属性attrs，然后在里面找到是否含有自定义的属性needTheme，其中ThemeImageView是属性的名字
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        //然后在找到attr里面是否有needTheme属性，有就赋值
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);

        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);// 画在哪个位置，上还是左

        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);// 图片固定颜色

        typedArray.recycle();//释放资源
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (drawable != null && needTheme) {
            // Releasing a press keeps the tint while the view is still selected.
            if (pressed) {
                drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                if (!isSelected()) {
                    drawable.clearColorFilter();
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (drawable != null && needTheme) {
            // Unlike setPressed, deselecting clears the filter without checking the pressed state.
            if (selected) {
                drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (drawable != null && needTheme) {
            // A disabled view gets the same theme tint as a pressed or selected one.
            if (!enabled) {
                drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }
}
