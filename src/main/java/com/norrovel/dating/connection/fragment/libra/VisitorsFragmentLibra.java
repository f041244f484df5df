/*
 * Supplies the visitors list's adapter and layout to the parent fragment through its two
 * overridden hooks. It gives a ConnectionAdapterLibra over the inherited connectionsList and a
 * vertical list whose rows are separated by a divider spacing of 2.
 */
package com.norrovel.dating.connection.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.libra.ConnectionAdapterLibra;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class VisitorsFragmentLibra extends VisitorsFragment{
    /**
     * Row gap passed to RecyclerViewVerticalDivider.
     */
    private final int VERTICAL_ITEM_SPACE_LIBRA = 2;
    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterLibra(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The manager is attached before the decoration is added, so both apply to the same
        // recycler.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }
}
