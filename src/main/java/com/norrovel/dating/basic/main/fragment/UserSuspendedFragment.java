/*
 * Suspended-account page with two buttons; each logs an analytics event and then opens a screen:
 * the verify activity, or the "Upgrade" page with a note of where the purchase came from.
 */
package com.norrovel.dating.basic.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.constant.FlurryConstants;

/**
 * Page ("UserSuspended") the main screen shows instead of any tab while the account is
 * suspended: the user may verify the account (SuspendedUserVerifyActivity) or upgrade.
 */
public class UserSuspendedFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_suspended, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        bindViewById(R.id.btnVerify, true);
        bindViewById(R.id.btnUpgrade, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnVerify) {
            // The event is logged before the screen opens.
            AnalyticsHelper.logEvent(FlurryConstants.EVENT_VERIFY_SUSPEND);
            startActivity(new Intent(mContext, SuspendedUserVerifyActivity.class));
        } else if (v.getId() == R.id.btnUpgrade) {
            AnalyticsHelper.logEvent(FlurryConstants.EVENT_UPGRADE_SUSPEND);
            Bundle bundle = new Bundle();
            // Tells the Upgrade page that the purchase started from the suspended page.
            bundle.putString("masonPayItFrom", FlurryConstants.EVENT_UPGRADE_SUSPEND_UPGRADE);
            openPage("Upgrade", bundle);
        }
    }
}
