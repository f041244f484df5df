/*
 * Renders profile comment previews in a RecyclerView, one TextView per row, each built as styled
 * spans from a ProfileCommentBean. onBindViewHolder passes each comment that has a user item to
 * showContent. showContent sets the "username: " prefix in a medium typeface and swaps the text
 * for a hidden-comment string when active is "2". For replies it also colours an "@reply_to "
 * head. Holders are view-injected through MasonViewUtils, and a tap reports the position stored at
 * the last bind to an optional OnItemClickListener.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public class CommentsPreviewAdapter extends RecyclerView.Adapter<CommentsPreviewAdapter.CommentsViewHolder> {

    private List<ProfileCommentBean> mCommentBeanList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;
    /**
     * When true, top-level comments whose active is "2" still show their real text. Replies do not
     * consult this flag.
     */
    private boolean isMyProfile;

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The list is kept by reference, not copied, and setCommentList can swap it later.
     */
    public CommentsPreviewAdapter(Context context, List<ProfileCommentBean> commentBeanList, boolean isMyProfile) {
        this.mContext = context;
        mCommentBeanList = commentBeanList;
        this.isMyProfile = isMyProfile;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_profile_comments_preview, parent, false);
        CommentsViewHolder viewHolder = new CommentsViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommentsViewHolder holder, int position) {
        // Stored before the empty-list check, so a later tap reports the position of this bind
        // even if nothing is drawn.
        holder.position = position;
        if (mCommentBeanList == null || mCommentBeanList.isEmpty()) {
            return;
        }
        ProfileCommentBean comment = mCommentBeanList.get(position);
        UserProfileItemBean userProfileItem;
        userProfileItem = comment.getUser_item();
        // A comment with no user item is not drawn by this bind.
        if (userProfileItem != null) {
            showContent(comment, holder.tvContent);
        }
    }

    private void showContent(ProfileCommentBean comment, TextView tvContent) {

        UserProfileItemBean userProfileItemBean = comment.getUser_item();
        String userName = "";
        if (userProfileItemBean != null) {
            userName = userProfileItemBean.getUsername() + ": ";
        }
        if (TextUtils.isEmpty(comment.getReply_to())) {
            String previewText;
            boolean isHide = false;
            // A top-level comment with active "2" is replaced by the hidden string only for
            // visitors; on the owner's profile its text stays visible.
            if ("2".equals(comment.getActive()) && !isMyProfile) {
                previewText = userName + ViewUtils.getString(R.string.profile_comment_hide_by_user);
                isHide = true;
            } else {
                previewText = userName + comment.getText();
            }
            SpannableString spannableInfo = new SpannableString(previewText);

            int start = previewText.indexOf(userName);
            int end = previewText.indexOf(userName) + userName.length();
            // API 21 and above use the medium weight; older versions fall back to plain
            // sans-serif.
            if (Build.VERSION.SDK_INT >= 21) {
                spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableInfo.setSpan(new TypefaceSpan("sans-serif"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // In the hidden case each part gets its own colour: the name takes the content colour,
            // and the hidden string takes the third text colour from end to end plus its length.
            // Otherwise the whole TextView takes the content colour.
            if (isHide) {
                spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.theme_third_text_color)), end, end + ViewUtils.getString(R.string.profile_comment_hide_by_user).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
            }
            tvContent.setText(spannableInfo);

        } else {
            String previewText;
            SpannableStringBuilder sp;
            // Replies with active "2" are hidden whatever isMyProfile says, unlike top-level
            // comments.
            if ("2".equals(comment.getActive())) {
                previewText = userName + ViewUtils.getString(R.string.profile_comment_hide_by_user);
                sp = new SpannableStringBuilder(previewText);
                int end = previewText.indexOf(userName) + userName.length();
                sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.theme_third_text_color)), end, end + ViewUtils.getString(R.string.profile_comment_hide_by_user).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // For example, userName "Ann: " with reply_to "Bob" and text "hi" gives "Ann: @Bob
                // hi". The colour span then covers 5..10, which is the "@Bob " head;
                // SPAN_EXCLUSIVE_INCLUSIVE lets it grow if text is inserted at its end.
                String headStr = "@" + comment.getReply_to() + " ";
                previewText = userName + headStr + comment.getText();
                sp = new SpannableStringBuilder(previewText);
                sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), userName.length(), userName.length() + headStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            int start = previewText.indexOf(userName);
            int end = previewText.indexOf(userName) + userName.length();
            if (Build.VERSION.SDK_INT >= 21) {
                sp.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new TypefaceSpan("sans-serif"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(sp);
            // LinkMovementMethod lets the TextView pass taps on to clickable spans.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * Keeps the default single view type, so every row uses the one layout from
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mCommentBeanList != null ? mCommentBeanList.size() : 0;
    }

    /**
     * Replaces the backing list reference; this method itself sends no change notification.
     */
    public void setCommentList(List<ProfileCommentBean> commentList) {
        this.mCommentBeanList = commentList;
    }

    /**
     * A non-static inner class, so it reads the adapter's mContext and mListener directly.
     */
    public class CommentsViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tvContent;
        /**
         * Set on each bind to the row's position and passed to the click listener.
         */
        public int position;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            // Injection runs in the constructor, so tvContent is set before any bind reads it.
            MasonViewUtils.getInstance(mContext).inject(this,itemView);
        }

        @OnClickEvent(ids = "tvContent")
        public void onClickEvent(View view){
            // A tap is dropped when there is no context or when ViewUtils.isFastClick() returns
            // true.
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            if (mListener != null) {
                mListener.onOnclick(position);
            }
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onOnclick(int position);
    }
}
