/*
 * Registration step that collects gender, age, living-with choices and location, writing each
 * value into the shared RegisterBean singleton as soon as it changes. initUI builds a gender grid
 * whose click also sets a "looking for" value by matching list positions across the male, female
 * and couple key lists. It also sets up the age seek bar and creates the location dialog manager.
 * The living-with and location dialogs report back through callbacks that update the bean and
 * clear the isLivingWithNone and isRegionNone flags. canContinue checks gender, then living-with,
 * then region, and doNetWork submits the registration through the inherited doRegister.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.adapter.GenderListAdapter;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StepTwoFragmentAries extends AccountController {
    @BindViewById
    private TextView tvAge;

    @BindViewById
    private FlowLayout               flGender;

    @BindViewById
    private TextView tvLivingWith;

    @BindViewById
    private TextView tvLocation;
    
    /**
     * Empty means no gender has been chosen, and canContinue rejects that; initUI can preset it
     * from a resource.
     */
    private String selectedGender = "";
    private int                          selectedAge    = 0;
    private MustacheManager              mMustacheManager = MustacheManager.getInstance();
    private LocationDialogManager locationDialogManager;

    private LocationChooseDialog         locationChooseDialog;

    /**
     * Starts true and is cleared only by the living-with dialog callback, so a value restored into
     * the label by onResume does not by itself satisfy canContinue.
     */
    private boolean isLivingWithNone                  =  true;
    /**
     * Starts true and is cleared only when a chosen location has a non-empty country.
     */
    private boolean isRegionNone                      =  true;
    /**
     * Null means the bean holds no earlier age, in which case the default-age resource is used
     * instead.
     */
    private Integer cachedAge;

    @BindViewById
    private SeekBar                   sbAge;
    /**
     * Offset between seek bar progress and age: age = defaultMiniAge + progress.
     */
    private int                     defaultMiniAge;

    @BindViewById
    private NoScrollRecyclerView rvGenderList;
    private GenderListAdapter mAdapter;

    private TextView selectedOption;
    /**
     * Cached key/value pairs from the gender data; an adapter position indexes directly into this
     * list.
     */
    private List<Map.Entry<String,String>> genderList;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step_two_aries, container, false);
        return view;
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void initUI() {

        RegisterBean registerBean = RegisterBean.getInstance();

        // With auto gender on, both the field and the bean are preset from a resource, so the
        // gender check in canContinue passes without a tap.
        if (ViewUtils.getBoolean(R.bool.auto_gender_when_register)) {
            int gender = ViewUtils.getInteger(R.integer.register_default_gender);
            selectedGender = gender + "";
            registerBean.setGender(gender);
        }

        // Three-column vertical grid with 20dp spacing, converted to pixels for the current
        // screen.
        rvGenderList.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decoration = new SpaceItemDecoration(ScreenUtils.dip2px(mContext, 20.0F));
        rvGenderList.addItemDecoration(decoration);

        MustacheBase mustacheBase = MustacheManager.getInstance().getGender();
        genderList = mustacheBase.getCacheDataList();
        mAdapter = new GenderListAdapter(mContext,genderList);

        // The key lists are comma-separated and paired by position: the male key at index i pairs
        // with the female key at index i. For example, with male keys "1,3" and female keys "2,4",
        // selecting "3" finds index 1 and sets looking-for to 4.
        final String[] females = mMustacheManager.getGender().keysOfFemale.split(",");
        final String[] mans = mMustacheManager.getGender().keysOfMale.split(",");
        final String[] couples = mMustacheManager.getGender().keysOfCouple.split(",");

        mAdapter.setOnItemClickListener(new GenderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnalyticsHelper.logEvent("Select_I am a_RS1");
                selectedGender = genderList.get(position).getKey();
                // The key must be numeric, or Integer.valueOf throws.
                RegisterBean.getInstance().setGender(Integer.valueOf(selectedGender));

                // temp stays 0 if the key is not found in the list, so the first partner key is
                // used; the partner list needs at least as many entries as the list being
                // searched.
                int temp =  0;
                if (mMustacheManager.getGender().isMale(selectedGender)) {
                    for (int i = 0; i < mans.length; i++) {
                        if (selectedGender.equals(mans[i])) {
                            temp = i;
                            break;
                        }
                    }

                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(females[temp]));
                }

                if (mMustacheManager.getGender().isFemale(selectedGender)) {
                    for (int i = 0; i < females.length; i++) {
                        if (selectedGender.equals(females[i])) {
                            temp = i;
                            break;
                        }
                    }

                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(mans[temp]));
                }

                // For a couple key, the index lookup and the read both use the couples list, so
                // looking-for ends up equal to the selected key itself. If several of these checks
                // match, the last matching block sets the final value.
                if (mMustacheManager.getGender().isCouple(selectedGender)) {
                    for (int i = 0; i < couples.length; i++) {
                        if (selectedGender.equals(couples[i])) {
                            temp = i;
                            break;
                        }
                    }

                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(couples[temp]));
                }

            }
        });

        rvGenderList.setAdapter(mAdapter);

        initAgeSeek();
        initLocationManager();

    }
    
    
    /**
     * Builds one tag view per cached entry and stores the entry's key and value as view tags so a
     * click listener can read them back. The tag whose key equals selectedGender is styled as
     * checked and all others as unchecked.
     */
    private void makeFlowLayout(MustacheBase tagsManager, FlowLayout flowLayout, View.OnClickListener onClickListener) {
        List<Map.Entry<String, String>> itemList = tagsManager.getCacheDataList();
        for (Map.Entry<String, String> entry : itemList) {
            LinearLayout   lnlOption = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView       tvOption  = (TextView) ViewUtils.findViewById(lnlOption, R.id.tvOption);
            tvOption.setText(entry.getValue());
            lnlOption.setTag(R.id.tagKey, entry.getKey());
            lnlOption.setTag(R.id.tagValue, entry.getValue());
            if (onClickListener != null) {
                lnlOption.setOnClickListener(onClickListener);
            }
            if (selectedGender.equals(entry.getKey())) {
                setChecked(tvOption, true);
            } else {
                setChecked(tvOption, false);
            }

            flowLayout.addView(lnlOption, null);
        }
    }

    /**
     * Toggles only the background and text colour; checked state is not stored anywhere else.
     */
    private void setChecked(TextView optionView, boolean isChecked) {
        if (isChecked) {
            optionView.setBackgroundResource(R.drawable.shape_gender_tag_activity);
            optionView.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            optionView.setBackgroundResource(R.drawable.shape_register_basic_info_normal);
            optionView.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    private void initAgeSeek() {
        // The search age range is reset to the resource defaults every time this runs, overwriting
        // any values already in the bean.
        RegisterBean.getInstance().setMinage(ViewUtils.getInteger(R.integer.register_default_min_age));
        RegisterBean.getInstance().setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        // 读取上次选择的年龄，并显示
        cachedAge = RegisterBean.getInstance().getAge();
        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);

        int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        // Progress runs from 0 to max minus min. For example, with 18 and 80 the range is 0..62,
        // and an age of 30 sits at progress 12.
        sbAge.setMax(defaultMaxAge - defaultMiniAge);
        sbAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so a programmatic setProgress that changes the value
                // also logs this event and writes the bean.
                AnalyticsHelper.logEvent("Button_Birthday_RS2");
                selectedAge = defaultMiniAge + progress;
                tvAge.setText(Integer.toString(selectedAge));
                RegisterBean.getInstance().setAge(selectedAge);
                setCurrentAge(selectedAge);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 没有已选年龄时使用默认年龄
        if (cachedAge == null) {
            cachedAge = ViewUtils.getInteger(R.integer.age_picker_default_age);
        }
        selectedAge = cachedAge;
        // The SeekBar clamps progress to its range, so a cached age outside the picker range shows
        // at an end of the bar while the bean keeps the cached age.
        sbAge.setProgress(cachedAge - defaultMiniAge);
        // The bean is written directly because setProgress does not call the listener when
        // progress is unchanged, for example when the cached age equals the minimum.
        RegisterBean.getInstance().setAge(selectedAge);
        setCurrentAge(selectedAge);
    }

    private void setCurrentAge(int age) {
        // The birth date is derived from the age, with month and day fixed at 1. For example, age
        // 30 in calendar year Y gives the date Y-30, month 1, day 1.
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    private void initLocationManager() {
        // Shows any location already in the bean before the manager exists, so returning to this
        // step keeps the earlier choice visible.
        showRegion(RegisterBean.getInstance());
        // Only one manager is created per fragment instance, even if initUI runs again.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // A result with no country sets the flag to true only when the bean also has
                    // no country name; otherwise the flag is left as it is.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName())) {
                            isRegionNone = true;
                        }
                    }
                    else {
                        isRegionNone = false;
                        registerBean.setCountry(locationBean.getCountry());
                        registerBean.setCountryName(locationBean.getCountry_name());
                        registerBean.setCountryShortName(locationBean.getCountry_short_name());
                        registerBean.setState(locationBean.getState());
                        registerBean.setStateName(locationBean.getState_name());
                        registerBean.setStateShortName(locationBean.getState_short_name());
                        registerBean.setCity(locationBean.getCity());
                        registerBean.setCityName(locationBean.getCity_name());
                        // The zip code is stored only for countries that isHasZipCode accepts; for
                        // other countries the bean's previous zip value stays.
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
    }

    /**
     * Formats the location label as "city, state", or just the state, or just the country. The
     * state's short name is preferred over its full name, so city Austin with state Texas/TX gives
     * "Austin, TX". An empty country name blanks the label even when a state or city is present,
     * and when the state is empty the country is shown even if a city is known.
     */
    private void showRegion(RegisterBean registerBean) {
        String temp = "";
        String mCountry = "";
        if (!TextUtils.isEmpty(registerBean.getCountryName())) {
            mCountry = registerBean.getCountryName();
        }

        String mState = "";
        if (!TextUtils.isEmpty(registerBean.getStateName())) {
            if (TextUtils.isEmpty(registerBean.getStateShortName())) {
                mState = registerBean.getStateName();
            }
            else {
                mState = registerBean.getStateShortName();
            }
        }

        String mCity = "";
        if (!TextUtils.isEmpty(registerBean.getCityName())) {
            mCity = registerBean.getCityName();
        }

        if (TextUtils.isEmpty(mCountry)) {
            temp = "";
        }
        else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)){
            temp = mCity + ", " + mState;
        }
        else if (!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity)){
            temp = mState;
        }
        else if (TextUtils.isEmpty(mState)){
            temp = mCountry;
        }

        tvLocation.setText(temp);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity == null) {

        } else {
            RegisterBean registerBean = RegisterBean.getInstance();

            // The living-with label is rebuilt from the total stored in the bean, so it survives
            // leaving and returning to this step.
            mMustacheManager.getDisability().selected = registerBean.liveWithTotal + "";
            String tempLivingWith = mMustacheManager.getDisability()
                                                    .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", "");
            tvLivingWith.setText(StringUtils.liveWithNoParenthese(tempLivingWith));
        }
    }

    @Override
    @OnClickEvent(ids = {"lnlLivingWith","tvLivingWith", "lnlLocation", "tvLocation"})
    public void onClick(View v) {
        // Ignores clicks before the fragment is attached and repeated fast clicks.
        if (mActivity==null||ViewUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.lnlLivingWith || id == R.id.tvLivingWith) {
            pickLivingWith();
        } else if (id == R.id.lnlLocation || id == R.id.tvLocation) {

            // Both branches request the fine and coarse location permissions. Only the branch for
            // apps that allow choosing a location during registration overrides onDenied, so only
            // there does a denial still open the picker.
            if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                String[] arr = new String[2];
                arr[0] = android.Manifest.permission.ACCESS_FINE_LOCATION;
                arr[1] = android.Manifest.permission.ACCESS_COARSE_LOCATION;
                baseActivity.requestRunTimePermission(arr
                        , new BasePermissionListener(getContext()) {
                            @Override
                            public void onLessTarget() {
                                // onLessTarget and the no-argument onGranted both lead to the
                                // picker; the list form of onGranted does nothing here.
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

                BaseActivity baseActivity = (BaseActivity) getActivity();
                String[] arr = new String[2];
                arr[0] = android.Manifest.permission.ACCESS_FINE_LOCATION;
                arr[1] = android.Manifest.permission.ACCESS_COARSE_LOCATION;
                baseActivity.requestRunTimePermission(arr
                        , new BasePermissionListener(getContext()) {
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

                            @Override
                            public void onDenied(List<String> untGrantedPermissionList) {
                                pickRegion();
                            }
                        }, PermissionEnum.LOCATION);

            }
        }
    }
//------------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------- LivingWith ----------------------------------------------------------
//------------------------------------------------------------------------------------------------------------------------


    private void pickLivingWith() {
        AnalyticsHelper.logEvent("Button_Living_With_RS2");
        mMustacheManager.getDisability().showDataPickDialog(getFragmentManager(), R.string.label_living_with, false, true, new OnMustacheDataPickedListener() {

            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // The picked keys are stored back on the shared data so that the next dialog opens
                // with them selected.
                mMustacheManager.getDisability().selected = selectKeys;
                if ("1003".equals(selectKeys)) {
                    ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(selectKeysTotal, ";", "");
                tvLivingWith.setText(StringUtils.liveWithNoParenthese(tempLivingWith));
                // Storing the total in the bean is what lets onResume rebuild the label later.
                RegisterBean.getInstance().liveWithTotal = selectKeysTotal;
                isLivingWithNone = false;
            }
        }, false, false, true);
    }

//------------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------- LocationChoose ------------------------------------------------------
//------------------------------------------------------------------------------------------------------------------------


    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");
        // The manual chooser opens only when the bean already has a country and the resource
        // allows choosing a location; in every other case the location comes from GPS, for example
        // on a first visit with no country yet.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        }
        else {
            locationDialogManager.selectLocationByGPS();
        }
    }


    /**
     * Checks run in a fixed order, and only the first missing field is reported, so a user missing
     * both gender and location sees only the gender prompt.
     */
    public boolean canContinue() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(selectedGender)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
        } else if (isLivingWithNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_living_with)));
        } else if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
        } else {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Sends the email, username and password that an earlier step stored in the bean; the callback
     * is passed on unchanged to doRegister.
     */
    public void doNetWork(NewWorkCallback newWorkCallback)
    {
        RegisterBean registerBean = RegisterBean.getInstance();
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), newWorkCallback);
    }

    @Override
    protected String checkUserInput(String email, String userName, String password) {
        return "";
    }

    @Override
    public void openNextPage() {


    }

    @Override
    public void onUserNameAndEmailError(String message) {
        // All four input-error callbacks only write a log line; nothing is shown to the user from
        // here.
        Log.i("StepTwo Test", "============onUserNameAndEmailError");
    }

    @Override
    public void onUserNameError(String message) {
        Log.i("StepTwo Test", "============onUserNameError");
    }

    @Override
    public void onEmailError(String message) {
        Log.i("StepTwo Test", "============onEmailError");
    }

    @Override
    public void onPasswordError(String message) {
        Log.i("StepTwo Test", "============onPasswordError");
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the location dialog's soft keyboard when the fragment stops, if a dialog was ever
        // opened from this fragment.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
