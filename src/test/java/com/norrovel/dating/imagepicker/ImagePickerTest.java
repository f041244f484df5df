package com.norrovel.dating.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real images: the picked photo is decoded and sent as a JPEG
public class ImagePickerTest {

    /** The device's photos, newest first, as its media store lists them. */
    static final List<File> PHOTOS = new ArrayList<>();

    /** The device's media store (Robolectric has none): the photos the test put on the device. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PHOTOS.size(); i++) {
                cursor.addRow(new Object[]{PHOTOS.get(i).getPath(), 2000000000L - i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
        PHOTOS.clear();
        PHOTOS.add(photo("beach.jpg", new Color(30, 140, 200)));
        PHOTOS.add(photo("garden.jpg", new Color(60, 170, 60)));
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPhotoPickedOnTheDeviceIsUploadedToTheProfile() throws Exception {
        final Store.User me = Stand.user("olga", "secret12");
        Stand.logIn("olga", "secret12");
        Activity grid = Stand.open("ImageGridActivity", null);
        RecyclerView photos = deviceGrid(grid);
        Stand.click(photos.getChildAt(1).findViewById(R.id.checkView)); // the newest, after the camera tile
        Stand.click(grid.findViewById(R.id.tvUpload));
        Stand.follow(grid);
        final Store store = Stand.server().store();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.album(me, Store.ALBUM_PUBLIC).size() == 1;
            }
        });
    }

    @Test
    public void aSecondPickReplacesTheFirstAsOnlyOnePhotoIsAllowed() throws Exception {
        Stand.user("petra", "secret12");
        Stand.logIn("petra", "secret12");
        Activity grid = Stand.open("ImageGridActivity", null);
        RecyclerView photos = deviceGrid(grid);
        Stand.click(photos.getChildAt(1).findViewById(R.id.checkView));
        Stand.click(photos.getChildAt(2).findViewById(R.id.checkView));
        List<String> picked = new ArrayList<>();
        for (com.norrovel.dating.imagepicker.bean.ImageItem item : ImagePicker.getInstance().getSelectedImages()) {
            picked.add(item.path);
        }
        assertEquals(1, picked.size());
        assertEquals(PHOTOS.get(1).getPath(), picked.get(0));
        assertEquals(View.GONE, photos.getChildAt(1).findViewById(R.id.tvSelect).getVisibility());
        assertEquals(View.VISIBLE, photos.getChildAt(2).findViewById(R.id.tvSelect).getVisibility());
    }

    /** The local picker's grid once it lists the device's photos (after the camera tile). */
    private static RecyclerView deviceGrid(Activity grid) throws Exception {
        final RecyclerView photos = grid.findViewById(R.id.recycler);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photos.getChildCount() == PHOTOS.size() + 1;
            }
        });
        return photos;
    }

    /** A real JPEG file, as a camera leaves it. */
    private static File photo(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        g.fillOval(220, 140, 200, 200);
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
