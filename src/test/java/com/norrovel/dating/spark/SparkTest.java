/*
 * Robolectric tests for Let's Meet: the card deck, its filter, the match dialog and the matches
 * list, all run against the server that Stand.server() provides. Each test first puts users into
 * the server's store. The player helper makes the user who logs in, wanting women of one exact
 * age, and the person helper makes the others, each with a gender and an age. The test then logs
 * in, opens Main and switches to Let's Meet. From there it drives the screen by visible text and
 * view ids. Finally it checks either the events and fields the store kept or what the screen
 * shows. Since replies and animations arrive later, every check that depends on them goes through
 * Stand.waitFor or through play, which runs the main looper forward.
 */
package com.norrovel.dating.spark;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.spark.activity.MatchActivity;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.view.card.CardItemView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SparkTest {

    @Before
    public void freshStart() throws Exception {
        // This runs before each test. It gets the test server ready and clears the app's user,
        // since each test logs in a user of its own.
        Stand.server();
        App.clearUser();
    }

    @Test
    public void letsMeetDealsUsersOfTheFilterAndStoresPassesAndLikes() throws Exception {
        // amos wants women aged 87. bea and cleo fit that filter. dan has gender "1" and eva is
        // 60, so the deck must never show either of them.
        final Store.User me = player("amos", "87");
        final Store.User bea = person("bea", "2", "87");
        final Store.User cleo = person("cleo", "2", "87");
        person("dan", "1", "87");
        person("eva", "2", "60");
        Stand.logIn("amos", "secret12");
        // bea is the card on top. The pass below is checked against her.
        final View deck = letsMeet(Stand.open("Main", null));
        waitForCard(deck, "bea");

        final Store store = Stand.server().store();
        // The like button is found once here and tapped after the pass, when cleo's card is on
        // top.
        View like = shown(deck, deck.getContext().getString(R.string.spark_label_like)); // each button says what it does
        play(shown(deck, deck.getContext().getString(R.string.spark_label_pass)));
        // The pass reaches the server later, so the test polls the store until it holds a "pass"
        // event from amos to bea.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.lastEvent("pass", me.id, bea.id) != null;
            }
        });
        // cleo's card is the last: the man and the older woman are not dealt
        assertNull(Stand.find(deck, "dan"));
        assertNull(Stand.find(deck, "eva"));
        // This like lands on cleo, the only card left after bea.
        play(like);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.lastEvent("like", me.id, cleo.id) != null;
            }
        });
        // Passing on bea must not also have stored a like for her.
        assertNull(store.lastEvent("like", me.id, bea.id));
    }

    @Test
    public void aMutualLikeShowsTheMatchDialogAndTheMatchIsListed() throws Exception {
        Store.User me = player("fritz", "86");
        Store.User gina = person("gina", "2", "86");
        // gina already liked fritz, so his like makes it mutual. BrowseApi's meet_action then puts
        // her into matched_list, and that entry brings up the match dialog.
        Stand.server().store().addEvent("like", gina.id, me.id, "");
        Stand.logIn("fritz", "secret12");
        Activity main = Stand.open("Main", null);
        // likeBack returns only once the dialog names gina. bt_ok is tapped before the toolbar is
        // used.
        Stand.click(likeBack(letsMeet(main), "gina").findViewById(R.id.bt_ok));

        Stand.click(shown(main.getWindow().getDecorView(), main.getString(R.string.spark_label_likes))); // the toolbar's likes
        // Stand.follow hands back the activity that the tap on Likes started.
        final Activity matches = Stand.follow(main);
        assertTrue(matches instanceof MatchActivity);
        // The list fills from the server later, so the test waits for gina's name to appear in it.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(matches.getWindow().getDecorView(), "gina") != null;
            }
        });
    }

    @Test
    public void theMatchDialogStartsAChatWithTheMatch() throws Exception {
        Store.User me = player("hugo", "85");
        Store.User ilse = person("ilse", "2", "85");
        Stand.server().store().addEvent("like", ilse.id, me.id, "");
        Stand.logIn("hugo", "secret12");
        Activity main = Stand.open("Main", null);
        // ilse already liked hugo, so liking her card brings up the match dialog.
        Dialog match = likeBack(letsMeet(main), "ilse");
        Stand.click(match.findViewById(R.id.bt_send_message));
        Activity chat = Stand.next(main);
        assertTrue(chat instanceof ChatActivity);
        // The chat is opened with ilse's profile in the "messageUserProfile" extra, and its user
        // id must be hers.
        assertEquals(ilse.id, ((UserProfileItemBean) chat.getIntent().getSerializableExtra("messageUserProfile")).getUsr_id());
        // Starting the chat must also close the match dialog.
        assertTrue(!match.isShowing());
    }

    @Test
    public void aNewFilterDealsTheCardsOfTheNewFilter() throws Exception {
        final Store.User me = player("jonas", "84");
        // jonas wants women aged 84. karin (gender "2") fits that filter and lars (gender "1")
        // does not, until the filter changes.
        person("karin", "2", "84");
        person("lars", "1", "84");
        Stand.logIn("jonas", "secret12");
        Activity main = Stand.open("Main", null);
        View deck = letsMeet(main);
        waitForCard(deck, "karin");

        Activity filter = filter(main);
        // The order matters. The only gender chosen cannot be dropped (see
        // theOnlyGenderChosenCannotBeDropped), so men are added first and only then can women be
        // removed.
        Stand.click(gender(filter, "1")); // men too,
        Stand.click(gender(filter, "2")); // then no more women
        TextView save = filter.findViewById(R.id.tvSave);
        // The Save text must have a contrast of at least 3 against its parent's background. The
        // cast means that background must be a plain ColorDrawable, or this line throws.
        assertTrue(Stand.contrast(save.getCurrentTextColor(), ((ColorDrawable) ((View) save.getParent()).getBackground()).getColor()) >= 3);
        Stand.click(save);
        waitForCard(deck, "lars");
        // The new filter reaches the player's stored fields as match_gender "1".
        assertEquals("1", me.field("match_gender"));
        assertNull(Stand.find(deck, "karin"));
    }

    // The rules the jobs rest on.

    @Test
    public void theOnlyGenderChosenCannotBeDropped() throws Exception {
        Store.User me = player("mads", "83");
        Stand.logIn("mads", "secret12");
        Activity main = Stand.open("Main", null);
        letsMeet(main);
        Activity filter = filter(main);
        // player stored match_gender "2", so women is the only option selected.
        View women = gender(filter, "2");
        assertTrue(women.isSelected());
        Stand.click(women);
        // Tapping the only chosen option leaves it selected.
        assertTrue(women.isSelected());
        Stand.click(filter.findViewById(R.id.tvSave));
        assertTrue(filter.isFinishing()); // nothing changed, nothing sent
        assertEquals("2", me.field("match_gender"));
    }

    @Test
    public void theCardAfterAnOnlineUsersShowsNoOnlineDotForAnOfflineUser() throws Exception {
        player("nils", "82");
        // A lastSeen of now is inside BrowseApi's ten-minute online window.
        Store.User olga = person("olga", "2", "82");
        olga.lastSeen = System.currentTimeMillis(); // online now
        person("pia", "2", "82"); // not seen lately
        Stand.logIn("nils", "secret12");
        View deck = letsMeet(Stand.open("Main", null));
        // olga's card comes first. pia's card follows once olga is passed.
        waitForCard(deck, "olga");
        assertTrue(onlineDot(deck, "olga").isShown());
        play(shown(deck, deck.getContext().getString(R.string.spark_label_pass)));
        assertNull(Stand.find(deck, "olga"));
        // The dot shown on olga's card must not carry over to pia's card.
        assertFalse(onlineDot(deck, "pia").isShown());
    }

    @Test
    public void aPullToRefreshDuringALoadMoreLeavesTheNextPageToFollow() throws Exception {
        Store.User me = player("torvald", "81");
        Store store = Stand.server().store();
        // This makes 21 mutual likes, which is one more than the first page of 20. The last match
        // can only come from a second page.
        for (int i = 0; i < 21; i++) {
            Store.User match = person("tmatch" + i, "2", "81");
            store.addEvent("like", me.id, match.id, "");
            store.addEvent("like", match.id, me.id, "");
        }
        Stand.logIn("torvald", "secret12");
        Bundle tab = new Bundle();
        // The value 1 opens the activity on its matches tab.
        tab.putInt(MatchActivity.LET_SMEET_MATCHACTIVITY_LABEL, 1); // the matches
        FragmentActivity matches = (FragmentActivity) Stand.open("LetsmeetMatch", tab);
        XRecyclerView shown = null;
        // Of the pages the activity holds, only the MatchesFragment's list is kept.
        for (Fragment page : matches.getSupportFragmentManager().getFragments()) {
            shown = page instanceof MatchesFragment ? (XRecyclerView) page.getView().findViewById(R.id.listview) : shown;
        }
        final XRecyclerView list = shown;
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20; // the first page
            }
        });
        // The store is locked while the list is swiped. A fling of -5000 asks for the next page,
        // scrolling back to position 0 and a pull of 1500 start a refresh, and both requests are
        // out at the same time.
        synchronized (store) { // a slow server: the load-more is still out when the list is pulled
            Stand.swipe(list, -5000);
            list.scrollToPosition(0);
            Stand.swipe(list, 1500);
        }
        // The replies are let in only after the lock is released.
        Stand.answered();
        Stand.swipe(list, -5000);
        Stand.answered();
        // The first page has 20 and the second page adds 1, giving 21. A refresh that reset paging
        // would load the first page again and leave 20.
        assertEquals(21, list.getAdapter().getItemCount()); // the second page, not the first again
    }

    /** Likes the card of a user who liked me and waits for the match dialog naming them. */
    private static Dialog likeBack(View deck, String name) throws Exception {
        // card_right_btn is the like button on the card on top.
        waitForCard(deck, name);
        play(deck.findViewById(R.id.card_right_btn));
        // The dialog is matched by its text with the name filled in, because an earlier dialog may
        // still be the latest one.
        final String text = deck.getContext().getString(R.string.you_and_xxx_liked_each_other, name);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && Stand.find(dialog.getWindow().getDecorView(), text) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Let's Meet's filter, from its toolbar's filter item. */
    private static Activity filter(Activity main) throws Exception {
        // Stand.follow returns the filter activity that the toolbar item started.
        Stand.click(shown(main.getWindow().getDecorView(), main.getString(R.string.spark_label_filter)));
        return Stand.follow(main);
    }

    /** The control shown under root with exactly this text (hidden pages and the cards' stamps keep theirs). */
    private static View shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches a view whose text only contains the searched text,
        // ignoring case. A label can therefore also find longer labels that include it, so the
        // exact check below keeps them apart. Only TextViews are found this way, so the cast
        // holds.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            // Views that are hidden or not clickable are skipped, such as controls on other pages
            // and the stamps on cards that carry the same word.
            if (view.isShown() && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** The online dot of the card on show that names this user. */
    private static View onlineDot(View deck, String name) {
        ArrayList<View> views = new ArrayList<>();
        deck.findViewsWithText(views, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            // Only the visible label counts, since cards further down the deck can carry other
            // names.
            if (view.isShown() && name.equals(((TextView) view).getText().toString())) {
                // The climb goes up from the name's label to the card that holds it, so the dot
                // found belongs to that card.
                while (!(view instanceof CardItemView)) {
                    view = (View) view.getParent();
                }
                return view.findViewById(R.id.vOnline);
            }
        }
        throw new AssertionError("no card shows " + name);
    }

    /** The filter's gender option with this key. */
    private static View gender(Activity filter, String key) {
        ViewGroup options = filter.findViewById(R.id.flGender);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Each option sits inside a child of flGender, and its key is kept as a tag under
            // R.id.tagKey. The tests use "1" and "2".
            View option = options.getChildAt(i).findViewById(R.id.btOption);
            if (key.equals(option.getTag(R.id.tagKey))) {
                return option;
            }
        }
        throw new AssertionError("no gender option " + key);
    }

    /** Let's Meet from Main's menu; returns its deck of cards. */
    private static View letsMeet(Activity main) throws Exception {
        Stand.click(main.findViewById(R.id.lnlMenuSpark));
        View deck = main.findViewById(R.id.letsMeetFrameLayoutView);
        // The deck must be on screen right after the menu tap, without waiting.
        assertTrue(deck.isShown());
        return deck;
    }

    /** Taps a pass or like button and lets the card fly off, frame by frame. */
    private static void play(View button) throws Exception {
        Stand.click(button);
        View root = button.getRootView();
        // root must already be laid out, because a width or height of 0 makes createBitmap throw.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // This gives 20 steps of 50 ms, which is one second of main-looper time. Each step draws a
        // frame, so the card can fly off.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    /** Waits until the deck shows this user's card. */
    private static void waitForCard(final View deck, final String name) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(deck, name);
                // isShown is checked as well as the find, because a card that is present but not
                // visible can also carry the name.
                return shown != null && shown.isShown();
            }
        });
    }

    /** A player looking for women of exactly this age. */
    private static Store.User player(String name, String age) throws Exception {
        // Every test user gets the password "secret12", which is the one Stand.logIn is given.
        Store.User user = Stand.user(name, "secret12");
        user.fields.put("match_gender", "2");
        // min and max are the same, so only that exact age fits. For example, "87" lets through 87
        // and not 60.
        user.fields.put("match_age_min", age);
        user.fields.put("match_age_max", age);
        return user;
    }

    /**
     * This makes a user that others can find. The tests use gender "1" for a man and "2" for a
     * woman, and the age is kept as text.
     */
    private static Store.User person(String name, String gender, String age) throws Exception {
        Store.User user = Stand.user(name, "secret12");
        user.fields.put("gender", gender);
        user.fields.put("age", age);
        return user;
    }
}
