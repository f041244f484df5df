/*
 * Stores and reads the message module's data in one Realm per instance: conversations (IMUser),
 * their messages (Msg), group chats, room messages and room users. Conversation lookups are
 * limited to the signed-in user through ownerID. Every write calls begin, which opens a
 * transaction only if none is open, and then commits. Each write method therefore commits its own
 * changes, and if a caller had already opened a transaction, the next write's commit ends that
 * transaction as well.
 */
package com.norrovel.dating.message.db;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Reads and writes the chat store (conversations, their messages, group chats and room messages)
 * of the signed-in user. Each instance holds its own Realm, to be closed with closeRealm on the
 * thread that made it.
 */
public class MessageDao {

    /**
     * Public so callers such as IMManager can use it directly, for example copyFromRealm on a
     * conversation found here.
     */
    public Realm mRealm;

    public MessageDao() {
        // Realm instances are bound to the thread that gets them, so the instance must be used and
        // closed on that thread.
        mRealm = Realm.getDefaultInstance();
    }

    private static String ownerID() {
        // With nobody signed in the owner is "", so conversation keys become the bare user id and
        // owner filters match only records with an empty owner.
        return App.getCurrentUser() == null ? "" : App.getCurrentUser().getUsr_id();
    }

    public boolean isClosed() {
        // A null or closed Realm both count as closed, so closeRealm may be called more than once.
        return mRealm == null || mRealm.isClosed();
    }

    public void closeRealm() {
        if (!isClosed()) {
            mRealm.close();
        }
    }

    private void begin() {
        // Realm forbids nested transactions, so an open one is reused instead of starting another.
        if (!mRealm.isInTransaction()) {
            mRealm.beginTransaction();
        }
    }

    /**
     * The results stay live and tied to this Realm; they can no longer be read after closeRealm.
     */
    public <E extends RealmModel> RealmResults<E> findAll(Class<E> clazz) {
        return mRealm.where(clazz).findAll();
    }

    public void deleteAll(Class<? extends RealmModel> clazz) {
        begin();
        // Deletes every object of the class, for all owners.
        mRealm.delete(clazz);
        mRealm.commitTransaction();
    }

    public void saveOrUpdate(RealmModel object) {
        begin();
        mRealm.insertOrUpdate(object);
        mRealm.commitTransaction();
    }

    public void saveOrUpdateBatch(List<? extends RealmModel> objects) {
        // A null list is skipped; an empty list still opens and commits a transaction.
        if (objects == null) {
            return;
        }
        begin();
        mRealm.insertOrUpdate(objects);
        mRealm.commitTransaction();
    }

    public void insertOrUpdate(IMUser imUser) {
        saveOrUpdate(imUser);
    }

    // ---- conversations ----

    /** The conversation with a user, by the user's id. */
    public IMUser getIMUser(int userID) {
        // The key is the owner id followed by the user id as text; for example, owner "12" and
        // user 34 give "1234".
        return getIMUser(ownerID() + userID);
    }

    /** The conversation by its key (owner id followed by the user id). */
    public IMUser getIMUser(String imUserID) {
        return mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst();
    }

    /** The signed-in user's conversation with the user of this name, if any. */
    public IMUser getIMUserByName(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        // A linear scan of the signed-in user's conversations, matching either name without regard
        // to case; the first match in Realm's order wins.
        for (IMUser imUser : mRealm.where(IMUser.class).equalTo("ownerID", ownerID()).findAll()) {
            if (username.equalsIgnoreCase(imUser.getUsername()) || username.equalsIgnoreCase(imUser.getReal_username())) {
                return imUser;
            }
        }
        return null;
    }

    /** The signed-in user's conversations, newest first. */
    public RealmResults<IMUser> getConversations() {
        // The newest conversation comes first, ordered by the time of its latest message.
        return mRealm.where(IMUser.class).equalTo("ownerID", ownerID()).findAllSorted("time", Sort.DESCENDING);
    }

    public void deleteConversation(IMUser imUser) {
        String imUserID = imUser.getImUserID();
        begin();
        // The conversation's messages and the conversation itself go in one transaction, so no
        // messages are left without their conversation.
        mRealm.where(Msg.class).equalTo("imUserID", imUserID).findAll().deleteAllFromRealm();
        IMUser stored = getIMUser(imUserID);
        if (stored != null) {
            stored.deleteFromRealm();
        }
        mRealm.commitTransaction();
    }

    public void updateMsgBlockState(int userID, String blockState) {
        // Nothing happens when the conversation is not stored.
        IMUser imUser = getIMUser(userID);
        if (imUser != null) {
            begin();
            imUser.setBlock_by_me(blockState);
            mRealm.commitTransaction();
        }
    }

