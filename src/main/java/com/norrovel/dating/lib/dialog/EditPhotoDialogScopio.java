/*
 * Builds another EditPhotoDialog variant with its own layout, title, category label and a
 * typed-character counter. initView inflates and injects the views, applies mCategoryVisibility to
 * both category labels, resets the category state and wires the take-photo button. setBitmap then
 * switches between the take-photo prompt and a preview scaled to the screen width. Both counter
 * methods write the same count/max text into tvPrompt, one from a given length and one from the
 * text after each edit.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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

public class EditPhotoDialogScopio extends EditPhotoDialog {

    @BindViewById(id = "ll_TakePhoto")
    protected LinearLayout ll_TakePhoto;

    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack callBack, Bundle mBundle) {
        super(context, callBack, mBundle);
    }

    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable, Bundle mBundle) {
        super(context, callBack, uploadVisible, CategoryVisiable, mBundle);
    }

    @Override
    public void setUploadPhotoType(int type) {
        this.uploadPhotoType = type;
        // Setting the upload type also reveals viewLine along with the fixed title.
        viewLine.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.show_my_luxury);
    }

    @Override
    protected void initView() {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_scopio, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);
        Window win = getWindow();
        win.getAttributes();
        // ADJUST_RESIZE resizes the window around the soft keyboard so the description stays in
        // view.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both category labels take the same mCategoryVisibility value, so they are shown or
        // hidden together.
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        tvSelectedPhotoCategory.setVisibility(mCategoryVisibility);
        tvTitle.setText(ViewUtils.getString(R.string.show_my_luxury));
        tvPhotoCategory.setText(R.string.luxury_type);
        etDesc.setHint(R.string.say_about_photo);
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));
        showLastLetters();
        mMustacheManager.getActivityPickCategory().selected = "";
        // Category state is reset each time the view is built so no earlier pick carries over.
        activityCategory = "-1";
        ivBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.back_button_normal));
        // SRC_IN tints the back drawable black while keeping its alpha shape.
        ivBack.setColorFilter(ViewUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        setTouchListener();
        ll_TakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click only calls doTakePhoto; the keyboard is left as it is.
                doTakePhoto();
            }
        });
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            flPhoto.setVisibility(View.VISIBLE);
            ll_TakePhoto.setVisibility(View.GONE);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
            // Height is width * bitmapHeight / bitmapWidth, multiplied first to keep precision;
            // e.g. a 990px-wide view and a 600x900 portrait bitmap give 990 * 900 / 600 = 1485px.
            layoutParams.height = layoutParams.width * height / width;
            ivPhoto.setLayoutParams(layoutParams);
            ivPhoto.setImageBitmap(bitmap);
            // new Handler() uses the calling thread's Looper, so this is expected on the UI
            // thread; the keyboard is hidden 50 ms after the preview is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogScopio.this);
                }
            }, 50);
        } else {
            // With no bitmap the prompt comes back and the preview image is cleared.
            flPhoto.setVisibility(View.GONE);
            ll_TakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
        }
        setBtnEnable(etDesc.getText().toString());
    }

    @Override
    public void showLastLetters(int length) {
        int maxCount = getLetterMaxCount();
        // Shows characters used against the limit, e.g. length 12 with a limit of 200 reads
        // 12/200, so the count rises rather than showing what is left.
        tvPrompt.setText(length + "/" + maxCount);
    }

    @Override
    protected void handleAfterTextChanged(@NonNull String charSequence) {
        int maxCount = getLetterMaxCount();
        // The limit is fetched again on every edit and the full text length shown in the same
        // format, so a 13th character turns 12/200 into 13/200.
        tvPrompt.setText(charSequence.length() + "/" + maxCount);
    }
}
