/*
 * Shows the signed-in user's own profile: a header with avatar, name, age and region, a
 * hidden-profile marker, a gold tag or upgrade row, and four tabs (gifts, photos, details, about),
 * each backed by a fragment built from a fetched UserProfileBean. initUI registers for EventBus,
 * builds the tab arrays and starts the profile request. A successful load rebuilds the fragments,
 * updates and saves the cached user, posts the gold status, and measures the header so the scroll
 * listener knows when to show the pinned "fake" tab row under the toolbar. Many EventBus
 * subscribers reload the profile quietly or adjust header indicators between registration in
 * initUI and unregistration in onDestroy. tabPosition is shared by the click handler, initFragment
 * and the scroll handler.
 */
package com.norrovel.dating.basic.profile.activity.taurus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.adapter.MyMMProfileAdapter;
import com.norrovel.dating.basic.profile.fragment.taurus.AboutFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.DetailsFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.GiftsFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.PhotosFragment;
import com.norrovel.dating.basic.profile.widget.taurus.CustomTabLayoutTaurus;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements the scroll listener so the header can swap the pinned tab row in and out; initUI
 * attaches it to mStickyScrollView.
 */
@BindLayoutById(layoutId = "activity_my_profile_taurus")
public class MyProfileActivityTaurus extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {

    /**
     * The fake_* tabs sit in mLinearLayoutFakeTab, which is visible only once scrolled past
     * mHeight, and the real_* tabs scroll with the content; setTabLayout keeps each fake and real
     * pair in the same selected state.
     */
    @BindViewById(id = "fake_about_tab")
    private CustomTabLayoutTaurus mFakeAboutTab;
    @BindViewById(id = "fake_details_tab")
    private CustomTabLayoutTaurus mFakeDetailsTab;
    @BindViewById(id = "fake_photo_tab")
    private CustomTabLayoutTaurus mFakePhotoTab;
    @BindViewById(id = "real_about_tab")
    private CustomTabLayoutTaurus mRealAboutTab;
    @BindViewById(id = "real_details_tab")
    private CustomTabLayoutTaurus mRealDetailsTab;
    @BindViewById(id = "real_photo_tab")
    private CustomTabLayoutTaurus mRealPhotoTab;
    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    @BindViewById(id = "ll_upgrade")
    private LinearLayout mLinearLayoutUpgrade;
    @BindViewById(id = "img_profile_hide")
    private ImageView mImgHideProfile;
    @BindViewById(id = "img_gold_tag")
    private ImageView mImgGoldTag;
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;


    //fake layout
    @BindViewById
    private CustomTabLayoutTaurus fake_tab_gift;
    //real layout
    @BindViewById
    private CustomTabLayoutTaurus real_tab_gift;
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvUsername;
    @BindViewById
    private TextView itvAgeAndRegion;

    @BindViewById
    private LinearLayout mLLStickList;

    @BindViewById
    private SimpleDraweeView sdvPhoto;


    /**
     * Scroll offset in pixels at which the pinned tab row appears, recomputed after each
     * successful load once the header is laid out; it stays 0 until then, so any scroll event
     * before the first load shows the pinned row.
     */
    private int mHeight;
    /**
     * 真正的tab标签高度
     */
    private int mRealTabHeight;
    /**
     * The first successful load starts RequestMyProfileService; each later one posts
     * RequestMyProfileSucessEvent with the fresh bean instead.
     */
    private boolean isRequestMyProfileSuccess = false;

    private GiftsFragment mGiftsFragment;
    private PhotosFragment mPhotosFragment;
    private DetailsFragment mDetailsFragment;
    private AboutFragment mAboutFragment;
    /**
     * Null until the first showFragment call, which uses that to force the gifts fragment.
     */
    private Fragment currentFragment;

    /**
     * Null until the first load succeeds; the avatar and name/age click handlers do nothing while
     * it is null.
     */
    private UserProfileBean userProfileBean;

    private MyMMProfileAdapter mTabLayoutAdapter;
    /**
     * Parallel arrays indexed by tab position: 0 gifts, 1 photos, 2 details, 3 about. This order
     * must match the tabPosition values set in click and the fragments array in initFragment.
     */
    private CustomTabLayoutTaurus fakeTabs[];
    private CustomTabLayoutTaurus realTabs[];

