package com.norrovel.dating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dating.server.DatingServer;
import dating.server.Store;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/** Test host helpers: the stand-in server, the main looper, started activities, screenshots. */
public final class Stand {

    private static DatingServer server;

    private Stand() {
    }

    /**
     * Starts the stand-in server on the port the app's base URL names. Each Robolectric sandbox
     * (one per configuration) loads its own classes, so the JVM-wide property holds the one that
     * listens; a sandbox finding another's server stops it and starts its own.
     */
    public static synchronized DatingServer server() throws Exception {
        Object running = System.getProperties().get("dating.server.running");
        if (server == null || running != server) {
            if (running != null) {
                running.getClass().getMethod("stop").invoke(running);
            }
            server = DatingServer.start(Integer.getInteger("dating.server.port", 8089));
            System.getProperties().put("dating.server.running", server);
        }
        return server;
    }

    /** An account held by the stand-in server, as if it had signed up earlier. */
    public static Store.User user(String username, String password) throws Exception {
        Store store = server().store();
        Store.User user = new Store.User();
        user.id = store.nextId();
        user.username = username;
        user.nickname = username;
        user.email = username + "@example.com";
        user.password = password;
        user.created = System.currentTimeMillis();
        user.fields.put("gender", "1");
        user.fields.put("age", "30");
        store.users.put(user.id, user);
        return user;
    }

    /** Logs a server's user in by the app's own login call and stores the user as the app does. */
    public static UserBean logIn(String username, String password) throws Exception {
        UserBean bean = RestClient.login(username, password, "", "").execute().body();
        bean.setPassword(password);
        App.saveUser(bean);
        return bean;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the app's requests have been answered and their answers handled. */
    public static void answered() throws Exception {
        final OkHttpClient client = (OkHttpClient) RestClient.builder.build().callFactory();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return client.dispatcher().runningCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the view's badge shows this count. */
    public static void badge(final View view, final String count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getTag() instanceof TextView && ((TextView) view.getTag()).isShown()
                        && count.equals(((TextView) view.getTag()).getText().toString());
            }
        });
    }

    /** Opens each activity that the showing one starts, as Android would, and returns the last. */
    public static Activity follow(Activity showing) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(showing).getNextStartedActivity();
            }
            if (next == null) {
                return showing;
            }
            if (next.getComponent() == null) {
                continue; // the system's own screens, such as the permission prompt
            }
            showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return showing;
    }

    /** Opens a page by its name in the page table, as the program does, and follows where it leads. */
    public static Activity open(String page, Bundle bundle) throws Exception {
        CorePageManager.getInstance().openPage(RuntimeEnvironment.getApplication(), page, bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return follow(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get());
    }

    /** Clicks as a user would: after the app's fast-click guard (500 ms) has passed. */
    public static void click(View view) throws Exception {
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of the view as a finger would, through its window, so whatever view takes the touch there gets it (after the fast-click guard, as click). */
    public static void touch(View view) throws Exception {
        Thread.sleep(510);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow finger drag over the list, by dy pixels (negative: up). */
    public static void swipe(View list, int dy) {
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

    /** Waits until the showing activity (or the app) starts one of the app's activities, then follows it. */
    public static Activity next(final Activity showing) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                while (next != null && next.getComponent() == null) {
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's own
                    next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                }
                return next != null || shadowOf(showing).peekNextStartedActivity() != null;
            }
        });
        return follow(showing);
    }

    /** The TextView under root showing exactly this text, or null (for views made without ids). */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first list under the view, or null. */
    public static ListView listIn(View root) {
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

    /**
     * Taps the views with these ids in turn, each once the screen has loaded (while loading, it
     * hides its controls) and on the screen the tap before led to; returns the last.
     */
    public static Activity tap(Activity showing, int... ids) throws Exception {
        for (int id : ids) {
            final View view = showing.findViewById(id);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                        if (parent instanceof ProgressCombineView && ((ProgressCombineView) parent).isLoading()) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            click(view);
            showing = follow(showing);
        }
        return showing;
    }

    /**
     * The user's profile as one reaches it: Main opened, their browse row tapped. They were seen
     * last (as on logging in), so their row is at the top.
     */
    public static Activity profile(Store.User user) throws Exception {
        user.lastSeen = System.currentTimeMillis();
        Activity main = open("Main", null);
        final View root = main.getWindow().getDecorView();
        final String name = user.username;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, name) != null;
            }
        });
        View row = find(root, name);
        while (row.getId() != com.norrovel.dating.browse.R.id.cv_root) {
            row = (View) row.getParent();
        }
        click(row);
        return follow(main);
    }

    /** Waits until the profile page shows this member's loaded profile. */
    public static void waitForProfile(final Activity profile, final String username) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return username.equals(((TextView) profile.findViewById(com.norrovel.dating.basic.R.id.tvProfileName)).getText().toString());
            }
        });
    }

    /** Taps the named entries of the place chooser, one step after another; returns the chooser. */
    public static Dialog pickPlace(String... names) {
        Dialog places = ShadowDialog.getLatestDialog();
        for (String name : names) {
            ListView entries = listIn(places.getWindow().getDecorView());
            int position = 0;
            while (!name.equals(entries.getItemAtPosition(position))) {
                position++;
            }
            entries.performItemClick(null, position, entries.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return places;
    }

    /**
     * Where the phone is: a last known GPS fix, and the place the geocoder names there (through
     * Place, which the test's @Config names as the geocoder's shadow).
     */
    public static void locate(String country, String state, String city) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.95);
        fix.setLongitude(-3.19);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Place.found = new Address(Locale.ENGLISH);
        Place.found.setCountryName(country);
        Place.found.setAdminArea(state);
        Place.found.setLocality(city);
    }

    /** The geocoder's shadow: it names the place that locate gave. */
    @Implements(Geocoder.class)
    public static class Place {
        static Address found;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(found);
        }
    }

    /** Draws the activity's window onto a bitmap and saves it as a PNG under target/screenshots. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first frame starts the photos' fade-in, as a screen draws on
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    /** The view as drawn, once its photos have faded in. */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A 40 x 30 photo in one colour, as JPEG bytes. */
    public static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** Whether a wide blue photo (such as jpeg(Color.BLUE)) shows whole in the view, once loaded: blue at both edges across its middle, none at its top. */
    public static boolean showsWhole(final SimpleDraweeView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getHierarchy().hasImage();
            }
        });
        Bitmap shown = drawn(view);
        int middle = view.getHeight() / 2;
        return Color.blue(shown.getPixel(1, middle)) > 200 && Color.blue(shown.getPixel(view.getWidth() - 2, middle)) > 200
                && Color.blue(shown.getPixel(view.getWidth() / 2, 2)) < 128;
    }

    /** The colour at the middle of the view as drawn, once its photos have faded in. */
    public static int middle(View view) {
        return drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Main, as the start opens it for a stored user, then a tap on its left menu's row; the screen that shows. */
    public static Activity menu(int row) throws Exception {
        Activity main = open("Main", null);
        click(main.findViewById(row));
        return follow(main);
    }

    /** The contrast ratio of two colours, from 1 (the same) to 21 (black on white); text reads plainly from 4.5. */
    public static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double c = (color >> (16 - 8 * i) & 0xFF) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }
}
