/*
 * Shows one blog picture full screen in a gallery fragment with report, like, comment and close
 * controls, and keeps the like and comment buttons in step with event-bus events. Each constructor
 * takes either a blog or a topic with its messages, stores the blog id and the starting liked and
 * commented flags, and packs the single picture into the fragment arguments. onCreateView injects
 * the bound views, onViewCreated applies the flags to them, and clicks are passed to a
 * BlogsPictureListener. The results come back as BlogLikeEvent or BlogCommentEvent, received only
 * between onAttach and onDetach and matched against the stored blog id before the flags change.
 */
package com.norrovel.dating.blog.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.blog.model.BlogTopicBean;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class BlogGalleryDialog extends GalleryFragment {

    @BindViewById(id = "flContentView")
    FrameLayout flContentView;
    @BindViewById(id = "mViewPager")
    MultipleTouchViewPager mViewPager;
    @BindViewById(id = "tvIndicator")
    TextView tvIndicator;
    @BindViewById(id = "ivReport")
    View ivReport;
    @BindViewById(id = "lv_like")
    LikeView lv_like;
    @BindViewById(id = "btnComment")
    DrawableCenterTextView btnComment;

    /**
     * Id of the picture's owner; onViewCreated compares it with the signed-in user to hide
     * reporting, so it must not be null.
     */
    private String userId;
    private BlogsPictureListener pictureListener;
    /**
     * Only one of sBlogBean and sBlogTopicBean is set, depending on which constructor ran;
     * sBlogMessageList is set only by the topic constructor.
     */
    private BlogBean sBlogBean;
    private BlogTopicBean sBlogTopicBean;
    private ArrayList<BlogMessageBean> sBlogMessageList;
    /**
     * Blog id used to filter like and comment events, so this dialog reacts only to its own blog.
     */
    private String mBlogId;
    /**
     * Last confirmed like state; a click changes only the button's selection, and this flag flips
     * when a matching BlogLikeEvent arrives.
     */
    private boolean isLiked;
    private boolean isCommented;

    @SuppressLint("ValidFragment")
    public BlogGalleryDialog(PictureBean listPicture, String user_id, BlogBean blogBean) {
        userId = user_id;
        sBlogBean = blogBean;
        mBlogId = sBlogBean.getBlog_id();

        // The arguments hold a one-item list with index 0, so only the given picture is passed,
        // starting at the first position.
        Bundle bundle = new Bundle();
        bundle.putInt("default_index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(listPicture);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        setArguments(bundle);

        // Liked only when getVoted() renders as the text "1"; any other value, including null,
        // which concatenation turns into "null", leaves it false.
        if (!TextUtils.isEmpty(sBlogBean.getVoted() + "") && "1".equals(sBlogBean.getVoted() + "")) {
            isLiked = true;
        } else {
            isLiked = false;
        }

        // isCommented keeps its default false unless the blog reports it was commented.
        if (sBlogBean.commented) {
            isCommented = true;
        }
    }

    @SuppressLint("ValidFragment")
    public BlogGalleryDialog(PictureBean listPicture, String user_id, BlogTopicBean blogTopicBean, ArrayList<BlogMessageBean> blogMessageList) {
        userId = user_id;
        sBlogTopicBean = blogTopicBean;
        sBlogMessageList = blogMessageList;
        mBlogId = sBlogTopicBean.getBlog_id();

        Bundle bundle = new Bundle();
        bundle.putInt("default_index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(listPicture);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        setArguments(bundle);

        if (!TextUtils.isEmpty(sBlogTopicBean.getVoted() + "") && "1".equals(sBlogTopicBean.getVoted() + "")) {
            isLiked = true;
        } else {
            isLiked = false;
        }

        if (sBlogTopicBean.isCommented()) {
            isCommented = true;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits the @Subscribe handlers to the
        // time the fragment is attached.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        // lv_like stays null if the view was never created, so the release is guarded.
        if(lv_like != null) {
            lv_like.release();
        }
        super.onDetach();
    }

    public BlogGalleryDialog setPictureListener(BlogsPictureListener pictureListener) {
        this.pictureListener = pictureListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_blog_gallery, container, false);
        // Fills the @BindViewById fields from the inflated layout; onViewCreated and every handler
        // below depend on this having run.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides reporting when the picture's owner is the signed-in user.
        if(userId.equals(App.getCurrentUser().getUsr_id())) {
            ivReport.setVisibility(View.GONE);
        }

        lv_like.setLikeTextColor(ViewUtils.getColorStateList(R.color.activity_list_btn_text_color_white));
        lv_like.setIvColor(ViewUtils.getColor(R.color.white));
        // Applies the constructor's flags; the widgets' selected state is what shows liked or
        // commented.
        lv_like.setSelected(isLiked);
        btnComment.setSelected(isCommented);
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
        return null;
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // Builds the adapter over the inherited pictureBeans list; the runnable closes this dialog
        // when the adapter runs it.
        return new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public boolean isShowDesc() {
        return false;
    }

    @OnClickEvent(ids = {"ivReport", "lv_like", "btnComment", "iv_dismiss_gallery"})
    public void onItemClick(View view) {
        int viewId = view.getId();
        // Every click, close included, is ignored until setPictureListener has supplied a
        // listener.
        if (pictureListener != null) {
            if (viewId == R.id.ivReport) {
                pictureListener.reportPic();
            } else if (viewId == R.id.lv_like) {
                // Toggles the display at once: with isLiked false the button turns selected and
                // animates, while isLiked waits for the event. The button stays disabled until
                // setLikeColor re-enables it, blocking repeat taps.
                lv_like.setSelected(isLiked ? false : true);

                if(!isLiked) {
                    lv_like.doAnimationLike();
                }

                lv_like.setEnabled(false);
                pictureListener.likePic();
            } else if (viewId == R.id.btnComment) {
                // Marks commenting as done and disables it before handing off to the listener and
                // closing.
                btnComment.setSelected(true);
                btnComment.setEnabled(false);
                pictureListener.commentPic();
                dismiss();
            } else if (viewId == R.id.iv_dismiss_gallery) {
                dismiss();
            }
        }
    }

    @Subscribe
    public void setLikeColor(BlogLikeEvent event) {
        // Any like event re-enables the button, even one for another blog. With a likeBean for
        // this blog the flag flips, e.g. false to true after a like; with no likeBean the
        // selection resets to the unchanged flag, undoing the click's toggle. A likeBean for
        // another blog returns before the selection is touched.
        if (event != null) {
            lv_like.setEnabled(true);
            if (event.likeBean != null) {
                if(!event.likeBean.getBlog_id().equals(mBlogId)) {
                    return;
                }

                isLiked = isLiked ?  false : true;
            }

            lv_like.setSelected(isLiked);
        }
    }

    @Subscribe
    public void setCommentColor(BlogCommentEvent event) {
        // The reference check covers both ids being null; otherwise equals compares the text. A
        // match marks the blog commented and leaves the button disabled.
        if (event != null && (event.blogId == mBlogId || (mBlogId != null && mBlogId.equals(event.blogId)))) {
            isCommented = true;
            btnComment.setSelected(true);
            btnComment.setEnabled(false);
        }
    }
}
