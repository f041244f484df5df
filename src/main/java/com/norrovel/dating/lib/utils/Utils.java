/*
 * Static helpers used across the app: they compute an age and photo-grid cell sizes, check network
 * and location state, show the settings dialogs when these are off, and sign the user out. The
 * message manager and the payment service are looked up by name at run time, so every caller must
 * handle a null result. Signing out runs in a fixed order: the chat connection is closed, local
 * caches and the stored user are reset, a LogoutEvent is posted, and only then is the target page
 * opened. spanCount is shared, mutable state that the grid width calculation reads on every call.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LogoutEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.payment.PaymentService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;

/**
 * App-wide helpers: age, network and GPS state, logout, and the routes to the message and payment
 * services.
 */
public class Utils {
    /** Columns of the photo grids. */
    public static int spanCount = 3;
    /** Set while a report is being sent, so a second one is not started. */
    public static boolean isReportingConcern = false;

    /**
     * Full years since the birthday; month is 1-based.
     */
    public static int calculateAge(int year, int month, int day) {
        // The first guess is the plain difference of years, which is one too many until this
        // year's birthday has passed.
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // Example: birth month 6, day 15, and today month 6, day 14. The months are equal and 14 <
        // 15, so a year difference of 30 becomes 29. A February 29 birthday counts as reached only
        // from March 1 in years without that day.
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return age;
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    /**
     * Width of one cell of the photo grid: the screen width less the 3dp gaps, divided by spanCount.
     */
    public static int getImageItemWidth(Activity activity) {
        // Example with a 1080 px screen, density 3 and spanCount 3: each 3dp gap is 9 px, so two
        // gaps are 18 px, and each cell is (1080 - 18) / 3 = 354 px. Integer division drops any
        // remainder.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // There is one gap fewer than there are columns. spanCount must be at least 1, because
        // with 0 the division below throws ArithmeticException.
        int space = dp2px(activity, 3) * (spanCount - 1);
        return (screenWidth - space) / spanCount;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static void cancelDialog(Dialog dialog) {
        // Null dialogs and dialogs that are already hidden are ignored, so this can be called from
        // any teardown path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isConnect(Context context) {
        // A missing connectivity service is treated as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when there is no network; then a dialog offers the network settings.
     */
    public static boolean isConnectAndJumpToSetting(final Context context) {
        // Returns false while online, before any UI is shown. The true result means offline.
        if (isConnect(context)) {
            return false;
        }
        // A dialog needs a live activity window, so for any other context, or for a finishing
        // activity, only a toast is shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new CustomAlertDialog(context).builder()
                    .setTitle(R.string.network_offline)
                    .setMsg(ViewUtils.getString(R.string.network_offline_msg))
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(R.string.setting_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This branch only runs for an Activity context, so the settings
                            // screen starts without a new-task flag.
                            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            ToastUtils.textToast(context, R.string.network_offline_msg);
        }
        return true;
    }

    /**
     * True when the GPS provider is on.
     */
    public static boolean isGPSOpen(Context context) {
        // No location service gives false.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isMyGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks to turn location on and opens the location settings; onCancel runs when declined.
     */
    public static void openGPS(final Context context, final Runnable onCancel) {
        new CustomAlertDialog(context).builder()
                .setTitle(R.string.label_location_access)
                .setMsg(ViewUtils.getString(R.string.location_access_msg, ViewUtils.getString(R.string.mason_app_name)))
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.setting_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The new-task flag lets the settings screen start even when context is
                        // not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onCancel may be null, in which case declining runs nothing more.
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                }).show();
    }

    /**
     * The dialog shown when the location could not be found: choose the location by hand
     * (selectManually) or use the current location again (useCurrent).
     */
    public static CustomAlertDialog getLocationSelectDialog(Context context, final Runnable selectManually,
                                                            final Runnable useCurrent) {
        // The dialog is built but not shown, so the caller must call show(). The positive button
        // runs useCurrent and the negative button runs selectManually.
        return new CustomAlertDialog(context).builder()
                .setTitle(R.string.label_your_location)
                .setMsg(ViewUtils.getString(R.string.tip_register_location))
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_set_current_location, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (useCurrent != null) {
                            useCurrent.run();
                        }
                    }
                })
                .setNegativeButton(R.string.label_location, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectManually != null) {
                            selectManually.run();
                        }
                    }
                });
    }

    /**
     * Colours the floating label of a TextInputLayout, focused or not.
     */
    public static void changeTextInputLayoutLabelColor(TextInputLayout textInputLayout, int color) {
        // The private colour fields and the label refresh are reached by reflection. If any of
        // them cannot be found or set, the exception is printed and swallowed, and the label keeps
        // its old colour.
        try {
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            Field defaultField = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            defaultField.setAccessible(true);
            defaultField.set(textInputLayout, colorStateList);
            Field focusedField = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            focusedField.setAccessible(true);
            focusedField.set(textInputLayout, colorStateList);
            // The refresh is invoked with false only after both fields are set, so it reads the
            // new values.
            Method update = TextInputLayout.class.getDeclaredMethod("updateLabelState", boolean.class);
            update.setAccessible(true);
            update.invoke(textInputLayout, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every field of source that is not null onto target (same class, static fields left
     * alone).
     */
    public static void copyPropertysWithoutNull(Object target, Object source) throws IllegalAccessException {
        // Fields are read from source's class and from each superclass up to Object. target must
        // therefore be of source's class or a subclass, or Field.set throws
        // IllegalArgumentException.
        Class<?> clazz = source.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                // Final fields are skipped as well as static ones, so the final members of target
                // keep their values.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(source);
                // Primitive fields are boxed by get and are never null, so they are always copied,
                // even when zero or false. Only null references leave target's value in place.
                if (value != null) {
                    field.set(target, value);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public static MessageManager getMessageManager() {
        // Every caller in this class checks the result for null before using it.
        return AppUtils.getRoute("MessageManagerImp");
    }

    /**
     * The payment service named "GooglePlayServiceImpl" in the page table, through its static
     * getInstance(Context); null when it can't be had.
     */
    public static PaymentService getPaymentService() {
        try {
            // A name with no class in the page table gives null.
            Class<?> cls = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
            if (cls == null) {
                return null;
            }
            Method method = cls.getDeclaredMethod("getInstance", Context.class);
            // getInstance is static, so the receiver is null, and it is passed the application
            // instance as its Context. Any reflection failure, or a result that is not a
            // PaymentService, ends in the catch and returns null.
            return (PaymentService) method.invoke(null, App.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the block state of a user in the local chat contacts.
     */
    public static void upBlockStatus(int userId, int blockStatus) {
        // Without a message manager the status is not stored, and no error is raised.
        MessageManager messageManager = getMessageManager();
        if (messageManager != null) {
            messageManager.updateBlockStatus(userId, blockStatus);
        }
    }

    /**
     * Forgets the saved login: the password always, the user name too when clearUserName, and the
     * signed-in user.
     */
    public static void clearLocalCache(boolean clearUserName, String username) {
        ACache aCache = ACache.get(App.getInstance());
        // The saved password is always blanked, whatever the arguments are.
        aCache.put("acache_pass_word", "");
        // The user name is cleared only when clearUserName is set and username equals the stored
        // name. A null username or a different stored name leaves it in place.
        if (clearUserName && username != null && username.equals(aCache.getAsString("acache_user_name"))) {
            aCache.put("acache_user_name", "");
        }
        App.clearUser();
    }

    public static void logout(Context context) {
        // Defaults: no extras, the "Login" page, and every other screen closed.
        logout(context, null, "Login", true);
    }

    /**
     * Signs out: leaves the chat server, drops the signed-in user, the filters and the notice
     * counts, tells open screens (LogoutEvent) and opens pageName; clearTask closes all other
     * screens.
     */
    public static void logout(Context context, Bundle bundle, String pageName, boolean clearTask) {
        // The chat connection is closed and the group chat cache cleared first, before the user is
        // dropped and listeners are told.
        MessageManager messageManager = getMessageManager();
        if (messageManager != null) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
        }
        CacheUtils.getInstance().clearFilterBean();
        // The notice counts are replaced with a new NoticeBean, so no counts from the old account
        // remain.
        App.getInstance().cache_noticeBean = new NoticeBean();
        if (App.getCurrentUser() != null) {
            App.saveUser(null); // the stored user too, or the next start signs it in again
        }
        // Posted before the page is opened, so screens that are still open can react to the
        // sign-out.
        EventUtils.post(new LogoutEvent());
        // NEW_TASK is always set, so a non-activity context can start the page. CLEAR_TASK is
        // added to finish every other activity of the task.
        int flags = clearTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_NEW_TASK;
        CorePageManager.getInstance().openPage(context, pageName, bundle, flags);
    }
}
