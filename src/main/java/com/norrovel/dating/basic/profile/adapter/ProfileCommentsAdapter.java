/*
 * Renders a list of profile comments in a RecyclerView, each row showing the commenter's avatar,
 * name, an age/gender/location line, the comment text, reply and hide actions and a like count.
 * onBindViewHolder reads one ProfileCommentBean and runs a chain of private setters, each of which
 * shows, hides or recolours views from the comment's active code, whether it replies to someone
 * and whether the adapter shows the viewer's own profile. Most clicks go up through
 * CommentItemListener with the position captured at bind time. The like button is handled inside
 * the view holder, which sends a vote request and updates both the view and the bean from the
 * response. setCommentList only swaps the list reference, so the caller has to notify the adapter
 * itself.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LikeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;

/**
 * 评论数据适配器
 */

public class ProfileCommentsAdapter extends RecyclerView.Adapter<ProfileCommentsAdapter.PreviewCommentsViewHolder> {
    /**
     * Held by reference, never copied, so changes the caller makes to this list show up at the
     * next bind; may be null, in which case getItemCount reports 0.
     */
    private List<ProfileCommentBean> mCommentBeanList;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional; every click handler checks it for null, so clicks do nothing until
     * setCommentListener is called.
     */
    private CommentItemListener commentItemListener;
    /**
     * Switches every setter between the owner's view, with hide/restore controls and hidden text,
     * and a visitor's view, where the hide control is never shown.
     */
    private boolean isMyProfile;

    public ProfileCommentsAdapter(Context context, List<ProfileCommentBean> list, boolean isMyProfile) {
        mLayoutInflater = LayoutInflater.from(context);
        mCommentBeanList = list;
        this.isMyProfile = isMyProfile;
    }

