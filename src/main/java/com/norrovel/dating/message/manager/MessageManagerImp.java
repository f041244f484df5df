/*
 * Implements the app's MessageManager on top of a Realm-backed MessageDao, a Smack XMPP connection
 * held by IMManager, and EventBus. Most methods open a fresh MessageDao, read or update IMUser
 * conversation rows and Msg message rows, and close the Realm before returning. Outgoing wink,
 * album-access and chat messages are stored locally and marked as sent by the current user.
 * sendMessage then hands the stored chat message to IMSendMessageTask, using the conversation row
 * that getChatUser builds from profile data. Connection start and stop go through
 * IMConnectionService and IMManager, and UI refreshes are signalled by posting events.
 */
package com.norrovel.dating.message.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.repository.RealmHelper;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.norrovel.dating.message.util.IMTool;

import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

public class MessageManagerImp implements MessageManager {

    @Override
    public void initDB() {
        // Realm is set up with the application context, so this must run before any MessageDao is
        // created.
        RealmHelper.initRealm(App.getInstance());
    }

    @Override
    public boolean checkIMStatus(Context context) {
        return false;
    }

    @Override
    public boolean isConnectedServer() {
        return false;
    }

    /**
     * 启动IM连接服务
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void connectServer(String type) {
        Intent startIntent = new Intent();
        // The service is addressed by package and class name. The extra tells it which kind of
        // start was requested.
        startIntent.setClassName(App.getInstance().getPackageName(), IMConnectionService.class.getName());
        startIntent.putExtra("EXTRA_START_LOGIN_SERVICE_TYPE", type);
        // From API 26 a service started from the background has to be started as a foreground
        // service; older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= 26) {
            App.getInstance().startForegroundService(startIntent);
        } else {
            App.getInstance().startService(startIntent);
        }
    }

    @Override
    public void disconnectServer() {
        // closeConnection keeps a connection the server dropped: stop it logging this user in again
        IMManager.enableAutoReconnect(false);
        IMManager.getInstance().closeConnection(true);
    }

    @Override
    public void sendWinkMessage(Object bean, String messageId, WinkBean winkBean) {
        // Every path below reaches closeRealm at the end, including the one where the wink is not
        // stored.
        MessageDao messageDao = new MessageDao();

        IMUser imUser = BeanMapper.iMUserConvertor(bean);

        IMUser conversation = messageDao.getIMUser(imUser.getImUserID());
        // The converted user has no unread count of its own, so the stored conversation's count is
        // copied over; otherwise insertOrUpdate would overwrite it.
        if (conversation != null) {
            imUser.setNewMsgCount(conversation.getNewMsgCount());
        }
        imUser.setMessage_type("wink");
        imUser.setBody(winkBean.getContent());

        Msg msg = new Msg();
        msg.setBody(winkBean.getContent());
        msg.setFromMe(1);
        imUser.setOwnerID(App.getCurrentUser().getUsr_id());
        imUser.setBody(msg.getBody());
        msg.setType(MsgType.TYPE.WINK.toString());
        // The conversation row and the message get the same timestamp, so the list preview and the
        // chat line up.
        Date currentTime = TimeUtils.getMessageSendDate();
        imUser.setTime(currentTime);
        imUser.setIs_from_me("1");
        // The server message id stays "0" until the server assigns one; the caller's messageId is
        // kept as both the app-side and local id.
        msg.setMessageid("0");
        msg.setTime(currentTime);
        msg.setUnread(1);
        msg.setAppmessageid(messageId);
        msg.setMyID(messageId);

        // Only a mail_sent of "1" or "0" stores the wink and posts the event. Any other value,
        // including null, stores nothing.
        if ("1".equals(winkBean.getMail_sent()) || "0".equals(winkBean.getMail_sent())) {
            imUser.setIswinked(1);
            msg.setBody(winkBean.getContent());
            imUser.setBody(msg.getBody());
            imUser.setMessage_type(MsgType.TYPE.WINK.toString());

            msg.setImUser(imUser);
            messageDao.insertOrUpdate(imUser);
            messageDao.saveMsg(msg);

            EventBus.getDefault().post(new UserWinkEvent(imUser.getUserid() + "", 1));
        }
        messageDao.closeRealm();
    }

    @Override
    public void sendShareMessage(UserProfileItemBean userProfileItemBean, String messageBody) {
        if (userProfileItemBean != null) {
            MessageDao messageDao = new MessageDao();
            // The profile id is parsed as an int, so a non-numeric id throws NumberFormatException
            // before anything is stored.
            IMUser imUser = messageDao.getIMUser(Integer.parseInt(userProfileItemBean.getUsr_id()));
            if (imUser == null) {
                // If the conversation does not exist yet, it is built from the profile and then
                // saved by saveOrUpdate below.
                imUser = BeanMapper.iMUserConvertor(userProfileItemBean);
            }

            // 保存 access private photo message
            imUser.setMessage_type(MsgType.TYPE.ALBUM_ACCEPT.toString());
            imUser.setBody(messageBody);
            imUser.setOwnerID(App.getCurrentUser().getUsr_id());
            Date currentTime = TimeUtils.getMessageSendDate();
            imUser.setTime(currentTime);
            imUser.setIs_from_me("1");
            imUser.setAge(userProfileItemBean.getAge());
            imUser.setCountry(userProfileItemBean.getCountry());
            imUser.setState(userProfileItemBean.getState());
            imUser.setCity(userProfileItemBean.getCity());
            // Relationship status falls back to an empty string when the profile has no about
            // section.
            imUser.setRelationship_status(userProfileItemBean.getAbout() != null ? userProfileItemBean.getAbout().getRelationship_status() : "");
            // Photo count is stored as text. A list of 3 pictures gives "3", and a missing list
            // gives "0".
            imUser.setPhotocount(userProfileItemBean.getPictures() != null ? (userProfileItemBean.getPictures().size() + "") : "0");
            messageDao.saveOrUpdate(imUser);
            messageDao.closeRealm();
        }
    }

    @Override
    public void updateUser(UserProfileItemBean userProfileItemBean) {
        MessageDao messageDao = new MessageDao();
        IMUser messageUser = messageDao.getIMUser(Integer.parseInt(userProfileItemBean.getUsr_id()));
        if (messageUser == null) {
            // A new row is keyed by the current user as owner and the profile's numeric id.
            messageUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.parseInt(userProfileItemBean.getUsr_id()));
        }
        messageUser.setUsername(userProfileItemBean.getUsername());
        messageUser.setReal_username(userProfileItemBean.getReal_username());
        messageUser.setGender(userProfileItemBean.getGender() + "");
        // The reply flag comes from the current user's golden status, not from the other user's
        // profile.
        messageUser.setCan_reply(App.getCurrentUser().isGolden() ? 1 : 0);
        if (userProfileItemBean.getPicture() != null) {
            messageUser.setPhoto(userProfileItemBean.getPicture().getPicture());
        }
        messageUser.setBlock_by_me(userProfileItemBean.isBlocked() ? "1" : "0");
        messageDao.insertOrUpdate(messageUser);
        messageDao.closeRealm();
    }

    @Override
    public void deleteAllUser() {
        MessageDao messageDao = new MessageDao();
        // Messages are removed before users, so no Msg is left pointing at a deleted IMUser.
        messageDao.deleteAll(Msg.class);
        messageDao.deleteAll(IMUser.class);
        messageDao.closeRealm();
    }

    @Override
    public void updateBlockStatus(int userID, int blockStatus) {
        // -1 in either argument acts as "no value", and the call does nothing.
        if (-1 != userID && -1 != blockStatus) {
            MessageDao dao = new MessageDao();
            dao.updateMsgBlockState(userID, blockStatus + "");
            dao.closeRealm();
        }
    }

    @Override
    public void approvePrivateAlbumRequest(int userID) {
        // A -1 id, or an id with no stored conversation, changes nothing.
        if (-1 != userID) {
            MessageDao messageDao = new MessageDao();
            IMUser messageUser = messageDao.getIMUser(userID);
            if (messageUser != null) {
                messageUser.setReject(1);
                IMUser mMessageUser = messageDao.getIMUser(messageUser.getUserid().intValue());
                if (mMessageUser != null) {
                    messageUser.setIswinked(mMessageUser.getIswinked());
                }
                messageDao.insertOrUpdate(messageUser);
            }
            messageDao.closeRealm();
        }
    }

    @Override
    public void approvePrivateAlbumRequest(String userID) {
        // An empty or null id is ignored. Otherwise the lookup goes through the DAO's String
        // overload.
        if (!TextUtils.isEmpty(userID)) {
            MessageDao messageDao = new MessageDao();
            IMUser messageUser = messageDao.getIMUser(userID);
            if (messageUser != null) {
                messageUser.setReject(1);
                messageDao.insertOrUpdate(messageUser);
            }
            messageDao.closeRealm();
        }
    }

    @Override
    public void approvePrivateAlbumRequest(String userID, String commonArrayBeanId) {
        MessageDao messageDao = new MessageDao();
        // The lookup key joins the two strings, so "7" and "42" give "742". This matches
        // getChatUser's owner-plus-user key, and the constructor below likewise puts the first
        // argument in the owner slot.
        IMUser messageUser = messageDao.getIMUser(userID + commonArrayBeanId);
        if (messageUser == null) {
            messageUser = new IMUser(userID, Integer.parseInt(commonArrayBeanId));
        }
        messageUser.setApproved(1);
        // The approval notice is saved as a Msg first, and its body and type then become the
        // conversation preview.
        Msg msg = addMessageBean(messageDao, messageUser);
        messageUser.setBody(msg.getBody());
        messageUser.setMessage_type(msg.getType());

        messageDao.insertOrUpdate(messageUser);
        messageDao.closeRealm();
    }

    private Msg addMessageBean(MessageDao messageDao, IMUser messageUser) {
        Msg messageBean = new Msg();
        // The body is the localized access message filled in with the conversation user's name.
        messageBean.setBody(ViewUtils.getString(R.string.private_photos_access_message_body, messageUser.getUsername()));
        messageBean.setFromMe(1);
        messageBean.setImUser(messageUser);
        messageBean.setTime(TimeUtils.getMessageSendDate());
        messageBean.setType(MsgType.TYPE.ALBUM_ACCEPT.toString());
        messageBean.setUnread(1);
        // The current time in milliseconds serves as this local message's id.
        messageBean.setMessageid(System.currentTimeMillis() + "");
        messageDao.saveMsg(messageBean);
        return messageBean;
    }

    @Override
    public void getUnreadMessage() {
        String ownID = App.getCurrentUser().getUsr_id();
        int count = 0;
        // Without a current user id the count stays 0. It is still cached and posted, so the badge
        // is cleared.
        if (!TextUtils.isEmpty(ownID)) {
            MessageDao messageDao = new MessageDao();
            count = messageDao.getAllUnreadMsgCount();
            messageDao.closeRealm();
        }
        NoticeEvent noticeEvent = new NoticeEvent();
        App.getInstance().cache_noticeBean.message_count = count;
        noticeEvent.messagePoint = count;
        EventUtils.post(noticeEvent);
    }

    @Override
    public void openChat(Context context, int userID, String userName) {
        MessageDao messageDao = new MessageDao();
        IMUser messageUser = messageDao.getIMUser(userID);
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the app's notifications are cleared before the chat opens, even when the user is
        // not found.
        mNotificationManager.cancelAll();
        Log.i("MainBaseActivity_No", "14,messageUser :" + (messageUser == null));
        // An unknown user opens nothing.
        if (messageUser != null) {
            Log.i("MainBaseActivity_No", "15,messageUser hashcode:" + messageUser.hashCode());
            if (!TextUtils.isEmpty(userName)) {
                messageUser.setUsername(userName);
            }
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "notification");
            bundle.putBoolean("ismessage", true);
            bundle.putSerializable("messageUserProfile", IMTool.iMUserToUserProfileItemBean(messageUser));
            // FLAG_ACTIVITY_NEW_TASK is needed because the page is started from the application
            // context, not from an activity.
            ActivityUtils.getInstance().openPage(App.getInstance(), "Chat", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("MainBaseActivity_No", "16,end");
        }
        messageDao.closeRealm();
    }

    @Override
    public void clearCacheGroupChat() {
        GroupChatManager.getInstance().clearCacheGroupChat();
    }

    //保存消息并通过IM发送
    @Override
    public void sendMessage(UserProfileBean userProfileBean, UserProfileItemBean profileItemBean, String body) {
        // The chat is bound to the JID built from the recipient's username. Its listener only
        // handles error replies from the server.
        Chat mChat = ChatManager.getInstanceFor(IMManager.getInstance().getConnection()).createChat(IMManager.getJIDName(profileItemBean.getUsername()), new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                if (message.getType() == Message.Type.error) {
                    //消息 发送失败回复
                    final SendXInfoExtension packetExtension = (SendXInfoExtension) message.getExtension(
                            SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
                    if (packetExtension != null) {
                        // The extension carries the app message id that was attached on sending,
                        // which finds the local Msg to mark with send state -2.
                        String appMessageId = packetExtension.getAppMessageId();
                        MessageDao mMessageDao = new MessageDao();
                        mMessageDao.updateMsgSendState(appMessageId, -2);
                        mMessageDao.closeRealm();
                    }
                }
            }
        });

        IMUser chatUser = getChatUser(userProfileBean, profileItemBean);
        Msg msg = new Msg();
        msg.setFromMe(1);
        Date date = DateFormatUtils.getMessageSendDate();
        msg.setTime(date);
        msg.setType(MsgType.TYPE.CHAT.toString());
        msg.setUnread(1);
        msg.setImUser(chatUser);
        // A new message starts in send state -7 until the send task or an error reply changes it.
        msg.setSendState(-7);
        // A single random UUID serves as both the local id and the app message id, so an error
        // reply can be matched back to this row.
        String appMessageId = UUID.randomUUID().toString();
        msg.setMyID(appMessageId);
        msg.setMessageid("0");
        msg.setAppmessageid(appMessageId);
        msg.setIx(0);
        msg.setIy(0);
        msg.setBody(body);
        chatUser.setBody(body);
        chatUser.setAppmessageid(appMessageId);
        chatUser.setTime(date);
        chatUser.setMessage_type(msg.getType());
        chatUser.setIs_from_me("1");
        msg.setImUser(chatUser);
        MessageDao mMessageDao = new MessageDao();
        mMessageDao.saveMsg(msg);
        mMessageDao.closeRealm();

        // The message icon event is posted after the message is saved and before the network send
        // is queued, so the UI reflects the pending message at once.
        EventUtils.post(new UpdateMessageIconEvent(chatUser.getUserid() + ""));
        // The send task receives the stored message's id, the conversation row and the chat bound
        // above.
        new IMSendMessageTask(msg.getMyID(), chatUser, mChat).enqueue();
    }

    /**
     * 组装chatUser
     */
    private IMUser getChatUser(UserProfileBean userProfileBean, UserProfileItemBean userBean) {
        IMUser chatUser = null;
        // With no profile id or no signed-in user, the method returns null.
        if (!TextUtils.isEmpty(userBean.getUsr_id()) && App.getCurrentUser() != null) {
            MessageDao mMessageDao = new MessageDao();
            int userID = Integer.parseInt(userBean.getUsr_id());
            String ownerID = App.getCurrentUser().getUsr_id();
            //获取数据库存在的对象，更新一下数据
            if (userID > 0) {
                // Stored rows are keyed by the owner id and user id joined as text: owner "7" and
                // user 42 give "742". A user id of 0 or less skips the lookup and gets a fresh
                // row.
                chatUser = mMessageDao.getIMUser(ownerID + userID);
            }
            if (chatUser == null && App.getCurrentUser() != null) {
                chatUser = new IMUser(ownerID, userID);
            }
            chatUser.setUserid(Integer.parseInt(userBean.getUsr_id()));
            chatUser.setUsername(userBean.getUsername());
            chatUser.setReal_username(userBean.getReal_username());
            if (null != userBean.getPicture()) {
                chatUser.setPhoto(userBean.getPicture().getPicture());
            } else {
                chatUser.setPhoto("");
            }
            chatUser.setBlock_by_user(userProfileBean.getStatus().getBlock_by_user());
            chatUser.setGender(userBean.getGender());
            chatUser.setAge(userBean.getAge());
            chatUser.setHide_by_me(userBean.getHide_by_me());
            // Open profile is true only when the privacy flag is exactly "1".
            chatUser.setOpenProfile(userProfileBean.getPrivacy().getIsOpenProfile().equals("1"));
            chatUser.setBlock_by_me(userBean.isBlocked() ? "1" : "0");
            chatUser.setIsGuest(userBean.getIsGuest());
            chatUser.setOnline(userBean.getOnline());
            chatUser.setIsFaved(userBean.getIsFavorited());
            chatUser.setCountry(userBean.getCountry());
            // Only the first private picture's URL is kept as the album cover.
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                chatUser.setPrivatealbumUrl(userProfileBean.getPrivate_pictures().get(0).getPicture());
            }
            chatUser.setCity(userBean.getCity());
            chatUser.setRelationship_status(userProfileBean.getAbout().getRelationship_status());
            if (userProfileBean.getPrivate_pictures() != null) {
                chatUser.setPhotocount(userProfileBean.getPrivate_pictures().size() + "");
            }
            chatUser.setState(userBean.getState());
            chatUser.setCan_reply(userProfileBean.getStatus().getCan_reply());
            chatUser.setIs_chatted(userBean.getIs_chatted());
            chatUser.setIsSharePrivatePhotos(userBean.getUser_can_access_my_private_ablum());
            chatUser.setFetchTime(System.currentTimeMillis());
            // The row is written only if it already exists in the database. A brand-new
            // conversation is not written here.
            if (!mMessageDao.isClosed()) {
                IMUser tempChatUser = mMessageDao.getIMUser(chatUser.getImUserID());
                if (null != tempChatUser) {
                    mMessageDao.mRealm.beginTransaction();
                    mMessageDao.mRealm.insertOrUpdate(chatUser);
                    mMessageDao.mRealm.commitTransaction();
                }
            }
            mMessageDao.closeRealm();
            // Log time is set after the optional write above, so that write does not include it,
            // although the returned object does.
            chatUser.setLog_time(userBean.getLog_time());
        } else {
            chatUser = null;
        }
        return chatUser;
    }

}
