/*
 * Small dialog placed near the top-left of the screen, showing a text and a single confirm button.
 * Its views exist from the constructor, so the setters can be chained right after new. Tapping
 * btn_sure runs the optional caller listener and then dismisses.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class QualityDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    private Context mContext;
    private TextView tv_content;
    private Button btn_sure;
    /**
     * Optional. When null, btn_sure only dismisses.
     */
    private View.OnClickListener sureClickListener;

    public QualityDialog(@NonNull Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater inf = LayoutInflater.from(mContext);
        View layout = inf.inflate(R.layout.dialog_quality_content, null);
        setContentView(layout);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);// 设置显示在左上位置

        // Offsets are measured from the top-left corner because of the gravity: 70dp to the right
        // and 55dp down, converted to pixels for this screen's density.
        lp.x = ScreenUtils.dip2px(mContext, 70f);
        lp.y = ScreenUtils.dip2px(mContext, 55f);

        // A fixed width of 250dp, converted to pixels, so the dialog is the same physical width on
        // any screen.
        lp.width = ScreenUtils.dip2px(mContext, 250f);
        dialogWindow.setAttributes(lp);

        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        btn_sure.setOnClickListener(this);

    }

    /**
     * Returns this so it can be chained with setContent and the other setters.
     */
    public QualityDialog setOnSureClickListener(View.OnClickListener onSureClickListener){
        this.sureClickListener = onSureClickListener;
        return this;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_sure) {
            if(sureClickListener !=null){
                sureClickListener.onClick(v);
            }
            // The listener runs before the dialog closes, and the dialog closes whether or not a
            // listener was set.
            this.dismiss();
        }
    }

    public QualityDialog setContent(String contentStr) {
        tv_content.setText(contentStr);
        return this;
    }

    public QualityDialog setSureContent(String contentStr) {
        btn_sure.setText(contentStr);
        return this;
    }

    /**
     * Controls whether a tap outside the dialog closes it.
     */
    public QualityDialog setCanceledEnable(boolean cancelEnable){
        this.setCanceledOnTouchOutside(cancelEnable);
        return this;
    }

}
