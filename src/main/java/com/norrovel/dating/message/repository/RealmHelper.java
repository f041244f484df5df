/*
 * Initializes the Realm library with the given context; this must happen before any Realm instance
 * is opened.
 */
package com.norrovel.dating.message.repository;

import android.content.Context;

import io.realm.Realm;

/**
 * Opens the message store once for the process.
 */
public class RealmHelper {

    public static void initRealm(Context context) {
        Realm.init(context);
    }
}
