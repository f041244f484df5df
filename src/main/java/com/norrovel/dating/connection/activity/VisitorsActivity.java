/*
 * Shows the visitors list by adding one VisitorsFragment to mContentView, under a centered title.
 * The fragment is added only when the container is empty, so a fragment restored by the system is
 * kept.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_visitors")
public class VisitorsActivity extends ToolbarActivity implements ActivityIntentConfig {
    @Override
    protected void initTopBar() {
        // Clearing the standard toolbar title leaves only the centered title visible.
        getToolBar().setTitle("");
        setCenterTitle(R.string.label_visitor);
    }

    @Override
    protected void initUI() {
        // A fragment the system restored stays; no second one is added over it.
        if (getSupportFragmentManager().findFragmentById(R.id.mContentView) != null) {
            return;
        }
        VisitorsFragment visitorsFragmentLibra = new VisitorsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mContentView,visitorsFragmentLibra);
        // commitAllowingStateLoss runs even after the state is saved. If the add is then lost, the
        // empty-container check adds the fragment again on the next initUI.
        transaction.commitAllowingStateLoss();
    }
}
