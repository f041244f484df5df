/*
 * Full-screen editor for the blog name and description, prefilled from BlogBaseInfoManager and
 * saved through RestClient.blogSetting. MasonViewUtils binds the annotated view fields and the
 * click handler during initView, so those fields are null until initView has run. The original
 * texts are kept as oldName and oldDescrip. A text watcher compares the fields with them to show
 * or hide Done, and both the back icon and the hardware back key use the same comparison to choose
 * between closing at once and asking to discard. A successful save updates the current user,
 * refreshes the shared blog info, posts MyBlogHeadEvent and cancels the dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.MyBlogHeadEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BlogDescDialog extends Dialog implements DialogInterface.OnKeyListener {

    @BindViewById(id = "action_bar")
    private RelativeLayout actionBar;
    @BindViewById(id = "ivBack")
    private ImageView ivBack;
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;
    @BindViewById(id = "etBlogName")
    private EditText etBlogName;
    @BindViewById(id = "etBlogDescription")
    private EditText etBlogDescription;
    @BindViewById
    private Button btnDone;
    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;

    /**
     * Cleared only by a successful save made while a current user exists; while it is still true,
     * onFinish shows the offline prompt.
     */
    private boolean isNeedShowErrorTip = true;
    /**
     * Baseline texts for change detection. They stay empty when the stored value is null and are
     * always compared after trimming.
     */
    private String oldName = "";
    private String oldDescrip = "";
    private InputMethodManager mInputMethodManager;
    private Context mContext;
    private CustomAlertDialog customAlertDialog;
    /**
     * Guards showDiscardDialog so that at most one discard alert is open; the alert's dismiss
     * listener resets it.
     */
    private boolean isCustomAlertShow;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Re-evaluates Done visibility on every edit in either field.
            validateSaveEnable();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    public BlogDescDialog(@NonNull Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public BlogDescDialog(@NonNull Context context, @StyleRes int themeResId) {
        this(context, themeResId, null, null);
    }

    public BlogDescDialog(@NonNull Context context, String name, String desc) {
        this(context, R.style.fullscreen_dialog, name, desc);
    }

    public BlogDescDialog(@NonNull Context context, @StyleRes int themeResId, String name, String desc) {
        super(context, themeResId);
        // Runs before initView, colouring this dialog window's status bar with the toolbar colour;
        // a resource flag chooses light or dark status bar icons.
        setStatusBar(context);
        mContext = context;
        initView();
    }

    private void setStatusBar(Context context) {
        int color = context.getResources().getColor(R.color.theme_tool_bar_bg);
        StatusBarCompat.setStatusBarColor(getWindow(), color,
                ViewUtils.getBoolean(R.bool.app_light_status_bar));
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_blog_desc, null);
        setContentView(view);
        // Injection must come before initUI and initExitButton, because both use the bound fields.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        initUI();

        initExitButton();

        // Registering this key listener lets onKey see the back key before onBackPressed does.
        setOnKeyListener(this);
    }

    protected void initExitButton() {
        ivBack.setImageResource(R.drawable.back_button_normal);
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity),
                PorterDuff.Mode.SRC_IN);
    }

    private void initUI() {
        tvTitle.setText(R.string.blog_desc_dialog_title);
        // The name is filled before the text watcher is attached and the description after it, so
        // only the description fill triggers validateSaveEnable; the explicit call at the end also
        // covers the case where neither is filled.
        if(BlogBaseInfoManager.getBlogInfo().getBlog_title()!=null) {
            oldName = BlogBaseInfoManager.getBlogInfo().getBlog_title();
            etBlogName.setText(oldName);
        }
        etBlogName.addTextChangedListener(mTextWatcher);
        etBlogDescription.addTextChangedListener(mTextWatcher);
        etBlogName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME actions arrive without a key event
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Returning true consumes Enter key events from the name field; IME actions
                    // arrive with no key event, return false and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        if(BlogBaseInfoManager.getBlogInfo().getBlog_descr()!=null) {
            oldDescrip = BlogBaseInfoManager.getBlogInfo().getBlog_descr();
            etBlogDescription.setText(oldDescrip);
        }
        // Focuses the name field and asks the input method service to show the keyboard for it,
        // then also toggles the soft input.
        etBlogName.requestFocus();
        mInputMethodManager = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(etBlogName, InputMethodManager.RESULT_SHOWN);
        mInputMethodManager.toggleSoftInput(InputMethodManager.RESULT_SHOWN,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        validateSaveEnable();
    }

    public void setTitle(String title) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    @Override
    public void dismiss() {
        // Every close path reaches this override, including cancel() after a successful save, so
        // the keyboard is hidden before the window goes away.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Reached only when onKey did not consume the back key, which means nothing was edited.
        this.dismiss();
    }

    @OnClickEvent(ids = {"ivBack", "btnDone"})
    public void onClickEvent(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ivBack) {
            // Identical trimmed texts close at once, and any difference asks before discarding.
            // Whitespace-only edits count as unchanged: adding a trailing space to the name closes
            // without asking.
            if(etBlogName.getText().toString().trim().equals(oldName.trim()) && etBlogDescription.getText().toString().trim().equals(oldDescrip.trim())){
                dismiss();
            }else {
                closeSoftKey();
                showDiscardDialog();
            }
        } else if (viewId == R.id.btnDone) {
            httpAddBlog();
        }
    }

    private void validateSaveEnable() {
        if (!TextUtils.isEmpty(etBlogName.toString()) &&
                !TextUtils.isEmpty(etBlogDescription.toString())) {
            // Done becomes visible only when at least one trimmed field differs from its original
            // text, so reverting an edit hides it again.
            if(etBlogName.getText().toString().trim().equals(oldName.trim()) && etBlogDescription.getText().toString().trim().equals(oldDescrip.trim())){
                btnDone.setVisibility(View.INVISIBLE);
            }else {
                btnDone.setVisibility(View.VISIBLE);
            }
        } else {
            btnDone.setVisibility(View.INVISIBLE);
        }
    }

    private void httpAddBlog() {
        // The keyboard is hidden before validation, so it is already closed when a toast or the
        // progress dialog appears.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        final String blogName = etBlogName.getText().toString().trim();
        // The trimmed name is checked first, then the description after
        // StringUtils.deleteUselessEnter. The first empty one produces a toast, and only when both
        // are present is the request sent behind a progress dialog.
        if (TextUtils.isEmpty(blogName)) {
            ToastHelper.showToast(App.getInstance(),R.string.blog_desc_name_requested);
        }else{
            final String blogDesc = StringUtils.deleteUselessEnter(etBlogDescription.getText().
                    toString().trim());
            if (TextUtils.isEmpty(blogDesc)) {
                ToastHelper.showToast(App.getInstance(),R.string.blog_desc_description_requested);
            }else {
                final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                loadingDialog.show();
                RestClient.blogSetting(blogName, blogDesc).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        UserBean bean = App.getCurrentUser();
                        // Success changes state only when a current user exists. With no user, the
                        // dialog stays open and the error flag stays set, so onFinish still shows
                        // the offline prompt.
                        if(bean!= null){
                            bean.setHas_blog_setting(1);
                            bean.setBlogHasTheme();
                            App.saveUser();
                            isNeedShowErrorTip = false;
                            // Pushes the new texts to BlogBaseInfoManager and posts
                            // MyBlogHeadEvent before cancelling, so other screens can refresh from
                            // them.
                            BlogBaseInfoManager.notifyAllBlogInfo(blogName, blogDesc);
                            EventBus.getDefault().post(new MyBlogHeadEvent());
                            BlogDescDialog.this.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        UserBean bean = App.getCurrentUser();
                        // Failure calls setUnBlogHasTheme on the current user without saving the
                        // user, and leaves the dialog open so the user can try again.
                        if(bean!= null){
                            bean.setUnBlogHasTheme();
                        }
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        if (loadingDialog != null) {
                            // The progress dialog is closed here. The offline prompt appears
                            // unless a success has already cleared the flag.
                            loadingDialog.dismiss();
                        }
                        if (isNeedShowErrorTip) {
                            showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                        }
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        UserBean bean2 = App.getCurrentUser();
                        // A server error resets the same user flag as a network failure, again
                        // without saving the user.
                        if(bean2!= null){
                            bean2.setUnBlogHasTheme();
                        }
                    }
                });
            }
        }
    }

    public void closeSoftKey() {
        InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE));

        // Hides the keyboard from whichever view has focus, and does nothing when the dialog has
        // no focused view.
        if ((imm != null) && (getCurrentFocus() != null)) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing window focus, for example when the discard alert opens on top, closes the
        // keyboard.
        if (!hasFocus) {
            closeSoftKey();
        }
    }

    private void showErrorPrompt(String content) {
        // The context must be a BaseActivity or the cast throws; the popup drops down just below
        // the action bar.
        SnackTopPopup popup = new SnackTopPopup((BaseActivity) mContext, content);
        popup.showAsDropDown(actionBar);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        // onKey can receive both the down and the up event of one press, each with repeat count 0.
        // The back key is consumed only when a field differs from its original; otherwise it falls
        // through to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 处理事件
            if(!etBlogName.getText().toString().trim().equals(oldName.trim()) || !etBlogDescription.getText().toString().trim().equals(oldDescrip.trim())){
                closeSoftKey();
                showDiscardDialog();
                isIntercept = true;
            }
        }
        return isIntercept;
    }

    private void showDiscardDialog() {
        int title_id = R.string.blog_edit_dialog_title;
        // The guard stops a second back event or click from stacking another discard alert while
        // one is open.
        if (!isCustomAlertShow) {
            customAlertDialog = new CustomAlertDialog(mContext)
                    .builder()
                    .setTitle(title_id)
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(R.string.discard, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discard calls the editor's own dismiss, which also hides the
                            // keyboard.
                            dismiss();
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            customAlertDialog.show();
            // The dismiss listener is attached after show() and clears the flag however the alert
            // closes, including a touch outside it.
            customAlertDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCustomAlertShow = false;
                }
            });
            isCustomAlertShow = true;
        }
    }

}
