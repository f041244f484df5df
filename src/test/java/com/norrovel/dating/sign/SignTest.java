/*
 * Tests signing in and signing up against the server Stand sets up. Covered are email log-in,
 * Facebook log-in, a wrong password, automatic log-in on a later start, the lock pattern, a
 * forgotten password, the full registration pager and its validation. Log-in goes Splash, Login,
 * then the pattern-setting screen or Main. Registration is one SignRegisterActivityTaurus whose
 * ViewPager holds the steps. page() and next() drive those steps and read the outcome of each Next
 * tap. Shared state is the server's Store, the app's current user and Robolectric's shadows of the
 * application (started services, permissions, popups, dialogs), which the tests read to check each
 * outcome.
 */
package com.norrovel.dating.sign;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.main.activity.taurus.MainActivityTaurus;
import com.norrovel.dating.basic.splash.activity.TransferActivity;
import com.norrovel.dating.basic.user.activity.PatternActivity;
import com.norrovel.dating.basic.user.activity.PatternSetActivity;
import com.norrovel.dating.imagepicker.ImagePickerTest;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.sign.activity.taurus.LoginActivityTaurus;
import com.norrovel.dating.sign.activity.taurus.SignRegisterActivityTaurus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /**
     * A reset server and no current user, so each test starts logged out.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @Test
    public void splashLoginWithEmailAndPasswordReachesMain() throws Exception {
        Store.User user = Stand.user("nora", "secret12");
        // logIn returns the screen that follows a successful log-in.
        Activity showing = logIn(user.email, "secret12");
        // The first log-in offers the lock pattern; skipping it goes on to Main.
        assertTrue(showing instanceof PatternSetActivity);
        Stand.click(showing.findViewById(R.id.btnSkip));
        // Stand.next gives the screen the skip started. The server's session for the user must be
        // the one the app now holds.
        assertTrue(Stand.next(showing) instanceof MainActivityTaurus);
        assertNotNull(user.session);
        assertEquals(user.session, App.getCurrentUser().getSession_id());
    }

    @Test
    public void facebookLogInGoesThroughTheSignInServiceAndReachesMain() throws Exception {
        Store.User user = Stand.user("ulla", "secret12");
        // The server account is tied to this Facebook id, which the shared preferences below give
        // as the signed-in identity.
        user.facebookId = "100000000000042";
        // The Facebook identity this install signs in with.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.login", 0).edit()
                .putString("user_id", user.facebookId).commit();
        Activity splash = Stand.open("Splash", null);
        Stand.click(splash.findViewById(R.id.btnLoginWithFacebook));
        // The tap starts FbOauthActivity for a result. Its intent is taken so that activity can be
        // built by hand below.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).getNextStartedActivity(); // the same start, as the plain list records it
        // Builds the Facebook activity from the same intent and runs the looper until idle. By
        // then it must have finished, and its result code and data go back to the splash as the
        // answer to the request.
        Activity facebook = Robolectric.buildActivity(FbOauthActivity.class, request.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(facebook.isFinishing());
        shadowOf(splash).receiveResult(request.intent, shadowOf(facebook).getResultCode(),
                shadowOf(facebook).getResultIntent());
        assertTrue(Stand.next(splash) instanceof MainActivityTaurus);
        assertEquals(user.session, App.getCurrentUser().getSession_id());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Store.User user = Stand.user("olga", "secret12");
        Activity login = openLogin();
        // A wrong password for an existing email.
        type(login, user.email, "secret99");
        Stand.click(login.findViewById(R.id.bt_login));
        final TextView error = login.findViewById(R.id.tv_error);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        // The server's message is shown as it came.
        assertEquals("Incorrect username or password.", error.getText().toString());
    }

    @Test
    public void nextStartLogsInByItselfFromTheStoredUser() throws Exception {
        Store.User user = Stand.user("petra", "secret12");
        Activity showing = logIn(user.email, "secret12");
        // Skips the pattern so that no lock is set, then goes on to Main.
        Stand.click(showing.findViewById(R.id.btnSkip));
        Stand.next(showing);
        App.clearUser(); // the process ends; only the stored user remains
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the first run

        // A launcher start must go straight to Main, with no login screen and, since the pattern
        // was skipped, no pattern check.
        assertTrue(launch() instanceof MainActivityTaurus);
        assertEquals(user.username, App.getCurrentUser().getUsername());
        // The login service is started again, to log in with the stored user.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first service started after the relaunch must be IMConnectionService with the
        // RESTART start type.
        assertEquals(IMConnectionService.class.getName(), login.getComponent().getClassName());
        assertEquals(StartServiceType.TYPE.RESTART.toString(), login.getStringExtra("EXTRA_START_LOGIN_SERVICE_TYPE"));
    }

    @Test
    public void lockPatternIsSetThenAskedForOnReturnAndAWrongOneRefused() throws Exception {
        Store.User user = Stand.user("rita", "secret12");
        Activity set = logIn(user.email, "secret12");
        // The first drawing of 0-1-2-5 (the top row left to right, then the middle row's right
        // cell) makes the screen ask for the pattern again.
        draw(set, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.tips_draw_pattern_again),
                ((TextView) set.findViewById(R.id.tvPrompt)).getText().toString());
        // The same pattern a second time confirms it and leads to Main.
        draw(set, 0, 1, 2, 5);
        assertTrue(Stand.next(set) instanceof MainActivityTaurus);

        // With the current user cleared, a launcher start asks for the pattern that was set above.
        App.clearUser();
        Activity validate = launch();
        assertTrue(validate instanceof PatternActivity);
        // "Forgot Pattern" stands whole under the pattern, and its tap asks for the password.
        View forgot = validate.findViewById(R.id.btnForgotPattern);
        // The button must have at least its minimum height and end within its parent, so it is not
        // cut off.
        assertTrue(forgot.getHeight() >= forgot.getMinimumHeight() && forgot.getBottom() <= ((View) forgot.getParent()).getHeight());
        Stand.click(forgot);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView password = dialog.findViewById(R.id.etClearPatternPassword);
        assertTrue(password.isShown());
        assertEquals(validate.getString(R.string.Password), password.getHint().toString());
        // Cancels the password dialog and goes back to drawing.
        Stand.click(dialog.findViewById(R.id.btnClearPatternCancel));
        // A different pattern, 0-3-6-7 (down the left column, then the bottom middle), is refused,
        // and the prompt shows the tries left as 4.
        draw(validate, 0, 3, 6, 7);
        assertEquals(validate.getString(R.string.tips_draw_times_left, 4, "times"),
                ((TextView) validate.findViewById(R.id.tvPrompt)).getText().toString());
        // The pattern set earlier unlocks, and the check screen finishes.
        draw(validate, 0, 1, 2, 5);
        assertTrue(validate.isFinishing());
    }

    @Test
    public void forgotPasswordWithAKnownEmailReportsTheMailSent() throws Exception {
        Store.User user = Stand.user("sara", "secret12");
        final Activity forgot = forgotPassword(user.email);
        // Waits for a dialog that is showing and holds the reset-mail message.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        forgot.getString(R.string.tips_email_reset_message)) != null;
            }
        });
        boolean mailed = false;
        for (Store.Event event : Stand.server().store().events) {
            // The |= keeps the result true once any event matches the type and this email.
            mailed |= "password_reset_mail".equals(event.type) && user.email.equals(event.text);
        }
        assertTrue(mailed);
    }

    @Test
    public void forgotPasswordWithAnUnknownEmailShowsTheError() throws Exception {
        // An email the server does not know.
        final Activity forgot = forgotPassword("nobody@example.com");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The error comes as a popup window, not as a field error, so the test waits for
                // the latest popup.
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        TextView prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tvPrompt);
        assertEquals(forgot.getString(R.string.tips_email_invalid), prompt.getText().toString());
        View clear = forgot.findViewById(R.id.ivClear); // beside the input, to type it again
        // The clear button has to be visible and have a size.
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        Stand.click(clear);
        // One tap on the clear button empties the email field.
        assertEquals("", ((TextView) forgot.findViewById(R.id.etEmail)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is decoded and sent as a JPEG
    @Config(shadows = Stand.Place.class)
    public void registerWalksEveryStepWithADevicePhotoAndReachesMain() throws Exception {
        // The App instance is needed to grant permissions to the whole app below.
        final App app = (App) RuntimeEnvironment.getApplication();
        // Location: the user allows it, and the place where the phone is fills the step.
        final Activity register = toPlaceStep("walker@example.com", "walker77", "United Kingdom", "Scotland", "Edinburgh");
        final TextView place = page(register).findViewById(R.id.et_input);
        // The place field fills from the located phone as "city, state".
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Edinburgh, Scotland".equals(place.getText().toString());
            }
        });
        // A null input taps Next on a field that is already filled.
        assertEquals("", next(register, null));

        Stand.click(page(register).findViewById(R.id.et_input)); // annual income
        // Takes the first income entry from the dialog.
        pickFirst(ShadowDialog.getLatestDialog());
        assertEquals("", next(register, null));

        // The photo step: the user picks a photo of the device in the picker and uploads it.
        ImagePickerTest.PHOTOS.clear();
        // One device photo in the colour (200, 120, 40), which is checked later on screen.
        ImagePickerTest.PHOTOS.add(ImagePickerTest.photo("walker.jpg", new Color(200, 120, 40)));
        // Registers the test's media provider under MediaStore's authority, so the picker's
        // queries read PHOTOS.
        Robolectric.setupContentProvider(ImagePickerTest.DeviceMedia.class, MediaStore.AUTHORITY);
        // Storage permissions are granted up front, so the picker opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(page(register).findViewById(R.id.bt_next).getHeight() > 0); // on screen
        Stand.click(page(register).findViewById(R.id.bt_next));
        Activity grid = Stand.next(register);
        final RecyclerView photos = grid.findViewById(R.id.recycler);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photos.getChildCount() == 2; // the camera tile and the photo
            }
        });
        // Ticks the photo's check view. Child 0 is the camera tile.
        Stand.click(photos.getChildAt(1).findViewById(R.id.checkView));
        // Upload hands the choice back, and the picker screen must be finishing after that.
        Stand.click(grid.findViewById(R.id.tvUpload));
        Stand.follow(grid);
        assertTrue(grid.isFinishing());
        final View shown = page(register).findViewById(R.id.ivUploadPhoto);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() { // the photo's own colour, beside its white circle
                // Samples the pixel an eighth of the way across and halfway down the drawn view.
                // It matches when red is within 30 of 200 and blue within 30 of 40. Green is not
                // checked.
                int pixel = Stand.drawn(shown).getPixel(shown.getWidth() / 8, shown.getHeight() / 2);
                return Math.abs(android.graphics.Color.red(pixel) - 200) < 30 && Math.abs(android.graphics.Color.blue(pixel) - 40) < 30;
            }
        });
        Stand.click(page(register).findViewById(R.id.bt_next));
        Activity init = Stand.next(register);
        // After the photo step comes the profile form. Its three texts are checked on the server
        // at the end.
        assertTrue(init instanceof InitUserProfileActivity);
        ((TextView) init.findViewById(R.id.etHeadline)).setText("Walking");
        ((TextView) init.findViewById(R.id.etAboutMe)).setText("I walk.");
        ((TextView) init.findViewById(R.id.etAboutMyMatch)).setText("Someone who walks.");
        Stand.click(init.findViewById(R.id.btnSave));
        // Saving the profile leads to the pattern-setting screen, which is skipped on the way to
        // Main.
        Activity set = Stand.next(init);
        Stand.click(set.findViewById(R.id.btnSkip));
        assertTrue(Stand.next(set) instanceof MainActivityTaurus);

        // The account is looked up by the email entered on the first step.
        Store.User user = Stand.server().store().userByName("walker@example.com");
        assertEquals("walker77", user.nickname);
        assertEquals("secret12", user.password);
        // The stored gender is the key of the second gender entry, which matches the tap on grid
        // child 1 in toPlaceStep.
        assertEquals(MustacheManager.getInstance().getGender().getCacheDataList().get(1).getKey(), user.fields.get("gender"));
        assertEquals("2635167|2638360", user.fields.get("country") + "|" + user.fields.get("state")); // the app's ids of United Kingdom, Scotland
        assertEquals(user.session, App.getCurrentUser().getSession_id());
        // Exactly one photo in the public album: the one uploaded above.
        assertEquals(1, Stand.server().store().album(user, Store.ALBUM_PUBLIC).size());
        assertEquals("Walking|I walk.|Someone who walks.", user.fields.get("title") + "|" + user.fields.get("about") + "|" + user.fields.get("match_about"));
        // The app's own profile holds the headline too, not just the server.
        assertEquals("Walking", App.getCurrentUser().getComplete_profile_info().getAbout().getHeadline());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog's lines are measured
    @Config(shadows = Stand.Place.class)
    public void aPlaceOutsideTheAppsCountriesOffersPickingByHand() throws Exception {
        // The phone is placed in France, which the test's name places outside the app's countries.
        final Activity register = toPlaceStep("roamer@example.com", "roamer77", "France", "Ile-de-France", "Paris");
        // Waits for the dialog that offers the choices about location.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        register.getString(R.string.label_location)) != null;
            }
        });
        TextView current = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                register.getString(R.string.label_set_current_location));
        TextView manual = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), register.getString(R.string.label_location));
        // The set-current-location label must wrap onto more than one line and be taller than the
        // manual label. Its text layout must also fit within its padding, so the second line is
        // not clipped.
        assertTrue(current.getLineCount() > 1 && current.getHeight() > manual.getHeight() // a second line gets its room
                && current.getLayout().getHeight() <= current.getHeight() - current.getTotalPaddingTop() - current.getTotalPaddingBottom());
        Stand.click(manual);
        // Picks Canada, Ontario, Toronto by hand.
        Stand.pickPlace("Canada", "Ontario", "Toronto");
        assertEquals("Toronto, Ontario", ((TextView) page(register).findViewById(R.id.et_input)).getText().toString());
        assertEquals("", next(register, null));
    }

    @Test
    public void signUpRefusesAMalformedOrTakenEmailAShortPasswordAndATakenNickname() throws Exception {
        Store.User taken = Stand.user("tinamarie", "secret12");
        Activity splash = Stand.open("Splash", null);
        // The terms box shows unticked, and Register asks for the tick before it opens sign-up.
        assertFalse(((CheckBox) splash.findViewById(R.id.cbAgreement)).isChecked());
        Stand.click(splash.findViewById(R.id.btnRegister));
        // Nothing is started, so registration is blocked without the tick. The prompt comes as the
        // app's top toast.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(splash.getString(R.string.tips_agreement_is_requested),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvPrompt)).getText().toString());
        Stand.click(splash.findViewById(R.id.cbAgreement));
        Stand.click(splash.findViewById(R.id.btnRegister));
        Activity register = Stand.follow(splash);
        assertTrue(register instanceof SignRegisterActivityTaurus);

        // The email step refuses a malformed address and a taken one, then accepts a new address.
        assertEquals(register.getString(R.string.tips_email_format_invalid), next(register, "tina@example"));
        assertEquals(register.getString(R.string.tips_email_already_exists), next(register, taken.email));
        assertEquals("", next(register, "tina.new@example.com"));

        TextView password = page(register).findViewById(R.id.et_input);
        // Five characters leave Next not clickable. Six are accepted.
        password.setText("abc12");
        assertFalse(page(register).findViewById(R.id.bt_next).isClickable());
        assertEquals("", next(register, "abc123"));

        // A taken nickname keeps the pager on its third step, index 2.
        assertEquals("This nickname is already taken.", next(register, taken.nickname));
        assertEquals(3, ((ViewPager) register.findViewById(R.id.vp_content)).getCurrentItem() + 1);
    }

    /** Sign-up from the splash to its place step, the phone being at that place and the user allowing location. */
    private static Activity toPlaceStep(String email, String nickname, String country, String state, String city) throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.countryDbUtils != null; // the places the location step lists
            }
        });
        Activity splash = Stand.open("Splash", null);
        View terms = splash.findViewById(R.id.cbAgreement);
        // The terms box must have a height before it is tapped.
        assertTrue(terms.getHeight() > 0); // on screen, with its text
        Stand.click(terms);
        Stand.click(splash.findViewById(R.id.btnRegister));
        Activity register = Stand.follow(splash);
        // Email, password, nickname and birthday are filled in order. Each must move the pager on.
        assertEquals("", next(register, email));
        assertEquals("", next(register, "secret12"));
        assertEquals("", next(register, nickname));
        assertEquals("", next(register, null)); // the age picker starts at a valid birthday
        GridView genders = page(register).findViewById(R.id.gvGender);
        // Taps the second gender cell.
        Stand.click(genders.getChildAt(1).findViewById(R.id.lnlGender));
        assertEquals("", next(register, null));
        // Stand.locate sets where the device is. The step that opens next asks for location
        // permissions.
        Stand.locate(country, state, city);
        // Grants the permissions the step asked for and hands it the result by hand, with request
        // code 1 and two granted results.
        String[] asked = shadowOf(register).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        register.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return register;
    }

    /** The sign-up step showing now. */
    private static View page(Activity register) {
        ViewPager pager = register.findViewById(R.id.vp_content);
        // The current step's view is taken from the adapter's item at the pager's current index.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Types into the step, taps Next and returns the error it shows, or "" when it moved on. */
    private static String next(Activity register, String input) throws Exception {
        // The step index is recorded before the tap. The pager moving past it means success, and
        // the step's tv_error showing means refusal. The wait ends at whichever comes first.
        final ViewPager pager = register.findViewById(R.id.vp_content);
        final int step = pager.getCurrentItem();
        final View page = page(register);
        // A null input taps Next without typing anything.
        if (input != null) {
            ((TextView) page.findViewById(R.id.et_input)).setText(input);
        }
        Stand.click(page.findViewById(R.id.bt_next));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() != step || page.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE;
            }
        });
        // For example, "tina@example" keeps the pager on the email step, and the format error's
        // text is returned.
        return pager.getCurrentItem() != step ? "" : ((TextView) page.findViewById(R.id.tv_error)).getText().toString();
    }

    /** Taps the first entry of a dialog's list. */
    private static void pickFirst(Dialog dialog) throws Exception {
        ListView list = Stand.listIn(dialog.getWindow().getDecorView());
        // Clicks the first row of the list found in the dialog, then drains the looper so the
        // choice takes effect.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Splash, then its Login button. */
    private static Activity openLogin() throws Exception {
        Activity splash = Stand.open("Splash", null);
        // Both buttons must show on the splash.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnRegister).getVisibility());
        Stand.click(splash.findViewById(R.id.btnLogin));
        Activity login = Stand.follow(splash);
        assertTrue(login instanceof LoginActivityTaurus);
        // The password field has to mask what is typed.
        assertTrue(((TextView) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        return login;
    }

    private static Activity logIn(String email, String password) throws Exception {
        Activity login = openLogin();
        type(login, email, password);
        // The tap's outcome is read by the caller through the screen this returns.
        Stand.click(login.findViewById(R.id.bt_login));
        return Stand.next(login);
    }

    private static void type(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.et_user_name)).setText(email);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
    }

    private static Activity forgotPassword(String email) throws Exception {
        Activity login = openLogin();
        // Goes from the login screen's forgot link to the forgot-password screen, types the email
        // and saves. The caller waits for the outcome.
        Stand.click(login.findViewById(R.id.tv_forgot));
        Activity forgot = Stand.follow(login);
        ((TextView) forgot.findViewById(R.id.etEmail)).setText(email);
        Stand.click(forgot.findViewById(R.id.btnSave));
        return forgot;
    }

    /** A launcher start, as Android makes it. */
    private static Activity launch() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER on TransferActivity. Stand.follow returns the screen
        // it goes on to.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), TransferActivity.class.getName());
        return Stand.follow(Robolectric.buildActivity(TransferActivity.class, main).setup().get());
    }

    /** Drags a finger over the lock pattern's cells (0-8, row by row). */
    private static void draw(Activity activity, int... cells) {
        // The view is split into a 3 by 3 grid, and a finger goes to the centre of each cell. For
        // example, cell 5 is column 2, row 1, which puts the point at (2.5w, 1.5h).
        View view = activity.findViewById(R.id.mLockPatternView);
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = w * (cells[i] % 3) + w / 2;
            float y = h * (cells[i] / 3) + h / 2;
            // The first cell presses down and the later cells move, 10 ms apart. An up event 5 ms
            // after the last move ends the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Drains the looper so the pattern view's reaction, such as a new prompt or a finish, runs
        // before the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
