/*
 * Binds a blog post's detail screen into a RecyclerView: one header row describes the post and
 * every other row is a comment. onCreateViewHolder picks a layout and holder class by view type,
 * and onBindViewHolder fills them from state inherited from the parent adapter: mBlogTopicBean for
 * the post, blogMessageList for the comments, plus mContext and the listeners. Each holder keeps
 * the bean it was bound with, and its click handlers read that bean. They then call parent adapter
 * actions such as postLikeBtn, doFave and page2Profile, or the reply and comment listeners.
 */
package com.norrovel.dating.blog.adapter.taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.taurus.LikeListActivityTaurus;
import com.norrovel.dating.blog.adapter.BlogMessageListAdapter;
import com.norrovel.dating.blog.adapter.CommentsReplyAdapter;
import com.norrovel.dating.blog.dialog.taurus.BlogGalleryDialogTaurus;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.blog.model.BlogTopicBean;
import com.norrovel.dating.blog.utils.WebInterceptLinkUtils;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlogMessageListAdapterTaurus extends BlogMessageListAdapter {

    public BlogMessageListAdapterTaurus(Context context,ArrayList<BlogMessageBean> blogMessageList, int likeCount, int commentCount, String blog_id, Toolbar toolbar, Activity activity){
        super(context, blogMessageList, likeCount, commentCount, blog_id, toolbar, activity);
    }

    /**
     * The row is inflated with a null parent, so the root layout params from the XML are not
     * applied; the explicit MATCH_PARENT width and WRAP_CONTENT height set below stand in for
     * them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_PROFILE) {
            rootView = mLayoutInflater.inflate(R.layout.head_blog_detail_taurus, null);
        }else {
            rootView = mLayoutInflater.inflate(R.layout.item_blogmessage_taurus, null);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        // ITEM_TYPE_PROFILE gets the header holder and every other type gets a comment holder;
        // onBindViewHolder tells them apart with instanceof, so the inflated layout and the holder
        // class have to stay paired.
        return (viewType == ITEM_TYPE_PROFILE ? new BlogMessageListAdapterTaurus.BlogProfileViewHolder(rootView) : new BlogMessageListAdapterTaurus.BlogMessageViewHolder(rootView));
    }

    /**
     * Header and comment rows share one position space, and the concrete holder type decides which
     * branch runs.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof BlogMessageListAdapterTaurus.BlogProfileViewHolder){
            BlogMessageListAdapterTaurus.BlogProfileViewHolder holder  = (BlogMessageListAdapterTaurus.BlogProfileViewHolder)viewHolder;
            // Holder fields are filled only when a post is loaded; otherwise the else branch shows
            // the placeholder avatar and hides the title, text and picture.
            if (mBlogTopicBean != null && !"".equals(mBlogTopicBean)) {
                holder.mBlogTopicBean = mBlogTopicBean;
                holder.tvName.setText(mBlogTopicBean.getUser_item().getUsername());
                // Both avatar views get the same circular hierarchy and the same image. Which of
                // the two is visible depends on whether the post has a picture, as set near the
                // end of this branch.
                holder.ivAvatar.setHierarchy(getGenericDraweeHierarchy());

                holder.ivAvatar_nopicture.setHierarchy(getGenericDraweeHierarchy());

                // There are three avatar cases. The viewer's own post loads the picture with the
                // hide flag, another author with hide_profile "0" gets their picture, and every
                // other case gets the default avatar.
                if (App.getCurrentUser().getUsr_id().equals(mBlogTopicBean.getUser_item().getUsr_id())) {
                    PhotoLoader.setUserAvatar(holder.ivAvatar, mBlogTopicBean.getUser_item().getGender(),
                            mBlogTopicBean.getUser_item().isHide_profile(), mBlogTopicBean.getUser_item().getPicture());
                    PhotoLoader.setUserAvatar(holder.ivAvatar_nopicture, mBlogTopicBean.getUser_item().getGender(),
                            mBlogTopicBean.getUser_item().isHide_profile(), mBlogTopicBean.getUser_item().getPicture());

                } else if ("0".equals(mBlogTopicBean.getUser_item().getHide_profile())) {
                    PhotoLoader.setUserAvatar(holder.ivAvatar, mBlogTopicBean.getUser_item().getGender(),
                            mBlogTopicBean.getUser_item().getPicture());
                    PhotoLoader.setUserAvatar(holder.ivAvatar_nopicture, mBlogTopicBean.getUser_item().getGender(),
                            mBlogTopicBean.getUser_item().getPicture());
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivAvatar, null, mBlogTopicBean.getUser_item().isHide_profile());
                    PhotoLoader.setDefaultAvatar(holder.ivAvatar_nopicture, null,
                            mBlogTopicBean.getUser_item().isHide_profile());
                }
                holder.tvTitle.setText(mBlogTopicBean.topic);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.VISIBLE);
                // A relative time such as one containing "H", "D" or "Min" gets the localized
                // "ago" suffix appended after a space. Any other value is shown as given.
                if (mBlogTopicBean.date_posted.contains("H") || mBlogTopicBean.date_posted.contains("D") ||mBlogTopicBean.date_posted.contains("Min")){
                    holder.tvTime.setText(mBlogTopicBean.date_posted + " " + ViewUtils.getString(R.string.blog_message_time_tips_ago));
                }else {
                    holder.tvTime.setText(mBlogTopicBean.date_posted);
                }
                holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                // The header shows the full post text, so any line limit left on a recycled view
                // is lifted.
                holder.tvContent.setMaxLines(Integer.MAX_VALUE);
                holder.tvContent.setEllipsize(false);
                // Carriage returns become newlines so line breaks render. For example, "a\rb"
                // shows as two lines, and a null text becomes "".
                String blogContent = mBlogTopicBean.getText() == null ? "" : mBlogTopicBean.getText().replace("\r", "\n");
                if (!TextUtils.isEmpty(blogContent)) {
                    // Non-empty text is turned into a span string so the links in it can be tapped
                    // through the LinkMovementMethod set above.
                    SpannableString spannableString = new WebInterceptLinkUtils(mContext, blogContent).makeSpanText();
                    holder.tvContent.setText(spannableString);
                } else {
                    holder.tvContent.setText(blogContent);
                }

                String age = mBlogTopicBean.getUser_item().getAge();
                // For the viewer's own post, the location comes from the current user's country,
                // state and account city, and the city stays "" when any step of that chain is
                // null. The text reads "age, gender · address", or "age · address" when gender is
                // empty.
                if (mBlogTopicBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    String account_city = "";
                    if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null && App.getCurrentUser().getComplete_profile_info().getAccount() != null) {
                        account_city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
                    }
                    String address = StringUtils.getAddressString(App.getCurrentUser().getCountry_name(), App.getCurrentUser().getState_name(), account_city);
                    if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
                        holder.tvAgeAndRegion.setText(age + " · " + address);
                    } else {
                        String gender = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(), "");
                        holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                    }
                } else if ("0".equals(mBlogTopicBean.getUser_item().getHide_profile())) {
                    String address = StringUtils.getAddressString(mBlogTopicBean.getUser_item().getCountry(),
                            mBlogTopicBean.getUser_item().getState(), mBlogTopicBean.getUser_item().getCity());
                    if (TextUtils.isEmpty(mBlogTopicBean.getUser_item().getGender())) {
                        holder.tvAgeAndRegion.setText(age + " · " + address);
                    } else {
                        String gender = MustacheManager.getInstance().getGender()
                                .getData(mBlogTopicBean.getUser_item().getGender(), "");
                        holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                    }
                } else {
                    holder.tvAgeAndRegion.setText("");
                }

                // The like toggle starts selected only when the string form of getVoted() is
                // exactly "1". A null voted value becomes "null" and so leaves it unselected.
                if (!TextUtils.isEmpty(String.valueOf(mBlogTopicBean.getVoted())) && !"null".equals(String.valueOf(mBlogTopicBean.getVoted())) && "1".equals(String.valueOf(mBlogTopicBean.getVoted()))){
                    holder.tvFavorite.setSelected(true);
                }else {
                    holder.tvFavorite.setSelected(false);
                }

                holder.tvViewCounts.setText(String.valueOf(mBlogTopicBean.getViews()));

                holder.likeList = mBlogTopicBean.getVoter_list();
                // The like count text uses the singular only for one voter. For example, three
                // voters give "3 likes", and an empty or null list hides the whole likes row.
                if(holder.likeList != null && holder.likeList.size() > 0){
                    holder.ll_likes.setVisibility(View.VISIBLE);
                    String likedescrip;
                    switch (holder.likeList.size()){
                        case 1:
                            likedescrip = "1 like";
                            break;
                        default:
                            likedescrip = holder.likeList.size() + " likes";
                            break;
                    }
                    holder.tv_like_descrip.setText(likedescrip);
                }else {
                    holder.ll_likes.setVisibility(View.GONE);
                }
                // The comment button is marked selected if any comment in the list was written by
                // the current user. Entries with a null user or user id are skipped.
                if (blogMessageList != null && blogMessageList.size() > 0) {
                    holder.tvComment.setSelected(false);
                    for (BlogMessageBean blogMessageBean2 : blogMessageList) {
                        if(blogMessageBean2 != null && blogMessageBean2.getUser_item() != null && blogMessageBean2.getUser_item().getUsr_id() != null && App.getCurrentUser().getUsr_id().equals(blogMessageBean2.getUser_item().getUsr_id())){
                            holder.tvComment.setSelected(true);
                        }
                    }
                }
                // The favorite button's selected state and label follow whether the author's
                // isFavorited value equals "1".
                if (mBlogTopicBean.getUser_item().getIsFavorited().equals("1")) {
                    holder.btnFavorite.setSelected(true);
                    holder.btnFavorite.setText(ViewUtils.getString(R.string.blog_favorited));
                } else {
                    holder.btnFavorite.setSelected(false);
                    holder.btnFavorite.setText(ViewUtils.getString(R.string.blog_favorite));
                }

                // With a picture, the image is bound at screen width by 220dp and the separate
                // no-picture avatar is hidden. Without one, the picture area is hidden and that
                // avatar is shown instead.
                if (!TextUtils.isEmpty(mBlogTopicBean.getPic())) {
                    holder.ivPicture.setVisibility(View.VISIBLE);

                    ViewUtils.BindImageByURL(mContext, holder.ivPicture, mBlogTopicBean.getPic(), ScreenUtils.getScreenWidth(mContext), ScreenUtils.dip2px(mContext, 220));

                    holder.rl_ivpicture.setVisibility(View.VISIBLE);

                    holder.ivAvatar_nopicture.setVisibility(View.GONE);

                } else {
                    holder.ivPicture.setVisibility(View.GONE);

                    holder.rl_ivpicture.setVisibility(View.GONE);

                    holder.ivAvatar_nopicture.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivPicture.setVisibility(View.GONE);
                holder.ivAvatar.setImageURI(Uri.parse("res://" + holder.ivAvatar.getContext().getPackageName() + "/"
                        + R.drawable.main_avartar_failed));

                holder.ivAvatar_nopicture.setImageURI(Uri.parse("res://" + holder.ivAvatar_nopicture.getContext().getPackageName() + "/"
                        + R.drawable.main_avartar_failed));
                holder.tvTitle.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.GONE);
            }
        }else if(viewHolder instanceof BlogMessageListAdapterTaurus.BlogMessageViewHolder){
            BlogMessageListAdapterTaurus.BlogMessageViewHolder holder = (BlogMessageListAdapterTaurus.BlogMessageViewHolder)viewHolder;
            // Comments are read at position - 1, so exactly one row must come before the first
            // comment. For example, position 3 binds blogMessageList.get(2).
            final BlogMessageBean blogMessageBean  = blogMessageList.get(position - 1);
            holder.mBlogMessageBean = blogMessageBean;

            //评论下方的回复
            if(ViewUtils.getBoolean(R.bool.app_blog_can_reply_comments)) {
                // A new nested adapter and layout manager are built on every bind. They are given
                // this comment's sub-replies, the blog id and the post owner's id, so the replies
                // belong to the comment at this position.
                CommentsReplyAdapter mCommentsReplyAdapter = new CommentsReplyAdapter(mContext, blogMessageBean.getSub_reply(), mBlogTopicBean.getBlog_id(), mBlogTopicBean.getUser_item().getUsr_id(), mReplyListener);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                holder.rl_comments_reply.setLayoutManager(layoutManager);
                holder.rl_comments_reply.setAdapter(mCommentsReplyAdapter);

                holder.tv_reply_comment.setVisibility(View.VISIBLE);
                holder.rl_comments_reply.setVisibility(View.VISIBLE);
            }else {
                holder.tv_reply_comment.setVisibility(View.GONE);
                holder.rl_comments_reply.setVisibility(View.GONE);
            }

            holder.commentTime.setText(blogMessageBean.getDate_posted());
            // Unlike the post text, the comment text is not null-checked before the carriage
            // returns are replaced.
            String commentsContent  = blogMessageBean.getText().replace("\r", "\n");
            if(blogMessageBean.getUser_item() != null && !"".equals(blogMessageBean.getUser_item())){

                holder.tvCommentUserName.setText(blogMessageBean.getUser_item().getUsername());

                // A reply is prefixed with "@name ". For reply_to "Ann", headStr is "@Ann " of
                // length 5, so the orange color and the profile-opening click cover characters 0
                // to 4 and the comment text follows.
                if(blogMessageBean.getReply_to() != null && !"".equals(blogMessageBean.getReply_to())) {
                    String headStr = "@"+blogMessageBean.getReply_to()+" ";
                    SpannableStringBuilder sp = new SpannableStringBuilder(headStr+commentsContent);
                    sp.setSpan(new MasonClickableSpan(ViewUtils.getColor(R.color.text_orange), false, new MasonClickableSpan.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A minimal profile bean with only the replied-to name and id is
                            // enough to open that user's profile.
                            final UserProfileItemBean itemBean = new UserProfileItemBean();
                            itemBean.setUsername(blogMessageBean.getReply_to());
                            itemBean.setUsr_id(blogMessageBean.getReply_to_id());
                            IntentUtils.toUserProfile(mContext, itemBean);
                        }
                    }), 0, headStr.length(),  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_orange)), 0, headStr.length(),   Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.tvComment.setText(sp);
                    // Without LinkMovementMethod the clickable span would not receive taps.
                    holder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
                }else {
                    holder.tvComment.setText(commentsContent);
                }
                holder.ivCommentAvatar.setHierarchy(getGenericDraweeHierarchy());
                // author_id is concatenated with "" so it can be compared with the current user's
                // string id. For example, an author_id of 42 becomes "42".
                if(App.getCurrentUser().getUsr_id().equals("" + blogMessageBean.author_id)){
                    PhotoLoader.setMyAvatar(holder.ivCommentAvatar);
                }else if ("0".equals(blogMessageBean.getUser_item().getHide_profile())) {
                    PhotoLoader.setUserAvatar(holder.ivCommentAvatar, blogMessageBean.getUser_item().getGender(),
                            blogMessageBean.getUser_item().getPicture());
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivCommentAvatar, null, mBlogTopicBean.getUser_item().isHide_profile());
                }
            }
        }
    }

    /**
     * A new circular hierarchy is built on each call, so every avatar view gets its own instance
     * rather than sharing one.
     */
    private GenericDraweeHierarchy getGenericDraweeHierarchy(){
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        return builder.setRoundingParams(params).build();
    }

    /**
     * The like list screen receives the blog id and the voter list under fixed bundle keys. The
     * cast means the list's runtime type must be Serializable, or putSerializable is never
     * reached.
     */
    private void Page2Like(){
        Bundle bundle = new Bundle();
        bundle.putString("blog_id", blogId);
        bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
        ActivityUtils.getInstance().switchActivity(mContext, LikeListActivityTaurus.class, bundle);
    }

    class BlogProfileViewHolder extends RecycleBaseViewHolder {
        public BlogTopicBean mBlogTopicBean;

        @BindViewById(id = "ivAvatar")
        private SimpleDraweeView ivAvatar;

        /**
         * Avatar shown in place of the picture area when the post has no picture.
         */
        @BindViewById(id = "ivAvatar_nopicture")
        public SimpleDraweeView ivAvatar_nopicture;

        @BindViewById(id = "ivPicture")
        private ImageView ivPicture;

        @BindViewById(id = "rl_ivpicture")
        private RelativeLayout rl_ivpicture;

        @BindViewById(id = "tvName")
        private TextView tvName;

        @BindViewById(id = "tvContent")
        private EllipsizeTextView tvContent;

        @BindViewById(id = "tvTitle")
        private TextView tvTitle;

        @BindViewById(id = "tvTime")
        private TextView tvTime;

        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;

        @BindViewById(id = "tvFavorite")
        public TextView tvFavorite;

        @BindViewById(id = "tvViewCounts")
        private TextView tvViewCounts;

        @BindViewById(id = "btnFavorite")
        public TextView btnFavorite;

        @BindViewById(id = "tvComment")
        public TextView tvComment;

        @BindViewById(id = "ll_likes")
        public LinearLayout ll_likes;

        @BindViewById(id = "tv_like_descrip")
        public TextView tv_like_descrip;

        /**
         * Voter list of the post this holder was last bound with.
         */
        List<BlogLikeBean> likeList;

        public BlogProfileViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The gallery dialog's report, like and comment callbacks lead back into this holder. A
         * like from the dialog therefore toggles the same tvFavorite as a tap on the header.
         */
        @OnClickEvent(ids = "ivPicture")
        public void showBigPic(View view){
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(mBlogTopicBean.getPic());
            BlogGalleryDialogTaurus dialog = new BlogGalleryDialogTaurus(pictureBean, mBlogTopicBean.getUser_item().getUsr_id(), mBlogTopicBean, blogMessageList);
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

        @OnClickEvent(ids = "ll_likes")
        public void onLikesCountClick(View view) {
            Page2Like();
        }

        @OnClickEvent(ids = {"ivAvatar", "ivAvatar_nopicture"})
        public void onAvatarClick(View view) {
            // Profiles whose username contains the "(This user is not available)" marker are not
            // opened.
            if(!mBlogTopicBean.getUser_item().getUsername().contains("(This user is not available)")) {
                page2Profile(mBlogTopicBean.getUser_item());
            }
        }

        /**
         * The like toggle is disabled before the request to block repeat taps, and nothing in this
         * method enables it again. The selected state flips at once, and postLikeBtn gets the
         * state from before the flip. For example, an unselected toggle becomes selected and
         * postLikeBtn(false, tvFavorite) is called.
         */
        private void doLike(){
            if (tvFavorite.isEnabled()) {
                tvFavorite.setEnabled(false);

                boolean isSelect = tvFavorite.isSelected();
                if (!isSelect) {
                    tvFavorite.setSelected(true);
                } else {
                    tvFavorite.setSelected(false);
                }

                postLikeBtn(isSelect, tvFavorite);
            }
        }

        @OnClickEvent(ids = "tvFavorite")
        public void onFavoriteClick(View view) {
            doLike();
        }

        /**
         * The comment button passes a null second argument to the activity listener and does
         * nothing when no listener is set.
         */
        @OnClickEvent(ids = "tvComment")
        public void onbtnCommentClick(View view) {
            if(mListener != null){
                mListener.onActivityComment(view, null);
            }
        }

        @OnClickEvent(ids = "btnFavorite")
        public void onbtnFavoriteClick(View view) {
            doFave();
        }

        /**
         * The report uses the reportOption string array, the "blogMessage" type, the post author's
         * id and the blog id.
         */
        private void openReport() {
            final String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
                ReportUtil.openReport(mContext, "blogMessage", reportArray, mBlogTopicBean.getUser_item().getUsr_id(), blogId);
        }
    }

    /**
     * Comment row holder. mBlogMessageBean is set on each bind and read by the avatar and reply
     * handlers.
     */
    class BlogMessageViewHolder extends RecycleBaseViewHolder {
        public BlogMessageBean mBlogMessageBean;

        @BindViewById(id = "ll_title")
        private LinearLayout ll_title;

        /**
         * Nested list of replies to this comment, filled only when the reply feature resource is
         * true.
         */
        @BindViewById(id = "rl_comments_reply")
        private NoScrollRecyclerView rl_comments_reply;

        @BindViewById(id = "lnlCommentRootView")
        private LinearLayout lnlCommentRootView;

        @BindViewById(id = "ivCommentAvatar")
        private SimpleDraweeView ivCommentAvatar;

        @BindViewById(id = "tvCommentUserName")
        private TextView tvCommentUserName;

        @BindViewById(id = "tvComment")
        private TextView tvComment;

        @BindViewById(id = "commentTime")
        private TextView commentTime;

        @BindViewById(id = "tv_reply_comment")
        private TextView tv_reply_comment;

        public BlogMessageViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "ivCommentAvatar")
        public void onAvatarClick(View view) {
            // As in the header, profiles whose username contains the unavailable-user marker are
            // not opened.
            if(!mBlogMessageBean.getUser_item().getUsername().contains("(This user is not available)")) {
                page2Profile(mBlogMessageBean.getUser_item());
            }
        }

        @OnClickEvent(ids = {"lnlCommentRootView", "tv_reply_comment"})
        public void onCommentClick(View view) {
            // Tapping your own comment does nothing. A reply is offered only for comments from
            // other users and only when a reply listener is set.
            if(mBlogMessageBean != null && mBlogMessageBean.getUser_item() != null && !mBlogMessageBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())){
                //给评论下的评论回复
                if(mReplyListener != null){
                    mReplyListener.replyMessage(mBlogMessageBean);
                }
            }
        }
    }
}
