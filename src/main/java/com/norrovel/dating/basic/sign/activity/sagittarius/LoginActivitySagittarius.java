/*
 * Hosts the Sagittarius login screen by placing a LoginFragmentSagittarius in lnlLoginView.
 * getExtraData reads the login type, the opening source and a prefilled username from the intent,
 * and initUI then passes them to the fragment. The on-screen back icon and the system back key
 * both open the splash page and close this activity.
 */
package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.sagittarius.LoginFragmentSagittarius;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_login_sagittarius") public class LoginActivitySagittarius
		extends BaseActivity {
	protected String loginType = "login_type_normal";
	protected String openFrom  = "";
	protected String username;
	@BindViewById private FrameLayout              lnlLoginView;

	@Override public void getExtraData() {
		loginType = getIntent().getStringExtra("login_type");
		// A missing or empty login type falls back to the normal mode; openFrom and username stay
		// null when their extras are absent.
		if (TextUtils.isEmpty(loginType)) {
			loginType = "login_type_normal";
		}
		openFrom = getIntent().getStringExtra("extra_open_from");
		username = getIntent().getStringExtra("loginUsername");
	}

	@Override protected void initUI() {
		// The container's layout background is removed before the fragment is added into it.
		lnlLoginView.setBackground(null);
		int stutusBarId = R.color.color_register_status_bar;
		StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(stutusBarId), false);
		FragmentManager frg = getSupportFragmentManager();
		FragmentTransaction trx = frg.beginTransaction();
		BaseFragment loginFragment = LoginFragmentSagittarius.newInstance(loginType, username, openFrom);
		trx.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@OnClickEvent(ids = { "ivBack" }) public void onBackClick(View v) {
		// Rapid repeat taps are ignored, so the back handling runs once.
		if (ViewUtils.isFastClick()) {
			return;
		}
		onBackPressed();
	}

	/**
	 * Back opens the splash page rather than returning to whatever screen opened login.
	 */
	@Override public void onBackPressed() {
		openPage("Splash");
		closeKeyBoard();
		finish();
	}
}
