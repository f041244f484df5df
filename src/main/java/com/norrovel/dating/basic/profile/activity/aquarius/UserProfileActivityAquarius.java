/*
 * Shows another user's profile, loaded from the server by the user id that arrives in the intent,
 * and lets the viewer wink, like, chat, block or unblock, report, and share or stop sharing their
 * own private photos with that user. getExtraData supplies the list item bean and the source page.
 * initUI builds the block tip helper and starts the profile request, and a successful response is
 * kept in userProfileBean, which then drives every view and menu choice. Each action callback
 * changes the "0"/"1" status strings on userProfileBean, refreshes the affected views and posts
 * bus events so other screens can follow. Requests are kept in fields so onDestroy can cancel
 * those still running.
 */
package com.norrovel.dating.basic.profile.activity.aquarius;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.TaurusAlbum;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.basic.profile.dialog.ProfilePhotoAquaDialog;
import com.norrovel.dating.basic.profile.manager.PhotoManager;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.aquarius.BasicLayoutAquarius;
import com.norrovel.dating.basic.profile.widget.aquarius.DetailLayoutAquarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_aqua")
public class UserProfileActivityAquarius extends ToolbarActivity implements IntentExtraDataKeyConfig {
    /**
     * Filled from the "user_profile" extra. It is the source of userId and the gender, blocked and
     * golden flags, and it is passed to chat, dialogs and bus events.
     */
    private UserProfileItemBean userProfileItemBean;
    @BindViewById
    private DetailLayoutAquarius mDetailLayout;
    @BindViewById
    private BasicLayoutAquarius mBasicLayout;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById
    private LinearLayout llProfileMessage;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private RelativeLayout rl_avatar;
    @BindViewById
    private ImageView iv_gold;
    @BindViewById
    private ImageView iv_photo;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private TextView tv_like;
    @BindViewById
    private TextView tv_online;

    /**
     * Created only by showAlbum. onDestroy releases it when it is non-null.
     */
    private TaurusAlbum taurusAlbum = null;
    /**
     * Only the value "NearByFragment" changes the profile request; any other value, or none, sends
     * the nearby flag as false.
     */
    private String              fromPage;

    /**
     * Owns the block tip view inside rlBlockTip and performs block and unblock. It reports changes
     * back through blockLegoListener.
     */
    private ProfileBlockTip blockTipLego;

    private MustacheManager        mMustacheManager   = MustacheManager.getInstance();

    /**
     * Held so onDestroy can cancel each request still running, which stops its callback from
     * reaching views of a destroyed screen.
     */
    private Call callProfile;
    private Call  callOpenPrivate;
    private Call  callAprovePrivate;
    private Call  callQuestion;
    private Call  callUserLike;
    private Call  callRemoveFave;

    @BindViewById
    private TextView  tvProfileName;
    @BindViewById
    private TextView  tvProfileRegion;
    @BindViewById
    private ObservableScrollView svProfileInfo;
    @BindViewById
    private ImageView ivProfileMessage;
    @BindViewById
    private LinearLayout llProfileleft;
    @BindViewById
    private SimpleDraweeView ivHeadPic;

    @BindViewById
    private TextView tvImgCount;

    /**
     * Copied from the item bean. If it stays null or empty, requestUserProfile does nothing and
     * the loading view is never shown.
     */
    public String userId;

    private int mIsChatted;

    private ProfilePhotoAquaDialog profilePhotoAquaDialog;
    private UserProfileBean userProfileBean;

