/*
 * A RecyclerView adapter that renders a feed of blog posts, each with author avatar, age/region
 * line, body text with clickable links, optional picture, view count, a grid of likers and a
 * collapsed comment list. It can also show an optional header row and an optional footer row.
 * onBindViewHolder fills each row through the init* helpers, and BlogViewHolder's annotated click
 * handlers turn taps into network calls, menus or screen switches that carry the post's fields in
 * a Bundle. Like and delete results leave the adapter as events through EventUtils. The edit flow
 * runs a download on a worker thread, hands the result back through MyHandler, and ends in
 * Switch2PublicBlog, which shares one static progress dialog.
 */
package com.norrovel.dating.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.activity.LikeListActivity;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.dialog.BlogGalleryDialog;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.blog.utils.WebInterceptLinkUtils;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BlogListAdapter extends BaseAdapter implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Used for inflating, toasts and starting screens, and cast to Activity and BaseActivity in
     * the menu handlers, so it must be an activity that extends BaseActivity.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list by reference, so changes the caller makes to it appear after the
     * adapter is notified.
     */
    private List<BlogBean> blogList = new ArrayList<>();
    /**
     * When true, every comment of a post is listed and the "view all comments" link is never
     * shown.
     */
    private boolean isShowAllComments;
    private int limitCommentCnt = 0;
    protected boolean isReportingConcern = false;
    /**
     * Backs whichever action sheet was opened last; both menu handlers clear and refill it before
     * showing, so item positions match the labels on screen.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    public HashMap<Integer, Object> inputContainer;
    private Toolbar toolbar;

    /**
     * Collapsed comment lists show one comment because the limit is set to 1 here.
     */
    public BlogListAdapter(Context context, List<BlogBean> blogs, boolean isShowAllComments, int limitCommentCnt) {
        mContext = context;
        this.blogList = blogs;
        this.limitCommentCnt = 1;
        this.isShowAllComments = isShowAllComments;
        mLayoutInflater = LayoutInflater.from(context);
        inputContainer = new HashMap<>();
    }

    /**
     * Same setup as the other constructor, and it also keeps the toolbar.
     */
    public BlogListAdapter(Context context, List<BlogBean> blogs, boolean isShowAllComments, int limitCommentCnt, Toolbar toolBar) {
        mContext = context;
        this.blogList = blogs;
        this.limitCommentCnt = 1;
        this.isShowAllComments = isShowAllComments;
        mLayoutInflater = LayoutInflater.from(context);
        inputContainer = new HashMap<>();
        this.toolbar = toolBar;
    }

    /**
     * Overwritten on every normal-row inflation, so it only refers to the most recently created
     * row.
     */
    private View rootView;
    /**
     * Replaced on each edit request; it is created on the thread that starts the edit, which the
     * background download then posts to.
     */
    private MyHandler handler;


    /**
     * Picks a layout by view type: the footer view is inflated once and then reused, the header
     * view is supplied from outside, and every other type gets a fresh post row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlogViewHolder holder;
        // 多种类型的item布局
        if (needFooter && viewType == TYPE_FOOTER) {
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.blog_footer_view, parent, false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(lp);

            holder = new BlogViewHolder(mFooterView);
        } else if (viewType == TYPE_HEADER && mHeaderView != null) {
            holder = new BlogViewHolder(mHeaderView);
        } else {
            // Inflating with a null parent drops the XML root's layout params, so match-parent
            // width and wrap-content height are set on the next lines.
            rootView = mLayoutInflater.inflate(R.layout.item_blog_list, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(lp);
            holder = new BlogViewHolder(rootView);
        }

        return holder;
    }


    /**
     * Header and footer rows are skipped. With a header present, adapter position 3 maps to
     * blogList index 2. The holder keeps the bound post so that its click handlers act on the
     * current item after recycling.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {  //最后一个item设置为footerView
            return;
        } else if (mHeaderView != null) {//如果有headerview的话，顶部第一个是headview,后面才是数据,所以要改变这个position,是list的和布局的position与不一样
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            } else {
                position = position - 1;
            }
        }
        final BlogBean blogBean = blogList.get(position);
        BlogViewHolder holder = (BlogViewHolder) viewHolder;
        holder.blogBean = blogBean;
        //设置姓名
        holder.tvUserName.setText(blogBean.user_item.username);
        //设置时间
        if (blogBean.date_posted.contains("H") || blogBean.date_posted.contains("D") || blogBean.date_posted.contains("Min")) {
            // A relative time such as "3H" or "15Min" is shown as "3H ago" and "15Min ago". Other
            // values are shown as they are, and an empty value falls back to a placeholder string.
            holder.tvTime.setText(blogBean.date_posted + " ago");
        } else {
            holder.tvTime.setText((TextUtils.isEmpty(blogBean.date_posted)) ? ViewUtils.getString(R.string.blog_publish_post_time) : blogBean.date_posted);
        }
        //设置标题
        holder.tvTitle.setText(blogBean.topic);
        //内容
        String blogContent = blogBean.text == null ? "" : blogBean.text.replace("\r", "\n");
        holder.tvContent.setText(blogContent);
        // The movement method is needed for the link spans built below to react to taps.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(blogContent)) {
            WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, blogContent);
            SpannableString spannableString = webInterceptLinkUtils.makeSpanText();
            holder.tvContent.setText(spannableString);
        } else {
            holder.tvContent.setText(blogContent);
        }
        // Groups thousands with commas, so 12345 views is shown as "12,345".
        DecimalFormat df = new DecimalFormat(",###");
        holder.tvViewCounts.setText(df.format(blogBean.views));

        // The author of a post sees the delete/edit button in place of the report button.
        if (blogBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            holder.ibReportMoments.setVisibility(View.GONE);
            holder.ibDeleteMoments.setVisibility(View.VISIBLE);
        } else {
            holder.ibReportMoments.setVisibility(View.VISIBLE);
            holder.ibDeleteMoments.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(blogBean.blog_pic)) {
            holder.ivPicture.setVisibility(View.VISIBLE);
            // Missing dimensions are passed as 0. The adjustment helper gets these sizes together
            // with the picture URL and sizes the picture view.
            int width = TextUtils.isEmpty(blogBean.getIx()) ? 0 : Integer.parseInt(blogBean.getIx());
            int height = TextUtils.isEmpty(blogBean.getIy()) ? 0 : Integer.parseInt(blogBean.getIy());
            ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture, blogBean.blog_pic, 36);
        } else {
            holder.ivPicture.setVisibility(View.GONE);
        }

        // The voted flag is an int turned into text, so the like view is selected only when it
        // equals 1.
        if (!TextUtils.isEmpty(String.valueOf(blogBean.getVoted())) && "1".equals(String.valueOf(blogBean.getVoted())))
            holder.lv_like.setSelected(true);
        else {
            holder.lv_like.setSelected(false);
        }

        if (blogBean.getCommented()) {
            holder.tvComment.setSelected(true);
        } else {
            holder.tvComment.setSelected(false);
        }

        // initAgeAndRegion reads holder.blogBean, which is set above. initCommentList reads
        // holder.likeList, which initLikeList sets, so this order has to stay.
        initAvatar(blogBean, holder);

        initAgeAndRegion(blogBean, holder);

        initLikeList(blogBean, holder);

        initCommentList(blogBean, holder);
    }

    /**
     * 初始化评论列表
     *
     * @param blogBean blog bean
     * @param holder   viewHolder
     */
    private void initCommentList(final BlogBean blogBean, BlogViewHolder holder) {
        // A null or empty comment list hides the list and its "view all" link. Otherwise a new
        // CommentsAdapter is built on every bind, limited to limitCommentCnt items unless all
        // comments are shown.
        List<BlogCommentBean> commentsList = blogBean.getComment_list();
        if (commentsList != null && commentsList.size() > 0) {
            holder.rvComments.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            holder.rvComments.setLayoutManager(linearLayoutManager);
            CommentsAdapter adapter;
            if (isShowAllComments) {
                adapter = new CommentsAdapter(mContext, blogBean, commentsList, commentsList.size(), false, false);
            } else {
                adapter = new CommentsAdapter(mContext, blogBean, commentsList, limitCommentCnt, false, false);
            }
            holder.rvComments.setFocusable(false);
            holder.rvComments.setAdapter(adapter);
            if (limitCommentCnt > 0) {
                // With the limit at 1 and 4 comments, the link appears. With exactly 1 comment it
                // stays hidden.
                boolean isBigger = commentsList.size() > limitCommentCnt;
                if (isBigger && !isShowAllComments) {
                    holder.viewMoreComments.setVisibility(View.VISIBLE);

                    holder.viewMoreComments.setText(ViewUtils.getString(R.string.view_all_comments));

                    holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_open_from", "all");
                            bundle.putString("extra_blog_id", blogBean.getBlog_id());
                            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
                            bundle.putInt("extra_voted", blogBean.getVoted());
                            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
                            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
                            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
                            bundle.putInt("extra_comment_cnt", blogBean.comments);
                            bundle.putBoolean("extra_enter_details", true);
                            // Opens the post details with FLAG_ACTIVITY_CLEAR_TOP, unlike the
                            // other detail launches in this adapter.
                            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    });
                } else {
                    holder.viewMoreComments.setVisibility(View.GONE);
                }
            }

        } else {
            holder.rvComments.setVisibility(View.GONE);
            holder.viewMoreComments.setVisibility(View.GONE);
        }
        // The lower divider is shown when there is at least one comment or one liker.
        if ((commentsList != null && commentsList.size() > 0) || (holder.likeList != null && holder.likeList.size() > 0)) {
            holder.vOperateDividerDown.setVisibility(View.VISIBLE);
        } else {
            holder.vOperateDividerDown.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化点赞列表
     *
     * @param blogBean blog bean
     * @param holder   viewHolder
     */
    private void initLikeList(final BlogBean blogBean, final BlogViewHolder holder) {
        // Stores the voter list on the holder so the item-click listener and initCommentList read
        // the same list.
        holder.likeList = blogBean.getVoter_list();
        if (holder.likeList != null && holder.likeList.size() > 0) {
            holder.lnlLikeList.setVisibility(View.VISIBLE);
            holder.view_like_comment_divider.setVisibility(View.VISIBLE);
            holder.gvLike.setFocusable(false);
            LikeAdapter likeAdapte = new LikeAdapter(mContext, holder.likeList);
            holder.gvLike.setAdapter(likeAdapte);
            // A tap on the empty part of the grid opens the full likers screen.
            holder.gvLike.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent event) {
                    BlogListAdapter.this.openLikeList(blogBean);
                }
            });
            holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the first seven grid cells open that liker's profile. Taps on any later
                    // position open the full likers screen instead.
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
                        BlogListAdapter.this.openLikeList(blogBean);
                    }
                }
            });
            holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlogListAdapter.this.openLikeList(blogBean);
                }
            });

            //likes count
            if (blogBean.getVoter_list().size() > 1) {
                DecimalFormat df = new DecimalFormat(",###");
                holder.tvLikesCount.setText(df.format(blogBean.getVote_cnt()) + " likes");
            } else {
                holder.tvLikesCount.setText(blogBean.getVote_cnt() + " like");
            }

        } else {
            holder.lnlLikeList.setVisibility(View.GONE);
            holder.view_like_comment_divider.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化年龄和地区
     *
     * @param blogBean blogBean
     * @param holder   viewHolder
     */
    private void initAgeAndRegion(final BlogBean blogBean, BlogViewHolder holder) {
        // Builds "age · gender · address", or "age · address" when no gender is set; the gender
        // text comes from MustacheManager's gender mapping with an empty default.
        String age = holder.blogBean.getUser_item().getAge();
        // For the user's own post, country, state and city come from the current user's profile.
        // City stays empty when the profile's account info is missing.
        if (blogBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            String city = "";
            if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null && App.getCurrentUser().getComplete_profile_info().getAccount() != null) {
                city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
            }
            String address = StringUtils.getAddressString(App.getCurrentUser().getCountry_name(), App.getCurrentUser().getState_name(), city);
            if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
                holder.tvAgeAndRegion.setText(age + " · " + address);
            } else {

                String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(), "");
                holder.tvAgeAndRegion.setText(age + " · " + gender + " · " + address);
            }
        } else {
            // Another author's hidden profile produces empty text, and the line below then hides
            // the view.
            if (blogBean.getUser_item().getIs_profile_hidden() == 0) {
                String address = StringUtils.getAddressString(blogBean.getUser_item().getCountry(), blogBean.getUser_item().getState(), blogBean.getUser_item().getCity());


                if (TextUtils.isEmpty(blogBean.getUser_item().getGender())) {
                    holder.tvAgeAndRegion.setText(age + " · " + address);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(blogBean.getUser_item().getGender(), "");
                    holder.tvAgeAndRegion.setText(age + " · " + gender + " · " + address);
                }
            } else {
                holder.tvAgeAndRegion.setText("");
            }
        }
        holder.tvAgeAndRegion.setVisibility(TextUtils.isEmpty(holder.tvAgeAndRegion.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化用户头像
     *
     * @param blogBean blogBean
     * @param holder   viewHolder
     */
    private void initAvatar(BlogBean blogBean, BlogViewHolder holder) {
        // Sets up circular rounding for the avatar on every bind before the image is loaded.
        RoundingParams params = new RoundingParams();// 设置圆形
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        holder.ivAvatar.setHierarchy(hierarchy);
        // Order matters: the current user's own avatar comes first, then a default for hidden
        // profiles, then a gender avatar without a picture for authors on hold, and only otherwise
        // the author's own picture.
        if (App.getCurrentUser().getUsr_id().equals("" + blogBean.user_item.usr_id)) {
            PhotoLoader.setMyAvatar(holder.ivAvatar);
        } else if (blogBean.getUser_item().getIs_profile_hidden() != 0) {
            PhotoLoader.setDefaultAvatar(holder.ivAvatar, null, true);
        } else if (1 == blogBean.user_item.getAuthor_onhold()) {
            PhotoLoader.setUserAvatar(holder.ivAvatar, blogBean.user_item.gender, "", false);
        } else {
            PhotoLoader.setUserAvatar(holder.ivAvatar, blogBean.user_item.gender, blogBean.user_item.picture, true);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions: header at 0 when present, footer at count-1 when needed, data elsewhere.
        // With a header, a footer and 5 posts the count is 7 and the footer is position 6.
        int dataItemCount = getItemCount();
        if (needFooter && position == (dataItemCount - 1)) {
            return TYPE_FOOTER;
        }
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Uses the adapter position as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Post count plus one for a header and one for a footer. For example, 5 posts with a header
     * and no footer give 6.
     */
    @Override
    public int getItemCount() {
        int count = blogList.size();
        if (mHeaderView != null) {
            count = count + 1;
        }
        if (isNeedFooter()) {
            count = count + 1;
        }
        return count;
    }

    class BlogViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "tvTitle")
        public TextView tvTitle;
        @BindViewById(id = "tvTime")
        public TextView tvTime;
        @BindViewById(id = "tvContent")
        public EllipsizeTextView tvContent;
        @BindViewById(id = "tvViewCounts")
        public TextView tvViewCounts;
        @BindViewById(id = "ivPicture")
        public ImageView ivPicture;
        @BindViewById(id = "gvLike")
        public ClickableGridView gvLike;
        @BindViewById(id = "lv_like")
        public LikeView lv_like;
        @BindViewById(id = "tvLikesCount")
        public TextView tvLikesCount;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "btnFavorite")
        public TextView btnFavorite;
        @BindViewById(id = "lnlRootView")
        public LinearLayout lnlRootView;
        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;
        @BindViewById(id = "rvComments")
        public NoScrollRecyclerView rvComments;
        @BindViewById(id = "ibReportMoments")
        public FrameLayout ibReportMoments;
        @BindViewById(id = "ibDeleteMoments")
        public FrameLayout ibDeleteMoments;
        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;
        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;
        @BindViewById(id = "view_more_comments")
        public TextView viewMoreComments;
        @BindViewById(id = "view_like_comment_divider")
        public View view_like_comment_divider;

        List<BlogLikeBean> likeList;
        public BlogBean blogBean;

        public BlogViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Authors on hold are not clickable. For everyone else the author's fields are copied into
         * a profile bean and their profile is opened.
         */
        @OnClickEvent(ids = {"ivAvatar"})
        public void onAvatarClick(View view) {
            if (1 == blogBean.user_item.getAuthor_onhold()) {
                return;
            }
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(blogBean.getUser_item().getUsername());
            itemBean.setUsr_id(blogBean.getUser_item().getUsr_id());
            itemBean.setAge(blogBean.user_item.age);
            itemBean.setPicture(blogBean.getUser_item().getPicture());
            itemBean.setGender(blogBean.getUser_item().getGender());
            itemBean.setCity(blogBean.user_item.city);
            itemBean.setState(blogBean.user_item.state);
            itemBean.setCountry(blogBean.user_item.country);
            itemBean.setGender(blogBean.user_item.gender);
            itemBean.setIsGuest(blogBean.user_item.getIsGuest());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }

        @OnClickEvent(ids = {"tvLikesCount"})
        public void onLikesCountClick(View view) {
            openLikeList(blogBean);
        }

        /**
         * Opens details with the keyboard requested. extra_is_comment is 2 when the post already
         * has comments and 1 when it has none.
         */
        @OnClickEvent(ids = {"tvComment"})
        public void onCommentClick(View view) {
            Bundle bd = new Bundle();
            bd.putString("extra_blog_id", blogBean.getBlog_id());
            bd.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bd.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bd.putInt("extra_voted", blogBean.getVoted());
            bd.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bd.putInt("extra_comment_cnt", blogBean.comments);
            bd.putBoolean("open_keyboard", true);
            bd.putBoolean("extra_enter_details", true);
            bd.putInt("extra_is_comment", blogBean.getComments() != 0 ? 2 : 1);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bd);
        }

        @OnClickEvent(ids = {"lv_like"})
        public void onFavoriteClick(View view) {
            doLike();
        }

        /**
         * Taps on the row root, the card root and the content text all open the details screen
         * with the same bundle.
         */
        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);

        }

        /**
         * Shows the post picture in a gallery dialog whose report, like and comment actions reuse
         * this holder's handlers.
         */
        @OnClickEvent(ids = {"ivPicture"})
        public void showBigPic(View view) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(blogBean.getBlog_pic());
            BlogGalleryDialog dialog = new BlogGalleryDialog(pictureBean, blogBean.getUser_item().getUsr_id(), blogBean);
            dialog.setPictureListener(new BlogsPictureListener() {
                @Override
                public void reportPic() {
                    showReportPage();
                }

                @Override
                public void likePic() {
                    doLike();
                }

                @Override
                public void commentPic() {
                    BlogListAdapter.this.doComment(blogBean);

                }
            });
            dialog.show(mFragmentManager, "");
        }

        /**
         * Toggles the author's favourite state on the string flag "1". The flag is updated locally
         * only after the server call succeeds, and then every row is redrawn.
         */
        @OnClickEvent(ids = {"btnFavorite"})
        public void onbtnFavoriteClick(View view) {
            if (blogBean.getUser_item().getIsFavorited().equals("1")) {
                RestClient.removeFavor(blogBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {

                    }

                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        blogBean.getUser_item().setIsFavorited("0");
                        BlogListAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                    }
                });
            } else {
                RestClient.addFavor(blogBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<FaveResultBean>() {
                    @Override
                    public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                        ToastUtils.textToast(mContext, R.string.blog_favorite_sent, ToastUtils.TOAST_LEVEL_SUCCESS);
                        blogBean.getUser_item().setIsFavorited("1");
                        BlogListAdapter.this.notifyDataSetChanged();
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

        @OnClickEvent(ids = "cvRootView")
        public void onCvRootViewClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
        }

        @OnClickEvent(ids = "tvContent")
        public void onTvContentClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
        }

        /**
         * One-item menu. The fast-click guard drops repeated taps, and the global reporting flag
         * stops a second report page opening while one is already open.
         */
        @OnClickEvent(ids = {"ibReportMoments"})
        public void onReportBlogs(View view) {
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.blog_menu_report));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.blog_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            if (ViewUtils.isFastClick()) {
                                return;
                            }
                            String itemText = reportTypeList.get(itemPosition);
                            if (itemText.equals(ViewUtils.getString(R.string.blog_menu_report))) {
                                if (!Utils.isReportingConcern) {
                                    showReportPage();
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();
            // The cast requires mContext to be an Activity.
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Owner menu with Delete and Edit. Delete asks for confirmation before calling deleteBlog.
         * Edit first requests storage permissions through the hosting BaseActivity.
         */
        @OnClickEvent(ids = {"ibDeleteMoments"})
        public void onDeleteBlogs(View view) {
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
            reportTypeList.add(ViewUtils.getString(R.string.btn_edit));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.blog_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            if (ViewUtils.isFastClick()) {
                                return;
                            }
                            String itemText = reportTypeList.get(itemPosition);
                            if (itemText.equals(ViewUtils.getString(R.string.btn_delete))) {
                                new CustomAlertDialog(mContext).builder().
                                        setMsg(R.string.blog_my_blog_confirm_deletion).setPositiveButton("Delete",
                                        new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                deleteBlog();
                                            }
                                        }).setNegativeButton(R.string.Cancel, new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(android.view.View v) {

                                    }
                                }).show();
                            } else if (itemText.equals(ViewUtils.getString(R.string.btn_edit))) {
                                BaseActivity activity = (BaseActivity) BlogListAdapter.this.mContext;
                                String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                                activity.requestRunTimePermission(permissions, new BasePermissionListener(BlogListAdapter.this.mContext) {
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
                    });
            actionSheetDialog.showMenu();
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Stores the progress dialog in the static field, because Switch2PublicBlog cancels and
         * clears it and so requires it to be set. A post without a picture goes straight to the
         * edit screen. A post with one first downloads and saves the image on a worker thread.
         */
        private void UploadPhoto2SaveLocal() {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            if (blogBean.getBlog_pic() != null) {
                handler = new MyHandler(mContext);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap mBitmap = HttpUtils.getBitmap(blogBean.getBlog_pic());
                        // The saved path is written onto the bound post, and the post is sent as
                        // the message object, what 0, which MyHandler dispatches to
                        // Switch2PublicBlog.
                        String imagePath = FileUtil.saveFile(mBitmap);
                        blogBean.setImgPath(imagePath);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = blogBean;
                        handler.sendMessage(msg);
                    }
                }).start();
            } else {
                Switch2PublicBlog(blogBean, mContext);
            }
        }

        /**
         * Disabling the like view blocks a second request while one is pending. The selection is
         * flipped before the reply arrives, and the previous state is restored on error or
         * failure. The same vote request, with "1", is sent whether the user is liking or
         * unliking.
         */
        private void doLike() {
            if (lv_like.isEnabled()) {
                lv_like.setEnabled(false);
                final boolean isSelected = lv_like.isSelected();
                if (!isSelected) {
                    lv_like.doAnimationLike();
                    lv_like.setSelected(true);
                } else {
                    lv_like.setSelected(false);
                }
                HttpApiClient.blogVote(blogBean.blog_id, "1").enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        BlogLikeBean blogLikeBean = new BlogLikeBean();
                        blogLikeBean.setBlog_id(blogBean.getBlog_id());
                        blogLikeBean.setUsr_id(App.getCurrentUser().getUsr_id());
                        blogLikeBean.setGender(App.getCurrentUser().getGender());
                        blogLikeBean.setUsername(App.getCurrentUser().getUsername());
                        // Golden users are marked "0" and all other users "1".
                        blogLikeBean.setIsGuest(App.getCurrentUser().isGolden() ? "0" : "1");
                        if (!TextUtils.isEmpty(App.getCurrentUser().getAge())) {
                            blogLikeBean.setAge(App.getCurrentUser().getAge());
                        } else {
                            // Without a stored age, the age is computed from the birth year, month
                            // and day fields. These must parse as integers, or
                            // NumberFormatException is thrown.
                            Integer year = Integer.parseInt(App.getCurrentUser().getAge_year());
                            Integer month = Integer.parseInt(App.getCurrentUser().getAge_month());
                            Integer day = Integer.parseInt(App.getCurrentUser().getAge_day());
                            Integer age = Utils.calculateAge(year, month, day);
                            blogLikeBean.setAge(String.valueOf(age));
                        }
                        LinkedList<PictureBean> pictures = App.getCurrentUser().getComplete_profile_info() == null
                                ? null : App.getCurrentUser().getComplete_profile_info().getPictures();
                        // Uses the first profile picture, or null when the profile or its picture
                        // list is missing or empty.
                        blogLikeBean.setPicture(pictures == null || pictures.size() == 0 ? null : pictures.get(0));
                        lv_like.setEnabled(true);
                        // Listeners receive the new liker. The error paths post a null liker.
                        EventUtils.post(new BlogLikeEvent(blogLikeBean));
                        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);

                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        lv_like.setSelected(isSelected);
                        lv_like.setEnabled(true);
                        EventUtils.post(new BlogLikeEvent(null));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                        }
                        lv_like.setSelected(isSelected);
                        lv_like.setEnabled(true);
                        EventUtils.post(new BlogLikeEvent(null));
                    }
                });
            }
        }

        /**
         * Uses a local progress dialog that onFinish cancels. On success the post is not removed
         * here; a BlogDeleteEvent with its id is posted for listeners. A failure posts an offline
         * network event, and a server error shows its message only if one is present.
         */
        private void deleteBlog() {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            HttpApiClient.deleteBlog(blogBean.getBlog_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    EventUtils.post(new BlogDeleteEvent(blogBean.getBlog_id()));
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
         * Opens the shared report flow for type "blog" with the author's id, the post id and the
         * report options from resources. On success it shows a confirmation dialog whose OK button
         * only closes it.
         */
        protected void showReportPage() {

            final String userId = blogBean.getUser_item().getUsr_id();

            String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.lib.R.array.reportOption);

            ReportUtil.openReport("blog", false, mContext, reportArray, userId, blogBean.getBlog_id(),
                    new OnReportListener() {
                        @Override
                        public void onReportSuccess() {
                            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder().
                                    setCanceledOnTouchOutside(true).
                                    setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words)).
                                    setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            customAlertDialog.show();
                        }
                    });
        }

    }

    /**
     * Does nothing for a null post. Otherwise opens the details screen like a row tap, but with
     * the keyboard requested.
     */
    public void doComment(BlogBean blogBean) {
        if (blogBean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("open_keyboard", true);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
        }
    }

    /**
     * Passes the voter list to the likers screen. The cast throws ClassCastException if the list's
     * type does not implement Serializable.
     */
    public void openLikeList(BlogBean blogBean) {
        Bundle bundle = new Bundle();
        bundle.putString("blog_id", blogBean.getBlog_id());
        bundle.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
        ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
    }


    /**
     * Collects the likers whose hidden flag is "1" and removes them from the given list in place,
     * then returns that same list. Null comes back as null.
     */
    private List<BlogLikeBean> selectedLikeList(List<BlogLikeBean> likeBeanList) {
        List<BlogLikeBean> newBlogLikeList = new ArrayList<BlogLikeBean>();
        if (likeBeanList != null) {
            for (BlogLikeBean blogLikeBean : likeBeanList) {
                String isProfileHidden = blogLikeBean.getIs_profile_hidden();
                if (!TextUtils.isEmpty(isProfileHidden)) {
                    if (isProfileHidden.equals("1")) {
                        newBlogLikeList.add(blogLikeBean);
                    }
                }
            }
            likeBeanList.removeAll(newBlogLikeList);
        }
        return likeBeanList;
    }

    /**
     * A static class with a weak reference, so a pending message does not keep the activity alive.
     * The edit screen opens only if the context still exists when the message arrives.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> weakRefActivity;

        public MyHandler(Context activity) {
            weakRefActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                BlogBean blogBean = (BlogBean) msg.obj;
                if (weakRefActivity.get() != null) {
                    Switch2PublicBlog(blogBean, weakRefActivity.get());
                }
            }
        }
    }

    /**
     * Static, so all adapter instances share one dialog slot. A second edit started before the
     * first one finishes replaces the first dialog.
     */
    private static CustomProgressDialog loadingDialog;

    /**
     * Cancels and clears the shared dialog, which throws NullPointerException if it is unset. It
     * then copies the editable fields, including the saved image path, into an EditBlogBean and
     * opens the publish screen in edit mode.
     */
    private static void Switch2PublicBlog(BlogBean blogBean, Context context) {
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
        ActivityUtils.getInstance().switchActivity(context, PublishActivity.class, bundle);
    }

}
