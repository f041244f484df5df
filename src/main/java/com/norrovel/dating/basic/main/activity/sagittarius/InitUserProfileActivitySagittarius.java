/*
 * Variant of the first profile-completion screen: it shows the toolbar with no back arrow, and
 * once the profile is completed it sends the user onward. After the parent's completion handling
 * runs, there are three routes. Users who have not agreed to the guideline go to the guideline
 * screen. Gold users go to the main page. Everyone else opens the ShowYear page, marked as coming
 * from login.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.sign.activity.sagittarius.GuidelineActivitySagittarius;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 初始化并完善个人资料页面
 */

public class InitUserProfileActivitySagittarius extends InitUserProfileActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(null);
    }

    @Override
    public void onCompletedProfileListener() {
        super.onCompletedProfileListener();

        boolean needAgreeGuideLine = !getCurrentUser().hasAgreeGuideLine();
        if (needAgreeGuideLine) {
            startActivity(new Intent(mContext, GuidelineActivitySagittarius.class));
            // This screen is finished, so going back from the guideline page does not return here.
            finish();
        } else {
            if (getCurrentUser().isGolden()) {
                //check is app support pattern lock
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, true, isAppSupportPatternLock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear", bundle);
            }
        }
    }
}
