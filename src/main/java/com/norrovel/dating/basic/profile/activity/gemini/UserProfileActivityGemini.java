/*
 * Shows another user's profile and its bottom actions: wink, message, favorite, and a menu to
 * share or unshare private photos, block or unblock, or report. The user summary comes from the
 * intent extras, and the full profile is then requested from RestClient to fill the header, album,
 * region, rating, detail, basic and moment views. Each action works on the status flags of the
 * loaded profile: isWinked, isFavorite, isBlocked and user_can_access_my_private_ablum. After a
 * call succeeds it rewrites the flag in place, re-renders the matching label and posts an EventBus
 * event. initUI relies on getExtraData having set userId and userProfileItemBean first.
 */
package com.norrovel.dating.basic.profile.activity.gemini;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.MomentsLayout;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.ProfileDoubleRowAlbumLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.WinkPopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_gemini")
public class UserProfileActivityGemini extends ToolbarActivity implements IntentExtraDataKeyConfig {

    /**
     * Passed unchanged to momentLayoutProfile.getMomentsPicture when the profile is shown.
     */
    private String activityType = "2,53,21";

    @BindViewById
    private LinearLayout llProfileRatingBar;

    @BindViewById
    private RelativeLayout rlProfileErrorInfo;

    @BindViewById
    private TextView tvProfileRegion;

    @BindViewById
    private ImageView ivProfileBeauty;

    @BindViewById
    private ImageView ivProfileGold;

    @BindViewById
    private BasicLayout mBasicLayout;

    @BindViewById
    private MomentsLayout momentLayoutProfile;

    @BindViewById
    private DetailLayout mDetailLayout;

    @BindViewById
    private RatingBar rbProfileRating;

    @BindViewById
    private TextView tvProfileWink;

    @BindViewById
    private TextView tvProfileFave;

    @BindViewById
    private TextView tvProfileTopName;


    /**
     * Its text is replaced by requestProfileError for the deleted-profile and pending-profile
     * error codes.
     */
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    @BindViewById
    private FrameLayout flProfileContainer;

    /**
     * Switches between loading, content and network-error states while the profile request runs.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Taken from the intent's user item. If it stays empty, requestUserProfile sends nothing.
     */
    public String userId;
    /**
     * Compared with "NearByFragment" to set the near-by flag of the profile request.
     */
    private String fromPage;

    /**
     * Full profile from the server, or the error body cast to this type for one error code. Every
     * status flag the actions read and write lives here.
     */
    private UserProfileBean userProfileBean;
    /**
     * Summary passed in by the caller. Supplies the id, username, golden flag and blocked flag,
     * and it is also updated on favorite and block changes so the posted events carry the new
     * state.
     */
    private UserProfileItemBean userProfileItemBean;

    @BindViewById
    private ProfileDoubleRowAlbumLayout albumLayoutProfile;

    @BindViewById
    private RelativeLayout rlProfileBottom;

    @BindViewById
    private RelativeLayout rlBlockTip;

    private WinkPopWindow mWinkPopWindow;
    private Call callFave;
    private Call callRemoveFave;
    private Call callProfile;
    private MustacheManager mMustacheManager;
    /**
     * Decides whether the "share private photos" entry is offered in the more menu. It is set only
     * when the current user has an active private picture and cleared when this user is blocked.
     */
    private boolean hasShareItem;
    private Call callOpenPrivate;
    private Call callAprovePrivate;
    /**
     * Rebuilt on every openMore. The menu click maps its position back through this list, so the
     * list must match the items shown.
     */
    private List<String> reportTypeList = new ArrayList<>();
    private ProfileBlockTip blockTipLego;

