/*
 * Profile-completion screen variant that lays content out under the status bar, shows its toolbar
 * with a centered title and no navigation icon, and swallows the home button.
 */
package com.norrovel.dating.basic.main.activity.leo;

import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;

public class InitUserProfileActivityLeo extends InitUserProfileActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for home without acting means the toolbar's up/home item does nothing
        // here instead of reaching the parent handler.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mToolbar.setNavigationIcon(null);
        mToolbar.setVisibility(View.VISIBLE);
        setCenterTitle(R.string.dialog_complete_profile_title);
    }
}
