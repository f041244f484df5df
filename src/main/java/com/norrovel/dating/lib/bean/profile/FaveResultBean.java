/*
 * A BaseBean adding one public int, is_favorite_each_other, which defaults to 0.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

public class FaveResultBean extends BaseBean {
    public int is_favorite_each_other;
}
