/*
 * A single-selection grid of device images, built on the shared ImagePicker singleton and the
 * hosting BaseActivity's runtime-permission helper. viewCreated registers with the picker and
 * creates an empty adapter limited to one selection. It then requests storage permission; on a
 * full grant an ImageDataSource reports back through onImagesLoaded, which fills the grid with the
 * first folder's images. If the arguments carry the TAKE flag, camera permission is requested
 * first and the picker opens the camera. Each permission outcome is passed to an optional
 * PermissionResultListener, and the picker registration is dropped in onDestroy.
 */
package com.norrovel.dating.imagepicker.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.imagepicker.GridSpacingItemDecoration;
import com.norrovel.dating.imagepicker.ImageDataSource;
import com.norrovel.dating.imagepicker.ImagePicker;
import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.imagepicker.adapter.ImageRecyclerAdapter;
import com.norrovel.dating.imagepicker.bean.ImageFolder;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.imageloader.GlideImageLoader;
import com.norrovel.dating.imagepicker.util.Utils;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.orhanobut.logger.Logger;

import java.util.List;

public class LocalImagePickerFragment extends BaseFragment implements ImagePicker.OnImageSelectedListener,
        ImageDataSource.OnImagesLoadedListener,
        ImageRecyclerAdapter.OnImageItemClickListener {

    public static final int REQUEST_PERMISSION_STORAGE = 0x01;
    public static final int REQUEST_PERMISSION_CAMERA = 0x02;
    /**
     * Key for the take-picture flag, read from the arguments and also written to and read from
     * saved instance state.
     */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    public static final String EXTRAS_IMAGES = "IMAGES";

    /**
     * Created empty in viewCreated and filled only when onImagesLoaded runs.
     */
    private ImageRecyclerAdapter mRecyclerAdapter;
    private List<ImageFolder> mImageFolders;

    private ImagePicker imagePicker;
    private BaseActivity toolbarActivity;
    private GridLayoutManager layoutManager;
    /**
     * True when the camera is opened as soon as the view is created; comes from arguments or from
     * restored state.
     */
    private boolean directPhoto = false;
    private PermissionResultListener mPermissionResultListener;

    public ImageRecyclerAdapter getmRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The Bundle is null on a fresh start, so the current value is kept.
        if(savedInstanceState!=null){
            directPhoto = savedInstanceState.getBoolean(EXTRAS_TAKE_PICKERS, false);
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRAS_TAKE_PICKERS, directPhoto);
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_image_picker, container, false);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @BindViewById(id = "recycler")
    private RecyclerView mRecyclerView;
    @Override
    protected void viewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The host must be a BaseActivity or this cast throws; the later null checks only cover a
        // null context.
        toolbarActivity = (BaseActivity) mContext;

        imagePicker = ImagePicker.getInstance();
        // The loader is set on the shared singleton, so every other user of ImagePicker gets it
        // too.
        imagePicker.setImageLoader(new GlideImageLoader());
        // Removed in onDestroy so the singleton does not keep calling a destroyed fragment.
        imagePicker.addOnImageSelectedListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            directPhoto = bundle.getBoolean(EXTRAS_TAKE_PICKERS, false);
            if (directPhoto) {
                // A failure while requesting camera permission is only logged, and the grid setup
                // below still runs.
                try {
                    if(toolbarActivity != null){
                        defaultTakePicture();
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        }
        mRecyclerAdapter = new ImageRecyclerAdapter(toolbarActivity, null, true,false);
        // Allows one selected image at a time.
        mRecyclerAdapter.setSelectLimit(1);
        onImageSelected(0, null, false);

        if(toolbarActivity != null){
            // Images load only from onLessTarget or the no-argument onGranted; the list-taking
            // onGranted and onDenied report false and load nothing, so the RecyclerView gets no
            // adapter.
            toolbarActivity.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onLessTarget() {
                    setPermission(true);
                    // The instance is not kept; results come back through onImagesLoaded because
                    // this fragment is passed as the listener.
                    new ImageDataSource(toolbarActivity, null, LocalImagePickerFragment.this);
                }

                @Override
                public void onGranted() {
                    setPermission(true);
                    new ImageDataSource(toolbarActivity, null, LocalImagePickerFragment.this);
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                    setPermission(false);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    setPermission(false);
                }
            }, PermissionEnum.PHOTO);

        }



    }

    /**
     * Asks for camera plus storage permission and opens the camera through the picker with request
     * code 1001. A denial shows a toast, and the list-taking onGranted does nothing.
     */
    private void defaultTakePicture() {

        toolbarActivity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onLessTarget() {
                if(toolbarActivity != null){
                    imagePicker.takePicture(toolbarActivity, 1001);
                }
            }

            @Override
            public void onGranted() {
                if(toolbarActivity != null){
                    imagePicker.takePicture(toolbarActivity, 1001);
                }
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                ToastUtils.textToast("权限被禁止，无法打开相机");
            }
        }, PermissionEnum.CAMERA);


    }

    @Override
    public void onDestroy() {
        // Null when viewCreated never ran.
        if (imagePicker != null) imagePicker.removeOnImageSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {

    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        this.mImageFolders = imageFolders;
        // The folders are shared with the singleton picker as well as kept here.
        imagePicker.setImageFolders(imageFolders);
        // An empty list clears the adapter; otherwise only folder index 0 is shown. For example,
        // with three folders the grid shows the first folder's images.
        if (imageFolders.size() == 0) {
            mRecyclerAdapter.refreshData(null);
        } else {
            mRecyclerAdapter.refreshData(imageFolders.get(0).images);
        }
        mRecyclerAdapter.setOnImageItemClickListener(this);
        // The RecyclerView gets its layout, spacing and adapter only here, so the grid stays empty
        // until images load.
        layoutManager = new GridLayoutManager(mContext, Utils.spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        // Spacing of 3 dp converted to pixels, with the column count taken from Utils.spanCount.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(Utils.spanCount, Utils.dp2px(mContext, 3), false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {

    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // The camera setting lives on the shared picker, so it is set again whenever this fragment
        // becomes visible.
        if (isVisible) {
            if (imagePicker != null) imagePicker.setShowCamera(true);
        }
    }

    /**
     * Returns the GridLayoutManager, which extends LinearLayoutManager; it is null until
     * onImagesLoaded has run.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        return layoutManager;
    }

    public void setPermissionOkListener(PermissionResultListener permissionResultListener) {
        this.mPermissionResultListener = permissionResultListener;
    }

    /**
     * The outcome is dropped when no listener has been set.
     */
    private void setPermission(boolean hasPermission) {
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onPermission(hasPermission);
        }
    }

    public interface PermissionResultListener {
        public void onPermission(boolean hasPermission);
    }

}
