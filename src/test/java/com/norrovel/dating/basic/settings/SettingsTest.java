/*
 * Robolectric tests for the settings pages, each run against the test server from Stand and
 * checked both in its Store and on the screen. Each test makes its own user, logs in, and reaches
 * a page through page(), which opens Main, taps Settings and then the row named by its id string.
 * Changes are proven by waiting until the Store's user object holds the new value and often until
 * the app's cached current user does too, and some tests read a value back by reopening the page.
 * Helpers cover the account-deletion flow, web pages loaded into a WebView, touches on switch
 * buttons and toasts that carry their own view.
 */
package com.norrovel.dating.basic.settings;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.sign.activity.taurus.LoginActivityTaurus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshStart() throws Exception {
        // Called for its effect of bringing the test server up; the store is not kept here, since
        // each test makes its own user.
        Stand.server();
        // Clears any user an earlier test left signed in before each test logs in its own.
        App.clearUser();
    }

    @Test
    public void passwordChangeSavesOnTheServerAndOnlyTheNewOneLogsIn() throws Exception {
        final Store.User user = Stand.user("paulina", "secret12");
        Stand.logIn("paulina", "secret12");
        Activity settings = page("btvPasswordChange");
        type(settings, R.id.etCurrentPassword, "secret12");
        type(settings, R.id.etNewPassword, "newpass34");
        type(settings, R.id.etConfirmPassword, "newpass34");
        Stand.click(settings.findViewById(R.id.btnSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the server's stored password and the app's copy must change; waiting only
                // on the server would let the assertions below race the app.
                return "newpass34".equals(user.password) && "newpass34".equals(App.getCurrentUser().getPassword());
            }
        });
        // The old password no longer logs in: the server answers with error code "101".
        assertEquals("101", RestClient.login("paulina", "secret12", "", "").execute().body().getErrcode());
        Stand.logIn("paulina", "newpass34");
        // Logging in with the new password leaves the app holding the session the server has
        // stored for this user.
        assertEquals(user.session, App.getCurrentUser().getSession_id());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedByTheServer() throws Exception {
        Store.User user = Stand.user("quirin", "secret12");
        Stand.logIn("quirin", "secret12");
        Activity settings = page("btvPasswordChange");
        type(settings, R.id.etCurrentPassword, "guessed99");
        type(settings, R.id.etNewPassword, "newpass34");
        type(settings, R.id.etConfirmPassword, "newpass34");
        Stand.click(settings.findViewById(R.id.btnSave));
        // The toast text is matched literally and not from a resource, and the server's password
        // stays unchanged.
        waitForToast("The password is incorrect.");
        assertEquals("secret12", user.password);
    }

    @Test
    public void anInvalidEmailIsRefusedAndAValidOneSaved() throws Exception {
        final Store.User user = Stand.user("ramona", "secret12");
        Stand.logIn("ramona", "secret12");
        Activity settings = page("btvEmailChange");
        // The page first shows the email the server has for the user.
        assertEquals(user.email, ((TextView) settings.findViewById(R.id.tvCurrentEmail)).getText().toString());
        // Missing a top-level domain, this address is refused with the invalid-email tip, and the
        // stored address stays as before.
        type(settings, R.id.etNewEmail, "ramona@example");
        type(settings, R.id.etPassword, "secret12");
        Stand.click(settings.findViewById(R.id.btnSave));
        waitForToast(settings.getString(R.string.tips_email_invalid));
        assertEquals("ramona@example.com", user.email);

        // The password typed earlier is still in its field, so only the email is replaced before
        // saving again.
        type(settings, R.id.etNewEmail, "ramona.new@example.com");
        Stand.click(settings.findViewById(R.id.btnSave));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "ramona.new@example.com".equals(user.email) && "ramona.new@example.com".equals(App.getCurrentUser().getEmail());
            }
        });
    }

    @Test
    public void hidingTheProfileIsStoredAndReadBack() throws Exception {
        final Store.User user = Stand.user("saskia", "secret12");
        Stand.logIn("saskia", "secret12");
        Activity settings = page("btvPrivacy");
        // The switch sits inside the bsbHideFromAll row; both lookups are needed to reach the
        // SwitchButton itself.
        final com.suke.widget.SwitchButton hide = settings.findViewById(R.id.bsbHideFromAll)
                .findViewById(R.id.mSwitchButton);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hide.isShown();
            }
        });
        assertFalse(hide.isChecked());
        // tap() sends real touch events; the switch must receive a touch to change, not a
        // programmatic check.
        tap(hide);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user.hidden;
            }
        });
        // Hiding from everyone leaves the favourites-only setting off.
        assertFalse(user.onlyFavoriteCanSee);

        settings.onBackPressed(); // a hidden profile's Main opens My profile first: back to the list, Privacy again
        shadowOf(Looper.getMainLooper()).idle();
        // Privacy is opened anew, so the switch is looked up again; the earlier reference may not
        // be the view now shown.
        Stand.click(settings.findViewById(R.id.btvPrivacy));
        final com.suke.widget.SwitchButton shown = settings.findViewById(R.id.bsbHideFromAll)
                .findViewById(R.id.mSwitchButton);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The switch now starts checked, read back from the server's stored hidden flag.
                return shown.isChecked();
            }
        });
    }

    @Test
    public void turningMessageNotificationsOffIsStoredAndReadBack() throws Exception {
        final Store.User user = Stand.user("xaver", "secret12");
        Stand.logIn("xaver", "secret12");
        final com.suke.widget.SwitchButton messages = page("btvNotification").findViewById(R.id.bsbMessage)
                .findViewById(R.id.mSwitchButton);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Message notifications start on; the test waits for that before flipping them.
                return messages.isShown() && messages.isChecked();
            }
        });
        tap(messages);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server stores the setting as the string "0" under message_notice_on.
                return "0".equals(user.fields.get("message_notice_on"));
            }
        });

        // Goes through Main and Settings again, so the switches are filled from what the server
        // returns.
        Activity again = page("btvNotification");
        final com.suke.widget.SwitchButton messagesAgain = again.findViewById(R.id.bsbMessage).findViewById(R.id.mSwitchButton);
        final com.suke.widget.SwitchButton connections = again.findViewById(R.id.bsbConnection).findViewById(R.id.mSwitchButton);
        Stand.waitFor(new Callable<Boolean>() { // read back: connections still on, messages off
            public Boolean call() {
                return connections.isChecked() && !messagesAgain.isChecked();
            }
        });
    }

    @Test
    public void theBlockListShowsBlockedUsersAndUnblockingRemovesThem() throws Exception {
        final Store.User user = Stand.user("tamara", "secret12");
        Store.User blocked = Stand.user("ulrich", "secret12");
        // The block is set directly in the Store before login, so the list comes only from the
        // server.
        user.blocked.add(blocked.id);
        Stand.logIn("tamara", "secret12");
        final Activity settings = page("btvBlockList");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(settings.getWindow().getDecorView(), "ulrich") != null;
            }
        });
        // With a single blocked user there is a single unblock button to find.
        Stand.click(settings.findViewById(R.id.btUnblock));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the server's list must empty and the screen must show its empty-list
                // layout.
                return user.blocked.isEmpty() && settings.findViewById(R.id.lnlEmpty).isShown();
            }
        });
        // The row's text view may still exist but must no longer be shown.
        assertFalse(Stand.find(settings.getWindow().getDecorView(), "ulrich").isShown());
    }

    @Test
    public void disablingTheAccountWithThePasswordDoesSoAndSignsOut() throws Exception {
        final Store.User user = Stand.user("viola", "secret12");
        Stand.logIn("viola", "secret12");
        Activity settings = page("btvAccountChange");
        // The account page first asks for the password in a dialog; the latest dialog is that
        // prompt.
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) ask.findViewById(R.id.etPassword)).setText("secret12");
        Stand.click(ask.findViewById(R.id.btnDone));
        // tvConfirm disables the account; the server must mark the user disabled and the app must
        // show a dialog with an OK button.
        Stand.click(settings.findViewById(R.id.tvConfirm));
        final String ok = settings.getString(R.string.label_ok);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user.disabled && ShadowDialog.getLatestDialog().isShowing() && Stand.find(ShadowDialog
                        .getLatestDialog().getWindow().getDecorView(), ok) != null;
            }
        });
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok));
        // Confirming that dialog takes the user to the sign-in screen.
        assertTrue(Stand.follow(settings) instanceof LoginActivityTaurus);
    }

    @Test
    public void feedbackIsSentFromTheSettingsList() throws Exception {
        Stand.user("wilma", "secret12");
        Stand.logIn("wilma", "secret12");
        Activity settings = page("btvFeedback");
        // The feedback row opens its own activity, which finishes once the message is sent.
        final Activity feedback = Stand.follow(settings);
        ((TextView) feedback.findViewById(R.id.etContent)).setText("Please add a dark theme.");
        Stand.click(feedback.findViewById(R.id.btnSend));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        boolean sent = false;
        // Scans every stored event, since the test does not know which one the feedback became;
        // the text must end with the user's email and the message, separated by bars.
        for (Store.Event event : Stand.server().store().events) {
            sent |= "feedback".equals(event.type) && event.text.endsWith("|wilma@example.com|Please add a dark theme.");
        }
        assertTrue(sent);
    }

    @Test
    public void aGoldMemberChangesTheUsernameFromTheProfileAndSeesItOnReopening() throws Exception {
        // gold() gives the user gold status and a birthday; My profile's details need both for the
        // username row used here.
        final Store.User user = gold("yvonne");
        Stand.logIn("yvonne", "secret12");
        Activity main = Stand.open("Main", null);
        Activity profile = Stand.tap(main, R.id.lnlMenuProfile);
        // Reaches username change through My profile's details tab rather than the settings list.
        Activity settings = Stand.tap(profile, R.id.real_details_tab, R.id.btvUsernameChange);
        type(settings, R.id.etUsername, "yvonne_new");
        type(settings, R.id.etPassword, "secret12");
        Stand.click(settings.findViewById(R.id.btnSave));
        final String ok = settings.getString(R.string.label_ok);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok) != null;
            }
        });
        // The server renames the user before the OK dialog is confirmed.
        assertEquals("yvonne_new", user.username);
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok));
        // After OK the app logs in again; its current user must carry the new name and the session
        // the server now holds.
        Stand.waitFor(new Callable<Boolean>() { // logged in again under the new name
            public Boolean call() {
                return "yvonne_new".equals(App.getCurrentUser().getUsername()) && user.session.equals(App.getCurrentUser().getSession_id());
            }
        });
        // Finishing the open profile forces Main to open a fresh one, so the row below reads the
        // new name from the server.
        profile.finish();
        Activity again = Stand.tap(main, R.id.lnlMenuProfile, R.id.real_details_tab);
        assertNotNull(Stand.find(again.findViewById(R.id.btvUsernameChange), "yvonne_new"));
    }

    @Test
    public void aShortOrTakenUsernameIsRefused() throws Exception {
        Store.User user = gold("zoltan"); // gold members may change it
        Stand.user("zoltan_taken", "secret12");
        Stand.logIn("zoltan", "secret12");
        Activity settings = Stand.tap(Stand.open("Main", null), R.id.lnlMenuProfile, R.id.real_details_tab, R.id.btvUsernameChange);
        // Four characters is refused on the screen with the length tip from the app's resources.
        type(settings, R.id.etUsername, "zolt");
        type(settings, R.id.etPassword, "secret12");
        Stand.click(settings.findViewById(R.id.btnSave));
        waitForToast(settings.getString(R.string.tips_username_length_requested));
        // The password typed earlier stays in its field; only the username changes.
        type(settings, R.id.etUsername, "zoltan_taken");
        Stand.click(settings.findViewById(R.id.btnSave));
        // The taken name is refused with a literal message, and the server keeps the user's name.
        waitForToast("This username is already taken.");
        assertEquals("zoltan", user.username);
    }

    @Test
    public void deletingTheAccountWithAReasonDeletesItAndSignsOut() throws Exception {
        final Store.User user = Stand.user("alwin", "secret12");
        Stand.logIn("alwin", "secret12");
        final Activity reasons = deleteAccountScreen();
        // Reason index 2 leads straight to the action sheet; index 5 in the next test opens a
        // screen for a comment instead.
        String reason = reasons.getResources().getStringArray(R.array.livingReasonOptions)[2];
        // The parent of the reason's text is clicked, since the text view alone does not take the
        // tap.
        Stand.click((View) Stand.find(reasons.getWindow().getDecorView(), reason).getParent());
        sheetItem(R.string.label_delete_my_account);
        Activity signIn = confirmThanks(reasons);
        assertTrue(user.deleted);
        // The server stores the chosen reason inside the event text, surrounded exactly as shown.
        assertEquals("4.0 " + reason + " ", Stand.server().store().lastEvent("account_deleted", user.id, user.id).text);
        assertTrue(signIn instanceof LoginActivityTaurus);
        // Clearing the user as a fresh start would must leave no session id behind.
        App.clearUser(); // as on the next start: nothing signed in is kept
        assertNull(App.getCurrentUser().getSession_id());
    }

    @Test
    public void disablingFromTheOtherReasonScreenKeepsTheAccountAndSendsNoReason() throws Exception {
        Store.User user = Stand.user("berit", "secret12");
        Stand.logIn("berit", "secret12");
        Activity reasons = deleteAccountScreen();
        String other = reasons.getResources().getStringArray(R.array.livingReasonOptions)[5];
        Stand.click((View) Stand.find(reasons.getWindow().getDecorView(), other).getParent());
        // Reason index 5 opens a comment screen, followed from the reasons screen.
        Activity comment = Stand.follow(reasons);
        type(comment, R.id.etContent, "Moving abroad.");
        Stand.click(comment.findViewById(R.id.tvSubmit));
        sheetItem(R.string.label_disable_my_account);
        assertTrue(confirmThanks(comment) instanceof LoginActivityTaurus);
        assertTrue(user.disabled && !user.deleted);
        // The stored event carries neither the chosen reason nor the typed comment.
        assertEquals("  ", Stand.server().store().lastEvent("account_disabled", user.id, user.id).text);
    }

    @Test
    public void aboutOpensTheTermsAndPrivacyPagesServedByTheServer() throws Exception {
        Stand.user("carola", "secret12");
        Stand.logIn("carola", "secret12");
        Activity settings = page("btvAbout");
        Stand.click(settings.findViewById(R.id.btvServiceAgreement));
        // served() checks the WebView's URL and then fetches the same page itself to read its
        // content.
        assertTrue(served(settings, "/service_agreement").contains("<h1>Terms of Service</h1>"));
        // Back from the web page to the About list, idled so the next row is clickable.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Stand.click(settings.findViewById(R.id.btvPrivacyPolicy));
        assertTrue(served(settings, "/privacy_policy").contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void faqAndAGoldMembersDatingAdviceOpenPagesServedByTheServer() throws Exception {
        gold("detlef");
        Stand.logIn("detlef", "secret12");
        Activity settings = page("btvFAQ");
        assertTrue(served(settings, "/faq").contains("How do I hide my profile?"));
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Dating advice is offered to gold members, hence gold() above.
        Stand.click(settings.findViewById(R.id.btvDST));
        assertTrue(served(settings, "/dating_advice_and_safety_tips").contains("<h1>Dating advice and safety tips</h1>"));
    }

    /** A gold member with the birthday sign-up gives (My profile's details read it). */
    private static Store.User gold(String name) throws Exception {
        Store.User user = Stand.user(name, "secret12");
        // One day ahead, 86400000 ms, so the user is gold throughout the test.
        user.goldenUntil = System.currentTimeMillis() + 86400000L;
        // The birthday fields are set on the server's user, where My profile's details read it.
        user.fields.put("age_year", "1990");
        user.fields.put("age_month", "1");
        user.fields.put("age_day", "1");
        return user;
    }

    /** The loaded web page: at the base URL under the session, fetched as the WebView would. */
    private static String served(Activity activity, String path) throws Exception {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.mWebView));
        // The URL must be the base URL followed by the current session id and then the path, so
        // the page is requested under this session.
        assertEquals(HttpConstant.BASE_URL + App.getCurrentUser().getSession_id() + path, web.getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        // Copies the headers the WebView sent, so the server answers this fetch as it answered the
        // WebView.
        for (Map.Entry<String, String> header : web.getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Anything but 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter makes next() return the whole stream as one token; an empty body would
        // throw instead.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }

    /** Settings, Disable or delete account (password asked first), Delete account: the reasons. */
    private static Activity deleteAccountScreen() throws Exception {
        Activity settings = page("btvAccountChange");
        // Same password prompt as in the disable test: it must be answered before the delete
        // option works.
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) ask.findViewById(R.id.etPassword)).setText("secret12");
        Stand.click(ask.findViewById(R.id.btnDone));
        Stand.click(settings.findViewById(R.id.tvDeleteAccount));
        Activity reasons = Stand.follow(settings);
        // Fails early if the delete button opened some other screen.
        assertTrue(reasons instanceof SettingDeleteAccountActivity);
        return reasons;
    }

    /** Picks an item of the showing action sheet. */
    private static void sheetItem(int label) throws Exception {
        // The action sheet is taken to be the latest dialog, so it must be the one opened last.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Stand.click(Stand.find(sheet, sheet.getResources().getString(label)));
    }

    /** Waits for the thank-you dialog, confirms it and follows to the screen the app opens. */
    private static Activity confirmThanks(Activity showing) throws Exception {
        // The OK label is read before waiting, so the wait compares against the app's own resource
        // text.
        final String ok = showing.getString(R.string.label_ok);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().isShowing()
                        && Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok) != null;
            }
        });
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok));
        // The screen that follows is the one started from the activity passed in, the reasons or
        // comment screen.
        return Stand.follow(showing);
    }

    /** Settings, then the row of the settings list with this id. */
    private static Activity page(String row) throws Exception {
        Activity settings = Stand.tap(Stand.open("Main", null), R.id.lnlSettings);
        // Resolves the row's id from its name; an unknown name gives 0, and the assertion below
        // then fails.
        int id = settings.getResources().getIdentifier(row, "id", settings.getPackageName());
        assertNotNull(settings.findViewById(id));
        Stand.click(settings.findViewById(id));
        return settings;
    }

    /** A finger's tap on the view's middle. */
    private static void tap(View view) throws Exception {
        Thread.sleep(510);
        // One timestamp for both events: the down and, 50 ms later, the up at the view's centre in
        // its own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Runs what the touch posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a toast showing this text (the app's toasts carry their own view). */
    private static void waitForToast(final String text) throws Exception {
        // The latest toast's own view is searched, since the app's toasts carry a custom view; an
        // earlier toast with the same text also satisfies the wait.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null
                        && Stand.find(ShadowToast.getLatestToast().getView(), text) != null;
            }
        });
    }
}
