/*
 * Runs a one-to-one chat screen. It reads the partner from the hosting activity's intent and has a
 * SingleChatPresenter load that partner and the message history. The presenter's ISingleChatView
 * callbacks are turned into list updates, banners, toolbar menu changes and dialogs. Sending text
 * or photos passes through gates in order: the IM connection check, the reply-or-gold rule, an
 * optional tips dialog, a runtime permission, then the picker or camera, then an image preview
 * whose result goes back to the presenter for upload. Paging state (adapter show size, oldSize),
 * newMessageCount fed by EventBus, and the recall popup are shared between callbacks. Most state
 * changes end in showTips, which decides which banner shows and whether the input bar is visible.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.UnlockFeaturesDialog;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ISingleChatView;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.activity.ImagePreviewActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter.MessageChatResend;
import com.norrovel.dating.message.singlechat.dialog.MessageRateUsDialog;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;

import io.realm.RealmResults;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Acts as TextWatcher on the input field, to toggle the send button and trim extra blank lines.
 * Acts as the swipe-refresh listener, to page in older messages. Acts as the popup callback for
 * recalling a message.
 */
public class ChatFragment extends BaseFragment implements ISingleChatView, TextWatcher, SwipeRefreshLayout.OnRefreshListener, MessagePopupWindow.MessagePopCallBack {
    /**
     * The match and random keys live in an ACache store named by current user id, "_" and partner
     * id. The guest key lives in a store named by the current user id alone.
     */
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_WHEN_MATCH = "is_first_message_when_match";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_WHEN_RANDOM = "is_first_message_when_random";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST = "is_first_message_for_guest";

    /**
     * viewCreated and the presenter callbacks use these views without null checks, so binding must
     * be done before viewCreated runs.
     */
    @BindViewById
    public ChatListView mChatListView;
    @BindViewById
    public View sendImageByCamera;
    @BindViewById
    public View sendImageByAlbum;
    @BindViewById
    public EditText inputEditText;
    @BindViewById
    public View sendBtn;
    @BindViewById
    public Button btnBrowse;
    @BindViewById
    public Button btnFeedback;
    @BindViewById
    public TextView tvUpgrade;
    @BindViewById
    public TextView tvBlockedTips;
    @BindViewById
    public TextView btnOpenProfile;
    /**
     * Badge shown while the user is scrolled away from the bottom and new messages have arrived.
     * new_message_tv_num holds the count text.
     */
    @BindViewById
    public RelativeLayout new_message_rl;
    @BindViewById
    public TextView new_message_tv_num;
    /**
     * Made visible only by showProfileIsHiddenTips. Every other showTips branch hides it.
     */
    @BindViewById
    public LinearLayout lnlTipsContainer;

    @BindViewById
    public TopReminder mTopReminder;
    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindViewById
    public ProgressCombineView mProgressCombineView;
    @BindViewById
    public MessageRelativeLayout mMessageRelativeLayout;
    /**
     * The input bar. It is hidden for support users, for partners blocked by me, for a disabled
     * account, and when the block banner text is non-empty.
     */
    @BindViewById
    public View sendRoot;

    /**
     * Request codes that onActivityResult dispatches on. The camera and album codes are also
     * passed as strings in the preview's "from" extra.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int IMAGE_PREVIEW = 400;

    private final String GENDER_WOMAN = "1";
    private final String PHOTO_VERIFY = "0";

    public ChatListAdapter mAdapter;
    /**
     * Set only by sendImageByCamera. onActivityResult uses it as the sign that a capture was
     * started, and mCurrentPhotoPath is the file actually previewed.
     */
    private Uri fileUri;

    private String mCurrentPhotoPath;
    private CustomProgressDialog progressDialog;
    private ChatFragmentListener chatFragmentListener;


    /**
     * When this equals "notification", finishActivity reopens the main screen on the message tab
     * instead of just finishing.
     */
    protected String openFrom = "";
    /**
     * Cleared whenever any activity result comes back to this fragment.
     */
    protected boolean isShowKeyboard = true;
    /**
     * Number of messages per sync page, and the adapter's first show size.
     */
    private int pageSize = 16;
    /**
     * True while the last list row is out of view, as computed in onScroll.
     */
    public boolean isShowNewMsg = false;
    /**
     * Adapter count captured at the start of a pull-to-refresh. syncMessageSuccess subtracts it
     * from the new show size to keep the reading position.
     */
    private int oldSize = 0;//用于下拉刷新时坐标的定位
    public SingleChatPresenter presenter;
    /**
     * Incremented by NewMessageCurrentEvent and reset to 0 when the badge number is tapped.
     */
    public int newMessageCount = 0;

    /**
     * Non-null only while the recall popup is showing. Its dismiss listener clears it, and layout
     * changes dismiss it.
     */
    private MessagePopupWindow popupWindow;
    /**
     * Set when the menu opens the partner's profile. Teardown then skips presenter.close, and
     * onResume clears the flag again.
     */
    private boolean isOpenUserProfile = false;
    /**
     * Partner id from the intent, where 0 means none was given. It is also part of the per-pair
     * ACache store name.
     */
    private int userID;

    /**
     * Public so other code can register it. It is created in viewCreated and scrolls toward the
     * last rows whenever the keyboard shows.
     */
    public ToolbarActivity.KeyBoardListener mKeyBoardListener = null;


    /**
     * The presenter is built here with this fragment as its view, so it exists before any
     * lifecycle callback or click can reach it.
     */
    public ChatFragment() {
        presenter = new SingleChatPresenter(this);
    }

