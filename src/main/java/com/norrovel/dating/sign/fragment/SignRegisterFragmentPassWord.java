/*
 * Drives the password step of sign-up: a masked field that drops typed spaces and caps length,
 * plus a continue button that is enabled at six characters and runs a full check when pressed.
 * checkPassword yields the error text shown through showError. A valid password is trimmed into
 * mRegisterBean before callBack advances the flow. Each user action logs an analytics event tagged
 * with whether the login came from Facebook.
 */
package com.norrovel.dating.sign.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;

import java.util.HashMap;
import java.util.Map;

public class SignRegisterFragmentPassWord extends BaseSignRegisterFragment {

    @Override
    protected void initUI() {
        showTip(R.string.tip_create_password);
        setCanContinue(false);
        tv_title.setText(R.string.title_set_password);
        et_input.setHint(R.string.Password);
        et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //不输入空格
        InputFilter SpaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops an inserted chunk only when it equals a single space; null keeps
                // everything else, so a pasted "a b" still gets in with its space.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        int maxLength = ViewUtils.getInteger(R.integer.register_password_limit);
        // The space filter runs before the LengthFilter, which caps the text at the password-limit
        // resource.
        et_input.setFilters(new InputFilter[]{SpaceFilter, new InputFilter.LengthFilter(maxLength)});
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    // The reveal toggle iv_see is hidden while the field is empty.
                    iv_see.setVisibility(View.GONE);
                } else {
                    iv_see.setVisibility(View.VISIBLE);
                }
                // Continue is enabled at six characters: five leaves it off, six turns it on. The
                // upper bound is held by the LengthFilter.
                setCanContinue(content.length() >= 6);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming visible, an empty field gets focus and the keyboard; unlike the username
            // step, a filled field leaves the keyboard as it is.
            if (et_input != null && TextUtils.isEmpty(et_input.getText())) {
                et_input.requestFocus();
                ScreenUtils.showSoftKeyboard(mContext);
            }
            Map<String, String> map = new HashMap<>();
            map.put("key_is_facebook_login", "" + isFaceBookLogin);
            AnalyticsHelper.logEvent("v_password_show", map);
        }
    }

    /**
     * Returns "" when passwordFormat accepts the text. On rejection, the message is chosen by
     * length in this order: empty, under six, over the limit, and otherwise the blank message, for
     * example for a seven-character text that passwordFormat refuses.
     */
    protected String checkPassword(String pass) {
        String errorString = "";
        if (!StringUtils.passwordFormat(pass)) {
            if (pass.length() == 0) {
                errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.Password));
            } else if (pass.length() < 6) {
                errorString = ViewUtils.getString(R.string.tips_password_less);
            } else if (pass.length() > ViewUtils.getInteger(R.integer.register_password_limit)) {
                errorString = ViewUtils.getString(R.string.tips_password_too_long);
            } else {
                errorString = ViewUtils.getString(R.string.tips_password_blank);
            }
        }
        return errorString;
    }

    @Override
    protected void bt_nextClick() {
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        // Logged before validation, so attempts that then fail are counted too.
        AnalyticsHelper.logEvent("v_password_click_continue", map);
        String error = checkPassword(et_input.getText().toString());
        if (error.length() > 0) {
            showError(error);
        } else {
            // The stored value is trimmed, while checkPassword saw the untrimmed text.
            mRegisterBean.setPassword(et_input.getText().toString().trim());
            callBack.OnContinueClick();
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        // Every error shown, whether from checkPassword or from elsewhere, also logs
        // password_error.
        AnalyticsHelper.logEvent("password_error", map);
    }

    @Override
    protected void tv_other_click() {
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_password_click_facebook", map);
        super.tv_other_click();
    }

    @Override
    public void backPress() {
        super.backPress();
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_password_click_back", map);
    }
}
