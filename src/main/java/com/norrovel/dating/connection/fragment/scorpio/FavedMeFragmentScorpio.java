/*
 * Follower list variant that plugs ConnectionAdapterScorpio, a vertical linear layout and its own
 * layout into FavedMeFragment. showView chooses among an empty tip, the visible list and an
 * upgrade prompt, based on the adapter count, the new-item count and the user's golden flag. The
 * browse button opens the Main page on the match menu item and announces that choice as an event.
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
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class FavedMeFragmentScorpio extends FavedMeFragment {
    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is built over connectionsList from the base class, so both read the same
        // data.
        return new ConnectionAdapterScorpio(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each call adds another decoration, so calling this twice stacks two dividers.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me_scorpio, container, false);
    }

    @Override
    public void showView() {
        final String newcount = getNewCount();
        Activity activity = getActivity();
        // Returns without change when detached, when no adapter exists yet, or while a load is
        // running, so the progress view keeps its state until data is ready.
        if (activity == null) {
            return;
        }
        if (mBaseAdapter == null) {
            return;
        }
        if (mProgressCombineView.isLoading()) {
            return;
        }
        // The empty tip appears only when the list has no items and the new count is exactly "0".
        // For example, 0 items with a count of "3" falls to the else branch, where a user who is
        // not golden sees the upgrade prompt.
        if (mBaseAdapter.getItemCount() == 0 && newcount.equals("0")) {
            // 收藏列表为空
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
            mEmptyTip.setText(ViewUtils.getString(R.string.connection_empty_tip));
            mNewUpgradeLayout.setVisibility(View.GONE);
        } else {
            mProgressCombineView.showContent();
            // Golden users see the list. Everyone else, including the case where getUser returns
            // null, gets the upgrade layout with the follower tip, and the list is hidden.
            if (getUser() != null && getUser().isGolden()) {
                // 金牌用户
                mNewUpgradeLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mNewUpgradeLayout.setVisibility(View.VISIBLE);
                tvFaveYouCount.setText(ViewUtils.getString(R.string.follower_tip));
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @OnClickEvent(ids = "btnBrowse")
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // The target menu item goes both into the bundle for the opened page and into the
            // posted MainMenuItemClickEvent; 4194304 is handed to openPage as is.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            CorePageManager.getInstance().openPage(mContext, "Main", bundle, 4194304);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
        }
    }
}
