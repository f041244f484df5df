/*
 * Acts as the entry point that picks the first screen each time it resumes and then finishes.
 * onCreate finishes a second launcher-started instance when the task already has activities.
 * initParams sends a user with either username and password or Facebook id and token, plus a JID
 * containing "@", to the main page after starting a RESTART login. Otherwise it opens "Splash", or
 * "Login" when the cached pattern flag is "true". A user flagged as conflicting gets "Splash".
 * When has_start_page is set, each target except the conflict case is reached through "StartPage"
 * with the target in an extra.
 */
package com.norrovel.dating.basic.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class TransferActivity extends BaseActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {

    @Override
    public void initUI() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher MAIN intent arriving while this is not the task root means the app is already
        // running; finishing here returns the user to the existing task, and a finish during
        // onCreate skips onResume, so initParams does not run.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on every resume, not only on first creation.
        initParams();
    }

    private void initParams() {
        App app = App.getInstance();
        if (app == null) {
            openPage("Splash");
        } else {
            ACache aCache = ACache.get(app);
            // Starts empty so a missing cache, or a null from getAsString, leaves the target at
            // "Splash".
            String invalid_pattern_achieve_max_time = "";
            if (aCache != null) {
                invalid_pattern_achieve_max_time = aCache.getAsString(ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME);
            }
            String targetOpenPage = "Splash";
            // Only the exact string "true" switches the target to "Login".
            if (!TextUtils.isEmpty(invalid_pattern_achieve_max_time) && invalid_pattern_achieve_max_time.equals("true")) {
                targetOpenPage = "Login";
            }
            // Either credential pair is enough, but both alternatives also require isJIDException
            // to be false.
            if ((getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getPassword()) && !TextUtils.isEmpty(getCurrentUser().getUsername()) && !isJIDException(getCurrentUser()))
                || (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getFacebookId()) &&
                    !TextUtils.isEmpty(getCurrentUser().getFacebookToken()) && !isJIDException(getCurrentUser()))) {
                // The conflict branch returns early, skipping the finish() below, so this activity
                // stays open.
                if (getCurrentUser().isConflict()) {
                    openPage("Splash");
                    return;
                } else {
                    // Login is started before navigation, so the main page opens without waiting
                    // for it.
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_target_open_page", "Main");
                        openPage("StartPage", bundle);
                    } else {
                        final boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                        ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
                    }
                }
            } else {
                if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("target_tab", 1);
                    bundle.putString("extra_target_open_page", targetOpenPage);
                    openPage("StartPage", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("target_tab", 1);
                    openPage(targetOpenPage);
                }
            }
            // Finishes on every path of this branch except the conflict return above.
            finish();
        }
    }

    /**
     * A JID counts as valid only when non-empty and containing "@": "user@host" returns false,
     * while "user", an empty JID or a null user returns true.
     */
    private boolean isJIDException(UserBean mine) {
        boolean isJIDException = true;
        if (mine != null) {
            String jid = mine.getJid();
            if (!TextUtils.isEmpty(jid) && jid.contains("@")) {
                isJIDException = false;
            }
        }
        return isJIDException;
    }
}
