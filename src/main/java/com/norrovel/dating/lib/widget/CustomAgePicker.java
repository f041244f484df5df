/*
 * Two NumberPickers let the user choose a minimum and a maximum age, kept at least intervalAge
 * apart within the configured start and end bounds. The constructor reads the bounds, the interval
 * and the visible row count from XML attributes, inflates the layout and wires both pickers. Every
 * value change or scroll on a picker runs its correction (updateSpinnersMinAge or
 * updateSpinnersMaxAge) and then notifyDateChanged. Current ages are read back from the pickers'
 * input text, not from a stored field. Saved state holds both ages, and restoring re-runs
 * whichever correction last ran, as recorded in isMaxAgeChange.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 年龄区间选择控件
 * 
 * 1 intervalAge: 最小年龄与最大年龄之间至少保持的间隔,切换minAge时，endAge自动修正,切换endAge时，minAge自动修正
 * 2 showCount: 用于指定可见的行数
 * 
*/

public class CustomAgePicker extends FrameLayout {

	private static final boolean DEFAULT_ENABLED_STATE = true;

	@BindViewById(id="pickers") private LinearLayout mSpinners;

	@BindViewById(id="month") private NumberPicker mLowAgeSpinner;

	@BindViewById(id="year") private NumberPicker mMaxAgeSpinner;
	/**
	 * Lower bound of both pickers' ranges; replaced by the dp_startAge attribute in the
	 * constructor and by setStartAge.
	 */
	private int defaultStartAge = 18; // 这个是开始的年龄
	/**
	 * Upper bound; the minimum picker's top is this value minus intervalAge, e.g. 99 - 5 = 94.
	 */
	private int defaultEndAge = 99; // 这个是结束的年龄

	
	// 暴露在外面的设置年龄起始/结束的公共方法
	public void setStartAge(int startAge) {
		// Values of zero or below, or not below the current end age, are ignored without error; an
		// accepted value re-ranges both pickers and may push the maximum up to keep the interval.
		if (startAge>0 && startAge<defaultEndAge) {
			defaultStartAge = startAge;
			updateSpinnersMinAge();
		}
	}

	public void setEndAge(int endAge) {
		// Only values above the current start age are accepted; the correction then re-ranges both
		// pickers and pulls the minimum down if it sits closer than intervalAge to the maximum.
		if (endAge>defaultStartAge) {
			defaultEndAge = endAge;
			updateSpinnersMaxAge();
		}
		
	}
	private OnAgeChangedExtendListener mOnAgeChangedExtendListener; // 提供给外部调用的扩展监听器

	private static final boolean DEFAULT_SPINNERS_SHOWN = true;

	private final EditText mLowAgeSpinnerInput;

	private final EditText mMaxAgeSpinnerInput;

	private OnDateChangedListener mOnAgeChangedListener;

	private boolean mIsEnabled = DEFAULT_ENABLED_STATE;
	/**
	 * Smallest allowed gap between the two ages, 0 unless dp_intervalAge is set; read by both
	 * correction methods.
	 */
	private int intervalAge;
	/**
	 * Visible rows per picker, 3 unless dp_showCount is set, passed to each NumberPicker's
	 * setShowCount.
	 */
	private int showCount;
	
	public void setOnAgeChangedExtendListener(OnAgeChangedExtendListener listener) { // 提供外部调用的接口
		mOnAgeChangedExtendListener = listener;
	}

	public CustomAgePicker(Context context) {
		this(context, null);
	}

	/* 增加设置当前MinAge的方法 */
	public void setCurrentLowAgeValue(int curLowAge){
		// Sets the picker's value only; this method runs no interval correction itself.
		mLowAgeSpinner.setValue(curLowAge);
	}
	/* 增加设置当前MaxAge的方法 */
	public void setCurrentHighAgeValue(int curHighAge){
		mMaxAgeSpinner.setValue(curHighAge);
	}

