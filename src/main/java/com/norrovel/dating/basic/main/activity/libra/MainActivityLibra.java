/*
 * Main screen with no bottom bar and a hidden toolbar, where the side menu and event bus messages
 * decide which fragment fills flContentFrame. The intent picks the starting menu item, and
 * onLeftMenuItemClickEvent swaps fragments with gotoPage. That swap keeps currPage and the string
 * key currentPageStr in step, and a suspended user is sent to the suspended page instead. Banners,
 * tips, the network notice and the profile-completion dialog are handed to a MainActivityHelper
 * built in initUI. Back presses go to the current BaseFragment first.
 */
package com.norrovel.dating.basic.main.activity.libra;

import android.content.Intent;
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
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 *
 * 没有底部菜单栏的MainActivity
 *
 */

@BindLayoutById(layoutId = "activity_main_libra")
public class MainActivityLibra extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * The fragment returned by the latest gotoPage, which onBackPressed asks before letting the
     * activity go back.
     */
    private Fragment currPage;//当前页面
    private MainActivityHelper mMainActivityHelper;
    /**
     * MESSAGE opens whatever page key this holds, and MESSAGE_RESET sets it back to "Message".
     */
    private String targetForTabMessage = "Message";


    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // If the intent is null or lacks this extra, currentMenuItem stays null and falls back
            // to SEARCH below.
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden", false);
        }

        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.SEARCH;
        }
    }

    @Override
    protected void setContentBefore() {
        // Read before the content is set, so menu clicks handled later already know whether to
        // redirect to the suspended page.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuper = true;
        if (item.getItemId() == android.R.id.home){
            // Home only acts on the UserProfileFragment page, where it clears the navigation icon
            // and reopens the page of the current menu item; elsewhere the press is consumed with
            // no effect.
            if (currentPageStr.equals("UserProfileFragment")){
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }
        }else {
            isSuper = super.onOptionsItemSelected(item);
        }
        return isSuper;
    }

    @Override
    protected void initTopBar() {
        // Also called from onResume, so the toolbar stays hidden when the screen comes back.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Built after super.initUI(), and it receives mToolbar and mLeftMenuView as they stand at
        // that point.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(),mActivity,mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner types map as follows: 0 opens LetsmeetMatch with FLAG_ACTIVITY_NEW_TASK;
                // 1 opens Fav when is_friend is true, else switches to Connection; 2 and 3 switch
                // to Connection; any other type does nothing.
                switch (item.getType()){
                    case 0:
                        openPage("LetsmeetMatch",Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if(ViewUtils.getBoolean(R.bool.is_friend)){
                            openPage("Fav");
                        }else{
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
        initTopBar();
        // Replaced on every resume. The complete-profile dialog appears only while on MATCH, after
        // the user agreed to service and privacy, and when shouldShow allows it; store is called
        // before the dialog is shown.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH && getCurrentUser().isAgreeServiceAndPrivacy() &&
                        ProfileCompletionPreferences.shouldShow(MainActivityLibra.this)) {
                    ProfileCompletionPreferences.store(mContext);
                    mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                }
            }
        };
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent){
    }

    @Override
    protected void setLeftMenuFocus() {
        // Overrides whatever item the intent chose with MATCH before the menu view is initialised
        // and added to its frame.
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }
    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent newEvent) {
        // NONE and GO_TOP return here, before the left image and text are hidden, so they leave
        // the screen unchanged.
        if (newEvent.menuItem == MainMenuItemEnum.NONE || newEvent.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        //切換時無論有無報錯都隱藏提示信息
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);
        if (newEvent != null && newEvent.menuItem != null) {
            mLeftMenuView.setItemFocus(newEvent.menuItem);
            UserBean rotueUser = App.getCurrentUser();
            // A suspended user who picks anything other than PROFILE or PROFILE_WITH_SCROLL gets
            // the UserSuspended page, but the chosen item is still recorded as current.
            if(rotueUser != null && isUserSuspended && newEvent.menuItem != MainMenuItemEnum.PROFILE && newEvent.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
                // suspended users can only reach their own profile
                currentMenuItem = newEvent.menuItem;
                openSuspendPage();
            } else {
            switch (newEvent.menuItem) {
                case MATCH:
                case MATCH_RESET: {
                    // gotoPage receives the current key so it knows which page is being left;
                    // currentPageStr is updated only afterwards for the next switch.
                    currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                    currentPageStr = "Browse";
                }
                    break;

                case MESSAGE: {
                    currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                    currentPageStr = targetForTabMessage;
                }
                    break;

                case MESSAGE_RESET:
                    currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                    currentPageStr = "Message";
                    targetForTabMessage = "Message";
                    break;

                case CONNECTION: {
                        currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                        // Reselecting Connection posts a refresh. Otherwise the tab is chosen from
                        // the cached counts: with 3 new viewed, tab 0 is posted; with 0 viewed and
                        // 5 interested, tab 2 is posted; with both at 0, no tab event is posted.
                        if("Connection".equals(currentPageStr)) {
                            EventUtils.post(new ConnectionRefreshPageEvent());
                        } else {
                            if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                                EventUtils.post(new ConnectionChangePageEvent(0));
                            }
                            if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() == 0
                                    &&  App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                                EventUtils.post(new ConnectionChangePageEvent(2));
                            }
                        }
                    currentPageStr = "Connection";
                }
                    break;

                case PROFILE:
                        currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                        currentPageStr = "MyProfile";
                    break;

                case PROFILE_WITH_SCROLL:
                        Bundle b = new Bundle();
                        b.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                        // Same MyProfile page as PROFILE, but the bundle carries
                        // EXTRA_MY_PROFILE_NEED_SCROLL set to true.
                        currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, b);
                        currentPageStr = "MyProfile";
                    break;

                case CONTEST:{
                        currPage = gotoPage(R.id.flContentFrame, "Contest", currentPageStr);
                        currentPageStr = "Contest";
                    }
                    break;
            }
            // Set for every item that reaches here, including ones with no case above (such as
            // SEARCH), which leave the page unchanged.
            currentMenuItem = newEvent.menuItem;
        }
        }
    }

    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        // Red point position 2 is the only value for which LeftMenuViewLibra.showNotice draws
        // badges.
        mLeftMenuView = new LeftMenuViewLibra(this,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Only request code 1 shows the helper's tips; other results are left to the parent.
            case 1:
                mMainActivityHelper.showTips();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        boolean isBack = true;
        // A false result from the fragment's back() consumes the press, so the activity does not
        // go back.
        if (currPage != null && currPage instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) currPage;
            if (!fragment.back()) {
                isBack = false;
            }
        }
        if (!isBack) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // The offline tip is shown on every page except Chatroom and Message.
        if (!event.networkAvailable && !currentPageStr.equals("Chatroom")
                && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    /**
     * Only this handler is forced onto the main thread; the other subscribers use EventBus's
     * default mode and run on the posting thread.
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
        // PHTOT_FROM is a static field read when the event arrives, and the failure tip is skipped
        // only when it equals 1.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1){
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner and tips are dismissed whenever the screen stops.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }
}
