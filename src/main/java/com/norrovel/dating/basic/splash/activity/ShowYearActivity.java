/*
 * Shows an interstitial screen for 1.5 seconds, then opens the main page and finishes itself with
 * a fade. The delayed task is removed in onDestroy, so leaving the screen early stops it from
 * opening the main page afterwards.
 */
package com.norrovel.dating.basic.splash.activity;

import android.os.Handler;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_show_year")
public class ShowYearActivity extends BaseActivity {

    private Handler handler;
    private Runnable runnable;
    private boolean isFromLogin = false;

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // Forwarded to openPageMain; stays false when the extra is missing or the intent is
            // null.
            isFromLogin = getIntent().getBooleanExtra("is_from_login", false);
        }
    }

    @Override
    protected void initUI() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, isFromLogin, isAppSupportPatternLock);
                finish();

            }
        };
        // 1500 ms delay; onDestroy removes this exact runnable, so the runnable field must hold
        // the same instance that was posted.
        handler.postDelayed(runnable, 1500);
    }

    @Override
    protected void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the fade pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
