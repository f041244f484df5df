/*
 * Side menu variant whose notice refresh calls getNewNoticeNum first and then draws badges on the
 * message, connection and profile icons, only when built with red point position 2.
 */
package com.norrovel.dating.basic.main.activity.libra;

import android.content.Context;

import com.norrovel.dating.basic.main.widget.LeftMenuView;

/**
 *
 *
 * 适配libra的侧滑栏
 */

public class LeftMenuViewLibra extends LeftMenuView{
    public LeftMenuViewLibra(Context context) {
        super(context);
    }

    public LeftMenuViewLibra(Context context, int redPointPos) {
        super(context, redPointPos);
    }

    @Override
    protected void showNotice(){
        getNewNoticeNum();
        if (redPointPos == 2){
            showRedPoint(ivMessage,newMessageNum);
            showRedPoint(ivConnection,connectionNum);
            showRedPoint(ivProfile, mPrivateRequestNum);
        }
    }
}
