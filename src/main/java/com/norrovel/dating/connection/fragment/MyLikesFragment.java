/*
 * Shows the mutual-like and who-I-like list, loaded page by page through the DataLoadFragment base
 * and split into groups. The first row of each run of same-type rows carries a heading. Refresh
 * replaces the list, load-more appends to it, and block events remove rows. Each of these paths
 * reruns dealWithLikeType before notifying the adapter, so headings follow group starts. Event
 * registration happens in viewCreated and is undone in onDestroy, and item clicks go through the
 * overridable goToUserProfile.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.MyLikesAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyLikesFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * When true, setDatas passes the field list through dealTime after adding a page. The field is
     * protected so a subclass can switch this off.
     */
    protected boolean needDealWithTime = true;

    @Override
    protected Call getRequestConnectionsCall() {
        // Asks for the mutual-like page given by the inherited mPageNum.
        return HttpApiClient.getMeetMutuallyLike(mPageNum);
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
        return new MyLikesAdapter(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The 20dp gap is converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext,20)));
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean response) {
        List<UserProfileItemBean> userProfileItemBeanList = response.getRes();
        if (userProfileItemBeanList.size() > 0) {
            connectionsList.addAll(response.getRes());
        } else {
            mXRecyclerView.setLoadingMoreEnabled(false);
        }
        if(needDealWithTime) {
            this.connectionsList = dealTime(this.connectionsList);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_likes, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
        // Listener setup is kept in initAdapter so that a subclass can override it.
        initAdapter();
    }

    protected void initAdapter() {
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean itemBean, int position) {
                goToUserProfile(itemBean, position);
            }
        });
    }

    /**
     * Overridable. It does nothing once the fragment has no activity.
     */
    protected void goToUserProfile(UserProfileItemBean itemBean, int position) {
        Activity activity = getActivity();
        if (activity != null) {
            IntentUtils.toUserProfile(mContext, itemBean);
            mBaseAdapter.hidePoint(position);
        }
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean response) {
        // Resets the inherited paging state, then replaces the rows with the first page and
        // relabels them. It re-enables load-more, because an earlier empty page may have turned it
        // off, and posts that the network is available.
        reSetParams();
        connectionsList.clear();
        connectionsList.addAll(response.getRes());
        dealWithLikeType();
        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        mXRecyclerView.setLoadingMoreEnabled(true);
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(FavoriteBean response) {
        // An empty page turns load-more off without calling loadMoreComplete.
        if (response.getRes().size() > 0) {
            connectionsList.addAll(response.getRes());
            dealWithLikeType();
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void showView() {
        final Activity activity = getActivity();
        if (activity != null) {
            if (mBaseAdapter != null) {
                // With no items, the list is hidden and the custom view shows the no-likes tip,
                // and the tip TextView is looked up in the progress view each time.
                if (mBaseAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    final TextView mEmptyTip = (TextView) mProgressCombineView
                        .findViewById(R.id.empty_tip);
                    mEmptyTip.setText(ViewUtils.getString(R.string.no_my_likes_tip));

                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mProgressCombineView.showContent();
                }

            }
        }
    }

    /**
     * Labels the first item of each like-type group (matches / who I like).
     */
    private void dealWithLikeType() {

        String matchStr = ViewUtils.getString(R.string.label_matches);
        String whoILikeStr = ViewUtils.getString(R.string.label_who_i_like);
        String lastLikeType = null;
        for (int i = 0; i < connectionsList.size(); i++) {
            UserProfileItemBean currentBean = connectionsList.get(i);
            // A mutually_like of 0 means who-I-like, and any other value means a match.
            String type = currentBean.getMutually_like() == 0 ? whoILikeStr
                : matchStr;
            // Labels only the row where the type changes. For mutually_like [1,1,0,1], rows 0 and
            // 3 get the match label and row 2 gets who-I-like. Labels are never cleared, so a row
            // that was a group start keeps its label after removals shift the groups.
            if (!TextUtils.isEmpty(type) && (TextUtils.isEmpty(lastLikeType) || !lastLikeType.equals(type))) {
                currentBean.setLikeType(type);
                lastLikeType = type;
            }
        }
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View view) {
        if (view.getId() == R.id.btnBrowse) {
            Bundle paramsMain = new Bundle();
            paramsMain.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", paramsMain);
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent userProfileBlockEvent){
        if(userProfileBlockEvent != null && userProfileBlockEvent.action.equals("action_block_user")){
            // Removes the row by equals, then relabels because the removed row may have been a
            // group start.
            connectionsList.remove(userProfileBlockEvent.userProfileItemBean);
            dealWithLikeType();
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, undoing the registration in viewCreated.
        EventUtils.unregisterEventBus(this);
    }
}
