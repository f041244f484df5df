/*
 * OptionsFragmentCancer is a settings options screen that keeps OptionsFragment's click handling.
 * It only declares which button ids are wired to onClickEvent and passes each click straight to
 * the parent.
 */
package com.norrovel.dating.basic.settings.fragment.cancer;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class OptionsFragmentCancer extends OptionsFragment implements PageConfig {

    @Override
    @OnClickEvent(ids = {"btvUpgrade", "btvNotification", "btvPrivacy", "btvEmailChange", "btvPasswordChange", "btvConnections", "btvFeedback",
            "btvDST", "btvFAQ", "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout","btvPurchases","btvPromoCode","btvFav","btvRateUs"})
    public void onClickEvent(View view) {
        super.onClickEvent(view);
    }

    /**
     * The body is empty and does not call super, so this screen inflates no toolbar menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }
}
