/*
 * Leo-styled who-likes-me page on WhoLikeMeFragment with its own layout, adapter and spacing.
 * Unlike the other Leo pages, showView decides from connectionsList directly, with no activity,
 * adapter or loading checks, and shows mXRecyclerView rather than mRecyclerView. Golden users see
 * the list or the empty state; others see the upgrade layout when likes exist, otherwise the empty
 * state. The upgrade button logs its own event name before opening the upgrade page.
 */
package com.norrovel.dating.connection.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class WhoLikeMeFragmentLeo extends WhoLikeMeFragment {


    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;
    protected List<UserProfileItemBean> upgradeProfileList = new ArrayList<>();

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The Leo adapter reads the inherited connectionsList.
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLayoutManager.findFirstCompletelyVisibleItemPosition();

        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
        // Row spacing is a pixel dimension from resources, added as one more decoration per call.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_who_like_me_leo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // No work beyond the base class.
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    public void showView() {
        // A null user counts as not golden and takes the else branch.
        if (getUser() != null && getUser().isGolden()) {
            mNewUpgradeLayout.setVisibility(View.GONE);
            // A null list is treated the same as an empty one.
            if (connectionsList != null && connectionsList.size() > 0) {
                mXRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {
                // Returns right after the empty state so no later step touches the views.
                showEmpty();
                return;
            }
        } else {
            if (connectionsList != null && connectionsList.size() > 0) {
                mProgressCombineView.showContent();
                // getUser() is read again here, so the branch follows its value at this moment.
                if (getUser() != null && getUser().isGolden()) {
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }
            } else {
                // The upgrade layout is hidden when there are no likes, so an empty list always
                // shows the empty state alone.
                mNewUpgradeLayout.setVisibility(View.GONE);
                showEmpty();
            }
        }

    }


    @OnClickEvent(ids = {"btnBrowse", "btnUpgrade"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        } else if (id == R.id.btnUpgrade) {
            // This page logs a different event name from the visitor and faved-me pages and passes
            // it on as masonPayItFrom.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
            Bundle bundle1 = new Bundle();
            bundle1.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
            openPage("Upgrade", bundle1);
        }
    }
}
