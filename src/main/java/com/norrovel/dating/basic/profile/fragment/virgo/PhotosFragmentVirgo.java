/*
 * Shows the signed-in user's public and private photos in two three-column grids, with a count
 * header over each, a badge for private-album requests, and a hint line when there are no public
 * photos. Data is always read from App.getCurrentUser(), not from the profile handed in as an
 * argument. updatePhotoList refills two shared lists that the grid adapters were built with, so
 * the grids redraw from the same instances. It runs first from viewCreated and again on each
 * photo, profile, notice, order or avatar event. The fragment registers for events in onAttach and
 * unregisters in onDestroy, so events can arrive before the views exist; methods that touch views
 * guard against that.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.virgo.AddPhotoActivityVirgo;
import com.norrovel.dating.basic.profile.adapter.virgo.MyProfilePhotoAdapterVirgo;
import com.norrovel.dating.basic.profile.widget.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.io.Serializable;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile tab listing the current user's public and private photos in two three-column grids. It
 * also shows a badge with the private-album request count and a hint line when there are no public
 * photos. The lists are rebuilt from App.getCurrentUser() on every photo, profile or notice event.
 */
public class PhotosFragmentVirgo extends BaseFragment {

    public static final int PHOTO_COUNT_VIEW_ALL = 5;
    /**
     * Badge thresholds: counts from 1 to 9 get a narrower badge, and counts above 99 show a fixed
     * "max" string instead of the number.
     */
    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;

    /**
     * Set from the "user_profile" argument in onAttach or through setUserProfileBean; the
     * list-building code in this class reads the current user instead of this field.
     */
    protected UserProfileBean userProfileBean;

    @BindViewById(id = "tv_public_photo_count") private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_public_view_all") private TextView mPublicPhotoViewAll;
    @BindViewById(id = "rv_public_photos") private NoScrollRecyclerView mPublicRecyclerView;
    @BindViewById(id = "tv_private_photo_count") private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_private_view_all") private TextView mPrivatePhotoViewAll;
    @BindViewById(id = "rv_private_Photos") private NoScrollRecyclerView mPrivateRecyclerView;
    @BindViewById(id = "ll_add_public_photo") private LinearLayout mLinearLayoutAddPublicPhoto;
    @BindViewById(id = "img_add_public_photo") private ImageView mImageViewAddPublicPhoto;
    @BindViewById(id = "ll_add_private_photo") private LinearLayout mLinearLayoutAddPrivatePhoto;
    @BindViewById(id = "img_add_private_photo") private ImageView mImageViewAddPrivatePhoto;

