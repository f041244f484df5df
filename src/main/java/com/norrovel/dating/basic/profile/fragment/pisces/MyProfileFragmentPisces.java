/*
 * Shows the signed-in user's own profile screen: avatar, public and private photo strips, basic
 * and detail sections, verification, upgrade row and a trial-payment banner. viewCreated fills the
 * views from cached data, registers on the EventBus and starts requestUserProfileBean. A
 * successful fetch stores the UserProfileBean on the current user, saves it and refreshes the
 * child layouts. It then may look up a trial price through a payment class found by name and
 * driven by reflection. Most EventBus handlers react to changes made elsewhere by re-running that
 * request without the loading spinner, and releaseResource undoes the registration, pending call
 * and service at teardown.
 */
package com.norrovel.dating.basic.profile.fragment.pisces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.basic.profile.widget.pisces.BasicLayoutPisces;
import com.norrovel.dating.basic.profile.widget.pisces.PhotoEditLayoutPisces;
import com.norrovel.dating.basic.profile.widget.pisces.VerifyLayoutPisces;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.IconTextView;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Fragment that also acts as the listener for the reflective payment service (price lookup) and
 * for the moments scroll view (paging at the bottom).
 */
public class MyProfileFragmentPisces extends BaseFragment implements ActivityIntentConfig, PaymentServiceListener, MomentsScrollView.ISmartScrollChangedListener {

    /*common*/
    private View settingView;
    private MenuItem settingMenuItem;
    /**
     * Taken from the constructors; the no-argument constructor leaves it true.
     */
    private boolean showSettingMenu = true;
    /**
     * Flipped on the first successful fetch; that first success starts RequestMyProfileService,
     * while every later success posts RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess = false;  // 是否获取MyProfile成功

    /**
     * Price string of the trial SKU, filled by onObtainInfoFinished; while it is null or empty
     * loadRatePop never shows the mmPay banner and requestPaymentInfo asks the store for it.
     */
    private String mPrice = null;
    /**
     * Computed by setUserSuspended from either suspension flag; true hides the upgrade row.
     */
    private boolean isUserSuspended = false;
    private boolean isMyProfileActivity = false;
    /**
     * Retry handler given to the network-error view; it passes true so the spinner, error view and
     * photo-verify scroll take part again.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    private boolean needScroll;
    /**
     * When true, the next full refresh scrolls the profile to the bottom once and then clears it.
     */
    private boolean isPhotoVerify;

    /*view*/
    @BindViewById(id = "ll_add_avatar")
    private LinearLayout mLayoutEditAvatar;
    @BindViewById
    private TextView tvDisplayProfile;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private ImageView ivPhotoVerify, ivProfilePendingIcon, ivUpgrade, ivVerify;
    @BindViewById
    private IconTextView tvUsername;
    @BindViewById
    private ScrollView mStickyScrollView;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private BasicLayoutPisces mBasicLayout;
    @BindViewById
    private VerifyLayoutPisces verifyLayout;
    @BindViewById
    private TextView itvAgeAndRegion, itvPending, tvUpgrade;
    @BindViewById
    private PhotoEditLayoutPisces pelPublic, pelPrivate;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private SimpleDraweeView iv_back;
    @BindViewById
    private TextView mmPayText, tvMyMoments;
    @BindViewById
    private LinearLayout lnlUpgrade, ll_bottom;
    @BindViewById
    private View mmPay, tochview;
    @BindViewById(id = "tv_avatar")
    private TextView mTvAvatarTip;
    @BindViewById(id="my_moments")
    private FrameLayout mMomentsFrameLayout;

    /**
     * Both captured in viewCreated and subtracted from raw touch Y in initTouchListener to convert
     * screen coordinates for ll_bottom.
     */
    private int toolbarHeight, statusbarHeight;

    /*httprequest*/
    private Call<UserProfileBean> call1;

    /**
     * Latest profile from the server; null until the first successful fetch, and several click
     * paths do nothing or skip checks while it is null.
     */
    private UserProfileBean userProfileBean;

    /**
     * Public no-argument constructor, which the framework uses when it re-creates the fragment;
     * the other constructors' values are then lost and the field defaults apply.
     */
    public MyProfileFragmentPisces() {
    }

