/*
 * Lists the current user's matches through the paging list machinery of DataLoadFragment. This
 * class supplies the request for page mPageNum, the views, the adapter and the divider, and
 * setDatas keeps only the matches from each page. It listens on the event bus from viewCreated to
 * onDestroy. When a match is made or a user is blocked, it reloads from the start with onRefresh,
 * so the list follows the game and block actions elsewhere.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.aquarius.LetmeetYouLikeAdapterAquarius;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * My matches: the users I liked who like me too (the "Matches" tab of "LetsmeetMatch"). A row opens
 * the user's profile, where the chat starts.
 */
public class MatchesFragment extends DataLoadFragment<LetsMeetLikesBean> {
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "listview")
    private XRecyclerView mXRecyclerView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_you_like_aquarius, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // super runs first, so DataLoadFragment's set-up comes before the event registration.
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected Call getRequestCall() {
        // mPageNum is kept by DataLoadFragment, and each page asks the server for the users liked,
        // matches first.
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
        // dataList is DataLoadFragment's list, into which setDatas adds the rows.
        return new LetmeetYouLikeAdapterAquarius(getActivity(), dataList);
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Puts 7 dp between rows, converted to pixels for the screen.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, 7)));
    }

    /**
     * The server lists matches before the other likes, so the first row that is no match ends
     * the matches.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> list, LetsMeetLikesBean response) {
        // An empty page turns load-more off at once. For example, a page of match, match,
        // non-match adds two rows and turns load-more off, while a page of three matches adds all
        // three and leaves it on.
        boolean more = !response.getRes().isEmpty();
        for (UserProfileItemBean item : response.getRes()) {
            if (item.getMutually_like() != 1) {
                more = false;
                break;
            }
            list.add(item);
        }
        // Load-more stays on only when every row of the page was a match.
        mXRecyclerView.setLoadingMoreEnabled(more);
    }

    @Override
    public void showView() {
        // After super has chosen what to show, an empty adapter gets the matches wording in place
        // of the shared empty tip.
        super.showView();
        if (getActivity() != null && mBaseAdapter != null && mBaseAdapter.getItemCount() == 0) {
            TextView emptyTip = (TextView) mProgressCombineView.findViewById(R.id.textview_no_visitor_yet_title);
            emptyTip.setText(R.string.no_matches_tip);
        }
    }

    @Subscribe
    public void onMatch(LetsMeetMatchEvent event) {
        // Posted by SparkFragment when a like makes a match; the list reloads to show it.
        onRefresh();
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // A blocked user must leave the list, so it reloads.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Removes the subscription that viewCreated made.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
