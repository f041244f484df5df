/*
 * Shows the signed-in user's own profile page: avatar, name, region, an upgrade button or gold
 * badge, red dots for new moments and private-photo requests, and an entry to undo profile hiding.
 * viewCreated registers for events, hides the host toolbar, and draws from the stored complete
 * profile if one exists; otherwise it fetches the profile with a loading view. Each successful
 * fetch is written back into the current user and saved through App.saveUser, which is where
 * setMyAvatar, onResume and a later viewCreated read from. Many event subscribers start silent
 * refetches, and onDetach unregisters and cancels the pending call.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.virgo.MyPhotoActivityVirgo;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.bumptech.glide.Glide;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * State shared across callbacks is the last fetched profile in userProfileBean, the latest request
 * in mUserProfileBeanCall, and the isRequestMyProfileSuccess flag that decides what a successful
 * fetch triggers.
 */
public class MyProfileFragmentVirgo extends BaseFragment {
    @BindViewById
    private LoadingDraweeView sdvPhoto;

    @BindViewById
    private TextView tvMyMoments;

    @BindViewById
    private TextView tvUserName;

    @BindViewById
    private TextView tvUpgrade;

    @BindViewById
    private LinearLayout llSettings;

    @BindViewById
    private LinearLayout llEditProfile;

    @BindViewById
    private FrameLayout llMyMoments;

    @BindViewById
    private TextView tvRegion;

    @BindViewById
    private MomentsScrollView mStickyScrollView;

    @BindViewById
    private TextView tvRequestPhotos;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Retry handler given to the progress view's network-error state; it fetches again with
     * loading enabled, so a second failure shows the error view again with this same listener.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    @BindViewById
    private TextView tvBadge;

    @BindViewById
    private LinearLayout lnlRequestPrivatePhoto;

    @BindViewById
    private LinearLayout lnlUnHideProfile;

