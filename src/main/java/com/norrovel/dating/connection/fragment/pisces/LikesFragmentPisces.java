/*
 * Hosts the two likes lists as child fragments in one container and switches between them from two
 * tab labels. initData runs on view creation and reuses children found by tag or creates them. It
 * leaves the my-likes list showing. onClick then routes through switchFragment, which hides
 * currentFragment and shows or adds the target. Because every switch hides currentFragment before
 * showing the next child, that field has to name the child that is visible.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LikesFragmentPisces extends BaseFragment {
    @BindViewById
    private TextView tv_i_like;
    @BindViewById
    private TextView tv_likes_me;
    @BindViewById
    private FrameLayout fl_content;
    private MyLikesFragmentPisces myLikesFragment;
    private WholikeMeFragmentPisces whoLikeMeFragment;
    /**
     * Child shown in the container; switchFragment hides it, then replaces it with the target, so
     * initData must set it before the first click.
     */
    private Fragment currentFragment;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_pisces,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setToolBar();
        initData();
    }

    @Override
    protected void onHiddenChanged() {
        if(!isHidden()) {
            setToolBar();
        }
    }

    private void setToolBar() {
        // The cast requires the host activity to be a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setCenterTitle(ViewUtils.getString(R.string.LIKES));
    }

    private void initData() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Children are looked up by class-name tag first, so instances the child manager restored
        // (for example after rotation) are reused instead of being added twice.
        myLikesFragment = (MyLikesFragmentPisces) fragmentManager.findFragmentByTag(MyLikesFragmentPisces.class.getName());
        whoLikeMeFragment = (WholikeMeFragmentPisces) fragmentManager.findFragmentByTag(WholikeMeFragmentPisces.class.getName());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (myLikesFragment == null) {
            myLikesFragment = new MyLikesFragmentPisces();
            transaction.add(R.id.visitors_content, myLikesFragment, MyLikesFragmentPisces.class.getName());
        } else {
            transaction.show(myLikesFragment);
        }
        if (whoLikeMeFragment == null) {
            // The second tab is created but not added here; switchFragment adds it on first
            // selection because isAdded() is still false then.
            whoLikeMeFragment = new WholikeMeFragmentPisces();
        } else {
            transaction.hide(whoLikeMeFragment);
        }
        transaction.commit();
        // The first tab is the starting view whether it was just added or restored.
        currentFragment = myLikesFragment;
    }

    @Override
    @OnClickEvent(ids = {"tv_i_like", "tv_likes_me"})
    public void onClick(View v) {
        // Clicks that ViewUtils.isFastClick flags are ignored entirely, so no switch or text-size
        // change happens.
        if (!ViewUtils.isFastClick()){
            int i = v.getId();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (i == tv_i_like.getId()){
                switchFragment(myLikesFragment);
                // The selected label is set to size 20 and the other to 12 to mark the active tab.
                tv_i_like.setTextSize(20);
                tv_likes_me.setTextSize(12);
            }else if (i == tv_likes_me.getId()){
                switchFragment(whoLikeMeFragment);
                tv_i_like.setTextSize(12);
                tv_likes_me.setTextSize(20);
            }
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // On its first selection a child is added under its class-name tag, the same tag initData
        // searches for; later selections only show it.
        if(!fragment.isAdded()){
            fragmentTransaction.hide(currentFragment)
                    .add(R.id.visitors_content, fragment, fragment.getClass().getName())
                    .commit();
        }else{
            fragmentTransaction.hide(currentFragment)
                    .show(fragment)
                    .commit();
        }
        currentFragment = fragment;
    }
}
