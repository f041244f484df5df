/*
 * Shows the my-likes list with a Sagittarius adapter. getAdapter creates the adapter and keeps it
 * in mAdapter, and initAdapter then attaches click handling to it, so getAdapter must run before
 * initAdapter or mAdapter is null. Only item taps act: they open the tapped user's profile. After
 * the parent's view setup, needDealWithTime is switched off for this list.
 */
package com.norrovel.dating.connection.fragment.sagittarius;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.sagittarius.ConnectionAdapterSagittarius;
import com.norrovel.dating.connection.fragment.MyLikesFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class MyLikesFragmentSagittarius extends MyLikesFragment {
	private int VERTICAL_ITEM_SPACE_C = 0;
	private ConnectionAdapterSagittarius mAdapter;

	@Override
	protected ConnectionBaseAdapter getAdapter() {
		// The concrete type is kept because setOnClickListener is called on
		// ConnectionAdapterSagittarius, not on the base adapter.
		mAdapter = new ConnectionAdapterSagittarius(getActivity(), connectionsList, false, 4);
		return mAdapter;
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

			}

			@Override
			public void onItemClick(int position) {
				// position indexes connectionsList directly, so adapter positions must match list
				// indices with no offset row.
				UserProfileItemBean itemBean = connectionsList.get(position);
				goToUserProfile(itemBean, position);
			}

			@Override
			public void onItemLongClick(int position) {

			}
		});
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
		// Set after super.viewCreated, so the parent's setup has already finished when the flag
		// turns false.
		needDealWithTime = false;
	}
}
