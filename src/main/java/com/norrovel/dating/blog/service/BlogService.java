/*
 * Gives static access to the greenDAO table of BlogStatusBean rows: getDao builds the DAO once
 * from DBHelper's writable database, and the save, update, query and delete helpers all go through
 * it. Most failures are printed and swallowed, so callers get no exception and cannot tell whether
 * a write took place.
 */
package com.norrovel.dating.blog.service;

import com.norrovel.dating.blog.greendao.BlogStatusBeanDao;
import com.norrovel.dating.blog.greendao.DBHelper;
import com.norrovel.dating.blog.greendao.DaoMaster;
import com.norrovel.dating.blog.greendao.DaoSession;
import com.norrovel.dating.blog.model.BlogStatusBean;
import com.norrovel.dating.lib.app.App;

import java.util.List;

public class BlogService {
    private static volatile BlogStatusBeanDao blogStatusBeanDao = null;

    public static BlogStatusBeanDao getDao() {
        if (blogStatusBeanDao == null) {
            synchronized (BlogService.class) {
                // Rechecked inside the lock so two threads that both saw null do not each open a
                // session.
                if (blogStatusBeanDao == null) {
                    DaoMaster master = new DaoMaster(DBHelper.getInstance().getWritableDatabase());
                    DaoSession daoSession = master.newSession();
                    blogStatusBeanDao = daoSession.getBlogStatusBeanDao();
                }
            }
        }
        return blogStatusBeanDao;
    }

    public static void saveBlogStatus(BlogStatusBean statusBean) {
        try {
            getDao().insert(statusBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateBlogStatus(String momentsId, int status) {
        // Runs outside the try, so a query failure reaches the caller; unique() expects at most
        // one row per id, and with no match nothing is updated.
        BlogStatusBean blogStatusBean = getDao().queryBuilder().where(BlogStatusBeanDao.Properties.Id.eq(momentsId)).build().unique();
        if (blogStatusBean != null) {
            blogStatusBean.setStatus(status);
            try {
                // Uses the field directly, which is only set because getDao() ran on the line
                // above.
                blogStatusBeanDao.update(blogStatusBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<BlogStatusBean> getBlogStatus(int status) {
        List<BlogStatusBean> blogStatusBean = null;
        try {
            // Matches both the status and the current user's usr_id; any exception, including one
            // from fetching the current user, leaves the result null rather than an empty list.
            blogStatusBean = getDao().queryBuilder().where(BlogStatusBeanDao.Properties.Status.eq(status),
                    BlogStatusBeanDao.Properties.UserId.eq(App.getCurrentUser().getUsr_id())).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blogStatusBean;
    }

    public static void deleteBlogStatus(BlogStatusBean statusBean) {
        try {
            getDao().delete(statusBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
