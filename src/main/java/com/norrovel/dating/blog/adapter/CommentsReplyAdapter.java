/*
 * Binds replies to a blog comment into a RecyclerView. Each row shows the author name, a circular
 * avatar, and the reply text with an orange "@name" tag when it answers someone. Tapping the
 * avatar or name opens the author's profile, and the reply button hands the row's item to the
 * onReplyListener. ItemLongClicked offers a delete action only to the blog's owner. Deleting goes
 * through a confirmation dialog, tells the listener, removes the item from the shared list and
 * redraws every row.
 */
package com.norrovel.dating.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.interfaces.onReplyListener;
import com.norrovel.dating.blog.model.BlogReplyBeanItem;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommentsReplyAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor argument, so the adapter and its caller share one list, and
     * removals on delete show up in the caller's list too. getItemCount treats null as empty.
     */
    private List<BlogReplyBeanItem> blogMessageList = new ArrayList<>();
    /**
     * Blog owner's id; ItemLongClicked compares it with the signed-in user to decide whether
     * deletion is offered.
     */
    private String blogUserId;
    private String blog_Id;
    private onReplyListener mReplyListener;

    private Context mContext;
    /**
     * Menu labels for the long-press sheet. The list is cleared and refilled on each long press,
     * and the click handler reads the tapped label back by position.
     */
    protected List<String> reportTypeList = new ArrayList<>();

    public CommentsReplyAdapter(Context context, List<BlogReplyBeanItem> blogMessageList,String blog_Id, String blogUserId, onReplyListener mReplyListener) {
        mContext = context;
        this.blogMessageList = blogMessageList;
        this.blogUserId = blogUserId;
        this.blog_Id = blog_Id;
        this.mReplyListener = mReplyListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the XML root's layout params, so full width and wrap-content height
        // are set explicitly.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_comment_reply, null);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return new BlogCommentReply(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder replyHolder, int position) {
        final BlogCommentReply holder = (BlogCommentReply) replyHolder;
        final BlogReplyBeanItem blogMessageBean = blogMessageList.get(position);
        holder.mBlogMessageBean = blogMessageBean;
        // Empty text stays "", so the @ tag below can be built without a body; carriage returns
        // become newlines.
        String commentsContent = "";
        if (!TextUtils.isEmpty(blogMessageBean.getText())) {
            commentsContent = blogMessageBean.getText().replace("\r", "\n");
        }


        // The whole bind is skipped when the reply has no username.
        if (!TextUtils.isEmpty(blogMessageBean.getUsername())) {
            holder.tvCommentUserName.setText(blogMessageBean.getUsername());
            if (!TextUtils.isEmpty(blogMessageBean.getReplied_username())) { //判断是否回复评论
                // For replied user "Bob" the head is "@Bob " (5 characters), and indices 0..5 are
                // coloured orange. SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend over text
                // inserted at its end.
                String headStr = "@" + blogMessageBean.getReplied_username() + " ";
                SpannableStringBuilder sp = new SpannableStringBuilder(headStr + commentsContent);
                sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_orange)), 0,
                        headStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvComment.setText(sp);
                holder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.tvComment.setText(commentsContent);
            }

            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
            holder.ivCommentAvatar.setHierarchy(hierarchy);
            // The reply's user id is turned into a string with ""+ before it is compared with the
            // current user's id.
            if (App.getCurrentUser().getUsr_id().equals(""+blogMessageBean.getUsr_id())) { //判断是否为我的Item
                PhotoLoader.setMyAvatar(holder.ivCommentAvatar);
            } else {
                // Another user's picture is shown only when user_item exists and hide_profile is
                // "0". Any other value, or a missing user_item, falls back to the default avatar.
                if (blogMessageBean.getUser_item() != null && "0".equals(blogMessageBean.getUser_item().getHide_profile())) {
                    PhotoLoader.setUserAvatar(holder.ivCommentAvatar, blogMessageBean.getUser_item().getGender(), blogMessageBean.getUser_item().getPicture());
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivCommentAvatar, null);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return blogMessageList != null ? blogMessageList.size() : 0;
    }

    /**
     * Holder for one reply row. mBlogMessageBean is set on every bind and read by every handler
     * below.
     */
    class BlogCommentReply extends RecycleBaseViewHolder {

        @BindViewById(id = "ll_content")
        private LinearLayout ll_content;
        @BindViewById(id = "tv_reply_comment")
        private TextView tv_reply_comment;
        @BindViewById(id = "tvCommentUserName")
        private TextView tvCommentUserName;
        @BindViewById(id = "tvComment")
        private TextView tvComment;
        @BindViewById(id = "ivCommentAvatar")
        private SimpleDraweeView ivCommentAvatar;

        public BlogReplyBeanItem mBlogMessageBean;
        public BlogCommentReply(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"ivCommentAvatar", "tvCommentUserName"})
        public void onAvatarClick(View view) {
            // Returns without navigating when user_item is missing or the username contains the
            // unavailable-user marker text.
            if (mBlogMessageBean.getUser_item() == null || mBlogMessageBean.getUser_item().getUsername().contains("(This user is not available)")) {
                return;
            }
            // Copies the author's name, id, age, picture, gender, city, state, country and guest
            // flag into the profile request.
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(mBlogMessageBean.getUser_item().getUsername());
            itemBean.setUsr_id(mBlogMessageBean.getUser_item().getUsr_id());
            itemBean.setAge(mBlogMessageBean.getUser_item().getAge());
            itemBean.setPicture(mBlogMessageBean.getUser_item().getPicture());
            itemBean.setGender(mBlogMessageBean.getUser_item().getGender());
            itemBean.setCity(mBlogMessageBean.getUser_item().getCity());
            itemBean.setState(mBlogMessageBean.getUser_item().getState());
            itemBean.setCountry(mBlogMessageBean.getUser_item().getCountry());
            itemBean.setGender(mBlogMessageBean.getUser_item().getGender());
            itemBean.setIsGuest(mBlogMessageBean.getUser_item().getIsGuest());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }

        @OnClickEvent(ids = {"tv_reply_comment"})
        public void ClickReply(View view){
            // The reply button only forwards the item; with no listener it does nothing.
            if (mReplyListener != null) {
                mReplyListener.replyComment(mBlogMessageBean);
            }
        }


        /**
         * Only the blog owner gets the menu; for anyone else the method does nothing. mContext
         * must be an Activity, because it is cast to one to hide the keyboard after the menu is
         * shown.
         */
        public void ItemLongClicked() {
            if (blogUserId.equals(App.getCurrentUser().getUsr_id())) {
                reportTypeList.clear();
                reportTypeList.add((mContext.getResources().getString(R.string.btn_delete)));
                ActionSheetDialog  actionSheetDialog = new ActionSheetDialog(mContext)
                        .setCancelableOnTouchMenuOutside(true)
                        .setCancelButtonTitle(mContext.getResources().getString(R.string.blog_cancel))
                        .setNeedTitle(false)
                        .addItems(reportTypeList.toArray(new String[0]))
                        .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                // isFastClick filters rapid repeated taps. The tapped label is
                                // matched against the delete string rather than by index.
                                if (!ViewUtils.isFastClick()) {
                                    String itemText = reportTypeList.get(itemPosition);
                                    if (itemText.equals(mContext.getResources().getString(R.string.btn_delete))) {
                                        new CustomAlertDialog(mContext).builder()
                                                .setMsg(R.string.blog_my_blog_delete_reply)
                                                .setPositiveButton("Delete", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // On a confirmed delete, the listener receives the
                                                        // blog id, this reply's comment id and false. The
                                                        // item is then removed from the list by equality and
                                                        // all rows are redrawn.
                                                        ToastUtils.textToast("长按Item删除...");
                                                        if (mReplyListener != null) {
                                                            mReplyListener.delete(blog_Id , mBlogMessageBean.getComment_id(), false);
                                                        }
                                                        blogMessageList.remove(mBlogMessageBean);
                                                        notifyDataSetChanged();
                                                    }
                                                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                                    }
                                }
                            }
                        });
                actionSheetDialog.showMenu();
                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
            }
        }

    }




}
