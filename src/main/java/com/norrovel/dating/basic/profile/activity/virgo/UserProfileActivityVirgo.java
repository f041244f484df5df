/*
 * Shows another user's profile and lets the current user like them, open a chat, share or unshare
 * private photos, block, unblock or report them. getExtraData reads the profile item from the
 * intent, and initUI relies on the userId it sets. initUI then creates the block tip, starts the
 * profile request, registers on EventBus and embeds a Moments fragment for the same user. Once the
 * profile loads, showUserInfo fills the header, the basic and detail layouts, the album and the
 * like and message buttons, then asks for a question dialog. The loaded userProfileBean is shared
 * state: like, share and block callbacks change its status strings after the server succeeds, and
 * the overflow menu and the like button read them. onDestroy unregisters from EventBus and cancels
 * most pending requests.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.VirgoAlbum;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.virgo.DetailLayoutVirgo;
import com.norrovel.dating.basic.profile.widget.virgo.ProfileBasicLayoutVirgo;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.virgo.LetsMeetMatchDialogVirgo;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements both MomentsScrollView listener interfaces so the scroll view can report its offset
 * to onScrollChange and reaching the top or bottom to the two callbacks at the end of the class.
 */
@BindLayoutById(layoutId = "activity_user_profile_virgo")
public class UserProfileActivityVirgo extends BaseActivity implements IntentExtraDataKeyConfig, MomentsScrollView.OnScrollChangeListener, MomentsScrollView.ISmartScrollChangedListener {
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private TextView tvProfileName;//名字
    @BindViewById
    private TextView tvProfileRegion;//位置
    @BindViewById
    private ImageView ivMore;//更多
    @BindViewById
    private ImageView ivProfileGold;//是否金牌用户

    @BindViewById
    private ProfileBasicLayoutVirgo mBasicLayout;//basic info 1 level
    @BindViewById
    private DetailLayoutVirgo mDetailLayout;//detail 2 level

    @BindViewById
    private LinearLayout lnlAlbum;
    /**
     * Replaced with a new instance by showAlbum each time showUserInfo runs; onDestroy releases
     * the latest one through OnDestroy.
     */
    private VirgoAlbum taurusAlbum = null;

    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById
    private RelativeLayout rlProfileBottom;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private ImageView ivProfileMessage;
    @BindViewById
    private FrameLayout flProfileMessage;
    @BindViewById
    private FrameLayout flProfileLike;
    @BindViewById
    private RelativeLayout rlLikeBg;
    @BindViewById
    private RelativeLayout rlMessageBg;

    private WinkPopWindow mWinkPopWindow;
    /**
     * Copied from the intent's profile item. If it stays empty, requestUserProfile does nothing
     * and the loading view is never shown.
     */
    public String userId;

