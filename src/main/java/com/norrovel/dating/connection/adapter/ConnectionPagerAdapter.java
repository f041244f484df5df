/*
 * Supplies tab views for a themed pager indicator. It gives each tab's text label a BadgeView that
 * starts hidden, stored in a map by tab position so that later calls for the same position reuse
 * it.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionPagerAdapter extends ThemeIndicatorAdapter{

    /**
     * Keyed by tab position. getViewForTab only ever adds to it, so it holds at most one badge per
     * position for the adapter's lifetime.
     */
    protected Map<Integer, BadgeView> badgeViewMap = new HashMap<>();
    public boolean isFriend = false;

    public ConnectionPagerAdapter(Context c, FragmentManager fm, List<SubTabBean> list) {
        super(c, fm, list);
    }

    @Override
    public View getViewForTab(final int position, View convertView, ViewGroup container) {
        // The base adapter builds or recycles the tab view, and the tvSubTab label the badge
        // attaches to is found inside that view.
        View view = super.getViewForTab(position, convertView, container);
        TextView tvTab = (TextView) ViewUtils.findViewById(view, R.id.tvSubTab);
        // While the map holds no badge for this position, a fresh one is created and stored;
        // afterwards the stored badge is reused.
        if (!badgeViewMap.containsKey(position)){
            BadgeView badgeView = new BadgeView(view.getContext(), tvTab);
            badgeView.setHeight(20);
            badgeView.setWidth(20);
            badgeView.setBadgeMargin(30);
            badgeView.hide();
            badgeViewMap.put(position, badgeView);
        }else{
            // This position already got a badge in the branch above.
            BadgeView badgeView = badgeViewMap.get(position);
            // Hiding on every call means each rebind starts with no badge showing, whatever was
            // shown before.
            badgeView.hide();
        }
        return view;
    }
}
