/*
 * Decides whether the rate-us prompt should appear, and shows it. shouldShow reads the level from
 * an integer resource, filters by the current user's golden status, and then leaves the final
 * answer to RateUsPreferences. Both showRateUsDialog overloads record the showing through
 * RateUsPreferences.store before opening either the star dialog or the plain dialog, chosen by a
 * boolean resource.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.RateUsDialog;
import com.norrovel.dating.lib.dialog.RateUsStarDialog;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;

public class RateUsUtil {

    //等级0 不弹
    //等级1 只有免费用户弹
    //等级2 弹
    //等级3 只有会员弹

    public static boolean shouldShow(Context context) {

        boolean shouldShow = false;

        // Any level other than 0 to 3 falls through without a match and returns false.
        switch (ViewUtils.getInteger(R.integer.rate_us_level)) {
            case 0:
                shouldShow = false;
                break;
            case 1:
                // A null context always gives false. Levels 1 and 3 also need App.getCurrentUser() to
                // be non-null.
                if (context != null && !App.getCurrentUser().isGolden()) {
                    shouldShow = RateUsPreferences.shouldShow(context);
                }
                break;
            case 2:
                // Level 2 ignores membership, so only the context and the stored preferences
                // decide.
                if (context != null) {
                    shouldShow = RateUsPreferences.shouldShow(context);
                }
                break;
            case 3:
                if (context != null && App.getCurrentUser().isGolden()) {
                    shouldShow = RateUsPreferences.shouldShow(context);
                }
                break;
        }

        return shouldShow;
    }

    /**
     * The showing is recorded before the dialog opens, so shouldShow can see it on its next check.
     */
    public static void showRateUsDialog(Context context, String action) {
        RateUsPreferences.store(context);
        if (ViewUtils.getBoolean(R.bool.rate_us_show_star)) {
            RateUsStarDialog dialog = new RateUsStarDialog(context);
            dialog.setContent(action);
            dialog.show();
        } else {
            RateUsDialog dialog = new RateUsDialog(context);
            dialog.setContent(action);
            dialog.show();
        }
    }

    /**
     * The title is passed only to the plain RateUsDialog; the star dialog is built without it.
     */
    public static void showRateUsDialog(Context context, String action,String title) {
        RateUsPreferences.store(context);
        if (ViewUtils.getBoolean(R.bool.rate_us_show_star)) {
            RateUsStarDialog dialog = new RateUsStarDialog(context);
            dialog.setContent(action);
            dialog.show();
        } else {
            RateUsDialog dialog = new RateUsDialog(context);
            dialog.setContent(action);
            dialog.setAppName(title);
            dialog.show();
        }
    }

    /**
     * Sets the RateUsPreferences "after 30" flag to true; what the flag does is decided inside
     * RateUsPreferences.
     */
    public static void setShowAfter30(Context context) {
        RateUsPreferences.setShowAfter30(context,true);
    }

}
