/*
 * Shows friend access requests as two swipeable tabs, Requested and Outgoing. Each tab is backed
 * by its own fragment, and the tabs are joined to a ViewPager through an IndicatorViewPager. The
 * toolbar back icon is tinted with a pressed colour while touched. initUI registers the activity
 * on the event bus, and onDestroy unregisters it before the base teardown, so the two calls form a
 * pair.
 */
package com.norrovel.dating.connection.activity;

import android.graphics.PorterDuff;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.FriendsAccessOutgoingFragment;
import com.norrovel.dating.connection.fragment.FriendsAccessRequestedFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_friends_manager_access")
public class FriendsManageAccessActivity extends ToolbarActivity {
    /**
     * Tab title string resources, in the same order as the fragments added in initUI: index 0 is
     * Requested and index 1 is Outgoing.
     */
    private int[] tabNames = new int[]{
            R.string.conn_requested,
            R.string.conn_outgoing
    };

    @BindViewById
    private FixedIndicatorView mIndicatorView;
    @BindViewById
    private ViewPager vpManageAccess;

    private ThemeIndicatorAdapter manageAccessPageAdapter;
    private IndicatorViewPager mIndicatorViewPager;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.conn_friend_request);
        // The listener goes on the toolbar's first child. It only recolours the icon: tinted to
        // the disabled colour on ACTION_DOWN and back to the theme colour on ACTION_UP.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a toolbar or navigation icon there is nothing to tint, and returning
                // false lets the touch pass on unhandled.
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own press and click
                // handling still runs after the tint changes.
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        NotifyUtil.cancelNotification(0, 1);

        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));

        // List order sets tab order, and the tab positions used below refer to it: position 0 is
        // the requested fragment and position 1 is the outgoing one.
        List<SubTabBean> subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(tabNames[0], new FriendsAccessRequestedFragment()));
        subTabList.add(new SubTabBean(tabNames[1], new FriendsAccessOutgoingFragment()));

        manageAccessPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, vpManageAccess);
        // With only two pages, an offscreen limit of 1 keeps both tab fragments alive while the
        // user swipes between them.
        mIndicatorViewPager.setPageOffscreenLimit(1);
        mIndicatorViewPager.setAdapter(manageAccessPageAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        // Marks tab 0 as selected and moves the pager to it, so the screen opens on Requested.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        // Refreshes the indicator after its tab text was changed.
        mIndicatorViewPager.notifyDataSetChanged();

        // Registered last, so the events delivered to NoticeEventListener arrive only after the
        // pager and tabs exist.
        EventUtils.registerEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NoticeEventListener(NoticeEvent noticeEvent) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the bus holds no reference to the activity once
        // it is destroyed.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

}
