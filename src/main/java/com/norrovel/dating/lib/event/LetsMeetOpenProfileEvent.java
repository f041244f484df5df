/*
 * Carries a wrapper Boolean that says whether an HTTP request is needed; both the field
 * initialiser and the no-argument constructor make it true.
 */
package com.norrovel.dating.lib.event;

/**
 * 打开用户资料页事件
 */
public class LetsMeetOpenProfileEvent implements BaseEvent {
    private Boolean needRequestHttp = true;

    public LetsMeetOpenProfileEvent() {
        this.needRequestHttp = true;
    }

    /**
     * Passing null stores null, and the getter then returns null, which throws if a caller unboxes
     * it.
     */
    public LetsMeetOpenProfileEvent(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    public Boolean getNeedRequestHttp() {
        return needRequestHttp;
    }

    public void setNeedRequestHttp(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }
}
