/*
 * Keeps this client's multi-user chat rooms joined over the XMPP connection that IMManager holds,
 * and mirrors their state into the local MessageDao store. Rooms come either from server bookmarks
 * at start-up or from createGroupChat. joinGroupChatSync replays missed history, refreshes the
 * room row and registers this object as a Smack listener. The joined rooms live in the shared
 * groupChats map, which the other methods read and update. Incoming messages, presence removals
 * and subject changes arrive through the three listener callbacks, which write local rows and post
 * EventBus events for the UI. Network and database work runs either on AsyncTask threads or, for
 * the Sync methods, on the caller's thread.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMGroupChatCreateEvent;
import com.norrovel.dating.lib.event.IMGroupChatDestroyEvent;
import com.norrovel.dating.lib.event.IMGroupChatHeaderEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberCountEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberDeleteEvent;
import com.norrovel.dating.lib.event.IMGroupChatRenameEvent;
import com.norrovel.dating.lib.event.IMJoinGroupChatEvent;
import com.norrovel.dating.lib.event.IMLeaveGroupChatEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.multiplehead.CombineBitmapUtils;
import com.norrovel.dating.message.http.CustomImageLoader;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.TimeUtils;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.listener.IResult;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jxmpp.util.XmppStringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A singleton that Smack uses as the message, participant and subject listener for the rooms it
 * joins, so one instance handles the callbacks for all of those rooms.
 */
public class GroupChatManager implements MessageListener, PresenceListener, SubjectUpdatedListener {
    /**
     * Maps a room JID to its joined MultiUserChat. Join and create paths write it from background
     * tasks and listener threads read it, so a concurrent map is used. The join methods check
     * whether a room is already in this map to decide whether to skip it.
     */
    private ConcurrentHashMap<String, MultiUserChat> groupChats = new ConcurrentHashMap<>();

    /**
     * Stops initAllGroupChat from starting a second bookmark scan while one is running. It is
     * volatile so that the background task's reset is seen by the thread that calls the method.
     */
    private volatile boolean isIniting = false;
    /**
     * Created lazily in getInstance.
     */
    private static GroupChatManager instance = null;
    /**
     * Placed between a bare room name and the server's service name by getFullName.
     */
    private static final String GROUP_PREFIX = "@muc.";
    /**
     * Holds the group names whose avatar build is in progress. generateHead puts a name in before
     * it starts and removes it when the work ends or gives up, so repeated calls while a build
     * runs do nothing.
     */
    private ConcurrentHashMap<String, String> requestHashMap;

    private GroupChatManager() {
        requestHashMap = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two instances.
     */
    public synchronized static GroupChatManager getInstance() {
        if (instance == null) {
            instance = new GroupChatManager();
        }
        return instance;
    }

    /**
     * Replaces the map with an empty one without leaving any room. clearCacheGroupChat is the
     * variant that leaves each joined room first.
     */
    public void closeAllGroupChat() {
        groupChats = new ConcurrentHashMap<>();
    }

    /**
     * On a background task, reads the account's bookmarked conferences and makes sure each has a
     * local GroupChatBean row; a new row gets the bookmark name and the current time. It then
     * joins all of those rooms one after another on the same thread.
     */
    public void initAllGroupChat() {
        // Only one scan runs at a time: a call made while the flag is set returns at once instead
        // of queuing.
        if (isIniting) {
            return;
        }
        isIniting = true;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(IMManager
                            .getInstance().getConnection());
                    List<BookmarkedConference> groupChatListConference = bookmarkManager
                            .getBookmarkedConferences();
                    // A null or empty bookmark list means there is nothing to join, and the task
                    // ends with true.
                    if (groupChatListConference != null && groupChatListConference.size() > 0) {
                        MessageDao messageDao = new MessageDao();
                        List<GroupChatBean> groupChatBeanList = new ArrayList<GroupChatBean>();
                        for (BookmarkedConference bConference : groupChatListConference) {
                            String jid = bConference.getJid();
                            String naturalName = bConference.getName();
                            // Rooms are looked up locally by their full JID, the same key that
                            // joinGroupChatSync and processMessage use.
                            GroupChatBean groupChatBean = messageDao.getGroupChatByName(jid);
                            if (groupChatBean == null) {
                                groupChatBean = new GroupChatBean();
                                groupChatBean.setGroupChatName(jid);
                                groupChatBean.setGroupChatNaturalName(naturalName);
                                groupChatBean.setTime(new Date());
                                messageDao.saveOrUpdate(groupChatBean);
                            }
                            groupChatBeanList.add(groupChatBean);
                        }
                        // The joins run synchronously here because the task is already off the
                        // main thread. The DAO stays open across all the joins and is closed
                        // afterwards.
                        joinAllGroupChatSync(groupChatBeanList);
                        if (messageDao != null && !messageDao.isClosed()) {
                            messageDao.closeRealm();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The flag is also cleared on the failure path, so a later call can retry.
                    isIniting = false;
                    return false;
                }
                isIniting = false;
                return true;
            }
        }.execute();
    }

