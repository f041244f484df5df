/*
 * Shows the users who liked one activity in a pull-to-refresh list, fetched from the server 15
 * likes per page. initUI makes this class the XRecyclerView's loading listener and calls refresh,
 * so the first page arrives through onRefresh. onRefresh and onLoadMore both send through
 * httpGetLikeList and share the isLoading guard, the isRefresh mode flag and the pageNum counter.
 * Results go into likeBeanList, the same list the adapter was built on. A block event from the
 * event bus drops the blocked user's row and closes the screen once no rows remain.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityLikeListAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.MomentLikeListBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "moment_like_list")
public class LikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    /**
     * Intent extra key read in getExtraData; its value is the activity id sent with every
     * like-list request.
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";

    @BindViewById(id = "rvLikeList")
    private XRecyclerView rvLikeList;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private String activityId;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Set before a request is sent and cleared in both callbacks. While it is true, onRefresh does
     * nothing and onLoadMore only stops the footer spinner, so this screen runs one request at a
     * time.
     */
    private volatile boolean isLoading = false;
    /**
     * Shared with the adapter made in getLikeListAdapter, which is why the callbacks and
     * onBlockEvent change this list in place instead of replacing it.
     */
    protected List<MomentLikeBean> likeBeanList = new ArrayList<MomentLikeBean>();

    private ActivityLikeListAdapter mActivityLikeListAdapter;
    /**
     * Zero-based index of the next page to request; httpGetLikeList sends it and then increments
     * it.
     */
    private int pageNum = 0;

    private final int VERTICAL_ITEM_SPACE = 2;

    /**
     * Tells the shared callbacks whether the pending response is a refresh, which replaces the
     * rows, or a load-more, which appends them.
     */
    private boolean isRefresh = true;

    Call call1;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void getExtraData() {
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
    }

    @Override
    protected void initUI() {
        // Registers for the UserProfileBlockEvent handled by onBlockEvent; onDestroy unregisters.
        EventUtils.registerEventBus(this);

        linearLayoutManager = new LinearLayoutManager(mActivity);
        rvLikeList.setLayoutManager(linearLayoutManager);
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);
        rvLikeList.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.VERTICAL, VERTICAL_ITEM_SPACE, R.color.list_divider_default_color));

        mActivityLikeListAdapter = getLikeListAdapter();
        rvLikeList.setAdapter(mActivityLikeListAdapter);
        rvLikeList.setLoadingMoreEnabled(true);
        rvLikeList.setLoadingListener(this);
        // Starting a refresh makes the view call onRefresh, so the first load reuses the refresh
        // path and requests page 0.
        rvLikeList.refresh();
    }

    /**
     * Public so a subclass can supply another adapter; it must be built on likeBeanList for the
     * in-place updates to show.
     */
    public ActivityLikeListAdapter getLikeListAdapter() {
        return new ActivityLikeListAdapter(mActivity, likeBeanList);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");

        setCenterTitle(R.string.Activity_like_list_title);
    }

    private void httpGetLikeList() {
        // Post-increment sends the current page and then advances it: a refresh resets pageNum to
        // 0, asks for page 0 and leaves 1 for the next load-more.
        call1 = HttpApiClient.getActivityLikeList(activityId, pageNum++, 15, "1");
        call1.enqueue(new CustomCallBack<MomentLikeListBean>() {
            @Override
            public void onSuccess(Call<MomentLikeListBean> call, MomentLikeListBean momentLikeListBean) {
                isLoading = false;

                // On refresh the old rows are cleared only after the new page has arrived, so the
                // list stays filled while the request runs.
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                    likeBeanList.clear();
                } else {
                    rvLikeList.loadMoreComplete();
                }
                likeBeanList.addAll(momentLikeListBean.getRes());
                mActivityLikeListAdapter.notifyDataSetChanged();
                // The content view is shown only when at least one row exists; an empty result
                // leaves the progress view as it was.
                if (mActivityLikeListAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;

                if (isRefresh) {
                    rvLikeList.refreshComplete();
                } else {
                    // A failed load-more undoes the increment made when the request was sent, so
                    // the next scroll asks for the same page again; a failed request for page 2
                    // leaves pageNum at 2.
                    pageNum--;
                    rvLikeList.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<MomentLikeListBean> call, Throwable t) {
                super.onFailure(call, t);
                // Network failures take the onError path with a null bean, which only resets the
                // loading state, the spinners and the counter.
                onError(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetLikeList();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetLikeList();
        } else {
            rvLikeList.loadMoreComplete();
        }
    }

    /**
     * Removes in place every like whose user has is_profile_hidden equal to 1 and returns the same
     * list object.
     */
    private List<MomentLikeBean> selectedLikeList(List<MomentLikeBean> likeBeanList) {

        // 数据过滤
        Iterator<MomentLikeBean> it_momentlike = likeBeanList.iterator();
        while (it_momentlike.hasNext()) {
            MomentLikeBean momentLikeBean = it_momentlike.next();
            String isProfileHidden = momentLikeBean.getUser_item().getIs_profile_hidden() + "";
            if (!TextUtils.isEmpty(isProfileHidden) && "1".equals(isProfileHidden)) {
                it_momentlike.remove();
            }
        }
        return likeBeanList;
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Only block actions count; the loop removes the first row whose user id matches the
        // blocked user and stops there.
        if (event.action.equals("action_block_user")) {

            if (likeBeanList != null) {
                for (int i = 0; i < likeBeanList.size(); i++) {

                    if (likeBeanList.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {

                        likeBeanList.remove(i);
                        if (rvLikeList != null) {
                            mActivityLikeListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }

                }
            }
            // When no rows are left, the screen closes instead of showing an empty list.
            if (likeBeanList == null || likeBeanList.size() == 0)
                finish();
        }
    }
}