    /**
     * Rebuilt on every openMore. The item click reads its text back by position, so the list must
     * keep the order of the sheet that is showing.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Decides whether openMore offers the share private photos entry. addShareItem sets it when
     * the current user has an active private picture, and removeShareItem clears it on block.
     */
    private boolean hasShareItem;
    /**
     * Called by the block tip after a block (true) or unblock (false). On unblock, the share entry
     * is restored before updateBlockStatus applies the new state.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {

        @Override
        public void onBlockStatusChanged(boolean b) {
            if (b == false && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()))
                addShareItem();
            updateBlockStatus(b);
        }
    };
    private WinkPopWindow mWinkPopWindow;

    @Override
    protected void initUI() {
        // The helper is built from userProfileItemBean, so that field must be set before this
        // runs. It must also exist before the profile arrives, because showUserInfo and
        // requestProfileError attach its tip view.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        requestUserProfile();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so it overrides the status bar colour that showProfileErrorLayout
        // set earlier.
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme), 0);
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Reads the extras without a null check on the bundle, so the screen expects to be started
        // with extras.
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            // Posts the item bean on the event bus as soon as it is known, before the profile
            // request starts.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @OnClickEvent(ids = {"flProfileWink", "llProfileMessage", "llProfileLike", "btnBrowse", "rl_avatar"})
    public void click(View v) {
        // Taps that come too fast after the previous one are dropped, so one double tap cannot
        // start two winks or open two dialogs.
        if (ViewUtils.isFastClick())
            return;

        int viewId = v.getId();
        if (viewId == R.id.flProfileWink) {

            wink();

        } else if (viewId == R.id.llProfileMessage) {

            // Chat needs only the list item bean, so it works even before the profile has loaded.
            IntentUtils.toChat(mContext, userProfileItemBean);

        } else if (viewId == R.id.llProfileLike) {

            // Like is sent only when the status is exactly "0". A null or "1" value does nothing,
            // so a second tap never sends the request again. Before the profile loads it does nothing.
            if (userProfileBean != null && "0".equals(userProfileBean.getStatus().getLike()))
                userLike();

        } else if (viewId == R.id.btnBrowse) {

            openMatch();

        } else if (viewId == R.id.rl_avatar) {

            // A new dialog is built on each tap and kept in the field, so onUserGoldServiceEvent
            // can reach the dialog that is currently open. userProfileBean is still null if the
            // profile has not loaded yet.
            profilePhotoAquaDialog = new ProfilePhotoAquaDialog(this, userProfileBean, userProfileItemBean);
            profilePhotoAquaDialog.show();

        }
    }

    /**
     * When the current user becomes gold, removes the first picture whose view type is 3 from the
     * open dialog's list and redraws its adapter. For types [1, 3, 3], only index 1 is removed,
     * which leaves [1, 3]. The break right after remove keeps the loop from reading past the list,
     * which is now shorter.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        boolean mIsGold = event.isGold;

        if (mIsGold) {
            if (profilePhotoAquaDialog != null && profilePhotoAquaDialog.getProfilePictures() != null) {
                List<PictureBean> pictureBeans = profilePhotoAquaDialog.getProfilePictures();
                int pictureBeansSize = pictureBeans.size();
                for (int i = 0; i < pictureBeansSize; i++) {
                    if (3 == pictureBeans.get(i).getViewType()) {
                        pictureBeans.remove(i);
                        break;
                    }
                }
            }

            if (profilePhotoAquaDialog != null && profilePhotoAquaDialog.getPhotoAdapter() != null) {
                profilePhotoAquaDialog.getPhotoAdapter().notifyDataSetChanged();
            }
        }
    }

    //查看所有的大图
    private void showAllPhoto() {
        // Opens the gallery at position 0 with the loaded profile and no other option set.
        ProfileGalleryDialog dialog = ProfileGalleryDialog.newInstance(0, userProfileBean, false);
        dialog.show(getSupportFragmentManager(), "GalleryDialogFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each request that was started is cancelled. A field that was never assigned stays null
        // and is skipped.
        if (callAprovePrivate != null)
            callAprovePrivate.cancel();

        if (callOpenPrivate != null)
            callOpenPrivate.cancel();

        if (callProfile != null)
            callProfile.cancel();

        if (callQuestion != null)
            callQuestion.cancel();

        if (callRemoveFave != null)
            callRemoveFave.cancel();

        if (callUserLike != null)
            callUserLike.cancel();
        // Unregisters the block tip from the event bus so it stops getting events after the screen
        // is gone.
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }

        if(taurusAlbum!=null)
            taurusAlbum.OnDestroy();

    }

    /**
     * 请求用户的资料
     */
    private void requestUserProfile() {
        // With an empty userId nothing happens, so neither content nor an error is ever shown.
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();

            // Luxury items are always requested. Only the nearby flag depends on the page the user
            // came from.
            boolean isincludeLuxury = true;
            boolean isfromnearby = false;
            // Fixed type filter sent with every profile request.
            String types[] = new String[] {"9"};
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isfromnearby = true;

            }
            callProfile = RestClient.getUserProfile(userId, types, isfromnearby, isincludeLuxury);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {

                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // Drops the response when the context is gone or the body is null. In that
                    // case the loading view stays as it is.
                    if (mContext == null || response == null) {
                        return;
                    }
                    userProfileBean = response;

                    // Switches the progress view to content before showUserInfo fills the views.
                    mProgressCombineView.showContent();
                    showUserInfo();
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);

