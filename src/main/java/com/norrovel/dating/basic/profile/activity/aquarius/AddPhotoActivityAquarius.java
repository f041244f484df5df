/*
 * Shows and edits one of the current user's three photo albums (public, private or luxury) in a
 * drag-and-drop grid; the album is picked from the launching intent. getPhotoList rebuilds two
 * lists from the cached profile. mPhotoList holds the real photos, and mPhotoShowList, which the
 * adapter draws, holds the same photos plus trailing placeholders for the luxury album. Grid moves
 * only mark the order as changed; saveAlbumOrder sends it on save, back or another menu item, then
 * writes it into the profile and saves the user. Upload and edit results arrive as EventBus
 * events, registered in initUI and unregistered in onDestroy, and delete mode is held by the
 * adapter's isShowDel flag together with the toolbar toggle's text.
 */
package com.norrovel.dating.basic.profile.activity.aquarius;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.aquarius.AddPhotoAlbumAdapterAquarius;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 照片墙<br/>
 */
@BindLayoutById(layoutId = "activity_add_photo_aqua")
public class AddPhotoActivityAquarius extends ToolbarActivity {

    /**
     * Intent extra read in getExtraData; when it is absent the public album is shown.
     */
    public static final String EXTRA_PHOTO_TYPE = "photo_type";


    /**
     * Album kinds; saveAlbumOrder maps each to its server album code, and the adapter receives the
     * same value as its type.
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    public static final int PHOTO_TYPE_LUXURY = 2;

    /**
     * ACache file and key prefix for the first-visit flag in showTips; the key is the prefix, an
     * underscore and the username, so each account keeps its own flag.
     */
    private final String PHOTO_FRAGMENT_CACHE = "add_photo.cache";//照片墙
    private final String PHOTO_TIPS_SHOWED = "add_photo_tips";

    /**
     * Set by refreshGrid when every cell is a placeholder and by onNoPhotoEvent; initTitle keeps
     * the private album's access row hidden while it is true.
     */
    private boolean isNOPhoto = false;
    /**
     * Reset to false before each order request and set only in its onSuccess, so onFinish closes
     * the screen only after the current request succeeded.
     */
    private boolean isSuccessAlbumOrder;//相册排序是否成功（用户回退时的操作）


    @BindViewById
    private TextView tvBadge;

    @BindViewById
    private DragGridView mDragGridView;
    @BindViewById
    private LinearLayout lnlToAccess;

    private AddPhotoAlbumAdapterAquarius mAdapter;
    /**
     * Album kind from getExtraData, read throughout to pick the profile list, the server codes,
     * the title and the picker arguments.
     */
    private int type;

    private Map<String, LinkedList<PictureBean>> extra_pictures;
    /*需要显示在grid view上的数据*/
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<>();
    /**
     * Real photos in profile order at the last rebuild, including denied public photos flagged as
     * deleted; deletePhoto indexes it with grid positions, and its size tells the public album
     * whether it is empty.
     */
    private LinkedList<PictureBean> mPhotoList;
    /**
     * Set by each grid move and cleared only when an order request succeeds, so after a failed
     * save the order is sent again on the next save, back or menu action.
     */
    private boolean hasChangeOrder;

    /**
     * Set when the picker is opened and cleared when the album is full; onResume refreshes the
     * grid only when this flag and the success flag are both set.
     */
    private boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;
    /**
     * Guide menu item; it stays null until onCreateOptionsMenu runs, and refreshGrid and several
     * event handlers change its visibility.
     */
    private MenuItem menuItem;
    /**
     * Its text is either the edit or the save label, and the click handlers compare it against
     * those two strings to decide which way to toggle delete mode.
     */
    private TextView menuItemText;//中间按钮
    private CustomProgressDialog mLoadingDialog = null;
    public View action_album_guide;


    /**
     * Kept across clicks, so the delete callback below is attached to whatever instance is stored
     * here.
     */
    private GalleryDialogEditFragment dialogEditFragment;

