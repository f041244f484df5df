/*
 * Shows the signed-in user's own profile: a header with avatar, name, age and region, a gold or
 * upgrade badge and a hidden-profile marker, above three tabbed child fragments inside a scroll
 * view. viewCreated sets up the toolbar, then initData attaches or reuses the child fragments and
 * calls requestUserProfileBean, which fetches the profile, hands it to all three children, stores
 * it on the current user and measures the header height. onScrollChange compares the scroll offset
 * with that height to show a second tab row pinned at the top, and setTabLayout keeps both rows in
 * the same selected state. EventBus handlers, registered in onAttach and removed in onDetach,
 * refresh the avatar, badge and base info or re-request the profile.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.capricorn.MyProfileEditActivityCapricorn;
import com.norrovel.dating.basic.profile.widget.capricorn.CustomTabLayoutCapricorn;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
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
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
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
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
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
 * 我的Profile的显示页面，用来显示用户信息的详细信息
 */
public class MyProfileFragmentCapricorn extends BaseFragment implements MomentsScrollView.OnScrollChangeListener {

    /**
     * Header block above the tabs; once laid out, its height becomes mHeight, the scroll offset at
     * which the pinned tab row appears.
     */
    @BindViewById(id = "head_layout")
    private RelativeLayout mHeadLayout;

    @BindViewById
    private SimpleDraweeView sdvPhoto;

    @BindViewById
    private TextView tvUsername;

    @BindViewById
    private TextView itvAgeAndRegion;

    @BindViewById(id = "ll_gold")
    private LinearLayout ll_gold;

    @BindViewById(id = "ll_upgrade")
    private LinearLayout ll_upgrade;

    @BindViewById
    private LinearLayout ll_hide;


    @BindViewById
    private ProgressCombineView mProgressCombineView;


    /**
     * Last profile returned by the server, and null until the first successful request.
     * upLoadAvatar checks it, so the avatar can only be changed after a load has succeeded.
     */
    private UserProfileBean userProfileBean;


    /**
     * Makes sure RequestMyProfileService is started at most once per fragment instance, on the
     * first successful load, even though the profile is re-requested many times.
     */
    private boolean isRequestMyProfileSuccess = false;

    /**
     * Retry handler given to showNetworkError. It requests again with showLoading true, so a
     * second failure shows the error page again with this same listener.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };



    //以下是成员变量
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutCapricorn mFakeFirstTab;

    /**
     * click gives each fake_* tab the same action as the real_* tab with the same index, and
     * setTabLayout always selects the pair together, so the two rows never disagree.
     */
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

    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;

    @BindViewById
    private MomentsScrollView mStickyScrollView;

    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab; //真正的tab布局

    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab; //假的吸顶的tab布局

    /**
     * All three children are looked up by their simple class name as tag, so instances kept by the
     * child fragment manager are reused instead of being added twice.
     */
    private PhotosFragmentCapr mPhotosFragment;
    private SeekingFragment seekingFragment;
    private AboutFragmentCapr mAboutFragment;

    /**
     * Stays 0 until the first layout pass after a successful load. Until then the test y >=
     * mHeight in onScrollChange holds for any non-negative y, so the pinned row shows on any
     * scroll.
     */
    private int mHeight; // 头部view的高度


    /**
     * 0 is the photos tab, 1 shows the about fragment and 2 shows the seeking fragment;
     * onScrollChange re-applies this value on every scroll event.
     */
    private int tabPosition = 0;

    /**
     * Changed only in setUserSuspended; it keeps its old value when no current user is available.
     */
    private boolean isUserSuspended = false;

    /**
     * The settings action view is cast to ViewGroup and its first child takes the click, so the
     * menu layout must be a ViewGroup with at least one child. It runs again whenever initTopBar
     * invalidates the options menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        settingMenuItem = menu.findItem(R.id.action_profile_setting);
        settingView = MenuItemCompat.getActionView(settingMenuItem);
        ViewGroup viewGroup = (ViewGroup) settingView;
        viewGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Settings");
            }
        });
    }

    private MenuItem settingMenuItem;
    private View settingView;


    /**
     * Inflates menu_my_profile, which must contain action_profile_setting because
     * onPrepareOptionsMenu looks that item up by id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Shared field that is replaced each time a transaction is begun; each transaction stored here
     * is committed exactly once before the next one replaces it.
     */
    FragmentTransaction transaction;

