/*
 * Hosts a tabbed image picker whose "Photo" tab is always present; "Instagram" and "Facebook" tabs
 * are added only when the upload_page_only_local_photo flag is false. The chosen image becomes
 * either a crop or a server upload. Selections arrive from the shared ImagePicker singleton
 * through onImageSelected, which keeps images from one source only (tracked in preSourceType) and
 * calls displaySelectPicture to swap a guide view for a strip of thumbnails. The upload click
 * sends a local path to ImageSelectorActivity, or posts a remote URL through uploadInsPhotos or
 * uploadExtraPhotos; these update the cached user and post EventBus events that this class also
 * subscribes to, so it closes itself. initUI registers the picker listener and the EventBus
 * subscription, and onDestroy removes both.
 */
package com.norrovel.dating.imagepicker.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.imagepicker.ImagePicker;
import com.norrovel.dating.imagepicker.adapter.DisplayThumRecyclerAdapter;
import com.norrovel.dating.imagepicker.adapter.GradImagePickerIndicatorAdapter;
import com.norrovel.dating.imagepicker.adapter.ImageRecyclerAdapter;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.fragment.FaceBookImagePickerFragment;
import com.norrovel.dating.imagepicker.fragment.InatagramImagePickerFragment;
import com.norrovel.dating.imagepicker.fragment.LocalImagePickerFragment;
import com.norrovel.dating.imagepicker.view.GuidPhotoView;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.IndicatorTabBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumsBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.ImageClipEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is picked by the name in BindLayoutById. The annotated view fields give no explicit
 * id, and the OnClickEvent ids reuse the field names tvUpload and llDisplay.
 */