    /**
     * Receives taps and long presses from the adapter; each position is an index into
     * mPhotoShowList.
     */
    AddPhotoAlbumAdapterAquarius.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterAquarius.AlbumItemListener() {
        @Override
        public void onItemClick(final int position) {
            // This reads mPhotoShowList, as the long-click handler does, so a tap on a placeholder
            // is ignored.
            PictureBean bean = mPhotoShowList.get(position);
            if (bean.isPlaceHolder())
                return;

            if (!mAdapter.isShowDel) {
                // Each album type maps to its own picture source; an unknown type keeps 0.
                int pictureSource = 0;
                int pos = position;

                switch (type) {
                    case PHOTO_TYPE_PUBLIC:
                        pictureSource = 0;
                        break;
                    case PHOTO_TYPE_PRIVATE:
                        pictureSource = 1;
                        break;
                    case PHOTO_TYPE_LUXURY:
                        pictureSource = 2;
                        break;
                }

                dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, pictureSource,
                        ViewUtils.getBoolean(R.bool.app_support_private_photo));
                dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogFragment");
                // After the dialog removes a photo, the grid is rebuilt from the profile. If the
                // public album is then empty, the cached public pictures are also cleared and the
                // user is saved.
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                    @Override
                    public void onItemRemoved(int position) {
                        refreshGrid();
                        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0){
                            App.getCurrentUser().getComplete_profile_info().getPictures().clear();
                            saveUser();
                        }
                    }
                });

            }

            // This runs on every click, including in delete mode. It uses a dialog fragment
            // left from an earlier click, when one exists.
            if (dialogEditFragment != null) {
                // A delete request from the dialog goes through the confirmation dialog, which
                // deletes at the position the dialog reports.
                dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                    @Override
                    public void typePicture(int pos) {
                        showDeleteDialog(pos);
                    }
                });
            }

        }

        @Override
        public void onItemLongClick(final int position) {
            // longClick
            mDragGridView.setEnabale(true);
            PictureBean bean = mPhotoShowList.get(position);
            // A long press on a placeholder switches dragging off and stops the parent from
            // intercepting the touch. A long press on a photo enters delete mode with that cell
            // marked and turns the toggle to the save label.
            if (bean.isPlaceHolder()) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_album, menu);
        menuItem = menu.findItem(R.id.action_album_guide);
        // The guide item shows only when the adapter has cells; placeholders count, so in the
        // luxury album it shows even with no photos.
        menuItem.setVisible(mAdapter.getCount() > 0);

        View alumGuid = menuItem.getActionView();
        // Both menu items use custom action views, and the casts assume each is a ViewGroup whose
        // first child is the view that takes the click.
        action_album_guide = ((ViewGroup) alumGuid).getChildAt(0);
        action_album_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SettingsActivity with two integer extras, a FAQ item and a target page.
                Bundle bundle = new Bundle();
                bundle.putInt("extra_faq_item", 2);
                bundle.putInt("extra_target_page", 277);
                Intent intent = new Intent(AddPhotoActivityAquarius.this, SettingsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        MenuItem itemEdit = menu.findItem(R.id.action_album_edit);
        View actionViewText = itemEdit.getActionView();
        menuItemText = (TextView) ((ViewGroup) actionViewText).getChildAt(0);
        menuItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit label: enter delete mode and set the drag response time to 200 ms.
                if (menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_edit))) {
                    menuItemText.setText(R.string.label_save);
                    mAdapter.isShowDel = true;
                    mAdapter.notifyDataSetChanged();
                    mDragGridView.setDragResponseMS(200);
                } else if (menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_save))) {
                    // Save label: leave delete mode, send the order with a loading dialog only if
                    // something moved, and restore the 1000 ms drag response.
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

    public void setSomeMenuVisibilly() {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the home button, which onBackPressed handles without passing the item to
        // the superclass.
        boolean nixNot = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            if (id == R.id.action_album_edit && menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_edit))) {
                menuItemText.setText(R.string.label_save);
                mAdapter.isShowDel = true;
                mAdapter.notifyDataSetChanged();
                mDragGridView.setDragResponseMS(200);
            } else if (id == R.id.action_album_edit && menuItem.getTitle().equals(ViewUtils.getString(R.string.label_save))) {
                menuItemText.setText(R.string.label_edit);
                mAdapter.isShowDel = false;
                mAdapter.notifyDataSetChanged();
                if (hasChangeOrder) {
                    saveAlbumOrder(true, false);
                }
                mDragGridView.setDragResponseMS(1000);
                initTitle();
                showPendingTip();
            } else {
                // Any other menu item sends a pending order silently, with no dialog, and does not
                // close the screen.
                if (hasChangeOrder) {
                    saveAlbumOrder(false, false);
                }
            }

            menuItem.setVisible(mAdapter.getCount() > 0);
            nixNot = super.onOptionsItemSelected(item);
        }
        return nixNot;
    }

    /**
     * 相册排序完成保存
     */
    private void saveAlbumOrder(final boolean showDialog, final boolean isClose) {
        if (showDialog) {
            openLoadingDialog();
        }

        // The public album sends an empty type string, private sends "11" and luxury sends "9",
        // which is also the key for the luxury list in extra_pictures.
        String albumType = "";
        switch (type) {
            case PHOTO_TYPE_PUBLIC:
                break;
            case PHOTO_TYPE_PRIVATE:
                albumType = "11";
                break;

            case PHOTO_TYPE_LUXURY:
                albumType = "9";
                break;
        }

        // Only real, non-denied photos are sent, in current grid order; for example, a grid of A,
        // B and denied C sends the ids of A and B.
        final LinkedList<PictureBean> tempPhotoList = new LinkedList<>();
        PictureBean mPictureBean;
        for (int i = 0; i < mPhotoShowList.size(); i++) {
            mPictureBean = mPhotoShowList.get(i);
            if (!mPictureBean.isPlaceHolder() && !mPictureBean.isDeleted()) {
                tempPhotoList.add(mPictureBean);
            }
        }

        String[] order = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            order[i] = tempPhotoList.get(i).getItem_id();
        }

        isSuccessAlbumOrder = false;
        // For an album with no eligible photos the order array is empty, and the request is still
        // sent.
        Call<BaseBean> call = HttpApiClient.setAlbumOrder(albumType, order);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                hasChangeOrder = false;
                isSuccessAlbumOrder = true;
                UserBean user = App.getCurrentUser();
                if (user != null) {
                    UserProfileBean profileBean = user.getComplete_profile_info();
                    if (profileBean != null) {
                        switch (type) {
                            case PHOTO_TYPE_PUBLIC:
                                // The sent list replaces the profile's list for this album; it
                                // holds no denied photos, and those stay in the profile's deleted
                                // list.
                                profileBean.setPictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_PRIVATE:
                                profileBean.setPrivate_pictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_LUXURY:
                                // Created with capacity 16 on the first luxury save, filled with
                                // the "9" entry and then handed to the profile.
                                if (extra_pictures == null) {
                                    extra_pictures = new HashMap<String, LinkedList<PictureBean>>(16);
                                }
                                extra_pictures.put("9", tempPhotoList);
                                profileBean.setExtra_pictures(extra_pictures);
                                App.saveUser();
                                break;


                        }
                    }
                }

                // Tells listeners the order changed; only the public album sets photo type 0 on
                // the event.
                EditPhotoOrderEvent orderEvent = new EditPhotoOrderEvent();
                if (type == PHOTO_TYPE_PUBLIC)
                    orderEvent.setPhotoType(0);
                EventUtils.post(orderEvent);
            }

            // Nothing happens on error: hasChangeOrder stays set and isSuccessAlbumOrder stays
            // false, so the screen is not finished.
            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (showDialog) {
                    closeLoadingDialog();
                }

                // With isClose, which is the back-press path, the screen finishes only after a
                // successful save; after a failed save it stays open with delete mode already
                // left.
                if (isSuccessAlbumOrder && isClose) {
                    finish();
                }
            }
        });
    }

    /**
     * 打开进度条界面
     */
    private void openLoadingDialog() {
        // A dialog is fetched on each call and replaces the field; it is shown only while the
        // activity is not finished and the dialog is not already showing.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(AddPhotoActivityAquarius.this);
        if (!isFinished() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭进度条界面
     */
    private void closeLoadingDialog() {
        // The field is cleared only when a showing dialog is cancelled, so a second call does
        // nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void getExtraData() {
        type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }


    @Override
    protected void initTopBar() {
        // Tints the navigation icon while it is pressed and restores the color on release;
        // returning false lets the toolbar still handle the click.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.color_nav_activity),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
                return false;
            }
        });
    }


    @Override
    protected void initUI() {
        // Builds the list and adapter before initTitle and the menu read them; registering with
        // EventBus here pairs with the unregister in onDestroy.
        initPhotoList();
        showTips();

        EventBus.getDefault().register(this);
        initTitle();
    }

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
                // The manage-access row shows unless the album was found empty; the badge shows
                // the pending private-album access requests from the cached notice data.
                if (!isNOPhoto) lnlToAccess.setVisibility(View.VISIBLE);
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
     * 初始化照片墙
     */
    private void initPhotoList() {
        getPhotoList();

        // The adapter shares mPhotoShowList, so the moves in onChange appear after
        // notifyDataSetChanged without a rebind.
        mAdapter = new AddPhotoAlbumAdapterAquarius(this, mPhotoShowList, albumItemListener);
        mAdapter.type = type;
        mDragGridView.setAdapter(mAdapter);

        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // The grid hears one move at a time and never picks up or drops on a placeholder
                // or denied photo. The moved photo takes the new slot, and the order is marked as
                // changed so that save, back or another menu item sends it.
                mPhotoShowList.add(to, mPhotoShowList.remove(from));
                hasChangeOrder = true;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getPhotoList() {
        // Both lists are rebuilt in place from the cached profile on each call, so the grid
        // returns to the profile's order and drops any unsaved moves.
        mPhotoShowList.clear();
        if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null) {
            UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
            if (mPhotoList == null)
                mPhotoList = new LinkedList<>();
            else
                mPhotoList.clear();

            int photo = 0;
            switch (type) {

                case PHOTO_TYPE_PUBLIC:
                    if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
                        mPhotoList.addAll(profileBean.getPictures());
                        photo = profileBean.getPictures().size();
                    }
                    mPhotoShowList.addAll(mPhotoList);

                    if (profileBean.getDeleted_pictures() != null && profileBean.getDeleted_pictures().size() > 0) {
                        // This is called after the active pictures are added to mPhotoShowList,
                        // so the undraggable range starts right after them.
                        setUnDragPositions(profileBean.getDeleted_pictures().size());
                        LinkedList<PictureBean> deletedBeans = profileBean.getDeleted_pictures();
                        for (PictureBean deletedBean : deletedBeans) {
                            // Denied photos are flagged as deleted, so saveAlbumOrder skips them
                            // and deletePhoto calls the denied-photo endpoint. For example, 3
                            // active and 2 denied photos make positions 3 and 4 undraggable.
                            deletedBean.setDeleted(true);
                            mPhotoList.add(deletedBean);
                            mPhotoShowList.add(deletedBean);
                        }
                    }
                    break;
                case PHOTO_TYPE_PRIVATE:
                    if (profileBean.getPrivate_pictures() != null)
                        mPhotoList.addAll(profileBean.getPrivate_pictures());
                    mPhotoShowList.addAll(mPhotoList);
                    break;
                case PHOTO_TYPE_LUXURY:
                    // This assumes the extra pictures map exists. A missing key yields null, which
                    // leaves the real-photo list empty.
                    LinkedList<PictureBean> luxuryList = profileBean.getExtra_pictures().get("9");
                    // photo counts the real luxury photos and sets how many placeholders follow.
                    if (luxuryList != null && luxuryList.size() > 0) {
                        photo = luxuryList.size();
                    }

                    if (luxuryList != null)
                        mPhotoList.addAll(luxuryList);
                    mPhotoShowList.addAll(mPhotoList);
                    addLuxuryPlacePhoto(photo);
                    break;
            }
        } else {
            // Without a user profile both lists stay empty and the grid shows nothing.
            mPhotoList = new LinkedList<>();
        }

        showPendingTip();
    }

    private void showPendingTip() {
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList != null && mPhotoList.size() > 0) {
            for (PictureBean pictureBean : mPhotoList) {
                if (pictureBean.getActive() == 0) {

                    break;
                }
            }
        }
    }

    /**
     * 设置不可以拖动的位置
     */
    private void setUnDragPositions(int count) {
        // Positions start at the current size of mPhotoShowList, so this must run before the
        // covered items are appended; for example, size 4 and count 3 give positions 4, 5 and 6.
        int[] mDeletedPositions = new int[count];
        for (int i = 0; i < count; i++) {
            mDeletedPositions[i] = mPhotoShowList.size() + i;
        }
        mDragGridView.setUndragPositions(mDeletedPositions);
    }

    /**
     * 添加占位，奢华相册
     */
    private void addLuxuryPlacePhoto(int size) {
        // Pads the luxury grid with 30 - (count % 3) placeholders. For example, 4 photos give rest
        // 1, so 29 placeholders fill positions 4 to 32, 33 cells in all; 0 photos give 30.
        int count = size;
        if (count < 0)
            count = 0;

        int rest = count % 3;
        setUnDragPositions(30 - rest);
        for (int i = 0; i < 30 - rest; i++) {
            PictureBean picturePlace = new PictureBean();
            picturePlace.setPlaceHolder(true);
            mPhotoShowList.add(picturePlace);
        }
    }

    private void refreshGrid() {
        // Rebuilds the lists and hands the same list object back to the adapter before notifying
        // it.
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // isNOPhoto becomes true only when every cell is a placeholder, and an empty list leaves
        // its previous value; the guide item's visibility follows it.
        for (int i = 0; i < mPhotoShowList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoShowList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
        menuItem.setVisible(!isNOPhoto);
    }

    private void showTips() {
        if (getCurrentUser() != null) {
            // On the first visit for a username a marker is stored so later visits skip this
            // block; on that first private-album visit the access row is hidden.
            ACache cache = ACache.get(this, PHOTO_FRAGMENT_CACHE);
            String key = PHOTO_TIPS_SHOWED + "_" + getCurrentUser().getUsername();
            final String showed = cache.getAsString(key);
            if (showed == null && getCurrentUser() != null) {
                cache.put(key, "tip_showed");
                if (type == PHOTO_TYPE_PRIVATE) {
                    lnlToAccess.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Refreshes only after the picker was opened from this screen and an upload success event
        // came in; both flags stay set after the refresh.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }
    }

    @OnClickEvent(ids = {"btnGotIt", "tvTips", "lnlToAccess"})
    public void onClickEvent(View v) {
        // Ignores the tap when there is no context or when ViewUtils reports a fast repeat click.
        if (mContext == null || ViewUtils.isFastClick())
            return;

        int id = v.getId();
        // Only the access row on the private album acts: it opens the "ManageAccess" page and
        // hides the delete icons. btnGotIt and tvTips reach this method but trigger nothing.
        if (id == R.id.lnlToAccess && type == PHOTO_TYPE_PRIVATE) {
            openPage("ManageAccess");
            if (mAdapter != null)
                mAdapter.setIvDeleteGone();
        }

    }

    @OnClickEvent(ids = "ivAddPhoto")
    public void addPhoto(View v) {
        // Opening the picker leaves delete mode first; the flag lets onResume refresh once the
        // upload reports success.
        isUploadPhotos = true;
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();

        UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
        Bundle args = new Bundle();
        if (type == PHOTO_TYPE_PUBLIC) {
            // When the public or private album is full, both upload flags are cleared and a toast
            // is shown instead of the picker; the limits come from integer resources.
            if (profileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            // Tells the picker whether this is the first public photo (2) or a later one (1).
            if (profileBean.getPictures().size() == 0)
                args.putInt("ImageSelectorCallFrom", 2);
            else
                args.putInt("ImageSelectorCallFrom", 1);
            args.putBoolean("UploadPhotoWithoutDesc", true);
            args.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPictures().size());
            args.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        } else if (type == PHOTO_TYPE_PRIVATE) {
            if (profileBean.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            args.putInt("ImageSelectorCallFrom", 11);
            args.putBoolean("UploadPhotoWithoutDesc", true);
            args.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPrivate_pictures().size());
            args.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        } else if (type == PHOTO_TYPE_LUXURY) {
            // The luxury album picks one editable photo at a time, starts from an already-count of
            // 0 and sets the return-URL flag.
            args.putInt("ImageSelectorCallFrom", 9);
            args.putBoolean("extra_can_edit_photo", true);
            args.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
            args.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
            args.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
            args.putInt("EXTRA_MOMENTS_OUT", 1);
        }

        // The current time in milliseconds becomes the request code, so each picker launch carries
        // a fresh value.
        long requestCode = System.currentTimeMillis();
        // Resets the toggle to the edit label, since delete mode was left above.
        menuItemText.setText(R.string.label_edit);
        initTitle();
        showPendingTip();
        args.putBoolean("phtot_upload_from_addphotoactivity", true);
        args.putLong("ImageSelectorRequestCode", requestCode);
        UploadPhotoUtil.showUploadPhotoDialog(this, args);
    }

    @Override
    public void onBackPressed() {
        // In delete mode, back leaves delete mode instead of the screen. If the order changed, it
        // is saved with a dialog and the screen finishes only after success.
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
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Recycles the cropped bitmap and clears the event's field, so later subscribers to the
        // same event see null instead of a recycled bitmap.
        Bitmap bitmap = event.cropedBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            event.cropedBitmap = null;
        }
        isUploadPhotosSuccessful = true;
        refreshGrid();
        menuItem.setVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // Keeps the guide item in step with the grid; an empty public album also clears the cached
        // public pictures and saves the user.
        menuItem.setVisible(mAdapter.getCount() > 0);
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0){
            App.getCurrentUser().getComplete_profile_info().getPictures().clear();
            saveUser();
        }
    }

    /**
     * 编辑图片成功,更新mPhotoList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        refreshGrid();
    }

    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        // deletePhoto posts this event when its list empties; the handler hides the guide item and
        // marks the album as empty.
        menuItem.setVisible(false);
        isNOPhoto = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Only approval events tagged for this screen show a toast; needPending chooses the
        // wait-for-approval text over the plain success text.
        if (event != null && event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            int mResId = event.needPending ? R.string.successful_please_wait_for_approval : R.string.tips_upload_photo_successful_ins_fb;
            ToastUtils.textToast(mActivity, mResId, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads a static field of ImageUploadFailedEvent, not the event instance, to decide
        // whether to show the failure alert.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // The OK button's listener adds no action of its own.
        CustomAlertDialog mCustomAlertDailog = new CustomAlertDialog(mContext).builder()
                .setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        mCustomAlertDailog.show();
    }

    public void showDeleteDialog(final int pos) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true)
                .setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhoto(pos);
                    }
                });

        // The first public photo gets its own title and message; the delete button still calls
        // deletePhoto with the same position.
        if (type == PHOTO_TYPE_PUBLIC && pos == 0)
            customAlertDialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);

        customAlertDialog.show();
    }

    private void deletePhoto(final int pos) {
        // pos is a grid position used as an index into mPhotoList; positions past its end, such as
        // luxury placeholders, return without a request.
        if (mPhotoList == null || pos >= mPhotoList.size())
            return;
        final PictureBean mPictureBean = mPhotoList.get(pos);
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        Call<BaseBean> deleteCall;

        // Denied photos go to a separate endpoint; other deletes send "1" for the private and
        // luxury albums and null for the public one.
        if (mPictureBean.isDeleted()) {
            deleteCall = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "");
        } else {
            deleteCall = HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "", type != PHOTO_TYPE_PUBLIC ? "1" : null);
        }

        deleteCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Removes the photo at the same index from both lists.
                mPhotoList.remove(pos);
                mPhotoShowList.remove(pos);

                UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();

                // The profile lists may be missing, so any exception while pruning them is
                // swallowed; the user is still saved and the events below are still posted.
                try {
                    if (mPictureBean.isDeleted()) {
                        profileBean.getDeleted_pictures().remove(mPictureBean);
                    } else {
                        profileBean.getPictures().remove(mPictureBean);
                    }

                    if (type == PHOTO_TYPE_PRIVATE) {
                        LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                        if (privatePictures != null)
                            privatePictures.remove(mPictureBean);
                    }

                    if (type == PHOTO_TYPE_LUXURY) {
                        LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
                        if (luxuries != null)
                            luxuries.remove(mPictureBean);
                    }
                } catch (Exception e) {
                }
                App.saveUser();
                //更新头像缓存
                if (type == PHOTO_TYPE_PUBLIC && pos == 0){
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }

                // NoPhotoEvent reaches onNoPhotoEvent here, and PhotoUpdateEvent reaches
                // onPhotoUpdateEvent, which rebuilds the grid from the pruned profile.
                if (mPhotoList.size() == 0) {
                    EventBus.getDefault().post(new NoPhotoEvent());
                }
                mAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(Call call) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure dismisses the progress dialog and shows a network message,
                // leaving the lists and the profile unchanged.
                super.onFailure(call, t);
                progressDialog.dismiss();
                showNetWorkTip();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog left by an order request and stops event delivery, pairing
        // with the register in initUI.
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    private void showNetWorkTip() {
        // Chooses between two offline messages by NetworkUtil's availability check.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * 拒绝访问 异常走 RefuseApproveEvent
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        // Compares the album type with an integer resource, not PHOTO_TYPE_PRIVATE, before
        // refreshing the access-request badge from the cached notice data.
        if (type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            showNumRedPoint(tvBadge, privateRequestNum);
        }
    }

}
