/*
 * Shows one blog with its comment list and a comment field, and lets the author delete it.
 * readExtras fills the fields, and initUI wires the adapter and calls loadDetails. On success,
 * loadDetails refills blogMessageList, the list the adapter also holds, and then attaches the
 * adapter. replyId decides whether a submit posts a plain comment or a reply; after a post the
 * page reloads through loadDetails. Like events from the event bus change the adapter's topic in
 * place, and refreshDetailData repeats the setup for a new intent.
 */
package com.norrovel.dating.blog.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.adapter.BlogMessageListAdapter;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.onReplyListener;
import com.norrovel.dating.blog.model.BlogDetailsBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.blog.model.BlogReplyBeanItem;
import com.norrovel.dating.blog.model.BlogTopicBean;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * A blog with its votes and comments, and a field to comment or to reply to a comment. Extras:
 * "extra_blog_id", "extra_user_id" / "extra_user_name" / "extra_user_gender" (the author),
 * "extra_voted", "extra_is_comment", "extra_like_cnt", "extra_comment_cnt", "open_keyboard",
 * "extra_is_preview_my_profile".
 */
@BindLayoutById(layoutId = "activity_blog_details")
public class DetailsActivity extends ToolbarActivity implements onReplyListener, OnActivityItemOperateListener {
    /**
     * One request of this size fetches the comments, starting at page 0; load-more is off, so no
     * further page is ever requested.
     */
    private static final int PAGE_SIZE = 100;

    @BindViewById
    protected XRecyclerView rvBlogMessages;
    @BindViewById
    protected EditText etComment;
    @BindViewById
    protected View btnSubmit;

    protected String blogId;
    protected String userId;
    protected String userName;
    protected String gender;
    protected int isVoted;
    protected int isComment;
    protected String replyUserName;
    protected int commentAuthorId;
    protected int likeCnt;
    protected int commentCnt;
    protected boolean isPreviewMyProfile;
    protected boolean openKeyboard;
    /**
     * The adapter gets this same instance, so loadDetails clears and refills it rather than
     * replacing it.
     */
    protected ArrayList<BlogMessageBean> blogMessageList = new ArrayList<>();
    protected BlogDetailsBean mBlogDetailBean;
    protected BlogMessageListAdapter mAdapter;
    /**
     * The comment being answered, or null for a comment on the blog itself.
     */
    private String replyId;
    /**
     * Keeps a second tap from posting twice; it is set before the request and cleared in onFinish,
     * whatever the outcome.
     */
    private boolean isPosting;

    @Override
    protected void getExtraData() {
        readExtras(getIntent());
    }

    /**
     * Absent extras read as null, 0 or false, so a new intent overwrites every field, including
     * values it does not carry.
     */
    private void readExtras(Intent intent) {
        blogId = intent.getStringExtra("extra_blog_id");
        userId = intent.getStringExtra("extra_user_id");
        userName = intent.getStringExtra("extra_user_name");
        gender = intent.getStringExtra("extra_user_gender");
        isVoted = intent.getIntExtra("extra_voted", 0);
        isComment = intent.getIntExtra("extra_is_comment", 0);
        replyUserName = intent.getStringExtra("extra_reply_user_name");
        commentAuthorId = intent.getIntExtra("extra_comment_author_id", 0);
        likeCnt = intent.getIntExtra("extra_like_cnt", 0);
        commentCnt = intent.getIntExtra("extra_comment_cnt", 0);
        isPreviewMyProfile = intent.getBooleanExtra("extra_is_preview_my_profile", false);
        openKeyboard = intent.getBooleanExtra("open_keyboard", false);
    }

    @Override
    protected void initUI() {
        rvBlogMessages.setLayoutManager(new LinearLayoutManager(mActivity));
        // Pull-to-refresh and load-more are both off, because the whole page comes from one
        // request.
        rvBlogMessages.setPullRefreshEnabled(false);
        rvBlogMessages.setLoadingMoreEnabled(false);
        mAdapter = getAdapter();
        mAdapter.setPreviewMyProfile(isPreviewMyProfile);
        mAdapter.setOnReplyListener(this);
        mAdapter.mListener = this;
        mAdapter.mFragmentManager = getSupportFragmentManager();
        // Needed so onBlogLikeEvent receives events; onDestroy unregisters it.
        EventUtils.registerEventBus(this);
        if (openKeyboard) {
            etComment.requestFocus();
        }
        // Without a blog id, nothing is requested and the list never gets an adapter.
        loadDetails();
    }