@BindLayoutById(layoutId = "activity_image_grid") public class ImageGridActivity extends BaseActivity implements
        ImagePicker.OnImageSelectedListener {

    /**
     * Duration in milliseconds for every translationY animation of the thumbnail strip and the
     * guide view.
     */
    public static final int ANIMATOR_DURATION = 300;

    @BindViewById private ViewPager mViewPager;

    @BindViewById private FixedIndicatorView mIndicatorView;

    @BindViewById private TextView tvUpload;

    @BindViewById private LinearLayout llDisplay;

    @BindViewById private RecyclerView uploadRecyclerView;

    @BindViewById private RelativeLayout title_top_layout;

    @BindViewById private ImageView title_left;

    private IndicatorViewPager mIndicatorViewPager;

    private GradImagePickerIndicatorAdapter mViewPagerAdapter;

    private DisplayThumRecyclerAdapter mDisPlayRecyclerAdapter;

    private ImagePicker imagePicker;

    private boolean isOrigin = false;

    private List<Fragment> mFragmentsList = new ArrayList<>();

    private LocalImagePickerFragment localImagePickerFragment;

    private InatagramImagePickerFragment instagramImagePickerFragment;

    private FaceBookImagePickerFragment faceBookImagePickerFragment;

    /**
     * Index of the selected pager tab. It starts at 0, so setSelectTab highlights the "Photo" tab
     * at startup; onPageSelected keeps it current.
     */
    protected int currentPage;

    /**
     * Source of the current selection: 0 local, 1 Instagram, 2 Facebook, matching the tab order.
     * Starting at 0 means a first pick from the local tab clears nothing.
     */
    private int preSourceType = 0;

    /**
     * Chooses how uploadInsPhotos stores the returned picture: 2 inserts it at the front of the
     * pictures list and syncs the order, 1 appends it. It is only assigned here, so the
     * front-insert path runs.
     */
    private int mType = 2;

    /**
     * True while the guide view is showing and the strip is hidden. displaySelectPicture reads it
     * to decide which view to raise back to translation 0.
     */
    private boolean showDisplay = true;

    private float currentTranslationY;

    /**
     * Vertical offset in pixels used to slide the strip or the guide down out of view; set in
     * initUI from 64dp.
     */
    private float moveDistance;

    /**
     * Read from the "from_register_page" extra. It makes remote picks post an ImageClipEvent
     * instead of uploading, and tags the crop request with a no-session source.
     */
    private boolean fromRegisterPage = false;

    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    private Call<NewAllPhotosBean> uploadPhotoFromUrl;

    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    private Call<NewAllPhotosBean> call2;

    @BindViewById private GuidPhotoView guid_layout;

    /**
     * Overlay that covers the grid at startup until the local fragment reports its permission
     * result.
     */
    @BindViewById private ProgressCombineView image_grid_mask_root;

    @Override protected void initUI() {

        // 布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // From API 23 the status bar is transparent so content shows under it; older versions get
        // a black bar. The light-icon flag comes from a resource either way.
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.transparent : R.color.black;
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), ViewUtils.getBoolean(R.bool.app_light_status_bar));

        // The decor view is laid out fullscreen, so from API 21 the title bar gets a top margin
        // equal to the status bar height to sit below it.
        if (Build.VERSION.SDK_INT >= 21) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title_top_layout.getLayoutParams();
            params.setMargins(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
            title_top_layout.setLayoutParams(params);
        }

        AnalyticsHelper.logEvent("v_pic_choose_show");

        // Needed for the Subscribe methods below; onDestroy unregisters.
        EventUtils.registerEventBus(this);

        imagePicker = ImagePicker.getInstance();

        // The picker is a shared singleton. It is cleared before this screen adds itself as a
        // listener and before intiDisplayRecyclerView reads its selected images.
        imagePicker.clear();

        imagePicker.addOnImageSelectedListener(this);

        // Ends with onImageSelected(0, null, false), which does nothing because a null item is
        // ignored.
        intiDisplayRecyclerView();

        //64dp 转换为像素
        moveDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());

        //初始化
        localImagePickerFragment =
                (LocalImagePickerFragment)CorePageManager.getInstance().getPage("LocalImagePicker", null,
                        false);

        // Permission granted: the mask shows a loading state and is hidden 2000 ms later. Denied:
        // the mask is hidden at once.
        localImagePickerFragment.setPermissionOkListener(new LocalImagePickerFragment.PermissionResultListener() {
            @Override public void onPermission(boolean hasPermission) {
                if (hasPermission) {
                    image_grid_mask_root.showLoading();
                    image_grid_mask_root.postDelayed(new Runnable() {
                        @Override public void run() {
                            image_grid_mask_root.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    image_grid_mask_root.setVisibility(View.GONE);
                }
            }
        });

        // All three pages come from CorePageManager by name and are cast to concrete types, so a
        // name that maps to another class throws ClassCastException here.
        instagramImagePickerFragment =
                (InatagramImagePickerFragment)CorePageManager.getInstance().getPage("InatagramImagePicker",
                        null, false);

        faceBookImagePickerFragment =
                (FaceBookImagePickerFragment)CorePageManager.getInstance().getPage("FacebookImagePicker",
                        null, false);

        // The local fragment is always index 0, so tab position 0 matches source type 0 in
        // onImageSelected and onClickEvent.
        mFragmentsList.add(localImagePickerFragment);

        Intent intent = getIntent();
        if (intent != null) {

            fromRegisterPage = intent.getBooleanExtra("from_register_page", false);
        }

        // When true only the local tab exists and the indicator row is hidden, so positions 1 and
        // 2 never occur.
        boolean onlyLocalPhoto = ViewUtils.getBoolean(com.norrovel.dating.imagepicker.R.bool.upload_page_only_local_photo);

        if (!onlyLocalPhoto) {
            mFragmentsList.add(instagramImagePickerFragment);
            mFragmentsList.add(faceBookImagePickerFragment);
        }

        List<IndicatorTabBean> subTabList = new ArrayList<>();
        subTabList.add(new IndicatorTabBean("Photo",
                ViewUtils.getDrawable(com.norrovel.dating.imagepicker.R.drawable.library_indicato),
                localImagePickerFragment));

        if (onlyLocalPhoto) {
            mIndicatorView.setVisibility(View.GONE);
        } else {
            subTabList.add(new IndicatorTabBean("Instagram",
                    ViewUtils.getDrawable(com.norrovel.dating.imagepicker.R.drawable.ins_indicato),
                    instagramImagePickerFragment));

            subTabList.add(new IndicatorTabBean("Facebook",
                    ViewUtils.getDrawable(com.norrovel.dating.imagepicker.R.drawable.facebook_indicator),
                    faceBookImagePickerFragment));
        }

        // The limit equals the page count, so every tab page stays alive across tab switches.
        // onImageSelected can then still clear the badges of a tab that is off screen.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());
        mViewPagerAdapter = new GradImagePickerIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(subTabList.size());
        mIndicatorViewPager.setOnIndicatorPageChangeListener(getOnIndicatorPageChangeListener(mIndicatorViewPager));
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        // The indicator listener only restyles tabs on a change, so the initial tab is styled here
        // directly.
        setSelectTab(mIndicatorViewPager, currentPage);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Logs which tab was opened. Cases 1 and 2 only fire when the remote tabs exist.
            @Override public void onPageSelected(int position) {
                currentPage = position;
                switch (position) {
                    case 0:
                        AnalyticsHelper.logEvent("v_pic_choose_click_photo");
                        break;
                    case 1:
                        AnalyticsHelper.logEvent("v_pic_choose_click_instagram");
                        break;
                    case 2:
                        AnalyticsHelper.logEvent("v_pic_choose_click_facebook");
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts the strip already shifted down by moveDistance, so it is off position before its
        // first reveal.
        initDisplayAnimator(moveDistance, ANIMATOR_DURATION);

        // Initial state: guide shown, strip gone, mask over the grid until the permission
        // callback.
        guid_layout.setVisibility(View.VISIBLE);
        llDisplay.setVisibility(View.GONE);
        image_grid_mask_root.setVisibility(View.VISIBLE);

        title_left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A single target value makes ObjectAnimator start from the current translation. Passing
     * moveDistance slides the strip down; passing 0 brings it back to its layout position.
     */
    private void initDisplayAnimator(float translationY, int moveDuration) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(llDisplay, "translationY", translationY);

        animator.setDuration(moveDuration);

        animator.start();
    }

    /**
     * Same as initDisplayAnimator but moves the guide view.
     */
    private void initGuidLayoutAnimator(float translationY, int moveDuration) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(guid_layout, "translationY", translationY);

        animator.setDuration(moveDuration);

        animator.start();
    }

    /**
     * Gives the tab at position the selected text colour and shows its icon. It does nothing if
     * the indicator, the item view or its tvTitleIndicator child is missing.
     */
    private void setSelectTab(IndicatorViewPager indicatorViewPager, int position) {
        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View itemView = indicator.getItemView(position);

            if (itemView != null) {
                if (ViewUtils.findViewById(itemView, com.norrovel.dating.imagepicker.R.id.tvTitleIndicator) != null) {

                    TextView subTab = (TextView)ViewUtils.findViewById(itemView,
                            com.norrovel.dating.imagepicker.R.id.tvTitleIndicator);

                    subTab.setTextColor(ViewUtils.getColor(com.norrovel.dating.imagepicker.R.color.color_indicator));

                    ImageView iv = (ImageView)itemView.findViewById(com.norrovel.dating.imagepicker.R.id.icon_indicator);

                    iv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Restyles tabs on each page change. The previous tab gets the normal colour and an INVISIBLE
     * icon (keeping its space); the current tab gets the selected colour and a visible icon.
     * Unlike setSelectTab, it assumes both child views exist in each item view.
     */
    private IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener(
            final IndicatorViewPager mIndicatorViewPager) {

        return new IndicatorViewPager.OnIndicatorPageChangeListener() {

            @Override public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView();

                if (indicator != null) {

                    View itemPreView = indicator.getItemView(preItem);

                    if (itemPreView != null) {
                        TextView subTab = (TextView)itemPreView.findViewById(
                                com.norrovel.dating.imagepicker.R.id.tvTitleIndicator);

                        subTab.setTextColor(
                                ViewUtils.getColor(com.norrovel.dating.imagepicker.R.color.color_indicator_normal));

                        ImageView iv = (ImageView)itemPreView.findViewById(
                                com.norrovel.dating.imagepicker.R.id.icon_indicator);

                        iv.setVisibility(View.INVISIBLE);
                    }

                    View itemCurrentView = indicator.getItemView(currentItem);

                    if (itemCurrentView != null) {
                        TextView subTab = (TextView)itemCurrentView.findViewById(
                                com.norrovel.dating.imagepicker.R.id.tvTitleIndicator);

                        subTab.setTextColor(ViewUtils.getColor(com.norrovel.dating.imagepicker.R.color.color_indicator));

                        ImageView iv = (ImageView)itemCurrentView.findViewById(
                                com.norrovel.dating.imagepicker.R.id.icon_indicator);

                        iv.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * The adapter is built with null data and then filled from the picker's current selection. The
     * horizontal layout manager lays thumbnails out in one row.
     */
    private void intiDisplayRecyclerView() {
        mDisPlayRecyclerAdapter = new DisplayThumRecyclerAdapter(ImageGridActivity.this, null);

        mDisPlayRecyclerAdapter.refreshData(imagePicker.getSelectedImages());

        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        uploadRecyclerView.setLayoutManager(linearLayoutManager);
        uploadRecyclerView.setAdapter(mDisPlayRecyclerAdapter);

        onImageSelected(0, null, false);
    }

    /**
     * Keeps the selection to one source. Same source as before: only the display is refreshed. New
     * source: the picker's selection and the previous source's grid badges are cleared, then the
     * item is added alone. Example: with local photos picked, choosing an Instagram item
     * (sourceType 1) clears the local selection and calls clearNumber on the local adapter. The
     * Instagram item becomes the only selection and preSourceType becomes 1.
     */
    @Override public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        if (item != null) {

            int sourceType = item.sourceType;

            // No clearing is needed; displaySelectPicture rereads the picker's list.
            if (preSourceType == sourceType) {
                displaySelectPicture();
            } else {
                imagePicker.clearSelectedImages();

                // The switch uses the old source, because that fragment's adapter still shows
                // numbered picks. Each adapter may be null if its page has not built its list yet.
                switch (preSourceType) {
                    //photo
                    case 0:
                        //清空上一条相册中选中的图片
                        ImageRecyclerAdapter imageRecyclerAdapter = localImagePickerFragment.getmRecyclerAdapter();

                        if (imageRecyclerAdapter != null) {
                            imageRecyclerAdapter.clearNumber();
                        }

                        break;

                    //ins
                    case 1:

                        ImageRecyclerAdapter insAdapter = instagramImagePickerFragment.getmRecyclerAdapter();

                        if (insAdapter != null) {
                            insAdapter.clearNumber();
                        }

                        break;
                    //facebook
                    case 2:

                        ImageRecyclerAdapter faceAdapter = faceBookImagePickerFragment.getmRecyclerAdapter();

                        if (faceAdapter != null) {
                            faceAdapter.clearNumber();
                        }

                        break;
                }

                imagePicker.addImages(item);

                displaySelectPicture();
            }

            // Updated after handling, so the next call compares against this item's source. A null
            // item leaves it unchanged.
            preSourceType = sourceType;
        }
    }

    /**
     * First raises the view about to appear back to translation 0. When showDisplay is true the
     * strip is raised, otherwise the guide. Then a non-empty selection slides the guide down,
     * hides it and shows the strip; an empty one slides the strip down, hides it and shows the
     * guide. Example: the first pick has showDisplay true and one image. The strip animates to 0,
     * showDisplay becomes false and the guide slides down by moveDistance and becomes GONE.
     */
    private void displaySelectPicture() {

        ArrayList<ImageItem> selectedImages = imagePicker.getSelectedImages();

        if (showDisplay) {
            initDisplayAnimator(0, ANIMATOR_DURATION);
        } else {
            initGuidLayoutAnimator(0, ANIMATOR_DURATION);
        }

        if (selectedImages.size() > 0) {
            showDisplay = false;

            initGuidLayoutAnimator(moveDistance, ANIMATOR_DURATION);

            guid_layout.setVisibility(View.GONE);
            llDisplay.setVisibility(View.VISIBLE);
        } else {

            initDisplayAnimator(moveDistance, ANIMATOR_DURATION);

            showDisplay = true;
            llDisplay.setVisibility(View.GONE);
            guid_layout.setVisibility(View.VISIBLE);
            // Called each time the guide returns, so it redraws for the empty-selection state.
            guid_layout.updateShowGuidView();
        }

        mDisPlayRecyclerAdapter.refreshData(selectedImages);
        //滚到末尾
        uploadRecyclerView.smoothScrollToPosition(uploadRecyclerView.getBottom());
    }

    /**
     * isFastClick filters rapid repeat taps. Only the first selected image is used. A local pick
     * goes to cropping. A remote pick goes to uploadInsPhotos when ImageSelectorCallFrom is 1 or 2
     * (the default is 2), otherwise to uploadExtraPhotos with that value as the album type.
     * Example: a Facebook pick with ImageSelectorCallFrom 9 calls uploadExtraPhotos(9, url). The
     * analytics event names the source even if nothing is selected.
     */
    @OnClickEvent(ids = { "tvUpload", "llDisplay" }) public void onClickEvent(View view) {
        if (!ViewUtils.isFastClick()) {

            int photoType = getIntent().getIntExtra("ImageSelectorCallFrom", 2);

            Map<String, String> map = new HashMap<>();
            switch (preSourceType) {
                case 0:
                    ArrayList<ImageItem> selectedImages = imagePicker.getSelectedImages();
                    if (selectedImages != null && selectedImages.size() > 0) {
                        ImageItem imageItem = selectedImages.get(0);
                        if (imageItem != null) {
                            String localUri = imageItem.path;
                            cropLocalPicture(localUri);
                        }
                    }
                    map.put("key_pic_choose_click_upload", "photo");
                    break;
                case 1:
                    ArrayList<ImageItem> selectedInsImages = imagePicker.getSelectedImages();
                    if (selectedInsImages != null && selectedInsImages.size() > 0) {
                        ImageItem imageItem = selectedInsImages.get(0);
                        if (imageItem != null) {
                            String insUri = imageItem.path;
                            if (photoType == 1 || photoType == 2) {
                                uploadInsPhotos(insUri);
                            } else {
                                uploadExtraPhotos(photoType, insUri);
                            }
                        }
                    }
                    map.put("key_pic_choose_click_upload", "instagram");
                    break;
                case 2:
                    ArrayList<ImageItem> selectedFbImages = imagePicker.getSelectedImages();
                    if (selectedFbImages != null && selectedFbImages.size() > 0) {
                        ImageItem imageItem = selectedFbImages.get(0);
                        if (imageItem != null) {
                            String insUri = imageItem.path;
                            if (photoType == 1 || photoType == 2) {
                                uploadInsPhotos(insUri);
                            } else {
                                uploadExtraPhotos(photoType, insUri);
                            }
                        }
                    }
                    map.put("key_pic_choose_click_upload", "facebook");
                    break;
            }
            AnalyticsHelper.logEvent("v_pic_choose_click_upload", map);
        }
    }

    /**
     * Sends the album order as item ids of pictures that are neither placeholders nor deleted, in
     * list order, with an empty album type. Example: [A, placeholder, B deleted, C] sends [id of
     * A, id of C]. Neither callback acts on the response.
     */
    private void saveAlbumOrder(final LinkedList<PictureBean> mPhotoShowList) {
        String albumType = "";
        LinkedList<PictureBean> tempPhotoList = new LinkedList<PictureBean>();
        for (PictureBean pictureBean : mPhotoShowList) {
            if (!pictureBean.isPlaceHolder() && !pictureBean.isDeleted()) {
                tempPhotoList.add(pictureBean);
            }
        }
        String[] order = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            order[i] = tempPhotoList.get(i).getItem_id();
        }
        Call<BaseBean> call = RestClient.setAlbumOrder(albumType, order);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override public void onSuccess(Call call, BaseBean response) {

            }

            @Override public void onError(BaseBean errorBean) {
            }
        });
    }

    //------------------上传相关-----------

    private void uploadExtraPhotos(final int album_type, String urlStr) {
        // The progress dialog stays up until one of the callbacks below dismisses it. The call is
        // kept in call2 so onDestroy can cancel it.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        call2 = RestClient.uploadExtraPhotoFromUrl(album_type, urlStr);
        call2.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {

                // Album type 9 appends the returned pictures to the extra-pictures entry keyed
                // "9", and 11 appends them to the private pictures. Any other type changes no list
                // before the user is saved.
                if (album_type == 9) {
                    App.getCurrentUser()
                        .getComplete_profile_info()
                        .getExtra_pictures()
                        .get("9")
                        .addAll(response.getPicture());
                } else if (album_type == 11) {
                    App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().addAll(response.getPicture());
                }

                // The cached user is persisted before any event is posted, so subscribers read the
                // updated lists.
                App.saveUser();

                loadingDialog.dismiss();
                // This class also subscribes to AvatarUpdatedEvent and finishes on it; the
                // isFinished checks keep that from running twice.
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null
                        && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(true));
                }

                // Starts true and becomes whether the first returned picture has active equal to
                // 0. Example: active 1 gives false.
                boolean needPending = true;
                if (response != null && response.getPicture().size() > 0) {
                    needPending = response.getPicture().get(0).getActive() == 0 ? true : false;
                }
                EventBus.getDefault().post(new PhotoUploadSuccessEvent(needPending));
                PhotoUploadSuccessWithInsAndFbEvent pusEvent = new PhotoUploadSuccessWithInsAndFbEvent();
                // The event carries the album type as its code, so subscribers can tell which
                // album received the photo.
                pusEvent.code = album_type;
                EventBus.getDefault().post(pusEvent);
                // Two ApprovalEvents with the same flag go out, one per approval tag, so each
                // tagged screen gets its own.
                ApprovalEvent approvalEvent = new ApprovalEvent(needPending);
                approvalEvent.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
                EventUtils.post(approvalEvent);
                ApprovalEvent approvalEventM = new ApprovalEvent(needPending);
                approvalEventM.setApprovalTag(ApprovalEvent.MainActivityApproval);
                EventUtils.post(approvalEventM);

                Intent intent = new Intent();

                // Returns RESULT_OK with an empty intent; the uploaded pictures travel only
                // through the cached user and the events.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                loadingDialog.dismiss();
                ToastUtils.textToast(com.norrovel.dating.imagepicker.R.string.upload_failed);
            }

            // Error code "122" opens a dialog with the image_selector_small message whose OK
            // handler is empty; any other error shows the upload_failed toast.
            @Override public void onError(BaseBean errorBean) {
                loadingDialog.dismiss();
                if (errorBean != null && "122".equals(errorBean.getErrcode())) {
                    new CustomAlertDialog(ImageGridActivity.this.mContext) //
                            .builder() //
                            .setMsg(com.norrovel.dating.imagepicker.R.string.image_selector_small)
                            .setPositiveButton(com.norrovel.dating.imagepicker.R.string.label_ok,
                                    new View.OnClickListener() {
                                @Override public void onClick(View v) {

                                }
                            }) //
                            .show();
                } else {
                    ToastUtils.textToast(com.norrovel.dating.imagepicker.R.string.upload_failed);
                }
            }
        });
    }

    /**
     * From the register page nothing is uploaded: an ImageClipEvent carries the URL, and this
     * class's onPhotoSelectEvent closes the screen. Otherwise the URL is uploaded to the main
     * pictures. No explicit finish runs on this path; the screen closes through the
     * PhotoUploadSuccessEvent and AvatarUpdatedEvent this class subscribes to.
     */
    private void uploadInsPhotos(String urlStr) {

        if (fromRegisterPage) {
            EventBus.getDefault().post(new ImageClipEvent(urlStr, null));
        } else {

            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            uploadPhotoFromUrl = RestClient.uploadPhotoFromUrl(urlStr);
            uploadPhotoFromUrl.enqueue(new CustomCallBack<NewAllPhotosBean>() {
                @Override public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                    // An empty picture list changes nothing and posts no events, so the screen
                    // stays open. The dialog is still closed in onFinish.
                    if (response.getPicture().size() > 0) {
                        if (mType == 2) {
                            // The new picture goes to the head of the list, and saveAlbumOrder
                            // then sends the whole list's order to the server.
                            App.getCurrentUser().getComplete_profile_info().getPictures().addFirst(response.getPicture().get(
                                    0));
                            saveAlbumOrder(App.getCurrentUser().getComplete_profile_info().getPictures());
                        } else if (mType == 1) {
                            App.getCurrentUser().getComplete_profile_info().getPictures().addAll(response.getPicture());
                        }

                        App.saveUser();
                        // Starts false here, unlike uploadExtraPhotos, and becomes whether the
                        // first picture has active equal to 0.
                        boolean needPending = false;
                        if (response.getPicture().size() > 0) {
                            needPending = response.getPicture().get(0).getActive() == 0 ? true : false;
                        }
                        if (App.getCurrentUser().getComplete_profile_info().getPictures() != null
                                && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                            // Unlike uploadExtraPhotos, the avatar event carries needPending
                            // rather than true.
                            EventUtils.post(new AvatarUpdatedEvent(needPending));
                        }

                        EventBus.getDefault().post(new PhotoUploadSuccessEvent(needPending));

                        ApprovalEvent approvalEvent = new ApprovalEvent(needPending);
                        approvalEvent.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
                        EventUtils.post(approvalEvent);
                        ApprovalEvent approvalEventM = new ApprovalEvent(needPending);
                        approvalEventM.setApprovalTag(ApprovalEvent.MainActivityApproval);
                        EventUtils.post(approvalEventM);
                    }
                }

                @Override public void onError(BaseBean errorBean) {
                    // Error code "122" opens the image_selector_small dialog; other errors show a
                    // toast from the lib module's resources.
                    if (errorBean != null && "122".equals(errorBean.getErrcode())) {
                        //上传失败,图片过小
                        new CustomAlertDialog(ImageGridActivity.this.mContext) //
                                .builder() //
                                .setMsg(com.norrovel.dating.imagepicker.R.string.image_selector_small)
                                .setPositiveButton(com.norrovel.dating.imagepicker.R.string.label_ok,
                                        new View.OnClickListener() {
                                    @Override public void onClick(View v) {

                                    }
                                }) //
                                .show();
                    } else {
                        ToastUtils.textToast(R.string.upload_failed);
                    }
                }

                @Override public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                    ToastUtils.textToast(com.norrovel.dating.imagepicker.R.string.upload_failed);
                }

                // The dialog is dismissed in onFinish rather than in each result branch.
                @Override public void onFinish(Call<NewAllPhotosBean> call) {
                    super.onFinish(call);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void cropLocalPicture(String localUri) {

        // The current time is sent as ImageSelectorRequestCode, giving each launch its own value
        // in the bundle.
        long requestCode = System.currentTimeMillis();

        Bundle bundle = new Bundle();

        int callFrom = getIntent().getIntExtra("ImageSelectorCallFrom", 2);

        bundle.putInt("ImageSelectorCallFrom", callFrom);

        bundle.putString("extra_image_file_uri", localUri);
        // 上传图片
        bundle.putBoolean("UploadPhotoWithoutDesc", true);

        // Passes how many pictures the user already has and a cap of 26 for the album.
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                App.getCurrentUser().getComplete_profile_info().getPictures().size());
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);

        bundle.putLong("ImageSelectorRequestCode", requestCode);

        bundle.putInt("show_camera_intent", 4);

        if (fromRegisterPage) {
            //会话不存在的状态下打开了上传图片
            bundle.putString("UploadPhotoFrom", "upload_photo_from_without_session");
        }

        // Launched with request code 0X20000. onActivityResult has no case for it, so that result
        // only reaches the superclass.
        ActivityUtils.getInstance().switchActivity(this, ImageSelectorActivity.class, bundle, 0X20000);
    }

    /**
     * Delivered on the main thread. The isFinished check avoids a second finish when both upload
     * events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent e) {
        if (!isFinished()) {
            finish();
        }
    }

    /**
     * No thread mode is given, so EventBus uses its default and delivers on the posting thread.
     */
    @Subscribe public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        if (!isFinished()) {
            finish();
        }
    }

    /**
     * 1001 with RESULT_OK and no data is a camera capture. The photo file's path ("" when there is
     * no file) replaces the selection and is inserted into the local grid. Without cropping, the
     * screen returns code 1004 with the selected items. 1006 reads the album JSON extra, logs it
     * and parses it into FbAlbumsBean; missing data shows a toast.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1001:
                if (resultCode == RESULT_OK && data == null) {
                    //takePhoto
                    File takeImageFile = imagePicker.getTakeImageFile();

                    String s = takeImageFile == null ? "" : takeImageFile.getAbsolutePath();

                    ImageItem imageItem = new ImageItem();

                    imageItem.path = s;

                    // Cleared first so the captured photo is the only selected image, as one-image
                    // selection requires.
                    imagePicker.clearSelectedImages();

                    //添加到相册
                    imagePicker.addSelectedImageItem(0, imageItem, true);

                    if (localImagePickerFragment != null) {
                        // The adapter is null-checked because the local page may not have built
                        // its list yet.
                        ImageRecyclerAdapter imageRecyclerAdapter = localImagePickerFragment.getmRecyclerAdapter();

                        LinearLayoutManager layoutManager = localImagePickerFragment.getLinearLayoutManager();

                        if (imageRecyclerAdapter != null) {
                            //图片列表添加一张图片
                            imageRecyclerAdapter.setNotifyItemInserted(imageItem, layoutManager);
                        }
                    }

                    if (!imagePicker.isCrop()) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                        setResult(1004, intent); //不需要裁剪，返回数据
                        finish();
                    }
                }

                break;
            // connect facebook
            case 1006:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Gson gson = new Gson();
                        String jsonStr = data.getStringExtra("EXTRA_IMPORT_PHOTO_ALBUMS");
                        Logger.json(jsonStr);
                        FbAlbumsBean bean = gson.fromJson(jsonStr, FbAlbumsBean.class);
                    } else {
                        ToastUtils.textToast("connect facebook failed");
                    }
                }
                break;
        }
    }

    /**
     * The picker singleton outlives this activity, so the listener is removed here. Pending upload
     * calls are cancelled so they stop when the screen closes.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        EventUtils.unregisterEventBus(this);

        if (imagePicker != null) {
            imagePicker.removeOnImageSelectedListener(this);
        }

        if (uploadPhotoFromUrl != null) {
            uploadPhotoFromUrl.cancel();
        }

        if (call2 != null) {
            call2.cancel();
        }
    }

    /**
     * Any ImageUploadFailedEvent opens the failure dialog; this screen stays open.
     */
    @Subscribe public void imageUploadFailedEvent(ImageUploadFailedEvent e) {
        showUploadFailed();
    }

    /**
     * Shows the upload_photo_failed_tip message with a single OK button whose handler is empty.
     */
    public void showUploadFailed() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setMsg(com.norrovel.dating.imagepicker.R.string.upload_photo_failed_tip)
                .setNegativeButton(com.norrovel.dating.imagepicker.R.string.label_ok, new View.OnClickListener() {
                    @Override public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    /**
     * Posted by uploadInsPhotos in the register flow; receiving it closes the picker on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onPhotoSelectEvent(ImageClipEvent event) {
        if (!isFinished()) {
            finish();
        }
    }
}