    /**
     * Registering for events before the request starts lets refreshShareStatus receive share
     * changes from the start. The block tip is built with the intent's item bean and reports block
     * changes through blockLegoListener.
     */
    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        mMustacheManager = MustacheManager.getInstance();
        requestUserProfile();
    }

    /**
     * The layout has its own header (back button ivHeaderLeft and name tvProfileTopName), so the
     * toolbar is hidden.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Refreshes the moments notice count each time the screen returns to the foreground, not only
     * on the first load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        momentLayoutProfile.showMomentNoticeCount();
    }


    /**
     * Both this activity and the block tip were registered on the event bus, so both are
     * unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        EventUtils.unregisterEventBus(this);
    }

    /**
     * The extras bundle is read without a null check, so the caller must always pass extras.
     * userId and the UserProfileItemBeanEvent are only set up when a "user_profile" item is
     * present.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");

        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }

    }

    /**
     * isFastClick drops rapid repeat taps before any branch runs, so one tap cannot start two
     * requests or two dialogs.
     */
    @OnClickEvent(ids = {"llProfileWink", "llProfileMessage", "llProfileFave", "ivMore", "ivHeaderLeft", "btnBrowse"})
    public void click(View v) {
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.llProfileWink) {
            wink();
        } else if (id == R.id.llProfileMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.llProfileFave) {
            addDelFavorite();
        } else if (id == R.id.ivMore) {
            openMore();
        } else if (id == R.id.ivHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {
            openMatch();
        }
    }

    /**
     * Loads the full profile for userId. Success renders everything through showUserInfo. A
     * transport failure shows a network error whose retry tap calls this method again. A server
     * error goes to requestProfileError.
     */
    private void requestUserProfile() {
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            final String[] albumType = new String[]{"9"};
            boolean isFromNearBy = false;

            if (!TextUtils.isEmpty(fromPage)) {
                if (fromPage.equals("NearByFragment")) {
                    isFromNearBy = true;
                }
            }

            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // The activity may be gone, or the body empty, by the time the response
                    // arrives; then nothing is rendered and the loading state stays.
                    if (mContext == null || response == null) return;
                    userProfileBean = response;
                    tvProfileTopName.setText(userProfileBean.getAccount().getUsername());
                    mProgressCombineView.showContent();
                    showUserInfo();

                    // Checks the current user's own private pictures, not the viewed user's, to
                    // decide whether sharing can be offered.
                    if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                        addShareItem();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestUserProfile();
                        }
                    });
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The third argument is true exactly when the code is "125", so a deleted
                    // profile always gets the deleted-profile text.
                    requestProfileError(errorBean.getErrcode(), errorBean, "125".equals(errorBean.getErrcode()));
                }
            });
        }
    }

    /**
     * Fills the header and sections first, then the wink and favorite labels. updateBlockStatus
     * runs last because it can start unshare and unfavorite calls and swaps the bottom bar for the
     * block tip.
     */
    private void showUserInfo() {
        if (userProfileBean == null) return;

        showUserVerify();
        showUserAlbum();
        showUserRegion();
        showUserRating();

        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }

        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }

        momentLayoutProfile.getMomentsPicture(userProfileBean, activityType);

        showWink();
        showFavorite();
        updateBlockStatus("1".equals(userProfileBean.getStatus().getIsBlocked()));
    }

    /**
     * The verify badge shows only when photo_verify is "1". For a non-female gender the badge
     * image is also switched to the photo_verify drawable. The gold badge follows the intent's
     * item bean, not the server profile.
     */
    private void showUserVerify() {
        if (mMustacheManager.getGender().isFemale(userProfileBean.getAccount().getGender())) {
            if ("1".equals(userProfileBean.getVerify_status().getPhoto_verify())) {
                ivProfileBeauty.setVisibility(View.VISIBLE);
            } else {
                ivProfileBeauty.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(userProfileBean.getVerify_status().getPhoto_verify())) {
                ivProfileBeauty.setImageResource(R.drawable.photo_verify);
                ivProfileBeauty.setVisibility(View.VISIBLE);
            } else {
                ivProfileBeauty.setVisibility(View.GONE);
            }
        }

        ivProfileGold.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts public and private pictures together. For example, 0 public and 2 private gives 2, so
     * the album is shown with the "approved" flag taken from the status. A total of 0 hides it.
     */
    private void showUserAlbum() {
        if (userProfileBean != null) {
            int count = 0;

            if (userProfileBean.getPictures() != null) {
                count += userProfileBean.getPictures().size();
            }

            if (userProfileBean.getPrivate_pictures() != null) {
                count += userProfileBean.getPrivate_pictures().size();
            }

            if (count > 0) {
                albumLayoutProfile.setVisibility(View.VISIBLE);
                albumLayoutProfile.showProfileAlbum(userProfileBean, getSupportFragmentManager(), "1".equals(userProfileBean.getStatus().getRequested_private_album_approved()));
            } else {
                albumLayoutProfile.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "age, gender · address". For example, age "25" with a gender that maps to "Female"
     * gives "25, Female · " followed by the address. Age "30" with no mapped gender gives "30, "
     * followed by the address. With neither value the text is just the address.
     */
    private void showUserRegion() {
        if (userProfileBean == null || userProfileBean.getAccount() == null)
            return;
        String region = "";
        if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
            region += userProfileBean.getAccount().getAge();
        }

        String gender = userProfileBean.getAccount().getGender();
        String getGender = "";
        if (!TextUtils.isEmpty(gender)) {
            getGender = MustacheManager.getInstance().getGender().getData(gender, "");
            if (!TextUtils.isEmpty(getGender)) {
                if (!TextUtils.isEmpty(region)) {
                    region += ", ";
                }
                region += getGender;
            }
        }

        // The separator before the address depends on whether a gender label was added, not on
        // whether an age was.
        if (!TextUtils.isEmpty(region)) {
            if (!TextUtils.isEmpty(getGender)) {
                region += " · ";
            } else {
                region += ", ";
            }

        }
        region += StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity());

        tvProfileRegion.setText(region);
    }

    /**
     * Shown only when the app's rate-profile resource is true and the rate is above zero.
     * Otherwise the bar is hidden and the rating value is left as it was.
     */
    private void showUserRating() {
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate() > 0) {
            if (llProfileRatingBar != null) {
                llProfileRatingBar.setVisibility(View.VISIBLE);
            }

            if (rbProfileRating != null) {
                rbProfileRating.setRating(userProfileBean.getRate());
            }

        } else {
            if (llProfileRatingBar != null) {
                llProfileRatingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches to the error layout and restores the name from the intent's item bean, then picks
     * the message or block tip from the error code.
     */
    private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
        showProfileErrorLayout();

        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileTopName.setText(userProfileItemBean.getUsername());
        }
        mProgressCombineView.showContent();

        if ("125".equals(errorCode)) {//User profile has been deleted.
            if (isProfileDelete) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
                tvProfileTopName.setText(R.string.Oops);
            }
        } else if ("121".equals(errorCode)) {
            if (errorBean != null) {
                // For this code the error body is treated as a full profile, so the callback must
                // deliver a UserProfileBean here.
                userProfileBean = (UserProfileBean) errorBean;


                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    // The block tip is shown when either the server's isBlocked is not "0" or the
                    // intent's item was already marked blocked.
                    if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                        //normal banned
                    } else {
                        if (blockTipLego == null || blockTipLego.getBlockTip() == null) return;
                        // A tip view that already has a parent is not added again, which keeps
                        // repeated errors from attaching it twice.
                        ViewGroup vg = (ViewGroup) blockTipLego.getBlockTip().getParent();
                        if (vg == null) {
                            blockTipLego.addBlockTip();
                        }
                    }
                }
            }
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    /**
     * Hides the progress view and region line so only the error info area remains.
     */
    private void showProfileErrorLayout() {
        mProgressCombineView.setVisibility(View.GONE);

        rlProfileErrorInfo.setVisibility(View.VISIBLE);
        tvProfileRegion.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order, and the first that applies stops the wink. Hidden-to-all opens
     * the unhide dialog. Favorites-only opens the same dialog unless this user is a favorite.
     * Already winked shows the once-a-week toast. Blocked offers unblocking. Not accepting
     * flirting blocks the wink when the app resource enables that check. Only when none apply does
     * doWink open the picker.
     */
    public void wink() {
        if (userProfileBean == null)
            return;

        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        }

        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            /**if has add favorite to the user , no affect*/
            if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            } else {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
        } else {
            /**if hide to none, no effect*/
        }


        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            return;
        }

        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
            return;
        }

        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
            CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
            return;
        }

        doWink();
    }

    /**
     * Does nothing when the app holds no wink messages. On success the status becomes "1". Error
     * "97" resets it and offers an open-profile dialog that retries doWink. Error "99" resets it
     * and shows the server message. A network error resets it and shows the network tip. Any other
     * error code leaves the status unchanged. Each handled path refreshes the label and posts the
     * new state.
     */
    public void doWink() {
        App app = App.getInstance();
        if (app.winkMessageList == null || app.winkMessageList.size() <= 0)
            return;

        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
            @Override
            public void onError(BaseBean errorBean) {
                if (errorBean.getErrcode().equals("97")) {
                    userProfileBean.getStatus().setIsWinked("0");
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            doWink();
                        }
                    });
                    showWink();
                    postWinkEvent(0);
                } else if (errorBean.getErrcode().equals("99")) {
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onSuccess() {
                userProfileBean.getStatus().setIsWinked("1");
                showWink();
                postWinkEvent(1);
            }

            @Override
            public void onNetworkError() {
                userProfileBean.getStatus().setIsWinked("0");
                showWink();
                postWinkEvent(0);
                showNetWorkTip();
            }

        });
        mWinkPopWindow.showAtLocation(flProfileContainer,
                Gravity.CENTER, 0, 0);
    }

    /**
     * The event carries the intent item's user id and 1 for winked or 0 for not winked.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;
        EventBus.getDefault().post(userWinkEvent);
    }

    /**
     * If the user is already a favorite, removal happens only after the user confirms the dialog.
     * Otherwise a blocked user gets the unblock dialog, a profile hidden to all gets the unhide
     * dialog, and in every remaining case the favorite is added.
     */
    public void addDelFavorite() {
        if (userProfileBean == null) {
            return;
        }

        if (userProfileBean.getStatus().getIsFavorite().equals("1")) { //this is faved
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(
                    mContext);
            confirmDialog
                    .builder()
                    .setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?")
                    .setTitleColor(R.color.black)
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            delFavorite();
                        }
                    })
                    .setNegativeButton("Cancel", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).show();
        } else { //this is normal
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
                return;
            }

            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }

            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                addFavorite();
            } else {
                addFavorite();
            }
        }
    }

    /**
     * Builds the menu from the current status. For example, not blocked, album not shared and
     * hasShareItem true gives [share, block, report]. Not blocked and shared gives [unshare,
     * block, report]. Blocked gives [unblock, report], because the share entries are only added
     * while isBlocked is "0".
     */
    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();

        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }

        reportTypeList.add(
                userProfileBean.getStatus().getIsBlocked()
                        .equals("0") ? ViewUtils.getString(R.string.BLOCK_USER)
                        : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(
                        ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (ViewUtils.isFastClick())
                            return;
                        // Items are matched by their displayed string, so the share and block
                        // branches depend on the resource texts being distinct.
                        String itemText = reportTypeList.get(itemPosition);
                        if (itemText.equals(
                                ViewUtils.getString(R.string.share_private_photos))
                                || itemText
                                .equals(ViewUtils
                                        .getString(R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();
                        }
                        if (itemText.equals(
                                ViewUtils.getString(R.string.profile_menu_report))) {
                            // A report already in progress, marked by the static flag, makes the
                            // report entry a no-op.
                            if (Utils.isReportingConcern) {
                                return;
                            }

                            openReport();
                        }

                        if (itemText.equals(
                                ViewUtils.getString(R.string.BLOCK_USER))
                                || itemText.equals(
                                ViewUtils.getString(R.string.Unblock_user))
                                ) {
                            // The block state is read again at click time, so a change made while
                            // the menu was open decides between block and unblock.
                            if (userProfileBean.getStatus().getIsBlocked()
                                    .equals("0")) {
                                if (blockTipLego != null) {
                                    blockTipLego.blockUser(userProfileBean);
                                }
                            } else {
                                if (blockTipLego != null) {
                                    blockTipLego.unBlock(userProfileBean);
                                }
                            }
                        }
                    }
                });
        actionSheetDialog.showMenu();
    }


    /**
     * The runnable goes to the dialog unchanged. Callers pass null when there is nothing to
     * resume.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(content)
                .show();
    }

    /**
     * Linear scan that stops at the first picture whose active value is 1. An empty list gives
     * false, and the list must not be null because size() is called on it directly.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
        boolean isHasActivePrivatePhoto = false;
        int picSize = pictureBean.size();
        for (int i = 0; i < picSize; i++) {
            if (pictureBean.get(i).getActive() == 1) {
                isHasActivePrivatePhoto = true;
                break;
            }
        }
        return isHasActivePrivatePhoto;
    }

    /**
     * When the album is not shared yet: hidden-to-all shows the open-profile dialog with an empty
     * action, so nothing is shared. Favorites-only with a non-favorite shows the dialog with
     * sharing as its action. Otherwise sharing starts at once. When the album is already shared,
     * it is unshared with the block flag false.
     */
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum()
                .equals("0")) {
            boolean showedOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                showedOpenProfile = true;
            }

            if (!showedOpenProfile) {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    boolean isFavorite = false;
                    if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                        isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
                    }

                    if (!isFavorite) {
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                sharePrivatePhoto();
                            }
                        });
                        showedOpenProfile = true;
                    }
                }
            }

            if (!showedOpenProfile) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    /**
     * On success the local flag becomes "1", a RefuseApproveEvent(1) goes out, and a share message
     * is sent to this user if a MessageManager exists. Server errors are ignored, and transport
     * failures show the network tip.
     */
    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(
                        R.string.toast_shared_private_photos_successfully,
                        ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum(
                        "1");
                // Tells other screens that the album was shared (1).
                EventUtils.post(new RefuseApproveEvent(1));

                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager
                            .sendShareMessage(
                                    userProfileItemBean,
                                    ViewUtils
                                            .getString(
                                                    R.string.private_photos_access_message_body,
                                                    userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

        });
    }

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        // Only the chat screen's change is applied, once the profile has loaded: this screen's own
        // share actions set the flag themselves, and other screens' events may be about another user.
        if (userProfileBean == null || !event.isFromUserChatActivity()) return;
        // A value of 0 means not shared. Any other value is stored as shared.
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * Only takes effect the next time openMore builds the menu.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * Blocking removes the share entry, removes the favorite if one is set, stores isBlocked "1",
     * unshares a shared album, and marks the item blocked. Unblocking offers sharing again if the
     * current user has an active private picture, stores "0", and clears the item flag. Either way
     * the bottom bar or block tip is then swapped.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();

            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }

            // Unsharing gets isBlock true here, so its RefuseApproveEvent tells listeners the
            // change came from blocking.
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }

            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }

            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }

            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    /**
     * On success the local flag becomes "0" and a RefuseApproveEvent(0) carrying the block flag is
     * posted. Server errors are ignored, and transport failures show the network tip.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {

            @Override
            public void onSuccess(Call<ResultBean> call,
                                  ResultBean response) {
                ToastUtils.textToast(
                        R.string.toast_stopped_sharing_private_photos,
                        ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum(
                        "0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * The bottom bar is hidden at once. The Handler post runs the tip display after the current
     * message on this thread's looper. The tip view is added only if it has no parent yet, so
     * repeated calls do not add it twice.
     */
    private void showBlockOrBottom(boolean isShowBlock) {
        if (isShowBlock) {
            rlProfileBottom.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                    if (blockTipLego == null || blockTipLego.getBlockTip() == null)
                        return;
                    ViewGroup vg = (ViewGroup) blockTipLego.getBlockTip().getParent();
                    if (vg == null) {
                        blockTipLego.addBlockTip();
                    }
                }
            });
        } else {
            rlProfileBottom.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    /**
     * Sends nothing unless the user is currently a favorite. On success the profile flag and item
     * bean are cleared, a FavoriteEvent is posted, and the label refreshes. Server errors are
     * ignored.
     */
    private void delFavorite() {
        if (userProfileBean == null) return;
        if ("1".equals(userProfileBean.getStatus().getIsFavorite())) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent favoriteEvent = new FavoriteEvent(userProfileItemBean);
                    favoriteEvent.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(favoriteEvent);
                    showFavorite();
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    /**
     * Chooses between two toast messages by whether NetworkUtil reports a network. textToastOnce
     * is used so that repeated failures do not stack toasts.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(),
                    R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(),
                    R.string.network_offline_msg);
        }
    }

    private void removeShareItem() {
        if (hasShareItem) {
            hasShareItem = false;
        }
    }

    /**
     * Only the exact value "1" counts as winked. A null or empty status shows the say-hi label.
     */
    private void showWink() {
        boolean isWinked = false;
        if (userProfileBean != null
                && userProfileBean.getStatus().getIsWinked() != null) {
            String winkedStr = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(winkedStr)) {
                isWinked = winkedStr.equals("1");
            }
        }
        if (isWinked) {
            tvProfileWink.setText(ViewUtils.getString(R.string.Winked));
        } else {
            tvProfileWink.setText(ViewUtils.getString(R.string.say_hi_wink));
        }
    }


    /**
     * Does not check the current flag itself, since addDelFavorite only calls it when the user is
     * not a favorite. Success sets the flag, updates the item bean, posts a FavoriteEvent and
     * refreshes the label. Failure and error only re-render the label and show a tip or toast.
     */
    private void addFavorite() {

        callFave = RestClient.addFavor(userProfileItemBean.getUsr_id());
        callFave.enqueue(new CustomCallBack<FaveResultBean>() {

            @Override
            public void onSuccess(Call<FaveResultBean> call,
                                  FaveResultBean response) {
                if (mContext == null) return;
                userProfileBean.getStatus().setIsFavorite("1");
                userProfileItemBean.setIsFavorited();
                FavoriteEvent favoriteEvent = new FavoriteEvent(userProfileItemBean);
                favoriteEvent.itemBean = userProfileItemBean;
                EventBus.getDefault().post(favoriteEvent);
                showFavorite();
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showFavorite();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext == null) return;
                showFavorite();
                ToastUtils.textToast(mContext,
                        R.string.network_failed_title);
            }
        });
    }

    /**
     * Sets the label from isFavorite, where only "1" counts. When the user is a favorite, an
     * attached block tip is also removed. The early return after the label is set only skips that
     * removal.
     */
    private void showFavorite() {
        if (userProfileBean == null || userProfileBean.getStatus() == null) {
            return;
        }
        boolean isFaved = false;
        if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
            isFaved = userProfileBean.getStatus().getIsFavorite().equals("1");
        }

        if (isFaved) {
            tvProfileFave.setText(ViewUtils.getString(R.string.Faved));

            if (blockTipLego == null || blockTipLego.getBlockTip() == null) return;

            ViewGroup vg = (ViewGroup) blockTipLego.getBlockTip().getParent();
            if (vg != null) {
                blockTipLego.removeBlockTip();
            }
        } else {
            tvProfileFave.setText(ViewUtils.getString(R.string.Fave));
        }
    }

    /**
     * Passes the "profile" type, this profile and the reason list to ReportUtil. After a
     * successful report a confirmation dialog is shown, and its OK button only closes it.
     */
    private void openReport() {

        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);

        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {

                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity)
                        .builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                customAlertDialog.show();
            }
        }, true);

    }

    /**
     * Called by the block tip when the block state changes through its dialogs. Both states go
     * through updateBlockStatus, so the bottom bar, favorite and sharing follow the same rules as
     * when the profile first loads.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {

        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            updateBlockStatus(isBlock);

        }
    };

    /**
     * Brings the main page to the front and posts MATCH_RESET so the main screen switches to its
     * match item.
     */
    private void openMatch() {
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

}
