/*
 * Holds one greenDAO session with a single DAO, for MomentsStatusBean rows. The constructor builds
 * that DAO from a cloned config and registers it with the session, and clear empties that config's
 * identity scope.
 */
package com.norrovel.dating.moments.greendao;

import com.norrovel.dating.moments.model.MomentsStatusBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig momentsStatusBeanDaoConfig;

    private final MomentsStatusBeanDao momentsStatusBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is its own and is not shared with
        // other sessions built from the same map.
        momentsStatusBeanDaoConfig = daoConfigMap.get(MomentsStatusBeanDao.class).clone();
        momentsStatusBeanDaoConfig.initIdentityScope(type);

        momentsStatusBeanDao = new MomentsStatusBeanDao(momentsStatusBeanDaoConfig, this);

        registerDao(MomentsStatusBean.class, momentsStatusBeanDao);
    }
    
    /**
     * Clearing the identity scope drops cached entities, so later reads go back to the database.
     */
    public void clear() {
        momentsStatusBeanDaoConfig.clearIdentityScope();
    }

    public MomentsStatusBeanDao getMomentsStatusBeanDao() {
        return momentsStatusBeanDao;
    }

}
