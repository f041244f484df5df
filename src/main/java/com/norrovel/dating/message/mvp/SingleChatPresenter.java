/*
 * Runs the one-to-one chat for its ISingleChatView. init, initByUserName or loadUserInfoByUserName
 * first sets chatUser, which nearly every other method needs, and then initMessageHistory puts a
 * change listener on the conversation's live stored messages. Outgoing messages go through newMsg,
 * are stored and are sent by IMSendMessageTask; photos are sent only after an upload, and both are
 * found again by their myID. All storage goes through dao(), which reopens a closed MessageDao.
 * close() must be called when the screen ends, to drop the listener and close the store.
 */
package com.norrovel.dating.message.mvp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.ImageBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.norrovel.dating.message.util.IMTool;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;

import retrofit2.Call;

/**
 * The one-to-one chat: finds or builds the conversation with the chat user, keeps its stored
 * messages (live, so incoming ones show at once), sends text and photos over the chat connection,
 * withdraws sent messages, and acts on the user (block, delete, share private photos).
 */
public class SingleChatPresenter {

    private final ISingleChatView view;
    /**
     * Made on first use by dao() and closed by close().
     */
    private MessageDao messageDao;
    /**
     * Either a detached copy of the stored user or one built from a profile, so its setters work
     * outside a write transaction; changes reach the store only where saveOrUpdate is called.
     */
    private IMUser chatUser;
    /**
     * Live results for chatUser's conversation; close() and any later initMessageHistory remove
     * their listener.
     */
    private RealmResults<Msg> messages;
    /** Error code of the last profile request ("0" when it succeeded), e.g. "125" for a removed user. */
    private String userStatus;

    public SingleChatPresenter(ISingleChatView view) {
        this.view = view;
    }

    private MessageDao dao() {
        // A MessageDao that reports itself closed is replaced, so work done after close() gets an
        // open store instead of failing.
        if (messageDao == null || messageDao.isClosed()) {
            messageDao = new MessageDao();
        }
        return messageDao;
    }

    /** Opens the chat with a user by id, or by the profile the caller already has. */
    public void init(int userID, UserProfileItemBean profile) {
        // A userID of 0 skips the id lookup and goes straight to the profile.
        IMUser stored = userID != 0 ? dao().getIMUser(userID) : null;
        if (stored == null && profile != null) {
            // Falls back to the key built from the current user's id and the profile's id.
            stored = dao().getIMUser(App.getCurrentUser().getUsr_id() + profile.getUsr_id());
        }
        if (stored != null) {
            // copyFromRealm detaches the user, so loadUserInfo and newMsg can set its fields
            // without a transaction.
            chatUser = dao().mRealm.copyFromRealm(stored);
        } else if (profile != null) {
            // A profile with no stored conversation gives a user built from that profile, which is
            // not stored here.
            chatUser = BeanMapper.iMUserConvertor(profile);
        } else {
            view.initImUserFailure();
            return;
        }
        // Order matters: the view gets the user before the history listener starts, and the server
        // refresh comes last and updates the same chatUser.
        view.initImUserSuccess(chatUser);
        initMessageHistory();
        loadUserInfo();
    }

    /** Opens the chat with a user known only by name; unknown names are looked up with loadUserInfoByUserName. */
    public void initByUserName(String userName) {
        IMUser stored = dao().getIMUserByName(userName);
        // Only stored users are found by name; on failure the caller can try
        // loadUserInfoByUserName.
        if (stored == null) {
            view.initImUserByUserNameFailure();
            return;
        }
        chatUser = dao().mRealm.copyFromRealm(stored);
        view.initImUserByUserNameSuccess(chatUser);
        initMessageHistory();
        loadUserInfo();
    }

    public void loadUserInfoByUserName(String userName) {
        RestClient.getUserProfileByName(userName).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // No response, or a response with no account, counts as failure and leaves
                // chatUser unchanged.
                if (response == null || response.getAccount() == null) {
                    view.loadUserInfoByNameFailure();
                    return;
                }
                userStatus = "0";
                // chatUser is replaced by the server's profile and its history is loaded; on this
                // path no loadUserInfo call follows.
                chatUser = BeanMapper.iMUserConvertor(response);
                view.loadUserInfoByNameSuccess();
                initMessageHistory();
            }

