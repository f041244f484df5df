/*
 * Fills its parent with a loading state and an error state for a network request. startAnimation
 * shows a forever-rotating image, and loadFailed stops it and shows a tappable error area. Tapping
 * that area switches back to loading and calls the ReloadOnClickListener so the caller can retry.
 * Short error messages can be shown separately and are hidden by a main-thread handler after three
 * seconds.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class NetworkRequestView extends FrameLayout implements View.OnClickListener {
    public TextView loadingFailedTextView;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread, whatever thread posted
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public NetworkRequestView(Context context) {
        super(context);
        initView();
    }

    public NetworkRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private View errorBtn;
    private ImageView loadingImageView;
    private TextView errorTextView;

    private void initView() {
        // Matches the parent on both axes so the overlay covers the whole content area.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        LayoutInflater.from(getContext()).inflate(R.layout.network_request_view,this);
        errorBtn = findViewById(R.id.relativelayout_error);
        errorBtn.setOnClickListener(this);
        loadingImageView = (ImageView) findViewById(R.id.loading_img);
        errorTextView = (TextView) findViewById(R.id.textViewErrorPrompt);
        loadingFailedTextView=(TextView) findViewById(R.id.textview_loading_failed);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner container instead of this FrameLayout itself.
        findViewById(R.id.network_request_view_container).setBackgroundColor(color);
    }

    public void startAnimation() {
        errorBtn.setVisibility(View.GONE);
        loadingImageView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
        loadingImageView.startAnimation(operatingAnim);
    }

    public void loadFailed() {
        // Clearing first detaches the rotation from the image before it is hidden, so the
        // animation does not stay attached while gone.
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
        errorBtn.setVisibility(View.VISIBLE);
    }

    public interface ReloadOnClickListener {
        void onClickListener();
    }

    private ReloadOnClickListener reloadOnClickListener;

    @Override
    public void onClick(View v) {
        // Any click first hides the temporary error text; only the error area id then triggers the
        // retry.
        hideErrorText();
        int id = v.getId();
        if (id == R.id.relativelayout_error) {
            errorBtn.setVisibility(View.GONE);
            // Restarts the spinner before notifying, so the loading state shows even if the
            // listener does nothing.
            startAnimation();
            if (reloadOnClickListener != null) {
                reloadOnClickListener.onClickListener();
            }
        }

    }


    public void showErrorText(String error) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(error);
        // Each call posts its own 3000 ms hide and none is removed, so a message shown shortly
        // after another can disappear before its own three seconds pass.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorText();
            }
        }, 3000);
    }

    public void showErrorText(int errorId) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorId);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorText();
            }
        }, 3000);
    }

    public void hideErrorText() {
        errorTextView.setVisibility(View.GONE);
    }

    public void setReloadOnClickListener(ReloadOnClickListener reloadOnClickListener) {
        this.reloadOnClickListener = reloadOnClickListener;
    }

    public void setLoadingFailedTextView(String s) {
        loadingFailedTextView.setText(s);
        loadingFailedTextView.setTextColor(ViewUtils.getColor(R.color.progress_error_text));
        // Unlike errorTextView, this label is not auto-hidden and keeps the error color until
        // changed.
        loadingFailedTextView.setVisibility(VISIBLE);
    }
}
