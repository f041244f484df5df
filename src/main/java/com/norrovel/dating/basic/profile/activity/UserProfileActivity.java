/*
 * Shows a user profile screen, which may be the current user's own profile. A header from
 * HeaderLayout sits above a paged list of that user's moments, and bottom controls offer chat,
 * wink, favorite and gifts. initUI reads the intent extras and puts a moments adapter, created by
 * class name, into the recycler view. It then requests the profile and the first moments page at
 * the same time. Their responses fill userProfileBean and activityList. The header listener, the
 * EventBus subscribers and the click handler keep those and the icon states in step. Network calls
 * are cancelled and the bus is unregistered in both finish and onDestroy.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.SwitchAlbumSpinnerAdapter;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.HeaderLayout;
import com.norrovel.dating.basic.profile.widget.SwitchAlbumPopWindow;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ControlScrollLinearLayoutManager;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yuyh.library.EasyGuide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    /**
     * Width of the album-switch popup in dp; initSwitchAlbumPopup converts it to pixels with
     * dip2px before setting it.
     */
    private static final int SUBMENU_WIDTH = 180;

    // input data
    public String userId;
    /**
     * Gap in raw pixels, not dp, that CustomItemDecoration puts below every list row except the
     * one at position 0.
     */
    protected final int VERTICAL_ITEM_SPACE = 20;
    /**
     * Summary of the viewed user, read from the "user_profile" extra; many methods use it without
     * a null check, so the screen needs that extra to be present.
     */
    protected UserProfileItemBean userProfileItemBean;

    // output data
    protected boolean isProfileLoaded = false;
    /**
     * Set when the profile request fails with error code 125; requestProfileError only shows the
     * deleted-profile state when this is true, so onError sets it first.
     */
    protected boolean isProfileDelete = false;
    @BindViewById
    private ImageView ivProfileSendRose;

    /**
     * Pending requests kept so finish and onDestroy can cancel them; each field holds only the
     * most recent call of its kind.
     */
    private Call<QuestionBean> callQuestion;
    private Call<UserProfileBean> callProfile;
    private Call<ActivityBean> callMoments;

    //  view
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById(id = "user_profile_recycleview")
    private LinearLayoutRecycleView mRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private Group cgBottom;
    @BindViewById
    private FrameLayout fl_user_profile;
    @BindViewById
    private View viewSendRoseGap;
    @BindViewById
    private RelativeLayout rlProfileBottomBar;

    /**
     * Checked by the network callbacks to skip UI work once the screen is closing.
     */
    private boolean isFinished = false;
    protected Menu menu;
    private SwitchAlbumSpinnerAdapter mSwitchAlbumadapter = null;
    private SwitchAlbumPopWindow mSwitchAlbumPopWindow;
    private boolean hasLuxuryAlbum;
    /**
     * Starts true and is recomputed from the private pictures in each successful profile response.
     */
    private boolean hasPrivateAlbum = true;

    /**
     * Screen size cached lazily by checkIsVisible; zero means it has not been read yet.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Full profile from the server; null until the first successful response, so the
     * status-syncing methods either check it or fall back to userProfileItemBean.
     */
    private UserProfileBean userProfileBean;
    /**
     * Backing list for the moment rows; handed to the adapter in initUI, appended to by
     * getMoreMoments and edited in place by the like and comment subscribers, each of which then
     * calls notifyDataSetChanged.
     */
    private List<ActivityItemBean> activityList = new LinkedList<>();
    private BaseMomentsAdapter momentsAdapter;
    /**
     * Lets only one moments request run at a time; set before enqueueing and cleared in onSuccess
     * and in onFinish.
     */
    private boolean isLoading = false;
    private String activityType = "2,53,21";
    /**
     * Zero-based page index sent with each moments request; it only advances after a non-empty
     * page, so an empty or failed page is asked for again on the next load-more.
     */
    private int pageNum = 0;
    private String fromPage;
    private HeaderLayout headerLayout;

    @BindViewById(id = "chat_stick_icon")
    private ThemeImageView chat_stick_icon;
    @BindViewById
    private ImageView imgMsg, imgWink, imgFave;
    @BindViewById
    private LinearLayout messag_layout;

    private View headView;

    private ControlScrollLinearLayoutManager layoutManager;

    private EasyGuide easyGuide;

    /**
     * Keys of the result intent set by updateBlockStatus.
     */
    public static final String EXTRA_USER_UNBLOCK = "extraUserUnblock";
    public static final String EXTRA_USER_ID = "extraUserId";
    /**
     * Becomes true once an open profile loads with the gift feature on and the profile is not the
     * current user's; the keyboard listener only toggles the bottom bar when it is set.
     */
    private boolean isShouldShowBottom = false;
    /**
     * Callbacks from HeaderLayout that keep this screen's icons and cached status in step with
     * actions taken inside the header.
     */
    private HeaderLayout.HeaderLayoutListener headerListener = new HeaderLayout.HeaderLayoutListener() {
        @Override
        public void onDisableScroll() {
            if(layoutManager != null) {
                layoutManager.setEnableScroll(false);
            }
        }

        @Override
        public void updateUserBlockStatus(boolean isBlock) {
            // The header reports whether the user is now blocked, while updateBlockStatus takes
            // the opposite flag; for isBlock true it receives unblock false and marks the summary
            // bean blocked.
            updateBlockStatus(!isBlock);
        }

        @Override
        public void updateMessageStatus(boolean isChat) {
            // The cached chat status is only written when the gift feature is off; the message
            // icon is refreshed either way, from whatever status is cached.
            if(!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                if (isChat) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIs_chatted(1);
                    }
                } else {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIs_chatted(0);
                    }
                }
            }
            showMessage();

        }

        @Override
        public void updateFavorite(boolean isFavorite) {
            showFavorite(isFavorite);
        }

        @Override
        public void updateWink(boolean isWinked) {
            showWink(isWinked);
        }

        @Override
        public void updateFriend(boolean isAdd, int text) {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void getExtraData() {
        // Reads the profile summary and the name of the page that opened this screen; fromPage
        // later decides whether the profile request is flagged as coming from the nearby list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfileItemBean = (UserProfileItemBean) bundle
                    .getSerializable("user_profile");
            fromPage = bundle.getString("profile_from");
        }
        if(userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        // The screen draws its own header, so the standard toolbar stays hidden.
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initUI() {
        // With the gift feature on, the message button in the bottom bar is hidden.
        if (ViewUtils.getBoolean(R.bool.app_has_gift) && messag_layout!=null) {
            messag_layout.setVisibility(View.GONE);
        }
        try {
            // The adapter is created by class name through CorePageManager; if that fails, the
            // null check below returns early. No header, requests, keyboard listener or EventBus
            // registration are then set up.
            momentsAdapter = (BaseMomentsAdapter) CorePageManager.getInstance()
                    .getClazzByName("ActivityAdapter").newInstance();

            momentsAdapter.setOnlyNeedHeader(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(momentsAdapter == null) {
            return;
        }

        // Must run before HeaderLayout is built and before requestUserProfile, because it sets
        // userProfileItemBean and userId, which both depend on.
        initArguments();
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.addItemDecoration(new CustomItemDecoration(VERTICAL_ITEM_SPACE));
        //add header view
        headerLayout = new HeaderLayout(mContext, fl_user_profile,
                mToolbar, momentsAdapter,
                mActivity, userProfileItemBean,activityType,isMyProfile());
        headView = headerLayout.getHeaderView();

        momentsAdapter.mHeaderView = headView;
        momentsAdapter.isUserProfile = true;
        // On the current user's own profile the chat, wink, favorite and rose controls are hidden
        // and the adapter is put in preview mode.
        if (isMyProfile()) {
            cgBottom.setVisibility(View.GONE);
            ivProfileSendRose.setVisibility(View.GONE);
            viewSendRoseGap.setVisibility(View.GONE);
            momentsAdapter.isPreviewMyProfile = true;
        }
        momentsAdapter.setContext(mContext);//add data
        momentsAdapter.setActivityList(activityList);
        // Requires userProfileItemBean to be non-null; a missing "user_profile" extra fails here.
        momentsAdapter.setProfileID(userProfileItemBean.getUsr_id());
        momentsAdapter.setLimitCommentCnt(1);
        momentsAdapter.setIfNeedTitle(false);
        momentsAdapter.setProfileneedshowTime(true);
        momentsAdapter.setToolbar(getToolBar());
        momentsAdapter.setLayoutInflater(LayoutInflater.from(mContext));
        momentsAdapter.isAvatar = true;
        momentsAdapter.setPageTag(2);
        momentsAdapter.setShowRegion(false);

        momentsAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                if(headerLayout != null) {
                    headerLayout.showUnblockDialog();
                }
            }
        });

        momentsAdapter.setmOnClickCurrentUserListener(new BaseMomentsAdapter.onClickCurrentUserListener() {
            @Override
            public void onClickCurrentUser() {
                if(mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });

        headerLayout.setUserProfileHeaderListener(headerListener);

        layoutManager = new ControlScrollLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(momentsAdapter);

        // Tapping the title on one's own profile posts an event selecting the main profile menu
        // item and closes this screen; on other profiles the tap does nothing.
        setCenterTitleOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userProfileItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                    finish();
                }
            }

        });
        setToolBar();
        // Pull-to-refresh is disabled below, so only onLoadMore does work; it pages through
        // moments via getMoreMoments, whose isLoading guard drops calls while a request runs.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMoments();
            }
        });

        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setPullRefreshEnabled(false);
        // The profile and the first moments page are requested together, and their callbacks may
        // complete in either order.
        requestUserProfile();
        getMoreMoments();
        // Hides the gift bottom bar while the soft keyboard is open and shows it again when the
        // keyboard closes. This only happens in the state where requestUserProfile showed the bar.
        mKeyBoardListener = new KeyBoardListener() {
            @Override
            public void onHideKeyboard() {
                if(ViewUtils.getBoolean(R.bool.app_has_gift) && isShouldShowBottom && !isMyProfile() && rlProfileBottomBar.getVisibility() != View.VISIBLE) {
                    rlProfileBottomBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShowKeyboard(int keyboardHeight) {
                if(ViewUtils.getBoolean(R.bool.app_has_gift) && isShouldShowBottom && !isMyProfile() && rlProfileBottomBar.getVisibility() == View.VISIBLE) {
                    rlProfileBottomBar.setVisibility(View.GONE);
                }
            }
        };
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns list scrolling off on resume; dispatchTouchEvent turns it back on at the next
        // touch.
        if(layoutManager != null) {
            layoutManager.setEnableScroll(false);
        }
    }

    @OnClickEvent(ids = {"messag_layout", "wink_layout", "fave_layout", "btnBrowse", "more_layout", "ivProfileSendMessage", "ivProfileSendRose", "viewSendRoseGap", "imgWink", "imgMsg", "imgFave"})
    public void onClickEvent(View v) {

        // Several views share one action, so the id is compared against resource ids: the
        // bottom-bar layouts and the icon views both open chat, wink or favorite.
        int i = v.getId();

        if (i == R.id.messag_layout || i == R.id.imgMsg) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (i == R.id.wink_layout || i == R.id.imgWink) {
           if(headerLayout != null) {
               headerLayout.wink();
           }
        } else if (i == R.id.fave_layout || i == R.id.imgFave) {
            // The favorite button either adds a friend or toggles the favorite, depending on the
            // is_friend boolean resource.
            boolean isFriend = getResources().getBoolean(R.bool.is_friend);
            if(isFriend) {
                headerLayout.addFriend();
            }else {
                headerLayout.addDelFavorite();
            }
        } else if (i == R.id.btnBrowse) {
            openMatch();
        } else if (i == R.id.more_layout) {
            if (headerLayout != null) {
                headerLayout.openMore();
            }
        } else if (i == R.id.ivProfileSendMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (i == R.id.ivProfileSendRose || i == R.id.viewSendRoseGap) {
           if(headerLayout != null) {
               headerLayout.showSendRoses();
           }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch re-enables list scrolling that onResume or the header's onDisableScroll turned
        // off.
        if(layoutManager != null) {
            layoutManager.setEnableScroll(true);
        }
        boolean result = false;
        // Only ACTION_DOWN goes through the base dispatchTouchEvent, after the header has seen it
        // together with the focused view. Other actions go straight to the window and then to
        // onTouchEvent. That is the base class path, minus its user-interaction hook.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(headerLayout != null) {
                headerLayout.dispatchTouchEvent(ev, getCurrentFocus());
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open over the next screen.
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @Override
    protected void onDestroy() {
        // Same teardown as finish; cancelling an already cancelled Retrofit call has no effect,
        // and the isRegistered check skips a second unregister.
        if(headerLayout != null) {
            headerLayout.onDestroy();
        }
        if (callQuestion != null) {
            callQuestion.cancel();
        }

        if (callProfile != null) {
            callProfile.cancel();
        }

        if (callMoments != null) {
            callMoments.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Releases header and network resources as soon as the screen starts closing, before
        // onDestroy, so callbacks of requests still in flight are cancelled early.
        if(headerLayout != null) {
            headerLayout.onDestroy();
        }
        if (callQuestion != null) {
            callQuestion.cancel();
        }

        if (callProfile != null) {
            callProfile.cancel();
        }

        if (callMoments != null) {
            callMoments.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.finish();
    }

    /**
     * Runs on the main thread; state 1 marks the user winked and any other value clears the flag,
     * then the wink icon is redrawn from the cached status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserWinkEvent(UserWinkEvent event) {
        if (event.winkState == 1) {
            headerLayout.showWinked();
            if(userProfileBean != null) {
                userProfileBean.getStatus().setIsWinked("1");
            }

        } else {
            if(userProfileBean != null) {
                userProfileBean.getStatus().setIsWinked("0");
            }
        }
        showWink();
    }

    /**
     * Selects the wink icon only when the cached status string is exactly "1"; before the profile
     * loads it is always unselected.
     */
    private void showWink() {
        boolean isWinked = false;
        if(userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String winkedStr = userProfileBean.getStatus().getIsWinked();
            if(!TextUtils.isEmpty(winkedStr)) {
                isWinked = winkedStr.equals("1");
            }
        }
        if(imgWink != null) {
            imgWink.setSelected(isWinked);
        }
    }

    /**
     * Before the full profile arrives the chat flag comes from the summary bean passed in the
     * intent; after that the profile status is used.
     */
    private void showMessage() {
        int mIsChatted;
        if(userProfileBean !=null && userProfileBean.getStatus() != null ) {
            mIsChatted = userProfileBean.getStatus().getIs_chatted();
        } else {
            mIsChatted = userProfileItemBean.getIs_chatted();
        }
        if(imgMsg != null) {
            if (mIsChatted == 1) {
                imgMsg.setSelected(true);
            } else {
                imgMsg.setSelected(false);
            }
        }

    }

    /**
     * Does nothing until the full profile is loaded, so the favorite icon keeps its layout state
     * until then.
     */
    private void showFave() {
        if(userProfileBean != null && userProfileBean.getStatus() != null ) {
            boolean isFavorite = false;
            if(!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                isFavorite = "1".equals(userProfileBean.getStatus().getIsFavorite());
            }
            if(imgFave != null) {
                if (isFavorite) {
                    imgFave.setSelected(true);
                } else {
                    imgFave.setSelected(false);
                }
            }
        }
    }

    /**
     * Only events for this profile's user change state: a non-delete event marks the chat as
     * started and a delete clears it. The icon is refreshed for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        if (userProfileItemBean.getUsr_id().equals(event.userId)) {
            if (!event.isDelete) {
                headerLayout.refreshChatIcon();
                if(userProfileBean != null) {
                    userProfileBean.getStatus().setIs_chatted(1);
                }
            } else {
                if(userProfileBean != null) {
                    userProfileBean.getStatus().setIs_chatted(0);
                }
            }
        }
        showMessage();
    }


    /**
     * Delivered on the posting thread, the EventBus default for a plain Subscribe. Toggles the
     * current user's like on the first matching moment. An existing like by them is removed;
     * otherwise the event's like is put first. The count string then moves, e.g. "3" becomes "4"
     * on like and "2" on unlike.
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {
        if (event.likeBean != null && activityList != null) {
            int length = activityList.size();
            for (int i = 0; i < length; i++) {
                if (event.likeBean.getActivity_id().equals(
                        activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getLike_list() != null) {
                        List<MomentLikeBean> momentLikeBeanList = activityList.get(i).getLike_list();
                        for(MomentLikeBean likeBean:momentLikeBeanList){
                            // Returning right after remove ends the for-each loop before its
                            // iterator advances again, which keeps the removal from breaking the
                            // iteration.
                            if(likeBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())){
                                momentLikeBeanList.remove(likeBean);
                                // The count must be a numeric string; Integer.parseInt throws on
                                // null or empty text.
                                activityList.get(i).setLike_cnt(""+(Integer.parseInt(activityList.get(i).getLike_cnt())-1));
                                activityList.get(i).setLiked("0");
                                if (mRecyclerView != null && momentsAdapter != null) {
                                    momentsAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }
                        activityList.get(i).getLike_list().add(0, event.likeBean);
                        activityList.get(i).setLike_cnt(""+(Integer.parseInt(activityList.get(i).getLike_cnt())+1) );
                    } else {
                        List<MomentLikeBean> likeList = new ArrayList<>();
                        likeList.add(event.likeBean);
                        activityList.get(i).setLike_list(likeList);
                        activityList.get(i).setLike_cnt(""+(Integer.parseInt(activityList.get(i).getLike_cnt())+1) );
                    }
                    activityList.get(i).setLiked("1");
                    if (mRecyclerView != null && momentsAdapter != null) {
                        momentsAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Delivered on the posting thread. Prepends the new comment to every moment whose id matches
     * and raises its count; an empty count is read as zero, so "" becomes "1".
     */
    @Subscribe
    public void eventComment(ActivityCommentEvent event) {

        if (event.commentBean != null && activityList != null) {
            int length = activityList.size();
            for (int i = 0; i < length; i++) {
                if (event.commentBean.getActivity_id().equals(
                        activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getComment_list() != null) {
                        activityList.get(i).getComment_list().add(0, event.commentBean);
                    } else {
                        List<MomentCommentBean> commentList = new ArrayList<>();
                        commentList.add(0,event.commentBean);
                        activityList.get(i).setComment_list(
                                commentList);
                    }
                    int count = 0;
                    if(!TextUtils.isEmpty(activityList.get(i).getComment_cnt())) {
                        count = Integer.parseInt(activityList.get(i).getComment_cnt());
                    }
                    activityList.get(i).setCommented(true);
                    // Evaluated left to right, so for count 2 this is 2 + 1 = 3 before it becomes
                    // the string "3".
                    activityList.get(i).setComment_cnt(count + 1+"");
                    if (mRecyclerView != null && momentsAdapter != null) {
                        momentsAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    /**
     * 屏蔽状态变化后，更新
     */
    private void updateBlockStatus(boolean unblock) {
        // Reuses the launching intent as the result, so the caller gets the user id and whether
        // that user is now unblocked.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        intent.putExtra(EXTRA_USER_UNBLOCK, unblock);
        setResult(RESULT_OK, intent);
        userProfileItemBean.setBlocked(!unblock);
    }

    /**
     * Caches the new favorite state and redraws the icon; only un-favoriting also clears the
     * summary bean's flag and posts a FavoriteEvent. Exceptions, for example from a null status,
     * are printed and swallowed.
     */
    protected void showFavorite(boolean isFavorite) {
        try {
            if (isFavorite) {
                if(userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("1");
                }
            } else {
                if(userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setFavorite(false);
                EventUtils.post(new FavoriteEvent(userProfileItemBean));
            }
            showFave();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as showFavorite for the wink flag, without posting any event.
     */
    protected void showWink(boolean isWinked) {
        try {
            if (isWinked) {
                if(userProfileBean != null) {
                    userProfileBean.getStatus().setIsWinked("1");
                }
            } else {
                if(userProfileBean != null) {
                    userProfileBean.getStatus().setIsWinked("0");
                }
            }
            showWink();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // init

    /***
     * get extras
     */
    protected void initArguments() {
        // from another page
        Bundle data = getIntent().getExtras();
        // Besides the summary bean this sets userId; if the extra is missing userId stays null and
        // requestUserProfile sends nothing.
        if (data != null) {
            userProfileItemBean = (UserProfileItemBean) data
                    .getSerializable("user_profile");

            if (userProfileItemBean != null) {
                EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
                userId = userProfileItemBean.getUsr_id();
            }
        }
    }

    /***
     * setting the title on tool bar
     */
    private void setToolBar() {
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        // Uses the username from the intent, so the title appears before the profile request
        // returns.
        setCenterTitle(userProfileItemBean.getUsername());
    }

    /**
     * get user profile
     */
    private void requestUserProfile() {

        // No request is made without a user id, which initArguments supplies.
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();

            // Asks for extra pictures of type "9", the same key later read from getExtra_pictures
            // to detect a luxury album.
            String picType[] = { "9" };
            boolean isFromNearBy = false;
            if(!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }
            callProfile = RestClient.getUserProfile(this.userId, picType, isFromNearBy,true);
            callProfile
                    .enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call,
                                              UserProfileBean response) {

                            // The screen may be gone when the response arrives; a null context
                            // stops all UI work.
                            if (mContext == null) {
                                return;
                            }
                            if (response != null) {
                                userProfileBean = response;

                                isProfileLoaded = true;
                                isProfileDelete = false;

                                if (response.getExtra_pictures() != null) {
                                    // hasLuxuryAlbum only becomes true when the feature flag is on
                                    // and the "9" list is non-empty.
                                    if(ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                                        // luxury album
                                        if (response.getExtra_pictures().get("9") != null) {
                                            if (response.getExtra_pictures().get("9").size() > 0) {
                                                hasLuxuryAlbum = true;
                                            }
                                        }
                                    }
                                }

                                // private album
                                if (response.getPrivate_pictures() != null && response.getPrivate_pictures().size() > 0) {
                                    if (isMyProfile()) {
                                        hasPrivateAlbum = false;
                                    } else {
                                        hasPrivateAlbum = true;
                                    }
                                } else {
                                    hasPrivateAlbum = false;
                                }

                                if(!TextUtils.isEmpty(response.getStatus().getMutually_like())) {
                                    userProfileItemBean.setMutually_like(Integer.parseInt(response.getStatus().getMutually_like()));
                                }

                                // The content view and bottom controls are only shown when the
                                // privacy value is "1"; otherwise the loading state from
                                // showLoading stays on screen.
                                boolean isOpenProfile = response.getPrivacy().getIsOpenProfile().equals("1");
                                if(isOpenProfile) {
                                    mProgressCombineView.showContent();
                                    if(isMyProfile()) {
                                        cgBottom.setVisibility(View.GONE);
                                        ivProfileSendRose.setVisibility(View.GONE);
                                        viewSendRoseGap.setVisibility(View.GONE);
                                    } else {
                                        cgBottom.setVisibility(View.VISIBLE);
                                        if(ViewUtils.getBoolean(R.bool.app_has_gift)) {
                                            ivProfileSendRose.setVisibility(View.VISIBLE);
                                            viewSendRoseGap.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // In gift mode the bottom bar is shown for other users, and
                                    // the gift tip appears once, guarded by a stored flag that
                                    // showGiftTip sets.
                                    if(ViewUtils.getBoolean(R.bool.app_has_gift)) {
                                        if(!isMyProfile()) {
                                            rlProfileBottomBar.setVisibility(View.VISIBLE);
                                            isShouldShowBottom = true;
                                            if(!LockSharedpreferences.getShowedGiftTip()) {
                                                showGiftTip();
                                            }
                                        }
                                    }
                                }

                                // Rebuilds the options menu so it reflects the loaded profile.
                                invalidateOptionsMenu();

                                // 顶部信息配置刷新
                                if (headView != null) {
                                    // headView and headerLayout are set together in initUI, so
                                    // checking headView also covers headerLayout.
                                    headerLayout.showUserInfo(response, userId);
                                }
                                // The question prompt is only fetched for other users' profiles
                                // and when the resource flag enables it.
                                if(ViewUtils.getBoolean(R.bool.userprofile_get_question)) {
                                    if(!isMyProfile()) {
                                        httpGetQuestion();
                                    }
                                }
                                // Refreshes the three icons from the status just stored in
                                // userProfileBean.
                                showWink();
                                showMessage();
                                showFave();
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            isProfileLoaded = false;
                            if (mContext == null || isFinished) {
                                return;
                            }
                            // Shows a network error view whose retry runs the whole request again,
                            // including showLoading.
                            mProgressCombineView
                                    .showNetworkError(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            requestUserProfile();
                                        }
                                    });
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            // Any server error hides the bottom controls first, even when the
                            // screen is finishing.
                            if (cgBottom != null) {
                                cgBottom.setVisibility(View.GONE);
                                ivProfileSendRose.setVisibility(View.GONE);
                                viewSendRoseGap.setVisibility(View.GONE);
                            }
                            isProfileLoaded = false;
                            if (mContext == null || isFinished) {
                                return;
                            }

                            // Code 125 is recorded before requestProfileError, which checks the
                            // flag to show the deleted-profile state.
                            if ("125".equals(errorBean.getErrcode())) {
                                isProfileDelete = true;
                            }

                            requestProfileError(errorBean.getErrcode(), errorBean);
                        }
                    });
        }
    }

    private void httpGetQuestion() {
        final QuestionManager questionManager = new QuestionManager(mContext);
        // QuestionManager decides whether a question may be asked; only then is the request made,
        // and each question shown is counted with increaseAskTimes.
        if(questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                    if (mContext == null) {
                        return;
                    }
                    String actions = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                    // Skips the dialog when the response is null or its action is empty, or when
                    // the screen is finishing. It also skips it when the off_question_actions
                    // string contains the action anywhere in its text, or when the manager does
                    // not match the action.
                    if (questionBean == null || isFinished || TextUtils.isEmpty(questionBean.getAction()) || actions.contains(questionBean.getAction()) || !questionManager.isMatched(questionBean.getAction())) {
                        return;
                    }

                    questionManager.showDialog(questionBean);
                    questionManager.increaseAskTimes();
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        }

    }

    private void requestProfileError(String errorCode, BaseBean errorBean) {
        // Every handled error code switches to the custom view; other codes show it with whatever
        // text mEmptyContent already holds.
        mProgressCombineView.showCustom();
        if ("125".equals(errorCode)) {

            if (isProfileDelete) {

                if (menu != null) {
                    // Menu items change only when the menu exists; an error that arrives before
                    // the menu is created skips these lines.
                    menu.findItem(R.id.action_user_switch_album).setVisible(
                            false);
                    menu.findItem(R.id.action_message).setVisible(false);
                    menu.findItem(R.id.action_menu).setVisible(false);
                }

                mEmptyContent.setText(R.string.profile_delete_tips);

                ToolbarActivity activity = (ToolbarActivity) mActivity;
                activity.setCenterTitle(R.string.Oops);
            }
        } else if("121".equals(errorCode)) {
            //隐藏逻辑
            UserProfileBean profileBean = null;
            if(errorBean != null) {
                // For code 121 the error object is cast to UserProfileBean, so this branch
                // requires the response to carry that type.
                profileBean = (UserProfileBean) errorBean;
            }
            dealProfileHidden(profileBean);
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);

            if (menu != null) {
                menu.findItem(R.id.action_user_switch_album).setVisible(
                        false);
                menu.findItem(R.id.action_menu).setVisible(true);
            }
        }
    }

    /**
     * Loads the next page of moments; the guard drops calls while one is running or before the
     * summary bean is set.
     */
    public void getMoreMoments() {
        if (!isLoading && userProfileItemBean != null) {
            isLoading = true;
            int offset =  15;
            // Sends the user id, the fixed activity type list, an empty string, 10, the current
            // page index, the offset of 15 and null, in that order.
            callMoments = RestClient.getMoments(
                    userProfileItemBean.getUsr_id(),
                    activityType, "",
                    10, pageNum, offset, null);
            callMoments.enqueue(new CustomCallBack<ActivityBean>() {

                @Override
                public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                    if (mContext == null) {
                        return;
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                    if (response != null) {
                        // getRes must not be null here; its size decides between appending the
                        // page and telling the list there is no more.
                        List<?> allItem = response.getRes();
                        int size = allItem.size();
                        if (size > 0) {
                            activityList.addAll(response.getRes());
                            momentsAdapter.notifyDataSetChanged();
                            pageNum ++;
                            mRecyclerView.setNoMore(false);
                        } else {
                            // setNoMore
                            mRecyclerView.setNoMore(true);
                        }
                    }
                    isLoading = false;
                    // With no moments at all, the post tip is hidden and, in gift mode,
                    // showOrHideCommentBottomBlank(true) is called on the header; otherwise the
                    // post tip is shown.
                    if (activityList.size() == 0) {

                    	if(ViewUtils.getBoolean(R.bool.app_has_gift) && headerLayout != null) {
							headerLayout.showOrHideCommentBottomBlank(true);
						}

                        if (headerLayout != null) {
                            headerLayout.showOrHidePostTip(false);
                        }

                    } else {
                        headerLayout.showOrHidePostTip(true);
                    }
                }

                @Override
                public void onFinish(Call<ActivityBean> call) {
                    // Completes load-more and clears isLoading so the list can ask for the next
                    // page after any outcome that reaches this hook.
                    super.onFinish(call);
                    if (mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });

        }
    }

    /**
     * Builds the album options: the first entry always, then the third when a luxury album exists,
     * then the second when a private album exists, so with both albums the order is 0, 2, 1.
     */
    private void initSwitchAlbumPopup() {
        String[] array = ViewUtils.getStringArray(R.array.switchAlbumOptions);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(array[0]);
        if(hasLuxuryAlbum) {
            arrayList.add(array[2]);
        }
        if (hasPrivateAlbum) {
            arrayList.add(array[1]);
        }
        String switchAlbumOptionArray[] = new String[arrayList.size()];
        arrayList.toArray(switchAlbumOptionArray);

        mSwitchAlbumadapter = new SwitchAlbumSpinnerAdapter(getApplicationContext(), arrayList);
        mSwitchAlbumPopWindow = new SwitchAlbumPopWindow(getApplicationContext(), mSwitchAlbumadapter, false, false);
        // Converts the 180 dp width to pixels for the current screen density.
        mSwitchAlbumPopWindow.setWidth( (int) ViewUtil.dip2px(getApplicationContext(), SUBMENU_WIDTH));
        mSwitchAlbumPopWindow.setContentViewBackground(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackground(R.drawable.bg_null);
    }

    /**
     * On API 11 and above alpha is set directly; below that a zero-length animation with fillAfter
     * holds the view fully opaque.
     */
    private void showView(View v){
        if (Build.VERSION.SDK_INT >= 11) {
            v.setAlpha(1);
        } else {
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(0);
            anim.setFillAfter(true);
            v.startAnimation(anim);
        }
    }

    /**
     * Mirror of showView that makes the view fully transparent while it keeps its layout space.
     */
    private void hideView(View v){
        if (Build.VERSION.SDK_INT >= 11) {
            v.setAlpha(0);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(0);
            anim.setFillAfter(true);
            v.startAnimation(anim);
        }
    }

    /**
     * Reports whether the view lies below the status bar and toolbar and is at least partly on
     * screen; without a toolbar it always returns false.
     */
    private boolean checkIsVisible(@NonNull View view) {
        boolean isVisibile = false;
        if (mToolbar != null) {
            if (screenWidth == 0) {
                screenWidth = ScreenUtils.getScreenWidth();
            }
            if (screenHeight == 0) {
                screenHeight = ScreenUtils.getScreenHeight();
            }
            int statusHeight = ScreenUtils.getStatusBarHeight(mContext);
            Rect rect = new Rect(0, 0, screenWidth, screenHeight);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // A window y of 0 is treated as not visible.
            if (location[1] != 0) {
                int topHeight = statusHeight + mToolbar.getHeight();
                // getLocalVisibleRect overwrites rect and returns false when no part of the view
                // is visible.
                if (location[1] >= topHeight && view.getLocalVisibleRect(rect)) {
                    isVisibile = true;
                }
            }
        }
        return isVisibile;
    }

    /**
     * For a hidden profile the album switch is removed from the menu, and the header receives the
     * profile from the error response, which may be null.
     */
    private void dealProfileHidden(UserProfileBean profileBean) {
        if (menu != null) {
            menu.findItem(R.id.action_user_switch_album).setVisible(false);
            menu.findItem(R.id.action_menu).setVisible(true);
        }
        if(headerLayout != null) {
            headerLayout.setHiddenUserProfile(profileBean);
        }
    }

    private void openMatch() {
        // Opens the "Main" page with a fixed flag value, then posts a MATCH_RESET menu event.
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

    /**
     * Adds mVerticalSpaceHeight pixels below each row except the one at layout position 0, which
     * gets none.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private int mVerticalSpaceHeight = 0;
        public CustomItemDecoration (int verticalSpaceHeight){
            this.mVerticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if(pos == 0){ // 第一个item
                outRect.bottom = 0;
            }else{
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * Waits for a layout pass so the rose button has a real screen position. The listener removes
     * itself after the guide is built. If an exception is thrown before that, it stays registered
     * and tries again on the next layout.
     */
    private void showGiftTip() {
        viewSendRoseGap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    View giftTipView = createGiftTipView();
                    int[] location = new int[2];
                    viewSendRoseGap.getLocationOnScreen(location);

                    // Places the tip 155 dp left of and above the button, shifted right by half
                    // the button width; at density 2 with left 600 and width 100, x = 600 - 310 +
                    // 50 = 340.
                    int x = location[0] - ScreenUtils.dip2px(mContext, 155) + viewSendRoseGap.getWidth() / 2;
                    int y = location[1] - ScreenUtils.dip2px(mContext, 155);
                    easyGuide = new EasyGuide.Builder(mActivity)
                            .addHightArea(viewSendRoseGap, 0)
                            .setCircleExtra(ScreenUtils.dip2px(mContext, 0.3f))
                            .addView(giftTipView, x, y, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                            .dismissAnyWhere(false)
                            .performViewClick(true).build();
                    viewSendRoseGap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    easyGuide.show();
                    // Stores that the tip was shown, so requestUserProfile does not show it again.
                    LockSharedpreferences.showedGiftTip();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The Done button dismisses easyGuide, which is assigned right after this view is created and
     * before it can be clicked.
     */
    private View createGiftTipView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tips_gift_view,null);
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               easyGuide.dismiss();
            }
        });
        return view;
    }

    /**
     * True only when userId and the current user's id are both non-empty and equal; for example,
     * an empty userId or no current user gives false without comparing.
     */
    private boolean isMyProfile(){
        return (!TextUtils.isEmpty(userId)) && (App.getCurrentUser() != null) && (!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) ? App.getCurrentUser().getUsr_id().equals(userId) : false;
    }

}
