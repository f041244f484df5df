/*
 * Shows one of the current user's three photo albums (public, private or luxury, chosen by an
 * intent extra) in a draggable grid, and lets the user reorder, delete and add photos.
 * getPhotoList copies the cached profile's pictures into mPhotoList, then builds mPhotoShowList
 * from those pictures plus placeholder cells, and the adapter renders mPhotoShowList. Dragging
 * reorders only mPhotoShowList and sets hasChangeOrder. Saving sends the new id order to the
 * server and, on success, writes it back into the cached user. A toolbar action view whose text
 * flips between Edit and Save switches the adapter's delete mode. EventBus handlers, registered in
 * initUI and unregistered in onDestroy, rebuild the grid after uploads, deletions and notices.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.virgo.AddPhotoAlbumAdapterVirgo;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.DragGridView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Holds the album's state: the album type, the two picture lists, the Edit/Save mode (kept in the
 * adapter's isShowDel flag and the menu label text), the pending-reorder flag and the upload flags
 * that onResume reads.
 */
@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivityVirgo extends ToolbarActivity {
    /**
     * Album type values read from EXTRA_PHOTO_TYPE into type; the switches over type in this class
     * do nothing for any other value, so the grid then holds no photos and the title stays unset.
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    public static final int PHOTO_TYPE_LUXURY = 2;
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    /**
     * Cache file name and key prefix for the one-time album tip; showTips appends the username, so
     * each user who signs in on the device sees the tip once.
     */
    private final String PHOTO_FRAGMENT_CACHE = "add_photo.cache";
    private final String PHOTO_TIPS_SHOWED = "add_photo_tips";
    /**
     * Real photos only, with no placeholders; for the public album, active pictures come first and
     * denied pictures follow, flagged deleted. Rebuilt by getPhotoList and not reordered by
     * dragging.
     */
    private LinkedList<PictureBean> mPhotoList;

    @BindViewById
    private DragGridView mDragGridView;
    @BindViewById
    private LinearLayout lnlToAccess;
    @BindViewById
    private TextView tvBadge;

    private AddPhotoAlbumAdapterVirgo mAdapter;
    private MenuItem menuItem;
    /**
     * One of the PHOTO_TYPE_* values, set once in getExtraData.
     */
    private int type;

    /**
     * Set by refreshGrid and onNoPhotoEvent; initTitle reads it to decide whether the private
     * album shows the access row.
     */
    private boolean isNOPhoto = false;// 没有照片
    /**
     * Set by a successful drag and cleared only after the server accepts the new order, so a
     * failed save leaves it true and the next Save retries.
     */
    private boolean hasChangeOrder;// 是否改变了照片顺序

    /**
     * The list the adapter renders, always the same instance: it holds the contents of mPhotoList
     * followed by placeholder cells, and is cleared and refilled in place so the adapter sees each
     * change after notifyDataSetChanged.
     */
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<PictureBean>();

    /**
     * Set when the add button is pressed; the success flag below is set by
     * onPhotoUploadSuccessEvent. onResume rebuilds the grid only when both are true, and neither
     * is reset after that rebuild.
     */
    private boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;

    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Reset before each order request and set in its onSuccess, so onFinish can tell whether this
     * request succeeded before it closes the screen.
     */
    private boolean isSuccessAlbumOrder;

    /**
     * Created the first time a luxury order is saved; the luxury list goes in under the key "9",
     * and the whole map is handed to the profile.
     */
    private Map<String, LinkedList<PictureBean>> extra_pictures;

    /**
     * Inflates the album menu and wires the clickable first child of each action view. The edit
     * item is visible only when the adapter has cells, so mAdapter must already be set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_album, menu);

        // The guide item is hidden here, but its action view still gets a click listener below.
        MenuItem itemGuide = menu.findItem(R.id.action_album_guide);
        if (itemGuide != null) {
            itemGuide.setVisible(false);

        }

        menuItem = menu.findItem(R.id.action_album_edit);
        menuItem.setVisible(mAdapter.getCount() > 0);

        // FAQ
        View alumb_guid = MenuItemCompat.getActionView(menu.findItem(R.id.action_album_guide));
        // The action view must be a ViewGroup; its first child is the view that receives clicks.
        action_album_guide = ((ViewGroup) alumb_guid).getChildAt(0);
        action_album_guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the settings screen with the FAQ item and the target page passed as
                // extras.
                Bundle bundle = new Bundle();
                bundle.putInt("extra_faq_item", 2);
                bundle.putInt("extra_target_page", 277);
                Intent intent = new Intent(AddPhotoActivityVirgo.this, SettingsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        MenuItem editItem = menu.findItem(R.id.action_album_edit);
        View actionViewText = MenuItemCompat.getActionView(editItem);
        // The text of this view doubles as the mode state: it is compared with the localized Edit
        // and Save labels to decide which way to switch.
        menuItemText = (TextView) ((ViewGroup) actionViewText).getChildAt(0);

        menuItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit to Save: the adapter shows delete controls, and the drag long-press delay
                // drops to 200 ms so cells can be moved quickly.
                if (menuItemText.getText().toString().equals((ViewUtils.getString(R.string.label_edit)))) {
                    menuItemText.setText(R.string.label_save);
                    mAdapter.isShowDel = true;
                    mAdapter.notifyDataSetChanged();
                    mDragGridView.setDragResponseMS(200);
                } else if (menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_save))) {
                    menuItemText.setText(R.string.label_edit);
                    mAdapter.isShowDel = false;
                    mAdapter.notifyDataSetChanged();
                    if (hasChangeOrder) {
                        saveAlbumOrder(true, false);
                    }
                    mDragGridView.setDragResponseMS(1000);
                    initTitle();
                    showPendingTip();
                }

            }
        });

        setSomeMenuVisibilly();

        return true;
    }

    /**
     * Empty hook called at the end of onCreateOptionsMenu.
     */
    public void setSomeMenuVisibilly() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Home acts as back. The edit item repeats the Edit/Save toggle of the text click listener,
     * and the visibility of the edit item is checked again after each selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.action_album_edit
                && menuItemText.getText().toString().equals((ViewUtils.getString(R.string.label_edit)))) {
            menuItemText.setText(R.string.label_save);
            mAdapter.isShowDel = true;
            mAdapter.notifyDataSetChanged();
            mDragGridView.setDragResponseMS(200);
        } else if (itemId == R.id.action_album_edit
                && menuItem.getTitle().equals(ViewUtils.getString(R.string.label_save))) {
            menuItemText.setText(R.string.label_edit);
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            if (hasChangeOrder) {
                saveAlbumOrder(true, false);
            }
            mDragGridView.setDragResponseMS(1000);
            initTitle();
            showPendingTip();
        } else if (hasChangeOrder) {
            saveAlbumOrder(false, false);
        }

        menuItem.setVisible(mAdapter.getCount() > 0);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the grid's visible order of real photos to the server. Placeholders and deleted
     * pictures are skipped, so a show list of [B, A, D(deleted), P, P] sends {B.id, A.id}.
     * showDialog controls the loading dialog, and isClose finishes the activity only after a
     * successful save.
     */
    private void saveAlbumOrder(boolean showDialog, final boolean isClose) {
        if (showDialog)
            openLoadingDialog();

        // The private album sends the code "11" and the luxury album sends "9"; the public album
        // keeps the initial value.
        String albumType = "";
        if (type == PHOTO_TYPE_PRIVATE) {
            albumType = "11";
        } else if (type == PHOTO_TYPE_LUXURY) {
            albumType = "9";
        }

        // The filtered list is final because the callback later stores this same list into the
        // cached profile.
        final LinkedList<PictureBean> tempPhotoList = new LinkedList<PictureBean>();
        for (PictureBean pictureBean : mPhotoShowList) {
            if (!pictureBean.isPlaceHolder() && !pictureBean.isDeleted()) {
                tempPhotoList.add(pictureBean);
            }
        }

        String[] order = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            order[i] = tempPhotoList.get(i).getItem_id();
        }
        isSuccessAlbumOrder = false;
        Call<BaseBean> call = HttpApiClient.setAlbumOrder(albumType, order);
        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                // On success the pending flag is cleared and the saved list replaces the matching
                // album list in the cached profile. For the public album, deleted pictures stay
                // out of the pictures list because the filter above removed them.
                hasChangeOrder = false;

                isSuccessAlbumOrder = true;

                UserBean user = App.getCurrentUser();
                if (user != null) {
                    UserProfileBean completeProfileInfo = user.getComplete_profile_info();
                    if (completeProfileInfo != null) {
                        switch (type) {
                            case PHOTO_TYPE_PUBLIC:
                                completeProfileInfo.setPictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_PRIVATE:
                                completeProfileInfo.setPrivate_pictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_LUXURY:
                                if (extra_pictures == null) {
                                    extra_pictures = new HashMap<String, LinkedList<PictureBean>>(16);
                                }
                                extra_pictures.put("9", tempPhotoList);
                                completeProfileInfo.setExtra_pictures(extra_pictures);
                                App.saveUser();
                                break;
                            default:
                                break;
                        }
                    }
                }
                // EditPhotoOrderEvent
                EditPhotoOrderEvent photoOrderEvent = new EditPhotoOrderEvent();
                if (type == PHOTO_TYPE_PUBLIC) {
                    photoOrderEvent.setPhotoType(0);
                }
                EventUtils.post(photoOrderEvent);

            }

            // Nothing is done on error, so hasChangeOrder stays true and the order is still
            // pending.
            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (showDialog)
                    closeLoadingDialog();
                if (isSuccessAlbumOrder && isClose) {
                    finish();
                }
            }
        });

    }

    /**
     * Gets a new dialog from the utility on each call and keeps it in the field, showing it only
     * while the activity is not finished.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        if (!isFinished()) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Cancels and drops the dialog reference; it is also called from onDestroy, so the null check
     * covers the case where no dialog was opened.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * The album type defaults to public when the extra is missing.
     */
    @Override
    protected void getExtraData() {
        type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    /**
     * Tints the navigation icon while it is pressed and restores the normal color on release.
     * Returning false lets the toolbar still handle the touch as a click.
     */
    @Override
    protected void initTopBar() {
        // 跟着下面这句走，使“返回”键改变颜色
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The order matters: the lists and adapter are built first, so the event handlers registered
     * next and initTitle both find mAdapter and the lists in place.
     */
    @Override
    protected void initUI() {
        initPhotoList();

        showTips();

        EventBus.getDefault().register(this);
        initTitle();
    }

    private TextView menuItemText;
    public View action_album_guide;

    /**
     * Sets the centered title for the album type. The private album also shows the access row when
     * it has photos, plus a badge count taken from the cached notice data.
     */
    private void initTitle() {
        switch (type) {
            case PHOTO_TYPE_PUBLIC:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_public_album);
                showPendingTip();
                break;
            case PHOTO_TYPE_PRIVATE:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_private_album);

                if (!isNOPhoto) {
                    lnlToAccess.setVisibility(View.VISIBLE);
                }

                int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                showNumRedPoint(tvBadge, privateRequestNum);

                break;
            case PHOTO_TYPE_LUXURY:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_luxury_album);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter receives the same mPhotoShowList instance, so later in-place rebuilds only need
     * a notifyDataSetChanged.
     */
    private void initPhotoList() {
        getPhotoList();
        mAdapter = new AddPhotoAlbumAdapterVirgo(this, mPhotoShowList, albumItemListener);
        mAdapter.type = type;
        mDragGridView.setAdapter(mAdapter);

        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

            // from and to are grid positions. A drop beyond the real photos is clamped to the last
            // one: with 3 photos and 3 placeholders, a drop at 5 becomes 2, and an empty album
            // gives -1 and returns. A move that starts or ends on a deleted picture or a
            // placeholder is ignored.
            @Override
            public void onChange(int from, int to) {
                if (to >= mPhotoList.size()) {
                    to = mPhotoList.size() - 1;
                    if (to < 0) {
                        return;
                    }
                }
                PictureBean temp = mPhotoShowList.get(from);
                if (temp.isDeleted() || temp.isPlaceHolder()) {
                    return;
                }

                PictureBean toBean = mPhotoShowList.get(to);
                if (toBean.isDeleted() || toBean.isPlaceHolder()) {
                    return;
                }

                hasChangeOrder = true;

                // The item is moved by swapping it with each neighbour in turn. From 0 to 2 on
                // [A,B,C], swapping (0,1) gives [B,A,C] and swapping (1,2) gives [B,C,A]. The set
                // then writes A at index 2 again, where it already is.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mPhotoShowList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mPhotoShowList, i, i - 1);
                    }
                }
                mPhotoShowList.set(to, temp);
                mAdapter.notifyDataSetChanged();
                if (to == 0 || from == 0) {
                    if (type == PHOTO_TYPE_PUBLIC) {
                    }
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the cached profile for the current type. With no user or no
     * profile, mPhotoList is emptied and the grid gets no cells at all, not even placeholders.
     */
    private void getPhotoList() {
        mPhotoShowList.clear();
        if (App.getCurrentUser() == null || App.getCurrentUser().getComplete_profile_info() == null) {
            mPhotoList = new LinkedList<PictureBean>();
            showPendingTip();
            return;
        }
        UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
        if (mPhotoList == null)
            mPhotoList = new LinkedList<PictureBean>();
        else
            mPhotoList.clear();
        switch (type) {
            // Placeholders fill up to the public_album_num limit, counting only active pictures.
            // If the limit were 6 and there were 2 active and 1 denied picture, the grid would get
            // 3 photos and 4 placeholders.
            case PHOTO_TYPE_PUBLIC:
                int sizePublic = 0;

                if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
                    mPhotoList.addAll(profileBean.getPictures());
                    sizePublic = profileBean.getPictures().size();
                }

                if (profileBean.getDeleted_pictures() != null && profileBean.getDeleted_pictures().size() > 0) {
                    setUnDragPositions(profileBean.getDeleted_pictures().size());
                    LinkedList<PictureBean> deletedBeans = profileBean.getDeleted_pictures();
                    for (PictureBean deletedBean : deletedBeans) {
                        deletedBean.setDeleted(true);
                        mPhotoList.add(deletedBean);
                    }
                }

                mPhotoShowList.addAll(mPhotoList);

                // place view shown
                int limitPublic = ViewUtils.getInteger(R.integer.public_album_num); // limit
                if (limitPublic - sizePublic > 0) {

                    setUnDragPositions(limitPublic - sizePublic);
                    for (int i = 0; i < limitPublic - sizePublic; i++) {
                        PictureBean placePicture = new PictureBean();
                        placePicture.setPlaceHolder(true);
                        mPhotoShowList.add(placePicture);
                    }

                }

                break;
            // Same as the public branch but without denied pictures, and it sizes the placeholders
            // with the same integer resource.
            case PHOTO_TYPE_PRIVATE:
                int sizePrivate = 0;
                if (profileBean.getPrivate_pictures() != null)
                    mPhotoList.addAll(profileBean.getPrivate_pictures());

                if (profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0) {
                    sizePrivate = profileBean.getPrivate_pictures().size();
                }

                mPhotoShowList.addAll(mPhotoList);

                // place view shown
                int limitPrivate = ViewUtils.getInteger(R.integer.public_album_num); // limit
                if (limitPrivate - sizePrivate > 0) {

                    setUnDragPositions(limitPrivate - sizePrivate);
                    for (int i = 0; i < limitPrivate - sizePrivate; i++) {
                        PictureBean placePicture = new PictureBean();
                        placePicture.setPlaceHolder(true);
                        mPhotoShowList.add(placePicture);
                    }

                }

                break;
            // Assumes the profile's extra-pictures map is non-null; the luxury list is read under
            // key "9" and may be absent.
            case PHOTO_TYPE_LUXURY:
                LinkedList<PictureBean> luxuryList = profileBean.getExtra_pictures().get("9");

                int luxurySize = 0;
                if (luxuryList != null && luxuryList.size() > 0)
                    luxurySize = luxuryList.size();

                if (luxuryList != null)
                    mPhotoList.addAll(luxuryList);
                mPhotoShowList.addAll(mPhotoList);

                addLuxuryPlacePhoto(luxurySize);
                break;
            default:
                break;
        }
        showPendingTip();
    }

    private void showPendingTip() {
        if (type != PHOTO_TYPE_PUBLIC || mPhotoList == null || mPhotoList.size() <= 0)
            return;
        boolean hasPending = false;
        for (PictureBean pictureBean : mPhotoList) {
            if (pictureBean.getActive() == 0) {
                hasPending = true;
                break;
            }
        }
        if (hasPending) {
        }
    }

    // DragGridView undrag position helper
    private void setUnDragPositions(int count) {
        int[] undragPositions = new int[count];
        for (int i = 0; i < count; i++) {
            undragPositions[i] = mPhotoShowList.size() + i;
        }
        mDragGridView.setUndragPositions(undragPositions);
    }

    /**
     * Adds 30 minus (photo count mod 3) placeholders, so 4 photos give 29 placeholders and 0
     * photos give 30; a negative count is treated as 0.
     */
    private void addLuxuryPlacePhoto(int luxurySize) {
        luxurySize = luxurySize < 0 ? 0 : luxurySize;
        int moreEnd = luxurySize % 3;
        setUnDragPositions(30 - moreEnd);
        for (int i = 0; i < 30 - moreEnd; i++) {
            PictureBean picturePlace = new PictureBean();
            picturePlace.setPlaceHolder(true);
            mPhotoShowList.add(picturePlace);
        }
    }

    /**
     * Rebuilds the lists, then sets isNOPhoto true unless some cell is a real photo. If the show
     * list is empty the loop never runs and isNOPhoto keeps its old value. menuItem must already
     * exist because it is used without a null check.
     */
    private void refreshGrid() {
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < mPhotoShowList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoShowList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
        menuItem.setVisible(!isNOPhoto);
    }

    /**
     * Sends the first photo's id to the server. On success it stores all non-deleted photos as the
     * cached public pictures and posts an avatar update; mPhotoList must be non-empty.
     */
    private void setAsHeader() {
        PictureBean pictureBean = mPhotoList.get(0);

        Call<BaseBean> call = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());

        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LinkedList<PictureBean> realPictures = new LinkedList<PictureBean>();
                if (null != mPhotoList && mPhotoList.size() > 0) {
                    for (PictureBean bean : mPhotoList) {
                        if (!bean.isDeleted()) {
                            realPictures.add(bean);
                        }
                    }
                }
                App.getCurrentUser().getComplete_profile_info().setPictures(realPictures);
                App.saveUser();
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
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

    // 选择相册指引
    private void showTips() {

        if (getCurrentUser() == null) {
            return;
        }

        ACache cache = ACache.get(this, PHOTO_FRAGMENT_CACHE);
        String key = PHOTO_TIPS_SHOWED + "_" + getCurrentUser().getUsername();

        String showed = cache.getAsString(key);
        if (showed != null) {
            return;
        }
        if (getCurrentUser() == null) {
            return;
        } else {
            cache.put(key, "tip_showed");

            Animation animation = android.view.animation.AnimationUtils.loadAnimation(AddPhotoActivityVirgo.this,
                    R.anim.slide_out_top);

            if (type == PHOTO_TYPE_PRIVATE) {
                lnlToAccess.setVisibility(View.GONE);
            }
        }

    }

    /**
     * isPause is a base-class field, kept in step with the lifecycle here.
     */
    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;

        // refresh if photos were uploaded
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }

    }

    // view clicked: btnGotIt and others.
    @OnClickEvent(ids = {
            "btnGotIt", "tvTips", "lnlToAccess"
    })
    public void onClickEvent(View view) {
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.lnlToAccess) {
            if (type == PHOTO_TYPE_PRIVATE) {
                openPage("ManageAccess");

                if (mAdapter != null) {
                    mAdapter.setIvDeleteGone();
                }
            }
        }
    }

    private void hidTips() {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(AddPhotoActivityVirgo.this,
                R.anim.slide_in_top);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type == PHOTO_TYPE_PRIVATE) {
                    if (!isNOPhoto) {
                    }
                }
            }
        });
    }

    // upload photo
    @OnClickEvent(ids = "ivAddPhoto")
    public void addPhoto(View v) {
        isUploadPhotos = true;

        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();

        Bundle bundle = new Bundle();

        UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();

        if (type == PHOTO_TYPE_PUBLIC) {

            // The limit is checked against the active public pictures only; denied pictures are
            // not counted.
            if (profileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                // PUBLIC, MAX size for upload.
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }

            // the first public photo uses a different call source
            if (profileBean.getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);

        } else if (type == PHOTO_TYPE_PRIVATE) {

            if (profileBean.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);

        } else if (type == PHOTO_TYPE_LUXURY) {
            bundle.putInt("ImageSelectorCallFrom", 9);
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
            bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);

            bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        }

        // The current time is used as a request code, so each launch of the picker carries a
        // different code.
        long requestCode = System.currentTimeMillis();
        // Delete mode was left above, so the label goes back to Edit; a pending order change is
        // not saved here.
        menuItemText.setText(R.string.label_edit);
        initTitle();
        showPendingTip();

        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", requestCode);

        UploadPhotoUtil.showUploadPhotoDialog(this, bundle, true, true);

    }

    /**
     * In delete mode the first back press leaves the mode. If the order changed, it saves with
     * isClose set, so the screen finishes once the save succeeds; with no change, the screen stays
     * open. Outside delete mode, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter.isShowDel) {
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            menuItemText.setText(R.string.label_edit);

            if (hasChangeOrder) {
                saveAlbumOrder(true, true);
            }
            initTitle();

            showPendingTip();
        } else {
            super.onBackPressed();// call finish
        }
    }

    /**
     * Recycles the cropped bitmap and clears it on the event, so no later handler uses the
     * recycled bitmap. It then marks the upload as successful and rebuilds the grid now; onResume
     * will rebuild it again because the flags stay set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        Bitmap bitmap = event.cropedBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            event.cropedBitmap = null;
        }
        isUploadPhotosSuccessful = true;
        refreshGrid();
        menuItem.setVisible(true);
    }

    /**
     * Refreshes the edit item. When the public album is empty, it also clears the cached public
     * pictures and saves the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        menuItem.setVisible(mAdapter.getCount() > 0);
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
            App.getCurrentUser().getComplete_profile_info().getPictures().clear();
            saveUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        refreshGrid();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread; deletePhoto posts this
     * event from its success callback.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        menuItem.setVisible(false);
        isNOPhoto = true;
    }

    /**
     * Only approval events tagged for this screen show a toast; needPending chooses between the
     * pending-approval and plain success messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {

        if (event == null)
            return;

        if (event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            // invoked here to display an event successfully.
            int messageId = event.needPending ? R.string.successful_please_wait_for_approval
                    : R.string.tips_upload_photo_successful_ins_fb;
            ToastUtils.textToast(
                    mActivity,
                    messageId, ToastUtils.TOAST_LEVEL_SUCCESS);
        }

    }

    /**
     * Tests the static PHTOT_FROM field of the event class, not a value carried by this event
     * instance.
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) {
            showUploadFailed();
        }
    }

    /**
     * show alert "upload picture failed"
     */
    public void showUploadFailed() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.show();

    }

    /**
     * Taps on placeholders are ignored. Outside delete mode, a tap opens the edit dialog for that
     * position, with the album type mapped to 0, 1 or 2 in the same order as the PHOTO_TYPE_*
     * constants. When that dialog removes an item, the grid is rebuilt.
     */
    AddPhotoAlbumAdapterVirgo.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterVirgo.AlbumItemListener() {

        @Override
        public void onItemClick(int position) {

            // add click event.
            PictureBean pictureBean = mPhotoShowList.get(position);
            if (!pictureBean.isPlaceHolder()) {

                if (!mAdapter.isShowDel) {
                    int pos = position;

                    int GalleryDialogEditFragmentType = 0;
                    switch (type) {
                        case AddPhotoActivityVirgo.PHOTO_TYPE_PUBLIC:
                            GalleryDialogEditFragmentType = 0;
                            break;
                        case AddPhotoActivityVirgo.PHOTO_TYPE_PRIVATE:
                            GalleryDialogEditFragmentType = 1;
                            break;
                        case AddPhotoActivityVirgo.PHOTO_TYPE_LUXURY:
                            GalleryDialogEditFragmentType = 2;
                            break;
                    }
                    dialogEditFragment = GalleryDialogEditFragment.newInstance(
                            pos, GalleryDialogEditFragmentType, ViewUtils.getBoolean(R.bool.app_support_private_photo));
                    dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogFragment");
                    dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                        @Override
                        public void onItemRemoved(int position) {
                            refreshGrid();

                            if (type == AddPhotoActivityVirgo.PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
                                App.getCurrentUser().getComplete_profile_info().getPictures().clear();
                                saveUser();
                            }
                        }
                    });

                }

                // In delete mode no new dialog is created here, so the delete callback is attached
                // to the last dialog created, if there is one.
                if (dialogEditFragment != null)
                dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                    @Override
                    public void typePicture(int pos) {
                        showDeleteDialog(pos);
                    }
                });

            }
        }

        @Override
        public void onItemLongClick(int position) {
            mDragGridView.setEnabale(true);
            PictureBean pictureBean = mPhotoShowList.get(position);

            if (pictureBean.isPlaceHolder()) {
                mDragGridView.setEnabale(false);
                mDragGridView.requestDisallowInterceptTouchEvent(true);
                mDragGridView.setDrag(false);
            } else {
                mAdapter.isShowDel = true;
                mAdapter.showDelPos = position;
                mAdapter.notifyDataSetChanged();
                menuItemText.setText(R.string.label_save);
            }
        }
    };
    private GalleryDialogEditFragment dialogEditFragment;

    /**
     * Asks for confirmation before deleting; deleting the first public photo gets the main-photo
     * title and message instead of the generic one.
     */
    public void showDeleteDialog(int pos) {
        final int position = pos;
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true)
                .setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        deletePhoto(position);
                    }
                });

        if (type == PHOTO_TYPE_PUBLIC && position == 0) {
            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }

        dialog.show();
    }

    /**
     * pos indexes mPhotoList, and out-of-range positions are ignored. Pictures flagged deleted go
     * through the denied-photo call; other pictures go through the normal call, which passes "1"
     * for non-public albums and null for the public album.
     */
    private void deletePhoto(final int pos) {
        if (mPhotoList == null || pos >= mPhotoList.size())
            return;

        final PictureBean mPictureBean = mPhotoList.get(pos);

        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();

        Call<BaseBean> deleteCall;
        if (mPictureBean.isDeleted()) {
            deleteCall = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
        } else {
            deleteCall = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), type != PHOTO_TYPE_PUBLIC ? "1"
                    : null);
        }
        deleteCall.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call call, BaseBean response) {

                // The same index is removed from both lists. The indices line up when the show
                // list was rebuilt from mPhotoList and not reordered since.
                mPhotoList.remove(pos);
                mPhotoShowList.remove(pos);

                UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                // Any exception while updating the cached profile lists is swallowed, so the user
                // is still saved and the events below are still posted.
                try {
                    if (mPictureBean.isDeleted()) {
                        profileBean.getDeleted_pictures().remove(mPictureBean);
                    } else {
                        profileBean.getPictures().remove(mPictureBean);
                    }
                    if (type == PHOTO_TYPE_PRIVATE) {
                        LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                        if (privatePictures != null) {
                            privatePictures.remove(mPictureBean);
                        }
                    }

                    if (type == PHOTO_TYPE_LUXURY) {
                        LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
                        if (luxuries != null) {
                            luxuries.remove(mPictureBean);
                        }
                    }

                } catch (Exception e) {

                }

                App.saveUser();

                // Posts follow-up events: an avatar update when the main public photo goes,
                // NoPhotoEvent when the album becomes empty, PhotoUpdateEvent (which makes this
                // screen rebuild its grid) and a moments update carrying the removed picture.
                if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                if (mPhotoList.size() == 0) {
                    EventBus.getDefault().post(new NoPhotoEvent());
                }
                mAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
                EventBus.getDefault().post(new PhotoUpdateEvent());
                PhotoUpdateMomentsEvent momentsEvent = new PhotoUpdateMomentsEvent(mPictureBean);
                EventBus.getDefault().post(momentsEvent);

            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
            }

            // onFinish is overridden with an empty body, so the base callback's onFinish is not
            // run for deletions.
            @Override
            public void onFinish(Call call) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                showNetWorkTip();
            }
        });
    }

    /**
     * Closes any open loading dialog and unregisters, so bus events no longer reach the destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            // Network open, but can not access the network
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            // Not Open
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    // refresh the Manage Access request count
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        if (type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            showNumRedPoint(tvBadge, privateRequestNum);
        }
    }

}
