package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.connection.R;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * A paged connection list: T is the server's answer for one page, E one row of the list. The first
 * page loads when the view is created and on every refresh; load-more asks for the next page
 * (mPageNum counts the pages loaded after the first). Subclasses give the views, the adapter, the
 * request and how a page goes into the list.
 */
public abstract class DataLoadFragment<T extends BaseBean, E> extends BaseFragment implements XRecyclerView.LoadingListener {

    protected XRecyclerView mRecyclerView;
    protected ProgressCombineView mProgressCombineView;
    protected ConnectionBaseAdapter mBaseAdapter;
    /**
     * The upgrade offer, in the layouts that have one; the list hides it.
     */
    @BindViewById(id = "mNewUpgradeLayout")
    protected View mNewUpgradeLayout;
    /**
     * The rows shown; null until the view is created.
     */
    protected List<E> connectionsList;
    protected int mPageNum = 0;
    /**
     * False while a page is loading, so rows are not deleted by position meanwhile.
     */
    protected boolean isCanDelete = true;
    protected Call requestConnectionsCall;
    /**
     * Comma-terminated ids of the users not seen yet, e.g. "12,34,".
     */
    protected String unsee_user_ids = "";

    protected abstract Call getRequestConnectionsCall();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract ConnectionBaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /**
     * Adds the rows of one page to list.
     */
    protected abstract void setDatas(List<E> list, T response);

    /**
     * Marks one row as seen, so its red point goes.
     */
    protected abstract void setHideValue(E item);

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        connectionsList = new ArrayList<>();
        mProgressCombineView = getProgressCombineView();
        mRecyclerView = getRecyclerView();
        mBaseAdapter = getAdapter();
        mBaseAdapter.setContentView(mContentView);
        initLayoutManager();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.setLoadingListener(this);
        mProgressCombineView.showLoading();
        onRefresh();
    }

    public List<E> getConnectionsList() {
        return connectionsList;
    }

    /**
     * Loads the first page again, when the view exists.
     */
    public void refreshList() {
        if (mRecyclerView != null) {
            onRefresh();
        }
    }

    /**
     * Puts the paging back to the first page.
     */
    protected void reSetParams() {
        mPageNum = 0;
    }

    @Override
    public void onRefresh() {
        if (requestConnectionsCall != null) {
            requestConnectionsCall.cancel();
        }
        reSetParams();
        isCanDelete = false;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, T response) {
                if (getActivity() == null) {
                    return;
                }
                onRefreshSuccess(response);
                mProgressCombineView.showContent();
                showView();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (getActivity() == null) {
                    return;
                }
                if (errorBean != null) {
                    showErrorPrompt(errorBean.getErrmsg());
                }
                mProgressCombineView.showContent();
                showView();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                super.onFailure(call, t);
                if (call.isCanceled() || getActivity() == null) {
                    return;
                }
                // Rows already shown stay; the retry screen only replaces an empty list.
                if (connectionsList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<T> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
                isCanDelete = true;
            }
        });
    }

    /**
     * Replaces the rows with the first page.
     */
    protected void onRefreshSuccess(T response) {
        connectionsList.clear();
        mBaseAdapter.setHasBottom(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        setDatas(connectionsList, response);
        mBaseAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    public void onLoadMore() {
        mPageNum++;
        isCanDelete = false;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, T response) {
                if (getActivity() == null) {
                    return;
                }
                onLoadMoreSuccess(response);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The same page is asked for again on the next load-more.
                mPageNum--;
                if (errorBean != null) {
                    showErrorPrompt(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                super.onFailure(call, t);
                if (!call.isCanceled()) { // a refresh cancels it and has put the paging back already
                    mPageNum--;
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }
            }

            @Override
            public void onFinish(Call<T> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
                isCanDelete = true;
            }
        });
    }

    /**
     * Appends the next page.
     */
    protected void onLoadMoreSuccess(T response) {
        setDatas(connectionsList, response);
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The text of the empty state's tip; 0 leaves the layout's own.
     */
    protected int getEmptyTipId() {
        return 0;
    }

    /**
     * The list's count in the cached notices, null when it has none.
     */
    protected NoticeBean.CountBean getNoticeCount(NoticeBean noticeBean) {
        return null;
    }

    /**
     * The count of new rows as text, "0" when there is none.
     */
    protected String getNewCount() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        NoticeBean.CountBean count = noticeBean != null ? getNoticeCount(noticeBean) : null;
        if (count != null && count.getNew_count() > 0) {
            return "" + count.getNew_count();
        }
        return "0";
    }

    /**
     * The list when it has rows, else the empty state; the upgrade offer is hidden.
     */
    public void showView() {
        if (getActivity() == null || mBaseAdapter == null) {
            return;
        }
        if (mNewUpgradeLayout != null) {
            mNewUpgradeLayout.setVisibility(View.GONE);
        }
        if (connectionsList.isEmpty()) { // the adapter's count holds its end-of-list footer too
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
            if (getEmptyTipId() != 0 && mEmptyTip != null) {
                mEmptyTip.setText(ViewUtils.getString(getEmptyTipId()));
            }
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    /**
     * Browse goes to the match page from its start, upgrade to the upgrade page.
     */
    @Override
    @OnClickEvent(ids = {"btnBrowse", "btnUpgrade"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (id == R.id.btnUpgrade) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            openPage("Upgrade", bundle);
        }
    }

    /**
     * Marks every row as seen.
     */
    public void hideAllRedPoint() {
        if (connectionsList == null || mBaseAdapter == null) {
            return;
        }
        for (E item : connectionsList) {
            setHideValue(item);
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Puts a day label (Today, Yesterday, a weekday or a date) on the first row of each run of
     * rows from the same day; rows without a date are skipped.
     */
    protected List<E> dealTime(List<E> listbeans) {
        String lastTime = null;
        for (E item : listbeans) {
            if (!(item instanceof UserProfileItemBean)) {
                continue;
            }
            UserProfileItemBean userProfileItemBean = (UserProfileItemBean) item;
            String time = userProfileItemBean.getOrg_date();
            if (!TextUtils.isEmpty(time)) {
                time = DateUtils.getWeekDay(time);
                if (TextUtils.isEmpty(lastTime) || !lastTime.equals(time)) {
                    userProfileItemBean.setTimeStr(time);
                    lastTime = time;
                } else {
                    userProfileItemBean.setTimeStr("");
                }
            }
        }
        return listbeans;
    }

    @Override
    public void onDetach() {
        if (requestConnectionsCall != null) {
            requestConnectionsCall.cancel();
        }
        super.onDetach();
    }
}
