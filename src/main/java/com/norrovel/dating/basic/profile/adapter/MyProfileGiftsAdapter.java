/*
 * Shows a RecyclerView list of gifts, each row holding a count and an image. Rows read their bean
 * by position from the list given to the constructor. The adapter keeps that reference, so later
 * changes to the caller's list show once the adapter is notified. A null list yields zero rows.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.MyProfileGiftBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyProfileGiftsAdapter extends RecyclerView.Adapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ArrayList<MyProfileGiftBean> giftsList;
	public MyProfileGiftsAdapter(Context context,ArrayList<MyProfileGiftBean> giftList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		giftsList = giftList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(getLayout(), parent, false);
		return new ItemViewHolder(view);
	}

	/**
	 * Overridable layout hook; the holder injects its fields from whatever layout is returned
	 * here.
	 */
	protected int getLayout(){
		return  R.layout.item_my_profile_gifts;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder viewHolder = (ItemViewHolder) holder;
		MyProfileGiftBean giftBean = giftsList.get(position);
		viewHolder.tv_num.setText(String.valueOf(giftBean.getCnt()));
		viewHolder.sdv_gift.setImageURI(Uri.parse("asset:///"+giftBean.getResourceName()+".png"));
	}

	@Override
	public int getItemCount() {
		return giftsList == null ? 0 : giftsList.size();
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		@BindViewById
		private TextView tv_num;
		@BindViewById
		private SimpleDraweeView sdv_gift;

		public ItemViewHolder(View itemView) {
			super(itemView);
			// Fills the BindViewById fields from itemView before any bind reads them.
			MasonViewUtils.getInstance(mContext).inject(this,itemView);
		}
	}
}
