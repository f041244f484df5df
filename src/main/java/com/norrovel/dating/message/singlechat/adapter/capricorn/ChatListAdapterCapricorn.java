/*
 * Subclass of ChatListAdapter that adds nothing, so Capricorn chat messages are laid out, resent
 * and given popups exactly as the base adapter does.
 */
package com.norrovel.dating.message.singlechat.adapter.capricorn;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;

import java.util.List;

/**
 * Message list of the Capricorn chat screen; rows as ChatListAdapter shows them.
 */
public class ChatListAdapterCapricorn extends ChatListAdapter {

    public ChatListAdapterCapricorn(BaseActivity context, List<Msg> msgList, IMUser userInfo, MessageChatResend messageChatResend,
                             MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe) {
        // blockByMe, the resend handler and the popup callback go straight to ChatListAdapter,
        // which decides how each is used.
        super(context, msgList, userInfo, messageChatResend, messagePopCallBack, blockByMe);
    }
}
