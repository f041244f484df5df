/*
 * Replaces the chat title with Messages and Chat room toolbar tabs, blanks the centre title so
 * only the tabs head the screen, and clears the red dots on both tab slots.
 */
package com.norrovel.dating.message.singlechat.fragment.aries;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragmentAries extends ConversationFragment {

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        ToolBarTab tabMessages = new ToolBarTab(ViewUtils.getString(R.string.label_messages), MainMenuItemEnum.MESSAGE);
        ToolBarTab tabChatroom = new ToolBarTab(ViewUtils.getString(R.string.label_chatroom), MainMenuItemEnum.CHAT_ROOM);

        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
        tabList.add(tabMessages);
        tabList.add(tabChatroom);
        activity.addToolBarTab(tabList, 0);
        activity.setCenterTitle("");
        // Clears the red dots on tabs 0 and 2: indexes are toolbar slots, and two tabs fill the
        // left and right ones.
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }

}
