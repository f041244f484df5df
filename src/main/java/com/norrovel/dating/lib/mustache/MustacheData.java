/*
 * Turns rows of the bundled location database into MustacheBean arrays and looks names and ids up
 * in them. Every method opens a new LocationDao on the Context it is given. Only TYPE_COUNTRY is
 * served; any other type gives an empty array or "".
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

/**
 * Location lists for the filter screens, read from the bundled location database (LocationDao).
 */
public class MustacheData {
    /**
     * List type of the countries.
     */
    public static final int TYPE_COUNTRY = 1001;

    public static MustacheBean[] getData(Context context, int type) {
        if (type == TYPE_COUNTRY) {
            // Every other type gives an empty array, never null.
            return new LocationDao(context).queryAllCountry();
        }
        return new MustacheBean[0];
    }

    /**
     * The name of one entry of a list, or "" when it is not there.
     */
    public static String getDataItem(Context context, int type, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (type == TYPE_COUNTRY) {
            MustacheBean country = new LocationDao(context).queryCountryByID(key);
            return country == null ? "" : country.getValue();
        }
        return "";
    }

    public static MustacheBean[] getState(String countryId, Context context) {
        return new LocationDao(context).queryStatesByCountryID(countryId, 1);
    }

    /**
     * The states of a country led by an "All states" entry.
     */
    public static MustacheBean[] getStateWithAllStatesItem(String countryId, Context context) {
        return new LocationDao(context).queryStatesByCountryID(countryId, 0);
    }

    /**
     * The name of the state with this id in the list, or "".
     */
    public static String getStateItem(MustacheBean[] states, String stateId) {
        // A plain scan over the array that is passed in, with no database call; null entries are
        // skipped and the first matching key wins.
        if (states != null && !TextUtils.isEmpty(stateId)) {
            for (MustacheBean state : states) {
                if (state != null && stateId.equals(state.getKey())) {
                    return state.getValue();
                }
            }
        }
        return "";
    }

    public static String getCountryIDByName(Context context, String name) {
        MustacheBean country = new LocationDao(context).queryCountryByName(name);
        // Returns null, not "" as getDataItem does, when no country has that name.
        return country == null ? null : country.getKey();
    }

    public static String getStateID(Context context, String countryId, String stateName) {
        MustacheBean state = new LocationDao(context).queryStateByNameAndCountryID(stateName, countryId);
        // Null when no state of that country has that name, so callers must check the result
        // before using it.
        return state == null ? null : state.getKey();
    }
}
