/*
 * Shows one blog picture full screen with report, like, comment and close buttons drawn as
 * white-tinted image buttons, passing clicks to a BlogsPictureListener and updating the buttons
 * from event-bus events. Each constructor packs the single picture into the fragment arguments,
 * stores the blog id, and derives the liked flag from the vote value and the commented flag by
 * scanning the blog's comments or the topic's messages for one by the signed-in user. Views are
 * injected in onCreateView and styled in onViewCreated; like and comment results arrive as
 * BlogLikeEvent and BlogCommentEvent while the fragment is attached, filtered by the stored blog
 * id.
 */
package com.norrovel.dating.blog.dialog.taurus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.blog.model.BlogTopicBean;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class BlogGalleryDialogTaurus extends GalleryFragment {
    @BindViewById(id = "flContentView")
    protected FrameLayout flContentView;
    @BindViewById(id = "mViewPager")
    protected MultipleTouchViewPager mViewPager;
    @BindViewById(id = "tvIndicator")
    protected TextView tvIndicator;
    @BindViewById(id = "ivReport")
    protected View ivReport;
    @BindViewById(id = "btnLike")
    private ThemeImageView btnLike;
    @BindViewById(id = "btnComment")
    private ThemeImageView btnComment;

    @BindViewById
    ImageView iv_dismiss_gallery;

    /**
     * Id of the picture's owner; onViewCreated compares it with the signed-in user, so it must not
     * be null.
     */
    protected String userId;
    /**
     * pictureListener, isLiked and isCommented are public, so other code can read or replace them;
     * the click and event handlers use whatever values they hold when they run.
     */
    public BlogsPictureListener pictureListener;
    private BlogBean sBlogBean;
    private BlogTopicBean sBlogTopicBean;
    private ArrayList<BlogMessageBean> sBlogMessageList;
    /**
     * Blog id used to ignore like and comment events meant for other blogs.
     */
    private String mBlogId;
    public boolean isLiked;
    public boolean isCommented;
    private boolean mIsBlock;

    public BlogGalleryDialogTaurus(PictureBean listPicture, String user_id, BlogBean blogBean) {
        // The arguments hold a one-item list with index 0, so only the given picture is passed,
        // starting at the first position.
        Bundle bundle = new Bundle();
        bundle.putInt("default_index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(listPicture);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        setArguments(bundle);

        userId = user_id;
        sBlogBean = blogBean;
        mBlogId = sBlogBean.getBlog_id();

        // Liked only when the vote renders as the text "1"; a null vote becomes "null" through
        // concatenation and leaves the flag false.
        if (!TextUtils.isEmpty(sBlogBean.getVoted() + "") && !"null".equals(sBlogBean.getVoted() + "") && "1".equals(sBlogBean.getVoted() + "")) {
            isLiked = true;
        } else {
            isLiked = false;
        }
        // Commented if any comment's author id equals the signed-in user's id; the loop stops at
        // the first match, and a null or empty list leaves the flag false. Every comment scanned
        // must carry a user item with a non-null id.
        if (sBlogBean.getComment_list() != null && sBlogBean.getComment_list().size() > 0) {
            for (BlogCommentBean bean : sBlogBean.getComment_list()) {
                if (bean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    isCommented = true;
                    break;
                }
            }
        }
    }

    public BlogGalleryDialogTaurus(PictureBean listPicture, String user_id, BlogTopicBean blogTopicBean, ArrayList<BlogMessageBean> blogMessageList) {
        Bundle bundle = new Bundle();
        bundle.putInt("default_index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(listPicture);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        setArguments(bundle);

        userId = user_id;
        sBlogTopicBean = blogTopicBean;
        sBlogMessageList = blogMessageList;
        mBlogId = sBlogTopicBean.getBlog_id();

        // Same vote test as the blog constructor, applied to the topic.
        if (!TextUtils.isEmpty(sBlogTopicBean.getVoted() + "") && !"null".equals(sBlogTopicBean.getVoted() + "") && "1".equals(sBlogTopicBean.getVoted() + "")) {
            isLiked = true;
        } else {
            isLiked = false;
        }
        // Same scan over the topic's messages, except that entries with an empty or null author id
        // are skipped before the comparison.
        if (sBlogMessageList != null && sBlogMessageList.size() > 0) {
            for (BlogMessageBean bean : sBlogMessageList) {
                if (!TextUtils.isEmpty(bean.getUser_item().getUsr_id()) && bean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    isCommented = true;
                    break;
                }
            }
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
        super.onDetach();
    }

    public BlogGalleryDialogTaurus setPictureListener(BlogsPictureListener pictureListener) {
        this.pictureListener = pictureListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_blog_gallery_taurus, container, false);
        // Fills the @BindViewById fields from the inflated layout; onViewCreated and the handlers
        // depend on this having run.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides reporting when the picture's owner is the signed-in user.
        if (userId.equals(App.getCurrentUser().getUsr_id())) {
            ivReport.setVisibility(View.GONE);
        }

        // SRC_IN tints both icons white while keeping their shapes; the selection set next shows
        // the constructor's flags.
        btnLike.setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.white), PorterDuff.Mode.SRC_IN);
        btnComment.setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.white), PorterDuff.Mode.SRC_IN);
        btnLike.setSelected(isLiked);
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

    @OnClickEvent(ids = {"ivReport", "btnLike", "btnComment", "iv_dismiss_gallery"})
    public void onItemClick(View view) {
        int viewId = view.getId();
        // Every click, close included, is ignored until setPictureListener has supplied a
        // listener.
        if (pictureListener != null) {
            if (viewId == R.id.ivReport) {
                pictureListener.reportPic();
            } else if (viewId == R.id.btnLike) {
                // Shows the opposite of isLiked at once and disables the button until setLikeColor
                // re-enables it; isLiked itself changes only when the event arrives.
                btnLike.setSelected(isLiked ? false : true);
                btnLike.setEnabled(false);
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
        // Any like event re-enables the button. For this blog the flag flips, e.g. true to false
        // after an unlike; with no likeBean the selection resets to the unchanged flag, undoing
        // the click's toggle. A likeBean for another blog returns before the selection is touched.
        if (event != null) {
            btnLike.setEnabled(true);
            if (event.likeBean != null) {
                if (!event.likeBean.getBlog_id().equals(mBlogId)) {
                    return;
                }

                isLiked = isLiked ? false : true;
            }

            btnLike.setSelected(isLiked);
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
