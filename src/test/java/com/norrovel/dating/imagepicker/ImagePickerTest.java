/*
 * Robolectric tests of choosing a profile photo from the device, Instagram or Facebook and
 * uploading it to the public album on the test server. The device's media store is replaced by
 * DeviceMedia, which lists the JPEG files that freshStart writes into PHOTOS. The FirstResult
 * shadow keeps the result each activity had when it first finished, and the tests hand that result
 * back with receiveResult. Social sign-ins work against photos registered through the server's
 * socialPhotos; the Instagram one is completed by fetching the sign-in address over HTTP and
 * feeding the redirect to the WebView's client. Each import waits until the Store's public album
 * holds exactly one photo, then compares that photo's source address.
 */
package com.norrovel.dating.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.norrovel.dating.Stand;
import com.norrovel.dating.imagepicker.activity.FbImagePickerAuthActivity;
import com.norrovel.dating.imagepicker.activity.InstagramImagePickerOauthActivity;
import com.norrovel.dating.imagepicker.fragment.FaceBookImagePickerFragment;
import com.norrovel.dating.imagepicker.fragment.InatagramImagePickerFragment;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real images: the picked photo is decoded and sent as a JPEG
@Config(shadows = ImagePickerTest.FirstResult.class)
public class ImagePickerTest {

    /** The device's photos, newest first, as its media store lists them. */
    public static final List<File> PHOTOS = new ArrayList<>();

