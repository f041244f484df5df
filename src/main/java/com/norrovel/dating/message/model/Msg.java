/*
 * A Realm model of one message in a one-to-one conversation: its ids, body, type, time, direction,
 * unread and send states, image size, an optional Picture and email fields. SingleChatPresenter
 * builds, stores and resends these messages. setImUser links a message to its IMUser and copies
 * that user's key into the indexed imUserID, and that key is how a conversation's messages are
 * found.
 */
package com.norrovel.dating.message.model;

import java.util.UUID;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

public class Msg extends RealmObject {

    @PrimaryKey
    private String myID = UUID.randomUUID().toString();
    /**
     * SingleChatPresenter gives a new text message the placeholder "0" here, and a photo message
     * its appmessageid.
     */
    private String messageid;
    private String appmessageid;
    @Index
    private String imUserID;
    private IMUser imUser;
    private String body;
    private String type;
    private Date time;
    /**
     * fromMe, unread and sendState are int flags; messages built by SingleChatPresenter start with
     * fromMe 1, unread 1 and sendState -7, and a failed photo upload sets sendState to -2.
     */
    private int fromMe;
    private int unread;
    private int sendState;
    private int isShow;
    /**
     * ix and iy hold the image's width and height, taken from sendPhoto's width and height.
     */
    private int ix;
    private int iy;
    private Picture picture;
    private String emailId;
    private String emailTitle;

    public String getMyID() {
        return myID;
    }

    public void setMyID(String myID) {
        this.myID = myID;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getImUserID() {
        return imUserID;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
        // Kept beside the link so a conversation's messages can be queried by its key.
        this.imUserID = imUser == null ? null : imUser.getImUserID();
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

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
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

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public int getUnread() {
        return unread;
    }
}
