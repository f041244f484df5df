/*
 * Shows the signed-in user's own profile screen: avatar, username, age and region, gold state,
 * rating row, the verify-photo item and moments. On view creation it registers with the default
 * EventBus, draws the avatar from the locally stored user, then fetches the profile through
 * RestClient. A successful fetch is written into the current user and saved, a
 * UserGoldServiceEvent is posted, and the views are refreshed; failures show a retry view unless
 * the request was a quiet background one. Bus events for re-login, avatar changes, gold-service
 * changes, verify requests and notices either start a new fetch or redraw one part of the screen.
 * The latest request is cancelled on detach and the bus subscription is dropped on destroy.
 */
package com.norrovel.dating.basic.profile.fragment.cancer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.FAQActivity;
import com.norrovel.dating.basic.profile.activity.VerifyBeautyActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.cancer.MyProfileActivityCancer;
import com.norrovel.dating.basic.profile.widget.MomentsLayout;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyProfileFragmentCancer extends BaseFragment {
    /**
     * Argument keys; newInstance writes the literal strings "param1" and "param2", which must stay
     * equal to these constants for viewCreated to read the values back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindViewById
    private LinearLayout llGold;
    @BindViewById
    private TextView tvGold;
    @BindViewById
    private TextView tvGoldAccess;

    /**
     * Set only by a successful profile fetch and null until then; loadMyProfile reads it without a
     * null check, so it must run only from the success callback.
     */
    private UserProfileBean userProfileBean;

    @BindViewById
    private LinearLayout llRatingBar;
    @BindViewById(id = "rtb")
    private RatingBar ratingBar;
    @BindViewById
    private BeautyTextView btvVerifyBeauty;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView tvUsername;
    @BindViewById
    private TextView itvAgeAndRegion;
    @BindViewById
    private MomentsLayout mMomentsLayout;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private String mParam1;
    private String mParam2;

    /**
     * Computed in loadMyProfile and also used by the verify click, so before the first successful
     * load it keeps its default false and a tap opens VerifyPhotoActivity.
     */
    private boolean isFemale;
    /**
     * Holds the most recent request so onDetach can cancel it; each call to requestUserProfileBean
     * overwrites it, so only the latest request is cancelled.
     */
    private Call<UserProfileBean> profileCall;
    /**
     * Raised when the server answers with errcode "100"; getNewSession acts on a ReLoginEvent only
     * while it is set and clears it, so one re-login triggers at most one retry.
     */
    private boolean isSessionExpired;

    public static MyProfileFragmentCancer newInstance(String param1, String param2) {
        MyProfileFragmentCancer fragment = new MyProfileFragmentCancer();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile_fragment_cancer, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registration comes before the first request so that events posted while the fetch runs,
        // including the one this fragment posts on success, reach its handlers.
        EventBus.getDefault().register(this);
        setToolBar(false);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The avatar is drawn at once from the stored profile; the network result does not redraw
        // it, only later AvatarUpdatedEvents do.
        RoundingParams roundingParams = getRoundingParams(sdvPhoto);

        PhotoLoader.setUserAvatarWithTag(sdvPhoto, App.getCurrentUser().getGender(),getMyAvatarUrl(),0
                , roundingParams, App.getCurrentUser().getUsername(), false, false);

        requestUserProfileBean(true);
    }

    /**
     * Returns the icon of the first stored picture only when the list is non-null and non-empty,
     * that picture's picture field is non-null and it is not flagged deleted; otherwise null. For
     * example, if the first picture is flagged deleted the result is null even when later pictures
     * exist.
     */
    public static String getMyAvatarUrl() {
        return App.getCurrentUser().getComplete_profile_info().getPictures() != null
                && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1
                && App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getPicture() != null
                && !App.getCurrentUser().getComplete_profile_info()
                .getPictures().get(0).isDeleted() ? App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getIcon() : null;
    }

    /**
     * Takes the view's current rounding params and sets a 23 dp corner radius converted to pixels;
     * the hierarchy must already carry rounding params, since the result is used directly.
     */
    public RoundingParams getRoundingParams(SimpleDraweeView simpleDraweeView) {
        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
        roundingParams.setCornersRadius(ScreenUtils.dip2px(App.getInstance(), 23));
        return roundingParams;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the locally stored user on every resume, since the fetch may not have
        // finished; the rating comes from the profile saved by saveUserProfileData.
        if (getUser() != null){
            setAgeAndRegion();
            setGoldState();
            ratingBar.setRating(getUser().getComplete_profile_info().getRate());
        }
        // The red dot and the moments notice count are refreshed on every resume whether or not a
        // user is present.
        showPrivatePhotoAcceptedDot();

        mMomentsLayout.showMomentNoticeCount();

    }

    /**
     * Retry from the error view shows the loading state and refetches with showLoading true, so a
     * repeated failure brings the error view back.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    /**
     * showLoading only decides whether a failure replaces the content with the network-error view;
     * quiet refreshes pass false and on failure only toast or post a NetworkChangeEvent.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        profileCall = RestClient.getUserProfile(getUser().getUsr_id());
        profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                userProfileBean = userBean;
                // isGuest must be an integer string or parseInt throws; the event reports gold
                // only for "0", so "0" gives isGold true and "1" gives false.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = userBean.can_trial_subscription;
                event.isGold = ("0".equals(userProfileBean.getStatus().getIsGuest()));
                // Keeping this false means this fragment's own onUserGoldServiceEvent only redraws
                // the gold state and does not start another fetch, which would otherwise loop.
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                // Saving comes before the view updates so that getMyAvatarUrl and onResume read
                // the fresh profile from the current user.
                saveUserProfileData();
                setAgeAndRegion();
                setGoldState();
                ratingBar.setRating(userProfileBean.getRate());
                loadMyProfile();
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                // The network-change event is posted only while the fragment is attached to an
                // activity.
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
                // Errcode "100" is treated as an expired session: no toast and no error view, the
                // fragment waits for a ReLoginEvent instead.
                if ("100".equals(errorBean.errcode)) {
                    isSessionExpired = true;
                } else {
                    if (mActivity != null) {
                        ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                    }
                    if (showLoading) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }
        });
    }

    @Subscribe
    public void getNewSession(ReLoginEvent reLoginEvent) {
        // Ignored unless an expired session was recorded; a successful re-login refetches quietly,
        // a failed one shows the retry view.
        if (reLoginEvent != null && isSessionExpired) {
            isSessionExpired = false;
            if (reLoginEvent.getLoginResult()) {
                requestUserProfileBean(false);
            } else if (mProgressCombineView != null) {
                mProgressCombineView.showNetworkError(mNetErrorListener);
            }
        }
    }

    private void loadMyProfile() {

        // Gender sets the verify item's title here and, through isFemale, which verify activity a
        // tap opens.
        isFemale = MustacheManager.getInstance().getGender().isFemale(getUser().getGender());
        if (isFemale) {
            btvVerifyBeauty.setTitleText(R.string.verify_beauty);
        } else {
            btvVerifyBeauty.setTitleText(R.string.label_verify_photo);
        }
        // A verified status of "1" wins; otherwise the pending state is shown if this user id was
        // flagged by onPhotoUpdateEvent, and with neither the item is left unchanged.
        if (TextUtils.equals(userProfileBean.getVerify_status().getPhoto_verify(), "1")) {
            showPhotoVerified();
        } else if(CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())){
            showPendingPhoto();
        }


        //Moments
        String mMomentsType = "2,11,12,21,31,46,47,53";
        // The comma-separated type list is passed to MomentsLayout unchanged together with the
        // fetched profile.
        mMomentsLayout.getMomentsPicture(userProfileBean, mMomentsType);


        // The rating row shows only when the app resource flag is on and the rate is above zero;
        // for example a rate of 0 hides it even with the flag on.
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile)) {
            if (userProfileBean.getRate() > 0) {
                if (llRatingBar != null) {
                    llRatingBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (llRatingBar != null) {
                    llRatingBar.setVisibility(View.GONE);
                }
            }
        } else {
            if (llRatingBar != null) {
                llRatingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both verify states disable clicks, so the verify activity cannot be opened again from this
     * item.
     */
    private void showPendingPhoto() {
        btvVerifyBeauty.showContent(ViewUtils.getString(R.string.Pending),true);
        btvVerifyBeauty.setContentColor(R.color.theme_secondary_text_color);
        btvVerifyBeauty.setClickable(false);
    }

    private void showPhotoVerified() {
        btvVerifyBeauty.showContent(ViewUtils.getString(R.string.label_verified),true);
        btvVerifyBeauty.setContentColor(R.color.text_theme);
        btvVerifyBeauty.setClickable(false);
    }

    /**
     * Reads the stored user's gold flag rather than any event payload, so it must run after the
     * user has been updated.
     */
    private void setGoldState() {
        if (getUser().isGolden()) {
            llGold.setBackground(ViewUtils.getDrawable(R.drawable.shape_owd_grade));
            tvGold.setTextColor(ViewUtils.getColor(R.color.white));
            tvGoldAccess.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            llGold.setBackground(ViewUtils.getDrawable(R.drawable.shape_owd_upgrade));
            tvGold.setTextColor(ViewUtils.getColor(R.color.text_theme));
            tvGoldAccess.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    /**
     * Each entry of the deleted list is flagged before the whole bean replaces
     * complete_profile_info and App.saveUser persists it, so the stored copy keeps the deleted
     * marking.
     */
    private void saveUserProfileData() {
        if (userProfileBean != null) {
            // 已删除的图片to指定标记，以便存储到本地并控制显示与否
            if (userProfileBean.getDeleted_pictures() != null
                    && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                    pictureBean.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    // Shows the username and "age . region"
    private void setAgeAndRegion() {
        tvUsername.setText(getUser().getUsername());
        StringBuilder stringBuilder = new StringBuilder();
        // Age stays empty unless year, month and day are all digit strings; for example an empty
        // month gives the text " . " followed by the region.
        String ageYear  ="";
        if (isNumeric(App.getCurrentUser().getAge_year())
                && isNumeric(App.getCurrentUser().getAge_month())
                && isNumeric(App.getCurrentUser().getAge_day())) {
            ageYear = "" + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()),
                    Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }
        String region = StringUtils.getMyBaseRegion();
        stringBuilder.append(ageYear).append(" . ").append(region);
        itvAgeAndRegion.setText(stringBuilder);
    }

    /**
     * Empty or null input is false, and matches requires the whole string to be digits: "12"
     * passes, "-3" and "1a" fail; a digit string beyond int range passes yet makes parseInt throw.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Matcher isNum = NUMBER_PATTERN.matcher(str);
        return isNum.matches();
    }

    @Override
    protected void onHiddenChanged() {
        // Reapplies this screen's default toolbar setup each time the fragment becomes visible
        // again.
        if (mActivity != null && isVisible) {
            setToolBar(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    public void setToolBar(boolean isCancerTheme) {
        // The host activity must be a ToolbarActivity or the cast throws; with no activity
        // attached nothing changes.
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        if (toolbarActivity != null) {
            toolbarActivity.getToolBar().setVisibility(View.VISIBLE);
            toolbarActivity.removeTab();
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.my_profile_fragment_cancer_title));
            toolbarActivity.getTabLayout().setVisibility(View.GONE);

            // Passing true gives a white title on the primary color; the calls in this fragment
            // pass false for the themed colors.
            if (isCancerTheme) {
                toolbarActivity.setCenterTitleColor(R.color.white);
                toolbarActivity.getToolBar().setBackgroundResource(R.color.colorPrimary);
            } else {
                toolbarActivity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
                toolbarActivity.getToolBar().setBackgroundResource(R.color.theme_tool_bar_bg);
            }
        }
    }

    @OnClickEvent(ids = {"llGold", "llRatingBar", "btvVerifyBeauty", "btvVerifyBeauty"
        , "btvContactUs", "btvFAQ",  "btvSetting"
        , "ll_user_basic_info"
        , "sdvPhoto"})
    public void onClickEvent(View view) {
        // Ids listed in the annotation but with no branch here produce no action when tapped.
        int viewId = view.getId();
        if (viewId == R.id.llGold) {
            // A missing user is treated as not gold; gold users' taps on this row do nothing.
            if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
                openPage("Upgrade", bundle);
            }
        } else if (viewId == R.id.btvVerifyBeauty) {
            if (isFemale) {
                ActivityUtils.getInstance().switchActivity(mContext, VerifyBeautyActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            } else {
                ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
        } else if (viewId == R.id.btvContactUs) {
            openPage("Feedback");
        } else if (viewId == R.id.btvFAQ) {
            ActivityUtils.getInstance().switchActivity(mContext, FAQActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        } else if (viewId == R.id.btvSetting) {
            openPage("Settings");
        } else if (viewId == R.id.ll_user_basic_info || viewId == R.id.sdvPhoto) {
            ActivityUtils.getInstance().switchActivity(mContext, MyProfileActivityCancer.class);
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        showPrivatePhotoAcceptedDot();
    }

    public void showPrivatePhotoAcceptedDot() {
        // The count comes from the app-wide notice cache and is handed to showRedPoint for the
        // avatar.
        int privateAlbumCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPoint(sdvPhoto, privateAlbumCount);
    }

    public void showPrivatePhotoAcceptedDot(int newMessageCount) {
        // Zero clears the dot directly; any other value re-reads the cached count instead of using
        // the number passed, so 5 shows whatever the cache holds.
        if (newMessageCount == 0) {
            showRedPoint(sdvPhoto, 0);
        } else {
            showPrivatePhotoAcceptedDot();
        }
    }

    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        // Only a private no-photo event clears the avatar dot.
        if (event != null && event.isPrivateNoPhoto()) {
            showPrivatePhotoAcceptedDot(0);
        }
    }


    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // Redraws the avatar from the stored profile, then refetches with the loading view on
        // failure.
        RoundingParams roundingParams = getRoundingParams(sdvPhoto);
        PhotoLoader.setUserAvatarWithTag(sdvPhoto, App.getCurrentUser().getGender(),getMyAvatarUrl(),0
                , roundingParams, App.getCurrentUser().getUsername(), false, false);
        requestUserProfileBean(true);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null) {
            // Only events that ask for it trigger a quiet refetch; the gold look is redrawn for
            // every non-null event.
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            setGoldState();
        }
    }


    @Subscribe
    public void onPhotoUpdateEvent(VerifyEvent event) {
        // Type 0 records a per-user pending flag in CacheUtils, which loadMyProfile later reads,
        // and shows the pending state at once; other types are ignored.
        if(event.type ==0 ){
            CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
            showPendingPhoto();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the latest profile request when the fragment leaves its activity.
        if (profileCall != null) {
            profileCall.cancel();
        }
    }
}
