/*
 * Lets the current user edit basic profile fields (birthday, gender, relationship status and
 * location) and opens a separate page for changing the username. initView copies the current user
 * into a MyProfileEditBean that serves as the editing buffer. Each picker writes its choice into
 * that bean, mirrors it onto the cached current user, and sends only the changed fields through
 * the shared updateProfile request. Location comes from GPS after a runtime permission request, or
 * from a manual chooser dialog. A location request that fails at the network level rolls both the
 * bean and the user back to the last accepted location. EventBus subscriptions keep the username
 * row in step with gold-service and suspension changes.
 */
package com.norrovel.dating.basic.profile.activity;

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
import com.norrovel.dating.lib.mustache.MustacheBean;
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

/**
 * The layout and the annotated view fields are bound by name through the viewinject annotations,
 * so each field name must match a view id in activity_my_profile_edit unless an explicit id is
 * given.
 */
@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {

    @BindViewById
    private BeautyTextView btvBirthday;
    @BindViewById
    private BeautyTextView btvGender;
    @BindViewById
    private TextView btvRegion;
    @BindViewById
    private BeautyTextView btvRelationship;
    @BindViewById
    private BeautyTextView btvUsernameChange;
    @BindViewById(id = "location_loading")
    private View location_loading;
    @BindViewById
    private TextView tv_location_tip;
    @BindViewById
    private TextView tvRegionTitle;
    /**
     * Declared but never assigned in this class; location dialogs are built directly in
     * showChooseLocationDialog instead.
     */
    private LocationDialogManager locationDialogManager;
    /**
     * Holds only the most recent profile update request; each updateProfile call overwrites it.
     */
    private Call call;
    /**
     * Editing buffer for all fields on this page; always read it through getMyProfileEditBean so
     * it is created on first use.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Display text of the last picked gender, kept so the gender row can show it.
     */
    private String tempGender;
    private boolean isUserSuspended;

    /**
     * Shared picker data source; its gender and relationship entries carry a mutable selected
     * field that this activity presets before showing dialogs.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Last location the server accepted, or the one loaded at start; updateLocation restores it
     * when a request fails.
     */
    private LocationBean mLastLocationBean;
    /**
     * Loaded once in initLoactionLoadAnim and reused for every GPS lookup.
     */
    private Animation locationLoadingAnim;
    /**
     * Kept in a field so onStop can close its soft keyboard and its cancel listener can read the
     * chosen location back.
     */
    private LocationChooseDialog locationChooseDialog;

    public MyProfileEditActivity() {
        isUserSuspended = false;
    }

    /**
     * Lazily creates the bean, so callers never see null even before initView has run.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    @Override
    protected void initUI() {
        initView();
    }

    /**
     * Does nothing when there is no current user, which also leaves EventBus unregistered for this
     * instance. Age strings on the user must be decimal integers, or Integer.parseInt throws
     * NumberFormatException here.
     */
    private void initView() {
        if (App.getCurrentUser() == null) {
            return;
        }
        // Runs first so the username row is hidden before any content is shown for a suspended
        // user.
        setUserSuspended();
        String dateStr = StringUtils.catBirthdayText(Integer.parseInt(getCurrentUser().getAge_year()), Integer.parseInt(getCurrentUser().getAge_month()), Integer.parseInt(getCurrentUser().getAge_day()), null);
        btvBirthday.showContent(dateStr, false, true);
        // Seeds the buffer with the stored birthday; the date picker later opens on these values.
        getMyProfileEditBean().setAge_year(Integer.parseInt(getCurrentUser().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getCurrentUser().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getCurrentUser().getAge_day()));
        getMyProfileEditBean().setRelationship_status(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getCurrentUser().getGender());
        String selectKeys = getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status();
        // Maps the stored relationship keys to display text, with an empty default when nothing
        // matches.
        String s = MustacheManager.getInstance().getRelationshipStatus().getData(selectKeys, "");

        if (TextUtils.isEmpty(s)) {
            s = getString(R.string.mustache_data_default_value);
        }
        //如果list全部勾选取消
        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeys)) {
            btvRelationship.showContent("", false, true);
        } else {
            btvRelationship.showContent(s, false, true);
        }

        //location
        String state = "";
        if (!TextUtils.isEmpty(getCurrentUser().getState())) {
            MustacheBean stateProvinceIdItem = new LocationDao(this).queryStateByID(getCurrentUser().getState());
            if (stateProvinceIdItem != null) {
                state = stateProvinceIdItem.getValue();
            }
        }
        if (TextUtils.isEmpty(state)) {
            if (!TextUtils.isEmpty(getCurrentUser().getCountry())) {
                MustacheBean countryIdItem = new LocationDao(this).queryCountryByID(getCurrentUser().getCountry());
                if (countryIdItem != null) {
                    state = countryIdItem.getValue();
                }
            }
        }
        // Reads the field directly; the getter calls above have already created the bean, so it is
        // non-null here.
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        locationBean.setCountry(getCurrentUser().getCountry());
        // The country name is resolved from the local location database by id, since the user
        // object is read here only for the id.
        MustacheBean countryItem = TextUtils.isEmpty(getCurrentUser().getCountry()) ? null : new LocationDao(this).queryCountryByID(getCurrentUser().getCountry());
        locationBean.setCountry_name(countryItem == null ? null : countryItem.getValue());
        locationBean.setState(getCurrentUser().getState());
        locationBean.setState_name(getCurrentUser().getState_name());
        locationBean.setCity(getCurrentUser().getCity());
        // The city name comes from the complete profile's account section, not from the top-level
        // user fields.
        locationBean.setCity_name(getCurrentUser().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getCurrentUser().getZip());
        locationBean.setState_short_name(App.getCurrentUser().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        // The starting location becomes the rollback target in case the first location update
        // fails.
        mLastLocationBean = locationBean;

        // On entry the region text is cleared and the title asks the user to set a current
        // location, so the stored location is not displayed until a new one is chosen.
        btvRegion.setText("");
        tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));

        if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
            btvRelationship.setVisibility(View.VISIBLE);
        } else {
            btvRelationship.setVisibility(View.GONE);
        }

        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), ""), false, true);
        // Presets the gender picker so it opens with the user's current gender checked.
        mMustacheManager.getGender().selected = App.getCurrentUser().getGender();

        // When this flag is off, the gender row still shows but ignores taps.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
        }

        makeChangeUsernameGold();

        // Colours part of the tip text with the theme colour. The span starts at index 12 and ends
        // before the last character; for a 20-character tip it covers indices 12 to 18. The text
        // must be longer than 12 characters or setSpan throws.
        String str = tv_location_tip.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        //设置文字颜色
        style.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)),12,str.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_location_tip.setText(style);
        initLoactionLoadAnim();
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only fire
        // while this screen exists.
        EventUtils.registerEventBus(this);

        if (ViewUtils.getBoolean(R.bool.is_can_change_gender)) {
            btvGender.setVisibility(View.VISIBLE);
        } else {
            btvGender.setVisibility(View.GONE);
        }

    }

    private void initLoactionLoadAnim() {
        // The city_loading animation comes from the library module's resources, not this module's
        // R.
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext
                , com.norrovel.dating.lib.R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading animation at constant speed instead of easing in
        // and out.
        locationLoadingAnim.setInterpolator(lin);
    }

    private void setUserSuspended() {
        // Assumes a current user exists; initView checks for one before calling, while the
        // suspension event handler does not.
        UserBean userBean = App.getCurrentUser();
        // The user counts as suspended if either the top-level flag or the complete-profile flag
        // equals 1; the username row is then hidden.
        isUserSuspended = (userBean.getUser_suspended() == 1) || (userBean.getComplete_profile_info().getUser_suspended() == 1);
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the gold badge on the username row only when changing the username is not part of the
     * standard plan.
     */
    private void makeChangeUsernameGold() {
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.getCurrentUser() != null) {
            btvUsernameChange.showContent(App.getCurrentUser().getUsername(), false, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus event reaches a destroyed activity.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = { "btvRelationship", "btvBirthday", "btvRegion", "btvGender", "btvUsernameChange", "tv_location_tip", "tvRegionTitle", "iv_location_Arrow"})
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeat taps are dropped before any dialog opens, and every action needs a network
        // connection because each one ends in a server update.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
            return;
        }
        if (id == R.id.btvBirthday) {
            // The bean stores months 1 to 12 while the picker uses 0 to 11; for example, a stored
            // month of 3 (March) is passed to the picker as 2.
            int mYear = getMyProfileEditBean().getAge_year();
            int mMonth = getMyProfileEditBean().getAge_month() - 1;
            int mDay = getMyProfileEditBean().getAge_day();

            //创建日期监听事件,实现DatePickerDialog.OnDateSetListener接口
            DatePickerDialog.OnDateSetListener mDateSet = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear + 1);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    //更新显示日期
                    Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                    if (age > 0) {
                        String dateStr = StringUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null);
                        btvBirthday.showContent(dateStr, false, true);
                    } else {
                        btvBirthday.showContent("", false, true);
                    }
                    getMyProfileEditBean().setAge(age);
                    updateBirthday();
                }
            };
            DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, mDateSet, mYear, mMonth, mDay);
            dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // Earliest selectable date is the timestamp for the maximum age, moved back one
            // second. Latest is the timestamp for the minimum age, so only ages within that
            // configured range can be picked.
            dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000);
            dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
            dateDialog.show();
        } else if (id == R.id.btvRegion || id == R.id.tvRegionTitle || id == R.id.iv_location_Arrow) {
            // Three views trigger the same location flow. Fine and coarse location are requested
            // together; the GPS path runs when permission is granted or when the permission level
            // does not apply, and denial falls back to the manual chooser.
            requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(this) {

                @Override
                public void onLessTarget() {
                    chooseLocationByGPS();
                }

                @Override
                public void onGranted() {
                    chooseLocationByGPS();
                }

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
                            getMyProfileEditBean().setRelationship_status(selectKeysTotal + "");
                            getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(selectKeysTotal + "");
                            MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys;
                            //如果list全部勾选取消
                            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeys)) {
                                btvRelationship.showContent("", false, true);
                            } else {
                                btvRelationship.showContent(selectValues, false, true);
                            }

                            // A total of zero resets the picker selection, shows the placeholder
                            // text and clears the bean's status without sending anything to the
                            // server. Any other total is sent as the marital value.
                            if (selectKeysTotal == 0) {
                                MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false, true);
                                getMyProfileEditBean().setRelationship_status("");
                            } else {
                                updateRelationShipStatus(selectKeysTotal + "");
                            }
                        }

                        @Override
                        public void back() {
                        }
                    });
        } else if (id == R.id.btvGender) {

            mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    // The picker's selection is updated even for an empty key. Only a non-empty
                    // key changes the bean, updates the label, sends the update and optionally
                    // posts UpdateGenderEvent.
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        getMyProfileEditBean().setGender(selectKeys);
                        tempGender = selectValues;
                        btvGender.showContent(tempGender, false, true);
                        updateGender();

                        if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                            UpdateGenderEvent event = new UpdateGenderEvent();
                            event.setSelectKeys(selectKeys);
                            EventUtils.post(event);
                        }
                    }
                }

                @Override
                public void back() {

                }
            });

        } else if (id == R.id.btvUsernameChange) {
            // A pending, unhandled payment takes priority. A tip dialog is shown and payment setup
            // restarts instead of opening any page.
            PaymentService service = Utils.getPaymentService();
            if (service != null && service.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                service.startSetup();
                return;
            }
            // Users who are not gold go to the Upgrade page, tagged with the same analytics event,
            // when the standard plan cannot change usernames. Everyone else goes to Settings with
            // the target-page extra.
            if (!App.getCurrentUser().isGolden() && !ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 275);
            openPage("Settings", bundle);
        } else if (id == R.id.tv_location_tip) {
            showChooseLocationDialog();
        }
    }

    private void showChooseLocationDialog() {
        // The dialog starts from the current buffered location, so reopening it shows the last
        // chosen values.
        locationChooseDialog = new LocationChooseDialog(this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel fires for every dismissal; only when the dialog reports isFinished is its
                // location taken, saved and displayed.
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    String region;
                    String _country = "";
                    // The country name is added only when there is no state name. The state short
                    // name is preferred over the full name; with short name "CA" and city "X", the
                    // call gets an empty country, "CA" and "X".
                    if (TextUtils.isEmpty(locationBean.getState_name()))
                    {
                        _country = locationBean.getCountry_name();
                    }
                    region = StringUtils.getFullAddressString(_country, TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name());
                    btvRegion.setText(region);
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                }
            }
        });
        locationChooseDialog.show();
    }

    private void chooseLocationByGPS() {
        LocationCustomManager locationCustomManager;
        // With GPS off, the helper is asked to open GPS with a runnable that does nothing, so the
        // user must tap again afterwards to start the lookup.
        if (!Utils.isMyGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                    return;
                }
            });
        } else {
            // Shows a spinning loader in place of the region text and hides the tip while the
            // location request runs.
            location_loading.setVisibility(View.VISIBLE);
            btvRegion.setVisibility(View.INVISIBLE);
            location_loading.startAnimation(locationLoadingAnim);
            tv_location_tip.setVisibility(View.GONE);
            locationCustomManager = new LocationCustomManager();
            locationCustomManager.updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                    // Every callback, success or not, restores the tip, the region text and the
                    // loader before handling the result.
                    tv_location_tip.setVisibility(View.VISIBLE);
                    location_loading.setVisibility(View.GONE);
                    btvRegion.setVisibility(View.VISIBLE);
                    location_loading.clearAnimation();
                    // A null location opens a dialog offering the manual chooser or another GPS
                    // attempt.
                    if (data == null) {
                        showGetLocationFailedDialog();
                    } else {
                        getMyProfileEditBean().setLocationBean(data);
                        updateLocation();

                        String country = "";
                        if (TextUtils.isEmpty(data.getState_name()))
                        {
                            country = data.getCountry_name();
                        }
                        String region = StringUtils.getFullAddressString(country, TextUtils.isEmpty(data.getState_short_name()) ? data.getState_name() : data.getState_short_name(), data.getCity_name());
                        btvRegion.setText(region);
                        tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                        // For these three country ids only, and only with a current user and a
                        // non-empty zip, the zip is cached under the key "<usr_id>_zip".
                        if (("0".equals(data.getCountry()) || "31".equals(data.getCountry()) || "180".equals(data.getCountry())) && App.getCurrentUser() != null && !TextUtils.isEmpty(data.getZip_code())) {
                            ACache.get(mContext.getApplicationContext()).put(App.getCurrentUser().getUsr_id() + "_zip", data.getZip_code());
                        }
                    }
                }
            });
        }
    }

    private void showGetLocationFailedDialog() {
        CustomAlertDialog locationSelectDialog = Utils.getLocationSelectDialog(mContext, new Runnable() {
            @Override
            public void run() {
                // Simulates a tap on the tip, which leads to the manual location chooser.
                tv_location_tip.callOnClick();

            }
        }, new Runnable() {
            @Override
            public void run() {
                // Simulates a tap on the region title, which runs the permission and GPS flow
                // again.
                tvRegionTitle.callOnClick();
            }
        });
        locationSelectDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The chooser dialog may still hold focus when the activity stops, so its soft keyboard is
        // closed here.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    protected void initTopBar() {
        // The back icon is tinted with the nav colour; the null check covers a drawable that fails
        // to load.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");


        // Assumes the toolbar's first child is the navigation button. Its icon is tinted with the
        // disabled colour while pressed and with the theme colour on release.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                }
                // Returning false lets the touch go on to the normal click handling, so the back
                // action still fires.
                return false;
            }
        });
        setCenterTitle(R.string.EDIT_BASICS);
    }

    private void updateRelationShipStatus(@NonNull String selectKeys) {
        // Copies the bean's status onto the cached user before sending. The onMustacheDataPicked
        // caller has already set both, so this keeps them in step.
        getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        Map<String, Object> params = new HashMap<>();
        params.put("marital", selectKeys);
        updateProfile(params);
    }


    private void updateGender() {
        // Updates the cached user optimistically; if the request fails, this change is not
        // reverted.
        getCurrentUser().setGender(getMyProfileEditBean().getGender());
        Map<String, Object> params = new HashMap<>();
        params.put("gender", getMyProfileEditBean().getGender());
        updateProfile(params);
    }


    private void updateBirthday() {
        // The user model stores birthday parts as strings while the bean stores ints, hence the
        // conversions.
        getCurrentUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getCurrentUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getCurrentUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> params = new HashMap<>();
        params.put("age_year", "" + getMyProfileEditBean().getAge_year());
        params.put("age_month", "" + getMyProfileEditBean().getAge_month());
        params.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(params);
    }

    private void updateLocation() {
        // Applies the new location to the cached user before the request, so other screens see it
        // at once.
        setUserLocation();
        Map<String, Object> params = new HashMap<>();

        // Only non-null fields are sent, and the zip only when it is non-empty, so a partial
        // location leaves the missing server fields unchanged.
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            params.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            params.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            params.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            params.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }

        updateProfile(params, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // A success makes the new location the rollback target for the next failed update.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                // Restores the last accepted location in the bean and on the user, then redraws
                // the region text with the same country, state and city rule used for new picks.
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String _country = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    _country = mLastLocationBean.getCountry_name();
                }
                String region = StringUtils.getFullAddressString(_country, TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name());
                btvRegion.setText(region);
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                EventUtils.post(new UpdateLocationEvent());
            }
        });

    }

    private void setUserLocation() {
        // Country is required; without it the user keeps the old location entirely, even if other
        // fields are set.
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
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

    private void updateProfile(Map<String, Object> params) {
        updateProfile(params, null);
    }

    /**
     * All field updates share this request. A null callback means the caller needs no success or
     * failure hook.
     */
    private void updateProfile(Map<String, Object> params, final UpdateProfileSuccessCallback callback) {
        call = RestClient.updateProfile(params);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Persists the user on success, since the pickers have already changed the cached
                // user in place.
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                // Posted with the same arguments for every successful update, whichever field
                // changed.
                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-reported error only shows its first message as a toast; the failure
                // callback is not run, so the cached user keeps the new values.
                if (errorBean.getErrs() != null && errorBean.getErrs().size() > 0) {
                    ToastUtils.textToast(errorBean.getErrs().get(0).getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Runs the base failure handling first, then lets the caller roll back.
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    private void showPayingTipsDialog(int content) {
        // The positive button reuses this activity as its click listener.
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    @Subscribe
        public void updateStatus(UserGoldServiceEvent event) {
        makeChangeUsernameGold();
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    /**
     * Hooks passed to updateProfile: success runs after the user is saved; failure runs only on
     * network-level failure, not on server-reported errors.
     */
    public interface UpdateProfileSuccessCallback {
        public void updateProfileSuccess();
        public void updateProfileFail();
    }
}
