/*
 * Sets up the luxury feed for this variant and keeps the host activity's toolbar in step with it.
 * onCreate installs a fixed query bundle as the fragment's arguments: the current user's match
 * gender, time "1m", type "21", a footer and no title. setToolBar puts three tabs (blogs, moments,
 * luxuries) in the host toolbar and selects the luxury one. onHiddenChanged runs it again each
 * time the fragment becomes visible.
 */
package com.norrovel.dating.moments.fragment.cancer;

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

public class LuxuryFragmentCancer extends LuxuryFragment {

    @Override
    public void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender", App.getCurrentUser().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_title", false);
        bundle.putBoolean("need_footer", true);
        bundle.putString("activity_type", "21");
        // This runs after super.onCreate has returned, so any read of getArguments inside that
        // call happens before this bundle is set.
        super.setArguments(bundle);
    }

    @Override
    public  void setToolBar() {
        ToolbarActivity activity = ((ToolbarActivity) getActivity());

        ToolBarTab tabBlogs = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        ToolBarTab tabLuxury = new ToolBarTab(R.string.label_luxuries, MainMenuItemEnum.LUXURY_SHOW);

        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
        tabList.add(tabBlogs);
        tabList.add(tabMoments);
        tabList.add(tabLuxury);

        // The second argument is the toolbar slot of the current tab, so with three tabs slot 2 is
        // tabLuxury.
        activity.addToolBarTab(tabList, 2);
        activity.setCenterTitle("");

        getActivity().invalidateOptionsMenu();

        // Each of the three slots' red points is given a count of 0.
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(1), 0);
        showRedPoint(activity.getTab(2), 0);
    }

}
