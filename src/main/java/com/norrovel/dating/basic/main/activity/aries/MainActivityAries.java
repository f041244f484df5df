/*
 * Main screen that swaps fragments inside flContentFrame by page name through gotoPage. Each
 * switch updates currPage and currentPageStr and often records per-tab target names. Left-menu
 * clicks go through onLeftMenuItemClickEvent, which checks for suspension and highlights the menu
 * item before routing. Toolbar tabs, top-tab events and banner clicks go through openPageForSub or
 * back into the left-menu handler. MainActivityHelper is built in initUI and then drives banners,
 * tips, dialogs and network notices for the lifecycle and event-bus handlers. Back presses go
 * first to the current fragment.
 */
package com.norrovel.dating.basic.main.activity.aries;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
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
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivityAries extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Fragment returned by the last gotoPage call; onBackPressed asks it whether the activity may
     * go back.
     */
    private Fragment currPage;
    /**
     * 记录Tab页面状态
     */
    private String targetForTabBrowse = "Browse";
    /**
     * Page the blog menu items reopen; openPageForSub can change it to Moments or LuxuryShow.
     */
    private String targetForTabBlog = "BlogMain";
    /**
     * Page the MESSAGE menu item reopens; the sub-page CHAT_ROOM route sets it to Chatroom until
     * MESSAGE_RESET or sub-page MESSAGE restores Message.
     */
    private String targetForTabMessage = "Message";
    /**
     * Created in initUI; onResume's callback, onStop, onActivityResult and the event handlers all
     * dereference it, so they rely on initUI having run.
     */
    private MainActivityHelper mMainActivityHelper;

    @Override
    protected void setContentBefore() {
        // If the default-tab resource equals MATCH's name (ignoring case), the Browse tab starts
        // on Browse; if it equals LET_MEET's name, it starts on LetsMeet; any other value leaves
        // the initial Browse.
        String tab = ViewUtils.getString(R.string.app_default_tab);
        if (tab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            targetForTabBrowse = "Browse";
        } else if (tab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            targetForTabBrowse = "LetsMeet";
        }
        // Read once before the layout is set; onLeftMenuItemClickEvent uses it to redirect
        // non-profile items to the suspended page.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    protected void initTopBar() {
        // Also called from onResume, so every return to this screen resets the toolbar to no icon
        // and an empty title.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void onToolBarTabChange(MainMenuItemEnum itemEnum) {
        // Tab changes take the sub-page route, which writes the remembered tab target but skips
        // the suspension check and menu focus.
        openPageForSub(itemEnum);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Built after super.initUI(), so it receives the toolbar and left menu as they stand at
        // that point.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // 0：let's meet；1：Connection（好友版为Fav）；2、3：Connection
                switch (item.getType()) {
                    // Banner types outside 0 to 3 match no case, and the click does nothing.
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem = MainMenuItemEnum.CONNECTION));
                        break;
                    case 2:
                    case 3:
                        // The assignment inside the argument sets currentMenuItem to CONNECTION
                        // before routing; the handler assigns it again at its end, or in the
                        // suspended branch.
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem = MainMenuItemEnum.CONNECTION));
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();
        // Replaced on every resume. The dialog appears only when the current item is MATCH, the
        // user has agreed to service and privacy, and shouldShow returns true; store is called
        // right before showing it.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH
                        && getCurrentUser().isAgreeServiceAndPrivacy()
                        && ProfileCompletionPreferences.shouldShow(MainActivityAries.this)) {
                    ProfileCompletionPreferences.store(mContext);
                    mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                }
            }
        };
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        /** 点击无附加响应 **/
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }

        /** 隐藏左上角菜单按钮 **/
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);

        /** 无具体页面跳转 **/
        if (event == null || event.menuItem == null) {
            return;
        }

        // LET_MEET is handled as MATCH: the menu highlights MATCH, and the page opened is whatever
        // targetForTabBrowse holds, for example LetsMeet when setContentBefore chose it.
        if (event.menuItem == MainMenuItemEnum.LET_MEET) {
            event.menuItem = MainMenuItemEnum.MATCH;
        }
        mLeftMenuView.setItemFocus(event.menuItem);

        UserBean meBean = App.getCurrentUser();
        // A suspended user with a current user object can reach only the two profile items; any
        // other item is recorded as current and shows UserSuspended instead.
        if (meBean != null && isUserSuspended
                && event.menuItem != MainMenuItemEnum.PROFILE
                && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }

        /** 页面跳转 **/
        switch (event.menuItem) {
            case MESSAGE:
                // Opens the remembered message page, which may be Chatroom rather than Message.
                currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                currentPageStr = targetForTabMessage;
                break;
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame, targetForTabBrowse, currentPageStr);
                currentPageStr = targetForTabBrowse;
                break;
            case MATCH_RESET:
                // The reset items force the base page and also reset the remembered target, so a
                // later plain MATCH or MESSAGE opens the base page too.
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                targetForTabBrowse = "Browse";
                break;
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case BLOG_TO_MY_BLOG:
                Bundle bd = new Bundle();
                // target_tab 1 is passed to BlogMain as a fragment argument.
                bd.putInt("target_tab", 1);
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr, bd);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
                break;
            case LET_MEET_MATCH:
                // LetsmeetMatch opens as its own page, so currPage and currentPageStr stay
                // unchanged, yet currentMenuItem still becomes LET_MEET_MATCH below.
                openPageForSub(event.menuItem);
                break;
            case SEARCH:
                currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                currentPageStr = "Search";
                // Search becomes the Browse tab target, so a later MATCH reopens Search until
                // MATCH_RESET or sub-page MATCH sets it back.
                targetForTabBrowse = "Search";
                break;
            case LET_MEET:
                // 跳转到LetsMeet Tab页面
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "Browse";
                targetForTabBrowse = "LetsMeet";
                break;
            case BLOG:
            case BLOG_ALL:
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
            case BLOG_MOST_RECENT_POSTS:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
                Log.i("Dev Test", "targetForTabBlog=" + targetForTabBlog);
                // Every blog variant opens the remembered blog target, for example Moments after a
                // sub-page ACTIVITY switch.
                currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
                currentPageStr = targetForTabBlog;
                break;
            case ACTIVITY:
                currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                currentPageStr = "Moments";
                break;
            case CONNECTION:
                currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                // currentPageStr still names the previous page here. If it was already Connection,
                // the page is refreshed; otherwise a sub-tab is chosen from cached notice counts.
                // For example, a friend build with 0 friend requests and 3 new views posts page 1,
                // and a non-friend build with 0 new views and 2 new interests posts page 2; if all
                // counts are zero, nothing is posted.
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
            case PROFILE:
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case PROFILE_WITH_SCROLL:
                Bundle bundle1 = new Bundle();
                // The flag is passed to MyProfile as a fragment argument.
                bundle1.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle1);
                currentPageStr = "MyProfile";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";
                break;
        }
        // Items with no case, such as LUXURY_SHOW, open nothing here but still become the current
        // item.
        currentMenuItem = event.menuItem;
    }

    @Override
    protected void openDefault() {
    }

    @Override
    protected void openSuspendPage() {
        // Keeps currentMenuItem unchanged; callers set it themselves before calling.
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    /**
     * Routes toolbar-tab and top-tab selections. Unlike the left-menu handler, it does no
     * suspension check or menu focus, never sets currentMenuItem, and writes the remembered target
     * of the tab it serves. For example, ACTIVITY sets the blog target to Moments, so a later
     * left-menu BLOG opens Moments.
     */
    private void openPageForSub(MainMenuItemEnum subPage) {
        switch (subPage) {
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                targetForTabBrowse = "Browse";
                break;

            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH:
                Bundle bundle = new Bundle();
                // The label value 1 goes to LetsmeetMatch in its bundle; this opens a separate
                // page, so currPage and currentPageStr are untouched.
                bundle.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", bundle);
                break;
            case ACTIVITY:
                currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                currentPageStr = "Moments";
                targetForTabBlog = "Moments";
                break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case BLOG:
            case BLOG_ALL:
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
            case BLOG_MOST_RECENT_POSTS:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";
                // Chatroom becomes the message tab target, so a left-menu MESSAGE later reopens
                // Chatroom.
                targetForTabMessage = "Chatroom";
                break;
            case LUXURY_SHOW:
                currPage = gotoPage(R.id.flContentFrame, "LuxuryShow", currentPageStr);
                currentPageStr = "LuxuryShow";
                targetForTabBlog = "LuxuryShow";
                break;
        }
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //左上角图标点击
            if (currentPageStr.equals("UserProfileFragment")) {
                //显示顶部栏的地方是UserProfileFragment
                mToolbar.setNavigationIcon(null);
                // Re-sends the current menu item, which reopens that item's page in place of
                // UserProfileFragment.
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            } else {
                // Every other home press logs the upgrade event and opens Upgrade, tagging the
                // bundle with the same event name as its source.
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                openPage("Upgrade", bundle);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 shows the tips; other results only reach the superclass.
            case 1:
                mMainActivityHelper.showTips();
                break;
        }
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // Same filter as the left-menu handler: NONE and GO_TOP cause no navigation.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        openPageForSub(event.menuItem);
    }

    @Override
    public void onBackPressed() {
        // A false return from back() means the fragment handled the press, so the activity neither
        // closes nor pops.
        if (currPage != null && currPage instanceof BaseFragment) {
            if (!((BaseFragment) currPage).back()) {
                return;
            }
        }
        super.onBackPressed();
    }


    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (!event.networkAvailable) {
            // Offline notices are suppressed on the Chatroom and Message pages.
            if (!currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
                mMainActivityHelper.showNetWorkTip();
            }
        }
    }

    /**
     * Only this subscriber is forced onto the main thread; the others use the event bus's default
     * delivery thread.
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
        // PHTOT_FROM is read as a static field, not from the event, and the failure notice is
        // skipped when it equals 1.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Banner and tips are dismissed whenever the activity stops; onResume does not show them
        // again.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }

}
