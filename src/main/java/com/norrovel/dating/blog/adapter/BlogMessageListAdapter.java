/*
 * Renders one blog's detail screen as a RecyclerView list: row 0 is a header for the blog topic
 * (author, text, picture, likes, favourite, report, delete and edit), and every later row is one
 * comment from blogMessageList. The header fills in only once the host assigns mBlogTopicBean;
 * until then it shows a placeholder avatar and hides title and content. View holders route taps
 * back to adapter methods, which enqueue network calls and post event-bus events with the results.
 * Editing a blog that has a picture downloads it on a worker thread, then a Handler opens the
 * publish screen; the static loadingDialog links those two steps. Report success reaches the
 * shared alert dialog either through a report callback or through a ReportSuccessEvent
 * subscription.
 */
package com.norrovel.dating.blog.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.activity.LikeListActivity;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.dialog.BlogGalleryDialog;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.interfaces.onReplyListener;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.blog.model.BlogTopicBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.blog.utils.WebInterceptLinkUtils;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Every row index maps to data the same way: row 0 is the header and row p (p ≥ 1) is
 * blogMessageList.get(p - 1). The public fields mBlogTopicBean, mFragmentManager and mListener are
 * assigned by the host rather than passed to the constructor, so the code paths that read them
 * need the host to set them first.
 */
