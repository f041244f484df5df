/*
 * Shows one user's blog posts in a pull-to-refresh, pageable list with a header built from the
 * blog's title and description. onRefresh and onLoadMore set the paging flags and call
 * httpGetBlogList, and its callback fills blogList, updates the adapter and header, and switches
 * between the list, the empty view and the error view. EventBus subscribers edit entries in
 * blogList in place when posts are published, voted, liked, commented or deleted, or a user is
 * blocked, then redraw the adapter. The bus is registered in viewCreated and unregistered in
 * onDestroy.
 */
package com.norrovel.dating.blog.fragment.taurus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.taurus.PublishActivityTaurus;
import com.norrovel.dating.blog.adapter.taurus.UserBlogListAdapterTaurus;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogCommentListEvent;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.event.BlogPublicEvent;
import com.norrovel.dating.blog.event.BlogVoteEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.onPostBlogListener;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogUserListBean;
import com.norrovel.dating.blog.view.UserBlogHeadView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.event.MyBlogHeadEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.utils.EventUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Acts as the list's loading listener, so the refresh and load-more gestures of rvBlogList call
 * back into onRefresh and onLoadMore here.
 */
public class MyBlogsFragmentTaurus extends BaseFragment implements XRecyclerView.LoadingListener, ActivityIntentConfig {
    @BindViewById
    private XRecyclerView rvBlogList;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Chooses how the next response is applied: true replaces blogList and reinitialises the
     * header, false appends the page.
     */
    private boolean isRefresh = false;
    /**
     * Index of the next page to request; a refresh resets it to 0 and each successful response
     * increments it, so the first refresh asks for page 0 and the next load-more for page 1.
     */
    private int pageNum = 0;
    /**
     * Page size sent with every request and compared against the response size to decide whether
     * more pages exist.
     */
    private int offset = 20;
    private List<BlogBean> blogList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private UserBlogHeadView headerView;
    private BlogInfoBean mBlogInfoBean;
    /**
     * Latest request, kept so onDestroyView can cancel it.
     */
    private Call call1;
    /**
     * Read from the fragment arguments; it is sent with each request and handed to the adapter.
     */
    private String profId;

    /**
     * Starts as a wrapper around blogList for the adapter; each successful response replaces it
     * with the server's object.
     */
    private BlogUserListBean mBlogUserList = new BlogUserListBean();
    @BindViewById
    private LinearLayout lnlEmpty;

