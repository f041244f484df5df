/*
 * Shows the signed-in user's own profile as a column of BeautyEditProfileLayout rows and lets the
 * user edit it. It fetches the profile from the server, stores it on the cached user, and fills
 * rows for photo counts, bio, username, age, gender, location, ethnicity, religion, subscription
 * and photo verification. Each row click opens a picker, dialog or page. Most edits change the
 * local data and the row first, then send the change, and some restore the old value when the
 * request fails. A username change ends in a fresh login, or in a cleared session and the login
 * page. EventBus subscriptions, registered in viewCreated and removed in onDestroy, keep rows in
 * step with gold status, photos, verification, notices and location, and several of them start a
 * silent re-fetch.
 */
package com.norrovel.dating.basic.profile.fragment.leo;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.leo.AddPhotoActivityLeo;
import com.norrovel.dating.basic.profile.activity.leo.VerifyPhotoActivityLeo;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.basic.profile.dialog.EditDialogLeo;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePersonalinfoBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.leo.LocationChooseDialogLeo;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateGenderEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditProfileLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * State is split three ways: the last fetched profile in userProfileBean, pending picker results
 * in myProfileEditBean, and the app-wide current user, which several methods change and persist.
 */
public class MyProfileFragmentLeo extends BaseFragment {

    private static final String TAG = "MyProfileFragmentLeo";

    /**
     * Put into the upload-photo bundle as a long when a user with no public photos tries to start
     * verification.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    @BindViewById
    private BeautyEditProfileLayout btePublicPhoto;
    @BindViewById
    private BeautyEditProfileLayout btePrivatePhoto;
    @BindViewById
    private BeautyEditProfileLayout btePrivatePhotoRequest;
    @BindViewById
    private BeautyEditProfileLayout bteVerifyPhoto;
    @BindViewById
    private BeautyEditProfileLayout bteMYBio;
    @BindViewById
    private BeautyEditProfileLayout bteUserName;
    @BindViewById
    private BeautyEditProfileLayout bteAge;
    @BindViewById
    private BeautyEditProfileLayout bteGender;
    @BindViewById
    private BeautyEditProfileLayout bteSubscribe;
    @BindViewById
    private BeautyEditProfileLayout bteLocation;
    @BindViewById
    private BeautyEditProfileLayout bteEthnicity;
    @BindViewById
    private BeautyEditProfileLayout bteReligion;
    @BindViewById
    private BeautyEditProfileLayout bteSettings;
    /**
     * Null until the first profile request succeeds, and replaced on each later success. The
     * ethnicity, religion, gender and bio handlers dereference it without a null check, so they
     * rely on that first load having finished.
     */
    private UserProfileBean userProfileBean;
    /**
     * Holds birth date, gender and location picks. It is created eagerly here and also lazily
     * through getMyProfileEditBean.
     */
    private MyProfileEditBean myProfileEditBean = new MyProfileEditBean();
    /**
     * Tells the first successful fetch, which starts RequestMyProfileService, apart from later
     * ones, which post RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess = false;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Last location the server accepted, or the one seeded from the cached user. updateLocation
     * restores it when a location update fails in transport.
     */
    private LocationBean mLastLocationBean;
    private EditDialogLeo mEditUserNameDialog;
    /**
     * Kept in fields because the username dialog, reLoginIn and jumpToLogin run in separate later
     * callbacks and all read these two values.
     */
    private String mNewUsername;
    private String mConfirmPwd;
    /**
     * Shared singleton. The pickers below write its selected values, so a choice stays on the
     * instance between dialogs.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Set only by showVerifiedPhoto and never cleared in this class. onPhotoUpdateEvent uses it to
     * move a verified user back to pending once all public photos are gone.
     */
    private boolean isPhotoVerified;
    /**
     * Once true, the verify-photo row ignores clicks. Nothing in this class resets it.
     */
    private boolean isPhotoPending = false;
    /**
     * Holds the most recent profile request. Each call to requestUserProfileBean overwrites it.
     */
    private Call<UserProfileBean> call1;

    /**
     * Retry handler for the network-error view. It shows the spinner and repeats the request with
     * showLoading true, so another failure shows the error view again.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    /**
     * Kept as a field because the cancel listener in showLocationDialog reads isFinished and the
     * picked location from this dialog.
     */
    private LocationChooseDialogLeo locationChooseDialog;

