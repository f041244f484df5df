/*
 * Supplies a conversation list on top of ConversationFragment by overriding three hooks. The
 * toolbar is hidden, the RecyclerView gets a vertical linear layout with a divider and the
 * fragment as its loading listener, and rows come from ConversationAdapterLibra over the inherited
 * messageDao and conversationList.
 */
package com.norrovel.dating.message.singlechat.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.libra.ConversationAdapterLibra;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentLibra extends ConversationFragment {

    @Override
    public void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.getToolBar().setVisibility(View.GONE);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mActivity, 0, 1, R.color.color_conversion_divider));
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterLibra(getActivity(), messageDao, conversationList);
    }
}