    /**
     * Seeded from the stored profile in viewCreated and replaced by each successful fetch;
     * showOrHideRedPoint compares its new-comment count with the notice cache.
     */
    private UserProfileBean userProfileBean;
    /**
     * Each request overwrites this, so onDetach can cancel only the most recent one.
     */
    private Call<UserProfileBean> mUserProfileBeanCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registered first so the subscribers below receive events for the whole time the fragment
        // stays attached; onDetach unregisters.
        EventUtils.registerEventBus(this);
        setToolbar();
        TextPaint paint = tvUserName.getPaint();
        paint.setFakeBoldText(true);
        setMyAvatar();
        // With a stored profile the page renders at once without a network call; a null profile
        // falls back to a fetch with the loading view.
        userProfileBean = getUser().getComplete_profile_info();
        if (userProfileBean != null) {
            refreshUpgradeState();
            loadMyProfileData();
        } else {
            requestUserProfileBean(true);
        }
    }


    /**
     * 设置头部是否可见
     */
    private void setToolbar() {
        // The host activity must be a ToolbarActivity, or this cast throws ClassCastException.
        ToolbarActivity toolbarActivity = ((ToolbarActivity) mActivity);
        toolbarActivity.setCenterTitle("");
        toolbarActivity.setTitle("");
        toolbarActivity.removeTab();
        toolbarActivity.getTabLayout().setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);
    }


    /**
     * 可见性切换时更新头部
     */
    @Override
    protected void onHiddenChanged() {
        // When the fragment is shown again the toolbar is hidden once more; when hidden it is made
        // visible again for the other pages in the same host.
        if (isVisible) {
            setToolbar();
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The avatar comes from the first picture of the stored profile; a null profile leaves the
     * image as it is, and an empty list or a null first entry uses the default picture.
     */
    private void setMyAvatar() {
        UserProfileBean userProfileBean = getUser().getComplete_profile_info();
        if (userProfileBean == null) {
            return;
        }

        LinkedList<PictureBean> pictureBeanLinkedList = userProfileBean.getPictures();
        if (pictureBeanLinkedList == null || pictureBeanLinkedList.size() <= 0) {
            setDefaultAvatar();
            return;
        }
        PictureBean pictureBean = pictureBeanLinkedList.get(0);
        if (pictureBean != null) {
            String picRes = pictureBean.getPicture();
            sdvPhoto.loadImageUri(picRes);
        } else {
            setDefaultAvatar();
        }
    }


    /**
     * A gender that is neither male nor female gets the couple picture; the picture loads through
     * an android.resource URI whose last segment is the numeric resource id.
     */
    private void setDefaultAvatar() {
        int defPicRes;
        MustacheManager.MustacheGender mGenderMustache = MustacheManager.getInstance().getGender();
        if (mGenderMustache.isMale(getUser().getGender())) {
            defPicRes = R.drawable.man_profile;
        } else if ((mGenderMustache.isFemale(getUser().getGender()))) {
            defPicRes = R.drawable.woman_profile;
        } else {
            defPicRes = R.drawable.couple_profile;
        }
        Glide.with(App.getInstance())
                .load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defPicRes)
                .into(sdvPhoto);
    }


    /**
     * isShowLoading true shows the loading view and, on failure, the retry error view; false
     * refreshes silently and leaves the current content on screen.
     */
    private void requestUserProfileBean(final boolean isShowLoading) {
        if (isShowLoading) {
            mProgressCombineView.showLoading();
        }

        mUserProfileBeanCall = RestClient.getUserProfile(getUser().getUsr_id());
        mUserProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                userProfileBean = userBean;
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));

                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = userBean.can_trial_subscription;
                // isGold is true only when isGuest equals "0", so "1" counts as not gold;
                // isNeedRefreshGoldDay false keeps onUserGoldServiceEvent from starting another
                // fetch for this event.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                // Reads App.getCurrentUser().isGolden() rather than the event, so the button
                // reflects the stored user.
                refreshUpgradeState();

                if (userProfileBean != null) {
                    // Every deleted picture is flagged before the profile is stored, so the saved
                    // copy carries the flag.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Persisting here is what later setMyAvatar calls and the next viewCreated
                    // read from.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                }

                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first success in this fragment instance starts RequestMyProfileService; each
                // later success instead broadcasts RequestMyProfileSucessEvent with the new
                // profile.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }


            @Override
            public void onError(BaseBean errorBean) {
                // Server errors toast when attached, but only a loading fetch swaps in the error
                // view; a silent refresh keeps its content.
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                }
                if (isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                // A transport failure also announces lost network when attached, whether or not
                // the loading view was used.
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
     * Refreshes name, region and the unhide entry from the stored user and preferences; runs after
     * the cached render, after each fetch and on every onResume.
     */
    private void loadMyProfileData() {
        tvUserName.setText(getUser().getUsername());
        tvRegion.setText(StringUtils.getMyBaseInfoString());
        showHideStatus();
    }


    private void setRequestPhotoVisibility() {
        int requestCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        if (requestCount > 0) {
            showNumRedPoint(tvBadge, 23);
            lnlRequestPrivatePhoto.setVisibility(View.VISIBLE);
        } else {
            lnlRequestPrivatePhoto.setVisibility(View.GONE);
        }
    }


    /**
     * 有隐藏自己时显示取消隐藏入口
     */
    private void showHideStatus() {
        // The privacy flags are checked in a fixed order, and isShow skips the rest after the
        // first hit; for example hideToAll false and myCountryOnly true still shows the entry. A
        // nonzero gender privacy value counts as hidden, and only when none match is the entry
        // hidden.
        boolean isShow = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }
        if (!isShow && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }
        if (!isShow && LockSharedpreferences.getMyCountryOnly(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }

        if (!isShow && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }
        if (!isShow && LockSharedpreferences.getHideMyCity(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }

        if (!isShow && LockSharedpreferences.getMyStateOnly(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }
        if (!isShow && LockSharedpreferences.getGenderPrivacy() != 0) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            isShow = true;
        }
        if (!isShow) {
            lnlUnHideProfile.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Name, region, unhide entry and upgrade state are redrawn on each resume from the stored
        // user, then the red dots from the cached notice counts.
        if (getUser() != null) {
            loadMyProfileData();
            showUpgradeStatus(getUser().isGolden());
        }
        refreshReddot();
    }

    /**
     * Any count above zero turns the dot on: new moment notifications for My Moments, pending
     * private-album requests for Request Photos.
     */
    private void refreshReddot() {
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
            showRedDot(tvMyMoments, 1);
        } else {
            showRedDot(tvMyMoments, 0);
        }

        int request_photos_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        if (request_photos_count > 0) {
            showRedDot(tvRequestPhotos, 1);
        } else {
            showRedDot(tvRequestPhotos, 0);
        }
    }

    /**
     * @param targetView
     * @param type       0 隐藏红点，其他显示红点
     */
    protected void showRedDot(View targetView, int type) {
        // The badge lives in the target view's tag: the first call creates it and sizes it to 8dp
        // square, later calls reuse it, so these views' tags must hold nothing else.
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(10);
            int size = (int) ViewUtil.dip2px(mContext, 8);
            badgeView.setWidth(size);
            badgeView.setHeight(size);
        }
        if (type == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    @OnClickEvent(ids = {"llEditProfile", "llMyMoments", "llPhotos", "llSettings", "tvUpgrade", "flAvatar", "lnlUnHideProfile"})
    public void onClickEvent(View view) {
        // Repeated taps within the fast-click window are dropped before any page opens.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.llEditProfile) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showLoading", false);
            openPage("MyProfileActivity", bundle);
        } else if (id == R.id.llMyMoments) {
            openPage("MomentsActivity");
        } else if (id == R.id.llPhotos) {
            // Pending private-album requests, for example a count of 2, open the photo page in
            // mode 1; a count of 0 opens mode 0.
            int request_photos_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            if (request_photos_count > 0) {
                startAddPhotoActivity(1);
            } else {
                startAddPhotoActivity(0);
            }
        } else if (id == R.id.llSettings) {
            openPage("Settings");
        } else if (id == R.id.tvUpgrade) {
            if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {//当前非vip状态才跳转
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");//click myprofile
                Bundle bundle1 = new Bundle();
                bundle1.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
                openPage("Upgrade", bundle1);
            }
        } else if (id == R.id.flAvatar) {
            // The picker opens only when the stored profile has a picture list of size 0; a null
            // profile, a null list or any existing picture makes the tap do nothing.
            UserProfileBean userProfileBean = getUser().getComplete_profile_info();
            if (userProfileBean != null) {
                LinkedList<PictureBean> pictureBeanLinkedList = userProfileBean.getPictures();
                if (pictureBeanLinkedList != null) {
                    int publicPictureCount = pictureBeanLinkedList.size();
                    if (publicPictureCount == 0) {
                        openSelectImage();
                    }

                }
            }
        } else if (id == R.id.lnlUnHideProfile) {
            // Hidden before the request so the tap feels immediate; both failure callbacks make it
            // visible again.
            lnlUnHideProfile.setVisibility(View.GONE);
            // A single request with the favorite-only type and "0"; on success the seven local
            // flags that showHideStatus checks are all cleared.
            RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(),
                    "0").enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                    LockSharedpreferences.saveHideToAll(mActivity, false);
                    LockSharedpreferences.saveMyStateOnly(mActivity, false);
                    LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                    LockSharedpreferences.saveHideMyCity(mActivity, false);
                    LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                    LockSharedpreferences.saveGenderPrivacy(0);

                    EventUtils.post(new LetsMeetOpenProfileEvent(false));
                    UserBean userBean = getUser();
                    // Requires the stored profile and its privacy object to be non-null, or this
                    // line throws.
                    userBean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                    saveUser(userBean);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // Only transport failures show the unreachable prompt; server errors just
                    // restore the entry.
                    showErrorPrompt(getString(R.string.tips_network_unreachable));
                    lnlUnHideProfile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    lnlUnHideProfile.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void startAddPhotoActivity(int listtype) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", listtype);//1 私人照片申请列表入口  0其他入口
        ActivityUtils.getInstance().switchActivity(mContext, MyPhotoActivityVirgo.class, bundle);
    }

    /**
     * The picker allows one photo with none already counted, and the current time in milliseconds
     * gives each opening its own request code.
     */
    private void openSelectImage() {
        Bundle bundleImageSelector = new Bundle();
        bundleImageSelector.putInt("ImageSelectorCallFrom", 2);
        bundleImageSelector.putBoolean("UploadPhotoWithoutDesc", true);
        bundleImageSelector.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundleImageSelector.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundleImageSelector.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundleImageSelector);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering stops event-driven refetches, and the pending fetch held in
        // mUserProfileBeanCall is cancelled.
        EventUtils.unregisterEventBus(this);

        if (mUserProfileBeanCall != null) {
            mUserProfileBeanCall.cancel();
        }
    }

    /**
     * Set by the first successful fetch and never reset in this class, so the service starts at
     * most once per fragment instance.
     */
    private boolean isRequestMyProfileSuccess = false;

    /**
     * 显示会员状态
     */
    private void refreshUpgradeState() {
        // The upgrade button appears only for a non-gold user when app_has_gold is true; if
        // app_has_gold is false even a non-gold user gets the gold badge.
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    private void showUpgradeStatus(boolean isVip) {
        // The false branch only shows tvUpgrade and does not remove a gold icon already set on the
        // name.
        if (isVip) {
            tvUpgrade.setVisibility(View.GONE);
            Drawable drawable = ViewUtils.getDrawable(R.drawable.gold_me_virgo);
            //此为必须写的,这是给这个drawable设置长宽
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Puts 13dp between the name and the gold icon drawn at its end.
            tvUserName.setCompoundDrawablePadding(ScreenUtils.dpToPx(13));
            tvUserName.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 不要删除此方法，虽然是空的
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeEvent) {
        // With no profile loaded the count is 0, so any nonzero count in the notice cache triggers
        // a fetch; a profile count of 2 against a cached 3 also refetches.
        int myCommentCount;
        if (userProfileBean != null) {
            myCommentCount = userProfileBean.getProfile_comments_cnt_new();
        } else {
            myCommentCount = 0;
        }

        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != myCommentCount) {
            requestUserProfileBean(false);
        }

        // Red dots are redrawn for every notice event, whether or not a fetch was started.
        refreshReddot();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Refetches only while the fragment is really visible, so hidden instances ignore the
        // request.
        if (realVisible()) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent openProfileEvent) {
        // Hides the unhide entry; the next loadMyProfileData decides it again from preferences.
        lnlUnHideProfile.setVisibility(View.GONE);
    }


    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A null event or a non-gold one shows the upgrade button; a gold one shows the badge and
        // refetches only when isNeedRefreshGoldDay is set.
        if (event != null && event.isGold) {
            showUpgradeStatus(true);

            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent editPhotoOrderEvent) {
        // Any photo reorder refetches silently; photo type 0 also posts AvatarUpdatedEvent, which
        // onUpdateAvatarEvent handles by redrawing the avatar from the stored profile.
        if (editPhotoOrderEvent != null) {
            requestUserProfileBean(false);
            if (editPhotoOrderEvent.getPhotoType() == 0) {
                //我的第一张头像已更新
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // Uses the stored profile, so it shows whatever the last saved fetch contained.
        setMyAvatar();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent imageUploadFailedEvent) {
    }


    @Subscribe
    public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent redeemedPromoCodeSuccessEvent) {
        // A redeemed promo code can change membership, so the profile is refetched silently.
        if (redeemedPromoCodeSuccessEvent != null) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        // Refetches silently only when the block event carries a profile item.
        if (event != null && event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }
    }


}
