/*
 * Shows the visitors screen, the list of people who viewed the user, by hosting a single
 * VisitorsFragmentAquarius inside mContentView. The toolbar gets a centred title in place of its
 * standard one, and the fragment is added only when none is already there.
 */
package com.norrovel.dating.connection.activity.aquarius;

import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.aquarius.VisitorsFragmentAquarius;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 访客、谁看过我 activity
 */
@BindLayoutById(layoutId = "activity_visitors_aquarius")
public class VisitorsActivityAquarius extends ToolbarActivity implements ActivityIntentConfig {

    @Override
    protected void initTopBar() {
        // The standard toolbar title is cleared so that only the centred visitor label shows.
        getToolBar().setTitle("");
        setCenterTitle(R.string.label_visitor);
    }

    @Override
    protected void initUI() {
        // A fragment the system restored stays; no second one is added over it.
        if (getSupportFragmentManager().findFragmentById(R.id.mContentView) != null) {
            return;
        }
        VisitorsFragmentAquarius visitorsFragment = new VisitorsFragmentAquarius();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mContentView,visitorsFragment);
        // Unlike commit(), commitAllowingStateLoss() does not throw if the activity's state has
        // already been saved; the add may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
