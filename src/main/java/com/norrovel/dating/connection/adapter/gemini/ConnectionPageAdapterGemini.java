/*
 * Builds the tab views for a fragment pager. Each tab reuses convertView or inflates
 * item_connection_tab and sets its tvSubTab text to the title at the same position in the
 * inherited subTabList. It also makes sure the inherited badgeViewMap holds a hidden badge for
 * that position, anchored to the tab's text view, for other code to show later.
 */
package com.norrovel.dating.connection.adapter.gemini;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.List;

public class ConnectionPageAdapterGemini extends ConnectionPagerAdapter {

    public ConnectionPageAdapterGemini(Context mContext, FragmentManager fm, List<SubTabBean> tabList) {
        super(mContext, fm, tabList);

    }

    @Override
    public View getViewForTab(int pos, View convertView, ViewGroup container) {
        // A supplied convertView is reused, and only a missing one is inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_connection_tab, container, false);
        }
        TextView textView = ViewUtils.findViewById(convertView
                , com.norrovel.dating.lib.R.id.tvSubTab);
        textView.setText(subTabList.get(pos).title);
        // While the map holds no badge for pos, a new badge is built and stored under pos.
        // Otherwise the stored badge for pos is reused and hidden.
        if (!badgeViewMap.containsKey(pos)) {
            BadgeView badgeView = new BadgeView(convertView.getContext(), textView);
            badgeView.setHeight(20);
            badgeView.setWidth(20);
            badgeView.setBadgeMargin(30);
            // The badge starts hidden, and a rebuilt tab hides its stored badge again, so showing
            // it is left to code outside this method.
            badgeView.hide();
            badgeViewMap.put(pos, badgeView);
        } else {
            BadgeView badgeView = badgeViewMap.get(pos);
            badgeView.hide();
        }
        return convertView;
    }


}
