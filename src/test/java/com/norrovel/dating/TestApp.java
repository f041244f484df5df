/*
 * Adapts the application object for Robolectric runs. onCreate gives the package a signature, puts
 * SoLoader in test mode and clears LocationHelper's flag, all before App's own start-up.
 * onTerminate closes what a test left open and does not run App's ending.
 */
package com.norrovel.dating;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.Signature;

import com.facebook.soloader.SoLoader;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.LocationHelper;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The host's part under Robolectric: the package gets a signature, as an installed app has, and,
 * the JVM having no native library dir, SoLoader goes to test mode before App initialises Fresco.
 * App itself runs as written.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // An installed app is always signed; Robolectric's package has no signature of its own.
        Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        SoLoader.setInTestMode();
        // A device keeps the files while the process lives; here each test starts with none, but
        // the flag that the location data is copied out lives on in the sandbox.
        ReflectionHelpers.setStaticField(LocationHelper.class, "isInitDB", false);
        // Runs last, so App's start-up meets the signature, SoLoader's test mode and the cleared
        // flag already in place.
        super.onCreate();
    }

    /**
     * Robolectric ends each test with onTerminate, which a device never calls; App's would end
     * the test JVM with System.exit. The activities a test left open are closed here, so that their
     * windows and event subscriptions don't outlive the test.
     */
    @Override
    public void onTerminate() {
        // Loops over a copy of activityStack, so the loop does not depend on the stack staying
        // unchanged while its activities are destroyed.
        for (Activity activity : new ArrayList<>(activityStack)) {
            try {
                if (!activity.isDestroyed()) {
                    new Instrumentation().callActivityOnDestroy(activity);
                }
                // The decor view is removed whether or not the activity had already been destroyed
                // before this loop reached it.
                activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
            } catch (RuntimeException ignored) {
                // an activity that never showed a window, or whose own onDestroy fails on the host
            }
        }
    }
}
