/*
 * Shows a paged feed of blog posts in an XRecyclerView and keeps the in-memory list in step with
 * blog events from the EventBus. Subclasses supply the recycler view, adapter, progress view,
 * layout manager, cache header and sort order, and viewCreated wires them together before loading
 * the first page. Pull-to-refresh and scrolling to the bottom go through loadFirstPage and
 * loadMore. Those share mPageNum, call1 and blogList with the event handlers, which patch, add or
 * remove entries and then redraw the adapter. httpPublishBlog sends a new or edited post and
 * announces the result as a BlogPublicEvent, which this fragment also receives in order to patch
 * or reload its own list.
 */
package com.norrovel.dating.blog.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.adapter.BaseAdapter;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogCommentListEvent;
import com.norrovel.dating.blog.event.BlogDeleteCommentEvent;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.event.BlogPublicEvent;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.blog.event.BlogPublishSuccessEvent;
import com.norrovel.dating.blog.event.BlogVoteEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogListBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.blog.utils.AddOwnMsg2BeanUtils;
import com.norrovel.dating.blog.view.LocalCacheHeadView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.event.ChangeBlogStateEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.fresco.helper.Phoenix;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    protected final int VERTICAL_ITEM_SPACE = 20;

    /**
     * Read from the "need_footer" argument and handed to the adapter only once the last page has
     * been reached.
     */
    protected boolean needFooter;
    protected LocalCacheHeadView mLocalCacheHeadView;
    protected XRecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected ProgressCombineView mProgressCombineView;
    /**
     * Sort key from the subclass, sent to the server as a decimal string.
     */
    protected int orderBy;

    /**
     * Index of the next page to request. loadFirstPage resets it to 0, and each non-null response
     * adds one, so after one good first page it is 1.
     */
    protected int mPageNum = 0;
    /**
     * Page size. A response whose page_record_count differs from it is treated as the last page.
     */
    protected int mOffset = 20;
    protected BaseAdapter mBlogListAdapter;
    /**
     * Backing list shared by both page loaders and every event handler. Handlers edit its beans in
     * place and then notify the adapter.
     */
    protected List<BlogBean> blogList = new ArrayList<>();
    /**
     * Set only by refresh and cleared by every load outcome, so repeated pulls start at most one
     * first-page load at a time.
     */
    private boolean isFresh = false;
    /**
     * Last availability reported by a NetworkChangeEvent. This fragment posts such events itself
     * after each load.
     */
    private boolean hasNetwork = true;
    /**
     * Holds only the most recent request, whether a page load or a publish. Only that call is
     * cancelled on detach.
     */
    Call call1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens before viewCreated, so handlers can run while mRecyclerView and
        // mBlogListAdapter are still null. Several handlers check mRecyclerView before notifying.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; a null bundle makes the next line
        // throw.
        Bundle extra = getArguments();
        needFooter = extra.getBoolean("need_footer", false);
        // The subclass getters run before initLayoutManager and initLocalCacheHeadView, so they
        // must not depend on work done in those two methods.
        mProgressCombineView = getProgressCombineView();
        mRecyclerView = getRecyclerView();
        mBlogListAdapter = getAdapter();
        orderBy = getOrderBy();

        initLayoutManager();
        // Needs the fragment to be attached to an activity at this point.
        mBlogListAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        initLocalCacheHeadView();
        mRecyclerView.setAdapter(mBlogListAdapter);
        mRecyclerView.setLoadingListener(this);
        // Returning false lets the recycler view still handle the touch for scrolling after the
        // keyboard is hidden.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                return false;
            }
        });

        // The loading state stays until the first-page callback replaces it with content, the
        // empty view or the network-error view.
        mProgressCombineView.showLoading();
        loadFirstPage();
    }

    protected abstract void initLayoutManager();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLocalCacheHeadView();

    protected abstract int getOrderBy();

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        // Stops the pending callback from touching views after detach.
        if (call1 != null) {
            call1.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * This initial load from viewCreated does not set isFresh, so a pull made during it still
     * starts a second request.
     */
    private void refresh() {
        if (!isFresh) {
            isFresh = true;
            loadFirstPage();
        }
    }

    /**
     * Reloads page 0 and replaces the list. For example, with 20 records and page_record_count 20,
     * mPageNum becomes 1 and the footer is off. With 7 records, setNoMore(true) is called and the
     * footer follows needFooter.
     */
    private void loadFirstPage() {
        mPageNum = 0;
        call1 = HttpApiClient.getBlogs(mPageNum, mOffset, "" + orderBy);
        call1.enqueue(new CustomCallBack<BlogListBean>() {
            @Override
            public void onSuccess(Call<BlogListBean> call, BlogListBean res) {
                // The list is cleared only on success, so old items stay visible when the reload
                // fails.
                blogList.clear();
                if (res != null) {
                    mPageNum++;
                    blogList.addAll(res.getRes());
                }
                // A null response also counts as the end of the list.
                if (res == null || res.getPage_record_count() != mOffset) {
                    mBlogListAdapter.setNeedFooter(needFooter);
                    mRecyclerView.setNoMore(true);
                } else {
                    mBlogListAdapter.setNeedFooter(false);
                }
                mBlogListAdapter.notifyDataSetChanged();

                // This uses the adapter's item count, which may include rows other than blogList
                // entries.
                if (mBlogListAdapter.getItemCount() <= 0) {
                    mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.blog_my_blog_empty));
                } else {
                    mProgressCombineView.showContent();
                }
                isFresh = false;
                // Lets listeners, including this fragment's own onNetworkChangeEvent, know the
                // network worked.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<BlogListBean> call) {
                super.onFinish(call);
                // Stops the pull-to-refresh indicator when CustomCallBack reports that the call
                // has finished.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onFailure(Call<BlogListBean> call, Throwable t) {
                super.onFailure(call, t);
                isFresh = false;
                // Existing items stay on screen after a failure. The retry view appears only when
                // nothing has been loaded. Its handler goes through refresh, which works because
                // isFresh was cleared just above.
                if (blogList != null && blogList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            refresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            // A server-reported error shows the content view even when the list is empty, plus a
            // toast if a message came back.
            @Override
            public void onError(BaseBean errorBean) {
                isFresh = false;
                mProgressCombineView.showContent();
                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
            }
        });
    }


    /**
     * Requests page mPageNum without resetting it and appends the results. After two full pages it
     * asks for page 2.
     */
    private void loadMore() {
        call1 = HttpApiClient.getBlogs(mPageNum, mOffset, "" + orderBy);
        call1.enqueue(new CustomCallBack<BlogListBean>() {
            @Override
            public void onSuccess(Call<BlogListBean> call, BlogListBean res) {
                // A null response leaves mPageNum unchanged, but the next branch marks the list as
                // ended.
                if (res != null) {
                    mPageNum++;
                    blogList.addAll(res.getRes());
                }
                if (res == null || res.getPage_record_count() != mOffset) {
                    mBlogListAdapter.setNeedFooter(needFooter);
                    mRecyclerView.setNoMore(true);
                } else {
                    mBlogListAdapter.setNeedFooter(false);
                }
                mBlogListAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<BlogListBean> call) {
                super.onFinish(call);
                // Stops the load-more indicator.
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Clears isFresh even though loadMore never sets it.
                isFresh = false;
                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<BlogListBean> call, Throwable t) {
                super.onFailure(call, t);
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
        });
    }


    /**
     * Receives the event posted by httpPublishBlog. For an edit, it copies the topic, text and
     * picture into the first item with the same blog_id and redraws. Otherwise it scrolls to the
     * top and triggers the view's refresh, so the list reloads from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogPublicEvent event) throws CloneNotSupportedException {
        if (event == null || event.mBlogBean == null) {
            return;
        }
        if (event.isUpdateBlog()) {//编辑
            int length = blogList.size();
            for (int i = 0; i < length; i++) {
                BlogBean bean = blogList.get(i);
                // The list bean's blog_id must be non-null. Only the first match is patched.
                if (bean.getBlog_id().equals(event.mBlogBean.getBlog_id())) {
                    bean.setTopic(event.mBlogBean.getTopic());
                    bean.setText(event.mBlogBean.getText());
                    bean.setBlog_pic(event.mBlogBean.getBlog_pic());
                    break;
                }
            }
            mBlogListAdapter.notifyDataSetChanged();
            return;
        }
        mRecyclerView.smoothScrollToPosition(0);
        mRecyclerView.refresh();
    }

    /**
     * Any non-null ChangeBlogStateEvent reloads the whole list from the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBlogStateEvent(ChangeBlogStateEvent event) {
        if (event == null) {
            return;
        }
        mRecyclerView.smoothScrollToPosition(0);
        mRecyclerView.refresh();
    }


    /**
     * Adds exactly one vote to the first item whose id matches and marks it voted. This handler
     * never decrements.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogVoteEvent(BlogVoteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.blogId)) {
            String blogId = event.blogId;
            if (null != blogList) {
                for (BlogBean blogBean : blogList) {
                    if (blogId.equals(blogBean.getBlog_id())) {
                        int likeCntNew = blogBean.vote_cnt + 1;
                        blogBean.setVote_cnt(likeCntNew);
                        blogBean.setVoted(true);
                        if (mRecyclerView != null) {
                            mBlogListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Toggles the current user's like on the first matching item. For example, with vote_cnt 5: if
     * voter_list holds the current user, that entry is removed, the count becomes 4 and voted
     * becomes 0. If not, likeBean is put at the front, the count becomes 6 and voted becomes 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogLikeEvent(BlogLikeEvent event) {
        if (event.likeBean == null || blogList == null) {
            return;
        }
        int length = blogList.size();
        for (int i = 0; i < length; i++) {
            if (event.likeBean.getBlog_id().equals(blogList.get(i).getBlog_id())) {
                if (blogList.get(i).getVoter_list() != null) {
                    List<BlogLikeBean> blogLikeBeanList = blogList.get(i).getVoter_list();
                    for (BlogLikeBean bean : blogLikeBeanList) {
                        // The like is matched by App.getCurrentUser's id, not by likeBean's user.
                        if (bean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                            // Returning right after the removal means the for-each never advances
                            // past the removed element.
                            blogLikeBeanList.remove(bean);
                            blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() - 1);
                            blogList.get(i).setVoted(0);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    blogList.get(i).getVoter_list().add(0, event.likeBean);
                    blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                    blogList.get(i).setVoted(1);
                } else {
                    List<BlogLikeBean> likeList = new ArrayList<>();
                    likeList.add(event.likeBean);
                    blogList.get(i).setVoter_list(likeList);
                    blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                    blogList.get(i).setVoted(1);
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Skips notification until viewCreated has set up the view.
     */
    private void notifyDataSetChanged() {
        if (mRecyclerView != null) {
            mBlogListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a full comment to its post. The comment's numeric blog id is turned into a string to
     * compare with the list's ids. The comment goes to the front, the comment count rises by one
     * and the post is marked as commented.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBlogComment(BlogCommentListEvent event) {
        BlogCommentBean commentBean = event.commentBean;
        if (commentBean == null || blogList == null) {
            return;
        }
        int length = blogList.size();
        for (int i = 0; i < length; i++) {
            if (String.valueOf(commentBean.getBlog_id()).equals(blogList.get(i).getBlog_id())) {
                // Own-user details are filled into the comment only once a matching post has been
                // found.
                AddOwnMsg2BeanUtils.addMyMsg(commentBean);
                if (blogList.get(i).getComment_list() != null) {
                    blogList.get(i).getComment_list().add(0, commentBean);
                } else {
                    List<BlogCommentBean> commentList = new ArrayList<>();
                    commentList.add(commentBean);
                    blogList.get(i).setComment_list(commentList);
                }
                blogList.get(i).setComments(blogList.get(i).getComments() + 1);
                blogList.get(i).setCommented(true);

                if (mRecyclerView != null) {
                    mBlogListAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Raises only the comment counter of the first matching post and leaves comment_list
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogCommentEvent(BlogCommentEvent event) {
        if (event != null && !TextUtils.isEmpty(event.blogId)) {
            String blogId = event.blogId;
            if (null != blogList) {
                for (BlogBean blogBean : blogList) {
                    // Reads the blog_id field directly rather than through the getter.
                    if (blogId.equals(blogBean.blog_id)) {
                        blogBean.comments++;
                        if (mRecyclerView != null) {
                            mBlogListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * With no threadMode given, EventBus uses POSTING, so this runs on whichever thread posted the
     * event.
     */
    @Subscribe
    public void updateProfileSuccess(UpdateLocationEvent event) {
        notifyDataSetChanged();
    }

    /**
     * Removes the first post whose id equals event.blogId, which must be non-null.
     */
    @Subscribe
    public void onDeleteBlogEvent(BlogDeleteEvent event) {
        if (event == null || blogList == null) {
            return;
        }
        int length = blogList.size();
        for (int i = 0; i < length; i++) {
            if (event.blogId.equals(blogList.get(i).getBlog_id())) {
                // Returning right after the removal keeps the loop from using the old length on
                // the shortened list.
                blogList.remove(i);
                if (mRecyclerView != null) {
                    mBlogListAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Removes the comment whose numeric message id equals event.message_id. message_id must parse
     * as an int, and a matching post is expected to have a comment list. If a matching post lacks
     * that comment, the search moves on to later posts.
     */
    @Subscribe
    public void onDeleteBlogCommentEvent(BlogDeleteCommentEvent event) {
        if (event == null || TextUtils.isEmpty(event.blogId) || blogList == null) {
            return;
        }
        int length = blogList.size();
        for (int i = 0; i < length; i++) {
            if (event.blogId.equals(blogList.get(i).getBlog_id())) {
                List<BlogCommentBean> commentBeens = blogList.get(i).getComment_list();
                for (BlogCommentBean bean : commentBeens) {
                    if (bean.getMessage_id() == Integer.parseInt(event.message_id)) {
                        // Returns right after the removal, so the for-each does not continue over
                        // the changed list.
                        commentBeens.remove(bean);
                        if (mRecyclerView != null) {
                            mBlogListAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only records the state; a null event leaves hasNetwork as it was.
     */
    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event != null) {
            hasNetwork = event.networkAvailable;
        }
    }

    /**
     * Only for "action_block_user". Every post by the blocked user is dropped. From other posts it
     * removes at most one of their likes, lowering vote_cnt by one, and all of their comments,
     * leaving the comment counter unchanged. Iterators are used so that removing entries during
     * traversal is allowed.
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (event.action.equals("action_block_user")) {
            Iterator<BlogBean> it_blog = blogList.iterator();
            while (it_blog.hasNext()) {
                BlogBean blogBean = it_blog.next();
                if (blogBean.getAuthor_id().equals(event.userProfileItemBean.getUsr_id())) {
                    it_blog.remove();
                    continue;
                }
                List<BlogLikeBean> likelist = blogBean.getVoter_list();
                if (likelist != null && likelist.size() > 0) {
                    Iterator<BlogLikeBean> it_like = likelist.iterator();
                    while (it_like.hasNext()) {
                        BlogLikeBean blogLikeBean = it_like.next();
                        if (blogLikeBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                            it_like.remove();
                            blogBean.setVote_cnt(blogBean.getVote_cnt()-1);
                            // Stops after the first like, since a user is assumed to like a post
                            // at most once here.
                            break;
                        }
                    }
                }
                List<BlogCommentBean> commentBeanList = blogBean.getComment_list();
                if (commentBeanList != null && commentBeanList.size() > 0) {
                    Iterator<BlogCommentBean> commentBeanIterator = commentBeanList.iterator();
                    while (commentBeanIterator.hasNext()) {
                        BlogCommentBean blogCommentBean = commentBeanIterator.next();
                        // The comment's author comes from its user_item.
                        if (blogCommentBean.getUser_item().getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                            commentBeanIterator.remove();
                        }
                    }
                }
            }
            mBlogListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the photo upload dialog with the option flags that UploadPhotoUtil receives in this
     * bundle.
     */
    public void publishBlog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("ImageSelectorCallFrom", 89);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_BLOG_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
    }

    /**
     * If the user's blog already has a theme, the camera button opens the photo dialog and any
     * other entry opens PublishActivity. Without a theme, BlogDescDialog is shown first.
     */
    public void doAddBlogAction(boolean isClickCamara) {
        if (getUser().isBlogHasTheme()) {
            if (isClickCamara) {
                publishBlog();
            } else {
                ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
            }
        } else {
            BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // On cancel, PublishActivity opens only if BlogBaseInfoManager holds both a
                    // title and a description.
                    if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                        ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Needs non-null topic and content, since both are trimmed. Either one being blank after
     * trimming stops the publish with a toast. An image that fails to scale leaves the bitmap
     * null, and the post is still sent without a picture.
     */
    protected void httpPublishBlog(final BlogPublishEvent event) {
        if (event != null) {
            final String topic = event.getTopic().trim();
            if (TextUtils.isEmpty(topic)) {
                ToastUtils.textToast(App.getInstance(), R.string.blog_publish_title_requested);
                return;
            }
            final String blogContent = event.getContent().trim();
            if (TextUtils.isEmpty(blogContent)) {
                ToastUtils.textToast(App.getInstance(), R.string.blog_publish_content_requested);
                return;
            }
            Bitmap bitmap = null;
            String imagePath = event.getImgPath();
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    bitmap = BitmapUtil.scaleImage(mContext, null, new File(imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A final copy is needed so the anonymous callback can use it.
            final Bitmap uploadBitmap = bitmap;

            final boolean isEditBlog = event.isfromEdit();
            // New posts send empty strings for both ids. Edits take them from the EditBlogBean.
            String comment_id = "";
            String edit_blog_id = "";
            if (isEditBlog) {
                EditBlogBean editBlogBean = event.getEditBlogBean();
                comment_id = editBlogBean.getComment_id();
                edit_blog_id = editBlogBean.getBlog_id();
            }
            // Replaces call1, so any page load still pending is no longer the one cancelled in
            // onDetach.
            call1 = HttpApiClient.blogPost(event.getBlogId(), topic, blogContent, uploadBitmap, isEditBlog, comment_id, edit_blog_id);
            call1.enqueue(new CustomCallBack<BlogBean>() {
                @Override
                public void onSuccess(Call call, BlogBean blogBean) {
                    // A posted_enable of "1" means the server rejected the post as a duplicate;
                    // only a toast is shown.
                    if (!TextUtils.isEmpty(blogBean.getPosted_enable()) && "1".equals(blogBean.getPosted_enable())) {
                        ToastUtils.textToast("You have already sent it before.",ToastUtils.TOAST_LEVEL_FAIL);
                    } else {
                        UserBean user = getUser();
                        // A null user returns before BlogPublishSuccessEvent is posted.
                        if (user == null) return;
                        if (isEditBlog) {
                            // For an edit, the picture URL is evicted from both image caches so
                            // the new image is shown instead of a cached one.
                            new BitmapUtils(mContext).clearCache(blogBean.getBlog_pic());
                            Phoenix.evictFromCache(blogBean.getBlog_pic());
                        }
                        // Overlays the returned bean with locally known values so it can be shown
                        // at once. Votes start at 0, views at 1 and commenting is on. New posts
                        // show "1min", and edits keep their original date.
                        blogBean.setTopic(topic);
                        blogBean.setText(blogContent);
                        blogBean.setUser_item(AddOwnMsg2BeanUtils.getMyBlogUserMsg(user));
                        blogBean.setBitmap(uploadBitmap);
                        blogBean.vote_cnt = 0;
                        blogBean.setViews(1);
                        blogBean.setCan_cmment(1);
                        blogBean.setDate_posted(isEditBlog ? event.getEditBlogBean().getDate_posted() : "1min");
                        BlogPublicEvent publicEvent = new BlogPublicEvent(blogBean);
                        // This flag decides whether onBlogPublicEvent patches the existing item or
                        // reloads the list.
                        publicEvent.setUpdateBlog(isEditBlog);
                        EventBus.getDefault().post(publicEvent);
                    }
                    // Posted for accepted posts and duplicates alike, carrying the event's blog
                    // id.
                    EventUtils.post(new BlogPublishSuccessEvent(event.getBlogId()));
                }

                @Override
                public void onFailure(Call<BlogBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.textToast(App.getInstance(), R.string.blog_publish_failed);
                    if (mLocalCacheHeadView != null) {
                        // Marks this upload as failed in the cache header, keyed by the event's
                        // blog id.
                        mLocalCacheHeadView.uploadingFailed(event.getBlogId());
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A server-reported error shows its message and marks the upload as failed, as
                    // onFailure does.
                    ToastUtils.textToast(errorBean.getErrmsg());
                    if (mLocalCacheHeadView != null)
                        mLocalCacheHeadView.uploadingFailed(event.getBlogId());
                }
            });
        }
    }

}
