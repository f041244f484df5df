/*
 * Realm object keyed by error code, holding the description and a timestamp. The same class also
 * serves as the response wrapper: its res list carries the individual entries, which are stored as
 * separate rows.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.List;

/**
 * Description of a chat send error code (shown under a failed message). The server's answer
 * carries the entries in res; each entry is stored by its code, with the time it last changed.
 */
@RealmClass
public class ErrorInfoBean extends BaseBean implements RealmModel {

    /**
     * As the primary key, the code allows one row per error code. Writing a second bean with the
     * same code runs into the first row rather than adding a new one.
     */
    @PrimaryKey
    private int errorCode;
    private String desc;
    private long timestamp;
    @Ignore
    private List<ErrorInfoBean> res;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Only filled on a response wrapper; a bean read back from Realm has no stored value for this
     * list.
     */
    public List<ErrorInfoBean> getRes() {
        return res;
    }

    public void setRes(List<ErrorInfoBean> res) {
        this.res = res;
    }
}
