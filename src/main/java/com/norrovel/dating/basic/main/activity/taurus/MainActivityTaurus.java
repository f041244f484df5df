/*
 * Hosts the main screen: it swaps fragments inside R.id.flContentFrame as menu, tab, banner and
 * blog events arrive, and it shows a left drawer that pushes the page content aside as it slides.
 * Left-menu clicks, top-tab changes and banner taps all end in onLeftMenuItemClickEvent or
 * openPageForSub. These call gotoPage with the new and previous page names and keep currPage and
 * currentPageStr in step. targetForTabBlog remembers which blog sub-page the generic blog items
 * reopen. isDrawer is set by the drawer callbacks and read by onTouch. Event-bus handlers pass
 * banner, network, approval and upload events to the MainActivityHelper, which initUI creates.
 */
package com.norrovel.dating.basic.main.activity.taurus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.PostBlogDailog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity
 */
@BindLayoutById(layoutId = "activity_main_taurus")
public class MainActivityTaurus extends MainBaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig, View.OnTouchListener, DrawerLayout.DrawerListener, LeftMenuSubView.OnNoticeCountChangedListener {

    /**
     * Fragment returned by the most recent gotoPage; onBackPressed asks it first whether back may
     * proceed.
     */
    private Fragment currPage;
    @BindViewById
    private LinearLayout lnlPageContent;
    @BindViewById
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Set by every drawer slide, whether opening or closing, and cleared only in onDrawerClosed;
     * onTouch reads it.
     */
    private boolean isDrawer = false; //左菜单未关闭时为true
    private MainActivityHelper mMainActivityHelper;

    private LeftMenuSubView menuSubView;

    @BindViewById
    private FrameLayout nvTabLeft;

    /**
     * Blog sub-page that all the generic blog menu items reopen. It is updated by openPageForSub,
     * BLOG_TO_MY_BLOG and a new blog post, so returning to the blog shows the last chosen
     * sub-page.
     */
    private String targetForTabBlog = "BlogMain";

