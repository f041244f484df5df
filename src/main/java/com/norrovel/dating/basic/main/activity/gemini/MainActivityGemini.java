/*
 * Runs the main screen, which has a slide-out left menu drawer. Menu picks arrive as
 * MainMenuItemClickEvent, either from the event bus or from direct calls. They pass through
 * onLeftMenuItemClickEvent to runEvent, which either swaps a fragment into flContentFrame through
 * gotoPage or starts another screen through openPage. currPage and currentPageStr track the
 * fragment on show, and later page swaps and back handling read them. Drawer callbacks shift the
 * page content, clip the menu background and forward touches. Other bus subscribers show the
 * banner, network, approval and upload tips through MainActivityHelper.
 */
package com.norrovel.dating.basic.main.activity.gemini;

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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.dialog.CarBrandsPickDialog;
import com.norrovel.dating.basic.main.dialog.ProfileCompletionDialog;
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
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
@BindLayoutById(layoutId = "activity_main_taurus")
public class MainActivityGemini extends MainBaseActivity implements NavigationView.OnNavigationItemSelectedListener
        , FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig, View.OnTouchListener,
        DrawerLayout.DrawerListener, LeftMenuSubView.OnNoticeCountChangedListener {

    @BindViewById
    private FrameLayout nvTabLeft;
    @BindViewById
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    @BindViewById
    private LinearLayout lnlPageContent;

    private Fragment currPage;
    private MainActivityHelper mMainActivityHelper;

    /**
     * Last blog tab shown, so that finishing a blog edit returns to that same tab. It starts as
     * "BlogMain".
     */
    private String targetForTabBlog = "BlogMain";

    /**
     * Keeps the last event whose item opens a separate screen (quiz, stories, settings and the
     * like), set in onLeftMenuItemClickEvent.
     */
    MainMenuItemClickEvent newEvent;

    /**
     * True from the first drawer slide until the drawer closes. While true, onTouch forwards
     * content touches to the menu frame.
     */
    private boolean isDrawer = false;

    private LeftMenuSubView menuSubView;
    private View menuBg;

    @Override
    protected void setContentBefore() {
        // Suspension is read before the content is built, so runEvent can already route suspended
        // users to the suspended page.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public View setToolbarContent(View contentView) {
        // Wraps the given content in the activity_main frame, sized to match its parent, then
        // loads the toolbar into that frame.
        mContentView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        mContentView.addView(contentView);
        loadToolBar(mContentView);
        return mContentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isFinish = false;
        if (item.getItemId() == android.R.id.home) {
            // On the user profile page the home button acts as "back": it clears the nav icon and
            // replays the current menu item to restore that page. On every other page it opens
            // Upgrade, tagged with where the request came from.
            if (currentPageStr.equals("UserProfileFragment")) {
                //个人详情
                mToolbar.setNavigationIcon(null);
                MainMenuItemClickEvent event = new MainMenuItemClickEvent(currentMenuItem);
                onLeftMenuItemClickEvent(event);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");

                openPage("Upgrade", bundle);
            }
            isFinish = true;
        } else {
            isFinish = super.onOptionsItemSelected(item);
        }
        return isFinish;
    }


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        setLeftImgSrc(R.drawable.ic_navigation);
        mLeftImg.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setLeftImgVisible(View.VISIBLE);
        mLeftImg.setNeedTheme(false);
        // The left toolbar image toggles the start drawer open and closed.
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

    private void openPageForSub(MainMenuItemEnum itemEnum) {
        // Each blog variant updates the fragment, the current page name and the remembered blog
        // tab together. Any other item leaves all three unchanged.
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
        createLeftMenu();

        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);

        UserBean userBean = getCurrentUser();
        // The profile counts as hidden when it is hidden to all, or when it is shown to favorites
        // only and the user's privacy flag profile_any_hidden is "1". isIgnoreProfileHidden skips
        // this check. In the hidden case the menu is added focused on MATCH, and the own profile
        // is opened at once.
        if (!isIgnoreProfileHidden
                && (LockSharedpreferences.getHideToAll(this)
                || (LockSharedpreferences.getShowtofavoriteonly(this) && userBean != null
                && userBean.getComplete_profile_info() != null
                && userBean.getComplete_profile_info().getPrivacy() != null
                && "1".equals(userBean.getComplete_profile_info().getPrivacy().getProfile_any_hidden())))) {
            //隐身状态
            currentMenuItem = MainMenuItemEnum.MATCH;
            mLeftMenuView.initItems(currentMenuItem);
            flLeftMenuFrame.addView(mLeftMenuView);

            openPage("MyProfileActivity");
        } else {
            setLeftMenuFocus();
        }
    }

    @Override
    public void setLeftMenuFocus() {
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    @Override
    protected void initUI() {
        super.initUI();

        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();

        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner types map as follows: 1 opens Fav when the is_friend flag is set,
                // otherwise Connection; 0 opens LetsmeetMatch with FLAG_ACTIVITY_NEW_TASK; 2 and 3
                // open Connection. Any other type does nothing.
                switch (item.getType()) {
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }
                        break;
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                }
            }
        });

        // The sub-menu view goes into the drawer frame. Its menuBg child is kept so onDrawerSlide
        // can clip it when it is a LeftMenuBgGemini.
        menuSubView = new LeftMenuSubView(mContext);
        menuSubView.setListener(this);
        nvTabLeft.addView(menuSubView);
        menuBg = menuSubView.findViewById(R.id.menuBg);

        // The drawer is set up last, because it needs lnlPageContent and the menu views that are
        // bound or created above.
        initDrawer();
    }

    @Override
    protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {
        ACache mACache = ACache.get(App.getInstance(), App.getCurrentUser().getUsr_id());
        // The shown flag is cached per user id, so each account sees the car brands dialog at most
        // once. The flag is stored as "true" before the dialog shows. It shows only while car
        // ownership is empty or "0" and the flag is unset or "false".
        String isCarBrandsDialogShow = mACache.getAsString("acache_key_car_brands_show");

        if (userProfileBean != null
                && (TextUtils.isEmpty(userProfileBean.getDetail().getOther().getCar_owner())
                || "0".equals(userProfileBean.getDetail().getOther().getCar_owner()))
                && (TextUtils.isEmpty(isCarBrandsDialogShow) || isCarBrandsDialogShow.equals("false"))) {
            mACache.put("acache_key_car_brands_show", "true");
            final CarBrandsPickDialog dialog = new CarBrandsPickDialog();
            dialog.show(getSupportFragmentManager(), "CarBrandsPickDialog");
        }
    }

    private void initDrawer() {
        // The toggle keeps the toolbar icon in step with the drawer. A transparent scrim and zero
        // elevation leave the content undimmed as it slides aside. This activity is added as a
        // second listener for slide, open and close.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerElevation(0);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        lnlPageContent.setOnTouchListener(this);
        mDrawerLayout.addDrawerListener(this);
    }

    private void transContent(View drawerView, float slideOffset) {
        View content = mDrawerLayout.getChildAt(0);

        // The net shift equals drawer width × slideOffset. For example, a 300 px drawer at offset
        // 0.4 gives scale 0.6 and a shift of 300 × 0.4 = 120 px.
        float scale = 1 - slideOffset;

        content.setTranslationX(drawerView.getMeasuredWidth() * (1 - scale));

    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    @Subscribe
    @Override
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP are dropped before anything changes.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        setLeftTextVisible(View.GONE);
        if (event == null || event.menuItem == null) {
            return;
        }
        // These items open separate screens, so menu focus is left alone and the event is only
        // remembered in newEvent.
        if (MainMenuItemEnum.QUIZ == event.menuItem
                || MainMenuItemEnum.STORIES == event.menuItem
                || MainMenuItemEnum.CONNECTION_VISITORS == event.menuItem
                || MainMenuItemEnum.CONNECTION_FAVES == event.menuItem
                || MainMenuItemEnum.SETTING == event.menuItem
                || MainMenuItemEnum.CELEBRITY_INTERVIEWS == event.menuItem
                || MainMenuItemEnum.CERTIFIED_MILLIONAIRES == event.menuItem
                || MainMenuItemEnum.PROFILE == event.menuItem
                || MainMenuItemEnum.LIVE_SUPPORT == event.menuItem) {
            newEvent = event;

            runEvent(event);
        } else {
            // Direction 2 marks an event posted from another page. One such event is the profile
            // completion dialog's button in onResume.
            if (event.getDirection() != 2) {
                //如果是其他页面跳转过来，就不用设置焦点
                mLeftMenuView.setItemFocus(event.menuItem);
            }
            runEvent(event);
        }

        // currentMenuItem is updated after runEvent, so runEvent still sees the previous item
        // through this field.
        currentMenuItem = event.menuItem;
    }

    @Override
    protected void pushOpenMyProfile() {
        // Browse is put behind the profile screen, so it is the page shown when that screen
        // returns.
        currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
        currentPageStr = "Browse";
        openPage("MyProfileActivity");
    }

    private void runEvent(MainMenuItemClickEvent event) {
        UserBean userBean = App.getCurrentUser();

        // A suspended user may reach only PROFILE, PROFILE_WITH_SCROLL and SETTING. Any other item
        // goes to the suspended page. With no current user, the gate lets every item through.
        if (userBean == null || !isUserSuspended || (event.menuItem == MainMenuItemEnum.PROFILE || event.menuItem == MainMenuItemEnum.PROFILE_WITH_SCROLL || event.menuItem == MainMenuItemEnum.SETTING)) {
            switch (event.menuItem) {
                case SEARCH://Search
                    currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                    currentPageStr = "Search";
                    break;
                case MATCH://Browse
                    currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                    currentPageStr = "Browse";
                    break;
                case MATCH_RESET://Browse
                    currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                    currentPageStr = "Browse";
                    break;
                case ACTIVITY://Moments
                    currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                    currentPageStr = "Moments";
                    break;
                case MESSAGE://Message
                    currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                    currentPageStr = "Message";
                    break;
                case MESSAGE_RESET://Message
                    currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                    currentPageStr = "Message";
                    break;
                case CONNECTION://Connection
                    currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                    // gotoPage runs before currentPageStr is set. This check therefore still sees
                    // the previous page: a repeat tap refreshes Connection instead of picking a
                    // tab.
                    if ("Connection".equals(currentPageStr)) {
                        EventUtils.post(new ConnectionRefreshPageEvent());
                    } else {
                        // The tab is chosen from cached notice counts. With is_friend set: friend
                        // requests > 0 go to tab 0; otherwise new views > 0 go to tab 1. Without
                        // it: new views > 0 go to tab 0; otherwise new interests > 0 go to tab 2.
                        // When every count is 0, no tab event is posted.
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
                case PROFILE://MyProfile
                    openPage("MyProfileActivity");
                    break;
                case UPGRADE://Upgrade
                    // Golden users return here before the drawer-close step below, so the drawer
                    // stays as it is.
                    if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
                        return;
                    }

                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
                    Bundle bundleUpgrade = new Bundle();
                    bundleUpgrade.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");

                    openPage("Upgrade", bundleUpgrade);
                    break;
                case PROFILE_WITH_SCROLL://MyProfile
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                    currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                    currentPageStr = "MyProfile";
                    break;
                case CERTIFIED_MILLIONAIRES://CertifiedMillionaires
                    openPage("CertifiedMillionaires");
                    break;
                case CELEBRITY_INTERVIEWS://CelebrityInterviews
                    openPage("CelebrityInterviews");
                    break;
                case STORIES://Stories
                    openPage("Stories");
                    break;
                case SETTING://Settings
                    openPage("Settings");
                    break;
                case LIVE_SUPPORT://LiveSupport
                    IntentUtils.toChatByUserName(this, "LiveSupport");
                    break;
            }
            // The drawer closes 100 ms after the page switch, through the App handler, for every
            // allowed item except the early return above.
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawers();
                }
            }, 100);
        } else {
            // The blocked item still becomes current, so later checks against currentMenuItem see
            // what the user asked for.
            currentMenuItem = event.menuItem;
            openSuspendPage();
        }


    }


    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The top bar is rebuilt on each resume, which resets the nav icon that
        // onOptionsItemSelected may have cleared.
        initTopBar();

        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                // The profile completion dialog needs three things: the MATCH page, agreed terms,
                // and ProfileCompletionPreferences allowing it. store runs before the dialog
                // shows. Its button posts a PROFILE event with direction 2, which leaves menu
                // focus unchanged.
                if (currentMenuItem == MainMenuItemEnum.MATCH
                        && getCurrentUser().isAgreeServiceAndPrivacy()
                        && ProfileCompletionPreferences.shouldShow(mContext)) {

                    ProfileCompletionPreferences.store(mContext);

                    mMainActivityHelper.showCompleteProfileDialog(userProfileBean, new ProfileCompletionDialog.GotItOnClickListener() {
                        @Override
                        public void onClick() {
                            MainMenuItemClickEvent event = new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE);
                            event.setDirection(2);
                            EventUtils.post(event);
                        }
                    });
                }
            }

        };

    }


    /**
     * banner可见时隐藏显示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    /**
     * 检查网络是否可用
     *
     * @param event
     */
    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // The offline tip is held back on the Chatroom and Message pages.
        if (event != null && !event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    /**
     * 显示审核中
     *
     * @param event
     */
    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    /**
     * 图片上传失败
     *
     * @param event
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // PHTOT_FROM is a static field read here, not part of the event. The tip shows for every
        // source other than 1 and 3.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 3) {
            mMainActivityHelper.showUploadFailed();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogChangedTapEvent(PostBlogEvent event) {
        if (event != null) {
            // A new post resets the blog view to BlogMain. An edit returns to the last blog tab in
            // targetForTabBlog. Either way the menu focuses BLOG.
            if (!event.isPostEditBlog) {
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
            } else {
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
        // Only request code 1 shows tips. Every result code is treated the same.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // A false return from the fragment's back() ends the back press here. When back() is true
        // and the drawer is open, the drawer closes instead. Otherwise the default back runs.
        if (currPage != null && currPage instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) currPage;
            if (!baseFragment.back()) {
                return;
            } else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            }
        }
        super.onBackPressed();

    }

    @Override
    protected void pushOpenGIFT() {
        // The default page opens first, then the profile item is handled as though it were picked
        // from the menu.
        openDefault();
        MainMenuItemClickEvent event = new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE);
        onLeftMenuItemClickEvent(event);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the drawer is in use, touches on the page content go to the menu frame. Returning
        // false lets the content handle them normally.
        return isDrawer ? nvTabLeft.dispatchTouchEvent(motionEvent) : false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Each slide step marks the drawer in use, moves the content, clips the menu background at
        // this offset and tells the sub-menu of the change.
        isDrawer = true;
        transContent(drawerView, slideOffset);

        if (menuBg instanceof LeftMenuBgGemini) {
            ((LeftMenuBgGemini) menuBg).setCustomRotationY(slideOffset);
        }
        menuSubView.onStateChanged();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer hides any soft keyboard left from the page.
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Clearing the flag stops onTouch from forwarding content touches to the menu.
        isDrawer = false;
    }

    @Override
    public void onNoticeCountChanged(int noticeCount) {
        // The notice count is drawn as a numbered red dot on the left toolbar image.
        showNumRedPoint(mLeftImg, noticeCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sub-menu added in initUI is recycled after the base teardown.
        menuSubView.recycle();
    }
}
