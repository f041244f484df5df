/*
 * Default PermissionListener that leaves the grant callbacks empty and answers a denial with a
 * dialog. The dialog names the first denied storage, camera or location permission, and its allow
 * button opens this app's system settings page so the user can grant the permission there. The
 * constructor's context builds the dialog and starts the settings intent.
 */
package com.norrovel.dating.lib.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * 只能在Activity中使用该类
 */

public class BasePermissionListener implements PermissionListener {

    private Context mContext = null;

    public BasePermissionListener(Context context) {
        this.mContext = context;
    }

    /**
     * Empty, so subclasses override only the callbacks they need.
     */
    @Override
    public void onGranted() {

    }

    /**
     *
     * 接口 PermissionListener 的实现方法， 当有权限没有通过时，会触发该事件，弹出弹出框提示用户设置权限
     * @param deniedPermission The denied permission list From the parameters that authority management
     */
    @Override
    public void onDenied(List<String> deniedPermission) {
        final CustomAlertDialog cal = new CustomAlertDialog(mContext);
        String msg = null;
        String title = null;
        if (deniedPermission != null) {
            // The loop stops at the first recognised permission; a list with none of these leaves
            // msg and title null.
            for (String denideItem : deniedPermission) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(denideItem)) {
                    msg = String.format(ViewUtils.getString(R.string.permission_photo),
                            ViewUtils.getString(R.string.mason_app_name));
                    title = String.format(ViewUtils.getString(R.string.allow_xxx_to_your),
                            ViewUtils.getString(R.string.mason_app_name), "phone's storage");
                    break;
                } else if (Manifest.permission.CAMERA.equals(denideItem)) {
                    msg = String.format(ViewUtils.getString(R.string.permission_camera),
                            ViewUtils.getString(R.string.mason_app_name));
                    title = String.format(ViewUtils.getString(R.string.allow_xxx_to_your),
                            ViewUtils.getString(R.string.mason_app_name), "camera");
                    break;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(denideItem) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(denideItem)) {
                    msg = ViewUtils.getString(R.string.permission_location);
                    title = String.format(ViewUtils.getString(R.string.allow_xxx_to_your),
                            ViewUtils.getString(R.string.mason_app_name), "location?");
                    break;
                }
            }
        } else {
            // A null list shows the generic deny text with no title.
            msg = ViewUtils.getString(R.string.permission_deny);
        }
        cal.builder().setMsg(msg).setTitle(title).setCanceledOnTouchOutside(true).setNegativeButton(R.string.DENY,
                new
                        OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cal.dismiss();
                            }
                        }).setPositiveButton(R.string.ALLOW, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's application details screen in system settings, where denied
                // permissions can be turned on.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onLessTarget() {

    }

    @Override
    public void onGranted(List<String> grantedPermission) {

    }
}
