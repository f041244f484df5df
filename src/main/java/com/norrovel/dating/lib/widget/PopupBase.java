/*
 * Shared setup for full-width, content-height popups. init binds the subclass's annotated fields
 * from contentView through MasonViewUtils, applies size, transparent background and outside-touch
 * dismissal, and then calls initUI. initUI therefore runs with the fields already bound.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of the app's popups: a subclass inflates contentView and sets it, then calls init(), which
 * binds the annotated fields from contentView, sizes the popup full width and calls initUI().
 */
public abstract class PopupBase extends PopupWindow {
    protected Activity mActivity;
    protected View contentView;

    /**
     * Reads mActivity and contentView, so a subclass must assign both before calling. This method
     * never sets contentView as the popup's content itself.
     */
    public void init() {
        MasonViewUtils.getInstance(mActivity).inject(this, contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        initUI();
    }

    public abstract void initUI();
}