    private MyProfilePhotoAdapterVirgo photoAdapter;
    private MyProfilePhotoAdapterVirgo privatePhotoAdapter;
    /**
     * Backing lists for the public and private grids; they are cleared and refilled in place by
     * updatePhotoList, and these same instances are handed to each adapter that is built.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();
    @BindViewById private TextView tvBadge;
    @BindViewById private TextView tvEmptyPhotos;
    @BindViewById private ImageView imgAccess;

    /**
     * Packs the profile into the arguments under "user_profile", the key onAttach reads back, so
     * it is restored with the fragment's arguments.
     */
    public static PhotosFragmentVirgo newInstance(UserProfileBean user) {

        PhotosFragmentVirgo photosFragment = new PhotosFragmentVirgo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", user);
        photosFragment.setArguments(bundle);
        return photosFragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens here, before any view is inflated, so event handlers may run while
        // bound views are still null; onDestroy undoes it.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            // The cast assumes whatever was stored under "user_profile" is a UserProfileBean; a
            // missing key leaves the field null.
            userProfileBean = (UserProfileBean) serializable;
        }
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdm_my_profile_photo, container, false);
    }

    @Override protected void viewCreated(View view, Bundle savedInstanceState) {
        // Fills the lists and counts before the adapters are built, so the first adapters already
        // see the filled lists.
        initPhotoList();
        refreshRedPoint();// 刷新私密照请求的红点
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        // A null argument is ignored, so a previously set profile is never cleared by this call.
        if (userProfileBean != null) {
            this.userProfileBean = userProfileBean;
        }
    }

    public void refreshRedPoint() {
        // Returns quietly when the view has not been bound yet; the badge is refreshed again from
        // viewCreated.
        if (tvBadge == null) { return; }
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPointNum(num);
    }

    /**
     * Builds the hint shown when the public grid is empty: a plain grey tip when there are no new
     * requests for the user's photos, otherwise a singular or plural request message whose leading
     * number is styled red, medium weight on API 21 and above (plain sans-serif below) and 18dp.
     */
    public void showPublicPhotoRequest() {
        int num = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();
        String emptyPhotoDes = ViewUtils.getString(R.string.tips_empty_public_photos);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(emptyPhotoDes);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8d9498")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (num > 0) {
            if (num == 1) {
                emptyPhotoDes = ViewUtils.getString(R.string.tips_empty_photos_one_request, "" + num);
            } else {
                emptyPhotoDes = ViewUtils.getString(R.string.tips_empty_photos_have_request, "" + num);
            }
            spannableString = new SpannableStringBuilder(emptyPhotoDes);
            // The spans cover the first ("" + num).length() characters, so they land on the count
            // only when the formatted message starts with it; for num 12 the first two characters
            // are styled.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 0, ("" + num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (Build.VERSION.SDK_INT >= 21) {
                spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), 0, ("" + num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, ("" + num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(18)), 0, ("" + num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Forces the hint visible; nothing in this class hides it again when photos later appear.
        tvEmptyPhotos.setVisibility(View.VISIBLE);
        tvEmptyPhotos.setText(spannableString);
    }

    private void initPhotoList() {
        // Order matters: the lists are filled before the adapters that display them are created.
        updatePhotoList();
        initPublicPhotoList();
        initPrivatePhotoList();
    }

    private void updatePhotoList() {
        // Stops when views are not bound yet, and when there is no current user or profile, in
        // which case the lists and counts keep their previous contents.
        if (mPublicPhotoCount == null) { return; }
        UserBean userBean = App.getCurrentUser();
        if (userBean == null || userBean.getComplete_profile_info() == null) { return; }
        // Clearing and refilling the existing lists, rather than assigning new ones, keeps the
        // references held by the adapters pointing at current data.
        if (pictureBeanList != null && pictureBeanList.size() > 0) { pictureBeanList.clear(); }
        if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) { privatePictureBeanList.clear(); }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) { pictureBeanList.addAll(userProfileBean.getPictures()); }
        // Deleted pictures are flagged on the beans themselves and appended after the live ones,
        // so they appear at the end of the public grid and are counted in the public header; with
        // 3 live and 2 deleted, the header shows 5.
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
            for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                pictureBean.setDeleted(true);
            }
            pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) { privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures()); }
        // The template is formatted with the list size, and the bold span ends five characters
        // before the raw template's length, not the formatted one; a 20-character template bolds
        // the first 15 characters whatever the count is.
        String publicPhotoCount = String.format(ViewUtils.getString(R.string.public_photo_count_mm), pictureBeanList.size());
        SpannableStringBuilder spannableStringPublic = new SpannableStringBuilder(publicPhotoCount);
        spannableStringPublic.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.public_photo_count_mm).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPublicPhotoCount.setText(spannableStringPublic);
        String privatePhotoCount = String.format(ViewUtils.getString(R.string.private_photo_count_mm), privatePictureBeanList.size());
        SpannableStringBuilder stringBuilderPrivate = new SpannableStringBuilder(privatePhotoCount);
        stringBuilderPrivate.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.private_photo_count_mm).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivatePhotoCount.setText(stringBuilderPrivate);
        // An empty public list hides the grid and shows the add-photo row plus the request hint;
        // any pictures, deleted ones included, show the grid instead.
        if (pictureBeanList.size() > 0) {
            mLinearLayoutAddPublicPhoto.setVisibility(View.GONE);
            mPublicRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPublicPhoto.setVisibility(View.VISIBLE);
            mPublicRecyclerView.setVisibility(View.GONE);
            showPublicPhotoRequest();
        }
        // Replaces the adapter only when one already exists, that is after initPublicPhotoList has
        // run; the new adapter wraps the same list and the same click handling as the one built
        // there.
        if (photoAdapter != null) {
            photoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
                @Override public void onClick(boolean isAdd) {
                    if (isAdd) {
                        addPublicPhoto();
                    } else {
                        startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                    }
                }

                @Override public void onDeniedClick() {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            });
            mPublicRecyclerView.setAdapter(photoAdapter);
        }
        // Same replacement for the private grid; as in initPrivatePhotoList, the denied callback
        // does nothing for private photos.
        if (privatePhotoAdapter != null) {
            privatePhotoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
                @Override public void onClick(boolean isAdd) {
                    if (isAdd) {
                        addPrivatePhoto();
                    } else {
                        startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                    }
                }

                @Override public void onDeniedClick() {

                }
            });
            mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
        }
    }

    private void initPrivatePhotoList() {
        // Three columns with scrolling turned off, so the grid is sized to its items inside the
        // page rather than scrolling on its own.
        NoScrollGridLayoutManager gridLayoutPrivateManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPrivateManager.setEnableScroll(false);
        gridLayoutPrivateManager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        // Tapping the add cell starts the private upload flow; any other cell opens the private
        // photo editor.
        privatePhotoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
            @Override public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }

            @Override public void onDeniedClick() {

            }
        });
        mPrivateRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_taurus));
        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private void initPublicPhotoList() {
        NoScrollGridLayoutManager gridLayoutPublicManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPublicManager.setEnableScroll(false);
        gridLayoutPublicManager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        // For public photos both a plain cell tap and a denied-photo tap open the public photo
        // editor; only the add cell starts an upload.
        photoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
            @Override public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }

            @Override public void onDeniedClick() {
                startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
            }
        });
        mPublicRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_virgo));
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }

    /**
     * photoType is passed to the editor under "photo_type"; callers pass either the layout
     * integers from resources or the literals 0 and 1.
     */
    private void startAddPhotoActivity(int photoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityVirgo.class, bundle);
    }

    /**
     * Assumes a current user with a complete profile. The limit check counts only live pictures,
     * not the deleted ones shown in the grid; at or above public_album_num a toast is shown and no
     * picker opens.
     */
    private void addPublicPhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            final Bundle bundle = new Bundle();
            // The ImageSelectorCallFrom value is 2 when the user has no public pictures yet and 1
            // otherwise, with the current count and a fixed maximum of 26 passed alongside.
            if (userBean.getComplete_profile_info().getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", "MyProfilePhotoFragment");
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, true, true);
        }
    }

    /**
     * Same flow as addPublicPhoto but checked against private_album_num, always using
     * ImageSelectorCallFrom 11, and naming this class as the caller.
     */
    private void addPrivatePhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            // Uses the shorter showUploadPhotoDialog overload, unlike the public flow, which
            // passes two extra true flags.
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    /**
     * Reuses the BadgeView stored in tvBadge's tag, creating it on first use. Examples: num 7 sets
     * a 14dp width, text "7" and shows it; num 150 shows message_number_max; num 0 sets text "0"
     * but hides the badge.
     */
    private void showRedPointNum(int num) {
        boolean isShow = false;
        if (num > 0) {
            isShow = true;
        }
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if (badgeView == null) {
            badgeView = createBadge(mContext, tvBadge);
        }
        badgeView.setBadgePosition(5);
        // The width is narrowed only for 1 to 9; larger counts keep whatever width was set last,
        // 15dp from createBadge or 14dp from an earlier single-digit count.
        if (num < RED_POINT_NUM_TEN && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 14);
            badgeView.setWidth(width);
        }
        if (num <= RED_POINT_NUM_NINETY_NINE) {
            badgeView.setText(String.valueOf(num));
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Caching the badge in the target's tag is what lets showRedPointNum find and reuse it instead
     * of attaching a new badge on each refresh.
     */
    private BadgeView createBadge(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);
        int width = ScreenUtils.dip2px(context, 15);
        badgeView.setHeight(width);
        badgeView.setWidth(width);
        // Height and width are both 15dp, with a horizontal margin of half that, and 8dp text
        // centred in the badge.
        badgeView.setBadgeMargin(width / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    @OnClickEvent(ids = { "tv_public_photo_count", "tv_public_view_all", "tv_private_photo_count", "tv_private_view_all", "img_add_public_photo", "img_add_private_photo", "rl_access",
                          "tv_private_view_all" }) public void onClickEvent(View view) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped, so a double tap does
        // not open a page twice.
        if (!ViewUtils.isFastClick()) {
            int viewId = view.getId();
            if (viewId == R.id.tv_public_photo_count || viewId == R.id.tv_public_view_all) {
                // The count headers and "view all" links open the editor with the literals 0 and
                // 1, whereas grid taps pass the photo_edit_layout resource integers.
                startAddPhotoActivity(0);
            } else if (viewId == R.id.tv_private_photo_count || viewId == R.id.tv_private_view_all) {
                startAddPhotoActivity(1);
            } else if (viewId == R.id.rl_access) {
                ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
            } else if (viewId == R.id.img_add_public_photo) {
                addPublicPhoto();
            } else if (viewId == R.id.img_add_private_photo) {
                addPrivatePhoto();
            }
        }
    }

    /**
     * Handlers with ThreadMode.MAIN run on the UI thread; those without a thread mode run on the
     * thread that posted the event, under the library's default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        updatePhotoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhotoList();
    }

    @Subscribe public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updatePhotoList();
    }

    @Subscribe public void refreshAccessAccount(RefuseApproveEvent event) {
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onNoticeEvent(NoticeEvent event) {
        refreshRedPoint();
        // A notice can change the request count behind both the badge and the empty-photo hint, so
        // both are refreshed.
        updatePhotoList();
    }

    /**
     * After a reorder the lists are rebuilt, and a public reorder also posts AvatarUpdatedEvent;
     * this fragment subscribes to that event too, so updatePhotoList runs a second time here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event != null) {
            updatePhotoList();
            if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) { // 编辑公共照片排序后通知刷新头像
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }
        }
    }

    @Subscribe  public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
    }

    @Subscribe public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        showUploadFailed();
    }

    /**
     * Shows a one-button alert with the upload-failed message; the OK listener is empty, so the
     * only effect of the button is the dialog's own dismiss handling.
     */
    public void showUploadFailed() {
        CustomAlertDialog dialog = new CustomAlertDialog(mActivity).builder().setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach, so no event reaches this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
