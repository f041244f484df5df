/*
 * Collects what a new account needs (a clipped photo, own gender, age, region, email, user name,
 * password and agreement consent) and submits it through the inherited doRegister. Chosen values
 * go into the shared RegisterBean singleton. On every resume they are seeded from FacebookBean
 * data and a GPS lookup, and picker dialogs overwrite them later. Boolean flags, both local and
 * inherited, record which items are still missing. The photo arrives as an EventBus
 * ImageClipEvent, so the fragment joins the bus in initUI and leaves it in release.
 * registerAccount checks the flags in a fixed order, checkAccount then validates the text fields,
 * and openNextPage picks the following screen from resource flags.
 */
package com.norrovel.dating.basic.sign.fragment.gemini;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.ImageClipEvent;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterFragmentGemini extends AccountController {
    @BindViewById
    private ImageView ivUploadPhoto;
    @BindViewById
    private ImageView ivPhoto;
    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvOwnAge;
    @BindViewById
    private BeautyTextView btvRegion;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private ScrollView mScrollView;

    /**
     * Shared singleton that supplies the gender and match-gender option sets, their keys and the
     * picker dialog used by pickGender.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * True while no own gender is known. registerAccount refuses to continue while it is set.
     */
    private boolean isGenderNone;
    /**
     * Tracks the looking-for gender alongside isGenderNone. It is assigned here but never read.
     */
    private boolean isMatchGenderNone;
    /**
     * Created lazily by initLocationManager, either on resume or on the first region pick. release
     * closes it and sets it back to null.
     */
    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;

    /**
     * Set only by onPhotoCliped. While it is null, registerAccount stops at the photo prompt
     * before any other check.
     */
    private Bitmap photoBitmap = null;

    /**
     * Display text for the chosen own gender, either looked up from the gender key or taken from
     * the picker's selected values.
     */
    private String tempGender;
    private String tempMatchGender;

    /**
     * Starts true and becomes false only when a usable birthday or picked age has been shown in
     * btvOwnAge.
     */
    private boolean isBirthdayNone = true;
    /**
     * Starts true and is cleared by the location callback once a location with a country arrives.
     */
    private boolean isRegionNone = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing a null parent means the layout root's own layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_register_gemini, null);
    }

    /**
     * The type codes match the CustomTextWatcher registrations in initAccountEdit: 0 is email, 1
     * is user name and 2 is password.
     */
    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String t = s.toString();
        if (type == 0) {
            // The filtered text replaces the field only when filtering changed something. If
            // setText fires the watcher again, the filtered text passes unchanged and no further
            // rewrite happens.
            String email = StringUtils.StringFilterNameSpace(t);
            if (!t.equals(email)) {
                etEmail.setText(email);
            }
            // Only emptiness is checked here. The email format is validated later by checkEmail
            // inside checkAccount.
            isEmailRight = TextUtils.isEmpty(s.toString()) ? false : true;
            if (isEmailRight) {
                etEmail.setTextColor(ViewUtils.getColor(R.color.login_edit_text_color));
                // While the inherited isEmailAndNameSame flag is set, each edit re-runs the
                // same-value check using the filtered email.
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(email, etUsername.getText().toString());
                }
            }
            // An email edit can also mark the user name as right if that field already holds text.
            if (!TextUtils.isEmpty(etUsername.getText().toString())) {
                isUserNameRight = true;
            }
        } else if (1 == type) {
            String userName = StringUtils.StringFilterNumAndChar(t);
            if (!t.equals(userName)) {
                etUsername.setText(userName);
                // setText resets the cursor, so it is moved back to the end of the filtered name.
                // The email branch does not do this.
                etUsername.setSelection(userName.length());
            }
            isUserNameRight = TextUtils.isEmpty(t) ? false : true;
            if (isUserNameRight) {
                etUsername.setTextColor(ViewUtils.getColor(R.color.login_edit_text_color));
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(etEmail.getText().toString(), userName);
                }
            }
        } else if (2 == type) {
            // Only emptiness is tracked here. Strength and length rules come from checkPassword at
            // submit time.
            isPasswordNone = TextUtils.isEmpty(s.toString());
            if (!isPasswordNone) {
                etPassword.setTextColor(ViewUtils.getColor(R.color.login_edit_text_color));
            }
        }
    }

    @Override
    protected void initUI() {
        initAccountEdit();
        initAgreement(tvAgreement);
        // Keeps isAgreedAgreement in step with the checkbox, because checkAccount reads the flag
        // and not the widget.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                isAgreedAgreement = isChecked;
            }
        });
        // EventBus rejects a second registration of the same subscriber, so registration is
        // skipped when initUI runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initAccountEdit() {
        // The watchers are not kept in fields. Each is built with its field and a type code that
        // later reaches onTextChanged.
        new CustomTextWatcher(etEmail, 0);
        new CustomTextWatcher(etUsername, 1);
        new CustomTextWatcher(etPassword, 2);

        etEmail.setOnEditorActionListener(this);
        etUsername.setOnEditorActionListener(this);
        etPassword.setOnEditorActionListener(this);

        // The selected state mirrors focus so that a state-based background can highlight the
        // field being edited.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etEmail.setSelected(hasFocus);
            }
        });
        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etUsername.setSelected(hasFocus);
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });

        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // setFilters replaces any filters already on the field, keeping userNameFilter and capping
        // input at userNameMaxLen characters.
        etUsername.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
    }

    @Override
    public void onResume() {
        super.onResume();
        // All four init steps run on every resume. Values picked earlier, or loaded while another
        // screen covered this one, are re-read from the singletons, and the GPS lookup is
        // repeated.
        mScrollView.setFocusable(false);
        initGender();
        initAge();
        initLocation();
        initAccount();
    }

    /**
     * A Facebook gender of "male" stores the male key as own gender and the female key as
     * looking-for. Any other non-empty value stores the reverse. The second block then shows
     * whatever gender the bean holds, so a gender picked by hand survives a resume even without
     * Facebook data.
     */
    private void initGender() {
        RegisterBean registerBean = RegisterBean.getInstance();
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
            isGenderNone = false;
            isMatchGenderNone = false;

            if (FacebookBean.getInstance().getGender().equals("male")) {
                registerBean.setGender(mMustacheManager.getGender().matchGenderForMaleFromFB);
                registerBean.setLookingfor(mMustacheManager.getGender().matchGenderForFemaleFromFB);
            } else {
                registerBean.setGender(mMustacheManager.getGender().matchGenderForFemaleFromFB);
                registerBean.setLookingfor(mMustacheManager.getGender().matchGenderForMaleFromFB);
            }
            tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
            isGenderNone = false;
            btvOwnGender.showContent(tempGender, false);
            tempMatchGender = mMustacheManager.getMatchGender().getData(RegisterBean.getInstance().getLookingfor().toString());
            isMatchGenderNone = false;
        } else {
            // No Facebook gender, so the field stays visible and is marked missing until the later
            // block finds a stored gender.
            btvOwnGender.setVisibility(View.VISIBLE);
            isGenderNone = true;
        }

        // This runs after the Facebook branch, so a gender already in the bean clears isGenderNone
        // even when that branch set it.
        if (registerBean != null && !"".equals(registerBean) && registerBean.getGender() != null) {
            tempGender = mMustacheManager.getGender().getData(registerBean.getGender().toString());
            isGenderNone = false;
            btvOwnGender.showContent(tempGender, false);
        }
    }

    private void initAge() {
        RegisterBean registerBean = RegisterBean.getInstance();
        // Both age bounds are reset from integer resources on every resume, overwriting any
        // earlier values in the bean.
        registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));

        String birthday = FacebookBean.getInstance().getBirthday();

        if (!TextUtils.isEmpty(birthday)) {
            // Birthday is taken as month first, year last, day just before the year. For
            // "07/15/1990" this gives month 7, day 15, year 1990. Any other layout is skipped.
            try {
            int month = Integer.parseInt(birthday.substring(0, 2));
            int year = Integer.parseInt(birthday.substring(birthday.length() - 4, birthday.length()));
            int day = Integer.parseInt(birthday.substring(birthday.length() - 7, birthday.length() - 5));

            registerBean.setAge_year(year + "");
            registerBean.setAge_month(month + "");
            registerBean.setAge_day(day + "");

            // A parsed birthday counts as present for now. The age check below can still set the
            // flag back to true.
            isBirthdayNone = false;

            try {
                Integer age = Utils.calculateAge(year, month, day);
                // The age must reach the picker minimum. For example, with a minimum of 18 a
                // birthday giving age 17 stores nothing and leaves the age missing, so the user
                // must pick one.
                if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
                    registerBean.setAge(age);
                    // The flag takes the boolean returned by showContent and does not simply
                    // become false.
                    isBirthdayNone = btvOwnAge.showContent(age + "", false);
                } else {
                    isBirthdayNone = true;
                }
            } catch (Exception e) {
                isBirthdayNone = true;
            }
            } catch (RuntimeException e) {
                // Not a full month/day/year birthday: the age is left for the user to pick.
            }
        }
    }

    private void initLocation() {
        if (locationDialogManager == null) {
            initLocationManager();
        }
        // The silent GPS lookup runs only when GPS is on. Its result arrives through the
        // chooseItem callback built in initLocationManager.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }

    /**
     * Every location result, silent or from a dialog, flows through chooseItem. A result without a
     * country marks the region missing only if the bean has no country name from before, so an
     * earlier region is kept. A result with a country overwrites all region fields in the bean and
     * redraws btvRegion.
     */
    private void initLocationManager() {
        locationDialogManager = new LocationDialogManager(mActivity,
                new LocationDialogManager.LocationDialogChooseItem() {
                    @Override
                    public void chooseItem(LocationBean location) {
                        RegisterBean registerBean = RegisterBean.getInstance();
                        if (TextUtils.isEmpty(location.getCountry())) {
                            if (TextUtils.isEmpty(registerBean.getCountryName())) {
                                isRegionNone = true;
                            }
                        } else {
                            isRegionNone = false;
                            registerBean.setCountry(location.getCountry());
                            registerBean.setCountryName(location.getCountry_name());
                            registerBean.setCountryShortName(location.getCountry_short_name());
                            registerBean.setState(location.getState());
                            registerBean.setStateName(location.getState_name());
                            registerBean.setStateShortName(location.getState_short_name());
                            registerBean.setCity(location.getCity());
                            registerBean.setCityName(location.getCity_name());
                            // A zip code is stored only for countries that
                            // LocationChooseDialog.isHasZipCode accepts. For other countries any
                            // earlier gps_zip value is left as it was.
                            if (LocationChooseDialog.isHasZipCode(location.getCountry())) {
                                registerBean.setGps_zip(location.getZip_code());
                            }
                            registerBean.setGps_lat(location.getGps_latitude());
                            registerBean.setGps_lon(location.getGps_longitude());
                            showRegion(registerBean);
                        }
                    }
                });
    }

    /**
     * Builds the region label from the bean. The state short name is preferred over the full name.
     * For example, city "Austin" with state short name "TX" gives "Austin, TX". A state without a
     * city gives the state alone, no state gives the country, and an empty country gives an empty
     * label whatever else is set.
     */
    private void showRegion(RegisterBean registerBean) {
        String region = "";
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
            region = "";
        } else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
            region = mCity + ", " + mState;
        } else if (!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity)) {
            region = mState;
        } else if (TextUtils.isEmpty(mState)) {
            region = mCountry;
        }
        btvRegion.showContent(region, false);
    }

    private void pickLocation() {

        // Both branches request the fine and coarse location permissions and open pickRegion when
        // they are granted or when the device needs no runtime grant. Only the branch used when
        // manual selection is allowed overrides onDenied, so there a denial still opens the
        // picker.
        if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {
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

                    }
                    , PermissionEnum.LOCATION
            );
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {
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
                        public void onDenied(List<String> deniedPermission) {
                            pickRegion();
                        }
                    }
                    , PermissionEnum.LOCATION);
        }
    }

    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");
        if (locationDialogManager == null) {
            initLocationManager();
        }
        // The manual choose dialog opens only when the bean already has a country and manual
        // selection is enabled. In every other case a GPS lookup with a dialog runs instead.
        // Either result returns through chooseItem.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        } else {
            locationDialogManager.selectLocationByGPS();
        }
    }

    private void initAccount() {
        String fbEmail = FacebookBean.getInstance().getEmail();
        String lastEmail = RegisterBean.getInstance().getEmail();
        // The Facebook email takes priority over an email saved in the bean from an earlier
        // attempt. If both are empty the field is left untouched.
        if (!TextUtils.isEmpty(fbEmail)) {
            etEmail.setText(fbEmail);
        } else if (!TextUtils.isEmpty(lastEmail)) {
            etEmail.setText(lastEmail);
        }
        // Because setText resets the cursor, the caret of the focused account field is moved to
        // its end before focus is cleared from the email field.
        if (getActivity().getCurrentFocus() != null) {
            int focusId = getActivity().getCurrentFocus().getId();
            if (focusId == R.id.etEmail) {
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusId == R.id.etUsername) {
                etUsername.setSelection(etUsername.getText().length());
            }
        }
        etEmail.clearFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action closes the keyboard and is consumed. Any other action returns
        // false, so the default editor handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                handled = true;
                break;
        }

        return handled;
    }

    @OnClickEvent(ids = {"ivUploadPhoto", "flUploadPhoto", "ivPhoto"})
    public void onClickEvent(View v) {
        int viewId = v.getId();
        // Fast repeated taps are ignored. The chosen image comes back later as an ImageClipEvent
        // handled by onPhotoCliped.
        if ((viewId == R.id.ivUploadPhoto || viewId == R.id.btnUploadPhoto) && !ViewUtils.isFastClick()) {
            AnalyticsHelper.logEvent("Button_Avatar Scope_RS4");
            Bundle bundle = new Bundle();
            // These extras configure the upload dialog: caller code 2, no description step, and an
            // origin marked as having no session.
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putString("UploadPhotoFrom", "upload_photo_from_without_session");
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, false, false);
        }
    }

    @Override
    @OnClickEvent(ids = {"btvOwnGender", "btvOwnAge", "btvRegion", "btnContinue"})
    public void onClick(View v) {
        // Taps are dropped once the fragment has no activity, and also when they come too fast
        // after the previous tap.
        if (mActivity == null || ViewUtils.isFastClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.btvOwnGender) {
            pickGender();
        } else if (viewId == R.id.btvOwnAge) {
            pickAge();
        } else if (viewId == R.id.btvRegion) {
            pickLocation();
        } else if (viewId == R.id.btnContinue) {
            registerAccount();
        }
    }

    /**
     * Pre-selects the current gender key in the picker. After a pick it stores selectKeysTotal as
     * the gender and derives looking-for by position in the parallel comma lists. For example,
     * with keysOfMale "1,3" and keysOfFemale "2,4", picking "3" finds index 1 and stores 4. A
     * couple key maps to itself. The age picker then opens straight away.
     */
    private void pickGender() {
        AnalyticsHelper.logEvent("Select_I am a_RS1");
        mMustacheManager.getGender().selected =
                RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false,
                new OnMustacheDataPickedListener() {

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mapDataSet, String selectKeys,
                                                     String selectValues, int selectKeysTotal) {

                        //save selected
                        mMustacheManager.getGender().selected = selectKeys;

                        if (!TextUtils.isEmpty(selectKeys)) {
                            RegisterBean.getInstance().setGender(selectKeysTotal);
                            if (mMustacheManager.getGender().isMale(selectKeys)) {
                                AnalyticsHelper.logEvent("Button_Man_RS1S1");
                            } else if (mMustacheManager.getGender().isFemale(selectKeys)) {
                                AnalyticsHelper.logEvent("Button_Woman_RS1S1");
                            } else if (mMustacheManager.getGender().isCouple(selectKeys)) {
                                AnalyticsHelper.logEvent("Button_Couple_RS1S1");
                            }
                        }
                        // If the bean still has no gender after the pick, the field is reset and
                        // the gender counts as missing again.
                        if (RegisterBean.getInstance().getGender() != null) {
                            tempGender = selectValues;
                            isGenderNone = btvOwnGender.showContent(tempGender, false);

                            MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
                            List<String> femaleKeys = Arrays.asList(mustacheGender.keysOfFemale.split(","));
                            List<String> maleKeys = Arrays.asList(mustacheGender.keysOfMale.split(","));
                            List<String> coupleKeys = Arrays.asList(mustacheGender.keysOfCouple.split(","));
                            if (mMustacheManager.getGender().isMale(selectKeys)) {
                                int pos = maleKeys.indexOf(selectKeys);
                                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(femaleKeys.get(pos)));
                            }
                            if (mMustacheManager.getGender().isFemale(selectKeys)) {
                                int pos = femaleKeys.indexOf(selectKeys);
                                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(maleKeys.get(pos)));
                            }
                            if (mMustacheManager.getGender().isCouple(selectKeys)) {
                                int pos = coupleKeys.indexOf(selectKeys);
                                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(coupleKeys.get(pos)));
                            }
                            pickAge();
                        } else {
                            isGenderNone = btvOwnGender.noContent();
                        }
                    }

                    @Override
                    public void back() {

                    }
                }, false, true);
    }

    /**
     * Picking an age replaces any Facebook birthday. The stored age depends on isNumberic, which
     * picks oldVal or newVal, and setCurrentAge derives a matching birth date.
     */
    private void pickAge() {
        AnalyticsHelper.logEvent("Button_Birthday_RS2");
        AgePickDialog agePickDialog = AgePickDialog.getInstance(false, true);
        agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int oldVal, int newVal, boolean isNumberic) {
                if (isNumberic) {
                    RegisterBean.getInstance().setAge(oldVal);
                    setCurrentAge(oldVal);
                    isBirthdayNone = btvOwnAge.showContent(oldVal + "", false);
                } else {
                    RegisterBean.getInstance().setAge(newVal);
                    setCurrentAge(newVal);
                    isBirthdayNone = btvOwnAge.showContent(newVal + "", false);
                }
            }
        });
        agePickDialog.show(getFragmentManager(), "AgePickDialog");
    }

    /**
     * Derives a birth date from an age alone. An age of 30 stores the current year minus 30, with
     * month 1 and day 1, so the exact day the user was born is not kept.
     */
    private void setCurrentAge(int age) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(currentYear + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    /**
     * Items are checked in the order photo, gender, age, region, then the account fields, and only
     * the first missing item is prompted. The bitmap is copied into the bean only after every
     * check has passed.
     */
    private void registerAccount() {
        if (photoBitmap == null) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_faq_photo)));
        } else if (isGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
        } else if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
        } else if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
        } else if (checkAccount()) {
            RegisterBean.getInstance().setPhotoBitmap(photoBitmap);

            final String username = etUsername.getText().toString();
            String email = etEmail.getText().toString();
            String pwd = etPassword.getText().toString();
            AnalyticsHelper.logEvent("Button_Continue_RS1");

            // The final null argument is passed through to the inherited doRegister unchanged.
            doRegister(email, username, pwd, null);
        }
    }

    @Override
    protected void openNextPage() {
        // Routing depends on resource flags. With the years page enabled, app_is_owd leads to the
        // profile setup page and returns before the activity is finished. Otherwise a golden user
        // goes to the main page and everyone else to ShowYear. With the years page disabled, the
        // main page opens directly.
        if (ViewUtils.getBoolean(R.bool.app_show_years_page)) {
            if (ViewUtils.getBoolean(R.bool.app_is_owd)) {
                openInitUserProfile();
                return;
            }
            if (getUser().isGolden()) {
                boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, true, isSupportPatternLock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear", bundle);
            }
        } else {
            boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
            ActivityUtils.getInstance().openPageMain(mContext, true, isSupportPatternLock);

        }
        // This runs on every route except the app_is_owd one, which returned earlier.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Opens the profile setup page with an empty about bean. Before that it writes true under the
     * key user id plus "_isSkipped", using commit so the write finishes before the page opens.
     */
    private void openInitUserProfile() {
        UserProfileAboutBean userProfileAboutBean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", userProfileAboutBean);
        SharedPreferences photoSkipSp = getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
        photoSkipSp.edit().putBoolean(getUser().getUsr_id() + "_isSkipped", true).commit();//跳过上传照片
        openPage("InitUserProfile", bundle);
    }

    /**
     * Checks run in the order user name, email, password, then agreement and VPN, and each error
     * prompt stops the rest. When both the agreement and the VPN rule fail, the VPN message
     * overwrites the agreement one. Only on full success are email, user name and password copied
     * into RegisterBean and true returned.
     */
    private boolean checkAccount() {
        boolean result = false;

        String username = etUsername.getText().toString();
        String usernameCheck = checkUserName(username);
        if (!TextUtils.isEmpty(usernameCheck)) {
            showErrorPrompt(usernameCheck);
        } else {
            // Check Email
            String email = etEmail.getText().toString();
            String emailCheck = checkEmail(email);
            if (!TextUtils.isEmpty(emailCheck)) {
                showErrorPrompt(emailCheck);
            } else {
                // Check Password
                String password = etPassword.getText().toString();
                String passwordCheck = checkPassword(password);
                if (!TextUtils.isEmpty(passwordCheck)) {
                    showErrorPrompt(passwordCheck);
                } else {
                    // Check agreement and VPN
                    String agre = "";
                    if (!isAgreedAgreement) {
                        agre = ViewUtils.getString(R.string.tips_agreement_is_requested);
                    }
                    if (HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
                        agre = ViewUtils.getString(R.string.tips_vpn_register);
                    }
                    if (!TextUtils.isEmpty(agre)) {
                        showErrorPrompt(agre);
                    } else {
                        AnalyticsHelper.logEvent("Button_Done_RS3");
                        RegisterBean.getInstance().setEmail(email);
                        RegisterBean.getInstance().setUsername(username);
                        RegisterBean.getInstance().setPassword(password);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @OnClickEvent(ids = {"etEmail", "etUsername", "etPassword", "flAgreement", "tvAgreement"})
    public void onAccountClick(View v) {
        int viewId = v.getId();
        if (mActivity == null || ViewUtils.isFastClick()) return;
        // The scroll view is moved to the bottom before any branch runs, including taps on the
        // agreement text.
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        if (viewId == R.id.etEmail) {
            AnalyticsHelper.logEvent("Input_Email_RS3");
            etEmail.requestFocus();
        } else if (viewId == R.id.etUsername) {
            AnalyticsHelper.logEvent("Input_UserName_RS3");
            etUsername.requestFocus();
        } else if (viewId == R.id.etPassword) {
            AnalyticsHelper.logEvent("Input_Password_RS3");
            etPassword.requestFocus();
        } else if (viewId == R.id.fragmentWarn) {
            cbAgreement.performClick();
        } else if (viewId == R.id.tvAgreement) {
            // Toggling the checkbox in code also fires its change listener, so isAgreedAgreement
            // follows the new state.
            cbAgreement.setChecked(!cbAgreement.isChecked());
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. An event without a
     * bitmap changes nothing and keeps any earlier photo. A valid bitmap swaps the upload
     * placeholder for the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoCliped(ImageClipEvent event) {
        if (event != null) {
            if (event.clipData != null && event.clipData.getBitmap() != null) {
                photoBitmap = event.clipData.getBitmap();
                ivUploadPhoto.setVisibility(View.GONE);
                ivPhoto.setVisibility(View.VISIBLE);
                ivPhoto.setImageBitmap(photoBitmap);
            }
        }
    }

    @Override
    public void onDetach() {
        // release is called from both onDetach and onDestroy. Its registration and null checks
        // make a second call leave the bus and the location manager untouched.
        release();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Leaves the event bus, closes any open location dialog and drops the manager, so the next
     * resume builds a fresh one. It then calls clearUpdates on a new LocationCustomManager and
     * closes the choose dialog's soft keyboard if that dialog was ever opened.
     */
    private void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }
}