                    // The retry button repeats the whole request, including showing the loading
                    // view again.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            requestUserProfile();
                        }
                    });

                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The third argument is true only for "125", so requestProfileError always
                    // sets the delete text in that branch.
                    requestProfileError(errorBean.getErrcode(), errorBean, "125".equals(errorBean.getErrcode()));
                }
            });
        }
    }

    /**
     * Fills the header, avatar and both detail layouts from the response. It then chooses the
     * block tip or the bottom action bar, and updates the wink and like state.
     */
    private void showUserInfo() {
        if (userProfileBean != null) {

            showUserRegion();
            showUserAvatar();

            if(mDetailLayout!=null)
                mDetailLayout.setUserProfileBean(userProfileBean);
            if(mBasicLayout!=null)
                mBasicLayout.setUserProfileBean(userProfileBean);

            // A user counts as blocked when the server status is anything but "0" or the list item
            // is flagged blocked. The tip is added only while its view has no parent, so it is
            // never attached twice, and the bottom bar is hidden only when the tip is newly
            // attached.
            if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                    blockTipLego.addBlockTip();
                    showBlockOrBottom(true);
                }
            } else {
                showBlockOrBottom(false);
            }

            showWink();
            showLike();


            if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                    blockTipLego.addBlockTip();
                    showBlockOrBottom(true);
                }
            } else {
                showBlockOrBottom(false);
            }

            // The share entry is offered when the current user has at least one active private
            // picture. Whether it shows also depends on the state checked in openMore.
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()))
                addShareItem();
        }
    }

    /**
     * 显示头像
     */
    private void showUserAvatar() {
        // Uses the first picture as the avatar. With no pictures, an empty PictureBean is passed,
        // and the loader can then fall back based on gender.
        List<PictureBean> listpic = userProfileBean.getPictures();
        if (listpic != null && listpic.size() > 0) {
            PhotoLoader.setUserAvatar(ivHeadPic,userProfileItemBean.getGender(),listpic.get(0), false);

        } else {
            PhotoLoader.setUserAvatar(ivHeadPic,userProfileItemBean.getGender(),new PictureBean(), false);
        }

        rl_avatar.setVisibility(View.VISIBLE);
        // The count shown on the avatar leaves out luxury pictures, as PhotoManager counts them.
        tvImgCount.setText(""+ PhotoManager.getPhotoNumIgnoreLuxury(userProfileBean));
    }

    /**
     * 初始化toolbar
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.back_button_normal);
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));

        // The title is blanked in both places, so the toolbar shows only the back icon and the
        // menu.
        mToolbar.setTitle("");
        setCenterTitle("");
    }

    /**
     * Initialize menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_aqua, menu);

        // The more item has a custom action view, and Android does not send taps on an action view
        // to onOptionsItemSelected. Its first child therefore gets its own listener that opens the
        // sheet.
        MenuItem menuItem = menu.findItem(R.id.action_more);
        ViewGroup mActionButtonsLayout = (ViewGroup) MenuItemCompat.getActionView(menuItem);
        View mMoreView = mActionButtonsLayout.getChildAt(0);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMore();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Switches to the error layout for every error code, then sets the message text only for the
     * codes handled below. Any other code shows the error layout with its default text.
     */
    private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
        showProfileErrorLayout();
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {
            //删除的是tips
            if (isProfileDelete)
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
        } else if ("121".equals(errorCode)) {
            // For "121", the error body is itself a UserProfileBean. Its block status is used to
            // attach the tip, so the reason can still be shown.
            if (errorBean != null) {
                userProfileBean = (UserProfileBean) errorBean;
                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                        if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null)
                            blockTipLego.addBlockTip();
                    }
                }
            }
        } else if ("137".equals(errorCode)) {
            //pending
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    private void showProfileErrorLayout() {
        // Colours the status bar for the error layout, picking one of two colours based on the API
        // level.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= 23 ? com.norrovel.dating.lib.R.color.theme_tool_bar_bg : com.norrovel.dating.lib.R.color.black), ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool.app_light_status_bar));
        // Top padding equal to the status bar height keeps the error content below the status bar.
        // The progress view is then hidden so only the error layout shows.
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }
    /**
     * 显示用户地址
     */
    private void showUserRegion() {
        //资料展示处理
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            // Builds the region line as "age, gender, country". For age "28", a gender key mapped
            // to "Female" and country "Spain", it gives "28, Female, Spain". With no age, it gives
            // "Female, Spain".
            StringBuffer buffer = new StringBuffer();

            tvProfileName.setText(userProfileBean.getAccount()
                    .getUsername());


            UserProfileStatusBean onlineStatus = userProfileBean.getStatus();
            // The online label shows only for the status "1". A missing status hides it.
            if (onlineStatus != null && "1".equals(onlineStatus.getOnline())) {
                tv_online.setVisibility(View.VISIBLE);
            } else {
                tv_online.setVisibility(View.GONE);
            }
            VerifyStatus vs = userProfileBean.getVerify_status();
            if (vs!=null&&"1".equals(vs.getPhoto_verify())){
                iv_photo.setVisibility(View.VISIBLE);
            }else{
                iv_photo.setVisibility(View.GONE);
            }

            // The gold badge needs both the list item's golden flag and the app setting that
            // enables gold.
            if(userProfileItemBean!=null&& userProfileItemBean.isGolden()&&ViewUtils.getBoolean(R.bool.app_has_gold)){
                iv_gold.setVisibility(View.VISIBLE);
            }else{
                iv_gold.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(userProfileBean.getAccount()
                    .getAge())) {
                buffer.append(userProfileBean.getAccount().getAge()+", ");
            }
            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                // Looks up the gender key in the Mustache gender data and uses "" when there is no
                // match.
                String getGender = MustacheManager.getInstance().getGender().getData(gender, "");
                buffer.append(getGender);
            }

            buffer.append(", "+userProfileBean.getAccount().getCountry_name());
            tvProfileRegion.setText(buffer);
        }

    }

    private void userLike() {
        // Sends a meet action for this user with an empty second argument. The callback below
        // updates the like state.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Marks the like locally before checking for a match, so showLike below shows
                // Liked.
                userProfileBean.getStatus().setLike("1");

                // A match happens when the other user already liked the viewer. The mutual flag is
                // set, then a match dialog and a LetsMeetMatchEvent follow. If the activity is
                // finishing, the early return also skips showLike and the UserLikeEvent.
                if("1".equals(userProfileBean.getStatus().getLike_me()))
                {
                    userProfileBean.getStatus().setMutually_like("1");
                    if (mContext == null || ((Activity) mContext).isFinishing()) {
                        return;
                    }

                    Dialog mMatchDialog = new LetsMeetMatchDialogGemini(mContext, userProfileItemBean, true);
                    mMatchDialog.show();

                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }


                showLike();

                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount()
                        .getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Only the error code "401" is handled. It opens the upload photo dialog with
                // these options, and every other error is ignored.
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
                // showNetWorkTip picks its message based on whether a network is available.
                showNetWorkTip();
            }
        });
    }


    /**
     * Builds the action sheet from the current status. For a user who is not blocked, with album
     * access "0" and hasShareItem true, it gives [Share, Block, Report]. For a blocked user it
     * gives [Unblock, Report], because the share entries are only added when the status is "0".
     */
    public void openMore() {
        if (userProfileBean == null)
            return;

        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem)
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }
        reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0") ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(final int itemPosition) {
                if (!ViewUtils.isFastClick()) {
                    // Items are matched by their text, not their position, so each action works
                    // wherever it appears in the list.
                    String itemText = reportTypeList.get(itemPosition);
                    if (itemText.equals(ViewUtils.getString(R.string.share_private_photos)) || itemText.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                        shareOrUnsharePhoto();
                    }

                    if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                        // While a report is already in progress, tapping Report does nothing.
                        if (Utils.isReportingConcern)
                            return;
                        openReport();
                    }

                    if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER)) || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                        // The choice between block and unblock comes from the current status, not
                        // from the item text. The result comes back through blockLegoListener.
                        if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                            if (blockTipLego != null)
                                blockTipLego.blockUser(userProfileBean);
                        } else {
                            if (blockTipLego != null)
                                blockTipLego.unBlock(userProfileBean);
                        }

                    }
                }
            }
        });
        actionSheetDialog.showMenu();
    }

    private void openReport() {
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        // Opens the report flow for this profile with the reason list from resources. A success
        // opens a confirmation dialog.
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null, new OnReportListener() {

            @Override
            public void onReportSuccess() {

                // The OK button only closes the dialog. Its listener does nothing else.
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder().setCanceledOnTouchOutside(true).setTitle(ViewUtils.getString(R.string.Reported_common_words)).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                customAlertDialog.show();
            }
        }, true);

    }

    /**
     * Runs its checks in order: profile not loaded, viewer hidden from everyone, favorites-only
     * mode toward a non-favorite, already winked, user blocked, and the user not accepting winks.
     * The first check that fails shows its dialog or toast and stops, before doWink is called.
     */
    public void wink() {
        if (userProfileBean == null) {
            return;
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            // In favorites-only mode, winking is allowed only toward a user whose favorite status
            // is "1".
            if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
        }
        
        if(userProfileBean.getStatus().getIsWinked().equals("1")){
            ToastUtils.textToast(mContext,R.string.Wink_once_a_week);
            return;
            
        }
        // Winking at a blocked user offers the unblock dialog instead of winking.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
            return;
        }
        // The not-accepting-winks check applies only when the app has that feature enabled.
        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)) {
            if ("1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                return;
            }
        }
        doWink();
    }

    public void doWink() {
        App app = App.getInstance();
        // Without preset wink messages in App, no popup opens and nothing is sent.
        if (app.winkMessageList == null || app.winkMessageList.size() <= 0) {
            return;
        }
        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
            @Override
            public void onError(BaseBean errorBean) {
                // For "97", the wink is reset to "0" and the open profile dialog is shown, with
                // doWink as its action so the wink can be retried. For "99", the wink is reset and
                // the server message is shown. Other codes leave the state unchanged.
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
        // The popup is shown centred over the profile container.
        mWinkPopWindow.showAtLocation(flProfileContainer, Gravity.CENTER, 0, 0);
    }

    /**
     * Tells other screens the wink state for this user, with 1 for winked and 0 for not winked.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;
        EventBus.getDefault().post(userWinkEvent);
    }

    private void showWink() {
        // Returns early before the profile has loaded or while the wink status is null.
        if (userProfileBean == null || userProfileBean.getStatus().getIsWinked() == null) {
            return;
        }

        String winkedStr = userProfileBean.getStatus().getIsWinked();
        if (!TextUtils.isEmpty(winkedStr)) {
            boolean isWinked = winkedStr.equals("1");
        }
    }

    /**
     * 显示是否阔求爱慕
     */
    private void showLike() {
        boolean isLiked = false;
        if ("1".equals(userProfileBean.getStatus().getLike())){
            isLiked = true;
        }


        if (isLiked) {
            tv_like.setText(ViewUtils.getString(R.string.Liked));
            ivProfileLike.setSelected(true);
            tv_like.setSelected(true);
        } else {
            tv_like.setText(ViewUtils.getString(R.string.Like));
            ivProfileLike.setSelected(false);
            tv_like.setSelected(false);
        }
    }

    /**
     * The runnable may be null. It is passed to the dialog together with the message.
     */
    private void showOpenProfile(String content, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Returns true at the first picture with active == 1. An empty list returns false.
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

    private void shareOrUnsharePhoto() {
        // Access "0" means the album is not shared yet, so the share path runs. Any other value
        // stops sharing, with isBlock false.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean showedOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                // When the viewer is hidden from everyone, the dialog's action is empty, so
                // confirming it does not share.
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
                    // A null or empty favorite status counts as not favorite.
                    if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) && userProfileBean.getStatus().getIsFavorite().equals("1"))
                        isFavorite = true;
                    if (!isFavorite) {
                        // A non-favorite in favorites-only mode gets the open profile dialog, and
                        // its action performs the share.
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

            if (!showedOpenProfile)
                sharePrivatePhoto();
        } else {
            unSharePrivatePhoto(false);
        }
    }

    private void sharePrivatePhoto() {
        // Opens the current user's private album to this user. On success, access is set to "1"
        // and a share message is sent.
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);

                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                // Posts 1 so other screens learn that access was granted.
                EventUtils.post(new RefuseApproveEvent(1));
                //发送PPA通知
                MessageManager messageManager = Utils.getMessageManager();
                // The share message is sent only when a message manager is available.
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
     * Calling it more than once has no further effect.
     */
    private void addShareItem() {
        if (hasShareItem)
            return;
        hasShareItem = true;
    }

    /**
     * Applies a block: drop the share entry, remove the favorite, mark the status blocked, revoke
     * album access that was granted, and flag the list item. An unblock restores the share entry
     * when there is an active private picture and clears both flags. Either way, the tip or the
     * bottom bar is shown to match.
     */
    private void updateBlockStatus(boolean b) {
        if (b) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("1");
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                // isBlock is true here, so the event posted on success tells listeners that the
                // access was revoked because of a block.
                unSharePrivatePhoto(b);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()))
                addShareItem();
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("0");
            userProfileItemBean.setBlocked(false);
        }

        showBlockOrBottom(b);
    }

    private void unSharePrivatePhoto(final boolean isBlock) {
        // Revokes the user's access to the private album. On success, access is set to "0" and a
        // RefuseApproveEvent(0) is posted with the block flag.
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
     * Hides the bottom action bar when the tip is shown, and the reverse. Showing the tip is
     * posted to the main looper, so it runs after the current pass, while hiding it happens at
     * once.
     */
    private void showBlockOrBottom(boolean isShowBlock) {
        if (isShowBlock) {
            llProfileleft.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            llProfileleft.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    private void delFavorite() {
        // Runs only when the user is currently a favorite, so a block on a non-favorite sends no
        // request.
        if (userProfileBean == null || !"1".equals(userProfileBean.getStatus().getIsFavorite()))
            return;
        callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
        callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (userProfileBean != null)
                    userProfileBean.getStatus().setIsFavorite("0");

                // Marks the list item as not favorite and posts it, so lists showing this user can
                // update.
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
        });

    }

    private void showNetWorkTip() {
        // With a network, the message says the data was not received. Without one, it says the
        // device is offline.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {      //有网络连接，没有拿到数据
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {        //没网络连接
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * Builds the album view inside lnlAlbum from the loaded profile. It is kept in taurusAlbum so
     * onDestroy can release it.
     */
    private void showAlbum(){
        taurusAlbum= new TaurusAlbum(mContext);
        taurusAlbum.userProfileBean=userProfileBean;
        taurusAlbum.userProfileItemBean=userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    private void openMatch() {
        // Opens the main page with a fixed flag value, then posts MATCH_RESET so the main menu
        // moves to the match screen.
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }
}
