/*
 * Shows users who liked each other, paged through favEachOther with a fixed offset of 25. The
 * adapter is built over dataList, a list of UserProfileItemBean kept by this fragment rather than
 * the base class's list of MutualBean. setDatas unwraps each result's user item into dataList and
 * never uses the list it is handed. A refresh clears dataList before the base class handles the
 * response, and an empty or missing page turns load-more off. A block event removes the blocked
 * user from dataList.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.scorpio.MutualAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.MutualBean;
import com.norrovel.dating.connection.model.MutualListBean;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MutualFragment extends DataLoadFragment<MutualListBean, MutualBean> {
    /**
     * Holds the adapter made in getAdapter, the same one the base class keeps as mBaseAdapter.
     */
    private MutualAdapter adapter;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;
    /**
     * This is sent as the second argument of every favEachOther call and is never changed here.
     */
    private int offset = 25;
    private List<UserProfileItemBean> dataList = new ArrayList<>();

    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.favEachOther(mPageNum,offset);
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
        // The tip flag is read once, when the adapter is built. The two branches differ only in
        // the third constructor argument.
        if (CacheUtils.getInstance().getShowMutualFollowTip()) {
            adapter = new MutualAdapter(mContext, dataList, true);
        } else {
            adapter = new MutualAdapter(mContext, dataList, false);
        }
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }

    @Override
    protected void setDatas(List<MutualBean> list, MutualListBean response) {
        List<MutualBean> ___list = response.getResults();
        // A null or empty results list adds nothing and instead switches off load-more. This file
        // never switches it back on.
        if (___list != null && ___list.size() > 0) {
            List<UserProfileItemBean> tempList = new ArrayList<>();
            for (int i=0; i<___list.size(); i++) {
                tempList.add(___list.get(i).getUser_item());
            }
            dataList.addAll(tempList);
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void onRefreshSuccess(MutualListBean response) {
        // dataList is cleared first so a refresh starts from an empty list before the base class
        // handles the response.
        dataList.clear();
        super.onRefreshSuccess(response);
    }

    @Override
    protected void setHideValue(MutualBean dataBean) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mutual, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // The bean is removed by equals. If it is not in dataList, nothing changes apart from the
        // redraw and showView.
        if (event != null && event.userProfileItemBean != null && event != null && event.action.equals("action_block_user")) {
            dataList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDestroy() {
        // This subscriber is unregistered here and again in onDetach through the same EventUtils
        // helper.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }
}