    /**
     * Pending requests are kept in fields so onDestroy can cancel them and their callbacks do not
     * reach a destroyed screen.
     */
    private Call callProfile;
    /**
     * Null until the first successful profile response, or until the 121 error branch of
     * requestProfileError stores the error bean here. Its status strings are changed in place
     * after each successful like, unlike, share, unshare, block or unfavorite, instead of
     * reloading the profile.
     */
    private UserProfileBean userProfileBean;
    private Call callUserLike;
    private Call<BaseBean> mUnLikeCall;
    /**
     * Set from the profile item in showMessageStatus only when the app has no gift feature.
     */
    private int mIsChatted;
    /**
     * Only compared with "NearByFragment" when building the profile request.
     */
    private String fromPage;

    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    /**
     * Profile item from the intent. It is passed to the block tip, the chat screen, the match
     * dialog and the album, and its blocked flag is checked together with the server's block
     * status.
     */
    private UserProfileItemBean userProfileItemBean;
    @BindViewById
    private TextView tvProfileErrorTopName;
    @BindViewById
    private TextView tvProfileTopName;
    @BindViewById
    private MomentsScrollView svProfileInfo;
    /**
     * True when the current user has at least one active private photo and this profile is not
     * blocked. openMore offers the share item only while this is true and the album is not yet
     * shared.
     */
    private boolean hasShareItem;
    private ProfileBlockTip blockTipLego;
    private Call callAprovePrivate;
    private Call callOpenPrivate;
    private Call callRemoveFave;
    private Call callQuestion;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Rebuilt on each openMore. The menu click handler reads the tapped text from this list by
     * position, so it must match the items handed to the dialog.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Order matters: the block tip is created before requestUserProfile, because the response
     * handler may attach it, and the fragment is added last.
     */
    @Override
    protected void initUI() {
        //添加Layout布局的Flag：SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Transparent status bar from API 23 on, black before it, because light status bar icons
        // are only supported from API 23.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= 23 ? R.color.transparent : R.color.black), ViewUtils.getBoolean(R.bool.app_light_status_bar));
        svProfileInfo.setScanScrollChangedListener(this);
        // From API 21 on, adds a top margin equal to the status bar height so the header bar sits
        // just under the transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rlHeaderBar.getLayoutParams();
            params.setMargins(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
            rlHeaderBar.setLayoutParams(params);
        }
        // userProfileItemBean must already be set by getExtraData here. The listener feeds block
        // and unblock results back into updateBlockStatus.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        requestUserProfile();
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The Moments page is given this profile's id and a filter string, and it fills the
        // moment_layout container. commitAllowingStateLoss lets the replace go through even if the
        // activity state has already been saved.
        Bundle bundle = new Bundle();
        bundle.putString("activity_type", "2,53,21");
        bundle.putString("activity_profile_id", userId);
        bundle.putInt("EXTRA_FROM_ME", 1);
        Fragment activityFragment = CorePageManager.getInstance().getPage("Moments", bundle, true);
        if (activityFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(com.norrovel.dating.basic.R.id.moment_layout, activityFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Runs before initUI, which reads the fields set here. If the intent has no "user_profile"
     * item, userId stays null and no profile request is made.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        //来自哪里
        fromPage = bundle.getString("profile_from");
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            // Other screens receive the item through UserProfileItemBeanEvent as soon as the
            // profile screen opens.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    /**
     * Handles taps on both header sets (the normal header and the error layout's header) as well
     * as the bottom bar. A fast second tap is dropped by isFastClick before any branch runs.
     */
    @OnClickEvent(ids = {"flProfileMessage", "flProfileLike", "ivMore", "ivErrorProfileMore", "ivHeaderLeft", "ivErrorHeaderLeft", "btnBrowse"})
    public void click(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.norrovel.dating.basic.R.id.flProfileMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);

        } else if (id == com.norrovel.dating.basic.R.id.flProfileLike) {
            // Like only acts when the status is exactly "0". Tapping an already-liked profile does
            // nothing; unliking happens elsewhere. Before userProfileBean is loaded it does nothing.
            if (userProfileBean != null && "0".equals(userProfileBean.getStatus().getLike())) {
                // If the current user's profile is hidden from everyone, a dialog asks them to
                // unhide it and the like request is not sent.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(com.norrovel.dating.basic.R.string.unhidden_profile_use_feature), null);
                } else {
                    userLike();
                }
            }

        } else if (id == com.norrovel.dating.basic.R.id.ivMore || id == com.norrovel.dating.basic.R.id.ivErrorProfileMore) {
            openMore();

        } else if (id == com.norrovel.dating.basic.R.id.ivHeaderLeft || id == com.norrovel.dating.basic.R.id.ivErrorHeaderLeft) {
            finish();

        } else if (id == com.norrovel.dating.basic.R.id.btnBrowse) {
            // btnBrowse leaves this screen for the main page's match tab.
            openMatch();
        }
    }


    /**
     * Confirms an unlike. OK sends userUnLike. The Cancel listener does nothing itself, and
     * tapping outside also cancels.
     */
    private void showUnlikeConfirm(int rId) {
        CustomAlertDialog unlikeDialog = new CustomAlertDialog(mContext);
        unlikeDialog.builder().setMsg(rId).setCanceledOnTouchOutside(true).setPositiveButton(com.norrovel.dating.basic.R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUnLike();
            }
        }).setNegativeButton(com.norrovel.dating.basic.R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        unlikeDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        unlikeDialog.show();
    }

