/*
 * Shows a full-width age range picker anchored to the bottom of the screen, and reports the chosen
 * minimum and maximum age through a callback. The constructor inflates the layout, routes all four
 * buttons to the single onClick handler and sizes the window to fit its content. setHasPrevious
 * and setHasNext then decide whether each side shows a text button or an arrow. Forward buttons
 * close the dialog and deliver the picker's range; backward buttons close it and notify the
 * previous-step listener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.CustomAgePicker;

public class AgePickerDialog extends Dialog implements View.OnClickListener {

    public CustomAgePicker mAgePicker;
    private onAgeSetListner mOnAgeSetListner;
    private OnPreviousClickListener mOnPreviousClickListener;
    private TextView mSave;
    private ImageView ivPrevious, ivNext;
    private ViewGroup lnlContent;
    private TextView mTitle;
    public TextView btnBack;

    public void setOnAgeSetListener(onAgeSetListner listener) {
        mOnAgeSetListner = listener;
    }

    public AgePickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        // The layout is inflated without a parent, so the window size is set by hand below rather
        // than taken from the layout's root parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_age_picker, null);
        setContentView(v);
        mAgePicker = (CustomAgePicker) v.findViewById(R.id.datePicker);
        btnBack = (TextView) v.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) v.findViewById(R.id.lnlContent);
        mSave = (TextView) v.findViewById(R.id.ibDone);
        mTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) v.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) v.findViewById(R.id.ivNext);
        mTitle.setText(getContext().getString(R.string.label_age_range));
        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        int iDilogW = ScreenUtils.getScreenWidth(getContext());
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the content reports its natural
        // height, and that becomes the window height; the window width is always the full screen
        // width.
        lnlContent.measure(0, 0);
        int iDilogH = lnlContent.getMeasuredHeight();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(iDilogW, iDilogH);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both forward controls behave the same. cancel() runs first, which also fires any
        // OnCancelListener, and the range is read from the picker afterwards, so the listener gets
        // the values still shown on screen.
        if (viewId == R.id.ivNext || viewId == R.id.ibDone) {
            cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(), mAgePicker.getMaxAge());
            }
        } else if (viewId == R.id.ivPrevious || viewId == R.id.ibBack) {
            // The backward path uses dismiss(), so no OnCancelListener fires here, only the
            // previous-step listener.
            dismiss();
            if (mOnPreviousClickListener != null) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }

    }

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker agePicker, int minAge, int maxAge);
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    public void setOnPreviousClickListener(OnPreviousClickListener listener) {
        mOnPreviousClickListener = listener;
    }

    /**
     * After each call exactly one of the two back controls is visible; a null argument throws
     * NullPointerException when it is unboxed.
     */
    public void setHasPrevious(Boolean previous) {
        if (previous) {
            btnBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    /**
     * Same swap for the forward side: true shows the arrow, false shows the text button.
     */
    public void setHasNext(Boolean next) {
        if (next) {
            mSave.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }
}
