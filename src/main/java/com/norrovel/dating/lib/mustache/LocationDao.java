/*
 * Reads countries, states and cities as MustacheBean key/name pairs from the read-only location
 * database that LocationHelper provides. Each query opens the database through
 * helper.getReadableDatabase and runs one rawQuery against the country, state or city table. It
 * maps column 0 to the key and column 1 to the value, then closes the cursor and database before
 * returning. Depending on style, the list queries may add an extra entry at the start or end. The
 * single-row lookups share getMustacheBean and return null when nothing matches or the database
 * cannot be opened.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class LocationDao {

    private LocationHelper helper;
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * This is the key given to the extra entry that queryCitysByStateID adds for style 1.
     */
    public static final String DEFAULT_CITY = "-1000000";
    /**
     * Counts the retries queryAllCountry makes when the database cannot be opened; the counter is
     * only ever incremented, so one instance makes at most three retries over its whole life.
     */
    private int retryCount = 0;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    public MustacheBean[] queryAllCountry() {
        return queryAllCountry(false);
    }

    /**
     * With needLimit set and a non-empty R.string.limit_country, the string is inserted as an IN
     * list; for example "1,2" gives "select id,name from country where id IN (1,2)". The string
     * must therefore be a comma-separated list of SQL values.
     */
    public MustacheBean[] queryAllCountry(boolean needLimit) {
        MustacheBean[] mustacheBeans = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null database triggers a recursive retry; once the retries are used up, this returns
        // null rather than an empty array.
        if (db == null) {
            if (retryCount < 3) {
                retryCount++;
                mustacheBeans = queryAllCountry(needLimit);
            }
            return mustacheBeans;
        }
        String queryString = "select id,name from country";
        String limitCountrys = ViewUtils.getString(R.string.limit_country);
        if (needLimit && !TextUtils.isEmpty(limitCountrys)) {
            queryString += " where id IN (" + limitCountrys + ")";
        }
        Cursor cursor = db.rawQuery(queryString, null);
        int index = 0;
        if (cursor != null) {
            // The array is sized from getCount before the loop, so index stays within bounds; a
            // null cursor yields an empty array instead.
            mustacheBeans = new MustacheBean[cursor.getCount()];
            while (cursor.moveToNext()) {
                MustacheBean mustacheBean = new MustacheBean();
                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));
                mustacheBeans[index++] = mustacheBean;
            }
            cursor.close();
        } else {
            mustacheBeans = new MustacheBean[0];
        }
        db.close();

        return mustacheBeans;
    }

    public MustacheBean queryCountryByID(String value) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        MustacheBean mustacheBean = null;
        String queryString = "select id,name from country where id= ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{value});
        mustacheBean = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    public MustacheBean queryCountryByName(String value) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        MustacheBean mustacheBean = null;
        String queryString = "select id,name from country where name= ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{value});
        mustacheBean = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    /**
     * Style 0 puts an "All states" entry with a null key in front of the rows; any other style
     * returns only the rows, ordered by name. An empty value, an unopened database or no matching
     * rows all give null rather than an empty array.
     */
    public MustacheBean[] queryStatesByCountryID(String value, int style) {
        MustacheBean[] mustacheBeans = null;
        if (TextUtils.isEmpty(value)) {
            return mustacheBeans;
        }
        db = helper.getReadableDatabase();
        if (db == null) {
            return mustacheBeans;
        }
        String queryString = "select id,name from state where parent= ? order by name";
        Cursor cursor = db.rawQuery(queryString, new String[]{value});
        int index = 0;
        if (cursor != null && cursor.getCount() > 0) {
            switch (style) {
                case 0:
                    // Example: 4 matching states give an array of 5, with the placeholder at 0 and
                    // the rows at 1 to 4, because index is already 1 when the loop starts.
                    mustacheBeans = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mustacheBean = new MustacheBean();
                    mustacheBean.setKey(null);
                    mustacheBean.setValue(mContext.getString(R.string.All_states));
                    mustacheBeans[index++] = mustacheBean;
                    break;
                default:
                    mustacheBeans = new MustacheBean[cursor.getCount()];
                    break;
            }
            while (cursor.moveToNext()) {
                MustacheBean mustacheBean = new MustacheBean();
                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));
                mustacheBeans[index++] = mustacheBean;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBeans;
    }

    public MustacheBean queryStateByID(String value) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (db == null || TextUtils.isEmpty(value)) {
            return mustacheBean;
        }
        String queryString = "select id,name from state where id= ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{value});
        mustacheBean = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    /**
     * Returns null when either name or id is empty or when no state with that name belongs to that
     * country.
     */
    public MustacheBean queryStateByNameAndCountryID(String name, String id) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (db == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            return mustacheBean;
        }
        String queryString = "select id,name from state where name= ? and parent= ?";
        // The third argument of rawQuery is a CancellationSignal; passing null makes the call
        // behave like the two-argument form.
        Cursor cursor = db.rawQuery(queryString, new String[]{name, id}, null);
        mustacheBean = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    /**
     * The lookup matches only when the state id belongs to parentId, so a state under a different
     * country gives null.
     */
    public MustacheBean queryStateByIdAndCountryID(String id, String parentId) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        MustacheBean mustacheBean = null;
        String queryString = "select id,name from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{id, parentId});
        mustacheBean = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    /**
     * Reads every row and overwrites the result each time, so the last matching row wins and no
     * rows gives null; closing the cursor is left to the caller.
     */
    @Nullable
    private MustacheBean getMustacheBean(Cursor cursor) {
        MustacheBean mustacheBean = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustacheBean = new MustacheBean();
                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));
            }
        }
        return mustacheBean;
    }


    /**
     * Style 0 puts an entry labelled R.string.label_all with an empty-string key in front of the
     * rows. Style 1 adds an Other_cities entry keyed DEFAULT_CITY. Any other style returns only
     * the rows, ordered by name. When the state has no cities the result is null, so the extra
     * entries appear only alongside real rows.
     */
    public MustacheBean[] queryCitysByStateID(String value, int style) {
        MustacheBean[] mustacheBeans = null;
        if (TextUtils.isEmpty(value)) {
            return mustacheBeans;
        }
        db = helper.getReadableDatabase();
        String queryString = "select id,name from city where parent= ? order by name";
        Cursor cursor = db.rawQuery(queryString, new String[]{value});
        int index = 0;
        if (cursor != null && cursor.getCount() > 0) {
            switch (style) {
                case 0:
                    mustacheBeans = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mustacheBean0 = new MustacheBean();
                    mustacheBean0.setValue(mContext.getString(R.string.label_all));
                    mustacheBean0.setKey("");
                    mustacheBeans[index++] = mustacheBean0;
                    break;
                case 1:
                    // "Other cities" entry goes after the queried rows
                    mustacheBeans = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mustacheBean = new MustacheBean();
                    mustacheBean.setValue(mContext.getString(R.string.Other_cities));
                    mustacheBean.setKey(DEFAULT_CITY);
                    // The array has getCount()+1 slots and index still starts at 0, so the rows
                    // fill the slots before it; for example, 3 cities land at 0 to 2 and the extra
                    // entry at 3.
                    mustacheBeans[cursor.getCount()] = mustacheBean;
                    break;
                default:
                    mustacheBeans = new MustacheBean[cursor.getCount()];
                    break;
            }
            while (cursor.moveToNext()) {
                MustacheBean mustacheBean = new MustacheBean();
                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));
                mustacheBeans[index++] = mustacheBean;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBeans;
    }

    public MustacheBean queryCityByID(@NonNull String value) {
        MustacheBean mustacheBean = null;
        if (TextUtils.isEmpty(value)) {
            return mustacheBean;
        }
        db = helper.getReadableDatabase();
        if (db == null) {
            return mustacheBean;
        }
        String queryString = "select id,name from city where id= ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{value});
        mustacheBean = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    /**
     * "state,country" names for a state id; a name not found is left empty, so nothing found
     * gives ",".
     */
    public String queryStateNameAndCountryNameByStateID(String stateId) {
        String stateName = "";
        String countryName = "";
        db = helper.getReadableDatabase();
        if (db == null || TextUtils.isEmpty(stateId)) {
            return stateName + "," + countryName;
        }
        // The left join keeps the state row even when no country matches its parent; column 1 is
        // then null and countryName stays empty. Example: a state "Bavaria" whose parent country
        // is "Germany" gives "Bavaria,Germany".
        String queryString = "select state.name, country.name from state left join country on state.parent = country.id where state.id= ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{stateId});
        if (cursor != null) {
            // Only the first row is read; when there are no rows, both names stay empty.
            if (cursor.moveToFirst()) {
                stateName = cursor.getString(0) == null ? "" : cursor.getString(0);
                countryName = cursor.getString(1) == null ? "" : cursor.getString(1);
            }
            cursor.close();
        }
        db.close();
        return stateName + "," + countryName;
    }

}