    /**
     * May stay null. initImUserSuccess checks it before setting the title.
     */
    public void setChatFragmentListener(ChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Reads the partner from the intent and starts loading, either by id and profile bean or
        // by user name.
        getExtraContent();
        progressDialog = new CustomProgressDialog(mContext);
        mKeyBoardListener = new ToolbarActivity.KeyBoardListener() {
            @Override
            public void onShowKeyboard(int keyboardHeight) {
                // Moves the list toward its last rows so the newest messages stay in view above
                // the keyboard.
                mChatListView.setSelection(mChatListView.getBottom());
            }

            @Override
            public void onHideKeyboard() {

            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Keeps the list from taking focus, so focus stays on the input field.
        mChatListView.setFocusable(false);
        mChatListView.setFocusableInTouchMode(false);
        // Hides the keyboard while the finger drags over the list. Returning false leaves the
        // event to the list so it still scrolls and handles taps.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                        break;

                    default:
                        break;
                }
                return false;
            }

        });
        mMessageRelativeLayout.setListView(mChatListView);

        initHint();
        // Per-pair cache keyed by current user id and partner id. It is used here for the match
        // key.
        ACache aCache = ACache.get(App.getInstance(), App.getCurrentUser().getUsr_id() + "_" + this.userID);
        boolean isMessageRateUs = mActivity.getIntent().getBooleanExtra(
                "messageRateUs", false);
        // The match rate-us prompt needs the intent flag and the server's show_5_stars equal to 1.
        // If the config flag is off, RateUsUtil decides whether to show the dialog now. If it is
        // on, the match key is stored as an empty string instead.
        if (isMessageRateUs && getUser().getShow_5_stars() == 1) {
            if (!ViewUtils.getBoolean(R.bool.app_show_rate_us_when_first_message)) {
                if (RateUsUtil.shouldShow(mContext)) {
                    RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.you_have_got_a_mutual_match));
                }
            } else {
                aCache.put(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_MATCH, "");
            }

        }

        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, final int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (mAdapter != null && mAdapter.getColl() != null) {
                    // Example: with 40 items, the first visible at 30 and 8 visible, 40 − 30 = 10
                    // > 8, so the user is scrolled up. With the first visible at 32, 8 > 8 is
                    // false and the badge hides.
                    isShowNewMsg = totalItemCount - firstVisibleItem > visibleItemCount;
                    if (isShowNewMsg) {
                        if (newMessageCount > 0) new_message_rl.setVisibility(View.VISIBLE);
                        else {
                            new_message_rl.setVisibility(View.GONE);
                            // Returning here skips the text update, since the badge is hidden when
                            // there is nothing new.
                            return;
                        }
                        // Example: 11 new messages show as "10+", 3 show as "3".
                        new_message_tv_num.setText(
                                newMessageCount > 10 ? "10+" : "" + newMessageCount);
                    } else
                        new_message_rl.setVisibility(View.GONE);

                }
            }
        });


        new_message_tv_num.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the counter so the next scroll does not bring the badge back for messages
                // already seen.
                newMessageCount = 0;
                mChatListView.setSelection(mChatListView.getBottom());
                new_message_rl.setVisibility(View.GONE);
            }
        });

        mChatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Any change in the list's bounds, such as the keyboard resizing it, dismisses the
                // recall popup whose anchor may have moved.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // The guard stops a second registration when the view is created again. EventBus throws if
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//不注册等于不能接收到通知
        }
    }

    public void initHint () {
        // Gold members get a different input hint. This is called again elsewhere only through
        // this public method.
        if (App.getCurrentUser().isGolden()) {
            inputEditText.setHint(ViewUtils.getString(R.string.hint_message_send_gold));
        } else {
            inputEditText.setHint(ViewUtils.getString(R.string.hint_message_send));
        }
    }

    private void getExtraContent() {
        // 0 stands for an absent id. With neither an id nor a profile bean, the partner is looked
        // up by user name. If that is empty too, nothing is loaded.
        userID = mActivity.getIntent().getIntExtra("messageUserID", 0);
        String userName = mActivity.getIntent().getStringExtra("extra_user_name");
        UserProfileItemBean mUserProfileItemBean = (UserProfileItemBean) mActivity.getIntent().getSerializableExtra("messageUserProfile");
        openFrom = mActivity.getIntent().getStringExtra("extra_open_from");

        if (userID == 0 && mUserProfileItemBean == null) {
            if (!TextUtils.isEmpty(userName)) {
                presenter.initByUserName(userName);
            }
        } else {
            // Shows content at once on the id path. The name path shows loading in
            // loadUserInfoByUserName instead.
            if (mProgressCombineView != null) {
                mProgressCombineView.showContent();
            }
            presenter.init(userID, mUserProfileItemBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Album and camera launches turn the lock page off while the other app is in front. Coming
        // back turns it on again.
        LifeCycleHandler.allowShowLockPage = true;
        isOpenUserProfile = false;
    }

    @Override
    @OnClickEvent(ids = {"sendImageByAlbum", "sendImageByCamera", "sendBtn", "btnFeedback", "btnBrowse", "btnOpenProfile", "tvUpgrade"})

    public void onClick(View v) {
        // Navigation buttons are handled first and do not depend on the IM connection. Sends only
        // proceed when presenter.checkIMConnection returns true, which is called for every click.
        int viewId = v.getId();
        if (viewId == R.id.btnFeedback) {// 跳转到反馈页面
            openPage("Feedback");
        } else if (viewId == R.id.btnBrowse) {//返回首页，跳转到MatchFragment
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            mActivity.finish();
        } else if (viewId == R.id.btnOpenProfile) {
            openMyProfile();
            // Disabled after one tap so the privacy request in openMyProfile is sent once per
            // screen.
            btnOpenProfile.setEnabled(false);
        } else if (viewId == R.id.tvUpgrade) {
            if (App.getCurrentUser().isGolden()) {
                tvUpgrade.setVisibility(View.GONE);
            } else {
                // Only the generic upgrade text opens the Upgrade page. The other tip texts set by
                // showUpgradeTips ignore taps.
                if (ViewUtils.getString(R.string.tips_chat_upgrade).equals(tvUpgrade.getText().toString())) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_SEND");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MESSAGE_SEND");
                    openPage("Upgrade", bundle);
                }
            }
        }
        if (presenter.checkIMConnection(mActivity)) {
            if (viewId == R.id.sendBtn) {
                sendMsg();
            } else if (viewId == R.id.sendImageByAlbum) {
                sendImageByAlbumAndRequestPermission();
            } else if (viewId == R.id.sendImageByCamera) {
                sendImageByCameraAndRequestPermission();
            }
        }

    }

    public void openMyProfile() {
        // Asks the server to turn the only-favorites-can-see privacy setting to "0". Success,
        // error and failure all end in showTips so the banners are recomputed.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Clearing these local privacy flags makes isNeedshowProfileIsHideTips false, so
                // showTips stops showing the hidden-profile tips. On error or failure the flags
                // stay as they were.
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                showTips();
            }

            @Override
            public void onError(BaseBean errorBean) {
                showTips();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showTips();
            }
        });
    }

    public void showUpgradeDialog(String event) {
        // The event name is handed to the dialog builder. The direct page paths log it themselves
        // instead.
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, event).show();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mChatListView.setEnabled(false);
        // Relies on mAdapter having been set by initMessageHistorySuccess.
        oldSize = mAdapter.getCount();
        presenter.syncMessages(mAdapter.getShowSize(), pageSize);

    }

    @Override
    public void recall(Msg msg) {
        presenter.recall(msg);
    }

    /**
     * Room messages are not handled by this one-to-one view, so this does nothing.
     */
    @Override
    public void recall(RoomMsg msg) {

    }

    @Override
    public void showRecall(View view, Msg msg) {
        // A new popup is built per call. The recall entry is offered only when the message's send
        // state is -1.
        popupWindow = new MessagePopupWindow(mActivity, msg, this);
        if (msg.getSendState() == -1) {
            popupWindow.recallTextView.setVisibility(View.VISIBLE);
        } else {
            popupWindow.recallTextView.setVisibility(View.GONE);
        }
        popupWindow.show(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the reference lets the layout listener and later calls see that no
                // popup is showing.
                popupWindow = null;
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMsg() {
        // Text is sent only when checkSendPermissions allows it. Otherwise the field keeps its
        // text. Clearing the field triggers onTextChanged, which disables the send button again.
        if (checkSendPermissions()) {
            presenter.sendMsg(mActivity, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }

    /**
     * Returns true only when the presenter allows a reply or the current user is gold. Every other
     * case shows one prompt and returns false. Users whose gender is "1", with a non-zero guest
     * flag and photo_verify "0", get the unlock-features dialog, but only with
     * verify_photo_in_message on. Everyone else gets the Upgrade page or the upgrade dialog,
     * chosen by show_message_upgrade_dialog.
     */
    private boolean checkSendPermissions() {
        if (presenter.isCanReply() || App.getCurrentUser().isGolden()) {
            return true;
        } else if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
            UserBean user = App.getCurrentUser();
            final String gender = user.getGender();
            int isGuest = user.getIsGuest();
            UserProfileBean completeProfileInfo = user.getComplete_profile_info();
            // Assumes the current user carries complete profile info and a verify status, since
            // both are read without null checks.
            VerifyStatus verifyStatus = completeProfileInfo.getVerify_status();
            String photoVerify = verifyStatus.getPhoto_verify();
            if ("1".equals(gender) && isGuest != 0 && "0".equals(photoVerify)) {
                // The upgrade button logs the event and opens the Upgrade page. The verify button
                // opens the profile page flagged to scroll to photo verification, then dismisses.
                // Cancel only dismisses.
                final UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);
                unlockFeaturesDialog
                        .builder()
                        .setUpgradeButton(R.string.unlock_features_upgrade, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
                            }
                        }).setVerifyButton(R.string.unlock_features_verify, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundlePhotoVerify = new Bundle();
                        bundlePhotoVerify.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                        ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundlePhotoVerify);
                        unlockFeaturesDialog.dismiss();
                    }
                }).setCancelButton(R.string.unlock_features_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockFeaturesDialog.dismiss();
                    }
                }).show();
            } else {
                if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                    ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                }
            }
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
            }
        }
        return false;
    }

    public void sendImageByAlbumAndRequestPermission() {
        // Uses the same reply-or-gold rule as text. A user who fails it always goes to the upgrade
        // page or dialog, never the unlock-features dialog, and the event name marks an image
        // send.
        if (presenter.isCanReply() || App.getCurrentUser().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForAlbum();
                }
            });

        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_IMAGE");
                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_IMAGE");
            }
        }
    }

    private void requestPermissionForAlbum() {
        // Assumes the host activity is a ToolbarActivity. The picker opens both when the
        // permission is granted and when the listener reports onLessTarget. The list form of
        // onGranted does nothing here.
        ToolbarActivity activity = ((ToolbarActivity) mActivity);
        activity.requestRunTimePermission(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mActivity) {

            @Override
            public void onLessTarget() {
                sendImageByAlbum();
            }

            @Override
            public void onGranted() {
                sendImageByAlbum();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }
        }, PermissionEnum.PHOTO);

    }


    private void sendImageByAlbum() {
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.setType("image/*");
        // Stops the lock page from covering the screen on return from the picker. onResume turns
        // it back on.
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(it, IMAGE_STORE);
    }

    public void sendImageByCameraAndRequestPermission() {
        // Same rule as the album path, with the photo event name for the upgrade prompt.
        if (presenter.isCanReply() || App.getCurrentUser().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForCamera();
                }
            });

        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_PHOTO");
                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_PHOTO");
            }
        }
    }

    private void showSendImageTips(final Runnable runnable) {
        // Hides the keyboard before any dialog or picker appears.
        ScreenUtils.hideSoftKeyboardIfShow(mActivity);

        // When the cache reports "0", the action runs only after OK is pressed. Closing the dialog
        // any other way sends nothing. For any other value the action runs at once.
        if ("0".equals(CacheUtils.getInstance().getAndSetSendPhoto())) {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.builder().setMsg(R.string.Select_photo_tips).
                    setPositiveButton(R.string.label_ok, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runnable.run();
                        }
                    }).show();
        } else {
            runnable.run();
        }
    }

    private void requestPermissionForCamera() {
        // Camera capture needs both camera and storage permission, requested together under the
        // CAMERA group.
        ToolbarActivity activity = ((ToolbarActivity) mActivity);
        activity.requestRunTimePermission(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(mActivity) {
                    @Override
                    public void onLessTarget() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }
                }, PermissionEnum.CAMERA);

    }

    private void sendImageByCamera() {

        ToolbarActivity activity = ((ToolbarActivity) mActivity);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing if no camera app can handle the intent or no temp file can be made.
        if (it.resolveActivity(activity.getPackageManager()) != null) {
            File file = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (file != null) {
                // The provider URI is given to the camera through EXTRA_OUTPUT so the full image
                // is written to the temp file. The read-grant flag lets the camera app use that
                // URI.
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(activity.getApplicationContext(), it, file);
                // Kept so onActivityResult can preview the written file by path rather than
                // through the URI.
                mCurrentPhotoPath = file.getAbsolutePath();
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                LifeCycleHandler.allowShowLockPage = false;
                startActivityForResult(it, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /*回调*/

    @Override
    public void initImUserSuccess(IMUser chatUser) {
        // Unread counts are cleared as soon as the partner is known. The branches below then
        // choose the title and which controls show.
        presenter.clearUnread();

        String username;
        // The second argument is the is_show_MMCounselor config flag, passed straight to
        // LibIMUtils.
        UserType userType = LibIMUtils.getImUserType(chatUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.SUPPORT) {
            username = ViewUtils.getString(R.string.Support);
            btnFeedback.setVisibility(View.VISIBLE);
            // The support account gets a feedback button and no input bar.
            sendRoot.setVisibility(View.GONE);
        } else if (userType == UserType.LIVESUPPORT) {
            username = ViewUtils.getString(R.string.Live_Support);
            tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_livesupport));
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (userType == UserType.MMCOUNSELOR) {
            username = ViewUtils.getString(R.string.MM_Counselor);
            tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_mmcounselor));
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if ("1".equals(chatUser.getBlock_by_me())) {
            username = chatUser.getUsername();
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else {
            username = chatUser.getUsername();
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }

        if (chatFragmentListener != null) {
            chatFragmentListener.setTitleName(username, chatUser.isGold());
        }

        // The watcher is added before the draft is set, so onTextChanged runs for the draft and
        // leaves the send button in step with it.
        inputEditText.addTextChangedListener(this);
        inputEditText.setText(presenter.getDraft());
        presenter.cancelChatUserNotifications();
    }

    @Override
    public void initImUserFailure() {
        //初始化IM登陆用户信息失败
    }

    @Override
    public void loadUserInfoSuccess() {
        showTips();
    }

    /**
     * Both branches end in showTips. A null or "0" status goes through loadUserInfoSuccess, the
     * other statuses call showTips directly.
     */
    @Override
    public void loadUserInfoFailure() {
        //加载用户信息失败
        if (!"0".equals(presenter.getUserStatus()) && presenter.getUserStatus() != null) {
            showTips();
        } else {
            loadUserInfoSuccess();
        }
    }

    @Override
    public void initImUserByUserNameSuccess(IMUser chatUser) {
        // Reuses the id path's setup once the partner is found by name.
        initImUserSuccess(chatUser);
    }

    @Override
    public void initImUserByUserNameFailure() {
        // Falls back to loading the profile by user name when the IM user could not be found that
        // way.
        loadUserInfoByUserName();
    }

    /**
     * Also used as the retry action of the network error view. It reads the name from the intent
     * again and does nothing if it is empty.
     */
    public void loadUserInfoByUserName() {
        String userName = mActivity.getIntent().getStringExtra("extra_user_name");
        if (!TextUtils.isEmpty(userName)) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
            presenter.loadUserInfoByUserName(userName);
        }
    }

    @Override
    public void loadUserInfoByNameSuccess() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showContent();
        }
        // The presenter's chat user is expected to be filled by the name lookup before this runs.
        initImUserSuccess(presenter.getChatUser());
        loadUserInfoSuccess();
    }

    @Override
    public void loadUserInfoByNameFailure() {
        if (mProgressCombineView != null) {
            // The retry runs the whole name lookup again.
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUserInfoByUserName();
                }
            });
        }
    }

    @Override
    public void deleteConversationSuccess() {
    }

    @Override
    public void deleteConversationFailure() {
    }

    @Override
    public void initMessageHistorySuccess(RealmResults<Msg> mDataArrays) {
        // The adapter wraps the live Realm results. It starts by showing pageSize rows while the
        // first sync is requested from offset 0.
        mAdapter = getAdapter(mDataArrays);
        mAdapter.setShowSize(pageSize);
        mChatListView.setAdapter(mAdapter);
        presenter.syncMessages(0, pageSize);

        //把光标和滚动条都定位到最底部
        App.getHandler().post(new Runnable() {

            @Override
            public void run() {
                // Example: with 40 stored messages the show size becomes 41, one more than the
                // count, so every stored row is shown.
                mAdapter.setShowSize(mAdapter.getCount() + 1);
                mChatListView.setSelection(mChatListView.getBottom());
                mChatListView.smoothScrollToPosition(mChatListView.getBottom());
            }
        });
    }

    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
        return new ChatListAdapter((BaseActivity) mActivity, mDataArrays, presenter.getChatUser(), new MessageChatResend() {

            @Override
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                // While the partner is blocked by me, a resend tap opens the unblock dialog
                // instead of sending.
                if (presenter.isBlockByMe()) {
                    showBlogDialog();
                    return;
                }

                presenter.resendMsg(msg);
            }
        }, ChatFragment.this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

    private void showBlogDialog() {
        // A single-button dialog whose only action unblocks. Touching outside closes it without
        // change.
        final CustomAlertDialog blockDialog = new CustomAlertDialog(mActivity);
        blockDialog.builder()
                .setTitle(R.string.unblock_features_index_title)
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.unblock_features_index)
                .setIsThemeSingleButton(true)
                .setNegativeButton(R.string.unlock_features_unblock, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlockUser();
                    }
                }).show();
    }

    private void unBlockUser() {
        // The result comes back through unBlockUserSuccess, which calls showTips.
        presenter.unBlockUser();
    }

    @Override
    public void sendANewMessage() {
        //跳转到聊天内容的最底部
        mAdapter.setShowSize(mAdapter.getCount() + 1);
        // Posted so the scroll runs after the list has processed the data change.
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                mChatListView.setSelection(mChatListView.getBottom());

            }
        });
    }

    public void showTips() {
        // System users keep whatever banners are shown. The order below sets precedence: a status
        // of "125" first, then block, then upgrade tips, then the hidden-profile tips. Any later
        // condition is ignored once an earlier one matches.
        if (presenter.isSystemUser()) {
            return;
        }

        if ("125".equals(presenter.getUserStatus())) {
            showUserDisable();
        } else if (presenter.isBlockByMe()) {
            showBlockTips();
        } else if (showUpgradeTips()) {
            mTopReminder.getContent().setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (isNeedshowProfileIsHideTips()) {
            showProfileIsHiddenTips();
        } else {
            mTopReminder.getContent().setVisibility(View.GONE);
            tvUpgrade.setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the input and the other tips and shows the removal message in the top reminder. The
     * toolbar swaps the profile item for the delete item, except when there is no menu or the
     * partner is a system user.
     */
    public void showUserDisable() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.message_self_remove_member));
        sendRoot.setVisibility(View.GONE);

        if (mToolbar.getMenu() == null || presenter.isSystemUser()) {
            return;
        }
        MenuItem pItem = mToolbar.getMenu().findItem(R.id.action_message_profile);
        if (pItem != null) {
            pItem.setVisible(false);
        }

        MenuItem item = mToolbar.getMenu().findItem(R.id.action_message_delete);
        if (item != null) {
            item.setVisible(true);
        }
    }

    public void showBlockTips() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);

        if (presenter.isSystemUser()) {
            return;
        }
        // The message is formatted with the partner's name. The input bar is hidden only when the
        // result is non-empty.
        String blockStr = ViewUtils.getString(R.string.message_blocked_member, presenter.getChatUser().getUsername());
        SpannableString spanStr = new SpannableString(blockStr);
        mTopReminder.getContent().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(spanStr)) {
            mTopReminder.getTextView().setText(spanStr);
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            // A highlight colour of 0 removes the tint on pressed link text. LinkMovementMethod
            // lets any link spans in the text respond to taps.
            mTopReminder.getTextView().setHighlightColor(0);
            mTopReminder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            sendRoot.setVisibility(View.GONE);
        }
        mTopReminder.getIcon().setVisibility(View.GONE);
        // The cast needs TopReminder to sit in a LinearLayout. Its height is fixed at 50 dp,
        // converted to pixels for the current screen.
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mTopReminder.getLayoutParams();
        params.height = ScreenUtils.dip2px(mContext, 50);
        mTopReminder.setLayoutParams(params);
    }

    /**
     * Returns true when a tip is left showing in tvUpgrade, and only when the presenter wants
     * upgrade tips. A gold user writing to a gold partner gets no tip. A gold user writing to
     * anyone else gets a non-clickable tip naming the partner.
     */
    public boolean showUpgradeTips() {
        if (presenter.isShowUpgradeTips()) {
            if (App.getCurrentUser().isGolden()) {
                //金字塔用户给非金字塔用户发消息的提示
                if (presenter.isChatUserGold()) {
                    tvUpgrade.setVisibility(View.GONE);
                    return false;
                }
                tvUpgrade.setVisibility(View.VISIBLE);
                tvUpgrade.setText(String.format(ViewUtils.getString(R.string.chat_upgrade_tip_for_gold), presenter.getChatUser().getUsername()));
                tvUpgrade.setClickable(false);
                return true;
            } else {
                // For non-gold users the last message picks the text. A match message gets the
                // match tip only when the user can reply and the config flag is on. A wink from
                // the partner, when neither side is gold, gets the wink tip. Otherwise the generic
                // upgrade text shows.
                Msg msg = presenter.getLastMsg();
                if (presenter.isCanReply()) {
                    if (ViewUtils.getBoolean(R.bool.standard_member_match_can_reply_gold_tips)
                            && msg != null
                            && MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply_match_gold, presenter.getChatUser().getUsername()));
                    } else {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply, presenter.getChatUser().getUsername()));
                    }

                } else if (!presenter.getChatUser().isGold() && !App.getCurrentUser().isGolden()
                        && msg != null
                        && MsgType.TYPE.WINK.toString().equals(msg.getType()) && msg.getFromMe() == 0) {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade_wink_sos, presenter.getChatUser().getUsername()));
                } else {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade));
                }
                return true;
            }
        }

        return false;
    }

    public void showProfileIsHiddenTips() {
        mTopReminder.getContent().setVisibility(View.GONE);
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.VISIBLE);
        sendRoot.setVisibility(View.VISIBLE);
    }

    public boolean isNeedshowProfileIsHideTips() {
        // Reads the local hide-to-all flag that openMyProfile clears. It never applies to system
        // users.
        return LockSharedpreferences.getHideToAll(mContext) && !presenter.isSystemUser();
    }


    @Override
    public void reportPhotoSuccess() {
        // The OK handler does nothing beyond what the dialog does on a button press.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder()
                .setTitle(ViewUtils.getString(R.string.Reported_common_words)).setNegativeButton(R.string.label_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        customAlertDialog.show();
    }

    @Override
    public void syncMessageSuccess(int showSize) {
        mChatListView.setEnabled(true);
        // The show size only grows here, never shrinks.
        if (mAdapter.getShowSize() < showSize) {
            mAdapter.setShowSize(showSize);
        }
        // A refresh in progress means the sync was paged from onRefresh, so the view keeps its
        // place. Otherwise the list jumps to the bottom.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyDataChange();
            mChatListView.clearFocus();
            // Example: oldSize 16 and a new show size of 32 give 16, lowered to 15, so the last of
            // the 16 older rows sits at the top. If nothing new loaded, 16 − 16 stays 0.
            int position = mAdapter.getShowSize() - oldSize;
            if (position > 0) {
                position--;
            }
            mChatListView.setSelection(position);
        } else {
            notifyDataChange();
            mChatListView.setSelection(mChatListView.getBottom());
        }
    }

    @Override
    public void syncMessageFailure() {
        // Turns the list back on and stops the spinner even when nothing loaded.
        mChatListView.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        showTips();
    }

    @Override
    public void startProgress() {
        // Recreated if missing, since sharePhotos and the share callbacks also use this dialog.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
        }
        progressDialog.show();
    }

    @Override
    public void endProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A separate dialog for recalling messages, created on first use and reused afterwards.
     */
    private Dialog loadingDialog;

    @Override
    public void retractMessageNeedASync() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mActivity);
        }
        loadingDialog.show();
    }

    @Override
    public void retractMessageSuccess() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // The adapter refresh shows the recalled message's new state. showTips runs too, through
        // notifyDataChange.
        notifyDataChange();
    }

    @Override
    public void retractMessageFailure() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        showNetWorkTips();
        notifyDataChange();
    }

    @Override
    public void becomeGold() {
        // Becoming gold changes both the send rule and the upgrade tips, so the banners are
        // recomputed.
        showTips();
    }

    @Override
    public void openProfile() {
    }

    @Override
    public void hasANewWink() {
    }

    @Override
    public void hasANewMessage() {
    }

    @Override
    public void favoriteChatUserSuccess() {
        // The favorite and favorited items toggle as a pair. The menu or either item may be
        // absent, so each is checked.
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem hitem = menu.findItem(R.id.action_message_favorited);
            if (hitem != null) {
                hitem.setVisible(true);
            }
            MenuItem fitem = menu.findItem(R.id.action_message_favorite);
            if (fitem != null) {
                fitem.setVisible(false);
            }
        }
        //收藏成功，Item图标变为已经收藏的对号图标
    }

    @Override
    public void favoriteChatUserFailure() {
        showNetWorkTips();
        //收藏失败：弹出收藏失败的提示
    }

    @Override
    public void unFavoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem hitem = menu.findItem(R.id.action_message_favorited);
            if (hitem != null) {
                hitem.setVisible(false);
            }
            MenuItem fitem = menu.findItem(R.id.action_message_favorite);
            if (fitem != null) {
                fitem.setVisible(true);
            }
        }
        //取消收藏成功，Item图标变为未收藏的叉号图标
    }

    @Override
    public void unFavoriteChatUserFailure() {
        showNetWorkTips();
        //取消收藏失败：弹出取消收藏失败的提示
    }

    @Override
    public void sharePrivatePhotosSuccess() {
        // Closes the progress shown by sharePhotos before the success toast.
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);

    }

    @Override
    public void unSharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void blockUserSuccess() {
        // showTips reads the presenter's block state again, so the banners follow the new state.
        showTips();
        //拉黑用户成功，所有升级按钮文本不可用，消息输入框下方提示：以拉黑用户或您被拉黑，不能发送消息
    }

    @Override
    public void unBlockUserSuccess() {
        showTips();
        //取消拉黑成功，所有升级按钮文本可以用，消息输入框下方不显示拉黑用户提示
    }

    @Override
    public void messageListChanged(RealmResults<Msg> element) {
        // Scans every message. An invalid Realm object ends the method before the adapter refresh.
        if (element == null) {
            return;
        }
        for (final Msg msg : element) {
            if (!msg.isValid()) {
                return;
            }
            // A send state of 2004 reloads the partner's info and ends the scan.
            if (msg.getSendState() == 2004) {
                presenter.loadUserInfo();
                break;
            }
            //当金牌对方发送消息，并且type不是系统、匹配、相册、眨眼类消息时，那么我就可以回复该消息了。
            if (msg.getFromMe() == 0
                    && !MsgType.TYPE.SYSINFO.toString().equals(msg.getType())
                    && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())
                    && !MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())
                    && !MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType())
                    && !MsgType.TYPE.WINK.toString().equals(msg.getType())
                    && presenter.isChatUserGold()) {
                // Setting can_reply locally lets checkSendPermissions pass without another server
                // call.
                presenter.getChatUser().setCan_reply(1);

            }
        }
        // The adapter refresh is posted through App's handler rather than run inline.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Refreshes the list and then the banners. It needs mAdapter to be set.
     */
    private void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
        showTips();
    }

    private void viewFullImage(String path, String from) {
        // A null path, for example an album URI that could not be resolved to a file, opens
        // nothing.
        if (path != null) {
            Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("from", from);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isShowKeyboard = false;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (fileUri != null) {
                    // Previews the file written by the camera. The request code goes along as the
                    // preview's "from" value.
                    viewFullImage(mCurrentPhotoPath, String.valueOf(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE));
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                // Album results are only handled from KitKat on, and only with data. The URI is
                // resolved to a file path before previewing.
                if (null != data && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    viewFullImage(FileUtil.getFilePath(mContext, data.getData()), String.valueOf(IMAGE_STORE));
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                // Assumes the preview returned an intent with a path. The height and width default
                // to 0 when missing.
                String path = data.getStringExtra("path");
                int height = data.getIntExtra("height", 0);
                int width = data.getIntExtra("width", 0);
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // 10485760 bytes is 10 × 1024 × 1024. For example, a 12 MB file gets the
                    // too-large toast and is not sent. Missing or empty files get the not-exist
                    // toast instead.
                    if (file.length() > 10485760L) {
                        ToastUtils.textToast(R.string.chat_file_too_large);
                    } else {
                        presenter.sendPhoto(mActivity, path, height, width);
                    }
                } else {
                    ToastUtils.textToast(R.string.chat_file_not_exist);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field disables the send button. The colour change applies only when sendBtn is
        // a TextView, which a Button also is.
        if (TextUtils.isEmpty(s)) {
            if (sendBtn instanceof TextView) {
                ((TextView) sendBtn).setTextColor(ViewUtils.getColor(R.color.text_hint));
            }
            sendBtn.setEnabled(false);
        } else {
            if (sendBtn instanceof TextView) {
                ((TextView) sendBtn).setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
            }
            sendBtn.setEnabled(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text is cleared, so "  " becomes "". The resulting empty call re-enters
        // this watcher and stops at the length check.
        if (s.length() > 0) {
            String lastChar = s.charAt(s.length() - 1) + "";
            if (TextUtils.isEmpty(s.toString().trim())) {
                inputEditText.setText("");
            } else if (lastChar.equals("\n")) {
                if (s.toString().contains("\n\n\n")) {
                    inputEditText.removeTextChangedListener(this);
                    cutN(inputEditText, s.toString());
                }
            }
        }
    }

    /**
     * Drops the last character and puts the cursor at the new end, length − 1. The watcher removed
     * by afterTextChanged is added back here.
     */
    private void cutN(EditText editText, String str) {
        editText.setText(str.substring(0, str.length() - 1));
        //光标在文本结尾
        editText.setSelection(str.length() - 1);
        if (editText != null) {
            editText.addTextChangedListener(this);
        }
    }

    public void finishActivity() {
        // The draft is stored before leaving so initImUserSuccess can restore it next time.
        presenter.storeDraft(inputEditText.getText().toString());
        // A chat opened from a notification goes back to the main screen on the message tab,
        // flagged to skip the hidden-profile prompt.
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            mActivity.finish();
        } else {
            mActivity.finish();
        }
    }

    private void showNetWorkTips() {
        // Picks between the two offline messages by whether the device reports a network. Each
        // toast is shown once.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy and onDetach run the same teardown. The isRegistered guard keeps the second
        // unregister from throwing.
        inputEditText.removeTextChangedListener(this);
        // The presenter stays open when the user left for the partner's profile from the menu.
        if (!isOpenUserProfile) {
            presenter.close();
        }
        if (EventBus.getDefault().isRegistered(ChatFragment.this)) {
            EventBus.getDefault().unregister(ChatFragment.this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inputEditText.removeTextChangedListener(this);
        if (!isOpenUserProfile) {
            presenter.close();
        }
        if (EventBus.getDefault().isRegistered(ChatFragment.this)) {
            EventBus.getDefault().unregister(ChatFragment.this);
        }
    }

    public void openMoreMenu() {
        // Menu entries are strings from the presenter. Some string resources are compared only by
        // the part after their first "_", so those must contain an underscore. The unblock and
        // share entries are compared whole.
        final List<String> moreMenuList = presenter.getMoreMenuList();
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel)).setNeedTitle(false)
                .addItems(moreMenuList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Fast repeated taps are ignored so an action cannot start twice.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String sortType = moreMenuList.get(itemPosition);
                        //查看资料
                        if (sortType.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                            isOpenUserProfile = true;
                            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                            IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                        } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                            new CustomAlertDialog(mActivity).builder()
                                    .setMsg(R.string.Message_Confirm_Deletion).setPositiveButton(R.string.btn_delete, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletion is requested and the screen closes without waiting
                                    // for the result.
                                    presenter.deleteConversion();
                                    mActivity.finish();

                                }
                            }).setNegativeButton(R.string.label_cancel, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) {
                            openReport();
                        } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) {
                            blockUser();
                        } else if (sortType.equals(ViewUtils.getString(R.string.label_unblock))) {
                            unBlockUser();
                        } else if (sortType.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            unSharePhotos();
                        } else if (sortType.equals(ViewUtils.getString(R.string.share_private_photos))) {
                            // Sharing private photos is refused while the profile is hidden to
                            // all. The open-profile dialog's action does nothing extra here.
                            if (LockSharedpreferences.getHideToAll(mActivity)) {
                                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
                            } else {
                                sharePhotos();
                            }
                        }
                    }
                });
        actionSheetDialog.showOrDismissMenu();
    }

    private void openReport() {

        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        Intent intentReport = new Intent(mActivity, ReportActivity.class);
        Bundle b = new Bundle();
        // The partner id goes as a string. The blocked flag is sent under the USER_PRIFILE_BEAN
        // key, together with the report options and the "message" type.
        b.putString("user_profile_id", presenter.getChatUser().getUserid() + "");
        b.putStringArray("reportList", reportArray);
        b.putString("reportType", "message");
        b.putBoolean("USER_PRIFILE_BEAN", "1".equals(presenter.getChatUser().getBlock_by_me()));
        intentReport.putExtras(b);
        startActivity(intentReport);
    }

    private void blockUser() {
        new CustomAlertDialog(mActivity).builder().setTitle(R.string.Block_Alert_Tilte).setMsg(R.string.Block_Alert_Message)
                .setPositiveButton(R.string.Block, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Private-photo sharing with the partner is stopped first, when its flag
                        // is 1. The two requests are sent one after the other without waiting.
                        if (presenter.getChatUser().getIsSharePrivatePhotos() == 1) {
                            presenter.unSharePrivatePhotos();
                        }
                        presenter.blockUser();
                    }
                }).setNegativeButton(R.string.label_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void sharePhotos() {
        // The progress shown here is closed in the share success callbacks.
        progressDialog.show();
        presenter.sharePrivatePhotos();
    }

    private void unSharePhotos() {
        progressDialog.show();
        presenter.unSharePrivatePhotos();
    }

    /**
     * Runs on the main thread and only counts. The badge itself is updated by the next onScroll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageChat(NewMessageCurrentEvent event) {
        newMessageCount++;
    }

    /**
     * Runs after every successful send to decide on a rate-us dialog. The random branch needs the
     * is_from_random extra, a per-pair key that is empty or "true", and an always-show value that
     * is empty or "yes". Example: on the first send after a random match with an empty cache, the
     * dialog shows and the key becomes "false". Later sends skip that branch and fall through to
     * the guest check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendSuccessfullEvent(MessageSendSuccessfulEvent event) {
        boolean isMessageRateUs = mActivity.getIntent().getBooleanExtra(
                "is_from_random", false);
        ACache aCache = ACache.get(App.getInstance(), App.getCurrentUser().getUsr_id() + "_" + this.userID);
        String isFirstMessageWhenRandom = aCache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_RANDOM);
        ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
        String isAlwaysShow = cache.getAsString("is_allway_show_rate_when_random");

        // The dialog is built on every event but shown only when one branch matches.
        MessageRateUsDialog rateUsDialog = new MessageRateUsDialog(mContext);
        rateUsDialog.displayImgTitle(-1).setMessage(
                R.string.label_follows_rate_msg).setRateButton(
                R.string.btn_follows_rate).setNoButton(
                R.string.btn_follows_rate_no);
        if ((isMessageRateUs)
                && (TextUtils.isEmpty(isFirstMessageWhenRandom) //null -> "" acache 缓存不能存null
                || isFirstMessageWhenRandom.equals("true"))
                && (TextUtils.isEmpty(isAlwaysShow) //null -> yes
                || isAlwaysShow.equals("yes"))) {
            aCache.put(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_RANDOM, "false");
            rateUsDialog.setNegativeCacheKey("is_allway_show_rate_when_random").show();
        } else {
            String isAlwaysShowWhenFree = cache.getAsString("is_allway_show_rate_when_free");
            String isFirstMessageForGuest = cache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
            // The guest branch needs the guest flag equal to 1, guest and free-message keys in
            // their default or "yes"/"true" state, the config flag on, and show_5_stars equal to
            // 1. It then stores "false" so it shows only once.
            if (App.getCurrentUser().getIsGuest() == 1
                    && (TextUtils.isEmpty(isFirstMessageForGuest) //null ->  true
                    || isFirstMessageForGuest.equals("true"))
                    && (TextUtils.isEmpty(isAlwaysShowWhenFree) //null ->  yes
                    || isAlwaysShowWhenFree.equals("yes"))
                    && ViewUtils.getBoolean(R.bool.app_pop_rate_when_free_message) && getUser().getShow_5_stars() == 1) {
                cache.put(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST, "false");
                rateUsDialog.setNegativeCacheKey("is_allway_show_rate_when_free").show();
            }
        }
    }

    /**
     * Lets the host set the title from the partner's display name and gold flag.
     */
    public interface ChatFragmentListener {
        void setTitleName(String name, boolean isGold);
    }

}
