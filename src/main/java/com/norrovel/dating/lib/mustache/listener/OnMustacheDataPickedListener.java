/*
 * Callback for a finished option pick. It gets the picked entries along with their joined keys,
 * joined texts and key sum, and has a separate back() call.
 */
package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Told what the user picked in a mustache (profile option) picker.
 */
public interface OnMustacheDataPickedListener {
    /**
     * @param selectDataSet   the picked key/value pairs
     * @param selectKeys      the picked keys joined with ","
     * @param selectValues    the picked values joined with ","
     * @param selectKeysTotal the sum of the picked keys (keys of multi-choice lists are bits)
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal);

    void back();
}
