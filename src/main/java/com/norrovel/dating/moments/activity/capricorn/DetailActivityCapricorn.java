/*
 * Capricorn variant of the moment detail screen. It keeps DetailActivity's loading and behaviour
 * but supplies Capricorn adapters for the activity and its comments, built from the parent's lists
 * and flags. It sets a fixed center title, adds no menu items in onCreateMenu, and does nothing in
 * onPreperMenu.
 */
package com.norrovel.dating.moments.activity.capricorn;

import android.view.Menu;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.adapter.capricorn.ActivityAdapterCapricorn;
import com.norrovel.dating.moments.adapter.capricorn.CommentsAdapterCapricorn;

@BindLayoutById(layoutId = "moments_detail")
public class DetailActivityCapricorn extends DetailActivity {
    @Override
    protected boolean onCreateMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPreperMenu() {

    }

    @Override
    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapterCapricorn(mActivity, isMoments, momentsTag, activityList, null, true, false, false,false, mToolbar);
    }

    @Override
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapterCapricorn(mContext, mActivityItemBean, commentsList, 0, true, true, isPreviewMyProfile);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.activity_details_title);
    }
}
