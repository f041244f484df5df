/*
 * Robolectric tests that drive the browse list of the main screen against the test server that
 * Stand provides, seeding its Store with members and checking what the list, its rows and the
 * filter screen show. Each test gives the logged-in user match fields (gender, age range), seeds
 * members who do or do not match, logs in, opens Main, and then polls with Stand.waitFor until the
 * asynchronously loaded list reflects the server. The private helpers at the end locate rows by
 * walking up the view tree, open the filter from the menu, and fill in profile fields.
 */
package com.norrovel.dating.browse;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.browse.activity.leo.FilterActivityLeo;
import com.norrovel.dating.basic.main.activity.taurus.MainActivityTaurus;
import com.norrovel.dating.basic.profile.activity.taurus.UserProfileActivityTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs before every test: it resets the logged-in user and the filter cached by CacheUtils, so
     * a filter saved in one test does not narrow the list of the next.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
        CacheUtils.getInstance().clearFilterBean();
    }

    /**
     * The match fields ask for gender 2 aged 40 to 44, so agnes (41) and berta (43) match, conrad
     * fails on gender and delia (46) on age.
     */
    @Test
    public void mainOpensOnBrowseListingTheUsersTheServerFindsGoldMarkedOrNotAndARowOpensTheProfile() throws Exception {
        Store.User me = Stand.user("brent", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "40");
        me.fields.put("match_age_max", "44");
        // 86400000 ms is one day, so the gold status lasts well past the end of the test.
        person("agnes", "2", "41").goldenUntil = System.currentTimeMillis() + 86400000L; // a gold member
        person("berta", "2", "43");
        person("conrad", "1", "42");
        person("delia", "2", "46");
        Stand.logIn("brent", "secret12");

        final Activity main = Stand.open("Main", null);
        assertTrue(main instanceof MainActivityTaurus);
        final View root = main.getWindow().getDecorView();
        // Absence is only asserted after both matches have loaded; checked earlier, the missing
        // names would pass before any row existed.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, "agnes") != null && Stand.find(root, "berta") != null;
            }
        });
        assertNull(Stand.find(root, "conrad"));
        assertNull(Stand.find(root, "delia"));
        assertFalse(rowOf(root, "berta").findViewById(R.id.iv_gold).isShown());

        View row = rowOf(root, "agnes");
        assertTrue(row.findViewById(R.id.iv_gold).isShown()); // her gold mark
        Stand.click(row);
        // Stand.follow returns the activity that the click started from main.
        Activity profile = Stand.follow(main);
        assertTrue(profile instanceof UserProfileActivityTaurus);
        final View page = profile.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(page, "agnes") != null;
            }
        });
    }

    @Test
    public void aWinkWithNoWinkMessagesOfferedLeavesTheRowUnwinked() throws Exception {
        Store.User me = Stand.user("oswald", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "71");
        me.fields.put("match_age_max", "71");
        person("petra71", "2", "71");
        Stand.logIn("oswald", "secret12");
        // winkTypes is the store's own list and is cleared in place, so a copy is kept first and
        // restored in finally; otherwise later tests would also see no wink messages.
        List<String> offered = Stand.server().store().winkTypes;
        List<String> kept = new ArrayList<>(offered);
        offered.clear(); // the server offers no wink messages
        try {
            final Activity main = Stand.open("Main", null);
            final View root = main.getWindow().getDecorView();
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return Stand.find(root, "petra71") != null;
                }
            });
            View wink = rowOf(root, "petra71").findViewById(R.id.ll_wink);
            Stand.click(wink); // nothing to choose from, so nothing is sent
            assertFalse(wink.isSelected());
        } finally {
            offered.addAll(kept);
        }
    }

    /**
     * The range 97 to 99 excludes both seeded members (94 and 96), so the first load is empty and
     * the change-filter button of the empty state appears.
     */
    @Test
    public void anEmptyResultShowsTheEmptyStateAndTheFilterChangesTheList() throws Exception {
        Store.User me = Stand.user("ivo", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "97");
        me.fields.put("match_age_max", "99");
        person("greta", "2", "94");
        person("hilde", "2", "96");
        Stand.logIn("ivo", "secret12");

        final Activity main = Stand.open("Main", null);
        final View empty = main.findViewById(R.id.btnChangeFilter);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        });
        Stand.click(empty);
        Activity filter = Stand.follow(main);
        assertTrue(filter instanceof FilterActivityLeo);

        // Moving the lower bound from 97 to 95 gives 95-99, which takes in hilde (96) but still
        // leaves out greta (94).
        drag(filter.findViewById(R.id.rangeSeekbar), 97, 95); // the lower age bound
        assertEquals("95-99", ((TextView) filter.findViewById(R.id.tvAgeRange)).getText().toString());
        Stand.click(filter.findViewById(R.id.tvSave));
        final View root = main.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, "hilde") != null;
            }
        });
        assertNull(Stand.find(root, "greta"));
        assertFalse(empty.isShown());
    }

    /**
     * Twenty-one matches are seeded so that the first page holds 20 rows and the next page holds
     * just 1.
     */
    @Test
    public void theListLoadsMorePageByPageAndPullToRefreshReloads() throws Exception {
        Store.User me = Stand.user("jonas", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "88");
        me.fields.put("match_age_max", "88");
        for (int i = 0; i < 21; i++) {
            person("kim" + i, "2", "88");
        }
        Stand.logIn("jonas", "secret12");
        final Activity main = Stand.open("Main", null);
        final RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitForRows(list, 20); // the first page

        Stand.swipe(list, -5000); // up to the end, a moment later
        waitForRows(list, 21);

        // A 22nd match is added after loading; the refresh must show it yet end with 20 rows, so a
        // pull at the top replaces the list instead of appending to it.
        person("lena88", "2", "88").lastSeen = System.currentTimeMillis(); // online now: first in the list
        list.scrollToPosition(0);
        Stand.swipe(list, 1500); // pull down at the top
        final View root = main.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, "lena88") != null;
            }
        });
        assertEquals(20, list.getAdapter().getItemCount()); // the first page again
    }

    /**
     * mia20 is the 21st match, the one the first page leaves out; making her online moves her to
     * the front of any new search, so the second page must come from the first search for her to
     * appear last.
     */
    @Test
    public void morePagesComeFromTheSearchOfTheFirstPage() throws Exception {
        Store.User me = Stand.user("mattis", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "77");
        me.fields.put("match_age_max", "77");
        for (int i = 0; i < 21; i++) {
            person("mia" + i, "2", "77");
        }
        Stand.logIn("mattis", "secret12");
        final Activity main = Stand.open("Main", null);
        final RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitForRows(list, 20); // the first page

        Stand.server().store().userByName("mia20").lastSeen = System.currentTimeMillis(); // online now: first in a new search
        Stand.swipe(list, -5000);
        waitForRows(list, 21);
        // Scrolling to the last item and idling the main looper lets the RecyclerView bind that
        // row, since Stand.find only sees views that exist.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Stand.find(list, "mia20") != null); // the last of the first search, not a row shown again
    }

    /**
     * Each member leads under a different order: vera by last online, xenia by creation time (3000
     * against 2000 and 1000), wanda by distance from uwe.
     */
    @Test
    public void theSortOrderChosenInTheFilterReordersTheList() throws Exception {
        Store.User me = Stand.user("uwe", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "63");
        me.fields.put("match_age_max", "63");
        place(me, "51.5074", "-0.1278"); // London, where uwe logged in from
        Store.User online = person("vera", "2", "63");
        place(online, "55.9533", "-3.1883"); // Edinburgh
        online.created = 1000;
        online.lastSeen = System.currentTimeMillis(); // online now
        Store.User newest = person("xenia", "2", "63");
        place(newest, "55.8642", "-4.2518"); // Glasgow
        newest.created = 3000;
        newest.lastSeen = 500;
        Store.User near = person("wanda", "2", "63");
        place(near, "51.7520", "-1.2577"); // Oxford
        near.created = 2000;
        near.lastSeen = 1000;
        Stand.logIn("uwe", "secret12");
        final Activity main = Stand.open("Main", null);
        final RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitForRows(list, 3);
        // top is vera's child index rather than 0, so each later wait only checks that another
        // member has taken that same first slot.
        final int top = row(list, "vera");
        assertTrue(top >= 0 && top < row(list, "wanda")); // last online first

        Activity filter = filter(main);
        sortBy(filter, 1, R.string.label_tab_newest);
        Stand.click(filter.findViewById(R.id.tvSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "xenia") == top;
            }
        });

        filter = filter(main);
        sortBy(filter, 2, R.string.label_distance);
        Stand.click(filter.findViewById(R.id.tvSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "wanda") == top;
            }
        });
    }

    /**
     * The place chooser lists places from countryDbUtils, which is only set once the app has
     * loaded it.
     */
    @Test
    public void thePlaceChosenInTheFilterNarrowsTheListDownToTheCity() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.countryDbUtils != null; // the places the chooser lists
            }
        });
        Store.User me = Stand.user("ruben", "secret12");
        me.fields.put("country", "2635167"); // every member has a place; the list starts with the own country
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "52");
        me.fields.put("match_age_max", "52");
        live(person("rahel", "2", "52"), "6269131", "London");
        live(person("sabine", "2", "52"), "6269131", "Manchester");
        live(person("tilda", "2", "52"), "2638360", "Glasgow");
        Stand.logIn("ruben", "secret12");
        final Activity main = Stand.open("Main", null);
        final RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitForRows(list, 3);

        Activity filter = filter(main);
        for (int title : new int[]{R.string.seeking, R.string.label_age_range, R.string.label_location, R.string.label_photo_only}) {
            TextView row = Stand.find(filter.getWindow().getDecorView(), filter.getString(title));
            assertTrue(row != null && row.isShown()); // each row says what it filters
        }
        View photosOnly = Stand.find(filter.getWindow().getDecorView(), filter.getString(R.string.label_photo_only));
        // The lock's left edge must not be left of the right edge of the label's container, so the
        // two do not overlap.
        assertTrue(((View) photosOnly.getParent()).getRight() <= filter.findViewById(R.id.ivLock).getLeft()); // its gold lock stands clear of it
        View region = filter.findViewById(R.id.btvRegion);
        Stand.click(region);
        // pickPlace returns the chooser dialog; its not showing means the choice closed it, and
        // picking all cities under England sets the region to England.
        assertFalse(Stand.pickPlace("United Kingdom", "England", filter.getString(R.string.label_all)).isShowing()); // all its cities
        assertTrue(Stand.find(region, "England") != null);
        Stand.click(region);
        assertFalse(Stand.pickPlace("United Kingdom", "England", "London").isShowing());
        assertTrue(Stand.find(region, "London, England") != null);
        Stand.click(filter.findViewById(R.id.tvSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The region filter leaves one row: the Manchester and Glasgow members live
                // elsewhere than London, England.
                return list.getAdapter().getItemCount() == 1 && row(list, "rahel") >= 0;
            }
        });
        assertTrue(Stand.find(list, "52 · London, England, United Kingdom") != null); // the row names the place
    }

    /**
     * Opens the filter screen through the browse menu item and returns the activity that the click
     * started.
     */
    private static Activity filter(Activity main) throws Exception {
        Thread.sleep(510);
        shadowOf(main).clickMenuItem(R.id.action_browse_filter);
        return Stand.follow(main);
    }

    /** Taps a sort order of the filter (its place in the list, its label). */
    private static void sortBy(Activity filter, int position, int label) {
        // The option must be scrolled into view and the looper idled before its label view exists
        // to be found.
        RecyclerView sorts = filter.findViewById(R.id.rv_sort_by);
        sorts.scrollToPosition(position); // the small screen shows one option at a time
        shadowOf(Looper.getMainLooper()).idle();
        View option = Stand.find(sorts, filter.getString(label));
        // Climbs from the label to the list's direct child, the item view, and clicks that rather
        // than the text inside it.
        while (option.getParent() != sorts) {
            option = (View) option.getParent();
        }
        option.performClick();
    }

    /** The browse row of the user. */
    private static View rowOf(View root, String name) {
        // Climbs from the name's view to the enclosing cv_root card; the name must be shown and
        // have such an ancestor, or the loop fails with an exception.
        View row = Stand.find(root, name);
        while (row.getId() != R.id.cv_root) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The place of the user's row among the list's rows, or -1. */
    private static int row(RecyclerView list, String name) {
        // Only attached child views are scanned, so the result is a child index and a row scrolled
        // out of view gives -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Stand.find(list.getChildAt(i), name) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits for exactly this adapter count, not at least it, so a page that loaded too many rows
     * keeps the wait from succeeding.
     */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Drags a thumb of the age range bar (values 0-100 along its width) from one value to another. */
    private static void drag(View bar, int from, int to) {
        // Value v maps to left + v * width / 100, with the padding and a 10 dp thumb cut off at
        // each end; on a 300 px track, 95 lands 285 px past left.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb;
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * thumb;
        float y = bar.getHeight() / 2f;
        // All three events share the down time t, and their event times step by 10 ms, so the bar
        // sees down, move and up in that order.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + from * width / 100, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + to * width / 100, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + to * width / 100, y, 0));
    }

    /**
     * The coordinates are kept as strings under gps_lat and gps_lon, the fields the server reads
     * for distance.
     */
    private static void place(Store.User user, String lat, String lon) {
        user.fields.put("gps_lat", lat);
        user.fields.put("gps_lon", lon);
    }

    /** A home in the United Kingdom: the state's id and the city's name, as the profile keeps them. */
    private static void live(Store.User user, String state, String city) {
        // Every member gets the same country id as ruben, so all of them fall within a list that
        // starts from the own country.
        user.fields.put("country", "2635167");
        user.fields.put("state", state);
        user.fields.put("city", city);
    }

    /**
     * Creates a member with the shared test password and returns the Store.User, so a test can go
     * on to set goldenUntil, lastSeen or created.
     */
    private static Store.User person(String name, String gender, String age) throws Exception {
        Store.User user = Stand.user(name, "secret12");
        user.fields.put("gender", gender);
        user.fields.put("age", age);
        return user;
    }
}
