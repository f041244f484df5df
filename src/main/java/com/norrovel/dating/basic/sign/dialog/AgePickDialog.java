/*
 * Shows a dialog anchored to the bottom of the screen where the user picks an age from a wheel,
 * then reports the choice to a listener. The getInstance arguments decide whether text buttons or
 * previous/next arrows appear. onCreateView binds the view fields, onViewCreated swaps the buttons
 * and fills the picker, and onStart sizes the window. The picker works in indices starting at zero
 * while the listener receives ages, so the minimum age is added back when reporting. The starting
 * age comes from the Facebook birthday, else the stored registration age, else a resource default.
 */
package com.norrovel.dating.basic.sign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.NumberPickerView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class AgePickDialog extends DialogFragment implements NumberPickerView.OnValueChangeListener {

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private ImageView ivPrevious;
    @BindViewById
    private TextView ibDone;
    @BindViewById
    private ImageView ivNext;
    @BindViewById
    private NumberPickerView mNumberPicker;
    @BindViewById
    private LinearLayout lnlContent;

    @BindViewById
    private TextView ibBack;

    private Context mContext;

    /**
     * Picker indices, not ages: index 0 is the minimum age. onValueChange sets both; oldVal stays
     * 0 until the wheel reports a change, and newVal starts at the starting age's index.
     */
    private int oldVal, newVal;

    private int defaultMiniAge;

    /**
     * Starting age, which back/previous also report as the old value so the listener sees the age
     * the dialog opened with.
     */
    private Integer cachedAge;

    private OnDataPickedListener mListener;

    /**
     * Passed to the listener: true after a back/previous close, false after a done/next close or
     * any scroll.
     */
    private boolean showOldVal = true;

    private Boolean hasPrevious = false, hasNext = false;

    public void setListener(OnDataPickedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnDataPickedListener {
        /**
         * Both ages are already converted from picker indices by adding the minimum age.
         */
        void onDataPicked(int oldAge, int newAge, boolean showOldVal);
    }

    /**
     * The flags go into the arguments bundle so onCreate can read them back, including after the
     * fragment is recreated.
     */
    public static AgePickDialog getInstance(Boolean hasPrevious, Boolean hasNext) {
        AgePickDialog instance = new AgePickDialog();
        Bundle args = new Bundle();
        args.putBoolean("hasPrevious", hasPrevious);
        args.putBoolean("hasNext", hasNext);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);

        Bundle bundle = getArguments();
        hasPrevious = bundle.getBoolean("hasPrevious", false);
        hasNext = bundle.getBoolean("hasNext", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_age_number_picker, container);
        // Binds the annotated view fields from the inflated layout; onViewCreated and onStart use
        // those fields, so this must run before the view is returned.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvTitle.setText(R.string.label_my_age);

        // Relies on the fields bound in onCreateView; each call shows exactly one of the text
        // button and the arrow on its side.
        setHasPrevious(hasPrevious);
        setHasNext(hasNext);

        initNumberPicker();
    }

    
    private void initNumberPicker() {
        // Half the screen minus a toolbar's height, which fits inside the half-screen cap applied
        // in onStart.
        mNumberPicker.getLayoutParams().height = ScreenUtils.getScreenHeight(getContext()) / 2 - getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        mNumberPicker.setOnValueChangedListener(this);

        defaultMiniAge = getResources().getInteger(R.integer.age_picker_min_age);
        int defaultMaxAge = getResources().getInteger(R.integer.age_picker_max_age);

        // One label per age, inclusive: a range of 18 to 99 gives 82 strings, "18" through "99",
        // and the label at index i is min + i.
        String[] ageData = new String[defaultMaxAge - defaultMiniAge + 1];
        int len = ageData.length;
        for(int i = 0; i < len; i++){
            ageData[i] = ""+ (defaultMiniAge + i);
        }

        String birthday = FacebookBean.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // birthday is read as MM/DD/YYYY
            try {
            // For "03/15/1990" (length 10): month from characters 0-1 is 3, year from the last
            // four is 1990, and day from positions 3-4 is 15.
            int month = Integer.parseInt(birthday.substring(0, 2));
            int year = Integer.parseInt(birthday.substring(birthday.length() - 4, birthday.length()));
            int day = Integer.parseInt(birthday.substring(birthday.length() - 7, birthday.length() - 5));
            // A parse failure in the three lines above is caught by the outer catch below.
            try {
                cachedAge = Utils.calculateAge(year, month, day);
                // Clamps a Facebook-derived age into the picker range so its index is valid; an
                // age below the range becomes the minimum.
                if (cachedAge < defaultMiniAge) {
                    cachedAge = defaultMiniAge;
                } else if (cachedAge > defaultMaxAge) {
                    cachedAge = defaultMaxAge;
                }
                // Stores the clamped age so registration has it even if the user never moves the
                // wheel.
                RegisterBean.getInstance().setAge(cachedAge);
            } catch (Exception e) {
                e.printStackTrace();
            }
            } catch (RuntimeException e) {
                // Not a full month/day/year birthday: the age is left for the user to pick.
            }
        } else {
            // This stored age is not clamped, which is why newVal is checked before setValue.
            cachedAge = RegisterBean.getInstance().getAge();
        }
        // Reached when no age is stored or when the birthday could not be parsed.
        if (cachedAge == null) {
            cachedAge = getResources().getInteger(R.integer.age_picker_default_age);
        }

        showOldVal = false;

        // Age to index: age 25 with a minimum of 18 gives index 7.
        newVal = cachedAge - defaultMiniAge;

        mNumberPicker.setDisplayedValues(ageData);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(defaultMaxAge - defaultMiniAge);
        // A negative index, from a stored age under the minimum, leaves the picker at its own
        // default position.
        if (newVal >= 0) {
            mNumberPicker.setValue(newVal);
        }
        getDialog().setCanceledOnTouchOutside(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            int dialogWidth = ScreenUtils.getScreenWidth(getContext());
            int dialogHeight = ScreenUtils.getScreenHeight(getContext()) / 2;
            // Zero measure specs mean unspecified, so this gives the content's natural height,
            // which is then capped at half the screen.
            lnlContent.measure(0, 0);
            int height = lnlContent.getMeasuredHeight();
            height = height >= dialogHeight ? dialogHeight : height;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            if (null != getDialog().getWindow()) {
                getDialog().getWindow().setLayout(dialogWidth, height);
            }
        }
    }

    @OnClickEvent(ids = {"ibBack", "ibDone", "ivPrevious", "ivNext", "btnSave"})
    public void onClickEvent(View v) {
        int id = v.getId();
        // Back/previous report the starting age as old and the wheel position as new, with
        // showOldVal true; done/next/save report the last wheel values with showOldVal false. The
        // dialog is dismissed before the listener is called.
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            showOldVal = true;
            clearSelected();
            dealValueChange(cachedAge - defaultMiniAge, newVal);
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {
            showOldVal = false;
            clearSelected();
            dealValueChange(oldVal, newVal);
        }
    }

    private void clearSelected() {
        dismiss();
    }


    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        this.oldVal = oldVal;
        this.newVal = newVal;
        // Any scroll clears the flag a back/previous close set.
        showOldVal = false;
    }

    private void dealValueChange(int oldVal, int newVal) {
        if (mListener != null) {
            // Indices become ages again: indices 7 and 9 with a minimum of 18 are reported as 25
            // and 27.
            int defaultMiniAge = getResources().getInteger(R.integer.age_picker_min_age);
            mListener.onDataPicked(defaultMiniAge + oldVal, defaultMiniAge + newVal, showOldVal);
        }
    }

    public void setHasPrevious(Boolean hasPrevious) {
        // The previous arrow replaces the back text button; setHasNext applies the same rule to
        // done and next.
        if (hasPrevious) {
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            ibBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    public void setHasNext(Boolean hasNext) {
        if (hasNext) {
            ibDone.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            ibDone.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }
}
