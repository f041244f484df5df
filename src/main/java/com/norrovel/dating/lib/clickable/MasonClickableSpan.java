/*
 * Defines a ClickableSpan that paints its text in a fixed color, adds an underline only on
 * request, and forwards clicks to a listener given by the caller. The static helper wraps a string
 * in a SpannableString and attaches a given span over the first occurrence of a substring.
 */
package com.norrovel.dating.lib.clickable;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MasonClickableSpan extends ClickableSpan {
    
    private OnClickListener mListener = null;
    private int mColor;
    
    private boolean isUnderlineText = false;
    
    public MasonClickableSpan(int color, boolean isUnderlineText, OnClickListener listener) {
        this.mColor = color;
        this.isUnderlineText = isUnderlineText;
        mListener = listener;
    }
    
    @Override
    public void onClick(View widget) {
        // The listener may be null, and then a click does nothing.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link styling: the color comes from the constructor and the
        // underline comes from the constructor flag.
        ds.setColor(mColor);
        ds.setUnderlineText(isUnderlineText);
    }
    
    public interface OnClickListener {
        void onClick(View widget);
    }
    
    /**
     * 获取SpannableString实例
     * @param txt     要设置显示效果的文字
     * @param indexStr   监听的字符串
     */
    public static SpannableString getSpannableString(String txt, String indexStr,
                                                             ClickableSpan clickableSpan) {
        SpannableString spanableInfo = new SpannableString(txt);
        // Only the first occurrence gets the span. For example, with txt "Read terms and terms"
        // and indexStr "terms", start is 5 and end is 5 + 5 = 10.
        int start = txt.indexOf(indexStr);
        int end = start + indexStr.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        spanableInfo.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
