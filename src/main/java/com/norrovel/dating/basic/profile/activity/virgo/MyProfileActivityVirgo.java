/*
 * Shows the signed-in user's own profile: a header with avatar, name, age and region line, privacy
 * and gold indicators, and three tabs that swap the photos, details and about fragments into one
 * container. initUI first fills the screen from the profile cached on the current user.
 * requestUserProfileBean then fetches a fresh profile, rebuilds the fragments, saves the user and
 * measures the header to get the sticky-tab threshold mHeight. onScrollChange compares scrollY
 * with mHeight to show a second tab row and the toolbar title, and setTabLayout keeps both tab
 * rows on the same selection. EventBus subscriptions, registered in initUI and unregistered in
 * onDestroy, trigger refetches, avatar reloads, badge changes and popups.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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
import com.norrovel.dating.basic.profile.adapter.MyMMProfileAdapter;
import com.norrovel.dating.basic.profile.fragment.virgo.AboutFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.DetailsFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.PhotosFragmentVirgo;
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

@BindLayoutById(layoutId = "activity_my_profile_virgo")
public class MyProfileActivityVirgo extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {

    /**
     * Switches between loading, content and network-error states; only requestUserProfileBean and
     * its retry listener drive it.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView tvUsername;
    @BindViewById
    private TextView itvAgeAndRegion;
    /**
     * Visible when any privacy preference checked by showHideStatus is on; tapping it runs
     * clickUnHideProfile.
     */
    @BindViewById(id = "img_profile_hide")
    private ImageView mImgHideProfile;
    /**
     * Upgrade row: refreshUpgradeState shows it only for non-gold users when app_has_gold is set,
     * and setUserSuspended overrides it by suspension state.
     */
    @BindViewById(id = "ll_upgrade")
    private LinearLayout mLinearLayoutUpgrade;
    @BindViewById(id = "img_gold_tag")
    private ImageView mImgGoldTag;
    /**
     * Scroll container whose scroll events reach onScrollChange, because initUI registers this
     * activity as its listener.
     */
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    /**
     * Header block whose measured height, taken after layout, feeds the mHeight threshold.
     */
    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;
    /**
     * Tab row that scrolls with the content; its height is read after layout and added into
     * mHeight.
     */
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;
    /**
     * Duplicate tab row kept GONE until scrollY reaches mHeight, then shown pinned under the
     * toolbar.
     */
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;

    /**
     * Index 0, 1 and 2 in click and setTabLayout map to the photos, details and about fragments
     * for both the real and fake rows.
     */
    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutTaurus mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutTaurus mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutTaurus mRealThreeTab;

    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutTaurus mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutTaurus mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutTaurus mFakeThreeTab;

    /**
     * Sticky-tab threshold in pixels; it stays 0 until the first successful response has been laid
     * out, so before that every scroll event counts as past it.
     */
    private int mHeight;
    /**
     * Height of the real tab row, set in the same layout pass as mHeight.
     */
    private int mRealTabHeight;


    /**
     * Photos and details instances are replaced on each successful fetch, and a new about instance
     * is created on each selection of the third tab.
     */
    private PhotosFragmentVirgo mPhotosFragment;
    private DetailsFragmentVirgo mDetailsFragment;
    private AboutFragmentVirgo mAboutFragment;
    private MyMMProfileAdapter mTabLayoutAdapter;
    /**
     * Latest profile: the cached copy from initUI, then each server response.
     */
    private UserProfileBean userProfileBean;
    /**
     * The first successful fetch starts RequestMyProfileService; later successes post
     * RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Retry from the network-error view always runs with the loading state.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);

        }
    };
    /**
     * Defaults to true and stays true only when the intent carries no extras; Bundle.getBoolean
     * returns false for an absent key, so extras without "showLoading" turn it off.
     */
    private boolean mShowLoading = true;
    /**
     * Selected tab index (0 to 2), reapplied to both rows on every scroll event.
     */
    private int tabPosition = 0;
    /**
     * Last known suspension state, kept between events when no current user is available.
     */
    private boolean isUserSuspended = false;


    @Override
    protected void initUI() {
        // Registered before the request starts so profile, gold and avatar events posted meanwhile
        // are received; onDestroy unregisters.
        EventUtils.registerEventBus(this);
        tvUsername.getPaint().setFakeBoldText(true);
        setCenterTitle("");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                mShowLoading = b.getBoolean("showLoading");
            }
        }
        // Fragments are built from the cached profile so the tabs have data before the network
        // answers.
        userProfileBean = getCurrentUser().getComplete_profile_info();
        mPhotosFragment = PhotosFragmentVirgo.newInstance(userProfileBean);
        mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
        mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
        // Without the loading screen the content is visible at once, so the header and fragments
        // are filled from the cache now rather than after the fetch.
        if (!mShowLoading) {
            refreshUpgradeState();
            setMyProfileInfo();
            mDetailsFragment.setUserProfileBean(userProfileBean);
            mAboutFragment.setUserProfileBean(userProfileBean);
        }
        // The photos tab is the first one shown; setTabLayout(0) makes the highlight match it.
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.fragment_container, mPhotosFragment, PhotosFragmentVirgo.class.getSimpleName());
        mFragmentTransaction.commit();
        setTabLayout(0);
        requestUserProfileBean(mShowLoading);

        showHideStatus();
        mStickyScrollView.setScrollChangeListener(this);

    }


    /**
     * The SRC_IN filter keeps the icon's shape and replaces its colour with the same tint used on
     * the navigation icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mm_edit, menu);
        MenuItem mmLike = menu.findItem(R.id.mm_edit);
        Drawable drawable = mmLike.getIcon();
        if (drawable != null) {
            drawable.setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the same edit screen as the edit image and the name or age taps in click.
        if (item.getItemId() == R.id.mm_edit) {
            Intent intent = new Intent(mActivity, MyProfileEditActivityVirgo.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle("");
        // White toolbar with an untitled centre, paired with the white status bar from
        // initStatusBar.
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if(mToolbar.getNavigationIcon() != null){
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitleColor(R.color.black);
    }

    /**
     * Both branches resolve the colour from R.color.white and pass true as StatusBarCompat's
     * light-status-bar flag.
     */
    private void initStatusBar() {
        int darkColor = ViewUtils.getColor(R.color.white);
        int darkColor5 = ViewUtils.getColor(R.color.white);
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, darkColor5, true);
        } else {
            StatusBarCompat.setStatusBarColor(this, darkColor, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mToolbar.getNavigationIcon() != null){
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        }
        initStatusBar();
        setMyProfileInfo();
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Checks the privacy preferences in order; the first one set shows the icon, and the icon is
     * hidden only when all are off and gender privacy is 0. It runs only from initUI, so later
     * changes reach the icon through clickUnHideProfile or OpenProfileEvent.
     */
    private void showHideStatus() {
        if (LockSharedpreferences.getHideToAll(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        }else if (LockSharedpreferences.getMyCountryOnly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        }else if (LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        }else if (LockSharedpreferences.getHideMyCity(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        }else if (LockSharedpreferences.getMyStateOnly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        }else if (LockSharedpreferences.getGenderPrivacy() != 0) {
            mImgHideProfile.setVisibility(View.VISIBLE);
        } else {
            mImgHideProfile.setVisibility(View.GONE);
        }
    }

    /**
     * showLoading decides whether the progress view shows loading and error states; background
     * refreshes from events pass false, so a failure leaves the current content visible.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> call;
        // When app_support_luxury_show is set, the overload of getUserProfile that also takes a
        // string array is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] abstractImage = {"9"};
            call = RestClient.getUserProfile(getCurrentUser().getUsr_id(), abstractImage);
        } else {
            call = RestClient.getUserProfile(getCurrentUser().getUsr_id());
        }
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // New photos and details instances are created but not committed here, so the
                // container keeps its current fragment until a tab is tapped; the about fragment
                // receives the bean through its setter instead.
                userProfileBean = response;
                mPhotosFragment = PhotosFragmentVirgo.newInstance(userProfileBean);
                mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
                mDetailsFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                // getIsGuest is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException inside the callback.
                getCurrentUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                getCurrentUser().can_trial_subscription = response.can_trial_subscription;
                // isGold is true only for the string "0"; for example "1" gives false.
                // isNeedRefreshGoldDay is false so this activity's own onUserGoldServiceEvent
                // updates the badge without starting another fetch.
                userGoldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                userGoldServiceEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(userGoldServiceEvent);
                refreshUpgradeState();
                if (userProfileBean != null) {
                    // Each deleted picture is flagged before the profile is cached, so later
                    // readers of the cached profile can tell it apart.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Saving here makes the next initUI start from this response instead of an
                    // older cache.
                    getCurrentUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    setMyProfileInfo();
                }
                // Content is shown after every success, even for background refreshes that never
                // showed loading.
                mProgressCombineView.showContent();
                // Header sizes are only known after layout. The listener removes itself on its
                // first call, so each success measures once.
                ViewTreeObserver vto2 = mHeadLayout.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Example: header 600 px, toolbar 168 px, real tab 120 px and 30 dp as 90
                        // px give mHeight = 600 - 168 + 120 - 90 = 462.
                        mRealTabHeight = mLinearLayoutRealTab.getHeight();

                        // Scroll offset at which the fake (sticky) tab bar takes over
                        mHeight = mHeadLayout.getHeight() - mToolbar.getHeight() + mRealTabHeight - ScreenUtils.dpToPx(30);

                    }
                });

                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    // Starts RequestMyProfileService once per activity instance;
                    // isRequestMyProfileSuccess stays true afterwards.
                    startService(new Intent(MyProfileActivityVirgo.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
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
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    /**
     * Name comes from the current user and the age and region line from StringUtils, not from
     * userProfileBean.
     */
    private void setMyProfileInfo() {
        if (getCurrentUser() != null && tvUsername != null) {
            tvUsername.setText(getCurrentUser().getUsername());
        }
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    /**
     * Gold tag and upgrade row are shown one at a time: for example, a non-gold user with
     * app_has_gold set sees the row, while a gold user, or any user when app_has_gold is off, sees
     * the tag.
     */
    private void refreshUpgradeState() {
        if (!(App.getCurrentUser().isGolden()) && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            mImgGoldTag.setVisibility(View.GONE);
            mLinearLayoutUpgrade.setVisibility(View.VISIBLE);
        } else {

            mImgGoldTag.setVisibility(View.VISIBLE);
            mLinearLayoutUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for every listed view id; the real and fake tabs with the same index behave the
     * same way.
     */
    @OnClickEvent(ids = {"img_profile_back", "tv_profile_title", "img_profile_edit", "sdvPhoto", "img_profile_hide", "tvUsername",
            "img_gold_tag", "itvAgeAndRegion", "ll_upgrade", "fake_first_tab", "fake_second_tab", "fake_three_tab", "real_first_tab", "real_second_tab", "real_three_tab"})
    public void click(View v) {
        int id = v.getId();
        if (id == R.id.img_profile_back) {
            finish();
        } else if (id == R.id.img_profile_edit) {
            Intent intent = new Intent(mActivity, MyProfileEditActivityVirgo.class);
            startActivity(intent);
        } else if (id == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (id == R.id.img_profile_hide) {
            clickUnHideProfile();
        } else if (id == R.id.ll_upgrade) {
            openUpgradeActivity();
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {
            if (userProfileBean != null) {
                Intent intentNew = new Intent(mActivity, MyProfileEditActivityVirgo.class);
                startActivity(intentNew);
            }
        } else if (id == R.id.fake_first_tab) {
            tabPosition = 0;
            FragmentTransaction mFragmentTransaction1 = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction1.replace(R.id.fragment_container, mPhotosFragment, PhotosFragmentVirgo.class.getSimpleName());
            mFragmentTransaction1.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab) {
            tabPosition = 1;
            FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction2.replace(R.id.fragment_container, mDetailsFragment, DetailsFragmentVirgo.class.getSimpleName());
            mFragmentTransaction2.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab) {
            tabPosition = 2;
            FragmentTransaction mFragmentTransaction3 = getSupportFragmentManager().beginTransaction();
            // A new about fragment is built from the current userProfileBean on each selection, so
            // it shows the latest fetched profile.
            mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
            mFragmentTransaction3.replace(R.id.fragment_container, mAboutFragment, AboutFragmentVirgo.class.getSimpleName());
            mFragmentTransaction3.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.real_first_tab) {
            tabPosition = 0;
            FragmentTransaction mFragmentTransaction4 = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction4.replace(R.id.fragment_container, mPhotosFragment, PhotosFragmentVirgo.class.getSimpleName());
            mFragmentTransaction4.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.real_second_tab) {
            tabPosition = 1;
            FragmentTransaction mFragmentTransaction5 = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction5.replace(R.id.fragment_container, mDetailsFragment, DetailsFragmentVirgo.class.getSimpleName());
            mFragmentTransaction5.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.real_three_tab) {
            tabPosition = 2;
            FragmentTransaction mFragmentTransaction6 = getSupportFragmentManager().beginTransaction();
            mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
            mFragmentTransaction6.replace(R.id.fragment_container, mAboutFragment, AboutFragmentVirgo.class.getSimpleName());
            mFragmentTransaction6.commit();
            setTabLayout(tabPosition);
        }
    }

    /**
     * Both rows are updated together so whichever one is visible shows the same selection; index 1
     * also pushes the current bean into the details fragment, and indexes outside 0 to 2 change
     * nothing.
     */
    private void setTabLayout(int index) {
        switch (index) {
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
                mDetailsFragment.setUserProfileBean(userProfileBean);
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
     * Does nothing until a profile exists. With no pictures it opens the single-photo picker;
     * otherwise it opens AddPhotoActivityVirgo with type 0.
     */
    private void upLoadAvatar() {
        if (userProfileBean == null) {
            return;
        }
        if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
            openSelectImage();
        } else {
            if (userProfileBean != null && userProfileBean.getPictures() != null) {
                Intent intent3 = new Intent(mActivity, AddPhotoActivityVirgo.class);
                intent3.putExtra("type", 0);
                startActivity(intent3);
            }
        }

    }

    /**
     * Only a null or non-gold user reaches the upgrade page; the same event name is logged and
     * passed under "masonPayItFrom" as the source.
     */
    private void openUpgradeActivity() {
        if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
            Bundle args = new Bundle();
            args.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
            openPage("Upgrade", args);
        }
    }

    /**
     * The icon is hidden before the request and restored on failure or error. On success all seven
     * preferences that showHideStatus checks are cleared, so the icon stays hidden if that check
     * runs again.
     */
    private void clickUnHideProfile() {
        mImgHideProfile.setVisibility(View.GONE);

        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                        LockSharedpreferences.saveHideToAll(mActivity, false);
                        LockSharedpreferences.saveMyStateOnly(mActivity, false);
                        LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                        LockSharedpreferences.saveHideMyCity(mActivity, false);
                        LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                        LockSharedpreferences.saveGenderPrivacy(0);
                        // The cached profile is marked as not hidden and saved; this dereferences
                        // the complete profile info and its privacy object, so both must be
                        // non-null.
                        EventUtils.post(new LetsMeetOpenProfileEvent(false));
                        UserBean u = getCurrentUser();
                        u.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(u);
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
     * The selector gets one slot (0 already chosen, 1 at most) without a description step; the
     * time-based request code differs on each call.
     */
    private void openSelectImage() {
        // 打开到图库上传头像时的情况
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, true, true);
    }

    @Override
    protected void showErrorPrompt(String content) {
        // Nothing is shown for empty content or a null activity, and the popup only appears when a
        // toolbar exists to anchor it.
        if (null != mActivity && !TextUtils.isEmpty(content)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, content);
            if (null != mToolbar) {
                popup.showAsDropDown((mToolbar));

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initUI so the bus keeps no reference to a finished
        // activity.
        super.onDestroy();
        EventUtils.unregisterEventBus(this);

    }

    /**
     * Uses EventBus's default posting thread, unlike onNoticeEvent, which forces the main thread
     * for the same view updates.
     */
    @Subscribe()
    public void refreshAccessAccount(RefuseApproveEvent refuseApproveEvent) {
        if (ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)) {
            mRealFirstTab.showPointerForPrivatePhoto();
            mFakeFirstTab.showPointerForPrivatePhoto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        if (ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)) {
            mRealFirstTab.showPointerForPrivatePhoto();
            mFakeFirstTab.showPointerForPrivatePhoto();
        }
    }


    @Subscribe()
    public void onUpdateAvatarEvent(AvatarUpdatedEvent avatarUpdatedEvent) {
        // Reloads the avatar whenever another screen reports a change.
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent approvalEvent) {
        // Only approvals tagged MainActivityApproval show a popup; needPending selects the
        // wait-for-approval text over the upload-success text.
        if (null != approvalEvent && approvalEvent.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String msg;
            if (approvalEvent.needPending) {
                msg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                msg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup mTopPopup = new SnackTopPopup(this, msg);
            mTopPopup.setContentBackground(R.color.wait_for_approval_color);
            mTopPopup.showAsDropDown((mToolbar));
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent goldServiceEvent) {
        // A null or non-gold event hides the gold tag. A gold event shows it, and it refetches
        // without the loading screen only when isNeedRefreshGoldDay is set.
        if (goldServiceEvent != null && goldServiceEvent.isGold) {
            showUpgradeStatus(true);
            if (goldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Only changes the gold tag, leaving the upgrade row as it is.
     */
    private void showUpgradeStatus(boolean show) {
        mImgGoldTag.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // Refreshes just the age and region line; the name and fragments keep their data.
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Background refresh with no loading or error screen.
        requestUserProfileBean(false);


    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent openProfileEvent) {
        // Hides the privacy icon without touching the stored preferences.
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


    /**
     * The upgrade row follows only the suspension state here, overriding whatever
     * refreshUpgradeState last set.
     */
    private void setUserSuspended() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            // Suspended means the flag is 1 on either the user or its complete profile info. The
            // latter must be non-null. When App.getCurrentUser() is null, the previous value of
            // isUserSuspended is kept.
            isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;

        }
        mLinearLayoutUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (isUserSuspended) {
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        Log.e(TAG, "scrollY=" + String.valueOf(scrollY) + "      oldScrollY=" + String.valueOf(oldScrollY + "      mHeight=" + String.valueOf(mHeight)) + "        mRealTabHeight" + String.valueOf(mRealTabHeight));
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
}
