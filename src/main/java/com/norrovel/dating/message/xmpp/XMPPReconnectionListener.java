/*
 * Turns Smack connection callbacks into a cached IM login state (FAIL, CONNECTION or SUCCESS) and
 * posts a matching IMLoginStateEvent on the default EventBus. The cache is set before each post,
 * so a subscriber that reads the cache agrees with the event it got. A close caused by an error
 * whose message contains "conflict" is handled apart: it marks the current user as conflicted and
 * restarts at the page registered as "Splash". A reconnection that fails on a SASL error turns off
 * auto-reconnect and falls back to a REST login.
 */
package com.norrovel.dating.message.xmpp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.im.IMManager;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class XMPPReconnectionListener implements ConnectionListener {

    protected static final String TAG = "XMPPReconnectionListener";

    /**
     * Shared instance returned by the getter; the setter replaces it, so callers that registered
     * the old one keep using it.
     */
    private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();

    public static XMPPReconnectionListener getConnectionListener() {
        return connectionListener;
    }

    public static void setConnectionListener(XMPPReconnectionListener connectionListenerA) {
        connectionListener = connectionListenerA;
    }

    @Override
    public void connected(XMPPConnection connection) {

    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {

    }

    @Override
    public void connectionClosed() {
        // A plain close is treated as a failure: the connection is torn down through IMManager
        // before FAIL is recorded and announced.
        IMManager.getInstance().closeConnection(true);
        Loger.i("XMPPReconnectionListener connectionClosed");

        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "connectionClosedOnError:" + e.toString());

        // getMessage() may be null, so it is checked before the substring test; a null message
        // counts as no conflict.
        boolean isConflict = e.getMessage() != null && e.getMessage().contains("conflict");

        if (!isConflict) {
            IMManager.getInstance().closeConnection(true);
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
        } else {
            // The conflict path closes the connection and starts the Splash page with NEW_TASK and
            // CLEAR_TOP, run through App.getHandler() instead of on the listener's calling thread.
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("it is me  connectionClosedOnError!");
                    IMManager.getInstance().closeConnection(true);
                    Class<?> splash = CorePageManager.getInstance().getPageByName("Splash");
                    if (App.getInstance() != null) {
                        App.getInstance();
                        App.removeActivitys();
                        // The conflict flag is saved with the user before the Splash page starts.
                        App.getCurrentUser().setConflict(true);
                        App.saveUser();
                        Intent loginIntent = new Intent(App.getInstance(), splash);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        App.getInstance().startActivity(loginIntent);
                    }
                }
            });
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void reconnectingIn(int arg0) {
        Log.i(TAG, "reconnectingIn:" + arg0);
        String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
        // The argument is the seconds left before the next attempt. CONNECTION is recorded only
        // when it drops below 2 and the state is not already CONNECTION. A countdown of
        // 5,4,3,2,1,0 therefore posts once, at 1.
        if (arg0 < 2 && !IMType.IMLOGINTYPE.CONNECTION.toString().equals(mIMLoginState)) {
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.CONNECTION.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void reconnectionFailed(Exception e) {
        Log.i(TAG, "reconnectingException:" + e.toString());
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
        // A SASL error means authentication itself was refused. Automatic retries are stopped, and
        // a REST login of type RESTART is started instead.
        if (e instanceof SASLErrorException) {
            IMManager.enableAutoReconnect(false);
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void reconnectionSuccessful() {
        Log.i(TAG, "reconnectionSuccessful");
        // A presence send that fails because the connection dropped is only printed. SUCCESS is
        // still recorded and posted.
        try {
            IMManager.sendPresense();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
    }
}
