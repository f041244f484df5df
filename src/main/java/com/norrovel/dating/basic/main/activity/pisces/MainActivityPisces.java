/*
 * Hosts the main screen: a content frame that swaps fragment pages by name, a toolbar whose left
 * image opens a start-side drawer, a banner run by MainActivityHelper, and a drawer menu built
 * from LeftMenuSubViewPisces. Menu clicks arrive as MainMenuItemClickEvent, from the event bus or
 * from banner taps, and pass through onLeftMenuItemClickEvent to runEvent. runEvent calls gotoPage
 * and records the new page name in currentPageStr. When the drawer is visible, some clicks are
 * held in newEvent and only run from onDrawerClosed, so the page switches after the drawer has
 * slid away. While the drawer slides, the page content is shifted right and down, and touches on
 * it are forwarded to the menu.
 */
package com.norrovel.dating.basic.main.activity.pisces;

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
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.facebook.login.LoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_pisces")
public class MainActivityPisces extends MainBaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig, View.OnTouchListener, DrawerLayout.DrawerListener, LeftMenuSubView.OnNoticeCountChangedListener {

    /**
     * True from the first onDrawerSlide until onDrawerClosed; onTouch uses it to decide whether
     * touches on the page content go to the drawer menu.
     */
    private boolean isDrawer = false;
    @BindViewById
    private DrawerLayout mDrawerLayout;
    /**
     * Fragment last returned by gotoPage; back presses and the toolbar icon first ask it, through
     * BaseFragment.back(), whether the drawer or the activity may react.
     */
    private Fragment currPage;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private MainActivityHelper mMainActivityHelper;

    /**
     * Read once when the activity object is built; transContent uses it as the full downward shift
     * of the content when the drawer is fully open.
     */
    private int toolbarMinHeight = ViewUtils.getDimensionPixelSize(R.dimen.toolbar_min_height);
    private LeftMenuSubView menuSubView;

    @BindViewById
    private LinearLayout lnlPageContent;
    @BindViewById
    private FrameLayout nvTabLeft;

    @Override
    protected void setContentBefore() {
        // Read before the layout is set, so that runEvent can send a suspended user to the
        // suspension page instead of the page they asked for.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public View setToolbarContent(View contentView) {
        // The inflated content is placed at full size inside a fresh activity_main frame, and the
        // toolbar is loaded from that frame; the returned wrapper becomes the activity's content.
        mContentView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        mContentView.addView(contentView);

        loadToolBar(mContentView);
        return mContentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (item.getItemId() == android.R.id.home) {

            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        // The toolbar's own navigation icon is cleared, and the left image, tinted with SRC_IN and
        // excluded from theming, acts as the drawer button instead.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
        setLeftImgVisible(View.VISIBLE);
        setLeftImgSrc(R.drawable.ic_navigation);
        mLeftImg.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mLeftImg.setNeedTheme(false);
        setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer toggles only when the current page is a BaseFragment whose back()
                // returns true; a false return means the page handled the tap itself, and a page
                // that is not a BaseFragment leaves the drawer as it is.
                if (currPage != null && currPage instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) currPage;
                    if (baseFragment.back()) {
                        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.START);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initLeftMenu() {
        createLeftMenu();
    }

    @Override
    public void setLeftMenuFocus() {
    }


    @Override
    protected void initUI() {
        super.initUI();
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();

        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner taps are routed by item type: 0 opens the match page with
                // FLAG_ACTIVITY_NEW_TASK; 1 opens favourites when the is_friend flag is set and
                // otherwise acts like a CONNECTION menu click; 2 and 3 act like a CONNECTION
                // click; any other type is ignored.
                switch (item.getType()) {
                    case 0:
                        MainActivityPisces.this.openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            MainActivityPisces.this.openPage("Fav");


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
                    default:
                        break;

                }
            }
        });


