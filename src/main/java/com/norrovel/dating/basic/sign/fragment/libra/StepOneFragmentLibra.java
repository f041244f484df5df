/*
 * Collects the first registration step, which covers gender, role, age and location, and writes
 * each answer into the shared RegisterBean. Four flags record whether each item has a value, and
 * canContinue reads them to decide whether the user may move on. onResume prefills the fields from
 * the Facebook profile and from what the bean already holds. A location comes in through the
 * LocationDialogManager callback, either from a silent GPS lookup when the view is created or from
 * the region flow after a permission request. Picking a gender chains straight into the role
 * picker.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Step one fragment of register
 */
public class StepOneFragmentLibra extends BaseFragment implements View.OnClickListener, OnStepListener , OnSeekChangeListener {

	@BindViewById
	private TextView tvGender;
	@BindViewById
	private TextView tvMyrole;
	@BindViewById
	private TextView tvLocation;
	@BindViewById
	private IndicatorSeekBar isbAge;

	/**
	 * Captured once when the fragment is built. Location, birthday and age writes go through this
	 * field, while gender and role writes go through RegisterBean.getInstance().
	 */
	RegisterBean registerBean = RegisterBean.getInstance();
	private LocationDialogManager locationDialogManager;
	private MustacheManager mMustacheManager = MustacheManager.getInstance();
	/**
	 * Despite their names, each of these flags is set true once its item holds a value and false
	 * when it does not; canContinue reads them in the order gender, role, region.
	 */
	private boolean isGenderNone = false;
	private boolean isMyroleNone = false;
	private boolean isBirthdayNone = false;
	private boolean isRegionNone = false;
	/**
	 * Assigned only on the manual-selection path of pickRegion; onStop uses it to close the soft
	 * keyboard.
	 */
	private LocationChooseDialog locationChooseDialog;




	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_libra_one, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Built only when absent. onDetach and onDestroy null this field, so a later onViewCreated
		// builds a fresh manager.
		if (locationDialogManager == null) {
			locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
				@Override
				public void chooseItem(LocationBean locationBean) {
					// A result without a country stores nothing. It clears the region flag only
					// when the bean also has no country name, so a location chosen earlier stays
					// valid.
					if (TextUtils.isEmpty(locationBean.getCountry())) {
						if (TextUtils.isEmpty(registerBean.getCountryName())) {
							isRegionNone = false;
						}
					} else {
						isRegionNone = true;
						registerBean.setCountry(locationBean.getCountry());
						registerBean.setCountryName(locationBean.getCountry_name());
						registerBean.setCountryShortName(locationBean.getCountry_short_name());
						registerBean.setState(locationBean.getState());
						registerBean.setStateName(locationBean.getState_name());
						registerBean.setStateShortName(locationBean.getState_short_name());
						registerBean.setCity(locationBean.getCity());
						registerBean.setCityName(locationBean.getCity_name());
						// The zip code is copied only for countries that LocationChooseDialog
						// reports as using one; otherwise any earlier gps_zip stays in the bean.
						if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
							registerBean.setGps_zip(locationBean.getZip_code());
						}
						registerBean.setGps_lat(locationBean.getGps_latitude());
						registerBean.setGps_lon(locationBean.getGps_longitude());
						showRegion(registerBean);
					}
				}
			});
		}
		// With GPS on, a location is looked up without a dialog, and the result arrives in
		// chooseItem above.
		if (Utils.isGPSOpen(getContext())) {
			locationDialogManager.selectLocationByGPSNoDialog();
		}
	}



	/**
	 * Builds the location label from the bean, preferring the state short name over the full state
	 * name. For example, city "Fresno" with state short name "CA" gives "Fresno, CA". A state with
	 * no city shows the state alone, no state shows the country, and an empty country gives an
	 * empty label.
	 */
	private void showRegion(RegisterBean registerBean) {
		String temp = "";
		String mCountry = null;
		if (registerBean.getCountryName() != null) {
			mCountry = registerBean.getCountryName();
		}
		String mState =null;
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
			temp = "";
		} else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
			temp = mCity + ", " + mState;
		} else if(!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity)){
			temp = mState;
		}else if(TextUtils.isEmpty(mState)){
			temp = mCountry;
		}
		tvLocation.setText(temp);
		isRegionNone = true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Dispatches on the clicked view's id; clicks on other views do nothing here beyond the
		// superclass handling.
		if (id == R.id.tvGender) {
			pickGender();
		} else if (id == R.id.tvMyrole) {
			pickMyrole();
		} else if (id == R.id.tvLocation) {
			clickRegion();
		}
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		tvGender.setOnClickListener(this);
		tvMyrole.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		isbAge.setOnSeekChangeListener(this);
		// set default age
		setCurrentAge(isbAge.getProgress());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A Facebook gender of "male" stores the male match value as the gender and the female one
		// as looking-for; any other non-empty value stores the reverse. The label is then read
		// back from the gender picker data using the stored key.
		if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
			isGenderNone = false;
			if (FacebookBean.getInstance().getGender().equals("male")) {
				RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForMaleFromFB);
				RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForFemaleFromFB);
			} else {
				RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForFemaleFromFB);
				RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForMaleFromFB);
			}
			String tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
			isGenderNone = true;
			tvGender.setText(tempGender);
		} else {
			isGenderNone = false;
		}
		// Values already in the bean are shown again, so a gender or role picked earlier reappears
		// when the fragment resumes.
		if (registerBean != null && !"".equals(registerBean)) {
			if (registerBean.getGender() != null) {
				String tempGender = mMustacheManager.getGender()
						.getData(RegisterBean.getInstance().getGender().toString());
				isGenderNone = true;
				tvGender.setText(tempGender);
			}
			if (registerBean.getMyrole() != null) {
				String tempMyrole = mMustacheManager.getMyRole()
						.getData(RegisterBean.getInstance().getMyrole().toString());
				isMyroleNone = true;
				tvMyrole.setText(tempMyrole);
			}
		}

		String birthdayStr = FacebookBean.getInstance().getBirthday();
		if (!TextUtils.isEmpty(birthdayStr)) {
			// The birthday string is read by fixed positions: month from the first two characters,
			// year from the last four, day from the two characters before the separator ahead of
			// the year, e.g. "07/15/1990" gives month 7, day 15, year 1990. A string of another shape
			// is skipped.
			try {
			int month = Integer.parseInt(birthdayStr.substring(0, 2));
			int year = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 4, birthdayStr.length()));
			int day = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 7, birthdayStr.length() - 5));

			registerBean.setAge_year("" + year);
			registerBean.setAge_month("" + month);
			registerBean.setAge_day("" + day);

			try {
				// Only an age at or above the configured minimum is accepted and moves the age
				// bar. A younger age, or a failed calculation, leaves the flag false, and
				// canContinue then falls back to age 30.
				Integer age = Utils.calculateAge(year, month, day);
				if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
					registerBean.setAge(age);
					isBirthdayNone = true;
					isbAge.setProgress(age.intValue());
				} else {
					isBirthdayNone = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isBirthdayNone = false;
			}
			} catch (RuntimeException e) {
				// Not a full month/day/year birthday: the age is left for the user to pick.
			}
		}

		// Restores the location label when a country is already stored.
		if (!TextUtils.isEmpty(registerBean.getCountry())) {
			showRegion(registerBean);
		}

	}

	@Override
	public void onDetach() {
		// onDetach and onDestroy both run this release; the null check makes the manager part do
		// nothing on the second call.
		if (locationDialogManager != null) {
			locationDialogManager.closeExistDialog();
			locationDialogManager = null;
		}
		new LocationCustomManager().clearUpdates();
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		if (locationDialogManager != null) {
			locationDialogManager.closeExistDialog();
			locationDialogManager = null;
		}
		new LocationCustomManager().clearUpdates();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(locationChooseDialog != null) {
			locationChooseDialog.closeSoftKeyboard();
		}
	}

	/**
	 * The first missing item among gender, role and region shows a prompt naming it and returns
	 * false. Age never blocks: a missing age is replaced with 30 once gender and role are present,
	 * even if the region then fails.
	 */
	@Override
	public boolean canContinue() {
		boolean result;
		if (!isGenderNone) {
			((RegisterActivityLibra)mActivity).showErrorPrompt(
					ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.I_am_a)));
			result = false;
		} else if (!isMyroleNone) {
			((RegisterActivityLibra)mActivity).showErrorPrompt(
					ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.lable_my_role)));
			result = false;
		} else {
			if(!isBirthdayNone){
				registerBean.setAge(30);
			}
			if (!isRegionNone) {
				((RegisterActivityLibra)mActivity).showErrorPrompt(
						ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void OnContinueClick(boolean canContinue) {
	}

	/**
	 * Preselects the stored gender key, or nothing when no gender is stored, before opening the
	 * single-choice dialog.
	 */
	private void pickGender() {
		AnalyticsHelper.logEvent("Select_I am a_RS1");
		mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean
				.getInstance().getGender().toString();
		mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_gender, false,
				new OnMustacheDataPickedListener() {

					@Override
					public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
													 String selectValues, int selectKeysTotal) {
						mMustacheManager.getGender().selected = selectKeys;
						if (!TextUtils.isEmpty(selectKeys)) {
							// Stores the combined key value reported by the picker as the gender;
							// the analytics event depends on which gender check matches the picked
							// keys.
							RegisterBean.getInstance().setGender(selectKeysTotal);
							if(mMustacheManager.getGender().isMale(selectKeys)){
								AnalyticsHelper.logEvent("Button_Man_RS1S1");
							}else if (mMustacheManager.getGender().isFemale(selectKeys)){
								AnalyticsHelper.logEvent("Button_Woman_RS1S1");
							}else if (mMustacheManager.getGender().isCouple(selectKeys)){
								AnalyticsHelper.logEvent("Button_Couple_RS1S1");
							}
						}
						// If no gender is stored after the pick, the label, flag and role picker
						// are all left untouched. Otherwise the role picker opens at once.
						if (RegisterBean.getInstance().getGender() != null) {
							tvGender.setText(selectValues);
							isGenderNone = true;
							pickMyrole();
						}
					}

					@Override
					public void back() {
					}
				}, false, true);

	}

	private void pickMyrole() {
		mMustacheManager.getMyRole().selected = RegisterBean.getInstance().getMyrole() == null ? "" : RegisterBean
				.getInstance().getMyrole().toString();
		mMustacheManager.getMyRole().showDataPickDialog(getFragmentManager(), R.string.lable_my_role, true,
				new OnMustacheDataPickedListener() {

					@Override
					public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
													 String selectValues, int selectKeysTotal) {
						mMustacheManager.getMyRole().selected = selectKeys;
						// An empty pick keeps the previous role and leaves the flag unchanged.
						if (!TextUtils.isEmpty(selectKeys)) {
							RegisterBean.getInstance().setMyrole(selectKeysTotal);
							tvMyrole.setText(selectValues);
							isMyroleNone = true;
						}
					}

					@Override
					public void back() {
					}
				}, true, true);
	}

	/**
	 * Stores a birth date of January 1 in the current year minus the age; for example, age 25 in
	 * year Y gives year Y-25, month 1, day 1. The date is written even below the minimum age, and
	 * only the age and the flag depend on that minimum.
	 */
	private void setCurrentAge(int age){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) - age;
		RegisterBean.getInstance().setAge_year("" + year);
		RegisterBean.getInstance().setAge_month("" + 1);
		RegisterBean.getInstance().setAge_day("" + 1);

		if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
			registerBean.setAge(age);
			isBirthdayNone = true;
		} else {
			isBirthdayNone = false;
		}
	}

	/**
	 * Both branches request fine and coarse location and open the region pick when permission is
	 * granted or not needed. Only the branch where manual location selection is allowed also
	 * proceeds to the region pick when permission is denied.
	 */
	private void clickRegion(){
		if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.requestRunTimePermission(new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},
					new BasePermissionListener(getContext()) {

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
					}, PermissionEnum.LOCATION);
		} else {
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.requestRunTimePermission(new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},
					new BasePermissionListener(getContext()) {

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
					}, PermissionEnum.LOCATION);
		}
	}

	private void pickRegion(){
		AnalyticsHelper.logEvent("Button_Region_RS2");
		// The manual location dialog opens only when a country is already stored and the
		// configuration allows manual selection; otherwise a GPS-based selection is started.
		if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry())
				&& ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
			locationChooseDialog = locationDialogManager.selectLocation(true, false);
			locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
				@Override
				public void OnPreviousClick() {

				}
			});
		} else {
			locationDialogManager.selectLocationByGPS();
		}
	}

	@Override
	public void onSeeking(SeekParams seekParams) {
		// Sets the age flag on every drag, but setCurrentAge then sets it again from the
		// minimum-age check.
		isBirthdayNone = true;
		setCurrentAge(seekParams.progress);
	}

	@Override
	public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

	}

	@Override
	public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

	}
}
