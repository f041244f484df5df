/*
 * Three outcomes of a wink: success, server refusal with a BaseBean, or network failure.
 */
package com.norrovel.dating.lib.callback;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Told how sending a wink went.
 */
public interface WinkCallback {

    void onSuccess();

    /**
     * The server refused the wink; errorBean holds its reason.
     */
    void onError(BaseBean errorBean);

    void onNetworkError();
}
