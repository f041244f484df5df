/*
 * Dialog asking the user to rate the app. It offers to open the store listing, to open the
 * Feedback page, or to close. The constructor inflates the layout, sizes the window to 80% of
 * screen width, appends a question mark to the app-name text and sends every button to one click
 * handler. btnCancel is wired only when the layout contains it.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class RateUsDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig{

    private Context mContext;
    private FrameLayout fl_close;
    private TextView tv_content;
    private Button btn_rate;
    private Button btn_advise;
    private TextView tv_app_name;
    private TextView btnCancel;

    public RateUsDialog(@NonNull Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater inf = LayoutInflater.from(mContext);
        View layout = inf.inflate(R.layout.dialog_rate_us, null);
        this.setContentView(layout);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a 1080-pixel-wide screen gives 864 pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度80%
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);


        fl_close = (FrameLayout) findViewById(R.id.fl_close);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_rate = (Button) findViewById(R.id.btn_rate);
        btn_advise = (Button) findViewById(R.id.btn_advise);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        // Appends "?" to the name text that comes from the layout. setAppName later replaces the
        // whole text.
        tv_app_name.setText(tv_app_name.getText().toString() + "?");

        fl_close.setOnClickListener(this);
        btn_rate.setOnClickListener(this);
        btn_advise.setOnClickListener(this);

        btnCancel = (TextView) findViewById(R.id.btnCancel);

        // findViewById returns null when the layout has no btnCancel, so the listener is attached
        // only when the view exists.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_close) {
            this.dismiss();
        } else if (id == R.id.btn_rate) {
            try {
                // The market: scheme asks a store app to show the listing for this app's own
                // package name.
                String url = "market://details?id=" + mContext.getPackageName();
                Intent openbrower = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the Context is not an
                // Activity.
                openbrower.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(openbrower);
                // If no app handles the intent, startActivity throws. The exception is caught and
                // the dialog stays open, because this dismiss is skipped.
                this.dismiss();
            } catch (Exception e) {
            }
        } else if (id == R.id.btn_advise) {
            Bundle bundle = new Bundle();
            // Sends isbelong_advice=true along with the request to open the Feedback page.
            bundle.putBoolean("isbelong_advice", true);
            ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
            this.dismiss();
        } else if (id == R.id.btnCancel) {
            this.dismiss();
        }
    }

    public void setAppName(String appName) {
        // Example: "Chat" is shown as "Chat?".
        tv_app_name.setText(appName + "?");
    }

    public void setContent(String contentStr) {
        tv_content.setText(contentStr);
    }
}
