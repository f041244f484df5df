/*
 * Adds a toolbar title to the inherited visitors list. After the parent's viewCreated it sets the
 * VISITORS title, and it sets it again each time the fragment is unhidden. It also supplies a
 * vertical list with a gray divider and a ConnectionAdapterPisces over connectionsList.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class VisitorsFragmentPisces extends VisitorsFragment {

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        setToolBar();
    }

    @Override
    protected void onHiddenChanged() {
        // Only the change to visible re-sets the title; becoming hidden does nothing.
        if(!isHidden()) {
            setToolBar();
        }
    }

    public void setToolBar() {
        // Uses the stored mActivity rather than getActivity(); the cast still needs the host to be
        // a ToolbarActivity.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setCenterTitle(ViewUtils.getString(R.string.VISITORS));
    }

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Divider thickness 1 in the gray_line color, matching the other Pisces lists.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));

    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterPisces(getActivity(), connectionsList);
    }
}
