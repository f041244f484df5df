package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Base of the browse lists: loads the users the server finds for the page's filter and sort
 * order, page by page (mPageNum is the next page, mOffset the page size), with pull-to-refresh,
 * load-more and the empty state (the progress view's custom child). Pages give their views,
 * adapter and filter; a page with another source overrides getBrowserListRequest.
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Lets a list page switch its parent's tabs, e.g. to the tab where the filter can be changed.
     */
    public interface OnSwitchPage {
        void onSwitchPage(int pageNum);
    }

    protected int mPageNum = 0;
    protected int mOffset = 20;
    /** The search id sent with each page; 0 starts a new search, whose first page gives the id. */
    protected int mHstId = 0;
    protected FilterBean mFilterBean;
    protected List<UserProfileItemBean> userProfileList = new ArrayList<>();
    protected BaseAdapter mBaseAdapter;
    protected Call getBrowseListCall;
    /** Set when the last load was refused by the server (error code "100"). */
    protected boolean isLoadFiled = false;

    /** Gold members of the loaded list, shown in the header strip when the page asks for it. */
    protected List<UserProfileItemBean> goldUserProfileList = new ArrayList<>();
    protected GoldMembersAdapter goldMembersAdapter;
    /** The own-avatar header and its add icon, when the page layout has them. */
    protected View fl_header;
    protected ImageView iv_add;

    private XRecyclerView mListView;
    private ProgressCombineView mLoadingView;

    protected abstract int getSortBy();

    protected abstract FilterBean getFilter();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /**
     * Whether the list may load now; a page that can't (no GPS, not gold...) shows why instead.
     */
    protected abstract boolean canRefresh();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        if (getBrowseListCall != null) {
            getBrowseListCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mLoadingView = getProgressCombineView();
        mListView = getRecyclerView();
        mBaseAdapter = getAdapter();
        initLayoutManager();
        mListView.setAdapter(mBaseAdapter);
        mListView.setLoadingListener(this);
        initHeader();
        mLoadingView.showLoading();
        onRefresh();
    }

    /**
     * The own-avatar header and the gold members strip, for layouts that have them.
     */
    private void initHeader() {
        fl_header = mContentView.findViewById(R.id.fl_header);
        iv_add = (ImageView) mContentView.findViewById(R.id.iv_add);
        if (fl_header != null) {
            setSelfHeaderClickListener();
        }
        if (iv_add != null) {
            setAddIconVisible();
        }
        RecyclerView goldList = (RecyclerView) mContentView.findViewById(R.id.rv_gold_members);
        if (goldList != null) {
            if (showRecentGoldMembers()) {
                initGoldMemberAdapter();
                goldList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                goldList.setAdapter(goldMembersAdapter);
            } else {
                goldList.setVisibility(View.GONE);
            }
        }
    }

    protected View getContentView() {
        return mContentView;
    }

    /**
     * Whether the page shows the strip of gold members above its list.
     */
    protected boolean showRecentGoldMembers() {
        return false;
    }

    protected void initGoldMemberAdapter() {
        goldMembersAdapter = new GoldMembersAdapter(mContext, goldUserProfileList);
    }

    /**
     * Tapping the own-avatar header opens the own profile.
     */
    protected void setSelfHeaderClickListener() {
        fl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
            }
        });
    }

    protected void setAddIconVisible() {
        iv_add.setVisibility(View.VISIBLE);
    }

    /**
     * Called after each first-page load, whatever its outcome.
     */
    protected void onGetBrowseListFinished() {
    }

    /**
     * Lets a page change a freshly loaded first page before it is shown.
     */
    protected void dealDataListAfterRefresh(List<UserProfileItemBean> list) {
    }

    /**
     * The request for the page mPageNum of this list.
     */
    protected Call getBrowserListRequest() {
        return HttpApiClient.getBrowserList(mPageNum, mOffset, mHstId, mFilterBean);
    }

    protected void setHasBottom(boolean hasBottom) {
        mBaseAdapter.setHasBottom(hasBottom);
    }

    protected void setCanFilter(boolean canFilter) {
        mBaseAdapter.setCanFilter(canFilter);
    }

    @Override
    public void onRefresh() {
        if (canRefresh()) {
            mPageNum = 0;
            mFilterBean = getFilter();
            mFilterBean.setSort_by(getSortBy());
            getBrowseList();
        } else {
            mListView.refreshComplete();
        }
    }

    /**
     * Loads the first page and replaces the list with it.
     */
    protected void getBrowseList() {
        mHstId = 0;
        getBrowseListCall = getBrowserListRequest();
        getBrowseListCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                isLoadFiled = false;
                if (mActivity == null) {
                    return;
                }
                mHstId = browseBean.getHst_id();
                List<UserProfileItemBean> list = browseBean.getList();
                userProfileList.clear();
                if (list == null || list.isEmpty()) {
                    mBaseAdapter.notifyDataSetChanged();
                    mLoadingView.showCustom();
                } else {
                    mPageNum++;
                    userProfileList.addAll(list);
                    dealDataListAfterRefresh(userProfileList);
                    mLoadingView.showContent();
                }
                boolean lastPage = list == null || list.size() < mOffset;
                setHasBottom(lastPage && !userProfileList.isEmpty());
                mListView.setNoMore(lastPage);
                setCanFilter(true);
                mBaseAdapter.notifyDataSetChanged();
                updateGoldMembers();
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                if ("100".equals(errorBean.getErrcode())) {
                    isLoadFiled = true;
                } else {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    showRetry();
                }
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (userProfileList.size() > 0) {
                    mLoadingView.showContent();
                } else {
                    showRetry();
                }
                showOrHideOff(mLoadingView);
                EventUtils.post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                mListView.refreshComplete();
                onGetBrowseListFinished();
            }
        });
    }

    private void showRetry() {
        mLoadingView.showNetworkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.showLoading();
                getBrowseList();
            }
        });
    }

    /**
     * Appends the next page (mPageNum).
     */
    @Override
    public void onLoadMore() {
        setHasBottom(false);
        mBaseAdapter.notifyDataSetChanged();
        getBrowseListCall = getBrowserListRequest();
        getBrowseListCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                List<UserProfileItemBean> list = browseBean.getList();
                if (list != null && !list.isEmpty()) {
                    mPageNum++;
                    userProfileList.addAll(list);
                }
                boolean lastPage = list == null || list.size() < mOffset;
                setHasBottom(lastPage);
                mListView.setNoMore(lastPage);
                mBaseAdapter.notifyDataSetChanged();
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(getContext(), errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                showOrHideOff(mLoadingView);
                EventUtils.post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                mListView.loadMoreComplete();
            }
        });
    }

    /**
     * After a failed request: without a connection the user is told they are offline, while the
     * rows already shown stay.
     */
    protected void showOrHideOff(ProgressCombineView progressCombineView) {
        if (!Utils.isConnect(mContext) && progressCombineView.getVisibility() == View.VISIBLE) {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    private void updateGoldMembers() {
        if (goldMembersAdapter == null) {
            return;
        }
        goldUserProfileList.clear();
        for (UserProfileItemBean itemBean : userProfileList) {
            if (itemBean.isGolden()) {
                goldUserProfileList.add(itemBean);
            }
        }
        goldMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the own profile into the saved user, then runs next.
     */
    protected void getMyProfile(final Runnable next) {
        RestClient.getUserProfile(getUser().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                if (App.getCurrentUser() == null) {
                    return;
                }
                App.getCurrentUser().setComplete_profile_info(response);
                saveUser();
                next.run();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                showRetry();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                showRetry();
            }
        });
    }

    /**
     * Opens the filter so the user can widen a search that found nobody.
     */
    public void changeFilterOptions(View view) {
        if (!ViewUtils.isFastClick()) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
    }

    /**
     * Reloads from the first page with the filter as it is saved now.
     */
    protected void doFilter() {
        if (mListView == null) {
            return;
        }
        mListView.scrollToPosition(0);
        mLoadingView.showLoading();
        onRefresh();
    }

    /**
     * A repeated tap on the current main menu item scrolls the shown list to its top and reloads.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (realVisible() && event != null && mListView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mListView.scrollToPosition(0);
            mListView.refresh();
        }
    }

    /**
     * The nearby sort order changed; the nearby list reloads on it.
     */
    @Subscribe
    public void nearBySortChangeListener(NearBySortChangeEvent event) {
    }

    /**
     * The own profile changed; pages whose list depends on it reload.
     */
    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
    }

    /**
     * Marks the user of a chat that was started (or deleted) as chatted with (or not).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        if (TextUtils.isEmpty(event.userId)) {
            return;
        }
        for (UserProfileItemBean itemBean : userProfileList) {
            if (event.userId.equals(itemBean.getUsr_id())) {
                itemBean.setIs_chatted(event.isDelete ? 0 : 1);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
