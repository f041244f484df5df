/*
 * Shows the signed-in user's own profile: a header with avatar, name, age/region line, badges and
 * banners, plus a photos pane and an about pane that two buttons switch between. initUI registers
 * the activity on the event bus, adds both fragments and starts requestUserProfileBean, whose
 * success callback stores the result in userProfileBean, hands it to the about fragment and the
 * current user, posts a gold-status event that this class also subscribes to, and measures the
 * header height that onScrollChange uses to restyle the title bar. Other event handlers either
 * re-request the profile without the loading view or adjust single views. onDestroy undoes the
 * setup: it unregisters, cancels the last request and stops the background service that the first
 * successful load started.
 */
package com.norrovel.dating.basic.profile.activity.aries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.fragment.MyProfileAboutFragment;
import com.norrovel.dating.basic.profile.fragment.MyProfilePhotoFragment;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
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
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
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
import com.norrovel.dating.lib.utils.RateUsUtil;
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

@BindLayoutById(layoutId = "activity_profile")
public class MyProfileActivityAries extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {
	/**
	 * Both panes are added once in initUI and then only shown or hidden, so each keeps its state
	 * while the user switches between them.
	 */
	private MyProfilePhotoFragment mPhotoFragment;
	private MyProfileAboutFragment mAboutFragment;
	@BindViewById(id = "ll_title")
	private LinearLayout mTitleLayout;

	@BindViewById(id = "img_profile_icon_verify")
	private ImageView mAvatarVerified;
	@BindViewById(id = "img_profile_icon_gold")
	private ImageView mGoldIcon;
	@BindViewById(id = "tv_profile_title")
	private TextView mProfileTitle;
	@BindViewById(id = "tv_profile_title1")
	private TextView mProfileTitleTop;
	@BindViewById(id = "head_layout")
	private LinearLayout mHeadLayout;

	/**
	 * Holds the most recent profile request so onDestroy can cancel it if it is still running.
	 */
	private Call<UserProfileBean> call1;
	/**
	 * Scroll threshold in pixels, set once the header has been laid out after a successful load;
	 * it stays 0 until then.
	 */
	private int mHeight;
	@BindViewById
	private MomentsScrollView mStickyScrollView;
	@BindViewById
	private ImageView ivUpgrade;
	@BindViewById
	private RateProfileLayout mRateLayout;
	@BindViewById
	private Button btnPhotos;
	@BindViewById
	private Button btnAbout;
	@BindViewById
	private LinearLayout lnlUpgrade;
	@BindViewById
	private TextView tvUpgrade;
	@BindViewById
	private TextView itvAgeAndRegion;
	@BindViewById
	private ImageView ivRateIcon;
	@BindViewById
	private RelativeLayout rlProfilePending;
	@BindViewById
	private TextView itvPending;
	@BindViewById
	private LinearLayout lnPendingUpdate;
	@BindViewById
	private ImageView ivProfilePendingIcon;
	@BindViewById
	private ProgressCombineView mProgressCombineView;
	@BindViewById(id = "profile_ll_title")
	private LinearLayout mProfileLinearLayoutTitle;
	@BindViewById
	private LinearLayout lnlRateUs;
	@BindViewById
	private TextView tvRateUs;
	@BindViewById
	private SimpleDraweeView sdvPhoto;
	@BindViewById
	private TextView tvUsername;
	@BindViewById
	private TextView tvDisplayProfile;

	/**
	 * Set when a profile request fails with error code "100"; getNewSession acts only while this
	 * is true and clears it.
	 */
	private boolean isSessionExpired;
	/**
	 * Set on the first successful load, so that load starts RequestMyProfileService and every
	 * later load posts RequestMyProfileSucessEvent instead.
	 */
	private boolean isRequestMyProfileSuccess = false;
	/**
	 * Last profile returned by the server; stays null until a load succeeds, and the name/region
	 * and avatar click handlers check it.
	 */
	private UserProfileBean userProfileBean;

