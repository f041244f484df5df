/*
 * While its text can scroll in either direction, every touch except the last asks the parent not
 * to intercept, so the text scrolls instead of the page. Lifting or cancelling hands control back
 * to the parent, and text that fits leaves the parent's scrolling untouched.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A multi-line EditText inside a ScrollView: while its own text can still scroll, the touch
 * scrolls the text instead of the page.
 */
public class EditTextWithScrollView extends AppCompatEditText {

    public EditTextWithScrollView(Context context) {
        super(context);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 1 checks for room to scroll down, and -1 for room to scroll up.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }
}
