/*
 * Runs the first registration step, where the user gives gender, age, income and region, all
 * stored in the RegisterBean singleton. viewCreated seeds the bean from configuration and from any
 * Facebook profile, then sets up the horizontal gender list, the age seek bar, the location
 * manager and the saved income and region labels. onResume overrides the age with the Facebook
 * birthday when one can be parsed. User actions update the bean through onItemClick, onSeeking and
 * the income and location pickers, while four fields hold the step state that canContinue checks
 * in order: selectedGender, isBirthdayNone, the income label text and isRegionNone. The location
 * flow works as in the location step and is released in onDestroy.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.adapter.taurus.GenderAdapterTaurus;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Step One for register.
 * Mainly gives the function of gender & age & income & region picking.
 */
public class StepOneFragment extends BaseFragment implements OnStepListener, GenderAdapterTaurus.OnItemClickListener, OnSeekChangeListener {

    /**
     * Controls of this fragment
     */
    @BindViewById
    private RecyclerView rvGender;
    /**
     * Its progress is the picked age in years; onSeeking copies it into the bean and onResume
     * moves it to a Facebook-derived age.
     */
    @BindViewById
    private IndicatorSeekBar isbAge;
    @BindViewById
    private TextView tvIncome;
    /**
     * Shows the region text built by showRegion from the bean's country, state and city fields.
     */
    @BindViewById
    private TextView tvLocation;

    /**
     * Created in viewCreated with the bean's gender as its preselected key; it reports taps
     * through onItemClick.
     */
    private GenderAdapterTaurus adapter;
    /**
     * Set only by onItemClick, so canContinue rejects the step until a gender item is tapped, even
     * when the bean already has a gender from configuration or Facebook.
     */
    private String selectedGender;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Created in viewCreated and set to null in release; pickRegion and the location click path
     * call it without a null check.
     */
    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;
    /**
     * Starts false, so the age from setCurrentAge counts as given; it turns true only when a
     * Facebook birthday gives an age below the minimum or the age calculation fails.
     */
    private boolean isBirthdayNone = false;
    /**
     * Starts true and is cleared only when the location callback receives a country, so a region
     * already in the bean still needs a new pick.
     */
    private boolean isRegionNone = true;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor.
     */
    public StepOneFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RegisterBean registerBean = RegisterBean.getInstance();

