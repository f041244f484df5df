/*
 * Shows a full-screen dialog for editing one profile text field, with a null-tolerant setContent.
 * The constructor tints the status bar, inflates the layout, binds the annotated fields and
 * attaches a watcher. The watcher keeps Done enabled only while the trimmed text is non-blank and
 * differs from the trimmed baseline. Callers set the title, hint, content, OK listener, length
 * limit, input type, gravity and the scroll area's minimum height, then read the result with
 * getContent. The back key, back icon and tvBack all hide the keyboard and cancel.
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

public class EditDialogLibra extends Dialog {
    @BindViewById
    public View action_bar;
    @BindViewById
    private ThemeImageView ivBack;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    public EditText etContent;
    @BindViewById
    private Button btnDone;
    @BindViewById
    private ScrollView scrollView;

    /**
     * The baseline text; it stays "" if setContent is never called or only ever gets null.
     */
    private String OldContent = "";

    public EditDialogLibra(Context context, int theme) {
        super(context, theme);
        // Toolbar colour from Android M on, black below that, with the light-status-bar flag
        // passed as true in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        }
        initView(context);
    }

    public EditDialogLibra(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    private void initView(Context context) {
        View mContent = LayoutInflater.from(context).inflate(R.layout.dialog_edit_view_libra, null);
        this.setContentView(mContent);
        // Binds every @BindViewById field and the onClickEvent handler before any view is used.
        MasonViewUtils.getInstance(context).inject(this, mContent);

        tvTitle.setText(R.string.EDIT_PROFILE);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: baseline "Mia", and the user types "Mia " — the trimmed texts match, so
                // Done stays disabled.
                if(TextUtils.isEmpty(s.toString().trim())){
                    btnDone.setEnabled(false);
                }else if(s.toString().trim().equals(OldContent.trim())){
                    btnDone.setEnabled(false);
                }else{
                    btnDone.setEnabled(true);
                }
            }
        });
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        // Done stays disabled until the first change that differs from the baseline.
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
        // A null argument changes nothing: the field text, the cursor and the baseline all keep
        // their old values.
        if (text != null) {
            // Stored before setText, because the watcher fires during setText and must compare
            // against this value.
            OldContent = text;
            etContent.setText(text);

            // The cursor goes to the end of the text as shown, which a length filter from
            // setLetterMaxCount may have cut short.
            etContent.setSelection(etContent.getText().length());
        }
    }

    public void setContent(int resId) {
        // getString returns non-null text, so this path always goes through the update branch.
        setContent(getContext().getString(resId));
    }

    public String getContent() {
        // Trimmed, matching the form the watcher compares.
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        btnDone.setOnClickListener(listener);
    }

    @Override
    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        // Hides the keyboard first so it does not stay up after the dialog closes.
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // Replaces existing filters; a later setContent is cut to count characters.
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
        int id = view.getId();
        // Back controls only; Done gets its action from setOKOnClickListener.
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
        // The value passed in goes through ScreenUtils.dpToPx before it is set on scrollView.
        minHeight = ScreenUtils.dpToPx(minHeight);
        scrollView.setMinimumHeight(minHeight);
    }

    public void setContentGravity() {
        // Aligns text to the top-start corner of the field.
        etContent.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setInputType(int inputType) {
        // Overrides the input type the layout gave the field.
        etContent.setInputType(inputType);
    }
}
