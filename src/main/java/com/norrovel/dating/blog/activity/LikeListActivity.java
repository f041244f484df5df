/*
 * Shows the voters of one blog from the list passed in the extras, with no network call.
 * getExtraData replaces the empty default list only when the extra is present. initUI hands that
 * list to BlogLikeListAdapter with refresh and paging off. onBlockEvent removes a blocked user
 * from the list and redraws it.
 */
package com.norrovel.dating.blog.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.adapter.BlogLikeListAdapter;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who voted for a blog. The list comes whole in the extras ("blog_id",
 * "blog_like_list"), so there is nothing to page.
 */
@BindLayoutById(layoutId = "activity_like_list")
public class LikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    @BindViewById
    protected XRecyclerView rvLikeList;

    protected String blogId;
    /**
     * Starts empty, so a missing extra gives an empty list rather than null.
     */
    protected List<BlogLikeBean> likeBeanList = new ArrayList<>();
    protected boolean isShowluxury;

    @Override
    @SuppressWarnings("unchecked")
    public void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            blogId = bundle.getString("blog_id");
            // Checked first, so an absent extra keeps the empty default.
            if (bundle.getSerializable("blog_like_list") != null) {
                likeBeanList = (List<BlogLikeBean>) bundle.getSerializable("blog_like_list");
            }
        }
    }

    @Override
    protected void initUI() {
        rvLikeList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvLikeList.setAdapter(new BlogLikeListAdapter(mActivity, likeBeanList));
        rvLikeList.setLoadingMoreEnabled(false);
        rvLikeList.setPullRefreshEnabled(false);
        // The listener only ends the refresh or load-more state at once, since nothing is ever
        // fetched.
        rvLikeList.setLoadingListener(this);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.blog_like_list_title);
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * A blocked user leaves the list, as on the moments' like list (the Taurus page registers for it).
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Other profile actions leave the list alone.
        if (!"action_block_user".equals(event.action)) {
            return;
        }
        for (int i = 0; i < likeBeanList.size(); i++) {
            if (likeBeanList.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                // Only the first matching entry is removed; the loop then breaks, so any later
                // entry with the same id would stay.
                likeBeanList.remove(i);
                rvLikeList.getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        rvLikeList.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        rvLikeList.loadMoreComplete();
    }
}
