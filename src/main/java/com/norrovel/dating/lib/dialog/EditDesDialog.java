/*
 * Builds a full-width strip pinned to the bottom of the screen, with a text box of up to four
 * lines and a Done label beside it. The window asks for the keyboard when shown and resizes to
 * stay above it. Text goes in through setContent and comes out through getContent, the Done click
 * goes to whatever listener the caller sets, and hideSoftKeyboard closes the keyboard through the
 * text box's window.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A bottom sheet for writing a photo's description: a text box and a Done button. The Done
 * listener (set by the caller) saves the text and closes the dialog when the save is through.
 */
public class EditDesDialog extends Dialog {
    private final EditText mContentEdit;
    private final TextView mDoneView;

    public EditDesDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mContentEdit = new EditText(context);
        mContentEdit.setMaxLines(4);
        // Width 0 with weight 1 gives the box all the width the Done label leaves.
        root.addView(mContentEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDoneView = new TextView(context);
        mDoneView.setText(R.string.label_ok);
        mDoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDoneView.setTextColor(Color.rgb(0x33, 0x66, 0xcc));
        // No right padding, as the root's own padding already keeps the label off that edge.
        mDoneView.setPadding(pad, pad, 0, pad);
        root.addView(mDoneView);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens, so the bottom
            // strip stays above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setContent(String content) {
        mContentEdit.setText(content);
        // Puts the cursor after the last character, so typing carries on from the given text.
        mContentEdit.setSelection(mContentEdit.getText().length());
    }

    public String getContent() {
        // Returned as typed, without trimming.
        return mContentEdit.getText().toString();
    }

    public void setDoneOnClickListener(View.OnClickListener listener) {
        // Done has no click behaviour of its own; without a listener, tapping it does nothing.
        mDoneView.setOnClickListener(listener);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes the keyboard for the window the text box is in; flag 0 adds no extra
            // conditions.
            imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
        }
    }
}
