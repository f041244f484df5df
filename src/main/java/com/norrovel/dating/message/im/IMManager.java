/*
 * Manages a single lazily built XMPP connection for the current user, shared by the login, close
 * and lookup methods through one field. The static block registers the custom IQ and extension
 * parsers when the class loads, so any stanzas parsed later carry the app's typed extensions.
 * login connects, authenticates, fixes the chat room's address from the server's service name and
 * then sets up group chats. dropConnection discards a failed or stale connection so the next
 * getConnection builds a fresh one from the current user. Chat and error messages run through
 * chatListener into processChatMessage, which writes them with a MessageDao and posts UI events.
 * Room invitations are handled by invitationListener.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.extension.IDExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.provider.ContactProvider;
import com.norrovel.dating.message.im.provider.DelayTimestampProvider;
import com.norrovel.dating.message.im.provider.IDExtensionProvider;
import com.norrovel.dating.message.im.provider.MessageIDProvider;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.im.provider.ProfileIdProvider;
import com.norrovel.dating.message.im.provider.QualityProvider;
import com.norrovel.dating.message.im.provider.ReceiverIDProvider;
import com.norrovel.dating.message.im.provider.RetractProvider;
import com.norrovel.dating.message.im.provider.SendImageProvider;
import com.norrovel.dating.message.im.provider.SenderIDProvider;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.util.XmppStringUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Holds the one chat (XMPP) connection of the signed-in user: logs in with the chat id and
 * password the login answer gave (UserBean jid/password), keeps the chat state
 * (CacheUtils IM login state and IMLoginStateEvent), and stores incoming one-to-one messages.
 * The chat server's address is a setting: system properties dating.im.host / dating.im.port.
 */
public class IMManager {

    private static final String TAG = "IMManager";

    /** Chat ids of app users are "&lt;username&gt;__web@&lt;service&gt;". */
    public static final String webName = "web";
    /** The public chat room, on the server's multi-user chat service. */
    public static final String CHATROMM = "chatroom";
    public static String CHATROMM_JID = CHATROMM + "@muc.localhost";

    /** Server clock minus device clock, in milliseconds, learnt from the server's time answer. */
    public static long TimeDifference = 0;

    /**
     * Read once, when the class loads. A non-numeric dating.im.port makes Integer.parseInt throw
     * during class loading.
     */
    private static final String HOST = System.getProperty("dating.im.host", "127.0.0.1");
    private static final int PORT = Integer.parseInt(System.getProperty("dating.im.port", "5222"));
    private static final String RESOURCE = "android";

    private static IMManager instance;

    /**
     * Null until getConnection builds it, and set back to null by closeConnection and
     * dropConnection. Readers outside the synchronized methods copy it to a local first, so their
     * null check and later calls use the same object.
     */
    private XMPPTCPConnection connection;

