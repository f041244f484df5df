/*
 * Shows the signed-in user's own profile: a header with avatar, name, an age/gender/country line
 * and gold or upgrade state, above three tab fragments (photos, about, details) that share one
 * container and are switched by show and hide. requestUserProfileBean fetches the profile through
 * RestClient, hands the same bean to all three fragments, stores it on the current user and saves
 * it; the first success also starts RequestMyProfileService. Two tab rows exist, a real row inside
 * the scrolling content and a fake row shown once the scroll passes a threshold measured after
 * layout, and setTabLayout keeps both rows in the same selected state. EventBus subscriptions,
 * live from initUI to onDestroy, trigger silent reloads, avatar refreshes and changes to the gold
 * and suspension UI.
 */
package com.norrovel.dating.basic.profile.activity.aquarius;

import android.content.Intent;
import android.graphics.PorterDuff;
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
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.fragment.aqua.AboutFragmentAquarius;
import com.norrovel.dating.basic.profile.fragment.aqua.DetailFragmentAquarius;
import com.norrovel.dating.basic.profile.fragment.aqua.PhotosFragmentAqua;
import com.norrovel.dating.basic.profile.widget.aquarius.BasicLayoutAquarius;
import com.norrovel.dating.basic.profile.widget.aquarius.CustomTabLayoutAquarius;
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
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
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
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is named by a string in the annotation rather than an R.layout constant, and the
 * annotated fields below are bound from it.
 */
@BindLayoutById(layoutId = "activity_my_profile_aqua")
public class MyProfileActivityAquarius extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {

