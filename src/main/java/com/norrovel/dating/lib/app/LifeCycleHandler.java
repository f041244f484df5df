/*
 * Tracks activities to detect when the app goes to the background and returns, then on return
 * routes to the splash or lock-pattern page. Each created activity is added to App.activityStack
 * and removed when destroyed. Static counts of start, stop, resume and pause calls tell whether
 * any activity is visible or in front. onActivityStopped raises isBackground, and the next resume
 * that finds the app in front clears it and acts.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApplicationBringtoFrontEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;

public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * When false, the lock page is not opened on return even with a saved pattern.
     */
    public static boolean allowShowLockPage = true;
    /**
     * Counts shared by all instances. More starts than stops means some activity is visible; more
     * resumes than pauses means one is in front.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    private static final String SIMPLE_NAME_DISPATCHER_ACTIVITY = "DispatcherActivity";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        App.activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        App.activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }


    private boolean isBackground = false;

    private static boolean isApplicationVisible() {
        return started > stopped;
    }

    private static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Counted first so the resuming activity is included, e.g. resumed 1 against paused 0
        // reads as in front.
        ++resumed;
        if (isBackground && isApplicationInForeground()) {
            isBackground = false;

            // Returning to the lock page itself stops here, with isBackground already cleared.
            Class<?> lockClazz = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
            if (lockClazz != null && lockClazz.isInstance(activity)){
                return;
            }

            if ( null == App.getCurrentUser() ){
                // 没有登陆打开闪屏界面
                ActivityUtils.getInstance().openPage(activity, "Splash", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                return;
            }

            ApplicationBringtoFrontEvent event = new ApplicationBringtoFrontEvent();
            event.isBackToFront = true;
            EventUtils.post(event);

            LockPatternUtils lockPatternUtils = new LockPatternUtils(activity.getApplicationContext());
            if ( lockPatternUtils.savedPatternExists() && allowShowLockPage) {
                boolean isOpenMain = false;
                // isOpenMain is true only when the stack holds exactly one activity whose simple
                // class name is DispatcherActivity.
                if (App.getInstance().activityStack != null && 1 == App.getInstance().activityStack.size()
                        && App.getInstance().activityStack.get(0).getClass().getSimpleName().equals(SIMPLE_NAME_DISPATCHER_ACTIVITY)){
                    isOpenMain = true;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("open_validate_lock_from_disppatch",isOpenMain);
                ActivityUtils.getInstance().openPage(activity,"ValidateLockPattern",
                        bundle,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    /**
     * True only while the current activity is the image selector and reports being on the camera;
     * such a stop does not mark the background.
     */
    private boolean isCamera(){
        boolean flag = false;
        Activity activity = App.getInstance().currentActivity();
        if ( activity instanceof ImageSelectorActivity ){
            ImageSelectorActivity imageSelectorActivity = (ImageSelectorActivity)activity;
            flag = imageSelectorActivity.isOnCamera();
        }

        return flag;
    }

    /**
     * False when the activity is, or extends, the login, splash, register or lock page looked up
     * by name; names that resolve to null are skipped.
     */
    private boolean isLogined(Activity activity) {
        boolean isLogined = true;

        CorePageManager cpm = CorePageManager.getInstance();

        Class<?> loginClazz = cpm.getPageByName("Login");
        Class<?> loginSplash = cpm.getPageByName("Splash");
        Class<?> loginRegister = cpm.getPageByName("Register");
        Class<?> loginValidateLockPattern = cpm.getPageByName("ValidateLockPattern");
        if ( (loginClazz != null && loginClazz.isInstance(activity))
                || (loginSplash !=null && loginSplash.isInstance(activity))
                || (loginRegister !=null && loginRegister.isInstance(activity))
                || (loginValidateLockPattern !=null && loginValidateLockPattern.isInstance(activity))) {
            isLogined = false;
        }

        return isLogined;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        // Needs no camera, a non-login page, and either no started activity left or the screen
        // off. For example, one activity started then stopped gives 1 > 1 false, so the app counts
        // as hidden.
        boolean flag = ( (!isCamera()) && isLogined(activity) && (! ( (isApplicationVisible())&&(! isScreenOff()) ) ) );
        if ( flag ){
            isBackground = true;
        }
    }

    /**
     * Uses isInteractive from API 20 and isScreenOn before it, then negates the result; with no
     * PowerManager the screen counts as off.
     */
    private boolean isScreenOff() {
        boolean screenOff;
        PowerManager pm = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);

        if (null != pm) {
            if (Build.VERSION.SDK_INT >= 20) {
                screenOff = pm.isInteractive();
            } else {
                //noinspection deprecation
                screenOff = pm.isScreenOn();
            }
        } else {
            screenOff = false;
        }

        return !screenOff;
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

}
