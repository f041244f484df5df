package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Tabs over fragment pages: one tab per SubTabBean (the tab layout item_connection_tab, its title
 * in tvSubTab), its fragment as the page.
 */
public class ThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    protected Context mContext;
    protected List<SubTabBean> subTabList;
    protected LayoutInflater layoutInflater;

    public ThemeIndicatorAdapter(Context context, FragmentManager fragmentManager, List<SubTabBean> subTabList) {
        super(fragmentManager);
        this.mContext = context;
        this.subTabList = subTabList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return subTabList == null ? 0 : subTabList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_connection_tab, container, false);
        }
        TextView tvSubTab = ViewUtils.findViewById(convertView, R.id.tvSubTab);
        tvSubTab.setText(subTabList.get(position).getTitle());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return subTabList.get(position).getPageFragment();
    }
}
