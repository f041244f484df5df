/*
 * Shows an age picker pinned to the bottom of the screen that lets the user pick a whole number
 * from 18 to 99. The constructor inflates the layout, routes all four buttons to onClick, and
 * sizes the window before setting up the picker. Callers chain setTitle, setDefaultAge and
 * setOnAgeSetListener after construction. The done and next buttons cancel the dialog and report
 * the picker's value to the age listener. The back and previous buttons dismiss it and notify the
 * previous-click listener if one is set.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import net.simonvt.numberpicker.NumberPicker;

public class CouplePickerDialog extends Dialog implements View.OnClickListener {

    public NumberPicker np_picker;
    /**
     * Holds the value from setDefaultAge or the latest scroll, but onClick reads
     * np_picker.getValue() directly, not this field.
     */
    private int defaultAge;
    public TextView btnBack;
    private ViewGroup lnlContent;
    private TextView mSave;
    private TextView mTitle;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private OnPreviousClickListener mOnPreviousClickListener;
    private onAgeSetListner mOnAgeSetListner;

    /**
     * Returns this so setter calls can be chained.
     */
    public CouplePickerDialog setOnAgeSetListener(onAgeSetListner listener) {
        mOnAgeSetListner = listener;
        return this;
    }

    public CouplePickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public CouplePickerDialog(Context context, int theme) {
        super(context, theme);

        int dialogWidth, dialogHeight;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupe_agepicker, null);
        setContentView(view);
        np_picker = (NumberPicker) view.findViewById(R.id.np_picker);
        btnBack = (TextView) view.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);
        mSave = (TextView) view.findViewById(R.id.ibDone);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);


        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        dialogWidth = ScreenUtils.getScreenWidth(getContext());
        // Caps the height at half the screen, so a 1920 px tall screen gives 960 px.
        dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
        int height;
        // Passing 0 as both specs is MeasureSpec.UNSPECIFIED with size 0, so the layout reports
        // its natural size.
        lnlContent.measure(0, 0);//如果不调用此方法会发现getMeasuredHeight()获得高度一直为0
        height = lnlContent.getMeasuredHeight();//拿到布局的高度
        // Content measuring 1100 px on a 1920 px screen is cut to 960 px; shorter content keeps
        // its own height.
        if (height >= dialogHeight) {
            height = dialogHeight;
        }
        getWindow().setGravity(Gravity.BOTTOM);
        // Takes the full screen width, with the height chosen above.
        getWindow().setLayout(dialogWidth, height);
        setCanceledOnTouchOutside(true);

        initData();
    }

    public CouplePickerDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    private void initData() {
        // Sets the range to 18 through 99; initData runs only after np_picker has been bound in
        // the constructor.
        np_picker.setMaxValue(99);
        np_picker.setMinValue(18);
        // Without wrapping, scrolling stops at 18 and 99 instead of rolling over.
        np_picker.setWrapSelectorWheel(false);
        np_picker.setOnLongPressUpdateInterval(200);
        np_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                defaultAge = newVal;
            }
        });

    }

    /**
     * Also moves the picker's wheel to the age, so it shows as the starting value.
     */
    public CouplePickerDialog setDefaultAge(int age) {
        this.defaultAge = age;
        np_picker.setValue(defaultAge);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // cancel (unlike dismiss) also fires any OnCancelListener; the age listener runs after
        // that call.
        if (id == R.id.ivNext || id == R.id.ibDone) {
            this.cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(np_picker.getValue());
            }
        } else if (id == R.id.ivPrevious || id == R.id.ibBack) {
            // dismiss skips OnCancelListener, so a back step is not reported as a cancel.
            this.dismiss();
            if (mOnPreviousClickListener != null) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    public interface onAgeSetListner {
        void onAgeSet(int age);
    }
}
