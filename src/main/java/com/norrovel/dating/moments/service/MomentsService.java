/*
 * Stores upload-status records for moments in a local greenDAO table, all through one DAO that
 * getDao builds lazily and every static method shares. Insert and delete catch failures and print
 * them. An update first looks the record up by id. A listing filters by status, photo type and the
 * signed-in user's id.
 */
package com.norrovel.dating.moments.service;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.moments.greendao.DBHelper;
import com.norrovel.dating.moments.greendao.DaoMaster;
import com.norrovel.dating.moments.greendao.DaoSession;
import com.norrovel.dating.moments.greendao.MomentsStatusBeanDao;
import com.norrovel.dating.moments.model.MomentsStatusBean;

import java.util.List;

public class MomentsService {
    /**
     * The field is volatile so the double-checked locking in getDao hands other threads a fully
     * built DAO.
     */
    private static volatile MomentsStatusBeanDao momentsStatusBeanDao = null;

    public static MomentsStatusBeanDao getDao() {
        if (momentsStatusBeanDao == null) {
            synchronized (MomentsService.class) {
                if (momentsStatusBeanDao == null) {
                    // The session is opened on the writable database once and then reused, because
                    // the static field keeps the DAO.
                    DaoMaster daoMaster = new DaoMaster(DBHelper.getInstance().getWritableDatabase());
                    DaoSession daoSession = daoMaster.newSession();
                    momentsStatusBeanDao = daoSession.getMomentsStatusBeanDao();
                }
            }
        }
        return momentsStatusBeanDao;
    }

    public static void saveMomentsStatus(MomentsStatusBean statusBean) {
        try {
            getDao().insert(statusBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteMomentsStatus(MomentsStatusBean statusBean) {
        try {
            getDao().delete(statusBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMomentsStatus(String momentsId, int status) {
        // The lookup sits outside the try, so a query exception reaches the caller; an unknown id
        // just leaves nothing to update.
        MomentsStatusBean momentsStatusBean = getDao().queryBuilder().
                where(MomentsStatusBeanDao.Properties.Id.eq(momentsId))
                .build()
                .unique();
        if (momentsStatusBean != null) {
            momentsStatusBean.setStatus(status);
            try {
                // Reading the field directly works here because getDao above has already set it.
                momentsStatusBeanDao.update(momentsStatusBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param status
     * 1: Failed
     * 2: Success
     * 3: Ongoing
     * 4: Waiting
     */
    public static List<MomentsStatusBean> getMomentsStatus(int status, boolean isLuxuryShow) {
        // isLuxuryShow decides which photo type the returned records must have.
        int activityType;
        if (isLuxuryShow) {
            activityType = 9;
        } else {
            activityType = 25;
        }
        List<MomentsStatusBean> momentsStatusBean = null;
        try {
            momentsStatusBean = getDao().queryBuilder().
                    where(MomentsStatusBeanDao.Properties.Status.eq(status),
                            MomentsStatusBeanDao.Properties.PhotoType.eq(activityType),
                            MomentsStatusBeanDao.Properties.UserId.eq(App.getCurrentUser().getUsr_id())
                    ).build().list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when the query throws, for example when there is no current user.
        return momentsStatusBean;
    }

}
