/*
 * Runs the "living with" step: tapping the content text or the input row opens a picker dialog
 * over the disability data set from MustacheManager. A pick writes the selected keys back to that
 * data set, shows the joined display line, stores the total in mRegisterBean.liveWithTotal and
 * enables Continue. Continue only advances the flow, because it stays disabled until a pick has
 * been made.
 */
package com.norrovel.dating.sign.fragment;

import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;

import java.util.Map;
import java.util.Set;

public class SignRegisterFragmentLivingWith extends BaseSignRegisterFragment
{

	private MustacheManager mMustacheManager;

	public SignRegisterFragmentLivingWith()
	{
		// The manager is fetched in the constructor, so it is ready before initUI or any click
		// handler runs.
		mMustacheManager = MustacheManager.getInstance();
	}

	@Override
	protected void initUI()
	{

		tv_title.setText(R.string.label_living_with_title);
		tvContent.setHint(ViewUtils.getString(R.string.label_living_with));
		tvContent.setVisibility(View.VISIBLE);
		et_input.setVisibility(View.GONE);
		setCanNotEdit();
		// Continue stays disabled until the picker reports a selection.
		setCanContinue(false);

		AnalyticsHelper.logEvent("v_living_with_show");
	}

	@Override
	protected void bt_nextClick()
	{
		callBack.OnContinueClick();
		AnalyticsHelper.logEvent("v_living_with_continue");
	}

	@Override
	protected void tvContentClick()
	{
		pickLivingWith();
	}

	private void pickLivingWith()
	{
		AnalyticsHelper.logEvent("Button_Living_With_RS2");

		mMustacheManager.getDisability().showDataPickDialog(getFragmentManager(), R.string.label_living_with, false, true, new OnMustacheDataPickedListener()
		{
			@Override
			public void back()
			{

			}

			@Override
			public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal)
			{
				// The picked keys are stored on the shared data object before the display line is
				// built from it.
				mMustacheManager.getDisability().selected = selectKeys;
				// One specific key also shows a success toast.
				if ("1003".equals(selectKeys))
				{
					ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
				}
				// Builds the display line from the picked total, separated by ";", then removes
				// the parentheses with liveWithNoParenthese before it is shown.
				String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(selectKeysTotal, ";", "");
				tvContent.setText(StringUtils.liveWithNoParenthese(tempLivingWith));
				// Stores the total value reported by the dialog, which is what this step saves for
				// registration.
				mRegisterBean.liveWithTotal = selectKeysTotal;
				setCanContinue(true);
			}
		}, false, false, true);
	}

	@Override
	protected void cl_inputClick()
	{
		pickLivingWith();
	}

	@Override
	public void backPress()
	{
		super.backPress();

		AnalyticsHelper.logEvent("v_living_with_click_back");
	}

}
