/*
 * Shows the user's own photos on two pages, public and private, each a MyPublicPhotoFragment
 * created with a different photo type. setToolBar fills the tab titles and tab list, and with
 * isAdd true it replaces each tab's view with an inflated title view. initUI builds the two
 * fragments, hands them to the pager adapter, links the tab layout to the pager and opens the page
 * chosen by the intent extra. getTabCustomView reads the titles list that setToolBar fills, so
 * setToolBar must run first.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.MyPublicPhotoFragment;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_main_photo_virgo")
public class MyPhotoActivityVirgo extends ToolbarActivity {

    @BindViewById
    private FreezeViewPager mViewPager;
    private FragmentPagerAdapterVirgo mPagerAdapter;

    private MyPublicPhotoFragment mPublicPhotoFragment;
    private MyPublicPhotoFragment mPrivatePhotoFragment;

    /**
     * Intent extra that names which page to open. PHOTO_TYPE_PUBLIC is page 0 and
     * PHOTO_TYPE_PRIVATE is page 1, and the same values are passed as the type to each fragment.
     */
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    private List<String> titles;
    private int tabIndex;

    @Override
    protected void initTopBar() {
        setToolBar(true);
    }

    @Override
    protected void getExtraData() {
        // Falls back to 0, the public page, when the intent has no such extra.
        tabIndex = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, 0);
    }

    private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

    @Override
    protected void initUI() {


        mPublicPhotoFragment = MyPublicPhotoFragment.newInstance(PHOTO_TYPE_PUBLIC);
        mPrivatePhotoFragment = MyPublicPhotoFragment.newInstance(PHOTO_TYPE_PRIVATE);

        // The order of adding sets the page order, and it must match the titles list, where index
        // 0 is public and index 1 is private.
        mFragmentList.add(mPublicPhotoFragment);
        mFragmentList.add(mPrivatePhotoFragment);

        // A limit of 2 covers both pages, so neither fragment is torn down while the other page is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mPagerAdapter = new FragmentPagerAdapterVirgo(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        getTabLayout().setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(tabIndex);
    }

    private void setToolBar(boolean isAdd) {
        mToolbar.setTitle("");
        setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.label_public));
        titles.add(ViewUtils.getString(R.string.label_private));
        List<ToolBarTab> mList = new ArrayList<>();
        // Marks as selected the tab whose index equals tabIndex; for example, tabIndex 1 flags the
        // private tab.
        mList.add(new ToolBarTab(R.string.label_public, tabIndex == 0));
        mList.add(new ToolBarTab(R.string.label_private, tabIndex == 1));
        if (isAdd) {
            addTab(mList, Gravity.END);
            setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        getTabLayout().setSelectedTabIndicatorHeight(0);

        // Set the custom view for each of the two tabs
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        if (tab != null) tab.setCustomView(getTabCustomView(0));
        TabLayout.Tab tab1 = getTabLayout().getTabAt(1);
        if (tab1 != null) tab1.setCustomView(getTabCustomView(1));
    }

    /**
     * This view is used to replace the default tab item view.
     */
    public View getTabCustomView(int pos) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.tv_title);


        if (txtTitle != null) {
            // pos must be 0 or 1, the two indexes filled by setToolBar; any other value makes get
            // throw.
            txtTitle.setText(titles.get(pos));
        }

        return view;

    }
}
