/*
 * Keeps one shared connection to a single multi-user chat room over Smack XMPP: it joins the room,
 * fetches its history, sends and receives messages and tracks who is present. Join and history
 * work runs on one background thread, and their results are posted through App.getHandler() so
 * callbacks run on that handler's thread. Incoming room messages are matched to a user profile,
 * from the in-memory cacheUser map or by a REST lookup, and turned into RoomMsg objects for the
 * registered ProcessRoomMessageListener. Presence changes are rebroadcast on EventBus, and the
 * online list is built from room occupants, fetched in one REST call, then filtered and sorted in
 * place. joinChatRoom must succeed first, because sending, occupant queries and message handling
 * all check multiUserChat.
 */
package com.norrovel.dating.message.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

import retrofit2.Call;

/**
 * Registered on the room in joinChatRoom as both participant and message listener, so
 * processPresence and processMessage are where server-pushed data enters.
 */
public class ChatroomManager implements PresenceListener,MessageListener {

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still build
     * one instance.
     */
    private static ChatroomManager instance = null;

    /**
     * Set only inside joinChatRoom from IMManager.getMultiUserChat(). Until a join has run it is
     * null, and sending, message handling and occupant queries then do nothing or report failure.
     */
    private MultiUserChat multiUserChat;

    private ProcessRoomMessageListener processRoomMessageListener;

    /**
     * Profile cache keyed by user id string and by real username, both as given and lowercased, so
     * one bean can sit under three keys. Filled only by the private processMessage and never
     * evicted. blockUser and unBlockUser change the cached bean in place.
     */
    private HashMap<String,UserProfileBean> cacheUser = new HashMap<>();

    /**
     * A single worker, so join and history requests run in submission order: a history request
     * submitted right after a join waits for the join to finish.
     */
    private ExecutorService singleThread = Executors.newSingleThreadExecutor();

    /**
     * ACache key that holds "true" while the user has chosen invisible. Being a static
     * initializer, it is computed once when the class loads, from the user id current at that
     * moment; user id 42 gives "42_chatroom_offline".
     */
    public static String offline_status = App.getCurrentUser().getUsr_id() + "_chatroom_offline";

    /**
     * Status strings sent in presence by sendOnline and sendInvisible and compared against in
     * processPresence and getOnlineUsers.
     */
    public static final String ONLINE = "online";

    public static final String INVISIBLE = "invisible";

    public static synchronized ChatroomManager getInstance(){
        if (instance == null) {
            instance = new ChatroomManager();
        }
        return instance;
    }

    private ChatroomManager(){}




