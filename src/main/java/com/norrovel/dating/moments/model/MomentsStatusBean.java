/*
 * Adds getIsLuxuryShow and setIsLuxuryShow, the names MomentsStatusBeanDao calls. Both only
 * delegate to the base class's isLuxuryShow and setLuxuryShow, so the flag itself lives in the
 * base bean.
 */
package com.norrovel.dating.moments.model;

/**
 * The moments cache's row (MomentsStatusBeanDao): the lib bean, with the flag's accessors named
 * as the cache reads and writes them.
 */
public class MomentsStatusBean extends com.norrovel.dating.lib.bean.MomentsStatusBean {

    public boolean getIsLuxuryShow() {
        return isLuxuryShow();
    }

    public void setIsLuxuryShow(boolean isLuxuryShow) {
        setLuxuryShow(isLuxuryShow);
    }
}
