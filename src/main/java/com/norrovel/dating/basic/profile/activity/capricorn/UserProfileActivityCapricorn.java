/*
 * Shows another member's profile with a tabbed detail area and lets the viewer wink, message,
 * like, share or revoke private photos, block, unblock or report them. getExtraData must set
 * userProfileItemBean before initUI, which reads it with no null check; initUI then creates the
 * block tip, adds the About, Seeking and Moments fragments and calls requestUserProfile. The
 * profile callback stores userProfileBean, which most actions need and skip while it is null, and
 * draws the region line, badges, album, wink, like and block state. Each action's callback changes
 * the string flags ("0"/"1") inside userProfileBean's status, redraws the matching view and posts
 * an EventBus event so other screens can follow. onDestroy unregisters from EventBus, cancels
 * every call it kept and releases the album.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.fragment.capricorn.AboutFragmentCapr;
import com.norrovel.dating.basic.profile.fragment.capricorn.UserprofileSeekingFragment;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.capricorn.CustomTabLayoutCapricorn;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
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

import retrofit2.Call;

/**
 * The two scroll listener interfaces let the activity show a sticky copy of the tab row once the
 * header has scrolled away, and ask the Moments page for more items when the scroll view reaches
 * its bottom.
 */
@BindLayoutById(layoutId = "activity_user_profile_capricorn")
public class UserProfileActivityCapricorn extends BaseActivity implements IntentExtraDataKeyConfig, MomentsScrollView.OnScrollChangeListener, MomentsScrollView.ISmartScrollChangedListener {
    @BindViewById
    private FrameLayout flProfileWink;
    @BindViewById
    private FrameLayout flProfileMessage;
    @BindViewById
    private FrameLayout flProfileLike;
    @BindViewById
    private ImageView ivProfileWink;
    @BindViewById
    private ImageView ivProfileMessage;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private ImageView ivProfilePhotoVerified;
    @BindViewById
    private ImageView ivProfileGold;
    @BindViewById
    private TextView tvProfileName;
    @BindViewById
    private TextView tvProfileRegion;
    @BindViewById
    private MomentsScrollView svProfileInfo;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById
    private LinearLayout lnlAlbum;
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private LinearLayout llProfileContainer;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private LinearLayout lnProfileOnlineStatus;
    @BindViewById
    private TextView tvProfileOnlineStatus;
    @BindViewById
    private RelativeLayout rlProfileBottom;

    private int mIsChatted;
    /**
     * Name of the screen that opened this profile; requestUserProfile checks only for the exact
     * value "NearByFragment" when it sets the nearby flag.
     */
    private String fromPage;
    /**
     * Set from the passed item in getExtraData. If it is null or empty, requestUserProfile sends
     * nothing and the screen stays in its initial state.
     */
    public String userId;
    /**
     * Full profile returned by the server. It stays null until requestUserProfile succeeds or an
     * error 121 body is cast into it. Afterwards its status flags are edited in place when actions
     * succeed, so the icons and menus read the local state without a new request.
     */
    private UserProfileBean userProfileBean;
    /**
     * Rebuilt on each showAlbum call and released in onDestroy.
     */
    private AllAlbum allAlbum = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Rebuilt each time openMore runs. The menu click handler maps the clicked position back to
     * its label and compares the label text, so the labels also act as action keys.
     */
    private List<String> reportTypeList = new ArrayList<>();
    /**
     * Whether the share private photos option may appear. It is set only when the current user has
     * an active private photo and is cleared when this user is blocked.
     */
    private boolean hasShareItem;
    private WinkPopWindow mWinkPopWindow;
    /**
     * The call fields below keep the last request of each kind so onDestroy can cancel it; each
     * one stays null until its action first runs.
     */
    private Call callAprovePrivate;
    private Call callProfile;
    private Call callUserLike;
    private UserProfileItemBean userProfileItemBean;
    private Call callRemoveFave;

