/*
 * Shows another user's profile and lets the viewer wink, like, message, send a gift, share private
 * photos, block or report that user. The intent supplies a UserProfileItemBean; its id drives a
 * RestClient profile request, and the UserProfileBean that comes back fills the region line,
 * badges, album, basic, detail and gift sections, then may trigger a question prompt. Like and
 * wink update userProfileBean's status strings and the button state before the server answers, and
 * undo them on failure. EventBus events keep that status in step with gifts, payments, winks and
 * album sharing done elsewhere. Block changes come from ProfileBlockTip through blockLegoListener
 * into updateBlockStatus, and onDestroy cancels the pending calls.
 */
package com.norrovel.dating.basic.profile.activity.taurus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.TaurusAlbum;
import com.norrovel.dating.basic.profile.dialog.SendGiftDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.taurus.BasicLayoutTaurus;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;
import com.norrovel.dating.basic.profile.widget.taurus.GiftLayoutTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchTaurusDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ObservableScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * As a ScrollViewListener the activity also recolors its header bar while the profile scrolls, see
 * onScrollChanged.
 */
@BindLayoutById(layoutId = "activity_user_profile_taurus")
public class UserProfileActivityTaurus extends BaseActivity implements IntentExtraDataKeyConfig, ObservableScrollView.ScrollViewListener {

    @BindViewById
    private ImageView ivProfileGold;
    @BindViewById
    private ImageView ivProfilePhotoVerified;
    @BindViewById
    private ImageView ivProfileIncomeVerified;
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private ImageView iv_wink;
    @BindViewById
    private ImageView iv_like;
    @BindViewById
    private ImageView iv_message;
    @BindViewById
    private ImageView iv_gift;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private GiftLayoutTaurus mGiftLayout;
    @BindViewById
    private BasicLayoutTaurus mBasicLayout;
    @BindViewById
    private DetailLayoutTaurus mDetailLayout;
    @BindViewById
    private ObservableScrollView svProfileInfo;
    @BindViewById
    private TextView tvProfileTopName;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private TextView tvProfileName;
    @BindViewById
    private TextView tvProfileRegion;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById
    private RelativeLayout rlLikeBg;
    @BindViewById
    private RelativeLayout rlMessageBg;
    @BindViewById
    private RelativeLayout rlProfileBottom;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById
    private TextView tvProfileErrorTopName;

    /**
     * Rebuilt by showAlbum on each successful load; only the instance held here at the end is
     * released in onDestroy.
     */
    private TaurusAlbum taurusAlbum = null;
    /**
     * Taken from the intent's profile item; while it is null or empty requestUserProfile sends
     * nothing and the screen stays in its initial state.
     */
    public String userId;
    /**
     * Server copy of the profile, null until a load succeeds or a "121" error body supplies one;
     * the like, wink and more-menu paths check it for null before reading its status strings.
     */
    private UserProfileBean userProfileBean;
    /**
     * Summary passed in by the caller; its blocked flag is combined with the server's isBlocked so
     * that either one marks the profile as blocked on screen.
     */
    private UserProfileItemBean userProfileItemBean;

    private WinkPopWindow mWinkPopWindow;
    /**
     * Handles of pending requests, kept so onDestroy can cancel them; starting the same request
     * again overwrites the previous handle.
     */
    private Call callProfile, callQuestion, callUserLike,
            callUserDisLike, callRemoveFave;
    private Call callAprovePrivate;
    private Call callOpenPrivate;
    private int mIsChatted;
    private ProfileBlockTip blockTipLego;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Set when the error layout replaces the profile and cleared by a successful load; while set
     * the more-menu leaves out the share and unshare entries.
     */
    private boolean isProfileHidden = false;
    /**
     * Allows the share-private-photos entry in the more-menu; set when the current user has at
     * least one active private photo, cleared when this user is blocked.
     */
    private boolean hasShareItem;
    /**
     * Caller tag from the intent; only the value "NearByFragment" changes the profile request.
     */
    private String fromPage;
    /**
     * Labels of the menu currently shown; the item click maps a position back to its label through
     * this list, so it must match the dialog's items and is refilled on each openMore.
     */
    private List<String> reportTypeList = new ArrayList<>();