    /**
     * Runs entirely on singleThread. Without a connection it reports failure without touching the
     * room; any exception on the way, including from the reflection below or from join, also ends
     * in failure.
     */
    public void joinChatRoom(final JoinChatroomCallBack callBack) {
        this.singleThread.submit(new Runnable() {
            @Override
            public void run() {
                if(IMManager.getInstance().isConnected()){
                    try {
                        multiUserChat = IMManager.getMultiUserChat();
                        if(multiUserChat != null){
                            if(!multiUserChat.isJoined()){
                                // mark the room as joined so that leave() resets the stale state
                                Class multiClass = multiUserChat.getClass();
                                // The field name must match Smack's private field in
                                // MultiUserChat; if it does not exist getDeclaredField throws
                                // NoSuchFieldException, which the catch below turns into a failure
                                // result.
                                Field fieldJoined = multiClass.getDeclaredField("joined");
                                fieldJoined.setAccessible(true);
                                fieldJoined.set(multiUserChat,true);
                                multiUserChat.leave();
                            }
                            // Listeners are added before joining so presence and messages that
                            // arrive while the join completes already reach this class.
                            multiUserChat.addParticipantListener(ChatroomManager.this);
                            multiUserChat.addMessageListener(ChatroomManager.this);
                            // After the forced leave above isJoined is false, so this normally
                            // joins using the current user's real username as the room nickname; a
                            // room already joined skips the join.
                            if(multiUserChat != null && multiUserChat.isJoined()){
                                result(true);
                            }else if(multiUserChat != null){
                                multiUserChat.join(App.getCurrentUser().getRealUsername());
                                result(true);
                            }else{
                                result(false);
                            }
                        }else{
                            result(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result(false);
                    }
                }
                else {
                    result(false);
                }
            }
            // Posts to the App handler; success is reported only if multiUserChat is still
            // non-null when the posted runnable runs, otherwise failue is called.
            public void result(final boolean result){
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(result && callBack != null && multiUserChat != null){
                            callBack.success();
                        }else if(callBack != null){
                            callBack.failue();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a custom history IQ and blocks the worker thread until the matching reply arrives or
     * Smack's default reply timeout passes. callBack is not null-checked, so callers must pass
     * one.
     */
    public void getChatroomHistory(final SyncHistoryCallBack callBack){
        singleThread.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing then re-adding makes sure the reply element is parsed by a fresh
                    // ChatroomHistoryProvider into ChatroomMsgListResultIQ, replacing any provider
                    // already registered for that element and namespace.
                    ProviderManager.removeIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
                    ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, new ChatroomHistoryProvider());

                    ChatroomHistorySendIQ iq = new ChatroomHistorySendIQ(IMManager.webName,"");
                    // Matches only the IQ that carries this request's stanza id, so unrelated IQs
                    // on the connection are not collected.
                    AndFilter filter = new AndFilter(new StanzaIdFilter(iq.getStanzaId()),
                            new StanzaTypeFilter(IQ.class));

                    // 创建一个包收集器。
                    PacketCollector collector = IMManager.getInstance().getConnection()
                            .createPacketCollector(filter);

                    // The collector is created before sending so a fast reply cannot be missed.
                    IMManager.getInstance().getConnection().sendStanza(iq);
                    // 等待服务器返回结果或超时
                    ChatroomMsgListResultIQ result = (ChatroomMsgListResultIQ) collector
                            .nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());

                    // 停止请求results（是否成功的结果）
                    collector.cancel();
                    // On timeout nextResult yields null, so result.getList() throws
                    // NullPointerException; a reply of another IQ class throws ClassCastException.
                    // Both fall into the catch and end as failue.
                    List<RoomMsg> list = BeanMapper.roomMsgIQConvertor(result.getList());
                    // Null entries are removed, and in the rest the "&apos;" entity is turned back
                    // into an apostrophe, so "it&apos;s" becomes "it's".
                    for(Iterator<RoomMsg> it=list.iterator();it.hasNext();){
                        RoomMsg item = it.next();
                        if(item == null){
                            it.remove();
                            continue;
                        }
                        item.setBody(item.getBody().replace("&apos;", "'"));
                        item.setImUserBean(item.getImUserBean());
                    }
                    result(list);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result(null);
            }
            // A null list means failure; an empty list still counts as success.
            private void result(final List<RoomMsg> result){
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(result != null){
                            callBack.success(result);
                        }
                        else {
                            callBack.failue();
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no room has been set or the text is empty. Exceptions from sendMessage,
     * such as a lost connection, reach the caller.
     */
    public void sendRoomMessage(String text) throws Exception {
        if(multiUserChat != null && !TextUtils.isEmpty(text)){
            Message message = multiUserChat.createMessage();
            SenderIDExtension senderIDExtension = new SenderIDExtension();
            // The sender id travels as a string extension next to the body.
            senderIDExtension.setValue("" + App.getCurrentUser().getUsr_id());
            message.addExtension(senderIDExtension);
            message.setBody(text);

            multiUserChat.sendMessage(message);
        }
    }

    /**
     * Called by Smack for every room message. A message without a body is treated as a possible
     * retraction; any other is first matched to a sender profile, and only then built into a
     * RoomMsg by the private overload.
     */
    @Override
    public void processMessage(Message message) {
        if(multiUserChat != null){
            if(message.getBody() == null){
                //撤销消息
                ExtensionElement extension = message.getExtension("retract", "urn:xmpp:message-retract:0");
                // Only an extension that the provider parsed into RetractExtension is acted on; a
                // missing or differently typed one is ignored, and an empty id is ignored too.
                if(extension instanceof RetractExtension){
                    RetractExtension retractExtension = (RetractExtension) extension;
                    String recallID = retractExtension.getId();
                    if(!TextUtils.isEmpty(recallID) && processRoomMessageListener != null){
                        processRoomMessageListener.recallRoomMessage(recallID);
                    }
                }
            }else{
                // The sender is the occupant address, room plus "/" plus the nickname.
                String senderJid = message.getFrom();

                ProfileIdExtension profileIdExtension = (ProfileIdExtension) message.getExtension(ProfileIdExtension.ElementName,ProfileIdExtension.NameSpace);
                String userID = null;
                if(profileIdExtension != null){
                    userID = profileIdExtension.getValue();
                    if(!TextUtils.isEmpty(userID)){
                        // Lookup order: cached profile, then the current user's own complete
                        // profile, then a REST request by id. The REST reply arrives later on
                        // Retrofit's callback thread.
                        if(cacheUser.get(userID) != null){
                            processMessage(cacheUser.get(userID),message);
                        }else if(App.getCurrentUser().getUsr_id().equals(userID)){
                            processMessage(App.getCurrentUser().getComplete_profile_info(),message);
                        } else {
                            Call<UserProfileBean> call = RestClient.getUserProfile(userID);
                            call.enqueue(new CustomCallBack<UserProfileBean>() {
                                @Override
                                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                                    processMessage(response,message);
                                }
                                @Override
                                public void onError(BaseBean errorBean) {
                                    // Only an error bean that is itself a UserProfileBean is used;
                                    // otherwise the message is dropped.
                                    if(errorBean != null && errorBean instanceof UserProfileBean)
                                        processMessage((UserProfileBean) errorBean,message);
                                }
                            });
                        }
                    }
                }
                // Fallback when there is no profile id extension or it is empty: the nickname
                // after the last slash, e.g. "room@host/anna" gives "anna", is used for the cache
                // lookup and then for a REST lookup by name.
                if(TextUtils.isEmpty(userID)){
                    int signIndex = senderJid.lastIndexOf("/");
                    // A sender address with no slash yields no nickname, and the message is
                    // dropped.
                    if (signIndex != -1) {
                        String userName = senderJid.substring(signIndex + 1,
                                senderJid.length());
                        if(cacheUser.get(userName) != null){
                            processMessage(cacheUser.get(userName),message);
                        }else{
                            Call<UserProfileBean> call = RestClient.getUserProfileByName(userName);
                            call.enqueue(new CustomCallBack<UserProfileBean>() {
                                @Override
                                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                                    processMessage(response,message);
                                }
                                @Override
                                public void onError(BaseBean errorBean) {
                                    if(errorBean != null && errorBean instanceof UserProfileBean)
                                        processMessage((UserProfileBean) errorBean,message);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a profile with an account and a non-empty usr_id, otherwise the message is ignored.
     * The profile is cached before the sender check, so even a rejected message still fills the
     * cache.
     */
    private void processMessage(UserProfileBean userProfileBean, Message message) {
        if(userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id())){
            cacheUser.put(userProfileBean.getAccount().getUsr_id(),userProfileBean);
            if(!TextUtils.isEmpty(userProfileBean.getAccount().getReal_username())){
                // Both the lowercased and the original spelling are stored because the fallback in
                // processMessage looks up the nickname exactly as it appears in the address.
                cacheUser.put(userProfileBean.getAccount().getReal_username().toLowerCase(),userProfileBean);
                cacheUser.put(userProfileBean.getAccount().getReal_username(),userProfileBean);
            }
            // Drops the message when the room nickname does not match the profile's username, so a
            // profile id extension naming another account produces no RoomMsg.
            if(!isFromOccupant(userProfileBean, message)){
                return;
            }
            RoomMsg chatroomMessageBean = new RoomMsg();
            // Messages without an id extension get a random UUID, so the same message processed
            // twice gets two different ids.
            ExtensionElement extension = message.getExtension(MessageIDExtension.NameSpace);
            if(extension != null){
                chatroomMessageBean.setMessageid(((MessageIDExtension)extension).getValue());
            }else{
                chatroomMessageBean.setMessageid(UUID.randomUUID().toString());
            }

            // Ids are compared as strings, with the current id turned into a string through "" +.
            if(("" + App.getCurrentUser().getUsr_id()).equals(userProfileBean.getAccount().getUsr_id())){
                chatroomMessageBean.setFromMe(1);
            }else{
                chatroomMessageBean.setFromMe(0);
            }
            chatroomMessageBean.setType(MsgType.TYPE.CHAT.toString());
            chatroomMessageBean.setBody(message.getBody());

            // Integer.parseInt throws NumberFormatException for a non-numeric usr_id; nothing here
            // catches it, so the message is lost.
            IMUserBean userBean = new IMUserBean(App.getCurrentUser().getUsr_id(), Integer.valueOf(Integer.parseInt(userProfileBean.getAccount().getUsr_id())));
            userBean.setUsername(userProfileBean.getAccount().getReal_username());
            if(userProfileBean.getPhoto() != null) userBean.setPhoto(userProfileBean.getPhoto().getPicture());
            userBean.setGender(userProfileBean.getAccount().getGender());
            userBean.setAge(userProfileBean.getAccount().getAge());
            // With no status block the user is treated as not blocked, "0".
            userBean.setBlock_by_me(userProfileBean.getStatus() != null ? userProfileBean.getStatus().getIsBlocked() : "0");
            // The profile counts as open only when the privacy flag is exactly "1"; a missing
            // privacy block means closed.
            if(userProfileBean.getPrivacy() != null && "1".equals(userProfileBean.getPrivacy().getIsOpenProfile())){
                userBean.setOpenProfile(true);
            }
            else{
                userBean.setOpenProfile(false);
            }
            // Uses the server timestamp, parsed as local time, when present; otherwise the current
            // send time from TimeUtils.
            extension = message.getExtension(TimestampExtension.NameSpace);
            if(extension != null){
                TimestampExtension timestampExtension = (TimestampExtension) extension;
                chatroomMessageBean.setTime(DateFormatUtils.stringToDateLocal(timestampExtension.getValue()));
            }else{
                chatroomMessageBean.setTime(TimeUtils.getMessageSendDate());
            }

            chatroomMessageBean.setImUserBean(userBean);

            //发送事件
            if(processRoomMessageListener != null){
                // The listener is checked before posting and then invoked on the App handler's
                // thread.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        processRoomMessageListener.receiverRoomMessage(chatroomMessageBean);
                    }
                });
            }
        }
    }

    /**
     * Returns true when the check cannot be made, because there is no sender or no slash.
     * Otherwise it compares case-insensitively: "room/Anna" matches the username "anna", while a
     * null username never matches.
     */
    private boolean isFromOccupant(UserProfileBean userProfileBean, Message message) {
        String senderJid = message.getFrom();
        if(senderJid == null){
            return true;
        }
        int signIndex = senderJid.lastIndexOf("/");
        if(signIndex == -1){
            return true;
        }
        String nickname = senderJid.substring(signIndex + 1);
        return nickname.equalsIgnoreCase(userProfileBean.getAccount().getReal_username());
    }

    @Override
    public void processPresence(Presence presence) {
        // Only presences that carry a status text or are of type unavailable, and that have a
        // sender, are handled; a plain available presence without status is ignored.
        if(presence != null && (!TextUtils.isEmpty(presence.getStatus()) || Presence.Type.unavailable.equals(presence.getType())) && !TextUtils.isEmpty(presence.getFrom())){
            String senderJid = presence.getFrom();
            int signIndex = senderJid.lastIndexOf("/");
            if (signIndex != -1) {
                String userName = senderJid.substring(signIndex + 1,
                        senderJid.length());
                if(!TextUtils.isEmpty(userName)){
                    String status = presence.getStatus();
                    // A status can only be empty here for an unavailable presence, so leaving the
                    // room is reported as INVISIBLE, the same way as a user going invisible.
                    if(TextUtils.isEmpty(status)){
                        if(Presence.Type.unavailable.equals(presence.getType())){
                            status = INVISIBLE;
                        }else {
                            status = ONLINE;
                        }
                    }
                    // Posted from Smack's listener thread with the occupant nickname as the user
                    // name; processUsersOnlineStatus consumes these events.
                    EventBus.getDefault().post(new IMChatroomUserPresenceEvent(userName, status));
                }
            }
        }
    }

    /**
     * Sends an available presence with status ONLINE to the user's own occupant address in the
     * room, where other occupants see it. It uses IMManager's room rather than the field, so it
     * works before joinChatRoom has set the field; with no room the presence has no recipient.
     * Callbacks run synchronously on the calling thread.
     */
    public void sendOnline(final ChangeStatusCallBack callBack) {
        if(IMManager.getInstance().getConnection().isConnected() && IMManager.getInstance().getConnection().isAuthenticated()){
            Presence presence = new Presence(Presence.Type.available);
            MultiUserChat multiUserChat = IMManager.getMultiUserChat();
            if(multiUserChat != null){
                presence.setTo(IMManager.CHATROMM_JID + "/" + multiUserChat.getNickname());
            }
            presence.setStatus(ChatroomManager.ONLINE);
            try {
                IMManager.getInstance().getConnection().sendStanza(presence);
                // Stores "false" so initUserChatroomStatus restores online next time.
                ACache.get(App.getInstance()).put(offline_status,"false");
                if(callBack != null){
                    callBack.setUserOnlineSuccess();
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                if(callBack != null){
                    callBack.setUserOnlineFailed();
                }
            }
        }else{
            if(callBack != null){
                callBack.setUserOnlineFailed();
            }
        }
    }

    /**
     * The presence type stays available, so the user stays in the room; invisibility is carried
     * only by the status string, which getOnlineUsers filters out. Unlike sendOnline it targets
     * the room held in the field, so before a join the presence has no recipient.
     */
    public void sendInvisible(final ChangeStatusCallBack callBack) {
        if(IMManager.getInstance().getConnection().isConnected() && IMManager.getInstance().getConnection().isAuthenticated()){
            Presence presence = new Presence(Presence.Type.available);
            if(multiUserChat != null){
                presence.setTo(IMManager.CHATROMM_JID + "/" + multiUserChat.getNickname());
            }
            presence.setStatus(ChatroomManager.INVISIBLE);
            try {
                IMManager.getInstance().getConnection().sendStanza(presence);
                // Stores "true" so initUserChatroomStatus restores invisible next time.
                ACache.get(App.getInstance()).put(offline_status,"true");
                if(callBack != null){
                    callBack.setUserInvisibleSuccess();
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                if(callBack != null){
                    callBack.setUserInvisibleFailed();
                }
            }
        } else{
            if(callBack != null){
                callBack.setUserOnlineFailed();
            }
        }
    }

    /**
     * Restores the last chosen state; a missing key or any value other than "true" counts as
     * online.
     */
    public void initUserChatroomStatus(ChangeStatusCallBack callBack) {
        if("true".equals(ACache.get(App.getInstance()).getAsString(offline_status))){
            sendInvisible(callBack);
        }else{
            sendOnline(callBack);
        }
    }

    /**
     * Builds a comma-separated list of nicknames of occupants whose status is not INVISIBLE,
     * skipping occupants without a stored presence, and appends the current user if missing.
     * Occupants anna (online) and ben (invisible) give "anna,<own username>". The callback runs
     * from Retrofit's callback.
     */
    public void getOnlineUsers(final OnLineUserCallBack callBack) {
        final List<UserProfileItemBean> userList = new ArrayList<>();
        if(multiUserChat != null && multiUserChat.isJoined()){
            List<String> onlineUsers = multiUserChat.getOccupants();
            final List<String> jids = new ArrayList<>();
            Iterator<String> it = onlineUsers.iterator();
            while(it.hasNext()){
                String key = it.next();
                Presence p = multiUserChat.getOccupantPresence(key);
                if(p!=null){
                    String presenceStatus = p.getStatus();
                    if(!INVISIBLE.equals(presenceStatus)){
                        jids.add(key);
                    }else {
                        Log.e("offline user", presenceStatus);
                    }
                }
            }
            String userNameStr = "";
            boolean isContainMe = false;
            for(String jid : jids){
                int signIndex = jid.lastIndexOf("/");
                if(signIndex != -1){
                    String tempUserName = jid.substring(signIndex + 1, jid.length());
                    if(TextUtils.isEmpty(userNameStr)){
                        userNameStr = userNameStr + tempUserName;
                    }
                    else {
                        userNameStr = userNameStr + "," + tempUserName;
                    }

                    // Case-insensitive, so a nickname that differs from the username only in case
                    // still counts as the current user.
                    if(App.getCurrentUser().getRealUsername().equalsIgnoreCase(tempUserName)){
                        isContainMe = true;
                    }
                }
            }
            if(!isContainMe){
                if(TextUtils.isEmpty(userNameStr)){
                    userNameStr = userNameStr + App.getCurrentUser().getRealUsername();
                }
                else {
                    userNameStr = userNameStr + "," + App.getCurrentUser().getRealUsername();
                }
            }

            Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(userNameStr);
            call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
                @Override
                public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                    // An empty or missing data list still reports success, with an empty list.
                    if(response.getData() != null && response.getData().size() > 0){
                        userList.addAll(response.getData());
                        memberListProccess(userList);
                    }
                    if(callBack != null)
                        callBack.onLineUsers(userList);
                }
                @Override
                public void onError(BaseBean errorBean) {
                    if(callBack != null)
                        callBack.onFailure(errorBean);
                }
            });

        }else{
            if(callBack != null)
                callBack.onFailure(new BaseBean());
        }
    }

    /**
     * Updates the caller's list in place for one presence event. For "online" it fetches that
     * user's profile, removes the first entry with the same username and adds the fresh data, then
     * filters and sorts again; for INVISIBLE it removes the entry. Events about the current user,
     * and any other status, change nothing and do not call callBack.
     */
    public void processUsersOnlineStatus(final List<UserProfileItemBean> list, IMChatroomUserPresenceEvent event, final ReceiveStatusChangeCallBack callBack){
        if(event == null || list == null){
            return;
        }
        final String eventUserName = event.getUserName();
        final String realUsername = App.getCurrentUser().getRealUsername();
        // The literal has the same value as ONLINE.
        if("online".equals(event.getStatus())){
            if(!eventUserName.equalsIgnoreCase(realUsername)){
                Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(eventUserName);
                call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
                    @Override
                    public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                        if(response.getData() != null && response.getData().size() > 0){
                            Iterator<UserProfileItemBean> iterator = list.iterator();
                            while(iterator.hasNext()){
                                UserProfileItemBean next = iterator.next();
                                if(next != null){
                                    if(eventUserName.equalsIgnoreCase(next.getReal_username())){
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                            list.addAll(response.getData());
                            memberListProccess(list);
                        }
                        if(callBack != null)
                            callBack.processUserStatusComplete();
                    }
                    @Override
                    public void onError(BaseBean errorBean) {
                        if(callBack != null)
                            callBack.processUserStatusComplete();
                    }
                });
            }
        }
        else if(INVISIBLE.equals(event.getStatus())){
            if(!realUsername.equalsIgnoreCase(eventUserName)){
                Iterator<UserProfileItemBean> iterator = list.iterator();
                while(iterator.hasNext()){
                    UserProfileItemBean next = iterator.next();
                    if(next.getReal_username().equalsIgnoreCase(eventUserName)){
                        iterator.remove();
                        break;
                    }
                }
                if(callBack != null)
                    callBack.processUserStatusComplete();
            }
        }
    }

    /**
     * Removes entries without a user id or username; null entries are left for memberListProccess
     * to skip.
     */
    private void deleteInvalidUser(List<UserProfileItemBean> onlineUsers){
        if(onlineUsers != null){
            Iterator<UserProfileItemBean> iterator = onlineUsers.iterator();
            UserProfileItemBean next = null;
            while(iterator.hasNext()){
                next = iterator.next();
                if(next != null) {
                    String usrId = next.getUsr_id();
                    String realUsername = next.getReal_username();
                    if(TextUtils.isEmpty(usrId)
                            || TextUtils.isEmpty(realUsername)){
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Rewrites the list in place: drops invalid, blocked and blocked-me entries, sorts by username
     * ignoring case, puts the current user first and the LiveSupport entry right after it, and
     * passes icons through filterDefaultAvatarOfUrl. Sorted [anna, LiveSupport, me, zed] gives
     * [anna], then [LiveSupport, anna], then [me, LiveSupport, anna], and finally [me,
     * LiveSupport, anna, zed].
     */
    private void memberListProccess(@NonNull List<UserProfileItemBean> onlineUsers) {
        if(onlineUsers.size() == 0){
            return;
        }
        deleteInvalidUser(onlineUsers);
        //排序
        Collections.sort(onlineUsers, new Comparator<UserProfileItemBean>() {
            @Override
            public int compare(UserProfileItemBean lhs,
                               UserProfileItemBean rhs) {
                // Comparing the upper-cased names gives a case-insensitive alphabetical order, so
                // "bob" and "Bob" sort together.
                return lhs.getReal_username().toUpperCase().compareTo(rhs.getReal_username().toUpperCase());
            }
        });

        List<UserProfileItemBean> newList = new ArrayList<>();
        for (int i = 0; i < onlineUsers.size(); i++) {
            UserProfileItemBean userProfileItemBean = onlineUsers.get(i);
            if(userProfileItemBean == null
                    || userProfileItemBean.getUsr_id() == null
                    || userProfileItemBean.isBlocked()
                    || userProfileItemBean.isBlockMe()){
                continue;
            }
            if(userProfileItemBean.getUsr_id()
                    .equals(App.getCurrentUser().getUsr_id())){
                userProfileItemBean.setIcon(StringUtils
                        .filterDefaultAvatarOfUrl(
                                userProfileItemBean
                                        .getIcon()));
                // The current user always goes to index 0, even when it is reached after other
                // entries in sorted order.
                newList.add(0, userProfileItemBean);
            }else if("LiveSupport".equalsIgnoreCase(userProfileItemBean.getReal_username())){
                if(newList.size() > 0){
                    UserProfileItemBean userProfileItemBean2 = newList.get(0);
                    // LiveSupport goes to index 1 only when the current user is already at index
                    // 0; otherwise it takes index 0 and the current user is put in front of it
                    // later.
                    if(userProfileItemBean2.getUsr_id().equals(App.getCurrentUser().getUsr_id())){
                        newList.add(1, userProfileItemBean);
                    }else{
                        newList.add(0, userProfileItemBean);
                    }
                }
            } else {
                userProfileItemBean
                        .setIcon(StringUtils
                                .filterDefaultAvatarOfUrl(userProfileItemBean
                                        .getIcon()));
                newList.add(userProfileItemBean);
            }
        }
        // Clearing and refilling, rather than returning newList, means callers that hold this list
        // see the result.
        onlineUsers.clear();
        onlineUsers.addAll(newList);
    }




    /**
     * Changes only the cached profile stored under exactly this key and sends no request; later
     * messages from that user then carry block flag "1". An uncached user is left unchanged.
     */
    public void blockUser(String userID) {
        UserProfileBean userProfileBean = cacheUser.get(userID);

        if(userProfileBean != null && userProfileBean.getStatus() != null){
            userProfileBean.getStatus().setIsBlocked("1");
        }
    }

    /**
     * Counterpart of blockUser: sets the cached flag back to "0", and only for a profile cached
     * under this exact key.
     */
    public void unBlockUser(String userID) {
        UserProfileBean userProfileBean = cacheUser.get(userID);
        if(userProfileBean != null && userProfileBean.getStatus() != null){
            userProfileBean.getStatus().setIsBlocked("0");
        }
    }

    public ProcessRoomMessageListener getProcessRoomMessageListener() {
        return processRoomMessageListener;
    }

    /**
     * The listener is read on Smack's listener thread and on the App handler, so setting it to
     * null stops later messages from being delivered.
     */
    public void setProcessRoomMessageListener(
            ProcessRoomMessageListener processRoomMessageListener) {
        this.processRoomMessageListener = processRoomMessageListener;
    }

    /**
     * Called on the App handler thread once joinChatRoom has finished.
     */
    public interface JoinChatroomCallBack{
        void success();
        void failue();
    }

    /**
     * Called on the App handler thread with the cleaned history, or failue on timeout or error.
     */
    public interface SyncHistoryCallBack{
        void success(List<RoomMsg> messages);
        void failue();
    }

    /**
     * Both methods are called on the App handler thread; recallRoomMessage gets the id of the
     * retracted message.
     */
    public interface ProcessRoomMessageListener{
        void receiverRoomMessage(RoomMsg msg);
        void recallRoomMessage(String messageid);
    }

    /**
     * Called from the REST callback, or right away with an empty BaseBean when no room has been
     * joined.
     */
    public interface OnLineUserCallBack{
        void onLineUsers(List<UserProfileItemBean> result);
        void onFailure(BaseBean errorBean);
    }

    /**
     * Called synchronously from sendOnline and sendInvisible on the caller's thread.
     */
    public interface ChangeStatusCallBack{
        void setUserOnlineSuccess();
        void setUserOnlineFailed();
        void setUserInvisibleSuccess();
        void setUserInvisibleFailed();
    }

    /**
     * Called once the list passed to processUsersOnlineStatus has been updated or the lookup
     * failed.
     */
    public interface ReceiveStatusChangeCallBack{
        void processUserStatusComplete();
    }
}
