/*
 * Hosts the friends list by placing a FriendsFragmentAries into friendsListContainer, with a
 * centered title set in the toolbar hook. The launching intent's extras are handed to the fragment
 * unchanged as its arguments, so whatever the caller put in the intent decides what the fragment
 * receives. The adapter, pager and NoticeEvent handler declared here are not wired to anything in
 * this class.
 */
package com.norrovel.dating.connection.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.FriendsFragmentAries;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_friends_list")
public class FriendsListActivity extends ToolbarActivity {

    private ThemeIndicatorAdapter manageAccessPageAdapter;
    private IndicatorViewPager mIndicatorViewPager;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.conn_friend_title);
    }

    @Override
    protected void initUI() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The custom animations must be set before replace so they apply to the fragment entering
        // and leaving through this transaction.
        fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        FriendsFragmentAries friendsFragment = new FriendsFragmentAries();
        Intent intent = getIntent();

        // getExtras returns null when the intent carries no extras, and the fragment then has null
        // arguments.
        friendsFragment.setArguments(intent.getExtras());
        // replace removes any fragment already in the container, including one the system
        // restored. A fresh fragment therefore appears after each recreation, rebuilt from the
        // current intent extras.
        fragmentTransaction.replace(R.id.friendsListContainer, friendsFragment).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NoticeEventListener(NoticeEvent noticeEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
