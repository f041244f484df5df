/*
 * Drives the photo step of sign-up: a placeholder chosen by gender, a tap area and a button that
 * open the image picker, and an EventBus subscriber that receives the picked image. A selection
 * that arrives as a bare path stores picture_url in mRegisterBean, while one with clip data stores
 * the bitmap instead, and each clears the other. Once a photo is in place, the button text
 * switches to the continue label, and clickToNext reads that text to decide between advancing and
 * reopening the picker.
 */
package com.norrovel.dating.sign.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.ImageClipEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.sign.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善信息 上传头像
 */
public class SignRegisterFragmentUploadPhoto extends BaseSignRegisterFragment {

    private static final String TAG = "RegisterFragmentUploadPhotoGemini";

    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    @BindViewById
    private ImageView imgAdd;

    @BindViewById
    private View add_fl;
    /**
     * Full bitmap from the latest clip event; it is handed to mRegisterBean, while the view may
     * show a rounded crop instead.
     */
    private Bitmap photoBitmap;
    private int defaultIcon = R.drawable.complete_profile_fail;

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);

        //默认头像设置
        if (getUser() != null) {
            // The placeholder is set, but the view stays hidden until a photo event makes it
            // visible.
            ivUploadPhoto.setImageResource(getDefaultIcon());
            ivUploadPhoto.setVisibility(View.GONE);
        }

        isFaceBookLogin = !TextUtils.isEmpty(getUser().getFacebookId());
        bt_next.setText(R.string.reg_btn_upload_photo);
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToNext();
            }
        });

        add_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPickPhotoPage();
            }
        });
    }

    @Override
    protected void bt_nextClick() {
        callBack.OnContinueClick();
    }

    @Override
    protected int getRegisterLayoutId() {
        return R.layout.fragment_sign_register_upload_photo;
    }

    private int getDefaultIcon() {
        MustacheManager mustacheManager = MustacheManager.getInstance();
        // Female users get the women placeholder and all others the man one; the choice is also
        // stored in defaultIcon.
        if (mustacheManager.getGender().isFemale(getUser().getGender())) {
            defaultIcon = R.drawable.complete_profile_women;
        } else {
            defaultIcon = R.drawable.complete_profile_man;
        }
        return defaultIcon;
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    private void clickToNext() {
        // The button label serves as the state flag: it reads reg_continue only after
        // onPhotoSelectEvent has accepted a photo, so before that a tap reopens the picker.
        if (TextUtils.equals(bt_next.getText().toString(), ViewUtils.getString(R.string.reg_continue))) {
            if (mRegisterBean.getPhotoBitmap() == null) {
            }
            callBack.OnContinueClick();

            Map<String, String> map = new HashMap<>();
            map.put("key_is_facebook_login", "" + isFaceBookLogin);
            AnalyticsHelper.logEvent("v_upload_select_ok_click_continue", map);

        } else {
            startPickPhotoPage();
        }
    }

    /**
     * 启动图片选择页面
     */
    private void startPickPhotoPage() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("from_register_page", true);
        // The extra marks the picker launch as coming from the registration page.
        openPage("ImageGridActivity", bundle);

        // Which event is logged depends on whether a clipped bitmap is already held; a photo
        // picked as a bare path leaves it null, so that case logs as adding a photo.
        if (mRegisterBean.getPhotoBitmap() == null) {
            Map<String, String> map = new HashMap<>();
            map.put("key_is_facebook_login", "" + isFaceBookLogin);
            AnalyticsHelper.logEvent("v_upload_click_addPhoto", map);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("key_is_facebook_login", "" + isFaceBookLogin);
            AnalyticsHelper.logEvent("v_upload_select_ok_click_pic", map);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoSelectEvent(ImageClipEvent event) {
        // Events without an image path are ignored. No clip data means a plain image: it is loaded
        // by its path, stored as picture_url, and any earlier bitmap is cleared.
        if (event != null && !TextUtils.isEmpty(event.getImagePath())) {
            Flog.d(TAG, "onPhotoUploadSuccessEvent event:" + event.getImagePath());
            if (event.getClipData() == null) {
                PhotoLoader.setUserAvatarWithTag(ivUploadPhoto, App.getCurrentUser().getGender(), event.getImagePath(), 500, false, "", false);
                bt_next.setText(R.string.reg_continue);
                mRegisterBean.setPicture_url(event.getImagePath());
                mRegisterBean.setPhotoBitmap(null);
                ivUploadPhoto.setVisibility(View.VISIBLE);
                Map<String, String> map = new HashMap<>();
                map.put("key_is_facebook_login", "" + isFaceBookLogin);
                AnalyticsHelper.logEvent("v_upload_select_ok_show", map);

            } else if (event.getClipData() != null && event.getClipData().getBitmap() != null) {
                // Clipped image: the full bitmap goes to the register bean, and what is shown
                // depends on two boolean resources, checked in order.
                photoBitmap = event.clipData.getBitmap();
                ivUploadPhoto.setVisibility(View.VISIBLE);
                if (ViewUtils.getBoolean(R.bool.owd_app_sign_need_change_lib)) {
                    Bitmap cropBitmap = event.clipData.getCropBitmap();
                    // The radius is half the crop width, so a square crop becomes a circle; for
                    // example, 400 px wide gives a radius of 200.
                    Bitmap resource = bitmapRound(cropBitmap, cropBitmap.getWidth() / 2);
                    ivUploadPhoto.setImageBitmap(resource);
                } else if (ViewUtils.getBoolean(R.bool.app_sign_need_change_round)) {
                    Bitmap cropBitmap = event.clipData.getCropBitmap();
                    // The radius is the crop width scaled by a factor parsed from a string
                    // resource; a factor of 0.5 on a 400 px crop gives 200.
                    Bitmap resource = bitmapRound(cropBitmap, (float) (cropBitmap.getWidth() * Double.parseDouble(ViewUtils.getString(R.string.app_sign_photo_round_size))));
                    ivUploadPhoto.setImageBitmap(resource);
                } else {
                    // With neither flag set, the view loads the image from its path, as in the
                    // plain branch, while the bean still keeps the bitmap.
                    PhotoLoader.setUserAvatarWithTag(ivUploadPhoto, App.getCurrentUser().getGender(), event.getImagePath(), 500, false, "", false);
                }
                bt_next.setText(R.string.reg_continue);
                mRegisterBean.setPhotoBitmap(photoBitmap);
                mRegisterBean.setPicture_url(null);
                Map<String, String> map = new HashMap<>();
                map.put("key_is_facebook_login", "" + isFaceBookLogin);
                AnalyticsHelper.logEvent("v_upload_select_ok_show", map);

            }
        }
    }

    /**
     * @param roundPx 圆角大小
     */
    private Bitmap bitmapRound(Bitmap bitmap, float roundPx) {
        // Paints an opaque rounded rectangle on a transparent canvas as a mask, then draws the
        // source with SRC_IN so only pixels inside the mask remain. A 300 by 300 bitmap with
        // roundPx 150 becomes a circle; roundPx 0 keeps the full square.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Flog.d(TAG, "bitmapRound width:" + width + " height:" + height + " roundSize:" + roundPx);

        // ARGB_4444 keeps the alpha needed for transparent corners, at 16 bits per pixel.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // Set after the mask is drawn: SRC_IN keeps the source only where the destination, the
        // mask, is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Empty override: errors on this page show nothing and log nothing.
     */
    @Override
    public void showError(String error) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Map<String, String> map = new HashMap<>();
            map.put("key_is_facebook_login", "" + isFaceBookLogin);
            AnalyticsHelper.logEvent("v_upload_show", map);
        }
    }

    @Override
    public void backPress() {
        super.backPress();
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_upload_click_back", map);
    }
}