public class BlogMessageListAdapter extends RecyclerView.Adapter implements ActivityIntentConfig
        , IntentExtraDataKeyConfig {
    /**
     * Header data. While it is null the header shows a placeholder. Comment rows with replies
     * enabled, page2Profile, doFave and the holder click handlers all dereference it without a
     * check, so it must be set before those run.
     */
    public BlogTopicBean mBlogTopicBean;
    /**
     * Returned by getItemViewType for position 0 only; onCreateViewHolder uses it to choose
     * between the header layout and the comment layout.
     */
    protected static final int ITEM_TYPE_PROFILE = 1;
    protected static final int ITEM_TYPE_MESSAGE = 2;
    /**
     * Passed to BlogGalleryDialog.show when the header picture is tapped, so it must be non-null
     * before that tap.
     */
    public FragmentManager mFragmentManager;

    /**
     * Static and shared between UploadPhoto2SaveLocal, which creates and shows it, and the static
     * Switch2PublicBlog, which cancels it and sets it back to null. Switch2PublicBlog therefore
     * expects it to be set before it runs.
     */
    private static CustomProgressDialog loadingDialog;
    /**
     * Handed to each CommentsReplyAdapter when a comment row binds, and called when a comment row
     * is tapped. Rows bound before setOnReplyListener keep whatever value it held at bind time.
     */
    protected onReplyListener mReplyListener;
    /**
     * In this adapter it is only called, with the tapped view and null, when the header's comment
     * button is pressed. If it is null, that button does nothing.
     */
    public OnActivityItemOperateListener mListener;//回复事件监听
    /**
     * Cast to Activity, BaseActivity or DetailsActivity in several handlers, so the context passed
     * in must be an activity of the type each path expects.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Used for voting, the like-list extras and reporting. Deleting the blog and building reply
     * adapters use mBlogTopicBean.getBlog_id() instead.
     */
    protected String blogId;
    public boolean can_comment;
    protected Toolbar toolbar;
    protected LayoutInflater mLayoutInflater;
    /**
     * Looked up in the host activity's view hierarchy in the constructor, so the activity's
     * content view must already contain etComment at that point.
     */
    protected EditText evComment;

    /**
     * Comment rows. A null or empty list leaves only the header row and makes the header show its
     * no-data panel.
     */
    protected ArrayList<BlogMessageBean> blogMessageList = new ArrayList<>();
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    protected View rootView;
    protected int likeCnt = 0;
    protected int commentCnt = 0;
    /**
     * ImagePipeline加载监听
     **/

    ImageLoadListener listener = new ImageLoadListener();

    protected boolean isReportingConcern = false;//是否在进行举报关注操作
    /**
     * Shared by the report sheet and the delete/edit sheet. Each opener clears and refills it, and
     * the sheet's click handler turns itemPosition back into a label by indexing this list.
     */
    protected List<String> reportTypeList = new ArrayList<>();//举报类型
    /**
     * When true and the blog belongs to the current user, the header hides the delete entry as
     * well as the report entry.
     */
    protected boolean isPreviewMyProfile = false;//是否预览个人主页
    /**
     * When non-empty, a successful delete also posts MomentsNotificationDeleteEvent carrying this
     * id.
     */
    private String notificationId;
    /**
     * Replaced on each edit of a blog that has a picture; it receives the message the download
     * thread sends when the image file is saved.
     */
    private MyHandler handler;

    /**
     * Built once here and reused for every report success, whether it comes from the
     * showReportPage callback or from onReportSuccessEvent.
     */
    CustomAlertDialog customAlertDialog;

    /**
     * Stores its arguments, finds the comment input field, subscribes to the event bus and
     * prebuilds the report-success alert. mBlogTopicBean is not among the arguments, so the header
     * stays in its placeholder state until the host assigns it and rebinds.
     */
    public BlogMessageListAdapter(Context context, ArrayList<BlogMessageBean> blogMessageList, int likeCnt
            , int commentCnt, String blogId, Toolbar toolbar, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
        this.blogMessageList = blogMessageList;
        this.likeCnt = likeCnt;
        this.commentCnt = commentCnt;
        this.blogId = blogId;
        this.toolbar = toolbar;
        mLayoutInflater = LayoutInflater.from(context);
        evComment = (EditText) mActivity.findViewById(R.id.etComment);
        // Registers with the event bus so onReportSuccessEvent can be called. The details screen
        // unregisters it when it replaces it or is destroyed.
        EventUtils.registerEventBus(this);
        // The title uses the lib module's Reported_common_words string. The OK button's listener
        // body is empty.
        customAlertDialog = new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

    }

    /**
     * Only stores the value; no rebind is triggered.
     */
    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    /**
     * Does not call notifyDataSetChanged, so the header's buttons reflect the new value only after
     * the next bind.
     */
    public void setPreviewMyProfile(boolean previewMyProfile) {
        isPreviewMyProfile = previewMyProfile;
    }

    /**
     * Only rows bound after this call receive the new listener in their CommentsReplyAdapter; the
     * tap handler in BlogMessageViewHolder reads the field live.
     */
    public void setOnReplyListener(onReplyListener listener) {
        mReplyListener = listener;
    }

    /**
     * Inflating with a null parent drops the root layout params from the XML, so full width and
     * wrap-content height are set explicitly right after.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_PROFILE) {
            rootView = mLayoutInflater.inflate(R.layout.head_view_blog_message, null);
        } else {
            rootView = mLayoutInflater.inflate(R.layout.item_blog_message_comment, null);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        // The holder class matches the view type, which lets onBindViewHolder dispatch with
        // instanceof checks.
        return viewType == ITEM_TYPE_PROFILE ? new BlogProfileViewHolder(rootView) : new BlogMessageViewHolder(rootView);
    }

    /**
     * Fills the header from mBlogTopicBean or fills a comment row from blogMessageList; position 0
     * always takes the header branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof BlogProfileViewHolder) {
            BlogProfileViewHolder holder = (BlogProfileViewHolder) viewHolder;
            // A header bound before the topic arrives takes the else branch below, and is filled
            // on a later rebind once the field is set.
            if (mBlogTopicBean != null) {
                holder.mBlogTopicBean = mBlogTopicBean;
                holder.tvName.setText(mBlogTopicBean.getUser_item().getUsername());
                holder.tvTitle.setText(mBlogTopicBean.topic);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.VISIBLE);
                // The checks are case-sensitive. A value containing "H", "D" or "Min", such as
                // "5Min", becomes "5Min " followed by the blog_message_time_tips_ago string; any
                // other value is shown unchanged.
                if (mBlogTopicBean.date_posted.contains("H") || mBlogTopicBean.date_posted.contains("D") || mBlogTopicBean.date_posted.contains("Min")) {
                    holder.tvTime.setText(mBlogTopicBean.date_posted + " " + ViewUtils.getString(R.string.blog_message_time_tips_ago));
                } else {
                    holder.tvTime.setText(mBlogTopicBean.date_posted);
                }
                // Compares user-id strings. For the author's own blog, report is hidden and delete
                // is shown unless previewing one's own profile; for anyone else's blog, report is
                // shown and delete is hidden.
                if (mBlogTopicBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {

                    if (isPreviewMyProfile) {
                        holder.ibReportMoments.setVisibility(View.GONE);
                        holder.ibDeleteMoments.setVisibility(View.GONE);
                    } else {
                        holder.ibReportMoments.setVisibility(View.GONE);
                        holder.ibDeleteMoments.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ibReportMoments.setVisibility(View.VISIBLE);
                    holder.ibDeleteMoments.setVisibility(View.GONE);
                }
                // Only a voted value whose string form is exactly "1" marks the like view as
                // selected; "0", a null object (which becomes "null") or anything else clears it.
                if (!TextUtils.isEmpty(String.valueOf(mBlogTopicBean.getVoted())) && "1".equals(String.valueOf(mBlogTopicBean.getVoted()))) {
                    holder.lv_like.setSelected(true);
                } else {
                    holder.lv_like.setSelected(false);
                }
                // Selection is set in both directions, because a recycled holder may still carry
                // the state from its previous binding.
                if (mBlogTopicBean.isCommented()) {
                    holder.tvComment.setSelected(true);
                } else {
                    holder.tvComment.setSelected(false);
                }
                holder.tvViewCounts.setText(String.valueOf(mBlogTopicBean.getViews()));
                // A null list counts as having no comments.
                if (blogMessageList == null || blogMessageList.size() < 1) {
                    holder.lnlNoData.setVisibility(View.VISIBLE);
                } else {
                    holder.lnlNoData.setVisibility(View.GONE);
                }
                if ((blogMessageList != null && blogMessageList.size() > 0) || (holder.likeList != null && holder.likeList.size() > 0)) {
                    holder.vOperateDividerDown.setVisibility(View.VISIBLE);
                } else {
                    holder.vOperateDividerDown.setVisibility(View.VISIBLE);
                }
                // Only the exact string "1" counts as favourited. doFave changes this field after
                // a server success and calls notifyDataSetChanged, which runs this branch again
                // with the new value.
                if (mBlogTopicBean.getUser_item().getIsFavorited().equals("1")) {
                    holder.btnFavorite.setSelected(true);
                    holder.btnFavorite.setText(ViewUtils.getString(R.string.blog_favorited));
                } else {
                    holder.btnFavorite.setSelected(false);
                    holder.btnFavorite.setText(ViewUtils.getString(R.string.blog_favorite));
                }
                // Each helper reads mBlogTopicBean directly, which is why they run only inside the
                // non-null branch.
                initAvatar(holder);
                initContentAndPicture(holder);
                initAgeAndRegion(holder);
                initLikeList(holder);
            } else {
                holder.ivPicture.setVisibility(View.GONE);
                holder.ivAvatar.setImageURI(Uri.parse("res://" + holder.ivAvatar.getContext().getPackageName()
                        + "/" + R.drawable.main_avartar_failed));
                holder.tvTitle.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof BlogMessageViewHolder) {
            BlogMessageViewHolder holder = (BlogMessageViewHolder) viewHolder;
            // Subtracting 1 skips the header row; for example, position 3 shows
            // blogMessageList.get(2).
            final BlogMessageBean blogMessageBean = blogMessageList.get(position - 1);
            holder.mBlogMessageBean = blogMessageBean;

            // Controlled by a bool resource. When it is on, each bind builds a new
            // CommentsReplyAdapter from the comment's sub-replies plus the blog id and author id,
            // which needs mBlogTopicBean to be non-null. Turning off focus keeps the nested list
            // from taking focus away from the outer list.
            if (ViewUtils.getBoolean(R.bool.app_blog_can_reply_comments)) {
                CommentsReplyAdapter commentsReplyAdapter = new CommentsReplyAdapter(mContext,
                        blogMessageBean.getSub_reply(), mBlogTopicBean.getBlog_id(), mBlogTopicBean.getUser_item().getUsr_id(), mReplyListener);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                holder.rl_comments_reply.setLayoutManager(linearLayoutManager);
                holder.rl_comments_reply.setAdapter(commentsReplyAdapter);
                holder.rl_comments_reply.setFocusable(false);
                holder.tv_reply_comment.setVisibility(View.VISIBLE);
                holder.rl_comments_reply.setVisibility(View.VISIBLE);
            } else {
                holder.tv_reply_comment.setVisibility(View.GONE);
                holder.rl_comments_reply.setVisibility(View.GONE);
            }

            // Runs whether or not replies are enabled, so the comment's own text, avatar and
            // picture are always bound.
            initCommentItemData(holder, blogMessageBean);
        }

    }

    /**
     * Shows the full blog text, with links made clickable, and sizes or hides the attached
     * picture.
     */
    private void initContentAndPicture(final BlogProfileViewHolder holder) {

        // The movement method is what routes taps to the clickable spans that
        // WebInterceptLinkUtils builds. Unlimited lines and no ellipsis show the whole text.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvContent.setMaxLines(Integer.MAX_VALUE);
        holder.tvContent.setEllipsize(false);
        // A null text becomes an empty string. Each "\r" becomes "\n", so "a\r\nb" turns into
        // "a\n\nb" and shows a blank line between the two parts.
        String blogContent = mBlogTopicBean.getText() == null ? "" : mBlogTopicBean.getText().replace("\r", "\n");
        if (!TextUtils.isEmpty(blogContent)) {
            WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, blogContent);
            SpannableString spannableString = webInterceptLinkUtils.makeSpanText();
            holder.tvContent.setText(spannableString);
        } else {
            holder.tvContent.setText(blogContent);
        }
        // Empty ix or iy becomes 0; otherwise each must be a decimal integer string, as
        // Integer.parseInt requires. The parsed sizes and the picture URL are passed to ViewUtils,
        // which adjusts ivPicture.
        if (!TextUtils.isEmpty(mBlogTopicBean.getPic())) {
            holder.ivPicture.setVisibility(View.VISIBLE);
            listener.draweeView = holder.ivPicture;
            int width = TextUtils.isEmpty(mBlogTopicBean.getIx()) ? 0 : Integer.parseInt(mBlogTopicBean.getIx());
            int height = TextUtils.isEmpty(mBlogTopicBean.getIy()) ? 0 : Integer.parseInt(mBlogTopicBean.getIy());
            ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture, mBlogTopicBean.getPic(), 36.0F);
        } else {
            holder.ivPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getText() to be non-null. If the comment has no user item, nothing in the row is
     * updated.
     */
    private void initCommentItemData(final BlogMessageViewHolder holder, final BlogMessageBean blogMessageBean) {
        String commentsContent = blogMessageBean.getText().replace("\r", "\n");

        if (blogMessageBean.getUser_item() != null) {
            holder.tvCommentUserName.setText(blogMessageBean.getUser_item().getUsername());
            // Example: reply_to "abc" gives headStr "@abc ", 5 characters long, so both spans
            // cover indices 0 to 5 and the comment text follows after them. Tapping the prefix
            // opens the replied-to user's profile from their name and id alone.
            if (!TextUtils.isEmpty(blogMessageBean.getReply_to())) {
                final String headStr = "@" + blogMessageBean.getReply_to() + " ";
                SpannableStringBuilder sp = new SpannableStringBuilder(headStr + commentsContent);
                sp.setSpan(new MasonClickableSpan(ViewUtils.getColor(R.color.text_orange), false, new MasonClickableSpan.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserProfileItemBean itemBean = new UserProfileItemBean();
                        itemBean.setUsername(blogMessageBean.getReply_to());
                        itemBean.setUsr_id(blogMessageBean.getReply_to_id());
                        IntentUtils.toUserProfile(mContext, itemBean);
                    }
                }), 0, headStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(
                        ViewUtils.getColor(R.color.text_orange)), 0, headStr.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvComment.setText(sp);
                // Without LinkMovementMethod the MasonClickableSpan would not receive taps. It is
                // only set in the branch that adds a span.
                holder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.tvComment.setText(commentsContent);
            }

            // Rebuilds a circular hierarchy on every bind, so every avatar in a comment row is
            // drawn round.
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setRoundingParams(params)
                    .build();
            holder.ivCommentAvatar.setHierarchy(hierarchy);
            // Prepending "" turns author_id into a string, so it compares with the current user's
            // id whatever type it has. The current user's own comments use setMyAvatar; other
            // users' real pictures show only when hide_profile is "0".
            if (App.getCurrentUser().getUsr_id().equals("" + blogMessageBean.author_id)) {
                PhotoLoader.setMyAvatar(holder.ivCommentAvatar);
            } else {

                if ("0".equals(blogMessageBean.getUser_item().getHide_profile())) {
                    PhotoLoader.setUserAvatar(holder.ivCommentAvatar
                            , blogMessageBean.getUser_item().getGender(), blogMessageBean.getUser_item().getPicture());
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivCommentAvatar, null, blogMessageBean.getUser_item().isHide_profile());
                }
            }
            // Only a null user_pic hides the picture view; any other value is handed to
            // PhotoLoader to load.
            if (blogMessageBean.getUser_pic() != null) {
                holder.ivCommentPicture.setVisibility(View.VISIBLE);
                PhotoLoader.setCropPictureMedium(holder.ivCommentPicture, blogMessageBean.getUser_pic(), null);
            } else {
                holder.ivCommentPicture.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the voter list on the holder and, when it has entries, fills the like grid and the
     * count label; an empty or null list hides the whole like section.
     */
    private void initLikeList(final BlogProfileViewHolder holder) {
        holder.likeList = mBlogTopicBean.getVoter_list();
        if (holder.likeList != null && holder.likeList.size() > 0) {
            holder.lnlLikeList.setVisibility(View.VISIBLE);
            holder.vDividerLikeListsAndMommentLists.setVisibility(View.VISIBLE);
            LikeAdapter likeAdapte = new LikeAdapter(mContext, holder.likeList);
            holder.gvLike.setFocusable(false);
            holder.gvLike.setAdapter(likeAdapte);
            // Touching empty grid space opens the full like list with the same extras that
            // openLikeList builds.
            holder.gvLike.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {

                @Override
                public void onTouchBlank(MotionEvent event) {
                    Bundle bundle = new Bundle();
                    bundle.putString("blog_id", blogId);
                    // The cast needs getVoter_list() to return a Serializable List implementation,
                    // or it throws ClassCastException.
                    bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
                    ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
                }
            });
            holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Cells at positions 0 to 6 open that voter's profile; any later position, for
                    // example 7 (the eighth cell), opens the full like list instead.
                    if (position < 7) {
                        BlogLikeBean likeBean = holder.likeList.get(position);
                        UserProfileItemBean itemBean = new UserProfileItemBean();
                        itemBean.setUsername(likeBean.getUsername());
                        itemBean.setUsr_id(likeBean.getUsr_id());
                        itemBean.setPicture(likeBean.getPicture());
                        itemBean.setGender(likeBean.getGender());
                        itemBean.setIsGuest(likeBean.getIsGuest());
                        IntentUtils.toUserProfile(mContext, itemBean);
                    } else {
                        openLikeList();
                    }
                }
            });
            // One voter gives "1 like" and three give "3 likes"; the extra click listener is
            // attached only when there is more than one voter.
            if (mBlogTopicBean.getVoter_list().size() > 1) {
                holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("blog_id", blogId);
                        bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
                        ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
                    }
                });
                holder.tvLikesCount.setText(mBlogTopicBean.getVoter_list().size() + " likes");
            } else {
                holder.tvLikesCount.setText(mBlogTopicBean.getVoter_list().size() + " like");
            }
        } else {
            holder.lnlLikeList.setVisibility(View.GONE);
            holder.vDividerLikeListsAndMommentLists.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "age · gender · address", or "age · address" when gender is empty. The gender code is
     * turned into display text through MustacheManager, with "" as the fallback.
     */
    private void initAgeAndRegion(final BlogProfileViewHolder holder) {
        String age = mBlogTopicBean.getUser_item().getAge();
        //当前的登录用户
        if (mBlogTopicBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            String city = "";
            if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null && App.getCurrentUser().getComplete_profile_info().getAccount() != null) {
                city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
            }
            String address = StringUtils.getAddressString(App.getCurrentUser().getCountry_name(), App.getCurrentUser().getState_name(), city);
            if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
                holder.tvAgeAndRegion.setText(age + " · " + address);
            } else {
                String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(),
                        "");
                holder.tvAgeAndRegion.setText(age + " · " + gender + " · " + address);
            }
        } else {
            // Another user's details are shown only when hide_profile is exactly "0"; any other
            // value blanks the line.
            if ("0".equals(mBlogTopicBean.getUser_item().getHide_profile())) {
                String address = StringUtils.getAddressString(mBlogTopicBean.getUser_item().getCountry()
                        , mBlogTopicBean.getUser_item().getState(), mBlogTopicBean.getUser_item().getCity());
                if (TextUtils.isEmpty(mBlogTopicBean.getUser_item().getGender())) {
                    holder.tvAgeAndRegion.setText(age + " · " + address);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(mBlogTopicBean.getUser_item().getGender(),
                            "");
                    holder.tvAgeAndRegion.setText(age + " · " + gender + " · " + address);
                }
            } else {
                holder.tvAgeAndRegion.setText("");
            }

        }
    }

    /**
     * The author's own avatar goes through the four-argument setUserAvatar, which also takes
     * isHide_profile. Other authors show their picture only when hide_profile is "0", otherwise
     * the default avatar.
     */
    private void initAvatar(final BlogProfileViewHolder holder) {
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setRoundingParams(params)
                .build();
        holder.ivAvatar.setHierarchy(hierarchy);

        if (App.getCurrentUser().getUsr_id().equals(mBlogTopicBean.getUser_item().getUsr_id())) {
            PhotoLoader.setUserAvatar(holder.ivAvatar, mBlogTopicBean.getUser_item().getGender(), mBlogTopicBean.getUser_item().isHide_profile(), mBlogTopicBean.getUser_item().getPicture());
        } else {
            if ("0".equals(mBlogTopicBean.getUser_item().getHide_profile())) {
                PhotoLoader.setUserAvatar(holder.ivAvatar, mBlogTopicBean.getUser_item().getGender(), mBlogTopicBean.getUser_item().getPicture());
            } else {
                PhotoLoader.setDefaultAvatar(holder.ivAvatar, null, mBlogTopicBean.getUser_item().isHide_profile());
            }
        }
    }

    /**
     * Opens LikeListActivity with the blog id under "blog_id" and the voter list under
     * "blog_like_list". Used by the count label, by the grid when position 7 or later is tapped,
     * and by the header holder.
     */
    public void openLikeList() {
        Bundle bundle = new Bundle();
        bundle.putString("blog_id", blogId);
        bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
        ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so the list never starts with a comment.
        return position == 0 ? ITEM_TYPE_PROFILE : ITEM_TYPE_MESSAGE;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 1 (the header alone), and 4 comments give 5.
        return blogMessageList != null && blogMessageList.size() > 0 ? blogMessageList.size() + 1 : 1;
    }

    /**
     * 点击评论按钮,自动弹出键盘
     */
    public void doComment() {
        // requestFocus fails on a view that is not focusable, so focusability is enabled first.
        // The keyboard call casts mContext to Activity.
        evComment.setFocusable(true);
        evComment.setFocusableInTouchMode(true);
        evComment.requestFocus();
        ScreenUtils.showSoftKeyboard((Activity) mContext);
    }

    /**
     * Fields are bound from layout ids by name through BindViewById, and the methods marked
     * OnClickEvent receive taps on those ids. mBlogTopicBean here is the copy onBindViewHolder
     * sets, and it stays null until a bind happens with a topic.
     */
    class BlogProfileViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "tvName")
        private TextView tvName;
        @BindViewById(id = "tvViewCounts")
        private TextView tvViewCounts;
        @BindViewById(id = "lnlNoData")
        private LinearLayout lnlNoData;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;

        @BindViewById(id = "tvTime")
        private TextView tvTime;
        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;
        @BindViewById(id = "vDividerLikeListsAndMommentLists")
        private View vDividerLikeListsAndMommentLists;

        @BindViewById(id = "tvTitle")
        private TextView tvTitle;

        @BindViewById(id = "btnFavorite")
        public TextView btnFavorite;
        @BindViewById(id = "lv_like")
        public LikeView lv_like;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "lnlBlogProfile")
        private LinearLayout lnlBlogProfile;

        @BindViewById(id = "ivAvatar")
        private SimpleDraweeView ivAvatar;

        @BindViewById(id = "ivPicture")
        private SimpleDraweeView ivPicture;
        @BindViewById(id = "tvContent")
        private EllipsizeTextView tvContent;

        @BindViewById(id = "tvLikesCount")
        public TextView tvLikesCount;
        @BindViewById(id = "tvLikeCountNoData")
        private TextView tvLikeCountNoData;

        @BindViewById(id = "gvLike")
        public ClickableGridView gvLike;

        @BindViewById(id = "blog_detail_item_container")
        private ViewGroup container;

        @BindViewById(id = "bottom_vs")
        public View bottom_vs;

        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;

        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;

        @BindViewById(id = "ibReportMoments")
        public LinearLayout ibReportMoments;

        @BindViewById(id = "ibDeleteMoments")
        public LinearLayout ibDeleteMoments;
        public BlogTopicBean mBlogTopicBean;

        /**
         * Assigned by initLikeList; the grid item click indexes it by the tapped position.
         */
        List<BlogLikeBean> likeList;


        public BlogProfileViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Opens the gallery dialog for the blog picture. Its report, like and comment callbacks go
         * to openReport, doLike and doComment, so acting inside the dialog has the same effect as
         * the header buttons. The dialog needs mFragmentManager.
         */
        @OnClickEvent(ids = "ivPicture")
        public void showBigPic(View view) {

            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(mBlogTopicBean.getPic());
            BlogGalleryDialog dialog = new BlogGalleryDialog(pictureBean, mBlogTopicBean.getUser_item().getUsr_id(), mBlogTopicBean, blogMessageList);
            dialog.setPictureListener(new BlogsPictureListener() {
                @Override
                public void reportPic() {
                    openReport();
                }

                @Override
                public void likePic() {
                    doLike();
                }

                @Override
                public void commentPic() {
                    doComment();
                }
            });
            dialog.show(mFragmentManager, "");
        }

        @OnClickEvent(ids = "tvLikesCount")
        public void onLikesCountClick(View view) {
            openLikeList();
        }

        @OnClickEvent(ids = "ivAvatar")
        public void onAvatarClick(View view) {
            page2Profile(mBlogTopicBean.getUser_item());
        }

        /**
         * The enabled flag stops double submits: the view is disabled here and re-enabled only in
         * postLikeBtn's callbacks. The selection flips right away, and the animation plays only
         * when going from unliked to liked. The previous selection is passed on so a failure can
         * restore it; for example, an unliked view becomes selected, false is sent, and on failure
         * it goes back to unselected.
         */
        private void doLike() {
            if (lv_like.isEnabled()) {
                lv_like.setEnabled(false);
                boolean isSelected = lv_like.isSelected();
                if (!isSelected) {
                    lv_like.doAnimationLike();
                    lv_like.setSelected(true);
                } else {
                    lv_like.setSelected(false);
                }
                postLikeBtn(isSelected, lv_like);
            }
        }

        @OnClickEvent(ids = "lv_like")
        public void onFavoriteClick(View view) {
            doLike();
        }

        /**
         * Does nothing unless the host has set mListener.
         */
        @OnClickEvent(ids = "tvComment")
        public void onbtnCommentClick(View view) {
            if (mListener != null) {
                mListener.onActivityComment(view, null);
            }
        }

        /**
         * Opens a one-entry action sheet that leads to reporting the blog. Taps are dropped when
         * ViewUtils flags them as fast clicks or while Utils.isReportingConcern is set.
         */
        @OnClickEvent(ids = "ibReportMoments")
        public void onReportBlogs(View view) {
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.blog_menu_report));

            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.blog_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[]{}))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            if (!ViewUtils.isFastClick()) {
                                String itemText = reportTypeList.get(itemPosition);
                                if (itemText.equals(ViewUtils.getString(R.string.blog_menu_report))) {
                                    //判断是否不可重复操作
                                    if (!Utils.isReportingConcern) {
                                        showReportPage("blog");
                                    }
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();
            // Hides the soft keyboard after the menu is shown; the call casts mContext to
            // Activity.
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Opens the report flow through the callback overload with type "blog", the lib module's
         * reportOption array, the author id and blogId. Its success callback shows
         * customAlertDialog directly, because onReportSuccessEvent reacts only to "blogMessage".
         */
        protected void showReportPage(String reportType) {
            String userId = mBlogTopicBean.getUser_item().getUsr_id();
            String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.lib.R.array.reportOption);
            ReportUtil.openReport("blog", false, mContext, reportArray, userId, blogId, new OnReportListener() {
                @Override
                public void onReportSuccess() {
                    customAlertDialog.show();
                }
            });
        }

        @OnClickEvent(ids = "btnFavorite")
        public void onbtnFavoriteClick(View view) {
            doFave();
        }

        /**
         * Offers Delete and Edit for the user's own blog. The choice is matched by comparing label
         * text, so the two string resources must differ. Delete asks for confirmation before
         * deleteBlog runs.
         */
        @OnClickEvent(ids = "ibDeleteMoments")
        public void onDeleteBlogs(View view) {
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
            reportTypeList.add(ViewUtils.getString(R.string.btn_edit));

            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.blog_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[]{}))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            if (!ViewUtils.isFastClick()) {
                                String itemText = reportTypeList.get(itemPosition);
                                if (itemText.equals(ViewUtils.getString(R.string.btn_delete))) {
                                    new CustomAlertDialog(mContext).builder()
                                            .setMsg(R.string.blog_my_blog_confirm_deletion)
                                            .setPositiveButton("Delete", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    deleteBlog();
                                                }
                                            })
                                            .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                } else if (itemText.equals(ViewUtils.getString(R.string.btn_edit))) {
                                    // Requires mContext to be a BaseActivity. Both onLessTarget
                                    // and the no-argument onGranted continue to
                                    // UploadPhoto2SaveLocal, while the list overload of onGranted
                                    // does nothing.
                                    BaseActivity activity = (BaseActivity) mContext;
                                    activity.requestRunTimePermission(
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            new BasePermissionListener(mContext) {
                                                @Override
                                                public void onLessTarget() {
                                                    UploadPhoto2SaveLocal();
                                                }

                                                @Override
                                                public void onGranted() {
                                                    UploadPhoto2SaveLocal();
                                                }

                                                @Override
                                                public void onGranted(List<String> grantedPermission) {
                                                }
                                            }, PermissionEnum.PHOTO);
                                }


                            }
                        }
                    });
            actionSheetDialog.showMenu();
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Uses a local progress dialog, separate from the static one, and onFinish cancels it. On
         * success it posts BlogDeleteEvent, posts a notification delete when notificationId is
         * set, and finishes the host if it is a DetailsActivity. On failure it posts
         * NetworkChangeEvent(false), and on error it shows the server errmsg when there is one.
         */
        private void deleteBlog() {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            HttpApiClient.deleteBlog(mBlogTopicBean.getBlog_id()).enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    EventUtils.post(new BlogDeleteEvent(mBlogTopicBean.getBlog_id()));
                    if (!TextUtils.isEmpty(notificationId)) {
                        EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                    }
                    if (mContext instanceof DetailsActivity) {
                        DetailsActivity activity = (DetailsActivity) mContext;
                        activity.finish();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    loadingDialog.cancel();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                        ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                    }
                }
            });
        }

        /**
         * Uses the overload without a callback, with type "blogMessage" and this module's
         * reportOption array. "blogMessage" is the type that onReportSuccessEvent matches.
         */
        private void openReport() {
            String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
            ReportUtil.openReport(mContext, "blogMessage", reportArray, mBlogTopicBean.getUser_item().getUsr_id(), blogId);
        }
    }

    /**
     * A comment row. mBlogMessageBean is set in onBindViewHolder before the tap handlers can read
     * it.
     */
    class BlogMessageViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "lnlCommentRootView")
        private LinearLayout lnlCommentRootView;

        @BindViewById(id = "ivCommentAvatar")
        private SimpleDraweeView ivCommentAvatar;
        @BindViewById(id = "tvCommentUserName")
        private TextView tvCommentUserName;
        @BindViewById(id = "tvAgeAndRegion")
        private TextView tvAgeAndRegion;
        @BindViewById(id = "tvComment")
        private TextView tvComment;
        @BindViewById(id = "ivCommentPicture")
        private SimpleDraweeView ivCommentPicture;
        @BindViewById(id = "rl_comments_reply")
        private NoScrollRecyclerView rl_comments_reply;
        @BindViewById(id = "tv_reply_comment")
        private TextView tv_reply_comment;

        @BindViewById(id = "ll_title")
        private LinearLayout ll_title;

        public BlogMessageBean mBlogMessageBean;

        public BlogMessageViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"ivCommentAvatar", "tvCommentUserName"})
        public void onAvatarClick(View view) {
            // Comments from users whose name contains the unavailable marker do not open a
            // profile.
            if (mBlogMessageBean.getUser_item().getUsername().contains("(This user is not available)")) {
                return;
            }
            page2Profile(mBlogMessageBean.getUser_item());
        }

        /**
         * Tapping the row or the reply label asks the host to reply to this comment, but only if
         * the comment is not the current user's own and a reply listener is set.
         */
        @OnClickEvent(ids = {"lnlCommentRootView", "tv_reply_comment"})
        public void onCommentClick(View view) {
            //回复
            if (mBlogMessageBean != null && mBlogMessageBean.getUser_item() != null &&
                    !mBlogMessageBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                if (mReplyListener != null)
                    mReplyListener.replyMessage(mBlogMessageBean);
            }

        }

    }

    /**
     * Returns early when the blog author's name contains the unavailable marker; this check reads
     * the blog author for header and comment taps alike. Otherwise it copies the user's fields
     * into a UserProfileItemBean and opens the profile. If that profile is the current user's own,
     * it also finishes the host, which must then be a DetailsActivity.
     */
    protected void page2Profile(BlogUserItemBean user_item) {
        if (mBlogTopicBean.getUser_item().getUsername().contains("(This user is not available)")) {
            return;
        }
        UserProfileItemBean itemBean = new UserProfileItemBean();
        itemBean.setUsername(user_item.getUsername());
        itemBean.setUsr_id(user_item.getUsr_id());
        itemBean.setAge(user_item.getAge());
        itemBean.setPicture(user_item.getPicture());
        itemBean.setGender(user_item.getGender());
        itemBean.setCity(user_item.getCity());
        itemBean.setState(user_item.getState());
        itemBean.setCountry(user_item.getCountry());
        itemBean.setGender(user_item.getGender());
        itemBean.setIsGuest(user_item.getIsGuest());
        IntentUtils.toUserProfile(mContext, itemBean, true);
        //去的是自己主页
        if (App.getCurrentUser().getUsr_id().equals(itemBean.getUsr_id())) {
            DetailsActivity activity = (DetailsActivity) mContext;
            activity.finish();
        }

    }

    /**
     * Read only by deleteBlog's success path.
     */
    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Shows the shared alert only for reports of type "blogMessage", which come from openReport.
     * Reports of type "blog" show it through their own callback.
     */
    @Subscribe
    public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent) {
        if (reportSuccessEvent != null && !TextUtils.isEmpty(reportSuccessEvent.reportType)
                && "blogMessage".equals(reportSuccessEvent.reportType)) {
            customAlertDialog.show();
        }
    }

    /**
     * Lets the host close the shared alert, for example when the screen goes away; the call does
     * nothing if the alert is not showing.
     */
    public void closeCustomeAlertDialog() {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
        }
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    /**
     * Shows the static loading dialog, then prepares the edit screen. If the blog has a picture, a
     * worker thread downloads it, saves it through FileUtil, stores the path on mBlogTopicBean and
     * posts message 0 to a handler created on the calling thread's looper. Without a picture, it
     * opens the publish screen directly, and imgPath keeps whatever value it already had.
     */
    private void UploadPhoto2SaveLocal() {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        if (mBlogTopicBean.getPic() != null) {
            handler = new MyHandler(mContext);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap mBitmap = HttpUtils.getBitmap(mBlogTopicBean.getPic());
                    String ImagePath = FileUtil.saveFile(mBitmap);
                    mBlogTopicBean.setImgPath(ImagePath);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = mBlogTopicBean;
                    handler.sendMessage(msg);

                }
            }).start();
        } else {
            Switch2PublicBlog(mBlogTopicBean, mContext);
        }
    }

    /**
     * Static, and holds the context only weakly, so a queued message does not keep the screen
     * reachable. If the context has been collected, the message is dropped and Switch2PublicBlog
     * is not called.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> weakRefActivity;

        public MyHandler(Context activity) {
            weakRefActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                BlogTopicBean blogTopicBean = (BlogTopicBean) msg.obj;
                if (weakRefActivity.get() != null) {
                    Switch2PublicBlog(blogTopicBean, weakRefActivity.get());
                }
            }
        }
    }

    /**
     * Cancels and clears the shared loading dialog, copies the editable fields into an
     * EditBlogBean, and starts PublishActivity for a result with request code 0. It passes
     * "extra_from_editblog" set to true so the publish screen opens in edit mode.
     */
    private static void Switch2PublicBlog(BlogTopicBean blogBean, Context context) {
        loadingDialog.cancel();
        loadingDialog = null;
        EditBlogBean bean = new EditBlogBean();
        bean.setBlog_id(blogBean.getBlog_id());
        bean.setComment_id(blogBean.getComment_id());
        bean.setImgPath(blogBean.getImgPath());
        bean.setText(blogBean.getText());
        bean.setTopic(blogBean.getTopic());
        bean.setDate_posted(blogBean.getDate_posted());
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_blog_bean", bean);
        bundle.putBoolean("extra_from_editblog", true);
        ActivityUtils.getInstance().switchActivityforResult(context,
                PublishActivity.class, bundle, 0);
    }

    /**
     * 提交点赞按钮
     *
     * @param isSelected
     */
    protected void postLikeBtn(final boolean isSelected, final View view) {
        // Sends vote value "1" for blogId. On success it builds a BlogLikeBean for the current
        // user: isGuest is "0" for a golden user and "1" otherwise, and the picture is the first
        // profile picture or null. Then it re-enables the view and posts the bean. On failure or
        // error it re-enables the view, puts back the selection from before the tap, and posts a
        // BlogLikeEvent carrying null.
        HttpApiClient.blogVote(blogId, "1").enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                BlogLikeBean blogLikeBean = new BlogLikeBean();
                blogLikeBean.setBlog_id(blogId);
                blogLikeBean.setUsr_id(App.getCurrentUser().getUsr_id());
                blogLikeBean.setGender(App.getCurrentUser().getGender());
                blogLikeBean.setUsername(App.getCurrentUser().getUsername());
                blogLikeBean.setIsGuest(App.getCurrentUser().isGolden() ? "0" : "1");
                blogLikeBean.setAge(App.getCurrentUser().getAge());
                LinkedList<PictureBean> pictures = App.getCurrentUser().getComplete_profile_info() == null
                        ? null : App.getCurrentUser().getComplete_profile_info().getPictures();
                //没有头像
                if (pictures == null || pictures.size() == 0) {
                    blogLikeBean.setPicture(null);
                } else {
                    blogLikeBean.setPicture(pictures.get(0));
                }
                view.setEnabled(true);
                EventUtils.post(new BlogLikeEvent(blogLikeBean));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                //失败，需要恢复点击前状态
                view.setEnabled(true);
                view.setSelected(isSelected);
                EventUtils.post(new BlogLikeEvent(null));
            }

            @Override
            public void onError(BaseBean errorBean) {
                view.setEnabled(true);
                view.setSelected(isSelected);
                EventUtils.post(new BlogLikeEvent(null));
            }
        });
    }

    /**
     * Toggles whether the author is a favourite, based on isFavorited being "1". Only after the
     * server succeeds does it flip the field and call notifyDataSetChanged, which rebinds every
     * row, including the header button. A failed remove shows nothing from this code, while a
     * failed add shows the network-failed toast on error.
     */
    protected void doFave() {
        if (mBlogTopicBean.getUser_item().getIsFavorited().equals("1")) {
            RestClient.removeFavor(mBlogTopicBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    mBlogTopicBean.getUser_item().setIsFavorited("0");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        } else {
            // On success, adding a favourite shows a success toast before the field is updated;
            // removing one gives no toast.
            RestClient.addFavor(mBlogTopicBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<FaveResultBean>() {
                @Override
                public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                    ToastUtils.textToast(mContext, R.string.blog_favorite_sent, ToastUtils.TOAST_LEVEL_SUCCESS);
                    mBlogTopicBean.getUser_item().setIsFavorited("1");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<FaveResultBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<FaveResultBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(mContext, R.string.network_failed_title);
                }
            });
        }
    }

    /**
     * Sets the drawee view's aspect ratio from the final image's size; a null ImageInfo leaves the
     * view unchanged.
     */
    private class ImageLoadListener extends BaseControllerListener<ImageInfo> {

        public SimpleDraweeView draweeView;

        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable anim) {
            if (imageInfo == null) {
                return;
            }
            // The float cast makes this a real division; for example, a 1200×800 image gives 1.5
            // rather than the integer result 1.
            float aspectRatio = imageInfo.getWidth() / (float) imageInfo.getHeight();
            draweeView.setAspectRatio(aspectRatio);
        }
    }
}