	public CustomAgePicker(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.datePickerStyle);
	}

	public CustomAgePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes from XML win over the field defaults, which serve as fallbacks when an
		// attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomAgePicker, defStyle, 0);
		a.getBoolean(R.styleable.CustomAgePicker_dp_spinnersShown_age, DEFAULT_SPINNERS_SHOWN);
		int startAge = a.getInt(R.styleable.CustomAgePicker_dp_startAge, defaultStartAge);
		int endAge = a.getInt(R.styleable.CustomAgePicker_dp_endAge, defaultEndAge);
		defaultStartAge = startAge;
		defaultEndAge = endAge;
		
		// Layout inflated into this frame, age_picker_holo unless dp_internalLayout_age names
		// another.
		int mLowAgeShown = a.getResourceId(R.styleable.CustomAgePicker_dp_internalLayout_age, R.layout.age_picker_holo);
		/* 增加间隔耦合*/
		intervalAge = a.getInt(R.styleable.CustomAgePicker_dp_intervalAge, 0);
		/* 增加showCount*/
		showCount = a.getInt(R.styleable.CustomAgePicker_dp_showCount, 3);
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(mLowAgeShown, this, true);

		// Runs after inflation so the @BindViewById fields refer to the inflated children before
		// the spinners are configured below.
		MasonViewUtils.getInstance(context).inject(this,this);

		// 闭包，变成局部变量的处理
		NumberPicker.OnValueChangeListener onChangeListenerMinAge = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Each change first closes any soft keyboard on the inputs, then re-enforces the
				// interval, and only then reports, so listeners see corrected ages; e.g. with
				// interval 5, moving the minimum to 30 while the maximum is 32 lifts the maximum
				// to 35 before the notify.
				updateInputState();
				updateSpinnersMinAge();
				notifyDateChanged();
			}
		};

		// 闭包，变成局部变量的处理
		NumberPicker.OnValueChangeListener onChangeListenerMaxAge = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateInputState();
				updateSpinnersMaxAge();
				notifyDateChanged();
			}
		};
		
		// Both pickers start with the full startAge..endAge range; the ranges narrowed by
		// intervalAge are set the first time a correction method runs.
		mLowAgeSpinner.setMinValue(startAge);
		mLowAgeSpinner.setShowCount(showCount);
		mLowAgeSpinner.setMaxValue(endAge);
		mLowAgeSpinner.setWrapSelectorWheel(false);
		mLowAgeSpinner.setOnLongPressUpdateInterval(200);
		mLowAgeSpinner.setOnValueChangedListener(onChangeListenerMinAge);
		// Each scroll state change also runs the correction and notifies, so a single drag can
		// report several times.
		mLowAgeSpinner.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
				updateInputState();
				updateSpinnersMinAge();
				notifyDateChanged();
			}
		});

		// reget the reference to the child
		mLowAgeSpinnerInput = (EditText) ViewUtils.findViewById(mLowAgeSpinner, R.id.np__numberpicker_input);
		// The input field is made unfocusable, so ages change through the wheel rather than by
		// typing.
		mLowAgeSpinnerInput.setFocusable(false);
		
		mMaxAgeSpinner.setMinValue(startAge);
		mMaxAgeSpinner.setShowCount(showCount);
		mMaxAgeSpinner.setMaxValue(endAge);
		mMaxAgeSpinner.setOnLongPressUpdateInterval(100);
		mMaxAgeSpinner.setWrapSelectorWheel(false);
		mMaxAgeSpinner.setOnValueChangedListener(onChangeListenerMaxAge);
		mMaxAgeSpinner.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
				updateInputState();
				updateSpinnersMaxAge();
				notifyDateChanged();
			}
		});

		// reget the reference to the child
		mMaxAgeSpinnerInput = (EditText) ViewUtils.findViewById(mMaxAgeSpinner, R.id.np__numberpicker_input);
		mMaxAgeSpinnerInput.setFocusable(false);

		// update controls
		setSpinnersShown(DEFAULT_SPINNERS_SHOWN);
		// Puts the minimum picker first and the maximum picker second, and sets their keyboard
		// actions.
		reorderSpinners();

		setContentDescriptions();
	}

	/**
	 * Notifies the listener, if such, for a change in the selected ages.
	 */
	private void notifyDateChanged() {
		// Fires an accessibility selection event before either listener is called.
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		if (mOnAgeChangedListener != null) {
			// Both listeners receive the maximum first and the minimum second.
			mOnAgeChangedListener.onDateChanged(CustomAgePicker.this, getMaxAge(), getMinAge());
		}
		if (mOnAgeChangedExtendListener != null) {
			mOnAgeChangedExtendListener.onAgeChanged(getMaxAge(), getMinAge()); // 传出当前的最大/最小值
		}
	}

	public int getMaxAge() {
		// Parses the text shown in the maximum picker's input; text that is not a whole number
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(mMaxAgeSpinnerInput.getText().toString());
	}

	public int getMinAge() {
		return Integer.parseInt(mLowAgeSpinnerInput.getText().toString());
	}

	/**
	 * Closes the soft keyboard if it is attached to either picker's input; the maximum picker is
	 * checked first, and only one input is handled per call.
	 */
	private void updateInputState() {
		// Make sure that if the user changes the value and the IME is active
		// for one of the inputs if this widget, the IME is closed.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive(mMaxAgeSpinnerInput)) {
				mMaxAgeSpinnerInput.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			} else if (inputMethodManager.isActive(mLowAgeSpinnerInput)) {
				mLowAgeSpinnerInput.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Returns early when the state is unchanged, so the pickers are toggled only on a real
		// change; mIsEnabled mirrors the state for isEnabled.
		if (mIsEnabled == enabled) {
			return;
		}
		super.setEnabled(enabled);
		mLowAgeSpinner.setEnabled(enabled);
		mMaxAgeSpinner.setEnabled(enabled);
		mIsEnabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return mIsEnabled;
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Restores only this view's own state and skips the children, so the pickers' values come
		// solely from SavedState in onRestoreInstanceState.
		dispatchThawSelfOnly(container);
	}

	/**
	 * Class for managing state storing/restoring.
	 */
	private static class SavedState extends BaseSavedState {

		/**
		 * Holds the maximum age, since onSaveInstanceState passes getMaxAge in this slot.
		 */
		private final int mYear;

		/**
		 * Holds the minimum age, from getMinAge.
		 */
		private final int mMonth;

		/**
		 * Constructor called from {@link CustomAgePicker#onSaveInstanceState()}
		 */
		private SavedState(Parcelable superState, int year, int month) {
			super(superState);
			mYear = year;
			mMonth = month;
		}

		private SavedState(Parcel in) {
			// Reads the two ints in the order writeToParcel writes them: maximum, then minimum.
			super(in);
			mYear = in.readInt();
			mMonth = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(mYear);
			dest.writeInt(mMonth);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, getMaxAge(), getMinAge());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state was produced by this class's onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Both values are set before the correction so it checks the restored pair; isMaxAgeChange
		// decides whether the minimum or the maximum is adjusted if they are closer than
		// intervalAge.
		mMaxAgeSpinner.setValue(ss.mYear);
		mLowAgeSpinner.setValue(ss.mMonth);
		if (isMaxAgeChange) {
			updateSpinnersMaxAge();
		}else {
			updateSpinnersMinAge();
		}
	}

	// 最近一次修正是否由endAge的切换触发
	boolean isMaxAgeChange = false;

	// 根据intervalAge，切换endAge时，minAge自动修正,保证(endAge-minAge)>=intervalAge
	private void updateSpinnersMaxAge() {
		// Example with intervalAge 5: maximum 30 and minimum 28 give 30 - 5 = 25 < 28, so the
		// minimum is set to 25.
		if (getMaxAge()-intervalAge<getMinAge()) {
			mLowAgeSpinner.setValue(getMaxAge()-intervalAge);
		}
		// The ranges are reapplied on every call so changed start, end or interval values take
		// effect: the maximum spans start+interval..end and the minimum spans start..end-interval,
		// e.g. 23..99 and 18..94 for 18, 99 and 5.
		mMaxAgeSpinner.setMinValue(defaultStartAge+intervalAge);
		mMaxAgeSpinner.setMaxValue(defaultEndAge);
		mMaxAgeSpinner.setWrapSelectorWheel(false);
		mLowAgeSpinner.setMinValue(defaultStartAge);
		mLowAgeSpinner.setMaxValue(defaultEndAge-intervalAge);
		mLowAgeSpinner.setWrapSelectorWheel(false);
		isMaxAgeChange = true;
	}
	private void updateSpinnersMinAge() {
		// Mirror of updateSpinnersMaxAge: with intervalAge 5, minimum 40 and maximum 42 give 45 >
		// 42, so the maximum becomes 45.
		if (getMinAge()+intervalAge>getMaxAge()) {
			mMaxAgeSpinner.setValue(getMinAge()+intervalAge);
		}
		mMaxAgeSpinner.setMinValue(defaultStartAge+intervalAge);
		mMaxAgeSpinner.setMaxValue(defaultEndAge);
		mMaxAgeSpinner.setWrapSelectorWheel(false);
		mLowAgeSpinner.setMinValue(defaultStartAge);
		mLowAgeSpinner.setMaxValue(defaultEndAge-intervalAge);
		mLowAgeSpinner.setWrapSelectorWheel(false);
		isMaxAgeChange = false;
	}

	/**
	 * Sets whether the spinners are shown.
	 * 
	 * @param shown
	 *            {@code true} if the spinners should be shown.
	 */
	public void setSpinnersShown(boolean shown) {
		// GONE hides the pickers' container and frees its layout space.
		mSpinners.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the IME options for a spinner based on its ordering.
	 * 
	 * @param spinner
	 *            The spinner.
	 * @param spinnerCount
	 *            The total spinner count.
	 * @param spinnerIndex
	 *            The index of the given spinner.
	 */
	@SuppressWarnings("ResourceType")
	private void setImeOptions(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
		final int imeOptions;
		// Every picker but the last gets Next and the last gets Done, so with two pickers the
		// minimum gets Next and the maximum gets Done.
		if (spinnerIndex < spinnerCount - 1) {
			imeOptions = EditorInfo.IME_ACTION_NEXT;
		} else {
			imeOptions = EditorInfo.IME_ACTION_DONE;
		}
		TextView input = (TextView) spinner.findViewById(R.id.np__numberpicker_input);
		input.setImeOptions(imeOptions);
	}

	/**
	 * Adds the spinners in a fixed order: minimum age first, then maximum age.
	 */
	private void reorderSpinners() {
		// Both pickers are removed and re-added, so their order in the container follows the array
		// and not the inflated layout.
		mSpinners.removeAllViews();
		// 'L' stands for the minimum picker and 'H' for the maximum; only these two values reach
		// the switch.
		char[] order = {'L', 'H'};
		final int spinnerCount = order.length;
		for (int i = 0; i < spinnerCount; i++) {
			final char symbol = order[i];
			switch (symbol) {
			case 'H': {
				mSpinners.addView(mMaxAgeSpinner);
				setImeOptions(mMaxAgeSpinner, spinnerCount, i);
			}
				break;
			case 'L': {
				mSpinners.addView(mLowAgeSpinner);
				setImeOptions(mLowAgeSpinner, spinnerCount, i);
			}
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	private void setContentDescriptions() {
	}

	/**
	 * Looks up the view under root and sets its description from the string resource; a missing id
	 * is skipped silently.
	 */
	private void trySetContentDescription(View root, int viewId, int contDescResId) {
		View target = root.findViewById(viewId);
		if (target != null) {
			target.setContentDescription(getContext().getString(contDescResId));
		}
	}

	/**
	 * The callback used to indicate the user changed the age range.
	 */
	public interface OnDateChangedListener {

		/**
		 * Called upon an age change.
		 * 
		 * @param view
		 *            The view associated with this listener.
		 * @param maxAge
		 *            The selected maximum age.
		 * @param minAge
		 *            The selected minimum age.
		 */
		void onDateChanged(CustomAgePicker view, int maxAge, int minAge);
	}
	
	/**
	 * 增加扩展的AgeChangedListener
	 */
	public interface OnAgeChangedExtendListener {

		/**
		 * Called upon an age change.
		 * 
		 * @param maxAge
		 *            The selected maximum age.
		 * @param minAge
		 *            The selected minimum age.
		 */
		void onAgeChanged(int maxAge, int minAge);
	}
}
