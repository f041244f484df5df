/*
 * Hosts four child list fragments behind a row of custom tabs and switches among them by hiding
 * and showing them in one container. viewCreated builds the tab array and the four children, shows
 * the visitor list first, hides the host toolbar and registers on the event bus; onDestroy
 * unregisters. Each tab click runs changeTab and then showFragment with the matching index and
 * child. Red dots on the visitor and follower tabs come from the app-wide notice cache and are
 * refreshed on each NoticeEvent and whenever a child reports a loaded page.
 */
package com.norrovel.dating.connection.fragment.scorpio;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.MutualFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.CustomTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentScorpio extends BaseFragment implements OnPageLoadedListener {

    @BindViewById
    private FrameLayout fl_content;
    @BindViewById
    private CustomTabLayout tabVisitor;
    @BindViewById
    private CustomTabLayout tabFollower;
    @BindViewById
    private CustomTabLayout tabFollowing;
    @BindViewById
    private CustomTabLayout tabMutual;

    private FavedMeFragmentScorpio favedMeFragment;
    private MutualFragment mutualFragment;
    private MyFavesFragmentScorpio myFavesFragment;
    /**
     * Child now on screen. It is null until the first showFragment call and is used both to hide
     * the old child and to skip showing the same one again.
     */
    private BaseFragment mCurrentFragment;
    private VisitorFragmentScorpio visitorFragment;
    /**
     * Array order sets the tab indexes (0 visitor, 1 follower, 2 following, 3 mutual), and
     * changeTab depends on that order.
     */
    private CustomTabLayout[] tabList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_scorpio, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tabList = new CustomTabLayout[]{tabVisitor, tabFollower, tabFollowing, tabMutual};
        // Selects the first tab directly, without going through changeTab, to match the visitor
        // list shown below.
        tabVisitor.setSelected(true);
        favedMeFragment = new FavedMeFragmentScorpio();
        visitorFragment = new VisitorFragmentScorpio();
        myFavesFragment = new MyFavesFragmentScorpio();
        mutualFragment = new MutualFragment();
        showFragment(visitorFragment);
        setToolbar();
        // Registration comes first so this fragment can receive events.
        EventUtils.registerEventBus(this);
        // The empty event carries nothing useful, because showOrHideRedPoint reads only the cached
        // notice counts; this call paints the dots once at start.
        NoticeEvent event = new NoticeEvent();
        showOrHideRedPoint(event);
    }

    @Override
    protected void onHiddenChanged() {
        // Runs only when the base-class isVisible flag is set, re-hiding the host toolbar each
        // time this fragment comes back into view.
        if (isVisible) {
            setToolbar();
        }
    }

    private void setToolbar() {
        // The host must be a ToolbarActivity; any other activity makes this cast throw
        // ClassCastException.
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        toolbarActivity.getToolBar().setVisibility(View.GONE);
    }

    @Override
    @OnClickEvent(ids = {"tabVisitor", "tabFollower", "tabFollowing", "tabMutual"})
    public void onClick(View v) {
        super.onClick(v);
        final int viewId = v.getId();
        // Each branch pairs a tab index with its child; for example, tabFollowing selects index 2
        // and shows myFavesFragment. Ids not listed leave the state unchanged.
        if (viewId == R.id.tabVisitor) {
            changeTab(0);
            showFragment(visitorFragment);
        } else if (viewId == R.id.tabFollower) {
            changeTab(1);
            showFragment(favedMeFragment);
        } else if (viewId == R.id.tabFollowing) {
            changeTab(2);
            showFragment(myFavesFragment);
        } else if (viewId == R.id.tabMutual) {
            changeTab(3);
            showFragment(mutualFragment);
        }
    }

    private void changeTab(int position) {
        // Clears every tab before selecting one, so exactly one stays selected. Position must be 0
        // to 3, or the array access throws.
        for (int i = 0; i < tabList.length; i++) {
            tabList[i].setSelected(false);
        }
        tabList[position].setSelected(true);
    }

    private void showFragment(BaseFragment fragment) {
        // Tapping the tab already shown returns here, so no transaction is built.
        if (mCurrentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hides rather than removes, so each child keeps its view and list state between switches.
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        mCurrentFragment = fragment;
        // The first display adds the child to fl_content; later displays only show it.
        // commitAllowingStateLoss lets the commit run even after the host state is saved, but such
        // a change may not be restored.
        if (!mCurrentFragment.isAdded()) {
            transaction.add(R.id.fl_content, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // A non-null count whose getNew_count is above zero shows the dot; a null count or zero
        // hides it. Only the visitor and follower tabs get dots here.
        if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            tabVisitor.showOrHideRedPoint(true);
        } else {
            tabVisitor.showOrHideRedPoint(false);
        }
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            tabFollower.showOrHideRedPoint(true);
        } else {
            tabFollower.showOrHideRedPoint(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Override
    public void onPageLoaded(final NoticeEvent noticeEvent) {
        showOrHideRedPoint(noticeEvent);
        // Posts a fresh NoticeEvent on the default bus, which reaches the subscribers registered
        // there so they can refresh from the cache.
        EventBus.getDefault().post(new NoticeEvent());
    }
}
