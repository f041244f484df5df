/*
 * Declares the chat operations the other modules call: setting up the local store, connecting to
 * and disconnecting from the chat server, sending wink, share and plain messages, updating or
 * clearing cached users and their block status, approving private album requests, posting the
 * unread count and opening a chat. Nothing in the interface fixes an order of calls.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;

/**
 * The chat (IM) side as the other parts reach it, through the route "MessageManagerImp".
 */
public interface MessageManager {

    void initDB();

    boolean checkIMStatus(Context context);

    boolean isConnectedServer();

    /**
     * Starts the chat connection; type is a StartServiceType.TYPE name.
     */
    void connectServer(String type);

    void disconnectServer();

    /**
     * Sends a wink message to the user of bean (a UserProfileItemBean or another user bean).
     */
    void sendWinkMessage(Object bean, String messageId, WinkBean winkBean);

    void sendShareMessage(UserProfileItemBean userProfileItemBean, String messageBody);

    void updateUser(UserProfileItemBean userProfileItemBean);

    void deleteAllUser();

    void updateBlockStatus(int userID, int blockStatus);

    /**
     * There are three overloads: the id can be an int or a String, and the last one also takes a
     * commonArrayBeanId.
     */
    void approvePrivateAlbumRequest(int userID);

    void approvePrivateAlbumRequest(String userID);

    void approvePrivateAlbumRequest(String userID, String commonArrayBeanId);

    /**
     * Posts a NoticeEvent with the number of unread messages.
     */
    void getUnreadMessage();

    void openChat(Context context, int userID, String userName);

    void clearCacheGroupChat();

    void sendMessage(UserProfileBean userProfileBean, UserProfileItemBean profileItemBean, String body);
}
