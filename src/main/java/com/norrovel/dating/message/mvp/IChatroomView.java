/*
 * Callbacks that tell the chat room screen how joining, loading the history and the online users,
 * and status changes turned out, and that pass it incoming or withdrawn room messages.
 */
package com.norrovel.dating.message.mvp;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.model.RoomMsg;

import java.util.List;

/**
 * What the chat room screen shows for ChatroomPresenter's results.
 */
public interface IChatroomView {

    void connectionBroken();

    void getHistoryFailue();

    void getHistorySuccess(List<RoomMsg> list);

    void getOnlineUsersFailue();

    void getOnlineUsersSuccess(List<UserProfileItemBean> listBean);

    void joinFailue();

    void joinSuccess();

    void processUserStatusComplete();

    /**
     * Gets the id of the room message to take out.
     */
    void recallRoomMessage(String msgId);

    void receiverRoomMessage(RoomMsg roomMsg);

    void setUserInvisibleSuccess();

    void setUserOnlineSuccess();
}
