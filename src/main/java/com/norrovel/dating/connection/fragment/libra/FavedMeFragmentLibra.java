/*
 * Supplies the faved-me list's adapter and list layout, which the parent fragment asks for through
 * getAdapter and initLayoutManager. It answers with a Libra connection adapter over the inherited
 * connectionsList and a vertical list spaced by a divider of 2.
 */
package com.norrovel.dating.connection.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.libra.ConnectionAdapterLibra;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class FavedMeFragmentLibra extends FavedMeFragment{
    /**
     * Gap handed to RecyclerViewVerticalDivider between rows.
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
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each call adds another decoration, so this should run once per RecyclerView or the gaps
        // stack.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }
}
