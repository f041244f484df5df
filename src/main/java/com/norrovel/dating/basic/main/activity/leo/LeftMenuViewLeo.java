/*
 * Left menu variant whose notice refresh calls getNewNoticeNum and then sets red-point badges on
 * the message, spark and profile icons from the resulting counts.
 */
package com.norrovel.dating.basic.main.activity.leo;

import android.content.Context;

import com.norrovel.dating.basic.main.widget.LeftMenuView;

public class LeftMenuViewLeo extends LeftMenuView {

    public LeftMenuViewLeo(Context context) {
        super(context);
    }

    public LeftMenuViewLeo(Context context, int redPointPos){
        super(context, redPointPos);
    }

    @Override
    protected void showNotice() {
        getNewNoticeNum();
        // Badges are set only when the menu was built with position 2, as MainActivityLeo does;
        // any other value leaves the icons untouched.
        if (redPointPos == 2) {
            showRedPoint(ivMessage, newMessageNum, redPointPos);
            // The spark badge shows the sum of two counts, e.g. 3 connections and 2 matches give
            // 5.
            showRedPoint(ivSpark, connectionNum + matchNum, redPointPos);
            showRedPoint(ivProfile, mPrivateRequestNum, redPointPos);
        }
    }

}
