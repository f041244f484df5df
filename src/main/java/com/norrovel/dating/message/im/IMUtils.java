/*
 * Turns one server message bean into a Msg row tied to its conversation user. It copies the ids,
 * body, type, time, direction and media fields. When the message is a wink, it also sets the
 * winked flag on the user object passed in.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.DateFormatUtils;

/**
 * Conversions of the chat server's message beans.
 */
public class IMUtils {

    /**
     * The stored message for a server message of the conversation; a wink marks the conversation
     * as winked.
     */
    public static Msg msgIQConvertorAndProcessWinkMessage(MsgServerBean bean, IMUser imUser, MessageDao messageDao) {
        // A null bean gives null, so callers must check the result before storing it.
        if (bean == null) {
            return null;
        }
        Msg msg = new Msg();
        msg.setMessageid(bean.getMessageid());
        msg.setAppmessageid(bean.getAppmessageid());
        if (!TextUtils.isEmpty(bean.getAppmessageid())) {
            // The app message id replaces myID only when it is present, so an empty one leaves the
            // Msg's own id unchanged.
            msg.setMyID(bean.getAppmessageid());
        }
        msg.setBody(bean.getBody());
        // A missing or empty type is stored as a chat message.
        msg.setType(TextUtils.isEmpty(bean.getType()) ? MsgType.TYPE.CHAT.toString() : bean.getType());
        msg.setTime(DateFormatUtils.stringToDate(bean.getTime()));
        // The check compares strings: the sender id becomes text by appending "". For example,
        // sender 42 matches a current user id of "42" and gives fromMe 1; anything else gives 0.
        msg.setFromMe(App.getCurrentUser().getUsr_id().equals(bean.getSenderid() + "") ? 1 : 0);
        msg.setUnread(bean.getUnread());
        msg.setSendState(-1);
        msg.setIx(bean.getIx());
        msg.setIy(bean.getIy());
        msg.setPicture(bean.getPicture());
        msg.setEmailId(bean.getEmailId());
        msg.setEmailTitle(bean.getEmailTitle());
        // This tests the type after the default is applied, so a message with no type never counts
        // as a wink.
        if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
            imUser.setIswinked(1);
        }
        msg.setImUser(imUser);
        return msg;
    }
}
