/*
 * Runtime permission helper for dialog fragments. It asks only for permissions not yet granted,
 * can explain the need in an alert first, and forwards the system's answer to a
 * PermissionListener. requestRunTimePermission stores the listener in a field that
 * onRequestPermissionsResult reads later, so a second request made before the first answer
 * replaces the listener that will be told. Every request uses request code 1, the only code the
 * result handler acts on.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseDailogFragment extends DialogFragment {

    /**
     * Set by each requestRunTimePermission call made while a context is attached, and read when
     * the results arrive.
     */
    private PermissionListener mlistener;

    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        requestRunTimePermission(permissions, listener, PermissionEnum.NONE);
    }

    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum permissionEnum) {
        Context mContext = getContext();
        // Without an attached context nothing happens: the listener is neither stored nor called.
        if (mContext != null) {
            mlistener = listener;
            // Below API 23 permissions are granted at install time, so the listener only gets
            // onLessTarget and no check is made.
            if (Build.VERSION.SDK_INT < 23) {
                if (mlistener != null) {
                    mlistener.onLessTarget();
                }
            } else {
                List<String> permissionList = new ArrayList<>();
                // Keeps only the permissions that are still missing. For example, asking for
                // camera and location with camera already granted requests just location.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                    }
                }

                if (!permissionList.isEmpty()) {
                    // A resource flag decides whether an explanation alert comes before the system
                    // prompt.
                    boolean needShowPermissionDescribe = ViewUtils.getBoolean(R.bool.permission_need_describe);
                    if (needShowPermissionDescribe) {
                        showPermissionDescribeDialog(permissionEnum, permissionList);
                    } else {
                        int size = permissionList.size();
                        requestPermissions(permissionList.toArray(new String[size]), 1);
                    }
                } else {
                    // Everything was already granted, so onGranted fires at once and no system
                    // prompt appears.
                    if (listener != null) {
                        listener.onGranted();
                    }
                }
            }

        }
    }

    private void showPermissionDescribeDialog(PermissionEnum permissionEnum, final List<String> permissionList) {
        String title = "";
        String msg = "";
        String msgAppNAme = getString(R.string.mason_app_name);
        final int size = permissionList.size();
        // Only photo, location and camera get an explanation alert, each message formatted with
        // the app name; phone and any other kind go straight to the system request.
        if (permissionEnum == PermissionEnum.PHOTO) {
            title = getString(R.string.label_photo_access);
            msg = String.format(ViewUtils.getString(R.string.photo_access_msg), msgAppNAme);

        } else if (permissionEnum == PermissionEnum.LOCATION) {
            title = getString(R.string.label_location_access);
            msg = String.format(ViewUtils.getString(R.string.location_access_msg), msgAppNAme);
        } else if (permissionEnum == PermissionEnum.CAMERA) {
            title = getString(R.string.label_camera_access);
            msg = String.format(ViewUtils.getString(R.string.camera_access_msg), msgAppNAme);
        } else if (permissionEnum == PermissionEnum.PHONE) {
            requestPermissions(permissionList.toArray(new String[size]), 1);
            return;
        } else {
            requestPermissions(permissionList.toArray(new String[size]), 1);
            return;
        }
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.builder().setTitle(title)
                .setMsg(msg)
                .setCanceledOnTouchOutside(true);

        // The system prompt is launched only from the OK button's handler, after the alert has
        // been dismissed.
        dialog.setPositiveButton(getString(R.string.label_okay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermissions(permissionList.toArray(new String[size]), 1);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, which the system delivers when the request is
                // interrupted, is ignored, so the listener gets no callback for it.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermissions = new ArrayList<>();
                    // Results are matched to permission names by array index.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissions.add(permission);
                        } else {
                            String permission = permissions[i];
                            grantedPermissions.add(permission);
                        }
                    }

                    // If anything was denied, onDenied gets the denied list and then onGranted
                    // gets the granted subset, which may be empty. For example, two requested with
                    // one denied gives one entry in each list.
                    if (deniedPermissions.isEmpty()) {
                        if (mlistener != null) {
                            mlistener.onGranted();
                        }
                    } else {
                        if (mlistener != null) {
                            mlistener.onDenied(deniedPermissions);
                            mlistener.onGranted(grantedPermissions);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
