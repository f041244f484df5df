/*
 * Runs the login screen for one app style on top of LoginController, which supplies the text
 * watchers, validation flags and the httpLogin request. When the view is created, the username and
 * password fields are filled from ACache entries "acache_user_name" and "acache_pass_word". After
 * a successful login those entries are written again. Logging in starts from the login button,
 * from the keyboard's Done action, or from a username change pushed by the controller. The
 * hasOldPassword flag links the watchers: while a remembered password is shown, editing the
 * account clears it, and emptying it forgets the cached value. A soft-keyboard listener moves the
 * bottom panel and restyles the login button as the keyboard appears and disappears.
 */
package com.norrovel.dating.basic.sign.fragment.cancer;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.basic.sign.listener.SoftKeyBoardListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LineEditText;

public class LoginFragmentCancer extends LoginController {

    @BindViewById
    private Button btn_login;
    @BindViewById
    private TextView tv_new_account;
    @BindViewById
    private TextView tv_restore_password;
    @BindViewById
    private LineEditText let_password;
    @BindViewById
    private LineEditText let_username;
    @BindViewById
    private RelativeLayout rlKeybord;

    /**
     * True only while the password field holds the value loaded from cache; set in viewCreated and
     * reset when that field is emptied.
     */
    private boolean hasOldPassword = false;
    /**
     * Tracks the soft keyboard's state as reported by SoftKeyBoardListener; the focus and click
     * handlers read it to decide whether to hide rlKeybord.
     */
    private boolean keyBordShow = false;

    public LoginFragmentCancer() {
    }

    /**
     * Puts the login type, the opening source and a username into the argument bundle under fixed
     * keys; LoginController is expected to read them back.
     */
    public static LoginFragmentCancer newInstance(String loginType, String username, String openFrom) {
        LoginFragmentCancer loginFragment = new LoginFragmentCancer();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    @OnClickEvent(ids = {"btn_login", "tv_restore_password", "tv_new_account", "let_username", "let_password"})
    public void onClick(View v) {
        // Each branch compares the clicked view's id with resource ids, so one handler serves
        // buttons, links and both input fields.
        int id = v.getId();

        if (id == R.id.ivClearAccount) {
            // 清空账号
            let_username.setText("");

        } else if (id == R.id.ivClearPassword) {
            // 清空密码
            let_password.setText("");

        } else if (id == R.id.btn_login) {
            // 【登录入口1】点击登录
            super.closeKeyBoard();
            // Both values are trimmed before the request, so surrounding spaces never reach
            // httpLogin.
            String account = let_username.getText().toString().trim();
            String pass = let_password.getText().toString().trim();
            httpLogin(account, pass);

        } else if (id == R.id.tv_restore_password) {
            // 找回密码
            String username = let_username.getText().toString();
            // Unlike the login branch, the username is passed untrimmed.
            onForgotPasswordClick(username);

        } else if (id == R.id.tv_new_account) {
            //【注册入口1】切换至注册页面
            RegisterBean rb = RegisterBean.getInstance();
            // Clears the shared registration data so the register page starts empty, then opens it
            // on tab 0. Afterwards the host is closed, which needs mContext to be an Activity or
            // the cast throws ClassCastException.
            if (rb != null) {
                rb.clear();
            }
            Bundle bd = new Bundle();
            bd.putInt("target_tab", 0);
            openPage("Register", bd);
            ((Activity) mContext).finish();
        } else if (id == R.id.let_password || id == R.id.let_username) {
            // While the keyboard is down, touching either field hides the bottom panel;
            // keyBoardShow makes it visible again.
            if (!keyBordShow) {
                rlKeybord.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        //Cancer 无需处理
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Removes a single trailing space per call, so typing "abc " leaves "abc".
        if (null != s && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());// 删除空格
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            //cancer,更新acache记录
            if (s.length() == 0) {
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }
        // Any account edit while the remembered password is shown wipes that password, so it is
        // not left paired with a different account.
        if (hasOldPassword) {
            let_password.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
        if (hasOldPassword) {
            // Once the remembered password is fully deleted, the cached copy is blanked and the
            // field returns to the state used when no password was cached: masked input plus the
            // show-password icon, 24dp square, tinted white_light_t.
            if (s.length() == 0) {
                ACache.get(App.getInstance()).put("acache_pass_word", "");
                hasOldPassword = false;
                Drawable drawableRight = getResources().getDrawable(R.drawable.icon_show_pw);
                drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
                drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
                let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                let_password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    @Override
    public void onPasswordError() {
        isPassRight = false;
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        // Saves the username as typed (untrimmed) and the password exactly as the caller passes
        // it. On the next viewCreated these prefill the form.
        ACache mACache = ACache.get(App.getInstance());
        mACache.put("acache_user_name", let_username.getText().toString());
        mACache.put("acache_pass_word", pass);
    }

    @Override
    protected void displayUIOnLoginError() {
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String newUserName) {
        // Setting the username can trigger the account watcher, which clears the password while
        // hasOldPassword is true. The password text is therefore saved first and written back, and
        // the login that performClick retries uses it.
        String pw = let_password.getText().toString();
        let_username.setText(newUserName);
        let_password.setText(pw);
        btn_login.performClick();
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT is consumed with no further action, DONE starts a login with trimmed values, and
        // any other action returns false so the system handles it.
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                handle = true;
                break;
            case EditorInfo.IME_ACTION_DONE:
                handle = true;
                // 【登录入口2】密码框点击键盘“去”登录
                String account = let_username.getText().toString().trim();
                String pass = let_password.getText().toString().trim();
                httpLogin(account, pass);
                break;
        }
        return handle;
    }

    @Override
    protected void onActivityResult() {
    }

    @Override
    public void bindView() {

        // A username already held by the controller counts as valid before the user types
        // anything.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        View mRootView = inflater.inflate(R.layout.fragment_login_cancer, null);
        return mRootView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        // Restores the username and password saved by displayUIOnLoginSuccess.
        ACache mACache = ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            let_username.setText("");
        } else {
            let_username.setText(userName);
        }
        String password = mACache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(password)) {
            // A remembered password is shown masked and without the show-password icon, so it
            // cannot be revealed. The icon comes back only once the field is emptied in
            // afterPassTextChanged.
            hasOldPassword = true;
            let_password.setText(password);
            mACache.put("acache_pass_word", password);
            let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            let_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            Drawable drawableRight = getResources().getDrawable(R.drawable.icon_show_pw);
            drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
            drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
            let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            let_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        let_password.setOnEditorActionListener(this);

        // The watchers are created only for their side effects and are not stored; the second
        // argument tells account (0) from password (1).
        new CustomTextWatcher(let_username, 0);
        new CustomTextWatcher(let_password, 1);
        // The icon toggles visibility. When passwordShow is true, the text is shown as a visible
        // password with the brighter white_light tint; otherwise it is masked and tinted
        // white_light_t. The field then regains focus and the keyboard is opened so typing can
        // continue.
        let_password.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean passwordShow) {
                if (passwordShow) {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_show_pw);
                    drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
                    drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);

                    let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    let_password.setInputType(InputType.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_show_pw);
                    drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
                    drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));

                    let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    let_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                let_password.requestFocus();
                ScreenUtils.showSoftKeyboard(mActivity);
            }
        });

