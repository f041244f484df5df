/*
 * Comment adapter that keeps all of CommentsAdapter's behavior except openDetail, which is
 * overridden to do nothing, so calls routed to it open no detail screen.
 */
package com.norrovel.dating.moments.adapter.capricorn;

import android.content.Context;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.moments.adapter.CommentsAdapter;

import java.util.List;

public class CommentsAdapterCapricorn extends CommentsAdapter {
    public CommentsAdapterCapricorn(Context context, ActivityItemBean activityBean, List<MomentCommentBean> commentList, int mIsLookAll, boolean isShowAvatar, boolean isDetailsPage, boolean isPreviewMyProfile) {
        super(context, activityBean, commentList, mIsLookAll, isShowAvatar, isDetailsPage, isPreviewMyProfile);
    }

    @Override
    public void openDetail() {

    }
}
