/*
 * Verified-photo member list for this variant. It keeps the certified list logic, lists members
 * vertically with row spacing through the Virgo adapter, and requests verified members page by
 * page. OnlineListFragmentVirgo extends it and replaces the request.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.virgo.BrowseAdapterVirgo;
import com.norrovel.dating.browse.fragment.CertifiedFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

public class VerifiedFragmentVirgo extends CertifiedFragment {

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Clears the progress view's background after the superclass setup, as the other pages of
        // this variant do.
        mProgressCombineView.setBackground(null);
    }
    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mRecyclerView.setLayoutManager(mLayoutManager);
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        // Row spacing is the second of the four values passed to SpaceItemDecoration, with the
        // others zero.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, spacingInPixels, 0, 0));
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The adapter is bound directly to userProfileList, so list changes appear after
        // notifyDataSetChanged.
        adapter = new BrowseAdapterVirgo(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected Call getBrowserListRequest() {
        // Each call builds a new Call from the current mPageNum and mOffset, with null as the
        // third argument, so a retry never reuses a call that was already enqueued.
        Call<BrowseBean> call = HttpApiClient.getVerifiedPhotoMembersList(mPageNum, mOffset, null);
        return call;
    }
}
