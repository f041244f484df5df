/*
 * Robolectric tests that drive the dating app's own-profile screens through the Stand test harness
 * and check both what the screens show and what the in-process server Store holds. Before every
 * test, freshStart makes a new account with a known city, headline text and birth date. A test
 * logs in, reaches the profile through open(), then acts on views, dialogs and follow-on
 * activities. Work that crosses to the server finishes later, so results are awaited with
 * Stand.waitFor polling a Callable rather than asserted at once. The private helpers at the end
 * chain together: pick grants permissions, clicks and calls pickFromLibrary; photo finds the
 * editor; verification and enterPhone reach the verification pages.
 */
package com.norrovel.dating.basic.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.dialog.ProfileCompletionDialog;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.WhyNeedVerifiedActivity;
import com.norrovel.dating.basic.profile.fragment.MyProfileFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.psinput.pinview.Pinview;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.simonvt.numberpicker.NumberPicker;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * The server-side store behind the app in these tests; tests seed photos, events and phone
     * codes into it directly and read back what the app saved.
     */
    private Store store;
    /**
     * The account each test acts as, made anew before every test; its fields map is what
     * assertions compare with after the app saves.
     */
    private Store.User me;

    /**
     * Runs before every test: clears the app's logged-in user, then makes an account whose fields
     * give the profile the assertions expect.
     */
    @Before
    public void freshStart() throws Exception {
        store = Stand.server().store();
        App.clearUser();
        // The suffix is System.nanoTime() modulo 100000, a number from 0 to 99999, so accounts
        // made by successive tests are unlikely to share a name.
        me = Stand.user("maren" + System.nanoTime() % 100000, "secret12");
        me.fields.put("about", "I like long walks.");
        me.fields.put("city", "Bergen");
        // The birth date is kept as three parts instead of "age". With year set to the current
        // year minus 30 and month and day set to 1, the birthday has already passed on any day of
        // the year, so the age reads 30 all year.
        me.fields.remove("age");
        me.fields.put("age_year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30));
        me.fields.put("age_month", "1");
        me.fields.put("age_day", "1");
    }

    @Test
    public void myProfileShowsTheStoredProfile() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        assertEquals(me.username, text(profile, R.id.tvUsername));
        // Age, gender and city are joined in one header line; the "30" follows from the birth date
        // set in freshStart.
        assertEquals("30, Man · Bergen", text(profile, R.id.itvAgeAndRegion));
        // The about text lives on the About tab, so the page is searched only after that tab is
        // clicked.
        Stand.click(profile.findViewById(R.id.real_about_tab));
        assertNotNull(Stand.find(profile.getWindow().getDecorView(), "I like long walks."));
    }

    @Test
    public void anEditedHeadlineIsSavedAndShownOnReopening() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        final Dialog edit = editHeadline(profile);
        // seen rather than a null check: the field must show with a size before text is typed into
        // it.
        assertTrue(seen(edit.findViewById(R.id.etContent)));
        ((EditText) edit.findViewById(R.id.etContent)).setText("Fjords and coffee");
        touch(edit.findViewById(R.id.btnDone));
        // Saving goes to the server asynchronously; the dialog closing marks the end of that step,
        // and only then is the stored title read.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !edit.isShowing();
            }
        });
        assertEquals("Fjords and coffee", me.field("title"));
        // Finishing and reopening makes the profile load again, so the new headline must come from
        // storage, not from the edited view.
        profile.finish();
        Activity reopened = open();
        Stand.click(reopened.findViewById(R.id.real_about_tab));
        assertNotNull(Stand.find(reopened.getWindow().getDecorView(), "Fjords and coffee"));
    }

    @Test
    public void aPickedDetailIsSavedAndShownOnReopening() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_details_tab));
        Stand.click(profile.findViewById(R.id.betHeight));
        // The height choices appear in the latest dialog; performItemClick is given the row's
        // view, position and id, as a tap on row 2 would.
        ListView list = Stand.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        MustacheBase height = MustacheManager.getInstance().getHeight();
        // The chosen key is read back from the shared height option set after the click, so the
        // test needs no knowledge of which value row 2 holds.
        final String key = height.selected;
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return key.equals(me.field("height"));
            }
        });
        profile.finish();
        Activity reopened = open();
        Stand.click(reopened.findViewById(R.id.real_details_tab));
        // getData turns the stored key into the label the Details tab shows, with "" passed as the
        // fallback for an unknown key.
        assertNotNull(Stand.find(reopened.getWindow().getDecorView(), height.getData(key, "")));
    }

    @Test
    public void fiveLanguagesCanBePickedUpToTheLimit() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_details_tab));
        Stand.click(profile.findViewById(R.id.betLanguage));
        Dialog languages = ShadowDialog.getLatestDialog();
        ListView list = Stand.listIn(languages.getWindow().getDecorView());
        for (int i = 0; i < 6; i++) { // English to Chinese, then Other, one past the limit
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
        // The picks are only sent on the dialog's positive button; the stored language value is
        // then compared with "31", the value this test expects from these picks.
        Stand.click(((AlertDialog) languages).getButton(DialogInterface.BUTTON_POSITIVE));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "31".equals(me.field("language"));
            }
        });
    }

    @Test
    public void aChangedBirthdayAndPlaceAreKeptAndShownOnReopening() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        // The edit pencil opens the basic-info page as a new activity, which Stand.follow returns.
        Stand.click(profile.findViewById(R.id.img_profile_edit));
        Activity edit = Stand.follow(profile);
        Stand.click(edit.findViewById(R.id.btvBirthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The year column is the date picker's third child; a touch near its top edge at (1, 1)
        // selects the value shown above the current one.
        NumberPicker year = (NumberPicker) date.mDatePicker.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)); // the year above: one earlier
        // A down followed by an up 50 ms later makes a tap the NumberPicker acts on.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Stand.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picker started on the current year minus 30; one step earlier gives minus 31, which
        // is also why the reopened header shows age 31.
        final String born = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 31);
        Stand.click(edit.findViewById(R.id.tv_location_tip));
        Stand.pickPlace("United Kingdom", "England", "London");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return born.equals(me.field("age_year")) && "London".equals(me.field("city"));
            }
        });
        // Only the city is compared by value; country and state need only have been filled in by
        // the picked place.
        assertFalse(me.field("country").isEmpty());
        assertFalse(me.field("state").isEmpty());
        edit.finish();
        profile.finish();
        Activity reopened = open();
        // startsWith, because the header may carry more text after the city.
        assertTrue(text(reopened, R.id.itvAgeAndRegion).startsWith("31, Man · London"));
        Stand.click(reopened.findViewById(R.id.tvUsername));
        Activity editAgain = Stand.follow(reopened);
        // Day and month stay 1 from freshStart, so the date field shows "01/01/" followed by the
        // new birth year.
        assertNotNull(Stand.find(editAgain.getWindow().getDecorView(), "01/01/" + born));
    }

    @Test
    @Config(shadows = Stand.Place.class)
    public void theCurrentLocationIsSavedAndShownOnReopening() throws Exception {
        Stand.logIn(me.username, "secret12");
        Stand.locate("United Kingdom", "Scotland", "Edinburgh");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.img_profile_edit));
        final Activity edit = Stand.follow(profile);
        Stand.click(edit.findViewById(R.id.tvRegionTitle)); // "Use current location"
        // The permissions the page asked for are read back from its shadow, granted on the
        // application, and the result handed to the page by the test itself with request code 1
        // and two grants.
        String[] asked = Shadows.shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        Shadows.shadowOf(edit.getApplication()).grantPermissions(asked);
        edit.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the page's region label changed and the server stored the state
                // value the test expects for the located place.
                return "Edinburgh, Scotland".equals(text(edit, R.id.btvRegion)) && "2638360".equals(me.field("state"));
            }
        });
        assertEquals("2635167", me.field("country")); // the app's ids of United Kingdom, Scotland
        edit.finish();
        profile.finish();
        // On reopening, the header lists city, state and country after the age and gender.
        assertEquals("30, Man · Edinburgh, Scotland, United Kingdom", text(open(), R.id.itvAgeAndRegion));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header draws the photo
    public void addedPublicAndPrivatePhotosAreUploadedAndCountedAtOnce() throws Exception {
        Stand.logIn(me.username, "secret12");
        final Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_photo_tab));
        // pickPhoto returns only once the store holds one more photo than before, so the header
        // check below starts after the upload.
        pickPhoto(profile, R.id.vAddPublicPhoto);
        final View header = profile.findViewById(R.id.sdvPhoto);
        Stand.waitFor(new Callable<Boolean>() { // the first public photo is the header's at once
            public Boolean call() {
                // Stand.middle reads the header's centre pixel; blue above 180 with red and green
                // below 80 matches the blue image() that was picked.
                int middle = Stand.middle(header);
                return Color.blue(middle) > 180 && Color.red(middle) < 80 && Color.green(middle) < 80;
            }
        });
        pickPhoto(profile, R.id.vAddPrivatePhoto);
        // One pick into each album leaves exactly one photo in each, checked in the store before
        // the screens.
        assertEquals(1, store.album(me, Store.ALBUM_PUBLIC).size());
        assertEquals(1, store.album(me, Store.ALBUM_PRIVATE).size());
        final RecyclerView publicGrid = profile.findViewById(R.id.rv_public_photos);
        final RecyclerView privateGrid = profile.findViewById(R.id.rv_private_Photos);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each count text must equal its format string filled with 1, and each grid must
                // hold two children, which the comment below explains.
                return profile.getString(R.string.public_photo_count_mm, 1).equals(text(profile, R.id.tv_public_photo_count))
                        && profile.getString(R.string.private_photo_count_mm, 1).equals(text(profile, R.id.tv_private_photo_count))
                        && publicGrid.getChildCount() == 2 && privateGrid.getChildCount() == 2;
            }
        });
        // each album: the add tile, then the photo as a tile; "Main" on the public album's first photo alone
        assertTrue(seen(publicGrid.getChildAt(1).findViewById(R.id.sdvPhoto)));
        assertTrue(seen(privateGrid.getChildAt(1).findViewById(R.id.sdvPhoto)));
        // Of the four tiles, only the public grid's photo tile shows the Main corner.
        assertTrue(publicGrid.getChildAt(1).findViewById(R.id.cornerViewMain).isShown());
        assertFalse(publicGrid.getChildAt(0).findViewById(R.id.cornerViewMain).isShown());
        assertFalse(privateGrid.getChildAt(0).findViewById(R.id.cornerViewMain).isShown());
        assertFalse(privateGrid.getChildAt(1).findViewById(R.id.cornerViewMain).isShown());
        // with a photo, verification goes straight to its choices
        Stand.click(profile.findViewById(R.id.real_about_tab));
        // A public photo is stored by now, so touching the verify row must show the dialog of
        // verification choices.
        Stand.click(profile.findViewById(R.id.lnlVerifyPhoto));
        assertNotNull(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                profile.getString(R.string.upload_verification_photo)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the emptied cells are drawn
    public void aPhotoIsMadeMainMovedToThePrivateAlbumDeletedAndAnotherAdded() throws Exception {
        // Three public photos are seeded before login, so the album page opens with them in the
        // order first, second, third.
        final Store.Photo first = store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        final Store.Photo second = store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_photo_tab));
        Stand.click(profile.findViewById(R.id.tv_public_view_all));
        final Activity album = Stand.follow(profile);
        final ViewGroup grid = album.findViewById(R.id.mDragGridView);

        // the editor tells the photo's place in the album and closes by its own button
        touch(grid.getChildAt(1).findViewById(R.id.rlPhoto));
        DialogFragment editor = editor(album);
        // The editor counts places from one: grid child 1 of three photos reads "2/3".
        assertTrue(seen(editor.getView().findViewById(R.id.tv_indicator)));
        assertEquals("2/3", text(editor.getView(), R.id.tv_indicator));
        touch(editor.getView().findViewById(R.id.iv_dismiss_gallery));
        // isAdded being false means the editor fragment was removed by its own dismiss button.
        assertFalse(editor.isAdded());

        // Child 1 is the second photo; making it the avatar moves it to the album's first place,
        // so the album reads second, first, third.
        photo(album, 1, R.id.imageview_set_as_avatar);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.album(me, Store.ALBUM_PUBLIC).get(0) == second;
            }
        });
        // Child 1 is now first; after "Yes" it moves to the private album, leaving second, third
        // in the public one.
        photo(album, 1, R.id.imageview_change_privacy_option);
        tap("Yes");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.albumType == Store.ALBUM_PRIVATE;
            }
        });
        // Child 1 is now the third photo; the delete label is tapped in the latest dialog twice,
        // after which only second remains public.
        photo(album, 1, R.id.imageview_delete);
        tap(album.getString(R.string.btn_delete));
        tap(album.getString(R.string.btn_delete));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.album(me, Store.ALBUM_PUBLIC).size() == 1;
            }
        });
        assertEquals(second, store.album(me, Store.ALBUM_PUBLIC).get(0));
        // The grid redraws after the delete; cell 1 showing its empty place marks that the redraw
        // has happened.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildAt(1).findViewById(R.id.rlPhotoPlace).isShown();
            }
        });
        // Stand.drawn renders each emptied cell; the pixel 6 px above its bottom centre must have
        // red and green both above 200.
        for (int cell = 1; cell <= 2; cell++) { // emptied: the place's grey, with no "Pending" over it
            View place = grid.getChildAt(cell);
            int bottom = Stand.drawn(place).getPixel(place.getWidth() / 2, place.getHeight() - 6);
            assertTrue(Color.red(bottom) > 200 && Color.green(bottom) > 200);
        }
        assertTrue(seen(album.findViewById(R.id.ivAddPhoto)));
        // Adding from the album page goes through the same library path, taking the public album
        // from one photo to two.
        pickPhoto(album, R.id.ivAddPhoto);
        assertEquals(2, store.album(me, Store.ALBUM_PUBLIC).size());
    }

    @Test
    public void theEditorsMoreMenuSavesAPhotosDescription() throws Exception {
        final Store.Photo photo = store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_photo_tab));
        Stand.click(profile.findViewById(R.id.tv_public_view_all));
        Activity album = Stand.follow(profile);
        ViewGroup grid = album.findViewById(R.id.mDragGridView);
        // The album holds one photo, so cell 0 is that photo.
        touch(grid.getChildAt(0).findViewById(R.id.rlPhoto));
        final View editor = editor(album).getView();
        Stand.touch(editor.findViewById(R.id.tvMore));
        // The More menu is a popup window, so it is found through the application's shadow, not as
        // a dialog.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Stand.touch(menu.findViewById(R.id.tvEditCaption));
        // The caption dialog is found by its OK button; the text field is taken as the first child
        // of that button's parent.
        TextView done = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), album.getString(R.string.label_ok));
        ((EditText) ((ViewGroup) done.getParent()).getChildAt(0)).setText("At the harbour");
        Stand.click(done);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // photo is the store's own object, so its about field changes in place once the
                // server saves.
                return "At the harbour".equals(photo.about) // saved, and shown under the photo
                        && "At the harbour".equals(text(editor, R.id.photo_description_edit));
            }
        });
    }

    @Test
    public void manageAccessListsTheRequestAndApprovingLetsThemIn() throws Exception {
        // The asker is logged in first so the private album request to me.id goes out as the asker
        // through the app's client; only then does the test log in as me.
        Store.User asker = Stand.user("asker" + System.nanoTime() % 100000, "secret12");
        Stand.logIn(asker.username, "secret12");
        RestClient.requestPrivateAlbum(me.id).execute();
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_photo_tab));
        touch(profile.findViewById(R.id.rl_access));
        Activity access = Stand.follow(profile);
        final RecyclerView list = access.findViewById(R.id.rvManageAccess);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, asker.username) != null;
            }
        });
        assertTrue(seen(list.findViewById(R.id.sdvPhoto))); // the asker's photo by the name
        assertFalse(access.findViewById(R.id.btnBrowse).isShown()); // the empty state's, with a request listed
        // Touching the listed row's access button approves; the test waits for the asker's id in
        // me.privateAccess, then checks it left privateRequests.
        touch(list.findViewById(R.id.btnAccess));
        final String id = asker.id;
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.privateAccess.contains(id);
            }
        });
        assertFalse(me.privateRequests.contains(id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the previewed photo is drawn
    public void anIdSentFromTheProfileIsUnderReviewAndShownAsPending() throws Exception {
        store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        final Activity profile = open();
        // The ID upload page is reached from the About tab's verify row; the explanation page is
        // checked, then a picked photo opens the preview.
        Activity verify = verification(profile, R.string.upload_id);
        whyVerified(verify, R.id.why_need_verify);
        pick(verify, R.id.btnVerifyPhoto);
        final Activity preview = Stand.follow(verify);
        uploadable(preview);
        assertTrue(Stand.showsWhole((SimpleDraweeView) preview.findViewById(R.id.ivPreviewVerify))); // the wide photo whole
        sendForReview(profile, preview, Color.BLUE); // the photo picked
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos sent are read back
    public void aVerificationPhotoTakenFromTheProfileAndRetakenIsUnderReviewAndShownAsPending() throws Exception {
        store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Activity verify = verification(profile, R.string.upload_verification_photo);
        // The photo page's link has a different id, tvWhyVerify, from the ID page's
        // why_need_verify.
        whyVerified(verify, R.id.tvWhyVerify);
        grant(verify);
        Activity preview = takePhoto(verify, R.id.btnVerifyPhoto, image()); // the page's button, as a finger finds it
        uploadable(preview);
        Bitmap retaken = image();
        retaken.eraseColor(Color.RED);
        // The retaken photo is red while the first was blue, so the red centre checked on sending
        // shows the retake replaced the first photo.
        takePhoto(preview, R.id.tvRetry, retaken); // "Retake"
        uploadable(preview);
        sendForReview(profile, preview, Color.RED); // the photo retaken
        assertTrue(verify.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo sent is read back
    public void aVerificationPhotoIsSentAsTheCameraTookItNotAsItsPreview() throws Exception {
        store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Activity verify = verification(profile, R.string.upload_verification_photo);
        grant(verify);
        Stand.touch(verify.findViewById(R.id.btnVerifyPhoto));
        Activity selector = Stand.follow(verify);
        // The intent the selector started for the camera; its EXTRA_OUTPUT, when set, is where the
        // full photo must be written.
        Intent camera = Shadows.shadowOf(selector).getNextStartedActivityForResult().intent;
        // The camera app's part: the photo goes where it is asked to, the result holds a small preview.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The full photo is a 1200 by 900 blue JPEG at quality 90; the result's "data" extra holds
        // a 160 by 120 scaled copy of it.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // When the selector asked for an output Uri, each open of it through the content resolver
        // returns a fresh stream of the JPEG bytes.
        if (output != null) {
            Shadows.shadowOf(selector.getContentResolver()).registerInputStreamSupplier(output, new Supplier<InputStream>() {
                public InputStream get() {
                    return new ByteArrayInputStream(jpeg.toByteArray());
                }
            });
        }
        Shadows.shadowOf(selector).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 160, 120, true)));
        Activity preview = Stand.follow(selector);
        uploadable(preview);
        sendForReview(profile, preview, Color.BLUE);
        byte[] sent = store.verifyUploads.get(me.id).values().iterator().next();
        // A width over 160 shows the uploaded bytes came from the full photo at the output Uri
        // rather than from the 160-wide copy in "data".
        assertTrue(BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth() > 160); // compressed, yet not the preview
    }

    @Test
    public void emailVerificationSendsTheMailAndSaysSo() throws Exception {
        Stand.logIn(me.username, "secret12");
        // No page name opens it; Android starts it by its class.
        final Activity verify = Robolectric.buildActivity(
                VerifyEmailActivity.class).setup().get();
        assertEquals(me.email, text(verify, R.id.tvCurrentVerifyEmail));
        Stand.click(verify.findViewById(R.id.btnVerifyEmail));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The email field must change to "2" on the server before the dialog holding the
                // address in verify_email_send is awaited.
                return "2".equals(me.field("verify_email"));
            }
        });
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        verify.getString(R.string.verify_email_send, me.email)) != null;
            }
        });
    }

    @Test
    public void thePhoneIsVerifiedWithTheCodeSentToIt() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity code = enterPhone("12345678");
        // enterPhone sets a British SIM, so the code the server sent is stored under "+44"
        // followed by the number.
        type(code, store.phoneCodes.get("+4412345678"));
        Stand.click(code.findViewById(R.id.btnContinue));
        final String verified = code.getString(R.string.phone_verify_successful);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // prompt() returns null until a toast appears, so this check stays false until the
                // app's message shows.
                return verified.equals(prompt());
            }
        });
        assertTrue(code.isFinishing());
        assertEquals("1", me.field("verify_phone"));
        assertEquals("+4412345678", me.field("phone"));
    }

    @Test
    public void myProfileTabOfMainShowsTheStoredProfile() throws Exception {
        me.agreedServiceAndPrivacy = true;
        store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        final FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Main shows the profile completion dialog first; its root view is clicked to
                // close it before the tab is examined.
                return ShadowDialog.getLatestDialog() instanceof ProfileCompletionDialog;
            }
        });
        Stand.click(ShadowDialog.getLatestDialog().findViewById(R.id.lnlRootView)); // "Got it"
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
                // Here tvUsername is a compound view, so the name is read from its inner
                // textViewIconTextView.
                return tab instanceof MyProfileFragment && tab.getView() != null
                        && text(tab.getView().findViewById(R.id.tvUsername), R.id.textViewIconTextView).length() > 0;
            }
        });
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame).getView();
        assertEquals(me.username, text(tab.findViewById(R.id.tvUsername), R.id.textViewIconTextView));
        assertEquals("30, Man · Bergen", text(tab, R.id.itvAgeAndRegion));
        // One second of main-looper time lets the page settle over the header before sizes are
        // measured.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the page laid over the header
        for (int id : new int[]{R.id.sdvPhoto, R.id.tvUsername}) { // whole on the screen
            View view = tab.findViewById(id);
            Rect shown = new Rect();
            // Each view must be at least 20 px tall and its visible rectangle as tall as the view
            // itself, meaning nothing of it is clipped.
            assertTrue(view.getHeight() >= 20 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
        // the public album: its add cell offers the photo sources, its photo opens the album page
        final ViewGroup album = tab.findViewById(R.id.pelPublic);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return album.findViewById(R.id.sdvPhoto) != null;
            }
        });
        onScreen(album);
        // tvAdd opens the photo source dialog; it is dismissed so that the next touch reaches the
        // album.
        Stand.touch(album.findViewById(R.id.tvAdd));
        assertNotNull(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.btn_pick_photo)));
        ShadowDialog.getLatestDialog().dismiss();
        Stand.touch(album.findViewById(R.id.sdvPhoto));
        assertTrue(Stand.follow(main) instanceof AddPhotoActivity);
    }

    @Test
    public void withoutAPhotoTheVerificationOnMainsProfileTabGoesOnOnceOneIsUploaded() throws Exception {
        me.agreedServiceAndPrivacy = true;
        Stand.logIn(me.username, "secret12");
        final FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ProfileCompletionDialog;
            }
        });
        Stand.click(ShadowDialog.getLatestDialog().findViewById(R.id.lnlRootView)); // "Got it"
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
                // The progress view no longer loading marks the profile as loaded.
                return tab instanceof MyProfileFragment && tab.getView() != null // the profile loaded
                        && !((ProgressCombineView) tab.getView().findViewById(R.id.mProgressCombineView)).isLoading();
            }
        });
        View verify = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame).getView().findViewById(R.id.tvVerifyPhotoState);
        onScreen(verify);
        // Permissions are granted before the touch because the photo sources lead into the library
        // picker.
        grant(main);
        Stand.touch(verify); // no photo yet: the photo sources show
        pickFromLibrary(main);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() { // the photo uploaded, the ways to verify show
                // Both must hold: the one picked photo stored, and the dialog of verification ways
                // showing.
                return me.photos.size() == 1 && Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        main.getString(R.string.upload_verification_photo)) != null;
            }
        });
    }

    @Test
    public void theGiftsTabLabelsItsNumbersAndOpensBuyCoinsAndTheGiftList() throws Exception {
        Store.User giver = Stand.user("giver" + System.nanoTime() % 100000, "secret12");
        // Two gift events from the giver to me, carrying the values "8" and "7".
        store.addEvent("gift", giver.id, me.id, "8"); // ten roses
        store.addEvent("gift", giver.id, me.id, "7"); // a rose
        Stand.logIn(me.username, "secret12");
        Activity profile = open(); // on its gifts tab
        View tab = profile.findViewById(R.id.fragment_container);
        assertTrue(seen(Stand.find(tab, profile.getString(R.string.coins))));
        assertTrue(seen(Stand.find(tab, profile.getString(R.string.user_received_gift))));
        assertEquals("2", text(tab, R.id.tv_gifts_num)); // the two gifts the tab knows, side by side and level
        RecyclerView grid = tab.findViewById(R.id.rv_gifts);
        // Equal tops of the first two cells mean they sit side by side in one row.
        assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(0).getTop());
        touch(profile.findViewById(R.id.bt_buy_coins));
        Activity coins = Stand.follow(profile);
        // The coins page is identified by the class registered under the page name
        // "BuyCoinsActivity".
        assertEquals(CorePageManager.getInstance().getPageByName("BuyCoinsActivity"), coins.getClass());
        coins.finish();
        touch(profile.findViewById(R.id.ll_gift_title));
        Activity gifts = Stand.follow(profile);
        final RecyclerView list = gifts.findViewById(R.id.rvMyGiftList);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, giver.username) != null;
            }
        });
        ImageView picture = list.findViewById(R.id.ivItemMyGift);
        assertTrue(seen(picture));
        // getCreatedFromResId tells which drawable resource the picture was loaded from.
        assertEquals(R.drawable.one_rose, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(gifts.getString(R.string.gift_count, "1"), text(list, R.id.tvItemMyGiftCount)); // one rose, not its price
    }

    // The rules and error paths the jobs rest on.

    @Test
    public void aBlankHeadlineCannotBeSavedAndALongOneIsCut() throws Exception {
        Stand.logIn(me.username, "secret12");
        Dialog edit = editHeadline(open());
        EditText text = edit.findViewById(R.id.etContent);
        // Spaces alone count as blank, so Done must stay disabled.
        text.setText("   ");
        assertFalse(edit.findViewById(R.id.btnDone).isEnabled());
        // Builds a string of 150 'a' characters; the field keeps 120 of them, and the text is no
        // longer blank, so Done is enabled.
        text.setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(120, text.getText().length());
        assertTrue(edit.findViewById(R.id.btnDone).isEnabled());
    }

    @Test
    public void aStoredHeadlineOverTheLimitOpensCutToIt() throws Exception {
        // 130 characters go straight into the stored fields, past the 120 the field allows; the
        // dialog must open with 120.
        me.fields.put("title", new String(new char[130]).replace('\0', 'b'));
        Stand.logIn(me.username, "secret12");
        Dialog edit = editHeadline(open());
        assertEquals(120, ((EditText) edit.findViewById(R.id.etContent)).getText().length());
    }

    @Test
    public void aRetakenVerificationPhotoGoesToThePreviewNotToAnAlbum() throws Exception {
        store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        Stand.logIn(me.username, "secret12");
        Activity verify = verification(open(), R.string.upload_id);
        pick(verify, R.id.btnVerifyPhoto);
        Activity preview = Stand.follow(verify);
        grant(preview);
        // The dialog showing when the preview opened is kept, to tell whether "Retake" brings up a
        // new one.
        Dialog sources = ShadowDialog.getLatestDialog();
        Stand.touch(preview.findViewById(R.id.tvRetry)); // the page's "Retake", as a finger finds it
        assertNotSame(sources, ShadowDialog.getLatestDialog()); // the photo sources show again
        pickFromLibrary(preview);
        assertFalse(preview.isFinishing());
        // The retaken photo goes to the preview, so me.photos still holds only the photo added
        // before login.
        assertEquals(1, me.photos.size()); // only the album's photo
    }

    @Test
    public void aWrongPhoneCodeIsRefusedAndThePhoneStaysUnverified() throws Exception {
        Stand.logIn(me.username, "secret12");
        Activity code = enterPhone("87654321");
        String sent = store.phoneCodes.get("+4487654321");
        // The typed code always differs from the sent one: "000000", or "111111" when the server
        // happened to send "000000".
        type(code, sent.equals("000000") ? "111111" : "000000");
        // Earlier toasts are cleared so that only the reply to this click ends the wait.
        ShadowToast.reset();
        Stand.click(code.findViewById(R.id.btnContinue));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(code.getString(R.string.input_phone_code_incorrect), prompt());
        // After a refusal the Pinview is emptied, reading "".
        assertEquals("", ((Pinview) code.findViewById(R.id.verifyInput)).getValue());
        assertFalse(code.isFinishing());
        assertEquals("", me.field("verify_phone"));
    }

    @Test
    public void leavingEmailVerificationBeforeTheReplyLeavesNoDialogBehind() throws Exception {
        Stand.logIn(me.username, "secret12");
        ActivityController<VerifyEmailActivity> email = Robolectric.buildActivity(VerifyEmailActivity.class).setup();
        // The store's monitor is held while clicking, going back and destroying the page;
        // Stand.answered is called after the block releases it.
        synchronized (store) { // the server answers only once the user has left
            Stand.click(email.get().findViewById(R.id.btnVerifyEmail));
            email.get().onBackPressed();
            email.pause().stop().destroy();
        }
        Stand.answered();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoIsNotMovedIntoAFullPrivateAlbum() throws Exception {
        Store.Photo photo = store.addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        // Nine private photos are seeded, the count this test treats as a full album.
        for (int i = 0; i < 9; i++) {
            store.addPhoto(me, Store.ALBUM_PRIVATE, new byte[200], null, null);
        }
        Stand.logIn(me.username, "secret12");
        Activity profile = open();
        Stand.click(profile.findViewById(R.id.real_photo_tab));
        Stand.click(profile.findViewById(R.id.tv_public_view_all));
        Activity album = Stand.follow(profile);
        ShadowToast.reset();
        photo(album, 0, R.id.imageview_change_privacy_option);
        tap("Yes");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast's prompt text must be the album limit message, and the photo must still be
        // public.
        assertEquals(album.getString(R.string.Photo_album_limit), ((TextView) ShadowToast
                .getLatestToast().getView().findViewById(R.id.tvPrompt)).getText().toString());
        assertEquals(Store.ALBUM_PUBLIC, photo.albumType);
    }

    /**
     * From the email verification (its first visit offers the phone), enters the number on a
     * British SIM and waits until the code step shows.
     */
    private Activity enterPhone(String number) throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM country set to "gb" and READ_PHONE_STATE granted, the test expects the
        // number to be sent as "+44" followed by the digits.
        Shadows.shadowOf(phone).setSimCountryIso("gb");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity email = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
        Stand.click(email.findViewById(R.id.tvTipsPhone));
        final Activity verify = Stand.follow(email);
        ((EditText) verify.findViewById(R.id.etPhone)).setText(number);
        Stand.click(verify.findViewById(R.id.btnNext));
        final String sentTo = "+44" + number;
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code step is page 1 of the page's ViewPager; waiting on the stored code as
                // well means the code exists before the caller reads it.
                return store.phoneCodes.containsKey(sentTo)
                        && ((ViewPager) verify.findViewById(R.id.mFreezeViewPager)).getCurrentItem() == 1;
            }
        });
        return verify;
    }

    /** Types the code into the six boxes. */
    private static void type(Activity verify, String code) {
        // One character goes into each child box in order; the code must not be longer than the
        // number of boxes.
        ViewGroup boxes = verify.findViewById(R.id.verifyInput);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Text of the latest toast's tvPrompt, or null when no toast has shown.
     */
    private static String prompt() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvPrompt)).getText().toString();
    }

    /**
     * Opens the About tab, then the headline row, and returns the edit dialog that row shows.
     */
    private static Dialog editHeadline(Activity profile) throws Exception {
        Stand.click(profile.findViewById(R.id.real_about_tab));
        Stand.click(profile.findViewById(R.id.beiHeadLine));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the add button, chooses the photo library, hands over a picked image and waits for the upload. */
    private void pickPhoto(Activity profile, int add) throws Exception {
        // The count before the pick is kept, so the wait works whether or not the album already
        // held photos.
        final int before = me.photos.size();
        pick(profile, add);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.photos.size() > before;
            }
        });
    }

    /** Touches the button; the camera it opens hands back this photo. Returns the screen that follows. */
    private static Activity takePhoto(Activity host, int button, Bitmap photo) throws Exception {
        Stand.touch(host.findViewById(button));
        Activity selector = Stand.follow(host);
        ShadowActivity shadow = Shadows.shadowOf(selector);
        // The intent the selector started for a result; it must be an image capture, and its
        // result returns the given bitmap in the "data" extra.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return Stand.follow(selector);
    }

    /** Waits until the preview's Upload can be touched. */
    private static void uploadable(final Activity preview) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The Upload button is enabled only once the preview is ready, so it is polled
                // rather than assumed.
                return preview.findViewById(R.id.btnUploadVerify).isEnabled();
            }
        });
    }

    /** Sends the previewed photo for review; the preview says it is being reviewed, the profile says Pending, the server holds a photo of this colour. */
    private void sendForReview(final Activity profile, final Activity preview, int colour) throws Exception {
        // Sends the photo, then waits for the preview's dialog message and for the profile's state
        // to read Pending.
        Stand.click(preview.findViewById(R.id.btnUploadVerify));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        preview.getString(R.string.tips_verify_photo_reviewing)) != null;
            }
        });
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.getString(R.string.Pending).equals(text(profile, R.id.tvVerifyPhotoState));
            }
        });
        // The stored verify_photo field must read "2", and exactly one upload must be held for
        // this user.
        assertEquals("2", me.field("verify_photo"));
        assertEquals(1, store.verifyUploads.get(me.id).size());
        byte[] sent = store.verifyUploads.get(me.id).values().iterator().next();
        Bitmap stored = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The centre pixel of the decoded upload must be within Stand.contrast 1.2 of the expected
        // colour.
        assertTrue(Stand.contrast(colour, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2)) < 1.2);
    }

    private static void grant(Activity host) {
        // Grants the storage and camera permissions the photo sources use, on the host's
        // application.
        Shadows.shadowOf(host.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** A wide blue photo. */
    private static Bitmap image() {
        // 160 by 80 pixels, twice as wide as tall.
        Bitmap bitmap = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /** Taps the button, chooses the photo library and hands over a picked image. */
    private static void pick(Activity host, int button) throws Exception {
        grant(host);
        Stand.click(host.findViewById(button));
        pickFromLibrary(host);
    }

    /** In the photo sources the host shows, chooses the photo library and hands over a picked image. */
    private static void pickFromLibrary(Activity host) throws Exception {
        tap(host.getString(R.string.btn_pick_photo));
        Activity selector = Stand.follow(host);
        // The image is written to a temporary PNG file, and its file Uri is handed back as the
        // picker's result.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = Shadows.shadowOf(selector);
        // The intent the selector started for a result; receiveResult delivers RESULT_OK with the
        // file's Uri as data.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the album's photo at this place, then the editor's action. */
    private static void photo(Activity album, int at, int action) throws Exception {
        ViewGroup grid = album.findViewById(R.id.mDragGridView);
        // The grid child at this place is touched first, so the editor shows that photo before its
        // action is touched.
        touch(grid.getChildAt(at).findViewById(R.id.rlPhoto));
        touch(editor(album).getView().findViewById(action));
    }

    /** The photo editor the album page shows. */
    private static DialogFragment editor(Activity album) {
        // Returns null when no fragment holds that tag, so callers act on it only after touching a
        // photo.
        return (DialogFragment) ((FragmentActivity) album).getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment");
    }

    /** A touch on the verification page's "Why get verified?" opens the page that tells why. */
    private static void whyVerified(Activity verify, int link) throws Exception {
        Stand.touch(verify.findViewById(link));
        // The touch must open WhyNeedVerifiedActivity showing the why_need_verified_content text.
        Activity why = Stand.follow(verify);
        assertTrue(why instanceof WhyNeedVerifiedActivity);
        assertNotNull(Stand.find(why.getWindow().getDecorView(), why.getString(R.string.why_need_verified_content)));
    }

    /** Taps the button so titled in the showing dialog. */
    private static void tap(String text) throws Exception {
        // Finds the view with this text in the latest dialog and clicks it.
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** From the About tab's photo verification row (a finger on its "Verify"), the way chosen in its dialog. */
    private static Activity verification(Activity profile, int choice) throws Exception {
        Stand.click(profile.findViewById(R.id.real_about_tab));
        View verify = profile.findViewById(R.id.tvVerifyPhotoState);
        // The row is scrolled into view first so the touch lands on a showing view.
        onScreen(verify);
        Stand.touch(verify);
        tap(profile.getString(choice));
        return Stand.follow(profile);
    }

    /** My profile, from Main's profile tab. */
    private static Activity open() throws Exception {
        // Opens Main, clicks its profile menu item and follows to the profile page.
        Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuProfile));
        final Activity profile = Stand.follow(main);
        Stand.waitFor(new Callable<Boolean>() {
            // The name is filled in and the tab container holds a child only once the profile has
            // loaded.
            public Boolean call() { // the name, and the tab shown once the profile has loaded
                return text(profile, R.id.tvUsername).length() > 0
                        && ((ViewGroup) profile.findViewById(R.id.fragment_container)).getChildCount() > 0;
            }
        });
        return profile;
    }

    /** Scrolls the view's page until the view shows whole, as a user would before touching it. */
    private static void onScreen(View view) {
        // immediate is true so the scroll jumps rather than animates; idling the main looper then
        // runs the pending scroll and layout.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a user sees the view: shown, with a size. */
    private static boolean seen(View view) {
        // A null view counts as not seen instead of failing with an exception.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** Taps the view as a user can: once it shows with a size. */
    private static void touch(View view) throws Exception {
        // A hidden or zero-size view fails the test here instead of being clicked.
        assertTrue(seen(view));
        Stand.click(view);
    }

    private static String text(Activity activity, int id) {
        // The view with this id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        // Same as the Activity form, but searched under a given root view, such as a fragment's or
        // a dialog's.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
