/*
 * Pages a profile through up to three fragments, photos at position 0, details at 1 and about at
 * 2, held in a SparseArray keyed by page position. setFragmentData creates each fragment on its
 * first call, and on later calls it hands the new UserProfileBean to the fragments already created
 * instead of replacing them. getItem only reads that array, so setFragmentData has to run before
 * the pager asks for pages, or getItem returns null.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.norrovel.dating.basic.profile.fragment.taurus.AboutFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.DetailsFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.PhotosFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class MyMMProfileAdapter extends FragmentPagerAdapter {

	public static final int POSITION_PHOTOSF_RAGMENT = 0;
	public static final int POSITION_DETAILS_FRAGMENT = 1;
	public static final int POSITION_ABOUT_FRAGMENT = 2;

	private SparseArray<android.support.v4.app.Fragment> mFragmentList = new SparseArray<>(3);
	protected UserProfileBean userProfileBean;
	private int num;

	/**
	 * num is returned as-is by getCount; any value above 3 reports pages for which the array holds
	 * no fragment.
	 */
	public MyMMProfileAdapter(FragmentManager fm, int num) {
		super(fm);
		this.num = num;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return num;
	}
	public void setFragmentData(UserProfileBean userProfileBean) {
		this.userProfileBean = userProfileBean;
		if(mFragmentList == null){
			mFragmentList = new SparseArray<>(3);
		}
		// An existing slot is cast back to its fragment class, so each position must only ever
		// hold the matching fragment type.
		Fragment photosFragment = mFragmentList.get(POSITION_PHOTOSF_RAGMENT);
		if(null == photosFragment){
			photosFragment = PhotosFragment.newInstance(userProfileBean);
			mFragmentList.put(POSITION_PHOTOSF_RAGMENT, photosFragment);
		}else{
			((PhotosFragment) photosFragment).setUserProfileBean(userProfileBean);
		}
		Fragment detailsFragment = mFragmentList.get(POSITION_DETAILS_FRAGMENT);
		if(null == detailsFragment){
			detailsFragment = DetailsFragment.newInstance(userProfileBean);
			mFragmentList.put(POSITION_DETAILS_FRAGMENT, detailsFragment);
		}else{
			((DetailsFragment)detailsFragment).setUserProfileBean(userProfileBean);
		}
		Fragment aboutFragment = mFragmentList.get(POSITION_ABOUT_FRAGMENT);
		if(null == aboutFragment){
			aboutFragment = AboutFragment.newInstance(userProfileBean);
			mFragmentList.put(POSITION_ABOUT_FRAGMENT, aboutFragment);
		}else{
			((AboutFragment)aboutFragment).setUserProfileBean(userProfileBean);
		}
	}
}
