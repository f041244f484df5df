// Stand-in for com.facebook.login.LoginManager (Facebook SDK, sign-in part): a plain sign-in that completes with a per-install identity (id + token).
package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    /**
     * This login never shows a dialog and never fails: every requested permission is granted, and
     * every registered callback gets onSuccess. The SDK opens a login flow that can end in
     * onCancel or onError.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences prefs = activity.getSharedPreferences("com.facebook.login", 0);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 899999999999999L));
            prefs.edit().putString("user_id", userId).apply();
        }
        Set<String> granted = new HashSet<>();
        for (String p : permissions) {
            for (String one : p.split(",")) {
                if (!one.trim().isEmpty()) {
                    granted.add(one.trim());
                }
            }
        }
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), userId, granted));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : new ArrayList<>(callbacks.values())) {
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