        // 随软键盘显示/隐藏调整底部区域与登录按钮的位置和样式
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // With the keyboard up, the panel is pinned to the bottom with no margin and
                // slides up 100px over 300ms. The login button becomes a full-width,
                // square-cornered bar 55dp tall.
                keyBordShow = true;
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params.setMargins(0, 0, 0, 0);
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlKeybord.setLayoutParams(Params);
                rlKeybord.setVisibility(View.VISIBLE);
                rlKeybord.setTranslationY(100);
                rlKeybord.animate().setDuration(300).translationY(0);

                btn_login.setBackground(ViewUtils.getDrawable(R.drawable.bg_white));
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                btnParams.setMargins(0, 0, 0, 0);
                btn_login.setLayoutParams(btnParams);
            }

            @Override
            public void keyBoardHide(int height) {
                // With the keyboard down, the panel gets a 180dp bottom margin and animates to a
                // 100px downward offset but stays visible. The button switches to a rounded
                // background with 45dp side margins.
                keyBordShow = false;
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params.setMargins(0, 0, 0, ScreenUtils.dip2px(180));
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlKeybord.setLayoutParams(Params);
                rlKeybord.animate().setDuration(300).translationY(100);
                rlKeybord.setVisibility(View.VISIBLE);

                btn_login.setBackground(ViewUtils.getDrawable(R.drawable.bg_white_round));
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                btnParams.setMargins(ScreenUtils.dip2px(45), 0, ScreenUtils.dip2px(45), 0);
                btn_login.setLayoutParams(btnParams);
            }
        });

        // Both fields share one rule: a focus change while the keyboard is down hides the panel,
        // the same as tapping a field in onClick.
        let_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });
        let_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });
    }
}
