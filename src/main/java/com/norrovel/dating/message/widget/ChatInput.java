/*
 * A chat input bar that inflates its layout, binds its child views by annotation, and moves
 * between text, voice, emoticon and attachment panels. updateView is the one switch: it calls
 * leavingCurrentState to undo the old mode's panel or keyboard, stores the new mode in inputMode,
 * then shows the new panel. The widget watches its own text field to enable the send button, clear
 * whitespace-only input and trim runs of trailing newlines. Clicks go through onClick. When
 * replying is allowed or the user is golden, sends and media picks go to the OnEditListener after
 * runtime permission checks. Otherwise the user is sent to upgrade or verification screens.
 */
package com.norrovel.dating.message.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.UnlockFeaturesDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The widget is its own TextWatcher, so this same instance can be removed from etInput and added
 * back, which afterTextChanged and cutN rely on to rewrite text without re-entering the watcher.
 */
public class ChatInput extends FrameLayout implements TextWatcher {

    /**
     * These bound fields are filled by the inject call in the constructor and are null before it
     * runs, so initView must come after it.
     */
    @BindViewById
    private ImageButton btnEmotion;

    @BindViewById
    private LinearLayout lnlAttachment;

    @BindViewById
    private LinearLayout lnlEmoticon;

    @BindViewById
    private TextView btnSend;

    @BindViewById
    private EditText etInput;

    @BindViewById
    private ImageButton btnSendVoice;

    @BindViewById
    private ImageButton btnOpenKeyboard;

    @BindViewById
    private TextView tvVoiceTips;

    /**
     * Set once prepareEmoticon has built the grid, so entering EMOTICON mode again does not add a
     * second set of rows.
     */
    private boolean isEmoticonReady;

    /**
     * True while the field holds at least one character; setSendBtn reads it when the
     * Enable_SendPhoto flag is on.
     */
    private boolean isSendVisible;

    /**
     * Tracks whether the voice tip is being pressed; updateVoiceView chooses the label and
     * background from it.
     */
    private boolean isHoldVoiceBtn;

    private OnEditListener mListener;

    /**
     * PHOTO_VERIFY is compared with the cached send-photo flag and with the user's photo verify
     * status; GENDER_WOMAN is compared with the user's gender.
     */
    public static final String PHOTO_VERIFY = "0";
    public static final String GENDER_WOMAN = "1";
    public static final String GENDER_MAN = "2";


    private Context mContext;

    /**
     * Starts as NONE, so the first updateView call to any real mode differs and runs, and
     * leavingCurrentState does nothing for NONE.
     */
    private InputMode inputMode = InputMode.NONE;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;



    /**
     * VIDEO and NONE have no panel: both updateView and leavingCurrentState fall to their default
     * branches, so switching to either only hides the previous panel.
     */
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO,

