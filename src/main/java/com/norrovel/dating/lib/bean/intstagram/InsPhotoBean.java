/*
 * Top-level response shape, holding meta with a code string and data as a list of InsDataBean
 * items, with a setter for each part.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.io.Serializable;
import java.util.List;

public class InsPhotoBean implements Serializable {
    private InsMetaBean meta;
    private List<InsDataBean> data;

    public InsMetaBean getMeta() {
        return meta;
    }

    public void setMeta(InsMetaBean meta) {
        this.meta = meta;
    }

    public List<InsDataBean> getData() {
        return data;
    }

    public void setData(List<InsDataBean> data) {
        this.data = data;
    }

    /**
     * code is a String, so status checks compare text rather than numbers. meta itself stays null
     * when absent, so check it before reading code.
     */
    public static class InsMetaBean implements Serializable {
        public String code;

        public String getCode() {
            return code;
        }
    }
}
