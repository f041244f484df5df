package com.norrovel.dating;

import com.facebook.soloader.SoLoader;
import com.norrovel.dating.lib.app.App;

/**
 * The host's part under Robolectric: the JVM has no native library dir, so SoLoader goes to test
 * mode before App initialises Fresco. App itself runs as written.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }

    /**
     * Robolectric ends each test with onTerminate, which a device never calls; App's would end
     * the test JVM with System.exit.
     */
    @Override
    public void onTerminate() {
    }
}
