/*
 * Shows a favourites screen by placing one FavFragmentAries in the layout's fave_container. The
 * toolbar hook adds nothing, so the screen consists of the base toolbar and that fragment.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.aries.FavFragmentAries;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_fave")
public class FavActivity extends ToolbarActivity {
    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment the system restored stays; no second one is added over it.
        if (fragmentManager.findFragmentById(R.id.fave_container) != null) {
            return;
        }
        FavFragmentAries favFragmentAries = new FavFragmentAries();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fave_container, favFragmentAries);
        // commitAllowingStateLoss still runs if the activity state was already saved. The cost is
        // that the add can be lost on restore, and the check above then finds no fragment and adds
        // a new one.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