    /**
     * Seeded with the counts from the extras; loadDetails later overwrites them with the server's
     * values.
     */
    protected BlogMessageListAdapter getAdapter() {
        return new BlogMessageListAdapter(mContext, blogMessageList, likeCnt, commentCnt, blogId, mToolbar, this);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.blog_details_title);
    }

    /**
     * Reloads the page for the blog named by a new intent (the screen may be reused).
     */
    protected void refreshDetailData(Intent intent) {
        readExtras(intent);
        // Drops a reply target chosen on the previous blog, so the next submit cannot answer a
        // comment of another blog.
        replyId = null;
        // The old adapter is unregistered before it is replaced, so it stops receiving events.
        EventUtils.unregisterEventBus(mAdapter);
        mAdapter = getAdapter();
        mAdapter.setPreviewMyProfile(isPreviewMyProfile);
        mAdapter.setOnReplyListener(this);
        mAdapter.mListener = this;
        mAdapter.mFragmentManager = getSupportFragmentManager();
        loadDetails();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // The adapter is unregistered too, since it was passed to the same event helper.
        EventUtils.unregisterEventBus(mAdapter);
        super.onDestroy();
    }

    /**
     * A like of this page's blog, taken as the list pages take it: the user leaves the voters when
     * among them, else joins them first, and the likes line is drawn again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogLikeEvent(BlogLikeEvent event) {
        BlogTopicBean topic = mAdapter.mBlogTopicBean;
        // Events for another blog are ignored, and so are events that arrive before the details
        // load, while the topic is still null.
        if (event.likeBean == null || topic == null || !event.likeBean.getBlog_id().equals(topic.getBlog_id())) {
            return;
        }
        if (topic.getVoter_list() == null) {
            topic.setVoter_list(new ArrayList<BlogLikeBean>());
        }
        int voted = 1;
        // Example: with voters [me, B], "me" is removed, voted becomes 0 and vote_cnt drops by
        // one. With voters [B], the event's bean is put first and vote_cnt rises by one.
        for (BlogLikeBean bean : topic.getVoter_list()) {
            if (bean.getUsr_id().equals(getCurrentUser().getUsr_id())) {
                topic.getVoter_list().remove(bean);
                voted = 0;
                // The break must follow the remove: going on with the for-each after a removal
                // would throw ConcurrentModificationException.
                break;
            }
        }
        if (voted == 1) {
            topic.getVoter_list().add(0, event.likeBean);
        }
        topic.setVote_cnt(topic.getVote_cnt() + (voted == 1 ? 1 : -1));
        topic.setVoted(voted);
        mAdapter.notifyDataSetChanged();
    }

    private void loadDetails() {
        if (TextUtils.isEmpty(blogId)) {
            return;
        }
        HttpApiClient.getBlogDetail(0, PAGE_SIZE, blogId).enqueue(new CustomCallBack<BlogDetailsBean>() {
            @Override
            public void onSuccess(Call<BlogDetailsBean> call, BlogDetailsBean response) {
                mBlogDetailBean = response;
                // userId becomes the author reported by the server, and doMoreAction relies on it;
                // likeCnt follows the server's vote count.
                if (response.getTopic_info() != null && response.getTopic_info().getUser_item() != null) {
                    userId = response.getTopic_info().getUser_item().getUsr_id();
                    likeCnt = response.getTopic_info().getVote_cnt();
                }
                // The total comes from the server and can be larger than the rows fetched on this
                // one page.
                commentCnt = response.getTotal();
                blogMessageList.clear();
                blogMessageList.addAll(response.getBlog_messages());
                mAdapter.mBlogTopicBean = response.getTopic_info();
                mAdapter.setLikeCnt(likeCnt);
                mAdapter.setCommentCnt(commentCnt);
                // set once the blog is known: the header hides its title and text when bound without it
                rvBlogMessages.setAdapter(mAdapter);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
                // Only a 404 closes the screen; any other error just shows its message.
                if ("404".equals(errorBean.getErrcode())) {
                    finish();
                }
            }
        });
    }

    /**
     * Posts the comment (or the reply to the chosen comment) and reloads the page with it.
     */
    @OnClickEvent(ids = {"btnSubmit"})
    public void onSubmitClick(View view) {
        // Trimmed, so text made only of spaces is not posted.
        String text = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(text) || isPosting) {
            return;
        }
        isPosting = true;
        // An empty replyId posts a comment on the blog itself; otherwise the text goes out as a
        // reply to that comment.
        Call<BlogReplyBeanItem> call = TextUtils.isEmpty(replyId) ? HttpApiClient.blogPostCommentNormal(blogId, text, null)
                : HttpApiClient.postBlogCommentReply(blogId, text, replyId);
        call.enqueue(new CustomCallBack<BlogReplyBeanItem>() {
            @Override
            public void onSuccess(Call<BlogReplyBeanItem> call, BlogReplyBeanItem response) {
                // After a success the field goes back to commenting on the blog; after an error
                // the text and reply target stay, so the user can tap again.
                etComment.setText("");
                replyId = null;
                etComment.setHint(R.string.blog_comment_hint);
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                // Other screens learn that this blog has a new comment.
                EventUtils.post(new BlogCommentEvent(blogId));
                // Reloads so the new comment and the new count appear.
                loadDetails();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BlogReplyBeanItem> call) {
                super.onFinish(call);
                isPosting = false;
            }
        });
    }

    /**
     * The author gets the delete choice; anyone else does nothing here (variants add more).
     */
    protected void doMoreAction() {
        // The delete choice appears only when the author id matches the current user. Before the
        // details load, that id is still the one from the extra.
        if (TextUtils.isEmpty(userId) || !userId.equals(getCurrentUser().getUsr_id())) {
            return;
        }
        new CustomAlertDialog(mContext).builder().setMsg(R.string.blog_my_blog_confirm_deletion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting happens only on confirmation. A success posts BlogDeleteEvent
                        // so other screens can drop the blog, then closes this page.
                        HttpApiClient.deleteBlog(blogId).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                EventUtils.post(new BlogDeleteEvent(blogId));
                                finish();
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                ToastUtils.textToast(errorBean.getErrmsg());
                            }
                        });
                    }
                }).setNegativeButton(R.string.blog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void replyMessage(BlogMessageBean blogMessageBean) {
        // Replying to a comment and replying to a reply both go through startReply, so either one
        // only sets the target and the hint.
        startReply(blogMessageBean.comment_id, blogMessageBean.username);
    }

    @Override
    public void replyComment(BlogReplyBeanItem blogReplyBeanItem) {
        startReply(blogReplyBeanItem.getComment_id(), blogReplyBeanItem.getUsername());
    }

    @Override
    public void edit(BlogMessageBean blogMessageBean) {
        // Only copies the text into the field and leaves replyId as it is; a submit then uses the
        // same comment or reply call as for new text.
        etComment.setText(blogMessageBean.text);
    }

    @Override
    public void delete(String blogId, String msgId, boolean isMine) {
    }

    private void startReply(String commentId, String name) {
        replyId = commentId;
        // Example: name "Ann" gives the hint "@Ann"; an empty name puts back the default hint.
        etComment.setHint(TextUtils.isEmpty(name) ? getString(R.string.blog_comment_hint) : "@" + name);
        etComment.requestFocus();
        ScreenUtils.showSoftKeyboard(mActivity);
    }

    @Override
    public void onReport() {
    }

    @Override
    public void onActivityComment(View view, ActivityItemBean itemBean) {
        // Clears the reply target, so the next submit comments on the blog itself.
        replyId = null;
        etComment.requestFocus();
        ScreenUtils.showSoftKeyboard(mActivity);
    }

    @Override
    public void onPictureClick(View view) {
    }
}
