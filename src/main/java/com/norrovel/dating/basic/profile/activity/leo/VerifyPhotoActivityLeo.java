/*
 * Presents a photo-verification prompt with a styled note. A button opens the shared upload-photo
 * dialog set up for verification capture, and a link opens the screen explaining why verification
 * is needed. The activity registers on the event bus in initUI and unregisters in onDestroy; a
 * VerifyEvent of type 0 closes it. The toolbar's back icon is tinted, and its tint changes while
 * pressed.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.WhyNeedVerifiedActivity;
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

@BindLayoutById(layoutId = "activity_photo_verify_leo")
public class VerifyPhotoActivityLeo extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById
    private TextView tvNote;

    private MenuItem moreMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void getExtraData() {
    }


    @Override
    protected void initTopBar() {

        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // getNavigationIcon can return null, so the tint is applied only when an icon exists.
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Listens on the toolbar's first child: press down switches to the disabled colour and
        // release switches to the theme colour.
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
                // Returning false leaves the event unconsumed, so the normal navigation click
                // still runs.
                return false;
            }

        });
        setCenterTitle(R.string.verify_photo_leo);
    }

    @Override
    protected void initUI() {
        showNote(tvNote, ViewUtils.getString(R.string.label_note), ViewUtils.getString(R.string.verify_photo_note));
        // Registration happens here and is undone in onDestroy, so the screen receives VerifyEvent
        // while it is open.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"btnVerifyPhoto","tvWhyVerify"})
    public void onClickEvent(View v) {
        // Ignores clicks without a context and clicks that isFastClick flags as too fast.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btnVerifyPhoto) {
            Bundle bundle = new Bundle();
            // These keys tell the upload dialog that this is a verification photo of type 0 and
            // that it may only be taken with the camera.
            bundle.putInt("ImageSelectorCallFrom", 100);
            bundle.putInt("verify_type", 0);
            bundle.putBoolean("is_verify_photo", true);
            bundle.putBoolean("is_only_take_photo", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }else if(v.getId()==R.id.tvWhyVerify){
            startActivity(new Intent(this, WhyNeedVerifiedActivity.class));
        }
    }

    @Subscribe
    public void onVerifySuccess(VerifyEvent event) {
        if (event == null) {
            return;
        }
        // Only type 0 closes the screen; other event types are ignored.
        if (event.type == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so super.onDestroy always runs.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void showNote(TextView contentView, String note,
                          String text) {
        // For example, note "Note:" and text "abc" give "Note: abc", joined by a single space.
        String preText = note + " " + text;

        SpannableString spannableInfo = new SpannableString(
                preText);

        // preText always starts with note, so noteStart is 0. For "Note:" the note span is [0, 5).
        int noteStart = preText.indexOf(note);
        int noteEnd = preText.indexOf(note) + note.length();
        // Uses the medium typeface on Lollipop and newer, and plain sans-serif on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"),
                    noteStart, noteEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif"), noteStart,
                    noteEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        spannableInfo.setSpan(new ForegroundColorSpan(
                        ViewUtils
                                .getColor(R.color.beautiful_edit_text_content_text_color)),
                noteStart, noteEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Gives the second colour to text.length() characters starting at noteEnd, right after the
        // note.
        spannableInfo.setSpan(new ForegroundColorSpan(
                        ViewUtils.getColor(R.color.text_verify)), noteEnd,
                noteEnd + text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A null view gets no text.
        if (contentView != null) {
            contentView.setText(spannableInfo);

        }
    }
}
