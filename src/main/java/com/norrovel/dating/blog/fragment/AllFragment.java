/*
 * Shows the main list of all blogs and wires the toolbar, options menu and notification badge
 * around it, while DataLoadFragment handles loading through the adapter, recycler view and
 * progress view supplied here. A header view above the list holds posts cached locally while they
 * upload. A BlogPublishEvent first caches the post, then records the cache id on the event and
 * uploads it. Success, delete and cache-delete events all remove the cached entry by that id.
 * Hiding or showing the fragment flips the menu flag, and invalidating the menu re-runs the menu
 * callbacks that apply it and refresh the red dot.
 */
package com.norrovel.dating.blog.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.adapter.BaseAdapter;
import com.norrovel.dating.blog.adapter.BlogListAdapter;
import com.norrovel.dating.blog.adapter.CachedBlogAdapter;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.blog.event.BlogPublishSuccessEvent;
import com.norrovel.dating.blog.event.CacheDeleteEvent;
import com.norrovel.dating.blog.model.BlogStatusBean;
import com.norrovel.dating.blog.view.LocalCacheHeadView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.event.BlogOutEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFragment extends DataLoadFragment {

    @BindViewById
    private TextView tvPublishBlog;

    @BindViewById
    private LinearLayout ll_feedback;

    @BindViewById
    private CardView cvBlogPublish;

    @BindViewById
    private ThemeImageView ivCamera;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private XRecyclerView rvBlogList;

    private MenuItem menuItem;

    /**
     * Read in onPrepareOptionsMenu to show or hide the add-blog action; onHiddenChanged sets it
     * false while hidden and true when shown again.
     */
    private boolean needShowMenu = true;

    /**
     * Left toolbar image captured in onCreateOptionsMenu; stays null until then, and refreshReddot
     * does nothing while it is null.
     */
    private View redPointView;

    @Override
    protected int getOrderBy() {
        return MainMenuItemEnum.BLOG_ALL.code;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return rvBlogList;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Builds a new adapter over the superclass's blogList each time it is called, so callers
        // should call it once and keep the result.
        return new BlogListAdapter(mContext,blogList, false, 0,mToolbar);
    }

    @Override
    protected void initLayoutManager() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogList.setLayoutManager(mLayoutManager);
        // Puts a 20-unit gap between list items.
        rvBlogList.addItemDecoration(new RecyclerViewVerticalDivider(20));
        rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Looked up by hand here and given this fragment as their listener, so onClick below
        // handles taps on them.
        tvPublishBlog = (TextView) view.findViewById(R.id.tvPublishBlog);
        ivCamera = (ThemeImageView) view.findViewById(R.id.ivCamera);
        tvPublishBlog.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
    }

    @Override
    protected void initLocalCacheHeadView() {
        // The retry handler only resends when the header allows a new upload, which stops a second
        // send of the same cached post while one is in progress.
        mLocalCacheHeadView = new LocalCacheHeadView(mContext);
        mLocalCacheHeadView.setListener(new CachedBlogAdapter.OnButtonClickListener() {
            @Override
            public void onRetryClick(int position,BlogStatusBean blogStatusBean) {
                if (mLocalCacheHeadView == null || !mLocalCacheHeadView.canStartUploading()) return;
                mLocalCacheHeadView.startUploading(blogStatusBean);
                BlogPublishEvent blogPublishEvent = new BlogPublishEvent(blogStatusBean);
                // Resends through the same path as a fresh post, wrapping the cached status in a
                // new publish event.
                httpPublishBlog(blogPublishEvent);
            }

            @Override
            public void onDeleteClick(int position,BlogStatusBean blogStatusBean) {
                // Deleting reuses the success path, which drops the cached entry by its id.
                mLocalCacheHeadView.uploadingSuccessful(blogStatusBean.getId());
            }
        });
        // The adapter must already exist when this runs, because the header is attached directly
        // to it.
        mBlogListAdapter.mHeaderView = mLocalCacheHeadView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogOutEvent event) throws CloneNotSupportedException {
        // Events without an image path are ignored; otherwise the path is handed to
        // PublishActivity under the key "extra_blog_imgpath".
        if (event == null || event.imgPath == null) return;
        Bundle bundle=new Bundle();
        bundle.putString("extra_blog_imgpath",event.imgPath);
        ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class,bundle);
    }

    @OnClickEvent(ids = {"ll_feedback", "cvBlogPublish"})
    public void onClickEvent(View v) {
        // Taps that come too fast after the last one are dropped. Of the two bound ids, only the
        // feedback row opens a page here.
        if (ViewUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ll_feedback:
                openPage("Feedback");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) return;
        // The text prompt and the camera icon both start a new post and differ only in the boolean
        // passed; the tap is then forwarded to the superclass handler.
        if (v.getId() == R.id.tvPublishBlog) {
            doAddBlogAction(false);
        } else if (v.getId() == R.id.ivCamera) {
            doAddBlogAction(true);
        }

        super.onClick(v);
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event == null || mRecyclerView == null) return;
        if (event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogUploading(BlogPublishEvent event) {
        if (event == null) return;
        mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
            @Override
            public void onDataCached(BlogStatusBean statusBean) {
                // New posts scroll the list to the top with a 10-pixel offset so the freshly
                // cached entry is visible; edits leave the scroll position alone.
                if(!event.isfromEdit()){
                    mLayoutManager.scrollToPositionWithOffset(0, 10);
                }
                // The cache id must be on the event before the upload starts, because the success
                // and delete events later remove the cached entry by this id.
                event.setBlogId(statusBean.getId());
                httpPublishBlog(event);
            }
        });
    }

    @Subscribe
    public void onBlogSucessFlush(BlogPublishSuccessEvent event) {
        // Both this handler and the next remove the cached entry for the given blog id, whether
        // the upload finished or the cache was deleted.
        if (event == null || mLocalCacheHeadView == null) return;
        mLocalCacheHeadView.uploadingSuccessful(event.getBlogId());
    }

    @Subscribe
    public void onCacheDeleteBlog(CacheDeleteEvent event) {
        if (event == null || mLocalCacheHeadView == null) return;
        mLocalCacheHeadView.uploadingSuccessful(event.getBlogId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolBar();
    }

    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();

        // Replaces the toolbar tabs with Blog and Activity, index 0 selected, and clears the
        // centre title.
        ToolBarTab tabBlogs = new ToolBarTab(ViewUtils.getString(R.string.blog_left_menu_label_blog), MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(ViewUtils.getString(R.string.blog_left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(tabBlogs);
        tabList.add(tabMoments);
        activity.addToolBarTab(tabList, 0);
        activity.setCenterTitle("");

        // Rebuilds the options menu, and both tabs' red dots are reset to 0.
        getActivity().invalidateOptionsMenu();
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment re-enables the add action and rebuilds the toolbar, because another
        // screen may have changed it while this one was hidden.
        if (!hidden) {
            needShowMenu = true;
            setToolBar();
        } else needShowMenu = false;

        ScreenUtils.hideSoftKeyboardIfShow(getActivity());

        // Forces onPrepareOptionsMenu to run again so the new needShowMenu value takes effect.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items from other screens before inflating this one's menu, so the add action is
        // not duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_blog_list, menu);

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setLeftImgSrc(R.drawable.blog_tool_bar_menu_notification_normal);
        activity.setLeftImgVisible(View.VISIBLE);
        activity.setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening notifications also resets the badge to 0.
                openPage("Notification");
                showNumRedPoint(redPointView, 0);
            }
        });
        // Kept so refreshReddot can update the badge on this image later.
        redPointView = activity.getLeftImageView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu is called twice in this method; the visibility is set after the
        // first call.
        menu.findItem(R.id.action_blog_add).setVisible(needShowMenu);

        super.onPrepareOptionsMenu(menu);
        menuItem = menu.findItem(R.id.action_blog_add);

        // Assumes the action view is a ViewGroup; the tap is taken on its first child and starts
        // the add-blog flow.
        View view = MenuItemCompat.getActionView(menuItem);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddBlogAction();
            }
        });

        refreshReddot();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, and only does anything once the menu has set redPointView.
        refreshReddot();
        super.onResume();
    }

    private void refreshReddot() {
        // Skipped unless the fragment is really visible and the badge view exists. A cached count
        // of 3 shows 3, while 0 or less shows 0.
        if (!realVisible() || redPointView == null) return;
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
            showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        } else {
            showNumRedPoint(redPointView, 0);
        }
    }

    private void doAddBlogAction() {
        // Users whose blog already has a theme go straight to PublishActivity. Others first see
        // the description dialog.
        if (getUser().isBlogHasTheme()) {
            ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
        } else {
            BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // When the dialog is cancelled, the publisher opens only if both the blog
                    // title and description are set; if either is null nothing happens.
                    if (BlogBaseInfoManager.getBlogInfo().getBlog_title() == null || BlogBaseInfoManager.getBlogInfo().getBlog_descr() == null) {
                        return;
                    }
                    ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
                }
            });
            dialog.show();
        }
    }
}
