/*
 * Reuses the cancer moments screen and changes only its toolbar. The toolbar holds the moments and
 * luxury tabs, each bound to a main menu item, with the moments tab at index 0 selected.
 */
package com.norrovel.dating.moments.fragment.virgo;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.cancer.MomentsFragmentCancer;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragmentVirgo extends MomentsFragmentCancer implements IntentExtraDataKeyConfig {

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        ToolBarTab tabMoments = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        ToolBarTab tabLuxury = new ToolBarTab(R.string.label_luxuries, MainMenuItemEnum.LUXURY_SHOW);
        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(tabMoments);
        tabList.add(tabLuxury);
        // Index 0 selects the moments tab, the counterpart of the luxury fragment passing 2.
        activity.addToolBarTab(tabList, 0);
        activity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();
        showRedPoint(activity.getTab(0),0);
        showRedPoint(activity.getTab(2),0);
    }
}
