/*
 * Runs the location step of registration: it finds the user's region by GPS or by a chooser dialog
 * and writes it into the shared RegisterBean singleton. viewCreated builds a LocationDialogManager
 * whose chooseItem callback is the only place that copies the chosen place into the bean, sets
 * isRegionNone and refreshes the label. The picker opens at once when the view is created and
 * again on each click, but always after a location-permission request. canContinue blocks the step
 * until a place with a country has arrived. release closes the manager's dialog and runs on both
 * detach and destroy.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

/**
 * Register step.
 * Mainly gives the function of picking region.
 */
public class StepLocationFragment extends BaseFragment implements OnStepListener {

    /**
     * Holds the text built by showRegion; a click on it or on lnlLocation opens the picker again.
     */
    @BindViewById
    private TextView tvLocation;

    /**
     * Created once in viewCreated and set to null by release; pickRegion calls it without a null
     * check, so the picker must not open after release.
     */
    private LocationDialogManager locationDialogManager;
    /**
     * Set only when the manual chooser is opened, so that release can close that dialog's soft
     * keyboard.
     */
    private LocationChooseDialog locationChooseDialog;
    /**
     * Starts true, so the step is blocked until chooseItem receives a place with a non-empty
     * country; only that callback changes it.
     */
    private boolean isRegionNone = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_location, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The field outlives the view, so a recreated view reuses the manager and its callback.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity,
                    new LocationDialogManager.LocationDialogChooseItem() {
                        @Override
                        public void chooseItem(LocationBean locationBean) {
                            RegisterBean registerBean = RegisterBean.getInstance();
                            // A result with no country stores nothing. The step stays blocked only
                            // if the bean has no country name yet, so an earlier pick is kept.
                            if (TextUtils.isEmpty(locationBean.getCountry())) {
                                if (TextUtils.isEmpty(registerBean.getCountryName())) {
                                    isRegionNone = true;
                                }
                            } else {
                                isRegionNone = false;
                                registerBean.setCountry(locationBean.getCountry());
                                registerBean.setCountryName(locationBean.getCountry_name());
                                registerBean.setCountryShortName(locationBean.getCountry_short_name());
                                registerBean.setState(locationBean.getState());
                                registerBean.setStateName(locationBean.getState_name());
                                registerBean.setStateShortName(locationBean.getState_short_name());
                                registerBean.setCity(locationBean.getCity());
                                registerBean.setCityName(locationBean.getCity_name());
                                // The zip code is stored only for countries the chooser marks as
                                // having one; for other countries any earlier zip stays in the
                                // bean.
                                if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                                    registerBean.setGps_zip(locationBean.getZip_code());
                                }
                                // Latitude and longitude are copied on every pick that has a
                                // country, whether it came from GPS or from the chooser.
                                registerBean.setGps_lat(locationBean.getGps_latitude());
                                registerBean.setGps_lon(locationBean.getGps_longitude());
                                showRegion(registerBean);
                            }
                        }
                    });
        }
        // With GPS on, a lookup without a dialog starts first; its result comes back through the
        // same chooseItem callback.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }

        // The picker opens as soon as the view exists, so the user meets the permission request
        // right away.
        pickLocation();
    }


    /**
     * Builds the label from the bean: it prefers the state's short name over its full name and
     * falls back to the country when there is no state.
     */
    private void showRegion(RegisterBean registerBean) {
        String temp = "";
        String mCountry = null;
        if (registerBean.getCountryName() != null) {
            mCountry = registerBean.getCountryName();
        }
        String mState = null;
        if (registerBean.getStateName() != null) {
            if (TextUtils.isEmpty(registerBean.getStateShortName())) {
                mState = registerBean.getStateName();
            } else {
                mState = registerBean.getStateShortName();
            }
        }
        String mCity = null;
        if (registerBean.getCityName() != null) {
            mCity = registerBean.getCityName();
        }
        // With no country the label is empty. With state and city it reads like "Springfield, IL".
        // With a state only it shows the state. With no state it shows the country, even if a city
        // is set.
        if (TextUtils.isEmpty(mCountry)) {
            temp = "";
        } else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
            temp = mCity + ", " + mState;
        } else if (!TextUtils.isEmpty(mState)
                && TextUtils.isEmpty(mCity)) {
            temp = mState;
        } else if (TextUtils.isEmpty(mState)) {
            temp = mCountry;
        }
        tvLocation.setText(temp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {
            "lnlLocation", "tvLocation"
    })
    @Override
    public void onClick(View v) {
        // Skips clicks once the fragment has no activity, and drops repeated taps that
        // ViewUtils.isFastClick reports as too quick.
        if (mActivity != null) {
            if (!ViewUtils.isFastClick()) {
                pickLocation();
            }
        }
    }

    private void pickLocation() {
        // Both branches request fine and coarse location. In this branch a denial is left to
        // BasePermissionListener's own handling, so pickRegion runs only when access is granted or
        // when onLessTarget fires.
        if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.requestRunTimePermission(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, new BasePermissionListener(getContext()) {
                        @Override
                        public void onGranted() {
                            pickRegion();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                        }

                        @Override
                        public void onLessTarget() {
                            pickRegion();
                        }

                    }, PermissionEnum.LOCATION
            );
        } else {
            // This branch also overrides onDenied, so the region picker opens even when the user
            // refuses location access.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.requestRunTimePermission(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, new BasePermissionListener(getContext()) {
                        @Override
                        public void onGranted() {
                            pickRegion();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                        }

                        @Override
                        public void onLessTarget() {
                            pickRegion();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            pickRegion();
                        }
                    }, PermissionEnum.LOCATION
            );
        }
    }

    /**
     * Logs the button event first. With no country yet, or when manual selection is turned off by
     * configuration, it starts a GPS lookup; otherwise it opens the manual chooser without its two
     * optional features.
     */
    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");
        if (TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) || !ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationDialogManager.selectLocationByGPS();
        } else {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        }
    }

    /**
     * Calls release here and again in onDestroy; the second call finds the manager already null
     * and skips closing the dialog.
     */
    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    private void release() {
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        // Clearing location updates runs on every release, even when the manager is already gone.
        LocationCustomManager locationCustomManager = new LocationCustomManager();
        locationCustomManager.clearUpdates();
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Shows the "location is required" prompt and returns false while no region has been chosen.
     */
    @Override
    public boolean canContinue() {
        if (isRegionNone) {
            showErrorPrompt(R.string.tips_item_is_requested, R.string.label_location);
        }
        return !isRegionNone;
    }

    @Override
    public void OnContinueClick(boolean canContinue) {

    }
}
