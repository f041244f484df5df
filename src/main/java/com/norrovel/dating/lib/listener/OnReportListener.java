/*
 * A one-method callback for a report that was sent.
 */
package com.norrovel.dating.lib.listener;

/**
 * Told when a report was sent.
 */
public interface OnReportListener {

    void onReportSuccess();
}
