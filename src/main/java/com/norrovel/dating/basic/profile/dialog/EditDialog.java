/*
 * Shows a full-screen dialog for editing a single line of profile text. The constructor tints the
 * status bar and then builds the view, which binds the annotated fields and wires a text watcher.
 * The watcher enables Done only when the trimmed text is not blank and differs from the trimmed
 * text last passed to setContent. Callers set the title, hint, content and an OK listener, then
 * read the trimmed result with getContent. The back key and the back icon both hide the soft
 * keyboard and cancel the dialog.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.githang.statusbar.StatusBarCompat;

public class EditDialog extends Dialog {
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

    /**
     * The baseline that Done is compared against; it starts as "", so with no setContent call any
     * non-blank text enables Done.
     */
    private String OldContent="";

    public EditDialog(Context context, int theme) {
        super(context, theme);
        // Uses the toolbar colour on Android M and later and black before that; both pass true for
        // the light-status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        }
        initView(context);
    }

    public EditDialog(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    private void initView(Context context) {
        View mContent = LayoutInflater.from(context).inflate(R.layout.dialog_edit_view, null);
        this.setContentView(mContent);
        // Fills every @BindViewById field from mContent and hooks onClickEvent; each field use
        // below depends on this running first.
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
                // With a baseline of "Anna", typing " Anna " trims to "Anna" and keeps Done
                // disabled, as does whitespace-only text.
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
        // Done starts disabled until an edit makes the text differ from the baseline.
        btnDone.setEnabled(false);
        ivBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.tool_bar_back_button_select));
        // Tints the back arrow with the navigation colour after its drawable is set.
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity));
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
        // The baseline is stored before setText because setText fires the watcher, which then sees
        // equal text and keeps Done disabled.
        OldContent=text;
        etContent.setText(text);
        // Puts the cursor at the end of the text, as cut by any length filter. text must not be
        // null.
        etContent.setSelection(etContent.getText().length());
    }

    public void setContent(int resId) {
        // Resolves the string resource and goes through setContent(String), so the baseline is
        // updated as well.
        setContent(getContext().getString(resId));
    }

    /**
     * Returns the text without leading or trailing spaces, the same form the watcher checks.
     */
    public String getContent() {
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        btnDone.setOnClickListener(listener);
    }

    @Override
    public void cancel() {
        // Hides the keyboard before the window closes, so it is not left on screen.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // Replaces every existing filter on the field. The limit also cuts text given to
        // setContent: with count 4, "Alexander" shows as "Alex".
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

    @OnClickEvent(ids = {"ivBack", "btnDone"})
    public void onClickEvent(View view) {
        // btnDone is also routed here but does nothing; its action comes only from
        // setOKOnClickListener.
        if (view.getId() == R.id.ivBack) {
            back();
        }
    }

    private void back() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        cancel();
    }

    /**
     * Returns the bound action_bar view so callers can restyle the header.
     */
    public View getDilogHead() {
        return action_bar;
    }
}
