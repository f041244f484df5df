/*
 * A FrameLayout that switches between its layout content and one of four states: loading, a
 * message (used for both empty and network error), or a custom child. onFinishInflate splits the
 * children it was inflated with into content and the tagged custom child, then appends a centered
 * spinner and a message panel. Every public show call ends in showState, which hides all but the
 * chosen state. Calls from background threads are reposted to the main looper, so the change lands
 * later and in post order. isLoading mirrors whether the spinner was the last state applied.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A container that switches between its content and a loading, empty, network-error or custom
 * state. The children written inside it in a layout are the content, except a child tagged
 * {@code android:tag="custom"}, which is the custom state shown by {@link #showCustom()}.
 * Its states may be asked for from any thread (network callbacks call it): the views change on
 * the main thread.
 */
public class ProgressCombineView extends FrameLayout {
    private static final String TAG_CUSTOM = "custom";

    /**
     * Filled once at inflate time; children added afterwards are never treated as content.
     */
    private final List<View> mContentViews = new ArrayList<>();
    private View mCustomView;
    private ProgressBar mLoadingView;
    private LinearLayout mMessageView;
    private ImageView mMessageImage;
    private TextView mMessageTitle;
    private TextView mMessageContent;
    private boolean isLoading = false;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first pass sorts children. The spinner and message panel are added below,
            // after the loop, so they are never counted as content.
            if (TAG_CUSTOM.equals(child.getTag())) {
                mCustomView = child;
                mCustomView.setVisibility(GONE);
            } else {
                mContentViews.add(child);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        mLoadingView = new ProgressBar(getContext());
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMessageView = new LinearLayout(getContext());
        mMessageView.setOrientation(LinearLayout.VERTICAL);
        mMessageView.setGravity(Gravity.CENTER);
        int pad = (int) (24 * density);
        mMessageView.setPadding(pad, pad, pad, pad);
        mMessageView.setVisibility(GONE);
        mMessageImage = new ImageView(getContext());
        mMessageView.addView(mMessageImage);
        mMessageTitle = new TextView(getContext());
        mMessageTitle.setTextColor(Color.DKGRAY);
        mMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageTitle.setGravity(Gravity.CENTER);
        mMessageView.addView(mMessageTitle);
        mMessageContent = new TextView(getContext());
        mMessageContent.setTextColor(Color.GRAY);
        mMessageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageContent.setGravity(Gravity.CENTER);
        mMessageView.addView(mMessageContent);
        addView(mMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A view built in code never gets onFinishInflate from inflation, so the first show call
     * builds the state views here instead.
     */
    private void ensureStateViews() {
        if (mLoadingView == null) {
            onFinishInflate();
        }
    }

    /** Off the main thread, runs the call there instead and answers true. */
    private boolean onMainThreadLater(Runnable call) {
        // On the main thread this returns false and the caller goes on. Elsewhere the same call is
        // reposted, and the caller returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(call);
        return true;
    }

    private void showState(final boolean content, final View state) {
        if (onMainThreadLater(new Runnable() {
            public void run() {
                showState(content, state);
            }
        })) {
            return;
        }
        // Also makes the container itself visible, in case it was hidden.
        ensureStateViews();
        setVisibility(VISIBLE);
        for (View view : mContentViews) {
            view.setVisibility(content ? VISIBLE : GONE);
        }
        if (mCustomView != null) {
            // Passing null as state hides every state view, which is how showContent works;
            // content visibility follows the first argument alone.
            mCustomView.setVisibility(state == mCustomView ? VISIBLE : GONE);
        }
        mLoadingView.setVisibility(state == mLoadingView ? VISIBLE : GONE);
        mMessageView.setVisibility(state == mMessageView ? VISIBLE : GONE);
        // Set only here, and only after the switch has really happened on the main thread.
        isLoading = state == mLoadingView;
    }

    public void showContent() {
        showState(true, null);
    }

    public void showLoading() {
        if (onMainThreadLater(new Runnable() {
            public void run() {
                showLoading();
            }
        })) {
            return;
        }
        ensureStateViews();
        showState(false, mLoadingView);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Shows the custom state (the child tagged "custom"); without one, the view just hides its
     * content.
     */
    public void showCustom() {
        // With no custom child, showState shows nothing but still hides content, spinner and
        // message.
        showCustom(null);
    }

    public void showCustom(final OnClickListener listener) {
        if (onMainThreadLater(new Runnable() {
            public void run() {
                showCustom(listener);
            }
        })) {
            return;
        }
        ensureStateViews();
        showState(false, mCustomView);
        if (mCustomView != null && listener != null) {
            // The listener is added only when one is given, so a listener set earlier stays in
            // place if none is passed.
            mCustomView.setOnClickListener(listener);
        }
    }

    public void showEmpty(Drawable image, String title, String content) {
        showMessage(image, title, content, null);
    }

    public void showNetworkError(OnClickListener retryListener) {
        // Uses the built-in failure image and network-unavailable string with an empty title, so
        // the title row is hidden.
        showMessage(getResources().getDrawable(R.drawable.loading_failed), "",
                getResources().getString(R.string.network_unavailable), retryListener);
    }

    public void showNetworkError(Drawable image, String title, String content, OnClickListener retryListener) {
        showMessage(image, title, content, retryListener);
    }

    private void showMessage(final Drawable image, final String title, final String content, final OnClickListener listener) {
        if (onMainThreadLater(new Runnable() {
            public void run() {
                showMessage(image, title, content, listener);
            }
        })) {
            return;
        }
        ensureStateViews();
        showState(false, mMessageView);
        mMessageImage.setImageDrawable(image);
        // Each row of the panel hides itself when its value is null or empty, so an empty title
        // and content leave only the image.
        mMessageImage.setVisibility(image == null ? GONE : VISIBLE);
        mMessageTitle.setText(title);
        mMessageTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mMessageContent.setText(content);
        mMessageContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        // The panel becomes clickable only with a listener. A null listener clears any earlier
        // retry action, so an empty state never triggers a stale retry.
        mMessageView.setOnClickListener(listener);
        mMessageView.setClickable(listener != null);
    }
}
