package com.norrovel.dating.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes for the picker grids.
 */
public class Utils {

    /**
     * Columns of every picker grid.
     */
    public static final int spanCount = 3;

    /**
     * Space between grid cells, in dp (the grids' GridSpacingItemDecoration).
     */
    private static final float ITEM_SPACING_DP = 3;

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Side of one square grid cell: the screen width less the spaces, shared by spanCount columns.
     */
    public static int getImageItemWidth(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int space = dp2px(activity, ITEM_SPACING_DP);
        return (screenWidth - space * (spanCount - 1)) / spanCount;
    }
}