        NONE
        // for initialization
    }

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated without a parent, its views are injected into the fields, and it is
     * then added to this FrameLayout. initView reads the injected views, so it must run last.
     */
    public ChatInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_chat_input, null, false);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        addView(contentView);
        initView();
    }

    private void initView() {

        setSendBtn();

        // Press and release on the voice tip swap its label and background. Returning true claims
        // the whole gesture, so the matching ACTION_UP is delivered here.
        tvVoiceTips.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isHoldVoiceBtn = true;
                        updateVoiceView();
                        break;
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;
                        updateVoiceView();
                        break;
                    default:
                        break;

                }
                return true;
            }
        });

        // This overrides whatever setSendBtn just set, so the button always starts disabled in the
        // hint colour until the first edit.
        btnSend.setTextColor(ViewUtils.getColor(R.color.text_hint));
        btnSend.setEnabled(false);

        etInput.addTextChangedListener(this);

        // Tapping into the field moves the widget to TEXT mode, which first closes any other open
        // panel.
        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });


        // Only records whether the field already has text. setSendBtn is not called again here, so
        // the disabled state set above stays until the first edit.
        isSendVisible = etInput.getText().length() != 0;

    }

    public void clearTextChangedListener() {
        if (etInput != null) {
            etInput.removeTextChangedListener(this);
        }
    }

    /**
     * Does nothing when mode equals inputMode. Otherwise it undoes the old mode, records the new
     * one, and shows its panel. For example, going from TEXT to EMOTICON hides the keyboard,
     * clears focus, builds the grid on first use and shows lnlEmoticon.
     */
    private void updateView(InputMode mode) {
        if (mode != inputMode) {
            leavingCurrentState();
            inputMode = mode;
            switch (mode) {
                case MORE:
                    lnlAttachment.setVisibility(View.VISIBLE);
                    break;

                case TEXT:
                    // The keyboard is requested only if the field actually took focus.
                    if (etInput.requestFocus()) {

                        //Show the soft keyboard

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                    break;
                case VOICE:
                    tvVoiceTips.setVisibility(View.VISIBLE);
                    btnSendVoice.setVisibility(View.GONE);
                    btnOpenKeyboard.setVisibility(View.VISIBLE);
                    break;
                case EMOTICON:
                    if (!isEmoticonReady) {
                        prepareEmoticon();
                    }
                    lnlEmoticon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reverses what updateView showed for the current inputMode, so it must run before inputMode
     * is overwritten. The TEXT branch casts mContext to Activity, so the widget's context must be
     * an Activity or the cast throws.
     */
    private void leavingCurrentState() {
        switch (inputMode) {
            case MORE:
                lnlAttachment.setVisibility(View.GONE);
                break;
            case TEXT:
                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
                // Clearing focus lets a later tap on the field fire the focus listener again and
                // return to TEXT mode.
                etInput.clearFocus();
                break;
            case VOICE:
                tvVoiceTips.setVisibility(View.GONE);
                btnSendVoice.setVisibility(View.VISIBLE);
                btnOpenKeyboard.setVisibility(View.GONE);
                break;
            case EMOTICON:
                lnlEmoticon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void updateVoiceView() {
        if (isHoldVoiceBtn) {
            tvVoiceTips.setText(ViewUtils.getString(R.string.chat_release_send));
            tvVoiceTips.setBackground(ViewUtils.getDrawable(R.drawable.btn_voice_pressed));
        } else {
            tvVoiceTips.setText(ViewUtils.getString(R.string.chat_press_talk));
            tvVoiceTips.setBackground(ViewUtils.getDrawable(R.drawable.btn_voice_normal));
        }
    }

    public void setListener(OnEditListener l) {
        mListener = l;
    }

    /**
     * The host implements these callbacks. sending runs on every non-empty text change,
     * checkNetwork gates the upgrade path in onClick, sendMsg runs for the send button, sendPhoto
     * runs after camera permission and sendImage runs after storage permission.
     */
    public interface OnEditListener {

        void sending();

        boolean checkNetwork();

        void sendMsg();

        void sendPhoto();

        void sendImage();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, so sending() fires once per keystroke while the field is
        // non-empty, not once per message.
        isSendVisible = s != null && s.length() > 0;
        setSendBtn();
        if (isSendVisible && mListener != null) {
            mListener.sending();
        }

        // This branch sets the same properties after setSendBtn and so decides the final state: an
        // empty field ends disabled even when Enable_SendPhoto is off.
        if (TextUtils.isEmpty(s)) {
            btnSend.setTextColor(ViewUtils.getColor(R.color.text_hint));
            btnSend.setEnabled(false);
        } else {
            btnSend.setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
            btnSend.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //解决包含空格或是换行的空 用户输入为空时，就清除用户输入框.
        //  解决 连续多个换行时，保留连续两个比较适合用户的输入
        if (s.length() > 0) {
            // Only the last character is checked, so the newline rule acts when Enter is typed at
            // the end of text that already contains three newlines in a row.
            String lastStr = s.charAt(s.length() - 1) + "";

            if (TextUtils.isEmpty(s.toString().trim())) {
                // The setText call re-enters this watcher with empty text, and the length check
                // above stops it there.
                etInput.setText("");
            } else {

                if (lastStr.equals("\n") && s.toString().contains("\n\n\n")) {
                    // The watcher is removed before rewriting, so the setText inside cutN does not
                    // call afterTextChanged again; cutN adds it back afterwards.
                    etInput.removeTextChangedListener(this);

                    cutN(etInput, s.toString());

                }
            }
        }
    }

    /**
     * Drops the last character of value and puts the cursor at the new end. For example, "a\n\n\n"
     * (length 4) becomes "a\n\n" with the cursor at 3.
     */
    private void cutN(EditText et, String value) {
        String target = value.substring(0, value.length() - 1);
        et.setText(target);

        et.setSelection(value.length() - 1);

        if (et != null) {
            et.addTextChangedListener(this);
        }
    }

    /**
     * When the Enable_SendPhoto boolean resource is false, the button is enabled whatever the
     * text; when it is true, the button follows isSendVisible.
     */
    private void setSendBtn() {
        if (ViewUtils.getBoolean(R.bool.Enable_SendPhoto)) {
            if (isSendVisible) {
                btnSend.setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
                btnSend.setEnabled(true);
            } else {
                btnSend.setTextColor(ViewUtils.getColor(R.color.text_hint));
                btnSend.setEnabled(false);
            }
        } else {
            btnSend.setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
            btnSend.setEnabled(true);
        }

    }

    /**
     * Builds a grid of 5 rows by 7 columns from the assets emoticon/0.gif to emoticon/34.gif, with
     * index = row*7 + column; for example, row 2, column 3 loads 17.gif. Tapping an icon appends
     * its index as text covered by an ImageSpan, so the field shows the picture while its text
     * holds the number.
     */
    private void prepareEmoticon() {
        if (lnlEmoticon != null) {
            for (int i = 0; i < 5; i++) {
                LinearLayout childLayout = new LinearLayout(getContext());
                childLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1));
                for (int j = 0; j < 7; j++) {
                    try {
                        AssetManager am = getContext().getAssets();
                        // The index is declared final so the click listener below can capture it.
                        final int index = i * 7 + j;
                        InputStream is = am.open(String.format("emoticon/%d.gif", index));
                        Bitmap bitmap = BitmapFactory.decodeStream(is);

                        // 创建操作图片用的matrix对象
                        Matrix matrix = new Matrix();

                        // 缩放图片动作
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // 新图片大小
                        float scale = 3.5f;
                        matrix.postScale(scale, scale);

                        // Each bitmap is scaled by 3.5 on both axes, so a 20x20 source becomes
                        // 70x70; the filter flag smooths the enlarged pixels.
                        final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                        final ImageView image = new ImageView(getContext());
                        image.setImageBitmap(resizedBitmap);
                        image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
                        childLayout.addView(image);
                        image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer num = index;
                                String content = String.valueOf(num);
                                SpannableString str = new SpannableString(String.valueOf(num));
                                ImageSpan is = new ImageSpan(getContext(), resizedBitmap, ImageSpan.ALIGN_BASELINE);
                                // The span covers every digit of the number, for example both
                                // characters of "17", so the bitmap replaces them on screen while
                                // getText() still returns the digits.
                                str.setSpan(is, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                etInput.append(str);
                            }
                        });

                        // An IOException from opening or reading an asset skips only that cell;
                        // the row is still added below.
                        is.close();
                    } catch (IOException e) {
                    }
                }
                lnlEmoticon.addView(childLayout);
            }
            // Set only when lnlEmoticon exists; when it is null the grid stays unbuilt and is
            // tried again the next time EMOTICON mode is entered.
            isEmoticonReady = true;
        }
    }

    /**
     * Starts false. While it is false and the user is not golden, onClick takes the upgrade path
     * instead of sending.
     */
    private boolean mCanReply = false;

    public void RefreshReplySta(Boolean CanRepaly) {
        this.mCanReply = CanRepaly;
    }

    /**
     * The annotation binds this to ivSendImage, ivSendPhoto and btnSend. The context is cast to
     * BaseActivity on every click, so it must be one. Allowed users send text or pick media.
     * Others must first pass checkNetwork and are then sent to the Upgrade page, or for a text
     * send may see the unlock dialog.
     */
    @OnClickEvent(ids = {"ivSendImage", "ivSendPhoto", "btnSend"})
    public void onClick(View v) {
        final BaseActivity activity = (BaseActivity) getContext();// 获得当前上下文

        int i = v.getId();

        if (mCanReply || App.getCurrentUser().isGolden()) {

            if (i == R.id.btnSend) {
                mListener.sendMsg();
            }
            if (i == R.id.ivSendPhoto) {
                ScreenUtils.hideSoftKeyboardIfShow(activity);
                // When the cached send-photo value equals PHOTO_VERIFY, a tips dialog is shown and
                // the permission request waits for its OK button; otherwise the request starts at
                // once.
                if (PHOTO_VERIFY.equals(CacheUtils.getInstance().getAndSetSendPhoto())) {
                    CustomAlertDialog dlg = new CustomAlertDialog(mContext);
                    dlg.builder().setMsg(R.string.Select_photo_tips)
                            .setPositiveButton(R.string.label_ok, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    requestPermissonForPhoto(activity);
                                }
                            }).show();
                } else {
                    requestPermissonForPhoto(activity);
                }
            }
            if (i == R.id.ivSendImage) {
                ScreenUtils.hideSoftKeyboardIfShow(activity);
                if (PHOTO_VERIFY.equals(CacheUtils.getInstance().getAndSetSendPhoto())) {
                    CustomAlertDialog dlg = new CustomAlertDialog(mContext);
                    dlg.builder().setMsg(R.string.Select_photo_tips)
                            .setPositiveButton(R.string.label_ok, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    requestPermissonForImage(activity);
                                }
                            }).show();
                } else {
                    requestPermissonForImage(activity);
                }
            }

            if (i == R.id.btnSendVoice) {
                requestPermissonForAudio(activity);
            }

            if (i == R.id.btnOpenKeyboard) {
                updateView(InputMode.TEXT);
            }
            if (i == R.id.btnEmotion) {
                // The emoticon button toggles: from EMOTICON it returns to TEXT, and from any
                // other mode it opens the emoticon panel.
                updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
            }
        } else {

            // If the network check fails, the click ends here and nothing is shown.
            if (!mListener.checkNetwork()) {
                return;
            }
            Bundle data = new Bundle();


            if (i == R.id.btnSend) {
                if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
                    UserBean userBean = App.getCurrentUser();
                    String gender = userBean.getGender();
                    int Is_guest = userBean.getIsGuest();
                    UserProfileBean userProfileBean = userBean.getComplete_profile_info();
                    VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                    String Photo_verify = verifyStatus.getPhoto_verify();

                    // The unlock dialog appears only when the gender equals GENDER_WOMAN, the
                    // guest flag is non-zero and the photo verify status equals PHOTO_VERIFY. In
                    // every other case, including when verify_photo_in_message is off, the user
                    // goes straight to the Upgrade page.
                    if (GENDER_WOMAN.equals(gender) && Is_guest != 0 && PHOTO_VERIFY.equals(Photo_verify)) {

                        final UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);

                        unlockFeaturesDialog.builder()
                                .setUpgradeButton(R.string.unlock_features_upgrade, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The Verify and Cancel buttons dismiss the dialog; this
                                        // button logs an event and opens Upgrade without
                                        // dismissing it.
                                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                                        ActivityUtils.getInstance().openPage(getContext(), "Upgrade");

                                    }
                                })
                                .setVerifyButton(R.string.unlock_features_verify, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Bundle dataPhotoVerify = new Bundle();
                                        dataPhotoVerify.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                                        ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", dataPhotoVerify);

                                        unlockFeaturesDialog.dismiss();

                                    }
                                })

                                .setCancelButton(R.string.unlock_features_cancel, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unlockFeaturesDialog.dismiss();
                                    }
                                })
                                .show();

                    } else {

                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                        ActivityUtils.getInstance().openPage(getContext(), "Upgrade");

                    }

                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                    ActivityUtils.getInstance().openPage(getContext(), "Upgrade");

                }
            } else if (i == R.id.ivSendPhoto) {
                // Each media button logs its own event name before opening the same Upgrade page.
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_PHOTO");
                ActivityUtils.getInstance().openPage(getContext(), "Upgrade");

            } else if (i == R.id.ivSendImage) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_IMAGE");
                ActivityUtils.getInstance().openPage(getContext(), "Upgrade");

            }
        }

    }

    private void showUpgradeDialog(String event) {
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, event).show();
    }

    /**
     * Requests storage write permission. onGranted() and onLessTarget() both call sendImage, while
     * the list form of onGranted does nothing. A null activity skips the request.
     */
    private void requestPermissonForImage(final BaseActivity activity) {
        if (activity != null) {
            activity.requestRunTimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissionListener(getContext()) {
                        @Override
                        public void onGranted() {

                            mListener.sendImage();

                        }

                        @Override
                        public void onLessTarget() {

                            mListener.sendImage();
                        }

                        @Override
                        public void onGranted(List<String> grantPermissions) {
                        }
                    }, PermissionEnum.PHOTO);
        }
    }

    /**
     * Same flow as the image request, but for camera permission, and it ends in sendPhoto.
     */
    private void requestPermissonForPhoto(final BaseActivity activity) {
        if (activity != null) {
            activity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA},
                    new BasePermissionListener(getContext()) {
                        @Override
                        public void onGranted() {
                            mListener.sendPhoto();
                        }

                        @Override
                        public void onLessTarget() {
                            mListener.sendPhoto();
                        }

                        @Override
                        public void onGranted(List<String> grantPermissions) {
                        }
                    }, PermissionEnum.CAMERA);
        }
    }

    /**
     * After audio permission is granted, this only switches to VOICE mode; the press and release
     * handling on the voice tip takes over from there.
     */
    private void requestPermissonForAudio(final BaseActivity activity) {
        if (activity != null) {
            activity.requestRunTimePermission(new String[]{Manifest.permission.RECORD_AUDIO},
                    new BasePermissionListener(getContext()) {
                        @Override
                        public void onGranted() {
                            updateView(InputMode.VOICE);


                        }

                        @Override
                        public void onLessTarget() {
                            updateView(InputMode.VOICE);

                        }

                        @Override
                        public void onGranted(List<String> grantPermissions) {
                        }
                    }, PermissionEnum.CAMERA);
        }
    }


    /**
     * Returns the field's live Editable, so any emoticon spans come with the digits they cover.
     */
    public Editable getText() {
        return etInput.getText();
    }

    public void requestedFocus() {
        etInput.requestFocus();
    }

    /**
     * While the watcher is attached, setting text here also updates the send button and, for
     * non-empty text, calls sending().
     */
    public void setText(String message) {
        etInput.setText(message);
    }

    public void setHint(String tip) {
        etInput.setHint(tip);
    }

    /**
     * Public entry to updateView; passing the mode already in use does nothing.
     */
    public void setInputMode(InputMode mode) {
        updateView(mode);
    }

    /**
     * True on API level 23 and later, the levels where Android grants dangerous permissions at
     * runtime.
     */
    private boolean afterM() {
        return (Build.VERSION.SDK_INT >= 23);
    }
}