    /**
     * Wires the scroll listener, paints the status bar black, creates the block tip, starts the
     * profile load and subscribes to EventBus. It relies on getExtraData having filled
     * userProfileItemBean and userId, because both the block tip and the request read them.
     */
    @Override
    protected void initUI() {
        svProfileInfo.setScrollViewListener(this);

        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.black), false);

        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        requestUserProfile();
        // The isRegistered test avoids a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Hands the album container to the scroll view as the view it zooms while the top of the
        // page is pulled.
        svProfileInfo.setZoomView(lnlAlbum);
    }

    /**
     * Reads the profile item and the caller tag from the intent extras, which must be present.
     * When an item is found its id becomes userId and it is broadcast as a
     * UserProfileItemBeanEvent to other subscribers; with no item userId stays null and no profile
     * is requested.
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
     * One handler serves both the normal header and the error header, so back and more work the
     * same in both layouts. isFastClick drops taps that come too quickly after the previous one.
     */
    @OnClickEvent(ids = {"iv_wink", "iv_message", "iv_like", "iv_gift",
            "ivMore", "ivErrorProfileMore", "ivHeaderLeft",
            "ivErrorHeaderLeft", "btnBrowse"})
    public void click(View v) {
        if (!ViewUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.iv_wink) {
                wink();
            } else if (id == R.id.iv_message) {
                IntentUtils.toChat(mContext, userProfileItemBean);
            } else if (id == R.id.iv_like && userProfileBean != null) {
                // Like toggles on the server status: "0" sends a like, any other value an unlike.
                // Before the profile has loaded the tap does nothing.
                if ("0".equals(userProfileBean.getStatus().getLike())) {
                    userLike();
                } else {
                    userDisLike();
                }
            } else if (id == R.id.ivMore || id == R.id.ivErrorProfileMore) {
                openMore();
            } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
                finish();
            } else if (id == R.id.btnBrowse) {
                openMatch();
            } else if (id == R.id.iv_gift) {
                Dialog dialog = new SendGiftDialog(mContext, userId);
                dialog.show();
            }
        }
    }

    /**
     * Unsubscribes from EventBus, cancels every call still held, releases the block tip's own
     * subscription and the album, and stops any running wink or like animation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (null != callAprovePrivate) {
            callAprovePrivate.cancel();
        }

        if (null != callOpenPrivate) {
            callOpenPrivate.cancel();
        }

        if (null != callProfile) {
            callProfile.cancel();
        }

        if (null != callQuestion) {
            callQuestion.cancel();
        }

        if (null != callRemoveFave) {
            callRemoveFave.cancel();
        }

        if (null != callUserLike) {
            callUserLike.cancel();
        }

        if (null != callUserDisLike) {
            callUserDisLike.cancel();
        }

        if (null != blockTipLego) {
            blockTipLego.unregisterEventBus();
        }

        if (null != taurusAlbum) {
            taurusAlbum.OnDestroy();
        }

        iv_wink.clearAnimation();

        iv_like.clearAnimation();
    }

    /**
     * Fades the header bar from clear to opaque black over the first alphaHeight pixels of scroll,
     * and writes the username into it only after that range is passed. alphaHeight is 350dp minus
     * 50dp minus the status bar height. On a density-2 screen with a 48px status bar that is 700 -
     * 100 - 48 = 552px, so y = 276 gives scale 0.5 and alpha 127, and any y above 552 gives full
     * black plus the name.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        int reduceChangeColorHeight = ScreenUtils.dip2px(mContext, 350);
        int alphaHeight = reduceChangeColorHeight - ScreenUtils.dip2px(mContext, 50) - ScreenUtils.getStatusBarHeight(mContext);

        // The name falls back to an empty string before the profile has loaded or when it has no
        // username, so the bar then stays blank even when fully opaque.
        String userName = "";
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsername())) {
            userName = userProfileBean.getAccount().getUsername();
        }

        if (y <= 0) {
            rlHeaderBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
            tvProfileTopName.setText("");
        } else if (y > 0 && y <= alphaHeight) {
            float scale = (float) y / alphaHeight;
            int alpha = (int) (255 * scale);
            rlHeaderBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            tvProfileTopName.setText("");
        } else {
            rlHeaderBar.setBackgroundColor(Color.argb(255, 0, 0, 0));
            tvProfileTopName.setText(userName);
        }
    }

    /**
     * Applies a gift sent to this user to the local copy; userProfileBean must already be loaded.
     * The coin balance is replaced, then every received-gift entry with the same type id has its
     * count raised by one, or a new entry with count 1 is appended. For example a list holding
     * type A with count 2 becomes A with 3 after an A event, while a B event adds B with 1. The
     * gift section is then shown even if it had been hidden as empty.
     */
    @Subscribe
    public void onGiftSentEvent(GiftSentEvent event) {
        userProfileBean.setCoins(event.getCurrentCoins());
        List<GiftBean> list = userProfileBean.getReceived_gift();
        if (list == null) {
            list = new ArrayList<>();
            userProfileBean.setReceived_gift(list);
        }
        boolean isInList = false;
        for (int i = 0; i < list.size(); i++) {
            GiftBean giftBean = list.get(i);
            if (giftBean.getType_id().equals(event.getGift_type_id())) {
                giftBean.setCnt(giftBean.getCnt() + 1);
                isInList = true;
            }
        }
        if (!isInList) {
            GiftBean giftBean = new GiftBean();
            giftBean.setCnt(1);
            giftBean.setType_id(event.getGift_type_id());
            list.add(giftBean);
        }
        mGiftLayout.setVisibility(View.VISIBLE);
        mGiftLayout.setUserProfileBean(userProfileBean);
    }

    /**
     * After a coin purchase, copies the current user's coin total into the viewed profile bean;
     * other kinds of payment leave it unchanged.
     */
    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        if (event.isCoin()) {
            userProfileBean.setCoins(App.getCurrentUser().getComplete_profile_info().getCoins());
        }
    }

    /**
     * Marks the wink as sent when a sent-state wink event arrives for this profile's user.
     */
    @Subscribe
    public void winkSuccess(UserWinkEvent event) {
        if (event.winkState == 1 && TextUtils.equals(userId, event.userId)) {
            userProfileBean.getStatus().setIsWinked("1");
            showWink();
        }
    }

    /**
     * Keeps the private-album access flag in step with sharing done from the chat screen. Events
     * from anywhere else, events that arrive before the profile has loaded, and isSharePhotos
     * values other than 0 or 1 change nothing.
     */
    @Subscribe
    public void shareOrUnSharePrivatePhoto(RefuseApproveEvent event) {
        if (event != null && event.isFromUserChatActivity()) {
            if (userProfileBean != null) {
                if (event.isSharePhotos == 0) {
                    userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                } else if (event.isSharePhotos == 1) {
                    userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                }
            }
        }
    }

    /**
     * Loads the profile for userId, asking for a single album type and telling the server whether
     * the viewer came from the nearby list. Success fills the screen and then asks for a question
     * prompt. A network failure shows a retry view whose button calls this method again. A server
     * error goes to requestProfileError.
     */
    private void requestUserProfile() {
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();

            String[] albumType = {"9"};
            boolean isFromNearBy = false;
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }

            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // The update is skipped if the context has been cleared; a null body leaves
                    // the loading view on screen.
                    if (null != mContext) {
                        if (response != null) {
                            userProfileBean = response;
                            isProfileHidden = false;
                            tvProfileName.setText(userProfileBean.getAccount().getUsername());
                            mProgressCombineView.showContent();
                            showUserInfo();

                            //获取提示
                            httpGetQuestion();
                        }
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

                // The last argument is true exactly when the error code is "125", the only case in
                // which requestProfileError shows the deleted-profile text.
                @Override
                public void onError(BaseBean errorBean) {
                    requestProfileError(errorBean.getErrcode(),
                            errorBean,
                            "125".equals(errorBean.getErrcode()));
                }
            });

        }

    }

    /**
     * Fills each section from userProfileBean. The gift section is hidden when there are no
     * received gifts. The block tip replaces the bottom button bar when either the server status
     * or the passed-in item says blocked.
     */
    private void showUserInfo() {
        if (userProfileBean != null) {
            showUserRegion();

            showUserIcon();

            if (mDetailLayout != null) {
                mDetailLayout.setUserProfileBean(userProfileBean);
            }

            if (mBasicLayout != null) {
                mBasicLayout.setUserProfileBean(userProfileBean);
            }

            if (mGiftLayout != null && userProfileBean.getReceived_gift() != null && userProfileBean.getReceived_gift().size() > 0) {
                mGiftLayout.setUserProfileBean(userProfileBean);
                mGiftLayout.setVisibility(View.VISIBLE);
            } else {
                mGiftLayout.setVisibility(View.GONE);
            }

            // The tip is attached only while it has no parent, so this test cannot add it to the
            // layout twice.
            if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }

            showAlbum();
            showWink();
            showMessageStatus();
            showLike();
            // Second run of the same block test after the album and buttons are drawn; when the
            // first run attached the tip it now has a parent, so the else branch does nothing.
            if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }

            // Enables the share entry only when the current user owns at least one active private
            // photo.
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
        }
    }

    /**
     * The gold badge follows isGolden and the photo badge follows isVerifyPhoto. The income badge
     * shows only for the exact value "1", so empty or any other value hides it. A missing status
     * or verify block leaves those icons as the layout set them.
     */
    private void showUserIcon() {
        if (userProfileBean.getStatus() != null) {
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            ivProfilePhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            String incomeVerify = userProfileBean.getVerify_status().getIncome_verify();
            ivProfileIncomeVerified.setVisibility(TextUtils.isEmpty(incomeVerify) || !"1".equals(incomeVerify) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The chat flag is copied from the intent item only when the app's gift feature resource is
     * off.
     */
    private void showMessageStatus() {
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
        }
    }

    /**
     * Swaps in the error layout, titled with the passed-in username when there is one, then picks
     * the content by error code. "125" with the delete flag shows the deleted text under an Oops
     * title. "121" reads the error body as a profile bean to choose between block tip and bottom
     * bar. "137" shows the pending text. Any other code leaves the empty-content text as the
     * layout set it.
     */
    private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
        showProfileErrorLayout();
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(R.string.Oops);
            }
        } else if ("121".equals(errorCode)) {
            if (errorBean != null) {
                // This cast assumes the error body for code "121" was parsed as a UserProfileBean;
                // after it the more-menu can work from that bean.
                userProfileBean = (UserProfileBean) errorBean;
                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                        showBlockOrBottom(false);
                    } else if (null != blockTipLego && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                        showBlockOrBottom(true);
                    }
                }
            }
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    /**
     * Marks the profile hidden so the more-menu drops the share entries. It tints the status bar
     * with the toolbar color from API 23 and black below, pads the error view down by the status
     * bar height, and shows that view in place of the progress view.
     */
    private void showProfileErrorLayout() {
        isProfileHidden = true;
        int  bgRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?R.color.theme_tool_bar_bg:R.color.black;
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(bgRes), false);
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the line "age, gender, relationship · address". With age "30", gender text G and
     * relationship text R the result is "30, G, R · " followed by the address built from country,
     * state and city. The relationship is left out when it is blank, maps to an empty string or
     * "-", or when gender is empty. The " · " separator is always appended, even when nothing
     * comes before it.
     */
    private void showUserRegion() {
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            StringBuffer buffer = new StringBuffer();

            if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                buffer.append(userProfileBean.getAccount().getAge() + ", ");
            }

            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                String genderText = MustacheManager.getInstance().getGender().getData(gender, "");
                buffer.append(genderText);
            }

            // getAbout must return a bean here, since its relationship status is read without a
            // null check.
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            if (!mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
                String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
                if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
                    buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + relationshipStatus);
                }
            }

            buffer.append(" · ");
            buffer.append(StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity()));

            tvProfileRegion.setText(buffer);
        }
    }

    /**
     * Runs only when QuestionManager allows another prompt. A returned action is shown only if it
     * is non-empty, is not found as a substring of the off_question_actions resource and passes
     * isMatched; showing it raises the ask count kept by QuestionManager. Server errors are
     * ignored.
     */
    private void httpGetQuestion() {
        final QuestionManager questionManager = new QuestionManager(mContext);
        if (questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                    if (null != mContext) {
                        String actions = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                        if (questionBean != null && !TextUtils.isEmpty(questionBean.getAction()) && !actions.contains(questionBean.getAction())) {
                            if (questionManager.isMatched(questionBean.getAction())) {
                                questionManager.showDialog(questionBean);
                                questionManager.increaseAskTimes();
                            }
                        }
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    /**
     * 取消喜欢
     */
    private void userDisLike() {
        // The button is updated and animated at once, and the server result later confirms or
        // undoes it. On success a mutual like is cleared and a removal event for userId is posted;
        // on error or network failure the like flag goes back to "1".
        userProfileBean.getStatus().setLike("0");
        showLike();
        showAnim(iv_like);

        callUserDisLike = HttpApiClient.unMatch(userId, false);
        callUserDisLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (userProfileBean.getStatus().getMutually_like().equals("1")) {
                    userProfileBean.getStatus().setMutually_like("0");
                }

                /** 移除关闭like的用户*/
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean errorBean) {
                userProfileBean.getStatus().setLike("1");
                showLike();

                // The server's message is shown only when it is non-empty; otherwise the reverted
                // button is the only feedback.
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);

                userProfileBean.getStatus().setLike("1");
                showLike();
            }
        });
    }

    /**
     * The like flag is set to "1" and shown before the request is sent. When the server accepts
     * and the other user already likes back (like_me "1"), the pair is marked mutual, the match
     * dialog opens and a LetsMeetMatchEvent is posted. Every success also posts a UserLikeEvent.
     * An error or a failure restores "0".
     */
    private void userLike() {
        userProfileBean.getStatus().setLike("1");
        showLike();
        showAnim(iv_like);
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    /** 相互匹配*/
                    Dialog mMatchDialog = new LetsMeetMatchTaurusDialog(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                userProfileBean.getStatus().setLike("0");
                showLike();

                // Error "401" opens the photo upload dialog configured by the three bundle flags;
                // other error codes only revert the button.
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);

                userProfileBean.getStatus().setLike("0");
                showLike();

                showNetWorkTip();
            }
        });
    }

    /**
     * Rebuilds the menu each time. Share or unshare is offered only for an unblocked, visible
     * profile, and share only when the current user has an active private photo. Block or unblock
     * and report are always listed once a profile is present.
     */
    public void openMore() {
        reportTypeList.clear();
        if (userProfileBean == null) {
            return;
        }

        // Share is offered only when access is "0" and hasShareItem is set; unshare is offered
        // whenever access is already granted. Neither appears for a blocked or hidden profile.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !isProfileHidden) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if(hasShareItem)
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }

        reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0") ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (!ViewUtils.isFastClick()) {
                            // Items are matched by their localized text, not by position, because
                            // the menu holds two or three entries depending on the checks above.
                            String itemText = reportTypeList.get(itemPosition);
                            if (itemText.equals(ViewUtils.getString(R.string.share_private_photos)) || itemText.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                shareOrUnsharePhoto();
                            }
                            if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                // While Utils.isReportingConcern is set, choosing report does
                                // nothing.
                                if (Utils.isReportingConcern) {
                                    return;
                                }
                                openReport();
                            }
                            if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER)) || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                // Block versus unblock is decided from the current status at click
                                // time, not from the label that was shown.
                                if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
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
                    }
                });
        actionSheetDialog.showMenu();
    }

    /**
     * Opens the shared report flow with the "profile" source, the reportOption strings and this
     * user's id. A successful report shows a dialog with a single OK button whose handler does
     * nothing more.
     */
    private void openReport() {
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity,
                reportArray, userId, null, new OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity)
                                .builder().setCanceledOnTouchOutside(true)
                                .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                                .setNegativeButton(R.string.label_ok,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                        customAlertDialog.show();
                    }
                }, true);
    }


    /**
     * The checks run in a fixed order and the first match wins. A profile hidden from everyone
     * comes first, then favorites-only visibility when this user is not a favorite, and both of
     * these ask the viewer to open their profile. An earlier wink only shows a toast, a block
     * opens the unblock dialog, and a user who does not accept flirting, when that feature is on,
     * gets a dialog. doWink runs only if none apply, and nothing happens before the profile has
     * loaded.
     */
    public void wink() {
        if (null != userProfileBean) {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (userProfileBean.getStatus().getIsWinked().equals("1")) {
                //wink过
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                //Blocked过
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
            } else {
                doWink();
            }
        }
    }

    /**
     * wink to user
     */
    public void doWink() {
        // The wink picker opens only when App holds at least one wink message; otherwise the tap
        // has no effect. The pop-up sends the wink and reports back through WinkCallback. Errors
        // "97" and "99" and a network error reset isWinked to "0" and post a state-0 event; any
        // other error code leaves the state as it was.
        App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
                @Override
                public void onError(BaseBean errorBean) {
                    if (errorBean.getErrcode().equals("97")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        // For "97" the open-profile dialog gets a retry that calls doWink again,
                        // which builds a new pop-up.
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        //wink error 97
                        postWinkEvent(0);
                    } else if (errorBean.getErrcode().equals("99")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();

                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), 1);
                    }
                }

                @Override
                public void onSuccess() {
                    // Success sets "1", selects and animates the button and tells other screens
                    // through a state-1 event.
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();
                    showAnim(iv_wink);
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
            mWinkPopWindow.showAtLocation(flProfileContainer, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Broadcasts the wink state under the passed-in item's user id. Because this activity is
     * registered, a state-1 event also reaches winkSuccess here, which sets the same flag again.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;
        EventBus.getDefault().post(userWinkEvent);
    }


    /**
     * The button is selected only for the exact value "1"; a missing profile or a null or empty
     * value leaves it unselected.
     */
    private void showWink() {
        boolean isWinked = false;
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String winkedStr = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(winkedStr)) {
                isWinked = winkedStr.equals("1");
            }
        }

        iv_wink.setSelected(isWinked);
    }

    /**
     * Unlike showWink this reads the status without a null check, so it needs a loaded profile.
     */
    private void showLike() {
        boolean isLiked = false;
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            isLiked = true;
        }

        iv_like.setSelected(isLiked);
    }

    /**
     * 先放大，再弹性缩回的动画效果
     */
    private void showAnim(final View view) {
        // Two animations are chained: anim_big for 100ms, then, in onAnimationEnd, anim_small for
        // 1000ms with SpringInterpolator. The durations set here replace those in the resources.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_big);
        animation.setDuration(100); /* 动画效果持续的时间*/
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                animation2.setDuration(1000); /*效果持续的时间*/
                animation2.setInterpolator(new SpringInterpolator());
                view.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Damped sine: 2^(-10t) * sin((t - 0.1) * 2π / 0.4) + 1. At t = 0 the sine is sin(-π/2) = -1,
     * so the output is 0. At t = 1 it is 2^-10 * sin(4.5π) + 1, about 1.001. In between the value
     * overshoots and swings around 1 with a period of 0.4 of the run, and the swings shrink as t
     * grows.
     */
    public class SpringInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            float factor = 0.4f;
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
        }

    }

    /**
     * 显示开启资料dialog
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        // The runnable goes to the open-profile dialog as given: wink passes null, doWink a retry,
        // and the share path either an empty action or sharePrivatePhoto.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Called by ProfileBlockTip after a block or unblock. On unblock it re-enables the share entry
     * when the current user has an active private photo, then applies the full status change
     * through updateBlockStatus.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock) {
                if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(isBlock);
        }
    };

    /**
     * Below API 17 a permanent menu key or a back key means there is no on-screen bar. From 17 on,
     * getRealSize gives the whole display and getSize the area apps may use, so different heights
     * mean a bar takes space; 1920 real against 1794 usable returns true. A bar placed at the side
     * changes only the width and reads as false.
     */
    private boolean isNavigationBarShow(Activity activity) {
        if (Build.VERSION.SDK_INT < 17) {
            boolean menu = ViewConfiguration.get(App.getInstance()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        }
    }


    /**
     * Returns true at the first picture whose active value is 1; an empty list gives false. The
     * list itself must not be null.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
        boolean hasActivePrivatePhoto = false;
        int picSize = pictureBean.size();

        for (int i = 0; i < picSize; i++) {
            if (pictureBean.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }

        return hasActivePrivatePhoto;
    }

    /**
     * When access is "0" a prompt may come before sharing. Hidden-to-all shows the open-profile
     * dialog with an empty action, and favorites-only for a non-favorite shows it with
     * sharePrivatePhoto as the action; otherwise sharing starts directly. When access is already
     * granted it is revoked without the block flag.
     */
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean showedOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                showedOpenProfile = true;
            }

            if (!showedOpenProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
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

            if (!showedOpenProfile) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    /**
     * Grants this user access to the private album. Success marks access "1", posts a
     * RefuseApproveEvent(1) flagged as coming from the profile and, when a MessageManager exists,
     * sends the share message naming the user. Server errors are silent; failures show the network
     * tip.
     */
    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");

                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(1);
                refuseApproveEvent.setFromUserProfile(true);
                EventUtils.post(refuseApproveEvent);

                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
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

    /**
     * Setting the flag again has no further effect; openMore reads it when it builds the menu.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * Block drops the share entry, removes the favorite, marks both beans blocked and revokes
     * private album access if it had been shared. Unblock may re-enable sharing and clears both
     * blocked flags. Either way the block tip or the bottom bar is then switched on.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            // delFavorite checks the favorite flag itself and sends nothing unless it is "1".
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }

            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }

            // userProfileItemBean must be present here, on both branches.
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
     * Revokes album access through the approve-request endpoint. Success sets access "0" and posts
     * a RefuseApproveEvent(0) that carries isBlock and is marked as coming from the profile.
     * Server errors are silent; failures show the network tip.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");

                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                refuseApproveEvent.setFromUserProfile(true);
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
     * The bottom bar hides at once, but making the tip visible is posted to this thread's message
     * queue, so it runs after the current work, including the callers' addBlockTip, has finished.
     * Showing the bottom bar hides the tip immediately.
     */
    private void showBlockOrBottom(boolean isShowBlock) {
        if (isShowBlock) {
            rlProfileBottom.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            rlProfileBottom.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    /**
     * Only a favorite is removed. On success both beans are marked unfavorited and a FavoriteEvent
     * carrying the item is posted; errors are ignored and failures show the network tip.
     */
    private void delFavorite() {
        if (userProfileBean != null) {
            String isFavorite = userProfileBean.getStatus().getIsFavorite();
            if ("1".equals(isFavorite)) {
                callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
                callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsFavorite("0");
                        }

                        userProfileItemBean.setIsUnFavorited();
                        FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                        event.itemBean = userProfileItemBean;
                        EventBus.getDefault().post(event);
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
        }
    }

    /**
     * Chooses the text by current connectivity: network_offline when a network is reported
     * available, network_offline_msg otherwise. Both use textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Counterpart of addShareItem, called when this user is blocked, so openMore stops offering to
     * share.
     */
    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * Creates a fresh TaurusAlbum on each load, gives it both beans and builds its view into
     * lnlAlbum; the field keeps only the newest one for onDestroy.
     */
    private void showAlbum() {
        taurusAlbum = new TaurusAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    /**
     * Opens the "Main" core page with the given flag value and then posts a MATCH_RESET menu click
     * event.
     */
    private void openMatch() {
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }
}
