/*
 * Lets the user pick an age on a seek bar during registration and writes it, with a derived birth
 * date and an allowed age range, into the shared RegisterBean singleton. viewCreated sets a
 * default age and the range. Each onResume may then replace the age with one computed from a
 * birthday held in FacebookBean. The isBirthdayNone flag carries the result of that attempt to
 * canContinue, and any seek-bar movement clears it.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Calendar;

public class StepAgeFragment extends BaseFragment implements OnStepListener, OnSeekChangeListener {

    @BindViewById
    private IndicatorSeekBar isbAge;
    /**
     * True when a Facebook birthday was read but gave an age below the minimum, or the age could
     * not be computed; canContinue refuses to advance until the user moves the seek bar.
     */
    private boolean isBirthdayNone = false;

    public StepAgeFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_age, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        isbAge.setOnSeekChangeListener(this);
        // The default age goes through setCurrentAge, so the bean holds an age and a birth date
        // even if the user never touches the seek bar.
        final int age = ViewUtils.getInteger(R.integer.age_picker_default_age);
        setCurrentAge(age);
        RegisterBean bean = RegisterBean.getInstance();
        // The minimum age is the same in both branches; the resource flag only picks which
        // resource supplies the maximum.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            bean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            bean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        } else {
            bean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            bean.setMaxage(ViewUtils.getInteger(R.integer.age_picker_max_age));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        // Runs on every resume, so a valid Facebook birthday overwrites whatever age the user
        // chose before leaving the screen.
        String birthday = FacebookBean.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // The parsing assumes a month-first string ending in "dd/yyyy", e.g. "07/15/1990"
            // gives month 7, day 15, year 1990. A shorter or differently shaped string is skipped.
            try {
            int month = Integer.parseInt(birthday.substring(0, 2));
            int year = Integer.parseInt(birthday.substring(birthday.length() - 4, birthday.length()));
            int day = Integer.parseInt(birthday.substring(birthday.length() - 7, birthday.length() - 5));

            // All three parts are parsed before anything is written, so a malformed birthday
            // leaves the bean and isBirthdayNone unchanged.
            registerBean.setAge_year(year + "");
            registerBean.setAge_month(month + "");
            registerBean.setAge_day(day + "");
            isBirthdayNone = false;
            try {
                Integer age = Utils.calculateAge(year, month, day);
                // Only the lower bound is compared. An age below the minimum keeps the parsed date
                // in the bean but not the age, and sets the flag instead of moving the seek bar.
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
        super.onDestroy();
    }

    @Override
    public void OnContinueClick(boolean isRight) {
    }

    @Override
    public boolean canContinue() {
        boolean can = false;
        // The flag is cleared only by onSeeking, so the user must move the bar to get past an
        // invalid birthday.
        if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
        } else {
            can = true;
        }
        return can;
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Any drag overrides a rejected Facebook birthday and rewrites age and date from the bar's
        // progress.
        isBirthdayNone = false;
        setCurrentAge(seekParams.progress);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Only the year is derived from the age; month and day are fixed at 1. For example, age 25
     * stores the year 25 before the current one, with month 1 and day 1.
     */
    private void setCurrentAge(int age) {
        RegisterBean.getInstance().setAge(age);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month(1 + "");
        RegisterBean.getInstance().setAge_day(1 + "");
    }

}
