/*
 * Builds and runs a vertically swiped photo pager for one user profile. It turns the profile's
 * public, luxury and private picture lists into an ordered list of page views, hands that list to
 * a pager adapter, and keeps the page counter, dot indicator, online badge and bottom relation
 * banner in step as pages change. The caller must set userProfileBean and userProfileItemBean and
 * then call createView, which counts the photos and goes through initHiddenPhoto, initParams and
 * initPictureViews to build the pages. Pages can be a leading placeholder, picture pages, a
 * private-album request page and a trailing upgrade page, and isShowEmpty shifts page positions by
 * one against listPictures. EventBus subscribers update buttons and banners after requests,
 * unblocks, matches or a gold upgrade, and OnDestroy unregisters and cancels pending calls.
 */
package com.norrovel.dating.basic.profile.album.aries;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePrivacyBean;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.view.VerticalViewPager;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Not a View itself: the inflated layout lives in rootView, which only createView attaches to a
 * parent.
 */
public class AllAlbumAries {
    private Button btnRequestAccess;
    private TextView tvError;
    protected LinearLayout lnProfileOnlineStatus;
    protected TextView tvProfileOnlineStatus;
    protected View vOnline, vOnlineRecent;
    private ImageView albumBottomIcon;
    private TextView tvAlbumBottom;
    private View albumBottomLine;
    private LinearLayout llAlbumBottom;
    private TextView tvIndex;

    private ThemeImageView imageViewAlbumLockIcon;

    /**
     * Pager pages in display order. This is the list given to the adapter, so adding or removing
     * entries changes what the pager shows once the adapter is notified.
     */
    protected List<View> listView;
    /**
     * Pictures behind the picture pages, in page order: public first, then luxury, then approved
     * private ones. An index here is a page index minus one when the placeholder page leads.
     */
    public List<PictureBean> listPictures;

    protected Context mContext;
    /**
     * Must be set before createView. Its privacy, status, picture lists and account are read
     * throughout.
     */
    public UserProfileBean userProfileBean;
    /**
     * Must be set before createView. It supplies gender, picture count, user id and the like and
     * message flags for the bottom banner.
     */
    public UserProfileItemBean userProfileItemBean;
    protected GridView gvContent;

    private UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter;
    public VerticalViewPager vpAlbum;
    /**
     * Pending network calls: call1 is the private-album request and call2 the unblock. OnDestroy
     * cancels both.
     */
    private Call call1, call2;
    /**
     * True when the server reports the private album request as approved ("1"). Approved private
     * pictures become normal picture pages.
     */
    private boolean isApproved = false;

    /**
     * Photo counts set in createView and summed into the "n/total" counter. For example 3 public,
     * 2 private and 0 luxury give a total of 5.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;//奢华字段

    /**
     * True when the profile privacy flag isPhotoHidden is "1". The pager then starts with the
     * placeholder page showing the hidden-photo text.
     */
    protected boolean isHiddenPhoto;
    /**
     * True only when the item's picture count is exactly "0". An empty or missing count leaves it
     * false.
     */
    protected boolean isNoPhoto;
    /**
     * Last selected pager position.
     */
    private int index = 0;
    /**
     * Position whose indicator dot is currently drawn selected. showCircleIndicator uses it to
     * clear that dot before marking a new one.
     */
    private int lastPosition = 0;
    /**
     * Upper limit on dots. Positions beyond it wrap onto the same dots through a modulo.
     */
    private final int INDICATOR_COUNT = 10;
    private LinearLayout indicator;

    /**
     * Used both as the ACache name and as the key prefix. The key adds the logged-in username, so
     * each account sees the swipe tip until its first page change.
     */
    private final String SWIPE_TO_MORE = "swipe_to_more_cache";
    private boolean mIsGold;//是否是金牌会员
    private String recentOnlineStatus;
    private String onlineStatus;
    /**
     * Set when initParams appends the upgrade page. onPageSelected then hides the counter, online
     * badge and switch on that page.
     */
    private boolean isShowUpgrade = false;
    /**
     * Upgrade page built by addRequestPrivateView(1). It is reset to null when initParams does not
     * use it, so removeUpGradeView then does nothing.
     */
    private View mUpgradView;
    /**
     * Position selected before the current one. The next page change clears that page's image when
     * it lies strictly between 0 and the photo total.
     */
    private int reId = 0;

    /**
     * Lets the host show or hide its switch: false on the upgrade page, true on other pages when
     * someone else's profile is viewed.
     */
    public interface AlbumListener {
        void showOrHideSwitch(boolean isShow);
    }

