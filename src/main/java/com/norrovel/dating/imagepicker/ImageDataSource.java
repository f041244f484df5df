/*
 * Loads images from the media store, newest first, through a CursorLoader, and groups them into
 * folders. The first folder holds all the images; the others are the folders the images sit in.
 * The constructor starts the loader right away. With a path, only images whose file path starts
 * with it are queried. Each delivered cursor rebuilds the folder list, which then goes to the
 * listener.
 */
package com.norrovel.dating.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.norrovel.dating.imagepicker.bean.ImageFolder;
import com.norrovel.dating.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's images from the media store, newest first, and hands them back grouped in
 * folders. The first folder holds all the images; the others are the folders they are in. With a
 * path, only the images under that path are loaded.
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ALL = 0;         // 加载所有图片
    private static final int LOADER_CATEGORY = 1;    // 分类加载图片

    /**
     * Only DATA is read back; the DATE_ADDED column is what the query sorts on.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED};

    private final FragmentActivity activity;
    private final OnImagesLoadedListener loadedListener;
    /**
     * One list, reused: it is cleared on every load and handed to the listener each time, so a
     * listener that keeps it sees it refilled on the next load.
     */
    private final ArrayList<ImageFolder> imageFolders = new ArrayList<>();

    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener) {
        this.activity = activity;
        this.loadedListener = loadedListener;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // restartLoader throws away any earlier loader with the same id, so building a new source
        // always runs a fresh query.
        if (path == null) {
            loaderManager.restartLoader(LOADER_ALL, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.restartLoader(LOADER_CATEGORY, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        if (id == LOADER_CATEGORY) {
            // Prefix match on the file path: path followed by % matches every path that starts
            // with it.
            selection = MediaStore.Images.Media.DATA + " like ?";
            selectionArgs = new String[]{args.getString("path") + "%"};
        }
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each delivery builds everything from scratch, including a redelivery after the media
        // store changes.
        imageFolders.clear();
        if (data != null) {
            ArrayList<ImageItem> allImages = new ArrayList<>();
            // The same cursor can be delivered more than once, so it is rewound before reading;
            // otherwise a second pass would read nothing.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                String imagePath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                // Rows with no file path are skipped and belong to no folder.
                if (TextUtils.isEmpty(imagePath)) {
                    continue;
                }
                ImageItem imageItem = new ImageItem();
                imageItem.path = imagePath;
                allImages.add(imageItem);

                File folderFile = new File(imagePath).getParentFile();
                ImageFolder imageFolder = new ImageFolder();
                // A path with no parent gives a folder with an empty name and path.
                imageFolder.name = folderFile == null ? "" : folderFile.getName();
                imageFolder.path = folderFile == null ? "" : folderFile.getAbsolutePath();
                // indexOf finds a folder already met through ImageFolder.equals on this new,
                // temporary instance.
                int index = imageFolders.indexOf(imageFolder);
                if (index < 0) {
                    // Rows come newest first, so a folder's cover is its newest image.
                    imageFolder.cover = imageItem;
                    imageFolder.images = new ArrayList<>();
                    imageFolder.images.add(imageItem);
                    imageFolders.add(imageFolder);
                } else {
                    imageFolders.get(index).images.add(imageItem);
                }
            }
            // The all-images folder is added only when at least one image was found. It goes in at
            // index 0, and its cover is the newest image overall.
            if (allImages.size() > 0) {
                ImageFolder allImagesFolder = new ImageFolder();
                allImagesFolder.name = activity.getString(R.string.ip_all_images);
                allImagesFolder.path = "/";
                allImagesFolder.cover = allImages.get(0);
                allImagesFolder.images = allImages;
                imageFolders.add(0, allImagesFolder);
            }
        }
        // Always called: with a null cursor or no images, the listener gets an empty list.
        loadedListener.onImagesLoaded(imageFolders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }
}
