/*
 * Serves as the base for the styled input rows. It defines the background and input type codes
 * that subclasses read from XML with getInt. Its constructor inflates the subclass layout through
 * getContentView and injects the annotated views into the subclass.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public abstract class BeautyLayout extends RelativeLayout {

    public static final int BACKGROUND_TYPE_ARGENTINA = 3;
    public static final int BACKGROUND_TYPE_TOP = 0;
    public static final int BACKGROUND_TYPE_NORMAL = 1;
    public static final int BACKGROUND_TYPE_BOTTOM = 2;
    public static final int BACKGROUND_TYPE_NONE = 4;
    public static final int BACKGROUND_TYPE_BOTTOM_WITH_MARGIN = 5;
    public static final int BACKGROUND_TYPE_BOTTOM_NO_MARGIN = 6;
    public static final int BACKGROUND_TYPE_ALL_NO_BACKGROUND = 7;

    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;
    public static final int INPUT_TYPE_EMAIL_ADDRESS = 2;

    /**
     * Holds what getContentView returned. Subclasses that inflate into this with attachToRoot true
     * get this layout itself back.
     */
    protected View contentView;

    public BeautyLayout(@NonNull Context context) {
        this(context, null);
    }

    public BeautyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs during super construction, before the subclass's field initializers. Overrides of
        // getContentView must therefore not rely on subclass fields, and an injected field must
        // not have an initializer, or it would overwrite the injected view.
        contentView = getContentView();
        MasonViewUtils.getInstance(context).inject(this, contentView);
    }

    protected abstract View getContentView();

    public abstract void setBackgroundType(int backgroundType);

}
