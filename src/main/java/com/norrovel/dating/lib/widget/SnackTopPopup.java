/*
 * A popup that shows a message over the top edge of an anchor view and dismisses itself after 5
 * seconds. The constructors store the activity and message, then call init(), which inflates
 * popup_snack_top. initUI writes the message into the bound tvPrompt. showAsDropDown shows the
 * popup and starts the countdown, and dismiss always stops the countdown.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SnackTopPopup extends PopupBase {

    @BindViewById(id = "content_layout")
    private View mContentLayout;

    private String message;

    @BindViewById
    private TextView tvPrompt;

    /**
     * Only onFinish matters: after 5000 ms it dismisses the popup, and the 1000 ms ticks do
     * nothing.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        public void onTick(long l) {

        }

        public void onFinish() {
            dismiss();
        }
    };

    public SnackTopPopup(Activity activity, String message) {
        mActivity = activity;
        this.message = message;
        init();
    }

    public SnackTopPopup(Activity activity, int messageRes){
        this(activity, activity.getResources().getString(messageRes));
    }

    @Override
    public void init() {
        // Without an activity, no content view is set and super.init() is skipped.
        if (mActivity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content view is set before super.init() runs, so the base initialisation works on
        // this layout.
        contentView = inflater.inflate(R.layout.popup_snack_top, null);
        contentView.setClickable(true);
        setContentView(contentView);

        super.init();
    }

    @Override
    public void initUI() {
        tvPrompt.setText(message);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (mActivity == null) {
            return;
        }
        // mActivity must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = ((BaseActivity) mActivity);
        if (!activity.isFinished()) {
            // Showing is posted so the anchor has been laid out. The y offset of minus its height
            // moves the popup from below the anchor up to the anchor's top.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinished()) {
                        showAsDropDown(anchor, 0, -anchor.getHeight());
                    }
                }
            });
            // The countdown starts when the show is queued, not when the popup appears.
            timer.start();
        }
    }

    public void setReportMessage(String message) {
        tvPrompt.setText(message);
    }

    @Override
    public void dismiss() {
        // Cancelling first stops a pending countdown from calling dismiss again later.
        timer.cancel();
        super.dismiss();
    }

    public void setContentBackground(int rsId) {
        mContentLayout.setBackgroundResource(rsId);
    }
}
