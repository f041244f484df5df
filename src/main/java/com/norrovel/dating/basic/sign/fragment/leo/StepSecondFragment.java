/*
 * Collects the age and location step of registration into the shared RegisterBean. Age comes from
 * the seek bar or from a Facebook birthday read on each resume. Location comes from
 * LocationDialogManager, found by GPS without a dialog when GPS is on, or picked in a dialog
 * opened from the country, state or city buttons. The flags isBirthdayNone and isRegionNone record
 * whether each answer has really been given, and canContinue refuses to advance until both are
 * false.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Calendar;

public class StepSecondFragment extends BaseFragment implements OnStepListener, OnSeekChangeListener {


    @BindViewById
    private IndicatorSeekBar isbAge;

    @BindViewById
    private TextView btnCountry;

    @BindViewById
    private TextView btnState;

    @BindViewById
    private TextView btnCity;
    /**
     * Starts true and is cleared only by a seek-bar move or a parsed birthday at or above the
     * minimum age; the default age written in viewCreated does not clear it.
     */
    private boolean isBirthdayNone = true;
    /**
     * Cleared only when the location callback receives a non-empty country; showing a stored
     * region in onResume does not change it.
     */
    private boolean isRegionNone = true;
    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_second, container,
                false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        isbAge.setOnSeekChangeListener(this);


        // Seeds the bean with the default age from resources, so age and birth year are set even
        // before the user touches the slider.
        int age = ViewUtils.getInteger(R.integer.age_picker_default_age);
        setCurrentAge(age);
        RegisterBean registerBean = RegisterBean.getInstance();
        // The minimum age is the same in both branches; only the maximum differs, taken from the
        // register default when the app has a default range.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        } else {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.age_picker_max_age));
        }
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // An empty country is treated as no result: nothing in the bean is
                    // overwritten, and the step stays incomplete unless a country name is already
                    // stored.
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

                        // The zip code is copied only for countries that have one, so for other
                        // countries the bean's zip field is left as it was.
                        if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                            registerBean.setGps_zip(locationBean.getZip_code());
                        }
                        registerBean.setGps_lat(locationBean.getGps_latitude());
                        registerBean.setGps_lon(locationBean.getGps_longitude());
                        showRegion(registerBean);

                    }
                }
            });
        }

        // With GPS on, a location is looked up straight away without showing a dialog; the result
        // arrives through the callback above.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }

    private void showRegion(RegisterBean registerBean) {
        // A null bean field leaves the matching name null, which clears that TextView.
        String country_name = null, city_name = null, state_name = null;
        if (registerBean.getCountryName() != null) {
            country_name = registerBean.getCountryName();
        }
        if (registerBean.getStateName() != null) {
            // The state short name is preferred when non-empty, otherwise the full state name is
            // shown.
            if (TextUtils.isEmpty(registerBean.getStateShortName())) {
                state_name = registerBean.getStateName();
            } else {
                state_name = registerBean.getStateShortName();
            }
        }
        if (registerBean.getCityName() != null) {
            city_name = registerBean.getCityName();
        }
        btnCountry.setText(country_name);
        btnState.setText(state_name);
        btnCity.setText(city_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        String birthday_str = FacebookBean.getInstance().getBirthday();      //  format: MM/dd/yyyy
        // The birthday is parsed again on every resume, overwriting any age picked earlier on the
        // slider.
        if (!TextUtils.isEmpty(birthday_str)) {
            try {
            // Month is the first two characters, year the last four, and day the two characters
            // before the separator ahead of the year; for a 10-character MM/dd/yyyy string the day
            // is characters 3 and 4.
            int month = Integer.parseInt(birthday_str.substring(0, 2));
            int year = Integer.parseInt(birthday_str.substring(birthday_str.length() - 4, birthday_str.length()));
            int day = Integer.parseInt(birthday_str.substring(birthday_str.length() - 7, birthday_str.length() - 5));
            registerBean.setAge_year(year + "");
            registerBean.setAge_month(month + "");
            registerBean.setAge_day("" + day);
            isBirthdayNone = false;
            try {
                Integer age = Utils.calculateAge(year, month, day);
                // A birthday giving an age below the minimum picker age keeps the step incomplete
                // and leaves the slider as it was, though year, month and day are already in the
                // bean.
                if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
                    registerBean.setAge(age);
                    isBirthdayNone = false;
                    isbAge.setProgress(age);
                } else {
                    isBirthdayNone = true;
                }


            } catch (Exception e) {
                e.printStackTrace();
                isBirthdayNone = true;
            }
            } catch (RuntimeException e) {
                // Not a full month/day/year birthday: the age is left for the user to pick.
            }
        }

        if (!TextUtils.isEmpty(registerBean.getCountry())) {
            showRegion(registerBean);
        }
    }

    @Override
    public void onDetach() {
        // onDetach and onDestroy both release the manager; the null check makes the second release
        // a no-op, while clearUpdates runs both times.
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDetach();

    }


    @Override
    public void onDestroy() {
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDestroy();
    }

    @Override
    public boolean canContinue() {
        // Age is checked before location, so only one prompt shows at a time; the bean is not
        // written here because the callbacks have already filled it.
        if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
        } else if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
        } else {

            return true;
        }
        return false;
    }

    @Override
    public void OnContinueClick(boolean isEnable) {

    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Any slider move counts as choosing an age, and the birth date is rebuilt from the new
        // value.
        isBirthdayNone = false;
        setCurrentAge(seekParams.progress);
    }

    /**
     * Stores the age and a birth date of January 1 of the current year minus the age, e.g. age 30
     * gives a birth year 30 less than the current one; month and day are always 1 because only the
     * age is known.
     */
    private void setCurrentAge(int age) {
        RegisterBean.getInstance().setAge(age);
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }


    @OnClickEvent(ids = {"btnCountry", "btnState", "btnCity"})
    @Override
    public void onClick(View v) {
        if (mActivity != null) {

            // Rapid repeat taps are ignored so that a quick double tap does not open two location
            // dialogs.
            if (!ViewUtils.isFastClick()) {
                int id = v.getId();
                if (id == R.id.btnCountry || id == R.id.btnState || id == R.id.btnCity) {
                    // All three buttons open the same dialog; its selection comes back through the
                    // callback set in viewCreated.
                    locationChooseDialog = locationDialogManager.selectLocation(true, false);
                    locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                        @Override
                        public void OnPreviousClick() {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Non-null only once a location dialog has been opened from onClick.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }
}
