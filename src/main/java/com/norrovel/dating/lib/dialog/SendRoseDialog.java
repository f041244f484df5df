/*
 * Shows a bottom-anchored, screen-wide picker with four send rows and a cancel button, and reports
 * which row was tapped to a registered listener. The constructor hides any open soft keyboard,
 * inflates the layout, wires the cancel button and the four rows to onClick, and picks the first
 * row's look from the free-send flag. onClick turns each row into a fixed index for
 * OnSendRoseListener.onClickSend, so setOnSendRoseListener must be called before any tap has an
 * effect.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 发送玫瑰的dialog
 */
public class SendRoseDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ImageView ivSendOneRose;
    private ImageView ivCancelSendRose;
    private LinearLayout lnSendOneRose;
    private LinearLayout lnSendTenRoses;
    private LinearLayout lnSendNineNineRoses;
    private LinearLayout lnSendNnnRoses;


    private OnSendRoseListener onSendRoseListener;
    private TextView tvOneRoseFree;
    /**
     * Only changes how the first row looks (its icon and the label colour); taps on that row still
     * report index 7 either way.
     */
    private boolean isCanSendFreeRose = false;
    public SendRoseDialog(Context context, boolean isCanSendFreeRose) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        this.isCanSendFreeRose = isCanSendFreeRose;
        // The cast to Activity below means the context must be an Activity, or the constructor
        // throws ClassCastException whenever the input method is active.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View currentFocus = ((Activity) mContext).getCurrentFocus();
            if (currentFocus != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_send_gift_rose, null);
        setContentView(view);

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams mWindowAttributes = getWindow().getAttributes();
        // The width is set to the full screen width on the window's layout attributes so the
        // bottom-gravity sheet spans the screen.
        mWindowAttributes.width = ScreenUtils.getScreenWidth(context);

        // ------ init view
        ivSendOneRose = (ImageView) findViewById(R.id.ivSendOneRose);
        ivCancelSendRose = (ImageView) findViewById(R.id.ivCancelSendRose);
        lnSendOneRose = (LinearLayout) findViewById(R.id.lnSendOneRose);
        lnSendTenRoses = (LinearLayout) findViewById(R.id.lnSendTenRoses);
        lnSendNineNineRoses = (LinearLayout) findViewById(R.id.lnSendNineNineRoses);
        lnSendNnnRoses = (LinearLayout) findViewById(R.id.lnSendNnnRoses);
        tvOneRoseFree = (TextView) view.findViewById(R.id.tvOneRoseFree);

        ivCancelSendRose.setOnClickListener(this);
        lnSendOneRose.setOnClickListener(this);
        lnSendTenRoses.setOnClickListener(this);
        lnSendNineNineRoses.setOnClickListener(this);
        lnSendNnnRoses.setOnClickListener(this);

        if (isCanSendFreeRose) {
            ivSendOneRose.setImageResource(R.drawable.one_tag_rose);
        } else {
            ivSendOneRose.setImageResource(R.drawable.one_rose_unclik);
            tvOneRoseFree.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        }
    }

    public void setOnSendRoseListener(OnSendRoseListener onSendRoseListener) {
        this.onSendRoseListener = onSendRoseListener;
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        // The fast-click and listener checks gate every branch, including cancel: with no listener
        // set, tapping cancel does not dismiss the dialog. The rows map to indexes 7, 8, 9 and 10,
        // and none of them dismisses the dialog, so closing it after a send is left to the
        // listener.
        if (!ViewUtils.isFastClick() && null != onSendRoseListener) {
            if (id == R.id.lnSendOneRose) {
                onSendRoseListener.onClickSend(7);
            } else if (id == R.id.lnSendTenRoses) {
                onSendRoseListener.onClickSend(8);
            } else if (id == R.id.lnSendNineNineRoses) {
                onSendRoseListener.onClickSend(9);
            } else if (id == R.id.lnSendNnnRoses) {
                onSendRoseListener.onClickSend(10);
            } else if (id == R.id.ivCancelSendRose) {
                this.dismiss();
            }
        }
    }
    /**
     * Receives the index, 7 to 10, of the tapped row.
     */
    public interface OnSendRoseListener {
        void onClickSend(int index);
    }
}
