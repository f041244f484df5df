/*
 * Runs a verification screen in one of two modes set by the launch intent: photo verification
 * (verify_type 0) or two-step income verification (verify_type 1). getExtraData reads the mode and
 * photo status, then initTopBar and initUI build the matching layout. Each tap packs those values,
 * plus step flags in income mode, into a Bundle for UploadPhotoUtil's upload dialog. Results come
 * back as VerifyEvent posts on the default EventBus, which the activity joins in initUI and leaves
 * in onDestroy. An income step-one success swaps the screen to step two and sets mIsFinishedStep1,
 * after which leaving goes through a confirmation dialog.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.VerifyTaxAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_verify")
public class VerifyActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    @BindViewById
    private LinearLayout llIncomeStep1Title;//verify income step1
    @BindViewById
    private ImageView ivLicenseStep2;//verify income step2
    @BindViewById
    private ImageView ivLicense;//verify income or photo icon
    @BindViewById
    private TextView tvHeader;//verify photo
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private TextView tvNote;
    @BindViewById
    private TextView tvCertified;//verify:photo and income
    @BindViewById
    private ImageView ivPhotoVerify;//verify:photo and income
    @BindViewById
    private ViewPager mViewPager;
    @BindViewById
    private LinearLayout lnlIndicate;
    @BindViewById
    private View vIndicate0;
    @BindViewById
    private View vIndicate1;
    @BindViewById
    private TextView tvNoteTip;
    @BindViewById
    private BeautifulSlipButton bsbVerifyPhoto;//is also verify photo switch
    @BindViewById
    private TextView tvVerifyPhoto;//it's alse show income step1
    @BindViewById
    private Button btnVerifyIncome;
    @BindViewById
    private RelativeLayout rlVerifyStep1;
    @BindViewById
    private View verify_divide;
    @BindViewById
    private LinearLayout llVerifyIncome;//verify income views
    @BindViewById
    private View vBottomSpace;//bottom space
    private MenuItem moreMenu;
    /**
     * verifyType 0:verify photo ;1:verify income
     */
    private int verifyType;
    private boolean isVerifyPhoto = false; // whether the photo has already been verified
    /**
     * These two tax example images feed mViewPager; changeIndicate only tells position 0 from any
     * other, so the two indicator views match exactly this length.
     */
    private int[] verifyTaxArray = {R.drawable.image_verify_tax_01, R.drawable.image_verify_tax_02};
    /**
     * In income mode this starts true to match the switch, which is forced on, then follows the
     * switch; it is sent as is_also_verify_photo with the step-two upload.
     */
    private boolean isAlsoVerifyPhoto = false;
    /**
     * Set only by a type 1 VerifyEvent; once true, both the up arrow and the back key ask for
     * confirmation before finishing.
     */
    private boolean mIsFinishedStep1 = false;

    /**
     * The up arrow (android.R.id.home) closes the keyboard, then finishes at once or, after step
     * one, shows the exit dialog; either way the item counts as handled. Other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isFinish = false;
        if (item.getItemId() == android.R.id.home) {
            super.closeKeyBoard();
            if (mIsFinishedStep1) {
                CustomAlertDialog alertDialog = new CustomAlertDialog(this);
                alertDialog.builder().setTitle(R.string.tips_exit_verify_process)
                        .setPositiveButton(R.string.label_ok,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).setNegativeButton(R.string.cancel, null);
                alertDialog.show();
            } else {
                finish();
            }
            isFinish = true;
        } else {
            isFinish = super.onOptionsItemSelected(item);
        }
        return isFinish;
    }

    /**
     * Same exit rule as the up arrow, with a different positive button label on the dialog.
     */
    @Override
    public void onBackPressed() {
        if (mIsFinishedStep1) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(this);
            alertDialog.builder().setTitle(R.string.tips_exit_verify_process)
                    .setPositiveButton(R.string.label_exist,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).setNegativeButton(R.string.cancel, null);
            alertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void getExtraData() {
        // Missing extras default to photo mode and an unverified photo; initTopBar and initUI
        // branch on these fields, so they must be read first.
        verifyType = getIntent().getIntExtra("verify_type", 0);
        isVerifyPhoto = getIntent().getBooleanExtra("is_verify_photo", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Tints the navigation icon while it is pressed and restores the theme tint on release.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //更改为按下时的背景图片
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            //改为抬起时的图片
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;//这里需要注意，这里不能返回true,如果返回true，点击事件将不会被处理了
            }
        });

        // Only income mode sets a title size (18); photo mode keeps the default size.
        if (1 == verifyType) {
            setCenterTitle(R.string.label_verify_income);
            setCenterTitleSize(18);
        } else {
            setCenterTitle(R.string.label_verify_photo);
        }
    }

    @Override
    protected void initUI() {
        // Photo mode hides the income block and the slip button, so isAlsoVerifyPhoto stays false.
        if (0 == verifyType) {
            llVerifyIncome.setVisibility(View.GONE);
            ivLicense.setVisibility(View.VISIBLE);
            ivLicense.setImageResource(R.drawable.image_profile_license);
            tvHeader.setText(R.string.label_verify_photo_header);
            tvTitle.setText(R.string.label_verify_photo_method_title);
            tvContent.setText(R.string.label_verify_photo_method_detail);
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(R.string.label_verify_photo_method_note);
            tvVerifyPhoto.setText(R.string.btn_verify_now);
            bsbVerifyPhoto.setVisibility(View.GONE);
        } else if (1 == verifyType) {
            llVerifyIncome.setVisibility(View.VISIBLE);
            ivLicense.setVisibility(View.GONE);
            tvHeader.setText(R.string.label_verify_income_header);
            tvHeader.setVisibility(View.GONE);
            ivLicenseStep2.setVisibility(View.GONE);
            llIncomeStep1Title.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.label_verify_income_method_title);
            tvContent.setText(R.string.label_verify_income_method_content);
            tvNote.setVisibility(View.GONE);
            // The first four characters get the medium font family and the first five the 15dp
            // size. For example, with text "Your info…", "Your" is medium and "Your " is 15dp.
            String beautifulNote = ViewUtils.getString(R.string.tips_info_kept_confidential);
            SpannableString beautifulString = new SpannableString(beautifulNote);
            TypefaceSpan spanBoldVogello = new TypefaceSpan(ViewUtils.getString(R.string.font_family_medium));
            beautifulString.setSpan(spanBoldVogello, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(15, true);
            beautifulString.setSpan(spanSize, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNoteTip.setText(beautifulString);
            btnVerifyIncome.setVisibility(View.VISIBLE);
            btnVerifyIncome.setEnabled(false);
            tvVerifyPhoto.setText(R.string.btn_verify_identity);
            // The slip button shows only while the photo is unverified, but it is switched on
            // either way.
            bsbVerifyPhoto.setVisibility(!isVerifyPhoto ? View.VISIBLE : View.GONE);
            btnVerifyIncome.setText(R.string.btn_verify_income);
            bsbVerifyPhoto.updateSwichState(true);
            isAlsoVerifyPhoto = true;
            vBottomSpace.setVisibility(View.VISIBLE);
        }
        // Page selection moves the highlight between the two indicator dots.
        mViewPager.setAdapter(new VerifyTaxAdapter(mActivity, verifyTaxArray));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // totop true means the user wants the photo verified along with the income step.
        bsbVerifyPhoto.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean totop) {
                isAlsoVerifyPhoto = totop;
            }
        });
        // Registered last, after the views are set up; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Position 0 highlights vIndicate0; any other position, e.g. 1, highlights vIndicate1.
     */
    private void changeIndicate(int position) {
        vIndicate0.setBackgroundResource(position == 0 ? R.drawable.shape_verify_indicate_activity : R.drawable.shape_verify_indicate_normal);
        vIndicate1.setBackgroundResource(position == 0 ? R.drawable.shape_verify_indicate_normal : R.drawable.shape_verify_indicate_activity);
    }

    /**
     * All three clicks open the same upload dialog; only the step flags put into the bundle
     * differ.
     */
    @Override
    @OnClickEvent(ids = {"tvVerifyPhoto", "btnVerifyIncome", "rlVerifyStep1"})
    public void onClick(View view) {
        if (mContext == null || ViewUtils.isFastClick()) {
            // no context, or clicked too fast: ignore
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 100);
        bundle.putInt("verify_type", verifyType);
        bundle.putBoolean("is_verify_photo", isVerifyPhoto);
        // Photo mode sends just the three common extras. In income mode, the step-one views and
        // btnVerifyIncome choose between step 1 and step 2.
        if (verifyType == 1) {
            if (view.getId() == R.id.tvVerifyPhoto || view.getId() == R.id.rlVerifyStep1) {
                bundle.putBoolean("is_also_verify_photo", false);
                bundle.putBoolean("is_step1", true);
                bundle.putBoolean("is_step2", false);
            } else if (view.getId() == R.id.btnVerifyIncome) {
                // Step two is the only step that carries the switch choice; step one always sends
                // false.
                bundle.putBoolean("is_also_verify_photo", isAlsoVerifyPhoto);
                bundle.putBoolean("is_step1", false);
                bundle.putBoolean("is_step2", true);
            }
        }

        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * Delivered through EventBus while the activity is registered.
     */
    @Subscribe
    public void onVerifySuccess(VerifyEvent event) {
        if (event != null) {
            // type 0: photo verified, type 1: income step1 verified
            if (event.type == 0 || event.isComeFromVerifyIncomeStep2) {
                finish();
            } else if (event.type == 1) {
                // Turns the screen into step two: it enables the income button, shows the license
                // icon, and hides the step-one title, the pager and its dots.
                mIsFinishedStep1 = true;
                rlVerifyStep1.setEnabled(true);
                ivPhotoVerify.setVisibility(View.VISIBLE);
                btnVerifyIncome.setEnabled(true);
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(R.string.label_verify_tax_method_content);
                tvNote.setVisibility(View.GONE);
                ivLicenseStep2.setVisibility(View.VISIBLE);
                ivLicenseStep2.setImageResource(R.drawable.icon_license);
                llIncomeStep1Title.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lnlIndicate.setVisibility(View.GONE);
                bsbVerifyPhoto.setVisibility(isVerifyPhoto ? View.GONE : View.VISIBLE);
                verify_divide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregistering stops VerifyEvent delivery to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
