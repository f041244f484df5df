/*
 * Builds a dark, rounded loading box in code: a spinner above a line of white text, set as the
 * content of a title-less dialog. The window background is made transparent, so only the rounded
 * box shows. The message is fixed by the constructor, and a null or empty one hides the line and
 * leaves the spinner alone.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal loading box: a spinner with an optional message under it.
 */
public class CustomProgressDialog extends Dialog {
    private TextView mMsgView;

    public CustomProgressDialog(Context context) {
        this(context, null);
    }

    public CustomProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Cut down rather than rounded: at density 2.625 the 20 dp padding becomes 52 pixels.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xcc, so what lies behind shows faintly through.
        bg.setColor(Color.argb(0xcc, 0, 0, 0));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        mMsgView = new TextView(context);
        mMsgView.setTextColor(Color.WHITE);
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setPadding(0, pad / 2, 0, 0);
        root.addView(mMsgView);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs last because mMsgView must already exist; the one-argument constructor passes null,
        // so that box has no text.
        setMsg(message);
    }

    private CustomProgressDialog setMsg(String message) {
        mMsgView.setText(message);
        mMsgView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }
}
