/*
 * Shows the conversation list with the Capricorn adapter and no options menu, and hides three of
 * the base class's top tips.
 */
package com.norrovel.dating.message.singlechat.fragment.capricorn;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.capricorn.ConversationAdapterCapricorn;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentCapricorn extends ConversationFragment {

    /**
     * The body is empty, so this variant adds no menu items and the superclass menu code never
     * runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterCapricorn(getActivity(), messageDao, conversationList);
    }

    @Override
    public void showTopTips() {
        // The base tip logic runs first; the three tips are then hidden whatever it decided.
        super.showTopTips();
        mTopHoldToDeleteTips.setVisibility(View.GONE);
        mTopConversationGoldTips.setVisibility(View.GONE);
        mTopConversationUpgradeTips.setVisibility(View.GONE);
    }
}
