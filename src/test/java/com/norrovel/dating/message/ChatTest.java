/*
 * Runs the app's one-to-one chat end to end under Robolectric, against an XMPP server and the
 * server that Stand.server() returns. Each test makes fresh users through user() and, where
 * needed, gold(). It signs the app in as one of them with signIn, which logs in over REST and then
 * runs the queued IMConnectionService intents until the IMManager singleton reports a connection.
 * Where a second party is needed, an Other opens its own Smack connection as that user, sends
 * stanzas shaped like the app's, and queues every chat message that reaches it. Screens are
 * reached through profile, chat and conversation, and arrived reads the chat list's adapter rows.
 * The shared state is the App user and the IMManager connection: freshStart resets the user before
 * each test and close tears the connections down after it.
 */
package com.norrovel.dating.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.dialog.MessageGalleryDialog;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.payment.activity.taurus.PaymentActivityTaurus;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one chat against prosody (build/prosody.sh) and the stand-in server. The app is one
 * user's phone; the other user's phone is a second chat connection the test opens as that
 * user's own client (Other), sending and reading what that user's app would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The second party's client for the current test, or null when the test needs none. JUnit
     * builds a new instance for each test, so a value never carries over, and close disconnects it
     * only when it was set.
     */
    private Other other;

    @Before
    public void freshStart() throws Exception {
        // Stand.server() is called at the start of every test. The test that stops the server
        // removes the dating.server.running property, so that this call in the next test can bring
        // up another.
        Stand.server();
        // Clears any user a previous test in the same JVM left signed in.
        App.clearUser();
    }

    @After
    public void close() {
        if (other != null) {
            // Other's connection is closed before the app's own, so nothing is left logged in on
            // the XMPP server between tests.
            other.connection.disconnect();
        }
        // IMManager is a singleton shared by all tests; closing it here lets the next test's
        // signIn start a fresh chat login.
        IMManager.getInstance().closeConnection(true);
    }

    @Test
    public void textFromAProfilesChatReachesTheOtherUserAndTheReplyComesBack() throws Exception {
        // The sender is made gold because a free member is stopped with the upgrade offer before
        // anything is sent, as the free-member test below shows.
        Store.User me = gold(user("amos"));
        Store.User her = user("bella");
        signIn(me);
        other = new Other(her);

        Activity chat = chat(her);
        send(chat, "Hello Bella");
        // Blocks until a chat stanza reaches her queue, or until the wait in next gives up.
        Message got = other.next();
        assertEquals("Hello Bella", got.getBody());
        // getFrom carries the full JID with the sending resource, for example
        // "someone@localhost/res". Splitting on "/" and taking element 0 leaves the bare
        // "someone@localhost", which is what jid() returns.
        assertEquals(me.jid(), got.getFrom().split("/")[0]);

        send(chat, "Free tonight?");
        send(chat, "Or tomorrow?");
        for (String reply : new String[]{"Hi Amos", "Not tonight", "Tomorrow", "At eight"}) {
            // With null as the message id, say adds only the SenderIDExtension, as a plain text
            // from her app would carry.
            other.say(me, reply, null); // a burst, arriving together
        }
        List<String> shown = new ArrayList<>(); // the whole conversation in time order, every message listed
        // Seven rows are expected: three texts sent from here and four replies. arrived returns
        // every row once at least that many exist.
        for (Msg msg : arrived(chat, 7)) {
            shown.add(msg.getBody());
        }
        assertEquals("[Hello Bella, Free tonight?, Or tomorrow?, Hi Amos, Not tonight, Tomorrow, At eight]", shown.toString());
        // Leaving the chat returns to the list. Since the replies arrived while the chat was open,
        // none should count as unread.
        chat.onBackPressed();
        assertEquals(View.GONE, conversation(her).findViewById(R.id.tvUnreadMessage).getVisibility()); // none unread
    }

    @Test
    public void aNewMessageShowsUnreadInTheConversationList() throws Exception {
        // The roles are swapped here: the sender is gold and the app's user is free, so receiving
        // works without gold.
        Store.User me = user("carla");
        Store.User him = gold(user("dario"));
        signIn(me);
        other = new Other(him);
        other.say(me, "Are you there?", null);

        // conversation opens Main's Messages tab and waits until a row naming him is listed.
        View row = conversation(him);
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        // One incoming message, so the unread badge reads "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.tvUnreadMessage)).getText().toString());
    }

    @Test
    public void aMessageFromANewContactWhoseProfileCannotBeHadShowsInTheConversationListAndTheChat() throws Exception {
        Store.User me = user("hanna");
        Store.User him = gold(user("ivo"));
        signIn(me);
        other = new Other(him);
        // The server is stopped after both accounts exist but before the message arrives. The app
        // first learns of this contact from the message itself, and it cannot fetch his profile
        // now.
        Stand.server().stop(); // the stand-in server can't answer for his profile now
        try {
            other.say(me, "Hello Hanna", null);
            View row = conversation(him);
            assertEquals("Hello Hanna", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
            // Touching his name in the row opens the chat; Stand.next is given the row's activity,
            // Main, to find the activity it started.
            Stand.touch(Stand.find(row, him.username));
            assertEquals("Hello Hanna", arrived(Stand.next((Activity) row.getContext()), 1).get(0).getBody());
        } finally {
            // The property is cleared in finally, so it is cleared even when an assertion fails.
            System.getProperties().remove("dating.server.running"); // the next case starts another
        }
    }

    @Test
    public void afterSigningOutAnotherMembersMessagesTabShowsOnlyTheirOwnBadge() throws Exception {
        Store.User me = user("erin");
        Store.User him = gold(user("falk"));
        Store.User next = user("greta");
        signIn(me);
        other = new Other(him);
        other.say(me, "Still up?", null);
        // The app counts the message in its cached notice bean; the test waits for that count
        // before opening Main, so the badge has something to show.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return App.getInstance().cache_noticeBean.message_count == 1; // it has arrived
            }
        });
        Activity main = Stand.open("Main", null);
        // The tab keeps its badge TextView in its tag once one is made; the tag is read on every
        // poll because it is set later.
        final View tab = main.findViewById(R.id.ivMenuMessage);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tab.getTag() instanceof TextView && ((TextView) tab.getTag()).isShown()
                        && "1".equals(((TextView) tab.getTag()).getText().toString());
            }
        });

        // Settings' Sign out, confirmed; then the next member logs in on the login page it opens.
        Activity settings = Stand.tap(main, R.id.lnlSettings, R.id.btvSignOut);
        // The confirmation dialog's button is found by its Sign out label and tapped to confirm.
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.btn_sign_out)));
        // Signing out leaves Settings for the login page, which follow returns.
        Activity login = Stand.follow(settings);
        ((TextView) login.findViewById(R.id.et_user_name)).setText(next.email);
        ((TextView) login.findViewById(R.id.et_password)).setText(next.password);
        Stand.click(login.findViewById(R.id.bt_login));
        // A lock screen comes up after login, and Skip leads on to Main.
        Activity lock = Stand.next(login);
        Stand.click(lock.findViewById(R.id.btnSkip));
        // The tag of the Messages tab in the new Main, where a badge TextView would be kept.
        Object badge = Stand.next(lock).findViewById(R.id.ivMenuMessage).getTag();
        assertEquals(next.username, App.getCurrentUser().getUsername());
        // The check passes when there is no badge view or it is hidden, so the previous user's
        // unread count must not show for the new member.
        assertTrue(!(badge instanceof TextView) || !((TextView) badge).isShown());
    }

    /** The row of the conversation with this user in the Messages tab of Main. */
    private static View conversation(final Store.User with) throws Exception {
        // Main is opened anew on every call, so each call reads a freshly built list.
        final Activity main = Stand.open("Main", null);
        Stand.click(main.findViewById(R.id.lnlMenuMessage)); // the Messages tab
        // The condition holds only when the Message fragment has a view, its RecyclerView exists,
        // and a view showing the username is inside it.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(main) != null && Stand.find(list(main), with.username) != null;
            }
        });
        // From the view that shows the name, the loop climbs parents until it reaches the row
        // root, lnlRootView, so callers can look up the row's other views.
        View row = (View) Stand.find(list(main), with.username).getParent();
        while (row.getId() != R.id.lnlRootView) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void historySurvivesClosingTheChat() throws Exception {
        Store.User me = gold(user("emil"));
        Store.User her = user("fanny");
        signIn(me);
        Activity chat = chat(her);
        send(chat, "See you at eight");
        // The sent message must be in the list before the chat is closed, so it has been stored.
        arrived(chat, 1);
        chat.onBackPressed();
        // Back finishes the chat activity instead of only hiding it.
        assertTrue(chat.isFinishing());

        // A new chat activity must load the message from stored history, since the old one is
        // gone.
        assertEquals("See you at eight", arrived(chat(her), 1).get(0).getBody());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview draws the photo
    public void aPhotoIsUploadedAndTheOtherUserGetsItsLink() throws Exception {
        Store.User me = gold(user("ida"));
        Store.User him = user("jonas");
        signIn(me);
        other = new Other(him);
        // The photo is written into the app's cache directory, so a file URI to it can be handed
        // back as the pick.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Stand.jpeg(Color.BLUE));
        }
        // Granting storage access up front lets the album button go on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity chat = chat(him);
        Stand.click(chat.findViewById(R.id.sendImageByAlbum));
        // A dialog may come up before the picker; it is confirmed with its OK label only when it
        // is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.label_ok)));
        }
        // Robolectric does not open other activities, so the intent the chat started is read back
        // and answered by hand.
        Intent pick = shadowOf(chat).getNextStartedActivity(); // the system's picker hands back the photo
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file URI is returned as the picked item with RESULT_OK, as the picker would return
        // it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity preview = Stand.follow(chat);
        assertTrue(Stand.showsWhole((SimpleDraweeView) preview.findViewById(R.id.ivPreview))); // the wide photo across the middle, and whole: none of it at the top
        Stand.click(preview.findViewById(R.id.btnSend));
        // Robolectric does not pass the finished preview's result back to the chat, so its result
        // code and intent are delivered by hand.
        shadowOf(chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        Message got = other.next();
        // The image extension is looked up under SendXInfoExtension's element name and namespace.
        SendImageExtension image = got.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
        assertTrue(image.getLink().startsWith("http://127.0.0.1"));
        // Downloading the link and decoding it shows that the server holds a real image.
        assertNotNull(BitmapFactory.decodeStream(new URL(image.getLink()).openStream()));
        // The sender's own list shows the message as an image, not as text.
        assertEquals(MsgType.TYPE.IMAGE.toString(), arrived(chat, 1).get(0).getType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo decodes as on a phone
    public void aPhotoThatFailsToSendMarksItsConversationAsFailed() throws Exception {
        Store.User me = gold(user("gert"));
        Store.User her = user("hanna");
        signIn(me);
        // Same setup as the upload test: a JPEG in the cache directory and storage permission
        // granted.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Stand.jpeg(Color.BLUE));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity chat = chat(her);
        Stand.click(chat.findViewById(R.id.sendImageByAlbum));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.label_ok)));
        }
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity preview = Stand.follow(chat);
        // The connection is dropped after the preview opened but before Send, so the upload or the
        // message cannot go out.
        IMManager.getInstance().closeConnection(true); // the phone loses its chat connection
        Stand.click(preview.findViewById(R.id.btnSend));
        shadowOf(chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The failure is reported asynchronously, so the row's send state is polled rather than
        // checked once.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return arrived(chat, 1).get(0).getSendState() == -2; // failed
            }
        });
        chat.onBackPressed();
        // The conversation row shows the failed marker once the chat is left.
        assertEquals(View.VISIBLE, conversation(her).findViewById(R.id.ivFailed).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos decode at their size
    public void aPhotoSentAsTheOriginalReachesTheOtherUserAtItsFullSize() throws Exception {
        Store.User me = gold(user("ivo"));
        Store.User him = user("kurt");
        signIn(me);
        other = new Other(him);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hills.jpg");
        // At 2000 by 1500, half is 1000 by 750. A width of 2000 at the other end can only come
        // from sending the original.
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888); // the preview sends it at half that
        big.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 90, so the file decodes back to the same dimensions.
            big.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity chat = chat(him);
        Stand.click(chat.findViewById(R.id.sendImageByAlbum));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.label_ok)));
        }
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity preview = Stand.follow(chat);
        final TextView original = preview.findViewById(R.id.cbSendOriginalImage);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return original.getText().toString().contains("("); // the preview is made, with the original's size
            }
        });
        // Ticks the send-original option; the size in its label shows the preview was ready first.
        Stand.click(original);
        Stand.click(preview.findViewById(R.id.btnSend));
        shadowOf(chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        SendImageExtension image = other.next().getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
        // 2000 rather than the 1000 of the default send.
        assertEquals(2000, BitmapFactory.decodeStream(new URL(image.getLink()).openStream()).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo draws
    public void aPhotoFromAMemberShowsInTheChatAndATapOpensItLarge() throws Exception {
        Store.User me = user("nora");
        Store.User him = gold(user("olaf"));
        signIn(me);
        other = new Other(him);
        // The photo is stored outside any album, and its URL serves as both the body and the link.
        String link = Stand.server().store().photoUrl(Stand.server().store().addLoosePhoto(him, Stand.jpeg(Color.BLUE)));
        Message photo = new Message(me.jid(), Message.Type.chat); // his uploaded photo, as his app sends it
        photo.setBody(link);
        SendImageExtension image = new SendImageExtension();
        image.setAppMessageId("olaf-1");
        image.setLink(link);
        // The declared size of 40 by 30 travels in the extension; the app can size the row from it
        // before the image loads.
        image.setWidth(40);
        image.setHigh(30);
        photo.addExtension(image);
        // It is sent straight over his connection without a SenderIDExtension, unlike say.
        other.connection.sendStanza(photo);

        // The cast gives access to the support FragmentManager, where the gallery dialog is found.
        final FragmentActivity chat = (FragmentActivity) chat(him);
        assertEquals(MsgType.TYPE.IMAGE.toString(), arrived(chat, 1).get(0).getType());
        final SimpleDraweeView shown = chat.findViewById(R.id.sdvPhoto);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until Fresco has set an image on the view, not a placeholder.
                return shown.getHierarchy().hasImage();
            }
        });
        // The row is drawn from the photo view's grandparent, so any cover or frame around the
        // photo is in the bitmap.
        Bitmap row = Stand.drawn((View) shown.getParent().getParent());
        // Every pixel is checked; a single grey pixel anywhere in the row fails the test.
        for (int x = 0; x < row.getWidth(); x++) {
            for (int y = 0; y < row.getHeight(); y++) {
                assertTrue(row.getPixel(x, y) != Color.rgb(0xBD, 0xBD, 0xBD)); // no grey block: the cover lies over the photo
            }
        }
        Stand.touch(shown);
        MessageGalleryDialog large = null;
        // The loop keeps the last MessageGalleryDialog among the fragments. If none opened, large
        // stays null and the next line throws.
        for (Fragment page : chat.getSupportFragmentManager().getFragments()) {
            large = page instanceof MessageGalleryDialog ? (MessageGalleryDialog) page : large;
        }
        SimpleDraweeView whole = large.getDialog().findViewById(R.id.photo);
        assertTrue(Stand.showsWhole(whole));
        pinch(whole);
        // Sampling near the top at y 2 on the centre column: before zooming, a wide photo shown
        // whole leaves the top empty, so strong blue there shows the pinch scaled it to fill the
        // height.
        assertTrue(Color.blue(Stand.drawn(whole).getPixel(whole.getWidth() / 2, 2)) > 200); // zoomed in, the photo fills the height
    }

    /** Two fingers on the view's middle, moving apart up and down. */
    private static void pinch(View view) {
        int[] at = new int[2];
        // Coordinates are in the window because the events go to the root view, which routes them
        // to the view beneath like a real touch.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Shifting pointer index 1 into the action's index bits marks the second finger in the
        // POINTER_DOWN and POINTER_UP events.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        // Each entry is one finger's distance from the centre, so the fingers are 40, 40, 200,
        // 460, 460 and 460 pixels apart: from 200 to 460 the span grows 2.3 times.
        float[] spreads = {20, 20, 100, 230, 230, 230}; // the scale starts past the minimum span, then doubles
        for (int i = 0; i < actions.length; i++) {
            // New pointer arrays are built for each event; finger 0 sits above the centre and
            // finger 1 below it.
            MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int f = 0; f < 2; f++) {
                fingers[f].id = f;
                coords[f].x = x;
                coords[f].y = f == 0 ? y - spreads[i] : y + spreads[i];
            }
            // The first event (DOWN) and the last (UP) carry one pointer; the four between carry
            // both.
            int count = i == 0 || i == actions.length - 1 ? 1 : 2;
            // Events are spaced 20 ms apart from the same down time t, so the detector sees one
            // gesture moving over time.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], count, fingers, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        // Runs the work the gesture posted to the main looper before the caller draws the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRetractedMessageIsWithdrawnOnBothSides() throws Exception {
        Store.User me = gold(user("gus"));
        Store.User her = user("hanna");
        signIn(me);
        other = new Other(her);
        Activity chat = chat(her);
        send(chat, "Wrong chat, sorry");
        // Her copy of the sent message keeps the app's own message id, which the retraction must
        // name later.
        Message sent = other.next();
        final Msg msg = arrived(chat, 1).get(0);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row is long-pressed only after it is marked sent.
                return msg.getSendState() == -1; // sent
            }
        });

        // A long press on the message text opens the row's popup menu.
        Stand.find(chat.findViewById(R.id.mChatListView), "Wrong chat, sorry").performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A width above zero shows the popup was measured and laid out, not just created.
        assertTrue(menu.getMeasuredWidth() > 0);
        assertNotNull(Stand.find(menu, chat.getString(R.string.message_copy)));
        // Withdraw is chosen from the popup by its label.
        Stand.click(Stand.find(menu, chat.getString(R.string.message_withdraw)));
        Message retract = other.next();
        SendXInfoExtension xInfo = sent.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
        RetractExtension named = retract.getExtension(RetractExtension.ElementName, RetractExtension.NameSpace);
        // The retraction names the same app message id that the original message carried, so her
        // app can match it.
        assertEquals(xInfo.getAppMessageId(), named.getId());
        assertEquals(MsgType.TYPE.RETRACTED.toString(), arrived(chat, 1).get(0).getType());
        // The sender's own list replaces the text with the withdrawn notice.
        assertNotNull(Stand.find(chat.findViewById(R.id.mChatListView), chat.getString(R.string.You_recall)));
    }

    @Test
    public void aWinkFromAProfileAppearsAsAWinkMessageOnBothSides() throws Exception {
        Store.User me = user("ivan");
        Store.User her = user("jana");
        signIn(me);
        Activity profile = profile(her);
        // The wink popup is built from this list, so it must be loaded before the wink button is
        // tapped.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !App.getInstance().winkMessageList.isEmpty(); // Main loads the winks the server offers
            }
        });
        // The third type the server offers is used, so the check does not pass just by picking the
        // first entry.
        String type = Stand.server().store().winkTypes.get(2);
        Stand.click(profile.findViewById(R.id.iv_wink));
        Stand.click(Stand.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The server records a wink event from him to her, which proves the request
                // reached it.
                return Stand.server().store().lastEvent("wink", me.id, her.id) != null;
            }
        });

        // Opening the chat with her shows the wink as the first row.
        Msg wink = arrived(chat(her), 1).get(0);
        assertEquals(MsgType.TYPE.WINK.toString(), wink.getType());
        assertEquals(1, wink.getFromMe());
        assertEquals(type, wink.getBody()); // the wink chosen

        // The same app now stands in for her phone: the connection is closed first so her signIn
        // logs in afresh.
        IMManager.getInstance().closeConnection(true);
        signIn(her); // her phone, a free member's: the wink is in his chat, with the upgrade tip
        final Activity chat = chat(me);
        Msg got = arrived(chat, 1).get(0);
        assertEquals(MsgType.TYPE.WINK.toString(), got.getType());
        assertEquals(0, got.getFromMe());
        assertEquals(type, got.getBody());
        // The tip is formatted with his name, and it is polled because it is filled in after the
        // chat opens.
        final String tip = chat.getString(R.string.tips_chat_upgrade_wink_sos, me.username);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.equals(((TextView) chat.findViewById(R.id.tvUpgrade)).getText().toString());
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar draws
    public void aWinkFromABrowseRowListsTheConversationWithTheMembersPhoto() throws Exception {
        Store.User me = user("ulla");
        final Store.User him = user("vito");
        // A public photo is given to him so the conversation row has an avatar to draw.
        Stand.server().store().addPhoto(him, Store.ALBUM_PUBLIC, Stand.jpeg(Color.BLUE), null, null);
        signIn(me);
        him.lastSeen = System.currentTimeMillis(); // at the top of Browse
        final Activity main = Stand.open("Main", null);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both his name in Browse and the loaded wink list are needed before the row's
                // wink can be tapped.
                return Stand.find(main.getWindow().getDecorView(), him.username) != null && !App.getInstance().winkMessageList.isEmpty();
            }
        });
        View row = Stand.find(main.getWindow().getDecorView(), him.username);
        // The loop climbs from the name to the card root, cv_root, so the row's own wink button
        // can be reached.
        while (row.getId() != R.id.cv_root) {
            row = (View) row.getParent();
        }
        Stand.click(row.findViewById(R.id.ll_wink)); // the row's wink, not his profile's
        // The first offered wink type is tapped in the popup.
        Stand.click(Stand.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                Stand.server().store().winkTypes.get(0)));

        // The Messages tab must list a conversation with him after the wink alone, with no text
        // exchanged.
        final SimpleDraweeView avatar = conversation(him).findViewById(R.id.sdvAvatar);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Color.blue(Stand.middle(avatar)) > 200; // his photo, not the hidden profile's placeholder
            }
        });
    }

    @Test
    public void aMessageFromAMemberMarksTheMessageButtonOfTheirBrowseRow() throws Exception {
        Store.User me = user("wilma");
        final Store.User him = gold(user("xaver"));
        signIn(me);
        other = new Other(him);
        him.lastSeen = System.currentTimeMillis(); // at the top of Browse
        final Activity main = Stand.open("Main", null);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(main.getWindow().getDecorView(), him.username) != null;
            }
        });
        // Before any message the row's message button is not selected.
        assertFalse(browseRow(main, him).findViewById(R.id.ll_message).isSelected());
        other.say(me, "Nice photos", null);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row is looked up again on each poll through browseRow.
                return browseRow(main, him).findViewById(R.id.ll_message).isSelected();
            }
        });
    }

    /**
     * The row is found afresh on each call, so a poll after the list rebinds sees the current
     * view, not a stale one.
     */
    private static View browseRow(Activity main, Store.User user) {
        View row = Stand.find(main.getWindow().getDecorView(), user.username);
        // The loop climbs to cv_root, the Browse card, the same way the wink test does.
        while (row.getId() != R.id.cv_root) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo draws
    public void aTapOnThePrivatePhotosAMemberSharesInTheChatOpensTheirProfile() throws Exception {
        Store.User me = user("lars");
        Store.User her = gold(user("mira"));
        // Her private album holds an orange photo, which the chat row shows blurred.
        Stand.server().store().addPhoto(her, Store.ALBUM_PRIVATE, Stand.jpeg(Color.rgb(240, 120, 30)), null, null);
        signIn(me);
        other = new Other(her);
        Message share = new Message(me.jid(), Message.Type.chat); // her chat's "Share private photos", as her app sends it
        // The body is her side's text, formatted with the app user's name.
        share.setBody(RuntimeEnvironment.getApplication().getString(R.string.private_photos_access_message_body, me.username));
        SendXInfoExtension xInfo = new SendXInfoExtension();
        xInfo.setAppMessageId("mira-1");
        // The ALBUM_ACCEPT subtype makes the app show a private-photos row instead of plain text.
        xInfo.setSubtype(MsgType.TYPE.ALBUM_ACCEPT.toString());
        share.addExtension(xInfo);
        other.connection.sendStanza(share);

        Activity chat = chat(her);
        assertEquals(MsgType.TYPE.ALBUM_ACCEPT.toString(), arrived(chat, 1).get(0).getType());
        // The receiving side shows different text, formatted with her name; its parent is the row
        // holding the photo view.
        View row = (View) Stand.find(chat.findViewById(R.id.mChatListView),
                chat.getString(R.string.private_photos_access_message_rev_body, her.username)).getParent();
        final SimpleDraweeView photos = row.findViewById(R.id.privatePhoto);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photos.getHierarchy().hasImage();
            }
        });
        Stand.touch(photos); // her private photos, blurred
        // Touching the photos opens her profile, checked by name on the next activity.
        Stand.waitForProfile(Stand.next(chat), her.username);
    }

    @Test
    public void privatePhotosSharedOrUnsharedInTheChatReachTheServerAndTheChatKnowsOfAProfilesShare() throws Exception {
        Store.User me = user("ines");
        Store.User her = user("jana");
        // The app's user has a private photo, so there is something to share.
        Stand.server().store().addPhoto(me, Store.ALBUM_PRIVATE, Stand.jpeg(Color.GREEN), null, null);
        signIn(me);
        Activity profile = profile(her);
        Stand.click(profile.findViewById(R.id.iv_message));
        Activity chat = Stand.follow(profile);
        // The chat's "more" button is found by its label, since it is reached by text here rather
        // than by id.
        more(chat, Stand.find(chat.getWindow().getDecorView(), chat.getString(R.string.label_more)), R.string.share_private_photos);
        sharedWith(me, her, true);
        more(chat, Stand.find(chat.getWindow().getDecorView(), chat.getString(R.string.label_more)), R.string.unshare_private_photos);
        sharedWith(me, her, false);
        // Back to the profile, to share from there instead.
        chat.onBackPressed();
        // On the profile the menu opens from ivMore.
        more(profile, profile.findViewById(R.id.ivMore), R.string.share_private_photos);
        sharedWith(me, her, true);
        Stand.click(profile.findViewById(R.id.iv_message));
        chat = Stand.follow(profile);
        // The reopened chat offers Unshare, so it has learned of the share made on the profile.
        more(chat, Stand.find(chat.getWindow().getDecorView(), chat.getString(R.string.label_more)), R.string.unshare_private_photos); // knows of the profile's share
        sharedWith(me, her, false);
    }

    /** Taps the screen's "more" button, once its requests are answered, then the menu's entry. */
    private static void more(Activity screen, View button, int entry) throws Exception {
        // Waiting for pending requests first lets the menu be built from answered state.
        Stand.answered();
        Stand.click(button);
        // The entry is found by its label in the latest dialog, which the button just opened.
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(entry)));
    }

    /** Waits until the server lets her see my private photos, or no longer does. */
    private static void sharedWith(final Store.User me, final Store.User her, final boolean shared) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Comparing the result with shared lets one helper wait for either direction.
                return me.privateAccess.contains(her.id) == shared;
            }
        });
    }

    @Test
    public void withTheChatServerDownSendingSaysSoAndTheAppReconnectsWhenItIsBack() throws Exception {
        Store.User me = gold(user("karl"));
        Store.User her = user("lena");
        signIn(me);
        final Activity chat = chat(her);
        try {
            // try/finally restarts the server even when a check fails, so later tests find it
            // running.
            prosody("stop");
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The app notices the drop on its own; sending starts only after it has.
                    return !IMManager.getInstance().isConnected();
                }
            });
            send(chat, "Anyone?");
            // The toast's custom view holds the text in tvPrompt.
            assertEquals(chat.getString(R.string.message_chat_reconnect),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvPrompt)).getText().toString());
            assertEquals("Anyone?", ((TextView) chat.findViewById(R.id.inputEditText)).getText().toString()); // kept
            // The relogin service the app started is run, and it finds no server.
            runServices(); // the app's own relogin finds the server down
            assertTrue(!IMManager.getInstance().isConnected());
        } finally {
            // build/prosody.sh brings the server back up.
            prosody("start");
        }
        // Leaving and reopening the chat is what makes the app log in again here; the services it
        // starts are then run.
        chat.onBackPressed(); // the user leaves the chat and opens it again: the app logs in again
        Activity again = chat(her);
        runServices();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMManager.getInstance().isConnected();
            }
        });
        // Her client is created only after the restart, since it must connect to the server.
        other = new Other(her);
        send(again, "Anyone?");
        assertEquals("Anyone?", other.next().getBody());
    }

    // ---- the rules these rest on ----

    @Test
    public void aFreeMemberStartingAChatIsOfferedTheUpgradeAndNothingIsSent() throws Exception {
        Store.User me = user("nina");
        Store.User him = user("otto");
        signIn(me);
        other = new Other(him);
        Activity chat = chat(him);
        send(chat, "Hi Otto");
        // A free member's send opens the payment screen instead of sending.
        assertTrue(Stand.follow(chat) instanceof PaymentActivityTaurus);
        assertEquals("Hi Otto", ((TextView) chat.findViewById(R.id.inputEditText)).getText().toString()); // kept
        // Nothing reaches her within two seconds, so the message never left.
        assertNull(other.received.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void aGoldMemberIsToldOnlyOfAMemberWhoIsNotGoldThatTheyMustUpgradeToReplyAndOneWhoWritesFirstIsShownAsHerProfileSays() throws Exception {
        Store.User me = gold(user("rita"));
        Store.User her = gold(user("sara"));
        // These fields make her profile photo-verified, and lastSeen marks her online.
        her.fields.put("verify_photo", "1");
        her.lastSeen = System.currentTimeMillis(); // online
        // She is put in the app user's favourites, for the menu check at the end.
        me.favorites.add(her.id);
        Store.User him = user("theo");
        signIn(me);
        TextView notice = chat(her).findViewById(R.id.tvUpgrade); // from her profile
        // The notice is checked only after the chat's requests are answered, so GONE is not just
        // the state before loading.
        Stand.answered();
        assertEquals(View.GONE, notice.getVisibility());

        final Activity chat = chat(him);
        // For a non-gold member the tip is formatted with his name.
        final String tip = chat.getString(R.string.chat_upgrade_tip_for_gold, him.username);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.tvUpgrade).isShown()
                        && tip.equals(((TextView) chat.findViewById(R.id.tvUpgrade)).getText().toString());
            }
        });

        other = new Other(her);
        other.say(me, "Hi Rita", null);
        View row = conversation(her); // her conversation is marked gold, online and photo-verified
        // Each of the three markers must be visible on her row.
        for (int id : new int[] {R.id.ivGold, R.id.ivOnline, R.id.ivVerify}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
        Stand.touch(Stand.find(row, her.username));
        // This chat is opened from the Messages row, not from her profile.
        Activity fromMessages = Stand.next((Activity) row.getContext());
        Stand.answered();
        assertEquals(View.GONE, fromMessages.findViewById(R.id.tvUpgrade).getVisibility());
        assertNotNull(Stand.find(fromMessages.getWindow().getDecorView(), chat.getString(R.string.label_favorited))); // the menu: my favourite
        // The menu shows Favorited and not Favorite.
        assertNull(Stand.find(fromMessages.getWindow().getDecorView(), chat.getString(R.string.label_favorite)));
    }

    @Test
    public void aMessageTheOtherUserWithdrawsIsWithdrawnHere() throws Exception {
        Store.User me = user("petra");
        Store.User him = gold(user("quirin"));
        signIn(me);
        other = new Other(him);
        // An app message id is given so the retraction below can name this message.
        other.say(me, "Sent too soon", "quirin-1");
        Activity chat = chat(him);
        assertEquals("Sent too soon", arrived(chat, 1).get(0).getBody());

        Message retract = new Message(me.jid(), Message.Type.chat);
        // The retraction carries only the extension with that id, and no body.
        retract.addExtension(new RetractExtension("quirin-1"));
        other.connection.sendStanza(retract);
        final ListView list = chat.findViewById(R.id.mChatListView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Item 0 is the original message, which must turn into the withdrawn type.
                return MsgType.TYPE.RETRACTED.toString().equals(((Msg) list.getAdapter().getItem(0)).getType());
            }
        });
    }

    // ---- the host's part ----

    private static int serial;

    /** A user of the stand-in server with a chat account, named uniquely for this run. */
    static Store.User user(String name) throws Exception {
        // Usernames stay unique within and across runs: the time modulo 100000 gives 0 to 99999
        // and the serial counts up. For example, time 1700000012345 with serial 3 gives name +
        // "12345" + "3". The password is fixed.
        Store.User user = Stand.user(name + System.currentTimeMillis() % 100000 + (serial++), "secret12");
        user.fields.put("match_age_max", "40"); // browse shows them the others, 18 to 40
        // Each user gets an XMPP account, so both the app and Other can log in.
        Stand.server().store().ensureChatAccount(user);
        return user;
    }

    /** A user who has paid for gold membership (only they may start a chat). */
    static Store.User gold(Store.User user) {
        // 86400000 ms is 24 hours, so gold lasts one day from now; the same object is returned so
        // the call can wrap user().
        user.goldenUntil = System.currentTimeMillis() + 86400000L;
        return user;
    }

    /** The app's login, then its chat login through the connection service it starts. */
    static void signIn(Store.User user) throws Exception {
        Stand.logIn(user.username, user.password);
        // The app's post-login step, which starts the chat connection service that runServices
        // then runs.
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        runServices();
        // The connection is polled because the login finishes on another thread.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMManager.getInstance().isConnected();
            }
        });
    }

    /** Runs the chat connection services the app started, as Android would. */
    static void runServices() throws Exception {
        Intent service;
        // Robolectric records started services without running them, so the queue of started
        // service intents is drained one at a time until empty.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The class name on the intent's component decides which intents are the chat's.
            if (!IMConnectionService.class.getName().equals(service.getComponent().getClassName())) {
                continue; // the app's other services (the push token's) are not the chat's
            }
            final IMConnectionService started = Robolectric.buildService(IMConnectionService.class, service).create().get();
            // onStartCommand is called with flags 0 and start id 1, as Android would call it after
            // create.
            started.onStartCommand(service, 0, 1);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    String state = CacheUtils.getInstance().isIMLoginState();
                    // The wait ends on any state other than LOADING, whether the login succeeded
                    // or failed, so callers check isConnected themselves.
                    return !IMType.IMLOGINTYPE.LOADING.toString().equals(state);
                }
            });
        }
    }

    /** Prosody, stopped or started as build/prosody.sh runs it. */
    private static void prosody(String action) throws Exception {
        // Stop uses prosodyctl with the config under /tmp; start reruns the build script.
        ProcessBuilder command = "stop".equals(action)
                ? new ProcessBuilder("prosodyctl", "--config", "/tmp/dating-prosody/prosody.cfg.lua", "stop")
                : new ProcessBuilder("bash", "build/prosody.sh");
        // inheritIO puts the command's output in the test log, and exit code 0 is required.
        assertEquals(0, command.inheritIO().start().waitFor());
    }

    /** The conversation list of the "Message" page Main shows. */
    private static RecyclerView list(Activity main) {
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentActivity) main)
                .getSupportFragmentManager().findFragmentByTag("Message");
        // Null until the Message fragment is added and its view is made, so callers poll instead
        // of failing.
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.mRecyclerView);
    }

    static Activity profile(Store.User user) throws Exception {
        // The profile screen for the user, returned once its name is filled in, which shows the
        // profile data has loaded.
        final Activity profile = Stand.profile(user);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) profile.findViewById(R.id.tvProfileName)).getText().length() > 0;
            }
        });
        return profile;
    }

    /** The chat with the user, from their profile's message button, once it can send. */
    static Activity chat(Store.User with) throws Exception {
        Activity profile = profile(with);
        Stand.click(profile.findViewById(R.id.iv_message));
        // The chat is the activity the message button starts.
        final Activity chat = Stand.follow(profile);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The send bar shows only when the chat is ready to send.
                return chat.findViewById(R.id.sendRoot).getVisibility() == View.VISIBLE;
            }
        });
        return chat;
    }

    /**
     * Types the text and taps Send without waiting for delivery; callers wait through arrived or
     * Other.next.
     */
    static void send(Activity chat, String text) throws Exception {
        ((TextView) chat.findViewById(R.id.inputEditText)).setText(text);
        Stand.click(chat.findViewById(R.id.sendBtn));
    }

    /** The messages the chat's list holds, once it holds this many. */
    static List<Msg> arrived(Activity chat, final int count) throws Exception {
        // The adapter can be null before the chat loads, so the poll checks for that.
        final ListView list = chat.findViewById(R.id.mChatListView);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least count rows, so extra rows also pass.
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        // Copies every row at this moment, not just count; later changes are not reflected in the
        // list returned.
        List<Msg> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((Msg) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The other user's own chat client. */
    /** The user's own chat connection, as a second phone opens it; not yet connected. */
    static XMPPTCPConnection connection(Store.User user) {
        // The port comes from the dating.im.port system property, defaulting to 5222. The "phone"
        // resource names this client, and disabled security means plain TCP without TLS.
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("127.0.0.1").setPort(Integer.getInteger("dating.im.port", 5222))
                .setUsernameAndPassword(user.chatLocalPart(), user.password).setResource("phone")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
    }

    /** The next message the queue gets, while the app runs. */
    static Message next(final BlockingQueue<Message> received) throws Exception {
        // A one-element array lets the anonymous Callable hand back what it polled.
        final Message[] got = new Message[1];
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll waits up to 50 ms; the overall limit is the one waitFor applies.
                got[0] = received.poll(50, TimeUnit.MILLISECONDS);
                return got[0] != null;
            }
        });
        return got[0];
    }

    /**
     * The other user's client. received is filled from Smack's listener thread and read by the
     * test thread, hence the blocking queue.
     */
    static class Other {
        final Store.User user;
        final XMPPTCPConnection connection;
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

        Other(Store.User user) throws Exception {
            this.user = user;
            connection = connection(user);
            // The listener is added before connect and login, so no chat message arriving right
            // after login is missed; MessageTypeFilter.CHAT drops every other stanza.
            connection.addAsyncStanzaListener(new StanzaListener() {
                public void processPacket(Stanza stanza) {
                    received.add((Message) stanza);
                }
            }, MessageTypeFilter.CHAT);
            // connect must come before login.
            connection.connect();
            connection.login();
        }

        /** The next message that reaches this user, while the app runs. */
        Message next() throws Exception {
            return ChatTest.next(received);
        }

        /** A text as the app sends it, with the sender's id, and its own message id when one is given. */
        void say(Store.User to, String text, String appMessageId) throws Exception {
            // Addressed to the bare JID with type chat, as the app sends its texts.
            Message message = new Message(to.jid(), Message.Type.chat);
            message.setBody(text);
            if (appMessageId != null) {
                SendXInfoExtension xInfo = new SendXInfoExtension();
                xInfo.setAppMessageId(appMessageId);
                // Only given ids are attached, so plain texts carry no SendXInfoExtension.
                message.addExtension(xInfo);
            }
            SenderIDExtension senderID = new SenderIDExtension();
            // The sender's id in the server's user store, not his chat name.
            senderID.setValue(user.id);
            message.addExtension(senderID);
            connection.sendStanza(message);
        }
    }
}
