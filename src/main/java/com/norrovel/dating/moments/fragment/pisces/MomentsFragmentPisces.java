/*
 * Moments fragment on AllFragment that swaps in the Pisces adapter, shows or hides the publish
 * button from isShowPublishButton, and opens ImageSelectorActivity to publish a moment. The
 * adapter is created in getAdapter and kept in a field so that onBlockEvent can later pass the
 * block state to it. The toolbar title is reapplied on creation paths that call setToolBar and
 * whenever the fragment becomes visible again.
 */
package com.norrovel.dating.moments.fragment.pisces;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.pisces.ActivityAdapterPisces;
import com.norrovel.dating.moments.fragment.AllFragment;

/**
 * Name：MomentsFragmentPisces
 * Description：Moments fragment
 *
 */
public class MomentsFragmentPisces extends AllFragment {

    /**
     * Null until getAdapter runs; onBlockEvent checks for that before using it.
     */
    private ActivityAdapterPisces activityAdapterPisces;

    @Override
    protected ActivityAdapter getAdapter() {
        // Each call builds a fresh adapter and replaces the stored one, so block updates reach
        // only the latest adapter.
        activityAdapterPisces = new ActivityAdapterPisces(mActivity, true, MOMENTTAG, activityList, profileId, true, needFooter, false, false, mToolbar);
        return activityAdapterPisces;
    }

    @Override
    protected void changeVisible() {
        if (isShowPublishButton) {
            tvPublishMoments.setVisibility(View.VISIBLE);
        } else {
            tvPublishMoments.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolBar() {
        // With no toolbar nothing is changed; otherwise tabs are removed so that only the centred
        // white title remains.
        if (mToolbar != null) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
            toolbarActivity.removeTab();
            toolbarActivity.setCenterTitle(R.string.label_moments);
            toolbarActivity.setCenterTitleColor(R.color.white);
        }
    }

    @Override
    public void publishMoments() {
        // Returns without navigating when detached or when ViewUtils reports a click too soon
        // after the previous one.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putBoolean("is_publish_moments_status", true);
        bundle.putInt("ImageSelectorCallFrom", 25);
        bundle.putString("UploadPhotoFrom", "moment");
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_MOMENTSPISCES", true);
        bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        // The bundle's flags and the MOMENTTAG source are handed to ImageSelectorActivity along
        // with the numeric flag given to switchActivity.
        ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
    }

    @Override
    protected void onHiddenChanged() {
        // Only a visible fragment restores its toolbar, so a hidden one does not overwrite the
        // title another screen set.
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    public void onBlockEvent(UserProfileBlockEvent event) {
        // The base block handling runs only while the publish button is shown, but the adapter's
        // flag is always updated: true for "action_block_user", false for any other action.
        if (isShowPublishButton) {
            super.onBlockEvent(event);
        }
        if (activityAdapterPisces != null)
            activityAdapterPisces.setBlock("action_block_user".equals(event.action));
    }
}
