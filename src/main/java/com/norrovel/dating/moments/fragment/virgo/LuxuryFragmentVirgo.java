/*
 * Shows the luxury feed with a fixed set of arguments. Each time the fragment becomes visible, it
 * rebuilds the shared toolbar with a moments tab and a luxury tab, with the luxury tab selected.
 */
package com.norrovel.dating.moments.fragment.virgo;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.LuxuryFragment;

import java.util.ArrayList;
import java.util.List;

public class LuxuryFragmentVirgo extends LuxuryFragment {

    @Override
    protected void onHiddenChanged() {
        // The toolbar is shared with other screens, so it is rebuilt only when this fragment
        // becomes visible.
        if(isVisible){
            setToolBar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This bundle replaces any arguments the caller set. It filters by the current user's
        // match gender, the time value "1m" and activity type "21", with no title and with a
        // footer.
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender", App.getCurrentUser().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_title", false);
        bundle.putBoolean("need_footer", true);
        bundle.putString("activity_type", "21");
        super.setArguments(bundle);
    }

    @Override
    public void setToolBar() {

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        ToolBarTab tabMoments = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        ToolBarTab tabLuxury = new ToolBarTab(R.string.label_luxuries, MainMenuItemEnum.LUXURY_SHOW);
        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(tabMoments);
        tabList.add(tabLuxury);
        // Index 2 selects the luxury tab, matching the getTab(2) call below.
        activity.addToolBarTab(tabList, 2);
        activity.setCenterTitle("");
        // Invalidating the menu makes the activity recreate its options menu for this screen.
        getActivity().invalidateOptionsMenu();
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }

}
