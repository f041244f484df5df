/*
 * Photo verification screen that shows a styled note, starts a camera-only capture from its button
 * and opens WhyNeedVerifiedActivity from the "why" link. It registers with the event bus through
 * EventUtils in initUI and unregisters in onDestroy. In between, a VerifyEvent of type 0 finishes
 * the screen.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_photo_verify")
public class VerifyPhotoActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById
    private TextView tvNote;

    private MenuItem moreMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; both menu callbacks defer to the base class.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * No extras are read; the verify mode is fixed by the values in onClick.
     */
    @Override
    protected void getExtraData() {
    }

    @Override
    protected void initTopBar() {

        //设置返回的箭头
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });

        setCenterTitle(R.string.label_verify_photo);
    }

    @Override
    protected void initUI() {
        showNote(tvNote, ViewUtils.getString(R.string.label_note), ViewUtils.getString(R.string.verify_photo_note));
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"btnVerifyPhoto", "tvWhyVerify"})
    @Override
    public void onClick(View v) {
        // Ignores clicks when there is no context or when ViewUtils.isFastClick reports a repeat
        // click.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btnVerifyPhoto) {
            // Sends fixed values: photo mode 0, is_verify_photo true and is_only_take_photo true.
            // The bundle goes straight to takePhoto rather than to the upload dialog used by
            // VerifyIDActivity.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 100);
            bundle.putInt("verify_type", 0);
            bundle.putBoolean("is_verify_photo", true);
            bundle.putBoolean("is_only_take_photo", true);
            UploadPhotoUtil.takePhoto(mContext, bundle);
        } else if (v.getId() == R.id.tvWhyVerify) {
            // 打开新页面
            startActivity(new Intent(this, WhyNeedVerifiedActivity.class));
        }
    }

    @Subscribe
    public void onVerifySuccess(VerifyEvent event) {
        // Only type 0 events close this screen; other types and null events are ignored.
        if ((event != null) && (event.type == 0)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Any failure while unregistering is swallowed, so super.onDestroy still runs.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Styles "mode detail" with the mode in its own font and colour and the detail in a second
     * colour. tips begins with methodMode, so end equals methodMode.length(); for a 5-character
     * label the mode spans cover 0 to 5, and the detail colour starts at index 5.
     */
    private void showNote(TextView contentView, String methodMode, String methodDetail) {
        String tips = methodMode + " " + methodDetail;
        SpannableString spannableInfo = new SpannableString(tips);

        int start = 0;
        int end = tips.indexOf(methodMode) + methodMode.length();
        if (Build.VERSION.SDK_INT >= 21) {
            TypefaceSpan span = new TypefaceSpan("sans-serif-medium");
            spannableInfo.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            TypefaceSpan span1 = new TypefaceSpan("sans-serif");
            spannableInfo.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_verify)), end, end + methodDetail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableInfo);
    }
}
