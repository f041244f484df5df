/*
 * Builds and runs a swipeable profile photo album. The caller sets the two profile beans, then
 * calls createView. That counts public, private and luxury pictures, builds one page per picture
 * plus an optional empty placeholder page and a private-request page, and hands the pages to a
 * ViewPager adapter. listPictures and listView are filled by the build steps and read by the page
 * listener, which maps pager pages back to picture indexes through isShowEmpty and updates the
 * "n/total" counter. The request buttons send access requests over RestClient, going through
 * unblock or visibility dialogs first; EventBus events update those buttons, and OnDestroy
 * unregisters and cancels pending calls.
 */
package com.norrovel.dating.basic.profile.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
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
 * Owns one inflated album layout and the pages built into it. The public bean fields must be
 * assigned before createView, because every build step reads them.
 */
public class TaurusAlbum {
    /**
     * Full profile of the viewed user. Its privacy, status, account and picture lists are read
     * throughout, so it must be set before createView.
     */
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;
    public ViewPager vpAlbum;
    protected LinearLayout lnProfileOnlineStatus;
    protected View vOnline;
    protected View vOnlineRecent;
    protected TextView tvProfileOnlineStatus;
    private ImageView mBlurImage;
    private ViewGroup rootView;
    private View mBlurLayout;
    private Button btnRequestAccess;
    private View mUpgradView;
    private TextView tvIndex;
    private TextView tvError;
    /**
     * Picture counts taken from the bean in createView. Their sum, allCount, is the denominator
     * shown in the page counter.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;
    /**
     * Pictures in pager order: public, then luxury, then approved private. Picture pages are
     * loaded from this list by index.
     */
    private List<PictureBean> listPictures = new ArrayList<>();
    /**
     * Adapter pages in order. An optional empty page comes first, then picture pages, then an
     * optional request page.
     */
    private List<View> listView = new ArrayList<>();
    /**
     * Set once getEmptyView runs. It means page 0 is the placeholder, so pager and picture indexes
     * differ by one.
     */
    private boolean isShowEmpty = false;
    private boolean isApproved = false;
    /**
     * Page selected last time. onPageSelected uses it to clear that page's image when a different
     * page is chosen.
     */
    private int reId = 0;
    private TextView requestPublicPhoto;
    private Context mContext;
    private boolean isHiddenPhoto;

