/*
 * Builds a photo-posting dialog on top of EditPhotoDialog, with its own layout, that swaps between
 * a take-photo prompt and a photo preview sized to the screen. initView inflates and injects the
 * views, resets the category state and wires the take-photo button. setBitmap later chooses which
 * of ll_TakePhoto and flPhoto is visible and rechecks the send button. The title stays the same
 * whatever upload type is set.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EditPhotoDialogPisces extends EditPhotoDialog {

    @BindViewById(id = "ll_TakePhoto")
    protected LinearLayout ll_TakePhoto;

    public EditPhotoDialogPisces(Context context, EditPhotoDialogCallBack callBack, Bundle mBundle) {
        super(context, callBack, mBundle);
    }

    public EditPhotoDialogPisces(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable, Bundle mBundle) {
        super(context, callBack, uploadVisible, CategoryVisiable, mBundle);
    }

    @Override
    public void setUploadPhotoType(int type) {
        // Only the type is stored; the title text is the same for every type.
        this.uploadPhotoType = type;
        tvTitle.setText(R.string.share_my_moments);
    }

    @Override
    protected void initView() {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_pisces, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);
        Window win = getWindow();
        // ADJUST_RESIZE shrinks the window while the soft keyboard is open so the description
        // field is not covered by it.
        if (win != null) win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        tvTitle.setText(ViewUtils.getString(R.string.share_my_moments));
        etDesc.setHint(R.string.Say_something_about_your_photo);
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));
        showLastLetters();
        // Both category values are reset on every initView so this dialog starts with no category
        // picked.
        mMustacheManager.getActivityPickCategory().selected = "";
        activityCategory = "-1";
        setTouchListener();

        ll_TakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakePhoto();
                ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogPisces.this);
            }
        });

        ivBack.setImageResource(R.drawable.tool_bar_back_normal);
        // SRC_IN paints the back icon in text_theme while keeping the icon's own alpha shape.
        ivBack.setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            flPhoto.setVisibility(View.VISIBLE);
            ll_TakePhoto.setVisibility(View.GONE);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // The preview spans the screen width minus 30dp and keeps the bitmap's aspect ratio;
            // e.g. a 1080px screen at density 3 gives 1080 - 90 = 990, and an 800x600 bitmap then
            // gets 990 * 600 / 800 = 742 (integer division drops the .5).
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
            layoutParams.height = layoutParams.width * height / width;
            ivPhoto.setLayoutParams(layoutParams);
            ivPhoto.setImageBitmap(bitmap);
            // new Handler() binds to the calling thread's Looper, so setBitmap is expected to run
            // on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogPisces.this);
                }
            }, 50);
        } else {
            // A null bitmap restores the take-photo prompt and clears the preview image.
            flPhoto.setVisibility(View.GONE);
            ll_TakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
        }
        // Runs after both branches so setBtnEnable sees the current description after every photo
        // change.
        setBtnEnable(etDesc.getText().toString());
    }

    @Override
    protected void needFace2Insta() {
        // Both flags are set to true with no condition.
        hasFacebook = true;
        hasInstagram = true;
    }
}
