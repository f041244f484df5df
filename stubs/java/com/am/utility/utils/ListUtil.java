// Stand-in for com.am.utility.utils.ListUtil (the maker's utility library): list emptiness check.
package com.am.utility.utils;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