    /**
     * Background variant of joinAllGroupChatSync. The names are copied out of the beans on the
     * caller's thread before the task starts, then each room not yet in the map is joined in turn.
     */
    public void joinAllGroupChatsAsync(List<GroupChatBean> listBean) {
        if (listBean == null || listBean.size() == 0) {
            return;
        }
        List<String> groupChatNames = new ArrayList<>();
        for (GroupChatBean bean : listBean) {
            groupChatNames.add(bean.getGroupChatName());
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                MessageDao messageDao = new MessageDao();
                for (String groupChatName : groupChatNames) {
                    // Rooms already in the map are skipped, so calling this again after a partial
                    // failure retries only the missing ones.
                    if (groupChats.get(groupChatName) == null) {
                        joinGroupChatSync(groupChatName.toLowerCase());
                    }
                }
                messageDao.closeRealm();
                return true;
            }
        }.execute();
    }

    /**
     * Same as the async variant, but it blocks on the caller's thread. A null list is ignored and
     * an empty one does nothing. joinGroupChatSync reports most failures by returning false rather
     * than throwing, so one bad room does not stop the others.
     */
    public void joinAllGroupChatSync(List<GroupChatBean> listBean) {
        if (listBean == null) {
            return;
        }
        for (GroupChatBean bean : listBean) {
            if (groupChats.get(bean.getGroupChatName()) == null) {
                String groupChatName = bean.getGroupChatName().toLowerCase();
                joinGroupChatSync(groupChatName);
            }
        }
    }

    /**
     * Starts the join on a background task and returns at once. doInBackground returns
     * joinGroupChatSync's boolean, but no onPostExecute reads it.
     */
    public void joinGroupChatAsync(final String groupChatName) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return joinGroupChatSync(groupChatName);
            }
        }.execute();
    }


    /**
     * Joins one room and brings its local data up to date. Returns false when no user is logged
     * in, when the connection is not both connected and authenticated, or when any step throws. A
     * fresh join asks the server for history since the last stored message and drains it through
     * processMessage. It then refreshes the room row's admin count, owner, creation-tip body and
     * name, registers for live messages and posts IMJoinGroupChatEvent.
     */
    public boolean joinGroupChatSync(String groupChatName) {
        if (App.getCurrentUser() == null
                || App.getCurrentUser().getJid() == null
                || App.getCurrentUser().getUsername() == null
                || !IMManager.getInstance().getConnection().isConnected()
                || !IMManager.getInstance().getConnection().isAuthenticated()) {
            return false;
        }
        MultiUserChatManager multiUserChatManager = MultiUserChatManager
                .getInstanceFor(IMManager.getInstance().getConnection());
        MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(groupChatName);
        try {
            // If Smack already reports the room joined, the room is put back into the map and join
            // is called again with the plain username. This path skips the history replay and the
            // row refresh.
            if (multiUserChat.isJoined()) {
                groupChats.put(groupChatName, multiUserChat);
                multiUserChat.join(App.getCurrentUser().getUsername());
                return true;
            }
            MessageDao messageDao = new MessageDao();
            // When true, replayed messages are treated as already seen and do not raise unread
            // counts.
            boolean isRead = false;
            DiscussionHistory history = new DiscussionHistory();
            RoomMsg roomMsg = messageDao.getLatestRoomMsg(groupChatName);
            // If nothing is stored, or only the local creation tip, the whole room history is
            // requested from the start of 1970 and treated as read. Otherwise only messages since
            // the latest stored one are requested, and processMessage drops duplicates by stanza
            // id.
            if (roomMsg == null || MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString().equals(roomMsg.getType())) {
                isRead = true;
                Calendar cal = Calendar.getInstance();
                cal.set(1970, 0, 1);
                history.setSince(cal.getTime());
            } else {
                history.setSince(roomMsg.getTime());
            }
            // The subject listener is added before join so that a subject the server sends during
            // the join is not missed.
            multiUserChat.addSubjectUpdatedListener(this);
            multiUserChat
                    .join(App.getCurrentUser().getUsername(), null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
            multiUserChat.addParticipantListener(this);
            Message message;
            do {
                // Each poll waits up to one second. The loop ends at the first poll that returns
                // nothing, so the replay stops once the server pauses for a second.
                message = multiUserChat.nextMessage(1000);
                if (message != null) {
                    if (isRead) {
                        processMessage(message, true);
                    } else {
                        processMessage(message, false);
                    }
                }
            } while (message != null);

            // 刷新gc的信息
            GroupChatBean groupChatBean = messageDao.getGroupChatByName(groupChatName);
            if (groupChatBean != null) {
                // 管理员赋值
                String body = null;
                List<Affiliate> admins = multiUserChat.getAdmins();
                // The Realm row is copied out before it is edited, and the change is written back
                // through saveOrUpdate rather than on the live managed object.
                GroupChatBean tempGroupChatBean = messageDao.mRealm.copyFromRealm(
                        groupChatBean);
                if (admins != null) {
                    // Invited members are granted admin in inviteMembers, so the admin list stands
                    // for the members and one is added for the owner. For example, three admins
                    // give a count of four, and a null list gives one.
                    tempGroupChatBean.setAdminCount(admins.size() + 1);
                } else {
                    tempGroupChatBean.setAdminCount(1);
                }
                // 群主赋值
                List<Affiliate> owners = multiUserChat.getOwners();
                String owner = "";
                if (owners != null && owners.size() > 0) {
                    // The owner JID has the form name__webName@host, matching the nick that
                    // createGroupChat uses, so splitting on "__" + webName + "@" leaves the
                    // username. For example, bob__W@host with webName W gives bob.
                    owner = owners.get(0).getJid()
                            .split("__" + IMManager.webName + "@")[0];
                    tempGroupChatBean.setOwner(owner);
                }
                // 刷新本地信息
                if (roomMsg != null
                        && TextUtils.isEmpty(roomMsg.getBody())
                        && !TextUtils.isEmpty(owner)
                        && MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString().equals(
                                roomMsg.getType())) {
                    if (admins != null) {
                        List<String> userNames = new LinkedList<>();
                        for (Affiliate affiliate : admins) {
                            if (affiliate.getJid() != null) {
                                // Each admin JID is cut at the first "__", keeping only the
                                // username part.
                                String tempUserName = affiliate.getJid().split("__")[0];
                                userNames.add(tempUserName);
                            }
                        }
                        body = getLocalInfoBody(owner, userNames);
                        RoomMsg copyRoomMsg = messageDao.mRealm.copyFromRealm(roomMsg);
                        copyRoomMsg.setBody(body);
                        messageDao.saveOrUpdate(copyRoomMsg);
                    }
                }
                if (body != null) {
                    tempGroupChatBean.setBody(body);
                }
                // The server's room subject overrides the stored display name, because
                // renameGroupChatName sends the new name as the subject.
                if(!TextUtils.isEmpty(multiUserChat.getSubject())){
                    tempGroupChatBean.setGroupChatNaturalName(multiUserChat.getSubject());
                }
                messageDao.saveOrUpdate(tempGroupChatBean);
            }

            // The message listener is added only after the history drain, so replayed messages go
            // through the loop with its read flag rather than through processMessage(Message),
            // which counts them as unread.
            multiUserChat.addMessageListener(this);
            // The room enters the map only now, so getMultiUserChat and the join methods see it as
            // held only after setup has finished.
            groupChats.put(groupChatName, multiUserChat);
            messageDao.closeRealm();
            // 加入成功
            IMJoinGroupChatEvent event = new IMJoinGroupChatEvent(groupChatName);
            EventBus.getDefault().post(event);
        } catch (XMPPException.XMPPErrorException e) {
            // An auth-type error from the server makes deleteGroupChatSync drop the room locally
            // and remove its bookmark, so it is not retried on the next start. Other errors only
            // return false.
            if (e.getXMPPError() != null && XMPPError.Type.AUTH.equals(e.getXMPPError().getType())) {
                deleteGroupChatSync(groupChatName);
            }
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null for a room that is not held by this manager.
     */
    public MultiUserChat getMultiUserChat(String groupName) {
        return groupChats.get(groupName);
    }

    /**
     * Builds a combined circular avatar for a room from up to five admins' profile pictures and
     * stores it in Fresco's disk cache under the group name. The work runs in the background, and
     * the call does nothing if a build for the same name is already pending.
     */
    public void generateHead(final String groupName) {

        // 防止重复生成头像
        String tempGroup = requestHashMap.get(groupName);
        // A missing or empty entry means no build is pending for this name.
        if (TextUtils.isEmpty(tempGroup)) {
            requestHashMap.put(groupName, groupName);
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        MultiUserChat multiUserChat = groupChats.get(groupName);
                        if (multiUserChat != null) {
                            List<Affiliate> admins = multiUserChat.getAdmins();
                            multiUserChat.getOwners();
                            int size = 0;
                            String usersStr = "";
                            if (admins != null) {
                                for (Affiliate affiliate : admins) {
                                    if (affiliate.getJid() != null) {
                                        // At most five usernames are collected; admins with a null
                                        // JID are skipped. For example, seven admins give
                                        // "a,b,c,d,e" as the comma-separated query.
                                        if (size >= 5) {
                                            break;
                                        }
                                        String tempUserName = affiliate.getJid().split("__")[0];
                                        if (TextUtils.isEmpty(usersStr)) {
                                            usersStr = usersStr + tempUserName;
                                        } else {
                                            usersStr = usersStr + "," + tempUserName;
                                        }
                                        size++;
                                    }
                                }
                            }

                            if (TextUtils.isEmpty(usersStr)) {
                                // With no admins the method returns and clears the pending entry.
                                requestHashMap.remove(groupName);
                                return true;
                            }
                            // A single blocking REST call fetches all the collected profiles, on
                            // the task thread.
                            final Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(usersStr);
                            Response<UsersProfileItemBean> response = call.execute();

                            // With no profiles there is nothing to draw, so the pending mark is
                            // cleared and the build ends without touching the cache.
                            if (response == null || response.body() == null || response.body().getData() == null
                                    || response.body().getData().isEmpty()) {
                                requestHashMap.remove(groupName);
                                return true;
                            }

                            // The list is pre-filled with nulls so that each loader callback can
                            // set its own slot by index, whatever order the images finish in. This
                            // keeps the pictures in profile order.
                            final List<Bitmap> bitmapList = new ArrayList<Bitmap>(response.body().getData().size());
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                bitmapList.add(null);
                            }

                            final List<UserProfileItemBean> list = response.body().getData();
                            // Counts finished loads across all the callbacks; the callback that
                            // brings the count up to the list size assembles the image.
                            final AtomicInteger successCount = new AtomicInteger();
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                final int position = i;
                                final UserProfileItemBean userBean = response.body().getData().get(i);
                                // Each picture is requested at 65 dp square. A null result is
                                // replaced by a bundled placeholder chosen by the user's gender,
                                // with the default failed avatar used for male and unrecognized
                                // genders.
                                CustomImageLoader.loadImage(App.getInstance(), userBean
                                                .getIcon(), ScreenUtils.dpToPx(65),
                                        ScreenUtils.dpToPx(65), new IResult<Bitmap>() {
                                            @Override
                                            public void onResult(Bitmap result) {
                                                successCount.incrementAndGet();
                                                Bitmap bitmap = result;
                                                if (result == null) {
                                                    if (MustacheManager.getInstance()
                                                            .getGender()
                                                            .isMale(userBean.getGender())) {
                                                        bitmap = BitmapFactory.decodeResource(
                                                                App.getInstance()
                                                                        .getResources(),
                                                                R.drawable.main_avartar_failed);
                                                    } else if (MustacheManager.getInstance()
                                                            .getGender()
                                                            .isFemale(userBean.getGender())) {
                                                        bitmap = BitmapFactory.decodeResource(
                                                                App.getInstance()
                                                                        .getResources(),
                                                                R.drawable.main_avartar_female);
                                                    } else if (MustacheManager.getInstance()
                                                            .getGender()
                                                            .isCouple(userBean.getGender())) {
                                                        bitmap = BitmapFactory.decodeResource(
                                                                App.getInstance()
                                                                        .getResources(),
                                                                R.drawable.main_avartar_couple);
                                                    } else {
                                                        bitmap = BitmapFactory.decodeResource(
                                                                App.getInstance()
                                                                        .getResources(),
                                                                R.drawable.main_avartar_failed);
                                                    }
                                                }
                                                bitmapList.set(position, bitmap);
                                                // Only the last callback to finish gets past this
                                                // check, because the atomic count reaches the list
                                                // size exactly once.
                                                if (successCount.intValue() == list.size()) {
                                                    try {
                                                        // Inserting under SimpleCacheKey(groupName) replaces
                                                        // any earlier avatar for the room. The writer draws
                                                        // all the bitmaps into one 76 dp circle and writes
                                                        // its encoded bytes.
                                                        BinaryResource binaryResource = Fresco.getImagePipelineFactory().getMainFileCache().insert(
                                                                new SimpleCacheKey(groupName), new WriterCallback() {
                                                                    @Override
                                                                    public void write(OutputStream os) throws IOException {
                                                                        os.write(BitmapUtil.Bitmap2Bytes(
                                                                                CombineBitmapUtils.createGroupBitCircle(bitmapList, ScreenUtils.dpToPx(76), ScreenUtils.dpToPx(76))
                                                                        ));
                                                                    }
                                                                });
                                                        // Evicting the decoded copy for the cache file's URI
                                                        // makes views that show that file reload the new
                                                        // image instead of a stale in-memory one.
                                                        if (binaryResource != null && binaryResource instanceof FileBinaryResource) {
                                                            Fresco.getImagePipeline().evictFromMemoryCache(
                                                                    Uri.parse("file://" + ((FileBinaryResource) binaryResource).getFile().getAbsolutePath()));
                                                        }
                                                        // Tells listeners to redraw this room's avatar.
                                                        EventBus.getDefault().post(new IMGroupChatHeaderEvent(groupName));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // 防止重复生成头像
                                                    requestHashMap.remove(groupName);
                                                }
                                            }
                                        });
                            }
                        } else {
                            // The room is not in the map, so there is nothing to draw and the
                            // pending mark is cleared.
                            requestHashMap.remove(groupName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestHashMap.remove(groupName);
                    }
                    return true;
                }
            }.execute();
        }
    }

    /**
     * Creates a persistent, members-only room with the given JID and display name, invites and
     * promotes the listed users, bookmarks the room for autojoin, and writes its local row and
     * creation tip. Returns the started AsyncTask. success or fail is called on the background
     * thread, and IMJoinGroupChatEvent and IMGroupChatCreateEvent are posted only on success.
     */
    public AsyncTask createGroupChat(final String groupChatName,
                                     final String groupChatNaturalName, final List<String> userNames,
                                     final CreateGroupChatCallBack callBack) {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Without a connection, a REST login of the RESTART type is started and this
                    // attempt fails at once rather than waiting for the reconnect.
                    if (!IMManager.getInstance().getConnection().isConnected()) {
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        if (callBack != null) {
                            callBack.fail();
                        }
                        return false;
                    }
                    MessageDao messageDao = new MessageDao();
                    MultiUserChatManager multiUserChatManager = MultiUserChatManager
                            .getInstanceFor(IMManager.getInstance().getConnection());
                    MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(groupChatName);
                    // 创建群组
                    multiUserChat.create(App.getCurrentUser().getUsername() + "__" + IMManager.webName);
                    // 配置群组
                    Form form = multiUserChat.getConfigurationForm();
                    // Every visible field that has a variable first takes its default answer, so
                    // only the options set below differ from the server's defaults.
                    Form submitForm = form.createAnswerForm();
                    for (FormField field : form.getFields()) {
                        if (!FormField.Type.hidden.equals(field.getType())
                                && field.getVariable() != null) {
                            submitForm.setDefaultAnswer(field.getVariable());
                        }
                    }
                    // 修改名称
                    submitForm.setAnswer("muc#roomconfig_roomname", groupChatNaturalName);
                    // 是否是持久群
                    submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                    // The max-users option is a list-valued field, so its single value is wrapped
                    // in a list.
                    List<String> rs = new ArrayList<String>();
                    rs.add("0");
                    submitForm.setAnswer("muc#roomconfig_maxusers", rs);
                    // 邀请群
                    submitForm.setAnswer("muc#roomconfig_membersonly", true);
                    // 日志记录
                    submitForm.setAnswer("muc#roomconfig_enablelogging", true);
                    // 修改自身名称权限
                    submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
                    // 修改注册群权限
                    submitForm.setAnswer("x-muc#roomconfig_registration", true);
                    // The configuration is sent before the join and the invitations, so the room
                    // is already persistent and members-only before anyone else is added.
                    multiUserChat.sendConfigurationForm(submitForm);

                    // Joins with the plain username, the same nick that joinGroupChatSync uses.
                    multiUserChat.join(App.getCurrentUser().getUsername());
                    multiUserChat.addParticipantListener(GroupChatManager.getInstance());
                    // 邀请用户
                    GroupChatManager.this.inviteMembers(multiUserChat, groupChatName, groupChatNaturalName, userNames);
                    multiUserChat.addMessageListener(GroupChatManager.this);

                    groupChats.put(groupChatName, multiUserChat);
                    BookmarkManager bookmarkManager = BookmarkManager
                            .getBookmarkManager(IMManager.getInstance().getConnection());
                    // The bookmark carries the room JID with autojoin set, which is how
                    // initAllGroupChat finds this room on later starts.
                    bookmarkManager.addBookmarkedConference(groupChatNaturalName,
                            groupChatName, true, null, null);

                    // 更新本地群信息表
                    GroupChatBean groupChatBean = new GroupChatBean();
                    groupChatBean.setGroupChatName(groupChatName);
                    groupChatBean.setGroupChatNaturalName(groupChatNaturalName);
                    groupChatBean.setBody(getLocalInfoBody(App.getCurrentUser().getUsername(), userNames));
                    groupChatBean.setTime(new Date());
                    groupChatBean.setOwner(App.getCurrentUser().getUsername());
                    // The admin count is the number of invitees plus the owner. For example, two
                    // invitees give three, and a null list gives one.
                    int size = userNames != null ? userNames.size() : 0;
                    size++;
                    groupChatBean.setAdminCount(size);
                    messageDao.saveOrUpdate(groupChatBean);

                    // 保存本地信息
                    saveLocalCreateGroupChatTips(messageDao, groupChatName, App
                            .getCurrentUser().getUsername(), userNames);

                    messageDao.closeRealm();
                    // 加入成功
                    IMJoinGroupChatEvent event = new IMJoinGroupChatEvent(groupChatName);
                    EventBus.getDefault().post(event);
                    IMGroupChatCreateEvent groupChatCreateEvent = new IMGroupChatCreateEvent();
                    EventBus.getDefault().post(groupChatCreateEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.fail();
                    }
                    return false;
                }
                if (callBack != null) {
                    callBack.success();
                }
                return true;
            }
        }.execute();
    }

    // 邀请他人入群
    public boolean inviteMembers(String groupChatName, String groupChatNaturalName,
                              List<String> userNames) throws Exception {
        // Looks the room up in the map and returns false if it is not held. Otherwise it sends the
        // invitations and returns true, and any failure is thrown to the caller.
        MultiUserChat multiUserChat = groupChats.get(groupChatName);
        if (multiUserChat == null) {
            return false;
        }
        inviteMembers(multiUserChat,groupChatName,groupChatNaturalName,userNames);
        return true;
    }


    // 邀请他人入群
    public void inviteMembers(MultiUserChat multiUserChat,String groupChatName, String groupChatNaturalName,
                                  List<String> userNames) throws Exception {
        // Sends each user an invitation whose body is the current username plus the
        // created_the_group text, with the room's display name as the reason. It then grants all
        // of them admin in one request, posts the new member count and rebuilds the avatar. A null
        // list does nothing; an empty list skips the grant but still rebuilds the avatar.
        String body = App.getCurrentUser().getUsername() + " "
                + App.getInstance().getString(R.string.created_the_group);
        if(userNames != null){
            List<String> admins = new ArrayList<>();
            for (String username : userNames) {
                Message message = new Message();
                message.setBody(body);
                // IMManager.getJIDName turns each username into the JID used for both the
                // invitation and the admin grant.
                multiUserChat.invite(message, IMManager.getJIDName(username), groupChatNaturalName);
                admins.add(IMManager.getJIDName(username));
            }

            if (admins.size() > 0) {
                // In these rooms, admin rights stand for membership, which the admin counts kept
                // elsewhere rely on.
                multiUserChat.grantAdmin(admins);
                int i = multiUserChat.getAdmins().size() + 1;
                // The count is read back from the server after the grant, and one is added for the
                // owner. For example, two earlier admins plus three new ones give six.
                EventBus.getDefault().post(new IMGroupChatMemberCountEvent(multiUserChat.getRoom(), multiUserChat.getAdmins().size() + 1));
            }
            generateHead(groupChatName);
        }
    }

    /**
     * Removes the listed users' membership from a held room in one request, then posts
     * IMGroupChatMemberDeleteEvent with the original usernames. Returns false only when the room
     * is not in the map. A null or empty list sends nothing and still returns true.
     */
    public boolean revokeMemberships(String groupChatName, List<String> userNames) throws Exception {
        MultiUserChat multiUserChat = groupChats.get(groupChatName);
        if (multiUserChat == null) {
            return false;
        }
        // 踢人
        List<String> jids = new ArrayList<>();
        if (userNames != null && userNames.size() > 0) {
            for (String userName : userNames) {
                jids.add(IMManager.getJIDName(userName));
            }
        }
        if (jids.size() != 0) {
            multiUserChat.revokeMembership(jids);
            EventBus.getDefault().post(
                    new IMGroupChatMemberDeleteEvent(multiUserChat.getRoom(),
                            userNames));
        }
        return true;
    }


    public interface CreateGroupChatCallBack {
        void success();

        void fail();
    }

    /**
     * Renames a room by sending an updated configuration form followed by a subject message with
     * the new name, then updates the local row and posts IMGroupChatRenameEvent. In both outcomes
     * the callback is posted through App.getHandler(), and the task always returns true.
     */
    public void renameGroupChatName(final String groupChatName, final String newGroupChatNaturalName,
                                    final RenameGroupChatNameCallBack callBack) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    MultiUserChatManager multiUserChatManager = MultiUserChatManager
                            .getInstanceFor(IMManager.getInstance().getConnection());
                    // The room is fetched from Smack's manager rather than from groupChats, so
                    // renaming does not depend on this map.
                    MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(groupChatName);
                    Form form = multiUserChat.getConfigurationForm();
                    Form submitForm = form.createAnswerForm();
                    for (FormField field : form.getFields()) {
                        if (!FormField.Type.hidden.equals(field.getType())
                                && field.getVariable() != null) {
                            // Sets the default value as the answer
                            submitForm.setDefaultAnswer(field.getVariable());
                        }
                    }
                    // Sets the new name of the room
                    submitForm.setAnswer("muc#roomconfig_roomname", newGroupChatNaturalName);
                    multiUserChat.sendConfigurationForm(submitForm);

                    // The subject message is what other occupants receive; subjectUpdated and
                    // joinGroupChatSync's subject check both read the new name from it.
                    Message subject = multiUserChat.createMessage();
                    subject.addSubject(null, newGroupChatNaturalName);
                    multiUserChat.sendMessage(subject);

                    MessageDao messageDao = new MessageDao();
                    GroupChatBean tempGroupChatBean = messageDao
                            .getGroupChatByName(groupChatName);
                    GroupChatBean groupChatBean = messageDao.mRealm.copyFromRealm(
                            tempGroupChatBean);
                    groupChatBean.setGroupChatNaturalName(newGroupChatNaturalName);
                    messageDao.saveOrUpdate(groupChatBean);
                    messageDao.closeRealm();
                    // 修改群聊名称
                    EventBus.getDefault().post(new IMGroupChatRenameEvent(groupChatName, newGroupChatNaturalName));


                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(callBack != null){
                                callBack.success();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(callBack != null){
                                callBack.fail();
                            }
                        }
                    });
                }
                return true;
            }
        }.execute();
    }

    public interface RenameGroupChatNameCallBack {
        void success();

        void fail();
    }

    // 删除群操作，主要处理发送给服务器，通知删群
    public void leaveOrDestroyGroupChatSync(String groupChatName) {
        // Local cleanup runs first and in every case: the room's row is deleted, the unread total
        // is recomputed and published, and IMLeaveGroupChatEvent is posted, even when the room is
        // not held or not joined. The server-side steps follow only for a joined room that is in
        // the map.
        MessageDao messageDao = new MessageDao();
        messageDao.deleteGroupChat(groupChatName);
        //更新未读个人聊天和组消息
        int count = messageDao.getAllUnreadMsgCount();
        NoticeEvent messageCount = new NoticeEvent();
        App.getInstance().cache_noticeBean.message_count = count;
        messageCount.messagePoint = count;
        EventBus.getDefault().post(messageCount);
        messageDao.closeRealm();
        EventBus.getDefault().post(new IMLeaveGroupChatEvent(groupChatName));
        MultiUserChat multiUserChat = groupChats.get(groupChatName);
        if (multiUserChat == null) {
            return;
        }
        if (!multiUserChat.isJoined()) {
            return;
        }

        try {
            List<Affiliate> owners = multiUserChat.getOwners();
            // The user is taken to be the owner when the first owner's nick matches the username,
            // ignoring case.
            if (owners != null && owners.size() > 0 && owners.get(0) != null
                    && owners.get(0).getNick() != null && App.getCurrentUser().getUsername().toLowerCase().equals(owners.get(0).getNick().toLowerCase())) {
                //如果是群主，则需要解散群
                List<Affiliate> affiliates = multiUserChat.getAdmins();
                List<String> jids = new ArrayList<>();
                if (affiliates != null && affiliates.size() > 0) {
                    for (Affiliate affiliate : affiliates) {
                        jids.add(affiliate.getJid());
                    }
                }
                if (jids.size() != 0) {
                    multiUserChat.revokeMembership(jids);
                }
                multiUserChat.leave();
            } else {
                // A non-owner revokes only its own membership and then leaves.
                multiUserChat.revokeMembership(App.getCurrentUser().getJid());
                multiUserChat.leave();
            }
            // The room is removed from the map only when the server steps succeed; after an
            // exception it stays in the map.
            groupChats.remove(groupChatName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs deleteGroupChatSync on a background task.
     */
    public void deleteGroupChatASync(final String groupChatName) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                deleteGroupChatSync(groupChatName);
                return true;
            }
        }.execute();
    }

    /**
     * True only when the room is in the map and Smack still reports it as joined.
     */
    public boolean checkGroupChatisJoined(String groupChatName) {
        boolean ret = false;
        MultiUserChat multiUserChat = groupChats.get(groupChatName);
        if (multiUserChat != null && multiUserChat.isJoined()) {
            ret = true;
        }
        return ret;
    }

    // 删除群操作（包含退群和删除群）
    public void deleteGroupChatSync(String groupChatName) {
        // Leaves or dissolves the room, then removes its server bookmark so that initAllGroupChat
        // does not rejoin it. Exceptions are logged and swallowed.
        try {
            leaveOrDestroyGroupChatSync(groupChatName);
            // 从服务器删除群书签
            BookmarkManager bookmarkManager = BookmarkManager
                    .getBookmarkManager(IMManager.getInstance().getConnection());
            // Bookmark removal is attempted even when the room was not held locally, because
            // leaveOrDestroyGroupChatSync returns normally in that case.
            bookmarkManager.removeBookmarkedConference(groupChatName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭所有聊天室

    public void clearCacheGroupChat() {
        // Leaves every joined room, logging and moving past any room whose connection is gone,
        // then empties the map.
        Iterator<Map.Entry<String, MultiUserChat>> it = groupChats.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MultiUserChat> m = it.next();
            MultiUserChat multiUserChat = m.getValue();
            try {
                if (multiUserChat.isJoined()) {
                    multiUserChat.leave();
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        groupChats.clear();
    }

    // 实现消息的监听
    @Override
    public void processMessage(Message message) {
        // Live messages from the listener are always passed on with isRead false, so they count as
        // unread unless the user sent them.
        processMessage(message, false);
    }

    /**
     * Stores one room message unless its body is empty or its stanza id is already stored. It
     * resolves the sender's profile when it is not cached, and updates the room row's last-message
     * preview and unread count. With isRead true, the unread count and the badge stay unchanged.
     */
    public void processMessage(Message message, boolean isRead) {
        MessageDao messageDao = new MessageDao();
        try {
            // Messages without a body are not stored.
            if (TextUtils.isEmpty(message.getBody())) {
                return;
            }
            // This dedup by stanza id keeps a history replay and live delivery from storing the
            // same message twice.
            RoomMsg chatRoomMessageBean = messageDao.getRoomMsgByMessageID(message.getStanzaId());
            if (chatRoomMessageBean != null) {
                return;
            }
            String from = message.getFrom();
            int endIndex = from.lastIndexOf("/");
            if (endIndex == -1) {
                return;
            }
            String groupChatName = from.substring(0, endIndex);
            String userName = from.substring(endIndex + 1, from.length());
            IMUserBean chatRoomUser = messageDao.getRoomIMUser(userName);
            if (chatRoomUser == null
                    ) {
                // The sender's own profile is built from the logged-in user with no network call.
                // Other unknown senders are looked up by username. After a failed lookup or an
                // empty result they are known by the id the chat server stamps on the message and
                // their nick (the chat fills in the rest when it shows them); without that id the
                // message is dropped.
                if (App.getCurrentUser().getUsername().equals(userName)) {
                    // The user id string is parsed as an int, so a non-numeric id throws
                    // NumberFormatException.
                    chatRoomUser = new IMUserBean(App.getCurrentUser().getUsr_id(), Integer.valueOf(
                            Integer.parseInt(App.getCurrentUser().getUsr_id())));
                    chatRoomUser.setUsername(App.getCurrentUser().getUsername());
                    chatRoomUser.setGender(App.getCurrentUser().getGender());
                    chatRoomUser.setAge(App.getCurrentUser().getAge());
                    if (App.getCurrentUser().getComplete_profile_info() != null
                            && App.getCurrentUser().getComplete_profile_info().getPictures() != null
                            && App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0) {
                        chatRoomUser.setPhoto(App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getPicture());
                    }
                } else {
                    Response<UsersProfileItemBean> response = null;
                    try {
                        // This is a blocking REST call on the listener's thread. An IOException is
                        // logged and falls through to the extension fallback below.
                        response = RestClient.getUsersProfileByUserName(userName).execute();
                        UserProfileItemBean bean = response == null || response.body() == null
                                || response.body().getData() == null || response.body().getData().size() <= 0
                                ? null : response.body().getData().get(0);
                        if (bean != null && !TextUtils.isEmpty(bean.getUsr_id())) {
                            if (chatRoomUser == null) {
                                chatRoomUser = new IMUserBean(App.getCurrentUser().getUsr_id(), Integer.valueOf(
                                        Integer.parseInt(bean.getUsr_id())));
                            }
                            chatRoomUser.setUsername(bean.getUsername());
                            if (!TextUtils.isEmpty(bean.getIcon())) {
                                chatRoomUser.setPhoto(bean.getIcon());
                            }
                            chatRoomUser.setGender(bean.getGender());
                            chatRoomUser.setAge(bean.getAge());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (chatRoomUser == null) {
                        // The extension value is parsed with Integer.valueOf, so a non-numeric
                        // value throws NumberFormatException.
                        ProfileIdExtension profileId = message.getExtension(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace);
                        if (profileId == null || TextUtils.isEmpty(profileId.getValue())) {
                            return;
                        }
                        chatRoomUser = new IMUserBean(App.getCurrentUser().getUsr_id(), Integer.valueOf(profileId.getValue()));
                        chatRoomUser.setUsername(userName);
                    }
                }
            }

            RoomMsg chatRoomMessageBean1 = new RoomMsg();
            chatRoomMessageBean1.setGroupChatName(groupChatName);

            // The stanza id serves as both the server id and the app id; it is the key the
            // duplicate check above reads.
            chatRoomMessageBean1.setMessageid(message.getStanzaId());
            chatRoomMessageBean1.setAppmessageid(message.getStanzaId());
            chatRoomMessageBean1.setType(MsgType.TYPE.CHAT.toString());
            chatRoomMessageBean1.setBody(message.getBody());
            org.jivesoftware.smack.packet.ExtensionElement timestamp = message
                    .getExtension(TimestampExtension.NameSpace);
            // Without the timestamp extension, the message time is left unset, and that same value
            // is copied to the room row below.
            if (timestamp != null) {
                chatRoomMessageBean1.setTime(TimeUtils.stringToDateLocal(((TimestampExtension) timestamp)
                        .getValue()));
            }
            if (chatRoomUser != null) {
                // The ids are compared as text, so an id held as a String and one held as a number
                // still match; a match marks the message as the user's own.
                if ((App.getCurrentUser().getUsr_id() + "").equals("" + chatRoomUser.getUserid())) {
                    chatRoomMessageBean1.setFromMe(1);
                    chatRoomMessageBean1.setUnread(1);
                }
                chatRoomMessageBean1.setImUserBean(chatRoomUser);
            } else {
                chatRoomMessageBean1.setSender(userName);
            }
            // Only rooms with a local row get their preview and count updated; the message itself
            // is saved either way.
            GroupChatBean groupChatBean = messageDao.getGroupChatByName(groupChatName);
            if (groupChatBean != null) {
                GroupChatBean tempChatRoomMessageBean = messageDao.mRealm.copyFromRealm(
                        groupChatBean);
                tempChatRoomMessageBean.setMessage_type(MsgType.TYPE.CHAT.toString());

                tempChatRoomMessageBean.setTime(chatRoomMessageBean1.getTime());

                if (chatRoomUser != null) {
                    tempChatRoomMessageBean.setUserid(chatRoomUser.getUserid());
                    tempChatRoomMessageBean.setUsername(chatRoomUser.getUsername());
                } else {
                    tempChatRoomMessageBean.setUsername(userName);
                }

                tempChatRoomMessageBean.setBody(chatRoomMessageBean1.getBody());

                // The unread count rises by one only for live messages from other users; for
                // example, a room at 2 becomes 3.
                if (!isRead
                        && !(App.getCurrentUser().getUsr_id() + "").equals(""
                        + chatRoomUser.getUserid())) {
                    tempChatRoomMessageBean
                            .setNewMsgCount(tempChatRoomMessageBean.getNewMsgCount() + 1);
                }
                messageDao.saveOrUpdate(tempChatRoomMessageBean);

                // The global badge is recomputed from all stored unread counts and published both
                // through NoticeEvent and through the app's cached notice bean.
                if (!isRead
                        && !(App.getCurrentUser().getUsr_id() + "").equals(""
                        + chatRoomUser.getUserid())) {
                    //更新未读个人聊天和组消息
                    int count = messageDao.getAllUnreadMsgCount();
                    NoticeEvent messageCount = new NoticeEvent();
                    App.getInstance().cache_noticeBean.message_count = count;
                    messageCount.messagePoint = count;
                    EventBus.getDefault().post(messageCount);
                }
            }
            messageDao.saveRoomMsg(chatRoomMessageBean1);
            messageDao.closeRealm();
        } finally {
            // The finally block closes the DAO on the early returns above. The normal path has
            // already closed it, hence the check.
            if (!messageDao.isClosed()) {
                messageDao.closeRealm();
            }
        }
    }

    /**
     * Defaults to a tip that is stored as read and stamped with the current time.
     */
    public void saveLocalCreateGroupChatTips(MessageDao messageDao,
                                             String groupChatName, String creator, List<String> userNames) {
        saveLocalCreateGroupChatTips(messageDao, groupChatName, creator, userNames, false);
    }

    public void saveLocalCreateGroupChatTips(MessageDao messageDao,
                                             String groupChatName, String creator, List<String> userNames, boolean isUnread) {
        // Passes a null date, so the tip is stamped with the current time.
        saveLocalCreateGroupChatTips(messageDao, groupChatName, creator, userNames, null, isUnread);
    }

    /**
     * Writes the local creation tip for a room with type LOCAL_GC_CREATE_INFO. A fresh random UUID
     * serves as both ids, so the tip never matches a server stanza id. With isUnread true and an
     * existing room row, the room's unread count goes up by one and the badge is published again.
     */
    public void saveLocalCreateGroupChatTips(MessageDao messageDao,
                                             String groupChatName, String creator, List<String> userNames, Date createDate, boolean isUnread) {
        // 保存本地信息
        RoomMsg chatRoomMessageBean = new RoomMsg();
        chatRoomMessageBean.setGroupChatName(groupChatName);

        String localID = UUID.randomUUID().toString();
        chatRoomMessageBean.setMessageid(localID);
        chatRoomMessageBean.setAppmessageid(localID);

        chatRoomMessageBean.setType(MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString());
        // An empty body is written when there are no invitees or no creator; joinGroupChatSync
        // later fills it in from the server's owner and admins.
        if (userNames != null && userNames.size() > 0 && !TextUtils.isEmpty(creator)) {
            chatRoomMessageBean.setBody(getLocalInfoBody(creator, userNames));
        } else {
            chatRoomMessageBean.setBody("");
        }
        if (createDate != null) {
            chatRoomMessageBean.setTime(createDate);
        } else {
            chatRoomMessageBean.setTime(new Date());
        }
        messageDao.saveRoomMsg(chatRoomMessageBean);
        if (isUnread) {
            GroupChatBean groupChatBean = messageDao.getGroupChatByName(groupChatName);
            if (groupChatBean != null) {
                GroupChatBean tempGroupChatBean = messageDao.mRealm.copyFromRealm(groupChatBean);
                tempGroupChatBean.setNewMsgCount(tempGroupChatBean.getNewMsgCount() + 1);
                messageDao.saveOrUpdate(tempGroupChatBean);
                //更新未读个人聊天和组消息
                int count = messageDao.getAllUnreadMsgCount();
                NoticeEvent messageCount = new NoticeEvent();
                App.getInstance().cache_noticeBean.message_count = count;
                messageCount.messagePoint = count;
                EventBus.getDefault().post(messageCount);
            }
        }
    }

    /**
     * Builds the creation tip text from string resources. If the user is the creator it reads
     * "<You> <invited> a, b <to_this_group>"; otherwise it reads "bob <invited> <you>, a, b
     * <to_this_group>". The user's own name is left out of the list, matched ignoring case.
     * userNames must not be null.
     */
    public String getLocalInfoBody(String creater, List<String> userNames) {
        StringBuilder bodyBuilder = new StringBuilder();
        if (App.getCurrentUser().getUsername().equalsIgnoreCase(creater)) {
            bodyBuilder.append(ViewUtils.getString(R.string.You));
            bodyBuilder.append(" ").append(ViewUtils.getString(R.string.invited)).append(" ");
        } else {
            bodyBuilder.append(creater);
            bodyBuilder.append(" ").append(ViewUtils.getString(R.string.invited)).append(" ")
                    .append(ViewUtils.getString(R.string.you)).append(", ");
        }
        for (String userName : userNames) {
            if (!App.getCurrentUser().getUsername().equalsIgnoreCase(userName)) {
                bodyBuilder.append(userName).append(", ");
            }
        }
        // Cuts the trailing ", " left after the last name: "a, b, " becomes "a, b", and "bob
        // invited you, " with no other names becomes "bob invited you".
        bodyBuilder.replace(bodyBuilder.length() - 2, bodyBuilder.length(), "");
        bodyBuilder.append(" ").append(ViewUtils.getString(R.string.to_this_group));
        return bodyBuilder.toString();
    }

    public String getFullName(String groupName) {
        return groupName + GROUP_PREFIX
                + IMManager.getInstance().getConnection().getServiceName();
    }

    // 自己被踢、管理员离开
    @Override
    public void processPresence(Presence presence) {
        // Handles only unavailable presences that carry a MUC user item whose affiliation has
        // dropped to none; every other presence is ignored.
        if (presence.getType() == Presence.Type.unavailable) {
            List<org.jivesoftware.smack.packet.ExtensionElement> extensionElements = presence.getExtensions();
            if (extensionElements != null && extensionElements.size() > 0) {
                for (org.jivesoftware.smack.packet.ExtensionElement extensionElement : extensionElements) {
                    if (extensionElement instanceof MUCUser) {
                        MUCUser mucUser = (MUCUser) extensionElement;
                        // When the removed JID, stripped to its bare form, is the user's own, the
                        // user was taken out of the room. Its local data and bookmark are dropped,
                        // and IMGroupChatDestroyEvent is posted for the room.
                        if (mucUser.getItem() != null
                                && MUCAffiliation.none == mucUser.getItem().getAffiliation()
                                && mucUser.getItem().getJid() != null
                                && XmppStringUtils.parseBareAddress(mucUser.getItem().getJid()).equalsIgnoreCase(App.getCurrentUser().getJid())) {
                            String from = presence.getFrom();
                            if (from != null) {
                                from = from.substring(0, from.lastIndexOf("/") == -1 ? from.length() : from.lastIndexOf("/"));
                            }
                            deleteGroupChatSync(from);
                            IMGroupChatDestroyEvent event = new IMGroupChatDestroyEvent(from);
                            EventBus.getDefault().post(event);
                        } else if (mucUser.getItem() != null
                                && MUCAffiliation.none == mucUser.getItem().getAffiliation()
                                && mucUser.getItem().getJid() != null) {
                            //判断是管理员退群，变更信息头像
                            String from = presence.getFrom();
                            if (from != null) {
                                from = from.substring(0, from.lastIndexOf("/") == -1 ? from.length() : from.lastIndexOf("/"));
                            }
                            // Another occupant has lost their affiliation. The stored admin count
                            // drops by one (for example, four becomes three) and the avatar is
                            // rebuilt; a count already at zero is left alone.
                            MessageDao messageDao = new MessageDao();
                            GroupChatBean groupChatBean = messageDao.getGroupChatByName(from);
                            if (groupChatBean != null && groupChatBean.getAdminCount() > 0) {
                                GroupChatBean copyGroupChatBean = messageDao.mRealm.copyFromRealm(groupChatBean);
                                copyGroupChatBean.setAdminCount(groupChatBean.getAdminCount() - 1);
                                messageDao.saveOrUpdate(copyGroupChatBean);
                                generateHead(copyGroupChatBean.getGroupChatName());
                            }
                            messageDao.closeRealm();

                        }
                    }
                }
            }
        }
    }

    // 群名称修改
    @Override
    public void subjectUpdated(String subject, String from) {
        // Smack calls this when a room's subject changes, including renames sent by
        // renameGroupChatName. Empty subjects or senders are ignored. The room JID is the sender
        // with its nick removed, and only rooms with a local row are updated and announced.
        if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(from)) {
            from = from.substring(0, from.lastIndexOf("/") == -1 ? from.length() : from.lastIndexOf("/"));
            MessageDao messageDao = new MessageDao();
            GroupChatBean groupChatBean = messageDao.getGroupChatByName(from);
            if (groupChatBean != null) {
                GroupChatBean copyGroupChatBean = messageDao.mRealm.copyFromRealm(groupChatBean);
                copyGroupChatBean.setGroupChatNaturalName(subject);
                messageDao.saveOrUpdate(copyGroupChatBean);
                // 修改群聊名称
                EventBus.getDefault().post(new IMGroupChatRenameEvent(from, subject));
            }
            messageDao.closeRealm();

        }
    }
}
