/*
 * Shows one user's blog feed as a paged pull-to-refresh list, with a header that holds the blog's
 * title and description, and keeps the loaded rows in step with app-wide events. The list belongs
 * to the user id passed in the arguments, or to the current user when none is given. The refresh
 * and load-more callbacks set the paging state, and httpGetBlogList then fetches a page and either
 * replaces or extends blogList. Like, vote, comment, publish, delete and block events edit
 * matching rows in place and redraw through the adapter. The add-blog path opens the publish
 * screen, or a blog description dialog first when the user has no blog theme yet.
 */
package com.norrovel.dating.blog.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.adapter.BlogUserBlogListAdapter;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogCommentListEvent;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.event.BlogPublicEvent;
import com.norrovel.dating.blog.event.BlogVoteEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.OnUserOperBlogListener;
import com.norrovel.dating.blog.interfaces.onPostBlogListener;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogUserListBean;
import com.norrovel.dating.blog.view.MyBlogHeadView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyBlogsFragment extends BaseFragment implements XRecyclerView.LoadingListener, ActivityIntentConfig, OnUserOperBlogListener {

    /**
     * Built once in initView; every redraw goes through it.
     */
    private BlogUserBlogListAdapter mBlogUserBlogListAdapter;
    private LinearLayoutManager mLayoutManager;
    @BindViewById
    private XRecyclerView rvBlogList;
    private MyBlogHeadView headerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private LinearLayout lnlEmpty;
    /**
     * True while the pending request is a refresh: its reply replaces the rows. False while it is
     * a load-more: its reply is appended.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page index sent with each request. onRefresh resets it and each successful reply
     * adds one: a refresh asks for page 0, and the next load-more then asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Page size sent with each request. A reply with any other row count is taken as the last
     * page.
     */
    private int offset = 20;
    /**
     * Rows gathered from every page since the last refresh; the event handlers below search and
     * edit it.
     */
    private List<BlogBean> blogList = new ArrayList<>();
    private BlogUserListBean mBlogUserList = new BlogUserListBean();
    /**
     * Stops a refresh and a load-more from overlapping. Set when a request starts and cleared by
     * all three completion callbacks.
     */
    private volatile boolean isLoading = false;
    /**
     * Header data from the latest successful reply; displayEmpty also uses it to decide
     * visibility.
     */
    private BlogInfoBean mBlogInfoBean;
    /**
     * Id of the profile whose blogs are listed. It is compared with the current user's id to tell
     * whether the list is the user's own.
     */
    private String profId = "";
    /**
     * Last list request made, kept so onDestroyView can cancel it.
     */
    private Call call1;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_blog_list, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_blog_add).setVisible(profId.equals(getUser().getUsr_id()));

        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_blog_add);
        View actionView = MenuItemCompat.getActionView(item);
        ((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddBlogAction();
            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("extra_user_id"))) {
            profId = getArguments().getString("extra_user_id");
        } else {
            profId = getUser().getUsr_id();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_blog, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        initView();
    }

    /**
     * The adapter and the loading listener must be in place before refresh() is called at the end,
     * because that call begins the first page load through onRefresh.
     */
    private void initView() {
        headerView = new MyBlogHeadView(mContext);
        // Tells the header whether the list is the user's own.
        headerView.setCantEdit(profId.equals(getUser().getUsr_id()));
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvBlogList.setLayoutManager(mLayoutManager);
        rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
        rvBlogList.setHasFixedSize(true);
        // Links blogList to the bean the adapter starts with, so that before the first reply the
        // adapter sees the same, still empty, list.
        mBlogUserList.setRes(blogList);
        blogList.clear();
        mBlogUserBlogListAdapter = new BlogUserBlogListAdapter(mContext, mBlogUserList);
        // Hands the adapter the activity's fragment manager and the viewer's data it needs to draw
        // rows and to manage the profile's own posts.
        mBlogUserBlogListAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        mBlogUserBlogListAdapter.setmUserGender(getUser().getGender());
        mBlogUserBlogListAdapter.setUsername(getUser().getUsername());
        mBlogUserBlogListAdapter.setUserId(profId);
        mBlogUserBlogListAdapter.mOnUserOperBlogListener = this;
        mBlogUserBlogListAdapter.setClickEmptyLisener(new onPostBlogListener() {
            @Override
            public void onClickPost() {
                doAddBlogAction();
            }
        });
        mBlogUserBlogListAdapter.setHeaderView(headerView);
        rvBlogList.setAdapter(mBlogUserBlogListAdapter);
        rvBlogList.setLoadingListener(this);
        // The spinner stays up until the first reply or failure replaces it.
        mProgressCombineView.showLoading();
        rvBlogList.refresh();

    }


    public BlogUserBlogListAdapter getAdapter() {
        return mBlogUserBlogListAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyDataSetChanged();
    }

    /**
     * Fetches page pageNum of size offset for profId. onRefresh or onLoadMore must set isRefresh
     * and pageNum first, because the callbacks read both to decide whether to replace or append.
     */
    private void httpGetBlogList() {
        call1 = HttpApiClient.getBlogInfo(pageNum, offset, profId);
        call1.enqueue(new CustomCallBack<BlogUserListBean>() {
            @Override
            public void onSuccess(Call<BlogUserListBean> call, BlogUserListBean blogUserListBean) {
                // The reply bean replaces mBlogUserList; blogList keeps the rows of all pages.
                mBlogUserList = blogUserListBean;
                mProgressCombineView.showContent();
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                    // A refresh turns load-more back on, because an earlier empty page may have
                    // turned it off.
                    rvBlogList.setLoadingMoreEnabled(true);
                    blogList.clear();
                } else {
                    // A load-more that brings back no rows turns load-more off.
                    if (mBlogUserList.getRes() == null || mBlogUserList.getRes().size() <= 0) {
                        rvBlogList.setLoadingMoreEnabled(false);
                    }
                    rvBlogList.loadMoreComplete();
                }
                isLoading = false;
                mBlogInfoBean = mBlogUserList.getBlog_info();
                headerView.setData(mBlogInfoBean);
                if (isRefresh) {
                    blogList.clear();
                }
                pageNum++;

                // A reply without a list adds nothing, as an empty one does.
                if (mBlogUserList.getRes() != null) {
                    blogList.addAll(mBlogUserList.getRes());
                }
                mBlogUserBlogListAdapter.setBlogUserList(mBlogUserList);
                if (mBlogUserList.getRes() == null || mBlogUserList.getRes().size() == 0) {
                    rvBlogList.setBackgroundColor(ViewUtils.getColor(R.color.white));
                }

                // End of data: the page holds fewer or more rows than offset, and some rows are
                // loaded. For example, a load-more that returns 7 rows after 20 leaves 27 rows,
                // turns the footer on and marks no more. A full page of 20 rows keeps the footer
                // off. An empty result with no rows also keeps it off.
                if ((mBlogUserList.getRes() == null || mBlogUserList.getRes().size() != offset) && blogList.size() > 0) {
                    mBlogUserBlogListAdapter.setNeedFooter(true);
                    rvBlogList.setNoMore(true);
                } else {
                    mBlogUserBlogListAdapter.setNeedFooter(false);
                }
                notifyDataSetChanged();
                displayEmpty();
                // Tells other screens that the network worked; onFailure posts false.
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
                if (blogList != null && blogList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
     * Visibility is decided twice. The header test runs last and wins, so a blog with neither
     * title nor description shows the empty view even when blogList has rows. The header test
     * is skipped while mBlogInfoBean has not been loaded.
     */
    private void displayEmpty() {
        if (blogList.size() > 0) {
            rvBlogList.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        } else {
            rvBlogList.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        }
        if (mBlogInfoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mBlogInfoBean.getBlog_title()) && TextUtils.isEmpty(mBlogInfoBean.getBlog_descr())) {
            rvBlogList.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvBlogList.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }

    }

    @OnClickEvent(ids = {"btnPostBlog", "flRootView"})
    public void onClickEvent(View view) {
        if (view.getId() == R.id.btnPostBlog) {
            if (getUser().isBlogHasTheme()) {
                ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
            } else {
                BlogDescDialog dialog = new BlogDescDialog(getActivity());
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The dialog is assumed to have saved the blog's title and description
                        // when it closes. The publish screen opens only if both are non-null in
                        // BlogBaseInfoManager afterwards.
                        if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                            ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
                        }

                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        headerView.onDestroy();
        EventUtils.unregisterEventBus(mBlogUserBlogListAdapter);
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogPublicEvent event) throws CloneNotSupportedException {
        if (event != null && event.mBlogBean != null) {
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
                rvBlogList.smoothScrollToPosition(0);
                rvBlogList.refresh();
            }
            notifyDataSetChanged();
            displayEmpty();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBlogHeadEvent(MyBlogHeadEvent event) {
        if (event != null) {
            rvBlogList.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogVoteEvent(BlogVoteEvent event) {
        if (event == null || TextUtils.isEmpty(event.blogId))
            return;
        String blogId = event.blogId;
        if (blogList != null) {
            for (BlogBean blogBean : blogList) {
                if (blogId.equals(blogBean.getBlog_id())) {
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
            for (int i = 0; i < blogList.size(); i++) {
                if (String.valueOf(event.commentBean.getBlog_id()).equals(blogList.get(i).getBlog_id())) {
                    if (blogList.get(i).getComment_list() != null) {
                        blogList.get(i).getComment_list().add(0, event.commentBean);
                    } else {
                        List<BlogCommentBean> commentList = new ArrayList<BlogCommentBean>();
                        commentList.add(0, event.commentBean);
                        blogList.get(i).setComment_list(commentList);
                    }
                    blogList.get(i).setComments(blogList.get(i).getComments() + 1);
                    blogList.get(i).setCommented(true);
                    notifyDataSetChanged();
                }

            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogCommentEvent(BlogCommentEvent event) {
        if (event == null || TextUtils.isEmpty(event.blogId) || blogList == null)
            return;
        for (BlogBean blogBean : blogList) {
            if (event.blogId.equals(blogBean.blog_id)) {
                blogBean.comments++;
                notifyDataSetChanged();
                break;
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null && rvBlogList != null && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            rvBlogList.scrollToPosition(0);
            rvBlogList.refresh();

        }

    }


    @Override
    public void onDeleteBlogListener(int blogCnt) {
        displayEmpty();
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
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
        // Unregisters this fragment, which viewCreated registered.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogLikeEvent(BlogLikeEvent event) {
        if (event.likeBean == null || blogList == null)
            return;
        for (int i = 0; i < blogList.size(); i++) {
            if (event.likeBean.getBlog_id().equals(blogList.get(i).getBlog_id())) {
                if (blogList.get(i).getVoter_list() != null) {
                    // Each branch returns straight after removing from or adding to this list, so
                    // the loop over it never moves past the change.
                    List<BlogLikeBean> blogLikeBeanList = blogList.get(i).getVoter_list();
                    // The current user already liked this blog: toggle the like off
                    for (BlogLikeBean bean : blogLikeBeanList) {
                        if (bean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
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
                    notifyDataSetChanged();
                    return;
                }
                // A row with no voter list gets a one-element list holding this like.
                List<BlogLikeBean> likeList = new ArrayList<BlogLikeBean>();
                likeList.add(event.likeBean);
                blogList.get(i).setVoter_list(likeList);
                blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                blogList.get(i).setVoted(1);
                notifyDataSetChanged();
                break;
            }

        }

    }

    /**
     * Does nothing until the list view is bound, because events can arrive before the view exists.
     */
    private void notifyDataSetChanged() {
        if (rvBlogList != null) {
            mBlogUserBlogListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeteleHeader(PhotoUpdateEvent event) {
        if (event != null) {
            rvBlogList.refresh();
        }
    }

    /**
     * No thread mode is given, so this runs on the thread that posts the event.
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (event.action.equals("action_block_user")) {
            for (Iterator<BlogBean> it_blog = blogList.iterator(); it_blog.hasNext(); ) {
                BlogBean blogBean = it_blog.next();
                List<BlogLikeBean> likelist = blogBean.getVoter_list();
                if (likelist != null && likelist.size() > 0) {
                    for (Iterator<BlogLikeBean> it_like = likelist.iterator(); it_like.hasNext(); ) {
                        BlogLikeBean blogLikeBean = it_like.next();
                        if (blogLikeBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                            it_like.remove();
                            blogBean.setVote_cnt(blogBean.getVote_cnt() - 1);
                            break;
                        }
                    }
                }
                List<BlogCommentBean> commentBeanList = blogBean.getComment_list();
                if (commentBeanList != null && commentBeanList.size() > 0) {
                    for (Iterator<BlogCommentBean> commentBeanIterator = commentBeanList.iterator(); commentBeanIterator.hasNext(); ) {
                        BlogCommentBean blogCommentBean = commentBeanIterator.next();
                        if (blogCommentBean.getUser_item().getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                            commentBeanIterator.remove();
                        }
                    }
                }
            }
            mBlogUserBlogListAdapter.notifyDataSetChanged();

        }
    }

    @Subscribe
    public void onDeleteBlogEvent(BlogDeleteEvent event) {
        if (event == null || blogList == null)
            return;
        for (int i = 0; i < blogList.size(); i++) {
            if (event.blogId.equals(blogList.get(i).getBlog_id())) {
                blogList.remove(i);
                if (rvBlogList != null) {
                    mBlogUserBlogListAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Opens the publish screen right away if the user has a blog theme. Otherwise the description
     * dialog comes first, and publishing opens only if, once it is closed, the stored blog info
     * has both a title and a description.
     */
    public void doAddBlogAction() {
        if (getUser().isBlogHasTheme()) {
            ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
        } else {
            BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                        ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
                    }

                }
            });
            dialog.show();
        }
    }
}
