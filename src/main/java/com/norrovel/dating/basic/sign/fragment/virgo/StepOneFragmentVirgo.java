/*
 * Collects the first registration step: own gender, sought gender, age and location, all written
 * into the shared RegisterBean singleton. Each field opens a picker from a click; the picker
 * callbacks update the bean, set the matching "none" flag and ask the host activity, through
 * OnStepChangeListener, to open the next or previous field. That chains the pickers into a guided
 * sequence: gender, seeking, age, location. The host calls canContinue, which checks the four
 * flags in field order and reports the first one that is missing.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class StepOneFragmentVirgo
        extends BaseFragment
        implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private TextView tvGender;

    @BindViewById
    private TextView tvSeeking;

    @BindViewById
    private TextView tvAge;

    @BindViewById
    private TextView tvLocation;

    /**
     * Obtained once in the constructor and used by both gender pickers.
     */
    private MustacheManager mMustacheManager;


    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;

    /**
     * Each flag stays true until a value is picked or restored, and canContinue reads them in this
     * declaration order.
     */
    private boolean isGenderNone = true;
    private boolean isMatchGenderNone = true;
    private boolean isBirthdayNone = true;
    private boolean isRegionNone = true;


    private Animation locationLoadingAnim;

    /**
     * The host activity; every picker callback uses it to move focus between fields. It is cleared
     * in onDestroy and onDetach.
     */
    private OnStepChangeListener callBack;


    public StepOneFragmentVirgo() {
        // Required empty public constructor
        mMustacheManager = MustacheManager.getInstance();
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnStepChangeListener, the exception is printed and
            // callBack is left unset.
            callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register_step_one_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RegisterBean registerBean = RegisterBean.getInstance();
        // The age range is reset to the configured defaults each time the view is created, before
        // any saved gender is restored.
        registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));

        if (registerBean != null && !"".equals(registerBean)) {
            // Restores labels for values already in the bean, such as after the view is recreated,
            // so the user doesn't have to pick them again.
            if (registerBean.getGender() != null) {
                isGenderNone = false;
                tvGender.setText(mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString()));
            }

            if (RegisterBean.getInstance().getLookingfor() != null) {
                isMatchGenderNone = false;
                tvSeeking.setText(mMustacheManager.getMatchGender().getData(registerBean.getLookingfor().toString()));
            }
        }

        initLoadingAnim();
        // Must run before any click on tvLocation, because showChooseLocationDialog uses the
        // manager created here.
        initLocation();
    }

    //Initialize location loading animation
    private void initLoadingAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        locationLoadingAnim.setInterpolator(lin);
    }

    //Initializing the choose location dialog
    private void initLocation() {
        // Creates the manager only once per fragment instance, so a recreated view reuses the
        // existing callback.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // An empty country leaves the previous selection in place. The flag is forced
                    // back to missing only when the bean has no country name either.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName())) {
                            isRegionNone = true;
                        }
                    } else {
                        isRegionNone = false;
                        setLocation(locationBean);
                    }

                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    @OnClickEvent(ids = {"tvGender", "tvSeeking", "tvAge", "tvLocation"})
    public void onClick(View v) {
        // Ignores clicks once the fragment has lost its activity, and drops rapid repeat taps.
        if (null == mActivity || ViewUtils.isFastClick()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.tvGender) {
            pickGender();

        } else if (i == R.id.tvSeeking) {
            pickSeekingGender();

        } else if (i == R.id.tvAge) {
            pickOwnAge();

        } else if (i == R.id.tvLocation) {
            showChooseLocationDialog();
        }
    }

    private void pickGender() {
        AnalyticsHelper.logEvent("Select_I am a_RS1");
        // Preselects the current bean value in the picker as its string key, or "" when no gender
        // is stored yet.
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), com.norrovel.dating.basic.R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getGender().selected = selectKeys;
                if (!TextUtils.isEmpty(selectKeys)) {
                    // The bean stores selectKeysTotal, the integer the picker reports, not the
                    // string keys.
                    RegisterBean.getInstance().setGender(selectKeysTotal);
                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S1");
                    } else if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S1");
                    } else if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S1");
                    }
                }
                // Reads the bean instead of selectKeys, so an empty pick still counts as answered
                // when an earlier gender is stored. Focus moves on to tvSeeking only in that case.
                if (RegisterBean.getInstance().getGender() != null) {
                    isGenderNone = false;
                    tvGender.setText(selectValues);
                    callBack.callNextViewClick(tvSeeking);
                } else {
                    isGenderNone = true;
                }
            }

            @Override
            public void back() {
            }
        }, false, true);
    }

    private void pickSeekingGender() {
        AnalyticsHelper.logEvent("Select_Seeking a_RS1");
        // Same preselection scheme as pickGender, using the looking-for value.
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), com.norrovel.dating.basic.R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getMatchGender().selected = selectKeys;
                if (!TextUtils.isEmpty(selectKeys)) {
                    RegisterBean.getInstance().setLookingfor(selectKeysTotal);

                    // The looking-for keys are sorted into analytics events with the own-gender
                    // set's isMale, isFemale and isCouple checks.
                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S2");
                    } else if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S2");
                    } else if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S2");
                    }
                }
                if (RegisterBean.getInstance().getLookingfor() != null) {
                    tvSeeking.setText(selectValues);
                    isMatchGenderNone = false;
                } else {
                    isMatchGenderNone = true;
                }
                // Unlike pickGender, this advances to the age field even when nothing was chosen.
                // back() returns the user to the gender field.
                callBack.callNextViewClick(tvAge);
            }

            @Override
            public void back() {
                callBack.callPreviousViewClick(tvGender);
            }
        }, true, true);
    }

    private void pickOwnAge() {
        AnalyticsHelper.logEvent("Button_Birthday_RS2");
        AgePickDialog agePickDialog = AgePickDialog.getInstance(true, true);
        agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int oldVal, int newVal, boolean showOldVal) {
                // When showOldVal is true the earlier value is stored again and focus stays put.
                // Only a fresh value moves focus on to the location field.
                if (showOldVal) {
                    RegisterBean.getInstance().setAge(oldVal);
                    setCurrentAge(oldVal);
                    isBirthdayNone = false;
                    tvAge.setText(oldVal + "");
                } else {
                    RegisterBean.getInstance().setAge(newVal);
                    setCurrentAge(newVal);
                    isBirthdayNone = false;
                    tvAge.setText(newVal + "");
                    callBack.callNextViewClick(tvLocation);
                }
            }
        });
        agePickDialog.show(getFragmentManager(), "AgePickDialog");
    }

    /**
     * Derives a birth date from the age alone, fixed to the first day of the year. For example,
     * age 30 with current year Y gives age_year Y - 30, age_month "1" and age_day "1".
     */
    private void setCurrentAge(int age) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int year = currentYear - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }


    private void setLocation(LocationBean locationBean) {
        // The country is shown only when there is no state name. Otherwise the label is state plus
        // city, using the state's short name when one exists.
        String country = "";
        if (TextUtils.isEmpty(locationBean.getState_name())) {
            country = locationBean.getCountry_name();
        }
        tvLocation.setText(StringUtils.getFullAddressString(country,
                TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(),
                locationBean.getCity_name()));

        RegisterBean registerBean = RegisterBean.getInstance();
        // Repeats the chooser callback's empty-country rule. The bean's location fields are
        // overwritten only when a country code is present.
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

            // The zip code is stored only for countries that LocationChooseDialog reports as
            // having zip codes. For other countries any earlier gps_zip stays untouched.
            if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                registerBean.setGps_zip(locationBean.getZip_code());
            }

            registerBean.setGps_lat(locationBean.getGps_latitude());
            registerBean.setGps_lon(locationBean.getGps_longitude());
        }
    }

    private void showChooseLocationDialog() {
        // Every click asks the manager for the dialog again. The previous button sends the user
        // back to the age field.
        locationChooseDialog = locationDialogManager.selectLocation(true, false);
        locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                callBack.callPreviousViewClick(tvAge);
            }
        });
    }

    @Override
    public void onDestroy() {
        callBack = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        callBack = null;
        super.onDetach();
    }

    /**
     * Returns false at the first missing field, in the order gender, seeking, age, location, after
     * showing a "required" prompt that names that field.
     */
    public boolean canContinue() {
        if (isGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
            return false;
        } else if (isMatchGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
            return false;
        } else if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
            return false;
        } else if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
            return false;
        }

        return true;
    }
}