    private boolean isLoading_quality = false;
    private boolean isneedShowQuality = false;
    /**
     * Set by getEmptyView. It means page 0 is the placeholder, so page positions sit one ahead of
     * listPictures indexes.
     */
    private boolean isShowEmpty = false;
    private ImageView mBlurImage, mUpgradeBlurImage;
    private View mBlurLayout, mSwipeLayout, mUpgradeBlurLayout;
    private TextView mSwipeTv;
    private ThemeImageView iv_quality;
    private AlbumListener albumListener;//影响隐藏show按钮的状态
    /**
     * True when the viewer looks at their own profile. Private photos are then not counted, and
     * request buttons and blur are left off.
     */
    private boolean isPreviewMySelf = false;
    private TextView requestPublicPhoto;
    /**
     * Drawables for the selected and unselected indicator dots, swapped by createIndicator and
     * showCircleIndicator.
     */
    private int mIndicatorSelectedResId = R.drawable.selected_radius;
    private int mIndicatorUnselectedResId = R.drawable.unselected_radius;
    private List<ImageView> indicatorImages;
    /**
     * Edge length in pixels for each square indicator dot, set from 8dp in the constructor.
     */
    private int indicatorSize;

    /**
     * Inflated without a parent so that createView can add it to the container it is given.
     */
    public ViewGroup rootView;

