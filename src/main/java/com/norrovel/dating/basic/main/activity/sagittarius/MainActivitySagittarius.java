/*
 * Hosts the main screen and swaps fragments into flContentFrame in response to left-menu events,
 * toolbar tab changes and banner clicks. It tracks the shown fragment in currPage and its page
 * name in currentPageStr. getExtraData picks the starting menu item, initUI builds the
 * MainActivityHelper that the banner, tips and dialog handlers rely on, and onResume resets the
 * toolbar and status bar. The status bar follows the menu item: white in light-bar mode on API 23+
 * for LetsMeet and RandomMatch, the theme toolbar colour for other pages, and black below API 23.
 * Event-bus subscribers pass network, banner, approval and upload-failure events to the helper.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室页面,用户浏览页面,喜欢页面
 */
@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivitySagittarius extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Created in initUI; onStop, onActivityResult and the banner, network and upload handlers call
     * it, so they depend on initUI having run.
     */
    private MainActivityHelper mMainActivityHelper;
    /**
     * Fragment returned by the last gotoPage call; onBackPressed asks it whether the back press
     * may go on.
     */
    private Fragment currPage;
    /**
     * Remembers whether the message tab last showed Message or Chatroom, so the MESSAGE menu item
     * reopens that same page.
     */
    private String targetForTabMessage = "Message";
    /**
     * Records Browse or LetsMeet whenever openPageForSub opens one of the browse tabs.
     */
    private String targetForTabBrowse = "Browse";

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // A missing extra yields null, which is handled just below.
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden", false);
        }
        // Without a requested item, for example on a plain launch, the screen starts on MATCH.
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
    }

    @Override
    protected void setContentBefore() {
        // Read before the layout is set, so that menu clicks in onLeftMenuItemClickEvent can
        // redirect to the suspended page.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;

        // The home button only acts while UserProfileFragment is shown: it hides the arrow and
        // reopens the page of the current menu item. In both cases the click is reported as
        // consumed.
        if (item.getItemId() == android.R.id.home) {

            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }

            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        super.initUI();

        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner type 0 opens LetsmeetMatch in a new task. Type 1 opens Fav when the
                // is_friend resource is true; otherwise it behaves like types 2 and 3, which
                // switch to the CONNECTION menu item. Any other type does nothing.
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
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the navigation icon and title each time the screen comes back to the front.
        initTopBar();

        // Shows the complete-profile dialog only on the MATCH page and only for users who agreed
        // to service and privacy; storing the preference first lets shouldShow gate later
        // showings.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean self) {
                if (currentMenuItem == MainMenuItemEnum.MATCH) {
                    if (getCurrentUser().isAgreeServiceAndPrivacy()) {
                        if (ProfileCompletionPreferences.shouldShow(MainActivitySagittarius.this)) {
                            ProfileCompletionPreferences.store(mContext);
                            mMainActivityHelper.showCompleteProfileDialog(self);
                        }
                    }
                }
            }
        };

        int barColor; //状态栏的颜色
        boolean isLightBar;

        // Default status bar is the theme toolbar colour on API 23+ and black below; LET_MEET
        // switches to white with light-bar mode, on 23+ only.
        if (Build.VERSION.SDK_INT >= 23) {
            barColor = R.color.theme_tool_bar_bg;
        } else {
            barColor = R.color.black;
        }

        isLightBar = false;

        if (currentMenuItem == MainMenuItemEnum.LET_MEET) {
            if (Build.VERSION.SDK_INT >= 23) {
                barColor = R.color.white;
            } else {
                barColor = R.color.black;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                isLightBar = true;
            } else {
                isLightBar = false;
            }
        }
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(barColor), isLightBar);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {

    }

    @Override
    protected void setLeftMenuFocus() {
        // Always focuses MATCH, whatever item getExtraData read, then attaches the menu view to
        // its frame.
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    /**
     * 当tab有点切换,在openPageForSub打开对应页面
     */
    @Override
    public void onToolBarTabChange(MainMenuItemEnum itemEnum) {
        openPageForSub(itemEnum);
    }

    /**
     * 打开对应页面
     *
     * @param menuTabItemEnum 菜单点击事件
     */
    private void openPageForSub(MainMenuItemEnum menuTabItemEnum) {
        // Only MATCH, LET_MEET, MESSAGE and CHAT_ROOM swap the content fragment. LET_MEET_MATCH
        // opens a separate page with label 1 and leaves currPage and currentPageStr unchanged.
        // Other items do nothing.
        switch (menuTabItemEnum) {
            case MATCH:
                Bundle browseBundle = new Bundle();
                browseBundle.putBoolean("EXTRA_BROWSE_NEED_SET_TOOLBAR", false);
                // Passes false for EXTRA_BROWSE_NEED_SET_TOOLBAR, an extra the left-menu MATCH
                // path does not send.
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr, browseBundle);
                currentPageStr = targetForTabBrowse = "Browse";
                break;
            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH: {
                Bundle bundle = new Bundle();
                bundle.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", bundle);
            }
            break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                // Recording Message or Chatroom here makes the left-menu MESSAGE item return to
                // whichever tab was used last.
                currentPageStr = targetForTabMessage = "Message";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = targetForTabMessage = "Chatroom";
                break;
            default:
                break;
        }
    }

    /**
     * 左侧菜单按钮点击事件
     */
    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP leave the page, menu focus and toolbar untouched.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }

        // Every other item hides the toolbar's left image and text.
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);

        if (event == null || event.menuItem == null) {
            return;
        }
        mLeftMenuView.setItemFocus(event.menuItem);

        UserBean self = App.getCurrentUser();

        // While the user is suspended, every item except the two profile ones shows the suspended
        // page instead; the item is still recorded as currentMenuItem.
        if (self != null && isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }

        int barColor; //状态栏的颜色
        boolean isLightBar;

        //恢复默认状态栏颜色
        if (Build.VERSION.SDK_INT >= 23) {
            barColor = R.color.theme_tool_bar_bg;
        } else {
            barColor = R.color.black;
        }

        // Resets the status bar to its default first; LET_MEET and RANDOM override it below.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(barColor), false);

        switch (event.menuItem) {
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case LET_MEET:
                //Status bar
                if (Build.VERSION.SDK_INT >= 23) {
                    barColor = R.color.white;
                } else {
                    barColor = R.color.black;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    isLightBar = true;
                } else {
                    isLightBar = false;
                }
                StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(barColor), isLightBar);

                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                break;
            case MESSAGE:
                // Opens whichever of Message or Chatroom was last opened from the tabs, rather
                // than a fixed page.
                currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                currentPageStr = targetForTabMessage;
                break;
            case SEARCH:
                currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                currentPageStr = "Search";
                break;
            case MATCH_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            // Unlike MESSAGE, this always shows Message and resets the remembered tab to it.
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = targetForTabMessage = "Message";
                break;
            case PROFILE:
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case PROFILE_WITH_SCROLL:
                Bundle bundle = new Bundle();
                // Same page as PROFILE, with an extra asking MyProfile to scroll.
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;

            case RANDOM:
                if (Build.VERSION.SDK_INT >= 23) {
                    barColor = R.color.white;
                } else {
                    barColor = R.color.black;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    isLightBar = true;
                } else {
                    isLightBar = false;
                }
                StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(barColor), isLightBar);
                currPage = gotoPage(R.id.flContentFrame, "RandomMatch", currentPageStr);
                currentPageStr = "RandomMatch";
                break;
            default:
                break;
        }

        // The suspended branch above sets currentMenuItem itself and returns before reaching here.
        currentMenuItem = event.menuItem;
    }

    /**
     * 打开suspend页面
     */
    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        // Position 2 is the only value for which LeftMenuViewSagittarius shows its red points.
        mLeftMenuView = new LeftMenuViewSagittarius(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with request code 1 makes the helper show its tips.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {

        // A BaseFragment whose back() returns false consumes the press; if it returns true, or the
        // page is not a BaseFragment, the activity handles the press.
        if (currPage != null && currPage instanceof BaseFragment) {

            BaseFragment fragment = (BaseFragment) currPage;
            if (!fragment.back()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (!event.networkAvailable) {
            // The Message and Chatroom pages skip the helper's network tip when connectivity is
            // lost.
            if (!currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
                mMainActivityHelper.showNetWorkTip();
            }
        }
    }

    /**
     * Delivered on the main thread; the other subscribers here use EventBus's default
     * posting-thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // The helper's failure message is skipped when the static PHTOT_FROM equals 1.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner and tips are dismissed whenever the activity stops.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }
}
