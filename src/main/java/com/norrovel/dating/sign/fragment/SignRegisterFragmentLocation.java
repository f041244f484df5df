/*
 * Runs the location step: a tap on the field or the row asks for location permissions, and the
 * region picker opens however that request ends. The picker is a manual chooser when the
 * RegisterBean singleton already has a country, and a GPS lookup otherwise. A chosen location with
 * a country is copied into mRegisterBean, shown as text, clears isRegionNone and enables Continue.
 * While isRegionNone is true, the picker opens by itself each time the page becomes visible.
 */
package com.norrovel.dating.sign.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.model.RegisterBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignRegisterFragmentLocation extends BaseSignRegisterFragment
{
	/**
	 * Stays true until a location with a country is chosen or Continue is pressed; it controls
	 * Continue and whether the picker opens by itself.
	 */
	private boolean isRegionNone = true;
	private LocationDialogManager locationDialogManager;

	@SuppressLint("SetTextI18n")
	@Override
	protected void initUI()
	{
		iv_right.setVisibility(View.VISIBLE);
		iv_location.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.tip_register_location);
		et_input.setHint("Click on the select");

		// initUI can run again, so Continue is set from the current flag instead of always being
		// disabled.
		setCanContinue(!isRegionNone);
		setCanNotEdit();

		// The manager and its callback are created only once and kept across later initUI calls.
		if (locationDialogManager == null)
		{
			locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem()
			{
				@Override
				public void chooseItem(LocationBean locationBean)
				{
					{
						// A result with no country sets the flag only when no country name is
						// stored yet; an earlier valid choice is left as it was.
						if (TextUtils.isEmpty(locationBean.getCountry()))
						{
							if (TextUtils.isEmpty(mRegisterBean.getCountryName()))
							{
								isRegionNone = true;
							}
						}
						else
						{
							isRegionNone = false;

							mRegisterBean.setCountry(locationBean.getCountry());
							mRegisterBean.setCountryName(locationBean.getCountry_name());
							mRegisterBean.setCountryShortName(locationBean.getCountry_short_name());

							mRegisterBean.setState(locationBean.getState());
							mRegisterBean.setStateName(locationBean.getState_name());
							mRegisterBean.setStateShortName(locationBean.getState_short_name());

							mRegisterBean.setCity(locationBean.getCity());
							mRegisterBean.setCityName(locationBean.getCity_name());

							// A zip code is copied only for countries that isHasZipCode accepts;
							// for other countries any earlier gps_zip value stays.
							if (LocationChooseDialog.isHasZipCode(locationBean.getCountry()))
							{
								mRegisterBean.setGps_zip(locationBean.getZip_code());
							}

							mRegisterBean.setGps_lat(locationBean.getGps_latitude());
							mRegisterBean.setGps_lon(locationBean.getGps_longitude());

							showRegion(mRegisterBean);

							setCanContinue(true);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onHiddenChanged()
	{
		super.onHiddenChanged();
		if (isVisible)
		{
			Map<String,String> map = new HashMap<>();
			map.put("key_is_facebook_login",isFaceBookLogin+"");
			AnalyticsHelper.logEvent("v_location_show",map);
		}
	}

	@Override
	protected void tv_other_click()
	{
		Map<String,String> map = new HashMap<>();
		map.put("key_is_facebook_login",isFaceBookLogin+"");
		AnalyticsHelper.logEvent("v_location_click_facebook",map);
		super.tv_other_click();
	}

	@Override
	public void backPress()
	{
		super.backPress();

		Map<String,String> map = new HashMap<>();
		map.put("key_is_facebook_login",isFaceBookLogin+"");
		AnalyticsHelper.logEvent("v_location_click_back",map);
	}

	private LocationChooseDialog locationChooseDialog;

	/**
	 * Builds the field text, preferring the state short name: city "Austin", state "Texas", short
	 * "TX" gives "Austin, TX". A state with no city gives just the state, no state gives the
	 * country name, and no country gives an empty field.
	 */
	private void showRegion(RegisterBean registerBean)
	{
		String mCountry = null;
		String temp = "";
		String mState = null;
		String mCity = null;
		if (registerBean.getCountryName() != null)
		{
			mCountry = registerBean.getCountryName();
		}
		if (registerBean.getStateName() != null)
		{
			if (TextUtils.isEmpty(registerBean.getStateShortName()))
			{
				mState = registerBean.getStateName();
			}
			else
			{
				mState = registerBean.getStateShortName();
			}
		}
		if (registerBean.getCityName() != null)
		{
			mCity = registerBean.getCityName();
		}

		if (TextUtils.isEmpty(mCountry))
		{
			temp = "";
		}
		else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity))
		{
			temp = mCity + ", " + mState;
		}
		else if (!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity))
		{
			temp = mState;
		}
		else if (TextUtils.isEmpty(mState))
		{
			temp = mCountry;
		}

		et_input.setText(temp);
	}

	@Override
	protected void et_inputClick()
	{
		Map<String,String> map = new HashMap<>();
		map.put("key_is_facebook_login",isFaceBookLogin+"");
		AnalyticsHelper.logEvent("v_location_click_locate",map);
		cl_inputClick();
	}

	@Override
	protected void bt_nextClick()
	{
		Map<String,String> map = new HashMap<>();
		map.put("key_is_facebook_login",isFaceBookLogin+"");
		AnalyticsHelper.logEvent("v_location_click_contine",map);

		// Marks the region as done, so showing the page again does not open the picker by itself.
		isRegionNone = false;

		callBack.OnContinueClick();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			setCanContinue(!isRegionNone);
			// Opens the picker by itself, including the permission request and the analytics
			// event, each time the page is shown while no region is set.
			if (isRegionNone)
			{
				et_inputClick();
			}
		}
	}

	@Override
	protected void cl_inputClick()
	{
		// The host must be a BaseActivity for the cast to work; a detached fragment returns null
		// and nothing happens.
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity != null)
		{
			baseActivity.requestRunTimePermission(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, new BasePermissionListener(
							getContext())
					{
						@Override
						public void onLessTarget()
						{
							// Both grant callbacks and onLessTarget open the picker, and so does
							// denial in onDenied, so the user can still choose a location without
							// permission.
							pickRegion();
						}

						@Override
						public void onGranted()
						{
							pickRegion();
						}

						@Override
						public void onGranted(List<String> grantedPermission)
						{

						}

						@Override
						public void onDenied(List<String> deniedPermission)
						{
							pickRegion();
						}

					}, PermissionEnum.LOCATION);
		}
	}

	private void pickRegion()
	{
		// Reads the country from RegisterBean.getInstance(), not from mRegisterBean. With a
		// country the manual chooser opens, limited by the limit_country_in_register resource
		// flag; without one a GPS lookup starts.
		if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()))
		{
			locationChooseDialog = locationDialogManager.selectLocation(true, false, ViewUtils.getBoolean(R.bool.limit_country_in_register));

			if (isFaceBookLogin)
			{
				AnalyticsHelper.logEvent("facebook_location_manually_choose");
			}
			else
			{
				AnalyticsHelper.logEvent("location_manually_choose");
			}
		}
		else
		{
			locationDialogManager.selectLocationByGPS();
		}
	}
}
