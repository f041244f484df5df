/*
 * Shows the visitors list by filling in DataLoadFragment's hooks: the paged request, the views,
 * the adapter and the layout manager, plus what to do with each page. The base class runs refresh
 * and load-more, and this class keeps two values across those runs. from is the offset of the next
 * page; setDatas grows it and reSetParams puts it back to 0. unsee_user_ids is rebuilt on each
 * successful refresh and then read by setDatas to mark new visitors. The fragment registers on the
 * event bus when its view is created and unregisters in onDetach.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Who visited my profile: the new visitors first (with a red point), then the others. Paged by
 * the number of visitors already loaded.
 */
public class VisitorsFragment extends DataLoadFragment<VisitorBean, UserProfileItemBean> {

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressView;
    @BindViewById(id = "tvVisitCount")
    protected TextView tvVisitCount;
    @BindViewById(id = "tvVisitTip")
    protected TextView tvVisitTip;

    /**
     * Told after every successful refresh, with an empty NoticeEvent; it is set to null in
     * onDetach so the fragment no longer holds the caller.
     */
    private OnPageLoadedListener mListener;
    /**
     * How many visitors are loaded: the start of the next page.
     */
    private int from = 0;

    public void setListener(OnPageLoadedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // The page starts after the visitors already loaded: 0 after a refresh, otherwise the
        // running total from setDatas, e.g. 35 after pages of 20 and 15.
        return RestClient.getVisitorList(from);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Each call builds a new adapter over the shared connectionsList, so adding to or removing
        // from that list shows once notifyDataSetChanged runs.
        return new ConnectionAdapter(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // addItemDecoration adds to a list, so each further call of this method would stack
        // another divider.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs first; initAdapter then uses mBaseAdapter, which must already be set
        // at that point.
        super.viewCreated(view, savedInstanceState);
        initAdapter();
        // Registering lets updateGoldStatus receive UserGoldServiceEvent; onDetach undoes it.
        EventUtils.registerEventBus(this);
    }

    protected void initAdapter() {
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                // A click that arrives after the fragment has left its activity does nothing,
                // because getActivity returns null then.
                if (getActivity() != null) {
                    goToUserProfile(item);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, UserProfileItemBean item, int position) {
                // A long press does nothing unless isCanDelete is true.
                if (isCanDelete) {
                    showDeleteDialog(item);
                }
            }
        });
    }

    /**
     * Opens the visitor's profile and takes the visitor's red point away.
     */
    protected void goToUserProfile(UserProfileItemBean itemBean) {
        IntentUtils.toUserProfile(mContext, itemBean);
        // Only an unseen item is changed, so the list is redrawn only when a red point actually
        // goes away.
        if (!itemBean.isSeen()) {
            itemBean.setSeen(true);
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks, then takes the visitor off this list.
     */
    protected void showDeleteDialog(final UserProfileItemBean itemBean) {
        new CustomAlertDialog(getActivity()).builder()
                .setMsg(R.string.Connnection_Confirm_Deletion)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the visitor from the local list only; no request is made here.
                        connectionsList.remove(itemBean);
                        mBaseAdapter.notifyDataSetChanged();
                        // showView runs after the removal, so it sees the shortened list, which
                        // may now be empty.
                        showView();
                    }
                })
                .setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    protected void reSetParams() {
        super.reSetParams();
        // After the base reset, paging starts again at the first visitor.
        from = 0;
    }

    @Override
    protected void onRefreshSuccess(VisitorBean response) {
        // Joins the unseen ids with a trailing comma: ids 7 and 42 give "7,42,". A null list gives
        // "", so no item will match.
        StringBuilder sb = new StringBuilder();
        if (response.getUnsee_list() != null) {
            for (UnseeUserBean unseeUserBean : response.getUnsee_list()) {
                sb.append(unseeUserBean.getUsr_id()).append(",");
            }
        }
        // Set before the base class handles the response, so anything it calls that reads
        // unsee_user_ids sees this page's ids.
        unsee_user_ids = sb.toString();
        super.onRefreshSuccess(response);
        // The listener is called only after the base class has finished with the response.
        if (mListener != null) {
            mListener.onPageLoaded(new NoticeEvent());
        }
    }

    /**
     * New visitors first, marked not seen, then the ones seen before; an empty page ends the
     * paging.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> list, VisitorBean response) {
        // Counts both lists together; the sum moves from on.
        int count = 0;
        if (response.getUn_see() != null) {
            // The leading comma lets each id be matched as ",id,". For example, "7,42," becomes
            // ",7,42,", so id 4 (",4,") does not match inside 42, but 42 (",42,") does.
            String unseeIds = "," + unsee_user_ids;
            for (UserProfileItemBean item : response.getUn_see()) {
                if (unseeIds.contains("," + item.getUsr_id() + ",")) {
                    // An un_see item whose id is not in the list keeps the seen value it arrived
                    // with.
                    item.setSeen(false);
                }
                list.add(item);
                count++;
            }
        }
        if (response.getHad_see() != null) {
            for (UserProfileItemBean item : response.getHad_see()) {
                // Everything in had_see is forced to seen, whatever the response says.
                item.setSeen(true);
                list.add(item);
                count++;
            }
        }
        from += count;
        // An empty page turns load-more off and leaves from unchanged; a later refresh starts
        // again from 0.
        if (count == 0) {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Marks the item seen, which removes its red point.
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected int getEmptyTipId() {
        return R.string.connection_no_vistor_title;
    }

    @Override
    protected NoticeBean.CountBean getNoticeCount(NoticeBean noticeBean) {
        // The visitors' count comes from the notice's viewed_count.
        return noticeBean.viewed_count;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // A change in gold status only redraws through showView; it loads no data.
        showView();
    }

    @Override
    public void onDetach() {
        // Unregisters before the base detach, the counterpart of the registration in viewCreated.
        EventUtils.unregisterEventBus(this);
        mListener = null;
        super.onDetach();
    }
}
