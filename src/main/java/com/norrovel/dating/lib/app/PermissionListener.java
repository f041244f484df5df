/*
 * Receives the callbacks of one permission request, one callback per outcome. The two onGranted
 * overloads separate a full grant from a partial one, and the lists hold permission strings.
 */
package com.norrovel.dating.lib.app;

import java.util.List;

/**
 * Result of a runtime permission request (BaseActivity.requestRunTimePermission).
 */
public interface PermissionListener {
    /** Every permission asked for is held. */
    void onGranted();

    /** The permissions allowed when some others were denied. */
    void onGranted(List<String> grantedPermission);

    /**
     * Receives the permissions that were refused, as the requester passes them.
     */
    void onDenied(List<String> deniedPermission);

    /** The system is older than M, so permissions were granted at install. */
    void onLessTarget();
}
