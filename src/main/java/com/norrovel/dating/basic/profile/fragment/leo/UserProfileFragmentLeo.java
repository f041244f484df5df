/*
 * Loads another user's profile by id from the server and shows the bio, basic info, location,
 * ethnicity, religion, an album strip, a like button and a block tip. viewCreated reads the
 * arguments, registers on the event bus and calls requestUserProfile. A successful response is
 * stored in userProfileBean, passed to the listener and drawn by showUserInfo, which also creates
 * the ProfileBlockTip. Like and unlike change the button before the request and undo the change on
 * error. The block state is kept in three places: the response status, userProfileItemBean and the
 * visibility of rlBlockTip. The ProfileBlockTip listener and UserBlockEvent both update it through
 * updateBlockStatus.
 */
package com.norrovel.dating.basic.profile.fragment.leo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePersonalinfoBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ChangeChatTabEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.UserProfileBasicInfoLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class UserProfileFragmentLeo extends BaseFragment {
    /**
     * Key under which newInstance stores the user id and viewCreated reads it back.
     */
    private static final String ARG_PARAM_USER_ID = "user_id";

    /**
     * Text of the custom state that requestProfileError switches to.
     */
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    /**
     * Switches the page between loading, content, network-error and custom states.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Id used by the profile, like and unlike requests; a non-zero "messageUserID" argument
     * replaces it.
     */
    private String userId;
    /**
     * Light profile handed to chat, the album and the block tip; viewCreated guarantees it is
     * non-null, and showUserInfo copies gender, id and username into it.
     */
    private UserProfileItemBean userProfileItemBean;

    private OnFragmentInteractionListener mListener;

    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;

    /**
     * Full server response, null until the first successful load; the click, like and unlike paths
     * read its status without a null check.
     */
    private UserProfileBean userProfileBean;
    /**
     * Kept so onDetach and onDestroy can cancel a request still in flight.
     */
    private Call<UserProfileBean> userProfileBeanCall;

    /**
     * Replaced with a new AllAlbum on every showUserInfo call.
     */
    private AllAlbum album = null;
    @BindViewById
    private UserProfileBasicInfoLayout bscMyBio;
    @BindViewById
    private UserProfileBasicInfoLayout bscBasic;
    @BindViewById
    private UserProfileBasicInfoLayout bscReligion;
    @BindViewById
    private UserProfileBasicInfoLayout bscEthnicity;
    @BindViewById
    private UserProfileBasicInfoLayout bscLocation;
    @BindViewById
    private TextView likeBtn;
    @BindViewById
    private RelativeLayout rlBlockTip;
    /**
     * Null until showUserInfo runs, which is why blockUser and the like-click path check it.
     */
    public ProfileBlockTip blockTipLego;
    /**
     * When true, msgBtn posts a ChangeChatTabEvent instead of opening a chat screen.
     */
    private boolean isFromChatPage;
    /**
     * Keeps the local block flags and the tip visibility in step when the block tip reports a
     * change.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            updateBlockStatus(isBlock);
        }

    };

    /***
     * @param listener Set the listener, Listen to whether the interface data request return values
     */
    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * @param userId
     * @return A new instance of fragment UserProfileFragmentLeo.
     */
    public static UserProfileFragmentLeo newInstance(String userId, UserProfileItemBean userProfileItemBean) {
        UserProfileFragmentLeo fragment = new UserProfileFragmentLeo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_USER_ID, userId);
        // Only the id goes into the arguments Bundle; the item bean is held in the field, and
        // viewCreated replaces it if a "messageUserProfile" argument is present.
        fragment.userProfileItemBean = userProfileItemBean;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_fragment_leo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Subscribes getBblockEvent; onDestroy removes the subscription.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM_USER_ID);
            // A serialized item bean under "messageUserProfile" takes priority over the one given
            // to newInstance.
            UserProfileItemBean messageUserProfile = (UserProfileItemBean) getArguments().getSerializable("messageUserProfile");
            if (messageUserProfile != null) {
                userProfileItemBean = messageUserProfile;
            }

            // getInt returns 0 when the key is absent, so 0 means no override; for example 42
            // makes userId "42".
            int messageUsrID = getArguments().getInt("messageUserID");
            if (messageUsrID != 0) {
                userId = String.valueOf(messageUsrID);
            }

            // Ensures later setters such as setBlocked and setGender have an object to write to.
            if (userProfileItemBean == null) {
                userProfileItemBean = new UserProfileItemBean();
            }
            isFromChatPage = getArguments().getBoolean("is_from_chat_page", false); //聊天页面弹起的个人信息页面

        }
        // Runs even without arguments; with an empty userId the request is skipped and the view
        // keeps its initial state.
        requestUserProfile();
    }

    /**
     * The response stores the flag as the string "1" or "0", and the item bean stores it as a
     * boolean. Both are updated before the tip is shown or hidden.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    /**
     * Showing is posted to a Handler on the calling thread's looper, so it runs after the current
     * message. Hiding happens at once.
     */
    private void showBlockOrBottom(boolean isShowBlock) {

        if (isShowBlock) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                    if (blockTipLego != null) {
                        // The tip is added only when its view has no parent, so repeated shows
                        // never attach it twice.
                        if (blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                            blockTipLego.addBlockTip();
                        }
                    }
                }
            });

        } else {
            rlBlockTip.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing before the profile has loaded, because the block tip does not exist yet.
     */
    public void blockUser(boolean block) {
        if (blockTipLego == null) {
            return;
        }
        if (block) {
            blockTipLego.blockUser(userProfileBean);
        } else {
            blockTipLego.unBlock(userProfileBean);
        }
    }

    private void requestUserProfile() {
        // With no id there is no request and the progress view is left untouched.
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            userProfileBeanCall = RestClient.getUserProfile(userId, null, false, false);
            userProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                    // A null body leaves the loading state on screen.
                    if (data != null) {
                        // The field is set before showUserInfo because that method reads it rather
                        // than the parameter.
                        userProfileBean = data;
                        userProfileDataRequest(data);
                        mProgressCombineView.showContent();
                        showUserInfo();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The server answered with an error code rather than a profile.
                    requestProfileError(errorBean.getErrcode(), errorBean);
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Tapping the retry action runs the whole request again.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestUserProfile();
                        }
                    });
                }
            });
        }
    }

    private void requestProfileError(String errcode, BaseBean baseBean) {
        // Every error code shows the custom state; only "137" sets its text, and other codes keep
        // whatever text mEmptyContent already has.
        mProgressCombineView.showCustom();
        // profile still under review
        if ("137".equals(errcode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);
        }
    }

    /**
     * 用户信息填充
     */
    private void showUserInfo() {
        // Guards against the fragment no longer being attached when the response arrives.
        if (mActivity == null) {
            return;
        }

        // The switch callback is left empty because nothing here reacts to it.
        album = new AllAlbum(mActivity, false, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isShow) {

            }
        });
        album.userProfileBean = userProfileBean;
        // A null account leaves basic info and location unfilled and skips giving the album the
        // item bean.
        UserProfileAccountBean account = userProfileBean.getAccount();
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        if (account != null) {
            String baseInfo = getBasicInfo(account, mMustacheManager);
            bscBasic.setTvContent(baseInfo);
            String countryName = account.getCountry_name();
            String stateName = account.getState_name();
            String city = account.getCity();
            String addressString = StringUtils.getAddressString(countryName, stateName, city);
            bscLocation.setTvContent(addressString);

            // Copies identity from the server into the item bean used by chat and the block tip.
            userProfileItemBean.setGender(account.getGender());
            userProfileItemBean.setUsr_id(account.getUsr_id());
            userProfileItemBean.setUsername(account.getUsername());
            album.userProfileItemBean = userProfileItemBean;
        }

        // Runs after the album has been given the profile beans it draws from.
        album.createView(lnlAlbum);
        album.removeUpGradeView();

        UserProfileDetailBean detail = userProfileBean.getDetail();

        if (detail != null) {
            UserProfileBasicsBean basics = detail.getBasics();
            if (basics != null) {
                MustacheManager.MustacheEthnicity mMustacheManagerEthnicity = mMustacheManager.getEthnicity();
                // selected must be set before getData, which produces the label for it; a blank
                // value shows an empty line instead.
                mMustacheManagerEthnicity.selected = basics.getEthnicity();
                boolean blank = mMustacheManagerEthnicity.isBlank(basics.getEthnicity());
                String sourceData = mMustacheManagerEthnicity.getData();
                bscEthnicity.setTvContent(blank ? "" : sourceData);
            }
            UserProfilePersonalinfoBean personalinfo = detail.getPersonalinfo();
            if (personalinfo != null) {
                MustacheManager.MustacheReligion religion = mMustacheManager.getReligion();
                religion.selected = personalinfo.getReligion();
                String sourceData = religion.getData();
                boolean blank = religion.isBlank(personalinfo.getReligion());
                bscReligion.setTvContent(blank ? "" : sourceData);
            }

        }
        // getAbout and getStatus are used without null checks, unlike account and detail.
        String about_me = userProfileBean.getAbout().getAbout_me();
        bscMyBio.setTvContent(about_me);

        // like "0" means not yet liked and the button's selected state means liked; for example
        // like "1" makes the button selected with the "liked" label.
        boolean likeflag = "0".equals(userProfileBean.getStatus().getLike());
        likeBtn.setSelected(!likeflag);
        if (likeflag) {
            likeBtn.setText(R.string.profile_menu_like);
        } else {
            likeBtn.setText(R.string.profile_menu_liked);
        }

        //检查用户是否被屏蔽
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        if (userProfileBean != null) {
            String isBlock = userProfileBean.getStatus().getIsBlocked();
            // Only the exact string "1" counts as blocked; null or anything else hides the tip.
            boolean isShowBlock = TextUtils.equals(isBlock, "1");
            showBlockOrBottom(isShowBlock);

        }

    }

    /**
     * Builds "name, age, gender", so username, "28" and a gender label give "username, 28, label".
     * A missing account gives an empty string, and a null field is appended as the text "null".
     */
    private String getBasicInfo(UserProfileAccountBean account, MustacheManager mMustacheManager) {
        StringBuilder stringBuilder = new StringBuilder();
        if (account != null) {
            String nickName = account.getUsername();
            String age = account.getAge();
            String gender = account.getGender();
            MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
            // Maps the raw gender code to a display label, with "" as the fallback.
            String sourceGender = mustacheGender.getSourceData(gender, "");

            stringBuilder.append(nickName).append(", ").append(age).append(", ").append(sourceGender);
        }
        return stringBuilder.toString();
    }


    /**
     * Does nothing after onDetach has cleared the listener.
     */
    public void userProfileDataRequest(UserProfileBean data) {
        if (mListener != null) {
            mListener.onFragmentInteraction(data);
        }
    }

    @OnClickEvent(ids = {"likeBtn", "msgBtn"})
    public void onClickListener(View v) {
        int id = v.getId();
        // Checks run in order: profile hidden from all, then favorites-only while this user is not
        // a favorite (both show the open-profile dialog), then blocked (unblock dialog), then a
        // like or unlike depending on the current state.
        if (id == R.id.likeBtn) {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null
                );
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)
                    && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null
                );
            } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if ("0".equals(userProfileBean.getStatus().getLike())) {
                    userLike();
                } else {
                    unLike();
                }
            }
        } else if (id == R.id.msgBtn) {
            // The profile was opened from chat, so the page switches back to the chat tab instead
            // of opening a second chat.
            if (isFromChatPage) {
                EventUtils.post(new ChangeChatTabEvent(0));
            } else {
                IntentUtils.toChat(mContext, userProfileItemBean);
            }
        }
    }

    /**
     * Unliking asks for confirmation; liking goes straight to the request.
     */
    private void unLike() {
        showUnlikeConfirm(R.string.unlike_alert);
    }

    /**
     * OK sends the unlike; Cancel only closes the dialog.
     */
    private void showUnlikeConfirm(int resId) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.builder().setMsg(resId).setCanceledOnTouchOutside(true).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userUnLike();
            }
        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Sets the message text to the normal typeface.
        customAlertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        customAlertDialog.show();
    }

    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * The button shows "liked" before the request. On success the status like becomes "1", and if
     * the other user already likes back the match is recorded and a LetsMeetMatchEvent is posted.
     */
    private void userLike() {
        likeBtn.setText(R.string.profile_menu_liked);
        likeBtn.setSelected(true);
        Call<MatchBean> call = HttpApiClient.meetAction(userId, "");
        call.enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean data) {
                userProfileBean.getStatus().setLike("1");

                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    userProfileItemBean.setMutually_like(1);
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                // This local userId, read from the account, shadows the field for the
                // UserLikeEvent.
                String userId = userProfileBean.getAccount().getUsr_id();
                EventUtils.post(new UserLikeEvent(userId, true));
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Undoes the early button change. Error "401" opens the photo upload dialog.
                likeBtn.setText(R.string.profile_menu_like);
                likeBtn.setSelected(false);
                if ("401".equals(baseBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                likeBtn.setText(R.string.profile_menu_like);
                likeBtn.setSelected(false);
                showNetWorkTip();
            }
        });
    }

    /**
     * Mirror of userLike: the button shows "like" first. Success sets like to "0" and posts a
     * LetMeetRemoveEvent, while an error or failure puts back the "liked" state.
     */
    private void userUnLike() {
        likeBtn.setText(R.string.profile_menu_like);
        likeBtn.setSelected(false);
        HttpApiClient.unLike(userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean baseBean) {
                likeBtn.setSelected(true);
                likeBtn.setText(R.string.profile_menu_liked);
                // Same "401" handling as userLike: the photo upload dialog opens with the same
                // options.
                if ("401".equals(baseBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                likeBtn.setText(R.string.profile_menu_liked);
                likeBtn.setSelected(true);
                showNetWorkTip();
            }
        });
    }

    /**
     * Picks one of two offline messages depending on whether NetworkUtil reports a network.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here stops the profile callback from touching views of a detached fragment;
        // clearing the listener keeps the old host from receiving results.
        if (userProfileBeanCall != null) {
            userProfileBeanCall.cancel();
        }
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters the block tip's own subscription and this fragment's, and cancels the
        // call again in case it was made after detach.
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        if (userProfileBeanCall != null) {
            userProfileBeanCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Receives the loaded user profile; set through {@link #setListener}.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(UserProfileBean response);
    }

    @Subscribe
    public void getBblockEvent(UserBlockEvent event) {
        if(event!=null) {
            // Only "1" means blocked; any other value, including null, unblocks.
            boolean isBlock=TextUtils.equals("1",event.blockState);
            if(isBlock){
                updateBlockStatus(true);
            }else{
                updateBlockStatus(false);
            }
        }
    }
}
