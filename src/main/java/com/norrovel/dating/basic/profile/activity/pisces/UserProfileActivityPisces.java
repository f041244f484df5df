/*
 * Shows another member's profile and lets the current user like, unlike, message, block, report
 * and share private photos with them. getExtraData reads the passed UserProfileItemBean and user
 * id. initUI creates the block tip helper, starts the profile request and registers on the
 * EventBus. The profile callback then fills the name, region, badges, detail and basic layouts,
 * album, message and like buttons. Like, unlike, share, unshare and favorite removal are enqueued
 * calls whose success callbacks change status fields on userProfileBean in place and post events
 * for other screens; onDestroy cancels those calls and releases the helpers.
 */
package com.norrovel.dating.basic.profile.activity.pisces;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.TaurusAlbum;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.pisces.BasicLayoutPisces;
import com.norrovel.dating.basic.profile.widget.pisces.DetailLayoutPisces;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchPiscesDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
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
import com.norrovel.dating.lib.utils.StatusBarUtil;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_pisces")
public class UserProfileActivityPisces extends BaseActivity implements IntentExtraDataKeyConfig {
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private TextView tvProfileName;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private ObservableScrollView svProfileInfo;
    @BindViewById
    private TextView tvProfileRegion;
    @BindViewById
    private LinearLayout llProfileGold;
    @BindViewById
    private ImageView ivProfileWink;
    /**
     * This field and mEmptyContent name their layout id explicitly, which differs from the field
     * name.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById
    private FrameLayout flProfileWink;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private ImageView ivErrorProfileMore;
    @BindViewById
    private TextView tvProfileErrorTopName;
    @BindViewById
    private DetailLayoutPisces mDetailLayout;
    @BindViewById
    private BasicLayoutPisces mBasicLayout;
    @BindViewById
    private LinearLayout lnlVerify;
    @BindViewById
    private LinearLayout lnlVerifyPhoto;
    @BindViewById
    private LinearLayout lnlVerifyGold;
    @BindViewById
    private TextView tvGoldExpire;
    @BindViewById
    private RelativeLayout rlProfileLike;
    @BindViewById
    private RelativeLayout rlProfileMessage;
    @BindViewById
    private RelativeLayout rlProfileBottom;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private ImageView ivProfileMessage;
    @BindViewById
    private RelativeLayout rlLikeBg;
    @BindViewById
    private RelativeLayout rlWinkBg;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById
    private TextView tvProfileTopName;

    /**
     * Id of the profile owner, copied from the passed item bean. The profile, like, unlike and
     * album requests are keyed on it, and requestUserProfile does nothing while it is empty.
     */
    public String userId;

    /**
     * Each pending call is kept in a field so onDestroy can cancel it when the screen closes.
     */
    private Call callProfile;

    /**
     * Full profile from the server, or the error body of a code "121" reply. It stays null until
     * one of those arrives. Its status fields (like, block, favorite, album access) are changed in
     * place after each action, so later menus and buttons read the current state.
     */
    private UserProfileBean userProfileBean;

    /**
     * Summary bean passed in the intent under "user_profile". It supplies userId, the username on
     * the error page and the chat state, and it is flagged blocked or unfavorited locally as those
     * change.
     */
    private UserProfileItemBean userProfileItemBean;

    private Call callQuestion;

    private WinkPopWindow mWinkPopWindow;

    private Call callUserLike;

    private Call<BaseBean> callUnLike;

    private Call callOpenPrivate;

    private Call callAprovePrivate;

    private Call callRemoveFave;

    /**
     * Lets openMore offer the share entry while the album is not yet shared. It is set once the
     * current user has an active private photo and cleared when this user is blocked.
     */
    private boolean hasShareItem;

    /**
     * Helper that shows the block tip inside rlBlockTip, runs block and unblock, and calls
     * blockLegoListener with the new state.
     */
    private ProfileBlockTip blockTipLego;

    /**
     * Album view built by showAlbum after the profile loads. It is null before that, which is why
     * onDestroy checks it.
     */
    private TaurusAlbum taurusAlbum = null;

    /**
     * Name of the screen that opened this one, from the "profile_from" extra. Only
     * "NearByFragment" changes the profile request.
     */
    private String fromPage;

    /**
     * whether has chatted with current user.
     */
    private int mIsChatted;

