/*
 * Shows a three-plan subscription screen on top of the shared payment base, and supplies that base
 * with its views, a fixed list of feature banners and the binding of plan prices to three slots.
 * On create it hides the toolbar, wires the back image to finish, and starts a member-count
 * request whose reply fills the year text. The request is kept in a field so that onDestroy can
 * cancel it. Tapping a plan starts a purchase at once, using the index that matches the order
 * initPayView binds prices in.
 */
package com.norrovel.dating.payment.activity.pisces;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.pisces.BannerPagerAdapterPisces;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment_pisces")
public class PaymentActivityPisces extends BasePaymentActivity<BannerPagerAdapterPisces> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
	@BindViewById
	private PaymentViewPager view_page;
	@BindViewById
	private ViewPageRoundView redRound;
	@BindViewById
	ProgressCombineView mProgressCombineView;


	@BindViewById
	private TextView tvSave6;
	@BindViewById
	private TextView tvMoPrice1,tvMoPrice3,tvMoPrice6;
	@BindViewById
	private TextView tvMust,tvMo6,tvMo3,tvMo1,tvMoNum1,tvMoNum3,tvMoNum6;


	@BindViewById
	private ImageView ivBlack;

	@BindViewById(id = "payment_year")
	private TextView mYearTextView;
	/**
	 * Pending member-count request, kept only so onDestroy can cancel it if the screen closes
	 * before the reply arrives.
	 */
	private Call call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHideToolbar();
		requestRegisterCount();
		ivBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so the colour is set again each time
		// the screen returns to the front.
		initStatusBar();
	}

	private void initStatusBar() {
		int colorPrimary = ViewUtils.getColor(R.color.text_theme);
		int statusBarTransparent = ViewUtils.getColor(R.color.text_theme);
		if (Build.VERSION.SDK_INT <= 22) {
			StatusBarCompat.setStatusBarColor(this, statusBarTransparent, false);
		} else {
			StatusBarCompat.setStatusBarColor(this, colorPrimary, false);
		}
	}

	/**
	 * Asks the server for the member count and, on success, formats it into
	 * payment_note_with_count together with the business-years string, then shows the result in
	 * mYearTextView. The activity context, the body and its res object are each checked first. A
	 * closed screen or a reply without res therefore leaves the text as laid out. A failed request
	 * is ignored and has the same result.
	 */
	private void requestRegisterCount() {
		call = RestClient.requestRegisterCount();
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (mContext != null) {
					JSONObject result = response.body();
					if (result != null) {
						JSONObject res = result.getJSONObject("res");
						if (res != null) {
							String count = res.getString("members_count");
							// Example: if res holds members_count "1200", that string is the first
							// format argument and the years text is the second.
							String year = String.format(getString(R.string.payment_note_with_count), count, getResources().getString(R.string.payment_business_years));
							mYearTextView.setText(year);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {

			}
		});
	}

	@Override
	protected void initTopBar() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected ProgressCombineView getProgressCombineView() {
		return mProgressCombineView;
	}

	@Override
	protected ViewPageRoundView getRedPoint() {
		return redRound;
	}

	@Override
	protected PaymentViewPager getPageView() {
		return view_page;
	}

	@Override
	protected BannerPagerAdapterPisces getAdpter() {
		BannerPagerAdapterPisces bannerPagerAdapter = new BannerPagerAdapterPisces(getApplicationContext());
		return bannerPagerAdapter;
	}

	@Override
	protected boolean isPayBanner() {
		return false;
	}

	@Override
	protected boolean isCoin() {
		return false;
	}

	@Override
	protected void paySuccessful() {

	}

	@Override
	protected List<PayBannerBean> getBannerDate() {
		// The list is built only while it is empty, so repeated calls reuse the existing entries
		// instead of appending a second copy.
		if (payBannerBeans == null || payBannerBeans.size() == 0) {

			PayBannerBean messageDate = new PayBannerBean();
			messageDate.setImageId(R.drawable.icon_mail_l);
			messageDate.setTitleId(R.string.payment_page_message_title);
			messageDate.setDescId(R.string.payment_page_message_content);
			payBannerBeans.add(messageDate);

			PayBannerBean favedmeDate = new PayBannerBean();
			favedmeDate.setImageId(R.drawable.icon_fave_l);
			favedmeDate.setTitleId(R.string.payment_page_favedme_title);
			favedmeDate.setDescId(R.string.payment_page_favedme_content);
			payBannerBeans.add(favedmeDate);

			// A boolean resource decides whether the spark page is added, so the list ends up with
			// five entries when it is true and four when it is false.
			if (mContext.getResources().getBoolean(R.bool.payment_is_show_spark)) {
				PayBannerBean sparkDate = new PayBannerBean();
				sparkDate.setImageId(R.drawable.icon_spark_l);
				sparkDate.setTitleId(R.string.payment_page_spark_title);
				sparkDate.setDescId(R.string.payment_page_spark_content);
				payBannerBeans.add(sparkDate);
			}

			PayBannerBean mailDate = new PayBannerBean();
			mailDate.setImageId(R.drawable.icon_search_l);
			mailDate.setTitleId(R.string.payment_page_search_title);
			mailDate.setDescId(R.string.payment_page_search_content);
			payBannerBeans.add(mailDate);

			PayBannerBean likemeDate = new PayBannerBean();
			likemeDate.setImageId(R.drawable.icon_message_l);
			likemeDate.setTitleId(R.string.payment_page_title0);
			likemeDate.setDescId(R.string.payment_page_most_content_ps);
			payBannerBeans.add(likemeDate);
		}
		return payBannerBeans;
	}

	@Override
	protected void initPayView(List<SkuShowTextBean> datas) {

		// Prices are bound by position: entry 0 fills the slots suffixed 6 together with its
		// savings text, entry 1 the 3 slot and entry 2 the 1 slot. Entries past the third are
		// ignored. A shorter list leaves the remaining slots as laid out. The content view is
		// shown afterwards in either case.
		for (int i=0;i<datas.size();i++){
			SkuShowTextBean data = datas.get(i);
			if (i==0){
				tvMoPrice6.setText(data.getPayMoPrice());
				tvSave6.setText(data.getPaySave());
			}
			if (i==1){
				tvMoPrice3.setText(data.getPayMoPrice());
			}
			if (i==2){
				tvMoPrice1.setText(data.getPayMoPrice());
			}
		}
		mProgressCombineView.showContent();
	}


	/**
	 * Maps the tapped tile to the indexes initPayView uses (rlItem6 to 0, llItem3 to 1, llItem1 to
	 * 2) and starts the purchase immediately, with no separate confirm step.
	 */
	@OnClickEvent(ids = { "rlItem6", "llItem3", "llItem1"})
	public void onClickEvent(View view) {
		int id = view.getId();
		if (id == R.id.rlItem6) {
			buyIndex=0;
		} else if (id == R.id.llItem3) {
			buyIndex=1;
		} else if (id == R.id.llItem1) {
			buyIndex=2;
		}
		toBuyGooglepay(buyIndex);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Fake bold thickens the stroke on the existing paint, so these labels look bold without a
		// bold typeface.
		tvMoNum1.getPaint().setFakeBoldText(true);
		tvMoNum3.getPaint().setFakeBoldText(true);
		tvMoNum6.getPaint().setFakeBoldText(true);
		tvMo1.getPaint().setFakeBoldText(true);
		tvMo3.getPaint().setFakeBoldText(true);
		tvMo6.getPaint().setFakeBoldText(true);
	}

	@Override
	protected void onDestroy() {
		if (call != null) {
			// Cancelling the call means its response callback is not delivered while the screen is
			// being destroyed.
			call.cancel();
		}
		super.onDestroy();
	}
}