    /**
     * Matches one or more ASCII digits only. matches() needs the whole string to fit, so "1990"
     * passes while "-5", "19 90" and "12a" fail.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    /**
     * Guards every Integer.parseInt on birth-date parts. Null or empty input returns false before
     * the matcher is reached.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) return false;
        Matcher isNum = NUMBER_PATTERN.matcher(str);
        return isNum.matches();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_leo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The toolbar is set, the profile fetch is queued, the edit bean is seeded from the cached
        // user, and events are registered. enqueue returns at once, so seeding and registration
        // finish before any response is handled.
        setToolBar();
        bteMYBio.setTvCuteVisibility(true);
        requestUserProfileBean(true);
        initMyProfileEditBean();
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onHiddenChanged() {
        // The toolbar belongs to the host activity, so it is reset every time this fragment
        // becomes visible rather than only once.
        if(isVisible) {
            setToolBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in viewCreated. After this no subscriber method below
        // receives events.
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Fetches the current user's profile. With showLoading true it uses the full-screen loader and
     * error view and posts the network state on success. With false the refresh is silent:
     * failures keep the current content, apart from a toast on server errors.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        // Uses the id from getUser(), so a cached user must exist before this runs.
        call1 = RestClient.getUserProfile(getUser().getUsr_id());
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                // Assigned first because handleGoldEvent, saveUserData and loadMyProfileData read
                // the field, not the parameter.
                userProfileBean = userBean;
                handleGoldEvent(userBean);
                refreshUpgradeState();
                // saveUserData must run before loadMyProfileData. The latter reads pictures and
                // details from getUser().getComplete_profile_info(), which saveUserData has just
                // replaced with this response.
                saveUserData();
                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first success starts RequestMyProfileService. Every later success broadcasts
                // the new profile instead.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
                // 如果是进入页面自动请求时，要更新网络状态
                if (showLoading) {
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }

            // Server-side error: the message is always toasted when attached, but only a
            // foreground load swaps the content for the retry view.
            @Override
            public void onError(BaseBean errorBean) {
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                }

                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }

            // Transport failure: NetworkChangeEvent(false) is posted whatever showLoading is, as
            // long as the fragment is attached. The success path posts true only for foreground
            // loads.
            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (showLoading) {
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

        });
    }

    /**
     * Fills the rows from three sources. Bio and verification status come from userProfileBean.
     * Photo counts, ethnicity and religion come from the cached user's complete profile. Age,
     * gender and location come from the current user.
     */
    private void loadMyProfileData() {
        final UserProfileBean profileInfo = getUser().getComplete_profile_info();
        MustacheManager mMustacheManager = MustacheManager.getInstance();

        // getAbout() must be non-null. An empty bio shows a hint string instead.
        String aboutMe = userProfileBean.getAbout().getAbout_me();
        if (TextUtils.isEmpty(aboutMe)) {
            aboutMe = ViewUtils.getString(R.string.hint_complete_profile_about_me);
        }
        bteMYBio.setTvCuteText(aboutMe);
        if (profileInfo != null) {
            LinkedList<PictureBean> publicPictures = profileInfo.getPictures();
            LinkedList<PictureBean> privatePictures = profileInfo.getPrivate_pictures();
            if (publicPictures != null) {
                // The singular label is used for sizes of 1 or less. For example, 0 gives "0
                // photo", 1 gives "1 photo" and 3 gives "3 photos".
                if (publicPictures.size() > 1) {
                    btePublicPhoto.showContent(publicPictures.size() + " photos");
                } else {
                    btePublicPhoto.showContent(publicPictures.size() + " photo");
                }
            }
            if (privatePictures != null) {
                if (privatePictures.size() > 1) {
                    btePrivatePhoto.showContent(privatePictures.size() + " photos");
                } else {
                    btePrivatePhoto.showContent(privatePictures.size() + " photo");
                }
            }
            bteUserName.showContent(getUser().getUsername());
            final UserProfileDetailBean detail = profileInfo.getDetail();
            if (detail != null) {
                UserProfileBasicsBean basics = detail.getBasics();
                if (basics != null) {
                    // The shared picker turns a stored key into display text: setting selected and
                    // then calling getData yields the label, and isBlank decides whether the row
                    // shows empty instead.
                    MustacheManager.MustacheEthnicity MustacheManagerEthnicity = mMustacheManager.getEthnicity();
                    MustacheManagerEthnicity.selected = basics.getEthnicity();
                    boolean blank = MustacheManagerEthnicity.isBlank(basics.getEthnicity());
                    String data = MustacheManagerEthnicity.getData();
                    bteEthnicity.showContent(blank ? "" : data);
                }

                UserProfilePersonalinfoBean detailPersonalinfo = detail.getPersonalinfo();
                if (detailPersonalinfo != null) {
                    MustacheManager.MustacheReligion MustacheManagerReligion = mMustacheManager.getReligion();
                    MustacheManagerReligion.selected = detailPersonalinfo.getReligion();
                    String data = MustacheManagerReligion.getData();
                    boolean blank = MustacheManagerReligion.isBlank(detailPersonalinfo.getReligion());
                    bteReligion.showContent(blank ? "" : data);
                }
            }
        }
        // The private-access request count comes from the app-wide notice cache, not from the
        // fetched profile.
        int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        btePrivatePhotoRequest.showContent(String.valueOf(requested_private_album_count));

        String age = "";
        // Age is shown only when year, month and day are all digit strings; otherwise the row is
        // blank. For example "1990", "7", "15" reach calculateAge as 1990, 7, 15, with a 1-based
        // month as doEditAge also uses.
        if (isNumeric(App.getCurrentUser().getAge_year()) && isNumeric(App.getCurrentUser().getAge_month()) && isNumeric(App.getCurrentUser().getAge_day())) {
            age += Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()), Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }

