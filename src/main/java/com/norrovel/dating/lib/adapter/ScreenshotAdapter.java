/*
 * Feeds a grid of screenshot bitmaps, each with a delete icon, followed by an add tile while fewer
 * than showNum bitmaps are held. The bitmap list and the files list are kept parallel. Deleting a
 * cell recycles its bitmap, removes the same index from both lists and refreshes. Tapping the add
 * tile calls the listener's onClickExtend.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotAdapter extends android.widget.BaseAdapter {

	private int showNum = 4;

	private List<Bitmap> mListPictureBean;

	private List<File> files;

	private LayoutInflater mLayoutInflater;
	
	public static final int ITEM_TYPE_NORMAL=0;
	
	public static final int ITEM_TYPE_ADD=1;

	private onClickItemListener mClickItemListener;

	public ScreenshotAdapter(Context mContext, ArrayList<Bitmap> mListPictureBean, List<File> files, int showNum, onClickItemListener mClickItemListener) {
		super();
		this.showNum = showNum;
		this.mListPictureBean = mListPictureBean;
		this.mClickItemListener=mClickItemListener;
		this.files = files;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// With showNum 4, two bitmaps give three cells, the last being the add tile. Four bitmaps
		// give four cells and no add tile.
		return mListPictureBean.size() < showNum ? mListPictureBean.size() + 1 : showNum;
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
	public int getViewTypeCount() {
		// Two types keep recycled add tiles apart from screenshot cells, so the tag cast below
		// only meets views that carry a holder.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Below the limit the last cell is the add tile. Every other cell gets BaseAdapter's
		// default type 0, which equals ITEM_TYPE_NORMAL.
		return mListPictureBean.size() < showNum ? position == getCount() - 1 ? ITEM_TYPE_ADD : super.getItemViewType(position) : ITEM_TYPE_NORMAL;
	}
	

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		int itemType=getItemViewType(pos);
		ViewHolder holder = null;
		if (convertView == null) {
			if (itemType==ITEM_TYPE_ADD) {
				convertView = mLayoutInflater.inflate(R.layout.item_screenshot_album_add, parent,false);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) {
						mClickItemListener.onClickExtend();
					}


				});
				// The add tile has no holder. A recycled one keeps its listener and passes through
				// getView unchanged.
				return convertView;
			}
			convertView = mLayoutInflater.inflate(R.layout.item_screenshot_album, parent,false);
			holder = new ViewHolder();			
			holder.ivScreenshot = (ImageView) ViewUtils.findViewById(convertView, R.id.ivScreenshot);
			holder.ivDelete = (ImageView) ViewUtils.findViewById(convertView, R.id.ivDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (itemType==ITEM_TYPE_NORMAL) {
			holder.ivScreenshot.setOnClickListener(null);
			holder.ivScreenshot.setImageBitmap(mListPictureBean.get(pos));
			holder.ivScreenshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.ivDelete.setVisibility(View.VISIBLE);
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Both lists are the caller's own objects, stored without copying, so the
					// removal shows there too. The recycled bitmap must not be drawn again. The
					// refresh rebinds every cell, so later delete icons get their new positions.
					if (mListPictureBean.get(pos) != null) {
						mListPictureBean.get(pos).recycle();
						mListPictureBean.remove(pos);
						System.gc();
						files.remove(pos);
						notifyDataSetChanged();
					}
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivScreenshot,ivDelete;
	}

	public interface onClickItemListener{
		void onClickExtend();
	}
}