    /**
     * The retry passes showLoading as true, so a failure on retry shows the error view again.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    /**
     * Set when the server answers errcode "100". getNewSession acts only while this is true and
     * clears it, so one ReLoginEvent causes at most one retry per expiry.
     */
    private boolean isSessionExpired;//session是否过期

    /**
     * Index of the selected tab, 0 to 3, kept across reloads so initFragment can show the matching
     * fresh fragment.
     */
    private int tabPosition = 0;

    /**
     * Written only by setUserSuspended; it keeps its last value when there is no current user.
     */
    private boolean isUserSuspended = false;

    @Override
    protected void initUI() {
        // Subscribers below can fire from this point until onDestroy unregisters.
        EventUtils.registerEventBus(this);
        // The arrays must exist before setTabLayout, which indexes both of them.
        realTabs = new CustomTabLayoutTaurus[]{real_tab_gift,mRealPhotoTab,mRealDetailsTab,mRealAboutTab};
        fakeTabs = new CustomTabLayoutTaurus[]{fake_tab_gift,mFakePhotoTab,mFakeDetailsTab,mFakeAboutTab};
        // Highlights the gifts tab before any fragment exists; the content appears only after the
        // profile loads.
        setTabLayout(0);

        // The first load shows the loading view and, on failure, the network error view with
        // retry.
        requestUserProfileBean(true);
        showHideStatus();
        mStickyScrollView.setScrollChangeListener(this);

        /**
         * private照片力加红点提示
         */
        mRealPhotoTab.showPointerForPrivatePhoto();
        mFakePhotoTab.showPointerForPrivatePhoto();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_mm_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Opens the same edit screen as a click on img_profile_edit.
        if (item.getItemId() == R.id.mm_edit) {
            Intent intent = new Intent(mActivity,MyProfileEditActivity.class);
            startActivity(intent);
            result = true;
        }else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.color_ff1e1e1e));
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitleColor(R.color.white);
    }

    private void initStatusBar() {
        int statusBarGoldColor = ViewUtils.getColor(R.color.color_ff1e1e1e);
        int statusBarBgColor = ViewUtils.getColor(R.color.status_bar_bg);

        // API level 22 and below get status_bar_bg; newer levels get the same dark colour as the
        // toolbar.
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, statusBarBgColor, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, statusBarGoldColor, false);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        initStatusBar();
        // Reads the name from the cached user on every resume, so a name saved elsewhere shows
        // when the user returns; the avatar is reloaded the same way.
        if (getCurrentUser() != null && tvUsername != null) {
            tvUsername.setText(getCurrentUser().getUsername());
        }
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Checks seven stored privacy settings in order and stops at the first one that is set. The
     * marker is visible if any setting is set and gone only if none are. For example, if only
     * hide-my-city is set, the checks reach the fifth test and show the marker.
     */
    private void showHideStatus() {
        boolean isHidden = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        if (!isHidden && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        if (!isHidden && LockSharedpreferences.getMyCountryOnly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        if (!isHidden && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        if (!isHidden && LockSharedpreferences.getHideMyCity(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        if (!isHidden && LockSharedpreferences.getMyStateOnly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        // Gender privacy is an int, and any nonzero value counts as hidden.
        if (!isHidden && LockSharedpreferences.getGenderPrivacy() != 0) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHidden = true;
        }
        if (!isHidden) {
            mImgHideProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's profile and pushes it into the fragments, the cached user and other
     * listeners. With showLoading false, the reload runs quietly: the current content stays on
     * failure and no loading view is shown.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> requestUserProfile;
        // When the app_support_luxury_show resource flag is true, the request also passes one
        // album id.
        if(ViewUtils.getBoolean(R.bool.app_support_luxury_show)){
            String[] include_albums = { "9" };
            requestUserProfile = RestClient.getUserProfile(getCurrentUser().getUsr_id(), include_albums);
        }else{
            requestUserProfile = RestClient.getUserProfile(getCurrentUser().getUsr_id());
        }
        requestUserProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                // A null body only toasts and returns, leaving the loading view and the existing
                // fragments as they are.
                if (userBean == null) {
                    ToastUtils.textToast("Request data failed!");
                    return;
                }
                userProfileBean = userBean;
                initFragment(userBean);
                //更新isGuest
                getCurrentUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getCurrentUser().can_trial_subscription = userBean.can_trial_subscription;
                // The user counts as gold when isGuest is "0". isNeedRefreshGoldDay is false so
                // that this activity's own onUserGoldServiceEvent does not start another load in
                // response.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                // Decides the tag and upgrade row from the cached user's isGolden and the
                // app_has_gold resource, not from the event just posted.
                refreshUpgradeState();

                if (userProfileBean != null) {
                    // Pictures in the deleted list are flagged as deleted before the bean is
                    // stored on the cached user.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Stores the full profile on the cached user and persists it before the name
                    // and age/region line are refreshed from it.
                    getCurrentUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    if (getCurrentUser() != null && tvUsername != null) {
                        tvUsername.setText(getCurrentUser().getUsername());
                    }
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                // Runs for quiet reloads too, replacing an error view left by an earlier failure.
                mProgressCombineView.showContent();
                //头部布局完成后再量出吸顶的滚动距离
                ViewTreeObserver treeObserver = mHeadLayout.getViewTreeObserver();
                // A new one-shot listener is added on each success and removes itself on its first
                // callback, so mHeight is measured once per load after the header has its final
                // size.
                treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mRealTabHeight = mLinearLayoutRealTab.getHeight();
                        // Example: head 600px, toolbar 150px, tab row 120px, 30dp at density 3 =
                        // 90px, giving mHeight = 600 - 150 + 120 - 90 = 480.
                        mHeight = mHeadLayout.getHeight() -  mToolbar.getHeight() + mRealTabHeight - ScreenUtils.dpToPx(30);
                    }
                });
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    Intent service = new Intent(MyProfileActivityTaurus.this, RequestMyProfileService.class);
                    startService(service);
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Only a load that showed the loading view switches to the error view. Every
                // failure posts NetworkChangeEvent(false).
                super.onFailure(call, t);
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Every server error is toasted. Errcode "100" waits for a ReLoginEvent instead of
                // showing the error view.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if ("100".equals(errorBean.errcode)) {
                    //session expired, retry login and then retry getting user's profile
                    isSessionExpired = true;
                } else {
                    if (showLoading) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }

                }

            }
        });
    }

    /**
     * Builds all four fragments from the same bean on each successful load.
     */
    private void initFragment(UserProfileBean userProfileBean) {
        mGiftsFragment = GiftsFragment.newInstance(userProfileBean);
        mPhotosFragment = PhotosFragment.newInstance(userProfileBean);
        mDetailsFragment = DetailsFragment.newInstance(userProfileBean);
        mAboutFragment = AboutFragment.newInstance(userProfileBean);
        // Runs after all fragments are built. After a reload it replaces the container with the
        // fresh instance for the current tab, so the shown tab gets the new bean.
        Fragment[] fragments = {mGiftsFragment, mPhotosFragment, mDetailsFragment, mAboutFragment};
        showFragment(fragments[tabPosition]);
    }

    @Subscribe
    public void getNewSession(ReLoginEvent reLoginEvent) {
        // After a successful re-login the profile is fetched again quietly; a failed re-login
        // shows the error view whether or not the first load showed loading.
        if (reLoginEvent != null && isSessionExpired) {
            isSessionExpired = false;
            if (reLoginEvent.getLoginResult()) {
                requestUserProfileBean(false);
            } else {
                if (mProgressCombineView != null) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        }
    }

    private void refreshUpgradeState() {
        // The upgrade row shows only for a user who is not golden in an app built with
        // app_has_gold; in every other case the gold tag shows instead.
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            mImgGoldTag.setVisibility(View.GONE);
            mLinearLayoutUpgrade.setVisibility(View.VISIBLE);
        } else {
            mImgGoldTag.setVisibility(View.VISIBLE);
            mLinearLayoutUpgrade.setVisibility(View.GONE);
        }
    }


    /**
     * Handles every listed view id; tv_profile_title and img_gold_tag have no branch, so clicks on
     * them do nothing.
     */
    @OnClickEvent(ids = {"img_profile_back","tv_profile_title","img_profile_edit","sdvPhoto",
            "img_profile_hide","tvUsername","img_gold_tag","itvAgeAndRegion","ll_upgrade","fake_tab_gift","fake_photo_tab","fake_details_tab","fake_about_tab",
            "real_tab_gift","real_photo_tab","real_details_tab","real_about_tab"})
    public void click(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_profile_back) {
            finish();
        } else if (viewId == R.id.img_profile_edit) {
            Intent intent = new Intent(mActivity,MyProfileEditActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (viewId == R.id.img_profile_hide) {
            clickUnHideProfile();
        } else if (viewId == R.id.ll_upgrade) {
            openUpgradeActivity();
        } else if (viewId == R.id.tvUsername || viewId==R.id.itvAgeAndRegion) {
            // The name and age/region line open the editor only after the profile has loaded.
            if( userProfileBean != null){
                Intent intent = new Intent(mActivity,MyProfileEditActivity.class);
                startActivity(intent);
            }

        } else if (viewId ==R.id.fake_tab_gift || viewId ==R.id.real_tab_gift) {
            // tabPosition is set before showFragment, so even when the fragment is still null, a
            // later load in initFragment uses this position.
            tabPosition = 0;
            showFragment(mGiftsFragment);
            setTabLayout(tabPosition);
        } else if (viewId ==R.id.fake_photo_tab || viewId ==R.id.real_photo_tab ) {
            tabPosition = 1;
            showFragment(mPhotosFragment);
            setTabLayout(tabPosition);
        } else if (viewId ==R.id.fake_details_tab || viewId ==R.id.real_details_tab ) {
            tabPosition = 2;
            showFragment(mDetailsFragment);
            setTabLayout(tabPosition);
        } else if (viewId ==R.id.fake_about_tab || viewId ==R.id.real_about_tab) {
            tabPosition = 3;
            showFragment(mAboutFragment);
            setTabLayout(tabPosition);
        }
    }

    /**
     * Swaps the fragment container to the given fragment, tagged with its class name.
     * commitAllowingStateLoss keeps a transaction that runs after the activity saved its state
     * from throwing IllegalStateException.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // On the first call (from initFragment) the argument is ignored and the gifts fragment is
        // forced, so the screen always opens on tab 0. A tab click before the profile loads passes
        // a null fragment, and nothing is shown until the load completes.
        if (currentFragment == null) {           // 当当前没有Fragment显示时，再传递引用
            currentFragment = mGiftsFragment;
            fragment = currentFragment;
        }
        if (fragment == null) {
            return;
        }
        mFragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        currentFragment = fragment;
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Loops over the length of realTabs, so fakeTabs must be at least as long. A position outside
     * 0 to 3 leaves every tab unselected.
     */
    private void setTabLayout(int tabPosition) {
        for(int i = 0;i<realTabs.length;i++){
            if(i==tabPosition){
                realTabs[tabPosition].onTabSelected(true);
                fakeTabs[tabPosition].onTabSelected(true);
            }else{
                realTabs[i].onTabSelected(false);
                fakeTabs[i].onTabSelected(false);
            }
        }
    }




    /**
     * Does nothing until the profile loads. With no pictures, it opens the image selector for a
     * single photo; otherwise it opens AddPhotoActivity with type 0.
     */
    private void upLoadAvatar() {
        if (userProfileBean != null) {
            if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                openSelectImage();
            } else {
                if (userProfileBean == null || userProfileBean.getPictures() == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, AddPhotoActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        }
    }

    private void openUpgradeActivity() {
        // Golden users are sent nowhere. Others get an analytics event and the "Upgrade" page,
        // with the same event name as the source key.
        if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
            return;
        }
        AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
        openPage("Upgrade", bundle);

    }

    /**
     * Hides the marker before the request and shows it again on network failure or a server error.
     * On success it clears all seven local settings that showHideStatus reads, posts
     * LetsMeetOpenProfileEvent(false), and saves profile_any_hidden as "0" on the cached user. The
     * cached user must have complete profile info with privacy set.
     */
    private void clickUnHideProfile() {
        mImgHideProfile.setVisibility(View.GONE);
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                EventUtils.post(new LetsMeetOpenProfileEvent(Boolean.valueOf(false)));
                UserBean user = getCurrentUser();
                user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                saveUser(user);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                mImgHideProfile.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseBean errorBean) {
                mImgHideProfile.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the upload dialog for at most one photo, with none already chosen and no description
     * step; the current time in milliseconds serves as the request code.
     */
    private void openSelectImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    @Override
    protected void showErrorPrompt(String tip) {
        // The prompt is skipped with no activity or an empty tip, and shown only when the toolbar
        // exists to anchor it.
        if (mActivity == null || TextUtils.isEmpty(tip)) {
            return;
        }
        SnackTopPopup snackLike = new SnackTopPopup(mActivity, tip);
        if (mToolbar != null) {
            snackLike.showAsDropDown(mToolbar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI, so no subscriber here runs after destruction.
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Subscribers without a threadMode run on the poster's thread, which is EventBus's default;
     * NoticeEvent and RequestMyProfileEvent are the only ones forced onto the main thread.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        mRealPhotoTab.showPointerForPrivatePhoto();
        mFakePhotoTab.showPointerForPrivatePhoto();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        mRealPhotoTab.showPointerForPrivatePhoto();
        mFakePhotoTab.showPointerForPrivatePhoto();
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event == null) {
            return;
        }
        if (event.getApprovalTag() != ApprovalEvent.MainActivityApproval) {
            return;
        }
        String content;
        if (event.needPending) {
            content = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
        } else {
            content = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
        }
        SnackTopPopup snackLike = new SnackTopPopup(this, content);
        snackLike.setContentBackground(R.color.wait_for_approval_color);
        snackLike.showAsDropDown(mToolbar);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A null or non-gold event shows the upgrade row. A gold event with isNeedRefreshGoldDay
        // also reloads the profile quietly, while the event posted by this class's own load does
        // not.
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    private void showUpgradeStatus(boolean isUpgrade) {
        // Keeps the gold tag and the upgrade row mutually exclusive.
        mImgGoldTag.setVisibility(isUpgrade ? View.VISIBLE : View.GONE);
        mLinearLayoutUpgrade.setVisibility(isUpgrade ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent updateMyProfileEvent) {
        // Refreshes only the age/region line from stored data; it makes no new request.
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent requestMyProfileEvent) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent openProfileEvent) {
        // Hides only the marker and leaves the stored privacy settings unchanged.
        mImgHideProfile.setVisibility(View.GONE);
    }



    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
        }
    }

    private void setUserSuspended() {
        // A user is suspended if either the top-level flag or the profile's flag equals 1; the
        // profile is read only when the top-level flag is not 1. When the user is not suspended,
        // the upgrade row is shown whether or not they are gold.
        UserBean user = App.getCurrentUser();
        if (user != null) {
            isUserSuspended = user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1;
        }
        mLinearLayoutUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (isUserSuspended) {
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.e(TAG, "scrollY=" + scrollY + "      oldScrollY=" + (oldScrollY + "      mHeight=" + mHeight) + "        mRealTabHeight" + mRealTabHeight);
        if (scrollY >= mHeight) {
            setCenterTitle(App.getCurrentUser().getUsername());
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
            setTabLayout(tabPosition);
        } else {
            setCenterTitle("");
            mLinearLayoutFakeTab.setVisibility(View.GONE);
            setTabLayout(tabPosition);
        }
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        // Reacts only to coin payments after the first load, because mGiftsFragment and
        // userProfileBean are set in the same success callback. It copies the coin count from the
        // cached user into the bean and hands the bean to the gifts fragment.
        if (event.isCoin() && mGiftsFragment != null) {
            userProfileBean.setCoins(App.getCurrentUser().getComplete_profile_info().getCoins());
            mGiftsFragment.setUserProfileBean(userProfileBean);
        }
    }
}
