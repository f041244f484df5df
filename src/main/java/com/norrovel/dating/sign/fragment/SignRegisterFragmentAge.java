/*
 * Implements the birthday step of the sign-up flow. The input is display-only and prefilled with
 * the picker's latest allowed date. Tapping it opens a date picker bounded by the age limits in
 * the resources. Continuing stores the computed age and the date parts in the shared RegisterBean.
 * The text field updates live as the picker changes, but the init_ fields that hold the selection
 * update only when the dialog closes. Showing the step, continuing, the other link and back
 * presses are each logged to analytics with the Facebook-login flag.
 */
package com.norrovel.dating.sign.fragment;

import android.content.DialogInterface;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.dialog.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.datepicker.DatePicker;

public class SignRegisterFragmentAge extends BaseSignRegisterFragment {

    /**
     * The selected date. The month counts from 1, unlike Calendar and the picker, which count from
     * 0.
     */
    private int init_day;
    private int init_month;
    private int init_year;

    @Override
    protected void initUI() {
        setCanNotEdit();

        Calendar calendar = Calendar.getInstance();
        // Starts one day (86,400,000 ms) before the instant age_picker_min_age years ago. This is
        // the same value pickAge uses as the picker's maximum date.
        calendar.setTimeInMillis(DateUtils.getTimeMillisBeforeYear(getResources().getInteger
                (R.integer.age_picker_min_age))
                - 1000 * 60 * 60 * 24);

        this.init_year = calendar.get(Calendar.YEAR);
        // The +1 converts Calendar's 0-based month, so Calendar's 2 (March) is stored as 3.
        this.init_month = calendar.get(Calendar.MONTH) + 1;
        this.init_day = calendar.get(Calendar.DAY_OF_MONTH);

        // Shown in month / day / year order, the same format that the picker's change listener
        // writes.
        et_input.setText(init_month + " / " + init_day + " / " + init_year);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }

        if (tv_title != null) {
            tv_title.setText(R.string.tips_birthday_text);
        }

        ScreenUtils.hideSoftKeyboardIfShow(getActivity());

        Map<String, String> eventParamMap = new HashMap<>();
        eventParamMap.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_birthday_show", eventParamMap);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        }
    }

    @Override
    protected void et_inputClick() {
        cl_inputClick();
    }

    @Override
    protected void cl_inputClick() {
        pickAge();
    }

    @Override
    protected void bt_nextClick() {
        // Uses the stored fields, so the age reflects the date captured when the picker last
        // closed, or the initial date if the picker was never opened.
        final int age = Utils.calculateAge(init_year, init_month, init_day);
        mRegisterBean.setAge(age);
        mRegisterBean.setAge_year("" + init_year);
        mRegisterBean.setAge_month("" + init_month);
        mRegisterBean.setAge_day("" + init_day);
        callBack.OnContinueClick();

        Map<String, String> eventParamMap = new HashMap<>();
        eventParamMap.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_birthday_click_contine", eventParamMap);
    }

    private void pickAge() {
        // The picker expects a 0-based month, so one is subtracted from init_month.
        final DatePickerDialog dateDialog = new DatePickerDialog(mContext, R.style.AppTheme_MustacheDialog,
                null, init_year, init_month - 1, init_day);
        dateDialog.setOnDateChangeListener(new DatePickerDialog.OnDateChangeListener() {
            @Override
            public void onDateChange(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the displayed text changes here; the init_ fields wait for the dismiss
                // listener.
                et_input.setText((monthOfYear + 1) + " / " + dayOfMonth + " / " + year);
            }
        });
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The date showing when the dialog closes becomes the selection, read back with
                // the month converted to 1-based.
                init_year = dateDialog.getDatePicker().getYear();
                init_month = dateDialog.getDatePicker().getMonth() + 1;
                init_day = dateDialog.getDatePicker().getDayOfMonth();
            }
        });
        // The earliest birth date is one second before age_picker_max_age years ago. The latest is
        // one day before age_picker_min_age years ago, the same default that initUI sets.
        dateDialog.getDatePicker().setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer
                .age_picker_max_age)) - 1000);
        dateDialog.getDatePicker().setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R
                .integer.age_picker_min_age)) - 1000 * 60 * 60 * 24);
        dateDialog.show();
    }

    @Override
    protected void tv_other_click() {
        Map<String, String> eventParamMap = new HashMap<>();
        eventParamMap.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_birthday_click_facebook", eventParamMap);

        super.tv_other_click();
    }

    @Override
    public void backPress() {
        // The base backPress does nothing, so the only effect here is the logged event.
        super.backPress();

        Map<String, String> eventParamMap = new HashMap<>();
        eventParamMap.put("key_is_facebook_login", "" + isFaceBookLogin);
        AnalyticsHelper.logEvent("v_birthday_click_back", eventParamMap);
    }
}
