/*
 * Lists key/value entries in a ListView, showing each value's text and a check image on the entry
 * whose key equals the current selection. Tapping a row makes its key the selection, passes the
 * entry to the ChooseItem callback and redraws the list. setValue then writes the selection into
 * the shared filter bean from CacheUtils as a location filter, first clearing the country, state
 * and city fields. If nothing was selected, it first falls back to the last entry.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class SelectItemAdapter extends android.widget.BaseAdapter {

    /**
     * Holds the key of the selected entry; null or empty means no row shows as selected.
     */
    private String value = null;
    private List<Map.Entry<String, String>> dataList;
    private Context mContext;
    private ChooseItem chooseItem;

    public SelectItemAdapter(Context mContext, List<Map.Entry<String, String>> mListBean, ChooseItem chooseItem, String value) {
        this.mContext = mContext;
        this.dataList = mListBean;
        this.chooseItem = chooseItem;
        this.value = value;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Views are inflated only when there is no recycled view, and their holder is kept as
            // the tag so later calls skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = (TextView) ViewUtils.findViewById(convertView, R.id.multiple_choose_item_text);
            holder.mSelectImg = (ImageView) ViewUtils.findViewById(convertView, R.id.multiple_choose_item_selected_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map.Entry<String, String> mData = dataList.get(position);
        holder.mItemText.setText(mData.getValue());
        holder.mItemText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // An entry with an empty key never shows as selected, even if the selection is also empty.
        if (!TextUtils.isEmpty(mData.getKey()) && mData.getKey().equals(value)) {
            holder.mSelectImg.setVisibility(View.VISIBLE);
            holder.mSelectImg.setSelected(true);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so text does not shift between
            // selected and unselected rows.
            holder.mSelectImg.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every call because recycled views must capture this row's
        // entry, not the one they showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });
        return convertView;
    }

    /**
     * The key is recorded before the callback runs, and notifyDataSetChanged redraws the rows so
     * the check mark moves to the new entry.
     */
    public void setSelectItem(Map.Entry<String, String> data) {
        value = data.getKey();
        if (chooseItem != null) {
            chooseItem.chooseItem(data);
        }
        notifyDataSetChanged();
    }

    public void setListBean(List<Map.Entry<String, String>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Used to commit the selection to the filter; when no key is selected it picks the last entry
     * in dataList and reports it to the callback.
     */
    public void setValue() {
        if (TextUtils.isEmpty(value)) {
            value = dataList.get(dataList.size() - 1).getKey();
            if (chooseItem != null) {
                chooseItem.chooseItem(dataList.get(dataList.size() - 1));
            }
        }
        // Country, state and city are cleared so the filter uses only this location selection,
        // with location type set to 2.
        CacheUtils.getInstance().getFilterBean().setCountry(null);
        CacheUtils.getInstance().getFilterBean().setCountryItem(null);
        CacheUtils.getInstance().getFilterBean().setState(null);
        CacheUtils.getInstance().getFilterBean().setStateItem(null);
        CacheUtils.getInstance().getFilterBean().setCityItem(null);
        CacheUtils.getInstance().getFilterBean().setLocationType(2);
        CacheUtils.getInstance().getFilterBean().setLocation(value);
        // Looks up the display text of the selected key; if no entry matches, LocationItem is left
        // unchanged.
        for (Map.Entry<String, String> entry : dataList) {
            if (value.equals(entry.getKey())) {
                CacheUtils.getInstance().getFilterBean().setLocationItem(entry.getValue());
                break;
            }
        }
        // Radius is set to the same selected key as location.
        CacheUtils.getInstance().getFilterBean().setRadius(value);
    }

    public interface ChooseItem {
        void chooseItem(Map.Entry<String, String> data);
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
    }
}