            @Override
            public void onError(BaseBean errorBean) {
                view.loadUserInfoByNameFailure();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                view.loadUserInfoByNameFailure();
            }
        });
    }

    private void initMessageHistory() {
        // Listeners on earlier results are removed first, so a second call doesn't leave the old
        // conversation still notifying the view.
        if (messages != null) {
            messages.removeAllChangeListeners();
        }
        messages = dao().getMsgList(chatUser.getImUserID());
        // A one-slot array, because the anonymous listener must change the count it captures. With
        // 5 known and a notice of 7, clearUnread runs once, sendANewMessage runs twice, and 7
        // becomes the known count; a notice of 4 after a delete only updates the count.
        final int[] known = {messages.size()};
        messages.addChangeListener(new RealmChangeListener<RealmResults<Msg>>() {
            @Override
            public void onChange(RealmResults<Msg> element) {
                // A message that comes while the chat is open shows at once, so it is read here.
                if (element.size() > known[0]) {
                    clearUnread();
                }
                for (int i = known[0]; i < element.size(); i++) {
                    view.sendANewMessage(); // one more row shown for each message this notice brings
                }
                known[0] = element.size();
                view.messageListChanged(element);
            }
        });
        // The view gets the live results, so it sees later changes without another call.
        view.initMessageHistorySuccess(messages);
    }

    /** Refreshes the chat user's profile: online, favourite, block and reply rights, gold, my private photos' share, privacy, the first private photo (a shared album's teaser). */
    public void loadUserInfo() {
        // No request is made before chatUser is set, or for a system account.
        if (chatUser == null || isSystemUser()) {
            return;
        }
        RestClient.getUserProfile(chatUser.getUserid() + "").enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                userStatus = "0";
                // Status, privacy, photo and private pictures are each applied only when present;
                // a missing part keeps chatUser's old values.
                if (response.getStatus() != null) {
                    chatUser.setOnline(response.getStatus().getOnline());
                    // Only "1" counts as a favourite; anything else, null included, gives 0.
                    chatUser.setIsFaved("1".equals(response.getStatus().getIsFavorite()) ? 1 : 0);
                    chatUser.setBlock_by_me(response.getStatus().getIsBlocked());
                    chatUser.setBlock_by_user(response.getStatus().getBlock_by_user());
                    chatUser.setCan_reply(response.getStatus().getCan_reply());
                    chatUser.setIsGold(response.getStatus().isGolden() ? 1 : 0);
                    chatUser.setIsSharePrivatePhotos("1".equals(response.getStatus().getUser_can_access_my_private_ablum()) ? 1 : 0);
                }
                if (response.getPrivacy() != null) {
                    chatUser.setOpenProfile("1".equals(response.getPrivacy().getIsOpenProfile()));
                }
                if (response.getPhoto() != null) {
                    chatUser.setPhoto(response.getPhoto().getPicture());
                }
                if (response.getPrivate_pictures() != null && response.getPrivate_pictures().size() > 0) {
                    // Only the first private picture is kept.
                    chatUser.setPrivatealbumUrl(response.getPrivate_pictures().get(0).getPicture());
                }
                // Saved only when this user is already stored, so a refresh never adds a user who
                // has no stored conversation.
                if (dao().getIMUser(chatUser.getImUserID()) != null) {
                    dao().saveOrUpdate(chatUser);
                }
                view.loadUserInfoSuccess();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server's error code is kept for getUserStatus; a null error bean leaves
                // null.
                userStatus = errorBean == null ? null : errorBean.getErrcode();
                view.loadUserInfoFailure();
            }
        });
    }

    /**
     * Shows one page more of the stored history (the store keeps every message of the
     * conversation sent or received here).
     */
    public void syncMessages(int showSize, int pageSize) {
        int total = messages == null ? 0 : messages.size();
        // Grows the shown count by one page, capped at the total. With 45 stored, showSize 20 and
        // pageSize 20 give 40, showSize 40 gives 45, and with no results loaded the count is 0.
        view.syncMessageSuccess(Math.min(total, showSize + pageSize));
    }

    public String getUserStatus() {
        return userStatus;
    }

    public IMUser getChatUser() {
        return chatUser;
    }

    public UserProfileItemBean getUserProfileItemBean() {
        return IMTool.iMUserToUserProfileItemBean(chatUser);
    }

    public boolean isSystemUser() {
        // The real username is used over the display name when present, and the check is made in
        // lower case.
        String name = chatUser.getReal_username() != null ? chatUser.getReal_username() : chatUser.getUsername();
        return name != null && LibIMUtils.isSystemUser(name.toLowerCase());
    }

    public boolean isBlockByMe() {
        // Only "1" means blocked; null or any other value means not blocked.
        return "1".equals(chatUser.getBlock_by_me());
    }

    public boolean isCanReply() {
        // can_reply is an Integer, so null is checked before comparing; only 1 allows a reply.
        return chatUser.getCan_reply() != null && chatUser.getCan_reply() == 1;
    }

    public boolean isChatUserGold() {
        return chatUser.isGold();
    }

    /** Upgrade tips are for chats with app users, not with the support accounts. */
    public boolean isShowUpgradeTips() {
        return !isSystemUser();
    }

    public Msg getLastMsg() {
        return dao().getLastMsg(chatUser.getImUserID());
    }

    public void clearUnread() {
        dao().clearUnread(chatUser);
        // After the stored counts are cleared, MessageManagerImp's getUnreadMessage is called
        // again so the counts follow.
        new MessageManagerImp().getUnreadMessage();
    }

    private String draftKey() {
        // One draft per conversation, keyed by the chat user's imUserID.
        return "chat_draft_" + chatUser.getImUserID();
    }

    public String getDraft() {
        String draft = ACache.get(App.getInstance()).getAsString(draftKey());
        // A conversation with no saved draft gives an empty string; chatUser must already be set.
        return draft == null ? "" : draft;
    }

    public void storeDraft(String draft) {
        if (chatUser != null) {
            // Null is stored as an empty string, and nothing is stored before chatUser is set.
            ACache.get(App.getInstance()).put(draftKey(), draft == null ? "" : draft);
        }
    }

    /** Removes the chat user's message notifications. */
    public void cancelChatUserNotifications() {
        // The chat user's numeric id selects which notifications are cancelled.
        NotifyUtil.cancelNotification(chatUser.getUserid(), 0);
    }

    /** True when the chat connection is up; otherwise tells the user and logs in again. */
    public boolean checkIMConnection(Activity activity) {
        if (IMManager.getInstance().isConnected()) {
            return true;
        }
        // When offline, the user is told once, a login of the restart type is requested, and false
        // tells the caller not to send.
        ToastUtils.textToastOnce(R.string.message_chat_reconnect, ToastUtils.TOAST_LEVEL_FAIL);
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
        return false;
    }

    private Chat chat() {
        // A Chat is created on each call, addressed to the JID made from the chat user's username.
        return ChatManager.getInstanceFor(IMManager.getInstance().getConnection())
                .createChat(IMManager.getJIDName(chatUser.getUsername()));
    }

    /** A new outgoing message of the conversation, not yet sent (send state -7). */
    private Msg newMsg(String type, String body) {
        Msg msg = new Msg();
        // One UUID serves as both myID, which send and upload use to find the message, and
        // appmessageid, which send states and withdrawals go by.
        String appMessageId = UUID.randomUUID().toString();
        msg.setMyID(appMessageId);
        msg.setAppmessageid(appMessageId);
        // messageid starts as the placeholder "0"; sendPhoto overwrites it.
        msg.setMessageid("0");
        msg.setFromMe(1);
        msg.setUnread(1);
        msg.setSendState(-7);
        msg.setType(type);
        msg.setBody(body);
        msg.setTime(DateFormatUtils.getMessageSendDate());
        // chatUser also takes the message's body, type, time and id, so the conversation's
        // last-message fields describe this message; setImUser then copies chatUser's key onto the
        // message.
        chatUser.setBody(body);
        chatUser.setMessage_type(type);
        chatUser.setTime(msg.getTime());
        chatUser.setIs_from_me("1");
        chatUser.setAppmessageid(appMessageId);
        msg.setImUser(chatUser);
        return msg;
    }

    private void send(Msg msg) {
        // Stored before the task is queued, so IMSendMessageTask can find the message by myID; the
        // new row and the message icon update before sending starts.
        dao().saveMsg(msg);
        view.sendANewMessage();
        EventUtils.post(new UpdateMessageIconEvent(chatUser.getUserid() + ""));
        new IMSendMessageTask(msg.getMyID(), chatUser, chat()).enqueue();
    }

    public void sendMsg(Activity activity, String text) {
        // Empty or whitespace-only text sends nothing.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(newMsg(MsgType.TYPE.CHAT.toString(), text));
    }

    /** Stores the photo message at once (showing the local file), uploads it, then sends its link. */
    public void sendPhoto(Activity activity, String path, int height, int width) {
        Msg msg = newMsg(MsgType.TYPE.IMAGE.toString(), "");
        // A photo message's messageid is its appmessageid, and the Picture records that id too.
        msg.setMessageid(msg.getAppmessageid());
        msg.setIx(width);
        msg.setIy(height);
        Picture picture = new Picture();
        picture.setId(msg.getMyID());
        picture.setMessageid(msg.getMessageid());
        picture.setUri("file://" + path);
        picture.setIx(width);
        picture.setIy(height);
        picture.setFromLocal(1);
        msg.setPicture(picture);
        // Stored and shown before uploading, so the local image appears at once; the message is
        // sent only after the upload gives a link.
        dao().saveMsg(msg);
        view.sendANewMessage();
        upload(msg.getMyID(), path);
    }

    private void upload(final String myID, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that doesn't decode, or no upload call, marks the message failed (-2) without any
        // request.
        Call<ImageBean> call = bitmap == null ? null : HttpApiClient.uploadImage(bitmap);
        if (call == null) {
            setSendState(myID, -2);
            return;
        }
        call.enqueue(new CustomCallBack<ImageBean>() {
            @Override
            public void onSuccess(Call<ImageBean> call, ImageBean response) {
                // The message is read again by myID, since only the id is carried across the
                // request; a deleted message or an empty url marks it failed.
                Msg msg = dao().getMsgByMyID(myID);
                if (msg == null || response == null || TextUtils.isEmpty(response.getUrl())) {
                    setSendState(myID, -2);
                    return;
                }
                dao().mRealm.beginTransaction();
                msg.getPicture().setUri(response.getUrl());
                msg.setBody(response.getUrl());
                dao().mRealm.commitTransaction();
                new IMSendMessageTask(myID, chatUser, chat()).enqueue();
            }

            @Override
            public void onError(BaseBean errorBean) {
                setSendState(myID, -2);
            }

            @Override
            public void onFailure(Call<ImageBean> call, Throwable t) {
                super.onFailure(call, t);
                setSendState(myID, -2);
            }
        });
    }

    private void setSendState(String myID, int sendState) {
        // The message is found by myID and updated by appmessageid; a message no longer stored is
        // skipped.
        Msg msg = dao().getMsgByMyID(myID);
        if (msg != null) {
            dao().updateMsgSendState(msg.getAppmessageid(), sendState);
        }
    }

    /** Sends a failed message again; a photo not yet uploaded is uploaded first. */
    public void resendMsg(Msg msg) {
        setSendState(msg.getMyID(), -7);
        Picture picture = msg.getPicture();
        if (picture != null && picture.getUri() != null && picture.getUri().startsWith("file://")) {
            upload(msg.getMyID(), picture.getUri().substring("file://".length()));
        } else {
            new IMSendMessageTask(msg.getMyID(), chatUser, chat()).enqueue();
        }
    }

    /** Withdraws a sent message on both sides: the chat user is told by a retract message. */
    public void recall(final Msg msg) {
        // A withdrawal while offline fails at once, with no thread started.
        if (!IMManager.getInstance().isConnected()) {
            view.retractMessageFailure();
            return;
        }
        view.retractMessageNeedASync();
        // The id and the Chat are taken on the calling thread before the worker starts.
        final String appMessageId = msg.getAppmessageid();
        final Chat chat = chat();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent;
                try {
                    Message message = new Message();
                    message.setType(Message.Type.chat);
                    // The extension carries only the appmessageid, which names the message to
                    // withdraw.
                    message.addExtension(new RetractExtension(appMessageId));
                    chat.sendMessage(message);
                    sent = true;
                } catch (Exception e) {
                    // Any exception while sending counts as failure.
                    sent = false;
                }
                final boolean success = sent;
                // The result goes back through App's handler, so dao() and the view are used on
                // the handler's thread, not on the worker.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The stored message is changed only after the retract message has
                            // been sent.
                            dao().retractMsg(msg);
                            view.retractMessageSuccess();
                        } else {
                            view.retractMessageFailure();
                        }
                    }
                });
            }
        }).start();
    }

    public void deleteConversion() {
        // Deletes locally, then posts an icon event with isDelete set and recounts unread
        // messages; no server request is made here.
        dao().deleteConversation(chatUser);
        UpdateMessageIconEvent event = new UpdateMessageIconEvent(chatUser.getUserid() + "");
        event.isDelete = true;
        EventUtils.post(event);
        new MessageManagerImp().getUnreadMessage();
        view.deleteConversationSuccess();
    }

    public void blockUser() {
        // Blocking and unblocking differ only in the action sent and the block state ("1" or "0")
        // kept on success.
        block("block", "1");
    }

    public void unBlockUser() {
        block("un_block", "0");
    }

    private void block(final String action, final String blockState) {
        view.startProgress();
        RestClient.block(action, chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                chatUser.setBlock_by_me(blockState);
                // Both chatUser and the stored messages take the new block state.
                dao().updateMsgBlockState(chatUser.getUserid(), blockState);
                if ("1".equals(blockState)) {
                    view.blockUserSuccess();
                } else {
                    view.unBlockUserSuccess();
                }
            }

            // Errors show nothing here; the progress is ended in onFinish.
            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                view.endProgress();
            }
        });
    }

    public void favoriteChatUser() {
        RestClient.addFavor(chatUser.getUserid() + "").enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                // Only the in-memory flag changes; it isn't saved here.
                chatUser.setIsFaved(1);
                view.favoriteChatUserSuccess();
            }

            @Override
            public void onError(BaseBean errorBean) {
                view.favoriteChatUserFailure();
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                view.favoriteChatUserFailure();
            }
        });
    }

    public void unFavoriteChatUser() {
        RestClient.removeFavor(chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                chatUser.setIsFaved(0);
                view.unFavoriteChatUserSuccess();
            }

            @Override
            public void onError(BaseBean errorBean) {
                view.unFavoriteChatUserFailure();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                view.unFavoriteChatUserFailure();
            }
        });
    }

    /**
     * Lets the chat user see my private photos, telling them with an album-accept message and the
     * open profile with a RefuseApproveEvent from the chat.
     */
    public void sharePrivatePhotos() {
        RestClient.openPrivateAlbumToUser(chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Once the server accepts, an album-accept message naming the chat user is sent
                // like any other message, and the profile screen is told by a RefuseApproveEvent
                // of 1.
                chatUser.setIsSharePrivatePhotos(1);
                send(newMsg(MsgType.TYPE.ALBUM_ACCEPT.toString(),
                        ViewUtils.getString(R.string.private_photos_access_message_body, chatUser.getUsername())));
                view.sharePrivatePhotosSuccess();
                RefuseApproveEvent event = new RefuseApproveEvent(1);
                event.setFromUserChatActivity(true);
                EventUtils.post(event);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                view.endProgress();
            }
        });
    }

    public void unSharePrivatePhotos() {
        RestClient.approvePrivateAlbumRequest(chatUser.getUserid() + "").enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                // Unlike sharing, this saves the flag when the user is stored and sends no
                // message; the event carries 0.
                chatUser.setIsSharePrivatePhotos(0);
                if (dao().getIMUser(chatUser.getImUserID()) != null) {
                    dao().saveOrUpdate(chatUser);
                }
                view.unSharePrivatePhotosSuccess();
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setFromUserChatActivity(true);
                EventUtils.post(event);
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                view.endProgress();
            }
        });
    }

    /** Adds the share or stop-sharing private photos entry, where private photos are supported. */
    public void initSharePrivatePhotoMenu(List<String> menuList) {
        // No entry is added when the app doesn't support private photos or the chat is with a
        // system account.
        if (!ViewUtils.getBoolean(R.bool.app_support_private_photo) || isSystemUser()) {
            return;
        }
        if (chatUser.getIsSharePrivatePhotos() == 1) {
            menuList.add(ViewUtils.getString(R.string.unshare_private_photos));
        } else {
            menuList.add(ViewUtils.getString(R.string.share_private_photos));
        }
    }

    /** The chat screen's "more" menu: view profile, private photos, delete, block or unblock, report. */
    public List<String> getMoreMenuList() {
        List<String> menuList = new ArrayList<>();
        // For a system account the list holds only the delete entry.
        if (!isSystemUser()) {
            // Each of these resource strings must contain an underscore; only the part between the
            // first and any second underscore is shown, so "x_View" gives "View".
            menuList.add(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1]);
        }
        initSharePrivatePhotoMenu(menuList);
        menuList.add(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1]);
        if (!isSystemUser()) {
            if (isBlockByMe()) {
                // label_unblock is used whole, with no split.
                menuList.add(ViewUtils.getString(R.string.label_unblock));
            } else {
                menuList.add(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1]);
            }
            menuList.add(ViewUtils.getString(R.string.message_menu_report).split("_")[1]);
        }
        return menuList;
    }

    public void close() {
        // Drops the listener so no notice reaches the view after close; dao() would open a new
        // MessageDao if it were called later.
        if (messages != null) {
            messages.removeAllChangeListeners();
            messages = null;
        }
        if (messageDao != null) {
            messageDao.closeRealm();
        }
    }
}
