/*
 * Null-tolerant emptiness checks: a null collection counts as empty, so callers need no separate
 * null test.
 */
package com.norrovel.dating.lib.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
