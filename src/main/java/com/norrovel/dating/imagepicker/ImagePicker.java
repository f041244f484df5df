/*
 * Holds one process-wide picker state that every picker screen and adapter reaches through
 * getInstance: the selection, the image loader, the local folders and the camera output file. The
 * selection list is handed out by reference, so every holder sees each change.
 * addSelectedImageItem is the path that also tells the registered listeners. clear() should run
 * before a new picker session, so that listeners, folders, selection and camera file from the last
 * one do not carry over. takePicture sets the camera file that is read once the result comes back.
 */
package com.norrovel.dating.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.norrovel.dating.imagepicker.bean.ImageFolder;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.loader.ImageLoader;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The picker state shared by the picker screen, its three source grids and their adapters: the
 * selected images, the image loader, the local folders and the camera file.
 */
public class ImagePicker {

    private static ImagePicker mInstance;

    private ImageLoader imageLoader;
    private boolean showCamera = true;  // 本地相册是否显示拍照按钮
    private boolean crop = true;        // 拍照后是否裁剪（选中后经上传按钮裁剪上传）
    /**
     * Set by takePicture and cleared by clear(); it is null until a picture has been requested.
     */
    private File takeImageFile;
    private List<ImageFolder> mImageFolders;
    private final ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    private final List<OnImageSelectedListener> mImageSelectedListeners = new ArrayList<>();

    private ImagePicker() {
    }

    /**
     * synchronized so that two threads calling this at the same time still create only one
     * instance.
     */
    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        mImageFolders = imageFolders;
    }

    /**
     * The selection itself, not a copy: adapters keep this list and see every change.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return mSelectedImages;
    }

    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    /**
     * Adds to the selection without telling the listeners.
     */
    public void addImages(ImageItem item) {
        mSelectedImages.add(item);
    }

    /**
     * Adds (isAdd) or removes the item and tells every listener.
     */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            mSelectedImages.add(item);
        } else {
            // remove uses equals; if the item is not selected, nothing is removed, but the
            // listeners are still told.
            mSelectedImages.remove(item);
        }
        // The loop walks a copy, so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnImageSelectedListener listener : new ArrayList<>(mImageSelectedListeners)) {
            listener.onImageSelected(position, item, isAdd);
        }
    }

    /**
     * Forgets what an earlier picker screen left: listeners, folders, selection, camera file.
     */
    public void clear() {
        // Listeners go first, so nothing is told about the selection being emptied.
        mImageSelectedListeners.clear();
        mImageFolders = null;
        mSelectedImages.clear();
        takeImageFile = null;
    }

    public void addOnImageSelectedListener(OnImageSelectedListener l) {
        // A listener already registered is not added again, so each change reaches it only once.
        if (!mImageSelectedListeners.contains(l)) {
            mImageSelectedListeners.add(l);
        }
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener l) {
        mImageSelectedListeners.remove(l);
    }

    /**
     * Opens the camera app; the photo is written to a new file in the camera folder
     * (getTakeImageFile) and the result comes back to activity with requestCode.
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
        // The camera folder is created when it is missing, before the output file is named inside
        // it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name holds the date, the time and the milliseconds, so two pictures taken a
        // millisecond apart still get different file names.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        takeImageFile = new File(dir, "IMG_" + time + ".jpg");
        Uri uri = FileProviderUriUtil.getUriForFileWithIntent(activity, takePictureIntent, takeImageFile);
        // The camera app writes the full photo to this Uri rather than returning it in the result
        // intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result arrives in the activity's onActivityResult with this requestCode; the file is
        // then found through getTakeImageFile.
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }
}
