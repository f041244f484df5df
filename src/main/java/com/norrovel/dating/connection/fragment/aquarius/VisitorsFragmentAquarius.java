/*
 * Shows the visitors list in the Aquarius style. It keeps VisitorsFragment's loading but swaps in
 * ConnectionAdapterAquarius and a thin gray divider between rows. It also sets the host toolbar's
 * centre title to VISITORS when the view is created and each time the fragment becomes visible
 * again.
 */
package com.norrovel.dating.connection.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.aquarius.ConnectionAdapterAquarius;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class VisitorsFragmentAquarius extends VisitorsFragment {
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        setToolBar();
    }

    @Override
    protected void onHiddenChanged() {
        // The title is only set when the fragment is shown, so a hidden fragment does not
        // overwrite the toolbar of whatever is visible.
        if (!isHidden()) {
            setToolBar();
        }
    }

    public void setToolBar() {
        // The cast requires the host activity to be a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setCenterTitle(ViewUtils.getString(R.string.VISITORS));
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterAquarius(getActivity(), connectionsList);
    }
}
