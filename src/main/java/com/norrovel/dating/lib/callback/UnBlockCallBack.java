/*
 * Abstract so onSuccess must be written; the error hooks default to doing nothing.
 */
package com.norrovel.dating.lib.callback;

/**
 * Told how unblocking a user went; only success must be handled.
 */
public abstract class UnBlockCallBack {

    public abstract void onSuccess();

    public void onError() {
    }

    public void onNetworkError() {
    }
}
