/*
 * Shows the signed-in user's public, luxury and private photos in three three-column grids, each
 * with a bold count label, a "view all" link and an add tile. viewCreated first sizes the add
 * tiles and fills the three lists from the cached current user, then builds each grid's adapter
 * over its list, and finally draws the request badge on tvBadge. Later refreshes arrive through
 * EventBus: the fragment registers in onAttach and unregisters in onDestroy, and photo or profile
 * events refill the same three list instances that the adapters hold. Add taps open an upload
 * dialog with a bundle built for that album, and other taps open AddPhotoActivity with a photo
 * type.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.adapter.taurus.MyProfilePhotoAdapterTaurus;
import com.norrovel.dating.basic.profile.widget.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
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
 * All photos
 */
public class PhotosFragment extends BaseFragment {

    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_public_view_all")
    private TextView mPublicPhotoViewAll;
    @BindViewById(id = "rv_public_photos")
    private NoScrollRecyclerView mPublicRecyclerView;
    @BindViewById
    private TextView tvAddPublicPhoto;
    @BindViewById
    private View vAddPublicPhoto;

    @BindViewById
    private TextView tvBadge;
    @BindViewById
    private TextView tvAddLuxuryPhoto;
    @BindViewById
    private View vAddLuxuryPhoto;
    @BindViewById(id = "tv_luxury_view_all")
    private TextView mLuxuryPhotoViewAll;
    @BindViewById(id = "rv_luxury_photos")
    private NoScrollRecyclerView mLuxuryRecyclerView;
    @BindViewById(id = "tv_luxury_photo_count")
    private TextView mLuxuryhotoCount;

    @BindViewById
    private View vAddPrivatePhoto;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_private_view_all")
    private TextView mPrivatePhotoViewAll;
    @BindViewById(id = "rv_private_Photos")
    private NoScrollRecyclerView mPrivateRecyclerView;
    @BindViewById
    private TextView tvAddPrivatePhoto;
    @BindViewById
    private ImageView imgAccess;

    /**
     * Each adapter is built over one of these lists, so updatePhotoList clears and refills the
     * list objects in place instead of replacing them; an adapter built before a swap would keep
     * the old list.
     */
    private MyProfilePhotoAdapterTaurus photoAdapter;
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    private MyProfilePhotoAdapterTaurus luxuryPhotoAdapter;
    private LinkedList<PictureBean> luxuryPictureBeanList = new LinkedList<>();
    private MyProfilePhotoAdapterTaurus privatePhotoAdapter;
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();

    /**
     * Number of photos above which the "view all" link is shown
     */
    public static final int PHOTO_COUNT_VIEW_ALL = 5;
    /**
     * Red spot number
     */
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    /**
     * Badge counts from 1 up to one below this value get a fixed narrow width in showRedPointNum.
     */
    public static final int RED_POINT_NUM_TEN = 10;
    /**
     * Set from the "user_profile" argument in onAttach or by setUserProfileBean; the photo lists
     * themselves read App.getCurrentUser() instead.
     */
    protected UserProfileBean userProfileBean;

    /**
     * Stores the profile under "user_profile", the key onAttach reads back; fragment arguments are
     * kept when the system re-creates the fragment, so the profile survives that.
     */
    public static PhotosFragment newInstance(UserProfileBean userProfileBean) {
        PhotosFragment photosFragment = new PhotosFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        photosFragment.setArguments(bundle);

        return photosFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens here, before any view exists, so subscribers can run while the
        // bound views are still null; refreshRedPoint and updatePhotoList check for that case.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            userProfileBean = (UserProfileBean) serializable;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mm_my_profile_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initPhotoList();
        refreshRedPoint();
    }

