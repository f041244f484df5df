/*
 * Bottom-anchored dialog for choosing between two genders, storing code 2 for the male view and 1
 * for the female view. Callers chain setTitle, setDefaultGender and setOnAgeSetListener before
 * show. Each click on an option updates the stored code and the selected state of both views, so
 * one option appears selected. Next or Done cancels the dialog and then passes the current code to
 * the listener. Previous or Back only dismisses it and calls the previous-click listener if one is
 * set.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class CoupleGenderDialog extends Dialog implements OnClickListener {

    private ViewGroup lnlContent;

    public TextView tv_male;

    private TextView tv_female;
    public TextView btnBack;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private TextView mSave;
    private TextView mTitle;

    /**
     * Current gender code, 1 or 2 once chosen; it stays 0 if neither setDefaultGender nor an
     * option click happened, and that 0 is what Next or Done then reports.
     */
    private int defaultGender;

    private OnPreviousClickListener mOnPreviousClickListener;
    /**
     * Receives the chosen code on Next or Done; when it is null the choice is simply dropped.
     */
    private onGenderSetListner mOnAgeSetListner;

    public CoupleGenderDialog setOnAgeSetListener(onGenderSetListner listener) {
        this.mOnAgeSetListner = listener;
        return this;
    }

    public interface onGenderSetListner {
        public void onGenderSet(int gender);
    }

    public interface OnPreviousClickListener {
        public void OnPreviousClick();
    }

    public CoupleGenderDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public CoupleGenderDialog(Context context, int theme) {
        super(context, theme);

        // 设置对话框中的布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupe_gender, null);
        setContentView(view);
        tv_male = (TextView) view.findViewById(R.id.tv_male);
        tv_female = (TextView) view.findViewById(R.id.tv_female);
        btnBack = (TextView) view.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);
        mSave = (TextView) view.findViewById(R.id.ibDone);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);

        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        // Width fills the screen, and height is the content's measured height capped at half the
        // screen height; e.g. on a 1920-pixel-high screen, content measuring 1100 is cut to 960.
        int dialogWidth = ScreenUtils.getScreenWidth(getContext());
        int dialogHeight = 1 * ScreenUtils.getScreenHeight(getContext()) / 2;

        // measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural height
        // before any window limit is applied.
        lnlContent.measure(0, 0);
        int height = lnlContent.getMeasuredHeight();
        if (height >= dialogHeight) {
            height = dialogHeight;
        }

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(dialogWidth, height);
        setCanceledOnTouchOutside(true);
        initData();
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_male) {
            defaultGender = 2;
            tv_male.setSelected(true);
            tv_female.setSelected(false);
        } else if (id == R.id.tv_female) {
            defaultGender = 1;
            tv_female.setSelected(true);
            tv_male.setSelected(false);
        } else if (id == R.id.ivNext || id == R.id.ibDone) {
            // The dialog is cancelled first and the listener then gets whatever defaultGender
            // holds at that moment.
            cancel();
            if (mOnAgeSetListner != null)
                mOnAgeSetListner.onGenderSet(defaultGender);
        } else if (id == R.id.ivPrevious || id == R.id.ibBack) {
            dismiss();
            if (mOnPreviousClickListener!=null)
            {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }
    }

    public CoupleGenderDialog setDefaultGender(int defaultGender) {
        this.defaultGender = defaultGender;
        // Any code other than 1, including 0, selects the male view, while defaultGender keeps the
        // value exactly as given.
        if (defaultGender == 1) {
            tv_female.setSelected(true);
            tv_male.setSelected(false);
        } else {
            tv_female.setSelected(false);
            tv_male.setSelected(true);
        }
        return this;
    }

    public CoupleGenderDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }
}
