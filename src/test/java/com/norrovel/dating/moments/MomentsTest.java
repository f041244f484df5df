/*
 * Robolectric tests for the moments screens. Each test seeds the server's Store through Stand with
 * users and moments, logs in, and reaches the user's own moments list through the profile with
 * moments(). It then drives the views with clicks, touches and swipes, and checks both the Store's
 * Moment objects and what the views show. Results that appear later are polled through
 * Stand.waitFor with Callables that read views or the Store. The helpers near the end find views,
 * measure window positions, make finger gestures and write a photo file. They are used by several
 * tests.
 */
package com.norrovel.dating.moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.http.HttpApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Runs before every test: Stand.server() is touched first, then App.clearUser() is called, so
     * a test doesn't start logged in as the previous test's user.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @Test
    @Config(qualifiers = "h2000dp") // a tall screen, so that both moments are laid out
    public void aPhotoMomentFromThePickerIsStoredAndHeadsTheList() throws Exception {
        // The user is created and given a text moment before logging in, so the list already has
        // one card when it first loads.
        final Store.User me = Stand.user("jana", "secret12");
        Stand.server().store().addMoment(me, null, "text", "Morning run by the river");
        Stand.logIn("jana", "secret12");
        final Activity moments = moments();
        waitForShown(moments, "Morning run by the river");
        Stand.click(Stand.find(moments.getWindow().getDecorView(), "+")); // the toolbar's add action
        Activity picker = Stand.next(moments);
        // The picker page starts the system picker for a result; the test answers that request
        // with RESULT_OK and a file Uri for the photo written by photo().
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent; // the system's picker hands back the photo
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Two moments means the picked photo was stored on the server as a new moment next to the
        // seeded text one.
        waitForMoments(me, 2);

        // moments(String) returns the owner's moments newest first, so index 0 is the photo moment
        // just added.
        List<Store.Moment> mine = moments(me.id);
        assertEquals("photo", mine.get(0).type);
        assertNotNull(Stand.server().store().photoById.get(mine.get(0).photoId));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns the first ivPicture in the tree, which is the top card's
                // photo; comparing window tops then checks that the new photo card sits above the
                // older text card.
                View photo = moments.findViewById(R.id.ivPicture); // the first card's
                TextView text = Stand.find(moments.getWindow().getDecorView(), "Morning run by the river");
                return photo.isShown() && text != null && text.isShown() && top(photo) < top(text);
            }
        });
    }

    @Test
    public void aCommentAndALikeOnAMomentAreStoredAndShownInItsDetails() throws Exception {
        Store.User me = Stand.user("lena", "secret12");
        final Store.Moment moment = Stand.server().store().addMoment(me, null, "text", "Anyone for tennis?");
        Stand.logIn("lena", "secret12");
        final Activity list = moments();
        waitForShown(list, "Anyone for tennis?");
        // btnComment is found on the only card, so this opens the details of the seeded moment.
        Stand.click(list.findViewById(R.id.btnComment));
        final Activity details = Stand.follow(list);
        assertTrue(details instanceof DetailActivity);

        ((TextView) details.findViewById(R.id.etComment)).setText("Saturday at ten?");
        Stand.click(details.findViewById(R.id.btnSubmit));
        // Both parts must hold: the Store has the comment, and the input box was emptied, which
        // shows the page saw the post finish.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return moment.comments.size() == 1
                        && ((TextView) details.findViewById(R.id.etComment)).getText().length() == 0;
            }
        });
        waitForShown(details, "Saturday at ten?");
        assertEquals("Saturday at ten?", moment.comments.get(0).get("text"));
        // The comment map keeps the author under "usr_id", so the comment is tied to the logged-in
        // user.
        assertEquals(me.id, moment.comments.get(0).get("usr_id"));

        Stand.click(details.findViewById(R.id.btnLike));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return moment.likes.size() == 1;
            }
        });
        assertTrue(moment.likes.contains(me.id));

        // Finishing the details returns to the list, which must then show the like and the comment
        // added there.
        details.finish(); // back on the list, the card counts the like and tells the time
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1 like".equals(((TextView) list.findViewById(R.id.tvLikesCount)).getText().toString());
            }
        });
        // "1 Min" is the card's time label for a moment made within the test's first minute.
        assertEquals("1 Min", ((TextView) list.findViewById(R.id.tvTime)).getText().toString());
        assertFalse(list.findViewById(R.id.tvEmptyTips).isShown());
        TextView comment = Stand.find(list.getWindow().getDecorView(), "lena: Saturday at ten?");
        View row = (View) comment.getParent();
        // Climbs from the text to its comment row; the text must sit inside an lnlCommentRootView,
        // or the climb reaches a parent that is not a View and the cast fails.
        while (row.getId() != R.id.lnlCommentRootView) {
            row = (View) row.getParent();
        }
        // A row shorter than twice the text's height holds only the one line of text.
        assertTrue(comment.isShown() && row.getHeight() < 2 * comment.getHeight()); // the comment's line, no blank ones
    }

    @Test
    public void aMomentsLikeListShowsALikersAgeLineAndNoneForOneWhoHidTheProfile() throws Exception {
        Store.User me = Stand.user("rita", "secret12");
        Store.User tove = Stand.user("tove", "secret12");
        // 86400000 ms is one day, so goldenUntil lies a day ahead and this user counts as gold
        // during the test.
        Stand.user("sven", "secret12").goldenUntil = System.currentTimeMillis() + 86400000L; // a gold member
        Store.Moment moment = Stand.server().store().addMoment(me, null, "text", "Picnic on Sunday");
        // Each liker logs in before posting, so the like is stored under that user; the order puts
        // this user's like last.
        for (String liker : new String[] {"sven", "tove"}) {
            Stand.logIn(liker, "secret12");
            HttpApiClient.postActivityLike(moment.id, true).execute();
        }
        // The flag is set on the Store's user object directly, after the like, so only the like
        // list's display of it changes.
        tove.hidden = true; // she hid her profile after the like
        Stand.logIn("rita", "secret12");
        Activity list = moments();
        waitForShown(list, "Picnic on Sunday");
        Stand.click(list.findViewById(R.id.tvLikesCount));
        Activity likes = Stand.follow(list);
        waitForShown(likes, "tove");
        // The gold liker's row starts its age line with "30 · "; the hidden liker's row must show
        // no age line.
        assertTrue(ageLine(likes, "sven").getText().toString().startsWith("30 · "));
        assertFalse(ageLine(likes, "tove").isShown());
        ImageView gold = goldMark(likes, "sven"); // his gold mark, and none for her
        assertTrue(gold.isShown() && gold.getDrawable() != null && gold.getWidth() > 0 && gold.getHeight() > 0);
        assertFalse(goldMark(likes, "tove").isShown());

        // Touching a liker's row starts a profile page; Stand.next takes that started page.
        Stand.touch(Stand.find(likes.getWindow().getDecorView(), "sven")); // a tap on a liker's row opens the profile
        Activity profile = Stand.next(likes);
        Stand.waitForProfile(profile, "sven");
        // The gold liker's profile must not show the hidden-photo text, while the hidden liker's
        // profile must show it.
        assertNull(Stand.find(profile.getWindow().getDecorView(), profile.getString(R.string.photo_is_hidden)));
        Stand.touch(Stand.find(likes.getWindow().getDecorView(), "tove"));
        profile = Stand.next(likes);
        Stand.waitForProfile(profile, "tove");
        waitForShown(profile, profile.getString(R.string.photo_is_hidden));
    }

    /** The "age · gender · place" line of this liker's row. */
    private static TextView ageLine(Activity likes, String username) {
        // The username's TextView and the age line share a parent, so the row is found through the
        // name.
        View row = (View) Stand.find(likes.getWindow().getDecorView(), username).getParent();
        return row.findViewById(R.id.tvAgeAndRegion);
    }

    /** The gold mark of this liker's row. */
    private static ImageView goldMark(Activity likes, String username) {
        // The gold mark is a sibling of the age line's parent, one level above the name's row.
        return ((View) ageLine(likes, username).getParent()).findViewById(R.id.ivGold);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo opened large draws
    public void aPhotoMomentsDetailsShowItsTimeAndLikeAndItsCommentsOneRowEach() throws Exception {
        Store.User me = Stand.user("olga", "secret12");
        Stand.user("oskar", "secret12");
        // The moment is seeded as a photo moment, then given a photo stored on its own, so the
        // card and the details both have a picture to open.
        final Store.Moment moment = Stand.server().store().addMoment(me, null, "photo", "Harbour at dusk");
        moment.photoId = Stand.server().store().addLoosePhoto(me, Stand.jpeg(Color.BLUE)).id;
        Stand.logIn("oskar", "secret12");
        // The second user comments before the owner logs in, so the details page opens with one
        // comment already there.
        HttpApiClient.postActivityComment(moment.id, "Lovely light").execute();
        Stand.logIn("olga", "secret12");
        final Activity list = moments();
        waitForShown(list, "Harbour at dusk");
        // The photo opens large from the list card first, and the viewer is closed before the
        // details are opened.
        DialogFragment large = large(list);
        Stand.touch(large.getView().findViewById(R.id.iv_dismiss_gallery));
        assertFalse(large.isAdded());
        Stand.click(list.findViewById(R.id.btnComment));
        final Activity details = Stand.follow(list);
        waitForShown(details, "Lovely light");
        large = large(details); // the photo on the details page opens large too, not the page again
        Stand.touch(large.getView().findViewById(R.id.iv_dismiss_gallery));
        assertFalse(large.isAdded());
        // Advances the main looper one second, so work posted by the viewer's closing runs before
        // the visibility checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(details.findViewById(R.id.activity_first_text).isShown()); // "Be the first to comment"
        View text = Stand.find(details.getWindow().getDecorView(), "Lovely light");
        View row = (View) text.getParent();
        while (row.getId() != R.id.lnlCommentRootView) {
            row = (View) row.getParent();
        }
        View avatar = row.findViewById(R.id.ivAvatar); // beside the text, not above it
        // The avatar's right edge must not pass the text's left edge, so avatar and text share one
        // row.
        assertTrue(left(avatar) + avatar.getWidth() <= left(text));

        // After a swipe up, the time and like button must show whole above the comment box's top;
        // box holds that window y.
        swipeUp(details);
        int box = top(details.findViewById(R.id.etComment));
        View time = details.findViewById(R.id.tvTime);
        View like = details.findViewById(R.id.btnLike);
        assertTrue(onScreen(time, box) && onScreen(like, box));
        Stand.click(like);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1 like".equals(((TextView) details.findViewById(R.id.tvLikesCount)).getText().toString());
            }
        });
        // Swiped again once the like shows, because the likes count appears below the like button.
        swipeUp(details);
        assertTrue(onScreen(details.findViewById(R.id.tvLikesCount), box));

        // Back on the list the moment is already liked from the details page, so the viewer's like
        // button toggles it off; the Store's likes become empty and the card hides its count.
        details.finish(); // the like in the viewer takes it back, as the card's would
        large = large(list);
        Stand.touch(large.getView().findViewById(R.id.lv_like));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return moment.likes.isEmpty() && !list.findViewById(R.id.tvLikesCount).isShown();
            }
        });
        Stand.touch(large.getView().findViewById(R.id.iv_dismiss_gallery));
        assertFalse(large.isAdded());
    }

    @Test
    public void aCommentsLikeThatTheServerRefusesIsTakenBack() throws Exception {
        Store.User me = Stand.user("vera", "secret12");
        Stand.user("emil", "secret12");
        Store.Moment moment = Stand.server().store().addMoment(me, null, "text", "Lunch by the lake");
        Stand.logIn("emil", "secret12");
        HttpApiClient.postActivityComment(moment.id, "Count me in").execute();
        Stand.logIn("vera", "secret12");
        Activity list = moments();
        waitForShown(list, "Lunch by the lake");
        Stand.click(list.findViewById(R.id.btnComment));
        Activity details = Stand.follow(list);
        waitForShown(details, "Count me in");
        // The moment is deleted while its details stay open, so the comment's like that follows is
        // refused by the server.
        HttpApiClient.deleteMoments(moment.id).execute(); // she deletes the moment on another device meanwhile

        TextView like = details.findViewById(R.id.tvLikeCounts); // the comment's like
        Stand.touch(like);
        // The checks run only after Stand.answered() returns.
        Stand.answered();
        // The like is taken back: the view is not selected and its text stays a single space, as
        // before the touch.
        assertFalse(like.isSelected()); // not liked, and the count as it was
        assertEquals(" ", like.getText().toString());
    }

    /** Touches the moment's photo on the page: it opens large and whole in the viewer, and no page opens. */
    private static DialogFragment large(Activity page) throws Exception {
        // Touching the photo must open no page; the application's next started activity stays
        // null.
        Stand.touch(page.findViewById(R.id.ivPicture));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        DialogFragment large = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("");
        ViewPager pager = large.getView().findViewById(R.id.mViewPager);
        // The viewer's pager holds exactly one page, the moment's one photo, and that photo shows
        // whole.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(Stand.showsWhole((SimpleDraweeView) pager.findViewById(R.id.photo)));
        return large;
    }

    @Test
    public void deletingOnesOwnMomentRemovesIt() throws Exception {
        final Store.User me = Stand.user("nina", "secret12");
        Stand.server().store().addMoment(me, null, "text", "Old news");
        Stand.logIn("nina", "secret12");
        final Activity moments = moments();
        waitForShown(moments, "Old news");
        // Deleting asks first; the dialog's delete button, found by its text, confirms.
        Stand.click(moments.findViewById(R.id.ibDeleteMoments));
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                moments.getString(R.string.btn_delete)));
        // Waits until the Store has no moments of this owner and the card's text is gone or
        // hidden.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(moments.getWindow().getDecorView(), "Old news");
                return moments(me.id).isEmpty() && (shown == null || !shown.isShown());
            }
        });
        assertTrue(Stand.find(moments.getWindow().getDecorView(), moments.getString(R.string.tips_empty_moments)).isShown());
        // With no moments left, the empty tip shows and the filter button is hidden.
        assertFalse(moments.findViewById(R.id.btnChangeFilter).isShown());
    }

    @Test
    public void aUsersMomentsLoadPageByPage() throws Exception {
        Store.User pia = Stand.user("pia", "secret12");
        // Nine moments, added in order, so "Day 9" is the newest and "Day 1" the oldest.
        for (int day = 1; day <= 9; day++) {
            Stand.server().store().addMoment(pia, null, "text", "Day " + day);
        }
        Stand.logIn("pia", "secret12");
        Activity moments = moments();
        final RecyclerView list = moments.findViewById(R.id.mRecyclerView);
        waitForMomentRows(list, 9); // the first page, the newest eight, and the header of moments still uploading

        // Lets pending layout run first, so the list's width and height are real before the
        // gesture uses them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down 10 px above the list's bottom and moves up 300 px every 200 ms, ten
        // times, 3000 px in all, then lifts at 4000 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int i = 1; i <= 10; i++) { // a slow finger up to the end
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - i * 300, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, list.getHeight() - 3010, 0));
        // Ten rows are the header and all nine moments, so the drag loaded the second page holding
        // "Day 1".
        waitForMomentRows(list, 10);
        waitForShown(moments, "Day 1");
    }

    /** My moments: Main's left menu, my profile's About tab and its moments row. */
    private static Activity moments() throws Exception {
        // Stand.menu opens the profile from the main page's menu; the wait on a non-empty username
        // makes sure the profile loaded before its tabs are used.
        final Activity profile = Stand.menu(R.id.lnlProfile);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) profile.findViewById(R.id.tvUsername)).getText().length() > 0; // loaded
            }
        });
        Stand.tap(profile, R.id.real_about_tab);
        Stand.click(profile.findViewById(R.id.betMoment));
        return Stand.follow(profile);
    }

    /** The server's moments of this owner, newest first. */
    private static List<Store.Moment> moments(String owner) {
        // Inserting each match at index 0 reverses the Store's iteration order: moments A, B, C
        // give C, B, A.
        List<Store.Moment> list = new ArrayList<>();
        try {
            for (Store.Moment moment : Stand.server().store().moments) {
                if (moment.owner.equals(owner)) {
                    list.add(0, moment);
                }
            }
        } catch (Exception e) {
            // Any exception is wrapped as unchecked, because the Callables that call this don't
            // declare call() as throwing.
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static void waitForMoments(final Store.User owner, final int count) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts the owner's moments in the Store, not the rows the list shows.
                return moments(owner.id).size() == count;
            }
        });
    }

    private static void waitForMomentRows(final RecyclerView list, final int rows) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts the adapter's items, so a header row counts as one of the rows.
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    private static void waitForShown(final Activity activity, final String text) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The text must both be found and be shown; a view that is present but hidden or
                // off the screen doesn't count.
                TextView shown = Stand.find(activity.getWindow().getDecorView(), text);
                return shown != null && shown.isShown();
            }
        });
    }

    private static int top(View view) {
        int[] location = new int[2];
        // getLocationInWindow fills x then y; top returns the y at index 1, left the x at index 0.
        view.getLocationInWindow(location);
        return location[1];
    }

    /** A finger drawn 200 dp up the middle of the page. */
    private static void swipeUp(Activity activity) {
        View page = activity.getWindow().getDecorView();
        // The finger goes down at window y 300 in the middle, moves 20 px up every 50 ms ten
        // times, and lifts at y 100 after 600 ms.
        float x = page.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 300 - i * 20, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 100, 0));
        // Lets the scroll and layout settle before callers measure views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int left(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /** Whether the view shows whole above this height of the window (the comment box's top). */
    private static boolean onScreen(View view, int bottom) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing of the view is visible. The visible height
        // must equal the full height, so a view clipped by even a pixel fails, and its visible
        // bottom must not pass the given window y.
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.bottom <= bottom;
    }

    private static File photo() throws Exception {
        // A 320x240 bitmap filled with one colour, written as JPEG at quality 90 into the cache
        // directory; every call writes over the same file.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(230, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
