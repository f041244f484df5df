/*
 * Shows a vertical list of blog posts ordered by the most-active menu code. Each override hands
 * DataLoadFragment one piece it needs: the sort code, the progress view, the list view, a new
 * adapter and the layout setup. The view fields are never assigned in this class, so the
 * @BindViewById injection has to fill them before any getter is used.
 */
package com.norrovel.dating.blog.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.adapter.BlogListAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MostActiveFragment extends DataLoadFragment {

    @BindViewById
    private XRecyclerView rvBlogList;

    @BindViewById
    private FloatingActionButton fabFeedback;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @Override
    protected int getOrderBy() {
        // Returns the enum's numeric code rather than the constant, so the base class gets a plain
        // int sort key.
        return MainMenuItemEnum.BLOG_MOST_ACTIVIE_POSTS.code;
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
    protected BlogListAdapter getAdapter() {
        // Builds a new adapter on every call, passing in the base class's blogList, context and
        // toolbar.
        return new BlogListAdapter(mContext, blogList, false, 0, mToolbar);
    }

    /**
     * Left empty, so this list gets no local-cache header view.
     */
    @Override
    protected void initLocalCacheHeadView() {
    }

    @Override
    protected void initLayoutManager() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogList.setLayoutManager(mLayoutManager);
        // Adds a divider of 20 between rows.
        rvBlogList.addItemDecoration(new RecyclerViewVerticalDivider(20));// 区分item
        // Sets the arrow that XRecyclerView shows in its pull-to-refresh header.
        rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_most_active, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Only defers to the base class, so the base setup runs first.
        super.viewCreated(view, savedInstanceState);
    }
}
