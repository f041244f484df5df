/*
 * Clickable text span that keeps the paint's other styling but turns off the underline; its
 * default click only shows a short toast.
 */
package com.norrovel.dating.lib.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norrovel.dating.lib.utils.ToastUtils;

public abstract class NoLineSpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        ToastUtils.textToast("1");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
