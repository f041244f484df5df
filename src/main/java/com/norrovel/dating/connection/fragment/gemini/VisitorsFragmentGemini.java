/*
 * Gemini-styled visitors list: a dedicated layout, ConnectionAdapterGemini over the inherited
 * connectionsList, and a vertical list with a fixed gap between rows, while fetching and state
 * handling come from VisitorsFragment.
 */
package com.norrovel.dating.connection.fragment.gemini;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.gemini.ConnectionAdapterGemini;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class VisitorsFragmentGemini extends VisitorsFragment {

    /**
     * Spacing between rows in dp, turned into pixels only when the divider is built.
     */
    protected final int VERTICAL_ITEM_SPACE = 18;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_gemini, container, false);
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter shares connectionsList with the base class, so filling that list is what
        // puts rows on screen.
        return new ConnectionAdapterGemini(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // addItemDecoration appends rather than replaces, so calling this again on the same view
        // would add a second divider.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }
}
