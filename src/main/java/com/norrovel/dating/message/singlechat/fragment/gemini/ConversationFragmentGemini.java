/*
 * Shows the conversation list with the Gemini adapter and no options menu, and hides three of the
 * base class's top tips.
 */
package com.norrovel.dating.message.singlechat.fragment.gemini;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.gemini.ConversationAdapterGemini;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentGemini extends ConversationFragment {

    /**
     * The body is empty, so no menu items are added and the superclass menu code is skipped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterGemini(getActivity(), messageDao, conversationList);
    }

    @Override
    public void showTopTips() {
        // The base logic picks the tips first; these three are then forced hidden, leaving only
        // the others it may show.
        super.showTopTips();
        mTopHoldToDeleteTips.setVisibility(View.GONE);
        mTopConversationGoldTips.setVisibility(View.GONE);
        mTopConversationUpgradeTips.setVisibility(View.GONE);
    }
}
