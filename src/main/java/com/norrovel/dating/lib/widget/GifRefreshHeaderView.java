/*
 * Replaces the arrow header of an XRecyclerView pull-to-refresh with one that shows an animated
 * gif while refreshing. Drag deltas reach onMove, which grows a container whose height is the
 * visible part of the header. onMove switches between normal and release-to-refresh at the
 * measured header height. releaseAction either starts a refresh and holds that height or collapses
 * to 1 px. refreshComplete marks the header done and, after delays, collapses it and returns it to
 * normal, while setState drives the arrow, its rotations and the gif through mState.
 */
package com.norrovel.dating.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;


public class GifRefreshHeaderView extends ArrowRefreshHeader {
    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ImageView mProgressBar;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    /**
     * Full header height, measured once in initView. It is both the threshold that arms a refresh
     * and the height held while refreshing.
     */
    public int mMeasuredHeight;
    private int mState = STATE_NORMAL;
    private int gifRes = R.drawable.gif_loading_icon;

    public GifRefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    public GifRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Drops the views the parent header built, so only this layout is shown.
        removeAllViews();
        requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.gif_listview_header, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        // The container starts 1 px tall, and bottom gravity keeps its content against the list as
        // it grows.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                1));
        setGravity(Gravity.BOTTOM);
        mArrowImageView = (ImageView) findViewById(R.id.listview_header_arrow);
        mProgressBar = (ImageView) findViewById(R.id.listview_header_progressbar);
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
    }

    RequestOptions requestOptions;

    private void startGif() {
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(App.getContext())
                .load(gifRes)
                .apply(requestOptions)
                .into(mProgressBar);
    }

    private void stopGif() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored, because this header shows its gif instead of the library's progress styles.
     */
    @Override
    public void setProgressStyle(int style) {
    }


    @Override
    public void setState(int state) {
        // onMove calls this on every drag step, so repeats of the current state return here and do
        // not restart the gif or the arrow animations.
        if (state == mState) {
            return;
        }

        if (state == STATE_REFRESHING) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            startGif();
            smoothScrollTo(mMeasuredHeight);
        } else if(state == STATE_DONE) {
            mArrowImageView.setVisibility(View.INVISIBLE);
            stopGif();
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            stopGif();
        }

        switch(state){
            case STATE_NORMAL:
                // Coming back from release-to-refresh rotates the arrow down again. After a
                // refresh it only drops any leftover rotation.
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (mState != STATE_RELEASE_TO_REFRESH) {
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateUpAnim);
                }
                break;
            case STATE_REFRESHING:
                break;
            default:
        }

        // Recorded last, because the switch above compares against the previous state.
        mState = state;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // Shows the done state for 200 ms before collapsing.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                reset();
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void setVisibleHeight(int height) {
        // Clamped to at least 1 px, the same collapsed height that releaseAction and reset scroll
        // to.
        if (height <= 0) {
            height = 1;
        }
        LayoutParams lp = (LayoutParams)mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    @Override
    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams)mContainer.getLayoutParams();
        return lp.height;
    }

    @Override
    public void onMove(float delta) {
        // A collapsed header reacts only to downward drags. Once it is open, negative deltas
        // shrink it.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());

            // Relies on the library's state constants placing normal and release-to-refresh below
            // refreshing, so the state does not change during a refresh or after it is done.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height == 0)
            isOnRefresh = false;

        // Example: with a 60 px header, releasing at 80 px from a non-refreshing state starts a
        // refresh and returns true. Releasing at 50 px returns false.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        if (mState == STATE_REFRESHING && height <= mMeasuredHeight) {
        }
        // A header that is not refreshing collapses to 1 px, and one that is refreshing returns to
        // its full height.
        if (mState != STATE_REFRESHING) {
            smoothScrollTo(1);
        }

        if (mState == STATE_REFRESHING){
            int destHeight = mMeasuredHeight;
            smoothScrollTo(destHeight);
        }

        return isOnRefresh;
    }

    @Override
    public void reset() {
        smoothScrollTo(1);
        // The 500 ms delay outlasts the 300 ms collapse, so the arrow, which normal state makes
        // visible, comes back only after the header has closed.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

}
