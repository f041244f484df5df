/*
 * Drives the username step of sign-up: input filters and a text watcher clean the text as it is
 * typed, and continue is enabled once the field is non-empty. On continue, checkUserName validates
 * locally. Then, unless the name equals the one already stored in mRegisterBean, a server check
 * runs, and only its success stores the name and advances through callBack. The pending request is
 * kept in call so onDestroy can cancel it, and most user actions log an analytics event tagged
 * with whether the login came from Facebook.
 */
package com.norrovel.dating.sign.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.http.HttpApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class SignRegisterFragmentNickname extends BaseSignRegisterFragment {
    /**
     * Last nickname-check request, kept so onDestroy can cancel it if the fragment goes away while
     * it is pending.
     */
    private Call call;

    @Override
    protected void initUI() {
        tv_title.setText(R.string.please_choose_a_username);
        setCanContinue(false);

        et_input.setHint(R.string.hit_choose_a_username);
        et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);
        // Returning null keeps the typed text, "" drops it, and any other value replaces it.
        // Typing "#" or a lone space while under the limit is dropped; ordinary letters fall
        // through with s still null and are kept.
        InputFilter userNameFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String s = null;
                if (TextUtils.isEmpty(source)) return "";
                // Character class of ASCII and full-width punctuation; find() below rejects the
                // whole inserted chunk if any one of these characters appears in it.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());

                // When the replaced range ends at or past the limit, the source is returned cut to
                // at most the limit and the punctuation check is skipped; the LengthFilter that
                // runs next trims the final length.
                if (dend >= userNameMaxLen) {
                    if (source.length() >= userNameMaxLen) {
                        s = source.toString().substring(0, userNameMaxLen);
                    } else {
                        s = source.toString().substring(0, source.length());
                    }

                } else if (matcher.find() || " ".contentEquals(source)) {
                    s = "";
                }
                return s;
            }
        };
        // Filters run in array order, so the punctuation filter sees the raw input and the
        // LengthFilter then caps the combined text at the resource limit.
        et_input.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String input = s.toString();
                if (clear_rl != null) {
                    clear_rl.setVisibility(TextUtils.isEmpty(input) ? View.INVISIBLE
                            : View.VISIBLE);
                }
                iv_clear.setVisibility(TextUtils.isEmpty(input) ? View.INVISIBLE
                        : View.VISIBLE);
                // If StringFilterNameSpace changes the text, the field is rewritten and the cursor
                // is moved to the end; setText fires this watcher again with the filtered text.
                String temp = StringUtils.StringFilterNameSpace(input);
                if (!input.equals(temp)) {
                    et_input.setText(temp);
                    et_input.setSelection(temp.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String username = s.toString();
                // Continue is enabled for any non-empty text; the length and format rules are
                // enforced only on click, by checkUserName.
                setCanContinue(!TextUtils.isEmpty(username));
            }
        });
        // Prefills the Facebook profile name, if there is one, and places the cursor after it; the
        // filters above also apply to this text.
        String nickName = FacebookBean.getInstance().getName();
        if (!TextUtils.isEmpty(nickName)) {
            et_input.setText(FacebookBean.getInstance().getName());
            Editable etable = et_input.getText();
            if (!TextUtils.isEmpty(etable)) {
                et_input.setSelection(etable.length());
            }
        }
    }

    @Override
    protected void bt_nextClick() {
        final String username = et_input.getText().toString();
        String error = checkUserName(username);
        // Success path shared by the local shortcut and the server callback: it stores the name,
        // moves to the next step, then logs the continue event.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mRegisterBean.setNickname(username);
                callBack.OnContinueClick();

                Map<String, String> map = new HashMap<>();
                map.put("key_is_facebook_login", "" + isFaceBookLogin);
                AnalyticsHelper.logEvent("v_username_click_contine", map);
            }
        };
        if (error.length() > 0) {
            showError(error);
        } else if (!TextUtils.isEmpty(mRegisterBean.getNickname()) && mRegisterBean.getNickname().equals(username)) {
            // The name equals one already accepted on an earlier continue, so the server check is
            // skipped, for example when going back and pressing continue again without edits.
            runnable.run();
        } else {
            checkNicknameFromServer(runnable);
        }

    }

    @Override
    protected void tv_other_click() {
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_username_click_facebook", map);
        super.tv_other_click();
    }

    @Override
    public void showError(String error) {
        // Every error shown here, whether local or from the server, also logs the with-error
        // event.
        super.showError(error);
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_username_click_contine_withError", map);
    }

    @Override
    public void backPress() {
        super.backPress();
        Map<String, String> map = new HashMap<>();
        map.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_username_click_back", map);
    }

    /**
     * Returns "" when the name passes; otherwise a message for an empty name or for one shorter
     * than the profile minimum-length resource.
     */
    protected String checkUserName(String userName) {
        String errorString = "";
        if (TextUtils.isEmpty(userName) ||
                !StringUtils.usernameFormat(userName) || userName
                .length() < ViewUtils.getInteger(R.integer.profile_user_name_less_than_length)) {
            if (TextUtils.isEmpty(userName)) {
                errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_nickname));
            } else if (userName.length() < ViewUtils.getInteger(R.integer.profile_user_name_less_than_length)) {
                errorString = ViewUtils.getString(R.string.tips_nickname_Less);
            }
        }
        return errorString;
    }

    private void checkNicknameFromServer(final Runnable successRunnable) {
        progressDialog.show();
        call = HttpApiClient.checkNickname(et_input.getText().toString());
        call.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                successRunnable.run();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server rejected the name, and its own errmsg is shown as the error.
                showError(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call responseCall, Throwable t) {
                super.onFailure(responseCall, t);
                // A network or transport failure, as opposed to a server rejection, shows the
                // generic request-failure message.
                showRequestFail();
            }

            @Override
            public void onFinish(Call call) {
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Cancels any nickname check still in flight before the fragment is torn down.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming visible, an empty field gets focus and the soft keyboard; a filled one,
            // such as a Facebook prefill, hides the keyboard instead.
            if (et_input != null && TextUtils.isEmpty(et_input.getText())) {
                et_input.requestFocus();
                ScreenUtils.showSoftKeyboard(mContext);
            } else {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            }

            Map<String, String> map = new HashMap<>();
            map.put("key_is_facebook_login", "" + isFaceBookLogin);
            AnalyticsHelper.logEvent("v_username_show", map);
        }
    }
}
