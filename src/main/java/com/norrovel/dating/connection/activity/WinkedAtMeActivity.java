/*
 * Shows the winked-at-me list by adding the WinkedMeFragment held in a field to the layout's root
 * container, under a centered title. The fragment is added only when nothing occupies that
 * container, so a fragment the system restored is kept.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_winked_at_me")
public class WinkedAtMeActivity extends ToolbarActivity {

    /**
     * Built with the activity; not added when the system restored one.
     */
    WinkedMeFragment fragment =  new WinkedMeFragment();
    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.connection_winked_at_me);
    }

    @Override
    protected void initUI() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentById(R.id.activity_winked_at_me_root) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.activity_winked_at_me_root,fragment);
         // Unlike commitAllowingStateLoss, commit throws IllegalStateException if it runs after
         // the activity's state has been saved.
         transaction.commit();

    }

}
