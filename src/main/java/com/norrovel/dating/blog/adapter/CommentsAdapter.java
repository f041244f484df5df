/*
 * Binds blog comments into a RecyclerView in one of two layouts chosen when the adapter is built:
 * a details layout with name, comment text and an age/region line, or a compact list line of
 * "name: @reply text". The isShowAvatar and isDetailsPage flags are read both in onBindViewHolder
 * and in the ItemViewHolder constructor, which shows or hides the avatar and the two layout
 * blocks. Neither flag has a setter, so each holder's layout matches the adapter for its whole
 * life. getItemCount can cap the rows with limitCommentCnt. Tapping a row opens DetailsActivity
 * with the blog's counts plus the username and gender given through the setters.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.NoLineSpan;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied. getItemCount treats null as empty, but onBindViewHolder
     * indexes it directly.
     */
    private List<BlogCommentBean> commentList;
    private Context mContext;
    /**
     * Values above zero cap the number of rows shown; zero or below shows the whole list.
     */
    private int limitCommentCnt;
    private BlogBean blogBean;
    /**
     * Together with gender, only forwarded to DetailsActivity by openDetail; both stay null unless
     * setUsername and setGender are called.
     */
    private String username;
    private String gender;
    private String lastBlogId;
    private boolean isShowAvatar = false;
    private boolean isDetailsPage = false;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastBlogId(String lastBlogId){
        this.lastBlogId = lastBlogId;
    }

    public CommentsAdapter(Context mContext, BlogBean blogBean,List<BlogCommentBean> commentList,
                           int limitCommentCnt ,boolean isShowAvatar, boolean isDetailsPage) {
        this.mContext = mContext;
        this.blogBean = blogBean;
        this.commentList = commentList;
        this.limitCommentCnt = limitCommentCnt;
        this.isShowAvatar = isShowAvatar;
        this.isDetailsPage = isDetailsPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout params, so explicit
        // MATCH_PARENT width and WRAP_CONTENT height are set to make the row fill the list width.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_list_comment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final BlogCommentBean commentBean = commentList.get(position);
        viewHolder.mBlogCommentBean = commentBean;
        // These locals shadow the adapter's username and gender fields, so the spans and click
        // handler below use the comment author's values.
        final String username = viewHolder.mBlogCommentBean.getUser_item().getUsername();
        final String userid = viewHolder.mBlogCommentBean.getUser_item().getUsr_id();
        final PictureBean pictureBean = viewHolder.mBlogCommentBean.getUser_item().getPicture();
        final String gender = viewHolder.mBlogCommentBean.getUser_item().getGender();
        final String age = viewHolder.mBlogCommentBean.getUser_item().getAge();
        final String replyTo = viewHolder.mBlogCommentBean.getReply_to();
        // An empty or null name or age counts as zero length when computing the span bounds.
        int userNameLen = TextUtils.isEmpty(username) ? 0 : username.length();
        int ageLen = TextUtils.isEmpty(age) ? 0 : age.length();
        // The text is "name, age: comment". For username "Ann" and age "25" the string is "Ann,
        // 25: hi". The first span covers 0..8 ("Ann, 25:"). The second starts at 3+2+4 = 9 and
        // covers "hi", leaving the space at index 8 unstyled.
        viewHolder.spannableComment =  new SpannableString( username +", "+age+": " + commentBean.getText());

        // Clickable name/age prefix drawn in the theme colour without underline. A click opens the
        // author's profile with name, id, picture and gender.
        viewHolder.spannableComment.setSpan(new NoLineSpan(){
            @Override
            public void onClick(View widget) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(username);
                itemBean.setUsr_id(userid);
                itemBean.setPicture(pictureBean);
                itemBean.setGender(gender);
                IntentUtils.toUserProfile(mContext, itemBean);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ViewUtils.getColor(R.color.text_theme));
                ds.setUnderlineText(false);
            }
        }, 0, userNameLen + ageLen + 3, 256);

        // The body span only recolours the comment text grey; its click does nothing.
        viewHolder.spannableComment.setSpan(new NoLineSpan(){
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ViewUtils.getColor(R.color.text_gray));
                ds.setUnderlineText(false);
            }
        }, userNameLen + ageLen + 4, viewHolder.spannableComment.length(), 256);

        // Each bind installs a fresh circular hierarchy, then picks the image. The signed-in user
        // gets their own avatar when the author id matches. Otherwise the author's picture is
        // used, or a default one when the picture is null, and the "1" hidden flag is passed to
        // both loaders.
        if (isShowAvatar) {
            RoundingParams roundingParams = new RoundingParams();
            //圆角图片
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setRoundingParams(roundingParams);
            viewHolder.ivAvatar.setHierarchy(hierarchy);
            if(commentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())){
                PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
            }else {
                if (pictureBean != null) {
                    PhotoLoader.setUserAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender(), "1".equals(commentBean.getUser_item().getIs_profile_hidden()), pictureBean);
                } else {
                    PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender(), "1".equals(commentBean.getUser_item().getIs_profile_hidden()));
                }
            }
        }

        // For the signed-in user's own comments, the region comes from the current user's city,
        // state and country names, with no lookup.
        if(isDetailsPage){
            if(commentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())){
                String  address = App.getCurrentUser().getCity_name() + ", " + App.getCurrentUser().getState_name() + ", " + App.getCurrentUser().getCountry_name();
                viewHolder.tvAgeAndRegion.setText(age + " · " + address);
            }else {
                // Other authors' regions are looked up by state id. A Handler created here is tied
                // to the binding thread's looper, so the query runs on that same thread after this
                // bind returns.
                if (viewHolder.locationDao!=null) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String res = viewHolder.locationDao.queryStateNameAndCountryNameByStateID(commentBean.getUser_item().getR_state_id());
                            // The query result is expected as "state,country"; a lone comma means
                            // neither was found and only the age is shown. A result
                            // with fewer than two parts would throw on ress[1].
                            if (!",".equals(res)){
                                String[] ress = res.split(",");
                                // Passes the second part, then the first, then the author's city
                                // to build the address text.
                                String address = StringUtils.getAddressString(ress[1],ress[0], commentBean.getUser_item().getCity());
                                viewHolder.tvAgeAndRegion.setText(age + " · " + address);
                            } else {
                                viewHolder.tvAgeAndRegion.setText(age);
                            }
                        }
                    });
                }
            }
            viewHolder.tvNameDetail.setText(username);
            viewHolder.tvCommentDetail.setText(commentBean.getText());
            viewHolder.tvCommentDetail.setTextColor(ViewUtils.getColor(R.color.text_black));
        }else{
            // In list mode the prefix is "name: ". An "@replyTo " tag is added only when reply_to
            // is non-empty, and carriage returns become newlines.
            if (!TextUtils.isEmpty(replyTo)){
                showContent(viewHolder.tvComment,username + ": ","@"+replyTo+" ", commentBean.getText().replace("\r", "\n"));
            }else{
                showContent(viewHolder.tvComment,username + ": ","",commentBean.getText().replace("\r", "\n"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // For 5 comments and a limit of 3 this returns 3; with 2 comments it returns 2; a limit of
        // 0 returns all 5.
        if(limitCommentCnt>0){
            return commentList == null ? 0 : commentList.size() > limitCommentCnt ? limitCommentCnt : commentList.size();
        }else{
            return commentList == null ? 0 : commentList.size();
        }
    }

    class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "tvName")
        public TextView tvName;
        @BindViewById(id = "tvAtName")
        public TextView tvAtName;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;

        @BindViewById(id = "tvNameDetail")
        public TextView tvNameDetail;
        @BindViewById(id = "tvCommentDetail")
        public TextView tvCommentDetail;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "llDetailsComments")
        public LinearLayout llDetailsComments;


        @BindViewById(id = "llListComments")
        public LinearLayout llListComments;

        /**
         * Set on every bind so the click handlers act on the comment currently shown.
         */
        public BlogCommentBean mBlogCommentBean;

        public LocationDao locationDao;

        public SpannableString spannableComment;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ivAvatar.setVisibility(isShowAvatar ? View.VISIBLE : View.GONE);
            llDetailsComments.setVisibility(isDetailsPage ? View.VISIBLE : View.GONE);
            llListComments.setVisibility(isDetailsPage ? View.GONE : View.VISIBLE);
            locationDao = new LocationDao(mContext);
        }

        /**
         * A row tap opens DetailsActivity with the blog id, vote state, like count and comment
         * count from blogBean. It also passes the adapter-level username and gender, not the
         * comment author's.
         */
        @OnClickEvent(ids = "lnlCommentRootView")
        public void openDetail(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", username);
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", gender);
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
        }

        /**
         * An avatar or name tap opens the comment author's profile with name, id and gender only.
         * Unlike the span click, it passes no picture and adds the true flag.
         */
        @OnClickEvent(ids = {"ivAvatar", "tvName"})
        public void openUserprofile(View view) {
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(mBlogCommentBean.getUser_item().getUsername());
            itemBean.setUsr_id(mBlogCommentBean.getUser_item().getUsr_id());
            itemBean.setGender(mBlogCommentBean.getUser_item().getGender());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }
    }

    private void showContent(TextView contentView, String userName, String atName, String text) {
        String previewText = userName  + atName + text;
        SpannableString spannableInfo = new SpannableString(previewText);
        int start = previewText.indexOf(userName);
        int end = previewText.indexOf(userName) + userName.length();
        int atStart = previewText.indexOf(atName);
        int atend = previewText.indexOf(atName) + atName.length();
        // Lollipop and later get the medium sans-serif face for the name, earlier versions plain
        // sans-serif; the tag colour is the same in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), atStart, atend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), atStart, atend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentView.setTextColor(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color));


        contentView.setText(spannableInfo);
    }
}
