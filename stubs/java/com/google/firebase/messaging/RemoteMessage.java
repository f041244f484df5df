// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase): a push message and its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** The message's data are the bundle's string values. */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Every string extra is kept here; Firebase's getData leaves out its reserved
                // keys.
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        this.data = Collections.unmodifiableMap(map);
    }

    public Map<String, String> getData() {
        return data;
    }
}
