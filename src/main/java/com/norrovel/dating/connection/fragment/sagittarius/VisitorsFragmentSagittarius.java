/*
 * Shows the visitors list with its own layout, empty-state rules, click handling and reaction to
 * gold-status changes. getAdapter stores the adapter in mAdapter, initAdapter wires its listener,
 * and showView decides between the empty tip and the content. Taps open a profile only for golden
 * users. The upgrade button opens the Upgrade page with its source tag, and a long press offers
 * deletion. When an EventBus UserGoldServiceEvent arrives, the rows are redrawn and showView runs
 * again so the screen matches the new status.
 */
package com.norrovel.dating.connection.fragment.sagittarius;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.sagittarius.ConnectionAdapterSagittarius;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

import org.greenrobot.eventbus.Subscribe;

public class VisitorsFragmentSagittarius extends VisitorsFragment{
    private int VERTICAL_ITEM_SPACE_C = 0;

    private ConnectionAdapterSagittarius mAdapter;
    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Arguments true and 1 differ from those the other Sagittarius lists pass.
        mAdapter = new ConnectionAdapterSagittarius(getActivity(), connectionsList, true, 1);
        return mAdapter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_sagittarius, container, false);
    }

    @Override
    public void showView(){
        String newcount = getNewCount();
        Activity activity = getActivity();
        if(activity != null && mBaseAdapter != null){
            if(!mProgressCombineView.isLoading()){
                // A single item still counts as empty here. With getItemCount() of 1 and new count
                // "0" the empty tip shows, while 2 items or any other count show content.
                if(mBaseAdapter.getItemCount() <= 1 && newcount.equals("0")){
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                    mEmptyTip.setText(ViewUtils.getString(R.string.connection_no_vistor_title));
                    mNewUpgradeLayout.setVisibility(View.GONE);
                } else{
                    mProgressCombineView.showContent();
                    if(getUser() != null && getUser().isGolden()){
                        mNewUpgradeLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // Non-golden users get the count and tip texts set while mNewUpgradeLayout
                        // stays hidden, and the recycler's visibility is left unchanged.
                        tvVisitCount.setText(ViewUtils.getString(R.string.visitor_count_tip));
                        tvVisitTip.setText(ViewUtils.getString(R.string.no_new_visitor_tip));
                        mNewUpgradeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_C));
    }

    @Override
    protected void initAdapter(){
        mAdapter.setOnClickListener(new ConnectionAdapterSagittarius.OnClickListener() {
            @Override
            public void onUpgradeBtnClick() {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                Bundle bundle = new Bundle();
                // The same string is logged and passed as masonPayItFrom, so the analytics event
                // and the Upgrade page carry the same source.
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                openPage("Upgrade", bundle);
            }

            @Override
            public void onItemClick(int position) {
                // Only golden users can open a profile from this list; other taps are ignored.
                if(getUser().isGolden()) {
                    UserProfileItemBean itemBean = connectionsList.get(position);
                    goToUserProfile(itemBean);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press hands the pressed visitor to showDeleteDialog.
                UserProfileItemBean itemBean = connectionsList.get(position);
                showDeleteDialog(itemBean);
            }
        });
    }

    @Override
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event){
        // Rows are redrawn first so the items reflect the new gold status before showView
        // re-chooses the panels.
        mAdapter.notifyDataSetChanged();
        showView();
    }
}
