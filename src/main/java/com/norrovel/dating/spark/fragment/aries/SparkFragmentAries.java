package com.norrovel.dating.spark.fragment.aries;

import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar for this flavour: the left icon is hidden, and two tabs are ordered by the
 * app_default_tab resource.
 */
public class SparkFragmentAries extends SparkFragment {
    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // 去掉头部图标
        activity.setLeftImgVisible(View.GONE);

        // 添加头部的Tab
        ToolBarTab tabBrowse = new ToolBarTab(R.string.label_browse, MainMenuItemEnum.MATCH);
        ToolBarTab tabSpark = new ToolBarTab(R.string.label_spark, MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>(2);
        String defaultTab = ViewUtils.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            tabList.add(tabBrowse);
            tabList.add(tabSpark);
            // The second argument differs between branches: 2 when Browse comes first, 0 when
            // Spark comes first.
            activity.addToolBarTab(tabList, 2);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            tabList.add(tabSpark);
            tabList.add(tabBrowse);
            activity.addToolBarTab(tabList, 0);
        }

        // If app_default_tab matches neither value, no tabs are added and the toolbar only has its
        // title cleared.
        activity.setCenterTitle("");
        // 添加UnRead标识
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            // In the MATCH order, red points are placed on tab indices 2 and 0. In the LET_MEET
            // order, only index 0 gets one.
            showRedPoint(activity.getTab(2), 0);
            showRedPoint(activity.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(activity.getTab(0), 0);
        }
    }

}
