/*
 * A plain holder, not stored in Realm, for a user paired with a message: user id and name, sender
 * and receiver ids, message id, type, body and time, plus an embedded MsgServerBean. Nothing is
 * checked or converted, and its time stays a string where the Realm models keep a Date.
 */
package com.norrovel.dating.message.model;

public class IMUserServerBean {

    private int userid;
    private String username;
    /**
     * The ids are primitive ints, so an unset id reads as 0 rather than null, unlike the Integer
     * userid of the Realm models.
     */
    private int senderId;
    private String senderName;
    private int receiverId;
    private String messageId;
    private String message_type;
    private String body;
    /**
     * Time is plain text here; nothing in this class parses it.
     */
    private String time;
    private MsgServerBean msgServerBean;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public MsgServerBean getMsgServerBean() {
        return msgServerBean;
    }

    public void setMsgServerBean(MsgServerBean msgServerBean) {
        this.msgServerBean = msgServerBean;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
