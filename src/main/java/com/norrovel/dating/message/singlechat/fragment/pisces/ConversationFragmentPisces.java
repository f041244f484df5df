/*
 * Configures a conversation list on top of ConversationFragment. The host toolbar shows a centered
 * Messages title, rows are laid out vertically with a gray divider, and the fragment listens for
 * list loading. ConversationAdapterPisces renders the inherited messageDao and conversationList,
 * and the all-tips header is created but kept hidden.
 */
package com.norrovel.dating.message.singlechat.fragment.pisces;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.pisces.ConversationAdapterPisces;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentPisces extends ConversationFragment {

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setCenterTitle(ViewUtils.getString(R.string.MESSAGES));
    }

    @Override
    public void showOrHideLeftMenu(){
        // The left menu is never hidden here.
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 1, R.color.gray_line));
        // Passing this makes the fragment itself receive the list's loading callbacks.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    public void showTopTips() {
        // Initialization runs first so mTopHeaderAllTips is set up before its visibility is
        // changed; the header then stays GONE instead of showing tips.
        initTopHeaderAllTips();
        mTopHeaderAllTips.setVisibility(View.GONE);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterPisces(getActivity(), messageDao, conversationList);
    }
}
