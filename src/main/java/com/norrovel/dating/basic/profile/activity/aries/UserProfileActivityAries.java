/*
 * Shows another member's profile and the actions a user can take on it. The screen takes a
 * UserProfileItemBean from the intent, fetches the full UserProfileBean, and fills the header,
 * album, detail views and action buttons from it. Wink, favorite, message, private-photo sharing,
 * like, block and report all read the status flags on that fetched bean. After a server call
 * succeeds they write the new flag back and refresh the matching button. EventBus carries these
 * changes both ways: this screen posts events for other screens and subscribes to like, message
 * and share events about the same user.
 */
package com.norrovel.dating.basic.profile.activity.aries;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.aries.AllAlbumAries;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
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
import com.norrovel.dating.lib.utils.ActivityUtils;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is bound by annotation. Fields marked BindViewById are view references filled in by
 * the injection library. The rest hold the viewed user's data, the block-tip helper and the
 * in-flight Retrofit calls.
 */
@BindLayoutById(layoutId = "activity_user_profile_aries")
public class UserProfileActivityAries extends ToolbarActivity implements IntentExtraDataKeyConfig
{
  /**
   * Copied from the intent's profile item in getExtraData. While it is empty, requestUserProfile
   * returns at once and nothing loads.
   */
  public String userId;
  /**
   * Summary bean passed in through the intent. showAlbum later overwrites its gender, id and
   * username from the server account. The block, favorite and message code also update it. Many
   * methods dereference it without a null check, so the "user_profile" extra must be present.
   */
  protected UserProfileItemBean userProfileItemBean;
  /**
   * Replaced with a new instance each time showAlbum runs. onDestroy releases only the instance
   * held last.
   */
  private AllAlbumAries album = null;
  private ProfileBlockTip blockTipLego;
  private String fromPage;
  /**
   * The toolbar "more" item. requestProfileError hides it so no actions are offered on an error
   * page.
   */
  private MenuItem mMenuItem;
  private WinkPopWindow mWinkPopWindow;
  @BindViewById(id = "ivGoldFlag")
  private ImageView ivGoldFlag;
  @BindViewById
  private BasicLayout mBasicLayout;
  @BindViewById
  private DetailLayout mDetailLayout;
  /**
   * Full profile from the server. It stays null until the first successful load, and most action
   * handlers return early until then. Its status flags are strings compared against "1" and "0".
   */
  private UserProfileBean userProfileBean;
  @BindViewById(id = "lnlAlbum")
  private LinearLayout lnlAlbum;
  @BindViewById(id = "mProgressCombineView")
  private ProgressCombineView mProgressCombineView;
  @BindViewById
  private ObservableScrollView svUserProfile;
  @BindViewById
  private LinearLayout lnViewProfileBlog;
  @BindViewById
  private RelativeLayout rlProfileInfo, rlProfileContainer, rlProfileErrorInfo;
  @BindViewById
  private TextView tvProfileErrorTopName;
  @BindViewById(id = "empty_content")
  private TextView mEmptyContent;
  @BindViewById
  private LinearLayout lnProfileBottom;
  @BindViewById
  private RelativeLayout rlBlockTip;
  @BindViewById(id = "ivPhotoVerified")
  private ImageView ivPhotoVerified;
  @BindViewById
  private ImageView ivWink, ivFavorite, ivMessage;
  @BindViewById(id = "tvUserName")
  private TextView tvUserName;
  @BindViewById
  private TextView tvProfileRegion;
  @BindViewById
  private TextView tvWinkText, tvMessageText, tvFavoriteText;
  private MustacheManager mMustacheManager = MustacheManager.getInstance();
  /**
   * Labels of the action sheet, rebuilt on each openMore call. A click is mapped back to its
   * action by comparing label text, not by position, so two actions with equal strings could not
   * be told apart.
   */
  private List<String> reportTypeList = new ArrayList<String>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built after super.onCreate from whatever userProfileItemBean holds at that moment. Its
    // listener sends block and unblock outcomes to updateBlockStatus.
    blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
    blockTipLego.setBlockLegoListener(blockLegoListener);
  }

  @Override
  protected void getExtraData()
  {
    // A missing bundle or bean leaves userId null, so requestUserProfile makes no request.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
      fromPage = bundle.getString("profile_from");
      if (userProfileItemBean != null) {
        userId = userProfileItemBean.getUsr_id();
        // Tells subscribers which user is being viewed, before the profile request is made.
        EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
      }
    }
  }

  @Override
  protected void initTopBar()
  {
    mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    mToolbar.setTitle("");
  }

  @Override
  protected void initUI()
  {
    // The check is needed because EventBus throws if the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Makes the album area square: its height is set to the screen width in pixels.
    ViewGroup.LayoutParams layoutParams = lnlAlbum.getLayoutParams();
    layoutParams.height = ScreenUtils.getScreenWidth(mContext);
    requestUserProfile();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_profile_aries, menu);
    mMenuItem = menu.findItem(R.id.action_more);
    // The "more" item uses a custom action view, so the listener goes on its first child. Tapping
    // it opens the same sheet as the ivMore and ivHideMore buttons.
    View moreView = ((ViewGroup) MenuItemCompat.getActionView(mMenuItem)).getChildAt(0);
    moreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openMore();
      }
    });
    return super.onCreateOptionsMenu(menu);
  }

  @SuppressWarnings("deprecation")
  @OnClickEvent(ids = {
    "lnViewProfileBlog", "wink_layout", "messag_layout", "fave_layout", "ivMore", "ivHeaderLeft", "ivErrorHeaderLeft", "btnBrowse", "ivHideMore"
  })
  public void click(View v)
  {
    // Drops taps that come too soon after the previous one, so a double tap cannot open a page or
    // send a request twice.
    if (ViewUtils.isFastClick()) return;
    int id = v.getId();
    if (id == R.id.lnViewProfileBlog) {
      // A blocked user's blog is not opened; the unblock dialog is shown instead. The blog row
      // only becomes visible after showUserInfo, so userProfileBean is loaded by the time this
      // runs.
      if (userProfileBean.getStatus().getIsBlocked().equals("1") && blockTipLego != null) {
        blockTipLego.showUnblockDialog(userProfileBean);
      }
      else {
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", userId);
        bundle.putString("extra_user_gender", userProfileItemBean.getGender());
        bundle.putString("extra_user_name", userProfileItemBean.getUsername());
        ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
      }
    }
    else if (id == R.id.wink_layout) {
      wink();
    }
    else if (id == R.id.messag_layout) {
      IntentUtils.toChat(mContext, userProfileItemBean);
    }
    else if (id == R.id.fave_layout) {
      addDelFavorite();
    }
    else if (id == R.id.ivMore || id == R.id.ivHideMore) {
      // Both the visible and the hidden "more" buttons open the same action sheet.
      openMore();
    }

    else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
      // The normal header and the error header each have their own back icon, and both close the
      // screen.
      finish();
    }
    else if (id==R.id.btnBrowse){
      openMatch();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (blockTipLego != null) blockTipLego.unregisterEventBus();
    if(album!=null)album.OnDestroy();
  }

  /**
   * Runs when any screen removes a like, including userUnLike on this screen. Both like and mutual
   * like are cleared, but only when the event names the user shown here.
   */
  @Subscribe
  public void matchStatusChanged(LetMeetRemoveEvent event) { // remove the like
    if (event != null && !TextUtils.isEmpty(event.user_id) && event.user_id.equals(userId)) {
      userProfileBean.getStatus().setLike("0");
      userProfileBean.getStatus().setMutually_like("0");
    }
  }

  /**
   * Switches the message button to its "messaged" look when another screen reports a message to
   * this user. Delete events and events for other users are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void UserMessageIconEvent(UpdateMessageIconEvent event) {
    if (userProfileItemBean.getUsr_id().equals(event.userId) == false || event.isDelete)
      return;
    ivMessage.setImageResource(R.drawable.ic_new_profile_messaged);
    ivMessage.setSelected(true);
    tvMessageText.setTextColor(ViewUtils.getColor(R.color.profile_message_color));
  }

  /**
   * Loads the full profile and drives the rest of the screen. On success it fills the views and
   * then asks the question check. A network failure shows a retry view. A server error goes to
   * requestProfileError. Only a fromPage of exactly "NearByFragment" sets the nearby flag on the
   * request.
   */
  private void requestUserProfile()
  {
    if(TextUtils.isEmpty(userId)){
      return;
    }
    mProgressCombineView.showLoading();
    String[] albumType = {"9"};
    boolean isFromNearBy = false;
    if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
      isFromNearBy = true;
    }
    callProfile = RestClient.getUserProfile(userId, albumType,isFromNearBy, true);
    callProfile.enqueue(new CustomCallBack<UserProfileBean>()
    {
      @Override
      @SuppressWarnings("deprecation")
      public void onSuccess(Call<UserProfileBean> call, UserProfileBean curBean)
      {
        // Returns early when mContext is null, so a late response does not touch the views.
        if(mContext==null)return;
        if (curBean != null)
        {
          userProfileBean = curBean;
          tvUserName.setText(userProfileBean.getAccount().getUsername());
          mProgressCombineView.showContent();
          showUserInfo();
          // The question prompt is requested only after a successful profile load, never on the
          // error paths.
          httpGetQuestion();
        }
      }

      @Override
      public void onFailure(Call<UserProfileBean> call, Throwable t)
      {
        super.onFailure(call, t);
        // The retry button calls requestUserProfile again, which shows the loading state and sends
        // a new request.
        mProgressCombineView.showNetworkError(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            requestUserProfile();
          }
        });
      }

      @Override
      public void onError(BaseBean errorBean)
      {
        // The third argument is true only for code "125". That is the only code under which
        // requestProfileError shows the deleted-profile text.
        requestProfileError(errorBean.getErrcode(), errorBean, "125".equals(errorBean.getErrcode())); // 125: profile deleted
      }
    });
  }

  /**
   * Fills every part of the profile from userProfileBean. The action buttons are refreshed after
   * the block check, which decides whether the bottom bar or the block tip is visible.
   */
  private void showUserInfo()
  {
    if (userProfileBean != null)
    {
      showUserRegion();
      showProfileIcon();
      showAlbum();
      if(mDetailLayout!=null)mDetailLayout.setUserProfileBean(userProfileBean);
      if(mBasicLayout!=null)mBasicLayout.setUserProfileBean(userProfileBean);
      // The blog row needs both the app resource flag and has_blog equal to 1; in every other case
      // it is hidden.
      if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && 1 == userProfileBean.getHas_blog())
      {
        lnViewProfileBlog.setVisibility(View.VISIBLE);
      }
      else
      {
        lnViewProfileBlog.setVisibility(View.GONE);
      }
      // The user counts as blocked if the server flag is anything but "0", or if the intent bean
      // is already marked blocked.
      if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())
      {
        // The tip is added only while it has no parent, because Android rejects adding a view that
        // is already attached. When the tip is already attached, showBlockOrBottom is not called
        // here.
        if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null)
        {
          blockTipLego.addBlockTip();
          showBlockOrBottom(true);
        }
      }
      else
      {
        showBlockOrBottom(false);
      }

      showWink();
      showMessageStatus();
      showFavorite();
      // Checks the current user's own private pictures. At least one active picture makes the
      // share entry available in the action sheet.
      if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
        addShareItem();
      }
    }
  }

  /**
   * Switches to the error layout and hides the menu. The title shows the intent's username when
   * there is one. The code then picks the message: "125" with the delete flag shows the deleted
   * text and a generic title, "121" reads block data from the error body, and "137" shows the
   * pending text.
   */
  private void requestProfileError(String errorCode, BaseBean errorBean, boolean isProfileDelete) {
    if (mMenuItem != null) mMenuItem.setVisible(false);
    showProfileErrorLayout();
    if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername()))
      tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
    mProgressCombineView.showContent();
    if ("125".equals(errorCode)) {
      if (isProfileDelete) {// the user profile is deleted
        mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
        tvProfileErrorTopName.setText(R.string.Oops);
      }
    }
    else if ("121".equals(errorCode)) { // 121 blocked
      if (errorBean != null) {
        // For code "121" the error body is itself a UserProfileBean, so its status can be read to
        // decide whether to attach the block tip.
        userProfileBean = (UserProfileBean) errorBean;
        if (userProfileBean != null && userProfileBean.getStatus() != null
          && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())
          && (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())) {
          if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
            blockTipLego.addBlockTip();
          }
        }
      }
    }
    else if ("137".equals(errorCode)) {// 137 the user profile is pending
      mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
    }
  }

  private void showProfileLayout() {
    rlProfileInfo.setVisibility(View.VISIBLE);
    rlProfileErrorInfo.setVisibility(View.GONE);
  }

  /**
   * Also hides the toolbar, since the error layout has its own header with a back icon.
   */
  private void showProfileErrorLayout() {
    rlProfileInfo.setVisibility(View.GONE);
    rlProfileErrorInfo.setVisibility(View.VISIBLE);
    mToolbar.setVisibility(View.GONE);
  }

  /**
   * The bottom action bar and the block tip are never visible together: showing one hides the
   * other.
   */
  private void showBlockOrBottom(boolean isShowBlock) {
    if (isShowBlock) {
      lnProfileBottom.setVisibility(View.GONE);
      rlBlockTip.setVisibility(View.VISIBLE);
    }
    else {
      lnProfileBottom.setVisibility(View.VISIBLE);
      rlBlockTip.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the photo album view for the viewed user.
   */
  private void showAlbum()
  {
    // Needs a loaded profile and a live activity. The account's gender, id and username are copied
    // into the intent bean, so the album and later actions use the server's values.
    if(userProfileBean==null||mActivity==null)return;
    album = new AllAlbumAries(mActivity, false, new AllAlbumAries.AlbumListener() {
      @Override
      public void showOrHideSwitch(boolean isShow) {
      }
    });
    album.userProfileBean = userProfileBean;
    UserProfileAccountBean account = userProfileBean.getAccount();
    if (account != null) {
      userProfileItemBean.setGender(account.getGender());
      userProfileItemBean.setUsr_id(account.getUsr_id());
      userProfileItemBean.setUsername(account.getUsername());
      album.userProfileItemBean = userProfileItemBean;
    }
    album.createView(lnlAlbum);
  }

  /**
   * Shows age, gender, relationship status and location under the username.
   */
  private void showUserRegion() {
    // Builds the subtitle from age, gender, relationship status and address. For example, with age
    // "28", a gender that maps to G and a status that maps to R, it reads "28, G, R · " followed
    // by the address string.
    if (userProfileBean == null || userProfileBean.getAccount() == null) return;
    StringBuffer buffer = new StringBuffer();
    if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
      buffer.append(userProfileBean.getAccount().getAge() + ", ");
    }
    String gender = userProfileBean.getAccount().getGender();
    if (!TextUtils.isEmpty(gender)) {
      // The raw gender code is turned into display text through the Mustache table, with "" as the
      // fallback.
      String getGender = MustacheManager.getInstance().getGender().getData(gender, "");
      buffer.append(getGender);
    }
    UserProfileAboutBean aboutBean = userProfileBean.getAbout();
    if (!mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
      String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
      if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
        // The relationship status is appended only when a gender is present; with no gender, an
        // empty string is appended instead. A mapped value of "-" is skipped entirely.
        buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + relationshipStatus);
      }
    }
    // The dot separator is appended whether or not any of the parts before it were added.
    buffer.append(" \u00b7 ");
    buffer.append(StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity()));
    tvProfileRegion.setText(buffer);
  }

  /**
   * The gold flag and verified-photo badge are only changed when their status objects exist.
   * Otherwise they keep their layout visibility.
   */
  private void showProfileIcon() {
    if (userProfileBean != null) {
      if (userProfileBean.getStatus() != null) {
        ivGoldFlag.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
      }
      if (userProfileBean.getVerify_status() != null) {
        ivPhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ?
          View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * Called by the block helper after a block or unblock. On unblock it makes the share entry
   * available again if the current user has an active private photo. Then it applies the new
   * state.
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
   * Scans in order and stops at the first picture whose active value is 1. An empty list gives
   * false.
   */
  private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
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
   * Controls whether "share private photos" appears in openMore. addShareItem sets it and
   * removeShareItem clears it when the user is blocked.
   */
  private boolean hasShareItem;

  private void addShareItem() {
    if (!hasShareItem) {
      hasShareItem = true;
    }
  }

  /**
   * On block, the share entry is removed and the favorite is deleted on the server, but only if it
   * was set. The block flag becomes "1", album access is revoked if it was granted, and the item
   * bean is marked blocked. Unblock reverses the flags. Either way the bottom bar is switched
   * last.
   */
  private void updateBlockStatus(boolean isBlock) {
    if (isBlock) {
      removeShareItem();
      delFavorite();
      if (userProfileBean != null) {
        userProfileBean.getStatus().setIsBlocked("1");
      }
      // Revokes access only when this user can currently see the private album. The revoke call is
      // told the reason is a block.
      if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
        unSharePrivatePhoto(isBlock);
      }
      userProfileItemBean.setBlocked(true);
    }
    else {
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

  private void removeShareItem() {
    hasShareItem = false;
  }

  /**
   * If the user is already a favorite, a confirmation dialog runs delFavorite. Otherwise a blocked
   * user gets the unblock dialog, and a profile hidden from everyone gets the open-profile prompt.
   * Every other case adds the favorite.
   */
  @SuppressWarnings("deprecation")
  public void addDelFavorite()
  {
    if (userProfileBean == null)
      return;
    // Compares with equals on the flag itself, so it assumes the status always carries an
    // isFavorite value.
    if (userProfileBean.getStatus().getIsFavorite().equals("1"))
    {
      final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
      confirmDialog.builder().setMsg(ViewUtils.getString(R.string.tips_remove_favorites, userProfileItemBean.getUsername()))
        .setTitleColor(R.color.black)

        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            confirmDialog.dismiss();
            delFavorite();
          }
        })
        .setNegativeButton(R.string.label_cancel, new View.OnClickListener()
        {

          @Override
          public void onClick(View view)
          {
            confirmDialog.dismiss();
          }
        }).show();

    }
    else
    {
      // a blocked user has to be unblocked first
      if (userProfileBean.getStatus().getIsBlocked().equals("1"))
      {
        if (blockTipLego != null) blockTipLego.showUnblockDialog(userProfileBean);
      }
      else
      {
        // The favorites-only branch and the default branch both call addFavorite.
        if (LockSharedpreferences.getHideToAll(mContext))
        {
          showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
        }
        else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) // show to favorite
        {
          addFavorite();
        }
        else {
          addFavorite();
        }
      }
    }
  }

  /**
   * Held in fields so each request stays referenced while it is in flight.
   */
  private Call callAddFave;
  private Call callRemoveFave;

  /**
   * On success the favorite flag is set on both beans, FavoriteEvent tells other screens, and the
   * button is redrawn. On failure or error the button is redrawn from the unchanged flag and a
   * toast is shown.
   */
  private void addFavorite() {
    callAddFave = RestClient.addFavor(userProfileItemBean.getUsr_id());
    callAddFave.enqueue(new CustomCallBack<FaveResultBean>() {
      @Override
      public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
        // Both beans are updated because other screens receive userProfileItemBean through the
        // event, while this screen reads userProfileBean.
        userProfileBean.getStatus().setIsFavorite("1");
        userProfileItemBean.setIsFavorited();
        FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
        event.itemBean = userProfileItemBean;
        EventBus.getDefault().post(event);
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
      public void onError(BaseBean bean) {
        showFavorite();
        ToastUtils.textToast(mContext, R.string.network_failed_title);
      }
    });
  }

  /**
   * Sends the remove request only when the flag is "1". That is why updateBlockStatus can call it
   * for a user who is not a favorite without making a network request.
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
          FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
          event.itemBean = userProfileItemBean;
          EventBus.getDefault().post(event);
          // When the is_friend resource is true, the button is not redrawn after removal.
          if (!ViewUtils.getBoolean(R.bool.is_friend)) {
            showFavorite();
          }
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
        public void onError(BaseBean bean) {
          if (!ViewUtils.getBoolean(R.bool.is_friend)) {
            showFavorite();
          }
        }
      });
    }
  }

  /**
   * An empty or missing flag is shown as "not favorited". Becoming a favorite also detaches the
   * block tip if it is currently attached.
   */
  private void showFavorite() {
    if(userProfileBean==null||userProfileBean.getStatus()==null)return;
    boolean isFavorite = false;
    if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
      isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
    }
    if (isFavorite) {
      ivFavorite.setImageResource(R.drawable.ic_new_profile_faved);
      tvFavoriteText.setTextColor(ViewUtils.getColor(R.color.profile_fave_color));
      tvFavoriteText.setText(ViewUtils.getString(R.string.Faved));
      if (blockTipLego != null && blockTipLego.getBlockTip() != null) {
        ViewGroup vg = (ViewGroup) blockTipLego.getBlockTip().getParent();
        if (vg != null) {
          blockTipLego.removeBlockTip();
        }
      }

    }
    else {
      ivFavorite.setImageResource(R.drawable.ic_new_profile_fave);
      ivFavorite.setSelected(false);
      tvFavoriteText.setTextColor(ViewUtils.getColor(R.color.profile_click_normal_color));
      tvFavoriteText.setText(R.string.Fave);
    }
  }

  /**
   * Picks one of two offline toast texts depending on whether the network utility reports a
   * connection.
   */
  private void showNetWorkTip() {
    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
      ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
    }
    else {
      ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
    }
  }

  /**
   * In-flight calls for revoking and granting private album access.
   */
  private Call callAprovePrivate, callOpenPrivate;

  /**
   * Stops sharing the private photos with this user.
   */
  private void unSharePrivatePhoto(final boolean isBlock) {
    // Sends the request through approvePrivateAlbumRequest. On success the access flag becomes "0"
    // and RefuseApproveEvent(0) is posted, carrying whether a block caused it. Server errors are
    // ignored.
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
   * Rebuilds the action sheet each time it opens. For example, an unblocked user with no album
   * access, hasShareItem false and need_profile_like off gives just Block and Report. With likes
   * enabled, the entry shown is Unmatch if the like is mutual, else Unlike if liked, else Like.
   */
  @SuppressWarnings("deprecation")
  public void openMore() {
    if(userProfileBean==null)return;
    reportTypeList.clear();

    // Share or unshare entries are offered only to unblocked users. Share appears only when
    // hasShareItem is set; unshare appears whenever access is not "0".
    if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
      if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
        if (hasShareItem) {
          reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
        }
      }
      else {
        reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
      }
    }
    if (ViewUtils.getBoolean(R.bool.need_profile_like)) {
      if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unmatch));
      }
      else if ("1".equals(userProfileBean.getStatus().getLike())) {
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unlike));
      }
      else {
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_like));
      }
    }
    // The label is chosen from the block flag at build time, but the click handler checks the flag
    // again before acting.
    reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0") ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));
    reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
    final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
      .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0]))
      .setItemClickListener(new ActionSheetDialog.MenuItemClickListener()
      {

        @Override
        public void onItemClick(int itemPosition)
        {
          if (!ViewUtils.isFastClick()) {
            // Looks up the tapped label by position in the list built above. That list is only
            // cleared at the start of openMore, so it still matches the sheet.
            final String strMsg = reportTypeList.get(itemPosition);
            if (strMsg.equals(ViewUtils.getString(R.string.share_private_photos))) {
              shareOrUnsharePhoto();
            }
            else if (strMsg.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
              shareOrUnsharePhoto();
            }
            if (strMsg.equals(ViewUtils.getString(R.string.profile_menu_report))) {
              // While Utils.isReportingConcern is true, tapping Report does nothing.
              if(Utils.isReportingConcern){
                return;
              }

              openReport();
            }
            // Both labels go through the same check, and the current block flag decides whether to
            // block or unblock.
            if (strMsg.equals(ViewUtils.getString(R.string.BLOCK_USER)) || strMsg.equals(ViewUtils.getString(R.string.Unblock_user))) {
              if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                if(blockTipLego!=null)blockTipLego.blockUser(userProfileBean);
                return;
              }
              else {

                if(blockTipLego!=null)blockTipLego.unBlock(userProfileBean);
                return;
              }
            }
            // A Like tap is checked in order. A profile hidden from everyone gets a prompt. In
            // favorites-only mode, a user who is not a favorite gets a prompt. A blocked user gets
            // the unblock dialog. Otherwise userLike runs, and only when the like flag is exactly
            // "0".
            if (strMsg.equals(ViewUtils.getString(R.string.profile_menu_like))) {
              if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
              }
              if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                if (!userProfileBean.getStatus().getIsFavorite().equals("1")) { // but not favorited
                  showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                  return;
                }
              }
              // do like
              if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if(blockTipLego!=null)blockTipLego.showUnblockDialog(userProfileBean);
              }
              else {
                if ("0".equals(userProfileBean.getStatus().getLike())) {
                  userLike();
                }
              }
            }
            // Unlike and Unmatch both send the same unlike request.
            if (strMsg.equals(ViewUtils.getString(R.string.profile_menu_unlike)) || strMsg.equals(ViewUtils.getString(R.string.profile_menu_unmatch))) {
              userUnLike();
            }
            if (strMsg.equals(ViewUtils.getString(R.string.profile_menu_less_like_this))) {
              // do less like
              if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if(blockTipLego!=null)blockTipLego.showUnblockDialog(userProfileBean);
              }
              else {
                if ("0".equals(userProfileBean.getStatus().getLike())) {
                  userLessLike();
                }
              }
            }
          }
        }});
    actionSheetDialog.showMenu();
  }

  /**
   * Grants access when the flag is "0" and revokes it otherwise. showedOpenProfile makes sure at
   * most one prompt appears, and stops a direct share once a prompt has been shown.
   */
  private void shareOrUnsharePhoto() {
    if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
      boolean showedOpenProfile = false;

      // In hide-to-all mode the prompt's success action is empty, so no sharing follows from it.
      if (LockSharedpreferences.getHideToAll(mContext)) { //hide me to all
        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
          @Override
          public void run() {// only prompts the user to show the profile to all

          }
        });
        showedOpenProfile = true;
      }

      // In favorites-only mode, a user who is not a favorite is shared with only from the prompt's
      // success action.
      if (!showedOpenProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {//hide me to favorite
        boolean isFavorite = false;
        if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {  //judge is my favorite
          isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
        }
        if (!isFavorite) {
          showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {//share private photos

            @Override
            public void run() {
              sharePrivatePhoto();
            }
          });
          showedOpenProfile = true;
        }
      }
      // Shares directly when neither privacy mode applied a prompt.
      if(!showedOpenProfile)sharePrivatePhoto();
    }
    else {
      unSharePrivatePhoto(false);
    }

  }

  /**
   * On success the access flag becomes "1" and RefuseApproveEvent(1) is posted. Server errors are
   * ignored.
   */
  private void sharePrivatePhoto() {
    callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
    callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
      @Override
      public void onSuccess(Call<BaseBean> call, BaseBean reponseBean) {
        ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
        userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        EventUtils.post(new RefuseApproveEvent(1));
        MessageManager messageManager = Utils.getMessageManager();
        // The share message is sent only when a MessageManager is available; otherwise the share
        // still stands without a chat message.
        if (messageManager != null) {

          messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body,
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
    // A value of 0 revokes access and any other value grants it.
    if (event.isSharePhotos == 0) {
      userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
    }
    else {
      userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
    }
  }

  /**
   * The dialog comes from CustomAlertDialogUtil and receives onSuccess, which may be null, with
   * strInfo as its message.
   */
  private void showOpenProfile(String strInfo, @Nullable Runnable onSuccess) {
    CustomAlertDialog openProfile = CustomAlertDialogUtil.getOpenProfileDialog(mContext, onSuccess);
    openProfile.setMsg((strInfo))
      .show();
  }

  /**
   * Hands the report options and the viewed profile to ReportUtil, with "profile" as the source.
   * After a successful report a confirmation dialog appears, and its button listener has an empty
   * body.
   */
  @SuppressWarnings("deprecation")
  private void openReport() {
    String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
    ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null,
      new OnReportListener() {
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
      });
  }

  /**
   * In-flight calls for like, unlike, less-like, the profile load and the question prompt.
   */
  private Call callUserLike;
  private Call callUserUnLike;
  private Call callLessLike, callProfile, callQuestion;

  /**
   * On success the like flag becomes "1". If the other user already likes this one, the like
   * becomes mutual, the match dialog opens and LetsMeetMatchEvent is posted. UserLikeEvent is
   * posted in both cases.
   */
  private void userLike() {
    callUserLike = HttpApiClient.meetAction(userId, "");
    callUserLike.enqueue(new CustomCallBack() {
      @Override
      public void onSuccess(Call call, BaseBean reponseBean) {
        userProfileBean.getStatus().setLike("1");
        if ("1".equals(userProfileBean.getStatus().getLike_me())) {
          userProfileBean.getStatus().setMutually_like("1");
          Dialog mMatchDialog = new LetsMeetMatchDialog(mContext,userProfileItemBean, true);
          mMatchDialog.show();

          EventBus.getDefault().post(new LetsMeetMatchEvent(userId));

        }
        EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
      }

      @Override
      public void onError(BaseBean errorBean) {
        // Error code "401" opens the photo-upload dialog with these options; other error codes are
        // ignored.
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
   * On success the like flag becomes "0" and LetMeetRemoveEvent is posted. Because this screen
   * subscribes to that event, matchStatusChanged then clears the mutual flag too.
   */
  private void userUnLike() {
    callUserUnLike = HttpApiClient.unLike(userId);
    callUserUnLike.enqueue(new CustomCallBack() {
      @Override
      public void onSuccess(Call call, BaseBean reponseBean) {
        userProfileBean.getStatus().setLike("0");
        // The like flag is already "0" here, so the event handler's update repeats it and also
        // resets mutual like.
        EventUtils.post(new LetMeetRemoveEvent(userId));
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
   * Sets the less-like flag after server success; server errors are ignored.
   */
  private void userLessLike() {
    callLessLike = HttpApiClient.userLessLike(userId);
    callLessLike.enqueue(new CustomCallBack() {
      @Override
      public void onSuccess(Call call, BaseBean reponseBean) {
        userProfileBean.getStatus().setLess_like("1");
      }
      @Override
      public void onError(BaseBean errorBean) {
      }

      @Override
      public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        showNetWorkTip();
      }
    });

  }

  /**
   * The checks run in this order: privacy mode, then already winked, then blocked, then whether
   * the receiver refuses winks. In favorites-only mode the first three checks apply only after the
   * favorite check passes. For example, with hide-to-all off and a user winked this week, only the
   * once-a-week toast shows.
   */
  public void wink() {
    if (userProfileBean == null)return;

    // Hiding the profile from everyone blocks winks entirely, whatever the other flags say.
    if (LockSharedpreferences.getHideToAll(mContext)) {
      showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);

    }
    else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) { // only match other's favorite
      // In favorites-only mode, only users who are favorites can be winked.
      if (!userProfileBean.getStatus().getIsFavorite().equals("1")) { // but not favorited
        showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
      }
      else {
        // An isWinked value of "1" stops a second wink.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
          ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
        }
        else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
          if(blockTipLego!=null)blockTipLego.showUnblockDialog(userProfileBean);
        }
        else {
          //receiver open block wink
          if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)
            && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
            CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
          }
          else {
            doWink();
          }
        }
      }
    }
    else if (userProfileBean.getStatus().getIsWinked().equals("1")) {
      ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
    }
    else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
      if(blockTipLego!=null)blockTipLego.showUnblockDialog(userProfileBean);
    }
    else {
      //receiver open block wink
      if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)
        && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
        CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
      }
      else {
        doWink();
      }
    }

  }

  /**
   * Opens the wink picker only when the app has wink messages loaded; with a null or empty list,
   * nothing happens. The callback keeps the isWinked flag, the button and a UserWinkEvent in step.
   */
  public void doWink() {
    App app = App.getInstance();
    if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
      // show wink
      mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
        @Override
        public void onError(BaseBean baseBean) {
          // Error "97" resets the flag and shows the open-profile prompt, whose success action
          // runs doWink again.
          if (baseBean.getErrcode().equals("97")) {

            userProfileBean.getStatus().setIsWinked("0");
            showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
              @Override
              public void run() {
                doWink();
              }
            });

            showWink();
            postWinkEvent(0);
          }
          else if (baseBean.getErrcode().equals("99")) {
            // Error "99" resets the flag and shows the server's own error message.
            userProfileBean.getStatus().setIsWinked("0");
            showWink();
            postWinkEvent(0);
            ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), 1);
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
      String incomeVerify = userProfileItemBean.getIncome_verify();
      if (TextUtils.isEmpty(incomeVerify) && userProfileBean.getStatus() != null) {
        incomeVerify += userProfileBean.getStatus().getIncome_verify();
      }
      // The popup is centered over the profile container.
      mWinkPopWindow.showAtLocation(rlProfileContainer, Gravity.CENTER, 0, 0);
    }
  }

  /**
   * Only an isWinked value of "1" counts as winked. A null, empty or unloaded status shows the
   * normal wink look.
   */
  private void showWink() {
    boolean isWinked = false;
    if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
      String winkedStr = userProfileBean.getStatus().getIsWinked();
      if (!TextUtils.isEmpty(winkedStr)) {
        isWinked = winkedStr.equals("1");
      }
    }
    if (isWinked) {
      ivWink.setImageResource(R.drawable.ic_new_profile_winked);
      tvWinkText.setTextColor(ViewUtils.getColor(R.color.profile_wink_color));
      tvWinkText.setText(ViewUtils.getString(R.string.Winked));

    }
    else {
      ivWink.setImageResource(R.drawable.ic_new_profile_wink);
      tvWinkText.setTextColor(ViewUtils.getColor(R.color.profile_click_normal_color));
      tvWinkText.setText(ViewUtils.getString(R.string.say_hi_wink));
    }
  }

  /**
   * The state is 1 after a successful wink and 0 after any reset. The event carries the intent
   * bean's user id.
   */
  private void postWinkEvent(int state) {
    UserWinkEvent userWinkEvent = new UserWinkEvent();
    userWinkEvent.userId = userProfileItemBean.getUsr_id();
    userWinkEvent.winkState = state;
    EventBus.getDefault().post(userWinkEvent);
  }

  /**
   * Copy of the intent bean's is_chatted value, taken on the last showMessageStatus call.
   */
  private int mIsChatted;

  /**
   * Reads chat state from the intent bean, not from the fetched profile.
   */
  private void showMessageStatus() {
    // When app_has_gift is true, the message button keeps its layout look.
    if (ViewUtils.getBoolean(R.bool.app_has_gift)) return;
    mIsChatted = userProfileItemBean.getIs_chatted();
    if (mIsChatted == 1) {
      ivMessage.setImageResource(R.drawable.ic_new_profile_messaged);
      ivMessage.setSelected(true);
      tvMessageText.setTextColor(ViewUtils.getColor(R.color.profile_message_color));
    }
    else {
      ivMessage.setImageResource(R.drawable.ic_new_profile_message);
      ivMessage.setSelected(false);
      tvMessageText.setTextColor(ViewUtils.getColor(R.color.profile_click_normal_color));
    }
  }

  /**
   * Opens the Main page with a fixed flags value and posts MATCH_RESET, so the main screen shows
   * the match section.
   */
  private void openMatch() {
    CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
  }
  /**
   * Asks for a question only when QuestionManager allows it. A dialog appears only if the screen
   * is still open and the returned action is non-empty, not part of the off-question resource
   * string, and matched by the manager. Each dialog shown raises the ask count.
   */
  private void httpGetQuestion() {
    final QuestionManager questionManager = new QuestionManager(mContext);
    if (questionManager.canAskQuestion(mContext)) {
      callQuestion = RestClient.question();
      callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
        @Override
        public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
          if (mContext == null) return;
          if (isFinishing()) return;
          String actions = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
          // Uses a substring check, so any action text contained in the off-question string is
          // skipped.
          if (questionBean != null && !TextUtils.isEmpty(questionBean.getAction()) && !actions.contains(questionBean.getAction())) {
            if (questionManager.isMatched(questionBean.getAction())) {
              questionManager.showDialog(questionBean);
              questionManager.increaseAskTimes();
            }
          }
        }

        @Override
        public void onError(BaseBean basebean) {
        }
      });
    }
  }
}
