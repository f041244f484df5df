package com.norrovel.dating.message;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.model.RoomMsg;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import dating.server.Store;

import static org.junit.Assert.assertEquals;

/**
 * Group chat and the public chat room over prosody's multi-user chat. The app is one user's
 * phone; the others are chat connections the test opens as those users' own clients (Member).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private Member member;

    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @After
    public void close() {
        if (member != null) {
            member.connection.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
    }

    @Test
    public void chatroomJoinsThePublicRoomShowsItsHistoryAndWhoIsInAndCarriesMessages() throws Exception {
        final Store.User me = ChatTest.user("mona");
        final Store.User him = ChatTest.user("nils");
        member = new Member(him, IMManager.CHATROMM + "@muc.localhost");
        member.room.sendMessage("Good evening, room " + him.username);
        ChatTest.signIn(me);

        final Activity main = Stand.open("Main", null);
        EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.CHAT_ROOM));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return has(page(main), "Good evening, room " + him.username);
            }
        });
        final RecyclerView members = page(main).findViewById(R.id.mOnlineUserTipsRecyclerView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter() != null && members.getAdapter().getItemCount() >= 2; // the two of us
            }
        });

        ((TextView) page(main).findViewById(R.id.etMessage)).setText("Hello from " + me.username);
        Stand.click(page(main).findViewById(R.id.btnSend));
        while (true) {
            Message got = member.next();
            if (("Hello from " + me.username).equals(got.getBody())) {
                assertEquals("Hello from " + me.username, got.getBody());
                break;
            }
        }
    }

    // ---- the host's part ----

    private static View page(Activity main) {
        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Chatroom");
        return page == null ? null : page.getView();
    }

    /** Whether the chat room's message list holds this text. */
    private static boolean has(View page, String text) {
        if (page == null) {
            return false;
        }
        ListView list = page.findViewById(R.id.mListView);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof RoomMsg && text.equals(((RoomMsg) row).getBody())) {
                return true;
            }
        }
        return false;
    }

    /** Another user's own chat client, in a room under their user name. */
    static class Member {
        final XMPPTCPConnection connection;
        final MultiUserChat room;
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

        Member(Store.User user, String roomJid) throws Exception {
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setServiceName("localhost").setHost("127.0.0.1").setPort(5222)
                    .setUsernameAndPassword(user.chatLocalPart(), user.password).setResource("phone")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            connection.connect();
            connection.login();
            room = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJid);
            room.addMessageListener(new MessageListener() {
                public void processMessage(Message message) {
                    received.add(message);
                }
            });
            room.join(user.username);
        }

        Message next() throws Exception {
            final Message[] got = new Message[1];
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    got[0] = received.poll(50, TimeUnit.MILLISECONDS);
                    return got[0] != null;
                }
            });
            return got[0];
        }
    }
}