    @BindViewById
    private TextView tvUsername;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView itvAgeAndRegion;
    /**
     * The fake tab row sits in ll_fake_tab and mirrors the real row; onScrollChange makes it
     * visible only once scrollY reaches mHeight.
     */
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutAquarius mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutAquarius mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutAquarius mFakeThreeTab;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "img_gold_tag")
    private ImageView img_gold_tag;
    @BindViewById(id = "tv_upgrade")
    private TextView tv_upgrade;
    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;
    /**
     * All three fragments are created once in initUI and never removed; tab switches only show and
     * hide them, so each keeps its state across switches.
     */
    private PhotosFragmentAqua mPhotosFragment;
    private DetailFragmentAquarius mDetailsFragment;
    private AboutFragmentAquarius mAboutFragment;
    /**
     * A committed FragmentTransaction cannot be reused, so every tab switch in click replaces this
     * field with a fresh transaction.
     */
    private FragmentTransaction transaction;
    /**
     * Ensures RequestMyProfileService is started only after the first successful load in this
     * activity's lifetime, not after every later reload.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Stays null until the first successful load; the avatar and the name or info click paths
     * check it, so neither opens anything before data exists.
     */
    private UserProfileBean userProfileBean;
    /**
     * Retry for the network error view; it passes showLoading true, so a second failure shows this
     * same error view again.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;
    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutAquarius mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutAquarius mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutAquarius mRealThreeTab;
    /**
     * Scroll threshold in pixels, set by the layout listener in onSuccess; while it is still 0,
     * every scroll event counts as past the threshold.
     */
    private int mHeight;
    private int mRealTabHeight;
    /**
     * 0 is photos, 1 is about and 2 is details; the second tab shows mAboutFragment and the third
     * shows mDetailsFragment.
     */
    private int tabPosition = 0;
    /**
     * Only setUserSuspended writes this; when there is no current user it keeps its previous
     * value.
     */
    private boolean isUserSuspended = false;

    @Override
    protected void initUI() {
        // Registering before the first request lets this activity receive the UserGoldServiceEvent
        // that its own onSuccess posts.
        EventUtils.registerEventBus(this);
        mPhotosFragment = PhotosFragmentAqua.newInstance();
        mDetailsFragment = DetailFragmentAquarius.newInstance();
        mAboutFragment = AboutFragmentAquarius.newInstance();
        // All three fragments go into the same container, tagged by class simple name; which one
        // is visible is set straight after, so the order of the adds does not matter.
        transaction = getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mPhotosFragment, PhotosFragmentAqua.class.getSimpleName())
                .add(R.id.fragment_container, mDetailsFragment, DetailFragmentAquarius.class.getSimpleName())
                .add(R.id.fragment_container, mAboutFragment, AboutFragmentAquarius.class.getSimpleName());
        // Photos is shown first, matching tabPosition 0 and the setTabLayout(0) call that follows.
        transaction.show(mPhotosFragment).hide(mDetailsFragment).hide(mAboutFragment).commit();
        setTabLayout(0);
        // The first load passes true so the loading view covers the screen and a failure replaces
        // it with the retry view.
        requestUserProfileBean(true);
        mStickyScrollView.setScrollChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_myprofile_editaqua, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar edit item opens the same editor as img_profile_edit and the name or info
        // line, without waiting for the profile to load.
        if (item.getItemId() == R.id.mm_edit) {
            Intent itn = new Intent(mActivity, MyProfileEditActivity.class);
            startActivity(itn);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initTopBar() {
        // The navigation icon is tinted white with SRC_IN so the back arrow stays visible on the
        // coloured toolbar.
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.color_userprofile_titleaqua));
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitleColor(R.color.white);
        // Both titles start empty; onScrollChange puts the username in the centre title only after
        // scrolling past mHeight.
        setCenterTitle("");
        mToolbar.setTitle("");
    }

    private void initStatusBar() {
        int color = ViewUtils.getColor(R.color.color_userprofile_titleaqua);
        StatusBarCompat.setStatusBarColor(this, color, false);
    }

    @Override
    public void onResume() {
        // Tint, status bar colour and avatar are applied again on every resume, so the avatar is
        // current when returning from the editor or the photo picker.
        super.onResume();
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        initStatusBar();
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * showLoading decides two things: whether the loading view is shown first, and whether a
     * failure or server error replaces the content with the retry view. Background refreshes pass
     * false and leave the existing content in place on failure.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> calls;
        // With the luxury flag on, the request also passes an album type array holding the single
        // value "9".
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] albumType = {"9"};
            calls = RestClient.getUserProfile(getCurrentUser().getUsr_id(), albumType);
        } else {
            calls = RestClient.getUserProfile(getCurrentUser().getUsr_id());
        }
        calls.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                userProfileBean = userBean;
                // All three fragments receive the same bean instance, so they all read one copy of
                // the data.
                mPhotosFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                mDetailsFragment.setUserProfileBean(userProfileBean);

                getCurrentUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent goldServiceEvent = new UserGoldServiceEvent();
                getCurrentUser().can_trial_subscription = userBean.can_trial_subscription;
                // isGold is true only when isGuest equals "0". isNeedRefreshGoldDay is false, so
                // when this activity receives its own event it does not start another request.
                goldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                goldServiceEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(goldServiceEvent);
                refreshUpgradeState();
                if (userProfileBean != null) {
                    // Deleted pictures are flagged with setDeleted(true) before the bean is stored
                    // on the user and saved, so the stored copy keeps the flag.
                    if (userProfileBean.getDeleted_pictures() != null
                            && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Storing the full bean on the current user lets updateMyProfile and
                    // getMyBaseInfo read it later without a network call.
                    getCurrentUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    if (getCurrentUser() != null && tvUsername != null) {
                        tvUsername.setText(getCurrentUser().getUsername());
                    }
                    itvAgeAndRegion.setText(getMyBaseInfo());
                }
                mProgressCombineView.showContent();
                // The heights are only valid after the layout pass that follows showContent. The
                // listener removes itself so it runs once, and each successful request adds a new
                // one.
                ViewTreeObserver viewTreeObserver = mHeadLayout.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mRealTabHeight = mLinearLayoutRealTab.getHeight();
                        // Example: head 600px, toolbar 150px, real tab 120px and dpToPx(30) of
                        // 90px give 600 − 150 + 120 − 90 = 480, so the fake tabs appear from
                        // scrollY 480.
                        mHeight = mHeadLayout.getHeight() - mToolbar.getHeight() + mRealTabHeight - ScreenUtils.dpToPx(30);
                    }
                });
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    Intent intent = new Intent(MyProfileActivityAquarius.this, RequestMyProfileService.class);
                    startService(intent);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Background reloads fail silently on screen, but every failure posts
                // NetworkChangeEvent(false).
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
        public void onError(BaseBean BaseBean) {
            ToastUtils.textToast(mActivity, BaseBean.getErrmsg());
            if (showLoading)
                mProgressCombineView.showNetworkError(mNetErrorListener);
            }
        });
    }

    /**
     * The gold tag appears only when the user is golden and the app build has gold enabled;
     * otherwise the upgrade text shows. showUpgradeStatus, by contrast, changes only the tag.
     */
    private void refreshUpgradeState() {
        if (App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            img_gold_tag.setVisibility(View.VISIBLE);
            tv_upgrade.setVisibility(View.GONE);
        } else {
            img_gold_tag.setVisibility(View.GONE);
            tv_upgrade.setVisibility(View.VISIBLE);
        }
    }

    @OnClickEvent(ids = {"img_profile_back", "tv_profile_title", "img_profile_edit",
            "sdvPhoto", "tvUsername", "img_gold_tag",
            "itvAgeAndRegion", "tv_upgrade",
            "fake_first_tab","fake_second_tab","fake_three_tab",
            "real_first_tab","real_second_tab","real_three_tab"})
    public void click(View v) {
        int id = v.getId();
        if (id == R.id.img_profile_back) {
            finish();
        } else if (id == R.id.img_profile_edit) {
            Intent intent = new Intent(mActivity, MyProfileEditActivity.class);
            startActivity(intent);
        } else if (id == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (id == R.id.tv_upgrade) {
            openUpgradeActivity();
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {//编辑
            // Editing from the name or info line is allowed only once the profile has loaded.
            if (userProfileBean != null) {
                Intent intent1 = new Intent(mActivity, MyProfileEditActivity.class);
                startActivity(intent1);
            }
        } else if (id == R.id.fake_first_tab || id == R.id.real_first_tab) {
            tabPosition = 0;
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.show(mPhotosFragment).hide(mDetailsFragment).hide(mAboutFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab || id == R.id.real_second_tab) {
            tabPosition = 1;
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.show(mAboutFragment).hide(mPhotosFragment).hide(mDetailsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab || id == R.id.real_three_tab) {
            tabPosition = 2;
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.show(mDetailsFragment).hide(mPhotosFragment).hide(mAboutFragment).commit();
            setTabLayout(tabPosition);
        }
    }

    /**
     * Exactly one fake tab and one real tab are marked selected, always at the same position; a
     * value outside 0–2 leaves every tab unchanged.
     */
    private void setTabLayout(int position) {
        switch (position){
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

    private void upLoadAvatar() {
        // The picker opens only after a profile has loaded.
        if (userProfileBean != null) {
            openSelectImage();
        }
    }


    private void openUpgradeActivity() {
        // Analytics are logged and the Upgrade page is opened only when there is no current user
        // or the user is not golden; golden users get no action.
        if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
            openPage("Upgrade", bundle);
        }
    }

    private void openSelectImage() {
        Bundle bundle = new Bundle();
        // Asks the upload dialog for a single photo with no description: 0 already chosen, maximum
        // 1. The request code comes from the current time, so each opening gets a distinct code.
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    @Override
    protected void showErrorPrompt(String content) {
        // Nothing is shown for empty text or a missing activity, and the popup appears only when
        // there is a toolbar to anchor it below.
        if (mActivity == null || TextUtils.isEmpty(content)) {
            return;
        }
        SnackTopPopup dropDownMenu = new SnackTopPopup(this.mActivity, content);
        if (null != mToolbar) {
            dropDownMenu.showAsDropDown(mToolbar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initUI, so no subscriber method below runs after the
        // activity is destroyed.
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void addWaitForApprovalWindow(final ApprovalEvent approvalEvent) {
        // Only approvals tagged MainActivityApproval are shown; needPending picks the
        // wait-for-approval message over the upload-success message.
        if (null != approvalEvent && approvalEvent.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String topMsg;
            if (approvalEvent.needPending) {
                topMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                topMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup snackTopPopup = new SnackTopPopup(this, topMsg);
            snackTopPopup.setContentBackground(R.color.wait_for_approval_color);
            snackTopPopup.showAsDropDown(mToolbar);
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent goldServiceEvent) {
        // A null or non-gold event hides the gold tag. A gold event with isNeedRefreshGoldDay set
        // also reloads silently; the events from onSuccess carry false, so they never start a
        // reload.
        if (goldServiceEvent != null && goldServiceEvent.isGold) {
            showUpgradeStatus(true);
            if (goldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    private void showUpgradeStatus(boolean is_gold) {
        img_gold_tag.setVisibility(is_gold ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // Rebuilds the header from the profile stored on the current user instead of the network,
        // then copies the user's gender onto the stored account.
        userProfileBean = App.getCurrentUser().getComplete_profile_info();
        itvAgeAndRegion.setText(getMyBaseInfo());
        userProfileBean.getAccount().setGender(App.getCurrentUser().getGender());
        BasicLayoutAquarius layoutAquarius = mAboutFragment.getmBasicLayout();
        // The about fragment's basic layout may be null, and then the couple info refresh is
        // skipped.
        if (layoutAquarius != null) {
            layoutAquarius.initCoupleInfo();
        }
    }

    /**
     * Runs on the main thread because requestUserProfileBean touches views; the reload is silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        // A coin purchase triggers a silent reload so the profile data reflects it.
        if (event != null) {
            requestUserProfileBean(false);
        }
    }

    private void setUserSuspended() {
        UserBean user = App.getCurrentUser();
        if (user != null) {
            // The user counts as suspended when either the user flag or the stored profile's flag
            // equals 1; while suspended the upgrade text is hidden.
            isUserSuspended = user.getUser_suspended() == 1
                    || user.getComplete_profile_info().getUser_suspended() == 1;
        }
        tv_upgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.e(TAG, "scrollY=" + String.valueOf(scrollY) + "      oldScrollY="
                + String.valueOf(oldScrollY + "      mHeight=" + String.valueOf(mHeight)) + "        mRealTabHeight" + String.valueOf(mRealTabHeight));
        // Crossing mHeight puts the username in the centre title and shows the fake tab row;
        // scrolling back clears the title and hides it. Both branches reapply tabPosition so the
        // visible row shows the current tab.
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

    /**
     * Reads only App's current user. The age is computed only when year, month and day are all
     * numeric, and the gender text comes from the Mustache gender lookup with "" as default.
     * Example: 28, "Female" and "Canada" give "28, Female · Canada"; with no age it is "Female ·
     * Canada"; with only a country it is " · Canada".
     */
    public static String getMyBaseInfo() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        StringBuilder builder = new StringBuilder();
        String ageString = "";
        if (StringUtils.isNumeric(App.getCurrentUser().getAge_year()) &&
                StringUtils.isNumeric(App.getCurrentUser().getAge_month()) &&
                StringUtils.isNumeric(App.getCurrentUser().getAge_day())) {
            ageString = "" + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()),
                    Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }
        String genderString = mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), "");
        if (!TextUtils.isEmpty(ageString))
            builder.append(ageString);
        if (!TextUtils.isEmpty(genderString)) {
            if (!TextUtils.isEmpty(ageString))
                builder.append(", ");
            builder.append(genderString);
        }
        String addressString = App.getCurrentUser().getCountry_name();
        if (!TextUtils.isEmpty(addressString))
            builder.append(" · ").append(addressString);
        return builder.toString();
    }
}