    private UserBlogListAdapterTaurus userBlogAdapter;
    /**
     * Guard against overlapping requests: onRefresh and onLoadMore start a request only while it
     * is false, and every callback path resets it.
     */
    private volatile boolean isLoading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_blog, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // getArguments() must be non-null and should carry this key; otherwise profId stays null.
        profId = getArguments().getString("extra_user_id");
        // Registered before initView so events posted while the first page loads are already
        // received.
        EventUtils.registerEventBus(this);
        initView();
    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogList.setLayoutManager(mLayoutManager);
        rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
        rvBlogList.setHasFixedSize(true);
        blogList.clear();
        // The adapter's initial wrapper holds blogList itself, so edits to blogList are visible to
        // it before any response arrives.
        mBlogUserList.setRes(blogList);
        userBlogAdapter = new UserBlogListAdapterTaurus(mContext, mBlogUserList,true);
        userBlogAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        userBlogAdapter.setmUserGender(getUser().getGender());
        userBlogAdapter.setUserId(profId);
        userBlogAdapter.setClickEmptyLisener(new onPostBlogListener() {
            @Override
            public void onClickPost() {
                doAddBlogAction();
            }
        });
        rvBlogList.setAdapter(userBlogAdapter);
        rvBlogList.setLoadingListener(this);
        mProgressCombineView.showLoading();
        // Shows the loading state and starts the first request through the refresh path, so
        // isRefresh is true for the first response.
        rvBlogList.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return so entry edits made by events while the fragment was paused show up.
        notifyDataSetChanged();
    }

    private void httpGetBlogList() {
        call1 = HttpApiClient.getBlogInfo(pageNum, offset, profId);
        call1.enqueue(new CustomCallBack<BlogUserListBean>() {
            @Override
            public void onSuccess(Call<BlogUserListBean> call, BlogUserListBean blogUserListBean) {
                // From here on the response object, not the initial wrapper, holds the page data
                // that the adapter and the checks below read.
                mBlogUserList = blogUserListBean;
                mProgressCombineView.showContent();
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                    rvBlogList.setLoadingMoreEnabled(true);
                    blogList.clear();
                } else {
                    // On a load-more, an empty or missing page disables further loading; a refresh
                    // always re-enables it.
                    if (mBlogUserList.getRes() == null || mBlogUserList.getRes().size() <= 0) {
                        rvBlogList.setLoadingMoreEnabled(false);
                    }
                    rvBlogList.loadMoreComplete();
                }
                isLoading = false;
                // Pushes the blog title and description to the shared manager, which the
                // post-button dialogs later read.
                mBlogInfoBean = mBlogUserList.getBlog_info();
                BlogBaseInfoManager.notifyAllBlogInfo(mBlogInfoBean.getBlog_title(), mBlogInfoBean.getBlog_descr());

                if (isRefresh) {
                    blogList.clear();
                }
                pageNum++;
                if (mBlogUserList.getRes() != null) {
                    blogList.addAll(mBlogUserList.getRes());
                }
                // The adapter gets the whole response object each time, while blogList accumulates
                // every page loaded so far.
                userBlogAdapter.setBlogUserList(mBlogUserList);
                // The header is created once and reused; its content is reset only on a refresh.
                if (headerView == null) {
                    headerView = new UserBlogHeadView(mContext);
                    userBlogAdapter.setHeaderView(headerView);
                }
                if (isRefresh) {
                    headerView.setBlogInfoBean(mBlogInfoBean);
                    headerView.init();
                }

                // Only a response with no posts turns the list background white; the colour is not
                // reset on later responses.
                if (mBlogUserList.getRes() == null || mBlogUserList.getRes().size() == 0) {
                    rvBlogList.setBackgroundColor(ViewUtils.getColor(R.color.white));
                }
                // A short page means the end was reached: with offset 20, a response of 7 posts
                // and a non-empty blogList shows the footer and marks no more. A full page of 20
                // hides the footer.
                if ((mBlogUserList.getRes() == null || mBlogUserList.getRes().size()!=offset)&&blogList.size()>0){
                    userBlogAdapter.setNeedFooter(true);
                    rvBlogList.setNoMore(true);
                }else {
                    userBlogAdapter.setNeedFooter(false);
                }
                notifyDataSetChanged();

                displayEmpty();
                // Reports connectivity as up to other subscribers; the failure path reports it as
                // down.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFailure(Call<BlogUserListBean> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                } else {
                    rvBlogList.loadMoreComplete();
                }

                // Already loaded posts stay visible on failure; only an empty list is replaced by
                // the network error view.
                if (blogList != null && blogList.size()>0){
                    mProgressCombineView.showContent();
                }else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry reuses the current pageNum and isRefresh, so it repeats the
                            // request that failed.
                            mProgressCombineView.showLoading();
                            httpGetBlogList();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BlogUserListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-side error ends the spinner and shows the content, but keeps pageNum
                // unchanged and posts no network event.
                mProgressCombineView.showContent();
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                } else {
                    rvBlogList.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Shows the list when blogList has posts, otherwise the empty view. Once the header and blog
     * info exist, the header rule below overrides that: a title or description keeps the list
     * visible even with 0 posts, and both empty shows the empty view even with posts.
     */
    private void displayEmpty() {
        if (blogList.size() > 0) {
            rvBlogList.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        } else {
            rvBlogList.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        }

        if (mBlogInfoBean == null || headerView == null) {
            return;
        }
        if ((TextUtils.isEmpty(mBlogInfoBean.getBlog_title()) && TextUtils.isEmpty(mBlogInfoBean.getBlog_descr()))) {
            rvBlogList.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvBlogList.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Both ids are bound to this method, but only btnPostBlog has a branch; clicks on flRootView
     * do nothing.
     */
    @OnClickEvent(ids = {"btnPostBlog", "flRootView"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.btnPostBlog) {
            // A user who already has a blog theme goes straight to the publish screen; others
            // first get the description dialog.
            if (getUser().isBlogHasTheme()) {
                ActivityUtils.getInstance().switchActivity(mContext, PublishActivityTaurus.class);
            } else {
                final BlogDescDialog dialog = new BlogDescDialog(getActivity());
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Opens the publish screen after the dialog is cancelled, and only if the
                        // manager then holds a non-null title and description.
                        if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                            ActivityUtils.getInstance().switchActivity(mContext, PublishActivityTaurus.class);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request before the views it updates are torn down.
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogPublicEvent event) throws CloneNotSupportedException {
        if (event != null && event.mBlogBean != null) {
            // An update copies topic, text and pictures onto the first entry with the same id; no
            // match leaves blogList unchanged.
            if (event.isUpdateBlog()) {
                for (int i = 0; i < blogList.size(); i++) {
                    BlogBean bean = blogList.get(i);
                    if (bean.getBlog_id().equals(event.mBlogBean.getBlog_id())) {
                        bean.setTopic(event.mBlogBean.getTopic());
                        bean.setText(event.mBlogBean.getText());
                        bean.setBlog_pic(event.mBlogBean.getBlog_pic());
                        break;
                    }
                }
            } else {
                // A new post is cloned, so the list entry is separate from the event's bean, then
                // stamped with the local time and placed first.
                BlogBean blogBean = event.mBlogBean.clone();
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateNowStr = sdf.format(d);
                Log.e("now_time", dateNowStr);
                blogBean.setPosted_date(dateNowStr);
                blogList.add(0, blogBean);
            }
            notifyDataSetChanged();
            displayEmpty();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBlogHeadEvent(MyBlogHeadEvent event) {
        if (event != null) {
            // A header change reloads the whole list through the refresh path.
            rvBlogList.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogVoteEvent(BlogVoteEvent event) {
        if (event == null || TextUtils.isEmpty(event.blogId)) {
            return;
        }
        String blogId = event.blogId;
        if (blogList != null) {
            for (BlogBean blogBean : blogList) {
                if (blogId.equals(blogBean.getBlog_id())) {
                    // Adds one to the vote count and marks the post voted, without touching the
                    // voter list.
                    int likeCntNew = blogBean.vote_cnt + 1;
                    blogBean.setVote_cnt(likeCntNew);
                    blogBean.setVoted(true);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBlogComment(BlogCommentListEvent event) {
        if (event.commentBean != null && blogList != null) {
            int length = blogList.size();
            for (int i = 0; i < length; i++) {
                // The comment's blog id is turned into a String before being compared with the
                // list's ids.
                if ((String.valueOf(event.commentBean.getBlog_id())).equals(blogList.get(i).getBlog_id())) {
                    if (blogList.get(i).getComment_list() != null) {
                        blogList.get(i).getComment_list().add(0, event.commentBean);
                    } else {
                        List<BlogCommentBean> commentList = new ArrayList<>();
                        commentList.add(event.commentBean);
                        blogList.get(i).setComment_list(commentList);
                    }
                    // The loop does not stop at a match, so every entry with this id gets the
                    // comment prepended, its count raised by one and its flag set.
                    blogList.get(i).setComments(blogList.get(i).getComments() + 1);
                    blogList.get(i).setCommented(true);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogCommentEvent(BlogCommentEvent event) {
        if (event == null || TextUtils.isEmpty(event.blogId)) {
            return;
        }
        String blogId = event.blogId;
        if (blogList != null) {
            for (BlogBean blogBean : blogList) {
                // Only the comment counter changes here, for the first matching post; its comment
                // list is left alone.
                if (blogId.equals(blogBean.blog_id)) {
                    int comments = blogBean.comments;
                    int commentsNew = comments + 1;
                    blogBean.comments = commentsNew;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // A refresh always restarts from page 0.
            pageNum = 0;
            isRefresh = true;
            httpGetBlogList();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetBlogList();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in viewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogLikeEvent(BlogLikeEvent event) {
        // Toggles the current user's like on the first post whose id matches the event's bean.
        if (event.likeBean != null && blogList != null) {
            int length = blogList.size();
            for (int i = 0; i < length; i++) {
                if (event.likeBean.getBlog_id().equals(blogList.get(i).getBlog_id())) {
                    if (blogList.get(i).getVoter_list() != null) {
                        List<BlogLikeBean> blogLikeBeanList = blogList.get(i).getVoter_list();
                        for (BlogLikeBean bean : blogLikeBeanList) {
                            // If the current user is already in the voter list, the like is
                            // removed, the count drops by one and the voted flag becomes 0.
                            if (bean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                                blogLikeBeanList.remove(bean);
                                blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() - 1);
                                blogList.get(i).setVoted(0);
                                notifyDataSetChanged();
                                // Returning right after the removal leaves the for-each loop
                                // before its iterator is advanced again over the modified list.
                                return;
                            }
                        }
                        // Otherwise the new like goes to the front, the count rises by one and the
                        // flag becomes 1; a post with no voter list gets a new one-item list.
                        blogList.get(i).getVoter_list().add(0, event.likeBean);
                        blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                        blogList.get(i).setVoted(1);
                        notifyDataSetChanged();
                    } else {
                        List<BlogLikeBean> likeList = new ArrayList<BlogLikeBean>();
                        likeList.add(event.likeBean);
                        blogList.get(i).setVoter_list(likeList);
                        blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                        blogList.get(i).setVoted(1);
                        notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Skips the redraw when the list view has not been bound.
     */
    private void notifyDataSetChanged() {
        if (rvBlogList != null) {
            userBlogAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeteleHeader(PhotoUpdateEvent event) {
        if (event != null) {
            rvBlogList.refresh();
        }
    }

    /**
     * With no thread mode this runs on the posting thread. For each post it removes the first like
     * by the blocked user and lowers that post's count by one.
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (event.action.equals("action_block_user")) {
            Iterator<BlogBean> it_blog = blogList.iterator();
            while (it_blog.hasNext()) {
                BlogBean blogBean = it_blog.next();
                List<BlogLikeBean> likelist = blogBean.getVoter_list();
                if (likelist != null && likelist.size() > 0) {
                    Iterator<BlogLikeBean> it_like = likelist.iterator();
                    while (it_like.hasNext()) {
                        BlogLikeBean blogLikeBean = it_like.next();
                        // Removing through the iterator keeps the walk over likelist valid.
                        if (blogLikeBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                            it_like.remove();
                            blogBean.setVote_cnt(blogBean.getVote_cnt() - 1);
                            break;
                        }
                    }

                }
            }
            userBlogAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onDeleteBlogEvent(BlogDeleteEvent event) {
        if (event == null || blogList == null) {
            return;
        }
        int length = blogList.size();
        for (int i = 0; i < length; i++) {
            // Removes only the first match; stopping right away matters because length was read
            // before the removal and would run past the end.
            if (event.blogId.equals(blogList.get(i).getBlog_id())) {
                blogList.remove(i);
                if (rvBlogList != null) {
                    userBlogAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Same flow as the btnPostBlog click: users with a theme open the publish screen, and others
     * get the description dialog, which leads there on cancel only once a title and description
     * exist.
     */
    public void doAddBlogAction() {
        if (getUser().isBlogHasTheme()) {
            ActivityUtils.getInstance().switchActivity(mContext, PublishActivityTaurus.class);
        } else {
            final BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                        ActivityUtils.getInstance().switchActivity(mContext, PublishActivityTaurus.class);
                    }
                }
            });
            dialog.show();
        }
    }
}
