package com.norrovel.dating.spark.fragment.aquarius;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.aquarius.LetsmeetLastRoundAdapterAquarius;
import com.norrovel.dating.spark.fragment.LikesYouFragment;

/**
 * Vertical list of the users who liked the current user, built on the shared LikesYouFragment with
 * this flavour's adapter and a fixed row gap.
 */
public class LikeYouFragmentAquarius extends LikesYouFragment {
    protected final int VERTICAL_ITEM_SPACE = 10;

    @Override
    protected BaseAdapter getAdapter() {
        return new LetsmeetLastRoundAdapterAquarius(mContext, mListBean);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLayoutManager);
        // VERTICAL_ITEM_SPACE is in dp and converted to pixels here, so the gap stays the same
        // physical size on every screen density.
        mListView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }
}
