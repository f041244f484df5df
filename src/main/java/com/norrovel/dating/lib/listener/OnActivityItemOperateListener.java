/*
 * Callbacks an activity-list item raises for reporting, commenting or tapping a picture; the
 * implementer decides what each one does.
 */
package com.norrovel.dating.lib.listener;

import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

/**
 * Told what the user did with an item of a moments (activity) list.
 */
public interface OnActivityItemOperateListener {

    void onReport();

    /**
     * The comment button of the item was tapped; itemBean may be null.
     */
    void onActivityComment(View view, ActivityItemBean itemBean);

    void onPictureClick(View view);
}
