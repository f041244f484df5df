/*
 * Shows the who-likes-me list with its own layout, empty state and clicks. getAdapter stores a
 * Sagittarius adapter in mAdapter for initAdapter to attach listeners to. Taps open profiles only
 * for golden users, and the upgrade button logs an event and opens the Upgrade page. showView
 * picks the empty tip or the content and, unlike the visitors list, sets no tip texts for
 * non-golden users. A UserGoldServiceEvent from EventBus redraws the rows and reruns showView.
 */
package com.norrovel.dating.connection.fragment.sagittarius;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.sagittarius.ConnectionAdapterSagittarius;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

import org.greenrobot.eventbus.Subscribe;

public class WhoLikeMeFragmentSagittarius extends WhoLikeMeFragment{
	private int VERTICAL_ITEM_SPACE_C = 0;

	private ConnectionAdapterSagittarius mAdapter;

	@Override
	protected ConnectionBaseAdapter getAdapter() {
		mAdapter = new ConnectionAdapterSagittarius(getActivity(), connectionsList, true, 2);
		return mAdapter;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_who_like_me_sagittarius, container, false);
	}

	@Override
	public void showView(){
		String newcount = getNewCount();
		Activity activity = getActivity();
		if(activity != null && mBaseAdapter != null){
			if(!mProgressCombineView.isLoading()){
				// As in the visitors list, one item with new count "0" still counts as empty;
				// content needs at least two items or a count other than "0".
				if(mBaseAdapter.getItemCount() <= 1 && newcount.equals("0")){
					mRecyclerView.setVisibility(View.GONE);
					mProgressCombineView.showCustom();
					TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
					mEmptyTip.setText(ViewUtils.getString(R.string.empty_who_likes_you));
					mNewUpgradeLayout.setVisibility(View.GONE);
				} else{
					mProgressCombineView.showContent();
					// Both branches hide the upgrade panel; only golden users also get the
					// recycler made visible.
					if(getUser() != null && getUser().isGolden()){
						mNewUpgradeLayout.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					} else {
						mNewUpgradeLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void initLayoutManager(){
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_C));
	}

	@Override
	protected void initAdapter(){
		mAdapter.setOnClickListener(new ConnectionAdapterSagittarius.OnClickListener() {
			@Override
			public void onUpgradeBtnClick() {
				AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
				Bundle bundle = new Bundle();
				// The tag stored under masonPayItFrom matches the logged event name, so the
				// Upgrade page receives the same entry point.
				bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
				openPage("Upgrade", bundle);
			}

			@Override
			public void onItemClick(int position) {
				// Taps from non-golden users are ignored.
				if (getUser().isGolden()) {
					UserProfileItemBean itemBean = connectionsList.get(position);
					goToUserProfile(itemBean);
				}
			}

			@Override
			public void onItemLongClick(int position) {

			}
		});
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
		// The flag is turned off after the parent's setup, as in the my-likes list.
		needDealWithTime = false;
	}

	@Override
	@Subscribe
	public void updateGoldStatus(UserGoldServiceEvent event){
		// Rows are redrawn before showView, so the new gold status reaches both the items and the
		// panels.
		mAdapter.notifyDataSetChanged();
		showView();
	}
}
