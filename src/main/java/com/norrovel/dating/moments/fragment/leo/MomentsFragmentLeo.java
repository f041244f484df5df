/*
 * Builds the moments screen's toolbar as two tabs, blogs then moments, on top of everything
 * MomentsFragmentCancer already does, clears the centre title and asks the host activity to
 * rebuild its options menu.
 */
package com.norrovel.dating.moments.fragment.leo;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.cancer.MomentsFragmentCancer;

import java.util.ArrayList;
import java.util.List;

/**
 * Only setToolBar is overridden, so loading, adapters and events all come from
 * MomentsFragmentCancer.
 */
public class MomentsFragmentLeo extends MomentsFragmentCancer implements
        IntentExtraDataKeyConfig {

    @Override
    public void setToolBar() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        ToolBarTab tabBlogs = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> toolbarTableList = new ArrayList<>();
        toolbarTableList.add(tabBlogs);
        toolbarTableList.add(tabMoments);
        // The tab list keeps insertion order, so blogs is added before moments; the 2 is passed
        // through to addToolBarTab as given.
        toolbarActivity.addToolBarTab(toolbarTableList, 2);
        toolbarActivity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();
        // Passes 0 to showRedPoint for the tabs at indexes 0 and 2 after the tabs are added, since
        // getTab reads from the rebuilt toolbar.
        showRedPoint(toolbarActivity.getTab(0), 0);
        showRedPoint(toolbarActivity.getTab(2), 0);
    }
}
