/*
 * A notice bar built entirely in code, with a fixed tinted row holding an info icon and a text
 * that takes the remaining width. show puts text in and makes both the row and the bar visible.
 * dismiss hides only the outer bar, so the next show reveals it again. The getters expose the
 * inner views so callers can restyle them.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice bar at the top of a chat: an icon and a line of text. show() puts a message up,
 * dismiss() takes the bar away.
 */
public class TopReminder extends LinearLayout {
    private LinearLayout mContent;
    private ImageView mIcon;
    private TextView mTextView;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Padding and the icon size scale with density; at density 3, for example, padding is 30
        // px and the icon 54 px.
        int pad = (int) (10 * density);
        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER_VERTICAL);
        mContent.setPadding(pad, pad, pad, pad);
        mContent.setBackgroundColor(Color.parseColor("#FFF4D6"));
        mIcon = new ImageView(context);
        mIcon.setImageResource(android.R.drawable.ic_dialog_info);
        int iconSize = (int) (18 * density);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = pad;
        mContent.addView(mIcon, iconParams);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.DKGRAY);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Zero width with weight 1 lets the text fill whatever the icon and its margin leave.
        mContent.addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent.setVisibility(GONE); // nothing to say until a notice is given
    }

    public void show(String message) {
        mTextView.setText(message);
        mContent.setVisibility(VISIBLE);
        // Both calls are needed: the row starts hidden, and dismiss hides the outer bar.
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // The row keeps its visibility and text, so only show can bring the bar back.
        setVisibility(GONE);
    }

    public LinearLayout getContent() {
        return mContent;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getIcon() {
        return mIcon;
    }
}
