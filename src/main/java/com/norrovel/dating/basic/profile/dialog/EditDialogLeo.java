/*
 * Shows a full-screen dialog for editing a single profile text field. The constructor picks the
 * status-bar colour and light flag from resources, then builds the view, binds the annotated
 * fields and adds a watcher. The watcher enables Done only for trimmed text that is not blank and
 * differs from the trimmed baseline set by setContent. Callers configure the title, hint, content,
 * length limit, input type, gravity and the scroll area's minimum height, then read the trimmed
 * text with getContent. The back key, back icon and tvBack hide the keyboard and cancel.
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

public class EditDialogLeo extends Dialog {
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
     * The baseline for the Done check; empty until setContent, so any non-blank entry enables
     * Done.
     */
    private String OldContent="";
    public EditDialogLeo(Context context, int theme) {
        super(context, theme);
        // Chooses a colour resource id here; it is resolved to an actual colour on the next line.
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black;
        // The light-status-bar flag comes from the boolean resource app_light_status_bar, not a
        // fixed true.
        StatusBarCompat.setStatusBarColor(getWindow(), ViewUtils.getColor(color), ViewUtils.getBoolean(R.bool.app_light_status_bar));
        initView(context);
    }

    public EditDialogLeo(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    private void initView(Context context) {
        View mContent = LayoutInflater.from(context).inflate(R.layout.dialog_edit_view_leo, null);
        this.setContentView(mContent);
        // Binds the fields and hooks onClickEvent; the calls below need the bound views.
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
                // Blank text, or text equal to the baseline after trimming, leaves Done disabled;
                // with baseline "Sam", " Sam" stays off and "Samuel" turns it on.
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
        // Done starts disabled until the text differs from the baseline.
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
        // Set before setText, so the watcher that fires from setText compares against the new
        // baseline.
        OldContent=text;
        etContent.setText(text);
        // The cursor goes to the end of the text actually shown, which a length filter may have
        // shortened.
        etContent.setSelection(etContent.getText().length());
    }

    public void setContent(int resId) {
        // Goes through setContent(String), so the baseline changes too.
        setContent(getContext().getString(resId));
    }

    public String getContent() {
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        btnDone.setOnClickListener(listener);
    }

    @Override
    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        // Hides the soft keyboard before the dialog closes.
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // Replaces all filters and also limits text set later through setContent.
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

    @OnClickEvent(ids = {"ivBack","tvBack"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Both back controls share the same exit path; Done is left to setOKOnClickListener.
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
     *
     */
    public void setScrollViewMinHeight(int minHeight) {
        // The argument goes through ScreenUtils.dpToPx before being set on scrollView.
        minHeight = ScreenUtils.dpToPx(minHeight);
        scrollView.setMinimumHeight(minHeight);
    }

    public void setContentGravity() {
        // Top-start gravity keeps text at the upper corner of a tall field.
        etContent.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setInputType(int inputType) {
        // Replaces the field's input type entirely.
        etContent.setInputType(inputType);
    }
}