    /**
     * Sends the unlike request. On success the local like status becomes "0", the button redraws
     * and LetMeetRemoveEvent tells other screens to drop this user.
     */
    private void userUnLike() {
        mUnLikeCall = HttpApiClient.unLike(userId);
        mUnLikeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("0");
                showLike();
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // For error code 401 the upload photo dialog opens with the same bundle that
                // userLike uses. Other error codes are ignored silently.
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * Unregisters from EventBus first so no event handler runs during teardown, then cancels the
     * stored requests and releases the block tip and the album.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callAprovePrivate != null)
            callAprovePrivate.cancel();
        if (callOpenPrivate != null)
            callOpenPrivate.cancel();
        if (callProfile != null)
            callProfile.cancel();
        if (callQuestion != null)
            callQuestion.cancel();
        if (callRemoveFave != null)
            callRemoveFave.cancel();
        if (callUserLike != null)
            callUserLike.cancel();
        if (blockTipLego != null)
            blockTipLego.unregisterEventBus();
        if (taurusAlbum != null) {
            taurusAlbum.OnDestroy();
        }
    }


    /**
     * Turns the message icon into the chatted icon when a message event concerns this user and is
     * not a deletion. A deletion does not turn the icon back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        if (userProfileItemBean.getUsr_id().equals(event.userId) && !event.isDelete) {
            ivProfileMessage.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_message_chatted);
        }
    }

    /**
     * Shows the loading view, then requests the profile for userId with a fixed album type list.
     * isFromNearBy is true only when the screen was opened from "NearByFragment".
     */
    private void requestUserProfile() {
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            String[] albumType = new String[]{"9"};
            boolean isFromNearBy = false;
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }
            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // Drops the response if the context is gone or the body is null. In that case
                    // the loading view stays.
                    if (mContext == null || response == null) {
                        return;
                    }
                    // The more button becomes visible only after a profile has loaded, which
                    // matches openMore's early return while userProfileBean is null.
                    ivMore.setVisibility(View.VISIBLE);
                    userProfileBean = response;
                    tvProfileName.setText(userProfileBean.getAccount().getUsername());
                    mProgressCombineView.showContent();
                    showUserInfo();
                    // The question request is made only after the profile has been shown
                    // successfully.
                    httpGetQuestion();
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // On a transport failure the progress view shows a network error whose retry
                    // calls this same method again.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestUserProfile();
                        }
                    });
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The third argument is true exactly when the code is "125". So from this
                    // caller, the 125 branch in requestProfileError always takes the delete path.
                    requestProfileError(errorBean.getErrcode(), errorBean,
                            "125".equals(errorBean.getErrcode()));
                }
            });
        }
    }

    /**
     * Fills every part of the screen from userProfileBean. The block decision comes first so that
     * either the block tip or the bottom bar is shown, then the album, message icon, like icon and
     * share item follow.
     */
    private void showUserInfo() {
        if (userProfileBean == null) return;
        showUserRegion();
        showUserIcon();
        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }
        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }
        // The profile counts as blocked if the server status is anything other than "0", or if the
        // intent's item is already marked blocked.
        if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
            // The null-parent check stops the tip from being attached twice. If it is already
            // attached, neither showBlockOrBottom nor the block event runs again.
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
                EventUtils.post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
            }
        } else {
            showBlockOrBottom(false);
        }
        showAlbum();
        showMessageStatus();
        showLike();
        // The share menu item depends on the current user's own private photos, not on this
        // profile.
        if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
    }

    private void showUserIcon() {
        if (userProfileBean.getStatus() != null) {
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When the app has a gift feature, the message icon keeps its layout default and mIsChatted is
     * not updated.
     */
    private void showMessageStatus() {
        if (!ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
            if (mIsChatted == 1) {
                ivProfileMessage.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_message_chatted);
            } else {
                ivProfileMessage.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_message_virgo);
            }
        }
    }

    /**
     * Replaces the profile with the error layout and sets its title and text by error code. Codes
     * other than 125, 121 and 137 leave the empty-content text unchanged.
     */
    private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
        showProfileErrorLayout();
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }
        // The error layout's more button is shown by default and hidden again only in the delete
        // case below.
        findViewById(com.norrovel.dating.basic.R.id.ivErrorProfileMore).setVisibility(View.VISIBLE);
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(com.norrovel.dating.basic.R.string.Oops);
                ivMore.setVisibility(View.GONE);
                findViewById(com.norrovel.dating.basic.R.id.ivErrorProfileMore).setVisibility(View.GONE);
            }
        } else if ("121".equals(errorCode)) {
            if (errorBean != null) {
                // This cast requires the error object for code 121 to be a UserProfileBean. After
                // it, openMore and other handlers work from this partial profile.
                userProfileBean = (UserProfileBean) errorBean;
                // Same block rule as in showUserInfo, with an extra check that the server gave a
                // non-empty block status. The tip is attached only if not already attached.
                if (userProfileBean != null && userProfileBean.getStatus() != null
                        && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())
                        && ("0".equals(userProfileBean.getStatus().getIsBlocked()) == false || userProfileItemBean.isBlocked()) && blockTipLego != null && blockTipLego.getBlockTip() != null
                        && blockTipLego.getBlockTip().getParent() == null) {
                    blockTipLego.addBlockTip();
                    showBlockOrBottom(true);
                }
            }
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_pending_tips));
        }
    }

    /**
     * Switches to the error look: a toolbar-colored status bar on API 23 and up, top padding for
     * the status bar, the progress view hidden, and both error header icons tinted with the nav
     * color.
     */
    private void showProfileErrorLayout() {
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= 23 ? R.color.theme_tool_bar_bg : R.color.black), ViewUtils.getBoolean(R.bool.app_light_status_bar));
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        ImageView moreView = (ImageView) findViewById(com.norrovel.dating.basic.R.id.ivErrorProfileMore);
        moreView.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        ImageView backView = (ImageView) findViewById(com.norrovel.dating.basic.R.id.ivErrorHeaderLeft);
        backView.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the line under the name as age, gender and relationship, a middle dot, then the
     * address. For example, age "28", gender mapped to "Woman" and relationship mapped to "Single"
     * give "28, Woman, Single · " followed by the address text.
     */
    private void showUserRegion() {
        if (userProfileBean == null || userProfileBean.getAccount() == null)
            return;
        StringBuffer buffer = new StringBuffer();
        //age
        if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
            buffer.append(userProfileBean.getAccount().getAge()).append(", ");
        }

        //gender
        String gender = userProfileBean.getAccount().getGender();
        if (!TextUtils.isEmpty(gender)) {
            // Gender codes are turned into display text through MustacheManager. An unknown code
            // maps to "".
            String getGender = MustacheManager.getInstance().getGender().getData(gender, "");
            buffer.append(getGender);
        }
        //RelationShip
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        if (mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status()) == false) {
            String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
            if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
                // The relationship is added only when a gender is present. With age "28" and no
                // gender, the line becomes "28,  · " plus the address.
                buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + relationshipStatus);
            }
        }
        // The dot separator is always appended, even when age, gender and relationship are all
        // empty.
        buffer.append(" \u00b7 ");
        //Address
        String address = StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity());
        buffer.append(address);
        tvProfileRegion.setText(buffer);
    }

    /**
     * QuestionManager decides whether a question may be asked at all. Only then is the question
     * fetched, and errors are ignored.
     */
    private void httpGetQuestion() {
        final QuestionManager questionManager = new QuestionManager(mContext);
        if (questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                    if (mContext == null) {
                        return;
                    }
                    String actions = ViewUtils.getString(R.string.off_question_actions);
                    // contains checks for a substring in the whole off_question_actions string, so
                    // any action found anywhere in that text is skipped. A shown dialog increases
                    // the ask count so canAskQuestion can limit later asks.
                    if (questionBean != null && !TextUtils.isEmpty(questionBean.getAction()) && !actions.contains(questionBean.getAction())
                            && questionManager.isMatched(questionBean.getAction())) {
                        questionManager.showDialogVirgo(questionBean);
                        questionManager.increaseAskTimes();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    /**
     * Sends the like through meetAction with an empty second argument. The like button only calls
     * this while the local like status is "0".
     */
    private void userLike() {
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("1");
                // If this user already likes the current user, the like becomes mutual. The match
                // dialog opens and LetsMeetMatchEvent is posted before the button redraws.
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    Dialog mMatchDialog = new LetsMeetMatchDialogVirgo(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                showLike();
                // The like event uses the account id from the loaded profile rather than userId.
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * Builds the overflow menu from the current status. Not blocked and not shared with
     * hasShareItem gives [share, block, report]. Not blocked and already shared gives [unshare,
     * block, report]. Blocked gives [unblock, report].
     */
    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            // "0" means this user cannot yet see the current user's private album. Any other value
            // offers unsharing.
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(com.norrovel.dating.basic.R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(com.norrovel.dating.basic.R.string.unshare_private_photos));
            }
        }
        reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0") ? ViewUtils.getString(com.norrovel.dating.basic.R.string.BLOCK_USER) : ViewUtils.getString(com.norrovel.dating.basic.R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_menu_report));
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        // The handler matches the tapped text instead of a fixed index, because
                        // the optional share item moves the other items.
                        String itemText = reportTypeList.get(itemPosition);
                        if (itemText.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.share_private_photos)) || itemText.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();
                        }
                        if (itemText.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_menu_report))) {
                            // A static flag in Utils blocks a second report while one is already
                            // in progress.
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            openReport();
                        }
                        if (itemText.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.BLOCK_USER)) || itemText.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.Unblock_user))) {
                            // The block status is read again at tap time, so the choice follows
                            // the current state rather than the state when the menu was built.
                            if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                if (blockTipLego != null)
                                    blockTipLego.blockUser(userProfileBean, getResources().getColor(com.norrovel.dating.basic.R.color.color_1e1e1e));
                            } else {
                                if (blockTipLego != null)
                                    blockTipLego.unBlock(userProfileBean);
                            }
                        }
                    }
                });
        actionSheetDialog.showMenu();
    }

    /**
     * Opens the shared report flow with the profile's reasons. On success an acknowledgement
     * dialog with a single OK button is shown, and the OK listener does nothing itself.
     */
    private void openReport() {
        String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.basic.R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, this.mActivity, reportArray, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                CustomAlertDialog customAlertDialog =
                        new CustomAlertDialog(mActivity)
                                .builder()
                                .setCanceledOnTouchOutside(true)
                                .setTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.Reported_common_words))
                                .setNegativeButton(com.norrovel.dating.basic.R.string.label_ok, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                customAlertDialog.show();
            }
        }, true);
    }

    /**
     * Only a like status of exactly "1" shows the liked icon. Any other value, including null,
     * shows the unliked icon.
     */
    private void showLike() {
        boolean isLiked = false;
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            isLiked = true;
        }
        if (isLiked) {
            ivProfileLike.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_liked);
        } else {
            ivProfileLike.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_unlike);
        }

    }

    /**
     * The runnable, if given, is handed to the open-profile dialog builder together with the
     * message.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Returns true as soon as one picture has active == 1. An empty list gives false.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
        boolean hasActivePrivatePhoto = false;
        for (int i = 0, picSize = pictureBean.size(); i < picSize; i++) {
            if (pictureBean.get(i).getActive() == 1) {//active
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    /**
     * When not yet shared, one of three paths runs. If the profile is hidden from everyone, a
     * dialog whose runnable does nothing is shown. If it is visible to favorites only and this
     * user is not a favorite, a dialog whose runnable shares is shown. Otherwise the album is
     * shared at once. When already shared, it unshares with isBlock false.
     */
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean showedOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(com.norrovel.dating.basic.R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                showedOpenProfile = true;
            }
            if (!showedOpenProfile) {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    boolean isFavorite = false;
                    // Only an isFavorite of exactly "1" counts. An empty or other value means not
                    // a favorite.
                    if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
                            isFavorite = true;
                        }
                    }
                    if (!isFavorite) {
                        showOpenProfile(ViewUtils.getString(com.norrovel.dating.basic.R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                sharePrivatePhoto();
                            }
                        });
                        showedOpenProfile = true;
                    }
                }
            }
            if (!showedOpenProfile) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    /**
     * On success the local flag becomes "1", RefuseApproveEvent(1) is posted, and if a
     * MessageManager exists a share message naming this user is sent into the chat. Server errors
     * are silent, and transport failures show the network toast.
     */
    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(com.norrovel.dating.basic.R.string.toast_shared_private_photos_successfully,
                        ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(com.norrovel.dating.basic.R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * Idempotent: calling it again leaves the flag true.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * Receives the block tip's result. On unblock the share item is re-added here and again inside
     * updateBlockStatus, which is harmless because addShareItem is idempotent.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock) {
                if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(isBlock);
        }
    };

    /**
     * Applies a block or unblock locally. A block drops the share item, removes this user from
     * favorites, sets the status to "1", revokes album access if it was shared and marks the item
     * blocked. An unblock reverses the flags. Both end by swapping the bottom bar and the tip.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    /**
     * Revokes this user's access through approvePrivateAlbumRequest. On success the local flag
     * becomes "0" and RefuseApproveEvent(0) is posted, carrying whether a block caused it.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(com.norrovel.dating.basic.R.string.toast_stopped_sharing_private_photos,
                        ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }


    /**
     * Shows either the block tip or the bottom action bar, never both. When showing the tip, it is
     * made visible on a later pass of the handler's looper, while the bottom bar is hidden at
     * once.
     */
    private void showBlockOrBottom(boolean isShowBlock) {
        if (isShowBlock) {
            rlProfileBottom.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            rlProfileBottom.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    /**
     * Only runs when the profile is currently a favorite ("1"). On success it sets "0", marks the
     * item unfavorited and posts a FavoriteEvent carrying the item.
     */
    private void delFavorite() {
        if (userProfileBean != null && ("1").equals(userProfileBean.getStatus().getIsFavorite())) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * On API 17 and up, a navigation bar is taken to be present when the real display height
     * differs from the usable height, for example 2340 against 2214 pixels. Below API 17, it is
     * taken to be present only when there is neither a permanent menu key nor a back key.
     */
    private boolean isNavigationBarShow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(App.getInstance()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * The moments container and its title are shown or hidden together, following the event's
     * isShow flag.
     */
    @Subscribe
    public void showOrHideMoments(NotificationHideMyMomentsLayoutEvent event) {
        findViewById(com.norrovel.dating.basic.R.id.moment_layout).setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        findViewById(com.norrovel.dating.basic.R.id.moments_title).setVisibility(event.isShow ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        // Only the chat screen's change is applied, once the profile has loaded: this screen's own
        // share actions set the flag themselves, and other screens' events may be about another user.
        if (userProfileBean == null || !event.isFromUserChatActivity()) return;
        // 0 means access revoked, any other value means granted.
        if (event.isSharePhotos == 0) {
            // Mirrors the chat screen's change so the next openMore offers the matching share or
            // unshare item.
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }


    /**
     * Shows each message once: network_offline when the network reports available, and
     * network_offline_msg otherwise.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.basic.R.string.network_offline);
        else
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.basic.R.string.network_offline_msg);
    }

    /**
     * Idempotent: calling it when already false changes nothing.
     */
    private void removeShareItem() {
        if (hasShareItem) {
            hasShareItem = false;
        }
    }

    /**
     * Builds a new album view into lnlAlbum from both beans. The fields are set before createView
     * so the view is built from this profile.
     */
    private void showAlbum() {
        taurusAlbum = new VirgoAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    /**
     * Brings the existing Main page to the front instead of stacking a new one, then asks it to
     * reset its match tab.
     */
    private void openMatch() {
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

    /**
     * Fades the header from transparent to opaque white over a distance of 350dp minus 50dp minus
     * the status bar height. At density 3 with a 72px status bar, that is 1050 − 150 − 72 = 828px.
     * An offset t of 414 gives scale 0.5 and alpha 127.
     */
    @Override
    public void onScrollChange(View view, int l, final int t, int oldl, int oldt) {
        int dip2px = ScreenUtils.dip2px(mContext, 350.0F);
        dip2px = dip2px - ScreenUtils.dip2px(mContext, 50.0F);
        dip2px = dip2px - ScreenUtils.getStatusBarHeight(mContext);
        String userName = "";
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsername()))
            userName = userProfileBean.getAccount().getUsername();
        // At or above the top, the header is fully transparent, the original icons are used and
        // the top name is cleared.
        if (t <= 0) {
            rlHeaderBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            StatusBarUtil.setTranslucentForImageView(this, 0, tvProfileName);
            tvProfileTopName.setText("");
            ivHeaderLeft.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_back);
            ivMore.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_more);
        } else if (t > 0 && t <= dip2px) { //滑动距离小于banner图的高度时，设置背景颜色透明度渐变
            float scale = (float) t / dip2px;
            float alpha = (255 * scale);
            rlHeaderBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            StatusBarUtil.setTranslucentForImageView(this, (int) alpha, tvProfileName);
            tvProfileTopName.setText("");
            ivHeaderLeft.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_back);
            ivMore.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_more);
        } else {
            rlHeaderBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            StatusBarUtil.setTranslucentForImageView(this, 255, tvProfileName);
            tvProfileTopName.setText(userName);
            ivHeaderLeft.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_back);
            ivMore.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_more);
        }
    }

    @Override
    public void onScrolledToTop() {
    }

    /**
     * Reaching the bottom posts MomentsLodeMoreEvent so the embedded moments list can load its
     * next page.
     */
    @Override
    public void onScrolledToBottom() {
        EventUtils.post(new MomentsLodeMoreEvent());
    }
}