    /**
     * Two copies of the tab row: the real one scrolls with the content and the fake one is shown
     * only after scrolling past mHeight. setTabLayout keeps their selection the same, and both
     * copies call the same click branches.
     */
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutCapricorn mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutCapricorn mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutCapricorn mFakeThreeTab;
    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutCapricorn mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutCapricorn mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutCapricorn mRealThreeTab;
    private AboutFragmentCapr mAboutFragment;
    private UserprofileSeekingFragment seekingFragment;
    private Fragment momentsFragment;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    FragmentTransaction transaction;
    /**
     * Scroll depth in pixels (350dp) at which the fake tab row appears.
     */
    private int mHeight;
    /**
     * 0 is About, 1 is Seeking, 2 is Moments; it matches the fragment shown by the last tab click.
     */
    private int tabPosition = 0;
    /**
     * Set to true by NoMomentsEvent and never set back to false here, so after that event no
     * further load-more requests are posted.
     */
    private boolean isNoMoreMoments;
    /**
     * Passed unchanged to the Moments page as its activity_type argument.
     */
    private String activityType = "2,53,21";
    private ProfileBlockTip blockTipLego;
    /**
     * ProfileBlockTip calls this after a block or unblock completes, so the local status,
     * favourites and sharing follow the new state.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            // On unblock, the share option comes back only if the current user still has an active
            // private photo. A block adds nothing here because updateBlockStatus removes the
            // option.
            if (!isBlock) {
                // App.getCurrentUser() and its complete profile info are read without null checks, so
                // they must be loaded before the block state can change.
                if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            // Runs for both directions after the share check; on unblock it repeats the same
            // check, which is harmless because addShareItem only sets a flag.
            updateBlockStatus(isBlock);
        }
    };
    /**
     * Starts as true so the first bottom scroll can request more moments;
     * MomentsLoadeCompleteEvent switches it off while a load runs and back on when it ends.
     */
    private boolean isMoreMomentsComplete = true;


