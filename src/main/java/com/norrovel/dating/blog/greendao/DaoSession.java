/*
 * Opens a greenDAO session for one entity, BlogStatusBean. The constructor builds its DAO on a
 * session-own config with an identity scope of the given type and registers it for the entity
 * class. clear() empties that scope.
 */
package com.norrovel.dating.blog.greendao;

import com.norrovel.dating.blog.model.BlogStatusBean;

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

    private final DaoConfig blogStatusBeanDaoConfig;

    private final BlogStatusBeanDao blogStatusBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for BlogStatusBeanDao, or get returns null and clone() fails.
        // Working on the clone keeps the identity scope set next private to this session.
        blogStatusBeanDaoConfig = daoConfigMap.get(BlogStatusBeanDao.class).clone();
        blogStatusBeanDaoConfig.initIdentityScope(type);

        blogStatusBeanDao = new BlogStatusBeanDao(blogStatusBeanDaoConfig, this);

        registerDao(BlogStatusBean.class, blogStatusBeanDao);
    }
    
    public void clear() {
        blogStatusBeanDaoConfig.clearIdentityScope();
    }

    public BlogStatusBeanDao getBlogStatusBeanDao() {
        return blogStatusBeanDao;
    }

}
