/*
 * Shows the current user's public and private photo albums as two three-column grids with count
 * labels and add buttons, plus a badge showing a pending-request count. Photo data comes from
 * App.getCurrentUser(): updatePhotoList copies it into two LinkedList fields that back the
 * adapters. EventBus events for photo updates, uploads, profile reloads, reordering and avatar
 * changes all lead back into that method. Grid cells, count labels and add icons open
 * AddPhotoActivity with a photo type, or open the upload dialog through UploadPhotoUtil. The
 * fragment registers with EventBus in viewCreated and unregisters in onDestroy, so its subscribers
 * run only between those two calls.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.norrovel.dating.basic.profile.adapter.MyProfilePhotoAdapterAries;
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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfilePhotoFragment extends BaseFragment {

    /**
     * Badge thresholds for showRedPointNum: a count from 1 to 9 gets a fixed narrow width, and a
     * count above 99 shows a capped string resource instead of the number.
     */
    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;

    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_public_view_all")
    private TextView mPublicPhotoViewAll;
    @BindViewById(id = "rv_public_photos")
    private NoScrollRecyclerView mPublicRecyclerView;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_private_view_all")
    private TextView mPrivatePhotoViewAll;
    @BindViewById(id = "rv_private_Photos")
    private NoScrollRecyclerView mPrivateRecyclerView;
    @BindViewById(id = "img_add_public_photo")
    private ImageView mImageViewAddPublicPhoto;
    @BindViewById(id = "img_add_private_photo")
    private ImageView mImageViewAddPrivatePhoto;
    /**
     * Anchor view for the request-count BadgeView; the badge is stored in this view's tag so it is
     * built only once.
     */
    @BindViewById
    private TextView tvBadge;
    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout mLinearLayoutAddPublicPhoto;
    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout mLinearLayoutAddPrivatePhoto;
    /**
     * Made visible whenever profile data is present, whether or not the private album has photos.
     */
    @BindViewById(id = "llManageAccess")
    private LinearLayout llManageAccess;


    /**
     * Grid adapters; updatePhotoList replaces them with new instances, but only after
     * initPublicPhotoList and initPrivatePhotoList have set them.
     */
    private MyProfilePhotoAdapterAries photoAdapter;
    private MyProfilePhotoAdapterAries privatePhotoAdapter;
    /**
     * Backing lists shared with the adapters. They are always changed in place (clear, then add)
     * and never reassigned, so an adapter built earlier still reads current data. pictureBeanList
     * holds the live public pictures followed by the deleted ones.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_photo, container, false);
    }

    @Override
    protected void viewCreated(View viewLayout, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; registering here means the bound views already
        // exist before any subscriber updates them.
        EventBus.getDefault().register(this);
        initPhotoList();
        refreshRedPoint();
    }

    /**
     * Reads the private-album request count from the app-wide notice cache and puts it on the
     * badge; it is public, so it can also be called from outside the fragment.
     */
    public void refreshRedPoint() {
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPointNum(num);
    }


    /**
     * Order matters: updatePhotoList runs first while both adapters are still null, so it fills
     * only the lists and labels; the init methods then build the first adapters over the already
     * filled lists.
     */
    private void initPhotoList() {

        updatePhotoList();

        //public photos list
        initPublicPhotoList();

        //private photos list
        initPrivatePhotoList();
    }

    private void initPrivatePhotoList() {

        // Three columns, with setEnableScroll(false) turning off the layout manager's own
        // scrolling.
        NoScrollGridLayoutManager gridLayoutPrivateManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPrivateManager.setEnableScroll(false);
        // vertical orientation
        gridLayoutPrivateManager.setOrientation(1);
        // The listener gets isAdd: true opens the upload dialog for a private photo, and false
        // opens AddPhotoActivity with the private layout integer as photo_type.
        privatePhotoAdapter = new MyProfilePhotoAdapterAries(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {
            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }
        });
        // The decoration is added only here; updatePhotoList swaps only the adapter, so the
        // decoration is never added twice.
        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration);
        mPrivateRecyclerView.addItemDecoration(itemDecoration);
        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private void initPublicPhotoList() {
        NoScrollGridLayoutManager gridLayoutPublicManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutPublicManager.setEnableScroll(false);
        // vertical orientation
        gridLayoutPublicManager.setOrientation(1);
        // Mirrors the private grid: isAdd true starts a public upload, and false opens
        // AddPhotoActivity with the public layout integer.
        photoAdapter = new MyProfilePhotoAdapterAries(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {
            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }
        });
        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration);
        mPublicRecyclerView.addItemDecoration(itemDecoration);
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }


    /**
     * Rebuilds both lists from App.getCurrentUser() and does nothing when the user or its complete
     * profile info is null. The lists are cleared and refilled in place because the adapters were
     * built over these same LinkedList objects.
     */
    private void updatePhotoList() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null && userBean.getComplete_profile_info() != null) {
            // The clear is skipped when the list is already empty; either way the list then holds
            // only fresh data.
            if (pictureBeanList != null && pictureBeanList.size() > 0) {
                pictureBeanList.clear();
            }
            if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) {
                privatePictureBeanList.clear();
            }
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                pictureBeanList.addAll(userProfileBean.getPictures());
            }
            // Deleted pictures are flagged on the profile's own bean objects and appended after
            // the live ones, so they count in the public label. For example, 3 pictures and 1
            // deleted picture display a count of 4.
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                LinkedList<PictureBean> deletedBeans = userProfileBean.getDeleted_pictures();
                for (PictureBean deletedBean : deletedBeans) {
                    deletedBean.setDeleted(true);
                    pictureBeanList.add(deletedBean);
                }
            }
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
            }
            mPublicPhotoCount.setText(String.format(ViewUtils.getString(R.string.public_photo_count), pictureBeanList.size()));
            mPrivatePhotoCount.setText(String.format(ViewUtils.getString(R.string.private_photo_count), privatePictureBeanList.size()));
            // The grid is shown if the list has any entry, even a deleted one; an empty list hides
            // the grid and shows the add-photo block instead.
            if (pictureBeanList.size() > 0) {
                mLinearLayoutAddPublicPhoto.setVisibility(View.GONE);
                mPublicRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutAddPublicPhoto.setVisibility(View.VISIBLE);
                mPublicRecyclerView.setVisibility(View.GONE);
            }
            if (privatePictureBeanList.size() > 0) {
                llManageAccess.setVisibility(View.VISIBLE);
                mLinearLayoutAddPrivatePhoto.setVisibility(View.GONE);
                mPrivateRecyclerView.setVisibility(View.VISIBLE);
            } else {
                llManageAccess.setVisibility(View.VISIBLE);
                mLinearLayoutAddPrivatePhoto.setVisibility(View.VISIBLE);
                mPrivateRecyclerView.setVisibility(View.GONE);
            }
            // The adapter is rebuilt with the same list and click behaviour instead of being
            // notified. The null check skips this on the first call from initPhotoList.
            if (photoAdapter != null) {
                photoAdapter = new MyProfilePhotoAdapterAries(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {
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

            // The private grid is rebuilt the same way, again only once initPrivatePhotoList has
            // created the first adapter.
            if (privatePhotoAdapter != null) {
                privatePhotoAdapter = new MyProfilePhotoAdapterAries(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {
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

    /**
     * The bundle becomes the fragment's arguments; none of this class's methods read them.
     */
    public static MyProfilePhotoFragment newInstance(Bundle bundle) {
        MyProfilePhotoFragment photoFragment = new MyProfilePhotoFragment();
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    /**
     * A click is ignored when ViewUtils.isFastClick reports a rapid repeat. Count labels pass the
     * literal types 0 or 1, while grid cells pass the photo_edit_layout integers. The private
     * "view all" opens the ManageAccess page instead.
     */
    @OnClickEvent(ids = {"tv_public_photo_count", "tv_public_view_all",
            "tv_private_photo_count", "tv_private_view_all","img_add_public_photo","img_add_private_photo"})
    public void onClickEvent(View view) {
        if (!ViewUtils.isFastClick()) {
            int viewId = view.getId();
            if (viewId == R.id.tv_public_photo_count || viewId == R.id.tv_public_view_all) {
                startAddPhotoActivity(0);
            } else if (viewId == R.id.tv_private_photo_count) {
                startAddPhotoActivity(1);
            } else if (viewId == R.id.tv_private_view_all) {
                ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
            } else if (viewId == R.id.img_add_public_photo) {
                addPublicPhoto();
            } else if (viewId == R.id.img_add_private_photo) {
                addPrivatePhoto();
            }
        }
    }

    /**
     * photoType is sent to AddPhotoActivity under the key photo_type.
     */
    private void startAddPhotoActivity(int photoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivity.class, bundle);
    }

    /**
     * 添加公开用户详情照片
     */
    private void addPublicPhoto() {
        UserBean userBean = App.getCurrentUser();
        // The limit is checked against the profile's live pictures only, not pictureBeanList,
        // which also holds deleted ones. Reaching public_album_num shows a toast instead of the
        // dialog.
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            // ImageSelectorCallFrom takes one value for an empty public album and another for a
            // non-empty one; the current count is also passed under
            // EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER.
            if(userBean.getComplete_profile_info().getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", this.getClass().getSimpleName());
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    /**
     * 添加私有用户详情照片
     */
    private void addPrivatePhoto() {
        UserBean userBean = App.getCurrentUser();
        // Same flow as addPublicPhoto, checked against private_pictures and private_album_num,
        // with one fixed ImageSelectorCallFrom value.
        if (userBean.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", this.getClass().getSimpleName());
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }


    /**
     * Trace: num 0 sets text "0" and hides the badge; 5 sets a 14dp width, text "5" and shows it;
     * 150 shows the capped string. The width is set only for counts of 1 to 9, so for larger
     * counts the width from an earlier call stays on the cached badge.
     */
    private void showRedPointNum(int num) {
        boolean isShow;
        if (num > 0) {
            isShow = true;
        } else {
            isShow = false;
        }
        // The badge is cached in the anchor's tag, so it is created on first use and reused after
        // that.
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if (badgeView == null) {
            badgeView = createBadge(mContext, tvBadge);
        }
        badgeView.setBadgePosition(5);
        if (num < RED_POINT_NUM_TEN && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 14f);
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
     * Stores the new badge in targetView's tag so later showRedPointNum calls find it. The height
     * is 14dp, the first margin argument is half of that, and the text is 8dp and centered. It
     * starts with empty text.
     */
    private BadgeView createBadge(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);
        int width = ScreenUtils.dip2px(context, 14f);
        badgeView.setHeight(width);
        badgeView.setBadgeMargin(width / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    /**
     * Same work as refreshRedPoint, run on RefuseApproveEvent; it re-reads the cache, not the
     * event.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPointNum(privateRequestNum);
    }

    /**
     * Payloads of these update events are not read; each one rebuilds both lists from
     * App.getCurrentUser().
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
     * No thread mode is given here, so EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updatePhotoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshRedPoint();
    }

    /**
     * After the reload, reordering the public album posts AvatarUpdatedEvent(true). This fragment
     * is itself registered for that event, so onUpdateAvatarEvent runs updatePhotoList a second
     * time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event != null) {
            updatePhotoList();
            //照片顺序有编辑修改，发出用户头像更新
            if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }
        }
    }

    /**
     * Also reached from this fragment's own editPhotoOrderEvent post.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads the static field PHTOT_FROM rather than the event instance; the dialog appears
        // only when that field holds a value other than 1 or 2.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1
                && ImageUploadFailedEvent.PHTOT_FROM != 2) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // The OK button's listener does nothing itself; the dialog text and label come from the
        // lib module's R class.
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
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
        // Unregistering stops EventBus from holding a reference to the fragment and calling its
        // subscribers after destruction.
        EventBus.getDefault().unregister(this);
    }
}
