/*
 * Stores one group chat in Realm, keyed by its name: the name shown, the owner, admin and
 * new-message counts, and the last message's sender, body, type and time. It is a plain Realm
 * model that only reads and writes its fields, with no logic of its own.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

public class GroupChatBean extends RealmObject {

    /**
     * Primary key, so Realm keeps at most one group chat per name, and the name must be set before
     * the object is stored.
     */
    @PrimaryKey
    private String groupChatName;
    /**
     * The shown name is kept apart from the key, so it can change without changing which stored
     * group chat this is.
     */
    private String groupChatNaturalName;
    private String owner;
    private int adminCount;
    private int newMsgCount;
    private String username;
    private Integer userid;
    private String body;
    private String message_type;
    private Date time;

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }



    public String getGroupChatNaturalName() {
        return groupChatNaturalName;
    }

    public void setGroupChatNaturalName(String groupChatNaturalName) {
        this.groupChatNaturalName = groupChatNaturalName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getBody() {
        return body;
    }
}
