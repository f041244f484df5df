/*
 * Connects a list of IndicatorTabBean to an indicator view pager: each bean supplies its tab's
 * title and icon and the fragment for its page. A null list counts as zero tabs, and then no
 * fragment is returned.
 */
package com.norrovel.dating.imagepicker.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.lib.bean.IndicatorTabBean;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class GradImagePickerIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


    private List<IndicatorTabBean> indicatorTabBeanList;
    protected LayoutInflater layoutInflater;

    public GradImagePickerIndicatorAdapter(Context context, FragmentManager fragmentManager, List<IndicatorTabBean> indicatorTabBeanList) {
        super(fragmentManager);
        this.indicatorTabBeanList = indicatorTabBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return indicatorTabBeanList == null ? 0 : indicatorTabBeanList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused, and the tab layout is inflated only when none is given.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_image_picker_tablayout_indicator, container, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitleIndicator);
        ImageView titleIcon = (ImageView) convertView.findViewById(R.id.imgTopIndicator);
        IndicatorTabBean indicatorTabBean = indicatorTabBeanList.get(position);
        // A null bean leaves a reused view showing its previous title and icon.
        if (indicatorTabBean != null) {
            tvTitle.setText(indicatorTabBean.getTitle());
            titleIcon.setImageDrawable(indicatorTabBean.getTitleIcon());
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Fragments come straight from the beans, so the same instance is returned each time a
        // position is requested.
        return indicatorTabBeanList == null ? null : indicatorTabBeanList.get(position).getPageFragment();
    }
}
