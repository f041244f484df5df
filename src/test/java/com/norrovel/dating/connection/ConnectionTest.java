/*
 * Robolectric tests that drive the app's connection screens (visitors, winks, favourites, friend
 * requests, meet and match lists) against the server store reached through Stand. Each test first
 * seeds users and events with did() and then logs in. It then opens a screen by name through Stand
 * or builds it directly with Robolectric. Finally it reads the loaded rows from the adapter's data
 * and checks both the views and the store's Event and User fields. The private helpers find a
 * page's fragment through nested fragment managers and wait for loading to finish. They also
 * locate rows and tiles by their visible text and drive long-press dialogs and wink popups.
 * Seeding always comes before the screen is opened, because the assertions expect the seeded data
 * in the rows once loading has finished.
 */
package com.norrovel.dating.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.connection.activity.FriendsListActivity;
import com.norrovel.dating.connection.activity.FriendsManageAccessActivity;
import com.norrovel.dating.connection.activity.MeetItemActivity;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.connection.fragment.FriendsAccessOutgoingFragment;
import com.norrovel.dating.connection.fragment.FriendsAccessRequestedFragment;
import com.norrovel.dating.connection.fragment.FriendsFragmentAries;
import com.norrovel.dating.connection.fragment.MatchFragment;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.connection.fragment.YouLikeFragment;
import com.norrovel.dating.connection.fragment.leo.FavedMeFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.MyFavesFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.VisitorsFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.WhoLikeMeFragmentLeo;
import com.norrovel.dating.connection.fragment.taurus.FavedMeFragmentTaurus;
import com.norrovel.dating.connection.fragment.taurus.MyFavesFragmentTaurus;
import com.norrovel.dating.connection.fragment.taurus.VisitorsFragmentTaurus;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric shadows the Android framework, so activities, dialogs, toasts and popup windows can
 * be created and inspected in the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * Runs before every test: calls Stand.server() and App.clearUser(), ahead of each test
     * creating and logging in its own user.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @Test
    public void connectionTabListsVisitorsPageByPageAndWhoWinkedAtAndFavedMe() throws Exception {
        // Twenty-one visitors is one more than the twenty rows the first page shows, so the later
        // swipe must fetch a second page that holds only cvis0.
        Store.User me = Stand.user("cora", "secret12");
        for (int i = 0; i < 21; i++) {
            did("visit", Stand.user("cvis" + i, "secret12"), me);
        }
        // The store's User object is edited directly after the visits were recorded but before
        // login, so the changed fields are already in the store when the list loads.
        Store.User newest = Stand.server().store().userByName("cvis20"); // gold, income and photo verified
        newest.goldenUntil = Long.MAX_VALUE;
        newest.fields.put("verify_income", "1");
        newest.fields.put("verify_photo", "1");
        did("wink", Stand.user("cwinker", "secret12"), me);
        did("favorite", Stand.user("cfaver", "secret12"), me);
        did("favorite", me, Stand.user("cfave", "secret12"));
        Stand.logIn("cora", "secret12");

        // Main opens on its own tab; clicking lnlMenuConnection switches to the connection tab
        // whose pages are then looked up by fragment class.
        FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuConnection));
        RecyclerView visitors = list(main, VisitorsFragment.class, R.id.visitor_recycler_view);
        // Only twenty of the twenty-one visitors arrive at first, so waiting for exactly 20
        // confirms the first page's size.
        waitForRows(visitors, 20);
        assertEquals("cvis20", names(visitors).get(0)); // the newest visit first
        for (int id : new int[] {R.id.ivGold, R.id.ivVerify, R.id.ivPhoto, R.id.ivWink, R.id.ivMessage}) { // the marks, and icons beside Wink and Message
            ImageView icon = row(visitors, "cvis20").findViewById(id);
            // All three checks are needed: an icon can hold a drawable yet be hidden, or be shown
            // but laid out with zero width.
            assertTrue(icon.getDrawable() != null && icon.isShown() && icon.getWidth() > 0);
        }
        // A negative distance scrolls toward the list's end to trigger loading the next page; the
        // positive distance used later pulls down from the top instead.
        Stand.swipe(visitors, -5000);
        waitForRows(visitors, 21);
        // cvis0 visited first, so with newest-first ordering it lands last, at index 20 of 21.
        assertEquals("cvis0", names(visitors).get(20));

        // The other tabs' fragments are reached through find's walk of child fragment managers;
        // each page must list only the single user who acted on that side.
        assertEquals(Arrays.asList("cwinker"), rows(main, WinkedMeFragment.class, R.id.visitor_recycler_view));
        assertEquals(Arrays.asList("cfaver"), rows(main, FavedMeFragment.class, R.id.visitor_recycler_view));
        // MyFavesFragment lists whom cora favourited (cfave), the reverse of FavedMeFragment,
        // which lists who favourited her (cfaver).
        assertEquals(Arrays.asList("cfave"), rows(main, MyFavesFragment.class, R.id.visitor_recycler_view));
    }

    @Test
    public void connectionActivityListsMyFavesAndRemovingOneRemovesItOnTheServer() throws Exception {
        Store.User me = Stand.user("dora", "secret12");
        Store.User kept = Stand.user("dkept", "secret12");
        Store.User gone = Stand.user("dgone", "secret12");
        did("favorite", me, kept);
        did("favorite", me, gone);
        did("favorite", Stand.user("dfaver", "secret12"), me);
        Stand.logIn("dora", "secret12");

        // Stand.tap opens Main, taps lnlFaves and returns the activity the tap leads to, which
        // hosts the Taurus variants of the favourite pages.
        FragmentActivity activity = (FragmentActivity) Stand.tap(Stand.open("Main", null), R.id.lnlFaves);
        // dgone was favourited after dkept, so it is listed first.
        assertEquals(Arrays.asList("dgone", "dkept"), rows(activity, MyFavesFragmentTaurus.class, R.id.visitor_recycler_view));
        assertEquals(Arrays.asList("dfaver"), rows(activity, FavedMeFragmentTaurus.class, R.id.visitor_recycler_view));

        RecyclerView list = list(activity, MyFavesFragmentTaurus.class, R.id.visitor_recycler_view);
        // Long-pressing a row opens a confirmation dialog; tapping its Yes button sends the
        // removal.
        confirm(longPress(list, "dgone"), R.string.Yes);
        waitForRows(list, 1);
        assertEquals(Arrays.asList("dkept"), names(list));
        // Besides the row disappearing, the server-side favorites collection must now hold only
        // dkept's id; it is copied into a list so it compares with Arrays.asList.
        assertEquals(Arrays.asList(kept.id), new ArrayList<>(me.favorites));
    }

    @Test
    public void favListsWhoFavedMePageByPageAndMyFaves() throws Exception {
        Store.User me = Stand.user("edda", "secret12");
        for (int i = 0; i < 21; i++) {
            did("favorite", Stand.user("efaver" + i, "secret12"), me);
        }
        did("favorite", me, Stand.user("efave", "secret12"));
        Stand.logIn("edda", "secret12");

        // Reaches the favourites screen through the settings menu and its btvFav button rather
        // than through the connection tab.
        FragmentActivity fav = (FragmentActivity) Stand.tap(Stand.open("Main", null), R.id.lnlSettings, R.id.btvFav);
        RecyclerView favedMe = list(fav, FavedMeFragment.class, R.id.visitor_recycler_view);
        waitForRows(favedMe, 20);
        // efaver20 favourited last, so newest-first order puts it at the top of the first page.
        assertEquals("efaver20", names(favedMe).get(0));
        Stand.swipe(favedMe, -5000);
        waitForRows(favedMe, 21);
        assertEquals("efaver0", names(favedMe).get(20));
        assertEquals(Arrays.asList("efave"), rows(fav, MyFavesFragment.class, R.id.visitor_recycler_view));
    }

    @Test
    public void visitorsActivityAndConnectionActivityListExactlyWhoVisitedMe() throws Exception {
        Store.User me = Stand.user("fina", "secret12");
        Store.User first = Stand.user("fvisitor1", "secret12");
        did("visit", first, me);
        did("visit", Stand.user("fvisitor2", "secret12"), me);
        did("visit", first, me); // a second visit moves the visitor up, not into the list twice
        // An outgoing visit from fina must not appear: the visitors pages list only people who
        // visited her.
        did("visit", me, Stand.user("fvisited", "secret12"));
        Stand.logIn("fina", "secret12");

        FragmentActivity visitors = (FragmentActivity) Stand.open("VisitorsActivity", null);
        // fvisitor1's second visit is the latest event, so it comes first and is listed only once.
        assertEquals(Arrays.asList("fvisitor1", "fvisitor2"), rows(visitors, VisitorsFragment.class, R.id.visitor_recycler_view));

        FragmentActivity connection = (FragmentActivity) Stand.tap(Stand.open("Main", null), R.id.lnlVisitors);
        // The same two visitors must come through the Taurus page reached from Main's lnlVisitors.
        assertEquals(Arrays.asList("fvisitor1", "fvisitor2"), rows(connection, VisitorsFragmentTaurus.class, R.id.visitor_recycler_view));
    }

    @Test
    public void winkedAtMeListsTheWinkersAndRemovingOneRemovesItOnTheServer() throws Exception {
        Store.User me = Stand.user("gina", "secret12");
        // The returned events are kept so the test can check afterwards which one the server
        // marked removed.
        Store.Event kept = did("wink", Stand.user("gwinker1", "secret12"), me);
        Store.Event gone = did("wink", Stand.user("gwinker2", "secret12"), me);
        Stand.logIn("gina", "secret12");

        FragmentActivity winked = (FragmentActivity) Stand.open("WinkedAtMe", null);
        // gwinker2 winked last, so it is listed first.
        assertEquals(Arrays.asList("gwinker2", "gwinker1"), rows(winked, WinkedMeFragment.class, R.id.visitor_recycler_view));
        RecyclerView list = list(winked, WinkedMeFragment.class, R.id.visitor_recycler_view);
        confirm(longPress(list, "gwinker2"), R.string.Yes);
        waitForRows(list, 1);
        assertEquals(Arrays.asList("gwinker1"), names(list));
        // Deleting the row must flag exactly the long-pressed wink's event as removed, leaving the
        // other untouched.
        assertTrue(gone.removed);
        assertFalse(kept.removed);
    }

    @Test
    public void friendRequestsAreAcceptedDeclinedAndCancelled() throws Exception {
        Store.User me = Stand.user("hanna", "secret12");
        // did() gives each friend_request the text "pending"; the two incoming requests appear in
        // the requested page, the outgoing one in the outgoing page.
        Store.Event accepted = did("friend_request", Stand.user("hasker1", "secret12"), me);
        Store.Event declined = did("friend_request", Stand.user("hasker2", "secret12"), me);
        Store.Event cancelled = did("friend_request", me, Stand.user("hasked", "secret12"));
        Stand.logIn("hanna", "secret12");

        // Built straight from its class with Robolectric rather than opened by name through Stand.
        FragmentActivity manage = Robolectric.buildActivity(FriendsManageAccessActivity.class).setup().get();
        assertEquals(Arrays.asList("hasker2", "hasker1"), rows(manage, FriendsAccessRequestedFragment.class, R.id.rvManageAccess));
        RecyclerView requests = list(manage, FriendsAccessRequestedFragment.class, R.id.rvManageAccess);
        // Each click waits for the row count to drop before the next, so row() searches a list
        // that already reflects the previous answer.
        Stand.click(row(requests, "hasker1").findViewById(R.id.btnAccess));
        waitForRows(requests, 1);
        Stand.click(row(requests, "hasker2").findViewById(R.id.btnDecline));
        waitForRows(requests, 0);
        // Accepting rewrites the request's text to "accepted", while declining flags the event as
        // removed instead.
        assertEquals("accepted", accepted.text);
        assertTrue(declined.removed);

        assertEquals(Arrays.asList("hasked"), rows(manage, FriendsAccessOutgoingFragment.class, R.id.rvManageAccess));
        RecyclerView outgoing = list(manage, FriendsAccessOutgoingFragment.class, R.id.rvManageAccess);
        // Outgoing requests have no buttons in this test; they are cancelled by long press and a
        // Yes confirmation.
        confirm(longPress(outgoing, "hasked"), R.string.Yes);
        waitForRows(outgoing, 0);
        assertTrue(cancelled.removed);
    }

    @Test
    public void theFriendListFollowsAcceptedRequestsAndEndingAFriendshipRemovesIt() throws Exception {
        Store.User me = Stand.user("ilse", "secret12");
        // Setting the text to "accepted" marks a friendship directly in the store; one goes out
        // from ilse and one comes in, and both must be listed, while iasker's still pending
        // request must not.
        Store.Event friendship = did("friend_request", me, Stand.user("ifriend1", "secret12"));
        friendship.text = "accepted";
        did("friend_request", Stand.user("ifriend2", "secret12"), me).text = "accepted";
        did("friend_request", Stand.user("iasker", "secret12"), me);
        Stand.logIn("ilse", "secret12");

        FragmentActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        assertEquals(Arrays.asList("ifriend2", "ifriend1"), rows(friends, FriendsFragmentAries.class, R.id.recycler_view));
        RecyclerView list = list(friends, FriendsFragmentAries.class, R.id.recycler_view);
        // This dialog confirms with OK rather than Yes.
        confirm(longPress(list, "ifriend1"), R.string.OK);
        waitForRows(list, 1);
        assertTrue(friendship.removed);
    }

    @Test
    public void meetListsItsItemsAndUnmatchingRemovesAMatch() throws Exception {
        Store.User me = Stand.user("jola", "secret12");
        Store.User match = Stand.user("jmatch", "secret12");
        // Only mutual likes make a match: jmatch and jola like each other, while jliked and jliker
        // are one-way in opposite directions and must not be listed as matches.
        did("like", me, match);
        Store.Event theirs = did("like", match, me);
        did("like", me, Stand.user("jliked", "secret12"));
        did("like", Stand.user("jliker", "secret12"), me);
        Stand.logIn("jola", "secret12");

        Activity meet = Stand.open("MEET_ACTIVITY", null);
        RecyclerView items = meet.findViewById(R.id.rvMeetList);
        // The meet list holds six tiles: Matches plus the five checked in meetItemsOpenTheirLists.
        assertEquals(6, items.getAdapter().getItemCount());
        Stand.click(tile(meet, "Matches"));
        // Stand.follow returns the activity that the tile click started from meet.
        FragmentActivity matches = (FragmentActivity) Stand.follow(meet);
        assertTrue(matches instanceof MeetItemActivity);
        assertEquals(Arrays.asList("jmatch"), rows(matches, MatchFragment.class, R.id.match_recyclerView));

        RecyclerView list = list(matches, MatchFragment.class, R.id.match_recyclerView);
        confirm(longPress(list, "jmatch"), R.string.Yes);
        waitForRows(list, 0);
        // Unmatching must delete jola's own like, so the store finds no like event from her to
        // jmatch.
        assertNull(Stand.server().store().lastEvent("like", me.id, match.id));
        assertTrue(theirs.removed); // never shown again: their like goes too
    }

    @Test
    public void meetItemsOpenTheirLists() throws Exception {
        Store.User me = Stand.user("kira", "secret12");
        did("visit", Stand.user("kvisitor", "secret12"), me);
        did("like", me, Stand.user("kliked", "secret12"));
        did("like", Stand.user("kliker", "secret12"), me);
        did("favorite", Stand.user("kfaver", "secret12"), me);
        did("favorite", me, Stand.user("kfave", "secret12"));
        Stand.logIn("kira", "secret12");

        Activity meet = Stand.open("MEET_ACTIVITY", null);
        // Each entry gives the tile's title, the fragment class its screen shows, the list's view
        // id in that fragment and the one username expected there; the like pages use
        // R.id.listview instead of the visitor list id.
        Object[][] items = {
                {"Visitors", VisitorsFragmentLeo.class, R.id.visitor_recycler_view, "kvisitor"},
                {"You Like", YouLikeFragment.class, R.id.listview, "kliked"},
                {"Like You", WhoLikeMeFragmentLeo.class, R.id.listview, "kliker"},
                {"Extra Liked You", FavedMeFragmentLeo.class, R.id.visitor_recycler_view, "kfaver"},
                {"Your Extra Likes", MyFavesFragmentLeo.class, R.id.visitor_recycler_view, "kfave"}};
        for (Object[] item : items) {
            Stand.click(tile(meet, (String) item[0]));
            // meet stays the starting activity, so each iteration clicks its next tile and follows
            // to a newly started list activity.
            FragmentActivity list = (FragmentActivity) Stand.follow(meet);
            // The entries come out of an Object array, so the class and id need unchecked casts
            // back to their types.
            assertEquals(Arrays.asList(item[3]), rows(list, (Class<? extends Fragment>) item[1], (Integer) item[2]));
        }
    }

    @Test
    public void aRowsWinkSendsTheChosenWinkAndCancelLeavesItUnwinked() throws Exception {
        Store.User me = Stand.user("quinn", "secret12");
        Store.User visitor = Stand.user("qvisitor", "secret12");
        Store.User winker = Stand.user("qwinker", "secret12");
        Store.User faver = Stand.user("qfaver", "secret12");
        Store.User fave = Stand.user("qfave", "secret12");
        did("visit", visitor, me);
        did("wink", winker, me);
        did("favorite", faver, me);
        did("favorite", me, fave);
        Stand.logIn("quinn", "secret12");
        Store store = Stand.server().store();

        FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        // Blocks until Main has filled App's winkMessageList, before any row's Wink is touched.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !App.getInstance().winkMessageList.isEmpty(); // Main loads the winks the server offers
            }
        });
        Stand.touch(main.findViewById(R.id.lnlMenuConnection));
        // Called only to wait for the page to finish loading; its returned names are not used.
        rows(main, VisitorsFragment.class, R.id.visitor_recycler_view);
        TextView wink = wink(list(main, VisitorsFragment.class, R.id.visitor_recycler_view), "qvisitor");
        // The popup offers the server's wink types by their text; choosing the second must store
        // that same text as the new wink event's text.
        choose(store.winkTypes.get(1));
        assertEquals(store.winkTypes.get(1), store.lastEvent("wink", me.id, visitor.id).text);
        assertTrue(wink.isSelected());
        // A sent wink leaves the row's Wink selected and relabelled with the Winked string.
        assertEquals(main.getString(R.string.Winked), wink.getText().toString());

        // Each tab entry gives the tab label's string resource, the fragment class of that page
        // and the member its list shows.
        Object[][] tabs = {{R.string.connection_winked_at_me, WinkedMeFragment.class, winker}, {R.string.connection_favdme, FavedMeFragment.class, faver}};
        for (Object[] tab : tabs) {
            // The tab is found by its label text inside the sivConnections strip.
            Stand.touch(Stand.find(main.findViewById(R.id.sivConnections), main.getString((Integer) tab[0])));
            Store.User member = (Store.User) tab[2];
            rows(main, (Class<? extends Fragment>) tab[1], R.id.visitor_recycler_view);
            wink = wink(list(main, (Class<? extends Fragment>) tab[1], R.id.visitor_recycler_view), member.username);
            choose(main.getString(android.R.string.cancel)); // the row's wink undone, nothing sent
            assertFalse(wink.isSelected());
            assertEquals(main.getString(R.string.label_wink), wink.getText().toString());
            // Cancelling must leave no wink event at all from quinn to that member.
            assertNull(store.lastEvent("wink", me.id, member.id));
        }

        // A fresh Main leads to the Taurus favourites page, whose row wink must send the first
        // wink type.
        FragmentActivity faves = (FragmentActivity) Stand.tap(Stand.open("Main", null), R.id.lnlFaves);
        rows(faves, MyFavesFragmentTaurus.class, R.id.visitor_recycler_view);
        wink(list(faves, MyFavesFragmentTaurus.class, R.id.visitor_recycler_view), "qfave");
        choose(store.winkTypes.get(0));
        assertEquals(store.winkTypes.get(0), store.lastEvent("wink", me.id, fave.id).text);
    }

    @Test
    public void aRowsWinkWithNoWinkMessagesOfferedStaysUnwinked() throws Exception {
        Store.User me = Stand.user("rowena", "secret12");
        did("visit", Stand.user("rvisits", "secret12"), me);
        Stand.logIn("rowena", "secret12");
        // offered is the store's own list, so clearing it changes what the server offers; the
        // finally block puts the same types back into that list even if an assertion fails.
        List<String> offered = Stand.server().store().winkTypes;
        List<String> kept = new ArrayList<>(offered);
        offered.clear(); // the server offers no wink messages
        try {
            FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
            Stand.touch(main.findViewById(R.id.lnlMenuConnection));
            rows(main, VisitorsFragment.class, R.id.visitor_recycler_view);
            TextView wink = wink(list(main, VisitorsFragment.class, R.id.visitor_recycler_view), "rvisits");
            // With no types to offer, touching Wink must neither select the row's Wink nor change
            // its label.
            assertFalse(wink.isSelected()); // nothing to choose from, so nothing is sent
            assertEquals(main.getString(R.string.label_wink), wink.getText().toString());
        } finally {
            offered.addAll(kept);
        }
    }

    // The rules and error paths the jobs rest on.

    @Test
    public void usersBlockedEitherWayAndTakenBackFavouritesAreLeftOut() throws Exception {
        Store.User me = Stand.user("lara", "secret12");
        Store.User blocker = Stand.user("lblocker", "secret12");
        Store.User blocked = Stand.user("lblocked", "secret12");
        Store.User fickle = Stand.user("lfickle", "secret12");
        did("favorite", Stand.user("lfaver", "secret12"), me);
        did("favorite", blocker, me);
        did("favorite", blocked, me);
        did("favorite", fickle, me);
        // Blocks go both ways: lblocker blocks lara, and lara blocks lblocked; neither may appear
        // among those who favourited her.
        blocker.blocked.add(me.id);
        me.blocked.add(blocked.id);
        Stand.logIn("lfickle", "secret12");
        // The favourite is taken back through the app's RestClient while lfickle is logged in;
        // lara then logs in to view the list.
        RestClient.removeFavor(me.id).execute(); // as the fickle one, by the app's own call
        Stand.logIn("lara", "secret12");

        FragmentActivity fav = (FragmentActivity) Stand.tap(Stand.open("Main", null), R.id.lnlSettings, R.id.btvFav);
        // Of the four favourites recorded against lara, only lfaver survives the block and
        // take-back rules.
        assertEquals(Arrays.asList("lfaver"), rows(fav, FavedMeFragment.class, R.id.visitor_recycler_view));
    }

    @Test
    public void aPullToRefreshDuringALoadMoreLeavesTheNextPageToFollow() throws Exception {
        Store.User me = Stand.user("sunniva", "secret12");
        // Twenty-one winks give a full first page of twenty plus a second page of one.
        for (int i = 0; i < 21; i++) {
            did("wink", Stand.user("swinker" + i, "secret12"), me);
        }
        Stand.logIn("sunniva", "secret12");
        FragmentActivity winked = (FragmentActivity) Stand.open("WinkedAtMe", null);
        rows(winked, WinkedMeFragment.class, R.id.visitor_recycler_view);
        RecyclerView list = list(winked, WinkedMeFragment.class, R.id.visitor_recycler_view);
        // Inside the block the load-more swipe, the jump back to the top and the pull (a positive
        // distance) are issued back to back before any answer is awaited.
        synchronized (Stand.server().store()) { // a slow server: the load-more is still out when the list is pulled
            Stand.swipe(list, -5000);
            list.scrollToPosition(0);
            Stand.swipe(list, 1500);
        }
        // After the store is released, the outstanding requests are answered; a further load-more
        // then asks for the page after the refreshed first page.
        Stand.answered();
        Stand.swipe(list, -5000);
        Stand.answered();
        // Twenty-one names with swinker0 last shows the second page was appended and the first
        // page was not fetched twice.
        assertEquals(21, names(list).size()); // the second page, not the first again
        assertEquals("swinker0", names(list).get(20));
    }

    @Test
    public void newVisitorsAreMarkedUntilListedOnce() throws Exception {
        Store.User me = Stand.user("mona", "secret12");
        // mold's visit is flagged seen in the store while mnew's is not; mnew is newer, so it is
        // listed first.
        did("visit", Stand.user("mold", "secret12"), me).seen = true;
        did("visit", Stand.user("mnew", "secret12"), me);
        Stand.logIn("mona", "secret12");

        assertEquals(Arrays.asList(false, true), seen(Stand.open("VisitorsActivity", null)));
        // Opening the page a second time shows both as seen: having been listed once is enough to
        // clear the mark.
        assertEquals(Arrays.asList(true, true), seen(Stand.open("VisitorsActivity", null)));
    }

    @Test
    public void noWinksShowTheEmptyTip() throws Exception {
        Stand.user("nela", "secret12");
        Stand.logIn("nela", "secret12");
        FragmentActivity winked = (FragmentActivity) Stand.open("WinkedAtMe", null);
        // With no winks the loaded list is empty and the page shows its empty tip with the
        // no-winks text.
        assertEquals(new ArrayList<String>(), rows(winked, WinkedMeFragment.class, R.id.visitor_recycler_view));
        TextView tip = winked.findViewById(R.id.empty_tip);
        assertTrue(tip.isShown());
        assertEquals(winked.getString(R.string.connection_no_winked), tip.getText().toString());
    }

    @Test
    public void noFavesShowOnlyTheEmptyStateWithItsTip() throws Exception {
        Stand.user("nina", "secret12");
        Stand.logIn("nina", "secret12");
        FragmentActivity faves = (FragmentActivity) Stand.tap(Stand.open("Main", null), R.id.lnlFaves);
        assertEquals(new ArrayList<String>(), rows(faves, MyFavesFragmentTaurus.class, R.id.visitor_recycler_view));
        // The page's own view is searched, since the favourite pages share view ids.
        View page = find(faves.getSupportFragmentManager().getFragments(), MyFavesFragmentTaurus.class).getView();
        assertFalse(page.findViewById(R.id.visitor_recycler_view).isShown()); // no row, not even the list's end
        TextView tip = page.findViewById(R.id.empty_tip);
        assertTrue(tip.isShown());
        assertEquals(faves.getString(R.string.connection_no_faves), tip.getText().toString());
    }

    @Test
    public void acceptingARequestWithdrawnMeanwhileIsRefusedAndTheRowStays() throws Exception {
        Store.User me = Stand.user("olivia", "secret12");
        // The request is withdrawn in the store only after the list has loaded, so the row is
        // still on screen when Accept is tapped.
        Store.Event request = did("friend_request", Stand.user("owithdrawer", "secret12"), me);
        Stand.logIn("olivia", "secret12");
        FragmentActivity manage = Robolectric.buildActivity(FriendsManageAccessActivity.class).setup().get();
        rows(manage, FriendsAccessRequestedFragment.class, R.id.rvManageAccess);
        request.removed = true;

        RecyclerView requests = list(manage, FriendsAccessRequestedFragment.class, R.id.rvManageAccess);
        Stand.click(row(requests, "owithdrawer").findViewById(R.id.btnAccess));
        // After the answer the row must still be listed and the request's text must still read
        // pending.
        Stand.answered();
        assertEquals(Arrays.asList("owithdrawer"), names(requests));
        assertEquals("pending", request.text);
    }

    @Test
    public void unmatchingAMatchThatEndedMeanwhileShowsTheErrorAndKeepsTheRow() throws Exception {
        Store.User me = Stand.user("paula", "secret12");
        Store.User match = Stand.user("pmatch", "secret12");
        Store.Event mine = did("like", me, match);
        did("like", match, me);
        Stand.logIn("paula", "secret12");
        // meet_type 0 is passed to MeetItemActivity here so that it hosts a MatchFragment page.
        Bundle type = new Bundle();
        type.putInt("meet_type", 0);
        FragmentActivity matches = Robolectric.buildActivity(MeetItemActivity.class,
                new Intent().putExtras(type)).setup().get();
        rows(matches, MatchFragment.class, R.id.match_recyclerView);
        mine.removed = true; // unliked from another device

        RecyclerView list = list(matches, MatchFragment.class, R.id.match_recyclerView);
        // Clears earlier toasts so the wait below stops only on a toast raised by this unmatch.
        ShadowToast.reset();
        confirm(longPress(list, "pmatch"), R.string.Yes);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(matches.getString(R.string.Something_went_wrong_please_try_again),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvPrompt)).getText().toString());
        // The failed unmatch leaves jmatch's row in place.
        assertEquals(Arrays.asList("pmatch"), names(list));
    }

    /** Records that one user visited, winked at, favourited, liked or asked to befriend another. */
    private static Store.Event did(String type, Store.User from, Store.User to) throws Exception {
        // Favourites are also kept in the sender's favorites collection, which the removal test
        // reads back; other event types exist only as events.
        if ("favorite".equals(type)) {
            from.favorites.add(to.id);
        }
        // friend_request events start with the text pending; every other type gets an empty text.
        return Stand.server().store().addEvent(type, from.id, to.id, "friend_request".equals(type) ? "pending" : "");
    }

    /** The list with this id in the shown fragment of this class (page fragments share ids). */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        // find returns the first fragment of exactly this class; the view is then looked up inside
        // that fragment alone.
        Fragment fragment = find(activity.getSupportFragmentManager().getFragments(), page);
        return fragment.getView().findViewById(id);
    }

    /**
     * Depth-first search: each fragment is compared by exact class, so subclasses never match,
     * before its child fragments are searched; returns null when nothing matches.
     */
    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> page) {
        for (Fragment fragment : fragments) {
            if (fragment.getClass() == page) {
                return fragment;
            }
            Fragment inner = find(fragment.getChildFragmentManager().getFragments(), page);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The usernames the page lists once it has loaded. */
    private static List<String> rows(FragmentActivity activity, Class<? extends Fragment> page, int id) throws Exception {
        // Waits until the page's ProgressCombineView reports it is no longer loading, then reads
        // names from the adapter's data rather than from laid-out views.
        final Fragment fragment = find(activity.getSupportFragmentManager().getFragments(), page);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((ProgressCombineView) fragment.getView().findViewById(R.id.mProgressCombineView)).isLoading();
            }
        });
        return names((RecyclerView) fragment.getView().findViewById(id));
    }

    /** The meet item showing this title. */
    private static View tile(Activity meet, String title) {
        // Climbs from the view showing the title up to its lnlContent ancestor, the view that acts
        // as the whole tile.
        View view = Stand.find(meet.getWindow().getDecorView(), title);
        while (view.getId() != R.id.lnlContent) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list's row showing this username. */
    private static View row(RecyclerView list, String name) {
        // Climbs from the matched text view until the parent is the RecyclerView itself; that
        // ancestor is the row's item view.
        View view = Stand.find(list, name);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Touches the Wink of the user's row, which opens the wink choices; returns that Wink. */
    private static TextView wink(RecyclerView list, String name) throws Exception {
        TextView wink = row(list, name).findViewById(R.id.tvWink);
        Stand.touch(wink);
        return wink;
    }

    /** Touches the open wink choices' row showing this text, then waits for the server's answer. */
    private static void choose(String text) throws Exception {
        // The choices live in the application's most recently shown popup window; the entry is
        // found by its text inside that popup's content view.
        Stand.touch(Stand.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
        Stand.answered();
    }

    /** Long-presses the user's row and returns the dialog it opens. */
    private static View longPress(RecyclerView list, String name) throws Exception {
        Thread.sleep(510);
        row(list, name).performLongClick();
        // Running the main looper's queued work lets the dialog opened by the long press show
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the dialog's button with this text. */
    private static void confirm(View dialog, int button) throws Exception {
        // The button's label is resolved through the dialog's own context and the button is found
        // by that text.
        Stand.click(Stand.find(dialog, dialog.getContext().getString(button)));
    }

    /** Whether each visitor the visitors page lists counts as seen, in order. */
    private static List<Boolean> seen(Activity visitors) throws Exception {
        // Waits for loading first, so the seen flags come from the finished list.
        rows((FragmentActivity) visitors, VisitorsFragment.class, R.id.visitor_recycler_view);
        List<Boolean> seen = new ArrayList<>();
        RecyclerView list = list((FragmentActivity) visitors, VisitorsFragment.class, R.id.visitor_recycler_view);
        // Reads isSeen from each adapter bean in list order, including rows not yet laid out on
        // screen.
        for (Object row : ((BaseAdapter<?>) list.getAdapter()).getData()) {
            seen.add(((UserProfileItemBean) row).isSeen());
        }
        return seen;
    }

    /**
     * Collects usernames from the adapter's data in order, so rows scrolled out of view are
     * counted too.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object row : ((BaseAdapter<?>) list.getAdapter()).getData()) {
            names.add(((UserProfileItemBean) row).getUsername());
        }
        return names;
    }

    /**
     * Waits until the adapter holds exactly this many items, whether the count has to rise or fall
     * to get there.
     */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }
}
