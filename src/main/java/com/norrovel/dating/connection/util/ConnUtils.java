/*
 * Shows and hides a small red-dot badge on a view, storing the badge in the view's tag so that
 * later calls reuse the same BadgeView.
 */
package com.norrovel.dating.connection.util;

import android.content.Context;
import android.view.View;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Connection模块使用的工具集合
 */

public class ConnUtils {
    public static void showLitteRedPoint(Context context, View anchor, int gravity, int offset){
        // The anchor's tag must be empty or a BadgeView. The badge is configured only once, so
        // gravity and offset passed on later calls are ignored.
        BadgeView badge = (BadgeView) anchor.getTag();
        if (badge == null) {
            badge = new BadgeView(context, anchor);
            anchor.setTag(badge);
            badge.setBadgePosition(gravity);
            badge.setBadgeMargin(offset);
            int dip = (int) ViewUtil.dip2px(context, 10);
            badge.setWidth(dip);
            badge.setHeight(dip);
        }

        badge.show();
    }

    public static void hideRedPoint(View anchor) {
        BadgeView badge = (BadgeView) anchor.getTag();
        // Does nothing if no dot was ever shown on this anchor.
        if (badge != null) badge.hide();
    }
}
