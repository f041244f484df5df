/*
 * A BaseBean whose res list holds the received gifts; the list stays null when it is absent.
 */
package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class ReceivedGiftListBean extends BaseBean {
    private List<ReceivedGiftBean> res;

    public List<ReceivedGiftBean> getRes() {
        return res;
    }
}
