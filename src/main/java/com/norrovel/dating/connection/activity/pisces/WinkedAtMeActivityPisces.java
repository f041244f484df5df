/*
 * Shows the list of people who winked at the user by placing a WinkedMeFragmentPisces into the
 * activity's root container, under a centred title.
 */
package com.norrovel.dating.connection.activity.pisces;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.pisces.WinkedMeFragmentPisces;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 谁对我眨过眼
 */
@BindLayoutById(layoutId = "activity_winked_at_me")
public class WinkedAtMeActivityPisces extends ToolbarActivity {
    /**
     * Created along with the activity, and only added when no fragment is already in the root
     * container.
     */
    WinkedMeFragmentPisces fragment = new WinkedMeFragmentPisces();

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.connection_winked_at_me);
    }

    @Override
    protected void initUI() {
        FragmentManager manager = getSupportFragmentManager();
        // After a restore, the system has already re-attached the earlier fragment here, so adding
        // again would stack a second one.
        if (manager.findFragmentById(R.id.activity_winked_at_me_root) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.activity_winked_at_me_root, fragment);
        // Plain commit() throws if called after the activity's state has been saved.
        transaction.commit();
    }
}
