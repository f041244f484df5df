/*
 * Wraps a dialog that shows a given message and cannot be closed by touching outside it. builder()
 * must run before show(); show() does nothing until the dialog exists or while it is already
 * showing. The OK button only closes the dialog. The feedback link opens the Feedback page with an
 * email request and topic 1, then closes the dialog.
 */
package com.norrovel.dating.sign.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;

/**
 * Dialog telling the user the account is invalid, with an option to send feedback.
 */
public class AccountInvalidDialog {

    private Dialog mDialog;
    private final Activity mActivity;
    private String tipsStr;

    public AccountInvalidDialog(Activity act, String string) {
        mActivity = act;
        tipsStr = string;
    }

    public AccountInvalidDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.account_invalid_dialog, null);
        // The style comes from the lib module, so its R class is written out in full.
        mDialog = new Dialog(mActivity, com.norrovel.dating.lib.R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) ViewUtils.findViewById(view, R.id.tvTitle);
        tvTitle.setText(tipsStr);
        // The buttons are looked up through the dialog, which works only because setContentView
        // has already attached the inflated view.
        mDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.findViewById(R.id.send_feedback_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the activity is finishing, no page is opened and the dialog stays up.
                if (mActivity != null && !mActivity.isFinishing()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_email_requested", true);
                    bundle.putInt("feedback_topic", 1);
                    CorePageManager.getInstance().openPage(mActivity, "Feedback", bundle);
                    mDialog.dismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


}
