package com.norrovel.dating.lib.dialog.leo;

import android.content.Context;

import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;

/**
 * The Leo skin's location picker; it picks the same way as the plain one.
 */
public class LocationChooseDialogLeo extends LocationChooseDialog {

    public LocationChooseDialogLeo(Context context, LocationBean locationBean) {
        super(context, locationBean);
    }
}
