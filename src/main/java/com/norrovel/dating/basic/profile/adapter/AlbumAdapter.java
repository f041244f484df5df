/*
 * Shows up to showNum pictures from a list as rounded, cropped thumbnails and reports a tapped
 * thumbnail's list index to an onClickItemListener. Each constructor turns a null list into an
 * empty one, so getCount then returns 0.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	protected ViewHolder holder;
	protected Context mContext;
	/**
	 * Cap on visible items; the constructor without a showNum argument keeps the default of 3.
	 */
	protected int showNum=3;
	protected List<PictureBean> mListPictureBean;
	private AlbumAdapter.onClickItemListener mClickItemListener;//item 图片点击监听

	public AlbumAdapter(Context context,
                        LinkedList<PictureBean> listPictureBean, int showNum, AlbumAdapter.onClickItemListener clickListener) {
		this.showNum = showNum;
		this.mContext = context;
		if (listPictureBean == null) {
			mListPictureBean=new LinkedList<>();
		} else {
			mListPictureBean = listPictureBean;
		}
		mClickItemListener=clickListener;
	}

	public AlbumAdapter(Context context,
                        LinkedList<PictureBean> listPictureBean, AlbumAdapter.onClickItemListener clickListener) {
		this.mContext = context;
		if (listPictureBean == null) {
			mListPictureBean=new LinkedList<>();
		} else {
			mListPictureBean = listPictureBean;
		}
		mClickItemListener=clickListener;
	}

	@Override
	public int getCount() {
		// Returns the smaller of the list size and showNum; with 5 pictures and showNum 3 it shows
		// 3, with 2 pictures it shows 2.
		return mListPictureBean.size() > showNum ? showNum : mListPictureBean.size();
	}

	/**
	 * Stores the given list reference; the view redraws only after notifyDataSetChanged.
	 */
	public void setPictureBeans(LinkedList<PictureBean> listPictureBean){
		this.mListPictureBean=listPictureBean;
	}

	@Override
	public Object getItem(int pos) {
		return mListPictureBean.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_album, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// pos is refreshed on every bind so a recycled holder reports its current item when
		// tapped.
		holder.pos = pos;
		PhotoLoader.setCropRoundPictureMedium(holder.sdvPhoto,mListPictureBean.get(pos),null);

		return convertView;
	}

	class ViewHolder {
		@BindViewById
		public SimpleDraweeView sdvPhoto;
		@BindViewById
		public TextView tvTips;


		public int pos;
		public ViewHolder(View v) {
			MasonViewUtils.getInstance(mContext).inject(this, v);
		}

		@OnClickEvent(ids = {"sdvPhoto"})//点击图片监听
		public void onClickEvent(View view) {
			if (mClickItemListener != null) {
				mClickItemListener.onClickExtend(pos);
			}
		}
	}



	//调用者点击监听
	public interface onClickItemListener {
		/**
		 * Receives the list index of the tapped thumbnail; no call is made when no listener was
		 * supplied.
		 */
		public void onClickExtend(int pos);
	}
}
