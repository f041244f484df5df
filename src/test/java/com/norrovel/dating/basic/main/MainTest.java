/*
 * Drives the main screen and the pages it leads to through its views, against the server that
 * Stand gives. Each test makes users and events in the server's Store, logs in and opens pages by
 * name. It then checks which fragment shows, which activity or service was started, or what the
 * Store now holds. Work that ends after a request returns is awaited by polling a condition with
 * Stand.waitFor. The helpers shown, row and started pick out the visible page, a list's row and a
 * queued service start.
 */
package com.norrovel.dating.basic.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.taurus.MainActivityTaurus;
import com.norrovel.dating.basic.main.activity.taurus.NotificationActivityTaurus;
import com.norrovel.dating.basic.main.fragment.UserSuspendedFragment;
import com.norrovel.dating.basic.profile.activity.taurus.MyProfileActivityTaurus;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.blog.fragment.taurus.BlogManagerFragmentTaurus;
import com.norrovel.dating.browse.fragment.taurus.BrowseFragmentTaurus;
import com.norrovel.dating.connection.activity.taurus.ConnectionActivityTaurus;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.google.fcm.FCMFirebaseMessagingService;
import com.norrovel.dating.lib.service.UpdateNoticeAndTaskService;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.chatroom.fragment.taurus.ChatroomFragmentTaurus;
import com.norrovel.dating.message.singlechat.fragment.taurus.MessageFragmentTaurus;
import com.norrovel.dating.payment.activity.taurus.PaymentActivityTaurus;
import com.norrovel.dating.question.activity.QuestionActivity;
import com.norrovel.dating.spark.fragment.SparkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Runs before every test: App.clearUser and clearFilterBean drop the login and the browse
     * filter that an earlier test may have left in the app.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
        CacheUtils.getInstance().clearFilterBean();
    }

    @Test
    public void mainOpensOnBrowseAndItsTabsOpenThePagesTheyName() throws Exception {
        // Stand.user makes the account in the server's Store and Stand.logIn signs the app in with
        // it. Every test does both before it opens Main.
        Stand.user("nils", "secret12");
        Stand.logIn("nils", "secret12");
        FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        assertTrue(main instanceof MainActivityTaurus);
        assertTrue(shown(main) instanceof BrowseFragmentTaurus);

        // tabs and pages are parallel arrays: the i-th click must leave the i-th fragment class as
        // the one page shown. Match ends on Browse, the page Main opens on.
        int[] tabs = {R.id.lnlMenuSpark, R.id.lnlMenuMessage, R.id.lnlMenuConnection, R.id.lnlMenuMatch};
        Class<?>[] pages = {SparkFragment.class, MessageFragmentTaurus.class, ConnectionFragment.class,
                BrowseFragmentTaurus.class};
        for (int i = 0; i < tabs.length; i++) {
            Stand.click(main.findViewById(tabs[i]));
            assertTrue(pages[i].isInstance(shown(main)));
        }
        // Shown again after Browse, Messages has its own toolbar: its Messages and Chatroom tabs, no other title.
        Stand.click(main.findViewById(R.id.lnlMenuMessage));
        // isShown also checks every ancestor, so this proves that the toolbar switched layouts,
        // not only that both views exist.
        assertTrue(main.findViewById(R.id.rgToolBarTab).isShown() && !main.findViewById(R.id.tvTitleCenter).isShown());
        assertEquals(main.getString(R.string.label_messages) + "|" + main.getString(R.string.label_chatroom),
                ((TextView) main.findViewById(R.id.toolbarTabLeft)).getText() + "|"
                        + ((TextView) main.findViewById(R.id.toolbarTabRight)).getText());
        // Both tabs, the selected and the other, read plainly on the toolbar's colour.
        int bar = ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
        // Stand.contrast compares each tab's text colour with the toolbar's solid colour. A ratio
        // of 3 is the least the test accepts, for the selected tab and the other alike.
        assertTrue(Stand.contrast(((TextView) main.findViewById(R.id.toolbarTabLeft)).getCurrentTextColor(), bar) >= 3
                && Stand.contrast(((TextView) main.findViewById(R.id.toolbarTabRight)).getCurrentTextColor(), bar) >= 3);
        // Meet after Messages has only its own title, without Messages' tabs.
        Stand.click(main.findViewById(R.id.lnlMenuSpark));
        assertTrue(!main.findViewById(R.id.rgToolBarTab).isShown() && main.findViewById(R.id.tvTitleCenter).isShown());
        assertEquals(main.getString(R.string.label_spark), ((TextView) main.findViewById(R.id.tvTitleCenter)).getText().toString());
        Stand.click(main.findViewById(R.id.lnlMenuProfile));
        // The profile tab starts an activity instead of swapping the fragment, so the result is
        // taken with Stand.follow rather than shown.
        assertTrue(Stand.follow(main) instanceof MyProfileActivityTaurus);
    }

    @Test
    public void theNoticeServiceFetchesNewCountsAndTheTabBadgesShowThem() throws Exception {
        // The badge counts come from these Store events. Selma and quirin like each other. Rosa
        // visits. Rosa and selma each fave quirin and wink at him, and tore winks as well.
        Store.User me = Stand.user("quirin", "secret12");
        Store.User visitor = Stand.user("rosa", "secret12");
        Store.User match = Stand.user("selma", "secret12");
        Stand.server().store().addEvent("visit", visitor.id, me.id, "");
        Stand.server().store().addEvent("like", me.id, match.id, "");
        Stand.server().store().addEvent("like", match.id, me.id, "");
        for (Store.User faver : new Store.User[]{visitor, match}) { // two fave me, three wink at me
            faver.favorites.add(me.id);
            Stand.server().store().addEvent("favorite", faver.id, me.id, "");
            Stand.server().store().addEvent("wink", faver.id, me.id, "1");
        }
        Stand.server().store().addEvent("wink", Stand.user("tore", "secret12").id, me.id, "1");
        Stand.logIn("quirin", "secret12");
        FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        // The service is built from the Intent the app itself queued while Main opened.
        // startCommand(0, 1) then runs the work Android would run for that start.
        Robolectric.buildService(UpdateNoticeAndTaskService.class, started(UpdateNoticeAndTaskService.class)).create().startCommand(0, 1);

        int[] tabs = {R.id.ivMenuConnection, R.id.ivMenuSpark};
        String[] counts = {"3", "1"}; // Connections: the visit and the two faves
        for (int i = 0; i < tabs.length; i++) {
            // Stand.badge checks each tab icon against its count: 3 on Connections and 1 on Spark.
            Stand.badge(main.findViewById(tabs[i]), counts[i]);
        }
        Stand.click(main.findViewById(R.id.lnlMenuConnection));
        // Inside the Connections page, the entry titled connection_favdme must carry 2, one for
        // each fave added above.
        Stand.badge(Stand.find(shown(main).getView(), main.getString(R.string.connection_favdme)), "2");
    }

    @Test
    public void theTaskPopUpShowsForATaskTheServerReportsDoneAndDismissingItConfirmsItThere() throws Exception {
        final Store.User me = Stand.user("hedda", "secret12");
        // Three stored public photos make the server report the upload task as done. This matches
        // the 3, 3 that is formatted into task_upload_photo below.
        for (int i = 0; i < 3; i++) {
            Stand.server().store().addPhoto(me, Store.ALBUM_PUBLIC, new byte[200], null, null);
        }
        Stand.logIn("hedda", "secret12");
        final Activity main = Stand.open("Main", null);
        Robolectric.buildService(UpdateNoticeAndTaskService.class, started(UpdateNoticeAndTaskService.class)).create().startCommand(0, 1);

        final String task = main.getString(R.string.task_upload_photo, 3, 3);
        // The pop-up appears only after the service's request returns, so the window's views are
        // polled for the task's text instead of being checked at once.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(main.getWindow().getDecorView(), task) != null;
            }
        });
        Stand.click(main.findViewById(R.id.mBtnDialogConfirm));
        // Confirming reaches the Store only after a request. The wait ends when the stored user
        // lists task 1 as confirmed.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.confirmedTasks.contains(1);
            }
        });
    }

    @Test
    public void aPushInTheBackgroundMakesTheNotificationThatOpensItsPage() throws Exception {
        Stand.user("sven", "secret12");
        Stand.logIn("sven", "secret12");
        // Another app is in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName("com.example.other", "com.example.other.Home");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // setTasks makes the running-task list report only another package in front, so the push
        // is handled as one arriving in the background.
        shadowOf(manager).setTasks(Collections.singletonList(front));

        Bundle data = new Bundle();
        data.putString("icon", "");
        data.putString("message", "tom started following your blog");
        data.putString("sender", "tom");
        data.putString("type", "17"); // blog following
        data.putString("body", "");
        // The message goes straight to a created service instance, carrying the data keys the app
        // reads: icon, message, sender, type and body.
        Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one notification: the push must neither be dropped nor posted twice.
        assertEquals(1, shown.size());
        // getSavedIntent reads the Intent wrapped in the notification's PendingIntent. Starting
        // Main with it must lead on to the notification page.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Activity main = Robolectric.buildActivity(MainActivityTaurus.class, tap).setup().get();
        assertTrue(Stand.follow(main) instanceof NotificationActivityTaurus);
    }

    @Test
    public void aPushWhoseSendersPictureCannotBeLoadedStillMakesItsNotification() throws Exception {
        Stand.user("stina", "secret12");
        Stand.logIn("stina", "secret12");
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo(); // another app in front
        front.topActivity = new ComponentName("com.example.other", "com.example.other.Home");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));

        Bundle data = new Bundle();
        // The URL names a photo the server does not hold, so the sender's picture cannot load. The
        // notification must be posted all the same.
        data.putString("icon", HttpConstant.BASE_URL + "photos/removed.jpg"); // a picture since removed
        data.putString("message", "tom winked at you");
        data.putString("sender", "tom");
        data.putString("type", "30"); // a wink
        data.putString("body", "");
        Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is polled, because the notification may be posted only after the picture's
        // load has failed rather than during onMessageReceived.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).getAllNotifications().size() == 1;
            }
        });
    }

    @Test
    public void theLeftMenuItemsOpenThePagesTheyName() throws Exception {
        Stand.user("tilda", "secret12");
        Stand.logIn("tilda", "secret12");
        FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        // These four items swap the page in the content frame. The loop checks each one against
        // the fragment class at the same index.
        int[] shownIn = {R.id.lnlSearch, R.id.lnlMessages, R.id.lnlChatroom, R.id.lnlBlog};
        Class<?>[] fragments = {BrowseFragmentTaurus.class, MessageFragmentTaurus.class, ChatroomFragmentTaurus.class,
                BlogManagerFragmentTaurus.class};
        for (int i = 0; i < shownIn.length; i++) {
            Stand.click(main.findViewById(shownIn[i]));
            assertTrue(fragments[i].isInstance(shown(main)));
        }
        // These six start activities instead. Visitors and Faves both open
        // ConnectionActivityTaurus, so only the class name is compared.
        int[] opening = {R.id.lnlProfile, R.id.lnlVisitors, R.id.lnlFaves, R.id.lnlQuiz, R.id.lnlUpgrade, R.id.lnlSettings};
        Class<?>[] activities = {MyProfileActivityTaurus.class, ConnectionActivityTaurus.class,
                ConnectionActivityTaurus.class, QuestionActivity.class, PaymentActivityTaurus.class, SettingsActivity.class};
        for (int i = 0; i < opening.length; i++) {
            Stand.click(main.findViewById(opening[i]));
            // getNextStartedActivity takes each start off Robolectric's queue, so every click is
            // matched, in order, with the start it caused.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(activities[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theTokenFirebaseIssuesAfterLoginGoesToTheServer() throws Exception {
        final Store.User me = Stand.user("ulla", "secret12");
        Stand.logIn("ulla", "secret12");
        assertNull(me.deviceId); // a new install: no token yet, so the login carried none
        Stand.open("Main", null);
        // The messaging service is started from the Intent the app queued for it. The test then
        // polls until the server holds the token.
        Robolectric.buildService(FCMFirebaseMessagingService.class, started(FCMFirebaseMessagingService.class))
                .create().startCommand(0, 1);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The comparison runs from the token's side, so a still-null deviceId only keeps
                // the wait going instead of throwing.
                return FirebaseInstanceId.getInstance().getToken().equals(me.deviceId);
            }
        });
    }

    @Test
    public void featuredContentShowsTheBlogOwnersAndFollowingOneSavesItOnTheServer() throws Exception {
        final Store.User me = Stand.user("xaver", "secret12");
        Store.User followed = Stand.user("yara", "secret12");
        final Store.User other = Stand.user("zeno", "secret12");
        // Both yara and zeno get a blog name. xaver follows yara but not zeno, so their two rows
        // must differ in follow state.
        followed.fields.put("blog_name", "Yara's days");
        other.fields.put("blog_name", "Zeno writes");
        me.blogFollowing.add(followed.id);
        followed.blogFollowing.add(other.id);
        Stand.logIn("xaver", "secret12");

        Activity page = Stand.open("FeaturedContent", null);
        final RecyclerView list = page.findViewById(R.id.rvProfileList);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(list, "yara") != null && Stand.find(list, "zeno") != null;
            }
        });
        // row climbs from the name to its list item, so the follow label is read from yara's own
        // row and not from a neighbour's.
        TextView yara = row(list, "yara").findViewById(R.id.tvFollow);
        assertEquals(page.getString(R.string.label_following), yara.getText().toString());
        // The follow is checked on the stored user, which changes only when the app's request
        // reaches the server.
        Stand.click(row(list, "zeno").findViewById(R.id.lnlFollow));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.blogFollowing.contains(other.id);
            }
        });
        Stand.click(page.findViewById(R.id.tvDone));
        assertTrue(Stand.follow(page) instanceof MainActivityTaurus);
    }

    @Test
    public void aSuspendedUsersMenuShowsTheSuspendedPageAndVerifyingSendsPhoneAndFacebookToTheServer() throws Exception {
        final Store.User me = Stand.user("vera", "secret12");
        // Set on the stored user before login, so the app can only learn of the suspension from
        // the server.
        me.suspended = true; // as an admin would
        Stand.logIn("vera", "secret12");
        FragmentActivity main = (FragmentActivity) Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuMessage));
        assertTrue(shown(main) instanceof UserSuspendedFragment);

        // The permission is granted before Verify is touched, so the phone step does not stop for
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Stand.click(main.findViewById(R.id.btnVerify));
        final Activity verify = Stand.follow(main);
        ((TextView) verify.findViewById(R.id.tvCountryCode)).setText("+47");
        ((TextView) verify.findViewById(R.id.etPhone)).setText("41234567");
        Stand.click(verify.findViewById(R.id.btnNext));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return verify.findViewById(R.id.verifyInput) != null;
            }
        });
        ViewGroup boxes = verify.findViewById(R.id.verifyInput);
        // The code the server sent is read from its Store, keyed by the country code and the
        // number the test typed: "+47" and "41234567" give "+4741234567".
        String code = Stand.server().store().phoneCodes.get("+4741234567");
        for (int i = 0; i < code.length(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // The Facebook identity this install signs in with, the step after the phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.login", 0).edit()
                .putString("user_id", "100000000000077").commit();
        // Continue leads to the Facebook step, which the verify page starts for a result; the test
        // waits until that request is recorded.
        Stand.click(verify.findViewById(R.id.btnContinue));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(verify).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult request = shadowOf(verify).getNextStartedActivityForResult();
        // The same start is also recorded in the plain started-activity queue. Taking it off here
        // leaves the start that follows the Facebook result for Stand.next.
        shadowOf(verify).getNextStartedActivity();
        // FbOauthActivity runs from the request's own Intent. Idling the main looper lets it set
        // its result before that result is handed back.
        Activity facebook = Robolectric.buildActivity(FbOauthActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // receiveResult gives the verify page the Facebook page's result code and data as the
        // answer to its original request.
        shadowOf(verify).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertTrue(Stand.next(verify) instanceof MainActivityTaurus);
        assertTrue(Stand.server().store().checkedPhones.containsValue("+4741234567"));
        assertEquals("100000000000077", me.facebookId);
        // Sending the phone and Facebook ID does not lift the suspension: the user stays
        // suspended, with verification pending.
        assertTrue(me.verificationPending && me.suspended);
    }

    /** The list's row showing this text. */
    private static View row(RecyclerView list, String text) {
        // The text must be in the list. The climb stops at the ancestor whose parent is the
        // RecyclerView itself, which is the row.
        View row = Stand.find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The next start of this service among those the app started (Android would run it). */
    private static Intent started(Class<?> service) {
        // Starts of other services are taken off the queue and dropped. The asked-for service must
        // have been started, because the loop reads each next Intent until one matches.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The page showing in the main screen's content frame, the only one there. */
    private static Fragment shown(FragmentActivity main) {
        Fragment shown = null;
        // Hidden fragments and those outside flContentFrame are skipped. assertNull fails the test
        // if two visible fragments share the frame, and the method returns null when none is
        // visible.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.flContentFrame) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void notificationsListWhatTheServerHoldsAndRemovingOneRemovesItOnTheServer() throws Exception {
        Store.User me = Stand.user("maja", "secret12");
        Stand.user("otto", "secret12");
        // addEvent returns the stored event. It is kept so its removed flag can be read after the
        // delete.
        Store.Event follow = Stand.server().store().addEvent("blog_follow",
                Stand.server().store().userByName("otto").id, me.id, "");
        Stand.logIn("maja", "secret12");

        // Stand.tap switches Main to the Blog page; the notifications entry is then found by its
        // title in the toolbar.
        Activity main = Stand.tap(Stand.open("Main", null), R.id.lnlBlog); // the blog page's notices, in its toolbar
        Stand.click(Stand.find(main.findViewById(R.id.toolbar), main.getString(R.string.Activity_notification_title)));
        final Activity page = Stand.follow(main);
        final RecyclerView list = page.findViewById(R.id.rvNotificationList);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts are needed: the adapter holding one item does not mean a row is laid
                // out, and Stand.find can only match text in laid-out rows.
                return list.getAdapter().getItemCount() == 1 && list.getLayoutManager().getChildCount() > 0;
            }
        });
        // The row's text is notification_blog_following formatted with the follower's name.
        View row = Stand.find(list, page.getString(R.string.notification_blog_following, "otto"));
        assertTrue(row != null);

        while (row.getParent() != list) {
            row = (View) row.getParent(); // up to the list's row
        }
        // A long click on the row offers the delete in a dialog; Yes sends it to the server.
        row.performLongClick();
        final View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Stand.find(root, page.getString(R.string.activity_notification_delete)) != null);
        Stand.click(Stand.find(root, page.getString(R.string.Yes)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return follow.removed;
            }
        });
        // Checked only after the stored event is removed, by which time the adapter must have
        // dropped the row too.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
