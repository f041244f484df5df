/*
 * Shows a bottom-anchored dialog with two NumberPickers over the same list of labels, for picking
 * a low and a high index. The labels and optional preset indices arrive through the arguments
 * Bundle built by getInstance and are read in onCreate. Views are injected in onCreateView, the
 * pickers are set up in onViewCreated, and onStart sizes the window. Each picker's change listener
 * pushes the other so that min never exceeds max. On Done, the chosen indices go to the listener
 * set through setListener, and the dialog closes.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class MinAndMaxDataPicker extends DialogFragment {

    private Context mContext;
    private ArrayList<String> dataList;
    /**
     * -1 means no preset; the pickers then keep their default position.
     */
    private int minValue = -1, maxValue = -1;

    @BindViewById
    private LinearLayout lnlContent;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private NumberPicker npMin, npMax;

    public interface OnDataPickedListener {
        void onDataPicked(int minValue, int maxValue);
    }

    /**
     * Use this factory rather than the constructor, because onCreate reads dataList, minValue and
     * maxValue back from these argument keys.
     */
    public static MinAndMaxDataPicker getInstance(ArrayList<String> data, int minValue, int maxValue) {
        MinAndMaxDataPicker instance = new MinAndMaxDataPicker();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", data);
        bundle.putInt("minValue", minValue);
        bundle.putInt("maxValue", maxValue);
        instance.setArguments(bundle);
        return instance;
    }

    private OnDataPickedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
        Bundle bundle = getArguments();
        dataList = bundle.getStringArrayList("data");
        minValue = bundle.getInt("minValue");
        maxValue = bundle.getInt("maxValue");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // No title and a transparent background, so only the inflated layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_min_and_max_data_picker, container);
        // Injection fills lnlContent, tvTitle, npMin and npMax, which onViewCreated, initData and
        // onStart all dereference.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int mWidth = ScreenUtils.getScreenWidth(getContext());
            // Caps the window height at half the screen: on a 1920-pixel-tall screen the cap is
            // 960, so content measuring 1200 is shown at 960, while content measuring 700 keeps
            // 700.
            int mHeight = (int) (1 * ScreenUtils.getScreenHeight(getContext()) / 2);
            // Measuring with 0,0 (unspecified specs) gives the content's natural height before the
            // window size is set.
            lnlContent.measure(0, 0);
            int measuredHeight = lnlContent.getMeasuredHeight();
            if (measuredHeight >= mHeight) {
                measuredHeight = mHeight;
            }
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(mWidth, measuredHeight);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // The title is always the height label, whatever data list is passed in.
        tvTitle.setText(R.string.label_height);

        getDialog().setCanceledOnTouchOutside(true);

        initData();
    }

    private void initData() {

        // NumberPicker displays a String array, so the list is copied into one; picker values are
        // indices into this array.
        String[] strs = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            strs[i] = dataList.get(i);
        }

        npMin.setMinValue(0);
        npMin.setMaxValue(dataList.size() - 1);
        npMin.setDisplayedValues(strs);
        npMin.setOnLongPressUpdateInterval(200);
        // No wrapping, so scrolling stops at the first and last labels instead of jumping from one
        // end to the other.
        npMin.setWrapSelectorWheel(false);

        npMin.setClickable(false);
        npMin.setFocusable(false);
        // Making the picker's inner text field unfocusable keeps the value from being typed in; it
        // can only be changed by scrolling.
        EditText mInput1 = ((EditText) npMin.findViewById(R.id.np__numberpicker_input));
        mInput1.setFocusable(false);
        npMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps max at least min: if min moves to index 5 while max sits at 3, max is
                // pushed to 5.
                if (npMax.getValue() < newVal) {
                    npMax.setValue(newVal);
                }
            }
        });
        if (minValue != -1) {
            npMin.setValue(minValue);
        }

        npMax.setMinValue(0);
        npMax.setMaxValue(dataList.size() - 1);
        npMax.setDisplayedValues(strs);
        npMax.setOnLongPressUpdateInterval(200);
        npMax.setWrapSelectorWheel(false);

        npMax.setClickable(false);
        npMax.setFocusable(false);
        EditText mInput2 = ((EditText) npMax.findViewById(R.id.np__numberpicker_input));
        mInput2.setFocusable(false);
        npMax.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The mirror rule: lowering max below min drags min down to the same index.
                if (npMin.getValue() > newVal) {
                    npMin.setValue(newVal);
                }
            }
        });
        if (maxValue != -1) {
            npMax.setValue(maxValue);
        }
    }

    public void setListener(OnDataPickedListener listener) {
        mListener = listener;
    }

    /**
     * Back closes without calling the listener; Done reports the two selected indices, not the
     * label strings, and then closes.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone"})
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.ibBack) {
            dismiss();
        } else if (id == R.id.ibDone) {
            if (mListener != null) {
                mListener.onDataPicked(npMin.getValue(), npMax.getValue());
            }
            dismiss();
        }
    }

}
