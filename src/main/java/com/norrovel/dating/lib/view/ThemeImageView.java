/*
 * Image view that tints its picture with an SRC_IN colour filter, driven by two settings read from
 * XML attributes or set in code. applyTint gives fixedColor priority over needTheme. It runs again
 * after every setImageDrawable, so a newly set drawable is tinted too. With neither setting
 * active, applyTint leaves the current filter as it is.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norrovel.dating.lib.R;

/**
 * An ImageView tinted by its ThemeImageView attributes: fixedColor always, needTheme with the
 * theme's icon colour.
 */
public class ThemeImageView extends AppCompatImageView {
    private boolean needTheme;
    /**
     * Zero means no fixed colour, so a fully transparent colour can never serve as the fixed tint.
     */
    private int fixedColor;

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attrs is read here; defStyleAttr is not passed, so a style attribute supplies no
        // values for these two settings.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
        typedArray.recycle();
        applyTint();
    }

    /** Whether the theme colour tints the image; off leaves any filter to the caller. */
    public void setNeedTheme(boolean needTheme) {
        this.needTheme = needTheme;
        if (needTheme) {
            applyTint();
        } else if (fixedColor == 0) {
            clearColorFilter();
        }
    }

    /** A colour that always tints the image, whatever needTheme says. */
    public void setFixedColor(int fixedColor) {
        this.fixedColor = fixedColor;
        applyTint();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super call runs first, so the filter is applied once the new drawable is in place.
        applyTint();
    }

    private void applyTint() {
        if (fixedColor != 0) {
            // SRC_IN keeps the image's alpha and replaces its colours, so the picture's shape is
            // painted in one flat colour.
            setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
        } else if (needTheme) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.theme_icon_color), PorterDuff.Mode.SRC_IN);
        }
    }
}
