/*
 * Shows the signed-in user's received gifts in a list with pull-to-refresh and load-more. Both
 * gestures go through httpGetGiftList, which uses the shared isLoading, isRefresh and pageNum
 * fields to decide whether a response replaces or extends mGiftBeanList, the list the adapter
 * draws from. initUI registers the activity on the event bus and starts the first refresh, and
 * onDestroy unregisters it. A profile block event triggers a new refresh, and each successful load
 * zeroes the cached new-gift count and posts a NoticeEvent.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.MyGiftListAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The activity is its own LoadingListener, so the XRecyclerView calls onRefresh and onLoadMore
 * here.
 */
@BindLayoutById(layoutId = "activity_gift_list")
public class GiftListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    private final int VERTICAL_ITEM_SPACE = 2;
    @BindViewById
    private XRecyclerView rvMyGiftList;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Built by getAdapter around mGiftBeanList. Changing that list and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private RecyclerView.Adapter myGiftListAdapter;

    /**
     * The adapter holds this list, so it must be changed in place; assigning a new list would
     * leave the adapter showing the old one.
     */
    protected List<ReceivedGiftBean> mGiftBeanList = new ArrayList<>();
    /**
     * Set by onRefresh or onLoadMore before a request starts, and cleared by each callback path.
     * While it is set, a second refresh or load-more is turned away.
     */
    private volatile boolean isLoading = false;

    private int pageNum = 0;
    /**
     * Tells the shared callbacks whether to clear the list and which completion (refresh or
     * load-more) to signal.
     */
    private boolean isRefresh = true;
    private Call<ReceivedGiftListBean> callGiftList;

    /**
     * Tints the back icon and darkens it while the toolbar's first child is pressed. The listener
     * returns false, so the view's own touch handling still runs.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.my_received_gift);
    }

    /**
     * The loading listener is set before refresh(), so the initial refresh reaches onRefresh and
     * loads page 0.
     */
    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvMyGiftList.setLayoutManager(linearLayoutManager);
        rvMyGiftList.setArrowImageView(R.drawable.iconfont_downgrey);

        myGiftListAdapter = getAdapter();
        rvMyGiftList.setAdapter(myGiftListAdapter);
        rvMyGiftList.setLoadingMoreEnabled(true);
        rvMyGiftList.setLoadingListener(this);
        rvMyGiftList.refresh();
    }

    /**
     * Subclasses can override this to draw the same mGiftBeanList with a different adapter.
     */
    protected RecyclerView.Adapter getAdapter() {
        return new MyGiftListAdapter(mActivity, mGiftBeanList);
    }

    /**
     * Starts again from page 0. For example, after pages 0 and 1 have loaded, pageNum is 2, and
     * this resets it so the next request asks for page 0.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetGiftList();
        }
    }

    /**
     * If a request is already in flight, the footer is closed at once so it does not keep spinning
     * with no response to end it.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetGiftList();
        } else {
            rvMyGiftList.loadMoreComplete();
        }
    }

    /**
     * The caller must already have set isLoading and isRefresh; the callbacks read isRefresh to
     * choose their branch.
     */
    private void httpGetGiftList() {

        // pageNum is read and then incremented, so a refresh asks for page 0 and the next
        // load-more asks for page 1; each page holds up to 10 gifts. A load-more the server
        // rejects or never answers steps the page back, so a later load-more asks for it again.
        callGiftList = HttpApiClient.getGiftList(App.getCurrentUser().getUsr_id(), pageNum++, 10);
        callGiftList.enqueue(new CustomCallBack<ReceivedGiftListBean>() {
            @Override
            public void onSuccess(Call<ReceivedGiftListBean> call, ReceivedGiftListBean giftListBean) {
                // Cleared first, so the next gesture is accepted even if a later step in this
                // callback throws.
                isLoading = false;
                if (isRefresh) {
                    rvMyGiftList.refreshComplete();
                    // The list is cleared only once a refresh succeeds, so a failed refresh leaves
                    // the old gifts on screen.
                    mGiftBeanList.clear();
                } else {
                    rvMyGiftList.loadMoreComplete();
                }
                List<ReceivedGiftBean> giftListBeanRes = giftListBean.getRes();
                // A null or empty page adds nothing, but the adapter is still notified and the
                // new-gift count is still reset.
                if (giftListBeanRes != null && giftListBeanRes.size() > 0) {
                    // drop gifts from blocked users
                    for (Iterator<ReceivedGiftBean> iterator = giftListBeanRes.iterator(); iterator.hasNext(); ) {
                        ReceivedGiftBean next = iterator.next();
                        if (next.getUser().getBlocked() != 0) {
                            // Iterator.remove edits the response list during the loop without a
                            // ConcurrentModificationException.
                            iterator.remove();
                        }
                    }
                    mGiftBeanList.addAll(giftListBeanRes);
                }

                myGiftListAdapter.notifyDataSetChanged();
                // The content view is shown only when at least one row exists; an empty result
                // leaves the progress view as it was.
                if (myGiftListAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }

                App.getInstance().cache_noticeBean.setNew_gift_count(0);
                EventUtils.post(new NoticeEvent());
            }

            // The list is left unchanged on either branch; only the loading state and the header
            // or footer are reset.
            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;
                if (isRefresh) {
                    rvMyGiftList.refreshComplete();
                } else {
                    pageNum--;
                    rvMyGiftList.loadMoreComplete();
                }
            }

            // A transport failure runs the base handling and then takes the onError path, passing
            // null, which onError does not read.
            @Override
            public void onFailure(Call<ReceivedGiftListBean> call, Throwable t) {
                super.onFailure(call, t);
                onError(null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    /**
     * refresh() goes through onRefresh, so a block event that arrives during a load is dropped by
     * the isLoading guard.
     */
    @Subscribe
    public void blockEventRefresh(UserProfileBlockEvent userProfileBlockEvent) {
        if (userProfileBlockEvent != null && rvMyGiftList != null) {
            rvMyGiftList.refresh();
        }
    }

}
