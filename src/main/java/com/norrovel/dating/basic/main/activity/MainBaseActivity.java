/*
 * Runs the main screen's shared start-up and page switching; subclasses supply the menu
 * (createLeftMenu) and what a menu click shows (onLeftMenuItemClickEvent). initUI registers for
 * events, builds the menu, shows the default page and then any requested page, starts the notice
 * service and fires the profile and wink-type requests. A requested page arrives in two steps:
 * readTarget stores it from the intent, and openTarget opens it once and clears it. onNewIntent
 * repeats both steps for a screen that is already open. onDestroy unregisters, cancels the profile
 * call and stops both notice services.
 */
package com.norrovel.dating.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.google.fcm.FCMMessageConstant;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.UpdateNoticeAndTaskService;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;

/**
 * Shell of the main screen shared by every MainActivity variant: the menu that switches the
 * pages in R.id.flContentFrame, the page a push notification or another screen asks for, the
 * notice polling that feeds the menu badges and task pop-ups, and one load of the own profile per start.
 */
public abstract class MainBaseActivity extends ToolbarActivity {

    /**
     * Told when the own profile has been loaded; the variants set it in onResume.
     */
    public interface RequestProfileSuccessCallback {
        /**
         * Runs after the profile has been saved to the stored user and
         * onRequestUserProfileSuccessfully has run.
         */
        void requestProfileSuccess(UserProfileBean userProfileBean);
    }

    protected boolean isUserSuspended = false;
    /**
     * Rewritten by readTarget from "is_ignore_profile_hidden" on every intent, so it falls back to
     * false when an intent lacks the extra.
     */
    protected boolean isIgnoreProfileHidden = false;
    /**
     * Name of the page shown in R.id.flContentFrame; passed to gotoPage as the page being left.
     */
    protected String currentPageStr = "";
    /**
     * Stays null until setLeftMenuFocus or openDefault sets it to MATCH.
     */
    protected MainMenuItemEnum currentMenuItem;
    /**
     * Built by the subclass in createLeftMenu; setLeftMenuFocus uses it right after, so it must
     * not be null by then.
     */
    protected LeftMenuView mLeftMenuView;
    protected FrameLayout flLeftMenuFrame;
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    /**
     * Menu item another screen asked for with "extra_taeget_menu_item".
     */
    private MainMenuItemEnum targetMenuItem;
    /**
     * Kept only so onDestroy can cancel a request that is still running.
     */
    private Call<UserProfileBean> profileCall;

    @Override
    protected void getExtraData() {
        // Only stores the target here; it is opened later by openTarget in initUI, once the menu
        // exists.
        readTarget(getIntent());
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        initLeftMenu();
        // The default page opens first and the requested page second, so a requested page ends up
        // on top; the reverse order would hide it behind the default.
        openDefault();
        openTarget(getIntent());
        // This service and UpdateNoticeService are both stopped in onDestroy.
        startService(new Intent(this, UpdateNoticeAndTaskService.class));
        requestMyProfile();
        requestWinkTypes();
    }

    /**
     * The wink messages every wink offers (App.winkMessageList), as the server lists them.
     */
    private void requestWinkTypes() {
        RestClient.getWinkTypes().enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean response) {
                // An empty or failed reply leaves the earlier App.winkMessageList in place.
                if (response != null && response.res != null) {
                    App.getInstance().winkMessageList = response.res;
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the first intent.
        setIntent(intent);
        readTarget(intent);
        openTarget(intent);
    }

    /**
     * A missing extra reads as null, which clears any earlier target, so an intent without one
     * reopens nothing.
     */
    private void readTarget(Intent intent) {
        if (intent != null) {
            targetMenuItem = (MainMenuItemEnum) intent.getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = intent.getBooleanExtra("is_ignore_profile_hidden", false);
        }
    }

    /**
     * Opens the menu item another screen named, or the page a tapped push notification points to.
     */
    private void openTarget(Intent intent) {
        if (targetMenuItem != null) {
            // The field is cleared before the click, so the same target opens only once even if
            // openTarget runs again.
            MainMenuItemEnum item = targetMenuItem;
            targetMenuItem = null;
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(item));
        }
        Bundle pushBundle = intent == null ? null : intent.getBundleExtra(FCMMessageConstant.BUNDLE_EXTRA);
        if (pushBundle != null) {
            // Handled once: a later onNewIntent without a push must not replay it.
            intent.removeExtra(FCMMessageConstant.BUNDLE_EXTRA);
            openPushPage(pushBundle);
        }
    }

