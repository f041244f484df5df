/*
 * Builds a Smack chat message from a stored Msg and sends it over the given Chat, then records the
 * outcome in the store and notifies the UI. The task runs against the MessageDao passed into
 * execute and looks up the stored message by myID. The message's body and attachment details go
 * into extensions, together with the sender and receiver ids. The final send state is written back
 * under the message's app message id.
 */
package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;

/**
 * Sends a stored message (found by its local id) to the chat user: on success its send state
 * becomes -1 (sent), on any failure -2 (failed, the row offers a resend).
 */
public class IMSendMessageTask extends IMCommonTask {

    private final String myID;
    private final IMUser chatUser;
    private final Chat chat;

    public IMSendMessageTask(String myID, IMUser chatUser, Chat chat) {
        this.myID = myID;
        this.chatUser = chatUser;
        this.chat = chat;
    }

    @Override
    public void execute(MessageDao messageDao) {
        Msg msg = messageDao.getMsgByMyID(myID);
        // No stored message means no send, no state change and no event.
        if (msg == null) {
            return;
        }
        // Starts as sent; only the catch below changes it, so any exception while building or
        // sending counts as a failure.
        int sendState = -1;
        try {
            if (!IMManager.getInstance().isConnected()) {
                // Thrown so that the disconnected case takes the same failure path as a send
                // error.
                throw new IllegalStateException("chat server not connected");
            }
            Message message = new Message();
            message.setType(Message.Type.chat);
            message.setBody(msg.getBody());
            SendXInfoExtension xInfo;
            // A message with a picture carries an image extension with its link and size, and its
            // type is then not sent as a subtype.
            if (msg.getPicture() != null) {
                SendImageExtension image = new SendImageExtension();
                image.setLink(msg.getPicture().getUri());
                image.setWidth(msg.getIx());
                image.setHigh(msg.getIy());
                xInfo = image;
            } else {
                xInfo = new SendXInfoExtension();
                // Plain chat messages carry no subtype; any other type is sent as one.
                if (!MsgType.TYPE.CHAT.toString().equals(msg.getType())) {
                    xInfo.setSubtype(msg.getType());
                }
            }
            // Both extension kinds carry the app message id, the same id the send state is stored
            // under below.
            xInfo.setAppMessageId(msg.getAppmessageid());
            message.addExtension(xInfo);
            SenderIDExtension senderID = new SenderIDExtension();
            senderID.setValue(App.getCurrentUser().getUsr_id());
            message.addExtension(senderID);
            ReceiverIDExtension receiverID = new ReceiverIDExtension();
            receiverID.setValue(chatUser.getUserid() + "");
            message.addExtension(receiverID);
            chat.sendMessage(message);
        } catch (Exception e) {
            sendState = -2;
        }
        messageDao.updateMsgSendState(msg.getAppmessageid(), sendState);
        // Posted on success and failure alike, so the conversation row redraws its send state.
        EventUtils.post(new UpdateMessageIconEvent(chatUser.getUserid() + ""));
        if (sendState == -1) {
            EventUtils.post(new MessageSendSuccessfulEvent());
        }
    }
}
