/*
 * Shows one user's blog posts in a RecyclerView with an optional header, an empty-state row for
 * the user's own blog, and an optional footer. The item count, the view-type choice and
 * getRealPosition all take their offsets from the header and footer flags, so they must be changed
 * together. onBindViewHolder fills each post row with its date, picture, text with clickable
 * links, like count and comment count. The nested holders send clicks to the details screen, a
 * gallery dialog, a report page, or like and delete requests. Each network result is published as
 * an event rather than changing the adapter's list directly.
 */
package com.norrovel.dating.blog.adapter.taurus;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.taurus.DetailsActivityTaurus;
import com.norrovel.dating.blog.dialog.taurus.BlogGalleryDialogTaurus;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.interfaces.onPostBlogListener;
import com.norrovel.dating.blog.model.BLogDate;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogUserListBean;
import com.norrovel.dating.blog.utils.PostBlogDateUtil;
import com.norrovel.dating.blog.utils.WebInterceptLinkUtils;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UserBlogListAdapterTaurus extends RecyclerView.Adapter implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Header, empty and footer rows bind no post data.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_EMPTY = 2;
    public final static int TYPE_FOOTER = 3;
    /**
     * When true, getItemCount reserves one extra last position for the footer row.
     */
    public boolean isNeedFooter = false;
    /**
     * Must be set before a picture is tapped, because showBigPic shows the gallery dialog with
     * this manager.
     */
    public FragmentManager mFragmentManager;
    public onPostBlogListener emptyListener;
    private Context mContext;
    private BlogUserListBean mBlogUserList;
    private LayoutInflater mLayoutInflater;
    /**
     * Scratch value rewritten on every bind with the previous post's date, or null for the first
     * post. It is used only to decide whether the year label shows.
     */
    private BLogDate last_date;
    private List<BlogBean> blogList = new ArrayList<>();
    private String userId;
    private boolean isMyOwnBlog = false; // if this is MyBlog it's true
    private String mUserGender;
    private View mHeaderView = null;
    private boolean isPreviewMyProfile = false;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes the post list from the bean's getRes(). A later call to setBlogUserList does not
     * replace this list.
     */
    public UserBlogListAdapterTaurus(Context context, BlogUserListBean blogUserList) {
        mContext = context;
        mBlogUserList = blogUserList;
        blogList = blogUserList.getRes();
        mLayoutInflater = LayoutInflater.from(context);
    }

    public UserBlogListAdapterTaurus(Context context, BlogUserListBean blogUserList, boolean isMyOwnBlog) {
        this(context, blogUserList);
        this.isMyOwnBlog = isMyOwnBlog;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter positions themselves, so an id names a slot in the list, not a
        // particular post.
        return position;
    }

    /**
     * Worked counts: with a header and 3 posts this gives 4, and 5 with the footer. On the user's
     * own blog with no posts it is forced to 2 (header plus empty row), or 3 with the footer.
     * Without the own-blog flag, a header and no posts give 1.
     */
    @Override
    public int getItemCount() {
        int itemCount = blogList.size();

        if (mHeaderView != null)
            itemCount++;
        if (isMyOwnBlog && blogList.size() == 0) {
            itemCount = 2;
        }

        if (isNeedFooter) {
            //check if need load more
            itemCount++;
        }

        return itemCount;
    }

    /**
     * The header, empty and footer types are only chosen when a header view is set. Position 0 is
     * the header, and position 1 is the empty row when there are no posts. The last position is
     * the footer when the footer flag is on.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_NORMAL;

        if (mHeaderView == null) {
            viewType = TYPE_NORMAL;
        } else {
            if (position == 0) {
                viewType = TYPE_HEADER;
            } else if (position == 1 && blogList.size() == 0) {
                viewType = TYPE_EMPTY;
            } else if (isNeedFooter && position == getItemCount() - 1) {
                viewType = TYPE_FOOTER;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view_holder = null;
        // The header row wraps the view passed to setHeaderView as it is. It is not inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            view_holder = new BlogViewHolder(mHeaderView);
        } else if (viewType == TYPE_EMPTY) {
            // Rows are inflated with no parent, so each gets explicit match-parent width and
            // wrap-content height parameters.
            View convertview = mLayoutInflater.inflate(R.layout.layout_empty_blog, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            convertview.setLayoutParams(lp);
            view_holder = new EmptyHolder(convertview);
        } else if (isNeedFooter && viewType == TYPE_FOOTER) {
            View convertview = mLayoutInflater.inflate(R.layout.blog_footer_view, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            convertview.setLayoutParams(lp);
            view_holder = new BlogViewHolder(convertview);
        } else {
            View convertview = mLayoutInflater.inflate(R.layout.item_userblog_taurus, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            convertview.setLayoutParams(lp);
            view_holder = new BlogViewHolder(convertview);
        }
        return view_holder;
    }

    public void setClickEmptyLisener(onPostBlogListener listener) {
        this.emptyListener = listener;
    }

    public void setNeedFooter(boolean isNeedFooter) {
        this.isNeedFooter = isNeedFooter;
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
    }

    public void setmUserGender(String mUserGender) {
        this.mUserGender = mUserGender;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header, empty and footer rows have nothing to bind, so only post rows go past these
        // checks.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Shifts the adapter position back past the header. With a header, position 1 maps to post
        // index 0.
        final int currentpostion = getRealPosition(position);
        final BlogBean blogBean = blogList.get(currentpostion);
        final BlogViewHolder holder = (BlogViewHolder) viewHolder;
        holder.blogBean = blogBean;

        // Looks up the previous post's date so the year label can be compared with it.
        if (currentpostion > 0) {
            BlogBean pre_bean = blogList.get(currentpostion - 1);
            last_date = PostBlogDateUtil.getPostDate(pre_bean.posted_date);
        } else {
            last_date = null;
        }

        BLogDate bLogDate = PostBlogDateUtil.getPostDate(holder.blogBean.posted_date);

        // A picture URL wins over an in-memory bitmap. If neither is present the image view is
        // hidden.
        if (!TextUtils.isEmpty(blogBean.getBlog_pic())) {
            holder.ivPicture.setVisibility(View.VISIBLE);
            int x = 0;
            int y = 0;
            ImageLoadListener listener = new ImageLoadListener();
            listener.draweeView = holder.ivPicture;
            // Empty size strings fall back to 0 before the values are passed with the URL to
            // ViewUtils for sizing.
            if (TextUtils.isEmpty(blogBean.getIx())) {
                x = 0;
            } else {
                x = Integer.parseInt(blogBean.getIx());
            }
            if (TextUtils.isEmpty(blogBean.getIy())) {
                y = 0;
            } else {
                y = Integer.parseInt(blogBean.getIy());
            }
            ViewUtils.adjustMomentAndBlogImageView(mContext, x, y, holder.ivPicture, blogBean.blog_pic, 95F);

        } else if(blogBean.bitmap!=null){
            holder.ivPicture.setVisibility(View.VISIBLE);
            holder.ivPicture.setImageBitmap(blogBean.bitmap);
        }
        else {
            holder.ivPicture.setVisibility(View.GONE);
        }

        // The date labels are only updated when the posted date parses. Otherwise the recycled row
        // keeps its old labels.
        if (bLogDate != null) {
            holder.tv_year.setText(bLogDate.getYear());
            holder.tv_month.setText(bLogDate.getMonth_en());
            holder.tv_day.setText(bLogDate.getDay());

            // the year is only shown where it differs from the previous blog's year
            if (last_date != null && (last_date == null || !last_date.getYear().equals(bLogDate.getYear()))) {
                holder.tv_year.setVisibility(View.VISIBLE);
            } else {
                holder.tv_year.setVisibility(View.GONE);
            }
        }

        List<BlogLikeBean> voterList = blogBean.getVoter_list();
        holder.likeList = voterList;
        // The like count is the size of the voter list. A null or empty list shows blank text
        // rather than "0".
        if (holder.likeList != null && holder.likeList.size() > 0) {
            int likeCount = blogBean.getVoter_list().size();
            holder.tvFavorite.setText(likeCount + "");
        } else {
            holder.tvFavorite.setText("");
        }

        int comment_cnt = blogBean.getComments();
        boolean isComment = blogBean.getCommented();
        if (isComment) {
            holder.tvComment.setSelected(true);
        } else {
            holder.tvComment.setSelected(false);
        }
        // Zero or negative comment counts show as "0".
        if (comment_cnt > 0) {
            holder.tvComment.setText(comment_cnt + "");
        } else {
            holder.tvComment.setText("0");
        }

        holder.tvTitle.setText(blogBean.getTopic());
        // Visibility is decided from getText() here. The text set below is then replaced with the
        // link-spanned version.
        if (blogBean.getText() != null && !"".equals(blogBean.getText())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(blogBean.getText());
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }

        // Carriage returns become newlines before link spans are built. A null text is treated
        // as empty.
        String showContent = blogBean.text == null ? "" : blogBean.text.replace("\r", "\n");
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Non-empty content is wrapped by WebInterceptLinkUtils into a SpannableString.
        // LinkMovementMethod, set just above, makes those spans respond to taps.
        if (!TextUtils.isEmpty(showContent)) {
            WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, showContent);
            SpannableString spanString = webInterceptLinkUtils.makeSpanText();
            holder.tvContent.setText(spanString);
        } else {
            holder.tvContent.setText(showContent);
        }

        // The heart is selected only when the voted value prints as "1". Any other value,
        // including "null", leaves it unselected.
        if (!TextUtils.isEmpty(String.valueOf(blogBean.getVoted())) && !"null"
                .equals(String.valueOf(blogBean.getVoted())) && "1".equals(String.valueOf(blogBean.getVoted()))) {
            holder.tvFavorite.setSelected(true);
        } else {
            holder.tvFavorite.setSelected(false);
        }

    }

    /**
     * Inverse of the header offset used in getItemCount. Without a header, positions map one to
     * one.
     */
    public int getRealPosition(int pos) {
        return mHeaderView != null ? pos - 1 : pos;
    }

    /**
     * Only replaces the bean used by showReportPage. The post list read by binding is not changed.
     */
    public void setBlogUserList(BlogUserListBean blogUserList) {
        mBlogUserList = blogUserList;
    }

    /**
     * Sets the drawee's aspect ratio from the loaded image, for example 800 by 600 gives 1.333. A
     * null image info leaves the view unchanged.
     */
    private class ImageLoadListener extends BaseControllerListener<ImageInfo> {

        public SimpleDraweeView draweeView;

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable
                animatable) {
            if (imageInfo == null) {
                return;
            }
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();
            float aspectRatio = (float) width / (float) height;
            draweeView.setAspectRatio(aspectRatio);

        }
    }

    /**
     * Empty-state row whose post button forwards to the listener set through setClickEmptyLisener.
     */
    class EmptyHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "blog_post")
        private Button blog_post;

        public EmptyHolder(View itemView) {
            super(itemView);

        }

        @OnClickEvent(ids = "blog_post")
        public void onPostBlog(View view) {
            // The listener must already be set when the button is tapped, because it is called
            // without a null check.
            emptyListener.onClickPost();
        }
    }

    class BlogViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "tvTitle")
        private TextView tvTitle;
        @BindViewById(id = "ivPicture")
        public SimpleDraweeView ivPicture;
        @BindViewById(id = "tvContent")
        public EllipsizeTextView tvContent;

        @BindViewById(id = "tv_year")
        private TextView tv_year;
        @BindViewById(id = "tv_month")
        private TextView tv_month;
        @BindViewById(id = "tv_day")
        private TextView tv_day;
        @BindViewById(id = "tvFavorite")
        public TextView tvFavorite;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        List<BlogLikeBean> likeList;
        /**
         * Set on every bind so that the click handlers act on the post currently shown in this
         * row.
         */
        public BlogBean blogBean;

        public BlogViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView)
                return;

        }

        @OnClickEvent(ids = "tvComment")
        public void onCommentClick(View view) {
            doComment();
        }

        @OnClickEvent(ids = "tvFavorite")
        public void onFavoriteClick(View view) {
            doLike();
        }

        /**
         * Shows a progress dialog that onFinish cancels, so the dialog closes whichever callback
         * runs. Success publishes a BlogDeleteEvent with the post id, and failure publishes an
         * offline NetworkChangeEvent.
         */
        private void deleteBlog() {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            HttpApiClient
                    .deleteBlog(blogBean.getBlog_id())
                    .enqueue(new CustomCallBack<BaseBean>() {

                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean response) {

                            BlogDeleteEvent event = new BlogDeleteEvent(blogBean.getBlog_id());

                            EventUtils.post(event);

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
                            // Server errors are only shown as a toast when they carry a non-empty
                            // message.
                            if (errorBean != null) {
                                if (!TextUtils.isEmpty(errorBean.errmsg)) {
                                    ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                                }
                            }
                        }
                    });

        }

        @OnClickEvent(ids = "ivPicture")
        public void showBigPic(View view) {
            // Opens the picture in a gallery dialog. Its report, like and comment actions call
            // back into this holder's own handlers.
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(blogBean.getBlog_pic());
            BlogGalleryDialogTaurus dialog=new BlogGalleryDialogTaurus(pictureBean,userId,blogBean);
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
                    doComment();
                }
            });
            dialog.show(mFragmentManager,"");
        }

        /**
         * Tapping the row or its text opens the details screen without the comment flag.
         */
        @OnClickEvent(ids = {"lnlRootView", "tvContent"})
        public void onItemClick(View view) {
            Bundle bundle = getpage2DetailBundle();
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivityTaurus.class, bundle);
        }

        /**
         * The open-from value starts as "all" and is overwritten with "my_blog" for the user's own
         * blog. Vote, like count and comment count come from the bound post so the details screen
         * opens with them.
         */
        private Bundle getpage2DetailBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            if (isMyOwnBlog) {
                bundle.putString("extra_open_from", "my_blog");
            }
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            bundle.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
            return bundle;
        }

        /**
         * Same bundle as a row click, plus the comment flag, the user gender and a request to open
         * the keyboard.
         */
        public void doComment() {

            Bundle bd = getpage2DetailBundle();
            bd.putInt("extra_is_comment", 1);
            bd.putString("extra_user_gender", mUserGender);
            bd.putBoolean("open_keyboard", true);
            ActivityUtils.getInstance().switchActivity(mContext, DetailsActivityTaurus.class, bd);
        }

        /**
         * The enabled state works as an in-flight guard. The button is disabled until one of the
         * callbacks re-enables it, so repeated taps send no extra requests.
         */
        private void doLike() {
            if (!tvFavorite.isEnabled()) {
                return;
            }

            tvFavorite.setEnabled(false);
            // The selection is flipped before the request, and this saved value restores it if the
            // request fails.
            final boolean isSelected = tvFavorite.isSelected();
            if (!isSelected) {
                tvFavorite.setSelected(true);
            } else {
                tvFavorite.setSelected(false);
            }
            HttpApiClient
                    .blogVote(blogBean.blog_id,
                            "1")
                    .enqueue(new CustomCallBack<BaseBean>() {

                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                            // On success the heart keeps its flipped state and a like bean
                            // describing the current user is published. Receivers of
                            // BlogLikeEvent, not this adapter, update the voter list.
                            BlogLikeBean likeBean = new BlogLikeBean();
                            likeBean.setBlog_id(blogBean.getBlog_id());
                            likeBean.setUsr_id(App.getCurrentUser().getUsr_id());
                            likeBean.setGender(App.getCurrentUser().getGender());
                            likeBean.setUsername(App.getCurrentUser().getUsername());
                            // Golden users are marked "0" and all other users "1".
                            likeBean.setIsGuest(App.getCurrentUser().isGolden() ? "0" : "1");
                            // A stored age string is used when present. Otherwise the age is
                            // computed from the year, month and day fields, which must then parse
                            // as integers.
                            if (!TextUtils.isEmpty(App.getCurrentUser().getAge())) {
                                likeBean.setAge(App.getCurrentUser().getAge());
                            } else {
                                Integer age_year = Integer.parseInt(App.getCurrentUser().getAge_year());
                                Integer age_month = Integer.parseInt(App.getCurrentUser().getAge_month());
                                Integer age_day = Integer.parseInt(App.getCurrentUser().getAge_day());
                                Integer age = Utils.calculateAge(age_year, age_month, age_day);
                                likeBean.setAge(String.valueOf(age));
                            }
                            LinkedList<PictureBean> pictures = App.getCurrentUser().getComplete_profile_info() == null
                                    ? null : App.getCurrentUser()
                                    .getComplete_profile_info()
                                    .getPictures();
                            // The first profile picture is used as the liker's picture. A null
                            // profile or an empty list gives a null picture.
                            if (pictures == null || pictures.size() == 0) {
                                likeBean.setPicture(null);
                            } else {
                                likeBean.setPicture(pictures.get(0));
                            }
                            tvFavorite.setEnabled(true);
                            BlogLikeEvent event = new BlogLikeEvent(likeBean);
                            EventUtils.post(event);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            // A server error restores the previous selection and publishes a
                            // null-like event so that receivers can tell the like did not succeed.
                            tvFavorite.setSelected(isSelected);
                            tvFavorite.setEnabled(true);
                            BlogLikeEvent event = new BlogLikeEvent(null);
                            EventUtils.post(event);
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // Network availability decides which of the two offline messages is
                            // shown. textToastOnce is used for both.
                            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                                ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                            } else {
                                ToastUtils.textToastOnce(App.getInstance(),
                                        com.norrovel.dating.lib.R.string.network_offline_msg);
                            }

                            // Unlike the error path, a failure also writes the restored state back
                            // into the bound post.
                            blogBean.setVoted(isSelected);
                            tvFavorite.setSelected(isSelected);
                            tvFavorite.setEnabled(true);
                            BlogLikeEvent event = new BlogLikeEvent(null);
                            EventUtils.post(event);
                        }
                    });
        }

        /**
         * The reported user id comes from the list bean's blog info, not from the bound post. Only
         * the post id is specific to the row.
         */
        protected void showReportPage() {
            String userId1 = mBlogUserList.getBlog_info().getUser_item().getUsr_id();
            String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.lib.R.array.reportOption);
            ReportUtil
                    .openReport(mContext, "blogUser", reportArray, userId1, blogBean.getBlog_id());
        }
    }
}
