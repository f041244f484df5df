/*
 * Supplies the my-likes list's layout and adapter when the inherited fragment asks for them. It
 * returns a vertical LinearLayoutManager with a gray divider of thickness 1 between rows, and a
 * ConnectionAdapterPisces over the shared connectionsList.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.MyLikesFragment;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class MyLikesFragmentPisces extends MyLikesFragment {

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The divider is built with orientation HORIZONTAL while the list itself scrolls
        // vertically.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterPisces(getActivity(), connectionsList);
    }
}
