package com.norrovel.dating.browse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.browse.activity.leo.FilterActivityLeo;
import com.norrovel.dating.basic.main.activity.taurus.MainActivityTaurus;
import com.norrovel.dating.basic.profile.activity.taurus.UserProfileActivityTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
        CacheUtils.getInstance().clearFilterBean();
    }

    @Test
    public void mainOpensOnBrowseListingTheUsersTheServerFindsAndARowOpensTheProfile() throws Exception {
        Store.User me = Stand.user("brent", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "40");
        me.fields.put("match_age_max", "44");
        person("agnes", "2", "41");
        person("berta", "2", "43");
        person("conrad", "1", "42");
        person("delia", "2", "46");
        Stand.logIn("brent", "secret12");

        final Activity main = Stand.open("Main", null);
        assertTrue(main instanceof MainActivityTaurus);
        final View root = main.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, "agnes") != null && Stand.find(root, "berta") != null;
            }
        });
        assertNull(Stand.find(root, "conrad"));
        assertNull(Stand.find(root, "delia"));

        View row = Stand.find(root, "agnes");
        while (row.getId() != R.id.cv_root) {
            row = (View) row.getParent();
        }
        Stand.click(row);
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

        swipe(list, -5000); // up to the end, a moment later
        waitForRows(list, 21);

        person("lena88", "2", "88").lastSeen = System.currentTimeMillis(); // online now: first in the list
        list.scrollToPosition(0);
        swipe(list, 1500); // pull down at the top
        final View root = main.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, "lena88") != null;
            }
        });
        assertEquals(20, list.getAdapter().getItemCount()); // the first page again
    }

    @Test
    public void theSortOrderChosenInTheFilterReordersTheList() throws Exception {
        Store.User me = Stand.user("olaf", "secret12");
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "71");
        me.fields.put("match_age_max", "71");
        Store.User older = person("petronella", "2", "71");
        Store.User newer = person("quendolin", "2", "71");
        older.created = 1000;
        older.lastSeen = System.currentTimeMillis(); // online now
        newer.created = 2000;
        newer.lastSeen = 1000;
        Stand.logIn("olaf", "secret12");
        final Activity main = Stand.open("Main", null);
        final RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitForRows(list, 2);
        assertTrue(row(list, "petronella") < row(list, "quendolin")); // last online first

        Thread.sleep(510);
        shadowOf(main).clickMenuItem(R.id.action_browse_filter);
        Activity filter = Stand.follow(main);
        RecyclerView sorts = filter.findViewById(R.id.rv_sort_by);
        sorts.scrollToPosition(1); // the small screen shows one option at a time
        shadowOf(Looper.getMainLooper()).idle();
        View newest = Stand.find(sorts, filter.getString(R.string.label_tab_newest));
        while (newest.getParent() != sorts) {
            newest = (View) newest.getParent();
        }
        newest.performClick();
        Stand.click(filter.findViewById(R.id.tvSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "quendolin") >= 0 && row(list, "quendolin") < row(list, "petronella");
            }
        });
    }

    @Test
    public void theRegionChosenInTheFilterNarrowsTheListToThatPlace() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.countryDbUtils != null; // the places the chooser lists
            }
        });
        MustacheBean[] countries = new LocationDao(app).queryAllCountry();
        Store.User me = Stand.user("ruben", "secret12");
        me.fields.put("country", countries[0].getKey()); // every member has a place
        me.fields.put("match_gender", "2");
        me.fields.put("match_age_min", "52");
        me.fields.put("match_age_max", "52");
        person("rahel", "2", "52").fields.put("country", countries[0].getKey());
        Store.User elsewhere = person("sabine", "2", "52");
        elsewhere.fields.put("country", countries[1].getKey());
        Stand.logIn("ruben", "secret12");
        final Activity main = Stand.open("Main", null);
        final RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitForRows(list, 1);
        assertTrue(row(list, "rahel") >= 0); // the own country at first

        Thread.sleep(510);
        shadowOf(main).clickMenuItem(R.id.action_browse_filter);
        Activity filter = Stand.follow(main);
        Stand.click(filter.findViewById(R.id.btvRegion));
        LocationChooseDialog places = (LocationChooseDialog) ShadowDialog.getLatestDialog();
        pick(places, 1); // the second country
        pick(places, 0); // its first state entry
        assertFalse(places.isShowing());
        elsewhere.fields.put("state", places.getmLocationBean().getState());
        Stand.click(filter.findViewById(R.id.tvSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && row(list, "sabine") >= 0;
            }
        });
    }

    /** Taps an entry of the dialog's list. */
    private static void pick(Dialog dialog, int position) {
        ListView entries = listIn(dialog.getWindow().getDecorView());
        entries.performItemClick(null, position, entries.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listIn(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The place of the user's row among the list's rows, or -1. */
    private static int row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Stand.find(list.getChildAt(i), name) != null) {
                return i;
            }
        }
        return -1;
    }

    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** A slow finger drag over the list, by dy pixels (negative: up). */
    private static void swipe(View list, int dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = list.getWidth() / 2f;
        float y = dy < 0 ? list.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a thumb of the age range bar (values 0-100 along its width) from one value to another. */
    private static void drag(View bar, int from, int to) {
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb;
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * thumb;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + from * width / 100, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + to * width / 100, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + to * width / 100, y, 0));
    }

    private static Store.User person(String name, String gender, String age) throws Exception {
        Store.User user = Stand.user(name, "secret12");
        user.fields.put("gender", gender);
        user.fields.put("age", age);
        return user;
    }
}