    /**
     * Only inflates the layout and sets up the lists. Views are looked up and pages built later,
     * in createView, after the beans are assigned.
     */
    public AllAlbumAries(Context context, boolean isSelf, AlbumListener listener) {
        listView = new ArrayList<>();
        listPictures = new ArrayList<>();
        mContext = context;
        isPreviewMySelf = isSelf;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.user_profile_photo_aries, null, false);
        albumListener = listener;
        indicatorImages = new ArrayList<>();
        indicatorSize =ScreenUtils.dpToPx(8);
    }

    /**
     * Looks up the pager, counter, online badge, bottom banner and indicator views. It needs
     * userProfileItemBean, so it runs only from createView after the null check.
     */
    protected void initUI() {
        vpAlbum = (VerticalViewPager) rootView.findViewById(R.id.vpAlbum);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        isNoPhoto = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && "0".equals(userProfileItemBean.getNumberofpictures()) ? true : false;
        lnProfileOnlineStatus = (LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = (TextView) rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);
        llAlbumBottom = (LinearLayout) rootView.findViewById(R.id.llAlbumBottom);
        albumBottomIcon = (ImageView) rootView.findViewById(R.id.albumBottomIcon);
        tvAlbumBottom = (TextView) rootView.findViewById(R.id.tvAlbumBottom);
        albumBottomLine = rootView.findViewById(R.id.albumBottomLine);
        indicator = (LinearLayout) rootView.findViewById(R.id.circleIndicator);

    }

    /**
     * Call when the host goes away. It unregisters from EventBus, which createView registered even
     * when it returned early, and cancels any request or unblock still in flight.
     */
    public void OnDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
    }

    public void createView(ViewGroup view) {
        // Registration comes before the null check, so subscribers are live even when no pages are
        // built. OnDestroy must still be called.
        EventBus.getDefault().register(this);
        if (userProfileBean == null || userProfileItemBean == null)
            return;
        // Returns without adding anything when either bean is missing, leaving rootView detached.
        view.addView(rootView);
        mSwipeTv = (TextView) rootView.findViewById(R.id.swipe_text);
        mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
        iv_quality = (ThemeImageView) rootView.findViewById(R.id.iv_quality);

        // Counts are reset so that a second createView does not add to the previous totals.
        publicPhotoNum = 0;
        privatePhotoNum = 0;
        luxuryPhotoNum = 0;
        initUI();
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1") ? true : false;
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            // A self preview leaves privatePhotoNum at 0. No request page or private count is then
            // built, and the upgrade-page rule in initParams can apply.
            if (isPreviewMySelf) {
                privatePhotoNum = 0;
            } else {
                privatePhotoNum = userProfileBean.getPrivate_pictures().size();
            }
        }

        // Luxury pictures count only when the resource flag allows it, and come from the
        // extra_pictures entry under key "9".
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {  //是否支持奢华
            if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
            }
        }

        // Must run after all three counts are set, because it picks the placeholder and initParams
        // uses the counts for the counter and page order.
        initHiddenPhoto();

        // The stored value only records that the swipe tip has been seen. Once it is stored, the
        // tip layout is hidden straight away on later builds.
        ACache cache = ACache.get(App.getInstance(), SWIPE_TO_MORE);
        String key = SWIPE_TO_MORE + "_" + App.getCurrentUser().getUsername();
        String showed = cache.getAsString(key);
        if (showed == null) {
            if (!isHiddenPhoto) {
                if (publicPhotoNum == 0) {
                    if (luxuryPhotoNum + privatePhotoNum > 0) {
                    }
                } else {
                    if (publicPhotoNum + luxuryPhotoNum + privatePhotoNum > 1) {
                    }
                }
            }
        } else {
            mSwipeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the leading page: the hidden-photo placeholder, the plain placeholder when there are
     * no public photos, or none. Any placeholder sets isShowEmpty.
     */
    private void initHiddenPhoto() {
        if (isHiddenPhoto) {
            initParams(getEmptyView(true));
        } else {
            if (publicPhotoNum == 0) {
                initParams(getEmptyView(false));
            } else {
                initParams(null);
            }
        }
    }

    /**
     * Keeps the flags so that onPageSelected can show the badge again after leaving the upgrade
     * page. "Online now" ("1") wins over "recently online". When neither is "1", the current
     * visibility is left as it is.
     */
    public void showOnlineStatus(String onlineStatus, String onlineRecentStatus) {
        this.onlineStatus = onlineStatus;
        this.recentOnlineStatus = onlineRecentStatus;
        if (!TextUtils.isEmpty(onlineStatus) && onlineStatus.equals("1")) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_now);
            vOnline.setVisibility(View.VISIBLE);
            vOnlineRecent.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(onlineRecentStatus) && onlineRecentStatus.equals("1")) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_recently);
            vOnline.setVisibility(View.GONE);
            vOnlineRecent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the relation banner under the album. It is shown again only through showAlbumBottom.
     */
    public void HideAlbumBottom() {
        llAlbumBottom.setVisibility(View.GONE);
    }

    /**
     * Fills the banner by priority: messaged me, then mutual like, then likes me. It does nothing
     * for a self preview or before the item bean is set.
     */
    public void showAlbumBottom() {
        if (userProfileItemBean == null) return;
        if (isPreviewMySelf) return;
        if (userProfileItemBean.getMessaged_me() == 1) {
            albumBottomIcon.setImageResource(R.drawable.message_icon);
            int color = ViewUtils.getColor(R.color.text_theme);
            albumBottomIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_msg);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.getMutually_like() == 1) {
            albumBottomIcon.clearColorFilter();
            albumBottomIcon.setImageResource(R.drawable.lik_icon);
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_like_eo);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.like_me == 1) {
            albumBottomIcon.clearColorFilter();
            albumBottomIcon.setImageResource(R.drawable.favorite_selected);
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_like_ly);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.getMessaged_me() == 0) {
            llAlbumBottom.setVisibility(View.GONE);
        }
    }

    /**
     * A match event sets mutual like on the item bean and redraws the banner. A messaged_me of 1
     * still takes priority over it.
     */
    @Subscribe
    public void showLetsMeetMatch(LetsMeetMatchEvent letsMeetMatchEvent) {
        if (letsMeetMatchEvent == null || userProfileBean == null) {
            return;
        }
        userProfileItemBean.setMutually_like(1);
        showAlbumBottom();
    }

    /**
     * Clears mutual like and redraws the banner, which falls back to "likes me" or hides.
     */
    @Subscribe
    public void showLetMeetRemovet(LetMeetRemoveEvent letMeetRemoveEvent) {
        if (letMeetRemoveEvent == null || userProfileBean == null) {
            return;
        }
        userProfileItemBean.setMutually_like(0);
        showAlbumBottom();
    }

    /**
     * Inflates the placeholder page, with a blurred default avatar for others and a plain one for
     * self. Calling it sets isShowEmpty, so every later page lookup is offset by one.
     */
    public View getEmptyView(boolean isHiddenPhoto) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView mAvatarImageViewPublicBg = (ImageView) ViewUtils.findViewById(v, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = (TextView) ViewUtils.findViewById(v, R.id.bt_request_photo);
        View blurView = (View) ViewUtils.findViewById(v, R.id.blur_view);

        MustacheManager.MustacheGender genderType = MustacheManager.getInstance().getGender();
        // Male by default. A gender that is neither male nor female gets the couple drawable.
        int defaultPhoto = R.drawable.man_profile;

        if (genderType.isMale(userProfileItemBean.getGender())) {
            defaultPhoto = R.drawable.man_profile;
        } else if (genderType.isFemale(userProfileItemBean.getGender())) {
            defaultPhoto = R.drawable.woman_profile;
        } else {
            defaultPhoto = R.drawable.couple_profile;
        }

        if (isPreviewMySelf) {
            // Loads the drawable through an android.resource URI built from the package name and
            // resource id, so Glide can load it like any other URI.
            String uri = "android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultPhoto;
            Glide.with(App.getInstance())
                    .load(uri)
                    .into(mAvatarImageViewPublicBg);
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
            }

        } else {
            String uri = "android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultPhoto;
            // Blur radius 25 hides the default avatar behind the request button for other viewers.
            Glide.with(App.getInstance())
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(mAvatarImageViewPublicBg);
            // A hidden album turns the button into a disabled, backgroundless white label.
            if (isHiddenPhoto) {
                if (requestPublicPhoto != null) {
                    requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                    requestPublicPhoto.setEnabled(false);
                    requestPublicPhoto.setBackground(null);
                    requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
                }
            }
            if (requestPublicPhoto != null) {
                // A request already recorded for this user in CacheUtils shows "request sent" and
                // attaches no click handler.
                if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                    requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                    requestPublicPhoto.setEnabled(false);
                } else {
                    requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            App.getCurrentUser().getComplete_profile_info().getPictures();
                            // Checks in order: profile hidden from all, then profile visible to
                            // favourites only while this user is not a favourite. Both open the
                            // profile dialog and stop without a retry.
                            if (LockSharedpreferences.getHideToAll(mContext)) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;


                            }
                            // A blocked profile first offers to unblock. The photo request is not
                            // sent automatically after the unblock.
                            if (isBlocked()) {
                                CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                    }
                                }).show();
                            } else {
                                // On success the user id is written to CacheUtils, so a rebuilt
                                // placeholder opens in the sent state.
                                RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id())
                                        .enqueue(new CustomCallBack<BaseBean>() {
                                            @Override
                                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                                if (mContext != null) {
                                                    CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                                    if (requestPublicPhoto != null) {
                                                        requestPublicPhoto.setEnabled(false);
                                                        requestPublicPhoto.setText("Request sent");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                                super.onFailure(call, t);
                                                // Transport failures only show a connectivity toast,
                                                // and the button stays enabled for a retry.
                                                showNetWorkTip();

                                            }

                                            @Override
                                            public void onError(BaseBean errorBean) {
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        }
        // Set for every placeholder, hidden or not, and never cleared in this class.
        isShowEmpty = true;
        return v;
    }

    /**
     * Inflated without a parent. The pager adapter sizes the page when it adds it.
     */
    public View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * A gold status removes the upgrade page at once. A non-gold event changes nothing on screen.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        mIsGold = event.isGold;
        if (mIsGold) {
            removeUpGradeView();
        }
    }

    /**
     * Removes the upgrade page from both the page list and the pager's children, then notifies the
     * adapter so the page count drops.
     */
    public void removeUpGradeView() {
        if (vpAlbum != null && mUpgradView != null) {
            if (listView != null) {
                listView.remove(mUpgradView);
            }
            vpAlbum.removeView(mUpgradView);
            PagerAdapter adapter = vpAlbum.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Switches the current request page button to its disabled "sent" state. The fields point at
     * the most recently built request page.
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent uploadPhotoFinishEvent) {
        if (btnRequestAccess != null && tvError != null) {
            btnRequestAccess.setEnabled(false);
            String src = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spanableInfo = new SpannableString(src);
            spanableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, src.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spanableInfo);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any event with a user id disables the placeholder request button. The id is not compared
     * with this profile.
     */
    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        if (event == null || TextUtils.isEmpty(event.userId)) {
            return;
        }
        if (requestPublicPhoto != null) {
            requestPublicPhoto.setEnabled(false);
            requestPublicPhoto.setText("Request sent");
        }
    }

    /**
     * The runnable, when given, is handed to the open-profile dialog. requestAccess passes one
     * that retries the request.
     */
    private void showOpenProfile(String str, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(str).show();
    }


    /**
     * Unblocks only when the status says "1". On success it updates the bean, posts
     * ProfileRequestPrivateAlbumEvent and updates the stored block status. Unlike unBlock, it
     * posts no UserBlockEvent.
     */
    private void unBlockRequestPhoto(final String userId) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        // Integer.parseInt needs a numeric user id. A non-numeric id throws here,
                        // after the toast and the status update have already happened.
                        Utils.upBlockStatus(Integer.parseInt(userId), 0);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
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
     * Builds the full page list in order (placeholder, pictures or request page, optional upgrade
     * page), creates the adapter over it and sets up the counter.
     */
    protected void initParams(View emptyView) {
        if (emptyView != null) {
            listView.add(emptyView);
        }
        // Fills listPictures and appends the picture and request pages after any placeholder. It
        // also builds mUpgradView, which is appended only below.
        initPictureViews();

        UserBean user = App.getCurrentUser();
        //当前不是登录用户自己查看，非金牌用户，有照片且无私密照
        if (!isPreviewMySelf && !user.isGolden()
                && (listPictures.size() > 0) && privatePhotoNum == 0) {
            // The upgrade page follows the last picture, for a non-gold viewer of someone else's
            // profile who has pictures but no private ones.
            listView.add(mUpgradView);
            isShowUpgrade = true;
            if (listPictures != null && listPictures.size() > 0) {
                PictureBean pictureBean = listPictures.get(listPictures.size() - 1);
                // The upgrade page background is the last picture in listPictures, blurred with
                // radius 50.
                if (mUpgradeBlurLayout != null && mUpgradeBlurImage != null) {
                    mUpgradeBlurLayout.setVisibility(View.VISIBLE);
                    Glide.with(App.getInstance())
                            .load(pictureBean.getPicture() + "?w=720")
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
                            .into(mUpgradeBlurImage);
                }
            }
        } else {
            // Dropping the unused upgrade view keeps removeUpGradeView from acting on a page that
            // was never added.
            mUpgradView = null;
        }


        // The context must be a BaseActivity, because the adapter needs its fragment manager. Any
        // other context throws ClassCastException.
        BaseActivity ba = (BaseActivity) mContext;
        mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView, ba.getSupportFragmentManager(), userProfileBean, null);
        // After the gallery dialog closes, the adapter is set again and the pager jumps to the
        // dialog's picture. One is added when a placeholder leads. For example, picture 2 becomes
        // page 3.
        mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int position) {
                vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
                if (isShowEmpty) {
                    position++;
                }
                vpAlbum.setCurrentItem(position, false);
            }
        };
        vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        // With a single page the counter and dots are hidden. Otherwise the counter starts at
        // "1/total" only when there is more than one photo and at least one is public.
        if (listView.size() > 0) {
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            } else {
                // Example: 3 public, 1 approved private and 2 luxury give "1/6".
                int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                if (allCount > 1 && publicPhotoNum > 0) {
                    tvIndex.setText("1/" + allCount);
                } else {
                    tvIndex.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                }
            }
            // -1 clears any icon drawn beside the counter.
            setAlbumDrawable(-1);
        }
        mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();

        // The placeholder is page 0 here, so page 1 is the first luxury or approved private
        // picture.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {//需要判断公开照片数量，如果公开数量=0，但是有私密照片，让其滚动到私密照片这一页面。
            vpAlbum.setCurrentItem(1);
        }
        // Redrawn here because initUI has just looked up the banner views.
        showAlbumBottom();
    }

    /**
     * Rebuilds the dots from scratch so that repeated builds do not stack old dots. No dots are
     * drawn for fewer than two pictures.
     */
    private void createIndicator() {
        indicatorImages.clear();
        indicator.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params.bottomMargin = ScreenUtils.dpToPx(6);

        // At most INDICATOR_COUNT dots. For example, 14 pictures still give 10 dots.
        int mIndicatorCount = listPictures.size();
        if (mIndicatorCount > INDICATOR_COUNT) {
            mIndicatorCount = INDICATOR_COUNT;
        }
        if (mIndicatorCount > 1) {
            for (int i = 0; i < mIndicatorCount; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (i == 0) {
                    imageView.setImageResource(mIndicatorSelectedResId);
                } else {
                    imageView.setImageResource(mIndicatorUnselectedResId);
                }
                indicatorImages.add(imageView);
                indicator.addView(imageView, params);
            }
        }
    }

    /**
     * Fills listPictures and appends pages for it, placing the request page after the public and
     * luxury pictures when private access is not approved.
     */
    private void initPictureViews() {
        // Cleared so that a rebuild does not duplicate pictures.
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        // equals is called on the status value, so the approval field must be present.
        isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1") ? true : false;
        addRequestPrivateView(1); //无论是私密照，公开照或者奢华图均创建升级view
        boolean showedPicList = false;//查看列表是否已经添加
        if (publicPhotoNum > 0) {
            // Public pictures go first, matching the order the counter and onPageSelected expect.
            listPictures.addAll(userProfileBean.getPictures());
        }
        if (luxuryPhotoNum > 0) {
            List<PictureBean> m_images = userProfileBean.getExtra_pictures().get("9");
            if (m_images != null && m_images.size() > 0) {
                listPictures.addAll(m_images);
            }
        }
        if (privatePhotoNum > 0) {//私密照存在
            if (isApproved) {//已经被验证，添加私密照
                List<PictureBean> list = userProfileBean.getPrivate_pictures();
                for (PictureBean bean : list) {
                    // Marks each approved private picture so later consumers can tell it apart
                    // from public ones. This changes the beans in the profile's own list.
                    bean.setPrivate(true);
                }
                listPictures.addAll(list);
            } else {//未被验证，需要请求
                //私密照没有被验证或者未请求
                if (listPictures.size() > 0) {
                    // Adds the picture pages now so that they come before the request page.
                    // showedPicList stops them being added a second time below.
                    addViewList(listPictures);
                    showedPicList = true;
                }
                // The request page becomes the last page. Any upgrade page is left out later,
                // because privatePhotoNum is above 0.
                addRequestPrivateView(0);
            }
        }
        if (!showedPicList) {//！showedPicList就需要添加以上添加的信息
            if (listPictures.size() > 0) addViewList(listPictures);
        }
        // Dots follow listPictures only, so request and upgrade pages get no dot.
        createIndicator();
    }

    /**
     * Type 1 builds the upgrade page and keeps it in mUpgradView without adding it. Any other type
     * builds the private request page and appends it to listView.
     */
    private void addRequestPrivateView(int type) {
        View rv = getRequestPrivateView();
        // These fields are overwritten on each call. After the type 0 call they point at the
        // request page, and they are what later events and callbacks update.
        btnRequestAccess = (Button) ViewUtils.findViewById(rv, R.id.btnRequestAccess);
        tvError = (TextView) ViewUtils.findViewById(rv, R.id.tvError);
        imageViewAlbumLockIcon = (ThemeImageView) ViewUtils.findViewById(rv, R.id.imageViewAlbumLockIcon);
        mBlurImage = (ImageView) ViewUtils.findViewById(rv, R.id.user_profile_blur_image);
        mBlurLayout = (View) ViewUtils.findViewById(rv, R.id.blur_layout);
        View title = (View) ViewUtils.findViewById(rv, R.id.__tvTitle);
        View maskView = (View) ViewUtils.findViewById(rv, R.id.album_mask);

        if (type == 1) {
            mUpgradView = rv;
            mUpgradeBlurImage = (ImageView) ViewUtils.findViewById(mUpgradView, R.id.user_profile_blur_image);
            mUpgradeBlurLayout = (View) ViewUtils.findViewById(mUpgradView, R.id.blur_layout);
            // The upgrade variant shows the mask and title, hides the lock icon and sends the
            // button to the Upgrade page.
            maskView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            String val = ViewUtils.getString(R.string.upgrade_msg);
            SpannableString spanableInfo = new SpannableString(val);
            spanableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, val.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spanableInfo);
            // The margins are changed on the existing layout params, so they take effect when the
            // page is laid out.
            RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams();
            lpBtn.topMargin = ScreenUtils.dip2px(mContext, 20);
            RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
            lpTitle.topMargin = ScreenUtils.dip2px(mContext, 10);

            imageViewAlbumLockIcon.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
            btnRequestAccess.setText(R.string.upgrade_now);
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            });
            // Both variants tag their container with true so other code can recognise
            // request-style pages.
            rv.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
        } else {
            imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
            String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
            // Only an explicit "0" (never requested) gives a working button. An empty, missing or
            // other value shows the disabled "sent" state.
            if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);
                if (privatePhotoNum > 0) {
                    String betweenPrivatePhoto;
                    String privateStr;
                    if (privatePhotoNum > 1) {
                        // Plural and singular text differ. For example, 3 private photos use the
                        // plural count text followed by the plural "no access" text.
                        betweenPrivatePhoto = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        privateStr = betweenPrivatePhoto + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        betweenPrivatePhoto = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        privateStr = betweenPrivatePhoto + ViewUtils.getString(R.string.tips_no_access_single);
                    }
                    // The count part alone gets the 22dp size span. The white colour span covers
                    // the whole message.
                    int privateLength = betweenPrivatePhoto.length();//title大写字体的长度
                    SpannableString spanableInfo = new SpannableString(privateStr);
                    spanableInfo.setSpan(new AbsoluteSizeSpan(22, true), 0, privateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privateStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvError.setLineSpacing(0, 1.5f);
                    tvError.setText(spanableInfo);
                    showBlurImage();
                } else {
                    tvError.setText("");
                }
            } else {
                btnRequestAccess.setEnabled(false);
                String src = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString spanableInfo = new SpannableString(src);
                spanableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, src.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(spanableInfo);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                showBlurImage();
            }
            // Tagged the same way as the upgrade page.
            rv.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            listView.add(rv);
        }

    }


    /**
     * Blurs the first private picture behind the request page. It does nothing when there are
     * none.
     */
    private void showBlurImage() {
        List<PictureBean> listPictures = userProfileBean.getPrivate_pictures();
        if (listPictures != null && listPictures.size() > 0) {
            PictureBean pictureBean = listPictures.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance())
                    .load(pictureBean.getPicture() + "?w=720")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
                    .into(mBlurImage);
        }
    }

    /**
     * Adds one album page per picture. URLs are read by position from the field listPictures,
     * which is the same list both callers pass in.
     */
    private void addViewList(List<PictureBean> listPictures) {
        if (listPictures != null) {
            int size = listPictures.size();
            for (int i = 0; i < size; i++) {
                View v = getAlbumItemView();
                final LoadingDraweeView photoView = (LoadingDraweeView) v.findViewById(R.id.simpleDraweeViewAlbumItem);
                // With the resource flag on, only the first picture is loaded through a
                // black-and-white controller.
                if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri imageUri = Uri.parse(this.listPictures.get(i).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, imageUri);
                    photoView.setController(controller);
                } else {
                    photoView.loadImageUri(this.listPictures.get(i).getPicture());
                }

                listView.add(v);
            }

        }
    }

    /**
     * Positions past the last picture, such as request or upgrade pages, hide the dots.
     */
    private void showCircleIndicator(int position) {
        if (position >= this.listPictures.size()) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        if(indicatorImages.size() > 1){
            // Dots wrap with modulo 10. For example, moving from position 9 to 12 unselects dot 9
            // and selects dot 2.
            indicatorImages.get(lastPosition % INDICATOR_COUNT).setImageResource(mIndicatorUnselectedResId);
            indicatorImages.get(position % INDICATOR_COUNT).setImageResource(mIndicatorSelectedResId);
            lastPosition = position;
        }
    }

    /**
     * Guards run in order: blocked, hidden from all, favourites only without favourite status.
     * Only when all pass is the request sent.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
            // The dialog's runnable calls requestAccess again, so every guard is checked afresh
            // after the profile is opened.
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else {
            // The button switches to "sent" before the server answers. The failure and error
            // callbacks switch it back.
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            String src = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spanableInfo = new SpannableString(src);
            spanableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, src.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spanableInfo);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
        }
    }


    /**
     * Success records "1" as the request state in the bean, so a rebuilt request page opens in the
     * sent state.
     */
    private void requestPrivateAlbumAccess(String userId) {
        call1 = RestClient.requestPrivateAlbum(userId);
        call1.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext != null) {
                    userProfileBean.getStatus().setRequsted_private_album("1");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Restores the enabled "Request Access" button and the "no access" text filled
                // with the private count.
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext != null) {
                    // Error code "200" opens the profile dialog with a retry. Any other code shows
                    // the failure toast. Both then restore the button.
                    if ("200".equals(errorBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unblocks only when the status is "1". It also posts UserBlockEvent with status "0" so other
     * screens update their block state.
     */
    private void unBlock(final String userId) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        // Here the user id comes from the item bean, while the unblock call and
                        // parseInt use the account id passed in.
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        Utils.upBlockStatus(Integer.parseInt(userId), 0);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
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
     * Chooses the toast by current connectivity. textToastOnce is used for both.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            //Make sure you are on known WiFi or 4G connection.
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            //You are offline! No WiFi or cellular data connection.
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }


    /**
     * -1 clears the icon beside the counter. Any other value is a drawable resource id.
     */
    public void setAlbumDrawable(int id) {
        if (id == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = ViewUtils.getDrawable(id);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvIndex.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Drives per-page work. Only onPageSelected does anything.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Reloads the selected picture, clears the previous page's image, updates the switch,
         * badge, counter and dots, marks the swipe tip as seen and clears image memory.
         */
        @Override
        public void onPageSelected(int position) {
            index = position;
            int realIndex = index;
            // Maps the page to a listPictures index. For example, with a placeholder, page 1 is
            // picture 0.
            if (isShowEmpty) {
                realIndex = index - 1;
            }
            int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
            setAlbumDrawable(-1);
            // Placeholder, request and upgrade pages have no album image view, so loading is
            // skipped for them.
            LoadingDraweeView photoView = (LoadingDraweeView) listView.get(position).findViewById(R.id.simpleDraweeViewAlbumItem);
            if (photoView != null) {

                if (index == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri imageUri = Uri.parse(listPictures.get(index).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, imageUri);
                    photoView.setController(controller);
                } else {//非首图或者首图无需处理
                    if (userProfileBean != null) {
                        UserProfilePrivacyBean privacy;
                        privacy = userProfileBean.getPrivacy();
                        if (privacy != null) {
                            String isPhotoHidden = privacy.getIsPhotoHidden();
                            if ("1".equals(isPhotoHidden)) {//隐藏照片列表
                                // Only this branch guards against a negative index. With a
                                // placeholder, page 0 gives realIndex -1.
                                if (listPictures.size() > realIndex && realIndex >= 0) {
                                    photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                                }
                            } else {//展示照片列表
                                if (listPictures.size() > (realIndex)) {
                                    photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                                }
                            }
                        } else {//设置数据
                            if (listPictures.size() > (realIndex)) {
                                photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                            }
                        }
                    } else {//设置数据
                        if (listPictures.size() > (realIndex)) {
                            photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                        }
                    }
                }
                // Clears the previous picture page once the user has moved away, so only the
                // visible page keeps a decoded image.
                if (reId > 0 && reId < allCount) {
                    if (position != reId) {
                        LoadingDraweeView photoViewR = (LoadingDraweeView) listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem);
                        if (photoViewR != null) {
                            photoViewR.setImageDrawable(null);
                        }
                    }
                }

            }
            // On the upgrade page (any index past the public and luxury pictures while no private
            // photos exist), the switch and online badge are hidden.
            if (isShowUpgrade &&
                    realIndex >= publicPhotoNum + luxuryPhotoNum &&
                    privatePhotoNum == 0) {
                if (albumListener != null) {
                    albumListener.showOrHideSwitch(false);
                }
                lnProfileOnlineStatus.setVisibility(View.GONE);
            } else {
                showOnlineStatus(onlineStatus, recentOnlineStatus);
                if (!isPreviewMySelf) {
                    albumListener.showOrHideSwitch(true);
                }
            }

            // The counter and dots are hidden on the upgrade page and on the leading placeholder.
            if ((isShowUpgrade &&
                    realIndex >= publicPhotoNum + luxuryPhotoNum) || (isShowEmpty && index == 0)) {
                tvIndex.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            } else {
                if (allCount > 1) {
                    // Page 0 here is a picture page, so the counter reads "1/total" when a public
                    // photo exists.
                    if (index == 0) {
                        if (allCount > 1 && publicPhotoNum > 0) {
                            tvIndex.setText((realIndex + 1) + "/" + allCount);
                            showCircleIndicator(realIndex);
                        } else {
                            tvIndex.setVisibility(View.GONE);
                            indicator.setVisibility(View.GONE);
                        }
                    } else {
                        showCircleIndicator(index);
                        // A placeholder shifts numbering. For example, page 2 shows "2/5", while
                        // without one page 2 shows "3/5".
                        if (isShowEmpty) {
                            tvIndex.setText(index + "/" + allCount);
                        } else {
                            tvIndex.setText((index + 1) + "/" + allCount);
                        }
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                }
            }

            // The first page change hides the swipe tip and stores the marker, so later builds
            // start with it hidden.
            ACache cache = ACache.get(mContext, SWIPE_TO_MORE);
            String key = SWIPE_TO_MORE + "_" + App.getCurrentUser().getUsername();
            if (null == cache.getAsString(key)) {
                mSwipeLayout.setVisibility(View.GONE);
                cache.put(key, "swipe_tip_showed");
            }
            reId = position;
            // Fresco's memory caches are cleared and a collection is requested on every page
            // change, so returning pages decode their images again.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
            System.gc();
        }
    }

    /**
     * A missing profile bean counts as blocked, so the request paths show the unblock dialog
     * instead of sending a request.
     */
    private boolean isBlocked() {
        if (userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked())) {
            return true;
        } else {
            return false;
        }
    }
}