    /** The device's media store (Robolectric has none): the photos the test put on the device. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The requested projection becomes the columns, while every row carries exactly two
            // values: a file path and a number that falls by one per row. MatrixCursor.addRow
            // rejects a row whose length differs from the column count, so the caller must ask for
            // two columns; selection, args and order are ignored.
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
            // The store is read-only here: insert returns no Uri, and delete and update change no
            // rows.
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
        AccessToken.setCurrentAccessToken(null); // signed out of Facebook: each test signs in as its own identity
        PHOTOS.clear();
        // Two distinct colours let the header check in importChosen tell the photos apart; beach
        // is listed first and so counts as the newest.
        PHOTOS.add(photo("beach.jpg", new Color(30, 140, 200)));
        PHOTOS.add(photo("garden.jpg", new Color(60, 170, 60)));
        // Registering under MediaStore.AUTHORITY sends the app's media store queries to
        // DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // Granted up front so the picker can read the photos without asking for permission.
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
        // The upload goes through the activity grid starts; Stand.follow builds it, and the wait
        // ends once the Store's public album holds one photo.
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
        // Child 1 is beach and child 2 is garden, after the camera tile at 0; picking garden must
        // replace beach, leaving PHOTOS.get(1) as the only selection.
        Stand.click(photos.getChildAt(1).findViewById(R.id.checkView));
        Stand.click(photos.getChildAt(2).findViewById(R.id.checkView));
        List<String> picked = new ArrayList<>();
        for (com.norrovel.dating.imagepicker.bean.ImageItem item : ImagePicker.getInstance().getSelectedImages()) {
            picked.add(item.path);
        }
        assertEquals(1, picked.size());
        assertEquals(PHOTOS.get(1).getPath(), picked.get(0));
        // The select mark moves with the pick: hidden on the first cell, shown on the second.
        assertEquals(View.GONE, photos.getChildAt(1).findViewById(R.id.tvSelect).getVisibility());
        assertEquals(View.VISIBLE, photos.getChildAt(2).findViewById(R.id.tvSelect).getVisibility());
    }

    @Test
    public void anInstagramPhotoIsImportedFromItsAddressAfterSigningIn() throws Exception {
        Store.User me = Stand.user("quinn", "secret12");
        // The server registers the beach photo's bytes as quinn.ig's Instagram photo and returns
        // its address, which the imported photo must keep as sourceUrl.
        String url = Stand.server().socialPhotos().addInstagramPhoto("quinn.ig", Files.readAllBytes(PHOTOS.get(0).toPath()));
        Stand.logIn("quinn", "secret12");
        Activity grid = Stand.open("ImageGridActivity", null);
        // Tab 1 of the picker is the Instagram page.
        View page = page(grid, 1, InatagramImagePickerFragment.class);
        Stand.click(page.findViewById(R.id.tvConnectInstagram));
        // The connect click starts the sign-in for a result; that intent builds the sign-in
        // activity, and the same intent later carries its result back.
        ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
        final Activity oauth = Robolectric.buildActivity(InstagramImagePickerOauthActivity.class, request.intent).setup().get();
        // The browser's part: the sign-in form sent, the service redirects to the app's address with a token.
        WebView web = oauth.findViewById(R.id.instag_web_oauth);
        // Appending the username fills the sign-in form; redirects are not followed, so the
        // Location header keeps the redirect with the token, which is then passed to the WebView's
        // client as a browser would pass it.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&username=quinn.ig").openConnection();
        signIn.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location"));
        // The activity finishes itself once it has the token; FirstResult then holds its first
        // result, which receiveResult delivers to the grid.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return oauth.isFinishing();
            }
        });
        shadowOf(grid).receiveResult(request.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        assertEquals(url, importFirst(grid, page, me).sourceUrl);
    }

    @Test
    public void aFacebookPhotoIsImportedFromItsAddressAfterSigningIn() throws Exception {
        Store.User me = Stand.user("rhea", "secret12");
        // facebookPhoto stores the install's Facebook identity and returns the address of that
        // identity's photo.
        String url = facebookPhoto("100000000000071");
        Stand.logIn("rhea", "secret12");
        Activity grid = Stand.open("ImageGridActivity", null);
        // Tab 2 of the picker is the Facebook page.
        View page = page(grid, 2, FaceBookImagePickerFragment.class);
        Stand.click(page.findViewById(R.id.tvConnectFacebook));
        ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
        // The activity signs in with the stored identity and finishes without further input.
        final Activity facebook = Robolectric.buildActivity(FbImagePickerAuthActivity.class, request.intent).setup().get();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return facebook.isFinishing();
            }
        });
        shadowOf(grid).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertEquals(url, importFirst(grid, page, me).sourceUrl);
    }

    @Test
    public void anInstagramPhotoIsImportedThroughMyProfile() throws Exception {
        Store.User me = Stand.user("tove", "secret12");
        String url = Stand.server().socialPhotos().addInstagramPhoto("tove.ig", Files.readAllBytes(PHOTOS.get(0).toPath()));
        Stand.logIn("tove", "secret12");
        // Stand.follow builds the Instagram sign-in that the selector starts.
        Activity oauth = Stand.follow(selector(R.string.choose_frome_instagram_without_approval));
        // The browser's part, as above.
        WebView web = oauth.findViewById(R.id.instag_web_oauth);
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&username=tove.ig").openConnection();
        signIn.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location"));
        // Stand.next gives the import page after the redirect; the beach colour is expected
        // because that photo was registered.
        assertEquals(url, importChosen(Stand.next(oauth), me, new Color(30, 140, 200)).sourceUrl);
    }

    @Test
    public void aFacebookPhotoIsImportedThroughMyProfile() throws Exception {
        Store.User me = Stand.user("ulla", "secret12");
        String url = facebookPhoto("100000000000032");
        Stand.logIn("ulla", "secret12");
        Activity selector = selector(R.string.choose_from_facebook_without_approval);
        // The selector started the Facebook sign-in for its result, and the same intent carries
        // the result back.
        Intent request = shadowOf(selector).getNextStartedActivity(); // for its result
        final Activity facebook = Robolectric.buildActivity(FbOauthActivity.class, request).setup().get();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return facebook.isFinishing();
            }
        });
        shadowOf(selector).receiveResult(request, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // Idling lets the selector list the albums it loads after the result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The album row is the parent of its title text, which shows the album name and its count
        // of one photo.
        Stand.click((View) Stand.find(selector.getWindow().getDecorView(), "Summer (1)").getParent()); // her albums, listed
        // The garden colour is expected because facebookPhoto registers PHOTOS.get(1).
        assertEquals(url, importChosen(Stand.follow(selector), me, new Color(60, 170, 60)).sourceUrl);
    }

    // The rules the jobs rest on.

    @Test
    public void noPhotoIsAddedToAFullPublicAlbum() throws Exception {
        Store.User me = Stand.user("sonja", "secret12");
        Store store = Stand.server().store();
        // The limit comes from the app's public_album_num resource, so the test follows whatever
        // album size the app allows.
        int limit = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.public_album_num);
        for (int i = 0; i < limit; i++) {
            // 200 zero bytes make placeholder photos; only their count matters here.
            store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        }
        Stand.logIn("sonja", "secret12");
        final Activity profile = Stand.tap(Stand.open("Main", null), R.id.lnlMenuProfile);
        // Waits for the username so the profile has loaded before its tabs are used.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) profile.findViewById(R.id.tvUsername)).length() > 0;
            }
        });
        Stand.tap(profile, R.id.real_photo_tab);
        View add = profile.findViewById(R.id.vAddPublicPhoto);
        assertTrue(add.isShown());
        Stand.click(add);
        // The refusal is a toast with the image_selector_many text, and no choice dialog is left
        // showing.
        assertEquals(profile.getString(R.string.image_selector_many),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvPrompt)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The album still holds exactly limit photos.
        assertEquals(limit, store.album(me, Store.ALBUM_PUBLIC).size());
    }

    /**
     * The host's part: Android hands back the result set when an activity first calls finish()
     * and ignores a later finish(); Robolectric keeps whatever result was set last.
     */
    @Implements(Activity.class)
    public static class FirstResult extends ShadowActivity {
        /**
         * finished turns true on the first finish() and stays true, and resultCode and
         * resultIntent are taken at that moment. For example, if RESULT_OK is set and finish()
         * called, then RESULT_CANCELED is set and finish() called again, getResultCode still gives
         * RESULT_OK.
         */
        private boolean finished;
        private int resultCode;
        private Intent resultIntent;