    /** Writes the conversations from the server list, dropping those of deleted users. */
    public void saveORUpdateIMUsers(List<IMUser> imUsers, List<UserProfileItemBean> profiles, Integer[] userIDs, List<String> deleteIds) {
        begin();
        // All conversations are written in one transaction. Those whose user id appears in
        // deleteIds, compared as text, are skipped, so they are not written this time.
        for (IMUser imUser : imUsers) {
            if (deleteIds != null && deleteIds.contains(String.valueOf(imUser.getUserid()))) {
                continue;
            }
            if (profiles != null) {
                for (UserProfileItemBean profile : profiles) {
                    // The first profile whose usr_id equals the conversation's user id supplies
                    // the name, age, gender and, when present, the photo.
                    if (String.valueOf(imUser.getUserid()).equals(profile.getUsr_id())) {
                        imUser.setUsername(profile.getUsername());
                        imUser.setReal_username(profile.getReal_username());
                        imUser.setGender(profile.getGender());
                        imUser.setAge(profile.getAge());
                        if (profile.getPicture() != null) {
                            imUser.setPhoto(profile.getPicture().getPicture());
                        }
                        break;
                    }
                }
            }
            mRealm.insertOrUpdate(imUser);
        }
        mRealm.commitTransaction();
    }

    public void saveORUpdateIMUsers(List<IMUser> imUsers, Integer[] userIDs) {
        // Stores the server conversations as they are, with no profile data and no deletions.
        saveORUpdateIMUsers(imUsers, null, userIDs, null);
    }

    /** Unread messages of all conversations and group chats of the signed-in user. */
    public int getAllUnreadMsgCount() {
        int count = 0;
        // Adds the signed-in user's conversation counts, then the counts of every stored group
        // chat; group chats are not filtered by owner.
        for (IMUser imUser : mRealm.where(IMUser.class).equalTo("ownerID", ownerID()).findAll()) {
            count += imUser.getNewMsgCount();
        }
        for (GroupChatBean bean : mRealm.where(GroupChatBean.class).findAll()) {
            count += bean.getNewMsgCount();
        }
        return count;
    }

    // ---- messages ----

    /**
     * Stores a message and its conversation; the conversation then shows it as its latest
     * message, and an incoming unread one counts as new.
     */
    public void saveMsg(Msg msg) {
        begin();
        // A message without a conversation is stored on its own, with no unread count change.
        IMUser imUser = msg.getImUser();
        if (imUser != null) {
            IMUser stored = getIMUser(imUser.getImUserID());
            // A detached copy carries the stored unread count forward, so saving it does not reset
            // the counter; for a stored record passed in itself, the check skips the copy.
            if (stored != null && stored != imUser) {
                imUser.setNewMsgCount(stored.getNewMsgCount());
            }
            // Only an incoming message (fromMe 0) that is still unread adds one; for example, a
            // stored count of 2 becomes 3.
            if (msg.getFromMe() == 0 && msg.getUnread() == 1) {
                imUser.setNewMsgCount(imUser.getNewMsgCount() + 1);
            }
            // The managed conversation returned by Realm is linked to the message before the
            // message is inserted.
            msg.setImUser(mRealm.copyToRealmOrUpdate(imUser));
        }
        mRealm.insertOrUpdate(msg);
        mRealm.commitTransaction();
    }

    public void insertOrUpdateMessages(List<Msg> msgs) {
        if (msgs == null) {
            return;
        }
        // Each message is saved in its own transaction, so unread counts build up one message at a
        // time.
        for (Msg msg : msgs) {
            saveMsg(msg);
        }
    }

    /** The messages of a conversation, oldest first. */
    public RealmResults<Msg> getMsgList(String imUserID) {
        return mRealm.where(Msg.class).equalTo("imUserID", imUserID).findAllSorted("time", Sort.ASCENDING);
    }

