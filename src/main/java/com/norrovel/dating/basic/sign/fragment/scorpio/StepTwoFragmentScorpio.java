/*
 * Collects the second registration step, which covers the user's age, a "living with" selection
 * and a location. Each choice is written into the shared RegisterBean singleton. onClick opens the
 * matching picker. When a pick completes, the handler stores the value, updates its BeautyTextView
 * and clears a "...None" flag, then asks the host activity, through OnStepChangeListener, to open
 * the next field. Back actions on the pickers ask the host to reopen the previous field instead.
 * onResume repaints age and living-with from RegisterBean, and canContinue checks the three flags
 * in on-screen order.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class StepTwoFragmentScorpio extends BaseFragment implements ActivityIntentConfig,
        IntentExtraDataKeyConfig {

    @BindViewById
    private BeautyTextView btvOwnAge;
    @BindViewById
    private ImageView ivLoading;

    @BindViewById
    private BeautyTextView btvLocation;
    @BindViewById
    private TextView tvLocationTip;
    @BindViewById
    private BeautyTextView btvLivingWith;
    /**
     * Host activity cast in onAttach. It stays null when the host doesn't implement
     * OnStepChangeListener, and it is reset to null in both onDestroy and onDetach. The picker
     * callbacks call it directly, so they rely on the fragment still being attached.
     */
    private OnStepChangeListener callBack;
    /**
     * All three flags start true, so canContinue rejects the step until each field is filled. Age
     * is also cleared by onResume when RegisterBean already holds a non-zero age. Living-with and
     * location are cleared only by their pickers.
     */
    private boolean isBirthdayNone = true;
    private boolean isLivingWithNone = true;
    private boolean isRegionNone = true;
    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host doesn't implement the interface. The
        // exception is caught and printed, leaving callBack null.
        try {
            callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_scorpio, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initLocation();
    }

    private void initLocation(){
        // The manager is built once per fragment instance. A repeated viewCreated keeps the first
        // manager and its callback.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // An empty country code changes nothing unless RegisterBean also has no
                    // country name, in which case location is marked missing. A non-empty code
                    // marks location present and passes the bean to setLocation for display and
                    // storage.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName())) {
                            isRegionNone = true;
                        }
                    }else {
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
        RegisterBean registerBean = RegisterBean.getInstance();
        // Age is a nullable Integer, and zero counts as unset. Only a real stored age fills the
        // field and satisfies the age check in canContinue.
        if (registerBean.getAge() != null && registerBean.getAge() != 0) {
            btvOwnAge.showContent(registerBean.getAge() + "", false);
            isBirthdayNone = false;
        }

        // The stored total goes into the picker's selected field as a string so the dialog reopens
        // on it. It is then parsed straight back to an int to build the ";"-joined label.
        // isLivingWithNone is not touched here, so a total restored this way still needs a fresh
        // pick to pass canContinue.
        mMustacheManager.getDisability().selected = registerBean.liveWithTotal + "";
        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(
                Integer.parseInt(mMustacheManager.getDisability().selected),
                ";", "");
        btvLivingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith), false);

    }

    @Override
    @OnClickEvent(ids = {"btvOwnAge",
            "btvLivingWith",
            "btvLocation"})
    public void onClick(View v) {
        // Clicks are dropped before an activity is attached, and rapid repeat taps are dropped as
        // judged by ViewUtils.isFastClick. This keeps a double tap from opening two dialogs.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btvOwnAge) {
            pickOwnAge();
        } else if (id == R.id.btvLivingWith) {
            pickLivingWith();
        } else if (id == R.id.btvLocation) {
            showChooseLocationDialog();
        }
    }

    /**
     * 年龄
     */
    private void pickOwnAge() {
        AnalyticsHelper.logEvent("Button_Birthday_RS2");
        AgePickDialog agePickDialog = AgePickDialog.getInstance(true,true);
        agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int oldVal, int newVal, boolean showOldVal) {
                // With showOldVal set, the previous value is confirmed and the flow stays on this
                // step. A new value is stored the same way but also asks the host to move on to
                // the living-with field.
                if (showOldVal){
                    RegisterBean.getInstance().setAge(oldVal);
                    setCurrentAge(oldVal);
                    isBirthdayNone = false;
                    btvOwnAge
                            .showContent(oldVal + "", false);
                } else {
                    RegisterBean.getInstance().setAge(newVal);
                    setCurrentAge(newVal);
                    isBirthdayNone = false;
                    btvOwnAge
                            .showContent(newVal + "", false);
                    callBack.callNextViewClick(btvLivingWith);
                }
            }
        });
        agePickDialog.show(getFragmentManager(), "AgePickDialog");
    }

    // 根据年龄存出生年份，月日固定为1
    private void setCurrentAge(int age) {
        // The birth year comes from the device clock minus the age. For example, age 25 in
        // calendar year Y stores the string for Y - 25. The result is only as exact as the year,
        // whatever the real birthday.
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    /** 病症 */
    private void pickLivingWith() {
        AnalyticsHelper.logEvent("Button_Living_With_RS2");
        mMustacheManager.getDisability().showDataPickDialog(getFragmentManager(),
                R.string.label_living_with,false,true,new OnMustacheDataPickedListener() {

                    @Override
                    public void back() {
                        // Back from the living-with picker returns the flow to the age field.
                        callBack.callPreviousViewClick(btvOwnAge);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                                     String selectValues, int selectKeysTotal) {
                        // The picked keys become the picker's selection so reopening shows them
                        // checked. One specific key additionally shows a success-level toast.
                        mMustacheManager.getDisability().selected = selectKeys;
                        if ("1003".equals(selectKeys)) {
                            ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                        }
                        // The label is built from selectKeysTotal with the same separator and
                        // formatting as onResume, so the text matches when the user comes back to
                        // this step.
                        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(
                                selectKeysTotal, ";", "");
                        btvLivingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith), false);
                        // Saving the total in RegisterBean is what lets onResume rebuild both the
                        // picker selection and the label later.
                        RegisterBean.getInstance().liveWithTotal = selectKeysTotal;
                        isLivingWithNone = false;
                        callBack.callNextViewClick(btvLocation);
                    }
                },true,true,true);
    }

    /**
     * 设置自己的位置
     */
    private void setLocation(LocationBean locationBean) {
        String country = "";
        // The country name is shown only when the bean has no state name. Otherwise country stays
        // empty and the address is built from the state (short name preferred over full name) and
        // the city.
        if (TextUtils.isEmpty(locationBean.getState_name())) {
            country = locationBean.getCountry_name();
        }
        btvLocation.showContent(
                StringUtils.getFullAddressString(country,
                        TextUtils.isEmpty(locationBean.getState_short_name()) ?
                                locationBean.getState_name() :
                                locationBean.getState_short_name(),
                        locationBean.getCity_name())
                ,
                false);

        RegisterBean registerBean = RegisterBean.getInstance();
        // The displayed text above is updated in every case, but RegisterBean is written only when
        // the country code is non-empty. An empty code leaves the previously stored location as it
        // was.
        if (TextUtils.isEmpty(locationBean.getCountry())) {
            if (TextUtils.isEmpty(registerBean.getCountryName())) {
                isRegionNone = true;
            }
        }else {
            isRegionNone = false;

            registerBean.setCountry(locationBean.getCountry());
            registerBean.setCountryName(locationBean.getCountry_name());
            registerBean.setCountryShortName(locationBean.getCountry_short_name());
            registerBean.setState(locationBean.getState());
            registerBean.setStateName(locationBean.getState_name());
            registerBean.setStateShortName(locationBean.getState_short_name());
            registerBean.setCity(locationBean.getCity());
            registerBean.setCityName(locationBean.getCity_name());
            // The zip code is saved only for countries that LocationChooseDialog.isHasZipCode
            // accepts. For any other country, an earlier gps_zip value remains in RegisterBean.
            if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                registerBean.setGps_zip(locationBean.getZip_code());

            }
            registerBean.setGps_lat(locationBean.getGps_latitude());
            registerBean.setGps_lon(locationBean.getGps_longitude());
        }
    }

    /**
     * 选择国家城市
     */
    private void showChooseLocationDialog() {
        // locationDialogManager is used without a null check, so this relies on initLocation
        // having run in viewCreated. The returned dialog is kept in a field so its back listener
        // can be attached.
        locationChooseDialog = locationDialogManager.selectLocation(true,false);
        locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                // Back from the location dialog returns the flow to the living-with field.
                callBack.callPreviousViewClick(btvLivingWith);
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
     * The flags are checked in field order, so the prompt names the first unfilled item and
     * returns false at once. Only when all three are filled does the step report true.
     */
    public boolean canContinue(){
        if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_your_age)));
            return false;
        }
        if (isLivingWithNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_your_role)));
            return false;
        }
        if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_your_location)));
            return false;
        }

        return true;
    }
}
