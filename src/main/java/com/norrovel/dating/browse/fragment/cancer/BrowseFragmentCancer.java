/*
 * Hosts a LastLoginFragmentCancer in fl_content and controls it from the activity's toolbar. The
 * toolbar gets a centred search title and a left icon that switches the child between list adapter
 * types 1 and 2. The options menu holds filter and fave actions. The fave action view carries a
 * red dot drawn from the cached notice count, which is redrawn on each NoticeEvent. The fragment
 * registers on the event bus in viewCreated and unregisters in onDestroy.
 */
package com.norrovel.dating.browse.fragment.cancer;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentCancer extends BaseFragment {
    LastLoginFragmentCancer lastLoginFragment;

    private ImageView mFaveImageView;
    private MenuItem mFaveMenuItem;
    /**
     * True while the child uses adapter type 1 and the icon shows search_list1; each tap on the
     * left icon flips it.
     */
    private boolean isShow2Item = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_cancer, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The toolbar click listener reads lastLoginFragment only when tapped, so initData can run
        // after setToolBar.
        setToolBar();
        initData();
        EventUtils.registerEventBus(this);
    }

    private void setToolBar() {
        mToolbar.setNavigationIcon(null);
        final ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (activity != null) {
            // The tab layout is hidden and its tabs removed, so this screen shows only the centred
            // title.
            activity.getTabLayout().setVisibility(View.GONE);
            activity.removeTab();
            activity.setCenterTitle(R.string.search);
            ThemeImageView leftImageView = (ThemeImageView) activity.getLeftImageView();
            if (isShow2Item) {
                activity.setLeftImgSrc(R.drawable.search_list1_cancer);
                activity.setLeftImgVisible(View.VISIBLE);
            } else {
                activity.setLeftImgSrc(R.drawable.search_list2_cancer);
                activity.setLeftImgVisible(View.VISIBLE);
            }
            leftImageView.setNeedTheme(false);
            // The left icon is tinted black with SRC_IN, which replaces its own colours with the
            // tint.
            leftImageView.setColorFilter(ViewUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);

            activity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: starting at true, one tap sets false, shows search_list2 and
                    // switches the child to type 2; a second tap returns it to type 1.
                    if (isShow2Item) {
                        isShow2Item = false;
                        activity.setLeftImgSrc(R.drawable.search_list2_cancer);
                        lastLoginFragment.setAdapter(2);
                    } else {
                        isShow2Item = true;
                        activity.setLeftImgSrc(R.drawable.search_list1_cancer);
                        lastLoginFragment.setAdapter(1);
                    }
                }
            });
        }
    }

    private void initData() {
        // An existing child already in fl_content is reused, so the view being created again does
        // not stack a second copy.
        if (getFragmentManager() != null
                && getFragmentManager().findFragmentById(R.id.fl_content) instanceof LastLoginFragmentCancer) {
            lastLoginFragment = (LastLoginFragmentCancer) getFragmentManager().findFragmentById(R.id.fl_content);
            return;
        }
        lastLoginFragment = new LastLoginFragmentCancer();
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, lastLoginFragment);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the risk of the change being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onHiddenChanged() {
        // The activity's title, tabs and left icon are shared with other screens, so they are set
        // up again each time this fragment becomes visible.
        if (isVisible) {
            setToolBar();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items other fragments put in the menu are cleared before this screen's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_browse_cancer, menu);

        mFaveMenuItem = menu.findItem(R.id.action_browse_fave_cancer);
        // A custom action view takes its own clicks rather than routing them through
        // onOptionsItemSelected, so the fave image gets a direct listener.
        View actionView = mFaveMenuItem.getActionView();
        mFaveImageView = (ImageView) actionView.findViewById(R.id.imgFave);
        mFaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage("ConnectionActivity");
            }
        });
        showFaveDot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_browse_filter_cancer) {
            openPage("BrowseFilter");
        } else if (id == R.id.action_browse_fave_cancer) {
            openPage("ConnectionActivity");
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event){
        showFaveDot();
    }
    public void showFaveDot() {
        // The dot shows the count of new interested notices from the app's cached notice bean. It
        // is skipped while the menu, and so the image view, has not been created yet.
        int interestedCountNewCount = App.getInstance().cache_noticeBean.interested_count.getNew_count();
        if (mFaveImageView != null) {
            showRedPoint(mFaveImageView, interestedCountNewCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus, pairing the registration made in viewCreated.
        EventUtils.unregisterEventBus(this);
    }
}
