/*
 * The second registration step: a form where the user gives their age, ethnicity, height,
 * "positive for", living-with, bike type, income, body type and region, and each answer is written
 * into the shared RegisterBean. viewCreated hides the fields that resource flags switch off and
 * starts a GPS lookup. onResume fills the age from a Facebook birthday and restores the
 * living-with choice. Each field's click opens a picker, and its callback stores the answer,
 * updates the label and clears that field's "missing" flag. Continue checks those flags in a fixed
 * order, then tells the host activity which step to show next.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StepTwoFragment extends BaseFragment implements View.OnClickListener, ActivityIntentConfig,
        IntentExtraDataKeyConfig {
    @BindViewById
    private Button btnContinue;
    @BindViewById
    private BeautyTextView btvOwnAge;
    @BindViewById
    private BeautyTextView btvEthnicity;
    @BindViewById
    private BeautyTextView btvRegion;
    @BindViewById
    private BeautyTextView btvLivingWith;
    @BindViewById
    private BeautyTextView btvIncome;
    @BindViewById
    private BeautyTextView btvHeight;
    @BindViewById
    private BeautyTextView btvPositiveFor;
    @BindViewById
    private BeautyTextView btvBodyType;
    @BindViewById
    private BeautyTextView btvBikeType;

    /**
     * The host activity, cast in onAttach. It is used to change step and to move focus to the next
     * or previous field after a picker closes. It is cleared in onDetach and onDestroy.
     */
    private OnStepChangeListener callBack;

    /**
     * Each flag is true while its field is required and has no answer yet. viewCreated sets a flag
     * to false when resources hide its field, and the pickers update the flags. isPositiveFor has
     * the same meaning as the others despite its name. Body type has no flag, so it never blocks
     * Continue.
     */
    private boolean isBikeTypeNone = true;
    private boolean isBirthdayNone = true;
    private boolean isEthnicityNone = true;
    private boolean isRegionNone = true;
    private boolean isLivingWithNone = true;
    private boolean isPositiveFor = true;
    private boolean isIncomeNone = true;
    private boolean isHeightNone = true;
    /**
     * These keys hold the last ethnicity, height and "positive for" picks. They are passed back
     * through setSelected when a picker reopens. Because they live on this fragment, they outlast
     * the reset of the manager's selected values in onResume.
     */
    private String ethnicityKey = "";
    private String heightKey = "";
    private String positiveFor = "";

    /**
     * This is kept only when pickRegion opens the manual location dialog, so onStop can close its
     * soft keyboard.
     */
    private LocationChooseDialog locationChooseDialog;

    /**
     * This is created once in viewCreated. Its callback is the only place the region fields of
     * RegisterBean are written. onDetach and onDestroy close it and set it to null.
     */
    private LocationDialogManager locationDialogManager;

    private MustacheManager mMustacheManager;


    /**
     * Keeps the instance returned by MustacheManager.getInstance(). That instance holds the option
     * lists and the selected value for each picker used here.
     */
    public StepTwoFragment() {
        mMustacheManager = MustacheManager.getInstance();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnStepChangeListener, the exception is printed and
            // callBack stays null.
            callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Living-with, positive-for and region are made clickable, and region is kept to one line,
        // before the visibility flags are applied.
        btvLivingWith.setClickable(true);
        btvPositiveFor.setClickable(true);
        btvRegion.setSingleLine(true);
        btvRegion.setClickable(true);
        setCanClickAble();
        // Living-with is hidden only when both the profile_living_with flag and the has_my_role
        // flag are off. If either is on, the field stays and remains required.
        if (!ViewUtils.getBoolean(R.bool.profile_living_with) && !ViewUtils.getBoolean(R.bool.has_my_role)) {
            btvLivingWith.setVisibility(View.GONE);
            isLivingWithNone = false;
        }
        // positive for
        if (!ViewUtils.getBoolean(R.bool.app_support_positive_for) ||
                !ViewUtils.getBoolean(R.bool.is_register_has_positive_for)) {
            btvPositiveFor.setVisibility(View.GONE);
            isPositiveFor = false;
        }
        if (!ViewUtils.getBoolean(R.bool.app_register_need_ethnicity)) {
            btvEthnicity.setVisibility(View.GONE);
            isEthnicityNone = false;
        }
        if (!ViewUtils.getBoolean(R.bool.app_register_need_height)) {
            btvHeight.setVisibility(View.GONE);
            isHeightNone = false;
        }
        // Income becomes visible when required. Otherwise only its flag is cleared, and its
        // visibility is left as the layout sets it.
        if (ViewUtils.getBoolean(R.bool.app_register_need_income)) {
            btvIncome.setVisibility(View.VISIBLE);
        } else {
            isIncomeNone = false;
        }
        // Body type is hidden when weight is unsupported. It needs no flag change because it is
        // never validated.
        if (!ViewUtils.getBoolean(R.bool.app_support_weight)) {
            btvBodyType.setVisibility(View.GONE);
        }
        if (!ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
            btvBikeType.setVisibility(View.GONE);
            isBikeTypeNone = false;
        }
        // The null check keeps a repeated viewCreated on the same instance from replacing the
        // manager and its callback.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new
                    LocationDialogManager.LocationDialogChooseItem() {
                        @Override
                        public void chooseItem(LocationBean locationBean) {
                            RegisterBean registerBean = RegisterBean.getInstance();
                            // A location with no country leaves the stored region alone. It marks
                            // the region missing only when RegisterBean has no country name, so an
                            // earlier choice survives an empty GPS result.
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
                                // The zip code is copied only for countries that
                                // LocationChooseDialog.isHasZipCode accepts. For other countries,
                                // any zip stored earlier stays in RegisterBean.
                                if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                                    registerBean.setGps_zip(locationBean.getZip_code());
                                }
                                registerBean.setGps_lat(locationBean.getGps_latitude());
                                registerBean.setGps_lon(locationBean.getGps_longitude());
                                showRegion(registerBean);
                                setCanClickAble();
                            }
                        }
                    });
        }
        // GPS
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null) {
            RegisterBean registerBean = RegisterBean.getInstance();
            /**
             * 若FB注册时带有生日，则取出并填入
             */

            String birthdayStr = FacebookBean.getInstance().getBirthday();
            // The birthday is read by position, which assumes a two-digit month first and a year
            // in the last four characters. For "08/15/1990" (length 10) this gives month 08, year
            // 1990, and day from indices 3 to 5, "15". A string of another shape is skipped and
            // leaves the age for the user to pick.
            if (!TextUtils.isEmpty(birthdayStr)) {
                try {
                // The whole parse sits inside the outer try. A short or non-numeric string throws
                // a substring or number-format exception that is caught below, and the stored age
                // fields stay as they were.
                int month = Integer.parseInt(birthdayStr.substring(0, 2));
                int year = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 4, birthdayStr.length()));
                int day = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 7, birthdayStr.length() - 5));

                registerBean.setAge_year("" + year);
                registerBean.setAge_month("" + month);
                registerBean.setAge_day("" + day);
                // The flag is cleared as soon as the date parses. The steps below set it back to
                // true if the age can't be computed or is under the minimum.
                isBirthdayNone = false;//生日已填写
                try {
                    Integer age = Utils.calculateAge(year, month, day);
                    // The birthday is accepted only when the computed age is at least
                    // age_picker_min_age. In that case the flag takes whatever showContent
                    // returns. A younger age leaves the field required, so the user must pick an
                    // age by hand.
                    if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
                        registerBean.setAge(age);
                        isBirthdayNone = btvOwnAge.showContent("" + age, false);
                    } else {
                        isBirthdayNone = true;
                    }
                } catch (Exception e) {
                    isBirthdayNone = true;
                }
                } catch (RuntimeException e) {
                    // Birthday is not in full month/day/year form; age stays for manual pick.
                }
            }

            // The living-with choice is rebuilt from the int liveWithTotal each time the fragment
            // resumes. Because selected is made from an int, the parseInt on the next line gets a
            // numeric string.
            mMustacheManager.getDisability().selected = "" + registerBean.liveWithTotal;
            String tempLivingWith = mMustacheManager.getDisability()
                    .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", "");
            // This label is refreshed without touching isLivingWithNone. Only a pick in
            // pickLivingWith, or hiding the field, clears that flag.
            btvLivingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith), false);
            setCanClickAble();

            /**
                 *以下为用户主观选择项，每次需要重置
             */
            mMustacheManager.getBodyType().selected = "";
            // Ethnicity and height are restored from ethnicityKey and heightKey when their pickers
            // open. Income and body type have no saved key, so their pickers reopen with nothing
            // selected.
            mMustacheManager.getEthnicity().selected = "";
            mMustacheManager.getIncome().selected = "";
            mMustacheManager.getHeight().selected = "";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @OnClickEvent(ids = {"btvBikeType", "btvOwnAge", "btvEthnicity", "btvRegion", "btnContinue", "btvLivingWith", "btvIncome", "btvBodyType", "btvHeight", "btvPositiveFor"})

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeated taps, so a double tap can't open two pickers or move
        // the step twice.
        if (mActivity != null && !ViewUtils.isFastClick()) {
            int id = v.getId();
            // Only the first missing field in this order is reported: age, ethnicity, height,
            // positive-for, living-with, bike type, income, region. For example, with age set and
            // both ethnicity and region missing, only the ethnicity prompt appears.
            if (id == R.id.btnContinue) {    //做校验
                if (isBirthdayNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_my_age)));
                } else if (isEthnicityNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_ethnicity)));
                } else if (isHeightNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_height)));
                } else if (isPositiveFor) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_positive_for)));
                } else if (isLivingWithNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_living_with)));
                } else if (isBikeTypeNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_bike_type)));
                } else if (isIncomeNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_income)));
                } else if (isRegionNone) {
                    showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string
                            .label_location)));
                } else {
                    AnalyticsHelper.logEvent("Button_Continue_RS2");
                    // Once every field passes, the host is sent to step 3 when the
                    // register_has_phone_number_input flag is on, and to step 1 otherwise.
                    if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
                        callBack.onStepChange(3);
                    } else {
                        callBack.onStepChange(1);
                    }
                }
            } else if (id == R.id.btvOwnAge) {  //当前年龄
                pickOwnAge();
            } else if (id == R.id.btvEthnicity) {
                pickEthnicity();
            } else if (id == R.id.btvHeight) {
                pickHeight();
            } else if (id == R.id.btvPositiveFor) {
                pickPositiveFor();
            } else if (id == R.id.btvRegion) {
                // 注册的GPS权限
                if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {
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
                            // do nothing
                        }
                    }, PermissionEnum.LOCATION);
                } else {
                    // When manual selection is allowed, onDenied also calls pickRegion. The picker
                    // opens whatever the permission result, because the user can choose a place by
                    // hand.
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {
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
                            // do nothing
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            pickRegion();
                        }
                    }, PermissionEnum.LOCATION);
                }
            } else if (id == R.id.btvLivingWith) {
                pickLivingWith();
            } else if (id == R.id.btvIncome) {
                pickIncome();
            } else if (id == R.id.btvBodyType) {
                pickBodyType();
            } else if (id == R.id.btvBikeType) {
                pickBikeType();
            }
        }
    }

    /**
     * The age dialog reports an old and a new value. When showOldVal is true, the old value is
     * kept and focus does not move. Otherwise the new value is stored and focus moves to the next
     * field. In both cases setCurrentAge replaces any birthday taken from Facebook with January 1
     * of the derived year.
     */
    private void pickOwnAge() {
        AnalyticsHelper.logEvent("Button_Birthday_RS2");
        AgePickDialog agePickDialog = AgePickDialog.getInstance(false, true);
        agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int oldVal, int newVal, boolean showOldVal) {
                if (showOldVal) {
                    RegisterBean.getInstance().setAge(oldVal);
                    setCurrentAge(oldVal);
                    isBirthdayNone = btvOwnAge.showContent("" + oldVal, false);
                } else {
                    RegisterBean.getInstance().setAge(newVal);
                    setCurrentAge(newVal);
                    isBirthdayNone = btvOwnAge.showContent("" + newVal, false);
                    callBack.callNextViewClick(btvOwnAge);
                }

                setCanClickAble();
            }
        });
        agePickDialog.show(getFragmentManager(), "AgePickDialog");
    }

    private void pickEthnicity() {
        AnalyticsHelper.logEvent("Button_Ethnicity_RS2");
        // setSelected(ethnicityKey) preselects the last pick, because onResume clears the
        // manager's own selected value.
        mMustacheManager
                .getEthnicity()
                .setSelected(ethnicityKey)
                .showDataPickDialog(getFragmentManager(), R.string.label_ethnicity, false, new OnMustacheDataPickedListener
                        () {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvEthnicity);

                    }


                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {
                        RegisterBean.getInstance().setEthnicity(selectKeys);
                        ethnicityKey = selectKeys;
                        // An empty key set, that is a cleared choice, calls noContent instead of
                        // showContent, and the flag takes the result of whichever is called.
                        if (!android.text.TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
                            isEthnicityNone = btvEthnicity.showContent(selectValues, false);
                        } else {
                            isEthnicityNone = btvEthnicity.noContent();
                        }
                        setCanClickAble();
                        callBack.callNextViewClick(btvEthnicity);

                    }
                }, true, true);
    }


    private void pickHeight() {
        AnalyticsHelper.logEvent("Button_Height_RS2");
        mMustacheManager
                .getHeight()
                .setSelected(heightKey)
                .showDataPickDialog(getFragmentManager(), R.string.label_height, false, new OnMustacheDataPickedListener
                        () {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvHeight);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {
                        RegisterBean.getInstance().setHeight(selectKeys);
                        heightKey = selectKeys;
                        if (!android.text.TextUtils.isEmpty(RegisterBean.getInstance().getHeight())) {
                            isHeightNone = btvHeight.showContent(selectValues, false);
                        } else {
                            isHeightNone = btvHeight.noContent();
                        }
                        setCanClickAble();
                        callBack.callNextViewClick(btvHeight);

                    }
                }, true, true);
    }

    private void pickPositiveFor() {
        AnalyticsHelper.logEvent("Button_Positive_For_RS2");
        mMustacheManager
                .getBeenPositiveFor()
                .setSelected(positiveFor)
                .showDataPickDialog(getFragmentManager(), R.string.label_positive_for, false, new OnMustacheDataPickedListener
                        () {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvPositiveFor);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {
                        RegisterBean.getInstance().setPositive_for(selectKeys);
                        positiveFor = selectKeys;
                        if (!android.text.TextUtils.isEmpty(RegisterBean.getInstance().getPositive_for())) {
                            isPositiveFor = btvPositiveFor.showContent(selectValues, false);
                        } else {
                            isPositiveFor = btvPositiveFor.noContent();
                        }
                        setCanClickAble();
                        callBack.callNextViewClick(btvPositiveFor);
                    }
                }, true, true);
    }

    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");
        // The GPS route is used when no country is stored yet or manual choice is not allowed.
        // Only with a stored country and the flag on does the dialog open for choosing by hand.
        if (TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) || !ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationDialogManager.selectLocationByGPS();


        } else {
            //default　location dialog
            locationChooseDialog = locationDialogManager.selectLocation(true, false);
            // The previous action in the location dialog sends focus back through the host to the
            // field before region.
            locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                @Override
                public void OnPreviousClick() {
                    callBack.callPreviousViewClick(btvRegion);
                }
            });
        }
    }

    private void pickLivingWith() {
        AnalyticsHelper.logEvent("Button_Living_With_RS2");
        mMustacheManager.getDisability()
                .showDataPickDialog(getFragmentManager(), R.string.label_living_with, false, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvLivingWith);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {

                        mMustacheManager.getDisability().selected = selectKeys;
                        // The toast shows only when the selected keys are exactly "1003". It does
                        // not change what is stored.
                        if ("1003".equals(selectKeys)) {
                            ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                        }

                        String tempLivingWith = mMustacheManager.getDisability()
                                .getAllMustacheDataSingleLine(selectKeysTotal, ";", "");
                        btvLivingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith), false);
                        RegisterBean.getInstance().liveWithTotal = selectKeysTotal;
                        // Any pick clears the flag, even an empty one, unlike the other fields,
                        // which check the stored value.
                        isLivingWithNone = false;
                        setCanClickAble();
                        callBack.callNextViewClick(btvLivingWith);
                    }
                }, true, true, true);
    }

    private void pickIncome() {
        AnalyticsHelper.logEvent("Button_Annual income_RS2");
        mMustacheManager
                .getIncome()
                .showDataPickDialog(getFragmentManager(), R.string.label_income, false, new OnMustacheDataPickedListener
                        () {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvIncome);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {

                        // Income keeps its key in the manager's selected value and in
                        // RegisterBean. The flag follows whether the stored income is empty.
                        mMustacheManager.getIncome().selected = selectKeys;
                        RegisterBean.getInstance().setIncome(selectKeys);
                        if (!android.text.TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
                            isIncomeNone = btvIncome.showContent(selectValues, false);
                        } else {
                            isIncomeNone = btvIncome.noContent();
                        }
                        setCanClickAble();
                        callBack.callNextViewClick(btvIncome);
                    }
                }, true, true);
    }

    private void pickBodyType() {
        AnalyticsHelper.logEvent("Button_Body_Type_RS2");
        mMustacheManager
                .getBodyType()
                .showDataPickDialog(getFragmentManager(), R.string.label_body_type, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvBodyType);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {

                        mMustacheManager.getBodyType().selected = selectKeys;
                        RegisterBean.getInstance().setBodyType(selectKeys);
                        // Body type uses "".equals rather than isEmpty. It only changes the label,
                        // because no flag depends on it.
                        if (!"".equals(RegisterBean.getInstance().getBodyType())) {
                            btvBodyType.showContent(selectValues, false);
                        } else {
                            btvBodyType.noContent();
                        }
                        setCanClickAble();
                        callBack.callNextViewClick(btvBodyType);
                    }
                }, true, true);
    }

    private void pickBikeType() {
        AnalyticsHelper.logEvent("Button_Bike_Type_RS2");
        mMustacheManager
                .getBikeType()
                .showDataPickDialog(getFragmentManager(), R.string.label_bike_type, true, new OnMustacheDataPickedListener
                        () {
                    @Override
                    public void back() {
                        callBack.callPreviousViewClick(btvBikeType);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int
                            selectKeysTotal) {

                        mMustacheManager.getBikeType().selected = selectKeys;
                        // m_type holds selectKeysTotal as a decimal string, not the selected keys.
                        // The flag depends on selectValues, the text shown, rather than on the
                        // stored value.
                        RegisterBean.getInstance().setM_type(selectKeysTotal + "");
                        if (TextUtils.isEmpty(selectValues)) {
                            // An empty pick uses resetContent rather than noContent and sets the
                            // flag to true directly.
                            btvBikeType.resetContent();
                            isBikeTypeNone = true;
                        } else {
                            isBikeTypeNone = false;
                            btvBikeType.showContent(selectValues, false);
                        }
                        setCanClickAble();
                        callBack.callNextViewClick(btvBikeType);
                    }
                }, true, true);
    }


    public void setCanClickAble() {
    }


    /**
     * The label prefers local detail. The state uses its short name when one exists. For example,
     * city "Springfield" with state short name "IL" shows "Springfield, IL". A state with no city
     * shows only the state. With no state, the country is shown and any city is ignored. With no
     * country, the label is blank.
     */
    private void showRegion(RegisterBean registerBean) {
        String mCountry = null, mState = null, mCity = null, temp = "";
        if (registerBean.getCountryName() != null) {
            mCountry = registerBean.getCountryName();
        }
        if (registerBean.getStateName() != null) {
            if (TextUtils.isEmpty(registerBean.getStateShortName())) {
                mState = registerBean.getStateName();
            } else {
                mState = registerBean.getStateShortName();
            }

        }
        if (registerBean.getCityName() != null) {
            mCity = registerBean.getCityName();
        }
        if (TextUtils.isEmpty(mCountry)) {
            temp = "";
        } else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
            temp = mCity + ", " + mState;
        } else if (!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity)) {
            temp = mState;
        } else if (TextUtils.isEmpty(mState)) {
            temp = mCountry;
        }
        btvRegion.showContent(temp, false);
    }


    @Override
    public void onDetach() {
        // onDetach and onDestroy run the same cleanup. Because the manager is set to null, the
        // second call skips closing the dialog, and clearing callBack stops picker callbacks from
        // reaching the old host.
        callBack = null;
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        // A new LocationCustomManager is created only to call clearUpdates. Nothing is kept from
        // it.
        new LocationCustomManager().clearUpdates();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        callBack = null;
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDestroy();
    }

    private void setCurrentAge(int age) {
        // Only an age is known here, so the birth year is the current year minus the age, with
        // month and day set to 1. An age of 30 stores the year thirty below the current one, with
        // month "1" and day "1".
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year("" + year);
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    @Override
    public void onStop() {
        super.onStop();
        // locationChooseDialog is set only by the manual path in pickRegion. On the GPS path it
        // stays null, and nothing is closed here.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }
}
