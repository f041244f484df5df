/*
 * Robolectric tests that drive another member's profile screen against the test server that Stand
 * provides, then read the server's Store to check what each tap changed. Every test starts from
 * the setup below, which logs "me" in and creates "other" as the profile to view. Most tests open
 * that profile through open(), act on views, and use Stand.waitFor to block until a condition on
 * the Store or on the screen holds. The private helpers at the end find views, simulate touches
 * and look up the dialogs the profile raises.
 */
package com.norrovel.dating.basic.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.SendGiftDialog;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.activity.BuyCoinsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Server-side state shared by all tests; it is refetched before every test, so checks read the
     * live Store that the app's requests change.
     */
    private Store store;
    /**
     * The signed-in user whose taps are tested.
     */
    private Store.User me;
    /**
     * The member whose profile is opened and who receives winks, likes, gifts, blocks and reports.
     */
    private Store.User other;

    @Before
    public void twoUsers() throws Exception {
        // The session is cleared before the two users are made and before me logs in, so no user
        // signed in by an earlier test carries over.
        store = Stand.server().store();
        App.clearUser();
        // Appending nanoTime modulo 100000, a number from 0 to 99999, makes it unlikely that two
        // tests create the same username on one store.
        me = Stand.user("ingrid" + System.nanoTime() % 100000, "secret12");
        other = Stand.user("halvard" + System.nanoTime() % 100000, "secret12");
        // The city set here is the one the region line in the first test ends with.
        other.fields.put("city", "Tromso");
        me.fields.put("match_age_max", "40"); // browse shows me the others, 18 to 40
        Stand.logIn(me.username, "secret12");
    }

    @Test
    public void profileShowsTheUserAndPublicPhotosAndThePrivateAlbumRequestReachesThem() throws Exception {
        // Adds one public and one private photo with empty 200-byte payloads; only the count and
        // kind of pages matter here.
        store.addPhoto(other, Store.ALBUM_PUBLIC, new byte[200], null, null);
        store.addPhoto(other, Store.ALBUM_PRIVATE, new byte[200], null, null);
        other.fields.put("about", "Fjords and long walks");
        Activity profile = open(other);
        assertEquals(other.username, text(profile, R.id.tvProfileName));
        assertEquals("30, Man · Tromso", text(profile, R.id.tvProfileRegion));
        // Each id must be visible, have a height and sit above the bottom of the window (see
        // onScreen), not merely exist in the layout.
        for (int id : new int[]{R.id.vpAlbum, R.id.tvProfileName, R.id.tvProfileRegion, R.id.iv_wink, R.id.iv_like, R.id.iv_message, R.id.iv_gift}) {
            assertTrue(onScreen(profile, id));
        }
        ViewPager album = profile.findViewById(R.id.vpAlbum);
        assertEquals(2, album.getAdapter().getCount()); // the public photo, then the private album's request page

        View details = profile.findViewById(R.id.mDetailLayout);
        // shows() walks the whole detail layout, so neither text may appear anywhere visible under
        // it.
        assertFalse(shows(details, "Edit") || shows(details, "Living with")); // another member's details can't be edited
        assertFalse(profile.findViewById(R.id.betQuestion).isShown() || profile.findViewById(R.id.tvAnswer).isShown()); // nor has questions to answer
        View moreInfo = profile.findViewById(R.id.tvMoreInfo);
        assertTrue(moreInfo.isShown()); // an about text shows the label, at the inset of the text above it
        // Both sides go through textLeft, so the comparison includes each view's left padding and
        // not just its position.
        assertEquals(textLeft(profile.findViewById(R.id.beiLookingFor).findViewById(R.id.tvLabel)), textLeft(moreInfo));

        album.setCurrentItem(1);
        // Lets the pager lay out page 1 before it is searched for the request button.
        shadowOf(Looper.getMainLooper()).idle();
        // Pages of the pager share ids, so tappable() returns the first matching view that has a
        // click listener instead of whatever findViewById finds first.
        View request = tappable(album, R.id.btnRequestAccess);
        assertTrue(request.isShown() && request.getHeight() > 0); // the private album's page shows its request
        Stand.click(request);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The request counts only once the server has recorded me's id on the other user's
                // private requests.
                return other.privateRequests.contains(me.id);
            }
        });
        assertTrue(store.lastEvent("private_album_request", me.id, other.id) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo draws
    public void aPhotoTappedOnTheProfileOpensLargeAndWholeUnderItsBarWhichReportsTheMemberOrCloses() throws Exception {
        // Real JPEGs in distinct colours, so the native renderer has something to draw and
        // showsWhole can measure the image.
        store.addPhoto(other, Store.ALBUM_PUBLIC, Stand.jpeg(Color.BLUE), null, null);
        store.addPhoto(other, Store.ALBUM_PRIVATE, Stand.jpeg(Color.RED), null, null); // not shared with me: a locked page ends the photos
        Activity profile = open(other);
        // large() touches the album photo and returns the gallery fragment found by its tag.
        DialogFragment large = large(profile);
        assertTrue(Stand.showsWhole((SimpleDraweeView) large.getDialog().findViewById(R.id.photo)));
        // The indicator counts only the one public photo; the locked private page adds nothing to
        // it.
        assertEquals("1/1", ((TextView) large.getDialog().findViewById(R.id.tvIndicator)).getText().toString());
        Stand.touch(large.getDialog().findViewById(R.id.ivReport));
        // The report screen must be started by the profile activity and must receive other's id as
        // the profile to report.
        Activity report = Stand.follow(profile);
        assertTrue(report instanceof ReportActivity);
        assertEquals(other.id, report.getIntent().getStringExtra("user_profile_id"));
        // Closing the gallery removes its fragment; the second half of the test opens a fresh one.
        Stand.touch(large.getDialog().findViewById(R.id.iv_dismiss_gallery));
        assertFalse(large.isAdded());

        large = large(profile);
        ViewPager pager = large.getDialog().findViewById(R.id.mViewPager);
        // Page 0 is the public photo, so one left swipe lands on the locked page at index 1.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        TextView notice = large.getDialog().findViewById(R.id.tvError);
        assertTrue(notice.isShown() && notice.getHeight() > 0);
        // With one private photo the notice is the private-count text formatted with 1, followed
        // by the no-access text, joined with nothing between them.
        assertEquals(profile.getString(R.string.tips_single_private_count, 1) + profile.getString(R.string.tips_no_access_single), notice.getText().toString());
        assertFalse(large.getDialog().findViewById(R.id.tvIndicator).isShown()); // no "n/total" over it
        Stand.touch(notice); // back to the profile's album, at its own request page
        assertFalse(large.isAdded());
        // Index 1 of the profile's album is the private album's request page, as in the first
        // test.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.vpAlbum)).getCurrentItem());
    }

    @Test
    public void winkAndLikeChangeTheServersState() throws Exception {
        Activity profile = open(other);
        // The wink popup lists the wink types held in winkMessageList, so clicking iv_wink before
        // they load would give nothing to pick.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !App.getInstance().winkMessageList.isEmpty(); // Main loads the winks the server offers
            }
        });
        Stand.click(profile.findViewById(R.id.iv_wink));
        // Index 1 is taken from the server's own list, so the text searched in the popup matches
        // what the server sends back in the event.
        String type = store.winkTypes.get(1);
        Stand.click(Stand.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type));
        final View wink = profile.findViewById(R.id.iv_wink);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wink.isSelected(); // set once the server's answer is back
            }
        });
        // The wink event the server stored carries the type chosen in the popup.
        assertEquals(type, store.lastEvent("wink", me.id, other.id).text);

        // The first like creates a like event on the server.
        Stand.click(profile.findViewById(R.id.iv_like));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.lastEvent("like", me.id, other.id) != null;
            }
        });
        // Tapping like a second time toggles it off: the server's last like event from me to other
        // disappears.
        Stand.click(profile.findViewById(R.id.iv_like));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.lastEvent("like", me.id, other.id) == null;
            }
        });
    }

    @Test
    public void theChatOpenedFromTheProfileFavouritesAndUnfavouritesTheUser() throws Exception {
        me.goldenUntil = System.currentTimeMillis() + 86400000L; // only gold members start a chat
        // Logging in again loads the changed gold status into the app; setting the field on the
        // Store alone does not change the session already loaded.
        Stand.logIn(me.username, "secret12");
        Activity profile = open(other);
        Stand.click(profile.findViewById(R.id.iv_message));
        Activity chat = Stand.follow(profile);
        // shown() waits until the toolbar entry is visible; after the first tap the label becomes
        // "favorited", and that entry undoes it.
        Stand.click(shown(chat, chat.getString(R.string.label_favorite)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.favorites.contains(other.id);
            }
        });
        Stand.click(shown(chat, chat.getString(R.string.label_favorited)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !me.favorites.contains(other.id);
            }
        });
    }

    @Test
    public void blockAndReportReachTheServerAndTheBlockedUserLeavesTheLists() throws Exception {
        // Checked first so the later assertFalse shows that the block removed other, and not that
        // other was never listed.
        assertTrue(browseHas(other));
        Activity profile = open(other);
        menu(profile, profile.getString(R.string.BLOCK_USER));
        // The block menu entry raises a confirmation dialog, and its Block button sends the
        // request.
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.Block)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.blocked.contains(other.id);
            }
        });
        // browseHas asks the server directly, so this checks the server's browse list and not a
        // cached screen.
        assertFalse(browseHas(other));
        // The notice is found by its full text: the blocked-member message formatted with other's
        // username.
        final String tipText = String.format(profile.getString(R.string.message_blocked_member), other.username);
        final View page = profile.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(page, tipText) != null;
            }
        });
        TextView tip = Stand.find(page, tipText);
        // The tip's background must be a ColorDrawable for this cast; the ratio between text and
        // background colour must be at least 4.5.
        assertTrue(Stand.contrast(tip.getCurrentTextColor(), ((ColorDrawable) tip.getBackground()).getColor()) >= 4.5); // the tip reads plainly

        menu(profile, profile.getString(R.string.profile_menu_report));
        // The dialog's title locates its container; the reason options and the send button are
        // found among the title's parent's children.
        View title = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.profile_menu_report));
        String reason = profile.getResources().getStringArray(R.array.reportOption)[0];
        Stand.click(Stand.find((View) title.getParent(), reason));
        Stand.click(((ViewGroup) title.getParent()).getChildAt(3)); // send
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The newest report is at the end of store.reports; both the list's non-emptiness
                // and its last entry's prof_id are checked.
                return !store.reports.isEmpty() && other.id.equals(store.reports.get(store.reports.size() - 1).get("prof_id"));
            }
        });
        assertEquals(me.id, store.reports.get(store.reports.size() - 1).get("reporter"));
    }

    @Test
    public void aReportDialogTurnedWithTheScreenStillSendsTheReport() throws Exception {
        Activity profile = open(other);
        menu(profile, profile.getString(R.string.profile_menu_report));
        // recreate() destroys and rebuilds the activity as a rotation would; the idle lets the new
        // instance and its restored dialog come up.
        profile.recreate(); // the screen turned
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up again after recreation, so the send button clicked belongs to
        // the dialog shown now.
        View title = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.profile_menu_report));
        Stand.click(Stand.find((View) title.getParent(), profile.getResources().getStringArray(R.array.reportOption)[0]));
        Stand.click(((ViewGroup) title.getParent()).getChildAt(3)); // send
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !store.reports.isEmpty() && other.id.equals(store.reports.get(store.reports.size() - 1).get("prof_id"));
            }
        });
    }

    @Test
    public void aGiftSpendsCoinsAndShowsOnTheOtherSide() throws Exception {
        // Gifts cost coins; 500 is set and the login below loads it into the app before the
        // profile opens.
        me.coins = 500;
        Stand.logIn(me.username, "secret12");
        Activity profile = open(other);
        Stand.click(profile.findViewById(R.id.iv_gift));
        RecyclerView list = giftDialog().findViewById(R.id.rv_gift);
        for (int i = 0; i < list.getChildCount(); i++) {
            View gift = list.getChildAt(i);
            // A picture shorter than its price label would mean the gift image collapsed.
            assertTrue(gift.findViewById(R.id.sdv_gift).getHeight() >= gift.findViewById(R.id.tv_price).getHeight()); // each gift shows its picture
        }
        // Equal tops for items 0 and 1 show the dialog lays gifts out side by side in a row.
        assertEquals(list.getChildAt(1).getTop(), list.getChildAt(0).getTop()); // the first row stands level
        Stand.click(list.getChildAt(0));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.lastEvent("gift", me.id, other.id) != null;
            }
        });
        // 500 before minus 490 after: the first gift costs 10 coins on the server.
        assertEquals(490, me.coins);
        Stand.click(profile.findViewById(R.id.iv_gift)); // and a gift of the second kind
        // A fresh lookup: giftDialog() returns the dialog showing now, and the first dialog's list
        // is not reused.
        Stand.click(((RecyclerView) giftDialog().findViewById(R.id.rv_gift)).getChildAt(1));
        final RecyclerView gifts = profile.findViewById(R.id.rv_gifts);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two different gifts sent once each make two entries in the received-gifts row,
                // each with count 1.
                return gifts.isShown() && gifts.getChildCount() == 2;
            }
        });
        for (int i = 0; i < 2; i++) { // the row shows each gift's picture and count, side by side
            View gift = gifts.getChildAt(i);
            assertTrue(gift.findViewById(R.id.sdv_gift).getHeight() > gift.findViewById(R.id.tv_num).getHeight());
            assertEquals("1", ((TextView) gift.findViewById(R.id.tv_num)).getText().toString());
            // Each gift must end within the row's width, so none is cut off at the right.
            assertTrue(gift.getRight() <= gifts.getWidth());
        }
        assertEquals(gifts.getChildAt(1).getTop(), gifts.getChildAt(0).getTop());
        Stand.logIn(other.username, "secret12");
        // Logged in as the receiver, the server's profile of other lists the first received gift
        // with count 1.
        assertEquals(1, RestClient.getUserProfile(other.id).execute().body().getReceived_gift().get(0).getCnt());
    }

    // The rules and error paths the jobs rest on.

    @Test
    public void aSecondWinkIsRefusedOnTheScreen() throws Exception {
        // A wink from me to other is seeded before the profile opens, so the screen already knows
        // one was sent.
        store.addEvent("wink", me.id, other.id, "1");
        Activity profile = open(other);
        // Clears earlier toasts so the toast read below can only come from this click.
        ShadowToast.reset();
        Stand.click(profile.findViewById(R.id.iv_wink));
        assertEquals(profile.getString(R.string.Wink_once_a_week), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tvPrompt)).getText().toString());
        // The refusal happens before the wink-type popup opens: no popup window was created.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Still only the seeded wink: the screen sent nothing more.
        assertEquals(1, store.eventsTo("wink", other.id).size());
    }

    @Test
    public void aWinkTheServerRefusesStaysUnsentOnTheScreen() throws Exception {
        // Set on the Store only and not reloaded by a login, so the app still offers winks and the
        // server's refusal is tested.
        me.hidden = true; // hidden from everyone, as set on another phone
        final Activity profile = open(other);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !App.getInstance().winkMessageList.isEmpty();
            }
        });
        Stand.click(profile.findViewById(R.id.iv_wink));
        Stand.click(Stand.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), store.winkTypes.get(1)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        profile.getString(R.string.open_profile_to_use_feature)) != null;
            }
        });
        // The wink button turns selected only on success (see the wink test), so it must stay
        // unselected after the refusal.
        assertFalse(profile.findViewById(R.id.iv_wink).isSelected());
        assertNull(store.lastEvent("wink", me.id, other.id));
    }

    @Test
    public void aMemberGoneSinceTheListShowsAsDeletedAndItsMoreButtonIsSafe() throws Exception {
        // Recent lastSeen so that the browse list in Main shows other.
        other.lastSeen = System.currentTimeMillis();
        Activity main = Stand.open("Main", null);
        final View root = main.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, other.username) != null;
            }
        });
        // Marked deleted only after the row is shown, so the list still holds a row for an account
        // the server now treats as deleted.
        other.deleted = true; // the account is deleted while its row is listed
        View row = Stand.find(root, other.username);
        // Climbs from the username text up to the row's root card, whose click opens the profile;
        // it assumes cv_root is an ancestor, otherwise the climb goes past the root and fails.
        while (row.getId() != com.norrovel.dating.browse.R.id.cv_root) {
            row = (View) row.getParent();
        }
        Stand.click(row);
        final Activity profile = Stand.follow(main);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(profile.getWindow().getDecorView(), profile.getString(R.string.profile_delete_tips)) != null;
            }
        });
        Stand.click(profile.findViewById(R.id.ivErrorProfileMore));
        // The more button on the error page must not close the profile.
        assertFalse(profile.isFinishing());
    }

    @Test
    public void withoutEnoughCoinsAGiftOffersToBuyCoins() throws Exception {
        // Unlike the gift test, no coins are set here before opening the profile.
        Activity profile = open(other);
        Stand.click(profile.findViewById(R.id.iv_gift));
        RecyclerView list = giftDialog().findViewById(R.id.rv_gift);
        Stand.click(list.getChildAt(0));
        // Without enough coins the tap opens the buy-coins screen from the profile, and no gift
        // event is stored.
        assertTrue(Stand.follow(profile) instanceof BuyCoinsActivity);
        assertNull(store.lastEvent("gift", me.id, other.id));
    }

    /** The gift dialog the profile shows (other dialogs may open after it). */
    private static Dialog giftDialog() {
        // Checks every shown dialog and not just the latest, because another dialog may have
        // opened after the gift dialog; it returns null when none is showing, and callers then
        // fail on that null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SendGiftDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean browseHas(Store.User user) throws Exception {
        // Asks the server for the first browse page of 50 entries and scans it for the user's id;
        // a user beyond that page counts as absent.
        for (UserProfileItemBean item : HttpApiClient.getBrowserList(0, 50, 0, null).execute().body().getList()) {
            if (user.id.equals(item.getUsr_id())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the profile's "more" menu and taps the entry so titled. */
    private static void menu(Activity profile, String entry) throws Exception {
        // The entry is searched in the latest dialog, so it must be the menu that the more button
        // just opened.
        Stand.click(profile.findViewById(R.id.ivMore));
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry));
    }

    /** The toolbar entry so titled, once the screen shows it. */
    private static View shown(final Activity activity, final String title) throws Exception {
        // Waits until the entry exists and is shown, then looks it up again, because the view
        // found inside the wait is not handed out.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View entry = Stand.find(activity.getWindow().getDecorView(), title);
                return entry != null && entry.isShown();
            }
        });
        return Stand.find(activity.getWindow().getDecorView(), title);
    }

    /** Whether a view under root shows this text. */
    private static boolean shows(View root, String text) {
        // A view counts only if it is a TextView, is shown and has exactly this text; other views
        // are searched through their children.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // The loop condition checks for ViewGroup, so leaves end the recursion; the first shown
        // match anywhere returns true.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view shows in the window, with a size, not pushed below it. */
    private static boolean onScreen(Activity activity, int id) {
        View view = activity.findViewById(id);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false for a view clipped away entirely, and the bottom test
        // rejects views pushed below the window's decor view.
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0
                && shown.bottom <= activity.getWindow().getDecorView().getHeight();
    }

    /** Where the view's text starts on the screen. */
    private static int textLeft(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen x of the view plus its total left padding, so two labels with different padding
        // can be compared where their text starts; the cast requires a TextView.
        return at[0] + ((TextView) view).getTotalPaddingLeft();
    }

    /** Touches the profile's album photo: its photos open large. */
    private static DialogFragment large(Activity profile) throws Exception {
        // Only the pager's current or first-found page item is touched; in these tests that is the
        // public photo on page 0.
        Stand.touch(profile.findViewById(R.id.vpAlbum).findViewById(R.id.simpleDraweeViewAlbumItem));
        // Returns null if the touch did not add a fragment under this tag.
        return (DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment");
    }

    /** A finger's slow drag leftwards over most of the pager's width, to its next page. */
    private static void swipeLeft(View pager) throws Exception {
        Thread.sleep(510);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Touches down at 90% of the pager's width, halfway down its height, in window
        // coordinates.
        pager.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 ms apart, each 8% further left: at i = 10 the finger reaches 0.9 - 0.8
            // = 0.1 of the width.
            pager.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, at[0] + pager.getWidth() * (0.9f - i * 0.08f), y, 0));
        }
        // Lifts 100 ms after the last move at 10% of the width, a drag over 80% of the pager.
        pager.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, at[0] + pager.getWidth() * 0.1f, y, 0));
        // Advances the main looper by a second so the page settles before the caller reads
        // getCurrentItem.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The view with this id under root that answers a tap (pages of a pager share ids). */
    private static View tappable(View root, int id) {
        // Depth-first: returns the first view with this id that has a click listener, or null when
        // the subtree holds none.
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity open(Store.User user) throws Exception {
        // Waits until the name is filled in, which happens only once the profile has loaded from
        // the server.
        final Activity profile = Stand.profile(user);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(profile, R.id.tvProfileName).length() > 0;
            }
        });
        Stand.answered(); // a question prompt the loaded profile asks for is up before the test goes on
        return profile;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, otherwise the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
