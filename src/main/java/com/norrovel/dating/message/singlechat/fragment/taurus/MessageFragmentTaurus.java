/*
 * Adds tabs and a create-group-chat action to MessageFragment. setToolBar replaces the title with
 * a Messages and Chatroom tab pair and clears red points. onCreateOptionsMenu rebuilds the menu so
 * that its action view opens GroupChatCreateActivity. A group chat creation event arriving on the
 * main thread switches to the page at PAGE_INDEX_GROUP_CHAT.
 */
package com.norrovel.dating.message.singlechat.fragment.taurus;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.IMGroupChatCreateEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatCreateActivity;
import com.norrovel.dating.message.singlechat.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragmentTaurus extends MessageFragment {
    @Override
    public void setToolBar() {
        // Keeps the tab row and empties the conversation title; the toolbar and center titles are
        // also cleared below, leaving the two tabs as the header.
        setRemoveTab(false);
        setConversationTitle("");
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        ToolBarTab tabMessages = new ToolBarTab(ViewUtils.getString(R.string.label_messages), MainMenuItemEnum.MESSAGE);
        ToolBarTab tabChatroom = new ToolBarTab(ViewUtils.getString(R.string.label_chatroom), MainMenuItemEnum.CHAT_ROOM);
        List<ToolBarTab> tabs = new ArrayList<>();
        tabs.add(tabMessages);
        tabs.add(tabChatroom);
        activity.addToolBarTab(tabs, 0);
        mToolbar.setTitle("");
        activity.setCenterTitle("");

        new MessageDao();
        showRedPoint(activity.getTab(0),0);
        showRedPoint(activity.getTab(2),0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from earlier menus staying alongside the inflated group chat
        // menu each time the options menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu_groupchat, menu);
        MenuItem item = menu.findItem(R.id.action_create_groupchat);
        if (item != null) {
            View btnCreateGroupChat = MenuItemCompat.getActionView(item);
            // The action view must be a ViewGroup: the click listener goes on its first child, not
            // on the container.
            btnCreateGroupChat = ((ViewGroup) btnCreateGroupChat).getChildAt(0);
            btnCreateGroupChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which isFastClick is true are ignored; otherwise the creation
                    // screen opens and the analytics event is logged.
                    if (!ViewUtils.isFastClick()) {
                        Intent intent = new Intent(getActivity(), GroupChatCreateActivity.class);
                        startActivity(intent);
                        AnalyticsHelper.logEvent("EVENT_OPEN_GROUP_CHAT");
                    }
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatCreateEvent(IMGroupChatCreateEvent event) {
        setCurrentPage(PAGE_INDEX_GROUP_CHAT);
    }
}
