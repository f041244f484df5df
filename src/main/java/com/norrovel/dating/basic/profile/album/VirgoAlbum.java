/*
 * Builds the photo album header for a viewed user's profile: a ViewPager whose pages are an
 * optional empty placeholder, then the public and extra pictures, then either approved private
 * pictures or a blurred request-access page. The caller sets userProfileBean and
 * userProfileItemBean, then calls createView, which counts the photos, builds the page views and
 * adapter, and registers on EventBus; OnDestroy unregisters and cancels pending calls.
 * listPictures and listView are kept in the same order, shifted by one page when the placeholder
 * is shown, and PageChangeListener uses that shift to load the current picture and update the
 * "n/total" counter. Request buttons send photo or private-album requests through RestClient,
 * first routing the user through privacy-setting and unblock dialogs.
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

public class VirgoAlbum {

    /**
     * Photo counts taken from the profile in createView; their sum is the total shown in the
     * counter, and they decide whether the placeholder page and the private request page are
     * added.
     */
    private int publicPhotoNum = 0, privatePhotoNum = 0, luxuryPhotoNum = 0;
    /**
     * Pictures in page order: public first, then extra pictures, then private ones only when
     * access is approved. It holds no entry for the placeholder page, which is why page positions
     * are shifted when isShowEmpty is set.
     */
    private List<PictureBean> listPictures = new ArrayList<>();
    private TextView tvIndex;
    /**
     * Pager pages in display order, handed to the adapter in initParams. The placeholder page,
     * when present, is added first so it sits at page 0.
     */
    private List<View> listView = new ArrayList<>();
    public ViewPager vpAlbum;
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;
    private ImageView mBlurImage;
    private View mBlurLayout;
    private boolean isHiddenPhoto;
    private Context mContext;
    /**
     * Set by getEmptyView once the placeholder page is built. The page listener and the gallery
     * dismiss callback read it to convert between page positions and picture indexes.
     */
    private boolean isShowEmpty = false;
    private boolean isApproved = false;
    private Button btnRequestAccess;
    private TextView tvError;
    /**
     * Kept so OnDestroy can cancel requests still in flight when the profile screen goes away.
     */
    private Call<BaseBean> callRequestPrivate, callUnblock;
    /**
     * Position of the previously selected page, used by onPageSelected to clear that page's image
     * once the user moves away.
     */
    private int reId = 0;
    private TextView requestPublicPhoto;
    private View mUpgradView;
    protected LinearLayout lnProfileOnlineStatus;
    protected TextView tvProfileOnlineStatus;
    protected View vOnline;
    protected View vOnlineRecent;
    private ViewGroup rootView;

    /**
     * Inflates the layout without attaching it, because the parent is only known when createView
     * is called.
     */
    public VirgoAlbum(Context context) {
        mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.profile_album_virgo, null, false);
    }

    /**
     * The layout is attached even when a bean is missing. In that case no views are bound, no
     * pages are built and nothing is registered on EventBus.
     */
    public void createView(ViewGroup viewGroup) {
        viewGroup.addView(rootView);
        if (userProfileBean != null && userProfileItemBean != null) {
            initUI();
            // The profile's photos count as hidden only when the privacy flag is exactly "1";
            // null, empty or any other value leaves the album visible.
            isHiddenPhoto = userProfileBean.getPrivacy().getIsPhotoHidden() != null && !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden());
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                publicPhotoNum = userProfileBean.getPictures().size();
            }
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                privatePhotoNum = userProfileBean.getPrivate_pictures().size();
            }
            // Extra pictures are counted only when the app_support_luxury_show resource flag is
            // true and the profile's extra-picture map has a list under key "9"; otherwise
            // luxuryPhotoNum stays 0.
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                    luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
                }
            }
            // initHiddenPhoto needs the counts above to decide whether a placeholder page is
            // added. Registration comes last, so events can only arrive after the page views
            // exist.
            initHiddenPhoto();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the placeholder page shown when photos are hidden or there are no public photos. Its
     * button either shows a fixed state or sends a public photo request.
     */
    private View getEmptyView(boolean isHiddenPhoto) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView mAvatarImageViewPublicBg = (ImageView) ViewUtils.findViewById(view, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = (TextView) ViewUtils.findViewById(view, R.id.bt_request_photo);
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        int defaultDrawable;
        // The default avatar follows the viewed user's gender: male or female artwork, and the
        // couple artwork for any other value.
        if (gender.isMale(userProfileItemBean.getGender())) {
            defaultDrawable = R.drawable.man_profile;
        } else if (gender.isFemale(userProfileItemBean.getGender())) {
            defaultDrawable = R.drawable.woman_profile;
        } else {
            defaultDrawable = R.drawable.couple_profile;
        }
        mAvatarImageViewPublicBg.setImageResource(defaultDrawable);
        // For hidden photos the button becomes a plain white, disabled label. The later branch may
        // still attach a listener, but a disabled button does not deliver clicks.
        if (isHiddenPhoto && null != requestPublicPhoto) {
            requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
            requestPublicPhoto.setEnabled(false);
            requestPublicPhoto.setBackground(null);
            requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
        }

        if (requestPublicPhoto != null) {
            // The cache remembers users already asked during this session, so a rebuilt
            // placeholder shows the sent state instead of allowing a second request.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                requestPublicPhoto.setEnabled(false);
            } else {
                requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getCurrentUser().getComplete_profile_info().getPictures();
                        // The viewer's own privacy settings are checked first: hidden to everyone,
                        // or visible to favourites only when this user is not a favourite. Both
                        // cases open the dialog for changing the profile's visibility instead of
                        // sending the request.
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (isBlocked()) {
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
                                        // Recording the request in the cache keeps the button
                                        // disabled if this page is rebuilt later.
                                        CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                        if (requestPublicPhoto != null) {
                                            requestPublicPhoto.setEnabled(false);
                                            requestPublicPhoto.setText("Request sent");
                                        }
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
                    }
                });
            }
        }
        // Setting the flag here ties the page offset to the placeholder actually having been
        // built, whichever caller built it.
        isShowEmpty = true;
        return view;
    }

    /**
     * Adds the optional placeholder page ahead of the picture pages, wires the adapter and the
     * page listener, and sets the first counter text. It assumes mContext is a BaseActivity,
     * because the adapter needs its fragment manager.
     */
    private void initParams(View view) {
        if (view != null) {
            listView.add(view);
        }
        initPictureViews();
        UserBean user = App.getCurrentUser();
        // Clears the upgrade view for golden users, when there are no pictures, or when the
        // profile has private photos.
        if (user.isGolden() || listPictures.size() <= 0 || privatePhotoNum != 0) {
            mUpgradView = null;
        }
        BaseActivity ba = (BaseActivity) mContext;

        UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(
                mContext, listView, ba.getSupportFragmentManager(), userProfileBean, null, true);
        mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {

            @Override
            public void onDismiss(int position) {
                // The gallery reports a picture index, so it is shifted to a page position. For
                // example, with the placeholder shown, picture 2 is page 3. The jump happens
                // without animation.
                int i = position;
                if (isShowEmpty) {
                    i = position + 1;
                }
                vpAlbum.setCurrentItem(i, false);
            }
        };
        vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        // With one page the counter is hidden. Otherwise it starts at "1/total" only when there
        // are public photos and more than one photo in total; for example, 3 public and 2 private
        // give "1/5".
        if (listView.size() > 0) {
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);
            } else {
                int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                if (allCount > 1 && publicPhotoNum > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1" + "/" + allCount);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            setAlbumDrawable(-1);
        }
        mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();

        // When there are no public photos, page 0 is the placeholder, so the pager skips to page 1
        // if extra pictures or approved private pictures follow it.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
            vpAlbum.setCurrentItem(1);
        }
    }

    /**
     * Reloads the image of the newly selected page, releases the previous page's image, and
     * updates the counter.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Maps a pager position to an index in listPictures. When isShowEmpty is true the empty
         * view holds page 0, so page 3 maps to index 2. Hidden photos use the same index.
         */
        public void onPageSelected(int position) {
            // index into listPictures; the empty view occupies the first page when shown
            int index = position;
            if (isShowEmpty) {
                index = index - 1;
            }
            // The total counts all private photos, even when they are not approved and are shown
            // only as the single request page.
            int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
            setAlbumDrawable(-1);
            LoadingDraweeView photoView;
            photoView = (LoadingDraweeView) listView.get(position).findViewById(R.id.simpleDraweeViewAlbumItem);
            if (photoView != null) {
                // When the app_need_black_white_main_photo flag is set, page 0 is loaded through a
                // black-and-white controller instead of the plain loader.
                if (position == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri uri = Uri.parse(listPictures.get(position).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                    photoView.setController(controller);
                } else {
                    if (userProfileBean != null) {
                        UserProfilePrivacyBean privacy = userProfileBean.getPrivacy();
                        if (privacy != null) {
                            String isPhotoHidden = privacy.getIsPhotoHidden();
                            if ("1".equals(isPhotoHidden)) {
                                // With hidden photos the placeholder is page 0, so the index can
                                // be -1 there; the lower bound stops that case from reaching
                                // listPictures.
                                if (listPictures.size() > index && index >= 0) {
                                    photoView.loadImageUri(listPictures.get(index).getPicture());
                                }
                            } else {
                                if (listPictures.size() > index) {
                                    photoView.loadImageUri(listPictures.get(index).getPicture());
                                }
                            }
                        } else {
                            if (listPictures.size() > index) {
                                photoView.loadImageUri(listPictures.get(index).getPicture());
                            }
                        }
                    } else {
                        if (listPictures.size() > index) {
                            photoView.loadImageUri(listPictures.get(index).getPicture());
                        }
                    }
                }
                // Releases the image of the page the user just left, so only the visible picture
                // stays decoded. Page 0 is never cleared because reId must be above 0, and the
                // position check keeps a reselected page from wiping itself.
                if (reId > 0 && reId < allCount) {
                    if (position != reId) {
                        LoadingDraweeView photoViewR;
                        photoViewR = (LoadingDraweeView) listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem);
                        if (photoViewR != null) {
                            photoViewR.setImageDrawable(null);
                        }
                    }
                }
            }
            // The placeholder page never shows a counter. On picture pages the placeholder offset
            // is removed, so with the placeholder present page 3 reads "3/5", and without it page
            // 3 reads "4/5".
            if (isShowEmpty && position == 0) {
                tvIndex.setVisibility(View.GONE);
            } else {
                if (allCount > 1) {
                    if (position == 0) {
                        if (allCount > 1 && publicPhotoNum > 0) {
                            tvIndex.setVisibility(View.VISIBLE);
                            tvIndex.setText((index + 1) + "/" + allCount);
                        } else {
                            tvIndex.setVisibility(View.GONE);
                        }
                    } else {
                        tvIndex.setVisibility(View.VISIBLE);
                        if (isShowEmpty) {
                            tvIndex.setText(position + "/" + allCount);
                        } else {
                            tvIndex.setText((position + 1) + "/" + allCount);
                        }
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            // Recorded after the cleanup above, so the next selection clears this page.
            reId = position;
            // Clears the Fresco memory caches and asks for garbage collection on every page
            // change, keeping decoded bitmaps from building up while the user swipes.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
            System.gc();
        }
    }

    /**
     * A value of -1 removes any icon from the counter; any other value is treated as a drawable
     * resource id. Its bounds must be set, because setCompoundDrawables draws nothing without
     * them.
     */
    public void setAlbumDrawable(int drawable) {
        if (drawable == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable_ = ViewUtils.getDrawable(drawable);
            drawable_.setBounds(0, 0, drawable_.getMinimumWidth(), drawable_.getMinimumHeight());
            tvIndex.setCompoundDrawables(drawable_, null, null, null);
        }
    }

    /**
     * Safe to call even if createView never registered, because registration is checked first.
     * Cancelling the stored calls stops their callbacks from touching the views after the screen
     * closes.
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
     * Switches the request-access page to its sent state when a private photo request is reported
     * elsewhere. It returns early when no request page has been built.
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        if (btnRequestAccess == null || tvError == null) {
            return;
        }
        btnRequestAccess.setEnabled(false);
        String req_sent_src = ViewUtils.getString(R.string.You_will_be_notified);
        SpannableString spInfo = new SpannableString(req_sent_src);
        spInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, req_sent_src.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvError.setText(spInfo);
        btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
        btnRequestAccess.setText(R.string.Request_sent);
        btnRequestAccess.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the public photo request as sent for any event whose userId is non-empty; the id is
     * not compared with this profile's user.
     */
    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.userId)) {
                if (requestPublicPhoto != null) {
                    requestPublicPhoto.setEnabled(false);
                    requestPublicPhoto.setText("Request sent");
                }
            }
        }
    }

    /**
     * Binds the pager, the counter and the online-status views from the inflated root; createView
     * calls it before anything else touches these fields.
     */
    private void initUI() {
        vpAlbum = (ViewPager) rootView.findViewById(R.id.vpAlbum);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        lnProfileOnlineStatus = (LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = (TextView) rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);
    }

    /**
     * A placeholder page is added when photos are hidden or when there are no public photos; only
     * a non-hidden album with public photos starts directly on pictures.
     */
    private void initHiddenPhoto() {
        if (isHiddenPhoto) {
            View empty = getEmptyView(true);
            initParams(empty);
        } else {
            if (publicPhotoNum == 0) {
                View empty = getEmptyView(false);
                initParams(empty);
            } else {
                initParams(null);
            }
        }
    }

    //加载图片
    private void initPictureViews() {
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        boolean isAdded = false;
        // Type 1 builds the upgrade view and points btnRequestAccess and tvError at its widgets.
        // It does not add a page, and a later type 0 call replaces those widget references.
        addRequestPrivateView(1);

        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }

        if (luxuryPhotoNum > 0) {
            List<PictureBean> luxuries = userProfileBean.getExtra_pictures().get("9");
            if (luxuries != null && luxuries.size() > 0) {
                listPictures.addAll(luxuries);
            }
        }

        // Approved private pictures are flagged private and become ordinary pages. Otherwise the
        // existing pictures get their pages first, so the request page comes last, and isAdded
        // keeps them from being added twice.
        if (privatePhotoNum > 0) {
            if (isApproved) {
                List<PictureBean> list_ = userProfileBean.getPrivate_pictures();
                for (PictureBean pb : list_) {
                    pb.setPrivate(true);
                }
                listPictures.addAll(list_);
            } else {
                if (listPictures.size() > 0) {
                    addViewList(listPictures);
                    isAdded = true;
                }
                addRequestPrivateView(0);
            }
        }

        if (!isAdded && listPictures.size() > 0) {
            addViewList(listPictures);
        }
    }

    private View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * Creates one album page per entry and loads its image, reading pictures from listPictures by
     * position. Every caller passes listPictures, so the two lists match in length.
     */
    private void addViewList(List list) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View view = getAlbumItemView();
                LoadingDraweeView photoView = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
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
     * Type 1 builds the upgrade prompt and stores it in mUpgradView without adding it to the
     * pager. Any other type builds the private-album page, either inviting a request or showing
     * that one was already sent, and appends it to listView.
     */
    private void addRequestPrivateView(int type) {
        View view = getRequestPrivateView();

        btnRequestAccess = (Button) ViewUtils.findViewById(view, R.id.btnRequestAccess);
        tvError = (TextView) ViewUtils.findViewById(view, R.id.tvError);
        ThemeImageView imageViewAlbumLockIcon = (ThemeImageView) ViewUtils.findViewById(view, R.id.imageViewAlbumLockIcon);

        mBlurImage = (ImageView) ViewUtils.findViewById(view, R.id.user_profile_blur_image);
        mBlurLayout = (View) ViewUtils.findViewById(view, R.id.blur_layout);
        View title = (View) ViewUtils.findViewById(view, R.id.__tvTitle);
        View maskView = (View) ViewUtils.findViewById(view, R.id.album_mask);
        if (type == 1) {
            mUpgradView = view;
            maskView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            tvError.setText(R.string.upgrade_msg);

            // The margins are set in dp and converted to pixels for the current screen, moving the
            // upgrade button 20dp and the message 10dp from the views above them.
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
            String state = userProfileBean.getStatus().getRequsted_private_album();
            // A request state of "0" means access was never requested, so the button stays active;
            // any other value, including empty, shows the sent state.
            if (!TextUtils.isEmpty(state) && "0".equals(state)) {
                //模糊处理
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);

                if (privatePhotoNum > 0) {
                    String privatePhotoShow, privatePhotoNumStr;
                    // The plural and singular strings differ, and boldEnd is the length of the
                    // count part alone. For 3 photos the 22dp size span covers just the formatted
                    // count prefix, while the white colour spans the whole text.
                    if (privatePhotoNum > 1) {
                        privatePhotoNumStr = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        privatePhotoShow = privatePhotoNumStr + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        privatePhotoNumStr = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        privatePhotoShow = privatePhotoNumStr + ViewUtils.getString(R.string.tips_no_access_single);
                    }

                    int boldEnd = privatePhotoNumStr.length();

                    SpannableString spInfo = new SpannableString(privatePhotoShow);
                    spInfo.setSpan(new AbsoluteSizeSpan(22, true), 0, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privatePhotoShow.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvError.setLineSpacing(0, 1.5f);
                    tvError.setText(spInfo);

                    // The blurred preview is shown only when there is a private picture to blur.
                    showBlurImage();
                } else {
                    tvError.setText("");
                }
            } else {
                btnRequestAccess.setEnabled(false);
                String req_sent_src = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString spInfo = new SpannableString(req_sent_src);
                spInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, req_sent_src.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(spInfo);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                showBlurImage();
            }
            // Both branches tag the container with true.
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);

            listView.add(view);
        }
    }

    private View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    private void showOpenProfile(String message, @Nullable Runnable unBlock) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, unBlock).setMsg(message).show();
    }

    /**
     * A missing profile counts as blocked, so request paths route to the unblock dialog instead of
     * using profile data.
     */
    private boolean isBlocked() {
        return userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    /**
     * Only unblocks; it does not send the photo request. It does nothing unless the status is
     * exactly "1". On success it updates the local status, tells other screens through
     * ProfileRequestPrivateAlbumEvent, and saves the new block state. The id is parsed with
     * Integer.parseInt, which throws if it is not numeric.
     */
    private void unBlockRequestPhoto(final String userId) {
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
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * Shows network_offline when the device reports a connection and network_offline_msg when it
     * does not; each toast is shown through textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Blurs only the first private picture, requested with a "?w=720" suffix and a blur radius of
     * 25. The load uses the application context, so it is not bound to the activity's lifecycle.
     */
    private void showBlurImage() {
        List<PictureBean> listPicture = userProfileBean.getPrivate_pictures();
        if (listPicture != null && listPicture.size() > 0) {
            PictureBean picBean = listPicture.get(0);

            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(picBean.getPicture() + "?w=720")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mBlurImage);
        }
    }

    /**
     * Checks run in a fixed order: block status, then hide-to-all, then favourites-only. The two
     * privacy dialogs get a runnable that calls requestAccess again, so the checks repeat once the
     * user changes the setting.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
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
            // The sent state is shown as soon as the request is queued, before any reply. The
            // error and failure callbacks in requestPrivateAlbumAccess restore the active button.
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            String req_sent_src = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spInfo = new SpannableString(req_sent_src);
            spInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, req_sent_src.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spInfo);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
        }
    }

    /**
     * Stores the call in callRequestPrivate so OnDestroy can cancel it. Success only updates the
     * cached status to "1", since the button already shows the sent state.
     */
    private void requestPrivateAlbumAccess(String userId) {
        callRequestPrivate = RestClient.requestPrivateAlbum(userId);
        callRequestPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext != null) {
                    userProfileBean.getStatus().setRequsted_private_album("1");
                }
            }

            @Override
            public void onError(final BaseBean errorBean) {
                if (mContext != null) {
                    // Error code "200" opens the visibility dialog with a retry of requestAccess;
                    // any other code shows a failure toast. Both paths then re-enable the button.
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
                        // Rebuilds the no-access message by formatting tips_no_access with the
                        // count as a string, without the size or colour spans used when the page
                        // was first built.
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure restores the same active request state as a server error,
                // with a failure toast.
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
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
        });
    }

    /**
     * Same unblock flow as unBlockRequestPhoto, but reached from the private-album request button;
     * it also stores the call in callUnblock so OnDestroy can cancel it.
     */
    private void unBlock(final String userId) {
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
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }
}
