/*
 * Shows a paged list of user profiles from the whoLikesYou request, using a from/offset window and
 * the ConnectionAdapterGemini adapter. A refresh replaces the list, rebuilds the string of unseen
 * user ids from the response and flags the matching rows as unseen. Load-more appends the next
 * window and steps the window back if the request fails. Only gold users can open a profile from a
 * row, and doing so lowers the cached unread like count. Other users are sent to the Upgrade page,
 * and showView gives them the upgrade layout instead of the list. EventBus subscribers start
 * automatic refreshes, redraw when gold status changes and drop blocked users.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.gemini.ConnectionAdapterGemini;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class WhoLikeMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {
    @BindViewById(id = "listview")
    protected XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    @BindViewById(id = "mNewUpgradeLayout")
    protected FrameLayout mNewUpgradeLayout;

    /**
     * When set, this gets a NoticeEvent after each manual refresh. It also gets the NoticeEvent
     * that goToUserProfile would otherwise post on the EventBus. Both onDetach and onDestroy set
     * it back to null.
     */
    private OnPageLoadedListener mListener;
    /**
     * Start index of the next request. reSetParams sets it to 0 on refresh, and onLoadMore adds
     * offset before each request. A failed load-more takes offset off again, so 0 goes to 25 and
     * then back to 0 on error.
     */
    private int from = 0;
    /**
     * Page size sent with every request, and also the step by which from moves.
     */
    private int offset = 25;
    /**
     * noticeEvent sets this just before calling onRefresh, so onRefreshSuccess skips the listener
     * callback for that automatic refresh. Every successful refresh clears it again at the end.
     */
    private boolean isAutoRefresh;

    public void setListener(OnPageLoadedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.whoLikesYou(from, offset);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterGemini(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The 20dp gap between rows is converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, 20)));
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response) {
        // Rows are appended to the given list only when the page has any, so an empty page leaves
        // the list unchanged.
        List<UserProfileItemBean> mList = response.getRes();
        if (mList.size() > 0) {
            list.addAll(response.getRes());
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userItemBean) {
        userItemBean.setSeen(true);
    }

    /**
     * When true, every refresh and load-more passes connectionsList through dealTime and stores
     * the result before the adapter is notified. Subclasses can switch this off.
     */
    protected boolean needDealWithTime = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_who_like_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        initAdapter();
        // Registering here lets the @Subscribe methods below receive notice, gold-status and block
        // events until onDetach or onDestroy unregisters them.
        EventUtils.registerEventBus(this);
    }

    protected void initAdapter() {
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                // A gold user opens the profile, and hidePoint clears the row's marker. Any other
                // user logs the upgrade analytics event and goes to the Upgrade page, with that
                // event name passed as the source.
                if (getUser().isGolden()) {
                    goToUserProfile(item);
                    mBaseAdapter.hidePoint(position);
                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
                    openPage("Upgrade", bundle);
                }
            }
        });
    }

    /**
     * Opens the profile. If the row is still flagged unseen, the cached unread like count drops by
     * one, so 3 becomes 2. The change is then announced to mListener, or to the EventBus when no
     * listener is set, so counters elsewhere can follow. At a count of 0 the new value would be
     * -1, so the method returns without storing or announcing anything.
     */
    protected void goToUserProfile(UserProfileItemBean itemBean) {
        IntentUtils.toUserProfile(mContext, itemBean);
        if (!itemBean.isSeen()) {
            int newInterestedCount = App.getInstance().cache_noticeBean.meet_like_me_count - 1;
            if (newInterestedCount < 0) {
                return;
            }
            App.getInstance().cache_noticeBean.setMeet_like_me_count(newInterestedCount);
            if (mListener != null)
                mListener.onPageLoaded(new NoticeEvent());
            else
                EventUtils.post(new NoticeEvent());
        }
    }

    @Override
    protected void reSetParams() {
        from = 0;
    }

    @Override
    public void onLoadMore() {
        // The window moves forward before the call is built, because getRequestConnectionsCall
        // reads from. With offset 25, the second page is requested with from at 25.
        from += offset;
        // Deletion is blocked while this request is in flight; onFinish allows it again whatever
        // the outcome.
        isCanDelete = false;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<FavoriteBean>() {
            @Override
            public void onSuccess(Call<FavoriteBean> call, FavoriteBean response) {
                // New rows get the same unseen flagging as a refreshed list. An empty page turns
                // load-more off until the next successful refresh turns it back on.
                List<UserProfileItemBean> beans = dealUnsee(response.getRes());
                if (beans.size() <= 0) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                }
                connectionsList.addAll(beans);
                if (needDealWithTime)
                    connectionsList = dealTime(connectionsList);
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Undoes the forward step, so the next load-more asks for the same window again;
                // for example from goes from 25 back to 0.
                from = from - offset;
            }

            @Override
            public void onFailure(Call<FavoriteBean> call, Throwable t) {
                super.onFailure(call, t);
                // Transport failures get the same rollback as server errors.
                from = from - offset;
            }

            @Override
            public void onFinish(Call<FavoriteBean> call) {
                super.onFinish(call);
                // Runs after success, error or failure. It stops the footer loading state and
                // allows deletion again.
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }
        });
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean response) {
        // A manual refresh tells the listener that the page has loaded; an automatic refresh
        // started by noticeEvent does not.
        if (!isAutoRefresh && mListener != null) {
            mListener.onPageLoaded(new NoticeEvent());
        }
        // Joins the unseen ids into one string with a comma after each id, so ids 7 and 12 give
        // "7,12,". dealUnsee then searches this string with String.contains.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < response.getUnsee_list().size(); i++) {
            sb.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
        }
        unsee_user_ids = sb.toString();
        // Puts from back to 0, so the next load-more starts again from the second window.
        reSetParams();
        connectionsList.clear();
        connectionsList.addAll(dealUnsee(response.getRes()));
        if (needDealWithTime)
            connectionsList = dealTime(connectionsList);
        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // Turns load-more back on in case an earlier empty page switched it off.
        mXRecyclerView.setLoadingMoreEnabled(true);
        isAutoRefresh = false;
        // Stores the server's total like count in the shared notice cache, then posts
        // NetworkChangeEvent(true) after the successful refresh.
        App.getInstance().cache_noticeBean.setMeet_likes_me_count_total(response.getMeet_likes_me_count());
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    /**
     * Sets seen to false on each row whose user id occurs in unsee_user_ids; rows that don't match
     * keep their current value. The list passed in is changed in place and then returned.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> listbeans) {
        for (int i = 0; i < listbeans.size(); i++) {
            if (unsee_user_ids.contains(listbeans.get(i).getUsr_id())) {
                listbeans.get(i).setSeen(false);
            }
        }
        return listbeans;
    }

    /**
     * Returns the cached unread like count as text, or "0" when it is zero. noticeEvent compares
     * the result with that string.
     */
    protected String getNewCount() {
        String newcount = "0";
        if (App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0) {
            newcount = "" + App.getInstance().cache_noticeBean.getMeet_like_me_count();
        }
        return newcount;
    }

    @Override
    public void showView() {
        // Gold users see the list, or the empty view when there are no rows. Other users see the
        // upgrade layout over a hidden list when there are rows, and the empty view when there are
        // none.
        if (getUser().isGolden() ) {
            mNewUpgradeLayout.setVisibility(View.GONE);
            if (connectionsList != null && connectionsList.size() > 0) {
                mXRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {
                showEmpty();
            }
        } else {
            if (connectionsList != null && connectionsList.size() > 0) {
                mProgressCombineView.showContent();
                if (getUser() != null && getUser().isGolden()) {
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }
            } else {
                mNewUpgradeLayout.setVisibility(View.GONE);
                showEmpty();
            }
        }
    }

    /**
     * Hides both the upgrade layout and the list, then shows the progress view's custom empty
     * state.
     */
    protected void showEmpty() {
        mNewUpgradeLayout.setVisibility(View.GONE);
        mXRecyclerView.setVisibility(View.GONE);
        mProgressCombineView.showCustom();
    }

    @Override
    public void onDetach() {
        // onDetach and onDestroy each unregister and drop the listener, so events and callbacks
        // stop on whichever runs first.
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDestroy();
    }

    @OnClickEvent(ids = {"btnBrowse", "btnUpgrade"})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Browse opens the Main page with MATCH_RESET as the target menu item. Upgrade logs the
        // same analytics event as a non-gold row tap and then opens the Upgrade page.
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (id == R.id.btnUpgrade) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
            openPage("Upgrade", bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        // Refreshes only for events flagged as coming from the notice service, and only while the
        // cached unread count is not zero. isAutoRefresh stops that refresh from calling the
        // listener.
        if (event.isFromNoticeService && !getNewCount().equals("0")) {
            isAutoRefresh = true;
            onRefresh();
        }
    }

    /**
     * Redraws when gold status changes, switching between the list and the upgrade layout.
     */
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        showView();
    }

    /**
     * Removes only the first row whose user id equals the blocked id, then stops looking. If that
     * leaves the list empty, showView switches to the empty state.
     */
    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }
}
