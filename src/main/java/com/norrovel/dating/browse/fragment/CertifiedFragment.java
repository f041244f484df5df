/*
 * Lists certified-millionaire profiles inside the browse pager, using the paging and refresh flow
 * of DataLoadFragment through the hooks it overrides. canRefresh gates loading on gold membership.
 * Non-gold users see an upgrade panel instead of the progress view, and a UserGoldServiceEvent or
 * UpdateMyProfileEvent reporting gold status restarts loading. The empty-state button hands
 * control back to the parent pager through OnSwitchPage. Bottom bar and filtering are forced off
 * whatever the caller passes.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.NearbyAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 认证富豪
 */
public class CertifiedFragment extends DataLoadFragment {
    /**
     * 适配器
     */
    protected BaseAdapter adapter;

    /**
     * UI
     */
    //界面中间的加载动画
    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    protected XRecyclerView mRecyclerView;
    @BindViewById
    protected TextView tvEmptyTips;
    @BindViewById
    protected Button btnChangeFilter;
    @BindViewById
    private LinearLayout lnlUpgrade;
    @BindViewById
    protected TextView tvUpgradeTitle;
    /**
     * Set by BrowseFragment and cleared in onDestroy and onDetach, so later clicks after that do
     * nothing.
     */
    private OnSwitchPage mOnSwitchPage;

    public void setOnSwitchPage(OnSwitchPage onSwitchPage) {
        this.mOnSwitchPage = onSwitchPage;
    }

    @Override
    protected int getSortBy() {
        return 0;
    }

    @Override
    protected FilterBean getFilter() {
        // The list is restricted to certified millionaires by both the string flag "1" and the
        // integer flag 1.
        FilterBean mFilterBean = new FilterBean();
        mFilterBean.setCertified_millionaires("1");
        mFilterBean.setIscm(1);
        return mFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Each call builds a new NearbyAdapter over the shared userProfileList and keeps it in the
        // field, so the field holds the latest adapter.
        adapter = new NearbyAdapter(mContext, userProfileList, false);
        ((NearbyAdapter) adapter).setSupportIncomeVerify(true);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        int mSpace = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpace));
    }

    @Override
    protected boolean canRefresh() {
        // Non-gold users get the upgrade panel and false, which stops the load. Gold users get the
        // progress view back and true.
        boolean canIRefresh = true;
        if (!App.getCurrentUser().isGolden()) {
            lnlUpgrade.setVisibility(View.VISIBLE);
            mProgressCombineView.setVisibility(View.GONE);
            canIRefresh = false;
        } else {
            lnlUpgrade.setVisibility(View.GONE);
            mProgressCombineView.setVisibility(View.VISIBLE);
        }
        return canIRefresh;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_certified, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        tvEmptyTips.setText(R.string.tips_empty_matches_certified);
        btnChangeFilter.setText(R.string.btn_search_matches);
    }

    @Override
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        super.onUpdateMyProfileEvent(event);
        // With profiles already shown, the list scrolls to the top and refreshes after 500 ms.
        // With an empty list it shows the loader and refreshes at once.
        if (getUser().isGolden()) {
            if(userProfileList.size() > 0){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        onRefresh();
                    }
                }, 500);
            }else{
                mProgressCombineView.showLoading();
                onRefresh();
            }
        }
    }

    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View view) {
        if (!ViewUtils.isFastClick()) {
            if (mOnSwitchPage != null) {
                // Page 0 of the parent pager is its first tab (last login, or search in
                // sort-in-filter mode).
                mOnSwitchPage.onSwitchPage(0);
            }
        }
    }

    /**
     * 升级GP
     *
     * @param view
     */
    @OnClickEvent(ids = "btnUpgrade")
    public void openUpgradePage(View view) {
        if (mActivity != null && !ViewUtils.isFastClick()) {
            // The same event name is logged and sent as the upgrade page's source tag.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
            openPage("Upgrade", bundle);
        }
    }

    @Subscribe
    public void onUpgradeEvent(UserGoldServiceEvent event) {
        if (event.isGold) {
            // Acts only while the upgrade panel is showing, so gold users who are already loading
            // are not refreshed twice.
            if (lnlUpgrade != null && lnlUpgrade.getVisibility() == View.VISIBLE) {
                lnlUpgrade.setVisibility(View.GONE);
                mProgressCombineView.setVisibility(View.VISIBLE);
                mProgressCombineView.showLoading();
                mRecyclerView.refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        mOnSwitchPage = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mOnSwitchPage = null;
        super.onDetach();
    }

    @Override
    protected void setHasBottom(boolean hasBottom) {
        // Always passes false, whatever value the caller requests.
        super.setHasBottom(false);
    }

    @Override
    protected void setCanFilter(boolean canFilter) {
        super.setCanFilter(false);
    }

    @Override
    protected Call getBrowserListRequest() {
        // Paging uses the page number, offset and mHstId state held by DataLoadFragment.
        Call<BrowseBean> browseBeanCall = HttpApiClient.getVerifyMillionaireList(mPageNum, mOffset, mHstId);
        return browseBeanCall;
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        // Only a NONE menu event reaches this page, and only while it is really visible with its
        // list bound; it then scrolls to the top and refreshes.
        if (realVisible() && mainMenuItemClickEvent != null && mRecyclerView != null && mainMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }
}
