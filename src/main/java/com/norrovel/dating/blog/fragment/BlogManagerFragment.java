/*
 * Hosts the blog section as a fragment with four swipeable sub-lists (all, my blogs, most active,
 * most recent) shown in a ViewPager driven by a scroll indicator. On view creation it registers on
 * the default EventBus, builds the child pages, selects the tab named by the "target_tab" argument
 * and sets up the host toolbar. The toolbar tabs, the left notification icon with its count badge
 * and the "add blog" action are rebuilt each time the options menu is created and prepared. The
 * needShowMenu flag, set from visibility changes, decides whether that action is shown. Bus events
 * later switch tabs or refresh the badge.
 */
package com.norrovel.dating.blog.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.event.BlogChangedTapEvent;
import com.norrovel.dating.blog.event.BlogMenu;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.event.ChangeBlogStateEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlogManagerFragment extends BaseFragment implements FragmentPageConfig, IntentExtraDataKeyConfig {

    /**
     * Read in onPrepareOptionsMenu to show or hide the add action; onHiddenChanged keeps it in
     * step with this fragment's visibility.
     */
    private boolean needShowMenu = true;

    private ViewPager vpBlog;
    private ScrollIndicatorView mIndicatorView;
    private IndicatorViewPager tabPager;
    private MenuItem menuItem;
    /**
     * Index of the sub-tab to open, taken from the "target_tab" argument; 0 (all blogs) when the
     * argument is absent.
     */
    private int currentTab = 0;
    /**
     * The host's left toolbar image, captured in onCreateOptionsMenu; refreshReddot does nothing
     * while it is still null.
     */
    private View redPointView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        vpBlog = (ViewPager) bindViewById(R.id.vpBlog);
        mIndicatorView = (ScrollIndicatorView) bindViewById(R.id.mIndicatorView);
        tabPager = new IndicatorViewPager(mIndicatorView, vpBlog);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));

        // Tab order fixes the page indices used elsewhere: 0 all, 1 my blogs, 2 most active, 3
        // most recent.
        List<SubTabBean> subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(R.string.blog_menu_all_label, getBlogFragment(MainMenuItemEnum.BLOG_ALL)));
        subTabList.add(new SubTabBean(R.string.blog_menu_my_blogs_label, getBlogFragment(MainMenuItemEnum.BLOG_MY_BLOG)));
        subTabList.add(new SubTabBean(R.string.blog_menu_active_label, getBlogFragment(MainMenuItemEnum.BLOG_MOST_ACTIVIE_POSTS)));
        subTabList.add(new SubTabBean(R.string.blog_menu_recent_label, getBlogFragment(MainMenuItemEnum.BLOG_MOST_RECENT_POSTS)));

        tabPager.setAdapter(new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList));
        // With four pages, a limit of 4 keeps every sub-list alive when the user swipes away from
        // it.
        tabPager.setPageOffscreenLimit(4);
        tabPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(tabPager));
        // Must run before the two setCurrentItem steps below, because it fills currentTab from the
        // arguments.
        initTab(getArguments());
        ViewUtils.setSelectTab(tabPager, currentTab);

        // The pager is moved to the tab initTab selected, without animation, so the "target_tab"
        // argument decides the page shown on creation.
        tabPager.setCurrentItem(currentTab, false);
        setToolBar();
        // Registered after the initial tab has been selected.
        tabPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = tabPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    View tabView = indicator.getItemView(preItem);
                    if (tabView != null && ViewUtils.findViewById(tabView, R.id.tvSubTab) != null) {
                        TextView tabText = (TextView) ViewUtils.findViewById(tabView, R.id.tvSubTab);
                        tabText.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                    }
                }

                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    View tabView = indicator.getItemView(currentItem);
                    if (tabView != null && ViewUtils.findViewById(tabView, R.id.tvSubTab) != null) {
                        TextView tabText = (TextView) ViewUtils.findViewById(tabView, R.id.tvSubTab);
                        tabText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                    }
                }
            }
        });
    }

    /**
     * Ignored when there are no arguments or the view has not been created yet (vpBlog null), so a
     * call to invalidate before viewCreated changes nothing.
     */
    private void initTab(Bundle bundle) {
        if (bundle != null && vpBlog != null) {
            currentTab = bundle.getInt("target_tab", 0);
            vpBlog.setCurrentItem(currentTab);
        }
    }

    /**
     * Requires the host activity to be a ToolbarActivity, or the cast throws. Puts the Blog and
     * Activity tabs in the toolbar, clears the centre title, asks for the options menu to be
     * rebuilt and passes count 0 to showRedPoint for two toolbar tabs.
     */
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        ToolBarTab tabBlogs = new ToolBarTab(ViewUtils.getString(R.string.blog_left_menu_label_blog), MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(ViewUtils.getString(R.string.blog_left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(tabBlogs);
        tabList.add(tabMoments);
        activity.addToolBarTab(tabList, 0);
        activity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }

    /**
     * Shown again: re-enables the add action and rebuilds the toolbar. Hidden: disables the add
     * action. Either way the keyboard is hidden and the menu rebuilt so onPrepareOptionsMenu reads
     * the new flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            needShowMenu = true;
            setToolBar();
        } else {
            needShowMenu = false;
        }
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void invalidate(Bundle arguments) {
        initTab(arguments);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already placed in the menu before the blog menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_blog_list, menu);
        ToolbarActivity activity = (ToolbarActivity)getActivity();
        activity.setLeftImgSrc(R.drawable.blog_tool_bar_menu_notification_normal);
        activity.setLeftImgVisible(View.VISIBLE);
        activity.setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the notification page also passes count 0 to the badge; redPointView is
                // assigned below, before any click can happen.
                openPage("Notification");
                showNumRedPoint(redPointView, 0);
            }
        });
        redPointView = activity.getLeftImageView();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_blog_add).setVisible(needShowMenu);
        super.onPrepareOptionsMenu(menu);
        menuItem = menu.findItem(R.id.action_blog_add);
        // Assumes the add item has a ViewGroup action view with at least one child. A custom
        // action view does not pass clicks on to onOptionsItemSelected, so the listener has to be
        // set on the view directly.
        View view = MenuItemCompat.getActionView(menuItem);
        //在action上设置监听事件，处理点击事件
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddBlogAction();
            }
        });
        // The left image view is known by this point, so the badge can be brought up to date here.
        refreshReddot();
    }

    @Override
    public void onResume() {
        refreshReddot();
        super.onResume();
    }

    /**
     * Only acts while the fragment is really visible and the badge view exists. The cached moment
     * notification count is shown when positive (e.g. 3 shows 3); zero or a negative value passes
     * 0.
     */
    private void refreshReddot() {
        if (realVisible() && redPointView != null) {
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

    /**
     * Builds one child page through CorePageManager. Every case except my blogs passes the enum
     * under "extra_blog_state" and posts a ChangeBlogStateEvent. Because viewCreated builds the
     * tabs in order, the last such event posted there carries BLOG_MOST_RECENT_POSTS. Recommended
     * and most active share the "BlogMostActive" page, and any other enum value returns null.
     */
    private Fragment getBlogFragment(MainMenuItemEnum itemEnum) {
        Fragment fragment = null;
        Bundle bundle;
        switch (itemEnum) {
            case BLOG_ALL:
                bundle = new Bundle();
                bundle.putSerializable("extra_blog_state", itemEnum);
                // Only the all-blogs list is asked to show a footer.
                bundle.putBoolean("need_footer", true);
                fragment = CorePageManager.getInstance().getPage("BlogAll", bundle);
                EventBus.getDefault().post(new ChangeBlogStateEvent(itemEnum));
                break;
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
                bundle = new Bundle();
                bundle.putSerializable("extra_blog_state", itemEnum);
                fragment = CorePageManager.getInstance().getPage("BlogMostActive", bundle);
                EventBus.getDefault().post(new ChangeBlogStateEvent(itemEnum));
                break;

            case BLOG_MOST_RECENT_POSTS:
                bundle = new Bundle();
                bundle.putSerializable("extra_blog_state", itemEnum);
                fragment = CorePageManager.getInstance().getPage("BlogMostRecent", bundle);
                EventBus.getDefault().post(new ChangeBlogStateEvent(itemEnum));
                break;
            case BLOG_MY_BLOG:
                // My blogs gets no arguments and posts no state event.
                fragment = CorePageManager.getInstance().getPage("MyBlog",null);
                break;
            default:

                break;

        }

        return fragment;
    }

    private void doAddBlogAction() {
        // A user whose blog already has a theme goes straight to publishing. Otherwise the blog
        // description dialog is shown first.
        if(getUser().isBlogHasTheme()){
            ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
        }else {
            BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Fires only when the dialog is cancelled, not on a plain dismiss, and moves
                    // on to publishing only if both a blog title and a description are now stored.
                    if(BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null){
                        ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class);
                    }
                }
            });
            dialog.show();
        }
    }

    @Subscribe
    public void open(BlogMenu blogMenu) {
        int position = 0;
        switch (blogMenu.blogItem) {
            case BLOG_ALL:
                position = 0;
                break;
            case BLOG_RECOMMEND:
                position = 4;
                break;
            case BLOG_MOST_ACTIVIE_POSTS:
                position = 2;
                break;
            case BLOG_MOST_RECENT_POSTS:
                position = 3;
                break;
            case BLOG_MY_BLOG:
                position = 1;
                break;
            default:
                break;

        }
        tabPager.setCurrentItem(position, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the register call made in viewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters here as well, before the superclass teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogChangedTapEvent(BlogChangedTapEvent event) {
        if (tabPager.getCurrentItem() != 0) {
            tabPager.setCurrentItem(0, false);
        }
    }
}