    /**
     * Must run after the views are bound. The child fragments have to exist before
     * requestUserProfileBean is called, because its success callback passes the profile to all
     * three of them.
     */
    protected void initData() {

        mPhotosFragment = (PhotosFragmentCapr) getChildFragmentManager().findFragmentByTag(PhotosFragmentCapr.class.getSimpleName());
        seekingFragment = (SeekingFragment) getChildFragmentManager().findFragmentByTag(SeekingFragment.class.getSimpleName());
        mAboutFragment = (AboutFragmentCapr) getChildFragmentManager().findFragmentByTag(AboutFragmentCapr.class.getSimpleName());
        transaction = getChildFragmentManager().beginTransaction();
        // If even one of the three is missing by tag, all three are created anew and added under
        // their tags.
        if (mPhotosFragment == null || seekingFragment == null || mAboutFragment == null) {
            mPhotosFragment = PhotosFragmentCapr.newInstance();
            seekingFragment = SeekingFragment.newInstance();
            mAboutFragment = AboutFragmentCapr.newInstance();


            // All three share fragment_container; only show and hide decide which one is visible.
            transaction.add(R.id.fragment_container, mAboutFragment, AboutFragmentCapr.class.getSimpleName()).add(R.id.fragment_container, seekingFragment, SeekingFragment.class.getSimpleName()).add(R.id.fragment_container, mPhotosFragment, PhotosFragmentCapr.class.getSimpleName());
        }
        // Starts on the photos tab, matching tabPosition 0 and the setTabLayout(0) call below.
        transaction.show(mPhotosFragment).hide(seekingFragment).hide(mAboutFragment).commit();


        //设置Tablayout的样式
        setTabLayout(0);


        // The first load shows the loading page, and a failure shows the network error page with a
        // retry button.
        requestUserProfileBean(true);

        mStickyScrollView.setScrollChangeListener(this);


    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_profile_capr, container, false);
        return view;
    }

    /**
     * The toolbar is set up before initData starts the first request.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initTopBar();
        initData();
    }


    /**
     * Shows ll_hide when any of seven privacy settings is on. isShow stops the checks at the first
     * match. When none is set, INVISIBLE rather than GONE keeps the space in the header.
     */
    private void showHideStatus() {
        // 展现隐藏状态 隐私功能
        boolean isShow = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isShow && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getMyCountryOnly(mContext)) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getHideMyCity(mContext)) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getMyStateOnly(mContext)) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }

        // Gender privacy counts as on for any nonzero value; clickUnHideProfile resets it to 0,
        // which is what turns it off here.
        if (!isShow && LockSharedpreferences.getGenderPrivacy() != 0) {
            isShow = true;
            ll_hide.setVisibility(View.VISIBLE);
        }

        if (!isShow) {
            ll_hide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重新显示时刷新顶部栏
     */
    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // The host shows and hides this fragment, so the toolbar state is re-applied each time it
        // becomes visible again.
        if (!isHidden()) {
            initTopBar();
        }
    }

    /**
     * The host activity must be a ToolbarActivity, or the cast throws. invalidateOptionsMenu makes
     * the menu be created and prepared again, which reattaches the settings click handler.
     */
    protected void initTopBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.colorPrimary));
        activity.removeTab();
        activity.setCenterTitle("");
        mToolbar.setTitle("");
        activity.setLeftTextVisible(View.GONE);
        getActivity().invalidateOptionsMenu();
    }

    private void initStatusBar() {
        int statusBarColor = ViewUtils.getColor(R.color.colorPrimaryDark);
        StatusBarCompat.setStatusBarColor(getActivity(), statusBarColor, false);
    }


    /**
     * Privacy preferences and the avatar are read again on every resume, so changes made on other
     * screens show when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initStatusBar();
        showHideStatus();
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Hides the marker before the request returns. The server call clears the OnlyFavoriteCanSee
     * privacy with value "0". On success it clears every local flag showHideStatus checks. On
     * failure or error it shows the marker again, and only a network failure also shows a prompt.
     */
    private void clickUnHideProfile() {
        ll_hide.setVisibility(View.INVISIBLE);
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);    // 隐藏城市
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);              // 国家可见
                // 性别
                LockSharedpreferences.saveGenderPrivacy(0);

                // Tells subscribers the profile is no longer hidden.
                EventUtils.post(new LetsMeetOpenProfileEvent(false));

                // 修改 privacy  LockSharedpreferences 的显示正确。
                UserBean bean = getUser();
                // Expects the stored user to carry complete profile info with a privacy block; the
                // flag is set to "0" and the user saved, so the stored copy matches the server.
                bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                // 保存用户信息
                saveUser(bean);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                ll_hide.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ll_hide.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * showLoading is true for loads the user started and false for background refreshes. With
     * false, neither the loading page nor the network error page is shown, so a failed refresh
     * leaves the current content on screen.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }

        Call<UserProfileBean> profileBeanCall;
        // When the luxury-show resource flag is on, the request also passes the album type list
        // {"9"}.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] albumType = {"9"};
            profileBeanCall = RestClient.getUserProfile(getUser().getUsr_id(), albumType);
        } else {
            profileBeanCall = RestClient.getUserProfile(getUser().getUsr_id());
        }
        profileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                userProfileBean = userBean;

                // 传入用户数据
                mPhotosFragment.setUserProfileBean(userProfileBean);
                seekingFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);

                // isGuest arrives as a string and is parsed as an int, so a non-numeric value
                // throws NumberFormatException in this callback.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));

                // 刷新白金状态
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = userBean.can_trial_subscription;
                // Example: isGuest "0" gives isGold true and isGuest "1" gives false.
                // isNeedRefreshGoldDay is false, so this fragment's own onUserGoldServiceEvent
                // does not start another request in a loop.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);

                // Runs after the event post, so the visibility of ll_upgrade and ll_gold ends up
                // following App.getCurrentUser().isGolden() and the app_has_gold flag rather than the
                // event.
                refreshUpgradeState();

                // 如果资料设置了隐藏
                if ("1".equals(userProfileBean.getPrivacy().getProfile_any_hidden())) {
                    ll_hide.setVisibility(View.VISIBLE);
                } else {
                    ll_hide.setVisibility(View.INVISIBLE);
                }

                if (userProfileBean != null) {
                    // 标记已删除的照片
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        // Each picture in the deleted list is flagged before the profile is
                        // stored, so anything that reads the stored profile sees them marked as
                        // deleted.
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // The fresh profile replaces the user's complete profile info and is saved
                    // before the name and age and region lines are filled in.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    if (getUser() != null && tvUsername != null) {
                        tvUsername.setText(getUser().getUsername());
                    }
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                mProgressCombineView.showContent();

                // 布局完成后测量头部高度
                ViewTreeObserver headLayoutViewTreeObserver = mHeadLayout.getViewTreeObserver();
                // The listener removes itself on its first call, so the header is measured once
                // per successful load, after the content has replaced the loading page.
                headLayoutViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mHeight = mHeadLayout.getHeight(); // 获取高度
                    }
                });

                // getContext() is null when the fragment is detached; the flag is set only when
                // the service is actually started.
                if (!isRequestMyProfileSuccess && getContext() != null) {
                    isRequestMyProfileSuccess = true;
                    getContext().startService(new Intent(getContext(), RequestMyProfileService.class));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // NetworkChangeEvent(false) is posted on every transport failure, for silent
                // refreshes as well.
                super.onFailure(call, t);
                //请求失败的加载界面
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
                // Server-side errors show the server's message as a toast and never post a network
                // event.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                //请求失败的加载界面
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }


    /**
     * Example: a user who is not golden, with app_has_gold true, sees the upgrade button. A golden
     * user, or any user when app_has_gold is false, sees the gold badge instead.
     */
    private void refreshUpgradeState() {
        // 如果是白金用户的情况要特殊处理
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            // 还不是白金会员 并且有白金的功能
            ll_upgrade.setVisibility(View.VISIBLE);
            ll_gold.setVisibility(View.GONE);
        } else {
            ll_upgrade.setVisibility(View.GONE);
            ll_gold.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Views are matched by id. A fake tab and a real tab with the same index run the same branch,
     * so either row switches the visible child fragment.
     */
    @OnClickEvent(ids = {
            "img_profile_back",
            "img_profile_edit",
            "sdvPhoto",
            "ll_upgrade",
            "itvAgeAndRegion",
            "fake_first_tab",
            "fake_second_tab",
            "fake_three_tab",
            "real_first_tab",
            "real_second_tab",
            "real_three_tab",
            "ll_editprofile",
            "ll_hide"
    })
    public void click(View v) {
        int id = v.getId();
        if (id == R.id.ll_editprofile) {
            Intent editIntent = new Intent(mActivity, MyProfileEditActivityCapricorn.class);
            startActivity(editIntent);
        } else if (id == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (id == R.id.ll_upgrade) {
            openUpgradeActivity();
        } else if (id == R.id.ll_hide) {
            //点击隐藏的资料
            clickUnHideProfile();
        } else if (id == R.id.fake_first_tab || id == R.id.real_first_tab) {
            // Each tab branch begins a new transaction, shows one child, hides the other two, then
            // updates both tab rows.
            tabPosition = 0;
            transaction = getChildFragmentManager().beginTransaction();
            transaction.show(mPhotosFragment).hide(seekingFragment).hide(mAboutFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab || id == R.id.real_second_tab) {
            tabPosition = 1;
            transaction = getChildFragmentManager().beginTransaction();
            transaction.show(mAboutFragment).hide(seekingFragment).hide(mPhotosFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab || id == R.id.real_three_tab) {
            tabPosition = 2;
            transaction = getChildFragmentManager().beginTransaction();
            transaction.show(seekingFragment).hide(mPhotosFragment).hide(mAboutFragment).commit();
            setTabLayout(tabPosition);
        }
    }

    /**
     * Selects the fake and the real tab at the given index and deselects the other four; any value
     * outside 0 to 2 leaves all six unchanged.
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
     * Guards on a loaded profile, so taps on the avatar before the first successful request do
     * nothing.
     */
    private void upLoadAvatar() {
        if (userProfileBean != null) {
            openSelectImage();
        }
    }


    /**
     * Opens the purchase page only when no user is known or the user is not golden; the same event
     * name is logged and passed as the page's source.
     */
    private void openUpgradeActivity() {
        // 还不是白金会员时打开白金购买界面
        if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
            openPage("Upgrade", bundle);
        }
    }


    /**
     * 打开选择照片的Activity
     */
    private void openSelectImage() {
        // Asks for a single photo (none chosen yet, at most one) without a description; the
        // current time in milliseconds serves as the request code, so each opening gets a new
        // code.
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * Shows the message as a popup under the toolbar. It is skipped when the message is empty,
     * when there is no activity, or when there is no toolbar to anchor it to.
     */
    @Override
    protected void showErrorPrompt(String content) {
        if (mActivity != null && !TextUtils.isEmpty(content)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, content);
            if (mToolbar != null) {
                popup.showAsDropDown(mToolbar);
            }
        }
    }


    /**
     * Subscription lasts from attach to detach, so events are also delivered while this fragment
     * is hidden by the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void onUpdateAvatarEvent(final AvatarUpdatedEvent updatedEvent) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Only approvals tagged MainActivityApproval react; needPending picks the wait-for-approval
     * message, otherwise the upload-successful message is shown.
     */
    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event != null) {
            if (event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
                String topMsg = "";
                if (event.needPending) {
                    topMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
                } else {
                    topMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
                }
                SnackTopPopup popup = new SnackTopPopup(getActivity(), topMsg);
                popup.setContentBackground(R.color.wait_for_approval_color);
                popup.showAsDropDown(mToolbar);
            }
        }

    }

    /**
     * A null or non-gold event shows the upgrade button. A gold event shows the badge and, when
     * isNeedRefreshGoldDay is set, reloads the profile in the background.
     */
    @Subscribe
    public void onUserGoldServiceEvent(final UserGoldServiceEvent event) {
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
     * Unlike refreshUpgradeState, this ignores the app_has_gold flag and follows only its
     * argument.
     */
    private void showUpgradeStatus(boolean isGold) {
        if (isGold) {
            // 已经是白金用户
            ll_upgrade.setVisibility(View.GONE);
            ll_gold.setVisibility(View.VISIBLE);
        } else {
            // 不是白金用户
            ll_upgrade.setVisibility(View.VISIBLE);
            ll_gold.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes only the age and region line; the child fragments keep the profile they were last
     * given.
     */
    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {

        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    /**
     * Delivered on the main thread because it updates views through requestUserProfileBean; the
     * reload runs without the loading page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    /**
     * A successful coin purchase triggers a background reload of the profile.
     */
    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
        }
    }

    /**
     * The user counts as suspended when either the account flag or the complete profile's flag
     * equals 1. Suspension shows the upgrade button and hides the gold badge.
     */
    private void setUserSuspended() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            this.isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        }
        ll_upgrade.setVisibility(isUserSuspended ? View.VISIBLE : View.GONE);
        ll_gold.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }


    /**
     * Example: with mHeight 300, y = 299 hides the pinned row and y = 300 shows it. Both branches
     * re-apply the selected tab so the two rows stay in the same state.
     */
    @Override
    public void onScrollChange(View scrollView, int x, int y, int oldx, int oldy) {
        // 滑动过头部距离 就显示 假的 TAB

        Log.e(TAG, "scrollY=" + y + "      oldScrollY=" + oldy + "      mHeight=" + mHeight);
        if (y >= mHeight) {
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
            setTabLayout(tabPosition);

        } else {
            mLinearLayoutFakeTab.setVisibility(View.GONE);
            setTabLayout(tabPosition);
        }
    }
}
