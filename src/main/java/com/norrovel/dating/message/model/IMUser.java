/*
 * Holds one chat partner's profile, relationship flags and message fields in a single
 * Realm-persisted object for a given owner account. The two-argument constructor builds the
 * primary key from the owner and partner ids, and both constructors start the sync flag, unread
 * count, online flag and server message id at fixed defaults. Fields marked @Ignore live only in
 * the Java object and are not stored by Realm, so they are empty again when the record is
 * reloaded. Everything else is reached through plain getter and setter pairs, apart from isGold,
 * which turns an int flag into a boolean.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * Realm builds instances through the public no-argument constructor below, so that constructor
 * must stay while the class extends RealmObject.
 */
public class IMUser extends RealmObject {
//message

    private Integer senderId;
    /**
     * The sender, receiver and message id fields below are stored with the record and have no
     * defaults, so they stay null until a setter runs.
     */
    private String senderName;
    private Integer receiverId;
    private String messageId;
    private String appmessageid;
    private String body;
    private Date time;

    /**
     * Returns true only when the stored flag is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isGold() {
        return 1 == isGold;
    }

    /**
     * Stores the value without a range check, so callers that pass anything but 0 or 1 still get
     * false from isGold().
     */
    public void setIsGold(int isGold) {
        this.isGold = isGold;
    }

    public int getIsGold() {
        return isGold;
    }

    /**
     * Stored by Realm and false until setOpenProfile is called.
     */
    private boolean isOpenProfile;
    private int isGold;
    /**
     * These constants are static, so Realm does not store them as columns; they name the two
     * states the int flags of this model can hold.
     */
    public static final int UNREAD = 0;
    public static final int READ = 1;
    /**
     * Both constructors reset this to 0, so a newly built record shows no unread messages.
     */
    private int newMsgCount;
    /**
     * Both constructors set this to false, so a new record starts as not synced until
     * setSync(true) is called.
     */
    private boolean isSync;
    /**
     * Primary key: two stored objects with the same imUserID cannot exist side by side in the
     * Realm table, so a second write for the same owner and partner has to replace the first one
     * rather than add a new one.
     */
    @PrimaryKey
    private String imUserID;
    private String block_by_user;

    public boolean isOpenProfile() {
        return isOpenProfile;
    }

    public void setOpenProfile(boolean openProfile) {
        isOpenProfile = openProfile;
    }

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public IMUser() {
        isSync = false;
        newMsgCount = 0;
        // The online state is kept as a string, and "0" is the starting value.
        online = "0";
        // -1 is the starting value for the server message id in both constructors.
        severMessageId = -1;
    }

    /**
     * Key example: ownerID "u7" with userid 42 gives imUserID "u742". A null userid throws
     * NullPointerException at intValue() before any field default is set.
     */
    public IMUser(String ownerID, Integer userid) {
        this.ownerID = ownerID;
        this.userid = userid;
        imUserID = ownerID + userid.intValue();
        isSync = false;
        newMsgCount = 0;
        online = "0";
        severMessageId = -1;

    }
    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    /**
     * Stored and false until setHasDivideLine is called.
     */
    private boolean hasDivideLine;

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Not stored, so a record read back from Realm returns null here until setIsGuest runs again.
     */
    @Ignore
    private String isGuest;
    /**
     * Indexed so that Realm queries filtering on the partner's user id do not scan the whole
     * table.
     */
    @Index
    private Integer userid;
    private String username;
    private String photo;
    private String gender;
    private String country;
    private String city;
    private String age;
    private String state;
    private String block_by_me;//bloked
    private String hide_by_me;
    private String hide_from_me;
    /**
     * Kept as a string and persisted like the other profile fields.
     */
    private String privatealbumUrl;//私密相册

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    /**
     * The direction and type markers below are persisted strings with no default.
     */
    private String is_from_me;
    private String message_type;
    private String online;
    private int approved;
    private int reject;
    private int iswinked;
    private int isVerifyIncome;

