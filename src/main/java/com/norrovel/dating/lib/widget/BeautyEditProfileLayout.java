/*
 * Renders one row of a profile editor: a title, an icon, an optional badge text, a content value
 * and an edit indicator, all inside a root whose background can be switched. The constructor runs
 * after BeautyLayout has inflated the row and filled the annotated view fields. It then reads the
 * beautiful attributes and applies the background type, the title text and color, and the icon.
 * Callers push values in through the showContent overloads and switch interactivity with
 * setEnableClick. setEnableClick branches on the background type captured at construction.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyEditProfileLayout extends BeautyLayout {

    private static final String TAG = "BeautyEditProfileLayout";

    @BindViewById
    private RelativeLayout rlRootView;

    @BindViewById
    private LinearLayout lnlContentView;

    @BindViewById
    private ImageView ivIcon;

    @BindViewById
    private TextView tvTitle;

    @BindViewById
    private TextView tvCute;

    @BindViewById
    private TextView tvContent;

    @BindViewById
    private ImageView ivEdit;

    /**
     * Set only in the constructor, from XML, with BACKGROUND_TYPE_ARGENTINA (3) as the default.
     * The parameter of setBackgroundType shadows this field and never updates it, so
     * setEnableClick always sees the XML value.
     */
    private int backgroundType;

    public BeautyEditProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views are already injected by the base constructor at this point, so tvTitle and
        // ivIcon can be written right away.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        backgroundType = typedArray.getInt(R.styleable
                .beautiful_beautiful_background_type, BACKGROUND_TYPE_ARGENTINA);
        setBackgroundType(backgroundType);

        // A missing title attribute gives null, which TextView shows as empty text.
        String title = typedArray.getString(R.styleable.beautiful_title_text);
        tvTitle.setText(title);

        int color = typedArray.getColor(R.styleable.beautiful_title_text_color,
                ViewUtils.getColor(R.color.beautiful_textview_title_text));
        tvTitle.setTextColor(color);

        typedArray.getBoolean(R.styleable.beautiful_showGold, false);

        // A missing srcRes attribute gives a null drawable, which clears the icon.
        Drawable drawable = typedArray.getDrawable(R.styleable.beautiful_srcRes);
        ivIcon.setImageDrawable(drawable);

        typedArray.recycle();
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout
                .beautiful_edit_profile_item_leo, this);
    }

    @Override
    public void setBackgroundType(int backgroundType) {
        // Each case sets rlRootView. Only NONE and BOTTOM_WITH_MARGIN also touch lnlContentView,
        // and a later call with another type does not reset that inner background. Any value
        // without a case, such as BACKGROUND_TYPE_ALL_NO_BACKGROUND (7), falls to
        // item_background_light.
        switch (backgroundType) {
            case BACKGROUND_TYPE_TOP:
                rlRootView.setBackgroundResource(R.drawable.textbox_top);
                break;
            case BACKGROUND_TYPE_NORMAL:
                rlRootView.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case BACKGROUND_TYPE_BOTTOM:
                rlRootView.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case BACKGROUND_TYPE_ARGENTINA:
                rlRootView.setBackgroundResource(R.drawable.textbox_background);
                break;
            case BACKGROUND_TYPE_NONE:
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
                lnlContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
                rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case BACKGROUND_TYPE_BOTTOM_NO_MARGIN:
                rlRootView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            default:
                rlRootView.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    /**
     * Delegates with hideImage false, so the edit icon stays visible, and discards the boolean
     * result.
     */
    public void showContent(String type, @ColorInt int colorInt) {
        showContent(type, false, colorInt);
    }

    public boolean showContent(String type) {
        return showContent(type, false, ViewUtils.getColor(R.color.text_theme));
    }

    /**
     * This overload's default color is beautiful_content_color, while the one-argument overload
     * uses text_theme.
     */
    public boolean showContent(String type, boolean hideImage) {
        return showContent(type, hideImage, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    /**
     * The text, the color and VISIBLE are applied before the icon branch, so they apply in both
     * cases. Both branches return false, whatever arguments are passed. Hiding the image also
     * resets the title color through rightTitle.
     */
    public boolean showContent(String type, boolean hideImage, @ColorInt int color) {
        tvContent.setText(type);
        tvContent.setTextColor(color);
        tvContent.setVisibility(View.VISIBLE);
        if (hideImage) {
            ivEdit.setVisibility(GONE);
            boolean hasValue = false;
            rightTitle();
            return hasValue;
        } else {
            ivEdit.setVisibility(View.VISIBLE);
        }
        return false;
    }

    public void setSingleLine(boolean singleLine) {
        tvContent.setSingleLine(singleLine);
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    /**
     * Restores the default title color that the constructor uses when the XML gives none. This
     * undoes a color set by setEnableClick or setTvTitleColor.
     */
    public void rightTitle() {
        tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
    }

    /**
     * Redirects to rlRootView. A drawable passed here replaces the one chosen by setBackgroundType
     * instead of painting the whole layout.
     */
    @Override
    public void setBackground(Drawable background) {
        rlRootView.setBackground(background);
    }

    public void setEnableClick(boolean isEnable) {
        setEnableClick(isEnable, false);
    }

    /**
     * With showAlpha true, the clickable state is left unchanged and only colors and background
     * change. Disabling swaps the root background, and for NONE the content background too.
     * Enabling only resets the colors, so a background swapped by an earlier disable stays in
     * place.
     */
    public void setEnableClick(boolean isEnable, boolean showAlpha) {
        if (!showAlpha) {
            setClickable(isEnable);
        }
        if (isEnable) {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            if (backgroundType == BACKGROUND_TYPE_NONE) {
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.public_hsep_normal);
            } else {
                rlRootView.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    /**
     * When tvCute is null, the call only logs an error and does not throw.
     */
    public void setTvCuteVisibility(boolean visibility) {
        if (tvCute != null) {
            tvCute.setVisibility(visibility ? VISIBLE : GONE);
        } else {
            Log.e(TAG, "setTvCuteVisibility: tvCute is null");
        }
    }

    public void setTvCuteText(String text) {
        if (tvCute != null) {
            tvCute.setText(text);
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Takes a color resource id, not a color value, and ViewUtils.getColor resolves it.
     * setTvContentColor works the same way.
     */
    public void setTvTitleColor(@ColorRes int color) {
        if (tvTitle != null) {
            tvTitle.setTextColor(ViewUtils.getColor(color));
        }
    }

    public void setTitle(@StringRes int id) {
        if (tvTitle != null) {
            tvTitle.setText(id);
        }
    }

    public void setTvContentColor(int resId) {
        if (tvContent != null) {
            tvContent.setTextColor(ViewUtils.getColor(resId));
        }
    }

    public void setIvIcon(Drawable drawable) {
        if (ivIcon != null) {
            ivIcon.setImageDrawable(drawable);
        }
    }

}
