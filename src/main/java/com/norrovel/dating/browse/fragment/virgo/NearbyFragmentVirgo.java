/*
 * Nearby member list for this variant: it clears the progress view's background, lists members
 * vertically with spacing between rows, and shows them through the Virgo adapter.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.virgo.BrowseAdapterVirgo;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.utils.ViewUtils;

public class NearbyFragmentVirgo extends NearbyFragment {

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Clears the background after the superclass setup, so what lies behind the progress view
        // shows through.
        mProgressCombineView.setBackground(null);
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The adapter wraps userProfileList itself, so changes to that list appear after
        // notifyDataSetChanged. It is also kept in the inherited adapter field.
        adapter = new BrowseAdapterVirgo(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The spacing comes from a dimen resource and is passed as the second of four
        // SpaceItemDecoration values; the other three are zero.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, spacingInPixels, 0, 0));
    }

}