    /**
     * Inflates without attaching to a parent, so createView can add the root to any container
     * later.
     */
    public TaurusAlbum(Context context) {
        mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.profile_album_taurus, null, false);
    }

    /**
     * The root view is added even when the beans are missing. In that case it stays empty and
     * nothing is registered on EventBus.
     */
    public void createView(ViewGroup view) {
        view.addView(rootView);
        if (userProfileBean == null || userProfileItemBean == null) {
            return;
        }
        initUI();
        // Photos count as hidden only when the privacy flag is exactly "1". getPrivacy() must be
        // non-null here.
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden());
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            this.publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            this.privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
        // Luxury pictures are counted only when the resource flag enables them. They are read from
        // the extra-pictures map under key "9".
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                this.luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
            }
        }
        // Builds all pages before registering, so the event handlers find btnRequestAccess and
        // tvError already set.
        initHiddenPhoto();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the placeholder page shown when photos are hidden or there are no public ones. It
     * blurs a default avatar chosen by gender: man, woman, or couple for any other value.
     */
    private View getEmptyView(boolean isHiddernPhoto) {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView mAvatarImageViewPublicBg = ViewUtils.findViewById(emptyView, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = ViewUtils.findViewById(emptyView, R.id.bt_request_photo);
        View view = ViewUtils.findViewById(emptyView, R.id.blur_view);
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        int defaultDrawable;
        if (gender.isMale(userProfileItemBean.getGender())) {
            defaultDrawable = R.drawable.man_profile;
        } else if (gender.isFemale(userProfileItemBean.getGender())) {
            defaultDrawable = R.drawable.woman_profile;
        } else {
            defaultDrawable = R.drawable.couple_profile;
        }
        // Loads the drawable through an android.resource URI built from the package name and the
        // numeric resource id, blurred with radius 25.
        Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultDrawable)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mAvatarImageViewPublicBg);
        if (isHiddernPhoto) {
            if (null != requestPublicPhoto) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setBackground(null);
                requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
            }
        }
        if (requestPublicPhoto != null) {
            // A request for this user recorded earlier in CacheUtils puts the button straight into
            // its sent state, so a rebuilt view cannot request again.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                requestPublicPhoto.setEnabled(false);
            } else {
                requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getCurrentUser().getComplete_profile_info().getPictures();
                        // Users hidden from everyone, or shown only to favourites when viewing a
                        // non-favourite, get the open-profile dialog instead. No retry runnable is
                        // passed here.
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                        } else {
                            // A blocked profile must be unblocked first. The dialog's confirm
                            // button sends the unblock call instead of the photo request.
                            if (isBlocked()) {
                                CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                    }
                                }).show();
                            } else {
                                RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        if (mContext != null) {
                                            // Records the request in the cache before updating the
                                            // button, so later empty views for this user also
                                            // start in the sent state.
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
                                        showNetWorkTip();
                                    }

                                    @Override
                                    public void onError(BaseBean errorBean) {
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
        // Marks page 0 as the placeholder before initParams uses listView, the dismiss mapping and
        // the counter.
        isShowEmpty = true;
        return emptyView;
    }

    /**
     * Assembles the pages and attaches the adapter. The empty view, when given, must be added
     * before initPictureViews so that it becomes page 0.
     */
    private void initParams(View emptyView) {
        if (null != emptyView) {
            listView.add(emptyView);
        }
        initPictureViews();
        UserBean user = App.getCurrentUser();
        // Drops the upgrade view built in initPictureViews for golden users, when there are no
        // pictures, or when there are private photos.
        if (user.isGolden() || listPictures.size() <= 0 || privatePhotoNum != 0) {
            mUpgradView = null;
        }
        BaseActivity ba = (BaseActivity) mContext;
        UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView, ba.getSupportFragmentManager(), userProfileBean, null, true);
        mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int index) {
                // Gallery indexes count pictures only. With the placeholder shown, dismissing at
                // picture 2 returns the pager to page 3.
                int i = isShowEmpty ? index + 1 : index;
                vpAlbum.setCurrentItem(i, false);
            }
        };

        vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        // A single page needs no counter. Otherwise "1/allCount" appears only when there are
        // public photos; for example, 2 public and 3 private show "1/5". Private photos are
        // counted even when they sit behind the request page.
        if (listView.size() > 0) {
                if (listView.size() == 1) {
                    tvIndex.setVisibility(View.GONE);
                } else {
                    int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                    if ((allCount > 1 && publicPhotoNum > 0)) {
                        tvIndex.setVisibility(View.VISIBLE);
                        tvIndex.setText("1/" + allCount);
                    } else {
                        tvIndex.setVisibility(View.GONE);
                    }
                }
                setAlbumDrawable(-1);
            }
        mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();

        // With no public photos, page 0 is the placeholder. For example, 0 public and 2 luxury
        // pictures jump to page 1, the first luxury photo.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
            vpAlbum.setCurrentItem(1);
        }
    }

    /**
     * Pass -1 to clear the counter's icon. Any other value is used as a drawable resource.
     */
    public void setAlbumDrawable(int drawableRes) {
        if (drawableRes == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = ViewUtils.getDrawable(drawableRes);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvIndex.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Must be called when the host is torn down. It unregisters from EventBus and cancels any
     * private-request or unblock call still in flight.
     */
    public void OnDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callRequestPrivate != null) {
            callRequestPrivate.cancel();
        }
        if (callUnblock != null) {
            callUnblock.cancel();
        }
    }

    /**
     * Reacts to a private-photo request made elsewhere by switching the current request button to
     * its disabled "sent" state. It does nothing when no request page has been built.
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        if (btnRequestAccess == null || tvError == null) {
            return;
        }
        btnRequestAccess.setEnabled(false);
        String info2 = ViewUtils.getString(R.string.You_will_be_notified);
        SpannableString str2 = new SpannableString(info2);
        str2.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, info2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvError.setText(str2);
        btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
        btnRequestAccess.setText(R.string.Request_sent);
        btnRequestAccess.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the public-photo request button for any event that carries a non-empty userId.
     */
    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            if (null != requestPublicPhoto) {
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setText("Request sent");
            }
        }
    }

    private void initUI() {
        vpAlbum = rootView.findViewById(R.id.vpAlbum);
        tvIndex = rootView.findViewById(R.id.tvIndex);
        lnProfileOnlineStatus = rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);
    }

    /**
     * Picks the page layout. Hidden photos and zero public photos each get a placeholder first
     * page; otherwise picture pages start at page 0.
     */
    private void initHiddenPhoto() {
        if (isHiddenPhoto) {
            initParams(getEmptyView(true));
            return;
        }

        if (publicPhotoNum == 0) {
            initParams(getEmptyView(false));
            return;
        }

        initParams(null);
    }

    /**
     * Fills listPictures and adds the picture pages and the request page to listView. Clearing
     * first keeps the method from doubling pictures if it is called again.
     */
    private void initPictureViews() {
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        // Private pictures are shown inline only when the approval status is exactly "1".
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        // Type 1 builds the upgrade view and stores it in mUpgradView without adding it to
        // listView. It still sets btnRequestAccess, tvError and the blur fields, which a later
        // type-0 call replaces.
        addRequestPrivateView(1);
        boolean showedPicList = false;
        if(publicPhotoNum > 0){
            listPictures.addAll(userProfileBean.getPictures());
        }

        if(luxuryPhotoNum > 0){
                List<PictureBean> luxuries = userProfileBean.getExtra_pictures().get("9");
                if (luxuries != null && luxuries.size() > 0) {
                    listPictures.addAll(luxuries);
                }
            }

        if (privatePhotoNum > 0) {
            if (isApproved) {
                List<PictureBean> list = userProfileBean.getPrivate_pictures();
                // Flags each private picture on the shared bean list before it joins the album.
                for (PictureBean bean : list) {
                    bean.setPrivate(true);
                }
                listPictures.addAll(list);
            }else {
                if (listPictures.size() > 0) {
                    addViewList(listPictures);
                    showedPicList = true;
                }
                addRequestPrivateView(0);
            }
        }
        if (!showedPicList && listPictures.size() > 0) {
            addViewList(listPictures);
        }
    }

    /**
     * Inflates one picture page. Every picture page carries the drawee view that onPageSelected
     * looks up.
     */
    private View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * Adds one page per entry and loads each image from listPictures at the same index, so it
     * relies on being passed listPictures itself.
     */
    private void addViewList(List list) {
        if (null != list) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View view = getAlbumItemView();
                LoadingDraweeView photoView = view.findViewById(R.id.simpleDraweeViewAlbumItem);
                // Only the first picture is rendered in black and white, and only when the
                // resource flag asks for it.
                if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri uri = Uri.parse(listPictures.get(i).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                    photoView.setController(controller);
                } else {
                    photoView.loadImageUri(listPictures.get(i).getPicture());
                }
                listView.add(view);
            }
        }
    }

    /**
     * Builds a private-album page. Type 1 sets it up as an upgrade prompt; any other type adds a
     * locked-album request page to listView.
     */
    private void addRequestPrivateView(int type) {
        View view = getRequestPrivateView();
        btnRequestAccess = ViewUtils.findViewById(view, R.id.btnRequestAccess);
        tvError = ViewUtils.findViewById(view, R.id.tvError);
        ThemeImageView imageViewAlbumLockIcon = ViewUtils.findViewById(view, R.id.imageViewAlbumLockIcon);
        mBlurImage = ViewUtils.findViewById(view, R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(view, R.id.blur_layout);
        View title = ViewUtils.findViewById(view, R.id.__tvTitle);
        View maskView = ViewUtils.findViewById(view, R.id.album_mask);
        if (type == 1) {
            mUpgradView = view;
            maskView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            tvError.setText(R.string.upgrade_msg);
            // These casts require the button and the error text to sit directly in a
            // RelativeLayout.
            RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams();
            lpBtn.topMargin = ScreenUtils.dip2px(mContext, 20);
            RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
            lpTitle.topMargin = ScreenUtils.dip2px(mContext, 10);
            imageViewAlbumLockIcon.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
            btnRequestAccess.setBackground(ViewUtils.getDrawable(R.drawable.theme_button_bg));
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
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
        } else {

            imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
            String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
            // Only status "0" (not yet requested) gets a working request button. Any other value,
            // including empty, shows the disabled "sent" state.
            if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);
                if (privatePhotoNum > 0) {
                    String privatePhotoCount;
                    String privatePhotoShow;
                    // Chooses plural or singular wording. For example, 3 private photos give the
                    // count text plus tips_no_access. Only the count part is sized at 22dp, and
                    // the whole string is white.
                    if (privatePhotoNum > 1) {
                        privatePhotoCount = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        privatePhotoShow = privatePhotoCount + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        privatePhotoCount = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        privatePhotoShow = privatePhotoCount + ViewUtils.getString(R.string.tips_no_access_single);
                    }
                    int boldEnd = privatePhotoCount.length();
                    SpannableString str = new SpannableString(privatePhotoShow);
                    str.setSpan(new AbsoluteSizeSpan(22, true), 0, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privatePhotoShow.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvError.setLineSpacing(0, 1.5f);
                    tvError.setText(str);
                    showBlurImage();
                } else {
                    tvError.setText("");
                }

            } else {
                btnRequestAccess.setEnabled(false);
                String info2 = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString str2 = new SpannableString(info2);
                str2.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, info2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(str2);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                showBlurImage();
            }
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            listView.add(view);
        }
    }

    private View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Shows the open-profile dialog with the given message. The runnable, when given, is passed to
     * the dialog; requestAccess uses it to call itself again.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * A missing profile bean is treated as blocked, so both request paths show the unblock dialog
     * instead of sending.
     */
    private boolean isBlocked() {
        return userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    /**
     * Sends the unblock call only when the local status says blocked. On success it updates the
     * local flag, posts ProfileRequestPrivateAlbumEvent and updates the stored block status;
     * userId must parse as an int there.
     */
    private void unBlockRequestPhoto(String userId) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", userId);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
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
     * Shows one of two network messages, chosen by whether NetworkUtil reports a connection, at
     * most once through textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Uses the first private picture as a blurred backdrop, requested with a "?w=720" query and
     * blur radius 25. Nothing is shown when there are no private pictures.
     */
    private void showBlurImage() {
        List<PictureBean> list = userProfileBean.getPrivate_pictures();
        if (null != list && list.size() > 0) {
            PictureBean pictureBean = list.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(pictureBean.getPicture() + "?w=720").apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mBlurImage);
        }
    }

    /**
     * Runs the checks in order: blocked, hidden from all, shown only to favourites, then the
     * request itself. The dialog runnables call this method again, so the checks repeat after the
     * user changes their settings.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {

            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
            } else {
                // Switches the button to "sent" right after enqueueing, without waiting. Both
                // failure callbacks restore the "Request Access" state.
                requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
                btnRequestAccess.setEnabled(false);
                tvError.setVisibility(View.VISIBLE);
                String info = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString str = new SpannableString(info);
                str.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(str);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                btnRequestAccess.setText(R.string.Request_sent);
            }
        }
    }

    /**
     * Pending private-album request, kept so OnDestroy can cancel it.
     */
    private Call<BaseBean> callRequestPrivate;

    private void requestPrivateAlbumAccess(String userId) {
        callRequestPrivate = RestClient.requestPrivateAlbum(userId);
        callRequestPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext != null) {
                    // Stores status "1" on the bean, so any request page built later starts in the
                    // sent state.
                    userProfileBean.getStatus().setRequsted_private_album("1");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        // Restores the no-access message with the private photo count formatted as
                        // a string, or clears it when there are none.
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
                    } else {
                        tvError.setText("");
                    }

                    tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext != null) {
                    // An error code of "200" opens the open-profile dialog, whose runnable retries
                    // requestAccess. Other errors show a failure toast. Both paths then restore
                    // the button.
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
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum+ ""));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same unblock flow as unBlockRequestPhoto, reached from the private-album request dialog
     * instead of the public-photo one.
     */
    private void unBlock(String userId) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", userId);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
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
     * Pending unblock call from either unblock method, kept so OnDestroy can cancel it.
     */
    private Call<BaseBean> callUnblock;

    /**
     * Keeps page images and the counter in step with the pager. Pages are loaded on selection, and
     * memory is freed after each change.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // index stays the raw pager page and is used to look up listView. position is used to
            // look up listPictures.
            final int index = position;
            // position becomes the picture index, skipping the leading empty page when shown
            position = isShowEmpty ? position - 1 : position;
            int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
            setAlbumDrawable(-1);
                // Pages whose layout lacks the drawee view give null here, so the image loading
                // and clearing are skipped for them.
                LoadingDraweeView photoView =listView.get(index).findViewById(R.id.simpleDraweeViewAlbumItem);
                if (photoView != null) {
                    if (index == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                        Uri uri = Uri.parse(listPictures.get(index).getPicture());
                        PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                        photoView.setController(controller);
                    } else {
                        if(userProfileBean!= null){
                            UserProfilePrivacyBean privacy = userProfileBean.getPrivacy();
                            if (null != privacy) {
                                String isPhotoHidden = privacy.getIsPhotoHidden();
                                if ("1".equals(isPhotoHidden)) {
                                    // When photos are hidden, position already skips the
                                    // placeholder page. For example, page 3 gives position 2,
                                    // which loads picture 2.
                                    if (listPictures.size() > position && position >= 0) {
                                        photoView.loadImageUri(listPictures.get(position).getPicture());
                                    }
                                } else {
                                    // The size check keeps the request page, which has no picture,
                                    // from reading past the end of listPictures.
                                    if (listPictures.size() > position) {
                                        photoView.loadImageUri(listPictures.get(position).getPicture());
                                    }
                                }
                            } else {
                                if (listPictures.size() > position) {
                                    photoView.loadImageUri(listPictures.get(position).getPicture());
                                }
                            }
                        }else{
                            if (listPictures.size() > position) {
                                photoView.loadImageUri(listPictures.get(position).getPicture());
                            }
                        }


                    }
                    // Clears the image on the page selected last time when it is within the count
                    // and differs from the new page, so only the current page keeps its bitmap.
                    if(reId>0 && reId<allCount){
                        if(index != reId){
                            photoView = listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem);
                            if(photoView != null){
                                photoView.setImageDrawable(null);
                            }

                        }

                    }
                }


            // The placeholder page shows no counter.
            if(isShowEmpty && index == 0){
                tvIndex.setVisibility(View.GONE);
            }else{
                if (allCount > 1) {
                    if (index == 0) {
                        if (allCount > 1 && publicPhotoNum > 0) {
                            tvIndex.setVisibility(View.VISIBLE);
                            tvIndex.setText(position + 1 + "/" + allCount);
                        } else {
                            tvIndex.setVisibility(View.GONE);
                        }

                    } else {
                        // The label is converted to a 1-based picture number. With the
                        // placeholder, page 2 shows "2/3"; without it, page 2 shows "3/3".
                        tvIndex.setVisibility(View.VISIBLE);
                        if(isShowEmpty){
                            tvIndex.setText(index + "/" + allCount);
                        }else{
                            tvIndex.setText((index + 1) + "/" + allCount);
                        }
                    }


                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }

            // Records this page for the next selection, then empties Fresco's memory caches and
            // asks for garbage collection. As a result, every newly selected page loads its image
            // again.
            reId = index;
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
            System.gc();
        }
    }
}
