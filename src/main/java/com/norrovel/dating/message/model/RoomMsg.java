/*
 * A Realm model of one message in a group chat room: its ids, the room name, the sender's name and
 * linked IMUserBean, body, type, time, direction, and unread and send states. IChatroomView
 * receives these one at a time or as a history list.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

public class RoomMsg extends RealmObject {

    /**
     * Unlike Msg, which keys on a local UUID, a room message is keyed by messageid, so that id
     * must be set before storing and no two stored messages can share it.
     */
    @PrimaryKey
    private String messageid;
    private String appmessageid;
    /**
     * Indexed, which speeds up queries that filter a room's messages by this name.
     */
    @Index
    private String groupChatName;
    private String sender;
    private IMUserBean imUserBean;
    private String body;
    private String type;
    private Date time;
    private int fromMe;
    private int unread;
    private int sendState;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public IMUserBean getImUserBean() {
        return imUserBean;
    }

    public void setImUserBean(IMUserBean imUserBean) {
        this.imUserBean = imUserBean;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getSendState() {
        return sendState;
    }
}
