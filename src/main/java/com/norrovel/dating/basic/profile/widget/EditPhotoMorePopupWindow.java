/*
 * Shows a popup of photo actions (set default, make private, make public, edit caption, delete)
 * and hands each action tap to a single caller-supplied listener. The constructor builds the whole
 * view tree at once, so the visibility setters can be called right away and before showing. Taps
 * on the outer container or on the frame view close the popup instead of reporting an action. On
 * API level 24 only, both showAsDropDown overloads first size the window to fill the screen below
 * the anchor.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class EditPhotoMorePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mDefaultPhoto;
    private View mPrivatePhoto;
    private View mPublicPhoto;
    private View mEditCaption;
    private View mDeletePhoto;
    private LinearLayout mContentView;
    private ItemClickLister mItemSelectListener;

    /**
     * init() runs inside the constructor, so every view field is non-null once construction
     * returns.
     */
    public EditPhotoMorePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        setAnimationStyle(R.style.EditPhotoDialogPopWinAnimStyleRight);
        init();
    }

    /**
     * Expects a View visibility constant (VISIBLE, INVISIBLE or GONE), which is applied directly
     * to the caption item.
     */
    public void setEditCaptionVisible(int visible) {
        mEditCaption.setVisibility(visible);
    }

    public void setItemListener(ItemClickLister itemSelectListener) {
        this.mItemSelectListener = itemSelectListener;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_more, null);
        this.setContentView(view);
        // measure(0, 0) passes two UNSPECIFIED measure specs, so the content is measured at its
        // natural size.
        this.getContentView().measure(0, 0);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Alpha 0 makes the window background fully transparent; with focus and outside touches
        // enabled, a tap outside or the back key dismisses the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        // The item views have their own click listeners, so a tap on an item goes to onClick below
        // rather than to this dismiss handler.
        mContentView = (LinearLayout) view.findViewById(R.id.lnlEditPhotoContentView);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPhotoMorePopupWindow.this.dismiss();
            }
        });

        mDefaultPhoto = view.findViewById(R.id.tvDefaultPhoto);
        mPrivatePhoto = view.findViewById(R.id.tvMakePrivatePhoto);
        mPublicPhoto = view.findViewById(R.id.tvMakePublicPhoto);
        mEditCaption = view.findViewById(R.id.tvEditCaption);
        mDeletePhoto = view.findViewById(R.id.tvDeletePhoto);

        view.findViewById(R.id.fl_edit_pop_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPhotoMorePopupWindow.this.dismiss();
            }
        });

        // All five items share one handler, so the listener must tell them apart by the clicked
        // view's id.
        mDefaultPhoto.setOnClickListener(this);
        mPrivatePhoto.setOnClickListener(this);
        mPublicPhoto.setOnClickListener(this);
        mEditCaption.setOnClickListener(this);
        mDeletePhoto.setOnClickListener(this);
    }

    /**
     * type 0 hides "make public", type 1 shows it, type 2 hides it; enable shows or hides
     * "default" and, for types 1 and 2 only, "make private". Example: type 0 with enable false
     * hides default and public and leaves private as it was. Any other type changes nothing.
     */
    public void setPopupViewItemVisibility(int type, boolean enable) {
        if (type == 0) {
            if (enable) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.GONE);
        } else if (type == 1) {
            if (enable) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
                mPrivatePhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
                mPrivatePhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            if (enable) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
                mPrivatePhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
                mPrivatePhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.GONE);
        }
    }

    public void setContentViewBackground(int bg) {
        mContentView.setBackgroundResource(bg);
    }

    /**
     * Replaces the container's layout params with an absolute pixel width and MATCH_PARENT height;
     * an int argument selects this overload.
     */
    public void setContentWidth(int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
    }

    /**
     * A float argument is treated as a fraction of screen width, and the rest is split into equal
     * side padding. Example: screen 1080 px and 0.8f give (1080 * 0.2) / 2 = 108 px on each side.
     */
    public void setContentWidth(float width) {
        int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        int padding = (int) ((screenWidth * (1 - width)) / 2);
        mContentView.setPadding(padding, 0, padding, 0);
    }

    /**
     * Taps that ViewUtils.isFastClick reports as too quick are dropped, and so are taps made while
     * no listener is set; the popup is not dismissed here.
     */
    @Override
    public void onClick(View v) {
        boolean fastClick = ViewUtils.isFastClick();
        if (!fastClick) {
            if (mItemSelectListener != null)
                mItemSelectListener.onClick(v);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The height becomes the display height minus the anchor's visible bottom. Example: a 1920
        // px display and an anchor bottom of 400 give 1520. The height stays set for any later
        // show.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public interface ItemClickLister {
        void onClick(View view);
    }
}
