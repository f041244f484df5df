/*
 * Base screen for the signed-in user's own profile: it fetches the profile from the server, merges
 * it into the stored user and drives the gold or upgrade display. Subclasses supply the avatar
 * view, the progress view, and how user info and upgrade status are drawn. viewCreated draws the
 * avatar and current info first, then fires the request; a successful reply sets userProfileBean,
 * posts a gold event, saves the user and redraws. The fragment is registered on the event bus from
 * onAttach to onDestroy, and several events trigger a silent refetch.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class AbstractMyProfileFragment extends BaseFragment {
    /**
     * Whether the first request made from viewCreated shows the loading view; subclasses can
     * change it before then.
     */
    protected boolean isShowLoading = true;
    /**
     * Only the most recent request is kept, and onDestroy cancels that one.
     */
    private Call<UserProfileBean> mProfileBeanCall;
    protected UserProfileBean userProfileBean;
    protected ProgressCombineView mProgressCombineView;

    protected abstract void showUpgradeStatus(boolean status);

    protected abstract void setUserInfo();

    protected abstract ProgressCombineView getProgressCombineView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering at attach time means events are received for the whole life of the fragment,
        // until onDestroy unregisters it.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setAvatar();
        setUserInfo();
        // Assigned before the request so the loading state can be shown on it.
        mProgressCombineView = getProgressCombineView();
        requestUserProfileBean(isShowLoading);
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新gold的状态
        refreshUpgradeState();
        // Redraws the user info from current data each time the screen returns to the foreground.
        setUserInfo();
    }

    /**
     * The retry shows loading again and always asks for the error view if the request fails.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
            requestUserProfileBean(true);
        }
    };

    protected void requestUserProfileBean(final boolean isShowLoading) {
        if (isShowLoading) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
        }
        // When this resource flag is on, the request also passes an album type argument.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] albumType = {"9"};
            mProfileBeanCall = RestClient.getUserProfile(getUser().getUsr_id(), albumType);
        } else {
            mProfileBeanCall = RestClient.getUserProfile(getUser().getUsr_id());
        }
        mProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Must be assigned first: setUserGoldServiceEvent and saveUserInfo read the field
                // rather than the parameter.
                userProfileBean = response;
                setUserGoldServiceEvent(response);
                saveUserInfo();
                refreshUpgradeState();
                setUserInfo();
                if (mProgressCombineView != null) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mActivity != null)
                    ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                // Silent refreshes (isShowLoading false) keep the current content and only toast
                // the error.
                if (isShowLoading) {
                    if (mProgressCombineView != null) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isShowLoading) {
                    if (mProgressCombineView != null) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }

                // A transport failure is broadcast as a network-down event.
                if (mActivity != null)
                    EventUtils.post(new NetworkChangeEvent(false));
            }
        });
    }

    private void saveUserInfo() {
        if (userProfileBean != null) {
            // Deleted pictures are flagged before the profile is merged into the user and saved,
            // so the saved copy marks them too.
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                    bean.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    private void setUserGoldServiceEvent(UserProfileBean response) {
        // Integer.parseInt throws if isGuest is null or not a number. isGold is true only for "0".
        getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        getUser().can_trial_subscription = response.can_trial_subscription;
        event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
        // Posting false means this fragment's own subscriber does not refetch, which avoids a
        // request loop after every success.
        event.isNeedRefreshGoldDay = false;
        EventUtils.post(event);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A null event is treated the same as not gold.
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    protected void refreshUpgradeState() {
        // Shows the upgraded state when the user is golden or when the app has no gold feature at
        // all.
        if (App.getCurrentUser().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(true);
        } else {
            showUpgradeStatus(false);
        }
    }

    protected abstract SimpleDraweeView getAvatarView();

    protected void setAvatar() {
        PhotoLoader.setMyAvatar(getAvatarView());

    }


    @Override
    public void onPause() {
        super.onPause();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending call stops a late response from updating a destroyed view; the
        // profile service is stopped as well.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
        if (mProfileBeanCall != null) {
            mProfileBeanCall.cancel();
        }
        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, RequestMyProfileService.class));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event != null) {
            // Refetches quietly and posts AvatarUpdatedEvent, which this fragment also receives,
            // so setAvatar runs too.
            requestUserProfileBean(false);
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // No thread mode is given, so EventBus delivers this on the thread that posted the event.
        setAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Refetches only while the fragment is really visible; hidden instances ignore the event.
        if (realVisible()) {
            requestUserProfileBean(false);
        }
    }


}