    /**
     * Builds the screen from the passed item before any network data exists. blockTipLego is
     * created before requestUserProfile because both the success and error paths of that request
     * read it.
     */
    @Override
    protected void initUI() {
        tvProfileName.setText(userProfileItemBean.getUsername());
        showOnlineView();
        mHeight = ScreenUtils.dip2px(350);
        // The block tip is built from the passed item, so the block state known from the list
        // screen is available before the profile loads.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        //监听拉黑状态变化
        blockTipLego.setBlockLegoListener(blockLegoListener);
        seekingFragment = UserprofileSeekingFragment.newInstance();
        mAboutFragment = AboutFragmentCapr.newInstance();
        mAboutFragment.setLayoutId(R.layout.fragment_userprofile_aboutcapr);

        // The Moments page is limited to this member's id and built without its own menu.
        Bundle bundle = new Bundle();
        bundle.putString("activity_type", activityType);
        bundle.putString("activity_profile_id", userProfileItemBean.getUsr_id());
        bundle.putBoolean("activity_need_menu", false);
        momentsFragment = CorePageManager.getInstance().getPage("Moments", bundle, true);
        // All three fragments are added to one container once; switching tabs only shows or hides
        // them, so each keeps its views and loaded data.
        transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mAboutFragment, AboutFragmentCapr.class.getSimpleName())
                .add(R.id.fragment_container, seekingFragment, UserprofileSeekingFragment.class.getSimpleName())
                .add(R.id.fragment_container, momentsFragment);
        // The About tab is shown first, which matches setTabLayout(0) and the initial tabPosition.
        transaction.show(mAboutFragment).hide(seekingFragment).hide(momentsFragment).commit();
        setTabLayout(0);
        requestUserProfile();
        // Checked first because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        svProfileInfo.setScanScrollChangedListener(this);
        svProfileInfo.setScrollChangeListener(this);
    }

    /**
     * 是否显示在线
     */
    private void showOnlineView() {
        if (userProfileItemBean != null) {
            if ("1".equals(userProfileItemBean.getOnline())) {
                lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            } else {
                lnProfileOnlineStatus.setVisibility(View.GONE);
            }
        } else {
            lnProfileOnlineStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The status bar colour is applied again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.colorPrimaryDark), false);
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    /**
     * The ids include the header buttons of the error layout, so back and more still work after a
     * failed profile load.
     */
    @OnClickEvent(ids = {"flProfileWink", "flProfileMessage", "flProfileLike", "ivMore", "ivErrorProfileMore", "ivHeaderLeft"
            , "ivErrorHeaderLeft", "btnBrowse", "fake_first_tab", "fake_second_tab", "fake_three_tab", "real_first_tab", "real_second_tab", "real_three_tab"})
    public void click(View v) {
        // Taps that come too quickly after the previous one are dropped, so one tap cannot send a
        // wink, like or tab switch twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.flProfileWink) {
            wink();
        } else if (id == R.id.flProfileMessage) {
            // Messaging uses only the passed item, so it works even before the profile has loaded.
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.flProfileLike) {
            // userProfileBean is null until the profile request succeeds, so tapping like before
            // then does nothing. Like is one-way: it is sent only while the status is "0", and
            // there is no unlike.
            if (userProfileBean != null && "0".equals(userProfileBean.getStatus().getLike())) {
                userLike();
            }
        } else if (id == R.id.ivMore || id == R.id.ivErrorProfileMore) {
            openMore();
        } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {
            openMatch();
        } else if (id == R.id.fake_first_tab || id == R.id.real_first_tab) {
            tabPosition = 0;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mAboutFragment).hide(seekingFragment).hide(momentsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab || id == R.id.real_second_tab) {
            tabPosition = 1;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(seekingFragment).hide(mAboutFragment).hide(momentsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab || id == R.id.real_three_tab) {
            tabPosition = 2;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(momentsFragment).hide(mAboutFragment).hide(seekingFragment).commit();
            setTabLayout(tabPosition);
        }
    }

    /**
     * Cancels each request that was started and drops the event subscriptions of this screen and
     * of the block tip.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callAprovePrivate != null) {
            callAprovePrivate.cancel();
        }
        if (callOpenPrivate != null) {
            callOpenPrivate.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (callRemoveFave != null) {
            callRemoveFave.cancel();
        }
        if (callUserLike != null) {
            callUserLike.cancel();
        }
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        if (allAlbum != null) {
            allAlbum.OnDestroy();
        }
    }

    /**
     * Loads the full profile for userId and shows the loading view until a callback replaces it.
     * isFromNearBy is true only when the source page is exactly "NearByFragment".
     */
    private void requestUserProfile() {
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            String[] albumType = {"9"};
            boolean isFromNearBy = false;
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }
            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    // The error code is passed in twice: as the code, and as the isProfileDelete
                    // flag, which is true only for "125".
                    requestProfileError(errorBean.getErrcode(), errorBean, "125".equals(errorBean.getErrcode()));
                }

                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // The result is dropped if the screen has no context or the body is null.
                    if (mContext == null || response == null) {
                        return;
                    }
                    userProfileBean = response;
                    // Both fragments get the profile before showUserInfo, so their contents match
                    // the header.
                    seekingFragment.setUserProfileBean(userProfileBean);
                    mAboutFragment.setUserProfileBean(userProfileBean);
                    mProgressCombineView.showContent();
                    showUserInfo();
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // The retry button repeats the whole request, including the loading view.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestUserProfile();
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills the header once a profile is present. The bottom action bar is shown only when the
     * server status is "0" and the passed item is not blocked. Otherwise the block tip is added
     * and the bar is hidden. The getParent() == null test keeps the tip from being attached twice.
     */
    private void showUserInfo() {
        if (userProfileBean != null) {
            showUserRegion();
            showUserIcon();
            if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
            showAlbum();
            showWink();
            showLike();
            // The same block decision is made again after the album, wink and like views are
            // drawn; the parent check means the tip is still attached at most once.
            if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
            // Whether the share option exists depends on the current user's own private pictures,
            // not on the member being viewed.
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
        }
    }

    /**
     * A badge is updated only when its section is present; if the section is missing, the badge
     * keeps its visibility from the layout.
     */
    private void showUserIcon() {
        if (userProfileBean.getStatus() != null) {
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            ivProfilePhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the profile with the error layout and chooses a message by code: "125" shows the
     * deleted text, "137" the pending text, and "121" reads the error body as a profile only to
     * decide whether to attach the block tip. Any other code shows the layout with mEmptyContent's
     * existing text.
     */
    private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
        showProfileErrorLayout();
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));

            }
        } else if ("121".equals(errorCode)) {
            if (errorBean != null) {
                // For code 121 the error body is used as the profile, so later actions such as
                // openMore and wink see this partial bean instead of null.
                userProfileBean = (UserProfileBean) errorBean;
                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    // The tip is attached when either the server or the passed item says blocked,
                    // and only if it is not already attached.
                    if ((!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())
                            && blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                    }
                }
            }
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    //设置错误时的头部
    private void showProfileErrorLayout() {
        // The error header colours the status bar with the toolbar theme colour on API 23 and
        // above, and black on older versions. The top padding equals the status bar height, so the
        // header starts below the bar.
        StatusBarCompat.setStatusBarColor(this,
                ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? com.norrovel.dating.lib.R.color.theme_tool_bar_bg
                        : com.norrovel.dating.lib.R.color.black),
                ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool.app_light_status_bar));
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the line "age, gender, relationship · address". For example, with age "25", a gender
     * code that maps to "Female" and a status that maps to "Single", the text is "25, Female,
     * Single · " followed by the address. The relationship is added only when the gender is
     * non-empty and the mapped text is not "-". With neither age nor gender, only " · " and the
     * address remain.
     */
    private void showUserRegion() {
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                buffer.append(userProfileBean.getAccount().getAge() + ", ");
            }
            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                String getGender = MustacheManager.getInstance().getGender().getData(gender, "");
                buffer.append(getGender);
            }
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            if (!mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
                String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
                if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
                    buffer.append((TextUtils.isEmpty(gender) ? "" : (", " + relationshipStatus)));
                }
            }
            buffer.append(" \u00B7 ");
            buffer.append(StringUtils.getAddressString(
                    userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(),
                    userProfileBean.getAccount().getCity()));
            tvProfileRegion.setText(buffer);
        }
    }

    /**
     * Sends a like. On success the local like flag becomes "1". If this member already likes the
     * viewer, the pair is marked mutual, the match dialog opens and a LetsMeetMatchEvent is
     * posted. Error "401" opens the photo upload dialog instead; other error codes do nothing.
     */
    private void userLike() {
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {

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

            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    Dialog mMatchDialog = new LetsMeetMatchDialogLeo(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                showLike();
                // Other screens receive the like keyed by the account's user id, which assumes the
                // profile has an account section.
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(),true));
            }
        });

    }

    /**
     * Builds the action sheet. Share or unshare appears only when this member is not blocked:
     * access "0" gives share, and only if hasShareItem is true; any other access value gives
     * unshare. Block or unblock and Report always follow. Example: not blocked, access "0" and
     * hasShareItem false gives [Block, Report].
     */
    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }
        reportTypeList.add((userProfileBean.getStatus().getIsBlocked().equals("0")) //1阻止
                ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (ViewUtils.isFastClick()) return;
                        // The clicked label is compared with the same string resources used to
                        // build the list, so a label change must be made in both places.
                        String itemText = reportTypeList.get(itemPosition);
                        if (itemText.equals(ViewUtils.getString(R.string.share_private_photos)) || itemText.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();
                        }
                        if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {//此处举报
                            // No report dialog opens while Utils.isReportingConcern is set.
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            openReport();
                        }
                        if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER)) || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                            // The direction is chosen from the status at click time, which may
                            // have changed since the menu was built.
                            if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                if (blockTipLego != null) {
                                    blockTipLego.blockUser(userProfileBean);
                                }
                            } else {
                                if (blockTipLego != null) {
                                    blockTipLego.unBlock(userProfileBean);
                                }
                            }
                        }
                    }
                });
        actionSheetDialog.showMenu();
    }

    /**
     * 举报该用户
     */
    private void openReport() {
        // Opens the report flow with reasons from the reportOption array; after a successful
        // report a dialog confirms it, and its OK button only closes the dialog.
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity)
                        .builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                customAlertDialog.show();
            }
        }, true);
    }

    /**
     * Checks, in order, why a wink cannot be sent. Hidden from everyone, or visible to favourites
     * only while this member is not a favourite, both show the open-profile prompt. An earlier
     * wink shows the once-a-week toast. A block opens the unblock dialog. A member who is not
     * accepting flirting, when the app flag allows it, gets the block-wink dialog. Only when all
     * checks pass does doWink run; before the profile loads nothing happens.
     */
    public void wink() {
        if (userProfileBean != null) {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)
                    && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (userProfileBean.getStatus().getIsWinked().equals("1")) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) &&
                    "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
            } else {
                doWink();
            }
        }
    }

    /**
     * Opens the wink message picker only when the app has a non-empty wink message list; otherwise
     * nothing happens. The callback sets the local wink flag, redraws the icon and posts the new
     * state.
     */
    public void doWink() {
        final App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {

                @Override
                public void onSuccess() {
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();
                    postWinkEvent(1);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Error "97" resets the wink and shows the open-profile prompt, whose action
                    // retries the wink; "99" resets it and shows the server's message. Other error
                    // codes leave the state unchanged.
                    if (errorBean.getErrcode().equals("97")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);
                    } else if (errorBean.getErrcode().equals("99")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), 1);
                    }
                }

                @Override
                public void onNetworkError() {
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    showNetWorkTip();

                }
            });
            mWinkPopWindow.showAtLocation(llProfileContainer, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * State 1 means winked and 0 means reset; the event is keyed by the passed item's user id.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;
        EventBus.getDefault().post(userWinkEvent);
    }

    /**
     * The wink icon is selected only when the flag is exactly "1"; a missing profile, or a null or
     * empty flag, leaves it unselected.
     */
    private void showWink() {
        boolean state = false;

        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String winkedStr = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(winkedStr)) {
                state = winkedStr.equals("1");
            }
        }
        if (state) {
            ivProfileWink.setSelected(true);
        } else {
            ivProfileWink.setSelected(false);
        }
    }

    /**
     * Callers run this only after userProfileBean is set, because the status is read without a
     * null check.
     */
    private void showLike() {
        boolean state = false;
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            state = true;
        }
        if (state) {
            ivProfileLike.setSelected(true);
        } else {
            ivProfileLike.setSelected(false);
        }
    }


    /**
     * The runnable may be null; it is passed unchanged to the open-profile dialog.
     */
    private void showOpenProfile(String content, @Nullable  Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(content)
                .show();
    }

    /**
     * Returns true at the first picture whose active value is 1; an empty list returns false.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
        boolean state = false;
        int picSize = pictureBean.size();
        for (int i = 0; i < picSize; i++) {
            if (pictureBean.get(i).getActive() == 1) {
                state = true;
                break;
            }
        }
        return state;
    }

    //分享或取消分享私密相册
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {

            boolean isOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                isOpenProfile = true;
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            if (!isOpenProfile) {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    isOpenProfile = true;
                    boolean state;
                    if (TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) || !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                        state = false;
                    } else {
                        state = true;
                    }

                    if (!state) {
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                sharePrivatePhoto();
                            }
                        });
                    } else {
                        isOpenProfile = false;
                    }
                }
            }

            if (!isOpenProfile) {
                sharePrivatePhoto();
            }
        } else {//私密图片已经分享给用户
            // false tells listeners of RefuseApproveEvent that this revoke did not come from a
            // block.
            unSharePrivatePhoto(false);//不更新黑名单信息
        }
    }

    //确认分享私密相片
    private Call callOpenPrivate;

    /**
     * Grants this member access to the private album. On success the local access flag becomes
     * "1", RefuseApproveEvent(1) is posted, and a share message is sent if a message manager
     * exists. Server errors are ignored.
     */
    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onError(BaseBean errorBean) {//出现过错误暂不处理
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");//1代表有权限

                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }
        });
    }

    /**
     * Only sets a flag; openMore reads it the next time the menu is built.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * A block removes the share option, removes the favourite if present, marks the status and the
     * passed item as blocked, and revokes private photo access if it was granted. An unblock
     * restores the share option if there is an active private photo and clears both block marks.
     * The bottom bar and tip are then switched to match.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();//移除分享选项
            delFavorite();//取消收藏
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);//取消分享
            }
            userProfileItemBean.setBlocked(true);//屏蔽对方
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
     * Revokes this member's private album access with approvePrivateAlbumRequest. On success the
     * access flag becomes "0" and a RefuseApproveEvent(0) is posted, carrying whether a block
     * caused it.
     */
    private void unSharePrivatePhoto(boolean isBlock) {
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onError(BaseBean errorBean) {
            }


            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }
        });
    }

    /**
     * Showing the block tip hides the action bar at once but makes the tip visible on a later pass
     * of the main loop; hiding the tip happens at once.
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
     * Runs only if this member is currently a favourite. On success the flag becomes "0", the item
     * is marked unfavourited and a FavoriteEvent carries the item to other screens.
     */
    private void delFavorite() {
        if (userProfileBean == null || !"1".equals(userProfileBean.getStatus().getIsFavorite())) {//是否是收藏
            return;
        }
        callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
        callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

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
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * Chooses the message by whether a network is available, and shows each toast only once.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * Builds a new album view into lnlAlbum on each call. The account's gender, id and username
     * are copied into the passed item first, so the album and later events use server values;
     * without an account, the album gets no item.
     */
    private void showAlbum() {
        allAlbum = new AllAlbum(mActivity, false, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isShow) {
            }
        });
        allAlbum.userProfileBean = userProfileBean;
        UserProfileAccountBean account = userProfileBean.getAccount();
        if (account != null) {
            userProfileItemBean.setGender(account.getGender());
            userProfileItemBean.setUsr_id(account.getUsr_id());
            userProfileItemBean.setUsername(account.getUsername());
            allAlbum.userProfileItemBean = userProfileItemBean;
        }
        allAlbum.createView(lnlAlbum);
        allAlbum.HideAlbumBottom();
    }

    /**
     * Brings the main page to the front and posts an event that resets the match tab.
     */
    private void openMatch() {
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }


    /**
     * Selects the tab at the given position in both rows and clears the other four; any other
     * value changes nothing.
     */
    private void setTabLayout(int tabPosition) {
        switch (tabPosition) {
            case 0:
                mFakeFirstTab.onTabSelected(true);
                mRealFirstTab.onTabSelected(true);
                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);
                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case 1:
                mFakeSecondTab.onTabSelected(true);
                mRealSecondTab.onTabSelected(true);
                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);
                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case 2:
                mFakeThreeTab.onTabSelected(true);
                mRealThreeTab.onTabSelected(true);
                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);
                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the fake tab row once the scroll reaches mHeight. If mHeight is 1050, scrollY 1049
     * hides the row and 1050 shows it.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY >= mHeight) {
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutFakeTab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolledToTop() {

    }

    /**
     * The fast-click guard also slows down repeated bottom events. A load-more event is posted
     * only while more moments may exist and the previous load has finished.
     */
    @Override
    public void onScrolledToBottom() {
        if (ViewUtils.isFastClick()) return;
        if (!isNoMoreMoments && isMoreMomentsComplete) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }
    }

    /**
     * The flag is only ever set to true here, so once the Moments page reports that nothing is
     * left, scrolling stops asking for more.
     */
    @Subscribe
    public void isMoreMoments(NoMomentsEvent event) {
        if (event != null) {
            if (event.isMoreMoments) {
                isNoMoreMoments = true;
            }
        }
    }

    /**
     * Mirrors the event: false while the Moments page loads, true when it finishes, which blocks
     * overlapping load-more requests.
     */
    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent event){
        if (event != null) {
            if (event.isMoreMomentsComplete) {
                isMoreMomentsComplete = true;
            } else {
                isMoreMomentsComplete = false;
            }
        }
    }

}
