/*
 * Hands out one process-wide open helper on blog_status.db, built on first use with
 * App.getInstance() as its context.
 */
package com.norrovel.dating.blog.greendao;

import com.norrovel.dating.lib.app.App;

/**
 * The one open helper of the local blog database (the blogs still waiting to be published).
 */
public class DBHelper extends DaoMaster.DevOpenHelper {
    private static final String DB_NAME = "blog_status.db";
    private static volatile DBHelper instance;

    private DBHelper() {
        super(App.getInstance(), DB_NAME);
    }

    public static DBHelper getInstance() {
        // volatile plus the second null check under the lock keep two threads from each building a
        // helper.
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }
}