    /**
     * A null argument is ignored, and the previous profile is kept.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        if (userProfileBean != null) {
            this.userProfileBean = userProfileBean;
        }

    }

    public void refreshRedPoint() {
        // tvBadge is null until the view is bound; notice events can arrive earlier because
        // registration happens in onAttach, and the badge is then simply not drawn.
        if (tvBadge == null) {
            return;
        }
        // The count comes from the app-wide cached notice bean, not from any event payload, so
        // every caller shows the latest cached value.
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPointNum(num);
    }

    private void initPhotoList() {

        // Side length of the three add tiles: screen width minus two 16dp margins and two 13dp
        // gaps, split by three. For a 1080 px screen where dip2px gives 48 and 39, 1080 - 96 - 78
        // = 906, so each tile is 302 by 302 px.
        int addBtnSize = (ScreenUtils.getScreenWidth(App.getInstance()) - ScreenUtils.dip2px(16.0F) * 2 - ScreenUtils.dip2px(13.0F) * 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(addBtnSize / 3, addBtnSize / 3);
        vAddPrivatePhoto.setLayoutParams(params);
        vAddPublicPhoto.setLayoutParams(params);
        vAddLuxuryPhoto.setLayoutParams(params);
        // updatePhotoList runs while all three adapters are still null, so its adapter rebuild
        // branches are skipped; the init methods below then wrap the already filled lists.
        updatePhotoList();
        initPublicPhotoList();
        initPrivatePhotoList();
        initLuxuryPhotoList();
    }


    /**
     * Rebuilds all three photo lists and their labels from the cached current user. If that user
     * or its complete profile is missing, or the views are not bound yet, nothing changes, and the
     * views keep their previous state.
     */
    private void updatePhotoList() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null && userBean.getComplete_profile_info() != null && mPublicPhotoCount != null) {
            // Clearing in place keeps the list objects that the adapters were built over.
            if (pictureBeanList != null && pictureBeanList.size() > 0) {
                pictureBeanList.clear();
            }
            if (luxuryPictureBeanList != null && luxuryPictureBeanList.size() > 0) {
                luxuryPictureBeanList.clear();
            }
            if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) {
                privatePictureBeanList.clear();
            }

            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            // The public grid lists live pictures first and deleted pictures after them.
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                pictureBeanList.addAll(userProfileBean.getPictures());
            }

            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                // The deleted flag is set on the beans returned by getDeleted_pictures before they
                // are appended after the live pictures.
                for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                    bean.setDeleted(true);
                }
                pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
            }

            // The luxury album is the entry under key "9" of the extra pictures map.
            if (userProfileBean.getExtra_pictures().get("9") != null && userProfileBean.getExtra_pictures().get("9").size() > 0) {
                luxuryPictureBeanList.addAll(userProfileBean.getExtra_pictures().get("9"));
            }

            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
            }


            // The bold span ends at the raw template's length minus five, measured before
            // formatting. With a 20 character template, characters 0 to 14 of the formatted label
            // are bold, however many digits the count adds.
            String publicPhotoCount = String.format(ViewUtils.getString(R.string.public_photo_count_mm), pictureBeanList.size());
            SpannableStringBuilder spannableStringPublic = new SpannableStringBuilder(publicPhotoCount);
            spannableStringPublic.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.public_photo_count_mm).length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mPublicPhotoCount.setText(spannableStringPublic);
            // The link appears only above five photos: 6 shows it, 5 hides it. The public count
            // includes deleted pictures.
            if (pictureBeanList.size() > PHOTO_COUNT_VIEW_ALL) {
                mPublicPhotoViewAll.setVisibility(View.VISIBLE);
            } else {
                mPublicPhotoViewAll.setVisibility(View.GONE);
            }

            String luxuryPublicPhotoCount = String.format(ViewUtils.getString(R.string.luxury_photo_count_mm), luxuryPictureBeanList.size());
            SpannableStringBuilder spannableStringLuxury = new SpannableStringBuilder(luxuryPublicPhotoCount);
            spannableStringLuxury.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.luxury_photo_count_mm).length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mLuxuryhotoCount.setText(spannableStringLuxury);
            if (luxuryPictureBeanList.size() > PHOTO_COUNT_VIEW_ALL) {
                mLuxuryPhotoViewAll.setVisibility(View.VISIBLE);
            } else {
                mLuxuryPhotoViewAll.setVisibility(View.GONE);
            }

            String privatePhotoCount = String.format(ViewUtils.getString(R.string.private_photo_count_mm), privatePictureBeanList.size());
            SpannableStringBuilder stringBuilderPrivate = new SpannableStringBuilder(privatePhotoCount);
            stringBuilderPrivate.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.private_photo_count_mm).length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mPrivatePhotoCount.setText(stringBuilderPrivate);
            if (privatePictureBeanList.size() > PHOTO_COUNT_VIEW_ALL) {
                mPrivatePhotoViewAll.setVisibility(View.VISIBLE);
            } else {
                mPrivatePhotoViewAll.setVisibility(View.GONE);
            }

            // The add hint text of each album is shown only while that album's list is empty.
            if (pictureBeanList.size() > 0) {
                tvAddPublicPhoto.setVisibility(View.GONE);
            } else {
                tvAddPublicPhoto.setVisibility(View.VISIBLE);
            }

            if (luxuryPictureBeanList.size() > 0) {
                tvAddLuxuryPhoto.setVisibility(View.GONE);
            } else {
                tvAddLuxuryPhoto.setVisibility(View.VISIBLE);
            }

            if (privatePictureBeanList.size() > 0) {
                tvAddPrivatePhoto.setVisibility(View.GONE);
            } else {
                tvAddPrivatePhoto.setVisibility(View.VISIBLE);
            }

            // Only on later refreshes, after the init methods have set the adapter, does this
            // build a fresh adapter over the same list and attach it, so the grid rebinds from the
            // refilled list; on the first call from initPhotoList this is skipped.
            if (photoAdapter != null) {
                photoAdapter = new MyProfilePhotoAdapterTaurus(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAdd) {
                        if (isAdd) {
                            addPublicPhoto();
                        } else {
                            startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                        }
                    }
                });
                mPublicRecyclerView.setAdapter(photoAdapter);
            }

            // Same rebuild for the luxury grid, keyed by the luxury layout integer.
            if (luxuryPhotoAdapter != null) {
                luxuryPhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_luxury),
                        luxuryPictureBeanList, new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAdd) {
                        if (isAdd) {
                            addLuxuryPhoto();
                        } else {
                            startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_luxury));
                        }
                    }
                });
                mLuxuryRecyclerView.setAdapter(luxuryPhotoAdapter);
            }

            // Same rebuild for the private grid, keyed by the private layout integer.
            if (privatePhotoAdapter != null) {
                privatePhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private),
                        privatePictureBeanList, new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAdd) {
                        if (isAdd) {
                            addPrivatePhoto();
                        } else {
                            startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                        }
                    }
                });
                mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
            }

        }
    }

    private void initLuxuryPhotoList() {
        // Three columns with scrolling turned off on the layout manager.
        NoScrollGridLayoutManager gridLayoutPrivateManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPrivateManager.setEnableScroll(false);
        // vertical orientation
        gridLayoutPrivateManager.setOrientation(1);
        // A tap on the adapter's add cell (isAdd true) goes to addLuxuryPhoto; any other tap opens
        // AddPhotoActivity with the luxury layout integer as photo type.
        luxuryPhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_luxury),
                luxuryPictureBeanList, new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addLuxuryPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_luxury));
                }
            }
        });

        // addItemDecoration adds to any earlier decorations, so running this method twice on the
        // same view stacks the dividers.
        mLuxuryRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_taurus));
        mLuxuryRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mLuxuryRecyclerView.setAdapter(luxuryPhotoAdapter);
    }

    private void initPrivatePhotoList() {
        NoScrollGridLayoutManager gridLayoutPrivateManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPrivateManager.setEnableScroll(false);
        // vertical orientation
        gridLayoutPrivateManager.setOrientation(1);
        // Same click routing as the luxury grid, with addPrivatePhoto and the private layout
        // integer.
        privatePhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private),
                privatePictureBeanList, new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }
        });

        mPrivateRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_taurus));
        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private void initPublicPhotoList() {
        NoScrollGridLayoutManager gridLayoutPublicManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPublicManager.setEnableScroll(false);
        // vertical orientation
        gridLayoutPublicManager.setOrientation(1);
        // Same click routing, with addPublicPhoto and the public layout integer.
        photoAdapter = new MyProfilePhotoAdapterTaurus(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }
        });

        mPublicRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_taurus));
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }


    /**
     * AddPhotoActivity reads the type from "photo_type"; the adapters pass the photo_edit_layout
     * integers, while onClickEvent passes the literals 0, 1 and 2.
     */
    private void startAddPhotoActivity(int photoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivity.class, bundle);

    }

    /**
     * Unlike the other two add methods, there is no count check here; the dialog is told zero
     * photos are already present and a maximum of one.
     */
    private void addLuxuryPhoto() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 9);
        // The upload origin is the simple class name that CorePageManager returns for the
        // "MyProfileActivity" page.
        bundle.putString("UploadPhotoFrom", CorePageManager.getInstance().getPageByName("MyProfileActivity").getSimpleName());
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    private void addPublicPhoto() {
        UserBean userBean = App.getCurrentUser();
        // The limit counts only live public pictures, not the deleted ones shown in the grid. With
        // a limit of 6 and 6 live pictures a toast is shown instead of the dialog.
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            // A first public photo sends call-from 2; adding to an existing album sends 1.
            if (userBean.getComplete_profile_info().getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPictures().size());
            // The picker receives 26 as its maximum regardless of public_album_num.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getCurrentUser();
        // Same check as the public album, against private_album_num and the private picture count,
        // with call-from 11.
        if (userBean.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }


    private void showRedPointNum(int num) {
        // Only a positive count shows the badge.
        boolean isShow = num > 0 ? true : false;
        BadgeView badgeView = null;

        // The badge is created once, stored in tvBadge's tag by createBadge, and reused from the
        // tag on later calls, so its setup runs once per view.
        if (tvBadge.getTag() == null) {
            badgeView = createBadge(mContext, tvBadge);

        } else {
            badgeView = (BadgeView) tvBadge.getTag();
        }
        badgeView.setBadgePosition(5);

        // Examples: 5 sets a 14dp width and text "5" and shows it; 42 sets text "42" and leaves
        // the width as it was; 150 uses the message_number_max string; 0 sets "0" and then hides
        // it.
        if (num < RED_POINT_NUM_TEN && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 14.0F);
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
     * Attaches a new badge to targetView and records it in the view's tag, which showRedPointNum
     * uses to find it again; height is 15dp, horizontal margin half of that, text 8dip and
     * centred, drawn with a circle.
     */
    private BadgeView createBadge(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);
        int width = ScreenUtils.dip2px(context, 15.0F);
        badgeView.setHeight(width);
        badgeView.setHasCircle(true);
        badgeView.setBadgeMargin(width / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }


    @OnClickEvent(ids = {"tv_public_photo_count", "tv_public_view_all",
            "tv_private_photo_count", "tv_private_view_all", "tv_luxury_photo_count", "tv_luxury_view_all",
            "vAddPrivatePhoto", "vAddPublicPhoto", "rl_access", "tv_private_view_all", "vAddLuxuryPhoto"
    })
    public void onClickEvent(View view) {
        // Taps that come too close together are dropped by ViewUtils.isFastClick.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewId = view.getId();
        // Count labels and view-all links open AddPhotoActivity with 0 for public, 1 for private
        // and 2 for luxury; the add tiles go through the same add methods as the adapters' add
        // cells.
        if (viewId == R.id.tv_public_photo_count || viewId == R.id.tv_public_view_all) {
            startAddPhotoActivity(0);
        } else if (viewId == R.id.tv_private_photo_count || viewId == R.id.tv_private_view_all) {
            startAddPhotoActivity(1);
        } else if (viewId == R.id.tv_luxury_photo_count || viewId == R.id.tv_luxury_view_all) {
            startAddPhotoActivity(2);
        } else if (viewId == R.id.rl_access) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (viewId == R.id.vAddPrivatePhoto) {
            addPrivatePhoto();
        } else if (viewId == R.id.vAddPublicPhoto) {
            addPublicPhoto();
        } else if (viewId == R.id.vAddLuxuryPhoto) {
            addLuxuryPhoto();
        }
    }


    /**
     * Runs on the main thread, so the list and view updates in updatePhotoList happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        updatePhotoList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhotoList();
    }

    /**
     * No threadMode is given, so EventBus uses its default POSTING mode and this runs on whichever
     * thread posts the event.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updatePhotoList();
    }

    /**
     * Also uses the default POSTING mode, so the badge is updated on the posting thread.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        refreshRedPoint();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        // Refreshes the lists, and for the public layout type also posts AvatarUpdatedEvent(true),
        // which onUpdateAvatarEvent in this same fragment receives and which refreshes the lists
        // again.
        if (event != null) {
            updatePhotoList();
            if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));

            }
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads a static field of the event class, not the received event; the dialog is skipped
        // when that field is 1 or 2.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 2) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // The dialog is built on mActivity; its OK button's listener does nothing itself.
        CustomAlertDialog dialog = new CustomAlertDialog(mActivity).builder().setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach, so the subscription lasts from attach until
        // destroy.
        EventBus.getDefault().unregister(this);
    }
}
