// Stand-in for com.jcodecraeer.xrecyclerview.ArrowRefreshHeader (XRecyclerView): the pull-to-refresh header, built in code.
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ArrowRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mStatusTextView;
    private int mState = STATE_NORMAL;
    public int mMeasuredHeight;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mContainer.setPadding(pad, pad, pad, pad);
        mArrowImageView = new ImageView(context);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        mStatusTextView = new TextView(context);
        mStatusTextView.setPadding(pad, 0, 0, 0);
        // The status texts are fixed English strings in this stub; the library's header takes them
        // from its string resources.
        mStatusTextView.setText("Pull down to refresh");
        int size = pad * 2;
        mContainer.addView(mArrowImageView, new LayoutParams(size, size));
        mContainer.addView(mProgressBar, new LayoutParams(size, size));
        mContainer.addView(mStatusTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = mContainer.getMeasuredHeight();
    }

    /**
     * Empty in this stub, so the style is ignored; the library's header switches its progress
     * indicator to the given style.
     */
    public void setProgressStyle(int style) {
    }

    public void setArrowImageView(int resid) {
        mArrowImageView.setImageResource(resid);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mArrowImageView.setVisibility(state == STATE_NORMAL || state == STATE_RELEASE_TO_REFRESH ? View.VISIBLE : View.INVISIBLE);
        mArrowImageView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mStatusTextView.setText("Release to refresh");
                break;
            case STATE_REFRESHING:
                mStatusTextView.setText("Refreshing...");
                smoothScrollTo(mMeasuredHeight);
                break;
            case STATE_DONE:
                mStatusTextView.setText("Refresh done");
                break;
            default:
                mStatusTextView.setText("Pull down to refresh");
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 200);
    }

    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return ((LayoutParams) mContainer.getLayoutParams()).height;
    }

    /** Follows the finger while the list is pulled down at its top. */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Called when the finger lifts; true when a refresh starts. */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return isOnRefresh;
    }

    public void reset() {
        smoothScrollTo(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
