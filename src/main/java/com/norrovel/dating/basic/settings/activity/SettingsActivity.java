/*
 * Hosts SettingsFragment and passes it the page and options taken from the launching intent.
 * Extras are read into fields and given to the fragment when initUI creates it. When a new intent
 * arrives and the fragment already exists, they are sent again through invalidate. Back presses,
 * from the key or the toolbar home button, go to the fragment, which decides whether the activity
 * finishes.
 */
package com.norrovel.dating.basic.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.SettingsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivity extends ToolbarActivity implements PageConfig, IntentExtraDataKeyConfig {
    /**
     * Page to show. It is 257 when the intent has no such extra, and 257 is the only value for
     * which initTopBar sets the settings title.
     */
    private int targetPage;
    private String mExtraFromPage;
    private SettingsFragment settingsFragment;
    private int faqItem = -1;
    private int tag;
    private Bundle bundle4web;
    private boolean isClearBackStack;

    /**
     * Subclasses may turn this off; it is handed to the fragment when the fragment is created.
     */
    protected boolean isChangeNavByOption = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first, so getExtraData reads the new extras rather than the ones
        // from launch.
        setIntent(intent);
        getExtraData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            targetPage = getIntent().getIntExtra("extra_target_page", 257);
            mExtraFromPage = getIntent().getStringExtra("EXTRA_FROM");
            faqItem = getIntent().getIntExtra("extra_faq_item", -1);
            // tag stays -1 when the extra is absent, and bundle4web is built only for a real tab.
            tag = getIntent().getIntExtra("target_tab", -1);
            if (-1 != tag) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", tag);
            }
            isClearBackStack = getIntent().getBooleanExtra("clear_back_stack", false);

            // The back stack is cleared as soon as the flag is read, before the fragment is
            // updated.
            if (isClearBackStack) {
                clearBackStack();
            }
        }

        // The fragment is null on the first read, before initUI creates it. Later reads push the
        // fresh values to it under the same keys the intent uses.
        if (settingsFragment != null) {
            Bundle data = new Bundle();
            data.putInt("extra_target_page", targetPage);
            data.putString("EXTRA_FROM", mExtraFromPage);
            data.putInt("extra_faq_item", faqItem);
            data.putInt("target_tab", tag);
            data.putBoolean("clear_back_stack", isClearBackStack);
            settingsFragment.invalidate(data);
        }
    }

    @Override
    protected void initTopBar() {
        setLeftImgVisible(View.GONE);
        if (targetPage == 257) {
            setCenterTitle(R.string.setting_title);
        }
    }

    @Override
    protected void initUI() {
        settingsFragment = SettingsFragment.newInstance(targetPage, mExtraFromPage, faqItem, tag,
                isClearBackStack, isChangeNavByOption());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Allowing state loss lets the commit go through even after state has been saved, at the
        // cost that the transaction may be lost on restore.
        ft.replace(R.id.lnlSettings, settingsFragment).commitAllowingStateLoss();
    }

    public boolean isChangeNavByOption() {
        return isChangeNavByOption;
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when back() returns true; while the fragment is null, a back
        // press does nothing.
        if (settingsFragment != null) {
            if (settingsFragment.back()) {
                finish();
            }
        }
    }
}
