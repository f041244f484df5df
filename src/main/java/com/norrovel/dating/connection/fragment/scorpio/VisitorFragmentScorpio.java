/*
 * Visitor list variant that gives VisitorsFragment the ConnectionAdapterScorpio, a vertical linear
 * layout and its own layout. showView chooses among an empty tip, the list and an upgrade prompt
 * with the visitor tip, based on adapter size, the new count and whether the user is golden. The
 * browse button opens the Main page on the match item and posts a MainMenuItemClickEvent for the
 * same item.
 */
package com.norrovel.dating.connection.fragment.scorpio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.scorpio.ConnectionAdapterScorpio;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class VisitorFragmentScorpio extends VisitorsFragment {
    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is built over the base-class connectionsList, so the base class and adapter
        // share one list.
        return new ConnectionAdapterScorpio(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each call adds one more divider decoration, so this must run once per RecyclerView.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor_scorpio, container, false);
    }

    @Override
    public void showView() {
        final String newcount = getNewCount();
        Activity activity = getActivity();
        // Returns early when detached, when the adapter is missing or while loading, leaving the
        // current views untouched.
        if (activity == null) {
            return;
        }
        if (mBaseAdapter == null) {
            return;
        }
        if (mProgressCombineView.isLoading()) {
            return;
        }
        // Both conditions must hold: zero items and a new count of exactly "0". A count of "2"
        // with an empty list still leads to the content branch below.
        if (mBaseAdapter.getItemCount() == 0 && newcount.equals("0")) {
            // 访客列表为空
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
            mEmptyTip.setText(ViewUtils.getString(R.string.connection_empty_tip));
            mNewUpgradeLayout.setVisibility(View.GONE);
        } else {
            mProgressCombineView.showContent();
            // A null user counts as not golden, so the upgrade prompt shows and the list stays
            // hidden.
            if (getUser() != null && getUser().isGolden()) {
                // 金牌用户
                mNewUpgradeLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // Here the tip text is set before the prompt becomes visible, so the prompt never
                // appears with stale text.
                tvVisitCount.setText(ViewUtils.getString(R.string.visitors_tip));
                mNewUpgradeLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @OnClickEvent(ids = "btnBrowse")
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // The match item is sent both in the bundle given to the opened page and in the posted
        // event; 4194304 is passed to openPage unchanged.
        if (viewId == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            CorePageManager.getInstance().openPage(mContext, "Main", bundle, 4194304);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // This override only delegates to VisitorsFragment and adds no behaviour of its own.
        super.viewCreated(view, savedInstanceState);
    }
}
