// Stand-in for com.am.utility.utils.ViewUtil (the maker's utility library): screen metrics and dp conversion.
package com.am.utility.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dip2px(Context context, float dip) {
        return dip * getDisplayMetrics(context).density;
    }
}
