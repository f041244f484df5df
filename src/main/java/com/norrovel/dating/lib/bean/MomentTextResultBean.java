/*
 * Holds the id of a posted moment and a posted_enable string beside the error fields.
 */
package com.norrovel.dating.lib.bean;

public class MomentTextResultBean extends BaseBean {
    private String activity_id;
    private String posted_enable;

    public String getActivity_id() {
        return activity_id;
    }

    public String getPosted_enable() {
        return posted_enable;
    }
}
