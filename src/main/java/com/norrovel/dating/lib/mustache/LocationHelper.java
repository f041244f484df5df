/*
 * Gives read-only access to the bundled location SQLite database, kept as a file in the
 * application's files directory. On the first open in the process it copies the raw resource
 * R.raw.msgeonames to that path if no file is there yet, under a class lock and the static
 * isInitDB flag. It then opens the file read-only. Any failure is logged as a FlurryAgent event
 * and produces a null database, which callers have to handle.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {

    /**
     * The flag is static, so the existence check and the copy happen once per process and are
     * shared by every instance.
     */
    private static boolean isInitDB = false;
    public static final String DB_FILE_NAME = "msgeonames.sqlite";
    private Context mContext;


    public LocationHelper(Context context) {
        mContext = context;
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        InputStream is = null;
        FileOutputStream fileOut = null;
        try {
            if (!isInitDB) {
                // The flag is checked again under the class lock so that two threads opening at
                // the same moment cannot both write into the same file.
                synchronized (LocationHelper.class) {
                    // copy the bundled database out of raw resources on first use
                    if (!isInitDB && !new File(dbfile).exists()) {
                        is = mContext.getResources().openRawResource(R.raw.msgeonames);
                        fileOut = new FileOutputStream(dbfile);
                        // Copies in 1 MB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[1024 * 1024];
                        int count = 0;
                        while ((count = is.read(buffer)) > 0) {
                            fileOut.write(buffer, 0, count);
                        }
                    }
                    // The flag is set even when the file already existed, so later calls skip
                    // straight to opening it; an exception during the copy jumps past this line
                    // and leaves the flag false.
                    isInitDB = true;
                }
            }
            database = SQLiteDatabase.openDatabase(dbfile,
                    null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            // A partly written file left by a failed copy is removed so the next call copies again.
            if (fileOut != null && !isInitDB)
                new File(dbfile).delete();
            FlurryAgent.logEvent("location db copy:\n" + e.toString());
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fileOut != null)
                    fileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return database;
    }

    /**
     * Builds the path from App's application context rather than mContext, so it does not depend
     * on which Context created this helper.
     */
    private String getDBPath() {
        return App.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public SQLiteDatabase getReadableDatabase() {
        return openDatabase(getDBPath() + "/" + DB_FILE_NAME);
    }
}
