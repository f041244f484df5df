/*
 * Shows a moment's pictures full screen, with like, comment, report and close controls. The
 * constructor puts the start index and picture list into the fragment arguments and works out the
 * starting liked and commented state from the moment. onCreateView injects the annotated views,
 * and onViewCreated then applies that state to them. Clicks are passed to the
 * MomentsPictureListener. EventBus events, received only between onAttach and onDetach, confirm
 * like and comment results for this moment. Page changes are mirrored to an optional outer pager.
 */
package com.norrovel.dating.moments.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MomentsGalleryDialog extends GalleryFragment {
    public static final int WITH_LIKE_COMMENT = 1;
    public static final int WITHOUT_LIKE_COMMENT = 0;
    @BindViewById(id = "mViewPager")
    MultipleTouchViewPager mViewPager;
    @BindViewById(id = "tvIndicator")
    TextView tvIndicator;
    @BindViewById(id = "tvDescription")
    TextView tvDescription;
    @BindViewById(id = "flContentView")
    FrameLayout flContentView;
    @BindViewById(id = "lv_like")
    LikeView lv_like;
    @BindViewById(id = "btnComment")
    DrawableCenterTextView btnComment;
    @BindViewById(id = "ivReport")
    View ivReport;
    private MomentsPictureListener pictureListener;
    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById
    private LinearLayout lnlOperate;

    private ActivityItemBean mActivityItemBean;
    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;
    private String userId;
    private String mActivityId;
    /**
     * Optional outer pager that is kept on the same page as this gallery.
     */
    private ViewPager outViewPage;
    private boolean isLiked;
    private boolean mIsBlock;
    private boolean isCommented;
    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    private boolean needHideLikeandComment;
    public MomentsGalleryDialog() {

    }

    /**
     * The list is cast to Serializable, so it must be an implementation that is serializable, such
     * as ArrayList, or the cast throws ClassCastException.
     */
    @SuppressLint("ValidFragment")
    public MomentsGalleryDialog(int defaultIndex, List<PictureBean> mActivityPictureList, String userId, ActivityItemBean activityItemBean, int type, Boolean showDes, boolean isBlock, boolean isShowAllComments) {

        Bundle data = new Bundle();
        data.putInt("default_index", defaultIndex);
        data.putSerializable("picture_bean_list", (Serializable) mActivityPictureList);
        setArguments(data);


        this.userId = userId;
        this.mActivityItemBean = activityItemBean;

        mIsBlock = isBlock;

        mActivityId = mActivityItemBean.getActivity_id();
        // The moment counts as liked only when the string is exactly "1"; null, empty, "null" or
        // any other value gives false.
        if (!TextUtils.isEmpty(mActivityItemBean.getLiked()) && !"null".equals(mActivityItemBean.getLiked()) && "1".equals(mActivityItemBean.getLiked())) {
            isLiked = true;
        } else {
            isLiked = false;
        }

        List<MomentCommentBean> commentList = mActivityItemBean.getComment_list();

        // Mark as commented if the current user has a comment on this activity
        if (null != commentList && commentList.size() > 0) {
            for(MomentCommentBean b : commentList){
                if(b.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())){
                    this.isCommented = true;
                    return;
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );
        // Registered here and unregistered in onDetach, so like and comment events reach this
        // dialog only while it is attached.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        if (lv_like != null) {
            lv_like.release();
        }
        super.onDetach();
    }

    public MomentsGalleryDialog setPictureListener(MomentsPictureListener pictureListener) {
        this.pictureListener = pictureListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_moments_gallery, container, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the whole like and comment bar when HideLikeAndComment(true) was called before
        // this point.
        if(needHideLikeandComment){
            lnlOperate.setVisibility(View.GONE);
        }
        lv_like.setLikeTextColor(ViewUtils.getColorStateList(R.color.activity_list_btn_text_color_white));
        lv_like.setIvColor(ViewUtils.getColor(R.color.white));
        if (isLiked) {
            lv_like.setSelected(true);
        } else {
            lv_like.setSelected(false);
        }
        if (isCommented) {
            btnComment.setSelected(true);
        } else {
            btnComment.setSelected(false);
        }
        // Viewers cannot report their own moment, so the report button is hidden when the owner id
        // matches the signed-in user.
        if (App.getCurrentUser().getUsr_id().equals(userId)) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getContentView() {
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        return tvDescription;
    }




    /**
     * Always false here, so the base gallery is told not to show descriptions.
     */
    @Override
    public boolean isShowDesc() {
        return false;
    }

    @OnClickEvent(ids = {"ivReport", "lv_like", "btnComment", "iv_dismiss_gallery"})
    public void onItemClick(View view) {
        int id = view.getId();
        // Every click is ignored, including close, while no picture listener is set.
        if (pictureListener != null ) {
            if (id == R.id.ivReport) {
                pictureListener.reportPic(mIsBlock);
            } else if (id == R.id.lv_like) {
                if(!mIsBlock) {
                    // Flips the highlight right away and disables the button until setLikeColor
                    // re-enables it after the like result arrives. The animation plays only when
                    // going from unliked to liked.
                    lv_like.setSelected(isLiked ? false : true);
                    if (!isLiked) {
                        lv_like.doAnimationLike();
                    }
                    lv_like.setEnabled(false);
                    pictureListener.likePic();
                }else{
                    // For a blocked user the like state is left unchanged and only the block
                    // listener, if one is set, is notified.
                    if (null != mOnclickBlockUserListener) {
                        mOnclickBlockUserListener.onClickBlockUser();
                    }
                }
            } else if (id == R.id.btnComment) {
                // Marks the comment button as used before closing, so it cannot be tapped twice
                // during the dismiss.
                btnComment.setSelected(true);
                btnComment.setEnabled(false);
                pictureListener.commentPic();
                dismiss();
            } else if (id == R.id.iv_dismiss_gallery) {
                dismiss();
            }
        }
    }

    @Subscribe
    public void setLikeColor(ActivityLikeEvent event) {
        // The button is re-enabled for any non-null event. An event with a like bean for another
        // moment stops here without changing the highlight. An event without a like bean resets
        // the highlight to the stored state.
        if (event != null) {
            lv_like.setEnabled(true);
            if (event.likeBean != null) {
                if (!event.likeBean.getActivity_id().equals(mActivityId))
                    return;
                // Toggles the stored state to match the highlight that onItemClick already
                // flipped, so isLiked and the view agree again.
                isLiked = isLiked ? false : true;
            }
            lv_like.setSelected(isLiked);
        }
    }

    @Subscribe
    public void setCommentColor(ActivityCommentEvent event) {
        // Reacts only to comment events for this moment, and then locks the comment button in its
        // selected state.
        if (event != null && mActivityId.equals(event.activityId)) {
            isCommented = true;
            btnComment.setSelected(true);
            btnComment.setEnabled(false);
        }
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // Tapping a picture in the full-screen adapter closes the dialog.
        return new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }


    public MomentsGalleryDialog setOnclickBlockUserListener(BaseMomentsAdapter.onClickBlockUserListener onclickBlockUserListener) {
        mOnclickBlockUserListener = onclickBlockUserListener;
        return this;
    }

    /**
     * Changes how later taps on like and report behave; it does not refresh any view.
     */
    public void setBlock(boolean isBlock) {
        mIsBlock = isBlock;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the outer pager on the same page as this gallery, when one is set.
        if (null != outViewPage) {
            outViewPage.setCurrentItem(position);
        }

    }

    public void setOutViewPage(ViewPager outViewPage) {
        this.outViewPage = outViewPage;
    }

    /**
     * Only stores the flag; onViewCreated applies it, so this must be called before the dialog's
     * view is created.
     */
    public void HideLikeAndComment( boolean isNeedHideLikeandComment) {
            needHideLikeandComment = isNeedHideLikeandComment;

    }
}