        // The configured default gender and looking-for are written first, so a Facebook gender
        // below can override them.
        if (ViewUtils.getBoolean(R.bool.auto_gender_when_register)) {
            registerBean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
            registerBean.setLookingfor(ViewUtils.getInteger(R.integer.register_default_looking_for));
        }
        //通过Facebook登陆获取性别
        MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
        // Only the exact value "male" maps to the male gender; any other non-empty Facebook value
        // is treated as female, and looking-for is set to the opposite one.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
            if (FacebookBean.getInstance().getGender().equals("male")) {
                registerBean.setGender(mustacheGender.matchGenderForMaleFromFB);
                registerBean.setLookingfor(mustacheGender.matchGenderForFemaleFromFB);
            } else {
                registerBean.setGender(mustacheGender.matchGenderForFemaleFromFB);
                registerBean.setLookingfor(mustacheGender.matchGenderForMaleFromFB);
            }
        }
        /*
         * 初始化性别Adapter
         */
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Gender items scroll horizontally; SpaceDivider adds 30 px on each side of every item, so
        // neighbours sit 60 px apart.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGender.setLayoutManager(mLayoutManager);
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        rvGender.addItemDecoration(new SpaceDivider(30));

        String defaultGender;
        // The adapter takes the gender as a string key; a null gender becomes "", so no item is
        // preselected.
        if (RegisterBean.getInstance().getGender() == null) {
            defaultGender = "";
        } else {
            defaultGender = RegisterBean.getInstance().getGender() + "";
        }
        adapter = new GenderAdapterTaurus(mContext, defaultGender);
        adapter.setOnItemClickListener(this);
        rvGender.setAdapter(adapter);
        isbAge.setOnSeekChangeListener(this);
        int defaultAge = ViewUtils.getInteger(R.integer.age_picker_default_age);
        // Seeds the bean with the configured default age and a January 1st birthday; isbAge's own
        // progress is not changed here.
        setCurrentAge(defaultAge);
        // The minimum preferred age always comes from the picker's minimum; the maximum comes from
        // the register default when the app has a default age range, and from the picker's maximum
        // otherwise.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        } else {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.age_picker_max_age));
        }
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity,
                    new LocationDialogManager.LocationDialogChooseItem() {

                        @Override
                        public void chooseItem(LocationBean locationBean) {
                            RegisterBean registerBean = RegisterBean.getInstance();
                            // A result without a country stores nothing and keeps an earlier pick;
                            // the step stays blocked only if the bean has no country name.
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
                                // The zip code is copied only for countries the chooser marks as
                                // having one, while the coordinates are copied every time.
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
        // Shows any region already in the bean, such as one kept from an earlier visit, before the
        // user picks one.
        showRegion(registerBean);
        // A saved income key is marked as the picker's selection and turned into its display text,
        // so reopening the picker starts from that value.
        if (!TextUtils.isEmpty(registerBean.getIncome())) {
            mMustacheManager.getIncome().selected = registerBean.getIncome();
            tvIncome.setText(mMustacheManager.getIncome().getData(registerBean.getIncome()));
        }
    }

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
        // 选择生日
        String birthdayStr = FacebookBean.getInstance().getBirthday();
        // Runs on every resume, so a parsed Facebook birthday replaces an age picked on the seek
        // bar whenever the fragment comes back to the foreground.
        if (!TextUtils.isEmpty(birthdayStr)) {
            RegisterBean registerBean = RegisterBean.getInstance();
            // Expects a month first, a two-digit day, a separator and a four-digit year at the
            // end, e.g. "07/15/1990" gives month 7, day 15, year 1990. Shorter or non-numeric
            // strings are skipped.
            try {
            int month = Integer.parseInt(birthdayStr.substring(0, 2));
            int year = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 4, birthdayStr.length()));
            int day = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 7, birthdayStr.length() - 5));
            registerBean.setAge_year(year + "");
            registerBean.setAge_month(month + "");
            registerBean.setAge_day(day + "");
            // The raw birthday parts are stored before the age check, so they stay in the bean
            // even when the age is rejected below.
            isBirthdayNone = false;
            try {
                Integer age = Utils.calculateAge(year, month, day);
                // An age under the picker's minimum keeps the bean's old age and blocks the step
                // through isBirthdayNone; an accepted age also moves the seek bar.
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Check if this step could continue.
     *
     * @return True if could continue; False if not.
     */
    @Override
    public boolean canContinue() {
        // Checks run in a fixed order (gender, age, income, region), and only the first missing
        // item is reported.
        if (TextUtils.isEmpty(selectedGender)) {
            showErrorPrompt(R.string.tips_item_is_requested, R.string.label_own_gender);
            return false;
        }
        if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_my_age)));
            return false;
        }
        // Income is judged by the label text rather than by the bean, so an empty pick that leaves
        // the old text still passes.
        if (TextUtils.isEmpty(tvIncome.getText())) {
            showErrorPrompt(R.string.tips_item_is_requested, R.string.label_income);
            return false;
        }
        if (isRegionNone) {
            showErrorPrompt(R.string.tips_item_is_requested, R.string.label_location);
            return false;
        }
        return true;
    }

    @Override
    public void OnContinueClick(boolean canContinue) {

    }

    public void onError(String message) {

    }

    @Override
    public void onItemClick(String key) {
        // The key must be a numeric string, because it is parsed into the bean's integer gender;
        // the analytics event depends on which gender group the key belongs to.
        selectedGender = key;
        if (!TextUtils.isEmpty(key)) {
            RegisterBean.getInstance().setGender(Integer.parseInt(key));
            if (mMustacheManager.getGender().isMale(key)) {
                AnalyticsHelper.logEvent("Button_Man_RS1S1");
            } else if (mMustacheManager.getGender().isFemale(key)) {
                AnalyticsHelper.logEvent("Button_Woman_RS1S1");
            } else if (mMustacheManager.getGender().isCouple(key)) {
                AnalyticsHelper.logEvent("Button_Couple_RS1S1");
            }
        }
        if (RegisterBean.getInstance().getGender() != null) {
            MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
            // The male, female and couple key lists are parallel comma-separated strings: a key at
            // index i maps to the key at the same index in the opposite list. With males "1,3" and
            // females "2,4", key "3" has index 1 and gives looking-for 4.
            List<String> females = Arrays.asList(mustacheGender.keysOfFemale.split(","));
            List<String> males = Arrays.asList(mustacheGender.keysOfMale.split(","));
            List<String> couples = Arrays.asList(mustacheGender.keysOfCouple.split(","));
            if (mMustacheManager.getGender().isMale(key)) {
                int index = males.indexOf(key);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(females.get(index)));
            }
            if (mMustacheManager.getGender().isFemale(key)) {
                int index = females.indexOf(key);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(males.get(index)));
            }
            // For a couple key, the value at the same index in the couple list is the key itself,
            // so couples look for their own gender key.
            if (mMustacheManager.getGender().isCouple(key)) {
                int index = couples.indexOf(key);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(couples.get(index)));
            }
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Moving the seek bar clears any age block from a rejected Facebook birthday, because the
        // user has now chosen an age.
        isBirthdayNone = false;
        setCurrentAge(seekParams.progress);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    /**
     * Stores the age and a birthday of January 1st in the derived year.
     *
     * @param currentAge Current picked age.
     */
    private void setCurrentAge(int currentAge) {
        RegisterBean.getInstance().setAge(currentAge);
        // Birth year is the current calendar year minus the age, so an age of 30 gives the year 30
        // before the current one; month and day are always 1.
        int year = Calendar.getInstance().get(Calendar.YEAR) - currentAge;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month(1 + "");
        RegisterBean.getInstance().setAge_day(1 + "");
    }

    @OnClickEvent(ids = {
            "tvIncome", "lnlLocation", "tvLocation"
    })
    @Override
    public void onClick(View v) {
        // Both branches ignore clicks once the fragment has no activity, and drop taps that
        // ViewUtils.isFastClick reports as too quick.
        if (v.getId() == R.id.tvIncome) {
            if (mActivity != null) {
                if (!ViewUtils.isFastClick()) {
                    pickIncome();
                }
            }
        } else if (v.getId() == R.id.lnlLocation || v.getId() == R.id.tvLocation) {
            if (mActivity != null) {
                if (!ViewUtils.isFastClick()) {
                    // With GPS on, a lookup without a dialog starts before the permission request;
                    // its result arrives through the same chooseItem callback.
                    if (Utils.isGPSOpen(getContext())) {
                        locationDialogManager.selectLocationByGPSNoDialog();
                    }
                    pickLocation();
                }
            }
        }
    }

    private void pickIncome() {
        AnalyticsHelper.logEvent("Button_Annual income_RS2");
        // Opens the shared income picker; the callback stores the chosen keys as both the picker's
        // selection and the bean's income, so the two stay in step.
        mMustacheManager.getIncome().showDataPickDialog(getFragmentManager(),
                R.string.label_income, false,
                new OnMustacheDataPickedListener() {

                    @Override
                    public void onMustacheDataPicked(
                            Set<Map.Entry<String, String>> selectDataSet,
                            String selectKeys, String selectValues, int selectKeysTotal) {
                        mMustacheManager.getIncome().selected = selectKeys;
                        RegisterBean.getInstance().setIncome(selectKeys);
                        // The label changes only when the stored income is non-empty, so an empty
                        // pick leaves the previous text on screen.
                        if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
                            tvIncome.setText(selectValues);
                        }
                    }

                    @Override
                    public void back() {
                    }

                }, false, false);
    }

    private void pickLocation() {
        // Both branches request fine and coarse location. Here a denial is left to
        // BasePermissionListener, so the region picker opens only on grant or through
        // onLessTarget.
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

    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");
        // With no country yet, or when manual selection is turned off by configuration, a GPS
        // lookup runs; otherwise the manual chooser opens and is kept for release.
        if (TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) || !ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationDialogManager.selectLocationByGPS();
        } else {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        }
    }

    /**
     * Called only from onDestroy; it closes the manager's open dialog, drops the manager, clears
     * location updates and closes the chooser's soft keyboard if the chooser was opened.
     */
    private void release() {
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        LocationCustomManager locationCustomManager = new LocationCustomManager();
        locationCustomManager.clearUpdates();
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    /**
     * Despite its field name, it adds horizontal space: the given value is put on both the left
     * and the right of every item.
     */
    public class SpaceDivider extends RecyclerView.ItemDecoration {
        private int mVerticalSpaceHeight = 0;

        public SpaceDivider(int verticalSpaceHeight) {
            this.mVerticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mVerticalSpaceHeight;
            outRect.right = mVerticalSpaceHeight;
        }
    }
}
