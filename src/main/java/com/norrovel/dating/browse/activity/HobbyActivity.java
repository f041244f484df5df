/*
 * Shows the hobby search screen. initTopBar sets the centred title, and initUI puts a new
 * HobbyFragment into the flContent container.
 */
package com.norrovel.dating.browse.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.HobbyFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_hobby")
public class HobbyActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.search_hobbies);
    }

    @Override
    protected void initUI() {
        HobbyFragment hobbyFragment = new HobbyFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved; the cost is that the transaction may be lost if the activity is restored.
        fragmentTransaction.replace(R.id.flContent, hobbyFragment).commitAllowingStateLoss();
    }
}