    /**
     * Maps gender and relationship status codes to the display text used in showUserRegion.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Labels of the More menu, rebuilt on every openMore. The item click handler turns a position
     * back into its label, so the handler works for any order or length of the list.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * On unblock this restores the share entry when the current user has an active private photo.
     * In both cases updateBlockStatus then syncs the beans and switches the views.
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
     * Creates the block tip helper with userProfileItemBean and starts the profile request with
     * userId, so both must already be set when this runs.
     */
    @Override
    protected void initUI() {
        rlBlockTip = (RelativeLayout) findViewById(R.id.rlBlockTip);
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        // setExpirText later sets this text and color but never changes its visibility, so it
        // stays hidden in this class.
        tvGoldExpire.setVisibility(View.GONE);
        StatusBarUtil.setColor(mActivity, ViewUtils.getColor(R.color.text_theme));
        requestUserProfile();

        // The check avoids a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * When no bean is passed, userId stays null and requestUserProfile skips the request. A passed
     * bean is also posted as a UserProfileItemBeanEvent so subscribers learn which profile is
     * open.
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
     * One handler serves the header, bottom bar and error page buttons, routed by view id. A
     * repeat tap that isFastClick reports as too quick is dropped.
     */
    @OnClickEvent(ids = {
            "rlProfileMessage", "rlProfileLike", "ivMore",
            "ivErrorProfileMore", "ivHeaderLeft", "ivErrorHeaderLeft", "btnBrowse"
    })
    public void click(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rlProfileMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.rlProfileLike && userProfileBean != null) {
            if ("0".equals(userProfileBean.getStatus().getLike())) {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                } else if ("1".equals(userProfileBean.getStatus().getIsBlocked()) && blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                } else {
                    userLike();
                }
            } else if ("1".equals(userProfileBean.getStatus().getLike())) {
                showUnlikeConfirm(R.string.unlike_alert);
            }
        } else if (id == R.id.ivMore || id == R.id.ivErrorProfileMore) {
            openMore();
        } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {//匹配
            openMatch();
        }
    }

    /**
     * Only the positive button sends the unlike; the negative one just closes the dialog.
     */
    private void showUnlikeConfirm(int wordId) {
        final CustomAlertDialog unlikeDialog = new CustomAlertDialog(mContext);
        unlikeDialog.builder()
                .setMsg(wordId)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userUnLike();
                    }
                })
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // The message font is reset to the normal style after the builder has set the text.
        unlikeDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        unlikeDialog.show();
    }

    /**
     * On success the like flag becomes "0" locally and a LetMeetRemoveEvent is posted for this
     * user, then showLike redraws the button from that flag.
     */
    private void userUnLike() {
        callUnLike = HttpApiClient.unLike(userId);

        callUnLike.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new LetMeetRemoveEvent(userId));
                showLike();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Error code "401" opens the photo upload dialog with the same bundle that
                // userLike uses. Other server errors are ignored.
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
                showNetWorkTip();
            }
        });
    }

    /**
     * Unregisters from the bus, cancels each of the seven call fields that is set, and releases
     * the block tip helper and album view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callAprovePrivate != null) {
            callAprovePrivate.cancel();
        }
        if (callOpenPrivate != null) {
            callOpenPrivate.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (callQuestion != null) {
            callQuestion.cancel();
        }
        if (callRemoveFave != null) {
            callRemoveFave.cancel();
        }
        if (callUserLike != null) {
            callUserLike.cancel();
        }
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        if (taurusAlbum != null) {
            taurusAlbum.OnDestroy();
        }
        if (callUnLike != null) {
            callUnLike.cancel();
        }
    }

    /**
     * Selects the message icon when a message update arrives for this same user and is not a
     * deletion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        if (userProfileItemBean.getUsr_id().equals(event.userId) && !event.isDelete) {
            ivProfileMessage.setImageResource(R.drawable.icon_profilemessage2);
        }
    }

    /**
     * Shows loading and fetches the profile with album type "9", passing whether the screen came
     * from NearByFragment. On success it stores the bean, sets the name and fills the views. On
     * network failure the progress view offers a retry that calls this method again, and server
     * errors go to requestProfileError.
     */
    private void requestUserProfile() {
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            String[] albumType = {"9"};
            boolean isFromNearBy = false;
            // Only the exact string "NearByFragment" sets the flag; a null or empty fromPage
            // leaves it false.
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }
            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // A null response, or a context that is already gone, leaves the loading state
                    // as it is.
                    if (mContext != null && response != null) {
                        userProfileBean = response;
                        tvProfileName.setText(userProfileBean.getAccount().getUsername());
                        mProgressCombineView.showContent();
                        showUserInfo();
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
                    // The third argument repeats the "125" test, so requestProfileError sets the
                    // delete text exactly when the code is "125".
                    requestProfileError(errorBean.getErrcode(), errorBean, "125".equals(errorBean.getErrcode()));
                }
            });
        }
    }

    /**
     * show user info
     */
    private void showUserInfo() {
        // Fills every profile view from userProfileBean; it does nothing if the bean is still
        // null.
        if (userProfileBean != null) {
            showUserRegion();
            showUserIcon();
            if (mDetailLayout != null) {
                mDetailLayout.setUserProfileBean(userProfileBean);
            }
            if (mBasicLayout != null) {
                mBasicLayout.setUserProfileBean(userProfileBean);
            }
            // The bottom bar shows only when neither the server status nor the passed bean marks
            // the user blocked. Otherwise the tip is added, guarded by its having no parent so it
            // is never added twice, and the bottom bar is hidden.
            if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
            showAlbum();
            showMessageStatus();
            showLike();

            if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
            // The share entry becomes available when the current user has at least one active
            // private photo.
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
        }
    }

    /**
     * show user gold image ,edprofile image
     */
    private void showUserIcon() {
        setExpirText();
        if (userProfileBean.getStatus() != null) {
            llProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
            lnlVerifyGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            lnlVerifyPhoto.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
        // The verify row wraps the gold and photo badges, so it shows when at least one of them
        // shows.
        if ((userProfileBean.getStatus() != null && userProfileBean.getStatus().isGolden())
                || (userProfileBean.getVerify_status() != null && userProfileBean.getVerify_status().isVerifyPhoto())) {
            lnlVerify.setVisibility(View.VISIBLE);
        } else {
            lnlVerify.setVisibility(View.GONE);
        }
    }

    /**
     * More than 7 days uses the normal color, and 7 or fewer the warning color. 1 or fewer uses
     * the single-day string. For example, 5 gives the warning color with the counted text, and 0
     * gives the single-day text.
     */
    private void setExpirText() {
        int expireDays = Integer.parseInt(userProfileBean.getExpireDays());
        if (expireDays > 7) {
            tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        } else {
            tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
        }
        if (expireDays <= 1) {
            tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
        } else {
            tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, expireDays));
        }
    }

    /**
     * show message status
     */
    private void showMessageStatus() {
        // The chat state drives the message icon only when the app has no gift feature. Value 1
        // selects the icon, and any other value deselects it.
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
            if (mIsChatted == 1) {
                ivProfileMessage.setSelected(true);
            } else {
                ivProfileMessage.setSelected(false);
            }
        }
    }

    /**
     * Switches to the error layout, puts the passed username in its header when there is one, and
     * then fills it by code. "125" sets the delete text, hides the More button and shows Oops as
     * the title. "121" keeps the error body as the profile and shows the tip or bottom bar. "137"
     * sets the pending text. Any other code keeps the layout's own text.
     */
    private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
        showProfileErrorLayout();
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {//用户删除
            if (isProfileDelete) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(R.string.Oops);
                ivErrorProfileMore.setVisibility(View.GONE);
            }
        } else if ("121".equals(errorCode)) {//屏蔽
            if (errorBean != null) {
                // For this code the error body is cast to a UserProfileBean and kept, so the More
                // button on the error page can build its block and report entries from it.
                UserProfileBean profileBean = (UserProfileBean) errorBean;
                userProfileBean = profileBean;
                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                        showBlockOrBottom(false);
                    } else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                        showBlockOrBottom(true);
                    }
                }
            }
        } else if ("137".equals(errorCode)) {//正在删除
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    private void showProfileErrorLayout() {
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    /**
     * show user region
     */
    private void showUserRegion() {
        // Builds "age, gender, status · address". For example, age "25" with gender text G and
        // status text S gives "25, G, S · " followed by the address. Status is added only when
        // gender is non-empty and its mapped text is neither empty nor "-".
        if (userProfileBean != null) {
            if (userProfileBean.getAccount() != null) {
                StringBuffer buffer = new StringBuffer();
                if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                    buffer.append(userProfileBean.getAccount().getAge() + ", ");
                }
                String gender = userProfileBean.getAccount().getGender();
                if (!TextUtils.isEmpty(gender)) {
                    String getGender = MustacheManager.getInstance().getGender().getData(gender, "");
                    buffer.append(getGender);
                }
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
    }

    /**
     * Sends the like through meetAction with an empty second argument. The 401 and network failure
     * handling match userUnLike.
     */
    private void userLike() {
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // The flag is set first so the mutual check and showLike below see the new state.
                // If like_me is already "1", the pair is marked mutual, the match dialog opens and
                // LetsMeetMatchEvent is posted.
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    Dialog mMatchDialog = new LetsMeetMatchPiscesDialog(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                showLike();
                // Other screens learn of the like by the account's usr_id.
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean errorBean) {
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
                showNetWorkTip();
            }
        });
    }

    /**
     * open more option
     */
    public void openMore() {
        // Works only after a profile has been stored. For an unblocked user it first adds share
        // (album not shared and hasShareItem set) or unshare (album already shared). It then adds
        // block or unblock, then report. A blocked user sees only unblock and report, so the list
        // has two or three entries.
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {//私密相册未分享
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }
        reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0") ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Labels are compared rather than positions, since the entries before
                        // block and report vary.
                        if (!ViewUtils.isFastClick()) {
                            String itemText = reportTypeList.get(itemPosition);
                            if (itemText.equals(ViewUtils.getString(R.string.share_private_photos)) || itemText.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                shareOrUnsharePhoto();
                            }
                            if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                // Report is skipped while Utils.isReportingConcern is set.
                                if (Utils.isReportingConcern) {
                                    return;
                                }
                                openReport();
                            }
                            if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER)) || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                // The block state is read again at click time to choose between
                                // block and unblock.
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
     * open report
     */
    private void openReport() {
        // Hands the report options, the loaded profile and the "profile" source to ReportUtil. On
        // success a dialog confirms with a single OK button that only closes it.
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder()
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
     * show like view
     */
    private void showLike() {
        // The button is selected exactly when the like status is "1". Any other value, null
        // included, deselects it.
        boolean isLiked = false;
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            isLiked = true;
        }
        if (isLiked) {
            ivProfileLike.setSelected(true);
        } else {
            ivProfileLike.setSelected(false);
        }
    }

    /**
     * The runnable may be null; it is passed unchanged to the dialog built by
     * CustomAlertDialogUtil.
     */
    private void showOpenProfile(String content, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(content)
                .show();
    }

    /**
     * Whether any private photo is active
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
        // Stops at the first picture whose active flag is 1; an empty list gives false.
        int picSize = pictureBean.size();
        boolean hasActivePrivatePhoto = false;
        for (int i = 0; i < picSize; i++) {
            if (pictureBean.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    /**
     * share or unshare
     */
    private void shareOrUnsharePhoto() {
        // If the album is not shared, a profile hidden from everyone shows the open-profile prompt
        // and sends nothing. A favorites-only profile shows the prompt with sharePrivatePhoto as
        // its runnable, unless this user is a favorite. All other cases share at once. If the
        // album is already shared, it unshares with isBlock false.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {//私密相册未分享
            boolean showedOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                showedOpenProfile = true;
            }

            // showedOpenProfile keeps at most one prompt open and stops the direct share below.
            if (!showedOpenProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFavorite = false;
                // A null or empty favorite flag counts as not a favorite.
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
     * On success it shows a toast, marks the album shared locally and posts RefuseApproveEvent(1).
     * If a message manager exists, it also sends this user a share message built with their
     * username. Server errors are ignored, and network failures show a toast.
     */
    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);

        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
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

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        // Only the chat screen's change is applied, once the profile has loaded: this screen's own
        // share actions set the flag themselves, and other screens' events may be about another user.
        if (userProfileBean == null || !event.isFromUserChatActivity()) return;
        // Value 0 marks the album as not shared; any other value marks it as shared.
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * Only sets the flag; the menu reads it the next time openMore builds the list.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * update block status
     *
     * @param isBlock
     */
    private void updateBlockStatus(boolean isBlock) {
        // On block it drops the share entry, removes the favorite and marks both beans blocked. If
        // the album was shared, it unshares with isBlock true so the posted event carries the
        // block. On unblock it restores the share entry when an active private photo exists and
        // clears both flags. The views then switch between the tip and the bottom bar.
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if(userProfileBean != null){
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if(userProfileBean != null){
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    /**
     * On success it marks the album unshared locally and posts RefuseApproveEvent(0) carrying
     * isBlock. Server errors are ignored, and network failures show a toast.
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
     * Hiding the bottom bar is immediate. Showing the tip is posted to a Handler on the current
     * thread, so it runs after the calling method returns. Unblocking hides the tip at once.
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
     * Sends a request only when the favorite flag is "1". On success it clears the flag on both
     * beans and posts a FavoriteEvent with the item bean, also set in its itemBean field.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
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

                                       @Override
                                       public void onFinish(Call<BaseBean> call) {
                                           super.onFinish(call);
                                       }
                                   }
            );
        }
    }

    /**
     * show network error tip
     */
    private void showNetWorkTip() {
        // Shows network_offline when NetworkUtil reports a connection and network_offline_msg when
        // it does not, using the application context.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }


    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * show album
     */
    private void showAlbum() {
        // Builds a new album view on each call and gives it both beans before createView fills
        // lnlAlbum. Only the latest one is kept for onDestroy.
        taurusAlbum = new TaurusAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    /**
     * 打开匹配
     */
    private void openMatch() {
        // Opens the "Main" page with FLAG_ACTIVITY_BROUGHT_TO_FRONT and posts MATCH_RESET as a
        // main menu click for that page to handle.
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }
}
