/*
 * Handles the third registration step: the about-my-match text, the preferred age range and the
 * seeking gender, all kept in RegisterBean. onResume reloads the text, the range and the seeking
 * label from the bean each time the fragment is shown. canContinue saves the text and checks that
 * both the text and the seeking item are present.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.Map;
import java.util.Set;

/**
 * STEP THREE
 */
public class StepThreeFragmentLibra extends BaseFragment implements OnStepListener, TextView.OnEditorActionListener {

	@BindViewById
	private EditText etAboutMyMatch;
	@BindViewById
	private CrystalRangeSeekbar sb_age;
	@BindViewById
	private TextView tv_age_min;
	@BindViewById
	private TextView tv_age_max;
	@BindViewById
	private TextView tvSeeking;
	/**
	 * Set true once a looking-for value is stored, whether it came from the bean in onResume or
	 * from the picker.
	 */
	private boolean isMatchGenderNone = false;
	RegisterBean registerBean = RegisterBean.getInstance();
	private MustacheManager mMustacheManager = MustacheManager.getInstance();


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_libra_three, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		tvSeeking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickSeekingGender();
			}

		});
		etAboutMyMatch.setOnEditorActionListener(this);
	}

	/**
	 * Starts the range bar at 18–99 unless both bounds are already stored, then writes every range
	 * change back to the bean and to the two labels. Because onResume calls this each time, a
	 * stored range is reapplied and the listener is registered again.
	 */
	private void initAge() {
		String minAge = "18";
		String maxAge = "99";
		if (registerBean != null && registerBean.getMaxage() != null && registerBean.getMinage() != null) {
			minAge = registerBean.getMinage().toString();
			maxAge = registerBean.getMaxage().toString();
		}
		sb_age.setMinStartValue(Float.parseFloat(minAge)).setMaxStartValue(Float.parseFloat(maxAge)).apply();
		sb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
			@Override
			public void valueChanged(Number minValue, Number maxValue) {
				tv_age_min.setText(minValue.toString());
				tv_age_max.setText(maxValue.toString());
				registerBean.setMinage(Integer.parseInt(minValue.toString()));
				registerBean.setMaxage(Integer.parseInt(maxValue.toString()));
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		if (registerBean != null && !"".equals(registerBean) && registerBean.getAbout_my_match() != null) {
			etAboutMyMatch.setText(registerBean.getAbout_my_match());
		}

		initAge();

		// Looking-for may already have been set in step one from the Facebook gender, in which
		// case the seeking label appears prefilled.
		if (registerBean != null && !"".equals(registerBean) && RegisterBean.getInstance().getLookingfor() != null) {
			String tempMatchGender = mMustacheManager.getMatchGender()
					.getData(registerBean.getLookingfor().toString());
			tvSeeking.setText(tempMatchGender);
			isMatchGenderNone = true;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean canContinue() {
		boolean result;
		// Non-empty text is saved even when the seeking item is missing. Empty text shows the
		// about-match prompt and returns false without checking the seeking item. Text made only
		// of spaces counts as filled, since only its length is tested.
		if (!TextUtils.isEmpty(etAboutMyMatch.getText().toString())) {
			registerBean.setAbout_my_match(etAboutMyMatch.getText().toString());
			if (!isMatchGenderNone) {
				((RegisterActivityLibra)mActivity).showErrorPrompt(
						ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking)));
				result = false;
			} else {
				result = true;
			}
		} else {
			((RegisterActivityLibra)mActivity).showErrorPrompt(
					ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_about_match)));
			result = false;
		}
		return result;
	}

	@Override
	public void OnContinueClick(boolean canContinue) {
	}

	/**
	 * Preselects the stored looking-for key, or nothing when none is stored, before opening the
	 * multi-choice dialog.
	 */
	private void pickSeekingGender() {
		AnalyticsHelper.logEvent("Select_Seeking a_RS1");
		mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? ""
				: RegisterBean.getInstance().getLookingfor().toString();
		mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true,
				new OnMustacheDataPickedListener() {

					@Override
					public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
													 String selectValues, int selectKeysTotal) {
						mMustacheManager.getMatchGender().selected = selectKeys;
						if (!TextUtils.isEmpty(selectKeys)) {
							RegisterBean.getInstance().setLookingfor(selectKeysTotal);
							// The analytics event is chosen by testing the picked keys with the
							// gender picker's checks; keys that match none of them log no event.
							if(mMustacheManager.getGender().isMale(selectKeys)){
								AnalyticsHelper.logEvent("Button_Man_RS1S2");
							}else if (mMustacheManager.getGender().isFemale(selectKeys)){
								AnalyticsHelper.logEvent("Button_Woman_RS1S2");
							}else if (mMustacheManager.getGender().isCouple(selectKeys)){
								AnalyticsHelper.logEvent("Button_Couple_RS1S2");
							}
						}
						if (RegisterBean.getInstance().getLookingfor() != null) {
							tvSeeking.setText(selectValues);
						}
						// The seeking item counts as answered only once a looking-for value is
						// stored, so an empty pick leaves it unanswered.
						isMatchGenderNone = RegisterBean.getInstance().getLookingfor() != null;
					}

					@Override
					public void back() {
					}
				}, true, true);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handle = false;
		switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				ScreenUtils.closeInputMethod(mActivity);
				handle = true;
				break;
		}
		return handle;
	}

}
