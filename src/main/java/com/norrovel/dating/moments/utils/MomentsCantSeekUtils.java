/*
 * When the can_click_seek boolean resource is false, the filter's gender is replaced with the
 * current user's match gender; otherwise the filter keeps what the caller set.
 */
package com.norrovel.dating.moments.utils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;

/**
 *  决定是否Moments 可以进行 Seek condition
 */
public class MomentsCantSeekUtils {

    public static void setSeekFilter(MomentsFilterBean filterBean) {
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            filterBean.gender = App.getCurrentUser().getMatch_gender();
        }
    }
}
