/*
 * The server's deal of game cards, which SparkFragment passes to the CardSlidePanel; res starts as
 * an empty list.
 */
package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards the server deals for the game.
 */
public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res = new ArrayList<>();

    public List<LetsMeetGameBean> getRes() {
        return res;
    }
}
