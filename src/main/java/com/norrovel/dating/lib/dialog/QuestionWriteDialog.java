/*
 * Dialog with a text field for writing a question and a submit button whose action the caller
 * supplies. The constructor inflates the layout, binds the annotated views, sizes the window and
 * keeps btnSubmit enabled only while the trimmed text is non-empty. dispatchTouchEvent closes the
 * soft keyboard and clears focus when ScreenUtils.isShouldHideInput reports it should and the
 * touch falls outside etContent. The close and cancel controls cancel the dialog. The setters
 * write to the views directly, so they can be called right after construction.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * 写问题弹出框
 */
public class QuestionWriteDialog extends Dialog {

    private Context mContext;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private Button btnSubmit;
    @BindViewById
    private TextView tvTitle;

    public QuestionWriteDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // A tap outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        LayoutInflater inf = LayoutInflater.from(mContext);
        View layout = inf.inflate(R.layout.dialog_question_write, null);
        this.setContentView(layout);
        // Must come after setContentView so the annotated fields and onClickEvent can be bound to
        // the inflated views.
        MasonViewUtils.getInstance(mContext).inject(this, layout);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Example: a 720-pixel-wide screen gives a width of 576 pixels.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace does not count. "   " trims to an empty string and disables submit.
                // Until the first edit, the button keeps whatever state the layout gives it.
                if (s.toString().trim().length() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });


    }

    /**
     * This String overload is chosen over Dialog's setTitle(CharSequence) for String arguments. It
     * writes to tvTitle rather than to the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setButtonText(String text){
        btnSubmit.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        btnSubmit.setOnClickListener(clickListener);
    }

    public void setMaxNum(int max){
        // Values below 1 are ignored. A valid value replaces any filters the field already had.
        if (max >= 1)
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /**
     * Trimmed, so it matches the check that enables the submit button.
     */
    public String getContent() {
        return etContent.getText().toString().trim();
    }

    /**
     * 获取是否在输入框中
     */
    public boolean isFocusEdit(MotionEvent ev) {
        // Besides answering, this clears the field's focus whenever the touch is outside it.
        boolean isFocus;
        if (isTouchPublishRegin(ev)) {
            isFocus = true;
        } else {
            etContent.clearFocus();
            isFocus = false;
        }
        return isFocus;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        boolean dispatchTouch;
        // Because of the short-circuit, isFocusEdit, and so its focus clearing, runs only when
        // isShouldHideInput is true. Both branches still pass the event on so views receive the
        // touch.
        if (ScreenUtils.isShouldHideInput(getCurrentFocus(), ev) && !isFocusEdit(ev)) {
            ScreenUtils.closeInputMethod(this);
            dispatchTouch = super.dispatchTouchEvent(ev);
        } else {
            dispatchTouch = super.dispatchTouchEvent(ev);
        }
        return dispatchTouch;
    }

    @OnClickEvent(ids = {"ivClose","btnCancel"})
    public void onClickEvent(View view){
        // cancel rather than dismiss, so any OnCancelListener set by the caller fires.
        cancel();
    }

    private boolean isTouchPublishRegin(MotionEvent event) {
        int[] publishLayout = {0, 0};
        // Edges count as outside because the comparisons are strict. Example: a left of 40 and a
        // width of 200 accept x values strictly between 40 and 240.
        etContent.getLocationInWindow(publishLayout);
        int leftPublish = publishLayout[0];
        int topPublish = publishLayout[1];
        int bottomPblish = topPublish + etContent.getHeight();
        int rightPublish = leftPublish + etContent.getWidth();
        return event.getX() > leftPublish && event.getX() < rightPublish && event.getY() > topPublish && event.getY() < bottomPblish;
    }
}