    @Override
    protected void setContentBefore() {
        // Read before the content is built, so the suspended-user branch of
        // onLeftMenuItemClickEvent already sees the right value.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public View setToolbarContent(View contentView) {
        // Wraps the supplied content in a fresh activity_main frame, stretches it to fill the
        // frame, and then loads the toolbar from the wrapper rather than from the content.
        mContentView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        mContentView.addView(contentView);
        loadToolBar(mContentView);

        return mContentView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // When the page is UserProfileFragment, the home button acts as back: it clears the
        // navigation icon and dispatches the current menu item again. On any other page it opens
        // Upgrade, tagged with the analytics source.
        if (item.getItemId() == android.R.id.home) {
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                openPage("Upgrade", bundle);
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void initTopBar() {
        // Runs on every onResume, so the drawer-toggle listener on the left image is set again
        // each time the screen returns.
        mToolbar.setNavigationIcon(null);
        setLeftImgSrc(R.drawable.ic_navigation);
        //no select the drawer color set white
        mLeftImg.setColorFilter(ViewUtils.getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        setLeftImgVisible(View.VISIBLE);
        mLeftImg.setNeedTheme(false);
        setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);

                }
            }
        });
        mToolbar.setTitle("");
    }

    @Override
    protected void onToolBarTabChange(MainMenuItemEnum itemEnum) {
        openPageForSub(itemEnum);
    }

    /**
     * tab主题下从tagfragment到subfragment
     *
     * @param itemEnum
     */
    private void openPageForSub(MainMenuItemEnum itemEnum) {
        // Only the three blog sub-tabs are handled. Any other item leaves the page, currentPageStr
        // and targetForTabBlog unchanged.
        switch (itemEnum) {
            case BLOG:
            case BLOG_ALL:
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
                break;
            case BLOG_MOST_ACTIVIE_POSTS:
                currPage = gotoPage(R.id.flContentFrame, "BlogMostActive", currentPageStr);
                currentPageStr = "BlogMostActive";
                targetForTabBlog = "BlogMostActive";
                break;
            case BLOG_MOST_RECENT_POSTS:
                currPage = gotoPage(R.id.flContentFrame, "BlogMostRecent", currentPageStr);
                currentPageStr = "BlogMostRecent";
                targetForTabBlog = "BlogMostRecent";
                break;
        }
    }

    @Override
    protected void initLeftMenu() {
        this.createLeftMenu();
        flLeftMenuFrame = bindViewById(R.id.flLeftMenuFrame);
        UserBean user = getCurrentUser();

        // The profile counts as hidden when it is hidden from everyone, or when it is shown to
        // favorites only and the user's privacy flag profile_any_hidden is "1".
        // isIgnoreProfileHidden overrides both. Either branch focuses MATCH and attaches the menu;
        // the hidden branch also opens MyProfileActivity.
        if (!isIgnoreProfileHidden && (LockSharedpreferences.getHideToAll(this) || (LockSharedpreferences.getShowtofavoriteonly(this) && (user != null && user.getComplete_profile_info() != null && user.getComplete_profile_info().getPrivacy() != null && "1".equals(user.getComplete_profile_info().getPrivacy().getProfile_any_hidden()))))) {// 有配置隐藏profile时默认到match_profile页，同时展示myprofile
            currentMenuItem = MainMenuItemEnum.MATCH;
            mLeftMenuView.initItems(currentMenuItem);
            flLeftMenuFrame.addView(mLeftMenuView);

            openPage("MyProfileActivity");
        } else {// 无配置隐藏profile时默认到match页面
            this.setLeftMenuFocus();
        }
    }

    @Override
    protected void pushOpenMyProfile() {
        // Browse is shown underneath first, so closing MyProfileActivity returns to a loaded page.
        currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
        currentPageStr = "Browse";

        openPage("MyProfileActivity");
    }

    @Override
    public void setLeftMenuFocus() {
        // Focuses MATCH in the left menu and then attaches the menu view to its frame.
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The helper is built from the toolbar and the left menu view. The onResume callback and
        // the event handlers below depend on this field, so they need initUI to have run first.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner type 0 opens LetsmeetMatch in a new task. Type 1 opens Fav when is_friend
                // is set and otherwise falls back to the Connection page, as types 2 and 3 do. Any
                // other type is ignored.
                switch (item.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }
                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                }

            }
        });

        //initialize the main menu
        menuSubView = new LeftMenuSubView(mContext);
        menuSubView.setListener(this);
        nvTabLeft.addView(menuSubView);

        initDrawer();
    }


    /**
     * The toggle is added as a drawer listener and synced so the hamburger icon matches the drawer
     * state. This activity is added as a second listener so that slide callbacks move the content
     * and track isDrawer.
     */
    private void initDrawer() {
        //make sure the hamburger icon to rotate
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawerLayout.setScrimColor(Color.TRANSPARENT);// 去除半透明灰色
        mDrawerLayout.setDrawerElevation(0f);// 去除阴影

        //binding
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        //sync state
        mActionBarDrawerToggle.syncState();

        //set the touch listener of the right left
        lnlPageContent.setOnTouchListener(this);
        mDrawerLayout.addDrawerListener(this);
    }

    private void transContent(View drawerView, float slideOffset) {
        // main shift to the right
        View mContent = mDrawerLayout.getChildAt(0);
        View mMenu = drawerView;
        // The shift equals the drawer width times slideOffset, because 1 - (1 - slideOffset) is
        // slideOffset. With a 600 px menu at offset 0.5, the content moves 300 px; fully open, it
        // moves 600 px.
        float scale = 1 - slideOffset;
        mContent.setTranslationX(mMenu.getMeasuredWidth() * (1 - scale));
    }

    @Override
    protected void createLeftMenu() {
        // initLeftMenu calls this before it attaches mLeftMenuView to flLeftMenuFrame.
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP do nothing here. Every other item hides the left text and continues.
        if (event.menuItem == MainMenuItemEnum.NONE) {
            return;
        }
        if (event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        setLeftTextVisible(View.GONE);

        if (event == null || event.menuItem == null) {
            return;
        }

        // BLOG_PUBLISH only opens a dialog, so the menu focus stays on the current item.
        if (event.getDirection() != 2 && event.menuItem != MainMenuItemEnum.BLOG_PUBLISH) {// direction = 2 来自TopTabChangeEvent
            mLeftMenuView.setItemFocus(event.menuItem);
        }
        mDrawerLayout.closeDrawers();
        UserBean userBean = App.getCurrentUser();
        //当用户suspend的时候，跳转到用户suspend的页面
        if (userBean != null && isUserSuspended) {
            if (event.menuItem == MainMenuItemEnum.PROFILE || event.menuItem == MainMenuItemEnum.PROFILE_WITH_SCROLL
                    || event.menuItem == MainMenuItemEnum.SETTING) {
                //do nothing
            } else {
                currentMenuItem = event.menuItem;
                openSuspendPage();
                return;
            }
        }

        // Most cases swap the fragment with gotoPage and store the new page name.
        // CONNECTION_VISITORS, CONNECTION_FAVES, PROFILE, UPGRADE, QUIZ, STORIES and SETTING open
        // separate pages and leave currPage and currentPageStr as they were.
        switch (event.menuItem) {
            //blog
            case BLOG:
            case BLOG_ALL:
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
            case BLOG_MOST_RECENT_POSTS:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
                // Every blog item goes to targetForTabBlog. For example, after the
                // BLOG_MOST_RECENT_POSTS tab, choosing BLOG shows BlogMostRecent again.
                currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
                currentPageStr = targetForTabBlog;
                break;
            case SEARCH:
                currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                currentPageStr = "Search";
                break;
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case MATCH_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case LET_MEET:
            case LET_MEET_MATCH:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                break;
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                break;
            case CONNECTION:
                currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);

                // This check runs before currentPageStr is updated. If the user is already on
                // Connection, the page is refreshed. Otherwise a sub-tab is chosen from the cached
                // notice counts: with is_friend, pending friend requests select tab 0, or else new
                // views select tab 1. Without is_friend, new views select tab 0, or else new
                // interests select tab 2. When all counts are zero, no event is posted.
                if ("Connection".equals(currentPageStr)) {
                    EventUtils.post(new ConnectionRefreshPageEvent());
                } else {
                    if (getResources().getBoolean(R.bool.is_friend)) {
                        if (App.getInstance().cache_noticeBean.friend_request_count > 0) {
                            EventUtils.post(new ConnectionChangePageEvent(0));
                        } else if (App.getInstance().cache_noticeBean.friend_request_count == 0 && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                            EventUtils.post(new ConnectionChangePageEvent(1));
                        }
                    } else {
                        if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                            EventUtils.post(new ConnectionChangePageEvent(0));
                        } else if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() == 0 && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                            EventUtils.post(new ConnectionChangePageEvent(2));
                        }
                    }
                }

                currentPageStr = "Connection";
                break;
            case CONNECTION_VISITORS:
                Bundle bdVisitors = new Bundle();
                bdVisitors.putSerializable("target_tab", MainMenuItemEnum.CONNECTION);
                openPage("ConnectionActivity", bdVisitors);
                break;
            case CONNECTION_FAVES:
                Bundle bdFaves = new Bundle();
                bdFaves.putSerializable("target_tab", MainMenuItemEnum.CONNECTION_FAVES);
                openPage("ConnectionActivity", bdFaves);
                break;

            case PROFILE:
                openPage("MyProfileActivity");
                break;
            case UPGRADE:
                // Golden users return here before currentMenuItem is updated, so the previous item
                // stays current.
                if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
                    return;
                }
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
                Bundle bundleUpgrade = new Bundle();
                bundleUpgrade.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
                openPage("Upgrade", bundleUpgrade);
                break;
            case PROFILE_WITH_SCROLL:
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;

            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";
                break;
            case BLOG_TO_MY_BLOG:
                Bundle bd = new Bundle();
                // The page opens as BlogMain with target_tab set to 1, and targetForTabBlog is
                // reset to BlogMain.
                bd.putInt("target_tab", 1);
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr, bd);
                targetForTabBlog = "BlogMain";
                currentPageStr = "BlogMain";
                break;
            case BLOG_PUBLISH:
                PostBlogDailog postBlogDailog = new PostBlogDailog(mContext);
                postBlogDailog.show();
                break;
            case QUIZ:
                openPage("Quiz");
                break;
            case STORIES:
                openPage("Stories");
                break;
            case SETTING:
                openPage("Settings");
                break;
        }
        // This is reached by every item that is not returned early, including those that only
        // opened another page.
        currentMenuItem = event.menuItem;
    }

    @Override
    protected void openSuspendPage() {
        // Reached from the suspended branch above; currentMenuItem was already updated there.
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();

        // Rebuilt on each resume. The completion dialog appears only on the MATCH page, for a user
        // who has agreed to the terms, and when the preference allows it. store is called before
        // the dialog is shown, to record that it was shown.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH && getCurrentUser().isAgreeServiceAndPrivacy()) {
                    if (ProfileCompletionPreferences.shouldShow(mContext)) {
                        ProfileCompletionPreferences.store(mContext);
                        mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                    }
                }
            }
        };
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // No network tip appears while the Chatroom or Message page is shown.
        if (event != null && !event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // The static PHTOT_FROM is read, not the event. The failure tip is skipped when the source
        // is 1 or 3.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 3/**博客发表*/) {
            mMainActivityHelper.showUploadFailed();
        }
    }


    /**
     * 监听博客编辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogChangedTapEvent(PostBlogEvent event) {
        if (event != null) {
            // Both paths end by focusing BLOG in the left menu, if the menu exists.
            if (!event.isPostEditBlog) { // 跳转到编辑后的blog主页
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
            } else {// blog编辑界面返回
                currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
                currentPageStr = targetForTabBlog;
            }

            if (mLeftMenuView != null) {
                mLeftMenuView.setItemFocus(MainMenuItemEnum.BLOG);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 shows the helper's tips; the result code and data are not checked.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment page whose back() returns false consumes the press. Otherwise an open
        // drawer is closed first. The drawer check runs only when the current page is a
        // BaseFragment.
        if (currPage != null && currPage instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) currPage;
            if (!fragment.back()) {
                return;
            }
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The drawer is closed and the selection is always reported as handled.
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the drawer is away from closed, the event is passed to the menu container and its
        // result is returned; otherwise the touch is left to the content.
        return isDrawer ? nvTabLeft.dispatchTouchEvent(event) : false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Because this is set on every slide, it stays true until the drawer fully closes.
        isDrawer = true;
        transContent(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The soft keyboard is hidden so it does not cover the opened menu.
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        isDrawer = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onNoticeCountChanged(int count) {
        // The notice count from LeftMenuSubView is shown as a badge on the drawer icon.
        showNumRedPoint(mLeftImg, count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // menuSubView is created in initUI, so this depends on initUI having run.
        menuSubView.recycle();
    }

    /**
     * 监听博客主题改变
     */
    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // Top-tab changes reuse the menu click path after dropping NONE and GO_TOP.
        if (event.menuItem == MainMenuItemEnum.NONE) {
            return;
        }
        if (event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(event.menuItem));
    }
}