    private void openPushPage(Bundle bundle) {
        int type = bundle.getInt(FCMMessageConstant.MESSAGE_TYPE, FCMMessageConstant.MESSAGE_TYPE_null);
        // Message-like pushes open the MESSAGE tab, visitors open Connection tab 0, favorites and
        // likes open tab 2, privacy, verify and gift pushes open PROFILE, blog and moment pushes
        // open the "Notification" page, and anything else opens the default page.
        switch (type) {
            case FCMMessageConstant.MESSAGE_TYPE_MESSAGE:
            case FCMMessageConstant.MESSAGE_TYPE_WINK:
            case FCMMessageConstant.MESSAGE_TYPE_SOMEONE_WINK_YOU:
            case FCMMessageConstant.MESSAGE_TYPE_CHATUSER_ONLINE:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
                // The chat with the sender opens on top of the message tab.
                int sender = bundle.getInt(FCMMessageConstant.MESSAGE_USER_ID, 0);
                // The chat only opens when the bundle carries a sender id above 0 (a missing id
                // reads as 0) and a manager is registered under "MessageManagerImp"; otherwise
                // only the tab switches.
                MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
                if (sender > 0 && messageManager != null) {
                    messageManager.openChat(this, sender, bundle.getString(FCMMessageConstant.MESSAGE_USER_NAME));
                }
                break;
            case FCMMessageConstant.MESSAGE_TYPE_VISITOR:
            case FCMMessageConstant.MESSAGE_TYPE_SOMEONE_VISIT_YOU:
                pushOpenConnection(0);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_FAVORITE:
                pushOpenConnection(2);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_LIKE_ME:
            case FCMMessageConstant.MESSAGE_TYPE_LETSMEET:
                pushOpenLikeMe();
                break;
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY_REQUEST:
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY_APPROVED:
            case FCMMessageConstant.MESSAGE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO:
            case FCMMessageConstant.MESSAGE_TYPE_VERIFY:
            case FCMMessageConstant.MESSAGE_TYPE_UNHIDE_PROFILE:
                pushOpenMyProfile();
                break;
            case FCMMessageConstant.MESSAGE_TYPE_GIFT:
                pushOpenGIFT();
                break;
            case FCMMessageConstant.MESSAGE_TYPE_FOLLOWING_BLOG:
            case FCMMessageConstant.MESSAGE_TYPE_COMMENTS_REPLAY:
            case FCMMessageConstant.MESSAGE_TYPE_COMMENTS_REPLAY_MY:
            case FCMMessageConstant.NOTICE_TYPE_MOMENTS:
            case FCMMessageConstant.MESSAGE_TYPE_NEW_BLOG_COMMENT:
            case FCMMessageConstant.MESSAGE_TYPE_NEW_BLOG_LIKE:
            case FCMMessageConstant.MESSAGE_TYPE_NEW_BLOG_REPLY:
                openPage("Notification");
                break;
            default:
                pushOpenDefault();
                break;
        }
    }

    /**
     * Builds the menu and puts it into R.id.flLeftMenuFrame with its first item focused.
     */
    protected void initLeftMenu() {
        createLeftMenu();
        // The frame is bound after createLeftMenu, because setLeftMenuFocus adds the built menu
        // view to it.
        flLeftMenuFrame = bindViewById(R.id.flLeftMenuFrame);
        setLeftMenuFocus();
    }

    protected void setLeftMenuFocus() {
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    /**
     * Shows the page of the current menu item (MATCH when none is set yet).
     */
    protected void openDefault() {
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
        // What opens depends on the subclass's onLeftMenuItemClickEvent.
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
    }

    protected void pushOpenDefault() {
        openDefault();
    }

    protected void pushOpenMyProfile() {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
    }

    protected void pushOpenGIFT() {
        pushOpenMyProfile();
    }

    /**
     * Opens Connection on the given tab (0 visitors, 2 interested).
     */
    protected void pushOpenConnection(int initTag) {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.CONNECTION));
        // The tab event is posted after the switch to CONNECTION, so the Connection page receives
        // it once it is shown.
        EventUtils.post(new ConnectionChangePageEvent(initTag));
    }

    protected void pushOpenLikeMe() {
        pushOpenConnection(2);
    }

    private void requestMyProfile() {
        final UserBean user = getCurrentUser();
        // With no user or no id, nothing is requested and neither the hook nor the callback runs.
        if (user == null || user.getUsr_id() == null) {
            return;
        }
        profileCall = RestClient.getUserProfile(user.getUsr_id());
        profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // A reply that arrives after the screen is finished is dropped.
                if (response == null || isFinished()) {
                    return;
                }
                // Reads the current user again instead of the one captured above, so the profile
                // lands on the copy that is stored now.
                UserBean me = App.getCurrentUser();
                if (me != null) {
                    me.setComplete_profile_info(response);
                    App.saveUser(me);
                }
                onRequestUserProfileSuccessfully(response);
                if (mRequestProfileSuccessCallback != null) {
                    mRequestProfileSuccessCallback.requestProfileSuccess(response);
                }
            }
        });
    }

    /**
     * Hook for subclasses that is empty by default; it runs before mRequestProfileSuccessCallback.
     */
    protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {
    }

    protected abstract void createLeftMenu();

    protected abstract void openSuspendPage();

    public abstract void onLeftMenuItemClickEvent(MainMenuItemClickEvent event);

    /**
     * The toolbar's left menu button; pages in the content frame hide it while the keyboard shows.
     */
    @Override
    public View getLeftMenu() {
        // mLeftImgContainer belongs to ToolbarActivity.
        return mLeftImgContainer;
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        if (profileCall != null) {
            // Cancelling keeps the callback from touching this activity after it is gone.
            profileCall.cancel();
        }
        stopService(new Intent(this, UpdateNoticeAndTaskService.class));
        stopService(new Intent(this, UpdateNoticeService.class));
        super.onDestroy();
    }
}
