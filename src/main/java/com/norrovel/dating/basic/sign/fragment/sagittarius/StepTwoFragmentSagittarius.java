/*
 * Runs the registration step that collects the user's own gender, age and region and writes each
 * choice into the shared RegisterBean singleton. Three "none" flags track which answers are still
 * missing, and canContinue reads them so the host can block moving on. Pickers chain through the
 * host's OnStepChangeListener: a picked gender opens the age picker, and a newly picked age opens
 * the region picker if no region is shown. Region comes from LocationDialogManager, either filled
 * silently by GPS when the view is created or picked after a location permission request.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Age gender location
 */
public class StepTwoFragmentSagittarius extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private TextView tvLogo;

    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvOwnAge;
    @BindViewById
    private BeautyTextView btvRegion;

    private OnStepChangeListener callBack;

    /**
     * Each flag starts true and is cleared only when a value is shown in its field; canContinue
     * checks them in the order gender, age, region.
     */
    private boolean isGenderNone = true;
    private boolean isBirthdayNone = true;
    private boolean isRegionNone = true;

    /**
     * Shared singleton, so the gender picker's height settings made in viewCreated also apply
     * wherever else the same picker is shown.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * The host activity must implement OnStepChangeListener; if it does not, the cast failure is
     * only printed and callBack stays null.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_sagittarius, container, false);
    }

    @Override
    protected void viewCreated(final View view, Bundle savedInstanceState) {
        SignUtils.makeTextLogo(tvLogo);

        // Min and max age are reset from resources every time the view is created, overwriting
        // whatever the bean held.
        RegisterBean bean = RegisterBean.getInstance();
        bean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        bean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));

        // Prefills gender and age from earlier answers, for example when the view is rebuilt, so
        // their flags are cleared without asking again; region is not prefilled here.
        if (bean != null && !"".equals(bean) && bean.getGender() != null) {
            isGenderNone = false;
            btvOwnGender.showContent(mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString()), false);
        }
        if (bean != null && !"".equals(bean) && bean.getAge() != null) {
            isBirthdayNone = false;
            btvOwnAge.showContent(RegisterBean.getInstance().getAge().toString(), false);
        }

        mMustacheManager.getGender().isFixedHeight = true;
        // Fixes the gender dialog to one third of the screen height, for example 640 pixels on a
        // 1920-pixel screen, using integer arithmetic.
        mMustacheManager.getGender().dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 3;

        initLocation();
    }

    private LocationDialogManager locationDialogManager;

    /**
     * Builds the location manager once and reuses it; pickRegion depends on it already existing,
     * so this must run before any region click.
     */
    private void initLocation() {
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean mRegBean = RegisterBean.getInstance();
                    // An empty country leaves the previous region untouched and marks the region
                    // missing only if no country name was stored earlier.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(mRegBean.getCountryName())) {
                            isRegionNone = true;
                        }
                    } else {
                        isRegionNone = false;
                        //set location
                        mRegBean.setCountry(locationBean.getCountry());
                        mRegBean.setCountryName(locationBean.getCountry_name());
                        mRegBean.setCountryShortName(locationBean.getCountry_short_name());

                        mRegBean.setState(locationBean.getState());
                        mRegBean.setStateName(locationBean.getState_name());
                        mRegBean.setStateShortName(locationBean.getState_short_name());

                        mRegBean.setCity(locationBean.getCity());
                        mRegBean.setCityName(locationBean.getCity_name());

                        // The zip code is copied only for countries that LocationChooseDialog
                        // reports as having zip codes; latitude and longitude are always copied.
                        if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                            mRegBean.setGps_zip(locationBean.getZip_code());
                        }
                        mRegBean.setGps_lat(locationBean.getGps_latitude());
                        mRegBean.setGps_lon(locationBean.getGps_longitude());

                        showRegion(mRegBean);
                    }
                }
            });
        }
        // With GPS on, a location is looked up without a dialog, and the callback above fills the
        // region as soon as a result arrives.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }

    /**
     * Builds the region label from the bean. With no country name it is empty. With state and city
     * it is "city, state", where the state short name wins over the full name: city "Springfield",
     * state short name "IL" gives "Springfield, IL". With only a state it is the state. With no
     * state it is the country, even when a city is present.
     */
    private void showRegion(RegisterBean bean) {
        String region = "";

        String country = null;
        if (bean.getCountryName() != null) {
            country = bean.getCountryName();
        }
        String state = null;
        if (bean.getStateName() != null) {
            if (TextUtils.isEmpty(bean.getStateShortName())) {
                state = bean.getStateName();
            } else {
                state = bean.getStateShortName();
            }
        }
        String city = null;
        if (bean.getCityName() != null) {
            city = bean.getCityName();
        }

        if (TextUtils.isEmpty(country)) {
            region = "";
        } else {
            if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(city)) {
                region = city + ", " + state;
            } else if (!TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
                region = state;
            } else if (TextUtils.isEmpty(state)) {
                region = country;
            }
        }

        btvRegion.showContent(region, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClickEvent(ids = {"btvOwnGender", "btvOwnAge", "btvRegion"})
    public void onClick(View v) {
        // isFastClick debounces repeated taps, and the null check skips clicks once the fragment
        // has no activity.
        if (mActivity != null && !ViewUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.btvOwnGender) {
                pickGender();
            } else if (id == R.id.btvOwnAge) {
                pickOwnAge();
            } else if (id == R.id.btvRegion) {
                // When the resource flag forbids manual location selection, the region picker
                // opens only when permission is granted or onLessTarget is called, not on denial.
                if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
                    //request location permission
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.requestRunTimePermission(new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                            },
                            new BasePermissionListener(getContext()) {
                                @Override
                                public void onLessTarget() {
                                    pickRegion();
                                }

                                @Override
                                public void onGranted() {
                                    pickRegion();
                                }

                                @Override
                                public void onGranted(List<String> grantedPermission) {

                                }

                            }, PermissionEnum.LOCATION);
                } else {
                    //request location permission, region can still be picked when denied
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.requestRunTimePermission(new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                            },
                            new BasePermissionListener(getContext()) {

                                @Override
                                public void onLessTarget() {
                                    pickRegion();
                                }

                                @Override
                                public void onGranted(List<String> grantedPermission) {

                                }

                                @Override
                                public void onGranted() {
                                    pickRegion();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    pickRegion();
                                }
                            }, PermissionEnum.LOCATION);
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------------- pick gender

    private void pickGender() {
        // Preselects the stored gender in the shared picker, or nothing if none is stored, before
        // showing the dialog.
        AnalyticsHelper.logEvent("Select_I am a_RS1");
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getGender().selected = selectKeys;
                if (!TextUtils.isEmpty(selectKeys)) {
                    // The stored gender is set from selectKeysTotal, not from the selected key
                    // string.
                    RegisterBean.getInstance().setGender(selectKeysTotal);

                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S1");
                    } else if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S1");
                    } else if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S1");
                    }
                }
                if (RegisterBean.getInstance().getGender() != null) {
                    isGenderNone = false;

                    btvOwnGender.showContent(selectValues, true, true, false);

                    // The comma lists of male, female and couple keys are read as parallel lists.
                    // A male key looks for the female key at the same index, a female key looks
                    // for the male key, and a couple key looks for itself. With male keys "1,3"
                    // and female keys "2,4", picking "3" gives index 1 and a looking-for value of
                    // 4.
                    List<String> list_female = Arrays.asList(mMustacheManager.getGender().keysOfFemale.split(","));
                    List<String> list_male = Arrays.asList(mMustacheManager.getGender().keysOfMale.split(","));
                    List<String> list_couple = Arrays.asList(mMustacheManager.getGender().keysOfCouple.split(","));

                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        int index = list_male.indexOf(selectKeys);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(list_female.get(index)));
                    }
                    if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        int index = list_female.indexOf(selectKeys);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(list_male.get(index)));
                    }
                    if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        int index = list_couple.indexOf(selectKeys);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(list_couple.get(index)));
                    }
                    // Moves straight on to the age field so the user is led through the questions
                    // in order.
                    callBack.callNextViewClick(btvOwnAge);
                } else {
                    isGenderNone = true;
                }
            }
        }, false, true);
    }

    //-------------------------------------------------------------------------------------------------- birthday/age

    private void pickOwnAge() {
        AnalyticsHelper.logEvent("Button_Birthday_RS2");
        AgePickDialog agePickDialog = AgePickDialog.getInstance(true,true);
        agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int oldVal, int newVal, boolean showOldVal) {
                // When showOldVal is set, the old value is stored and the region picker is not
                // opened; only a new value moves the user on to region.
                if (showOldVal) {
                    RegisterBean.getInstance().setAge(oldVal);
                    setCurrentAge(oldVal);

                    isBirthdayNone = false;
                    btvOwnAge.showContent(oldVal + "", true, true, false);
                } else {
                    RegisterBean.getInstance().setAge(newVal);
                    setCurrentAge(newVal);

                    isBirthdayNone = false;
                    btvOwnAge.showContent(newVal + "", true, true, false);
                    // Opens the region picker only if the region field is still empty, so changing
                    // the age later does not open it again.
                    if (TextUtils.isEmpty(btvRegion.getText())) {
                        callBack.callNextViewClick(btvRegion);
                    }
                }
            }
        });
        agePickDialog.show(getFragmentManager(),"AgePickDialog");
    }

    /**
     * Turns an age into a birth date of January 1 of the current year minus the age; for age 30
     * the birth year is 30 years before the current year.
     */
    private void setCurrentAge(int age) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int year = currentYear - age;

        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    //-------------------------------------------------------------------------------------------------- location

    private LocationChooseDialog locationChooseDialog;

    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");

        RegisterBean bean = RegisterBean.getInstance();
        // The selection dialog opens only when a country is already stored and the resource flag
        // allows manual selection; otherwise a GPS lookup runs, whose result goes through the
        // chooseItem callback built in initLocation.
        if (!TextUtils.isEmpty(bean.getCountry()) && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {

            locationChooseDialog = locationDialogManager.selectLocation(true, false);

            locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                @Override
                public void OnPreviousClick() {
                    // The dialog's previous button sends the host back to the age field.
                    callBack.callPreviousViewClick(btvOwnAge);
                }
            });
        } else {
            locationDialogManager.selectLocationByGPS();
        }
    }

    @Override
    public void onDestroy() {
        // The host reference is cleared in both onDestroy and onDetach so the fragment no longer
        // holds the activity.
        callBack = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        callBack = null;
        super.onDetach();
    }

    /**
     * Only the first missing answer is reported by a toast; it returns true only when gender, age
     * and region are all set.
     */
    public boolean canContinue() {
        boolean canContinue = false;

        if (isGenderNone) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
        } else if (isBirthdayNone) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
        } else if (isRegionNone) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
        } else {
            canContinue = true;
        }

        return canContinue;
    }
}
