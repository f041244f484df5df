/*
 * Shows pictures full screen in a swipeable pager inside a dialog, opening at a start index read
 * from the arguments. Subclasses supply the views and adapter through the abstract getters, which
 * onViewCreated collects before initUI wires them together. Each page change refreshes the
 * indicator and description and notifies the listener. A tap on the pager, told apart from a swipe
 * by how far the finger moved, closes the dialog.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.List;

public abstract class GalleryFragment extends DialogFragment {

    /**
     * Argument keys for the start position and the Serializable picture list, both read in
     * onAttach.
     */
    public static final String ARG_DEFAULT_INDEX = "default_index";
    public static final String ARG_PICTURE_BEAN_LIST = "picture_bean_list";
    public GalleryFragment.OnDismissListener mOnDismissListener;
    protected MultipleTouchViewPager mViewPager;
    protected List<PictureBean> pictureBeans;
    protected TextView tvIndicator;
    protected TextView tvDescription;
    protected View mContentView;
    protected GalleryFullScreenAdapter mAdapter;
    /**
     * Start position from the arguments; currentPos starts equal to it and then follows the
     * selected page.
     */
    protected int index;
    private boolean isShowDesc = true;
    /**
     * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float lastX = 0;
    protected int currentPos = 0;

    /**
     * Returns true; onViewCreated copies the result into isShowDesc, so an override can hide
     * descriptions.
     */
    public boolean isShowDesc() {
        return true;
    }


    public void setOnCommentListener(GalleryFragment.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Arguments must be set before attach. The index defaults to 0, and initUI needs the list
        // to be non-empty with the index inside it.
        this.currentPos = index = getArguments().getInt(ARG_DEFAULT_INDEX, 0);
        pictureBeans = (List<PictureBean>) getArguments().getSerializable(ARG_PICTURE_BEAN_LIST);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it happens here, giving a full-screen
        // dialog without a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initUI needs the pager, indicator and adapter to be non-null; the description view may
        // be null.
        mContentView = getContentView();

        mViewPager = getViewPager();
        tvIndicator = getIndicatorView();
        tvDescription = getDescriptionView();
        mAdapter = getAdapter();

        isShowDesc = isShowDesc();

        initUI();
    }

    protected void initUI(){
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(0);

        // The page listener is added after this call, so the start page's indicator and
        // description are set at the end of this method.
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GalleryFragment.this.onPageScrolled(position,positionOffset,positionOffsetPixels);
                // Fires on each scroll callback, so it runs many times during one drag.
                onShowImage(position);
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // For example, position 2 with 5 pictures gives 3/5. It is set even when the
                // indicator was hidden for a single picture.
                tvIndicator.setText(position + 1 + "/" + pictureBeans.size());
                if (tvDescription == null) {
                    // No description view supplied by the subclass.
                } else if (!TextUtils.isEmpty(pictureBeans.get(position).getDesc()) && isShowDesc) {
                    tvDescription.setText(pictureBeans.get(position).getDesc());
                    tvDescription.setVisibility(View.VISIBLE);

                } else {
                    tvDescription.setText("");
                    tvDescription.setVisibility(View.GONE);
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(currentPos);
                }
                GalleryFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Under 10 pixels of horizontal travel counts as a tap: down at 100 and up
                        // at 106 closes the dialog, while up at 150 does not.
                        if (Math.abs(lastX - event.getX()) < 10)
                            GalleryFragment.this.dismiss();
                        break;
                }
                // Returning false leaves the event to the pager, so swipes still page.
                return false;
            }
        });


        // 大于1张图片时显示下标
        if (pictureBeans.size() > 1) {
            tvIndicator.setText(index + 1 + "/" + pictureBeans.size());
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            tvIndicator.setVisibility(View.GONE);
        }

        if (tvDescription != null) {
            if (!TextUtils.isEmpty(pictureBeans.get(index).getDesc()) && isShowDesc) {
                tvDescription.setText(pictureBeans.get(index).getDesc());
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setText("");
                tvDescription.setVisibility(View.GONE);
            }
        }
    }

    public void onShowImage(int position){
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position){
    }

    @Override
    public void dismiss() {
        super.dismiss();

        System.gc();
    }

    protected abstract GalleryFullScreenAdapter getAdapter();

    protected abstract MultipleTouchViewPager getViewPager();

    protected abstract View getContentView();

    protected abstract TextView getIndicatorView();

    protected abstract TextView getDescriptionView();

    public interface OnDismissListener {
        void onDismiss(int position);
    }
}
