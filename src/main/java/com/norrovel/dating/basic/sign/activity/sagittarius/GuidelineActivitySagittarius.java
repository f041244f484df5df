/*
 * Shows the guidelines page and, once continue is tapped, records the user's agreement with the
 * server and moves on to either the main screen or the year page. getExtraData sets
 * needOpenYearPage before initUI loads GuidelinesFragmentSagittarius, and onClickEvent reads that
 * flag when the tap comes. The back key is ignored, so the only way on from this screen is the
 * continue button.
 */
package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.sign.fragment.sagittarius.GuidelinesFragmentSagittarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_guideline") public class GuidelineActivitySagittarius
		extends BaseActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig {

	private boolean needOpenYearPage;
	private GuidelinesFragmentSagittarius guidelinesFragment;

	@Override protected void initUI() {
		int bgColor = R.color.activity_bg;
		StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(bgColor), false);
		FragmentManager frg = getSupportFragmentManager();
		FragmentTransaction trx = frg.beginTransaction();
		guidelinesFragment = new GuidelinesFragmentSagittarius();
		trx.replace(R.id.flPageContext, guidelinesFragment).commitAllowingStateLoss();
	}

	@Override protected void getExtraData() {
		super.getExtraData();
		// A missing extra defaults to true, so the year page opens unless the caller passes false.
		needOpenYearPage = getIntent().getBooleanExtra("is_from_random", true);
	}

	@Override public void onBackPressed() {

	}

	@OnClickEvent(ids = { "btnContinue" }) public void onClickEvent(View v) {
		if (ViewUtils.isFastClick()) {
			return;
		}
		// The agreement request is only queued here; the navigation below runs at once without
		// waiting for the reply.
		agreeGuideLine();
		// Golden users go straight to the main page whatever the intent flag says.
		if (getCurrentUser().isGolden()) {
			openMain();
		} else if (needOpenYearPage) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_from_login", true);
			openPage("ShowYear", bundle);
		} else {
			openMain();
		}
	}


	private void openMain() {
		// A boolean resource decides whether the main page is opened with pattern-lock support.
		boolean supportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
		ActivityUtils.getInstance().openPageMain(mContext, true, supportPatternLock);
	}

	private void agreeGuideLine() {
		Call<BaseBean> baseBeanCall = HttpApiClient.agreeGuideLine();
		baseBeanCall.enqueue(new CustomCallBack<BaseBean>() {
			// On success the local user is marked as agreed and saved; on error the stored user is
			// left unchanged.
			@Override public void onSuccess(Call<BaseBean> call, BaseBean response) {
				App.getCurrentUser().setAgree_guideline(1);
				saveUser();
			}

			@Override public void onError(BaseBean errorBean) {

			}
		});
	}
}
