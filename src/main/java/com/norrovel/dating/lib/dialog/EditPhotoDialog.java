/*
 * Runs a title-less, light-themed editor whose layout a subclass supplies. initView() builds and
 * binds the views, and the constructor then wires back, category, send and the description watcher
 * before clearing the photo. The photo lives only in ivPhoto, and getPhoto() reads it back from
 * there; setBitmap and every text change both go through setBtnEnable, so Send is enabled only
 * with a photo and non-blank text. Picking a category writes activityCategory, and Send passes the
 * photo, the trimmed text, that category and uploadPhotoType to the callback, then dismisses.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dialog for posting a photo with a description (a moment, or a luxury photo with its
 * category). A skin inflates its layout in initView(); the views below are bound from it by id.
 * The photo is taken through the upload sheet; the chosen bitmap comes back through setBitmap.
 * Send hands the text and category to the callback.
 */
public abstract class EditPhotoDialog extends Dialog {

    @BindViewById
    protected TextView tvTitle;
    @BindViewById
    protected ImageView ivBack;
    @BindViewById
    protected EditText etDesc;
    @BindViewById
    protected TextView tvPrompt;
    @BindViewById
    protected FrameLayout flPhoto;
    @BindViewById
    protected ImageView ivPhoto;
    @BindViewById
    protected View viewLine;
    @BindViewById
    protected TextView tvPhotoCategory;
    @BindViewById
    protected TextView tvSelectedPhotoCategory;
    @BindViewById
    protected TextView tvSend;

    protected Context mContext;
    protected View contentView;
    /**
     * Passed unchanged to onSend; this class never sets it, so it stays 0 until a subclass does.
     */
    protected int uploadPhotoType;
    /**
     * Stored for the subclass, and this class never reads them; the short constructor gives
     * VISIBLE for upload and GONE for category.
     */
    protected int mUploadVisibility;
    protected int mCategoryVisibility;
    /**
     * Changed only by pickCategory, so a dialog that is shown again keeps the last pick.
     */
    protected String activityCategory = "-1";
    /**
     * Read only when the upload sheet opens, so a change takes effect from the next tap.
     */
    protected boolean hasFacebook = false;
    protected boolean hasInstagram = false;
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    private final Bundle mBundle;
    private final EditPhotoDialogCallBack mCallBack;

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, Bundle mBundle) {
        this(context, callBack, View.VISIBLE, View.GONE, mBundle);
    }

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int categoryVisible,
                           Bundle mBundle) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        mContext = context;
        mCallBack = callBack;
        mUploadVisibility = uploadVisible;
        mCategoryVisibility = categoryVisible;
        // A null bundle becomes an empty one, so the upload sheet always gets a Bundle.
        this.mBundle = mBundle == null ? new Bundle() : mBundle;
        // Both hooks run from this constructor, before a subclass's own field initializers and
        // constructor body, so they can rely only on this class's state; initView() must bind
        // every view used below, or these listener calls fail.
        needFace2Insta();
        initView();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSelectedPhotoCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCategory();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onSend(getPhoto(), etDesc.getText().toString().trim(), activityCategory, uploadPhotoType);
                }
                // Dismissed even when there is no callback, whatever the callback did.
                dismiss();
            }
        });
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is updated first, then the Send state, and both see the same text.
                handleAfterTextChanged(s.toString());
                setBtnEnable(s.toString());
            }
        });
        // Starts with no photo: the photo frame is hidden and Send is off until setBitmap gets a
        // bitmap.
        setBitmap(null);
    }

    /**
     * Inflates the skin's layout, binds it and sets it as the content view.
     */
    protected abstract void initView();

    public abstract void setUploadPhotoType(int type);

    /**
     * Whether the upload sheet offers Facebook and Instagram; a skin turns them on here.
     */
    protected void needFace2Insta() {
    }

    public void setBitmap(Bitmap bitmap) {
        ivPhoto.setImageBitmap(bitmap);
        // The frame is gone exactly when there is no bitmap.
        flPhoto.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        // Checked again with the current text, since adding a photo can be what enables Send.
        setBtnEnable(etDesc.getText().toString());
    }

    /**
     * Send is possible once there is a photo and a description.
     */
    protected void setBtnEnable(String text) {
        // Text of only spaces counts as empty: "  " trims to "" and keeps Send off even with a
        // photo.
        tvSend.setEnabled(getPhoto() != null && !TextUtils.isEmpty(text.trim()));
    }

    private Bitmap getPhoto() {
        Drawable drawable = ivPhoto.getDrawable();
        // Any other drawable, or none, counts as no photo.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    protected int getLetterMaxCount() {
        // The limit comes from an integer resource, and subclasses may return another.
        return mContext.getResources().getInteger(R.integer.edit_content_limit);
    }

    public void showLastLetters() {
        showLastLetters(etDesc.getText().length());
    }

    /**
     * Shows how many letters are still left.
     */
    public void showLastLetters(int length) {
        // If the limit were 140, typing 25 letters would show 115.
        tvPrompt.setText(String.valueOf(getLetterMaxCount() - length));
    }

    protected void handleAfterTextChanged(@NonNull String charSequence) {
        // Subclasses can override this to do more on each change; setBtnEnable runs after it
        // either way.
        showLastLetters(charSequence.length());
    }

    /**
     * Tapping the photo area opens the upload sheet, like the take-photo row.
     */
    protected void setTouchListener() {
        // This class never calls it, so tapping the photo opens the sheet only once a subclass
        // has.
        ivPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    doTakePhoto();
                }
                // Returning true claims every touch, so only ACTION_UP opens the sheet and the
                // image gets no clicks or long clicks of its own.
                return true;
            }
        });
    }

    protected void doTakePhoto() {
        // Opens the sheet and returns at once, without waiting for a result.
        UploadPhotoUtil.showUploadPhotoDialog(mContext, mBundle, hasFacebook, hasInstagram);
    }

    private void pickCategory() {
        // Copied into a list so a menu position maps back to the same entry: position 2 is the
        // third name and also the third key.
        final List<Map.Entry<String, String>> categories =
                new ArrayList<>(mMustacheManager.getActivityPickCategory().getCacheDataList());
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).getValue();
        }
        new ActionSheetDialog(mContext).setNeedTitle(false).setCancelableOnTouchMenuOutside(true)
                .addItems(names).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        Map.Entry<String, String> category = categories.get(itemPosition);
                        activityCategory = category.getKey();
                        // The key is also recorded on the manager's pick category, not only in
                        // this dialog.
                        mMustacheManager.getActivityPickCategory().selected = category.getKey();
                        // The label shows the category's value, while its key is what Send passes
                        // on.
                        tvSelectedPhotoCategory.setText(category.getValue());
                    }
                }).showMenu();
    }

    public interface EditPhotoDialogCallBack {
        /**
         * @param category the picked category key, "-1" when none was picked
         */
        void onSend(Bitmap bitmap, String about, String category, int uploadPhotoType);
    }
}
