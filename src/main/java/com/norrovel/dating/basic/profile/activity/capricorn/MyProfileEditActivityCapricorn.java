/*
 * Shows and edits the signed-in user's basic profile fields: birthday, gender, relationship
 * status, location and the username entry. initView copies the current user's values into a
 * MyProfileEditBean and the labels; click handlers then open pickers or dialogs. Each accepted
 * choice is written to the edit bean and to the in-memory current user first, and only then sent
 * to the server through updateProfile. Location is the only field with a success/failure callback:
 * it remembers the last accepted location so it can roll the screen and user back when the request
 * fails. EventBus events from elsewhere refresh the gold badge and the suspended state; other
 * events are posted after successful updates.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.UpdateGenderEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivityCapricorn extends ToolbarActivity {
    @BindViewById
    private BeautyTextView btvRelationship;
    @BindViewById
    private BeautyTextView btvGender;
    @BindViewById
    private BeautyTextView btvBirthday;
    @BindViewById
    private TextView btvRegion;
    @BindViewById
    private TextView tvRegionTitle;
    /**
     * Spinner shown in place of btvRegion while a GPS lookup runs; it plays locationLoadingAnim.
     */
    @BindViewById(id = "location_loading")
    private View location_loading;
    /**
     * Tip whose text gets a theme-coloured span in initView; tapping it opens the manual location
     * dialog.
     */
    @BindViewById
    private TextView tv_location_tip;
    @BindViewById
    private BeautyTextView btvUsernameChange;

    /**
     * Holds only the most recent profile request; each updateProfile call overwrites it.
     */
    private Call call;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Edit buffer for every field on this screen; reach it through getMyProfileEditBean so it is
     * created on first use.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Location the server last accepted, or the one loaded in initView; updateProfileFail restores
     * it when a location update fails.
     */
    private LocationBean mLastLocationBean;
    /**
     * Kept as a field so onStop can close its soft keyboard and the cancel listener can read the
     * chosen location.
     */
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;

    /**
     * Result hooks for one updateProfile request: updateProfileSuccess runs after the user is
     * saved, and updateProfileFail runs only from onFailure, not when the server returns an error
     * body.
     */
    public interface UpdateProfileSuccessCallback {

        void updateProfileSuccess();

        void updateProfileFail();

    }

    /**
     * Lazily creates the edit bean, so callers never see null; initView depends on this when it
     * later reads the field directly.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if(myProfileEditBean == null)
            myProfileEditBean = new MyProfileEditBean();
        return myProfileEditBean;
    }

    @Override
    protected void initUI() {
        initView();
    }

    /**
     * Does nothing when there is no current user, and in that case the event bus is not registered
     * either. The user's age_year, age_month and age_day must hold integer text, because
     * Integer.parseInt throws on anything else.
     */
    private void initView() {
        if (App.getCurrentUser() != null) {
            setUserSuspended();
            // Builds the birthday label from the stored 1-based month; the same three numbers seed
            // the edit bean below and, later, the date picker.
            String birthdaytext = StringUtils.catBirthdayText(Integer.parseInt(getCurrentUser().getAge_year()), Integer.parseInt(getCurrentUser().getAge_month()), Integer.parseInt(getCurrentUser().getAge_day()),null);
            btvBirthday.showContentWithEmptyText(birthdaytext,false);
            getMyProfileEditBean().setAge_year(Integer.parseInt(getCurrentUser().getAge_year()));
            getMyProfileEditBean().setAge_month(Integer.parseInt(getCurrentUser().getAge_month()));
            getMyProfileEditBean().setAge_day(Integer.parseInt(getCurrentUser().getAge_day()));
            // Seeds the edit bean with the current values, so a picker opened before any edit
            // starts from what the user already has.
            getMyProfileEditBean().setRelationship_status(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status());
            getMyProfileEditBean().setGender(getCurrentUser().getGender());

            String relationship = getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status();
            // Maps the stored relationship key to display text; the empty-string default turns an
            // unknown key into the generic default label.
            String relationShipText = MustacheManager.getInstance().getRelationshipStatus().getData(relationship, "");
            if (TextUtils.isEmpty(relationShipText))
                relationShipText = getString(R.string.mustache_data_default_value);
            // A key that the relationship data treats as blank shows an empty label instead of the
            // default text.
            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationship))
                btvRelationship.showContentWithEmptyText("",false);
            else
                btvRelationship.showContentWithEmptyText(relationShipText,false);

            String city = "";
            if (!TextUtils.isEmpty(getCurrentUser().getState())) {
                city = new LocationDao(this).queryStateByID(getCurrentUser().getState()).getValue();
            }

            String country = "";
           if (city == "" && !TextUtils.isEmpty(getCurrentUser().getCountry())) {
                country = new LocationDao(this).queryCountryByID(getCurrentUser().getCountry()).getValue();
            }

            // The field is non-null here because the getMyProfileEditBean calls above have already
            // created it.
            LocationBean locationBean = myProfileEditBean.getLocationBean();
            // Copies the user's saved location into the bean; the country name comes from a
            // LocationDao lookup, while state and city names come straight from the user record.
            locationBean.setCountry(getCurrentUser().getCountry());
            locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getCurrentUser().getCountry()).getValue());
            locationBean.setState(getCurrentUser().getState());
            locationBean.setState_name(getCurrentUser().getState_name());
            locationBean.setCity(getCurrentUser().getCity());
            locationBean.setCity_name(getCurrentUser().getComplete_profile_info().getAccount().getCity());
            locationBean.setZip_code(getCurrentUser().getZip());
            locationBean.setState_short_name(App.getCurrentUser().getState_short_name());
            this.myProfileEditBean.setLocationBean(locationBean);
            // This starting location is what a failed first location update falls back to.
            mLastLocationBean = locationBean;

            // The region label starts empty and the title asks the user to set a location, even
            // though the bean already holds the saved location.
            btvRegion.setText("");
            tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));
            // A boolean resource decides whether the relationship row appears for this build.
            if (ViewUtils.getBoolean(R.bool.app_support_relationship))
                btvRelationship.setVisibility(View.VISIBLE);
            else
                btvRelationship.setVisibility(View.GONE);

             // The gender label shows the source text for the user's gender key, and the gender
             // picker's selection is preset to that key so it opens on the current value.
             btvGender.showContentWithEmptyText(mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(),""),false);
            mMustacheManager.getGender().selected = App.getCurrentUser().getGender();
            // When can_click_seek is false, the gender row is shown but does not react to taps.
            if(! ViewUtils.getBoolean(R.bool.can_click_seek))
                btvGender.setEnableClick(false);

            // The gold marker on the username row depends only on a boolean resource.
            makeChangeUsernameGold();
            String tip = tv_location_tip.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(tip);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme));
            // Colours the tip text from index 12 up to, but not including, its last character. The
            // tip string therefore has to be long enough for that range, or setSpan throws.
            builder.setSpan(foregroundColorSpan, 12, tip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_location_tip.setText(builder);
            initLoactionLoadAnim();
            // Registered only when a user exists; onDestroy unregisters it.
            EventUtils.registerEventBus(this);

            if (ViewUtils.getBoolean(R.bool.is_can_change_gender))
                btvGender.setVisibility(View.VISIBLE);
            else
                btvGender.setVisibility(View.GONE);
        }
    }

    /**
     * Loaded once in initLoactionLoadAnim and restarted on location_loading for each GPS lookup.
     */
    private Animation locationLoadingAnim;

    private void initLoactionLoadAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        // A linear interpolator keeps the loading animation at a constant speed instead of easing
        // at each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        locationLoadingAnim.setInterpolator(lin);
    }

    /**
     * True when either the account flag or the profile-info flag equals 1.
     */
    private boolean isUserSuspended = false;

    /**
     * Hides the username-change row for suspended users. It runs at start-up and again on
     * UserSuspendedEvent, so the row can reappear when the flags clear.
     */
    private void setUserSuspended() {
        UserBean userBean = App.getCurrentUser();
        isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * The gold marker tells the user that changing the username needs an upgrade. It is hidden
     * when standard users may change it.
     */
    private void makeChangeUsernameGold() {
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
    }

    /**
     * Refreshes the username on every resume, so a change made on the Settings page shows when the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        btvUsernameChange.showContentWithEmptyText(App.getCurrentUser().getUsername(),false);
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Every listed view goes through the same fast-click and network guards. When offline, each
     * tap only shows a toast and no dialog opens.
     */
    @Override
    @OnClickEvent(ids = {"btvRelationship", "btvBirthday", "btvRegion", "btvGender", "btvUsernameChange", "tv_location_tip", "tvRegionTitle", "iv_location_Arrow"})
    public void onClick(View v) {
        int id = v.getId();
        if (!ViewUtils.isFastClick()) {
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
            } else {
                if (id == R.id.btvBirthday) {
                    int mYear = getMyProfileEditBean().getAge_year();
                    // The picker uses 0-based months and the bean stores 1-based ones; a stored
                    // month of 3 opens the picker on index 2.
                    int mMonth = getMyProfileEditBean().getAge_month() - 1;
                    int mDay = getMyProfileEditBean().getAge_day();

                    DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            getMyProfileEditBean().setAge_year(year);
                            getMyProfileEditBean().setAge_month(monthOfYear + 1);
                            getMyProfileEditBean().setAge_day(dayOfMonth);

                            Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                            if (age > 0)
                                btvBirthday.showContentWithEmptyText(StringUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null),false);
                            else
                                btvBirthday.showContentWithEmptyText("",false);
                            getMyProfileEditBean().setAge(age);
                            updateBirthday();
                        }
                    }, mYear, mMonth, mDay);
                    dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
                    // The earliest selectable date is age_picker_max_age years ago, pulled back
                    // one second; the latest is age_picker_min_age years ago, so birthdays that
                    // would give an age outside that range cannot be picked.
                    dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000);
                    dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
                    dateDialog.show();
                } else if (id == R.id.btvRegion || id == R.id.tvRegionTitle || id == R.id.iv_location_Arrow) {
                    // Location taps ask for fine and coarse location first. Granted access, or
                    // onLessTarget, goes to the GPS lookup, and denial falls back to the manual
                    // dialog.
                    requestRunTimePermission(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            new BasePermissionListener(this) {
                                @Override
                                public void onLessTarget() {
                                    chooseLocationByGPS();
                                }

                                @Override
                                public void onGranted() {
                                    chooseLocationByGPS();
                                }

                                // The list form of onGranted is left empty; the GPS lookup is
                                // started from the no-argument onGranted.
                                @Override
                                public void onGranted(List<String> grantedPermission) {

                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    showChooseLocationDialog();
                                }
                            }, PermissionEnum.LOCATION);
                } else if (id == R.id.btvRelationship) {
                    MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status())
                            .showDataPickDialog(getSupportFragmentManager(), getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                                @Override
                                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                                    getMyProfileEditBean().setRelationship_status("" + selectKeysTotal);
                                    getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status("" + selectKeysTotal);
                                    MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys;
                                    if (MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeys))
                                        btvRelationship.showContentWithEmptyText("",false);
                                    else
                                        btvRelationship.showContentWithEmptyText(selectValues,false);
                                    // A total of 0 resets the picker selection and shows the
                                    // default label. It clears the edit bean and returns before
                                    // any request is sent.
                                    if(selectKeysTotal == 0){
                                        MustacheManager.getInstance().getRelationshipStatus().selected ="";
                                        btvRelationship.showContentWithEmptyText(ViewUtils.getString(R.string.mustache_data_default_value),false);
                                        getMyProfileEditBean().setRelationship_status("");
                                        return;
                                    }
                                    updateRelationShipStatus("" + selectKeysTotal);
                                }
                                @Override
                                public void back() {
                                }
                            });
                } else if (id == R.id.btvGender) {
                    mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            mMustacheManager.getGender().selected = selectKeys;
                            if (!TextUtils.isEmpty(selectKeys)) {
                                getMyProfileEditBean().setGender(selectKeys);
                                // tempGender holds the display text of the last gender picked on
                                // this screen.
                                tempGender = selectValues;
                                btvGender.showContentWithEmptyText(tempGender,false);
                                updateGender();
                                // Other screens get an UpdateGenderEvent only in builds that
                                // enable is_show_verify_income_in_sugar.
                                if(ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                                    UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                                    updateGenderEvent.setSelectKeys(selectKeys);
                                    EventUtils.post(updateGenderEvent);
                                }
                            }
                        }

                        @Override
                        public void back() {
                        }
                    });

                } else if (id == R.id.btvUsernameChange) {
                    // A payment still in progress blocks the username flow: a tips dialog is shown
                    // and payment setup is restarted instead.
                    PaymentService paymentService = Utils.getPaymentService();
                    if (paymentService != null && paymentService.isUnhandPayment()) {
                        showPayingTipsDialog(R.string.tips_paying);
                        paymentService.startSetup();
                    } else {
                        // Gold users, or builds where standard users may change the username, go
                        // straight to the Settings page. Everyone else is logged for analytics and
                        // sent to the Upgrade page, with the event name as the source.
                        if (App.getCurrentUser().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_target_page", 275);
                            openPage("Settings", bundle);
                        } else {
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                            Bundle bundle = new Bundle();
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                        }
                    }
                } else if (id == R.id.tv_location_tip) {
                    showChooseLocationDialog();
                }
            }
        }
    }

    /**
     * Starts the dialog from the current edit-bean location. The result is read in the cancel
     * listener, and only when the dialog reports isFinished, so a plain dismissal changes nothing.
     */
    private void showChooseLocationDialog() {

        locationChooseDialog = new LocationChooseDialog(this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    String country = "";
                    // The country name is passed only when there is no state name; otherwise an
                    // empty country goes to getFullAddressString. The state short name is
                    // preferred over the full state name.
                    if(TextUtils.isEmpty(locationBean.getState_name())) {
                        country = locationBean.getCountry_name();
                    }
                    btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * When GPS is off, this only asks to open it, with an empty follow-up action, so the user has
     * to tap again after turning it on.
     */
    private void chooseLocationByGPS() {
        if (!Utils.isMyGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            // While the lookup runs, the spinner replaces the region text and the tip is hidden;
            // the callback restores all three before it looks at the result.
            location_loading.setVisibility(View.VISIBLE);
            btvRegion.setVisibility(View.INVISIBLE);
            location_loading.startAnimation(locationLoadingAnim);
            tv_location_tip.setVisibility(View.GONE);
            LocationCustomManager locationManager=new LocationCustomManager();
            locationManager.updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                    tv_location_tip.setVisibility(View.VISIBLE);
                    location_loading.setVisibility(View.GONE);
                    btvRegion.setVisibility(View.VISIBLE);
                    location_loading.clearAnimation();
                    // A null result means no location was found, so the failure dialog offers
                    // manual entry or another try instead.
                    if(data==null)
                    {
                        showGetLocationFailedDialog();
                    }
                    else {
                        // A found location replaces the edit bean's location and is sent at once;
                        // the labels update without waiting for the server.
                        getMyProfileEditBean().setLocationBean(data);
                        updateLocation();
                        String country = "";

                        if(TextUtils.isEmpty(data.getState_name())) {
                            country = data.getCountry_name();
                        }

                        btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(data.getState_short_name()) ? data.getState_name() : data.getState_short_name(), data.getCity_name()));
                        tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));

                        // For the three listed country ids, and only with a known user and a
                        // non-empty zip, the zip is cached in ACache under the user id plus
                        // "_zip".
                        if (("0".equals(data.getCountry()) || "31".equals(data.getCountry()) || "180".equals(data.getCountry()))
                                && (App.getCurrentUser() != null && !TextUtils.isEmpty(data.getZip_code()))) {
                            ACache.get(mContext.getApplicationContext()).put(App.getCurrentUser().getUsr_id() + "_zip", data.getZip_code());
                        }
                    }
                }
            });
        }
    }

    /**
     * The two dialog actions simulate taps: tv_location_tip opens manual entry, and tvRegionTitle
     * runs the permission and GPS path again, both through onClick's guards.
     */
    private void showGetLocationFailedDialog(){
        CustomAlertDialog customAlertDialog = Utils.getLocationSelectDialog(mContext, new Runnable() {
            @Override
            public void run() {
                tv_location_tip.callOnClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                tvRegionTitle.callOnClick();
            }
        });
        customAlertDialog.show();
    }

    /**
     * Closes the location dialog's soft keyboard when the activity stops, if that dialog was ever
     * created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        // Tints the toolbar's first child while it is pressed and restores the theme colour on
        // release. Returning false lets the normal navigation click still happen.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.EDIT_BASICS);
    }

    /**
     * Copies the edit bean's relationship value into the user before sending; the value argument
     * is what goes to the server as marital.
     */
    private void updateRelationShipStatus(@NonNull String value) {
        getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        Map<String, Object> map = new HashMap<>();
        map.put("marital", value);
        updateProfile(map);
    }

    private String tempGender;

    /**
     * Updates the in-memory user first and then sends the gender key.
     */
    private void updateGender() {
        getCurrentUser().setGender(getMyProfileEditBean().getGender());
        Map<String, Object> map = new HashMap<>();
        map.put("gender", getMyProfileEditBean().getGender());
        updateProfile(map);
    }

    /**
     * Stores the 1-based birthday parts as strings on the user and sends them as three separate
     * fields.
     */
    private void updateBirthday() {
        getCurrentUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getCurrentUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getCurrentUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> map = new HashMap<>();
        map.put("age_year", "" + getMyProfileEditBean().getAge_year());
        map.put("age_month", "" + getMyProfileEditBean().getAge_month());
        map.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(map);
    }

    /**
     * Applies the location to the in-memory user before the request, optimistically. Only fields
     * that are present are sent: the zip must be non-empty, and country, state and city name must
     * be non-null.
     */
    private void updateLocation() {
        setUserLocation();
        Map<String, Object> map = new HashMap<>();
        if (null != getMyProfileEditBean().getLocationBean() && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code()))
            map.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        if (null != getMyProfileEditBean().getLocationBean() && null != getMyProfileEditBean().getLocationBean().getCountry())
            map.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        if (null != getMyProfileEditBean().getLocationBean() && null != getMyProfileEditBean().getLocationBean().getState())
            map.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        if (null != getMyProfileEditBean().getLocationBean() && null != getMyProfileEditBean().getLocationBean().getCity_name())
            map.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());

        updateProfile(map, new UpdateProfileSuccessCallback() {

            @Override
            public void updateProfileSuccess() {
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            // Restores the previous location in the edit bean, the user and the region labels,
            // then posts UpdateLocationEvent so listeners re-read the restored values.
            @Override
            public void updateProfileFail() {
                // roll back to the last location the server accepted
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String country = "";
                if(TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    country = mLastLocationBean.getCountry_name();
                }
                btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name()));
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * Changes nothing when there is no location or no country; otherwise it copies every location
     * field, including nulls, onto the current user and the account city.
     */
    private void setUserLocation() {
        if (null != getMyProfileEditBean().getLocationBean() && null != getMyProfileEditBean().getLocationBean().getCountry()) {
            getCurrentUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getCurrentUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getCurrentUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getCurrentUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getCurrentUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getCurrentUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getCurrentUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getCurrentUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getCurrentUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }

    /**
     * Sends an update without a success/failure callback; used by every field except location.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Each call starts an independent request. The user's in-memory state has already been changed
     * by the caller, and saveUser runs only on success.
     */
    private void updateProfile(Map<String, Object> param, final UpdateProfileSuccessCallback callback) {
        call = RestClient.updateProfile(param);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (null != callback)
                    callback.updateProfileSuccess();
                // Every successful update posts this same event, whatever field was changed.
                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));

            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error only shows its first message: neither callback method runs, and
                // the optimistic change stays in the user object.
                ToastUtils.textToast(errorBean.getErrs().get(0).getErrmsg());

            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // onFailure keeps the base handling and then, for location updates, triggers the
                // rollback.
                super.onFailure(call, t);
                if (null != callback)
                    callback.updateProfileFail();
            }
        });
    }

    /**
     * Passes the activity itself as the positive-button listener.
     */
    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Gold status changes re-evaluate the username gold marker.
     */
    @Subscribe
    public void updateStatus(UserGoldServiceEvent event) {
        makeChangeUsernameGold();
    }

    /**
     * Suspension changes re-evaluate whether the username-change row is shown.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event){
        setUserSuspended();
    }
}
