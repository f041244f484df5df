/*
 * Runs the gender step: it shows the cached gender options in a single-row grid and enables
 * Continue once one is tapped. On Continue the chosen key is stored as the user's gender, the
 * opposite value is set as lookingfor, and the flow advances before the analytics event is logged.
 */
package com.norrovel.dating.sign.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.adapter.GenderAdapter;

import java.util.HashMap;
import java.util.Map;

public class SignRegisterFragmentGender extends BaseSignRegisterFragment
{

	private MustacheManager mustacheManager;

	@BindViewById
	private LinearLayout ll_gender;
	@BindViewById
	private GridView gvGender;

	/**
	 * Holds the chosen option key; it stays empty until the user taps one, and Continue stays
	 * disabled while it is empty.
	 */
	private String selectedGender = "";

	@Override
	protected void initUI()
	{
		tv_title.setText(R.string.title_choose_gender);
		ll_gender.setVisibility(View.VISIBLE);

		mustacheManager = MustacheManager.getInstance();

		cl_input.setVisibility(View.GONE);
		setCanContinue(false);

		// Sets one column per cached option, so all options fit in a single row.
		gvGender.setNumColumns(mustacheManager.getGender().getCacheDataList().size());
		final GenderAdapter adapter = new GenderAdapter(mContext, selectedGender);
		adapter.setOnItemClickListener(new GenderAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(String gender)
			{
				selectedGender = gender;
				// Redraws the grid so the new choice is shown as selected.
				adapter.notifyDataSetChanged();
				setCanContinue(true);
			}
		});
		gvGender.setAdapter(adapter);
	}

	@Override
	protected void bt_nextClick()
	{
		if (TextUtils.isEmpty(selectedGender))
		{
			showError("Please choose gender");
		}
		else
		{
			// The option key must be a numeric string, or parseInt throws; any value other than 1
			// falls to the else branch, so 2 gives "woman" with lookingfor 1.
			mRegisterBean.setGender(Integer.parseInt(selectedGender));
			String selectGender;
			// 1 is man, 2 is woman; looking for the opposite gender
			if (mRegisterBean.getGender() == 1)
			{
				selectGender="man";
				mRegisterBean.setLookingfor(2);
			}
			else
			{
				selectGender="woman";
				mRegisterBean.setLookingfor(1);
			}
			callBack.OnContinueClick();

			Map<String,String> map = new HashMap<>();
			map.put("key_is_facebook_login",isFaceBookLogin+"");
			map.put("choose_gender",selectGender);
			AnalyticsHelper.logEvent("v_gender_click_contine",map);
		}
	}

	@Override
	public void backPress()
	{
		super.backPress();

		Map<String,String> map = new HashMap<>();
		map.put("key_is_facebook_login",isFaceBookLogin+"");
		AnalyticsHelper.logEvent("v_gender_click_back",map);
	}

	@Override
	protected void onHiddenChanged()
	{
		super.onHiddenChanged();
		if (isVisible)
		{
			// When the page is shown again, Continue is restored according to whether a gender was
			// already chosen.
			setCanContinue(!TextUtils.isEmpty(selectedGender));
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			Map<String,String> map = new HashMap<>();
			map.put("key_is_facebook_login",isFaceBookLogin+"");
			AnalyticsHelper.logEvent("v_gender_show",map);
		}
	}

}
