/*
 * A Realm-stored record of one picture tied to a message by messageid, holding a uri and the ints
 * ix, iy and fromLocal behind plain accessors.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Picture extends RealmObject {

    /**
     * As the Realm primary key, id must be unique among stored Pictures, and Realm refuses to
     * change it once the object is stored.
     */
    @PrimaryKey
    private String id;
    private String uri;
    private int ix;
    private int iy;
    private String messageid;
    private int fromLocal;

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public String getId() {
        return id;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }


    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }

    public String getMessageid() {
        return messageid;
    }
}
