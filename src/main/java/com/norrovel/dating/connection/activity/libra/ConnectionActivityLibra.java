/*
 * Shows the likes screen as a two-page ViewPager, with likes received first and likes given
 * second. It uses toolbar tabs built by the base class in place of custom tab views. The tabs are
 * created in initTopBar and linked to the pager in initUI through setupWithViewPager.
 */
package com.norrovel.dating.connection.activity.libra;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.libra.FavedMeFragmentLibra;
import com.norrovel.dating.connection.fragment.libra.MyFavesFragmentLibra;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接（收到的赞，给出的赞）
 */
@BindLayoutById(layoutId = "activity_connection_libra")
public class ConnectionActivityLibra extends ToolbarActivity implements ActivityIntentConfig {

    protected FavedMeFragmentLibra mFragmentFavedMe;//收到的赞
    protected MyFavesFragmentLibra mFragmentMyFaved;//给出的赞

    @BindViewById(id = "vpConnections")
    protected ViewPager vpConnections;
    private List<Fragment> mPageList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Nothing in this class changes this value from 0, so the first tab starts selected and the
     * pager opens on page 0.
     */
    private int tabIndex = 0;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        List<ToolBarTab> tabList = new ArrayList<>();
        // The boolean marks which tab starts selected, based on tabIndex.
        tabList.add(new ToolBarTab(R.string.connection_favdme, tabIndex == 0));
        tabList.add(new ToolBarTab(R.string.connection_favorite, tabIndex == 1));
        addTab(tabList,5);
        // Applies the named asset font to the text views under the tab layout.
        setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");

    }

    @Override
    protected void initUI() {
        mFragmentFavedMe = new FavedMeFragmentLibra();
        mFragmentMyFaved = new MyFavesFragmentLibra();

        mPageList.add(mFragmentFavedMe);
        mPageList.add(mFragmentMyFaved);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mPageList);
        vpConnections.setAdapter(pagerAdapter);
        // Links the toolbar's TabLayout to the pager, so that tapping a tab changes the page and
        // swiping updates the selected tab.
        mTabLayout.setupWithViewPager(vpConnections);
        vpConnections.setCurrentItem(tabIndex);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
