/*
 * Adds read-only helpers to the editable title and content row it extends, reaching its title,
 * content and root views by id on each call. Value changes go through the inherited showContent,
 * with the title colour and single-line mode applied afterwards.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A read-only title and content row (the value is picked elsewhere, e.g. in a dialog); the edit
 * row it extends supplies the layout, background types, gold mark and enabling.
 */
public class BeautyTextView extends BeautyEditLayout {

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView titleView() {
        return (TextView) findViewById(R.id.tvTitle);
    }

    private TextView contentView() {
        return (TextView) findViewById(R.id.tvContent);
    }

    /**
     * Like showContent, but an empty value still replaces the old one, leaving the row blank.
     */
    public void showContentWithEmptyText(String content, boolean isHideIcon) {
        // Null is passed on as an empty string too.
        showContent(content == null ? "" : content, isHideIcon);
    }

    public void showContent(String content, boolean isHideIcon, boolean rightTitle) {
        // Defaults singleLine to true.
        showContent(content, isHideIcon, rightTitle, true);
    }

    /** Shows the value; rightTitle restores the title colour and singleLine keeps it to one line. */
    public void showContent(String content, boolean isHideIcon, boolean rightTitle, boolean singleLine) {
        showContent(content, isHideIcon);
        if (rightTitle) {
            rightTitle();
        }
        setSingleLine(singleLine);
    }

    public boolean noContent() {
        // True for null or zero-length text; whitespace-only text counts as content.
        return TextUtils.isEmpty(contentView().getText());
    }

    public void resetContent() {
        contentView().setText("");
    }

    public void setTitleText(int titleId) {
        titleView().setText(titleId);
    }

    public void setTitleColor(int colorId) {
        // colorId is a colour resource id, not a colour value; the same holds for setContentColor.
        titleView().setTextColor(getResources().getColor(colorId));
    }

    public void setContentColor(int colorId) {
        contentView().setTextColor(getResources().getColor(colorId));
    }

    /**
     * Drops the row's outer margins, so it sits flush with its neighbours.
     */
    public void clearLayoutMargin() {
        View root = findViewById(R.id.rlRootView);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Only margin-capable params are reset; with any other params the row is left as it is.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMargins(0, 0, 0, 0);
            root.setLayoutParams(params);
        }
    }
}
