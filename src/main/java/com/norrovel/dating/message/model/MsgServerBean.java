/*
 * A plain form of a message, not stored in Realm, with the same fields as Msg except two. The
 * conversation link becomes sender and receiver ids, and the time is text instead of a Date. It
 * has only accessors; IMUserServerBean carries one of these, and any mapping to or from the stored
 * Msg happens outside this class.
 */
package com.norrovel.dating.message.model;

public class MsgServerBean {

    private String messageid;
    private String appmessageid;
    /**
     * senderid and receiverId are primitive ints, so an unset id reads as 0.
     */
    private int senderid;
    private String sender;
    private int receiverId;
    private String body;
    private String type;
    /**
     * Time is held as a string and never parsed here, so its format is whatever the code filling
     * it uses.
     */
    private String time;
    private int fromMe;
    private int unread;
    /**
     * ix and iy pair with Msg's ix and iy, which SingleChatPresenter fills with an image's width
     * and height.
     */
    private int ix;
    private int iy;
    /**
     * Picture is a Realm model, held here as an ordinary reference.
     */
    private Picture picture;
    private String emailId;
    private String emailTitle;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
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

    public void setTime(String time) {
        this.time = time;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public int getFromMe() {
        return fromMe;
    }

    public int getUnread() {
        return unread;
    }

    public Picture getPicture() {
        return picture;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }

    public String getSender() {
        return sender;
    }
}
