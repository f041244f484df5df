/*
 * Like-list screen variant that reads a blog id and a list of likes from the launching bundle and
 * shows that list once, with both paging and pull-to-refresh turned off. The adapter is built from
 * the list that getExtraData fills, so that list must be read before initUI runs. initUI also
 * registers this activity on the event bus.
 */
package com.norrovel.dating.blog.activity.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.LikeListActivity;
import com.norrovel.dating.blog.adapter.taurus.BlogLikeListAdapterTaurus;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.List;

@BindLayoutById(layoutId = "activity_like_list")
public class LikeListActivityTaurus extends LikeListActivity {

    /**
     * Gap between rows in dp, converted to pixels for the divider.
     */
    protected final int VERTICAL_ITEM_SPACE = 12;
    private BlogLikeListAdapterTaurus blogLikeAdapter;

    @Override
    public void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        blogId = bundle.getString("blog_id");
        // The likes arrive as a serialized list, and this raw cast does not check the type of its
        // elements.
        likeBeanList = (List) bundle.getSerializable("blog_like_list");
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        // Read from a boolean resource, so the value can differ from one build to another.
        isShowluxury = ViewUtils.getBoolean(R.bool.app_support_luxury_show);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLikeList.setLayoutManager(mLayoutManager);
        rvLikeList.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dpToPx(VERTICAL_ITEM_SPACE)));
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);
        blogLikeAdapter = new BlogLikeListAdapterTaurus(mActivity, likeBeanList);
        rvLikeList.setAdapter(blogLikeAdapter);
        // Only the list that was passed in is shown, although the loading listener is still
        // attached.
        rvLikeList.setLoadingMoreEnabled(false);
        rvLikeList.setPullRefreshEnabled(false);
        rvLikeList.setLoadingListener(this);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        mToolbar.getNavigationIcon()
                .setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setCenterTitle(R.string.blog_like_list_title);
    }
}
