/*
 * A read-only holder of two int flags; each is 0 unless filled, and the getters return them
 * unchanged.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * My privacy settings as the server holds them: 1 on, 0 off.
 */
public class PrivacyBean extends BaseBean {
    private int hidden_from_all;
    private int only_favorite_cansee;

    public int getHidden_from_all() {
        return hidden_from_all;
    }

    public int getOnly_favorite_cansee() {
        return only_favorite_cansee;
    }
}
