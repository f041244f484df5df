/*
 * Supplies the who-likes-me list's layout and adapter to the inherited fragment. It returns a
 * vertical LinearLayoutManager with a gray divider of thickness 1 and a ConnectionAdapterPisces
 * over the shared connectionsList, the same setup as the Pisces my-likes list.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class WholikeMeFragmentPisces extends WhoLikeMeFragment {

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter reads the inherited connectionsList, so rows follow whatever the parent
        // loads into it.
        return new ConnectionAdapterPisces(getActivity(), connectionsList);
    }

}
