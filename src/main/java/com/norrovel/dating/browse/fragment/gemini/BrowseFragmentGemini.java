/*
 * Hosts a two-tab browse screen that keeps a last-login list and a page fetched from
 * CorePageManager under "LetsMeet" inside one FrameLayout, showing one and hiding the other
 * instead of replacing them. initData looks up both children by tag first, so a recreated screen
 * reuses fragments the manager already holds rather than adding second copies. currentFragment
 * records which child is shown, and switchFragment hides it before showing or adding the target.
 * The two TextViews act as tabs, with text size 20 marking the selected one and 12 the other. The
 * fragment is on the event bus from createView until onDestroy, and it falls back to the search
 * tab when a relevant top tab change event arrives.
 */
package com.norrovel.dating.browse.fragment.gemini;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.gemini.FilterActivityGemini;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

public class BrowseFragmentGemini extends BaseFragment {

    @BindViewById
    private FrameLayout fl_content;
    /**
     * switchFragment sets this to true when it had to add the target and to false when it only
     * re-showed an already added one.
     */
    private boolean menuValid = true;

    @BindViewById
    private TextView tv_search;

    @BindViewById
    private TextView tv_spark;

    LastLoginFragment lastLoginFragment;

    Fragment sparkFragment;
    /**
     * Both children live across tab switches; currentFragment is the one switchFragment hides on
     * the next switch.
     */
    Fragment currentFragment;

    /**
     * initData uses these tags with findFragmentByTag to recover children after recreation, and
     * switchFragment uses them when it adds a child.
     */
    private static final String TAG_LAST_LOGIN = "browse_gemini_last_login";
    private static final String TAG_SPARK = "browse_gemini_spark";


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy keeps onTopTabChangeEvent subscribed
        // while the view is hidden.
        EventUtils.registerEventBus(this);

        return inflater.inflate(R.layout.fragment_browse_gemini, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        setToolBar();

        initData();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();

    }

    /**
     * The cast requires the host activity to be a ToolbarActivity. The centre title is the app
     * name in upper case.
     */
    private void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setCenterTitle(ViewUtils.getString(R.string.mason_app_name).toUpperCase());
        activity.setCenterTitleColor(R.color.white);
    }

    private void initData() {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // A recovered spark child is hidden so that only last-login is visible. When no spark
        // child is recovered, a new page is created but not added; switchFragment adds it under
        // TAG_SPARK on the first spark tap.
        lastLoginFragment = (LastLoginFragment) fm.findFragmentByTag(TAG_LAST_LOGIN);
        Fragment restoredSpark = fm.findFragmentByTag(TAG_SPARK);
        sparkFragment = restoredSpark != null ? restoredSpark
                : CorePageManager.getInstance().getPage("LetsMeet", null, true);
        if (restoredSpark != null) {
            fragmentTransaction.hide(restoredSpark);
        }

        // A recovered last-login child is shown instead of added, so fl_content never holds two of
        // them.
        if (lastLoginFragment == null) {
            lastLoginFragment = new LastLoginFragment();
            fragmentTransaction.add(R.id.fl_content, lastLoginFragment, TAG_LAST_LOGIN);
        } else {
            fragmentTransaction.show(lastLoginFragment);
        }
        // commitAllowingStateLoss lets this commit run even after state has been saved, where a
        // plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        // The search tab is current after setup, whichever tab was selected before recreation.
        currentFragment = lastLoginFragment;
    }

    @OnClickEvent(ids = {"tv_search", "tv_spark"})
    @Override
    public void onClick(View v) {
        // The tap is dropped when ViewUtils.isFastClick reports true.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (id == tv_search.getId()) {
            switchFragment(lastLoginFragment);
            // The options menu, which holds the filter action, is shown on the search tab and
            // hidden on the spark tab.
            setMenuVisibility(true);
            tv_search.setTextSize(20);
            tv_spark.setTextSize(12);

        } else if (id == tv_spark.getId()) {
            switchFragment(sparkFragment);
            setMenuVisibility(false);
            tv_search.setTextSize(12);
            tv_spark.setTextSize(20);

        }
    }

    /**
     * Example: the first spark tap finds spark not added, so it hides last-login, adds spark under
     * TAG_SPARK and sets menuValid true. The next search tap finds last-login added, so it hides
     * spark, shows last-login and sets menuValid false. Tapping the current tab hides and re-shows
     * the same child.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.fl_content, targetFragment,
                    targetFragment == sparkFragment ? TAG_SPARK : TAG_LAST_LOGIN).commit();
            menuValid = true;
        } else {
            transaction.hide(currentFragment).show(targetFragment).commit();
            menuValid = false;
        }
        currentFragment = targetFragment;
    }


    @Override
    protected void onHiddenChanged() {
        // When the fragment becomes visible the toolbar title is applied again; when it is hidden,
        // the toolbar's right image is set to GONE.
        if (isVisible) {
            setToolBar();
        } else {
            ((ToolbarActivity) (getActivity())).setTitleRightImageVisibility(View.GONE);
        }
    }


    private MenuItem filterItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first removes items from the host or from an earlier inflation, so the browse
        // menu does not pile up entries.
        menu.clear();
        inflater.inflate(R.menu.menu_browse_gemini, menu);

        filterItem = menu.findItem(R.id.action_browse_filter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the rapid repeat tap without opening the filter screen.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.action_browse_filter) {
            // The filter screen opens, and the result of super is still returned.
            startActivity(new Intent(getActivity(), FilterActivityGemini.class));

        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // NONE and GO_TOP are ignored. Any other top tab change selects the search tab through a
        // simulated click, which passes through onClick and its fast-click check.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        tv_search.callOnClick();
    }
}
