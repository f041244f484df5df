/*
 * Lets the signed-in user edit basic profile fields (birthday, relationship status, gender and
 * location) and reach either the username page or the upgrade page. initView copies the cached
 * App.getCurrentUser() into a MyProfileEditBean and fills the rows. onClick opens one picker per
 * row, and each pick writes the new value into both the bean and the cached user before
 * updateProfile sends only the changed keys through RestClient. A successful response runs
 * saveUser and posts UpdateMyProfileEvent. Location edits also keep mLastLocationBean so that a
 * failed request can restore the previous location. Event bus registration happens in initView and
 * is undone in onDestroy.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

@BindLayoutById(layoutId= "activity_my_profile_edit_virgo")
public class MyProfileEditActivityVirgo extends ToolbarActivity {

    @BindViewById
    private BeautyTextView btvRelationship;
    @BindViewById
    private BeautyTextView btvBirthday;
    @BindViewById
    private TextView btvRegion;
    @BindViewById
    private BeautyTextView btvGender;

    @BindViewById
    private BeautyTextView btvUsernameChange;

    /**
     * Working copy of the values being edited. Read it through getMyProfileEditBean, which creates
     * it on first use; initView reads the field directly only after the getter calls above it have
     * created it.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Cached MustacheManager singleton. Its gender data keeps the selected key, so the gender
     * picker opens on the user's current gender.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Latest profile update request; each updateProfile call replaces it.
     */
    private Call call;

    @BindViewById(id = "location_loading")
    private View location_loading;
    @BindViewById
    private TextView tv_location_tip;
    @BindViewById
    private TextView tvRegionTitle;
    /**
     * Kept as a field so the cancel listener can read the picked location and onStop can close its
     * soft keyboard.
     */
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;
    private Animation locationLoadingAnim;

    /**
     * Set by setUserSuspended; true hides the username change row.
     */
    private boolean isUserSuspended = false;
    /**
     * Display text of the most recently picked gender, shown on the gender row.
     */
    private String tempGender;

    /**
     * 上一个保存成功的定位，更新失败时用它还原 locationBean
     */
    private LocationBean mLastLocationBean;


    /**
     * Lazily creates the bean, so callers never get null and all edits share one instance.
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
     * Runs only when a current user exists; otherwise the rows stay unfilled and the event bus is
     * not registered.
     */
    private void initView() {
        if (App.getCurrentUser() != null) {
            setUserSuspended();
            // Age parts are stored as strings on the user; each must parse as an integer or
            // Integer.parseInt throws before anything below runs.
            String birthdayText = StringUtils.catBirthdayText(Integer.parseInt(getCurrentUser().getAge_year()), Integer.parseInt(getCurrentUser().getAge_month()), Integer.parseInt(getCurrentUser().getAge_day()), null);
            btvBirthday.showContent(birthdayText, false, true);
            getMyProfileEditBean().setAge_year(Integer.parseInt(getCurrentUser().getAge_year()));
            getMyProfileEditBean().setAge_month(Integer.parseInt(getCurrentUser().getAge_month()));
            getMyProfileEditBean().setAge_day(Integer.parseInt(getCurrentUser().getAge_day()));
            getMyProfileEditBean().setRelationship_status(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status());
            getMyProfileEditBean().setGender(getCurrentUser().getGender());

            String relationshipKey = getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status();
            // Looks up the display text for the stored key with an empty default, and falls back
            // to the generic default label when nothing matches.
            String relationshipText = MustacheManager.getInstance().getRelationshipStatus().getData(relationshipKey, "");
            if (TextUtils.isEmpty(relationshipText)) {
                relationshipText = getString(R.string.mustache_data_default_value);
            }
            // A key that the mustache data treats as blank shows an empty row, even when fallback
            // text was chosen above.
            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationshipKey)) {
                btvRelationship.showContent("", false, true);
            } else {
                btvRelationship.showContent(relationshipText, false, true);
            }

            String state = "";
            if (!TextUtils.isEmpty(getCurrentUser().getState())) {
                state = new LocationDao(this).queryStateByID(getCurrentUser().getState()).getValue();
            }
            if (state == "" && !TextUtils.isEmpty(getCurrentUser().getCountry()))
                new LocationDao(this).queryCountryByID(getCurrentUser().getCountry()).getValue();

            // The country name comes from the local LocationDao by country ID. State name, short
            // state name and zip are copied as stored on the user.
            LocationBean locationBean = myProfileEditBean.getLocationBean();
            locationBean.setCountry(getCurrentUser().getCountry());

            locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getCurrentUser().getCountry()).getValue());
            locationBean.setState(getCurrentUser().getState());

            locationBean.setState_name(getCurrentUser().getState_name());
            locationBean.setCity(getCurrentUser().getCity());
            // The city name is taken from the account section of the complete profile, the same
            // field setUserLocation writes back to.
            locationBean.setCity_name(getCurrentUser().getComplete_profile_info().getAccount().getCity());
            locationBean.setZip_code(getCurrentUser().getZip());
            locationBean.setState_short_name(App.getCurrentUser().getState_short_name());
            myProfileEditBean.setLocationBean(locationBean);

            // Holds the same LocationBean object that the edit bean uses, as the baseline for
            // rollback when a location update fails.
            mLastLocationBean = locationBean;
            // Until a location is picked, the row shows no address and the title asks the user to
            // set the current location; a successful pick switches both.
            btvRegion.setText("");
            tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));
            btvRelationship.setVisibility(View.VISIBLE);
            // Shows the gender label for the user's stored gender key, then marks that key as
            // selected so the picker opens on it.
            btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), ""), false, true);
            mMustacheManager.getGender().selected = App.getCurrentUser().getGender();
            // When the can_click_seek resource is false, the gender row is shown but does not
            // react to taps.
            if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
                btvGender.setEnableClick(false);
            }
            makeChangeUsernameGold();

            // Colors the tip text with text_theme from the fixed offset 12 up to, but not
            // including, the last character. The tip string therefore needs at least 13
            // characters.
            String locationTipStr = tv_location_tip.getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(locationTipStr);//文字变色用的
            style.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 12, locationTipStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_location_tip.setText(style);
            // The animation must exist before chooseLocationByGPS starts it, which is why it is
            // loaded here during setup.
            initLoactionLoadAnim();

            // From here on, the @Subscribe methods below receive gold-service and suspension
            // events.
            EventUtils.registerEventBus(this);

            /*是否允许修改性别*/
            if (ViewUtils.getBoolean(R.bool.is_can_change_gender)) {
                btvGender.setVisibility(View.VISIBLE);
            } else {
                btvGender.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the city_loading animation and gives it a linear interpolator, so it runs at a
     * constant rate instead of easing in and out.
     */
    private void initLoactionLoadAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        locationLoadingAnim.setInterpolator(interpolator);
    }
    private void setUserSuspended() {
        UserBean userBean = App.getCurrentUser();
        // The user counts as suspended if either the top-level flag or the complete-profile flag
        // equals 1.
        isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * {@linkplain R.bool#standard_can_change_username} 为 true 时隐藏金币图标，否则显示金币图标
     */
    private void makeChangeUsernameGold() {
        // Only the resource flag decides the icon: true means anyone can change the name, so no
        // gold marker is shown.
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, not just in initView, so a username changed on another page
        // shows when the user comes back.
        btvUsernameChange.showContent(App.getCurrentUser().getUsername(), false, true);

    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches the activity while it is
        // being torn down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Handles every view id listed in the annotation. A tap is ignored if it comes too soon after
     * the last one, and nothing opens while the device is offline.
     */
    @Override
    @OnClickEvent(ids = {"btvRelationship", "btvBirthday", "btvRegion", "btvGender", "btvUsernameChange", "tv_location_tip","tvRegionTitle", "iv_location_Arrow"})
    public void onClick(View v) {
        final int viewId = v.getId();

        //用 ViewUtils.isFastClick() 限制连续快速点击
        if (!ViewUtils.isFastClick()) {
            // Offline taps only show a toast; no picker or request starts.
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
                return;
            }


            if (viewId == R.id.btvBirthday) {
                // 出生年月日
                int mYear = getMyProfileEditBean().getAge_year();
                // The bean stores a 1-based month while the picker takes a 0-based one, so a
                // stored 3 opens the picker at index 2.
                int mMonth = getMyProfileEditBean().getAge_month() - 1;
                int mDay = getMyProfileEditBean().getAge_day();
                DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                getMyProfileEditBean().setAge_year(year);
                                // Converts back to a 1-based month before storing. Picking index
                                // 11 stores 12.
                                getMyProfileEditBean().setAge_month(monthOfYear + 1);
                                getMyProfileEditBean().setAge_day(dayOfMonth);
                                // When the computed age is not positive, the row is cleared, but
                                // the date and age are still stored and sent.
                                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                                if (age > 0) {
                                    btvBirthday.showContent(StringUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null), false, true);
                                } else {
                                    btvBirthday.showContent("", false, true);
                                }

                                getMyProfileEditBean().setAge(age);
                                updateBirthday();
                            }
                        }, mYear, mMonth, mDay);
                dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
                //转换最大生日范围和最小生日范围
                dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000);
                dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
                dateDialog.show();
            } else if ((viewId == R.id.btvRegion || viewId == R.id.tvRegionTitle || viewId == R.id.iv_location_Arrow)) {
                //我的位置 region
                requestRunTimePermission(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, new BasePermissionListener(this) {
                    @Override
                    public void onLessTarget() {
                        chooseLocationByGPS();
                    }

                    @Override
                    public void onGranted() {
                        chooseLocationByGPS();
                    }

                    // The list variant does nothing; GPS lookup after a grant is started by the
                    // no-argument onGranted above.
                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        showChooseLocationDialog();
                    }
                }, PermissionEnum.LOCATION);

            } else if (viewId == R.id.btvRelationship) {
                // Opens the single-choice relationship picker preselected with the status
                // currently held in the bean.
                MustacheManager.getInstance().getRelationshipStatus()
                        .setSelected(getMyProfileEditBean().getRelationship_status())
                        .showDataPickDialog(getSupportFragmentManager(), getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {

                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                                // Stores the numeric selectKeysTotal as a string, not selectKeys,
                                // in both the bean and the cached user.
                                getMyProfileEditBean().setRelationship_status(selectKeysTotal + "");

                                getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(selectKeysTotal + "");

                                MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys; //store the selected

                                // A blank key shows an empty row; otherwise the picked display
                                // text is shown.
                                if ((MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeys))) {
                                    btvRelationship.showContent("", false, true);
                                } else {
                                    btvRelationship.showContent(selectValues, false, true);
                                }

                                // A total of 0 resets the selection, shows the default label and
                                // clears the bean value without sending a request. Any other total
                                // is sent as the marital field.
                                if (selectKeysTotal == 0) {
                                    MustacheManager.getInstance().getRelationshipStatus().selected = ""; //store the selected
                                    btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false, true);
                                    getMyProfileEditBean().setRelationship_status("");
                                } else {
                                    updateRelationShipStatus(selectKeysTotal + "");
                                }
                            }
                        });
            } else if (viewId == R.id.btvGender) {
                mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false,
                        new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {

                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                             String selectKeys, String selectValues,
                                                             int selectKeysTotal) {
                                // The picker's selection is stored even when empty, but an empty
                                // key leaves the bean, row and server untouched.
                                mMustacheManager.getGender().selected = selectKeys;
                                if (!TextUtils.isEmpty(selectKeys)) {
                                    getMyProfileEditBean().setGender(selectKeys);
                                    tempGender = selectValues;
                                    btvGender.showContent(tempGender, false, true);
                                    updateGender();
                                    // The UpdateGenderEvent is posted right after the request is
                                    // queued, without waiting for the server's answer, and only
                                    // when the resource flag allows it.
                                    if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                                        UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                                        updateGenderEvent.setSelectKeys(selectKeys);
                                        EventUtils.post(updateGenderEvent);
                                    }
                                }
                            }
                        });
            } else if (viewId == R.id.btvUsernameChange) {
                // While a payment is still pending, the user sees a tip and payment setup is
                // restarted instead of opening any page.
                PaymentService paymentService = Utils.getPaymentService();
                if (paymentService != null && paymentService.isUnhandPayment()) {
                    showPayingTipsDialog(R.string.tips_paying);
                    paymentService.startSetup();
                } else {
                    //gold 用户或允许普通用户修改用户名时进入修改页，否则进入升级页
                    if (App.getCurrentUser().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                        Bundle b = new Bundle();
                        b.putInt("extra_target_page", 275);
                        openPage("Settings", b);
                    } else {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);

                    }
                }

            } else if (viewId == R.id.tv_location_tip) {

                // Tapping the tip always opens the manual location dialog, without asking for
                // permission or using GPS.
                showChooseLocationDialog();


            }
        }

    }


    /**
     * Opens the manual location dialog seeded with the current location. Its result is applied
     * only when the dialog is cancelled with isFinished set, so closing it early changes nothing.
     */
    private void showChooseLocationDialog() {
        locationChooseDialog = new LocationChooseDialog(this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {


                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    // The bean takes the picked location before updateLocation runs.
                    // mLastLocationBean keeps the old one until the server confirms.
                    getMyProfileEditBean().setLocationBean(locationBean);

                    updateLocation();
                    String country = "";
                    // The country is passed only when there is no state name, and a short state
                    // name is preferred over the full one. A location without a state therefore
                    // shows country and city.
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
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
     * With GPS on, the region text and tip are swapped for a spinner while LocationCustomManager
     * resolves the position. With GPS off, the user is only asked to enable it.
     */
    private void chooseLocationByGPS() {
        if (Utils.isMyGPSOpen(mContext)) {
            location_loading.setVisibility(View.VISIBLE);
            btvRegion.setVisibility(View.INVISIBLE);
            location_loading.startAnimation(locationLoadingAnim);
            tv_location_tip.setVisibility(View.GONE);

            LocationCustomManager locationCustomManager = new LocationCustomManager();
            locationCustomManager.updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                    // The views are restored before the result is checked, so the spinner stops on
                    // both success and failure.
                    tv_location_tip.setVisibility(View.VISIBLE);
                    location_loading.setVisibility(View.GONE);
                    btvRegion.setVisibility(View.VISIBLE);
                    location_loading.clearAnimation();
                    // A null result leaves the profile unchanged and offers the manual and GPS
                    // choices again.
                    if (data == null) {
                        //定位失败
                        showGetLocationFailedDialog();
                        return;
                    }

                    getMyProfileEditBean().setLocationBean(data);
                    updateLocation();

                    String country = "";
                    if (TextUtils.isEmpty(data.getState_name())) {
                        country = data.getCountry_name();
                    }
                    btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(data.getState_short_name()) ? data.getState_name() : data.getState_short_name(), data.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                    // The zip is cached under the user ID plus "_zip", only for the three listed
                    // country IDs, only with a signed-in user and only when the zip is non-empty.
                    if (("0".equals(data.getCountry()) || "31".equals(data.getCountry()) || "180".equals(data.getCountry()))
                            && App.getCurrentUser() != null && !TextUtils.isEmpty(data.getZip_code()))
                        ACache.get(mContext.getApplicationContext()).put(App.getCurrentUser().getUsr_id() + "_zip", data.getZip_code());

                }
            });
        } else {
            // The callback is empty, so after enabling GPS the user must tap the region row again.
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }
    /**
     * The first choice acts as a tap on the tip (manual dialog); the second acts as a tap on the
     * region title (permission and GPS again). Both go back through onClick with its fast-click
     * and network checks.
     */
    private void showGetLocationFailedDialog() {
        CustomAlertDialog locationSelectDialog = Utils.getLocationSelectDialog(mContext, new Runnable() {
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
        locationSelectDialog.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The dialog exists only after it has been opened once, hence the null check before
        // closing its keyboard.
        if (locationChooseDialog!=null){
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    protected void initTopBar() {
        // The back icon starts tinted color_nav_activity and is re-tinted while the toolbar's
        // first child is pressed. After a release it keeps the text_theme tint.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // The default title is blanked because setCenterTitle below supplies the visible title.
        mToolbar.setTitle("");
        // Returns false so the touch still reaches the normal back-button click handling.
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
     * Copies the bean's status into the cached user (the same value the caller passes) and sends
     * it as the marital field.
     */
    private void updateRelationShipStatus(@NonNull String value) {
        getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("marital", value);
        updateProfile(updateParams);

    }

    /**
     * The cached user takes the new gender before the request. No fail callback is passed, so that
     * value stays whatever the server answers.
     */
    private void updateGender() {
        getCurrentUser().setGender(getMyProfileEditBean().getGender());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * Writes the birthday into the cached user as strings and sends the three parts as string
     * parameters.
     */
    private void updateBirthday() {
        getCurrentUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getCurrentUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getCurrentUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", getMyProfileEditBean().getAge_year() + "");
        updateParams.put("age_month", getMyProfileEditBean().getAge_month() + "");
        updateParams.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(updateParams);
    }

    /**
     * Updates the cached user first, then sends only the location keys that are set; the zip must
     * also be non-empty. Success moves the rollback baseline forward, and failure restores the
     * previous location in the bean, the user and the row.
     */
    private void updateLocation() {
        setUserLocation();

        HashMap<String, Object> updateParams = new HashMap<>();
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());

        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {

            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());

        }
        updateProfile(updateParams, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // Only a confirmed update becomes the new baseline for later rollbacks.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                // Restores the bean and the cached user from the last confirmed location, redraws
                // the row with the same address rules used when picking, and posts the event so
                // listeners see the restored location.
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();

                String country = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    country = mLastLocationBean.getCountry_name();
                }
                btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name()));
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                EventUtils.post(new UpdateLocationEvent());

            }
        });

    }

    /**
     * Copies the location into the cached user only when the bean has a location with a country;
     * otherwise the user is left as it was.
     */
    private void setUserLocation() {
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getCurrentUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getCurrentUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getCurrentUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getCurrentUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getCurrentUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getCurrentUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getCurrentUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            // Also writes the account city, which initView reads the city name from, so a reopened
            // page shows the saved city.
            getCurrentUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getCurrentUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }

    /**
     * Used by the fields that have no rollback: relationship status, gender and birthday.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Sends the parameter map and, on success, saves the cached user, runs the optional success
     * callback and posts UpdateMyProfileEvent with the same arguments whatever field was sent.
     */
    private void updateProfile(Map<String, Object> param, final UpdateProfileSuccessCallback callback) {
        call = RestClient.updateProfile(param);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Server-reported errors only show the first error message. The fail callback runs
                // only from onFailure below.
                ToastUtils.textToast(errorBean.getErrs().get(0).getErrmsg());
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
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        // The activity itself is passed as the listener for the OK button.
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this)
                .show();
    }

    /**
     * refresh page for UpgradeGold Complete
     */
    @Subscribe
    public void updateStatus(UserGoldServiceEvent event) {
        // Re-evaluates the gold icon on the username row after a gold-service event.
        makeChangeUsernameGold();
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // Recomputes the suspended flag and username row visibility when the suspension state
        // changes elsewhere.
        setUserSuspended();
    }

    /**
     * Outcome hooks for updateProfile: success follows saveUser, and failure fires only on a
     * transport failure, not on a server error response.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();

        void updateProfileFail();
    }
}