        bteAge.showContent(age);
        // Looks up the label for the current gender key, passing "" as the second argument.
        String gender = mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), "");

        bteGender.showContent(gender);

        bteLocation.showContent(StringUtils.getMyBaseRegion());


        // A server photo_verify of "1" shows verified. Otherwise a cached pending flag for this
        // user id shows pending. If neither applies, the row keeps its layout defaults.
        VerifyStatus verify_status = userProfileBean.getVerify_status();

        if (verify_status != null && "1".equals(verify_status.getPhoto_verify())) {
            showVerifiedPhoto();
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())) {
            showPendingPhoto();
        }

    }

    /**
     * Switches the verify-photo row to pending and sets isPhotoPending, which blocks later
     * verification clicks. The guard reads the cached user's profile, not userProfileBean.
     */
    private void showPendingPhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            UserProfileBean profileBean = userBean.getComplete_profile_info();
            if (profileBean != null) {
                VerifyStatus status = profileBean.getVerify_status();
                if (status != null) {
                    String photo = status.getPhoto_verify();
                    if ("1".equals(photo)) {
                        //verified 状态不可能变成Pending状态
                        return;
                    }
                }
            }
        }
        isPhotoPending = true;
        bteVerifyPhoto.setTitle(R.string.Pending);
        bteVerifyPhoto.setTvTitleColor(R.color.color_verify_php_pending);
        bteVerifyPhoto.setIvIcon(ViewUtils.getDrawable(R.drawable.icon_verifyphp_pending));
    }

    /**
     * Sets isPhotoVerified so that onPhotoUpdateEvent can later demote the row when public photos
     * run out.
     */
    private void showVerifiedPhoto() {
        isPhotoVerified = true;
        bteVerifyPhoto.setTitle(R.string.verified);
        bteVerifyPhoto.setTvTitleColor(R.color.color_verify_php);
        bteVerifyPhoto.setIvIcon(ViewUtils.getDrawable(R.drawable.icon_verify_php));
    }


    /**
     * Flags each entry of the deleted-pictures list, then stores the whole profile on the user and
     * persists it with App.saveUser, so the stored copy carries the deleted flag on those entries.
     */
    private void saveUserData() {
        if (userProfileBean != null) {

            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                    bean.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    /**
     * The non-gold state, with the subscribe row clickable, applies only when the user is not
     * golden and app_has_gold is on. A golden user, or any user when app_has_gold is off, gets the
     * gold state.
     */
    private void refreshUpgradeState() {
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    /**
     * Reads the guest status from the field, which onSuccess has just set to this same response.
     * isGuest must be a numeric string or parseInt throws. "0" marks the posted event as gold.
     */
    private void handleGoldEvent(UserProfileBean userBean) {
        getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        getUser().can_trial_subscription = userBean.can_trial_subscription;
        event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
        // With isNeedRefreshGoldDay false, onUserGoldServiceEvent in this fragment only updates
        // the subscribe row and starts no new profile request, so a fetch does not retrigger
        // itself.
        event.isNeedRefreshGoldDay = false;
        EventUtils.post(event);
    }

    public void setToolBar() {
        // The host must be a ToolbarActivity. A null activity, as after detaching, skips the
        // toolbar update.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            activity.getToolBar().setVisibility(View.VISIBLE);
            activity.removeTab();
            String label_my_profile = ViewUtils.getString(R.string.label_my_profile);
            activity.setCenterTitle(label_my_profile);
        }
    }

    /**
     * One handler serves all thirteen rows, bound by view name. A click is dropped when
     * isFastClick reports one; otherwise each id maps to one action.
     */
    @OnClickEvent(ids = {
            "bteVerifyPhoto",
            "bteMYBio",
            "btePublicPhoto",
            "btePrivatePhoto",
            "btePrivatePhotoRequest",
            "bteUserName",
            "bteAge",
            "bteGender",
            "bteSubscribe",
            "bteLocation",
            "bteEthnicity",
            "bteReligion",
            "bteSettings",
    })
    public void onClickEvent(View view) {
        if (!ViewUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.bteVerifyPhoto) {
                // Verification starts only when no request is pending, the profile has loaded, and
                // its verify status exists and is not already "1". Every other case ignores the
                // click.
                if (!isPhotoPending && userProfileBean != null) {

                    VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                    if (verifyStatus != null) {
                        String photo_verify = verifyStatus.getPhoto_verify();
                        if (!"1".equals(photo_verify)) {
                            UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
                            // The local userProfileBean shadows the field and comes from the
                            // cached user. With no public pictures the user is sent to upload one
                            // instead of to verification.
                            if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                                CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                                String noPublicPhoto = ViewUtils.getString(R.string.case_no_public_photo);
                                String title = ViewUtils.getString(R.string.upload_profile_photo);
                                dialog.builder()
                                        .setCanceledOnTouchOutside(true)
                                        .setIsThemeSingleButton(true)
                                        .setTitleBackgorund(ViewUtils.getDrawable(R.drawable.alert_dialog_single_selector_verify_photo))
                                        .setSinglePostiveBackground(ViewUtils.getDrawable(R.drawable.custom_dialog_title_bg_verify_photo))
                                        .setSinglePostiveTextColor(R.color.white)
                                        .setTitle(title)
                                        .setTitleColor(R.color.black)
                                        .setMsgColor(R.color.gray)
                                        .setMsg(noPublicPhoto)
                                        .setPositiveButton(R.string.upload_photo, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The upload dialog bundle marks this as a
                                                // verify-photo upload without a description and
                                                // carries REQUEST_AVATAR_VERIFY_PHOTO as a long.
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("ImageSelectorCallFrom", 2);
                                                bundle.putBoolean("isVerifyPhoto", true);
                                                bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                                                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                                                bundle.putBoolean("needshowcenter", true);
                                                UploadPhotoUtil.showUploadPhotoDialog(mActivity, bundle);
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                startPhotoVerification();
                            }
                        }
                    }
                }
            } else if (id == R.id.bteMYBio) {
                doEditAboutMe();
            } else if (id == R.id.btePublicPhoto) {
                // The public and private rows open the same activity. Only the photo_type integer
                // read from resources differs.
                int public_type = ViewUtils.getInteger(R.integer.photo_edit_layout_public);
                openAddPhotoActivityLeo(public_type);
            } else if (id == R.id.btePrivatePhoto) {
                int private_type = ViewUtils.getInteger(R.integer.photo_edit_layout_private);
                openAddPhotoActivityLeo(private_type);
            } else if (id == R.id.btePrivatePhotoRequest) {
                doEditRequestPrivatePhoto();
            } else if (id == R.id.bteUserName) {
                doEitUsername();
            } else if (id == R.id.bteAge) {
                doEditAge();
            } else if (id == R.id.bteGender) {
                doEditGender();
            } else if (id == R.id.bteSubscribe) {
                doSubscribe();
            } else if (id == R.id.bteLocation) {
                doEditLocation();
            } else if (id == R.id.bteEthnicity) {
                doEditEthnicity();
            } else if (id == R.id.bteReligion) {
                doEditReligion();
            } else if (id == R.id.bteSettings) {
                openPage("Settings");
            }
        }
    }


    private void startPhotoVerification() {
        ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivityLeo.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }


    private void verifyId() {
        Bundle bundle = new Bundle();
        bundle.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    /**
     * Only non-golden users in gold-enabled builds reach the upgrade page, and the analytics event
     * name is also passed as the payment source. Golden users get no action here, in line with
     * showUpgradeStatus(true) making the row non-clickable.
     */
    private void doSubscribe() {
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        }
    }

    private void openAddPhotoActivityLeo(int photoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityLeo.class, bundle);
    }

    private void doEditRequestPrivatePhoto() {
        ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
    }


    /**
     * Edits ethnicity optimistically. The old key and its display text are captured first. The new
     * key is written into userProfileBean and shown, then sent. A server error or transport
     * failure puts back the captured key and text. The profile must be loaded, with detail and
     * basics present.
     */
    private void doEditEthnicity() {
        final String ethnicity = userProfileBean.getDetail().getBasics().getEthnicity();
        String title = ViewUtils.getString(R.string.label_ethnicity);

        //设置 dialog 的高度
        MustacheManager.MustacheEthnicity manager = mMustacheManager.getEthnicity();
        manager.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        manager.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        // selected must be set before getData so the label matches the current key.
        mMustacheManager.getEthnicity().selected = ethnicity;
        String data = manager.getData();
        boolean blank = manager.isBlank(ethnicity);
        // Text restored on failure, and also shown when the picker returns no values.
        final String originalValue = blank ? "" : data;
        mMustacheManager.getEthnicity().showDataPickDialog(getFragmentManager(), title, false, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // Stored on the shared manager, so the next dialog opens on this choice.
                manager.selected = selectKeys;
                if (TextUtils.isEmpty(selectValues)) {
                    bteEthnicity.showContent(originalValue);
                } else {
                    // A value that contains the leave-blank label is saved as its key but shown as
                    // an empty row.
                    if (selectValues.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                        bteEthnicity.showContent("");
                    } else {
                        bteEthnicity.showContent(selectValues);
                    }
                }
                // getHttpRequestParam both picks the request field name and writes the key into
                // userProfileBean. updateProfileNewValue then writes the same key again, so the
                // two calls give the same result in either order.
                final String paramName = getHttpRequestParam(manager, selectKeys);
                final String value = selectKeys;
                updateProfileNewValue(manager, value);
                Call<UserProfileBean> putProfileInfo = RestClient.updateProfile(paramName, value);
                putProfileInfo.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("ErrorMsg", "onSuccess: " + response.toString());

                    }

                    // Server rejection restores the key and label without a toast. Transport
                    // failure below also shows one.
                    @Override
                    public void onError(BaseBean errorBean) {
                        userProfileBean.getDetail().getBasics().setEthnicity(ethnicity);
                        bteEthnicity.showContent(originalValue);

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // error  要进行恢复
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            // Toast text depends on whether the device still reports a network:
                            // network_offline when it does, network_offline_msg when it does not.
                            // Rollback follows in both cases.
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        userProfileBean.getDetail().getBasics().setEthnicity(ethnicity);
                        bteEthnicity.showContent(originalValue);
                    }
                });
            }
        }, false, false);

    }

    /**
     * Same optimistic flow as doEditEthnicity, applied to the religion key in detail.personalinfo.
     * The profile must be loaded with those objects present.
     */
    private void doEditReligion() {

        final String religionVal = userProfileBean.getDetail().getPersonalinfo().getReligion();
        String title = ViewUtils.getString(R.string.label_religion);
        MustacheManager.MustacheReligion MustacheManagerReligion = mMustacheManager.getReligion();
        MustacheManagerReligion.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        MustacheManagerReligion.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        MustacheManagerReligion.selected = religionVal;
        String data = MustacheManagerReligion.getData();
        boolean blank = MustacheManagerReligion.isBlank(religionVal);
        final String originalValue = blank ? "" : data;
        MustacheManagerReligion.showDataPickDialog(getFragmentManager(), title, false, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                MustacheManagerReligion.selected = selectKeys;
                if (TextUtils.isEmpty(selectValues)) {
                    bteReligion.showContent(originalValue);
                } else {
                    if (selectValues.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                        bteReligion.showContent("");
                    } else {
                        bteReligion.showContent(selectValues);
                    }
                }
                final String paramName = getHttpRequestParam(MustacheManagerReligion, selectKeys);
                final String value = selectKeys;
                updateProfileNewValue(MustacheManagerReligion, value);
                Call<UserProfileBean> putProfileInfo = RestClient.updateProfile(paramName, value);
                putProfileInfo.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("ErrorMsg", "onSuccess: " + response.toString());
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        userProfileBean.getDetail().getPersonalinfo().setReligion(religionVal);
                        bteReligion.showContent(originalValue);
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);

                        // error  要进行恢复
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        userProfileBean.getDetail().getPersonalinfo().setReligion(religionVal);
                        bteReligion.showContent(originalValue);
                    }
                });
            }
        }, false, false);

    }

    /**
     * Maps the picker type to the request field: a religion picker gives "religion", an ethnicity
     * picker gives "ethnicity", and any other type gives "" and writes nothing. As a side effect
     * it stores selectKeys in the matching field of userProfileBean.
     */
    private String getHttpRequestParam(MustacheBase MustacheManagerReligion, String selectKeys) {
        String paramName = "";
        if (MustacheManagerReligion instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectKeys);
            paramName = "religion";
        } else if (MustacheManagerReligion instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
            paramName = "ethnicity";
        }
        return paramName;
    }

    /**
     * Writes newValue into the field that matches the picker type. Other picker types are ignored.
     */
    private void updateProfileNewValue(MustacheBase MustacheManagerReligion, String newValue) {
        if (MustacheManagerReligion instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        }

        if (MustacheManagerReligion instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
        }
    }

    /**
     * Bio editing waits for the server: nothing local changes until success, and the dialog stays
     * open on error so the text can be edited and sent again.
     */
    private void doEditAboutMe() {
        final EditDialogLeo editAboutMeDialogLeo = new EditDialogLeo(mContext);
        editAboutMeDialogLeo.setTitle(R.string.casual_my_bio);
        // 200 is the minimum height of the scroll area and 2000 the character limit passed to the
        // dialog.
        editAboutMeDialogLeo.setScrollViewMinHeight(200);
        editAboutMeDialogLeo.setLetterMaxCount(2000);
        editAboutMeDialogLeo.setContentGravity();
        // Prefills only a non-empty bio. Otherwise the hint set below shows.
        if (userProfileBean.getAbout().getAbout_me() != null && !"".equals(userProfileBean.getAbout().getAbout_me())) {
            editAboutMeDialogLeo.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editAboutMeDialogLeo.setHint(R.string.tips_complete_profile_about_me);
        editAboutMeDialogLeo.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editAboutMeDialogLeo);
                openLoadingDialog();
                // Content is trimmed and passed through deleteUselessEnter before sending. The
                // same cleaned text is stored and shown on success.
                final String content = StringUtils.deleteUselessEnter(editAboutMeDialogLeo.getContent().trim());
                RestClient.updateProfile("about", content).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                        Utils.cancelDialog(editAboutMeDialogLeo);
                        // The callback parameter shadows the field, so the outer instance is named
                        // explicitly to store the new bio.
                        MyProfileFragmentLeo.this.userProfileBean.getAbout().setAbout_me(content);
                        bteMYBio.setTvCuteText(content);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtils.textToast(ViewUtils.getString(R.string.network_offline));
                    }

                    // Closes the loader opened in the OK handler, after success, error and failure
                    // alike.
                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editAboutMeDialogLeo.show();

    }

    /**
     * Asks for fine and coarse location first. Every grant path, including the below-target-SDK
     * case, opens the picker; denial does nothing.
     */
    private void doEditLocation() {
        try {
            BaseActivity baseActivity = (BaseActivity) mActivity;
            baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(mContext) {
                @Override
                public void onLessTarget() {
                    showLocationDialog();
                }

                @Override
                public void onGranted() {
                    showLocationDialog();
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                    showLocationDialog();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            }, PermissionEnum.LOCATION);
        } catch (Exception e) {
            // Any exception, including a host that is not a BaseActivity, is printed and no picker
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Seeds the picker with the edit bean's location. Only a cancel with isFinished set counts as
     * a pick; other dismissals change nothing.
     */
    private void showLocationDialog() {
        locationChooseDialog = new LocationChooseDialogLeo(mContext, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    // Display rule: the country name is used only when there is no state name, and
                    // the state prefers its short form. Example: state "Ontario", short name "ON",
                    // city "Ottawa" passes "", "ON", "Ottawa" to getFullAddressString.
                    String country = "";
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
                        country = locationBean.getCountry_name();
                    }
                    String state = TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name();
                    String city = locationBean.getCity_name();
                    bteLocation.showContent(StringUtils.getFullAddressString(country, state, city));
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * Writes the new location into the cached user first. It then sends only the fields that are
     * present: r_zip when non-empty, and r_country, r_state_id and r_city when non-null.
     */
    private void updateLocation() {
        setUserLocation();
        HashMap<String, Object> updateParams = new HashMap<>();

        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }

        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }

        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }

        updateProfile(updateParams, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // Success makes this location the new rollback point.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            // Reached only on transport failure, since a server error never calls the callback and
            // leaves the new location in place. It restores the previous bean, the user fields and
            // the row text, and still posts UpdateLocationEvent.
            @Override
            public void updateProfileFail() {
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String country = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    country = mLastLocationBean.getCountry_name();
                }
                String state = TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name();
                String city = mLastLocationBean.getCity_name();
                bteLocation.showContent(StringUtils.getFullAddressString(country, state, city));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * Copies the edit bean's location into the current user only when it has a country. Otherwise
     * the user keeps the old location.
     */
    private void setUserLocation() {
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            // The account's city gets the city name, not the id, and getComplete_profile_info()
            // must be non-null here.
            getUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }

    /**
     * Uses the child fragment manager and applies only a non-empty key. An empty pick still
     * updates the shared selected value but changes nothing else.
     */
    private void doEditGender() {
        MustacheManager.MustacheGender MustacheManagerGender = mMustacheManager.getGender();
        MustacheManagerGender.selected = userProfileBean.getAccount().getGender();
        MustacheManagerGender.showDataPickDialog(getChildFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, final String selectKeys, final String selectValues, int selectKeysTotal) {
                MustacheManagerGender.selected = selectKeys;
                if (!TextUtils.isEmpty(selectKeys)) {
                    getMyProfileEditBean().setGender(selectKeys);
                    bteGender.showContent(selectValues);
                    updateGender();
                    // UpdateGenderEvent is posted only when the is_show_verify_income_in_sugar
                    // flag is on.
                    if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                        UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                        updateGenderEvent.setSelectKeys(selectKeys);
                        EventUtils.post(updateGenderEvent);
                    }
                }
            }
        }, false, false);
    }

    /**
     * Sets the user's gender before the request and passes no rollback callback, so a failed
     * request leaves the local value changed.
     */
    private void updateGender() {
        getUser().setGender(getMyProfileEditBean().getGender());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * Lazy guard that recreates the bean if the field was ever set to null.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    private void doEditAge() {
        int mYear = getMyProfileEditBean().getAge_year();
        // The edit bean stores a 1-based month while the picker uses 0-based months, so the month
        // shifts by one each way: a stored 7 opens as 6, and a pick of 6 is saved as 7.
        int mMonth = getMyProfileEditBean().getAge_month() - 1;
        int mDay = getMyProfileEditBean().getAge_day();
        DatePickerDialog dateDialog = new DatePickerDialog(mContext, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                getMyProfileEditBean().setAge_year(year);
                getMyProfileEditBean().setAge_month(monthOfYear + 1);
                getMyProfileEditBean().setAge_day(dayOfMonth);
                // Age comes from the picked date, with the month converted back to 1-based. A
                // non-positive age leaves the row blank but is still stored on the bean.
                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                if (age > 0) {
                    bteAge.showContent(String.valueOf(age));
                } else {
                    bteAge.showContent("");
                }
                getMyProfileEditBean().setAge(age);
                updateBirthday();
            }
        }, mYear, mMonth, mDay);
        dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
        // The earliest selectable date comes from the max-age resource and the latest from the
        // min-age resource. The lower bound is moved back by a further 1000 ms.
        dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000L);
        dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
        dateDialog.show();
    }

    /**
     * Updates the user's birth-date strings first, then sends the same three values as strings,
     * with no rollback on failure.
     */
    private void updateBirthday() {
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", getMyProfileEditBean().getAge_year() + "");
        updateParams.put("age_month", getMyProfileEditBean().getAge_month() + "");
        updateParams.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(updateParams);
    }

    /**
     * Form with no callback, so no rollback is possible.
     */
    private void updateProfile(final Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Shared profile update. Success saves the user, runs the callback, and posts
     * UpdateMyProfileEvent with action "gender" whatever fields were sent. A server error only
     * toasts the first error message and never calls the callback. Only transport failure reaches
     * updateProfileFail.
     */
    private void updateProfile(final Map<String, Object> param, UpdateProfileSuccessCallback callback) {
        RestClient.updateProfile(param).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // When errs is null, nothing is shown.
                List<ErrorBean> errs = errorBean.getErrs();
                if (errs != null) {
                    ErrorBean bean = errs.get(0);
                    if (bean != null) {
                        String errmsg = bean.getErrmsg();
                        ToastUtils.textToast(errmsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Message dialog whose OK button uses this fragment as its click listener.
     */
    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Checks run in order. An unfinished payment blocks editing and restarts payment setup.
     * Otherwise non-golden users without the standard_can_change_username flag go to the upgrade
     * page. Everyone else gets the edit dialog.
     */
    private void doEitUsername() {
        PaymentService service = Utils.getPaymentService();
        if (service != null && service.isUnhandPayment()) {
            showPayingTipsDialog(R.string.tips_paying);
            service.startSetup();
        } else {
            if (!App.getCurrentUser().isGolden() && !ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            } else {
                mEditUserNameDialog = new EditDialogLeo(mContext);
                mEditUserNameDialog.setTitle(getString(R.string.edit_user_name));
                if (getUser() != null) {
                    mEditUserNameDialog.setContent(getUser().getUsername());
                }
                mEditUserNameDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenUtils.hideSoftKeyboardIfShow(mEditUserNameDialog);
                        // A trimmed name under 6 characters is refused and the dialog stays open.
                        // For example " abcde " trims to 5 and is refused, while "abcdef" passes.
                        mNewUsername = mEditUserNameDialog.getContent().trim();
                        if (mNewUsername.length() < 6) {
                            ToastUtils.textToast(ViewUtils.getString(R.string.tips_username_length_requested));
                            return;
                        }
                        // The stored password is sent as confirmation and kept for the re-login.
                        mConfirmPwd = getUser().getPassword();
                        openLoadingDialog();
                        HttpApiClient.changeUsername(mNewUsername, mConfirmPwd).enqueue(new CustomCallBack<BaseBean>() {

                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                // On success the new name is set on the current user at once. The
                                // OK button of the dialog below starts reLoginIn.
                                closeLoadingDialog();
                                App.getCurrentUser().setUsername(mNewUsername);
                                String title = ViewUtils.getString(R.string.change_username_title_when_logged);
                                String msg = ViewUtils.getString(R.string.change_username_tip_when_logged, mNewUsername);
                                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                                customAlertDialog.builder().setTitle(title).setCanceledOnTouchOutside(true).setMsg(msg)
                                        .setCancelable(false)
                                        .setIsThemeSingleButton(true)
                                        .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                reLoginIn();
                                            }
                                        }).show();
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                ToastUtils.textToast(errorBean.getErrmsg());
                                closeLoadingDialog();
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                                ToastUtils.textToast(ViewUtils.getString(R.string.clear_pattern_request_failed));
                                closeLoadingDialog();
                            }
                        });
                    }
                });
                mEditUserNameDialog.show();
            }
        }
    }

    /**
     * Logs in again under the new name. The loader opens before the GPS lookup, and coordinates
     * default to empty strings when no location comes back.
     */
    private void reLoginIn() {
        openLoadingDialog();
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                String gps_lat = "";
                String gps_lon = "";
                if (data != null) {
                    gps_lat = data.getGps_latitude();
                    gps_lon = data.getGps_longitude();
                }
                RestClient.login(mNewUsername, mConfirmPwd, gps_lat, gps_lon).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean userBean) {
                        // The response is completed with the credentials used, and city_name takes
                        // the city value, before the user is saved and the cached username is
                        // updated.
                        userBean.setPassword(mConfirmPwd);
                        userBean.setUsername(mNewUsername);
                        userBean.setCity_name(userBean.getCity());

                        saveUser(userBean);
                        ACache mACache = ACache.get(FacebookSdk.getApplicationContext());
                        mACache.put("acache_user_name", mNewUsername);
                        // Closes the IM connection, then calls RestClient.login with the RESTART
                        // type.
                        RestClient.closeIMConnection();
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        if (mEditUserNameDialog != null) {
                            mEditUserNameDialog.cancel();
                        }
                        bteUserName.showContent(mNewUsername);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A rejected login falls back to jumpToLogin, which clears the session.
                        showErrorPrompt(errorBean.getErrmsg());
                        jumpToLogin();
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        // Transport failure only shows a prompt. The session and the edit dialog
                        // stay as they are, and onFinish closes the loader.
                        super.onFailure(call, t);
                        showErrorPrompt(ViewUtils.getString(R.string.request_failed));
                    }
                });
            }
        });
    }

    /**
     * Tears down the session for a fresh login. It cancels notifications, closes activities,
     * removes stored users and the password but keeps the new username for the login form, logs
     * out of Facebook, zeroes notice counters, resets the match tab, opens Login in a new task and
     * disconnects messaging.
     */
    private void jumpToLogin() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        App.removeActivitys();

        ACache mACache = ACache.get(FacebookSdk.getApplicationContext());
        mACache.put("acache_user_name", mNewUsername);
        UniversalDao dao = new UniversalDao(mContext);
        dao.deleteAllUser();
        App.getCurrentUser().setUsername(mNewUsername);
        App.getCurrentUser().setPassword("");
        App.saveUser();
        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();
        // Nested counters are reset only when present. The plain counters are zeroed directly.
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }
        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;

        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));

        // The login page gets the new username, "Splash" as its source and target tab 1.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("loginUsername", mNewUsername);
        bundle.putString("extra_open_from", "Splash");
        bundle.putInt("target_tab", 1);
        ActivityUtils.getInstance().openPage(mContext, "Login", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
        // Messaging cleanup runs only when a manager is available.
        MessageManager messageManager = Utils.getMessageManager();
        if (messageManager != null) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
            messageManager.deleteAllUser();
        }
    }

    /**
     * Creates a new dialog on each call. closeLoadingDialog cancels only the one currently
     * referenced.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Cancels only a dialog that is showing, then drops the reference. A dialog that is not
     * showing keeps its reference.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Seeds the edit bean from the cached user. The birth date parts are parsed only when all of
     * them are numeric, otherwise the bean keeps its own values. The location seeded here also
     * becomes the first rollback point.
     */
    private void initMyProfileEditBean() {
        // Nothing is seeded when there is no cached user.
        if (getUser() != null) {
            // Called for its lazy creation, so myProfileEditBean can be used directly below.
            getMyProfileEditBean();
            if (isNumeric(getUser().getAge_year()) && isNumeric(getUser().getAge_month()) && isNumeric(getUser().getAge_day())) {
                int age_year = Integer.parseInt(getUser().getAge_year());
                int age_month = Integer.parseInt(getUser().getAge_month());
                int age_day = Integer.parseInt(getUser().getAge_day());
                myProfileEditBean.setAge_year(age_year);
                myProfileEditBean.setAge_month(age_month);
                myProfileEditBean.setAge_day(age_day);
            }
            // Dereferenced directly, so the edit bean must supply a LocationBean. It is filled in
            // place.
            LocationBean locationBean = myProfileEditBean.getLocationBean();
            locationBean.setCountry(getUser().getCountry());
            // The country name comes from the local location database by id and stays unset when
            // no row matches.
            MustacheBean mustacheBean = new LocationDao(mContext).queryCountryByID(getUser().getCountry());
            if (mustacheBean != null) {
                locationBean.setCountry_name(mustacheBean.getValue());
            }
            locationBean.setState(getUser().getState());
            locationBean.setState_name(getUser().getState_name());
            locationBean.setCity(getUser().getCity());
            UserProfileBean profileInfo = getUser().getComplete_profile_info();
            if (profileInfo != null) {
                UserProfileAccountBean account = profileInfo.getAccount();
                if (account != null) {
                    // The city name comes from the account part of the complete profile, while the
                    // city id comes from the user.
                    locationBean.setCity_name(account.getCity());
                }
            }
            locationBean.setZip_code(getUser().getZip());
            locationBean.setState_short_name(getUser().getState_short_name());
            myProfileEditBean.setLocationBean(locationBean);
            // mLastLocationBean and the edit bean start out sharing this object.
            mLastLocationBean = locationBean;
        }
    }

    /**
     * A gold event shows the gold state and, when isNeedRefreshGoldDay is set, refreshes the
     * profile silently. A null or non-gold event makes the subscribe row clickable again.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Gold fills in the gold row and stops clicks. Non-gold only re-enables clicks and leaves the
     * icon and text as they were.
     */
    private void showUpgradeStatus(boolean isGold) {
        if (isGold) {
            showGoldState();
            bteSubscribe.setClickable(false);
        } else {
            bteSubscribe.setClickable(true);
        }
    }

    /**
     * Fills the gold row only for golden users or builds without gold. Otherwise it returns
     * without change.
     */
    public void showGoldState() {
        if (App.getCurrentUser().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {
            bteSubscribe.setIvIcon(ViewUtils.getDrawable(R.drawable.icon_gold_leo));
            // The title is chosen by the app_is_premium resource.
            if (App.getInstance().getResources().getBoolean(R.bool.app_is_premium)) {
                bteSubscribe.setTitle(R.string.label_premium);
            } else {
                bteSubscribe.setTitle(R.string.label_recommended);
            }
            try {
                // Expiry days must parse as an integer; otherwise the exception is printed and the
                // row keeps its previous text. Example: 10 gives the normal color and the plural
                // message with 10; 5 gives the expiry color with 5; 1 or 0 give the expiry color
                // with the one-day message.
                if (App.getCurrentUser().getComplete_profile_info() != null && !TextUtils.isEmpty(App.getCurrentUser().getComplete_profile_info().getExpireDays())) {
                    int days = Integer.parseInt(App.getCurrentUser().getComplete_profile_info().getExpireDays());
                    if (days > 7) {
                        bteSubscribe.setTvContentColor(R.color.theme_third_text_color);
                    } else {
                        bteSubscribe.setTvContentColor(R.color.my_profile_gold_expire);
                    }
                    if (days <= 1) {
                        bteSubscribe.showContent(ViewUtils.getString(R.string.tips_gold_expire_one));
                    } else {
                        bteSubscribe.showContent(ViewUtils.getString(R.string.tips_gold_expire, days));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the private-access count from the notice cache when a RefuseApproveEvent arrives.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent refuseApproveEvent) {
        int private_request_num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        btePrivatePhotoRequest.showContent(String.valueOf(private_request_num));
    }

    /**
     * Any block event that carries an item triggers a silent re-fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        if (event != null && event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }
    }

    /**
     * Re-fetches silently only when realVisible() is true. Hidden instances ignore the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        if (realVisible()) {
            requestUserProfileBean(false);
        }
    }

    /**
     * When the cached new-comment count differs from the loaded profile's, a silent re-fetch
     * starts. With no profile loaded the comparison uses 0, so any non-zero cached count
     * re-fetches. The request count is refreshed either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        int profileCommentsCount = userProfileBean != null ? userProfileBean.getProfile_comments_cnt_new() : 0;
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != profileCommentsCount) {
            requestUserProfileBean(false);
        }
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        btePrivatePhotoRequest.showContent(String.valueOf(num));
    }

    /**
     * Reads counts from the cached user's profile. Code 1 refreshes the public count, 11 the
     * private count, and any other code changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        UserBean userBean = App.getCurrentUser();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (event.code == 1) {
            LinkedList<PictureBean> pictures = userProfileBean.getPictures();
            if (pictures != null) {
                btePublicPhoto.showContent(pictures.size() + " photos");
            }
        } else if (event.code == 11) {
            LinkedList<PictureBean> private_pictures = userProfileBean.getPrivate_pictures();
            if (private_pictures != null) {
                btePrivatePhoto.showContent(private_pictures.size() + " photos");
            }
        }
    }

    /**
     * Type 0 records a pending verification for this user id in the cache, which loadMyProfileData
     * also checks, then updates the row. No thread mode is set, so EventBus delivers on the
     * posting thread.
     */
    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        if (verifyEvent.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
            showPendingPhoto();
        }
    }

    /**
     * Refreshes both photo counts. If the row had shown verified and the public list is now null
     * or empty, it records and shows pending. showPendingPhoto still does nothing while the cached
     * profile reports "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        UserBean userBean = App.getCurrentUser();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        LinkedList<PictureBean> pictures = userProfileBean.getPictures();
        if (pictures != null) {
            btePublicPhoto.showContent(pictures.size() + " photos");
        }
        LinkedList<PictureBean> private_pictures = userProfileBean.getPrivate_pictures();
        if (private_pictures != null) {
            btePrivatePhoto.showContent(private_pictures.size() + " photos");
        }

        if (isPhotoVerified) {
            try {
                if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the "looking_for" action refreshes the location row. Other actions, such as the
     * "gender" one posted after each profile update here, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (event != null) {
            boolean look_for = TextUtils.equals(event.action, "looking_for");
            if (look_for && bteLocation != null)
                bteLocation.showContent(StringUtils.getMyBaseRegion());
        }
    }

    /**
     * Callback for updateProfile. Success runs after the user is saved; failure runs only on
     * transport failure, never on a server error.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();

        void updateProfileFail();
    }

}
