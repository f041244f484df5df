/*
 * Lists the sort options for moments as selectable rows and reports a tap on a different option to
 * a listener. The options come from the MustacheManager cache when the adapter is created, as key
 * and title entries; each row shows the title and is marked selected when its key matches
 * selectedKey. A tap on the current option does nothing; the adapter does not change selectedKey
 * itself, so the caller must call setSelectedKey and refresh the list for the mark to move.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.moments.R;

import java.util.List;
import java.util.Map;

public class SortByAdapter extends BaseAdapter {

	private String selectedKey = "";
	/**
	 * Read once, when the adapter is created; later changes to the cache do not reach this
	 * adapter.
	 */
	private List<Map.Entry<String, String>> dataList = MustacheManager.getInstance()
			.getMomentsFilterSortBy().getCacheDataList();
	private LayoutInflater mInflater;
	private OnOptionSelectedListener mListener;

	/**
	 * The last row bound as selected; with recycled rows this may be a view that now shows another
	 * option.
	 */
	private BeautifulSelectionItem selectedOption;


	public SortByAdapter(Context context, String selectedKey) {
		this.selectedKey = selectedKey;
		mInflater = LayoutInflater.from(context);
	}

	public void setListener(OnOptionSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null or empty cache gives zero rows.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_moments_sort, null);
			holder.bsiOption = (BeautifulSelectionItem) ViewUtils.findViewById(convertView, R.id.bsiOption);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map.Entry<String, String> dataEntry = dataList.get(position);
		holder.bsiOption.setTitle(dataEntry.getValue());

		// A new listener is set on every bind so it captures the entry and position now shown in a
		// recycled row.
		holder.bsiOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Compares against selectedKey at tap time, so after setSelectedKey the new
				// current option stops firing.
				if (mListener != null && !selectedKey.equals(dataEntry.getKey())) {
					mListener.onOptionSelected(position, dataEntry.getKey());

				}

			}
		});

		// Each bind sets the selected or unselected state explicitly, so a recycled row never
		// keeps a stale mark.
		if (dataEntry.getKey().equals(selectedKey)) {
			holder.bsiOption.selectedOption();
			selectedOption = holder.bsiOption;
		} else {
			holder.bsiOption.unSelectedOption();
		}

		return convertView;
	}

	public void setSelectedKey(String selectedKey) {
		this.selectedKey = selectedKey;
	}

	public final class ViewHolder {
		public BeautifulSelectionItem bsiOption;
	}

	public interface OnOptionSelectedListener {
		void onOptionSelected(int position, String key);
	}

}
