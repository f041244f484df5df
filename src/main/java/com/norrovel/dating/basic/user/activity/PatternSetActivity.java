/*
 * Collects an unlock pattern in two rounds. initUI wires the LockPatternView listener so every
 * finished drawing reaches onPatternDrawn, which keeps the first valid drawing in mFirstPattern
 * and compares the second to it. A match is stored through LockPatternUtils and done() leaves; a
 * mismatch goes back to the first round. Errors go through showError, which flags the view and
 * schedules mClearPatternRunnable; starting or clearing a drawing cancels that pending clear, so
 * it cannot wipe a drawing in progress. done() opens Main first only when the caller asked for it.
 */
package com.norrovel.dating.basic.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.view.LockPatternView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the unlock pattern: drawn once, then again to confirm, and saved when both match. Skip
 * leaves the app unlocked and is remembered, so the page is not offered again.
 */
@BindLayoutById(layoutId = "activity_pattern_set")
public class PatternSetActivity extends ToolbarActivity implements ACacheKeyConfig {
    /**
     * Shorter drawings are rejected before either round counts. For example, a 3-cell drawing
     * shows the too-short error and leaves mFirstPattern as it was.
     */
    private static final int MIN_PATTERN_CELLS = 4;

    @BindViewById
    private TextView tvPrompt;
    @BindViewById
    private LockPatternView mLockPatternView;

    /**
     * Null while waiting for the first drawing; during the confirm round it holds a copy of that
     * drawing.
     */
    private List<LockPatternView.Cell> mFirstPattern;
    private Animation mShakeAnim;
    /**
     * Read from "extra_need_open_main". When false, which is the default, done() only finishes.
     */
    private boolean isNeedOpenMain;
    /**
     * The prompt's original color, captured in initUI so the red set by showError can be undone
     * when the next round starts.
     */
    private int mPromptColor;

    /**
     * Posted one second after an error to erase the wrong drawing. It is removed when a new
     * drawing starts, when the view is cleared, and in onDestroy.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void getExtraData() {
        isNeedOpenMain = getIntent().getBooleanExtra("extra_need_open_main", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }
        });
        mPromptColor = tvPrompt.getCurrentTextColor();
        tvPrompt.setText(R.string.tips_draw_unlock_pattern);
        // Shown once: a later login goes straight to Main unless a pattern is saved.
        if (App.getCurrentUser() != null) {
            ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(LOCK_IS_SHOW, LOCK_IS_SHOW);
        }
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return;
        }
        if (pattern.size() < MIN_PATTERN_CELLS) {
            showError(R.string.tips_pattern_too_short);
            return;
        }
        if (mFirstPattern == null) {
            // Copied so that later changes to the list passed in cannot alter the stored first
            // drawing. List.equals compares in order, so the same cells drawn in another order do
            // not match.
            mFirstPattern = new ArrayList<>(pattern);
            tvPrompt.setTextColor(mPromptColor);
            tvPrompt.setText(R.string.tips_draw_pattern_again);
            // Cleared at once, with no delay, so the confirm round starts on an empty grid.
            mLockPatternView.clearPattern();
        } else if (mFirstPattern.equals(pattern)) {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            new LockPatternUtils(getApplicationContext()).saveLockPattern(pattern);
            done();
        } else {
            // A mismatch drops the first drawing, so the user starts over from the first round
            // instead of retrying only the confirmation.
            mFirstPattern = null;
            showError(R.string.tips_pattern_not_match);
        }
    }

    private void showError(int textId) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        tvPrompt.setTextColor(Color.RED);
        tvPrompt.setText(textId);
        tvPrompt.startAnimation(mShakeAnim);
        // The delay is in milliseconds, so the wrong drawing stays visible for one second before
        // mClearPatternRunnable erases it.
        mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
    }

    @OnClickEvent(ids = {"btnSkip"})
    public void onSkipClick(View v) {
        done();
    }

    private void done() {
        // Only when started with the extra set; otherwise finishing just returns to the screen
        // below in the task.
        if (isNeedOpenMain) {
            openPage("Main", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a clear still pending from showError, so it does not run on the view after the
        // screen is gone.
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        super.onDestroy();
    }
}
