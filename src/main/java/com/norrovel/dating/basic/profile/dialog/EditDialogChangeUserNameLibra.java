/*
 * Shows a full-screen dialog that edits a name and needs a password along with it. The dialog
 * registers itself as the text watcher on both fields. Its afterTextChanged enables Done only when
 * both trimmed fields are filled and the trimmed name differs from the baseline given to
 * setContent. Callers add OK and forgot-password listeners, then read the trimmed values with
 * getContent and getPassword. Other setters adjust the scroll area's minimum height, the field
 * gravity and the input type. The back key, back icon and tvBack all hide the keyboard and cancel.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.githang.statusbar.StatusBarCompat;

public class EditDialogChangeUserNameLibra extends Dialog implements TextWatcher {
    @BindViewById
    public View action_bar;
    @BindViewById
    private ThemeImageView ivBack;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    public EditText etContent;
    /** 密码*/
    @BindViewById
    public EditText etPassword;
    @BindViewById
    private Button btnDone;
    @BindViewById
    private ScrollView scrollView;

    @BindViewById
    private TextView tvForgot;

    /**
     * The name the user started with; "" until setContent, so any non-blank name counts as
     * changed.
     */
    private String OldContent = "";

    public EditDialogChangeUserNameLibra(Context context, int theme) {
        super(context, theme);
        // Toolbar colour from Android M on, black before that, with the light-status-bar flag set
        // to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        }
        initView(context);
    }

    public EditDialogChangeUserNameLibra(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    private void initView(Context context) {
        View mContent = LayoutInflater.from(context).inflate(R.layout.dialog_edit_chang_user_name_libra, null);
        this.setContentView(mContent);
        // Binds the annotated fields, including etPassword and tvForgot, before any of them is
        // used below.
        MasonViewUtils.getInstance(context).inject(this, mContent);

        tvTitle.setText(R.string.EDIT_PROFILE);

        // One watcher serves both fields, so afterTextChanged reads both EditTexts instead of the
        // Editable it is passed.
        etPassword.addTextChangedListener(this);
        etContent.addTextChangedListener(this);
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        // Done stays disabled until both fields are valid.
        btnDone.setEnabled(false);
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    @Override
    public void setTitle(int textId) {
        tvTitle.setText(textId);
    }

    public void setHint(String text) {
        etContent.setHint(text);
    }

    public void setHint(int resId) {
        etContent.setHint(resId);
    }

    public void setContent(String text) {
        // The baseline is stored before setText, because the watcher compares the name against it
        // as soon as the text changes.
        OldContent = text;
        etContent.setText(text);
        etContent.setSelection(etContent.getText().length());
    }

    public void setContent(int resId) {
        setContent(getContext().getString(resId));
    }

    public String getContent() {
        return etContent.getText().toString().trim();
    }

    public String getPassword() {
        // Trimmed, so a password made only of spaces comes back as "", the case that also keeps
        // Done disabled.
        return etPassword.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        btnDone.setOnClickListener(listener);
    }

    /**
     * tvForgot has no other handler, so only this listener gives it an action.
     */
    public void setForgetOnClickListener(View.OnClickListener listener) {
        tvForgot.setOnClickListener(listener);
    }

    @Override
    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // The limit covers only the name field; the password field has no length filter.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClickEvent(ids = {"ivBack", "tvBack"})
    public void onClickEvent(View view) {
        // Handles only the back controls; Done acts solely through setOKOnClickListener.
        int id = view.getId();
        if (id == R.id.ivBack || id == R.id.tvBack) {
            back();
        }
    }

    private void back() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        cancel();
    }

    public View getDilogHead() {
        return action_bar;
    }

    /**
     * 设置ScrollView 最小高度
     */
    public void setScrollViewMinHeight(int minHeight) {
        // The argument is passed through ScreenUtils.dpToPx before it is used as the ScrollView's
        // minimum height.
        minHeight = ScreenUtils.dpToPx(minHeight);
        scrollView.setMinimumHeight(minHeight);
    }

    public void setContentGravity() {
        // Places text at the top-start corner, which suits a field taller than one line.
        etContent.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setInputType(int inputType) {
        // Applies only to the name field; the password field keeps its own input type from the
        // layout.
        etContent.setInputType(inputType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Name changed from "Leo" to "Leon" with an empty password stays disabled; typing any
        // password then enables Done.
        if (TextUtils.isEmpty(etContent.getText().toString().trim()) || TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            btnDone.setEnabled(false);
        } else if (etContent.getText().toString().trim().equals(OldContent.trim())) {
            btnDone.setEnabled(false);
        } else {
            btnDone.setEnabled(true);
        }
    }
}
