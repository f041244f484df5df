/*
 * Main screen for this variant: it reads the starting menu item from the intent, builds a
 * badge-showing left menu and a banner helper, and swaps fragments in flContentFrame as menu-click
 * events arrive. Each switch goes through gotoPage, then currPage and currentPageStr are updated,
 * and the back button, network tips and the home button read them later. A suspended user is
 * routed to the suspension page for any item except the two profile entries. EventBus subscribers
 * hand banner, approval, upload-failure and network events to MainActivityHelper, whose banner and
 * tips are dismissed in onStop.
 */
package com.norrovel.dating.basic.main.activity.leo;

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
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Leo用
 */
@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivityLeo extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Created in initUI; onResume's callback, onStop, onActivityResult and the event subscribers
     * all dereference it without a null check.
     */
    private MainActivityHelper mMainActivityHelper;

    /**
     * Last fragment returned by gotoPage; onBackPressed offers it the back press first.
     */
    private Fragment currPage;

    /**
     * Falls back to LET_MEET when there is no intent or the menu-item extra is absent; the
     * profile-hidden flag defaults to false.
     */
    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden", false);
        }
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.LET_MEET;
        }
    }

    @Override
    protected void setContentBefore() {
        // Read once before the content view is set and not reassigned in this class, so menu
        // clicks use this cached value.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home only acts while the profile fragment is shown: it clears the icon and
            // re-dispatches the current menu item to return to that page; home is consumed either
            // way.
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also called from onResume, so the navigation icon and title are cleared again on every
     * resume.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }


    @Override
    protected void initUI() {
        super.initUI();
        // Built after super.initUI so mToolbar and mLeftMenuView are already set when passed in.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();

        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Type 0 opens a page in a new task, type 1 depends on the is_friend boolean
                // resource, types 2 and 3 dispatch CONNECTION through the menu handler, and any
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
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();

        // Replaced on every resume; on a profile load it shows the completion dialog only while
        // MATCH is current and the user has agreed to the terms.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH && MainActivityLeo.this.getCurrentUser().isAgreeServiceAndPrivacy()) {
                    boolean shouldShow = ProfileCompletionPreferences.shouldShow(MainActivityLeo.this);
                    if (shouldShow) {
                        // Recorded before the dialog is shown, so the next shouldShow check sees
                        // it.
                        ProfileCompletionPreferences.store(mContext);
                        mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                    }
                }
            }
        };
    }

    @Override
    protected void setLeftMenuFocus() {
        // Attaches the menu view to its frame; addView throws if the view already has a parent, so
        // this can run only once per menu view.
        currentMenuItem = MainMenuItemEnum.LET_MEET;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
    }

    @Subscribe
    @Override
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP return before the focus, top bar or page change.
        if (event.menuItem == MainMenuItemEnum.NONE) {
            return;
        }
        if (event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);
        if (event == null || event.menuItem == null) {
            return;
        }

        mLeftMenuView.setItemFocus(event.menuItem);
        UserBean userBean = App.getCurrentUser();
        // The requested item is still stored as current, so the suspension page replaces only the
        // content, not the selected item.
        if (userBean != null && isUserSuspended
                && event.menuItem != MainMenuItemEnum.PROFILE
                && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL
                ) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }

        // API 23 and above use the toolbar color; older versions use black; RANDOM overrides this
        // below with white and the true flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.theme_tool_bar_bg), false);
        } else {
            StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.black), false);
        }

        // Each case calls gotoPage with the current name before overwriting currentPageStr;
        // swapping the two lines would pass the new name as the old one.
        switch (event.menuItem) {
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
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                break;
            case MESSAGE:
                // Opens whatever targetForTabMessage holds, which is Message unless MESSAGE_RESET
                // has run.
                currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                currentPageStr = targetForTabMessage;
                break;
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case PROFILE:
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case PROFILE_WITH_SCROLL:
                // Same page as PROFILE, plus a flag the profile fragment reads to scroll.
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;
            case RANDOM:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.white), true);
                } else {
                    StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.black), false);
                }
                currPage = gotoPage(R.id.flContentFrame, "RandomMatch", currentPageStr);
                currentPageStr = "RandomMatch";
                break;
        }
        // Set last, so items with no case above still become current.
        currentMenuItem = event.menuItem;
    }

    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        // Position 2 is the only value for which LeftMenuViewLeo shows badges.
        mLeftMenuView = new LeftMenuViewLeo(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tips are shown for request code 1 whatever the result code.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        if (currPage != null && currPage instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) currPage;
            // A fragment whose back() returns false keeps the press; true lets the activity handle
            // it.
            if (!baseFragment.back()) return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (!event.networkAvailable) {
             // When offline, the tip is skipped on the Chatroom and Message pages and shown on
             // every other page.
             if ((!currentPageStr.equals("Chatroom")) && (!currentPageStr.equals("Message"))) {
                mMainActivityHelper.showNetWorkTip();
            } else {
                return;
            }
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    /**
     * Without a thread mode EventBus calls this on the posting thread, unlike the banner handler
     * above, which always runs on the main thread.
     */
    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads a static field, so the last value any code wrote decides; 1 suppresses the failure
        // message.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the banner and tips do not stay attached while the activity is not
        // visible.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }


    // 点Meet按钮的控制行为
    public void goMeet(View view) {
        ActivityUtils.getInstance().openPage(mContext, "MEET_ACTIVITY");
    }

    // 消息页面Chats和Group页面的跳转逻辑，targetForTabMessage是用来记录从菜单栏过来要显示的是Chats还是Group
    private String targetForTabMessage = "Message";
}
