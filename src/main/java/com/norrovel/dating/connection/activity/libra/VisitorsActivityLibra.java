/*
 * Shows the visitors list by placing a single VisitorsFragmentLibra into mContentView. The toolbar
 * uses a centred title in place of its standard one.
 */
package com.norrovel.dating.connection.activity.libra;

import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.libra.VisitorsFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 访客列表activity
 */
@BindLayoutById(layoutId = "activity_visitors_libra")
public class VisitorsActivityLibra extends ToolbarActivity implements ActivityIntentConfig {

    @Override
    protected void initTopBar() {
        // The standard toolbar title is cleared so that the centred visitor label is the only
        // title shown.
        getToolBar().setTitle("");
        setCenterTitle(R.string.label_visitor);
    }

    @Override
    protected void initUI() {
        // Fragment is added directly into mContentView unless one was already restored.
        if (getSupportFragmentManager().findFragmentById(R.id.mContentView) != null) {
            return;
        }
        VisitorsFragmentLibra visitorsFragmentLibra = new VisitorsFragmentLibra();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mContentView, visitorsFragmentLibra);
        // commitAllowingStateLoss() does not throw when run after the activity's state is saved,
        // though the add may then not survive a restore.
        transaction.commitAllowingStateLoss();
    }
}