    static {
        // The registrations go into Smack's global ProviderManager and are made once per class
        // load, before any connection made here can parse incoming stanzas.
        ProviderManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());
        ProviderManager.addIQProvider(MsgListResultIQ.ElementName, MsgListResultIQ.NameSpace, new MsgHistoryProvider());
        ProviderManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, new DelayTimestampProvider());
        ProviderManager.addExtensionProvider(IDExtension.ElementName, IDExtension.NameSpace, new IDExtensionProvider());
        ProviderManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, new MessageIDProvider());
        ProviderManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, new ProfileIdProvider());
        ProviderManager.addExtensionProvider(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace, new QualityProvider());
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDProvider());
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDProvider());
        ProviderManager.addExtensionProvider(RetractExtension.ElementName, RetractExtension.NameSpace, new RetractProvider());
        // Stanzas under SendXInfoExtension's element name are parsed by SendImageProvider;
        // processChatMessage checks whether the result is a SendImageExtension.
        ProviderManager.addExtensionProvider(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace, new SendImageProvider());
    }

    private IMManager() {
    }

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /** The connection of the signed-in user; made (not yet connected) on first use. */
    public synchronized XMPPTCPConnection getConnection() {
        if (connection == null) {
            connection = createConnection(App.getCurrentUser());
        }
        return connection;
    }

    public boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    private XMPPTCPConnection createConnection(UserBean user) {
        // A missing user or jid becomes "", so the parsers get an empty string. With
        // "alice__web@localhost", the service name is "localhost" and the login name is
        // "alice__web".
        String jid = user == null || user.getJid() == null ? "" : user.getJid();
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(XmppStringUtils.parseDomain(jid))
                .setHost(HOST)
                .setPort(PORT)
                .setUsernameAndPassword(XmppStringUtils.parseLocalpart(jid), user == null ? "" : user.getPassword())
                .setResource(RESOURCE)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(15000)
                .build();
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
        // One after another, in the order they arrive: each is stamped with the time it is handled.
        c.addSyncStanzaListener(chatListener, new OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.ERROR));
        // Each new connection gets its own invitation listener and automatic reconnection;
        // dropConnection turns that reconnection off again.
        MultiUserChatManager.getInstanceFor(c).addInvitationListener(invitationListener);
        ReconnectionManager.getInstanceFor(c).enableAutomaticReconnection();
        return c;
    }

    /**
     * Connects and logs in (blocking; called from IMConnectionService's thread). Reports LOADING,
     * then SUCCESS or FAIL through the cached IM state and IMLoginStateEvent.
     */
    public synchronized boolean login() {
        // LOADING is posted even when the checks below fail at once, so a listener always sees
        // LOADING followed by SUCCESS or FAIL.
        postState(IMType.IMLOGINTYPE.LOADING);
        UserBean user = App.getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getJid()) || TextUtils.isEmpty(user.getPassword())) {
            postState(IMType.IMLOGINTYPE.FAIL);
            return false;
        }
        // getUser carries the resource, so it is reduced to the bare address before the
        // case-insensitive compare: "alice__web@localhost/android" becomes "alice__web@localhost".
        // A live login as the same user is reused unchanged.
        if (isConnected() && XmppStringUtils.parseBareAddress(connection.getUser()).equalsIgnoreCase(user.getJid())) {
            postState(IMType.IMLOGINTYPE.SUCCESS);
            return true;
        }
        // Any other connection, whether it belongs to a different user or is not authenticated, is
        // discarded, so getConnection builds one with the current user's credentials.
        dropConnection();
        try {
            XMPPTCPConnection c = getConnection();
            c.connect();
            c.login();
            CHATROMM_JID = CHATROMM + "@muc." + c.getServiceName();
            postState(IMType.IMLOGINTYPE.SUCCESS);
            // Group chats are set up only after SUCCESS has been posted and the room address has
            // been updated.
            GroupChatManager.getInstance().initAllGroupChat();
            return true;
        } catch (Exception e) {
            Log.i(TAG, "login failed: " + e);
            // Any failure of connect or login also discards the half-open connection, so the next
            // call starts from scratch.
            dropConnection();
            postState(IMType.IMLOGINTYPE.FAIL);
            return false;
        }
    }

    private static void postState(IMType.IMLOGINTYPE state) {
        // The cache and the event both carry the enum's toString, so a reader of either sees the
        // same text.
        CacheUtils.getInstance().setIMLoginState(state.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(state.toString()));
    }

    /**
     * Closes a live connection cleanly (Smack does not reconnect it) and forgets it. A connection
     * the server dropped is kept: its reconnection manager logs it in again when the server is
     * back (see XMPPReconnectionListener).
     */
    public synchronized void closeConnection(boolean removeListeners) {
        XMPPTCPConnection c = connection;
        // A connection the server dropped is not connected, so it is left in place along with its
        // listeners.
        if (c == null || !c.isConnected()) {
            return;
        }
        // The field is cleared before disconnecting, so a later getConnection builds a new
        // connection instead of reusing this one.
        connection = null;
        // With false, the old connection object keeps its listeners.
        if (removeListeners) {
            c.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
            c.removeSyncStanzaListener(chatListener);
        }
        c.disconnect();
    }

    /** Forgets a dropped connection, stopping its reconnection, so a login starts afresh. */
    private void dropConnection() {
        XMPPTCPConnection c = connection;
        if (c != null) {
            connection = null;
            // Reconnection is switched off first so the discarded connection is not brought back
            // with its old credentials.
            ReconnectionManager.getInstanceFor(c).disableAutomaticReconnection();
            c.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
            c.removeSyncStanzaListener(chatListener);
            if (c.isConnected()) {
                c.disconnect();
            }
        }
    }

    /** The public chat room on the current connection, or null before a login. */
    public static MultiUserChat getMultiUserChat() {
        // Reads the field directly rather than calling getConnection, so asking for the room never
        // creates a connection.
        XMPPTCPConnection c = getInstance().connection;
        if (c == null) {
            return null;
        }
        return MultiUserChatManager.getInstanceFor(c).getMultiUserChat(CHATROMM_JID);
    }

    public static void enableAutoReconnect(boolean enable) {
        XMPPTCPConnection c = getInstance().connection;
        // Does nothing until a connection exists.
        if (c == null) {
            return;
        }
        if (enable) {
            ReconnectionManager.getInstanceFor(c).enableAutomaticReconnection();
        } else {
            ReconnectionManager.getInstanceFor(c).disableAutomaticReconnection();
        }
    }

    public static void sendPresense() throws SmackException.NotConnectedException {
        // getConnection may return a connection that has not been connected yet, and sending on it
        // throws NotConnectedException.
        getInstance().getConnection().sendStanza(new Presence(Presence.Type.available));
    }

    /** The chat id of an app user, e.g. "alice" gives "alice__web@localhost". */
    public static String getJIDName(String username) {
        // Builds the connection if none exists, only to take its service name.
        return username + "__" + webName + "@" + getInstance().getConnection().getServiceName();
    }

    /** The app user name in a chat id, e.g. "alice__web@localhost/android" gives "alice". */
    public static String getUserName(String jid) {
        // Keeps the part of the local name before the first "__". A name without "__" comes back
        // whole: "bob@localhost" gives "bob".
        return XmppStringUtils.parseLocalpart(jid).split("__")[0];
    }

    /**
     * An invitation (its reason is the group's name, see GroupChatManager.inviteMembers) gives the
     * invited user the group: its local record with an unread "created" tip (filled in on join),
     * its bookmark, by which later logins join it again, and the join.
     */
    private final InvitationListener invitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(XMPPConnection conn, MultiUserChat room, String inviter, String reason, String password, Message message) {
            MessageDao messageDao = new MessageDao();
            // The local record and its tip are made only once for each room name, so a repeated
            // invitation adds neither again.
            if (messageDao.getGroupChatByName(room.getRoom()) == null) {
                GroupChatBean groupChatBean = new GroupChatBean();
                groupChatBean.setGroupChatName(room.getRoom());
                groupChatBean.setGroupChatNaturalName(reason);
                groupChatBean.setTime(new Date());
                messageDao.saveOrUpdate(groupChatBean);
                GroupChatManager.getInstance().saveLocalCreateGroupChatTips(messageDao, room.getRoom(), getUserName(inviter), null, true);
            }
            // The database is closed before the bookmark and the join, which work over the
            // network.
            messageDao.closeRealm();
            try {
                BookmarkManager.getBookmarkManager(conn).addBookmarkedConference(reason, room.getRoom(), true, null, null);
            } catch (Exception e) {
                // A failed bookmark is only logged; the room is still joined below.
                Log.i(TAG, "group chat not bookmarked: " + e);
            }
            GroupChatManager.getInstance().joinGroupChatAsync(room.getRoom());
        }
    };

    private final StanzaListener chatListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) {
            // The cast holds because the filter given in createConnection passes only chat and
            // error messages.
            Message message = (Message) packet;
            // Each stanza gets its own MessageDao, and finally closes it even when storing fails.
            MessageDao messageDao = new MessageDao();
            try {
                processChatMessage(messageDao, message);
            } catch (Exception e) {
                // Any failure, including a bad sender id below, drops the message after logging
                // it.
                Log.i(TAG, "message not stored: " + e);
            } finally {
                messageDao.closeRealm();
            }
        }
    };

    /**
     * An error answer marks the sent message as failed (send state -2); a retract withdraws the
     * message it names; any other message with a body is stored in its sender's conversation.
     */
    private void processChatMessage(MessageDao messageDao, Message message) throws Exception {
        // Read before the type check because an error answer uses the app message id to find the
        // message that failed.
        SendXInfoExtension xInfo = message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
        if (message.getType() == Message.Type.error) {
            if (xInfo != null) {
                messageDao.updateMsgSendState(xInfo.getAppMessageId(), -2);
            }
            return;
        }
        String userName = getUserName(message.getFrom());
        RetractExtension retract = message.getExtension(RetractExtension.ElementName, RetractExtension.NameSpace);
        if (retract != null) {
            // The retracted id is looked up both as an app message id and as a stanza id.
            Msg msg = messageDao.getMsgByAppMessageIdOrMsgID(retract.getId(), retract.getId());
            if (msg != null) {
                messageDao.retractMsg(msg);
                EventUtils.post(new UpdateMessageIconEvent(msg.getImUser() == null ? "" : msg.getImUser().getUserid() + ""));
            }
            return;
        }
        // Messages without a body, other than retracts, are ignored.
        if (message.getBody() == null) {
            return;
        }
        IMUser imUser = messageDao.getIMUserByName(userName);
        if (imUser == null) {
            UserProfileBean profile = null;
            try {
                // execute is a blocking call, so an unknown sender delays this listener until the
                // profile answer arrives. An IOException leaves profile null and falls through to
                // the id fallback.
                profile = RestClient.getUserProfileByName(userName).execute().body();
            } catch (IOException e) {
                Log.i(TAG, "profile not loaded: " + e);
            }
            if (profile == null || profile.getAccount() == null || TextUtils.isEmpty(profile.getAccount().getUsr_id())) {
                // Without the profile the message keeps its sender, by the sender's id it carries.
                SenderIDExtension senderID = message.getExtension(SenderIDExtension.ElementName, SenderIDExtension.NameSpace);
                // A message whose sender has neither a profile nor a sender id is not stored.
                if (senderID == null || TextUtils.isEmpty(senderID.getValue())) {
                    return;
                }
                // Integer.parseInt throws on a non-numeric sender id, and chatListener then drops
                // the message.
                imUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.parseInt(senderID.getValue()));
                imUser.setUsername(userName);
                imUser.setReal_username(userName);
            } else {
                imUser = BeanMapper.iMUserConvertor(profile);
            }
        } else {
            // Realm-managed objects can be changed only inside a write transaction, so a detached
            // copy is taken to update and save together with the message.
            imUser = messageDao.mRealm.copyFromRealm(imUser);
        }
        // A message with an app message id that is already stored is skipped, so a redelivered
        // message is saved only once. This check comes after the profile lookup.
        if (xInfo != null && messageDao.getMsgByAppMessageIdOrMsgID(xInfo.getAppMessageId(), null) != null) {
            return;
        }
        Msg msg = new Msg();
        // Incoming and unread, plain chat by default. A non-empty subtype replaces the type, and
        // an image link replaces it again with IMAGE.
        msg.setFromMe(0);
        msg.setUnread(1);
        msg.setMessageid(message.getStanzaId());
        msg.setBody(message.getBody());
        msg.setType(MsgType.TYPE.CHAT.toString());
        if (xInfo != null) {
            msg.setAppmessageid(xInfo.getAppMessageId());
            if (!TextUtils.isEmpty(xInfo.getSubtype())) {
                msg.setType(xInfo.getSubtype());
            }
            if (!TextUtils.isEmpty(xInfo.getMail_title())) {
                msg.setEmailTitle(xInfo.getMail_title());
            }
            // Only an extension that is a SendImageExtension and has a link becomes a picture; its
            // width and height are copied onto both the picture and the message.
            if (xInfo instanceof SendImageExtension && ((SendImageExtension) xInfo).getLink() != null) {
                SendImageExtension image = (SendImageExtension) xInfo;
                Picture picture = new Picture();
                picture.setId(msg.getMyID());
                picture.setMessageid(msg.getMessageid());
                picture.setUri(image.getLink());
                picture.setIx(image.getWidth());
                picture.setIy(image.getHigh());
                msg.setPicture(picture);
                msg.setIx(image.getWidth());
                msg.setIy(image.getHigh());
                msg.setType(MsgType.TYPE.IMAGE.toString());
            }
        }
        TimestampExtension stamp = message.getExtension(TimestampExtension.ElementName, TimestampExtension.NameSpace);
        // Uses the server-sent timestamp when present, converted to local time; otherwise it uses
        // what DateFormatUtils.getMessageSendDate returns.
        msg.setTime(stamp != null ? DateFormatUtils.stringToDateLocal(stamp.getValue()) : DateFormatUtils.getMessageSendDate());
        // The conversation's summary fields are overwritten with this message, so its last body,
        // type and time follow the newest incoming message.
        imUser.setBody(msg.getBody());
        imUser.setMessage_type(msg.getType());
        imUser.setTime(msg.getTime());
        imUser.setIs_from_me("0");
        imUser.setMessageId(msg.getMessageid());
        msg.setImUser(imUser);
        messageDao.saveMsg(msg);

        // Posted only after saveMsg, so the events and the unread recount see the stored message.
        EventUtils.post(new UpdateMessageIconEvent(imUser.getUserid() + ""));
        EventUtils.post(new NewMessageCurrentEvent());
        new MessageManagerImp().getUnreadMessage();
    }
}
