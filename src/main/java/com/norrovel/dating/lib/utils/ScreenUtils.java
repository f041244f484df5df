/*
 * Converts between dp, sp and pixels using the display density, reads screen and status-bar sizes,
 * and hides or shows the soft keyboard for an activity or dialog. Overloads without a Context use
 * the application instance from App, so they read the application's display metrics. The nested
 * MessageDraftUtils keeps unsent text per chat in a static map.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrovel.dating.lib.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen sizes, unit conversions and the soft keyboard.
 */
public class ScreenUtils {

    public static int dip2px(float dpValue) {
        // This is the same as dip2px(Context, float) with the application instance.
        return dip2px(App.getInstance(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28. Negative values are cut toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(App.getInstance(), dp);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This reverses dip2px: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so sizes in sp grow with it while
        // sizes in dp do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getScreenWidth(App.getInstance());
    }

    public static int getScreenWidth(Context context) {
        // A null context falls back to the application instance.
        return (context == null ? App.getInstance() : context).getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(App.getInstance());
    }

    public static int getScreenHeight(Context context) {
        return (context == null ? App.getInstance() : context).getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name and gives 0 when that resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True when the screen's long side is less than 1.7 times its short side.
     */
    public static boolean aspectRatioSmallerThan1_7(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The check works in either orientation because the sides are sorted first. 1920/1080 =
        // 1.78 is not below 1.7, but 1280/800 = 1.6 is. A zero short side returns false before
        // dividing.
        return shortSide > 0 && (float) longSide / shortSide < 1.7f;
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        if (activity == null) {
            return;
        }
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Unlike closeInputMethod, this only hides while the input method is active.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Focus is looked up in the dialog's own window, not in the activity behind it.
        View view = dialog.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void closeInputMethod(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Uses the decor view's token, so this works even when nothing has focus. peekDecorView
        // gives null if the decor has not been created yet.
        View view = dialog.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void closeInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        // This mirrors the dialog version, using the activity's window.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard rather than only showing it, so the result
            // depends on whether it is already up.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * True when the focused view is an EditText and the touch falls outside it.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // getLocationInWindow fills location with the view's top-left corner in window
            // coordinates, and the bounds below are built from it.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The edges are exclusive. For an EditText at (20, 100) sized 300 by 50, a touch at
            // (100, 120) is inside and gives false, while (100, 150) lies on the bottom edge and
            // gives true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Unsent message text per chat, kept while the app runs.
     */
    public static class MessageDraftUtils {
        /**
         * Static and in memory only, so drafts last as long as the process. HashMap also accepts a
         * null chat name or draft.
         */
        private static final Map<String, String> drafts = new HashMap<>();

        public static void store(String chatName, String draft) {
            // Storing for a chat that already has a draft replaces it.
            drafts.put(chatName, draft);
        }

        public static String fetch(String chatName) {
            // Gives null for a chat with no stored draft.
            return drafts.get(chatName);
        }
    }
}
