/*
 * Shows a three-plan subscription panel on top of the shared payment base, with a five-page
 * feature banner that advances on a timer. Tapping a plan tile only selects it: the tile's index
 * is stored in buyIndex and the tiles are restyled, and the subscribe button later buys whatever
 * index is held. The banner position lives in the field i, which both the timed task and the page
 * listener write, so automatic and manual paging continue from the same page. onDestroy clears the
 * handler, which stops the repeating task.
 */
package com.norrovel.dating.payment.activity.sagittarius;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.config.ActivityIntentConfig;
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
import com.norrovel.dating.payment.view.sagittarius.BannerPagerAdapterSagittarius;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_sagittarius")
public class PaymentActivitySagittarius extends BasePaymentActivity<BannerPagerAdapterSagittarius> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
	@BindViewById
	private PaymentViewPager view_page;
	@BindViewById
	private ViewPageRoundView redRound;
	@BindViewById
	ProgressCombineView mProgressCombineView;
	
	@BindViewById
	private TextView tvSave6,tvSave3;
	@BindViewById
	private TextView tvMoPrice1,tvMoPrice3,tvMoPrice6;
	@BindViewById
	private TextView tvMust,tvMo6,tvMo3,tvMo1,tvMoNum1,tvMoNum3,tvMoNum6;
	@BindViewById
	private RelativeLayout rlItem6;
	@BindViewById
	private LinearLayout llItem1,llItem3;
	@BindViewById
	private ImageView ivBest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call comes before super.onCreate because Android requires window features to be
		// requested before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The window fills the screen width but is only as tall as its content, so a short layout
		// does not cover the whole screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setHideToolbar();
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
	protected BannerPagerAdapterSagittarius getAdpter() {
		BannerPagerAdapterSagittarius bannerPagerAdapter = new BannerPagerAdapterSagittarius(getApplicationContext());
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
		// The list is built only while it is empty, so repeated calls return the same five entries
		// instead of appending another set.
		if (payBannerBeans == null || payBannerBeans.size() == 0) {

			PayBannerBean inBox = new PayBannerBean();
			inBox.setImageId(R.drawable.icon_upgrade_sdm_inbox);
			inBox.setTitleId(R.string.label_payment_sdm_inbox);
			inBox.setDescId(R.string.label_payment_sdm_inbox_de);
			payBannerBeans.add(inBox);

			PayBannerBean message = new PayBannerBean();
			message.setImageId(R.drawable.icon_upgrade_sdm_message);
			message.setTitleId(R.string.label_payment_sdm_message);
			message.setDescId(R.string.label_payment_sdm_message_de);
			payBannerBeans.add(message);

			PayBannerBean likeed = new PayBannerBean();
			likeed.setImageId(R.drawable.icon_upgrade_sdm_liked);
			likeed.setTitleId(R.string.label_payment_sdm_liked);
			likeed.setDescId(R.string.label_payment_sdm_liked_de);
			payBannerBeans.add(likeed);

			PayBannerBean viewed = new PayBannerBean();
			viewed.setImageId(R.drawable.icon_upgrade_sdm_viewed);
			viewed.setTitleId(R.string.label_payment_sdm_viewed);
			viewed.setDescId(R.string.label_payment_sdm_viewed_de);
			payBannerBeans.add(viewed);

			PayBannerBean gold = new PayBannerBean();
			gold.setImageId(R.drawable.icon_upgrade_sdm_gold);
			gold.setTitleId(R.string.label_payment_sdm_gold);
			gold.setDescId(R.string.label_payment_sdm_gold_de);
			payBannerBeans.add(gold);

		}

		return payBannerBeans;
	}

	@Override
	protected void initPayView(List<SkuShowTextBean> datas) {

		// Entry 0 fills the 6 slots and entry 1 the 3 slots, each with its savings text, and entry
		// 2 sets only the 1 price. Extra entries are ignored, and a shorter list leaves the
		// remaining slots as laid out.
		for (int i=0;i<datas.size();i++) {
			SkuShowTextBean data = datas.get(i);
			if(i==0){
				tvSave6.setText(data.getPaySave());
				tvMoPrice6.setText(data.getPayMoPrice());
			}
			if(i==1){
				tvSave3.setText(data.getPaySave());
				tvMoPrice3.setText(data.getPayMoPrice());
			}
			if(i==2){
				tvMoPrice1.setText(data.getPayMoPrice());
			}
		}
		mProgressCombineView.showContent();
	}
	
	@OnClickEvent(ids = { "rlItem6", "llItem3", "llItem1","btnSubscription","tvClose"})
	public void onClickEvent(View view) {
		int id = view.getId();
		// Subscribe buys the index currently held, which keeps its inherited value until a plan
		// tile is tapped.
		if (id == R.id.btnSubscription) {
			toBuyGooglepay(buyIndex);
		} else if (id == R.id.tvClose) {
			finish();
		} else {
			// All three tiles are reset to the normal outline first, so exactly one is highlighted
			// afterwards, whichever tile was selected before.
			rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
			llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
			llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
			if (id == R.id.rlItem6) {
				buyIndex=0;
				rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
				// The tvMust badge uses its highlighted drawable only while the first plan is
				// chosen; the other two plans switch it to the plain drawable.
				tvMust.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_most_show));
			} else if (id == R.id.llItem3) {
				buyIndex=1;
				llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
				tvMust.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_most_nomal));
			} else if (id == R.id.llItem1) {
				buyIndex=2;
				llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
				tvMust.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_most_nomal));
			}
		}
	}

	/**
	 * Current banner position, written by the timed task and by the page listener. Both run on the
	 * thread whose looper the Handler below captured when the activity was constructed.
	 */
	int i =0;
	private final Handler handler = new Handler();
	@Override
	protected void initUI() {
		super.initUI();
		tvMoNum1.getPaint().setFakeBoldText(true);
		tvMoNum3.getPaint().setFakeBoldText(true);
		tvMoNum6.getPaint().setFakeBoldText(true);
		tvMo1.getPaint().setFakeBoldText(true);
		tvMo3.getPaint().setFakeBoldText(true);
		tvMo6.getPaint().setFakeBoldText(true);

		// Auto-advance the banner every 3 seconds
		Runnable runnablenew = new Runnable() {
			@Override
			public void run() {
				// Trace starting from 0: 1, 2, 3, 4, 5, then back to 0, because the reset fires
				// only once i has gone past 4.
				if (i>4){
					i=0;
				}else {
					i++;
				}
				view_page.setCurrentItem(i);
				// The task reposts itself every 3000 ms until onDestroy removes it.
				handler.postDelayed(this, 3 * 1000);
			}
		};
		// This first post starts the loop, and the first advance happens 3 seconds after the UI is
		// set up.
		handler.postDelayed(runnablenew, 3 * 1000);

		view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Syncing i on every selection, including selections made by the timer, lets the
				// timer continue from whatever page a manual swipe landed on.
				PaymentActivitySagittarius.this.i =position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message. That ends the self-reposting
		// banner task, so it no longer holds the activity or pages a destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
