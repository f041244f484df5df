/*
 * Shows a confirmation dialog about sending a rose, 0.8 of the screen wide, with a send button and
 * a cancel text. Both views route to onClick. Send first calls the optional RoseClickListener and
 * then dismisses, while cancel only dismisses. Style and background come from the lib resources;
 * the layout and ids come from the basic module resources.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class SendRoseDescriptionDialog extends Dialog implements View.OnClickListener{

    /**
     * Optional; when it is null, pressing send just closes the dialog.
     */
    private RoseClickListener roseClickListener;

    public void setRoseClickListener(RoseClickListener roseClickListener) {
        this.roseClickListener = roseClickListener;
    }

    public interface RoseClickListener {
        void onClickSend();
    }

    private Context mContext;
    private Button btnSendRose;
    private TextView tvCancelRoseDialog;

    public SendRoseDescriptionDialog(Context c) {
        super(c, R.style.MasonAppTheme_Dialog);
        this.mContext = c;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(com.norrovel.dating.basic.R.layout.dialog_rose_decription, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        // These lookups work only because setContentView ran first.
        btnSendRose = (Button) findViewById(com.norrovel.dating.basic.R.id.btnSendRose);
        tvCancelRoseDialog = (TextView) findViewById(com.norrovel.dating.basic.R.id.tvCancelRoseDialog);
        btnSendRose.setOnClickListener(this);
        tvCancelRoseDialog.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The listener runs before dismiss, so the callback sees the dialog still showing.
        if (id == com.norrovel.dating.basic.R.id.btnSendRose) {
            if (roseClickListener != null) {
                roseClickListener.onClickSend();
            }
            dismiss();
        } else if (id == com.norrovel.dating.basic.R.id.tvCancelRoseDialog) {
            dismiss();
        }
    }
}