    @Override
    public PreviewCommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params from the XML apply.
        View rootView = mLayoutInflater.inflate(R.layout.profile_comments_item, parent, false);
        PreviewCommentsViewHolder viewHolder = new PreviewCommentsViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PreviewCommentsViewHolder holder, final int position) {

        // Guards a null or emptied list while RecyclerView still asks for a row.
        if (mCommentBeanList == null || mCommentBeanList.isEmpty()) return;

        ProfileCommentBean commentBean = mCommentBeanList.get(position);

        // Stored on the holder so that the like handler and goToUserProfile act on the comment
        // last bound to this recycled row.
        holder.comment = commentBean;
        holder.position = position;
        UserProfileItemBean user_item = commentBean.getUser_item();

        // Without a user item the row is left as it was, so a recycled view keeps its previous
        // comment's content.
        if (user_item == null) return;

        //设置头像和用户名
        setAvatarAndUsername(holder, user_item);

        //设置头像点击事件
        setAvatarOnclick(holder, position);

        //设置用户名字颜色
        setUserNameColor(holder, commentBean);

        //设置是否为金牌用户
        setGoldImageVisibility(holder, user_item);

        //设置评论年龄性别地址
        setLocationText(holder, commentBean);

        //设置隐藏Onclick
        setHideOnClick(holder, position);

        //设置评论内容
        setCommentsContent(holder, commentBean);

        //回复按钮是否显示
        setRepayVisibility(holder, commentBean);

        //回复
        setRepayOnClick(holder, position);

        // Passes the text currently shown in tvCommentName, not a user id, to the listener.
        holder.tvCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onClickName(holder.tvCommentName.getText().toString());
                }
            }
        });

        int voteCount = commentBean.getVote_count();
        int hasVote = commentBean.getVoted();
        // A voted comment is always selected and shows its count, even "0"; an unvoted one shows
        // the count only when it is positive, so a count of 0 gives an empty label.
        if (hasVote == 1) {
            holder.tvLikeCounts.setSelected(true);
            holder.tvLikeCounts.setText(String.valueOf(voteCount));
        } else {
            if (voteCount > 0) {
                holder.tvLikeCounts.setText(String.valueOf(voteCount));
                holder.tvLikeCounts.setSelected(false);
            } else {
                holder.tvLikeCounts.setText("");
                holder.tvLikeCounts.setSelected(false);
            }
        }

    }

    /**
     * The position is captured now, so the listener gets the index from the last bind, not the
     * holder's current adapter position.
     */
    private void setRepayOnClick(final PreviewCommentsViewHolder holder, final int position) {
        holder.tvRepayComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onReply(position);
                }
            }
        });
    }

    /**
     * Hides the divider on the last row: with 4 comments, position 3 gets GONE and positions 0 to
     * 2 get VISIBLE.
     */
    private void setDividerVisibility(PreviewCommentsViewHolder holder, int position) {
        if (position >= (mCommentBeanList.size() - 1)) {
            holder.dividerComment.setVisibility(View.GONE);
        } else {
            holder.dividerComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置评论内容
     *
     * @param holder
     * @param commentBean
     */
    private void setCommentsContent(PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        //是否为回复他人的评论,回复和显示隐藏是独立的逻辑,要独立处理
        if (!TextUtils.isEmpty(commentBean.getReply_to())) {
            // Owner's view of a reply: active "2" means the comment is hidden, so the row
            // collapses its reply/like bar and offers Restore instead of Hide.
            if (isMyProfile) {
                if ("2".equals(commentBean.getActive())) {
                    holder.llReplyAndLike.setVisibility(View.GONE);
                    holder.tvHideComments.setText(R.string.restore);
                    holder.tvContent.setText(R.string.profile_comment_hidden);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvCommentName.setVisibility(View.GONE);
                } else {
                    holder.llReplyAndLike.setVisibility(View.VISIBLE);
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    // The reply prefix is "@" plus the replied-to name and a space; for the name
                    // "ab" and text "hi" the string is "@ab hi" and the clickable span covers
                    // indices 0 to 4.
                    final String headStr = "@" + commentBean.getReply_to() + " ";
                    String comment_text = commentBean.getText();
                    if (TextUtils.isEmpty(comment_text)) comment_text = "";
                    final String str = headStr + comment_text;
                    SpannableString tvCommentNameString = new SpannableString(str);
                    // Only the "@name " prefix is clickable; it reports the whole prefix,
                    // including "@" and the trailing space, to onClickName.
                    tvCommentNameString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (commentItemListener != null) {
                                commentItemListener.onClickName(headStr);
                            }
                        }

                        // Draws the prefix in the theme colour without the default link underline.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ViewUtils.getColor(R.color.text_theme));
                            ds.setUnderlineText(false);
                        }
                    }, 0, headStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(tvCommentNameString);
                    // LinkMovementMethod is what makes the ClickableSpan receive taps; without it
                    // the prefix would only be styled text.
                    holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Active "0" hides the Hide/Restore control in both the hidden and visible owner
                // cases; any other code shows it.
                if ("0".equals(commentBean.getActive())) {
                    holder.tvHideComments.setVisibility(View.GONE);
                } else {
                    holder.tvHideComments.setVisibility(View.VISIBLE);
                }
            } else {
                // Visitor's view of a hidden reply shows a fixed "hidden by user" message in the
                // hint colour and drops the like count.
                if ("2".equals(commentBean.getActive())) {
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hide_by_user);
                    holder.tvLikeCounts.setVisibility(View.GONE);
                } else {
                    holder.tvLikeCounts.setVisibility(View.VISIBLE);
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    // Here the prefix is only coloured, not clickable; the text after it gets the
                    // normal content colour when it is not empty.
                    String head = "@" + commentBean.getReply_to() + " ";
                    SpannableStringBuilder sp = new SpannableStringBuilder(head + commentBean.getText());
                    // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow with text inserted at its end,
                    // which matters only if the buffer is edited later.
                    sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 0, head.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (!TextUtils.isEmpty(commentBean.getText())) {
                        sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color)), head.length(), head.length() + commentBean.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.tvContent.setText(sp);
                    holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Visitors never get the hide control, whatever the active code.
                holder.tvHideComments.setVisibility(View.GONE);
            }
        } else {
            // Plain, non-reply comments follow the same owner and visitor split without any
            // "@name" prefix.
            if (isMyProfile) {
                if ("2".equals(commentBean.getActive())) {
                    holder.llReplyAndLike.setVisibility(View.GONE);
                    holder.tvHideComments.setText(R.string.restore);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hidden);
                } else {
                    holder.llReplyAndLike.setVisibility(View.VISIBLE);
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    holder.tvRepayComments.setVisibility(View.VISIBLE);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
                    holder.tvContent.setText(commentBean.getText());
                }
                // Same rule as for replies: active "0" means no Hide/Restore control for the
                // owner.
                if ("0".equals(commentBean.getActive())) {
                    holder.tvHideComments.setVisibility(View.GONE);
                } else {
                    holder.tvHideComments.setVisibility(View.VISIBLE);
                }
            } else {
                // A visitor sees the "hidden by user" message in the hint colour with no like
                // count when active is "2", otherwise the plain text in the content colour.
                if ("2".equals(commentBean.getActive())) {
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hide_by_user);
                    holder.tvLikeCounts.setVisibility(View.GONE);
                } else {
                    holder.tvLikeCounts.setVisibility(View.VISIBLE);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
                    holder.tvContent.setText(commentBean.getText());
                }
                holder.tvHideComments.setVisibility(View.GONE);
            }
        }
    }

    // 评论者不是当前用户时显示回复;否则只在自己的资料页且不是回复时显示
    private void setRepayVisibility(PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        // An empty commenter id counts the same as a comment by the current user.
        if (TextUtils.isEmpty(commentBean.getUsr_id()) || commentBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {

            // On another user's profile the viewer cannot reply to a comment that is their own or
            // has no author id.
            if (!isMyProfile) {
                holder.tvRepayComments.setVisibility(View.GONE);
            }
            // On the owner's profile, own comments can be replied to only when they are not
            // themselves replies, that is when replyToId is empty.
            if (isMyProfile) {
                if (TextUtils.isEmpty(commentBean.getReplyToId())) {
                    holder.tvRepayComments.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRepayComments.setVisibility(View.GONE);
                }
            }
        } else {
            // Comments by anyone else are always replyable.
            holder.tvRepayComments.setVisibility(View.VISIBLE);
        }
    }

    //设置地址年龄性别城市等信息
    private void setLocationText(PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        UserProfileItemBean userBeanItem = commentBean.getUser_item();
        if (userBeanItem != null) {
            String age = userBeanItem.getAge();
            String gender = userBeanItem.getGender();
            // Turns the raw gender value into display text through the shared MustacheManager
            // lookup, with "" as the fallback.
            String getGender = MustacheManager.getInstance().getGender().getData(gender, "");
            String city = userBeanItem.getCity();
            String state = userBeanItem.getState();
            String country = userBeanItem.getCountry();
            String address = StringUtils.getAddressString(country, state, city);


            StringBuilder builder = new StringBuilder();
            // Produces text such as "25, <gender text> · <address>", where the address comes from
            // StringUtils.getAddressString from country, state and city.
            builder.append(age)
                    .append(", ")
                    .append(getGender)
                    .append(" · ")
                    .append(address);

            holder.tvCommentsLocation.setVisibility(View.VISIBLE);
            holder.tvCommentsLocation.setText(builder);

            builder.delete(0, builder.length());
        }

        //设置关隐藏资料时候的城市等数据隐藏
        boolean isHiddenCity = commentBean.getUser_item().getIsProfileHiddenInProfileComments() == 1;
        holder.tvCommentsLocation.setVisibility(isHiddenCity ? View.GONE : View.VISIBLE);
    }

    //设置是否金牌用户
    private void setGoldImageVisibility(PreviewCommentsViewHolder holder, UserProfileItemBean user_item) {
        // "0" shows the badge and "1" hides it; any other value leaves the visibility from the
        // row's previous bind.
        String isFreeUser = user_item.getIsGuest();
        if ("0".equals(isFreeUser)) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else if ("1".equals(isFreeUser)) {
            holder.ivVerify.setVisibility(View.GONE);
        }
    }

    private void setAvatarAndUsername(PreviewCommentsViewHolder holder, UserProfileItemBean user_item) {
        // An empty icon string is passed when the user has no picture; gender and the
        // profile-hidden flag also go to PhotoLoader.setUserAvatar.
        PhotoLoader.setUserAvatar(holder.headerCommentUser,
                user_item.getGender(), user_item.getPicture() != null ? user_item.getPicture().getIcon() : "",
                user_item.getProfileHidden());
        holder.tvUserName.setText(user_item.getUsername());
    }

    private void setAvatarOnclick(final PreviewCommentsViewHolder holder, final int position) {
        holder.headerCommentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onClickAvator(position);
                }
            }
        });
    }

    /**
     * Sends only the position; the listener decides whether this means hide or restore, which the
     * label set in setCommentsContent shows.
     */
    private void setHideOnClick(PreviewCommentsViewHolder holder, final int position) {
        holder.tvHideComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onClickHide(position);
                }
            }
        });
    }

    //自己的个人信息界面和别人的个人信息界面都要设置用户名颜色
    private void setUserNameColor(PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        // On the owner's profile a hidden comment (active "2") greys out the author name; visitors
        // always see the normal colour, because the message already marks it hidden.
        if (isMyProfile) {
            if ("2".equals(commentBean.getActive())) {
                holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.hint_text));
            } else {
                holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
            }
        } else {
            holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one layout, so the default single view type is kept.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mCommentBeanList != null ? mCommentBeanList.size() : 0;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so after replacing the list.
     */
    public void setCommentList(List<ProfileCommentBean> comments) {
        this.mCommentBeanList = comments;
    }

    public void setCommentListener(CommentItemListener commentListener) {
        this.commentItemListener = commentListener;
    }

    /**
     * Callbacks carry the bind-time position or, for onClickName, the displayed name text.
     */
    public interface CommentItemListener {
        void onReply(int pos);

        void onClickName(String name);

        void onClickHide(int pos);

        void onClickAvator(int pos);
    }

    /**
     * 评论item,以下字段影响界面不同的状态
     * getActive
     * getVoted
     * getReply_to
     */
    public class PreviewCommentsViewHolder extends RecycleBaseViewHolder {

        private TextView tvCommentName;
        private SimpleDraweeView headerCommentUser;
        private TextView tvUserName;
        private TextView tvContent;
        private TextView tvHideComments;
        private TextView tvRepayComments;
        private View dividerComment;
        private TextView tvCommentsLocation;
        private ImageView ivVerify;
        private LikeView tvLikeCounts;
        /**
         * Set in onBindViewHolder; the click handlers below read them, so they are only valid
         * after the first bind.
         */
        public ProfileCommentBean comment;
        public int position;
        private LinearLayout layoutItemProfileComment;
        private LinearLayout llReplyAndLike;

        public PreviewCommentsViewHolder(View itemView) {
            super(itemView);
            tvCommentName = (TextView) itemView.findViewById(R.id.tv_name);
            headerCommentUser = (SimpleDraweeView) itemView.findViewById(R.id.headerCommentUser);
            tvUserName = (TextView) itemView.findViewById(R.id.tvCommentsUserName);
            tvContent = (TextView) itemView.findViewById(R.id.tvCommentsContent);
            tvHideComments = (TextView) itemView.findViewById(R.id.tvHideComments);
            tvRepayComments = (TextView) itemView.findViewById(R.id.tvRepayComments);
            dividerComment = itemView.findViewById(R.id.dividerComment);
            tvCommentsLocation = (TextView) itemView.findViewById(R.id.tvCommentsLocation);
            ivVerify = (ImageView) itemView.findViewById(R.id.ivVerify);
            tvLikeCounts = (LikeView) itemView.findViewById(R.id.tvLikeCounts);
            // Aligns the like count to the left inside the LikeView.
            tvLikeCounts.setGravity(Gravity.LEFT);
            layoutItemProfileComment = (LinearLayout) itemView.findViewById(R.id.layoutItemProfileComment);
            llReplyAndLike = (LinearLayout) itemView.findViewById(R.id.llReplyAndLike);
        }

        /**
         * Bound through the OnClickEvent annotation to the tvLikeCounts view; the same request is
         * sent for both voting and unvoting.
         */
        @OnClickEvent(ids = "tvLikeCounts")
        public void doCommentLike(View v) {
            HttpApiClient.commentsVote(comment.getComment_id()).enqueue(new CustomCallBack<ProfileCommentsCountBean>() {
                @Override
                public void onSuccess(Call<ProfileCommentsCountBean> call, ProfileCommentsCountBean responseBean) {
                    // The direction is taken from the view's selected state when the response
                    // arrives, not from the bean; with a count of 3 and selected, the label
                    // becomes "2", and with a count of 1 it becomes empty.
                    if (tvLikeCounts.isSelected()) {
                        int tag_totle = comment.getVote_count() - 1;
                        tvLikeCounts.setText(tag_totle > 0 ? String.valueOf(tag_totle) : "");
                        tvLikeCounts.setSelected(false);
                        comment.setVote_count(comment.getVote_count() - 1);
                        comment.setVoted(0);
                    } else {
                        // Unvoted case: plays the like animation, shows count + 1 and records the
                        // vote in the bean, so a later rebind shows the same state.
                        tvLikeCounts.doAnimationLike();
                        tvLikeCounts.setText(String.valueOf(comment.getVote_count() + 1));
                        tvLikeCounts.setSelected(true);
                        comment.setVote_count(comment.getVote_count() + 1);
                        comment.setVoted(1);
                    }
                }

                @Override
                public void onError(BaseBean responseBean) {
                    // The bean is left unchanged on an error, so the label is redrawn from the
                    // stored count: positive counts are shown and selected, zero clears the label.
                    if (comment.getVote_count() > 0) {
                        tvLikeCounts.setText(String.valueOf(comment.getVote_count()));
                        tvLikeCounts.setSelected(true);
                    } else {
                        tvLikeCounts.setText("");
                        tvLikeCounts.setSelected(false);
                    }
                }

                @Override
                public void onFailure(Call<ProfileCommentsCountBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Same redraw as onError, done after the base class has handled the failure.
                    if (comment.getVote_count() > 0) {
                        tvLikeCounts.setText(String.valueOf(comment.getVote_count()));
                        tvLikeCounts.setSelected(true);
                    } else {
                        tvLikeCounts.setText("");
                        tvLikeCounts.setSelected(false);
                    }

                }

                @Override
                public void onFinish(Call<ProfileCommentsCountBean> call) {
                    super.onFinish(call);
                }
            });
        }

        /**
         * Tapping anywhere on the row reports the same event as tapping the avatar, with the
         * bind-time position.
         */
        @OnClickEvent(ids = "layoutItemProfileComment")
        public void goToUserProfile(View v) {
            if (commentItemListener != null) {
                commentItemListener.onClickAvator(position);
            }
        }
    }
}
