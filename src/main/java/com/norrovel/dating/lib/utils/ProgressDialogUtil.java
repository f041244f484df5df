/*
 * Builds CustomProgressDialog instances that the Back key cannot dismiss. The plain overload also
 * turns off dismissal by touching outside. The message overloads resolve a string resource to text
 * and set only setCancelable(false).
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;

public class ProgressDialogUtil {

    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * The resource id must be valid for context, since it is resolved before the dialog is built.
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context, int textResource){
        String message = context.getString(textResource);
        return getCustomProgressDialog(context,message);
    }

    public static CustomProgressDialog getCustomProgressDialog(Context context, String message){
        CustomProgressDialog progressDialog = new CustomProgressDialog(context,message);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
