/*
 * Builds a moments screen with a scrolling indicator over a ViewPager that holds three sub-tabs,
 * "Global", "Near me" and "Connection". Each page is its own AllFragment made by
 * getFragmentForPage from one shared query. viewCreated wires the pager, applies any "target_tab"
 * argument through initTab and then sets up the host toolbar with three tabs, moments selected. A
 * page-change listener recolours the sub-tab labels. invalidate lets the host point the pager at
 * another sub-tab later.
 */
package com.norrovel.dating.moments.fragment.cancer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.AllFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragmentCancer extends BaseFragment implements IntentExtraDataKeyConfig {

    /**
     * Links mIndicatorView and vpBlog, so the indicator and the pages are driven as one.
     */
    private IndicatorViewPager tabPager;

    private ScrollIndicatorView mIndicatorView;

    /**
     * Sub-tab index taken from the "target_tab" argument; it stays at its last value when no
     * bundle arrives.
     */
    private int currentTab = 0;

    private ViewPager vpBlog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments_cancer, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        vpBlog = (ViewPager) bindViewById(R.id.vpBlog);
        mIndicatorView = (ScrollIndicatorView) bindViewById(R.id.mIndicatorView);
        tabPager =
                new IndicatorViewPager(mIndicatorView, vpBlog);

        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        List<SubTabBean> subTabList = new ArrayList<>();
        // getFragmentForPage ignores its position, so all three pages get separate fragments built
        // from the same query.
        subTabList.add(new SubTabBean("Global", getFragmentForPage(0)));
        subTabList.add(new SubTabBean("Near me", getFragmentForPage(0)));
        subTabList.add(new SubTabBean("Connection", getFragmentForPage(0)));
        tabPager.setAdapter(new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList));
        // An offscreen limit of 3 is at least the number of pages, so every sub-tab fragment stays
        // loaded while the user swipes.
        tabPager.setPageOffscreenLimit(3);
        tabPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(tabPager));

        initTab(getArguments());

        ViewUtils.setSelectTab(tabPager, currentTab);
        // Moves the pager to page 0 without a scroll animation after the indicator selection
        // above.
        tabPager.setCurrentItem(0, false);

        setToolBar();

        // Sets the previous label to theme_primary_text_color and the current one to text_theme.
        // Each step checks for null because the indicator, its item view or its tvSubTab child may
        // not be present.
        tabPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = tabPager.getIndicatorView();

                if (indicator != null && indicator.getItemView(preItem) != null) {
                    View itemView = indicator.getItemView(preItem);
                    if (itemView != null && ViewUtils.findViewById(itemView, R.id.tvSubTab) != null) {
                        TextView tv = (TextView) ViewUtils.findViewById(itemView, R.id.tvSubTab);
                        tv.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                    }
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    View itemView = indicator.getItemView(currentItem);
                    if (itemView != null && ViewUtils.findViewById(itemView, R.id.tvSubTab) != null) {
                        TextView tv = (TextView) ViewUtils.findViewById(itemView, R.id.tvSubTab);
                        tv.setTextColor(ViewUtils.getColor(R.color.text_theme));
                    }
                }
            }
        });
    }

    /**
     * This only acts once vpBlog is bound in viewCreated. A call before that, or one with a null
     * bundle, leaves both currentTab and the page unchanged.
     */
    private void initTab(Bundle bundle) {
        if (bundle != null && vpBlog != null) {
            currentTab = bundle.getInt("target_tab", 0);
            vpBlog.setCurrentItem(currentTab);
        }
    }

    /**
     * The host must be a ToolbarActivity, because of the cast. Slot 1 marks tabMoments as current.
     */
    public void setToolBar() {
        ToolbarActivity activity = ((ToolbarActivity) getActivity());

        ToolBarTab tabBlogs = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        ToolBarTab tabLuxury = new ToolBarTab(R.string.label_luxuries, MainMenuItemEnum.LUXURY_SHOW);

        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
        tabList.add(tabBlogs);
        tabList.add(tabMoments);
        tabList.add(tabLuxury);

        activity.addToolBarTab(tabList, 1);
        activity.setCenterTitle("");

        getActivity().invalidateOptionsMenu();

        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(1), 0);
        showRedPoint(activity.getTab(2), 0);
    }

    @Override
    public void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        }
        // The keyboard is hidden and the menu rebuilt on every visibility change, whether the
        // fragment is being shown or hidden.
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void invalidate(Bundle arguments) {
        // Only reapplies the pager position through initTab; the indicator selection made in
        // viewCreated is not repeated.
        initTab(arguments);
    }

    /**
     * The same comma-separated activity_type list and filters are used for every position.
     */
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender", App.getCurrentUser().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_title", false);
        bundle.putBoolean("need_footer", true);
        String type = "2,11,12,31,46,53";
        bundle.putString("activity_type", type);
        return AllFragment.newInstance(bundle);
    }
}