    public Msg getLastMsg(String imUserID) {
        // Newest first, so index 0 is the latest message; null when the conversation has none.
        RealmResults<Msg> list = mRealm.where(Msg.class).equalTo("imUserID", imUserID).findAllSorted("time", Sort.DESCENDING);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The server id of the last message of the given page of the conversation list. */
    public String getPageMsg(String ownerID, int page, int size) {
        RealmResults<IMUser> list = mRealm.where(IMUser.class).equalTo("ownerID", ownerID).findAllSorted("time", Sort.DESCENDING);
        // The last row of the page: page 0 with size 20 gives index 19, page 1 gives 39. A shorter
        // list falls back to its last row, and an empty list gives "".
        int index = (page + 1) * size - 1;
        if (list.isEmpty()) {
            return "";
        }
        return list.get(Math.min(index, list.size() - 1)).getMessageId();
    }

    public Msg getMsgByAppMessageIdOrMsgID(String appMessageId, String messageId) {
        // The id the app gave the message is tried first; the server id is the fallback, and "0"
        // is treated as no id.
        if (!TextUtils.isEmpty(appMessageId)) {
            Msg msg = mRealm.where(Msg.class).equalTo("appmessageid", appMessageId).findFirst();
            if (msg != null) {
                return msg;
            }
        }
        if (!TextUtils.isEmpty(messageId) && !"0".equals(messageId)) {
            return mRealm.where(Msg.class).equalTo("messageid", messageId).findFirst();
        }
        return null;
    }

    public Msg getMsgByMyID(String myID) {
        return mRealm.where(Msg.class).equalTo("myID", myID).findFirst();
    }

    public void updateMsgSendState(String appMessageId, int sendState) {
        // Looks only by the app's id; no message, no change.
        Msg msg = getMsgByAppMessageIdOrMsgID(appMessageId, null);
        if (msg != null) {
            begin();
            msg.setSendState(sendState);
            mRealm.commitTransaction();
        }
    }

    /** Marks a message as withdrawn, keeping its place in the conversation. */
    public void retractMsg(Msg msg) {
        // The message must be a stored (managed) object, since its setters run inside this
        // transaction.
        begin();
        msg.setType(MsgType.TYPE.RETRACTED.toString());
        IMUser imUser = msg.getImUser();
        if (imUser != null) {
            Msg last = getLastMsg(imUser.getImUserID());
            // The conversation's message type changes only when the withdrawn message is its
            // latest, so the list preview shows the withdrawal.
            if (msg.equals(last)) {
                imUser.setMessage_type(msg.getType());
            }
        }
        mRealm.commitTransaction();
    }

    public void clearUnread(IMUser imUser) {
        // Both the object passed in, which may be a detached copy shown on screen, and the stored
        // record are set to zero.
        IMUser stored = getIMUser(imUser.getImUserID());
        begin();
        imUser.setNewMsgCount(0);
        if (stored != null) {
            stored.setNewMsgCount(0);
        }
        mRealm.commitTransaction();
    }

    public void deleteImageMsg(String messageId) {
        begin();
        // Only image messages with this server id are deleted; other types with the same id stay.
        mRealm.where(Msg.class).equalTo("messageid", messageId).equalTo("type", MsgType.TYPE.IMAGE.toString()).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
    }

    /** Messages of the conversation other than match messages. */
    public long getNotEqualsMatchCount(String imUserID) {
        // Counts messages of every type except match success.
        return mRealm.where(Msg.class).equalTo("imUserID", imUserID)
                .notEqualTo("type", MsgType.TYPE.MATCH_SUCCESS.toString()).count();
    }

    // ---- group chats and the chat room ----

    public GroupChatBean getGroupChatByName(String groupChatName) {
        return mRealm.where(GroupChatBean.class).equalTo("groupChatName", groupChatName).findFirst();
    }

    public RealmResults<GroupChatBean> getGroupChats() {
        return mRealm.where(GroupChatBean.class).findAllSorted("time", Sort.DESCENDING);
    }

    public void deleteGroupChat(String groupChatName) {
        begin();
        // The room's messages and its group record are deleted together in one transaction.
        mRealm.where(RoomMsg.class).equalTo("groupChatName", groupChatName).findAll().deleteAllFromRealm();
        GroupChatBean bean = getGroupChatByName(groupChatName);
        if (bean != null) {
            bean.deleteFromRealm();
        }
        mRealm.commitTransaction();
    }

    public void saveRoomMsg(RoomMsg roomMsg) {
        begin();
        if (roomMsg.getImUserBean() != null) {
            // The sender's record is stored first, so the room message refers to the managed copy.
            roomMsg.setImUserBean(mRealm.copyToRealmOrUpdate(roomMsg.getImUserBean()));
        }
        mRealm.insertOrUpdate(roomMsg);
        mRealm.commitTransaction();
    }

    public RealmResults<RoomMsg> getRoomMsgList(String groupChatName) {
        // Oldest first, the order the room list shows them.
        return mRealm.where(RoomMsg.class).equalTo("groupChatName", groupChatName).findAllSorted("time", Sort.ASCENDING);
    }

    public RoomMsg getLatestRoomMsg(String groupChatName) {
        RealmResults<RoomMsg> list = mRealm.where(RoomMsg.class).equalTo("groupChatName", groupChatName).findAllSorted("time", Sort.DESCENDING);
        return list.isEmpty() ? null : list.get(0);
    }

    public RoomMsg getRoomMsgByMessageID(String messageID) {
        return mRealm.where(RoomMsg.class).equalTo("messageid", messageID).findFirst();
    }

    public IMUserBean getRoomIMUser(String userName) {
        // A linear scan of the signed-in user's room users, by name without regard to case; a null
        // name always gives null.
        for (IMUserBean bean : mRealm.where(IMUserBean.class).equalTo("ownerID", ownerID()).findAll()) {
            if (userName != null && userName.equalsIgnoreCase(bean.getUsername())) {
                return bean;
            }
        }
        return null;
    }
}
