/*
 * Turns Firebase Cloud Messaging data pushes into system notifications and reports each new push
 * token to the server through PushUtils.register. onMessageReceived copies the data map into a
 * JSONObject; if it has a non-empty icon URL and the App handler exists, Glide loads the icon on
 * that handler before generateNotification runs, and otherwise generateNotification runs at once
 * with no bitmap. generateNotification acts only while the app is in the background. It shows a
 * notification only for the type codes it lists, and for every other type it restarts the login
 * through RestClient instead.
 */
package com.norrovel.dating.lib.google.fcm;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingService";

    /**
     * Type "1" is not in the list in generateNotification, so a push of this type falls through to
     * the login restart and never shows a notification.
     */
    private static final String NOTICE_TYPE_MESSAGE = "1";

    private static final String NOTICE_TYPE_INTERESTED_IN_YOU = "3";
    private static final String NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM = "5";
    private static final String NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM = "6";
    private static final String NOTICE_TYPE_MATCH = "7";
    private static final String NOTICE_TYPE_VERIFY = "12";
    private static final String NOTICE_TYPE_GIFT = "13";
    private static final String NOTICE_TYPE_LIKE_ME = "14";
    private static final String NOTICE_TYPE_CHATUSER_ONLINE = "16";
    private static final String NOTICE_TYPE_BLOG_FOLLOWING = "17";
    private static final String NOTICE_TYPE_COMMENTS_REPLAY = "18";
    private static final String NOTICE_TYPE_COMMENTS_REPLAY_MY = "19";
    private static final String NOTICE_TYPE_UNHIDE_PROFILE = "20";
    private static final String NOTICE_TYPE_FRIDAY = "21";
    private static final String NOTICE_TYPE_NEW_VISTER = "22"; // Who visited me
    private static final String NOTICE_TYPE_MOMENTS = "23";
    private static final String NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = "24";//re-approved for scammer create new account, login in again
    private static final String NOTICE_TYPE_PAYMENT_GRACE_PERIOD = "27"; //When the card is charged back and profile is in the grace period.
    private static final String NOTICE_TYPE_PAYMENT_HOLD_ON = "28";     //when the user's account is on hold after the grace period ends
    private static final String NOTICE_TYPE_SOMEONE_VISIT_YOU = "29";


    private static final String NOTICE_TYPE_SOMEONE_WINK_YOU = "30";
    private static final String NOTICE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO = "31";

    private static final String NOTICE_TYPE_NEW_BLOG_COMMENT = "32";//When your post receives a new comment
    private static final String NOTICE_TYPE_NEW_BLOG_LIKE = "33";//When your post receives a new like
    private static final String NOTICE_TYPE_NEW_BLOG_REPLY = "34";//When someone else replies to 2nd level comments that you have commented on under a post.

    /**
     * Firebase calls this whenever it issues or rotates the token, so the server copy stays
     * current without any separate refresh step.
     */
    @Override
    public void onNewToken(String token) {
        PushUtils.register(token);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "Received the offline message");
        if (remoteMessage != null) {
            try {
                // RemoteMessage.getData() is a String-to-String map, so every field read below
                // comes back as a string, including the numeric type.
                final JSONObject json = new JSONObject(remoteMessage.getData());
                // getString throws JSONException when the key is missing, so a payload without an
                // icon entry is dropped here and only a stack trace is printed.
                final String icon = json.getString("icon");
                Log.i(TAG, "icon:" + icon);
                // With an icon URL, the notification waits for Glide to deliver the bitmap on the
                // main handler; if the load fails, the notification is shown without a bitmap.
                if (!TextUtils.isEmpty(icon) && App.getHandler() != null) {
                    // The Glide request is posted to the App handler rather than started from this
                    // service callback, and the image arrives later through the SimpleTarget
                    // callbacks.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(App.getInstance()).asBitmap().load(icon).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    generateNotification(json, resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // If the image load fails, the notification is still shown,
                                    // just without a sender picture.
                                    generateNotification(json, null);
                                }
                            });
                        }
                    });
                } else {
                    generateNotification(json, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 推送通知展示
     *
     * @param json    push payload
     * @param mBitmap sender icon, or null
     */
    @SuppressLint("LongLogTag")
    private void generateNotification(final JSONObject json, Bitmap mBitmap) {
        // Each guard below returns silently, so a push can vanish with no notification and no
        // login restart.
        Log.i(TAG, "Received the offline message");
        Logger.d(json.toString());
        String reveiveMessage;
        int messageId;
        String messageUserName;
        try {
            reveiveMessage = json.getString("message");
            // An empty message text ends processing before the background check, so such a push
            // triggers nothing at all.
            if (StringUtils.isEmpty(reveiveMessage)) {
                return;
            }
            // While the app is in the foreground, nothing happens here at all: no notification and
            // no login restart.
            if (App.isApplicationBroughtToBackground()) {
                messageUserName = json.getString("sender");
                // The type goes through Integer.parseInt and back to a string in messageIdStr, so
                // "07" becomes "7" and matches NOTICE_TYPE_MATCH. A non-numeric type throws
                // NumberFormatException, which the outer catch swallows.
                messageId = Integer.parseInt(json.getString("type"));
                // The body field is passed to NotifyUtil in the id position, not the message text;
                // the text comes from the message field.
                String message_id = json.getString("body");
                // This only checks whether the class name of the current activity contains
                // InitUserProfileActivity, so any activity whose name contains that text also
                // suppresses the push.
                boolean isComments = App.getInstance() != null && App.getInstance().currentActivity() != null
                        && App.getInstance().currentActivity().getComponentName().getClassName().contains("InitUserProfileActivity");
                if (isComments) {//No notification while the profile setup screen is showing.
                    return;
                }
                String messageIdStr = messageId + "";
                boolean allowComments = ViewUtils.getBoolean(R.bool.profile_comment);
                boolean isCommentRely = NOTICE_TYPE_COMMENTS_REPLAY.equals(messageIdStr) || NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(messageIdStr);
                // True only for types 18 and 19 when the profile_comment boolean resource is
                // false. When that resource is true, those two types reach the notification branch
                // like the others.
                boolean isCommentOpen = isCommentRely && !allowComments;
                if (isCommentOpen) {//Comment push while comments are disabled: restart login instead of notifying.
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                } else if (NOTICE_TYPE_LIKE_ME.equals(messageIdStr)
                        || NOTICE_TYPE_VERIFY.equals(messageIdStr)
                        || NOTICE_TYPE_INTERESTED_IN_YOU.equals(messageIdStr)
                        || NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM.equals(messageIdStr)
                        || NOTICE_TYPE_COMMENTS_REPLAY.equals(messageIdStr)
                        || NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(messageIdStr)
                        || NOTICE_TYPE_UNHIDE_PROFILE.equals(messageIdStr)
                        || NOTICE_TYPE_CHATUSER_ONLINE.equals(messageIdStr)
                        || NOTICE_TYPE_BLOG_FOLLOWING.equals(messageIdStr)
                        || NOTICE_TYPE_FRIDAY.equals(messageIdStr)
                        || NOTICE_TYPE_NEW_VISTER.equals(messageIdStr)
                        || NOTICE_TYPE_GIFT.equals(messageIdStr)
                        || NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN.equals(messageIdStr)
                        || NOTICE_TYPE_MOMENTS.equals(messageIdStr)
                        || NOTICE_TYPE_PAYMENT_GRACE_PERIOD.equals(messageIdStr)
                        || NOTICE_TYPE_PAYMENT_HOLD_ON.equals(messageIdStr)
                        || NOTICE_TYPE_SOMEONE_VISIT_YOU.equals(messageIdStr)
                        || NOTICE_TYPE_SOMEONE_WINK_YOU.equals(messageIdStr)
                        || NOTICE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO.equals(messageIdStr)
                        || NOTICE_TYPE_NEW_BLOG_COMMENT.equals(messageIdStr)
                        || NOTICE_TYPE_NEW_BLOG_LIKE.equals(messageIdStr)
                        || NOTICE_TYPE_NEW_BLOG_REPLY.equals(messageIdStr)
                        || NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM.equals(messageIdStr)
                        || NOTICE_TYPE_MATCH.equals(messageIdStr)) {
                    // Only the types listed in this condition produce a notification. messageId is
                    // passed as the parsed int, for example 33 for a new blog like.
                    NotifyUtil.showNotification(null, messageUserName, mBitmap, null, message_id, reveiveMessage, messageId);
                } else {
                    // Any type not listed, such as "1" or "2", leads to a login restart instead of
                    // a notification.
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
