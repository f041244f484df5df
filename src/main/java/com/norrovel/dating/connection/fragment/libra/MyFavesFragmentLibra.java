/*
 * Supplies the my-faves list's adapter and list layout when the parent fragment calls getAdapter
 * and initLayoutManager. It returns a ConnectionAdapterLibra over the shared connectionsList and a
 * vertical LinearLayoutManager with a divider spacing of 2.
 */
package com.norrovel.dating.connection.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.libra.ConnectionAdapterLibra;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class MyFavesFragmentLibra extends MyFavesFragment{
    /**
     * Spacing given to the vertical divider; the same value is used by the other Libra lists.
     */
    private final int VERTICAL_ITEM_SPACE_LIBRA = 2;
    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter reads the parent's connectionsList, so list updates made by the parent reach
        // these rows.
        return new ConnectionAdapterLibra(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }
}
