/*
 * Sets up a conversation list on ConversationFragment. It writes two tip keys to
 * ConversationTipsPreferences on each creation and replaces the toolbar tabs with a centered
 * Messages title. Rows are laid out vertically with a RecyclerViewVerticalDivider and rendered by
 * ConversationAdapterCancer over the inherited messageDao and conversationList.
 */
package com.norrovel.dating.message.singlechat.fragment.taurus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.sharedpreference.ConversationTipsPreferences;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.cancer.ConversationAdapterCancer;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentTaurus extends ConversationFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The parent's onCreate runs first; both keys are then stored again every time the
        // fragment is created, so any recreation rewrites them.
        super.onCreate(savedInstanceState);
        ConversationTipsPreferences.store(getActivity(), "STANDARD_TIPS");
        ConversationTipsPreferences.store(getActivity(), "GOLD_TIPS");
    }

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(ViewUtils.getString(R.string.label_messages));
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        // The fragment itself receives the list's loading callbacks.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterCancer(getActivity(), messageDao, conversationList);
    }
}
