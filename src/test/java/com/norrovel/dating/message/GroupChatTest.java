/*
 * Robolectric tests that drive the app's public chat room and group chats through its screens
 * while other users take part through real XMPP connections to the chat server. Each test signs in
 * the phone's user and builds any Member clients it needs. It then taps through Main, the create
 * page or a group's member page, and waits for the effect on either side. On the app side that is
 * rows in a message list or the local database; on the chat side that is a Member's joined state,
 * occupant count, subject or received messages. The member field and the phone's chat connection
 * are shared by every test and closed in close().
 */
package com.norrovel.dating.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatActivity;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.RoomMsg;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chat and the public chat room over prosody's multi-user chat. The app is one user's
 * phone; the others are chat connections the test opens as those users' own clients (Member).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * The one Member close() disconnects; tests that open more than one close the extras in their
     * own finally blocks.
     */
    private Member member;

    @Before
    public void freshStart() throws Exception {
        // Runs before every test so each one starts with no signed-in user and signs in the users
        // it makes itself.
        Stand.server();
        App.clearUser();
    }

    @After
    public void close() {
        if (member != null) {
            // The Member connection is closed before the phone's, so the other client leaves the
            // rooms while the app's side is still present.
            member.connection.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
    }

    @Test
    public void chatroomJoinsThePublicRoomShowsItsHistoryAndWhoIsInAndCarriesMessages() throws Exception {
        final Store.User me = ChatTest.user("mona");
        final Store.User him = ChatTest.user("nils");
        // Nils joins the public room and speaks before Mona signs in, so his line can only reach
        // the app through the room's history on joining.
        member = new Member(him, IMManager.CHATROMM + "@muc.localhost");
        member.room.sendMessage("Good evening, room " + him.username);
        ChatTest.signIn(me);

        final Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlChatroom)); // the left menu's Chatroom row
        // page(main) is null until the Chatroom fragment exists, and has() answers false for null,
        // so the poll simply waits for the page to appear.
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
        // The queue also holds earlier traffic, such as his own greeting echoed back by the room,
        // so messages are skipped until the one typed on the phone arrives.
        while (true) {
            Message got = member.next();
            if (("Hello from " + me.username).equals(got.getBody())) {
                assertEquals("Hello from " + me.username, got.getBody());
                break;
            }
        }
        // A reply from the room after the phone's message; the last list row must be this one,
        // which checks the arrival order.
        member.room.sendMessage("Welcome " + me.username);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return has(page(main), "Welcome " + me.username) && has(page(main), "Hello from " + me.username);
            }
        });
        ListView list = page(main).findViewById(R.id.mListView); // in the order sent
        // A height of zero means the notice bar collapsed; test 139 expects it shown once the
        // connection is gone.
        assertEquals(0, page(main).findViewById(R.id.mTopReminder).getHeight()); // joined: no notice, no bar
        assertEquals("Welcome " + me.username, ((RoomMsg) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getBody());
    }

    @Test
    public void onlineChosenWhileTheChatConnectionIsDownIsNotShownAsSet() throws Exception {
        Activity main = chatroom(ChatTest.gold(ChatTest.user("ugo")));
        // Setting Invisible first makes the later choice of Online a real change, so the label
        // staying Invisible proves the choice was refused.
        status(main, R.id.mInvisibleBtn);
        IMManager.getInstance().closeConnection(true); // the phone loses its chat connection
        status(main, R.id.mOnlineBtn);
        // The toolbar status keeps the last state that took effect while connected.
        assertEquals(main.getString(R.string.Invisible), ((TextView) main.findViewById(R.id.status)).getText().toString());
        assertTrue(page(main).findViewById(R.id.mTopReminder).isShown());
    }

    @Test
    public void invisibleChosenWhileTheChatConnectionIsDownIsNotShownAsSet() throws Exception {
        Activity main = chatroom(ChatTest.gold(ChatTest.user("vera")));
        IMManager.getInstance().closeConnection(true);
        status(main, R.id.mInvisibleBtn);
        // Here the connection drops before any change, so the label must still show Online.
        assertEquals(main.getString(R.string.Online), ((TextView) main.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aGroupMadeWithTwoUsersFoundByNameReachesThemAndCarriesTheirMessages() throws Exception {
        Store.User me = ChatTest.gold(ChatTest.user("olga"));
        final Store.User pia = ChatTest.user("pia");
        final Store.User quinn = ChatTest.user("quinn");
        ChatTest.signIn(me);
        // With no room given, each Member joins whatever room it is invited to, so both wait for
        // the group the phone creates.
        final Member first = new Member(pia, null);
        final Member second = new Member(quinn, null);
        member = first;
        try {
            final Activity group = group("Hikers", pia, quinn);
            // room is set from the invitation listener's thread, hence the null check before
            // isJoined.
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return first.room != null && first.room.isJoined() && second.room != null && second.room.isJoined();
                }
            });
            ((TextView) group.findViewById(R.id.etMessage)).setText("Saturday at nine?");
            Stand.click(group.findViewById(R.id.btnSend));
            // nextBody skips bodiless stanzas, so each Member yields the typed text regardless of
            // what the room sent them first.
            assertEquals("Saturday at nine?", first.nextBody());
            assertEquals("Saturday at nine?", second.nextBody());

            first.room.sendMessage("Count me in");
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return has(group.getWindow().getDecorView(), "Count me in");
                }
            });
        } finally {
            // Only first is held in the member field, so second has to be disconnected here.
            second.connection.disconnect();
        }
    }

    @Test
    public void renamingTheGroupShowsTheNewNameToTheOthers() throws Exception {
        Store.User me = ChatTest.gold(ChatTest.user("rosa"));
        final Store.User sven = ChatTest.user("sven");
        ChatTest.signIn(me);
        member = new Member(sven, null);
        Activity group = group("Book club", sven);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return member.room != null && member.room.isJoined();
            }
        });

        Activity members = members(group);
        final RecyclerView list = members.findViewById(R.id.member_RecyclerView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The group's name row sits below the member tiles, so the poll waits for both the
                // list's children and that text.
                return list.getChildCount() > 0 && Stand.find(list, "Book club") != null; // the name, below the members
            }
        });
        View name = Stand.find(list, "Book club");
        // Climbs from the matched text view to its ancestor with the group_chat_name id, which is
        // the view that takes the tap.
        while (name.getId() != R.id.group_chat_name) {
            name = (View) name.getParent();
        }
        Stand.click(name);
        Activity rename = Stand.follow(members);
        ((BeautyEditText) rename.findViewById(R.id.newGroupChantName)).getEditText().setText("Reading circle");
        // Lets the main looper handle the text change before the action is tapped, so the page
        // reads the new name.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Stand.click(action(rename, R.id.action));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The room subject is what the other clients see as the group's name, so polling
                // Sven's room shows the rename got through.
                return "Reading circle".equals(member.room.getSubject());
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the add and delete tiles' art is drawn
    public void removingAMemberPutsThemOutAndTheOthersSeeThemGo() throws Exception {
        Store.User me = ChatTest.gold(ChatTest.user("tilda"));
        final Store.User ulf = ChatTest.user("ulf");
        final Store.User vera = ChatTest.user("vera");
        ChatTest.signIn(me);
        final Member gone = new Member(ulf, null);
        member = new Member(vera, null);
        try {
            Activity group = group("Choir", ulf, vera);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Three occupants are the phone, Ulf and Vera; only then is the membership
                    // settled enough to remove one.
                    return gone.room != null && member.room != null && member.room.getOccupantsCount() == 3;
                }
            });

            Activity members = members(group);
            final RecyclerView list = members.findViewById(R.id.member_RecyclerView);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return Stand.find(list, ulf.username) != null;
                }
            });
            // With three members the adapter holds 3 member tiles, add, delete and footer, 6
            // items, so the add tile is child 3 and delete is child 4. Reading children by adapter
            // position relies on every item being laid out.
            int tiles = list.getAdapter().getItemCount(); // the members, the add and delete tiles, the footer
            assertTrue(signed(list.getChildAt(tiles - 3).findViewById(R.id.sdvAvatar))); // +
            assertTrue(signed(list.getChildAt(tiles - 2).findViewById(R.id.sdvAvatar))); // -
            // Tapping the delete tile opens the page where members to remove are chosen.
            Stand.click(list.getChildAt(tiles - 2).findViewById(R.id.sdvAvatar));
            Activity delete = Stand.follow(members);
            final RecyclerView choose = delete.findViewById(R.id.recyclerView);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return Stand.find(choose, ulf.username) != null;
                }
            });
            View row = Stand.find(choose, ulf.username);
            // Climbs to the row that is a direct child of the chooser's list, since that row is
            // what takes the tap.
            while (row.getParent() != choose) {
                row = (View) row.getParent();
            }
            Stand.click(row);
            Stand.click(action(delete, R.id.action));
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Ulf's client is out of the room and Vera sees only two occupants: the phone
                    // and herself.
                    return !gone.room.isJoined() && member.room.getOccupantsCount() == 2;
                }
            });
        } finally {
            // gone is not in the member field, so close() would not disconnect it.
            gone.connection.disconnect();
        }
    }

    @Test
    public void theOwnerDismissingTheGroupPutsEveryMemberOut() throws Exception {
        Store.User me = ChatTest.gold(ChatTest.user("abel"));
        final Store.User bea = ChatTest.user("bea");
        final Store.User cai = ChatTest.user("cai");
        ChatTest.signIn(me);
        final Member first = new Member(bea, null);
        member = new Member(cai, null);
        try {
            Activity group = group("Quiz night", bea, cai);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return first.room != null && member.room != null && member.room.getOccupantsCount() == 3;
                }
            });
            final Activity members = members(group);
            // Read before the group is dismissed, so the local record can be looked up by this
            // name afterwards.
            String room = group.getIntent().getStringExtra("groupChatName");
            final RecyclerView list = members.findViewById(R.id.member_RecyclerView);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Scrolling on every poll brings the footer into the laid-out children, since
                    // find can only see views that exist.
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1); // down to the footer, as the user scrolls
                    return Stand.find(list, members.getString(R.string.Dismiss_this_group)) != null;
                }
            });
            Stand.click(Stand.find(list, members.getString(R.string.Dismiss_this_group)));
            // The confirmation dialog is the most recent one shown; its Dismiss button carries out
            // the action.
            Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    members.getString(R.string.Dismiss)));
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Both other members being out of the room shows the dismissal reached the
                    // server, not just the phone's screen.
                    return !first.room.isJoined() && !member.room.isJoined();
                }
            });
            MessageDao messageDao = new MessageDao();
            // The local database must no longer hold a group under the room's name.
            assertNull(messageDao.getGroupChatByName(room));
            messageDao.closeRealm();
        } finally {
            // first is not in the member field, so it is disconnected here.
            first.connection.disconnect();
        }
    }

    @Test
    public void anInvitedUserSeesTheGroupInTheirListAndItsMessages() throws Exception {
        Store.User me = ChatTest.user("wanda");
        ChatTest.signIn(me);
        member = new Member(ChatTest.user("xeno"), null);
        // Xeno creates the group and invites Wanda, so the app learns of it only through the
        // invitation.
        member.create("Cyclists", me);
        member.room.sendMessage("Sunday ride at ten");
        // The tip the app shows is built the same way: the inviter's nick followed by the invited,
        // you and to_this_group strings, separated by spaces.
        final String invited = member.nick + " " + RuntimeEnvironment.getApplication().getString(R.string.invited) + " "
                + RuntimeEnvironment.getApplication().getString(R.string.you) + " "
                + RuntimeEnvironment.getApplication().getString(R.string.to_this_group);

        // listed waits until the group appears in the Messages tab's group list, which only
        // happens once the invitation has been handled.
        final Activity group = listed("Cyclists");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return has(group.getWindow().getDecorView(), "Sunday ride at ten")
                        && has(group.getWindow().getDecorView(), invited); // the tip, filled in from the room
            }
        });
    }

    @Test
    public void aMessageFromAMemberNotYetKnownHereStaysInTheGroupWhileTheirProfileCannotBeHad() throws Exception {
        Store.User me = ChatTest.user("lena");
        ChatTest.signIn(me);
        Store.User milo = ChatTest.user("milo");
        member = new Member(milo, null);
        member.create("Sailors", me);
        final Activity group = listed("Sailors");
        // Registered after the group is listed, so only profile lookups made from here on fail;
        // the path is keyed by the current session id.
        Stand.server().page("/" + App.getCurrentUser().getSession_id() + "/5.0/profiles", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 to sendResponseHeaders means the response has no body.
                exchange.sendResponseHeaders(503, -1); // the app's server fails my profile requests from now on
                exchange.close();
            }
        });
        // The sender id extension names Milo's user id, so the app has to look up a profile it
        // does not have yet, and that lookup now fails.
        Message said = member.room.createMessage(); // as his app sends it, with his user id
        SenderIDExtension sender = new SenderIDExtension();
        sender.setValue(milo.id);
        said.addExtension(sender);
        said.setBody("Anchors up at six");
        member.room.sendMessage(said);
        // The message must still show in the group even though the sender's profile lookup failed.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return has(group.getWindow().getDecorView(), "Anchors up at six");
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen draws its frames, as the spinner's end starts the refresh
    public void pullingDownInALongGroupShowsTwelveOlderMessagesEachTime() throws Exception {
        Store.User me = ChatTest.user("dora");
        ChatTest.signIn(me);
        member = new Member(ChatTest.user("egon"), null);
        final String room = member.create("Chess", me);
        // Waits until the app has joined on the invitation, so all thirty moves are sent to a room
        // the phone is already in.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GroupChatManager.getInstance().checkGroupChatisJoined(room);
            }
        });
        // Thirty moves: the first screen holds 12 and each pull adds 12, so two pulls are needed
        // to reach all thirty.
        for (int i = 1; i <= 30; i++) {
            member.room.sendMessage("Move " + i);
        }
        ShadowView.setUseRealDrawTraversals(true); // frames drawn as on a phone: the spinner's last one starts the refresh
        try {
            final Activity group = listed("Chess");
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return has(group.getWindow().getDecorView(), "Move 30");
                }
            });
            ListView list = group.findViewById(R.id.mListView);
            // Twelve newest of thirty are Move 19 to Move 30.
            assertEquals(12, list.getCount()); // the newest twelve
            assertEquals(0, group.findViewById(R.id.mTopReminder).getHeight()); // no notice, no bar

            pull((SwipeRefreshLayout) group.findViewById(R.id.mSwipeRefreshLayout));
            assertEquals(24, list.getCount()); // as many as the list was told of
            // After one pull 24 are shown, the newest 24 of 30, so the oldest is Move 30 − 24 + 1
            // = Move 7.
            assertEquals("Move 7", ((RoomMsg) list.getItemAtPosition(0)).getBody());
            pull((SwipeRefreshLayout) group.findViewById(R.id.mSwipeRefreshLayout));
            // The thirty moves end the list, so Move 1 sits thirty rows from the end whatever rows
            // come before it.
            assertEquals("Move 1", ((RoomMsg) list.getItemAtPosition(list.getCount() - 30)).getBody()); // all thirty
        } finally {
            // The draw traversal setting is static, so it is restored even when an assertion fails
            // and other tests are not affected.
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void aMemberLeavingIsGoneForTheOthersAndFromTheirOwnList() throws Exception {
        final Store.User me = ChatTest.user("yara");
        ChatTest.signIn(me);
        member = new Member(ChatTest.user("zeno"), null);
        final String room = member.create("Runners", me);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The app joins on Zeno's invitation; the poll confirms that before the group is
                // opened.
                return GroupChatManager.getInstance().checkGroupChatisJoined(room); // on the invitation
            }
        });

        Activity members = members(listed("Runners"));
        final RecyclerView list = members.findViewById(R.id.member_RecyclerView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, me.username) != null;
            }
        });
        // Leave_this_group is a row of the member page and Leave the confirming button of the
        // dialog that follows.
        Stand.click(Stand.find(list, members.getString(R.string.Leave_this_group)));
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                members.getString(R.string.Leave)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Only Zeno remains in the room, and the owner's view holds no member or admin
                // affiliation, so the app's user was removed from both lists on leaving.
                return member.room.getOccupantsCount() == 1 && member.room.getMembers().isEmpty()
                        && member.room.getAdmins().isEmpty();
            }
        });
        MessageDao messageDao = new MessageDao();
        // Leaving also removes the group from the phone's own database.
        assertNull(messageDao.getGroupChatByName(room));
        messageDao.closeRealm();
    }

    @Test
    public void aNameSentFromTheKeyboardsSendKeyIsSearched() throws Exception {
        ChatTest.signIn(ChatTest.user("hedda"));
        final Store.User ivo = ChatTest.user("ivo");
        Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuMessage));
        Stand.click(action(main, R.id.action_create_groupchat));
        Activity create = Stand.follow(main);
        TextView search = create.findViewById(R.id.groupchat_users_edit);
        search.setText(ivo.username);
        // pick() sends an Enter key event instead; this path covers an editor action that arrives
        // without any key event.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND); // the soft keyboard's send key: an action without a key event
        final RecyclerView list = create.findViewById(R.id.message_mRecyclerView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, ivo.username) != null;
            }
        });
    }

    @Test
    public void anotherMemberWhoseChatIdEndsWithMineBeingRemovedLeavesTheGroupHere() throws Exception {
        Store.User me = ChatTest.user("ann");
        ChatTest.signIn(me);
        // Made with Stand.user, not ChatTest.user, with the chat account added separately; the
        // name is "jo" plus mine, so "ann" gives "joann", a chat id ending in mine.
        Store.User jo = Stand.user("jo" + me.username, "secret12");
        Stand.server().store().ensureChatAccount(jo);
        final Member gone = new Member(jo, null);
        member = new Member(ChatTest.user("kurt"), null);
        try {
            // Kurt creates the group with both Ann and Jo invited and made admins.
            final String room = member.create("Walkers", me, jo);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return gone.room != null && gone.room.isJoined() && GroupChatManager.getInstance().checkGroupChatisJoined(room);
                }
            });
            // Removing Jo's membership must not be taken by the app as Ann's own removal, despite
            // the matching ending of their ids.
            member.room.revokeMembership(jo.jid());
            // Sent after the revoke; the phone showing it proves it is still in the group.
            member.room.sendMessage("Just the two of us");
            final Activity group = listed("Walkers");
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return has(group.getWindow().getDecorView(), "Just the two of us");
                }
            });
        } finally {
            gone.connection.disconnect();
        }
    }

    /** The group's member page, from the chat's members button. */
    private static Activity members(Activity group) throws Exception {
        Stand.click(Stand.find(group.getWindow().getDecorView(), group.getString(R.string.label_members)));
        // Stand.next returns the screen opened by the members tap.
        return Stand.next(group);
    }

    /** The menu entry's button (the first view of its action view). */
    private static View action(Activity activity, int item) {
        // The menu item's action view is a ViewGroup whose first child is the button that takes
        // the tap.
        return ((ViewGroup) shadowOf(activity).getOptionsMenu().findItem(item).getActionView()).getChildAt(0);
    }

    /** The group with this name as a member opens it: Main's Messages tab, its group chats, the group's row. */
    private static Activity listed(String name) throws Exception {
        final Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuMessage));
        // The group list lives in the Message fragment, so the Messages tab must be shown before
        // its group tab can be tapped.
        Stand.click(message(main).findViewById(R.id.tabGroupChat));
        final RecyclerView list = message(main).findViewById(R.id.mGroupChatRecyclerView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, name) != null;
            }
        });
        View row = Stand.find(list, name);
        // Climbs from the name's text view to the first ancestor with a click listener, stopping
        // at the list itself if none is found lower.
        while (row.getId() != R.id.mGroupChatRecyclerView && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        Stand.click(row);
        // Stand.follow returns the activity Main started on that tap, the group's chat.
        return Stand.follow(main);
    }

    /** Creates a group through the app's create page (Messages' menu) with these users, found by name; returns its chat. */
    private static Activity group(String name, Store.User... users) throws Exception {
        Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuMessage));
        Stand.click(action(main, R.id.action_create_groupchat));
        Activity create = Stand.follow(main);
        // Each user is searched and picked in turn, so by the time the name is set every chosen
        // user is marked.
        for (Store.User user : users) {
            pick(create, user.username);
        }
        ((TextView) create.findViewById(R.id.group_chat_name)).setText(name);
        // The action button creates the group; the next screen must be the group's chat.
        Stand.click(action(create, R.id.action));
        Activity group = Stand.next(create);
        assertTrue(group instanceof GroupChatActivity);
        return group;
    }

    /** Searches a user by name on the create page and picks the result. */
    private static void pick(final Activity create, final String name) throws Exception {
        TextView search = create.findViewById(R.id.groupchat_users_edit);
        search.setText(name);
        // Only the key-down of Enter is dispatched; that alone starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final RecyclerView list = create.findViewById(R.id.message_mRecyclerView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, name) != null;
            }
        });
        View row = Stand.find(list, name);
        // Climbs from the matched text to the direct child of the results list, the row that takes
        // the tap.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Stand.click(row);
    }

    /** Whether the tile, as drawn, holds a sign that reads on its shape (its middle against its corner, 3:1 or more). */
    private static boolean signed(View tile) {
        Bitmap shown = Stand.drawn(tile);
        // Compares the pixel at the tile's centre with the one at (2, 2), just inside its corner;
        // a ratio of 3 or more counts as a visible sign.
        return Stand.contrast(shown.getPixel(tile.getWidth() / 2, tile.getHeight() / 2), shown.getPixel(2, 2)) >= 3;
    }

    /** Finger drags down the chat, up to its oldest shown message, then one more: the pull for older ones. */
    private static void pull(SwipeRefreshLayout view) {
        // Sampled before each drag, so the loop ends only after a drag that began with the list
        // already at its top; that last drag is the pull.
        boolean top;
        do {
            top = !view.canChildScrollUp();
            float x = view.getWidth() / 2f;
            long t = SystemClock.uptimeMillis();
            // Each drag presses at y 10, moves 30 pixels every 50 ms for ten steps and lifts at y
            // 310 after 600 ms, a 300-pixel pull.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int i = 1; i <= 10; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 310, 0));
            // Runs the main looper so the list scrolls and the refresh spinner reacts before the
            // next check of canChildScrollUp.
            shadowOf(Looper.getMainLooper()).idle();
        } while (!top);
        // Two seconds of looper time covers the delay before older messages are added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the older ones come after a second
    }

    // ---- the host's part ----

    private static View page(Activity main) {
        // Finds the page by its fragment tag; it is null until Main has added that fragment, and
        // callers treat null as not yet ready.
        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Chatroom");
        return page == null ? null : page.getView();
    }

    /** Main's Chatroom page for the user, once it has joined the room. */
    private static Activity chatroom(Store.User user) throws Exception {
        ChatTest.signIn(user);
        final Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlChatroom));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The online users list gets its adapter only once the page is set up, which is
                // taken as the sign the room was joined.
                return ((RecyclerView) page(main).findViewById(R.id.mOnlineUserTipsRecyclerView)).getAdapter() != null;
            }
        });
        return main;
    }

    /** Taps my status in the toolbar, then the choice. */
    private static void status(Activity main, int choice) throws Exception {
        // The status text sits in a tappable parent; the tap opens a popup window listing the
        // choices.
        Stand.click((View) main.findViewById(R.id.status).getParent());
        // The latest popup window is the one just opened; choice is the id of a button in it.
        Stand.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice));
    }

    /** The "Message" page Main shows. */
    private static View message(Activity main) {
        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Message");
        // Same lookup as page(), by the Message fragment's tag.
        return page == null ? null : page.getView();
    }

    /** Whether the room's message list (the chat room's or a group's) holds this text. */
    private static boolean has(View page, String text) {
        if (page == null) {
            return false;
        }
        ListView list = page.findViewById(R.id.mListView);
        // The adapter is checked on every step because it may be absent while the page is still
        // loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Only RoomMsg rows are compared; rows of other types in the list are skipped.
            if (row instanceof RoomMsg && text.equals(((RoomMsg) row).getBody())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Another user's own chat client, in a room under their user name; with no room given, it
     * joins the room it is invited to, as the app does.
     */
    static class Member {
        /**
         * Opened and logged in by the constructor, and disconnected by close() or the test's
         * finally block.
         */
        final XMPPTCPConnection connection;
        /**
         * Written on the invitation listener's thread and read by the test's polls, hence
         * volatile; null until a room is joined.
         */
        volatile MultiUserChat room;
        /**
         * Filled by the message listener join() adds, and drained by next().
         */
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        final String nick;

        Member(Store.User user, String roomJid) throws Exception {
            connection = ChatTest.connection(user);
            // connect must come before login on an XMPPTCPConnection.
            connection.connect();
            connection.login();
            nick = user.username;
            if (roomJid != null) {
                // With a room address the Member joins right away under its user name.
                join(MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJid), nick);
            } else {
                MultiUserChatManager.getInstanceFor(connection).addInvitationListener(new InvitationListener() {
                    public void invitationReceived(XMPPConnection conn, MultiUserChat invited, String inviter,
                                                   String reason, String password, Message message) {
                        try {
                            join(invited, nick);
                        } catch (Exception e) {
                            // Errors raised on the listener's thread are wrapped, since
                            // invitationReceived cannot throw checked exceptions.
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }

        private void join(MultiUserChat chat, String nick) throws Exception {
            // Added before joining, so messages the room sends on entry, such as its history, also
            // land in the queue.
            chat.addMessageListener(new MessageListener() {
                public void processMessage(Message message) {
                    received.add(message);
                }
            });
            // A room just made by create() is already joined, so join only adds the listener
            // there.
            if (!chat.isJoined()) {
                chat.join(nick);
            }
            room = chat;
        }

        /**
         * Creates a group as the app's create page does (GroupChatManager.createGroupChat): a
         * persistent members-only room named by its configuration, the users invited with the
         * group's name as the reason and made admins. Returns the room's address.
         */
        String create(String name, Store.User... users) throws Exception {
            MultiUserChat chat = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(UUID.randomUUID() + "@muc.localhost");
            chat.create(nick);
            // A new room stays locked until its configuration form is answered; persistent and
            // members-only match the app's own groups.
            Form form = chat.getConfigurationForm().createAnswerForm();
            form.setAnswer("muc#roomconfig_roomname", name);
            form.setAnswer("muc#roomconfig_persistentroom", true);
            form.setAnswer("muc#roomconfig_membersonly", true);
            chat.sendConfigurationForm(form);
            join(chat, nick);
            List<String> jids = new ArrayList<>();
            for (Store.User user : users) {
                // The group's name is sent as the invitation's reason.
                chat.invite(user.jid(), name);
                jids.add(user.jid());
            }
            // Done after the invites, in one call for all the invited users' jids.
            chat.grantAdmin(jids);
            return chat.getRoom();
        }

        /** The next message with a body. */
        String nextBody() throws Exception {
            while (true) {
                Message message = next();
                if (message.getBody() != null) {
                    return message.getBody();
                }
            }
        }

        Message next() throws Exception {
            // Takes the next queued message through ChatTest.next.
            return ChatTest.next(received);
        }
    }
}