        @Implementation
        @Override
        protected void finish() {
            if (!finished) {
                finished = true;
                resultCode = super.getResultCode();
                resultIntent = super.getResultIntent();
            }
            // super.finish runs on every call, so each finish still reaches Robolectric's own
            // handling.
            super.finish();
        }

        @Override
        public int getResultCode() {
            // Before the first finish the live result is returned.
            return finished ? resultCode : super.getResultCode();
        }

        @Override
        public Intent getResultIntent() {
            return finished ? resultIntent : super.getResultIntent();
        }
    }

    /** The Facebook identity this install signs in with, and a photo of it there in the album "Summer"; the photo's address. */
    private static String facebookPhoto(String facebookId) throws Exception {
        // commit writes synchronously, so the identity is stored before any sign-in activity is
        // built; the album name and PHOTOS.get(1), the garden photo, set what the Facebook tests
        // later look for.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.login", 0).edit()
                .putString("user_id", facebookId).commit();
        return Stand.server().socialPhotos().addFacebookPhoto(facebookId, "Summer", Files.readAllBytes(PHOTOS.get(1).toPath()));
    }

    /** My profile, where the photo selector was opened. */
    private Activity profile;

    /** My profile's photo tab, its add public photo, the choice so titled: the photo selector it opens. */
    private Activity selector(int choice) throws Exception {
        final Activity profile = Stand.tap(Stand.open("Main", null), R.id.lnlMenuProfile);
        this.profile = profile;
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) profile.findViewById(R.id.tvUsername)).length() > 0;
            }
        });
        // Taps the photo tab and then the add tile, which opens the choice dialog searched below.
        Stand.tap(profile, R.id.real_photo_tab, R.id.vAddPublicPhoto);
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(choice)));
        // The selector's intent is taken from the application's list of started activities and the
        // selector is built from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ImageSelectorActivity.class, next).setup().get();
    }

    /**
     * On the import page, picks the first photo (of this colour) and imports it; My profile counts
     * it, shows its tile and has it as its header at once. Returns it as the server stored it.
     */
    private Store.Photo importChosen(Activity page, final Store.User me, final Color colour) throws Exception {
        // The grid is taken as the first child of the first child of the content view.
        GridView photos = (GridView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(photos.getChildAt(0).getHeight() > 0); // the photo shows as a cell
        // Clicking cell 0 picks the first photo, and the OK button, found by its text, confirms
        // it.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Stand.click(Stand.find(page.getWindow().getDecorView(), page.getString(R.string.label_ok)));
        final Store store = Stand.server().store();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.album(me, Store.ALBUM_PUBLIC).size() == 1;
            }
        });
        final TextView count = profile.findViewById(R.id.tv_public_photo_count);
        final RecyclerView tiles = profile.findViewById(R.id.rv_public_photos);
        final View header = profile.findViewById(R.id.sdvPhoto);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() { // the header's photo beside its white circle
                // The sample point x = width/8 lies left of the circle: in the 640 wide photo that
                // is x 80, against the circle's span of 220 to 420. Each channel must be within 30
                // of the expected colour, so for beach's red of 30 a value of 45 passes and 60
                // fails.
                int pixel = Stand.drawn(header).getPixel(header.getWidth() / 8, header.getHeight() / 2);
                // The count text must equal public_photo_count_mm formatted with 1.
                return profile.getString(R.string.public_photo_count_mm, 1).equals(count.getText().toString())
                        && tiles.getChildCount() == 2 // the add tile and the photo
                        && Math.abs(android.graphics.Color.red(pixel) - colour.getRed()) < 30
                        && Math.abs(android.graphics.Color.green(pixel) - colour.getGreen()) < 30
                        && Math.abs(android.graphics.Color.blue(pixel) - colour.getBlue()) < 30;
            }
        });
        return store.album(me, Store.ALBUM_PUBLIC).get(0);
    }

    /** Opens the picker's tab at this place, as a user taps it, and returns its page. */
    private static View page(Activity grid, int tab, Class<? extends Fragment> type) throws Exception {
        // Clicks the indicator's child at index tab.
        Stand.click(((ViewGroup) grid.findViewById(R.id.mIndicatorView)).getChildAt(tab));
        for (Fragment fragment : ((FragmentActivity) grid).getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses; an AssertionError naming the type is thrown when
            // no fragment matches.
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks the first photo the page lists, uploads it and returns it as the server stored it. */
    private static Store.Photo importFirst(Activity grid, View page, final Store.User me) throws Exception {
        final RecyclerView photos = page.findViewById(R.id.recycler);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for at least one cell, since the page fills only after its photos load.
                return photos.getChildCount() > 0;
            }
        });
        Stand.click(photos.getChildAt(0).findViewById(R.id.checkView));
        Stand.click(grid.findViewById(R.id.tvUpload));
        final Store store = Stand.server().store();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.album(me, Store.ALBUM_PUBLIC).size() == 1;
            }
        });
        return store.album(me, Store.ALBUM_PUBLIC).get(0);
    }

    /** The local picker's grid once it lists the device's photos (after the camera tile). */
    private static RecyclerView deviceGrid(Activity grid) throws Exception {
        final RecyclerView photos = grid.findViewById(R.id.recycler);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // With two photos the grid must show three children, the camera tile included.
                return photos.getChildCount() == PHOTOS.size() + 1;
            }
        });
        return photos;
    }

    /** A real JPEG file, as a camera leaves it. */
    public static File photo(String name, Color color) throws Exception {
        // A 640 by 480 image filled with the colour, with a white 200 pixel circle centred at 320,
        // 240, beside which the header check samples.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        g.fillOval(220, 140, 200, 200);
        g.dispose();
        // Written to the app's external files directory, whose path DeviceMedia hands to the
        // picker.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