    /**
     * Only when from is 0 are isPhotoVerify and showSettingMenu taken from the arguments; any
     * other value keeps false and true, while isMyProfileActivity is always set.
     */
    @SuppressLint("ValidFragment")
    public MyProfileFragmentPisces(boolean isPhotoVerify, int from, boolean isShowSetting, boolean isMyProfile) {
        if (from == 0) {
            this.isPhotoVerify = isPhotoVerify;
            showSettingMenu = isShowSetting;
        }
        isMyProfileActivity = isMyProfile;
    }

    @SuppressLint("ValidFragment")
    public MyProfileFragmentPisces(boolean isShowSetting, boolean isMyProfile) {
        showSettingMenu = isShowSetting;
        isMyProfileActivity = isMyProfile;
    }


    /**
     * Assumes the host activity is a ToolbarActivity; any other host makes the cast throw.
     */
    public void setToolBar() {
        ((ToolbarActivity) mActivity).setCenterTitle(ViewUtils.getString(R.string.label_my_profile));
    }


    /**
     * Decides between the pending label and the trial banner. Example: pending is 1,
     * app_has_pending_upgrade is true and the user is not golden, so itvPending is hidden and the
     * method returns before the banner is considered. If the flag is false the label shows and it
     * also returns; only a golden user falls through to the checks below.
     */
    private void loadRatePop() {
        UserBean user = App.getCurrentUser();
        // Reads the status of the last fetched profile; before the first fetch this block is
        // skipped.
        if (userProfileBean != null && userProfileBean.getStatus() != null
                && userProfileBean.getStatus().getPending() == 1) {//pending(审核中)(status/pending)(0 No, 1 Yes)
            if (!ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                itvPending.setVisibility(View.VISIBLE);
                return;
            } else if (user.isGolden()) {
                itvPending.setVisibility(View.VISIBLE);
            } else {
                itvPending.setVisibility(View.GONE);
                return;
            }
        }
        // Banner needs a non-golden user, can_trial_subscription equal to 1 and a known price;
        // otherwise either suspension flag still turns the pending label on, and nothing here ever
        // hides it.
        if (!user.isGolden() && userProfileBean != null && userProfileBean.can_trial_subscription == 1
                && !TextUtils.isEmpty(mPrice)) {
            mmPay.setVisibility(View.VISIBLE);
            // Inserts the store price into the tip text through the string resource's format
            // placeholder.
            String s = String.format(getString(R.string.mm_payment_tip1), mPrice);
            mmPayText.setText(s);
        } else if (user.getUser_suspended() == 1 ||
                user.getComplete_profile_info().getUser_suspended() == 1) {
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned without being added to the
        // container here.
        return inflater.inflate(R.layout.fragment_my_profilepisces, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            needScroll = getArguments().getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", false);
        }
        if (!ViewUtils.getBoolean(R.bool.profile_center)) {
            // Subtracting 0x4c000000 lowers the alpha byte of the ARGB color by 0x4C, e.g. an
            // opaque 0xFF alpha becomes 0xB3, giving a translucent theme background.
            tvDisplayProfile.setBackgroundColor(ViewUtils.getColor(R.color.theme_tool_bar_bg) - 0x4c000000);
        }
        // Read when the view is created; if the toolbar has not been laid out yet getHeight
        // returns 0 and touch forwarding then only removes the status bar height.
        toolbarHeight = ((ToolbarActivity) mActivity).getToolBar().getHeight();
        statusbarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
        setToolBar();
        initTouchListener();

        PhotoLoader.setMyAvatar(sdvPhoto);

        // The background image is cleared when there is no avatar URL so no stale picture stays
        // behind.
        if (!TextUtils.isEmpty(PhotoLoader.getMyAvatarUrl())) {
            PhotoLoader.setMyAvatar(iv_back,false);
        } else {
            iv_back.setImageDrawable(null);
        }

        // The basic layout needs the activity's fragment manager before any profile data reaches
        // it.
        mBasicLayout.mFragmentManager = getActivity().getSupportFragmentManager();
        requestUserProfileBean(true);
        showHideStatus();
        // Registration here is undone in releaseResource; events posted before this point are not
        // received.
        EventBus.getDefault().register(this);
        setUserSuspended();


        Bundle bundle = new Bundle();
        String userId = App.getCurrentUser().getUsr_id();

        String mtype = "2,11,12,21,31,46,47,53";
        if(!ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            mtype = null;
        }

        bundle.putString("activity_type", mtype);
        bundle.putString("activity_profile_id", userId);
        bundle.putBoolean("activity_need_menu", false);
        bundle.putBoolean("activity_need_title", true);
        bundle.putInt("EXTRA_FROM_ME", 1);
        bundle.putBoolean("need_footer", false);

        // Uses the cached pictures on the current user, so it works before the network fetch
        // returns.
        setAvatarTip();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the title each time the fragment becomes visible again, since the title lives
        // on the host activity's toolbar.
        if (!hidden) {
            setToolBar();
        }
    }

    /**
     * Any missing link (user, cached profile or picture list) returns early and leaves the tip
     * text unchanged; one or more pictures give the change-avatar text, an empty list the
     * no-avatar text.
     */
    private void setAvatarTip() {
        UserBean user = App.getCurrentUser();
        if (null == user) {
            return;
        }
        UserProfileBean userProfileBean = user.getComplete_profile_info();
        if (null == userProfileBean) {
            return;
        }
        LinkedList<PictureBean> pictureBeenList = userProfileBean.getPictures();
        if (null == pictureBeenList) {
            return;
        }
        if (pictureBeenList.size() > 0) {
            mTvAvatarTip.setText(R.string.edit_chang_avatar);
        } else {
            mTvAvatarTip.setText(R.string.edit_no_avatar);
        }
    }

    private void setUserSuspended() {
        UserBean user = App.getCurrentUser();
        if (user != null) {
            // Either flag equal to 1 counts; the cached profile is only read when the user flag is
            // not 1, and a null user keeps the previous value.
            isUserSuspended = user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1;
        }
        lnlUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (isUserSuspended) {
            // This path only ever turns the pending label on; it is hidden elsewhere.
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    @OnClickEvent(ids = {"lnlUpgrade", "tvDisplayProfile", "tvUsername", "sdvPhoto", "lnlRateUs", "mmPay", "itvAgeAndRegion", "lnPendingUpdate","ll_add_avatar"})
    public void onClickEvent(View v) {
        // Branches on the clicked view's id; ids without a matching branch fall through with no
        // effect.
        int id = v.getId();
        if (id == R.id.tvDisplayProfile) {
            displayprofile();
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {
            editMyprofile();
        } else if (id == R.id.sdvPhoto || id == R.id.ll_add_avatar) {
            addAvatar();
        } else if (id == R.id.mmPay) {
            openPage("TransparentPayment");
        } else if (id == R.id.lnlUpgrade) {
            upgrade();
        }
    }

    /**
     * Copies ll_bottom's measured height onto tochview; posting with a 100 ms delay lets the
     * layout pass after a visibility or data change run first, and a height of 0 leaves tochview
     * unchanged. Callers run it after anything that can resize ll_bottom.
     */
    private void setTouchViewHeight() {

        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int detailHeight = ll_bottom.getMeasuredHeight();
                if (detailHeight > 0) {
                    // Assumes tochview sits in a LinearLayout, as the cast requires.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tochview.getLayoutParams();
                    params.height = detailHeight;
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    tochview.setLayoutParams(params);
                }
            }
        }, 100);
    }

    private void initTouchListener() {

        // Every touch on tochview is rebuilt and handed to ll_bottom; returning true makes
        // tochview consume the whole gesture.
        tochview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // X is passed through; Y becomes raw screen Y minus toolbar and status bar, e.g.
                // rawY 800 with a 168 toolbar and a 72 status bar gives 560.
                MotionEvent event1 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(),
                        event.getRawY() - toolbarHeight - statusbarHeight, event.getMetaState());

                ll_bottom.dispatchTouchEvent(event1);

                return true;
            }
        });
    }

    private void upgrade() {
        // Golden users get no action; a null user is treated as not golden and still sees the
        // upgrade page.
        if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
            Bundle bundle = new Bundle();
            // Tags the upgrade page with the same source name that was just logged.
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
            openPage("Upgrade", bundle);
        }
    }

    private void editMyprofile() {
        // Taps before the first successful fetch are ignored.
        if (userProfileBean != null) {
            Intent intent = new Intent(mActivity, MyProfileEditActivity.class);
            startActivity(intent);
        }
    }

    private void displayprofile() {
        // Hides the button before the request and resizes the touch area; the failure and error
        // callbacks put it back.
        tvDisplayProfile.setVisibility(View.GONE);
        setTouchViewHeight();
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // Clears every stored privacy flag that showHideStatus reads, so the
                        // button stays hidden on the next resume, then tells other screens and
                        // updates the cached user's privacy.
                        LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                        LockSharedpreferences.saveHideToAll(mActivity, false);
                        LockSharedpreferences.saveMyStateOnly(mActivity, false);
                        LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                        LockSharedpreferences.saveHideMyCity(mActivity, false);
                        LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                        LockSharedpreferences.saveGenderPrivacy(0);
                        EventUtils.post(new LetsMeetOpenProfileEvent(false));

                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(user);
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // Network failure shows a prompt; a server error only restores the button
                        // without a message.
                        showErrorPrompt(getString(R.string.tips_network_unreachable));
                        tvDisplayProfile.setVisibility(View.VISIBLE);
                        setTouchViewHeight();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        tvDisplayProfile.setVisibility(View.VISIBLE);
                        setTouchViewHeight();
                    }
                });
    }

    private void addAvatar() {
        // The limit comes from the public_album_num integer resource; at or above it a toast is
        // shown, and with no fetched profile the picker opens directly.
        if (userProfileBean != null && userProfileBean.getPictures() != null
                && userProfileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)){
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            openSelectImage();
        }
    }

    /**
     * 上传更多照片
     */
    private void openSelectImage() {
        // Opens the upload dialog for exactly one new photo; the current time is used as the
        // request code so each opening gets a fresh value.
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    private void requestPaymentInfo() {
        // Runs only for non-golden users allowed a trial while the banner is not yet visible; it
        // expects userProfileBean to be set, which holds because only the fetch success calls it.
        if (!App.getCurrentUser().isGolden() && userProfileBean.can_trial_subscription == 1 && mmPay.getVisibility() != View.VISIBLE) {

            if (TextUtils.isEmpty(mPrice)) {
                try {
                    // Loads the payment class by name and calls its static getInstanceBySKU with a
                    // null receiver, registers this fragment as listener and starts setup; the
                    // price then arrives in onObtainInfoFinished. Any exception is swallowed and
                    // the banner stays hidden.
                    Class<?> cls = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
                    Method m = cls.getDeclaredMethod("getInstanceBySKU", Context.class, String.class);
                    String sku = ViewUtils.getString(R.string.google_play_skus_5_days);
                    mPaymentService = m.invoke(null, getContext(), sku);

                    Method m2 = cls.getDeclaredMethod("setServiceListener",
                            PaymentServiceListener.class);
                    m2.invoke(mPaymentService, this);

                    m = cls.getDeclaredMethod("startSetup");
                    m.invoke(mPaymentService);
                } catch (Exception e) {
                }
            } else {
                // A price is already known, so the banner is applied without another store query.
                loadRatePop();
                setTouchViewHeight();
            }
        }
    }

    /*request*/
    private void requestUserProfileBean(final boolean needRefreshVerifyLayout) {

        // true is the visible load (spinner, error view with retry, photo-verify scroll,
        // NetworkChangeEvent(true)); false is the silent refresh used by the event handlers.
        if (needRefreshVerifyLayout) {
            mProgressCombineView.showLoading();
        }

        // With luxury support an extra profile field list is requested.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] profileFields = {"9"};
            call1 = RestClient.getUserProfile(getUser().getUsr_id(), profileFields);
        } else {
            call1 = RestClient.getUserProfile(getUser().getUsr_id());
        }

        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                userProfileBean = userBean;

                // isGuest must be a numeric string or parseInt throws; a value of "0" marks the
                // user as gold in the posted event, and isNeedRefreshGoldDay false keeps
                // onUserGoldServiceEvent from fetching again.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = userBean.can_trial_subscription;
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);

                // Uses the current user's golden flag, not the bean just received.
                refreshUpgradeState();
                if (userProfileBean != null) {
                    // Each picture in the deleted list is flagged with setDeleted(true) before the
                    // bean is stored.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Stores and persists the bean on the current user, so setAvatarTip and other
                    // readers of the cached user see fresh data.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    //update Basic bar
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }


                // Child layouts are filled before the spinner gives way to the content.
                loadMyProfileData();
                mProgressCombineView.showContent();

                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }


                // 照片验证
                if (needRefreshVerifyLayout) {
                    // Waits 500 ms so the content is laid out before scrolling to the bottom; the
                    // flag is cleared so this happens once.
                    if (isPhotoVerify) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mStickyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                isPhotoVerify = false;
                            }
                        }, 500);

                    }
                    // Only the visible load reports regained connectivity.
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }


                // The verify layout is refreshed on every success, silent ones included.
                verifyLayout.showVerify(VerifyLayoutPisces.VERIFY_MY_PROFILE, userProfileBean);

                // Runs last because it reads the stored bean and the banner visibility that
                // loadRatePop just set.
                requestPaymentInfo();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);

                // Silent refreshes fail without changing the screen; the disconnection event is
                // still posted while attached.
                if (needRefreshVerifyLayout) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                if (mActivity != null) {
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Error code "100" only sets isSessionExpired, with no toast or error view, and
                // waits for getNewSession to act; any other error toasts the server message and,
                // on the visible load, shows the error view.
                if ("100".equals(errorBean.errcode)) {
                    isSessionExpired = true;
                } else {
                    if (mActivity != null) {
                        ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                    }
                    if (needRefreshVerifyLayout) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }
        });
    }

    /**
     * Set by the request's error callback on code "100" and consumed once by getNewSession.
     */
    private boolean isSessionExpired;

    @Subscribe
    public void getNewSession(ReLoginEvent reLoginEvent) {
        // Acts only when a fetch ended with an expired session; the flag is cleared first so one
        // relogin triggers at most one reaction.
        if (reLoginEvent != null && isSessionExpired) {
            isSessionExpired = false;
            // Successful relogin repeats the fetch silently; a failed one shows the error view
            // with its retry.
            if (reLoginEvent.getLoginResult()) {
                //重新获取一次数据
                requestUserProfileBean(false);
            } else {
                if (mProgressCombineView != null) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        }
    }

    private void loadMyProfileData() {
        // The photo strips refresh themselves without being handed the bean; the detail section
        // gets the bean with its edit control hidden.
        pelPublic.updateView();
        pelPrivate.updateView();
        mDetailLayout.setUserProfileBean(userProfileBean);
        mDetailLayout.setEditVisibly(View.GONE);
        mBasicLayout.setUserProfileBean(userProfileBean);
        loadRatePop();

        setTouchViewHeight();
    }

    private void refreshUpgradeState() {
        // A build without gold is treated like a golden user, so no upgrade prompt appears.
        if (App.getCurrentUser().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(true);
        } else {
            showUpgradeStatus(false);
        }
    }

    private void showUpgradeStatus(boolean isGolden) {
        // Golden shows the premium icon and label and removes the left, right, start and end
        // alignment rules on tvDisplayProfile; addRule with anchor 0 clears a rule.
        if (isGolden) {
            ivUpgrade.setVisibility(View.VISIBLE);
            tvUpgrade.setText(R.string.label_premium);
            //居中
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            // The start and end rules exist only from API 17, hence the version checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_START, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
            }
        } else {
            ivUpgrade.setVisibility(View.GONE);
            tvUpgrade.setText(R.string.label_upgrade_now);
        }
    }

    private void showHideStatus() {

        // Shows the button if any of the seven stored privacy flags is set, checked in order with
        // the first hit ending the checks; with none set it is hidden. These are the flags
        // displayprofile clears.
        boolean onlyFavoriteFlag = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }
        if (!onlyFavoriteFlag && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }
        if (!onlyFavoriteFlag && LockSharedpreferences.getMyCountryOnly(mContext)) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }

        if (!onlyFavoriteFlag && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }

        if (!onlyFavoriteFlag && LockSharedpreferences.getHideMyCity(mContext)) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }
        if (!onlyFavoriteFlag && LockSharedpreferences.getMyStateOnly(mContext)) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }

        if (!onlyFavoriteFlag && LockSharedpreferences.getGenderPrivacy() != 0) {
            onlyFavoriteFlag = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }



        if (!onlyFavoriteFlag) {
            tvDisplayProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Refreshes from cached data without a network call, so returning to the screen reflects
        // edits made elsewhere.
        super.onResume();
        refreshUpgradeState();

        //add update basic bar
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
          // setTextSize with a plain float uses sp units.
          tvUsername.setTextSize(22);
        if (getUser() != null) {
            tvUsername.setText(getUser().getUsername());
        }
        showHideStatus();
        setTouchViewHeight();
        pelPublic.updateView();
        pelPublic.refreshRedPoint();
        pelPrivate.updateView();
        pelPrivate.refreshRedPoint();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A gold event hides the trial banner, updates the verify layout and shows premium; a null
        // or non-gold event shows the upgrade label without consulting app_has_gold, unlike
        // refreshUpgradeState.
        if (event != null && event.isGold) {
            mmPay.setVisibility(View.GONE);
            // Only events asking for it trigger a silent refetch; the fetch's own event sets this
            // false, so no loop arises.
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            if (verifyLayout != null) {
                verifyLayout.showGoldState();
            }
            showUpgradeStatus(true);
        } else {
            showUpgradeStatus(false);
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // Same avatar handling as viewCreated, followed by the tip text from the cached pictures.
        PhotoLoader.setMyAvatar(sdvPhoto);
        if (!TextUtils.isEmpty(PhotoLoader.getMyAvatarUrl())) {
            PhotoLoader.setMyAvatar(iv_back,false);
        } else {
            iv_back.setImageDrawable(null);
        }
        setAvatarTip();
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // event.action must be non-null; a marital answer is written into the cached about data
        // and the base info line is rebuilt, while any other answer goes to both sections.
        if (event.action.equals(QuestionManager.Question.Marital.toString())) {
            App.getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(event.content);
            itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        } else {
            if (mBasicLayout != null) {
                mBasicLayout.updateMyProfile(event);
            }
            if (mDetailLayout != null) {
                mDetailLayout.updateMyProfile(event);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Fragments that are not actually on screen skip the refetch.
        if (realVisible()) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        // Another screen opened the profile, so the display button goes away and the touch area is
        // resized.
        tvDisplayProfile.setVisibility(View.GONE);
        setTouchViewHeight();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {

        // Compares the new-comment count from the cached notice with the last fetched profile (0
        // before any fetch). Example: notice 3 and profile 1 trigger a silent refetch; equal
        // counts only refresh the red points.
        int from_profile_comment = 0;

        if (userProfileBean != null) {
            from_profile_comment = userProfileBean.getProfile_comments_cnt_new();
        }

        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != from_profile_comment) {
            requestUserProfileBean(false);
        }
        if (pelPublic != null) {
            pelPublic.refreshRedPoint();
        }
        if (pelPrivate != null) {
            pelPrivate.refreshRedPoint();
        }
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        // Forwarded unchanged to the basic section.
        mBasicLayout.editMyProfile(event);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent usEvent) {
        // Recomputes suspension state, then resizes the touch area because the upgrade row may
        // have changed visibility.
        setUserSuspended();
        setTouchViewHeight();
    }

    @Override
    public void onDestroy() {
        // onDetach calls releaseResource as well, so it can run twice and each step must allow
        // that.
        releaseResource();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        releaseResource();
        super.onDetach();
    }

    //资源回收
    private void releaseResource() {

        // Order: pending edits are cancelled, the in-flight fetch cancelled so no callback touches
        // views, the bus unregistered, and the service started on the first success stopped.
        pelPublic.cancelEdit();
        pelPrivate.cancelEdit();
        mBasicLayout.cancelEdit();

        if (call1 != null) {
            call1.cancel();
        }

        EventBus.getDefault().unregister(this);

        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, RequestMyProfileService.class));
        }
    }

    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent event) {
        // Hands detail and about to the detail section and toasts any error message carried by the
        // event.
        if (event != null) {
            mDetailLayout.changeProfileShow(event.detail, event.about);
            if (!TextUtils.isEmpty(event.errMsg)) {
                ToastUtils.textToast(mContext, event.errMsg);
            }
        }
    }

    /**
     * Payment object created reflectively in requestPaymentInfo; released and cleared in
     * onObtainInfoFinished.
     */
    private Object mPaymentService;

    @Override
    public void onObtainInfoFinished(Object object) {

        // Reads the public resultStatus field; only 11005 leads to reading the price through the
        // result's obj field, getSkuDetails for the trial SKU and getPrice, after which the banner
        // is reapplied. Any exception before the release step skips it as well and leaves mPrice
        // unchanged.
        try {

            Class<?> cls = object.getClass();
            Field f = cls.getField("resultStatus");
            int resultStatus = f.getInt(object);

            if (resultStatus == 11005) {
                f = cls.getDeclaredField("obj");
                Object inv = f.get(object);
                Method m = inv.getClass().getDeclaredMethod("getSkuDetails", String.class);
                String skuId = getContext().getString(R.string.google_play_skus_5_days);
                Object skuDetails = m.invoke(inv, skuId);
                m = skuDetails.getClass().getDeclaredMethod("getPrice");
                mPrice = (String) m.invoke(skuDetails);

                loadRatePop();
                setTouchViewHeight();
            }

            // The service is released after one lookup and cleared, so a later requestPaymentInfo
            // creates a new one.
            cls = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
            Method m = cls.getDeclaredMethod("release");
            m.invoke(mPaymentService);
            mPaymentService = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onPlayFinished(Object object) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        // A block event with a profile item triggers a silent refetch.
        if (event != null && event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void onMomentsDeleteEvent(MomentsDeleteEvent momentsDeleteEvent) {
        if (momentsDeleteEvent != null) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void onMomentsPostEvent(MomentSuccessEvent momentSuccessEvent) {
        if (momentSuccessEvent != null) {
            requestUserProfileBean(false);
        }
    }

    /**
     * Paging state for moments: once isNoMoreMoments becomes true it stays true for this
     * fragment's life; isMoreMomentsComplete starts true and follows MomentsLoadeCompleteEvent.
     */
    private boolean isNoMoreMoments = false;
    private boolean isMoreMomentsComplete = true;

    @Override
    public void onScrolledToBottom() {
        // Rapid repeated bottom hits are dropped; a load-more request is posted only while more
        // moments may exist and no load is in flight.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (!isNoMoreMoments && isMoreMomentsComplete) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }
    }

    @Override
    public void onScrolledToTop() {
    }

    @Subscribe
    public void isMoreMoments(NoMomentsEvent noMomentsEvent) {
        if (noMomentsEvent != null) {
            // An event whose isMoreMoments is true stops paging; false leaves the flag as it was.
            if (noMomentsEvent.isMoreMoments) {
                isNoMoreMoments = true;
            }
        }
    }

    /**
     * 是否加载完成，默认是true。
     *
     * @param loadeCompleteEvent
     */
    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent loadeCompleteEvent) {
        // Mirrors the event's flag; a null event changes nothing.
        if (loadeCompleteEvent != null) {
            if (loadeCompleteEvent.isMoreMomentsComplete) {
                isMoreMomentsComplete = true;
            } else {
                isMoreMomentsComplete = false;
            }
        }
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent successEvent) {
        // A coin purchase refreshes the profile silently.
        if (successEvent != null) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void NotificationHideMyMomentsLayout(NotificationHideMyMomentsLayoutEvent event) {
        if (event != null) {
            // Shows or hides both the moments title and its frame; null checks guard views that
            // are not bound.
            if (event.isShow) {
                if (tvMyMoments != null) {
                    tvMyMoments.setVisibility(View.VISIBLE);
                }
                if (mMomentsFrameLayout != null) {
                    mMomentsFrameLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvMyMoments != null) {
                    tvMyMoments.setVisibility(View.GONE);
                }
                if (mMomentsFrameLayout != null) {
                    mMomentsFrameLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        // Refetches after a photo reorder and posts AvatarUpdatedEvent, which this fragment also
        // receives through onUpdateAvatarEvent.
        if (event != null) {
            requestUserProfileBean(false);
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    @Subscribe
    public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent event) {
        // A redeemed promo code refreshes the profile silently.
        if(event != null) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        // Forwarded to the verify layout when it is bound.
        if (verifyLayout != null) {
            verifyLayout.onVerifyEvent(verifyEvent);
        }
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        // A MyProfileActivity open over Main goes on with the upload through its own verify layout.
        for (Activity activity : App.activityStack) {
            // getPageByName returns the page class, and isInstance tests each stacked activity
            // other than this fragment's host against it.
            if (activity != mActivity && CorePageManager.getInstance().getPageByName("MyProfileActivity").isInstance(activity)) {
                return;
            }
        }
        // No other profile activity is open, so this fragment's verify layout handles the upload
        // result.
        if (verifyLayout != null) {
            verifyLayout.onPhotoUploadSuccess(event);
        }
    }
}
