/*
 * Replaces the parent blog manager's toolbar with three tabs for blogs, moments and luxury shows,
 * each tied to a main menu item. It clears the centre title, rebuilds the options menu and resets
 * every tab's badge.
 */
package com.norrovel.dating.blog.fragment.aries;

import android.content.Context;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.fragment.BlogManagerFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;

import java.util.ArrayList;
import java.util.List;

public class BlogManagerFragmentAries extends BlogManagerFragment {
	@Override
	public void setToolBar() {
		Context context = getActivity();
		ToolbarActivity activity = (ToolbarActivity) getActivity();
		ToolBarTab tabBlogs = new ToolBarTab(context.getResources().getString(R.string.label_blogs), MainMenuItemEnum.BLOG);
		ToolBarTab tabMoments = new ToolBarTab(context.getResources().getString(R.string.label_moments), MainMenuItemEnum.ACTIVITY);
		ToolBarTab tabLuxury = new ToolBarTab(context.getResources().getString(R.string.label_luxuries), MainMenuItemEnum.LUXURY_SHOW);
		List<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
		tabList.add(tabBlogs);
		tabList.add(tabMoments);
		tabList.add(tabLuxury);
		// The second argument is a tab index. The taurus fragments pass the index of their own tab
		// (0, 1 or 2), and this screen passes 0, the blogs tab.
		activity.addToolBarTab(tabList, 0);
		activity.setCenterTitle("");
		// Invalidating makes the activity rebuild the options menu, so menu items from the screen
		// shown before are redone for this one.
		getActivity().invalidateOptionsMenu();
		// Each badge is reset with a count of 0. These three getTab indexes must stay within the
		// three tabs added above.
		showRedPoint(activity.getTab(0), 0);
		showRedPoint(activity.getTab(1), 0);
		showRedPoint(activity.getTab(2), 0);
	}
}
