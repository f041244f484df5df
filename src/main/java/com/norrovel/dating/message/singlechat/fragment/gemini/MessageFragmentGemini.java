/*
 * Message screen for this variant. It removes the tab bar, sets the title and swaps the options
 * menu for a group-chat menu whose action view opens the group-chat creation screen. A
 * group-chat-created event received on the main thread switches the screen to the group-chat page.
 */
package com.norrovel.dating.message.singlechat.fragment.gemini;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.event.IMGroupChatCreateEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.groupchat.GroupChatCreateActivity;
import com.norrovel.dating.message.singlechat.fragment.MessageFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * message
 */
public class MessageFragmentGemini extends MessageFragment {

    @Override
    public void setToolBar() {
        // Asks for the tab bar to be removed and sets the screen title.
        setRemoveTab(true);
        setConversationTitle(ViewUtils.getString(R.string.label_messages));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that repeated menu creation does not stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.menu_groupchat, menu);
        final MenuItem createGroupChat = menu.findItem(R.id.action_create_groupchat);
        if (createGroupChat != null) {
            // The click listener goes on the first child of the action view, so the action view
            // must be a ViewGroup with at least one child, or the cast or the click setup fails.
            View createGroupChatView = MenuItemCompat.getActionView(createGroupChat);
            ((ViewGroup) createGroupChatView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored, so one tap opens one creation screen and logs
                    // one analytics event.
                    if (!ViewUtils.isFastClick()) {
                        Intent intent = new Intent(getActivity(), GroupChatCreateActivity.class);
                        startActivity(intent);
                        AnalyticsHelper.logEvent("EVENT_OPEN_GROUP_CHAT");
                    }
                }
            });
        }
        // The base menu handling runs only after the group-chat item is wired up.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatCreateEvent(IMGroupChatCreateEvent event) {
        // Whatever page is showing, a newly created group chat moves the user to the group-chat
        // page.
        setCurrentPage(PAGE_INDEX_GROUP_CHAT);
    }
}
