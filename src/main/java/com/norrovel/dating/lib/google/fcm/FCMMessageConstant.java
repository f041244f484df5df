/*
 * Holds the integer push-type codes and the bundle and payload key names used for push messages.
 * Some codes share numbers with the string codes in FCMFirebaseMessagingService, such as 12 and
 * "12", but that service compares strings rather than these ints.
 */
package com.norrovel.dating.lib.google.fcm;

/**
 * Push message types and payload keys.
 */
public class FCMMessageConstant {

    /**
     * The codes are not contiguous: 4, 8 to 11, 15, 21, 25 and 26 have no constant here.
     */
    public static final int MESSAGE_TYPE_WINK = 1;
    public static final int MESSAGE_TYPE_MESSAGE = 2;
    public static final int MESSAGE_TYPE_FAVORITE = 3;
    public static final int MESSAGE_TYPE_PRIVACY_REQUEST = 5;
    public static final int MESSAGE_TYPE_PRIVACY_APPROVED = 6;
    public static final int MESSAGE_TYPE_LETSMEET = 7;
    public static final int MESSAGE_TYPE_VERIFY = 12;
    public static final int MESSAGE_TYPE_GIFT = 13;
    public static final int MESSAGE_TYPE_LIKE_ME = 14;
    public static final int MESSAGE_TYPE_CHATUSER_ONLINE = 16;
    public static final int MESSAGE_TYPE_FOLLOWING_BLOG = 17;
    public static final int MESSAGE_TYPE_COMMENTS_REPLAY = 18;
    public static final int MESSAGE_TYPE_COMMENTS_REPLAY_MY = 19;
    public static final int MESSAGE_TYPE_UNHIDE_PROFILE = 20;
    /**
     * This entry uses the NOTICE_ prefix and is listed before 22, but it is an int code like its
     * neighbours.
     */
    public static final int NOTICE_TYPE_MOMENTS = 23;
    public static final int MESSAGE_TYPE_VISITOR = 22;
    public static final int MESSAGE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = 24;

    public static final int MESSAGE_TYPE_PAYMENT_GRACE_PERIOD = 27;
    public static final int MESSAGE_TYPE_PAYMENT_HOLD_ON = 28;
    public static final int MESSAGE_TYPE_SOMEONE_VISIT_YOU = 29;
    public static final int MESSAGE_TYPE_SOMEONE_WINK_YOU = 30;
    public static final int MESSAGE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO = 31;

    public static final int MESSAGE_TYPE_NEW_BLOG_COMMENT = 32; //When your post receives a new comment
    public static final int MESSAGE_TYPE_NEW_BLOG_LIKE = 33; //When your post receives a new like
    public static final int MESSAGE_TYPE_NEW_BLOG_REPLY = 34; //When someone else replies to 2nd level comments that you have commented on under a post.

    /**
     * Marks that no type is present, and is kept negative so it cannot collide with any real code
     * above.
     */
    public static final int MESSAGE_TYPE_null = -1;
    public static final String MESSAGE_TYPE = "type";
    /**
     * The same sender key that FCMFirebaseMessagingService reads as the display name for a
     * notification.
     */
    public static final String MESSAGE_USER_ID = "sender";
    public static final String MESSAGE_USER_NAME = "message_user_name";
    public static final String MATCH_ID = "match_id";
    public static final String BUNDLE_EXTRA = "bundle_extra";
}
