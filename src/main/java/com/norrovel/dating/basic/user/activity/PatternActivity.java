/*
 * Lock screen that asks the signed-in user to redraw their saved unlock pattern. initUI wires the
 * LockPatternView to mChooseNewLockPatternListener, shows a masked username and registers on the
 * event bus, so a LogoutEvent closes the screen; onDestroy unregisters. Each finished pattern is
 * checked with LockPatternUtils. A match finishes the screen, opening Main first when launched
 * from dispatch. A miss of four or more cells counts toward a limit of five, after which local
 * login data is wiped and the user is sent to Login. The clear runnable is posted after each miss
 * and removed when a new pattern starts or the view clears.
 */
package com.norrovel.dating.basic.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LogoutEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.LockPatternView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_pattern")
public class PatternActivity extends ToolbarActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private TextView tvUserName, tvPrompt;
    @BindViewById
    private SimpleDraweeView ivAvatar;

    /**
     * Looked up by hand in initUI rather than injected by annotation.
     */
    private LockPatternView mLockPatternView;
    private Animation mShakeAnim;
    /**
     * Only misses of four or more cells count. Nothing here resets the counter, so five such
     * misses within this instance reach the limit.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    /**
     * Posted one second after a wrong pattern so the red pattern is wiped, and removed in
     * onPatternStart and onPatternCleared so it cannot wipe a pattern being drawn.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    /**
     * Built once per activity. Its builder is configured only when the failure limit is reached.
     */
    CustomAlertDialog wrongPatternDialog = new CustomAlertDialog(this);
    /**
     * True when the launch intent carries "open_validate_lock_from_disppatch". A correct pattern
     * then opens Main before finishing.
     */
    private boolean isStartApp = false;

    /**
     * EventBus delivers this on the main thread, so a logout anywhere closes the lock screen as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLogoutEvent(LogoutEvent event) {
        finish();
    }

    @Override
    protected void getExtraData() {
        isStartApp = getIntent().getBooleanExtra("open_validate_lock_from_disppatch", false);
    }

    /**
     * Blanks the cached password, clears local data for the current username and records that the
     * failure limit was reached. It calls getUsername on App.getCurrentUser(), so it needs a
     * signed-in user.
     */
    private void clearLocalCache() {
        ACache mACache = ACache.get(App.getInstance());
        mACache.put("acache_pass_word", "");
        String username = App.getCurrentUser().getUsername();
        Utils.clearLocalCache(true, username);

        //Checked Invalid Lock Pattern Achieve Max Time or not
        mACache.put("invalid_pattern_achieve_max_time", "true");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        mLockPatternView = (LockPatternView) findViewById(R.id.mLockPatternView);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);

        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // The avatar is loaded whether or not a user is present.
        PhotoLoader.setMyAvatar(ivAvatar);
        if (getCurrentUser() != null) {
            final String userName = getCurrentUser().getUsername();
            // An empty username returns here, which also skips the keyboard hiding, prompt text
            // and event bus registration below.
            if (TextUtils.isEmpty(userName)) {
                return;
            }

            String name;
            // Masks all but the first two characters, e.g. "anna" becomes "an***", while longer
            // names keep two at each end, e.g. "jonathan" becomes "jo***an". Names under two
            // characters keep what they have before the mask.
            if (userName.length() <= 4) {
                Log.i("PatternActivity", "" + userName);
                name = userName.substring(0, Math.min(2, userName.length())) + "***";
            } else {
                name = userName.substring(0, 2) + "***" + userName.substring(userName.length() - 2);
            }

            tvUserName.setText(name);
        }

        // peekDecorView can return null before the window has a decor view, so the keyboard is
        // hidden only when a window token exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        tvPrompt.setText(R.string.tips_pattern_invalid);

        // Paired with the unregister call in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"btnChangeAccount", "btnForgotPattern"})
    public void onButtonClick(View view) {
        int id = view.getId();
        // Changing account blanks the cached username and password, then logs out towards the
        // Login page with tab 1 selected.
        if (id == R.id.btnChangeAccount) {
            ACache mACache = ACache.get(mContext);
            mACache.put("acache_user_name", "");
            mACache.put("acache_pass_word", "");

            Bundle bd = new Bundle();
            bd.putInt("target_tab", 1);
            Utils.logout(this, bd, "Login", true);
        } else if (id == R.id.btnForgotPattern) {
            // On success the saved pattern is wiped and PatternSetActivity opens with
            // "extra_need_open_main" set. On failure the user stays on this screen.
            ClearPatternDialog clearPatternDialog = new ClearPatternDialog(mContext);
            clearPatternDialog.setTitle(R.string.btn_forgot_pattern);
            clearPatternDialog.setMsg(R.string.tips_reset_pattern);
            clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                @Override
                public void onSuccess() {
                    final Bundle bd = new Bundle();
                    bd.putBoolean("extra_need_open_main", true);

                    //Clear last set lock pattern cache
                    new LockPatternUtils(App.getInstance()).saveLockPattern(null);
                    ActivityUtils.getInstance().switchActivity(mContext, PatternSetActivity.class, bd);
                    finish();
                }

                @Override
                public void onFailed() {

                }
            });
            clearPatternDialog.setBackToPatternPage(true);
            clearPatternDialog.show();
        }
    }

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        public void onPatternStart() {
            // Drops any pending one-second clear so it cannot erase the pattern now being drawn.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // A null pattern is ignored, leaving the view and counters unchanged.
            if (pattern != null) {
                LockPatternUtils mLockPatternUtils = new LockPatternUtils(getApplicationContext());
                if (mLockPatternUtils.checkPattern(pattern)) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // Only a dispatch launch opens Main with CLEAR_TOP. Otherwise finishing simply
                    // reveals the screen underneath.
                    if (isStartApp) {
                        openPage("Main", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    finish();
                } else {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than four cells get a "too short" warning and do not count
                    // toward the limit.
                    if (pattern.size() >= 4) {
                        mFailedPatternAttemptsSinceLastTimeout++;

                        // Worked example: the first counted miss leaves 4 and reads "times", the
                        // fourth leaves 1 and reads "time", and the fifth leaves 0, so no
                        // countdown is shown and the limit branch below runs.
                        int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                        if (retry > 0) {
                            String s = retry == 1 ? "time" : "times";
                            tvPrompt.setText(String.format(mResources.getString(R.string.tips_draw_times_left), retry, s));
                            tvPrompt.setTextColor(Color.RED);
                            tvPrompt.startAnimation(mShakeAnim);
                        }
                    } else {
                        tvPrompt.setTextColor(Color.RED);
                        tvPrompt.setText(R.string.tips_pattern_too_short);
                        tvPrompt.startAnimation(mShakeAnim);
                    }

                    // At the limit the pattern is cleared at once instead of after a delay, and
                    // local data is wiped before the dialog appears.
                    if (mFailedPatternAttemptsSinceLastTimeout >= 5) {

                        tvPrompt.setText(R.string.tips_pattern_incorrect);
                        tvPrompt.setTextColor(Color.RED);
                        tvPrompt.startAnimation(mShakeAnim);


                        mLockPatternView.clearPattern();
                        //Clear Local Cache
                        clearLocalCache();
                        // The dialog cannot be cancelled or dismissed by an outside touch, so OK,
                        // which opens Login on tab 1, is the only way out.
                        wrongPatternDialog.builder().setMsg(R.string.tips_draw_times_achieve_max).setCanceledOnTouchOutside(false).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("target_tab", 1);
                                openPage("Login", bundle);
                                finish();
                            }
                        }).setCancelable(false);
                        wrongPatternDialog.show();
                    } else {
                        // Below the limit the wrong pattern stays visible for 1000 ms before
                        // mClearPatternRunnable clears it.
                        mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
                    }
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        private void patternInProgress() {
        }
    };

    @Override
    public void onBackPressed() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        // Back never reveals the screen underneath. It asks to exit, and OK finishes every
        // activity in the task affinity and then ends the process.
        dialog.builder().setMsg(R.string.tips_exit_app).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
            }
        }).setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only when one was created, since the field starts null.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }

        EventUtils.unregisterEventBus(this);
    }
}
