package com.norrovel.dating.spark.fragment.aquarius;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.aquarius.LetmeetYouLikeAdapterAquarius;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.fragment.DataLoadFragment;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class YouLikeFragmentAquarius extends DataLoadFragment<LetsMeetLikesBean> {

    protected final int VERTICAL_ITEM_SPACE = 7;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "listview")
    private XRecyclerView mXRecyclerView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_you_like_aquarius, container, false);
    }

    @Override
    protected Call getRequestCall() {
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
    protected BaseAdapter getAdapter() {
        return new LetmeetYouLikeAdapterAquarius(getActivity(), dataList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, LetsMeetLikesBean response) {
        // An empty page means the server has no more rows, so load-more is turned off instead of
        // appending nothing.
        List<UserProfileItemBean> resList = response.getRes();
        if (resList.size() > 0) {
            list.addAll(response.getRes());
        }
        else {
            mXRecyclerView.setLoadingMoreEnabled(false);
        }
        // This reassigns dataList to the same list it already holds. Header times are recomputed
        // over the whole list, not just the new page.
        dataList = dealTime(dataList);
    }

    /**
     * Sets a day header only on the first item of each run of equal weekday strings. Items with an
     * empty org_date are skipped and do not end the run. Earlier timeStr values are never cleared.
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> listbeans) {
        String lastTime = null;
        for (int i = 0; i < listbeans.size(); i++) {
            UserProfileItemBean userProfileItemBean = listbeans.get(i);
            String time = userProfileItemBean.getOrg_date();
            if (!TextUtils.isEmpty(time)) {
                time = DateUtils.getWeekDay(time);
                // Only the first item of a run gets the label, so the adapter shows one header per
                // run, not one per row.
                if (TextUtils.isEmpty(lastTime) || !lastTime.equals(time)) {
                    userProfileItemBean.setTimeStr(time);
                    lastTime = time;
                }
            }
        }
        return listbeans;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onRefreshSuccess(LetsMeetLikesBean response) {
        // Paging parameters are reset before the list is replaced, so the next load-more asks for
        // the page after the first one.
        reSetParams();
        dataList.clear();
        dataList.addAll(response.getRes());
        dealWithLikeType();
        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // A refresh can follow a point where load-more was switched off after an empty page, so it
        // is switched back on here.
        mXRecyclerView.setLoadingMoreEnabled(true);
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(LetsMeetLikesBean response) {
        if (response.getRes().size() > 0) {
            dataList.addAll(response.getRes());
            dealWithLikeType();
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        }
        else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void showView() {
        Activity activity = getActivity();
        // This can be called after the fragment is detached or before the adapter exists. In
        // either case it returns without touching the views.
        if (activity == null || mBaseAdapter == null) {
            return;
        }
        if (mBaseAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.textview_no_visitor_yet_title);
            mEmptyTip.setText(ViewUtils.getString(R.string.no_my_likes_tip));
        }
        else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    private void dealWithLikeType() {
        String matchStr = ViewUtils.getString(R.string.label_matches);
        String whoILikeStr = ViewUtils.getString(R.string.label_who_i_like);
        String lastLikeType = null;
        String likeType = null;
        for (int i = 0; i < dataList.size(); i++) {
            UserProfileItemBean userProfileItemBean = dataList.get(i);
            if (userProfileItemBean.getMutually_like() == 0) {
                likeType = whoILikeStr;
            }
            else {
                likeType = matchStr;
            }
            if (!TextUtils.isEmpty(likeType)) {
                if (TextUtils.isEmpty(lastLikeType) || !lastLikeType.equals(likeType)) {
                    userProfileItemBean.setLikeType(likeType);
                    lastLikeType = likeType;
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids = "button_find_people")
    public void onClick(View v) {
        if (v.getId() == R.id.button_find_people) {
            // Closes this screen before posting the menu event, so the main screen's Spark tab is
            // the one that comes forward.
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET)); // 跳转到Spark
            EventUtils.post(new LeetsmeetCoolingEvent(1));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration happens in both onDestroy and onDetach, because either one may be the
        // first to run.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        onRefresh();
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        onRefresh();
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < dataList.size(); i++) {
            UserProfileItemBean userProfileItemBean = dataList.get(i);
            if (!userProfileItemBean.getUsr_id().equals(event.userId)) {
                continue;
            }
            // Only the first matching user is removed. The loop breaks right away, so removing
            // inside the loop cannot skip any entries.
            dataList.remove(i);
            mBaseAdapter.notifyDataSetChanged();
            // When the last row goes, the empty-state view is shown without waiting for a refresh.
            if (dataList.size() == 0) {
                showView();
            }
            break;
        }
    }
}
