/*
 * Runs the app's start in one Robolectric test. It makes sure the local server is up, finds the
 * launcher activity by asking the package manager, as a home screen would, builds it, and follows
 * each activity it starts. Native graphics mode makes the final screenshot hold real rendered
 * pixels.
 */
package com.norrovel.dating;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: bash start.sh), the host's part only: with the stand-in server
 * running, Android's steps under Robolectric: App.onCreate, the launcher activity from the
 * manifest, then each activity it routes to. Prints the showing activity and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Stand.server();
        // The query is limited to the app's own package, so only its MAIN/LAUNCHER activities can
        // match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken. The test fails with an exception if the manifest declares no
        // launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The class name is set on the intent, so the activity gets an explicit intent naming
        // itself, as a launch would give it.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() runs App.onCreate's activity through create, start and resume. follow then
        // builds each screen it routes to, up to 10 hops.
        Activity showing = Stand.follow(Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get());
        System.out.println("Launcher: " + launcher.activityInfo.name);
        System.out.println("Showing: " + showing.getClass().getName());
        System.out.println("Screenshot: " + Stand.screenshot(showing, "start"));
    }
}
