/*
 * Shows a verification instructions screen in one of two modes, chosen by the "verify_type" intent
 * extra: 0 for photo verification and 1 for income verification. getExtraData reads the extras,
 * and both initTopBar and initUI branch on verifyType, so they rely on the extras having been read
 * first. initUI fills the texts and registers with the default EventBus, and onDestroy unregisters
 * it. The main button opens the upload-photo dialog with the current mode. A VerifyEvent on the
 * bus either closes the screen or moves income mode into its tax-content state, which is recorded
 * in isVerifyPhoto.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_verify_id")
public class VerifyIDActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById
    private Button btnVerifyPhoto;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private TextView tvHeader;
    @BindViewById
    private TextView tvNote;
    @BindViewById
    private TextView tvNote2;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private View verify_divide;
    @BindViewById
    private LinearLayout lnlIndicate;
    @BindViewById
    private View vIndicate0;
    @BindViewById
    private View vIndicate1;
    @BindViewById
    private TextView tvNoteTip;
    @BindViewById
    private View vBottomSpace;

    private Bitmap verifyBitmap;
    /**
     * 0 selects photo mode and 1 selects income mode. Any other value leaves the layout's default
     * texts in initUI and gets the photo title in initTopBar.
     */
    private int verifyType;
    /**
     * In income mode, true means the screen shows the tax content with the button disabled. It
     * starts from the intent extra and is set to true by onVerifySuccess.
     */
    private boolean isVerifyPhoto = false;

    private MenuItem moreMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verify_more, menu);
        // Kept so that onPrepareOptionsMenu can reach the item's action view.
        moreMenu = menu.findItem(R.id.action_verify_more);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only photo mode hides the item; every other verifyType shows it.
        if (verifyType == 0) {
            menu.findItem(R.id.action_verify_more).setVisible(false);
        }

        // The click listener goes on the first child of the action view, so that view must be a
        // ViewGroup with at least one child. The listener is set again each time the menu is
        // prepared.
        View view = MenuItemCompat.getActionView(moreMenu);
        view = ((ViewGroup) view).getChildAt(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().switchActivity(mContext, VerifyMoreActivity.class, 272629760);
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void getExtraData() {
        // The defaults are 0 and false, so an intent without extras opens photo mode.
        verifyType = getIntent().getIntExtra("verify_type", 0);
        isVerifyPhoto = getIntent().getBooleanExtra("is_verify_photo", false);
    }

    @Override
    protected void initTopBar() {

        //设置返回的箭头
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Tints the navigation icon while it is pressed and restores the tint on release.
        // Returning false leaves the event unconsumed, so the toolbar's normal back handling still
        // runs.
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

        // Income mode also sets the centred title size to 18; photo mode keeps the default size.
        if (1 == verifyType) {
            setCenterTitle(R.string.label_verify_income);
            setCenterTitleSize(18);
        } else {
            setCenterTitle(R.string.label_verify_photo);
        }
    }

    /**
     * Builds "mode detail" with the mode in a medium or plain font and its own colour, and colours
     * the detail separately. Since tips starts with methodMode, indexOf returns 0 and end equals
     * methodMode.length(). For a 5-character label, the font and first colour cover indices 0 to
     * 5, and the detail colour starts at index 5.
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

    @Override
    protected void initUI() {
        // Photo mode shows the styled note, the second note and the "verify now" button text.
        if (verifyType == 0) {
            tvHeader.setText(R.string.label_verify_photo_header);
            tvTitle.setText(R.string.label_verify_photo_method_title);
            tvContent.setText(R.string.label_verify_photo_method_detail);
            tvNote.setVisibility(View.VISIBLE);
            showNote(tvNote, ViewUtils.getString(R.string.label_note), ViewUtils.getString(R.string.verify_upload_id_note));
            tvNote2.setText(R.string.verify_photo_note);
            tvNote2.setVisibility(View.VISIBLE);
            btnVerifyPhoto.setText(R.string.btn_verify_now);
        } else if (verifyType == 1) {
            tvHeader.setText(R.string.label_verify_income_header);
            // The header text is set but the header is then hidden in income mode.
            tvHeader.setVisibility(View.GONE);
            // When the tax step is already reached, the method title and divider are hidden and
            // only the tax content remains.
            if (isVerifyPhoto) {
                tvContent.setText(R.string.label_verify_tax_method_content);
                verify_divide.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(R.string.label_verify_income_method_title);
                tvContent.setText(R.string.label_verify_income_method_content);
            }
            tvNote.setVisibility(View.GONE);

            String info = ViewUtils.getString(R.string.tips_info_kept_confidential);
            SpannableString span = new SpannableString(info);

            // The span ranges are fixed offsets: the first 4 characters get the medium font and
            // the first 5 are sized 15dp. The string must therefore have at least 5 characters, or
            // setSpan throws.
            span.setSpan(new TypefaceSpan(ViewUtils.getString(R.string.font_family_medium)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(15, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvNoteTip.setText(span);

            btnVerifyPhoto.setText(R.string.btn_verify_identity);
            // The button is disabled once the tax step is reached.
            btnVerifyPhoto.setEnabled(isVerifyPhoto ? false : true);
            vBottomSpace.setVisibility(View.VISIBLE);
        }
        // Registration is required for onVerifySuccess to receive events, and it happens for every
        // verifyType. It is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Step 0 highlights the first indicator; any other value highlights the second.
     */
    private void changeIndicate(int step) {
        if (step == 0) {
            vIndicate0.setBackground(ViewUtils.getDrawable(R.drawable.shape_verify_indicate_activity));
            vIndicate1.setBackground(ViewUtils.getDrawable(R.drawable.shape_verify_indicate_normal));
        } else {
            vIndicate0.setBackground(ViewUtils.getDrawable(R.drawable.shape_verify_indicate_normal));
            vIndicate1.setBackground(ViewUtils.getDrawable(R.drawable.shape_verify_indicate_activity));
        }
    }

    @OnClickEvent(ids = {"btnVerifyPhoto", "why_need_verify"})
    @Override
    public void onClick(View v) {
        // Ignores clicks when there is no context or when ViewUtils.isFastClick reports a repeat
        // click.
        if (mContext == null || ViewUtils.isFastClick()) return;
        if (v.getId() == R.id.btnVerifyPhoto) {
            // Passes the same keys that getExtraData reads, plus "ImageSelectorCallFrom" set to
            // 100, on to the upload dialog.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 100);
            bundle.putInt("verify_type", verifyType);
            bundle.putBoolean("is_verify_photo", isVerifyPhoto);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        } else if (v.getId() == R.id.why_need_verify) {
            // 打开新页面
            startActivity(new Intent(this, WhyNeedVerifiedActivity.class));
        }
    }

    @Subscribe
    public void onVerifySuccess(VerifyEvent event) {
        if (event != null) {
            // A type 0 event, or any event once the tax step is shown, closes the screen. Example:
            // opened with type 1 and false, a first type 1 event with isVerifyPhoto false switches
            // to the tax state, and the next event finishes the screen. A type 1 event whose
            // isVerifyPhoto is true, received while this screen is still false, changes nothing.
            if ((event.type == 0) || isVerifyPhoto) {
                finish();
            } else if (event.type == 1 && !event.isVerifyPhoto) {
                btnVerifyPhoto.setEnabled(false);
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(R.string.label_verify_tax_method_content);
                tvNote.setVisibility(View.GONE);
                // Setting this makes the next event take the finish branch above.
                isVerifyPhoto = true;
                lnlIndicate.setVisibility(View.GONE);
                verify_divide.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
