/*
 * Runs one location flow at a time: the manual chooser, or a device lookup with a loading dialog
 * that turns into a retry-or-choose dialog when nothing is found. Every method that opens a dialog
 * first calls closeExistDialog, so a new flow closes whatever the last one left open. Every result
 * goes through choose, which keeps the location as the chooser's next starting point and then
 * passes it to the callback. The silent lookup opens no dialogs and closes none.
 */
package com.norrovel.dating.lib.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.Utils;

/**
 * Lets the user give a location in the sign-up steps, by hand (LocationChooseDialog) or from the
 * device's position, and hands each location chosen to the LocationDialogChooseItem.
 */
public class LocationDialogManager {
    private final Activity mActivity;
    private final LocationDialogChooseItem mChooseItem;
    /**
     * The location chosen last; the manual chooser starts from it.
     */
    private LocationBean mLocationBean;
    /**
     * The three dialog fields are what closeExistDialog closes; each flow stores its dialog here
     * so a later flow can close it.
     */
    private LocationChooseDialog mLocationChooseDialog;
    private CustomProgressDialog mLoadingDialog;
    private CustomAlertDialog mFailedDialog;

    /**
     * Called once for every location that reaches choose, whether it was picked by hand or found
     * by a device lookup.
     */
    public interface LocationDialogChooseItem {
        void chooseItem(LocationBean locationBean);
    }

    public LocationDialogManager(Activity activity, LocationDialogChooseItem chooseItem) {
        mActivity = activity;
        mChooseItem = chooseItem;
    }

    /**
     * Opens the manual chooser.
     *
     * @param needCity the pick goes on to the city
     * @param isFilter the lists offer "all" entries
     */
    public LocationChooseDialog selectLocation(boolean needCity, boolean isFilter) {
        // Closing first keeps a second call from stacking a new chooser on top of an old one or on
        // a loading or failed dialog.
        closeExistDialog();
        // mLocationBean is null until the first choice, so the first chooser starts with nothing
        // preselected.
        final LocationChooseDialog dialog = new LocationChooseDialog(mActivity, mLocationBean, isFilter, needCity);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Only a dialog that reports isFinished hands its location on; a cancel before
                // that passes nothing and leaves mLocationBean unchanged.
                if (dialog.isFinished) {
                    choose(dialog.getmLocationBean());
                }
            }
        });
        mLocationChooseDialog = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * As selectLocation(needCity, isFilter); limitCountry asks for the countries the app serves
     * only, which are all the countries the chooser offers.
     */
    public LocationChooseDialog selectLocation(boolean needCity, boolean isFilter, boolean limitCountry) {
        return selectLocation(needCity, isFilter);
    }

    /**
     * Locates the device while a loading dialog shows; when that fails, the user may try again or
     * choose by hand.
     */
    public void selectLocationByGPS() {
        closeExistDialog();
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mActivity);
        mLoadingDialog.show();
        new LocationCustomManager().updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int code, LocationBean data) {
                // The loading dialog is closed before the result is read, whatever it is; the code
                // argument is never looked at.
                dismiss(mLoadingDialog);
                mLoadingDialog = null;
                // No dialog is shown and nothing is chosen once the activity is closing, since a
                // dialog cannot be shown on an activity that is going away.
                if (mActivity.isFinishing()) {
                    return;
                }
                if (data != null) {
                    choose(data);
                } else {
                    // The first Runnable opens the chooser with needCity true and isFilter false,
                    // and the second starts a new lookup; both go through closeExistDialog, which
                    // also closes this dialog.
                    mFailedDialog = Utils.getLocationSelectDialog(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            selectLocation(true, false);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            selectLocationByGPS();
                        }
                    });
                    mFailedDialog.show();
                }
            }
        });
    }

    /**
     * Locates the device without showing anything; only a location found is handed on.
     */
    public void selectLocationByGPSNoDialog() {
        // closeExistDialog is not called here, so this lookup can run while a chooser is open; a
        // location it finds still replaces mLocationBean through choose.
        new LocationCustomManager().updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int code, LocationBean data) {
                if (data != null && !mActivity.isFinishing()) {
                    choose(data);
                }
            }
        });
    }

    /**
     * mFailedDialog is dismissed whenever it is set, while the other two are dismissed only if
     * they are showing; all three fields are null afterwards.
     */
    public void closeExistDialog() {
        dismiss(mLocationChooseDialog);
        mLocationChooseDialog = null;
        dismiss(mLoadingDialog);
        mLoadingDialog = null;
        if (mFailedDialog != null) {
            mFailedDialog.dismiss();
            mFailedDialog = null;
        }
    }

    private void choose(LocationBean locationBean) {
        // The location is stored before the callback runs, so a chooser opened from inside the
        // callback already starts from it.
        mLocationBean = locationBean;
        if (mChooseItem != null) {
            mChooseItem.chooseItem(locationBean);
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
