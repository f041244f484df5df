/*
 * Shows a splash layout for 1.5 seconds, then opens the page named by the "extra_target_open_page"
 * extra and finishes. getExtraData stores the target, initUI posts a delayed Runnable that chooses
 * and opens the next page, onDestroy cancels that Runnable if it has not run, and finish adds a
 * fade transition.
 */
package com.norrovel.dating.basic.splash.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 闪屏页面
 */
@BindLayoutById(layoutId = "activity_start_page")
public class StartPageActivity extends BaseActivity implements ActivityIntentConfig {


    private Handler handler;
    private Runnable runnable;

    private String targetOpenPage;

    @Override
    protected void getExtraData() {
        // Bundle.getString returns null when the key is absent; the Runnable then opens nothing
        // and only finishes.
        targetOpenPage = getIntent().getExtras().getString("extra_target_open_page");
    }

    @Override
    protected void initUI() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(targetOpenPage)) {
                    // "Main" is special-cased: a current user whose isGolden() is true always goes
                    // straight to the main page, and otherwise the app_show_years_page flag
                    // chooses between "ShowYear" and the main page.
                    if (targetOpenPage.equals("Main")) {

                        if (getCurrentUser() != null && getCurrentUser().isGolden()) {
                            // The pattern-lock resource flag is passed on so the main page knows
                            // whether pattern lock applies.
                            final boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                            ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
                        } else if (ViewUtils.getBoolean(R.bool.app_show_years_page)) {
                            openPage("ShowYear");
                        } else {
                            final boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                            ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
                        }
                    } else {
                        openPage(targetOpenPage);
                    }
                }

                // Reached in every branch, including an empty target, so the splash never stays
                // open.
                finish();
            }
        };

        // new Handler() binds to the creating thread's looper, so the Runnable runs on the UI
        // thread after 1500 ms.
        handler.postDelayed(runnable, 1500);

    }

    @Override
    protected void onDestroy() {

        if (handler != null && runnable != null) {
            // Without this, a Runnable still pending after destruction would open the next page
            // anyway.
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() for the fade to replace the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
