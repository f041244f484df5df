/*
 * A full-width action sheet pinned to the bottom of the screen that forwards taps on tvMain and
 * tvRemove to an optional callback and closes itself on tvCancel. The constructor inflates the
 * layout and binds views and click handlers by id, then clears the window background and padding.
 * Callers should set the callback with setItemClickInterface before showing the sheet, because
 * taps that arrive while it is null are dropped.
 */
package com.norrovel.dating.basic.profile.dialog.libra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EditPhotoDialogLibra extends Dialog {
    private static final String TAG = "EditPhotoDialogLibra";
    /**
     * Filled by the injector in initViews from the view whose id matches this field name, so it is
     * null until the constructor has run.
     */
    @BindViewById
    private TextView tvMain;
    /**
     * Optional receiver of the two photo actions; while it is null, the main and remove taps do
     * nothing.
     */
    private onItemClickInterface mItemClickInterface;

    public void setItemClickInterface(onItemClickInterface itemClickInterface) {
        mItemClickInterface = itemClickInterface;
    }

    public interface onItemClickInterface {
        void makeMainPhoto();

        void removePhoto();
    }

    public EditPhotoDialogLibra(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public EditPhotoDialogLibra(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Content and bindings are set up before the window tweaks, so the views exist even when
        // no window is available.
        initViews(context);
        Window window = this.getWindow();
        if (window != null) {
            // A fully transparent background plus zero decor padding lets the inflated layout draw
            // edge to edge without the theme's frame.
            Drawable d = new ColorDrawable();
            d.setAlpha(0);
            window.setBackgroundDrawable(d);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
        } else {
            // With no window, only the styling is skipped and the error is logged; the dialog
            // keeps its content.
            Log.e(TAG, "EditPhotoDialogLibra: ", new NullPointerException("The window is null"));
        }
    }

    private void initViews(@NonNull Context context) {
        // Inflated with a null parent, so the root's own layout params are not applied here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.edit_photo_dialog_libra, null);
        setContentView(rootView);
        // Must run after setContentView: it resolves the @BindViewById fields and the
        // @OnClickEvent ids against this rootView.
        MasonViewUtils.getInstance(context).inject(this, rootView);
    }

    public void setTvMainVisibility(boolean isVisibility) {
        // GONE rather than INVISIBLE, so a hidden option also gives up its space in the sheet.
        tvMain.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The string ids listed here are wired by the injector to this method, which then tells the
     * views apart by their R.id values.
     */
    @OnClickEvent(ids = {"tvMain", "tvRemove", "tvCancel"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.tvMain) {
            if (mItemClickInterface != null) {
                // Neither photo action dismisses the sheet; only tvCancel calls dismiss(), so
                // closing after an action is up to the callback.
                mItemClickInterface.makeMainPhoto();
            }

        } else if (id == R.id.tvRemove) {
            if (mItemClickInterface != null) {
                mItemClickInterface.removePhoto();
            }
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }
}