    public int getIsVerifyIncome() {
        return isVerifyIncome;
    }

    public void setIsVerifyIncome(int isVerifyIncome) {
        this.isVerifyIncome = isVerifyIncome;
    }

    public int getIsVerifyPhoto() {
        return isVerifyPhoto;
    }

    public void setIsVerifyPhoto(int isVerifyPhoto) {
        this.isVerifyPhoto = isVerifyPhoto;
    }

    /**
     * Persisted int flag; the Java default 0 applies until the setter runs.
     */
    private int isVerifyPhoto;


    public int getIsSharePrivatePhotos() {
        return isSharePrivatePhotos;
    }

    public void setIsSharePrivatePhotos(int isSharePrivatePhotos) {
        this.isSharePrivatePhotos = isSharePrivatePhotos;
    }

    /**
     * Public and ignored by Realm, so it holds a time only for the life of this Java object.
     */
    @Ignore
    public long fetchTime;

    /**
     * Not persisted, so its value goes back to 0 once the record is reloaded from Realm.
     */
    @Ignore
    private int isSharePrivatePhotos;
    /**
     * A boxed Integer that is not stored, so it reads null after a reload until setCan_reply is
     * called.
     */
    @Ignore
    public Integer can_reply;

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    /**
     * Persisted int flag; 0 until set.
     */
    private int is_chatted;

    public int getIsFaved() {
        return isFaved;
    }

    public void setIsFaved(int isFaved) {
        this.isFaved = isFaved;
    }

    /**
     * Persisted int flag; 0 until set.
     */
    private int isFaved;
    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    /**
     * Not persisted; it returns null after a reload.
     */
    @Ignore
    public String message_fromme;

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }


    /**
     * Realm refuses to store a null value here, and the index supports queries that load all
     * records of one owner.
     */
    @Required
    @Index
    private String ownerID;


    public String getImUserID() {
        return imUserID;
    }

    /**
     * Changing this after the record is stored changes its primary key, so it should match the
     * ownerID and userid the record belongs to.
     */
    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }


    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    /**
     * The value is taken as given; nothing here stops it from going below zero.
     */
    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }


    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public int getIswinked() {
        return iswinked;
    }

    public void setIswinked(int iswinked) {
        this.iswinked = iswinked;
    }


    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public boolean isSync() {
        return isSync;
    }

    /**
     * Callers flip this to record whether the object's state has been synced; the constructors
     * always start it at false.
     */
    public void setSync(boolean sync) {
        isSync = sync;
    }

    public long getSeverMessageId() {
        return severMessageId;
    }

    public void setSeverMessageId(long severMessageId) {
        this.severMessageId = severMessageId;
    }

    /**
     * Indexed for lookups and ordering by server message id; -1 is the value set by both
     * constructors.
     */
    @Index
    private long severMessageId;
    /**
     * Stored deletion flag, false by Java default until setDeleted(true) is called.
     */
    private boolean isDeleted;
    /**
     * Persisted int flag with a default of 0.
     */
    private int mutually_like;
    public String getPrivatealbumUrl() {
        return privatealbumUrl;
    }

    public void setPrivatealbumUrl(String privatealbumUrl) {
        this.privatealbumUrl = privatealbumUrl;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    /**
     * The profile details below are all stored as strings, numbers such as the photo count
     * included, so callers parse them themselves.
     */
    private String relationship_status;
    private String photocount;
    private String log_time;
    private String real_username;

    public String getMessage_fromme() {
        return message_fromme;
    }

    public void setMessage_fromme(String message_fromme) {
        this.message_fromme = message_fromme;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getPhotocount() {
        return photocount;
    }

    public void setPhotocount(String photocount) {
        this.photocount = photocount;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    /**
     * Reads the persisted deletion flag; false for any record whose setDeleted has never been
     * called.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