	/**
	 * Retry action for the network-error view: it shows the loading state again and repeats the
	 * request in its visible form.
	 */
	private View.OnClickListener mNetErrorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mProgressCombineView.showLoading();
			requestUserProfileBean(true);
		}
	};

	@Override
	protected void initUI() {

		// Registration comes first so the events posted by the request and the fragments below
		// reach this activity.
		EventUtils.registerEventBus(this);
		initStatusBar();

		// Photos is the initial pane, matching the show/hide in the transaction below.
		setPhotosButtonSelected(true);
		PhotoLoader.setMyAvatar(sdvPhoto);
		mProfileTitle.setText("");
		mStickyScrollView.setScrollChangeListener(this);
		if (!ViewUtils.getBoolean(R.bool.profile_center)) {
			// Subtracting 0x4C000000 lowers only the alpha byte of the packed ARGB colour, so an
			// opaque colour with alpha 0xFF becomes 0xB3.
			tvDisplayProfile.setBackgroundColor(ViewUtils.getColor(R.color.theme_tool_bar_bg) - 0x4C000000);
		}

		mProfileLinearLayoutTitle.setVisibility(View.VISIBLE);

		mPhotoFragment = MyProfilePhotoFragment.newInstance(new Bundle());
		mAboutFragment = MyProfileAboutFragment.newInstance(new Bundle());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_container, mPhotoFragment, MyProfilePhotoFragment.class.getSimpleName());
		ft.add(R.id.fragment_container, mAboutFragment, MyProfilePhotoFragment.class.getSimpleName());
		ft.show(mPhotoFragment);
		ft.hide(mAboutFragment);
		ft.commit();

		// Visible load: the loading view covers the content until a callback replaces it.
		requestUserProfileBean(true);

		showHideStatus();
		mStickyScrollView.setScrollChangeListener(this);
	}

	@Override
	protected void initTopBar() {
		// This screen draws its own title rows (mTitleLayout and mProfileLinearLayoutTitle), so
		// the base toolbar is hidden.
		mToolbar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If an instance of this screen is already on the app's activity stack, the new one closes
		// at once. super.onCreate is still called first because Android requires it even for an
		// activity that finishes immediately.
		for (Activity activity : App.activityStack) {
			if (activity instanceof MyProfileActivityAries) {
				super.onCreate(savedInstanceState);
				finish();
				return;
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a username changed elsewhere appears when the user comes back
		// to this screen.
		if (getCurrentUser() != null && tvUsername != null) {
			tvUsername.setText(getCurrentUser().getUsername());
		}
	}

	/**
	 * The banner appears when any one of the seven stored privacy settings is on; checking stops
	 * at the first one found. It is hidden only when all are off and gender privacy is 0.
	 */
	private void showHideStatus() {
		if (LockSharedpreferences.getHideToAll(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		if (LockSharedpreferences.getMyCountryOnly(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		if (LockSharedpreferences.getPremiumAndFavorite(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		if (LockSharedpreferences.getHideMyCity(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		if (LockSharedpreferences.getMyStateOnly(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		if (LockSharedpreferences.getGenderPrivacy() != 0) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			return;
		}
		tvDisplayProfile.setVisibility(View.GONE);
	}

	private void initStatusBar() {
		final int toolbarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
		final int toolbarColorBelow23 = ViewUtils.getColor(R.color.status_bar_bg);
		// API 22 (LOLLIPOP_MR1) and lower use the separate status_bar_bg colour; API 23 and higher
		// use the toolbar colour.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			StatusBarCompat.setStatusBarColor(this, toolbarColorBelow23, true);
		} else {
			StatusBarCompat.setStatusBarColor(this, toolbarColor, true);
		}
	}

	@OnClickEvent(ids = { "btnPhotos", "btnAbout", "img_profile_back", "img_profile_back1", "tv_profile_edit",
			"tv_profile_edit1", "sdvPhoto", "lnlUpgrade", "tvDisplayProfile", "tvUsername", "itvAgeAndRegion",
			"lnPendingUpdate", "lnlRateUs" })
	public void click(View v) {
		int id = v.getId();
		// Both tab branches change the selected button, scroll to the top and swap which fragment
		// is visible in a single transaction.
		if (id == R.id.btnPhotos) {
			setPhotosButtonSelected(true);
			scrollToTop();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(mPhotoFragment);
			ft.hide(mAboutFragment);
			ft.commit();
		} else if (id == R.id.btnAbout) {
			setPhotosButtonSelected(false);
			scrollToTop();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(mAboutFragment);
			ft.hide(mPhotoFragment);
			ft.commit();
		} else if (id == R.id.img_profile_back || id == R.id.img_profile_back1) {
			finish();
		} else if (id == R.id.tv_profile_edit || id == R.id.tv_profile_edit1) {
			Intent intent = new Intent(mActivity, MyProfileEditActivity.class);
			startActivity(intent);
		} else if (id == R.id.sdvPhoto) {
			// The avatar picker opens only while the album is below the configured limit. For
			// example, with a limit of 6, a profile with 6 pictures gets the "too many" toast. A
			// profile that has not loaded yet (null) also goes straight to the picker.
			if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
				ToastUtils.textToast(mContext, R.string.image_selector_many);
			} else {
				openSelectImage();
			}
		} else if (id == R.id.lnlUpgrade) {

			//检查当前是否是gold
			if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
				AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
				Bundle bundle = new Bundle();
				bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
				openPage("Upgrade", bundle);
			}
		} else if (id == R.id.tvDisplayProfile) {
			// The banner is hidden before the server answers; onFailure and onError make it
			// visible again.
			tvDisplayProfile.setVisibility(View.GONE);
			RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
					.enqueue(new CustomCallBack<BaseBean>() {
						@Override
						public void onSuccess(Call<BaseBean> call, BaseBean response) {
							// On success every local privacy flag is cleared so the local state
							// matches the now-open profile, and showHideStatus would then find
							// nothing to show.
							LockSharedpreferences.saveShowtofavoriteonly(
									mActivity, false);
							LockSharedpreferences.saveHideToAll(
									mActivity,
									false);
							LockSharedpreferences.saveMyStateOnly(mActivity, false);
							LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
							LockSharedpreferences.saveHideMyCity(mActivity, false);
							LockSharedpreferences.saveMyCountryOnly(mActivity, false);
							LockSharedpreferences.saveGenderPrivacy(0);
							EventUtils.post(new LetsMeetOpenProfileEvent(false));
							UserBean userBean = getCurrentUser();
							// The cached user is marked as having no hidden profile parts and
							// saved, so later reads of the stored user agree with the server.
							userBean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
							saveUser(userBean);
						}

						@Override
						public void onFailure(Call<BaseBean> call, Throwable t) {
							showErrorPrompt(getString(R.string.tips_network_unreachable));
							tvDisplayProfile.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(BaseBean errorBean) {
							tvDisplayProfile.setVisibility(View.VISIBLE);
						}
					});
		} else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {
			// Editing from the name or region text waits for the first successful load; the edit
			// links in the title bar do not check this.
			if (userProfileBean == null)
				return;
			Intent intent2 = new Intent(mActivity, MyProfileEditActivity.class);
			startActivity(intent2);
		} else if (id == R.id.lnlRateUs) {
			RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
			// The row is hidden as soon as the dialog is requested, whatever the user does in it.
			lnlRateUs.setVisibility(View.GONE);
		}
	}

	private void scrollToTop() {
		// Posted rather than run directly, so the scroll happens on a later main-thread pass
		// instead of during the click that started the fragment swap.
		mStickyScrollView.post(new Runnable() {
			@Override
			public void run() {
				mStickyScrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}

	@Override
	protected void showErrorPrompt(String content) {
		// Nothing is shown for an empty message or before the activity or title row is available.
		// The popup hangs under mTitleLayout.
		if (mActivity != null && !TextUtils.isEmpty(content)) {
			SnackTopPopup popup = new SnackTopPopup(mActivity, content);
			if (mTitleLayout != null) {
				popup.showAsDropDown(mTitleLayout);
			}
		}
	}

	/**
	 * Same as the one-argument version, but with a caller-chosen background colour.
	 */
	protected void showErrorPrompt(String content, int color) {
		if (mActivity != null && !TextUtils.isEmpty(content)) {
			SnackTopPopup popup = new SnackTopPopup(mActivity, content);
			popup.setContentBackground(color);
			if (mTitleLayout != null) {
				popup.showAsDropDown(mTitleLayout);
			}
		}
	}

	private void loadRatePop() {
		UserBean userBean = App.getCurrentUser();

		// A pending profile always hides the rate row. Without the pending-upgrade feature it
		// shows the pending text and returns. With the feature, a non-gold user gets the
		// pending-upgrade row and a return, and a gold user gets the pending text and goes on to
		// the checks below.
		if (userProfileBean != null && userProfileBean.getStatus() != null) {
			if (userProfileBean.getStatus().getPending() == 1) {
				lnlRateUs.setVisibility(View.GONE);
				if (!ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
					itvPending.setVisibility(View.VISIBLE);
					return;
				} else {
					if (!userBean.isGolden()) {
						itvPending.setVisibility(View.GONE);
						lnPendingUpdate.setVisibility(View.VISIBLE);
						return;
					} else {
						itvPending.setVisibility(View.VISIBLE);
						lnPendingUpdate.setVisibility(View.GONE);
					}
				}
			}
		}
		// A suspended flag on either the user or its complete profile shows the pending text. The
		// rate check after it can still show or hide the rate row.
		if (userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1) {
			lnlRateUs.setVisibility(View.GONE);
			itvPending.setVisibility(View.VISIBLE);
		}
		boolean showRate = false;

		// For example, a user registered 3 days ago never sees the rate row; at 4 days it appears
		// whenever RateUsUtil.shouldShow allows it.
		if (RateUsUtil.shouldShow(mContext) && App.getCurrentUser().getComplete_profile_info().getAccount().getReg_days() > 3) {//当注册天数>3天 开始计算展示次数
			showRate = true;
		}

		if (showRate) {
			String wording = ViewUtils.getString(R.string.label_rate_wording);
			tvRateUs.setText(String.format(wording, getString(R.string.mason_app_name)));
			lnlRateUs.setVisibility(View.VISIBLE);
		} else {
			lnlRateUs.setVisibility(View.GONE);
		}
	}

	/**
	 * Kept between calls: with no current user, setUserSuspended reuses the last known value.
	 */
	private boolean isUserSuspended = false;

	private void setUserSuspended() {
		UserBean userBean = App.getCurrentUser();
		if (userBean != null) {
			// Suspended means either flag equals 1. A suspended user loses the upgrade row and the
			// rate row, and sees the pending text.
			isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
		}
		lnlUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);

		if (isUserSuspended) {
			lnlRateUs.setVisibility(View.GONE);
			itvPending.setVisibility(View.VISIBLE);
		}
	}

	private void refreshUpgradeState() {
		// The upgrade prompt is used only for a non-gold user in an app with the gold feature.
		// Every other case, including apps without that feature, takes the gold styling and shows
		// the gold icon.
		if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
			showUpgradeStatus(false);
			mGoldIcon.setVisibility(View.GONE);
			lnlUpgrade.setVisibility(View.VISIBLE);
		} else {
			showUpgradeStatus(true);
			mGoldIcon.setVisibility(View.VISIBLE);
			lnlUpgrade.setVisibility(View.GONE);
		}
		// The verified badge follows the photo-verification flag of the cached profile.
		boolean isCompleted = App.getCurrentUser().getComplete_profile_info().getVerify_status().isVerifyPhoto();
		mAvatarVerified.setVisibility(isCompleted ? View.VISIBLE : View.GONE);
	}

	private void showUpgradeStatus(boolean isGold) {
		// Two layouts: with the upgrade-now icon the text gets a scaled compound drawable, and
		// without it a separate image view carries the gold mark.
		if (ViewUtils.getBoolean(R.bool.app_has_upgrade_now_icon)) {
			if (isGold) {
				lnlUpgrade.setBackground(null);
				Drawable drawable = ViewUtils.getDrawable(R.drawable.gold_icon);
				// setCompoundDrawables uses the drawable's current bounds, so they are set here.
				// The size is scaled to 75%, e.g. a 40×40 minimum becomes 30×30.
				drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.75), (int) (drawable.getMinimumHeight() * 0.75));
				tvUpgrade.setCompoundDrawables(drawable, null, null, null);
				int dp10 = ScreenUtils.dip2px(this, 10);
				tvUpgrade.setCompoundDrawablePadding(dp10);
				tvUpgrade.setText(ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium : R.string.label_recommended);
				tvUpgrade.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_text));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvUpgrade.getLayoutParams();
				params.leftMargin = ScreenUtils.dip2px(this, 15);
				tvUpgrade.setLayoutParams(params);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
				// Passing 0 as the anchor removes a RelativeLayout rule. The start/end forms exist
				// only from API 17, hence the version checks.
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					layoutParams.addRule(RelativeLayout.ALIGN_START, 0);
				}
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
				}

			} else {
				lnlUpgrade.setBackground(ContextCompat.getDrawable(mContext, R.drawable.upgrade__now_button_bg));
				Drawable drawable = ViewUtils.getDrawable(R.drawable.upgrade_now_stand_member);
				// The member icon is scaled to 70% of its minimum size before use, for the same
				// bounds reason as in the gold branch.
				drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.7), (int) (drawable.getMinimumHeight() * 0.7));
				tvUpgrade.setCompoundDrawables(drawable, null, null, null);
				tvUpgrade.setText(R.string.label_upgrade_now);
				tvUpgrade.setTextColor(ViewUtils.getColor(R.color.black));

			}
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				layoutParams.addRule(RelativeLayout.ALIGN_START, 0);
			}
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
			}
			// The upgrade row is aligned on both sides to tvDisplayProfile, so it takes that
			// view's width.
			RelativeLayout.LayoutParams lnlParams = (RelativeLayout.LayoutParams) lnlUpgrade.getLayoutParams();
			lnlParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvDisplayProfile);
			lnlParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tvDisplayProfile);
			lnlUpgrade.setLayoutParams(lnlParams);

			if (isGold) {
				ivUpgrade.setVisibility(View.VISIBLE);
				ivUpgrade.setImageDrawable(ViewUtils.getDrawable(R.drawable.gold_white));
				tvUpgrade.setText(ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium : R.string.label_recommended);
			} else {
				ivUpgrade.setVisibility(View.GONE);
				tvUpgrade.setText(R.string.label_upgrade);
			}
		}
	}

	private void openSelectImage() {
		Bundle bundle = new Bundle();
		// These values set up a single-photo upload. The request code comes from the current time,
		// so each call gets a different value.
		bundle.putInt("ImageSelectorCallFrom", 2);
		bundle.putBoolean("UploadPhotoWithoutDesc", true);
		bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
		bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
		bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
		UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
	}

	private void setPhotosButtonSelected(boolean selected) {
		// The two buttons always hold opposite states, so exactly one looks selected.
		btnPhotos.setPressed(selected);
		btnPhotos.setSelected(selected);

		btnAbout.setPressed(!selected);
		btnAbout.setSelected(!selected);
	}

	private void requestUserProfileBean(final boolean showLoading) {
		if (showLoading) {
			mProgressCombineView.showLoading();
		}
		// The luxury-show flag picks the overload that also passes an album type list.
		if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
			String[] albumType = new String[] { "9" };
			call1 = RestClient.getUserProfile(getCurrentUser().getUsr_id(), albumType);
		} else {
			call1 = RestClient.getUserProfile(getCurrentUser().getUsr_id());
		}

		call1.enqueue(new CustomCallBack<UserProfileBean>() {
			@Override
			public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
				// Results that arrive after the activity has finished are dropped, so no views of
				// a closed screen are touched.
				if (isFinished()) {
					return;
				}
				// Once data has loaded, the plain title row gives way to mTitleLayout; onFailure
				// and onError switch back.
				if (mProfileLinearLayoutTitle.getVisibility() == View.VISIBLE) {
					mProfileLinearLayoutTitle.setVisibility(View.GONE);
					mTitleLayout.setVisibility(View.VISIBLE);
				}
				userProfileBean = userBean;
				mAboutFragment.setUserProfileBean(userProfileBean);
				// isGuest must be numeric text for parseInt. The same value drives the event
				// below: "0" means gold.
				getCurrentUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
				UserGoldServiceEvent event = new UserGoldServiceEvent();
				getCurrentUser().can_trial_subscription = userBean.can_trial_subscription;
				// This activity also subscribes to the event. Because isNeedRefreshGoldDay is
				// false, the handler only restyles and does not start another request.
				event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
				event.isNeedRefreshGoldDay = false;
				EventUtils.post(event);
				refreshUpgradeState();
				if (userProfileBean != null) {
					// Each deleted picture is flagged before the profile is copied into the
					// current user and saved.
					if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
						for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
							pictureBean.setDeleted(true);
						}

					}
					getCurrentUser().setComplete_profile_info(userProfileBean);
					App.saveUser();
					itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
				}

				mProgressCombineView.showContent();
				ViewTreeObserver headLayoutViewTreeObserver = mHeadLayout.getViewTreeObserver();
				// The listener removes itself at its first call, so each successful load measures
				// the header once. For example, a 600 px header and a 150 px title give mHeight =
				// 450.
				headLayoutViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						mHeight = mHeadLayout.getHeight() - mTitleLayout.getHeight();
					}
				});
				if (!isRequestMyProfileSuccess) {
					isRequestMyProfileSuccess = true;
					startService(new Intent(MyProfileActivityAries.this, RequestMyProfileService.class));
				} else {
					EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
				}
			}

			@Override
			public void onFailure(Call<UserProfileBean> call, Throwable t) {
				super.onFailure(call, t);
				if (mProfileLinearLayoutTitle.getVisibility() == View.GONE) {
					mProfileLinearLayoutTitle.setVisibility(View.VISIBLE);
					mTitleLayout.setVisibility(View.GONE);
				}
				// Silent refreshes (showLoading false) leave the current content in place on
				// failure; only visible loads switch to the retry view.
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
				// Code "100" only sets the expired flag and leaves the screen as it is; the retry
				// waits for a ReLoginEvent handled by getNewSession.
				if ("100".equals(errorBean.errcode)) {
					isSessionExpired = true;
				} else {
					if (mProfileLinearLayoutTitle.getVisibility() == View.GONE) {
						mProfileLinearLayoutTitle.setVisibility(View.VISIBLE);
						mTitleLayout.setVisibility(View.GONE);
					}
					ToastUtils.textToast(mActivity, errorBean.getErrmsg());
					if (showLoading) {
						mProgressCombineView.showNetworkError(mNetErrorListener);
					}
				}
			}
		});
	}

	@Subscribe
	public void getNewSession(ReLoginEvent reLoginEvent) {
		// Only a login that follows an expired-session error is handled, and the flag is cleared
		// so each expiry is handled once.
		if (reLoginEvent == null || !isSessionExpired) {
			return;
		}
		isSessionExpired = false;
		// A successful re-login reloads silently; a failed one shows the retry view.
		if (reLoginEvent.getLoginResult()) {
			requestUserProfileBean(false);
		} else {
			if (mProgressCombineView != null) {
				mProgressCombineView.showNetworkError(mNetErrorListener);
			}
		}
	}

	@Override
	public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		Log.e(TAG, "scrollY=" + String.valueOf(scrollY) + "      oldScrollY=" + String.valueOf(oldScrollY + "      mHeight=" + String.valueOf(mHeight)));

		// At or past the measured threshold the title bar turns solid and shows the title; above
		// it, the bar is transparent and the title is blank. Before the header is measured,
		// mHeight is 0, so any scroll position counts as past it.
		if (scrollY >= mHeight) {
			mTitleLayout.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
			mProfileTitle.setText(ViewUtils.getString(R.string.label_my_profile_title));
		} else {
			mTitleLayout.setBackgroundColor(ViewUtils.getColor(R.color.transparent));
			mProfileTitle.setText("");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Subscribe
	public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
		PhotoLoader.setMyAvatar(sdvPhoto);
	}

	public void setAvatar() {
		PhotoLoader.setMyAvatar(sdvPhoto);
	}

	@Subscribe
	public void addWaitForApprovalWindow(ApprovalEvent event) {
		// Only approval events tagged MainActivityApproval are shown here; all others are ignored.
		if (event == null || event.getApprovalTag() != ApprovalEvent.MainActivityApproval)
			return;

		String topMsg;
		if (event.needPending) {
			topMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
		} else {
			topMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
		}
		SnackTopPopup popup = new SnackTopPopup(this, topMsg);
		// Uses the same popup as showErrorPrompt, but always with the approval background and
		// anchored under mTitleLayout.
		popup.setContentBackground(R.color.wait_for_approval_color);
		popup.showAsDropDown(mTitleLayout);
	}

	@Subscribe
	public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
		// A null event or one without isGold gets the non-gold styling. Only gold events can
		// trigger a silent reload, when isNeedRefreshGoldDay is set.
		if (event != null && event.isGold) {
			showUpgradeStatus(true);
			if (event.isNeedRefreshGoldDay) {
				requestUserProfileBean(false);
			}
			updatePendingUpdate();
		} else {
			showUpgradeStatus(false);
		}
	}

	private void updatePendingUpdate() {
		// Any exception while reading the user or profile is caught and printed, so this view
		// update cannot crash the screen.
		try {
			if (ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
				UserBean userBean = App.getCurrentUser();
				if (userProfileBean != null && userProfileBean.getStatus() != null) {
					// This applies the same pending rule as loadRatePop, but only when the app has
					// the pending-upgrade feature.
					if (userProfileBean.getStatus().getPending() == 1) {
						lnlRateUs.setVisibility(View.GONE);
						if (userBean.isGolden()) {
							itvPending.setVisibility(View.VISIBLE);
							lnPendingUpdate.setVisibility(View.GONE);
						} else {
							itvPending.setVisibility(View.GONE);
							lnPendingUpdate.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void updateMyProfile(UpdateMyProfileEvent event) {
		itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
	}

	/**
	 * This is the only handler pinned to the main thread; the others run on whichever thread posts
	 * the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void requestMyProfile(RequestMyProfileEvent event) {
		requestUserProfileBean(false);
	}

	@Subscribe
	public void openMyProfile(OpenProfileEvent event) {
		// Another screen opening the profile makes the privacy banner irrelevant, so it is hidden
		// without contacting the server.
		tvDisplayProfile.setVisibility(View.GONE);
	}

	@Subscribe
	public void onUserSuspendedEvent(UserSuspendedEvent event) {
		setUserSuspended();
	}

	@Subscribe
	public void onBuyCoinsSuccessEvent(final BuyCoinsSuccessEvent event) {
		if (event == null) {
			return;
		}

		// After coins are bought, the profile reloads without the loading view.
		requestUserProfileBean(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops further events from reaching a destroyed activity. Cancelling the
		// last call stops a late response, and the service started at the first load is stopped
		// with the screen.
		EventUtils.unregisterEventBus(this);
		if (call1 != null) {
			call1.cancel();
		}
		stopService(new Intent(this, RequestMyProfileService.class));
	}
}
