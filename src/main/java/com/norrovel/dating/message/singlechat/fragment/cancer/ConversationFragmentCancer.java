/*
 * Sets up this variant's conversation list. It uses a centered title with no tabs, a vertical
 * linear list with dividers whose loading callbacks come back to this fragment, and a variant
 * adapter that shares the inherited message DAO and conversation list.
 */
package com.norrovel.dating.message.singlechat.fragment.cancer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.cancer.ConversationAdapterCancer;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentCancer extends ConversationFragment {
    @Override
    public void setToolBar() {
        // The cast requires the host activity to be a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(ViewUtils.getString(R.string.label_messages));
    }


    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The divider is added on each call, so calling this method twice would stack two
        // dividers.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        // Passing the fragment itself sends the list's loading callbacks to the listener handlers
        // inherited from ConversationFragment.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterCancer(getActivity(), messageDao, conversationList);
    }
}