        // The drawer menu goes inside nvTabLeft and reports notice counts back through
        // onNoticeCountChanged; it is created before initDrawer because onDrawerSlide calls it.
        menuSubView = new LeftMenuSubViewPisces(mContext);
        menuSubView.setListener(this);
        nvTabLeft.addView(menuSubView);
        initDrawer();
    }

    @Override
    protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {

    }

    private void initDrawer() {
        // Two drawer listeners are added: the toggle keeps the toolbar indicator in step, and this
        // activity shifts the content and runs held menu events. The transparent scrim and zero
        // elevation keep the pushed-aside content fully visible next to the menu.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerElevation(0);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        // Touches on the page content go to onTouch, which forwards them to the menu while the
        // drawer is out.
        lnlPageContent.setOnTouchListener(this);

        mDrawerLayout.addDrawerListener(this);
    }

    /**
     * Because scale is 1 - slideOffset, each shift equals slideOffset times its full distance.
     * With a 600px wide menu and slideOffset 0.5, the content moves 300px right and half of
     * toolbarMinHeight down; at 0 it returns to rest. The content is taken to be the drawer
     * layout's first child.
     */
    private void transContent(View drawerView, float slideOffset) {
        View content = mDrawerLayout.getChildAt(0);
        View menu = drawerView;
        float scale = 1 - slideOffset;

        content.setTranslationX(menu.getMeasuredWidth() * (1 - scale));
        content.setTranslationY(toolbarMinHeight * (1 - scale));

    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    /**
     * Menu click held while the drawer closes; onDrawerClosed runs it once and clears it, and a
     * SETTING or UPGRADE click taken on the immediate path also clears it.
     */
    MainMenuItemClickEvent newEvent;

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // Null events, events without an item, NONE and GO_TOP are ignored, and currentMenuItem is
        // left unchanged.
        if (event == null || event.menuItem == null || event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        // For these six items, a visible drawer is closed first and the page switch waits for
        // onDrawerClosed. UPGRADE is in both branches: with the drawer visible it is held;
        // otherwise it runs at once like SETTING, and the drawers close afterwards. Every other
        // item runs at once without touching the drawer.
        if ((MainMenuItemEnum.SEARCH == event.menuItem || MainMenuItemEnum.MESSAGE == event.menuItem || MainMenuItemEnum.CONNECTION_VISITORS == event.menuItem || MainMenuItemEnum.SPARK_LIKES == event.menuItem || MainMenuItemEnum.UPGRADE == event.menuItem || MainMenuItemEnum.PROFILE == event.menuItem) && mDrawerLayout.isDrawerVisible(Gravity.START)) {
            newEvent = event;
            mDrawerLayout.closeDrawers();

        } else if (MainMenuItemEnum.SETTING == event.menuItem || MainMenuItemEnum.UPGRADE == event.menuItem) {
            newEvent = null;
            runEvent(event);
            mDrawerLayout.closeDrawers();
        } else {
            runEvent(event);
        }
        // currentMenuItem records the request even when its action is still held or was turned
        // into the suspension page.
        currentMenuItem = event.menuItem;

    }

    /**
     * 处理了点击事件
     *
     * @param event
     */
    private void runEvent(MainMenuItemClickEvent event) {
        UserBean user = App.getCurrentUser();

        // A signed-in, suspended user is sent to the suspension page for every item except the two
        // profile items, which still open normally.
        if (user != null && isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }


        // Each page item passes the previous page name to gotoPage and then stores the new one, so
        // currentPageStr names the page now shown. Several values share one page: MATCH_RESET,
        // SEARCH and MATCH all show Browse.
        switch (event.menuItem) {
            case MATCH_RESET:
            case SEARCH:
            case MATCH:
                currPage = this.gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case SPARK_LIKES:
                currPage = this.gotoPage(R.id.flContentFrame, "Likes", currentPageStr);
                currentPageStr = "Likes";
                break;
            case CONNECTION_VISITORS:
                currPage = this.gotoPage(R.id.flContentFrame, "Visitors", currentPageStr);
                currentPageStr = "Visitors";
                break;
            case MESSAGE_RESET:
            case MESSAGE:
                currPage = this.gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                break;
            case PROFILE:
                currPage = this.gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case UPGRADE:
                // Upgrade opens only when no user is signed in or the user is not golden; the same
                // event name is logged and passed to the page under masonPayItFrom.
                if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
                    Bundle bundleUpgrade = new Bundle();
                    bundleUpgrade.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
                    openPage("Upgrade", bundleUpgrade);
                }
                break;
            case SETTING:
                openPage("Settings", null);
                break;
            case UNHIDE_MY_PROFILE:
                CustomAlertDialogUtil.openProfile(MainActivityPisces.this, null);
                break;
            case SIGN_OUT:
                doSignOut();
                break;
            default:
                break;
        }
    }


    @Override
    protected void pushOpenDefault() {
        // Default pushes land on Browse, and the connection and like-me pushes below reuse this
        // method, so they land there too.
        currPage = this.gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
        currentPageStr = "Browse";
    }

    @Override
    protected void pushOpenMyProfile() {
        currPage = this.gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
        currentPageStr = "MyProfile";
    }

    @Override
    protected void openSuspendPage() {
        currPage = this.gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void pushOpenConnection(int initTag) {
        pushOpenDefault();
    }

    @Override
    protected void pushOpenLikeMe() {
        pushOpenDefault();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The themed status bar colour is reapplied on resume; onDrawerOpened turns it gray and
        // onDrawerClosed restores it.
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }

    private void doSignOut() {
        // Sign-out asks for confirmation first. If the payment service reports an unhandled
        // payment, a tip is shown and the service's setup starts instead of signing out. Otherwise
        // the Facebook session is logged out and Utils.logout goes to the Login page with
        // disabilitySplash set to true.
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(MainActivityPisces.this);
        confirmDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        PaymentService service = Utils.getPaymentService();
                        if (service != null && service.isUnhandPayment()) {
                            showPayingTipsDialog(R.string.tips_paying);
                            service.startSetup();
                        } else {
                            LoginManager.getInstance().logOut();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("disabilitySplash", true);
                            Utils.logout(mContext, bundle, "Login", true);
                        }
                    }
                }).show();
    }

    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // An offline notice is shown for a lost connection unless the Chatroom or Message page is
        // current.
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
        // The failure tip is skipped when the static ImageUploadFailedEvent.PHTOT_FROM is 1 or 3;
        // for any other value it is shown.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 3) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 shows the helper's tips; the superclass handles every result first.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment page gets the first say: if back() returns false, the press is consumed.
        // If it returns true, an open drawer is closed and the press ends there. Only otherwise
        // does the activity handle it normally. A page that is not a BaseFragment skips both
        // checks, even with the drawer open.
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
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Selecting a navigation item only closes the drawer and reports the selection as handled.
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the drawer is sliding or open, touches on the page content are dispatched to the
        // menu container, and its result decides whether they are consumed; otherwise false lets
        // the content handle them.
        return isDrawer ? nvTabLeft.dispatchTouchEvent(motionEvent) : false;
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Every slide step marks the drawer as active, moves the content to match slideOffset and
        // lets the menu view refresh its state.
        isDrawer = true;
        transContent(drawerView, slideOffset);
        menuSubView.onStateChanged();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Hides the soft keyboard and grays the status bar while the menu is fully open.
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.gray));

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Clearing isDrawer stops touch forwarding. Any held menu event then runs now that the
        // drawer is gone, and it is cleared so that a later close does not repeat it.
        isDrawer = false;
        if (newEvent != null) {
            runEvent(newEvent);
        }
        newEvent = null;
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onNoticeCountChanged(int noticeCount) {
        // The toolbar's drawer button shows the menu's notice count as a red badge.
        showNumRedPoint(mLeftImg, noticeCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawer menu view created in initUI is recycled after the superclass teardown.
        menuSubView.recycle();
    }
}
