package com.norrovel.dating.lib.activity;

import android.os.Bundle;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.ReportDialog;

/**
 * The report screen opened by intent: it shows the report dialog for the member (and item) in
 * its extras, and closes with it. Extras: "user_profile_id", "reportType", "momentId",
 * "reportList", and "USER_PRIFILE_BEAN" (whether the member is blocked by me).
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void initUI() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        ReportDialog dialog = new ReportDialog.Builder().create(this, extras.getBoolean("USER_PRIFILE_BEAN"),
                extras.getStringArray("reportList"), extras.getString("user_profile_id"),
                extras.getString("momentId"), null, extras.getString("reportType"));
        dialog.setOnClosed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ReportActivity.class.getSimpleName());
    }
}
