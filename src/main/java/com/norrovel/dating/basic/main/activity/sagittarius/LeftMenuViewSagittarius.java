/*
 * Left menu variant that puts red-point badges on three icons, but only when it is built with
 * red-point position 2. The spark badge shows connections plus matches, and the profile badge
 * shows moment notices plus private requests.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Context;

import com.norrovel.dating.basic.main.widget.LeftMenuView;

/**
 * 左侧菜单
 */

public class LeftMenuViewSagittarius extends LeftMenuView {
    public LeftMenuViewSagittarius(Context context) {
        super(context);
    }

    public LeftMenuViewSagittarius(Context context, int redPointPos) {
        super(context, redPointPos);
    }

    @Override
    protected void showNotice() {
        getNewNoticeNum();

        if (redPointPos == 2) {
            showRedPoint(ivMessage, newMessageNum, redPointPos);
            showRedPoint(ivSpark, connectionNum + matchNum, redPointPos);
            showRedPoint(ivProfile, momentNewNoticeNum + mPrivateRequestNum, redPointPos);
        }
    }
}
