/*
 * Backs a tabbed pager from one list of IndicatorTabBean. Each entry supplies the tab's title and
 * icon as well as the fragment shown on its page, so tab order and page order both follow list
 * order. getCount sets how many positions exist, and a null list gives zero positions.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.IndicatorTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class MyProFileIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    protected LayoutInflater layoutInflater;
    private List<IndicatorTabBean> indicatorTabBeanList;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * the next time the pager asks for a count.
     */
    public MyProFileIndicatorAdapter(Context context, FragmentManager fragmentManager, List<IndicatorTabBean> list) {
        super(fragmentManager);
        this.indicatorTabBeanList = list;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return indicatorTabBeanList == null ? 0 : indicatorTabBeanList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Tab views are recycled, so inflate only when none is passed in; the views are rebound
        // below on every call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_tablayout_indicator, container, false);

        }
        TextView tvTitle = (TextView) ViewUtils.findViewById(convertView, R.id.tvTitle);
        ImageView titleIcon = (ImageView) ViewUtils.findViewById(convertView, R.id.img_top);
        ImageView view = (ImageView) ViewUtils.findViewById(convertView, R.id.icon_indicator);
        IndicatorTabBean indicatorTabBean = indicatorTabBeanList.get(position);
        // A null entry leaves the view with whatever title and icon it last held.
        if (null != indicatorTabBean) {
            tvTitle.setText(indicatorTabBean.getTitle());
            titleIcon.setImageDrawable(indicatorTabBean.getTitleIcon());
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns null for a null list; for a non-null list the position must lie inside it.
        return indicatorTabBeanList == null ? null : indicatorTabBeanList.get(position).getPageFragment();
    }
}
