/*
 * A bottom-anchored dialog where the user picks a minimum and maximum age on a CustomAgePicker and
 * hands the pair to a listener. The constructor inflates the layout, sends all four buttons to one
 * onClick, and sizes the window to the full screen width and to the content's measured height,
 * capped at half the screen height. setHasPrevious and setHasNext pick which button of each pair
 * is visible. onClick closes the dialog first, then calls the age listener for the forward buttons
 * or the previous listener for the back buttons.
 */
package com.norrovel.dating.lib.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.CustomAgePicker;

public class AgePickerDialogVirgo extends Dialog implements View.OnClickListener {

    public CustomAgePicker mAgePicker;
    public TextView btnBack;
    /**
     * May stay null; onClick checks it before calling, so the dialog works without a listener.
     */
    private onAgeSetListner mOnAgeSetListner;
    private OnPreviousClickListener mOnPreviousClickListener;
    private ViewGroup lnlContent;
    private TextView mSave;
    private TextView mTitle;
    private ImageView ivPrevious, ivNext;

    public void setOnAgeSetListener(onAgeSetListner ageSetListener) {
        mOnAgeSetListner = ageSetListener;
    }

    public AgePickerDialogVirgo(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public AgePickerDialogVirgo(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_age_picker, null);
        // The content must be set before the findViewById calls below, which search the inflated
        // view.
        setContentView(view);
        mAgePicker = (CustomAgePicker) view.findViewById(R.id.datePicker);
        btnBack = (TextView) view.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);
        mSave = (TextView) view.findViewById(R.id.ibDone);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);
        mTitle.setText(getContext().getString(R.string.label_age_range));
        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        // Example: on a 1080x1920 screen the width is 1080 and the height cap is 960.
        int dialogWidth = ScreenUtils.getScreenWidth(getContext());
        int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0, so the measured height is the
        // content's natural height.
        lnlContent.measure(0, 0);
        int lnlHeight = lnlContent.getMeasuredHeight();
        // A content height of 1200 is cut to the 960 cap, while 700 stays 700.
        if (lnlHeight >= dialogHeight) {
            lnlHeight = dialogHeight;
        }

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(dialogWidth, lnlHeight);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both forward buttons close through cancel(), so a registered cancel listener also fires.
        // The picker's values are read after closing, which works because the views still exist.
        if (viewId == R.id.ivNext || viewId == R.id.ibDone) {
            cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(),
                        mAgePicker.getMaxAge());
            }
        } else if (viewId == R.id.ivPrevious || viewId == R.id.ibBack) {
            // dismiss() rather than cancel(), so going back does not fire a cancel listener.
            dismiss();
            if (null != mOnPreviousClickListener) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }

    }

    public void setOnPreviousClickListener(OnPreviousClickListener listener) {
        this.mOnPreviousClickListener = listener;
    }

    /**
     * A Boolean is unboxed here, so passing null throws NullPointerException. The same holds for
     * setHasNext.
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

    public void setHasNext(Boolean next) {
        if (next) {
            mSave.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker view, int min, int max);
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }
}
