/*
 * Shows an array of MustacheBean options as rows in a picker dialog and marks the chosen one with
 * a visible, selected image and the theme text colour. The chosen row is found by matching the
 * stored key or, when the key is empty, the stored value. Tapping a row stores its key and value,
 * reports it through ChooseItem, may cancel the dialog, and redraws the list. mSelectBean is set
 * only while a matching row is being drawn.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SelectPickerItemAdapter extends BaseAdapter {

    private MustacheBean[] mListBean;
    private Context mContext;
    private ChooseItem chooseItem;
    private MustacheBean mSelectBean;
    /**
     * key and value are the criteria that getView uses to mark the chosen row. key takes
     * precedence over value.
     */
    private String key = null;
    private String value = null;
    private Dialog mDialog;
    private boolean isAutoCancel;

    public SelectPickerItemAdapter(Context context, MustacheBean[] listBean, ChooseItem chooseItem, String key, String value, Dialog dialog, boolean isAutoCancel) {
        mContext = context;
        mListBean = listBean;
        this.chooseItem = chooseItem;
        this.key = key;
        this.value = value;
        this.mDialog = dialog;
        this.isAutoCancel = isAutoCancel;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of failing.
        return mListBean == null ? 0 : mListBean.length;
    }

    @Override
    public Object getItem(int position) {
        return mListBean[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the data and the selection without calling notifyDataSetChanged, so the list shows
     * the change only after the caller triggers a redraw.
     */
    public void reSetDate(MustacheBean[] listBean, String key, String value) {
        this.mListBean = listBean;
        this.key = key;
        this.value = value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MustacheBean mData;
        // Recycled rows reuse the ViewHolder kept in the tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = (TextView) convertView.findViewById(R.id.select_picker_choose_item_text);
            holder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_picker_choose_item_selected_img);
            holder.mIvlevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mData = mListBean[position];
        holder.mItemText.setText(mListBean[position].getValue());
        // Every row starts in the normal colour because recycled views may still carry the theme
        // colour from an earlier selected row.
        holder.mItemText.setTextColor(ViewUtils.getColor(R.color.location_item_normal));

        // Matching uses key when it is non-empty and value only otherwise. For example, with key
        // "3", an item with key "3" is marked even if its value differs from the stored value.
        if (!TextUtils.isEmpty(key)) {
            if (mListBean[position].getKey() != null && mListBean[position].getKey().equals(key)) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSelectImg.setSelected(true);
                mSelectBean = mData;
                holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                // INVISIBLE hides the image but keeps its space, so the text stays aligned across
                // rows.
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(value)) {
                if (mListBean[position].getValue() != null && mListBean[position].getValue().equals(value)) {
                    holder.mSelectImg.setVisibility(View.VISIBLE);
                    holder.mSelectImg.setSelected(true);
                    mSelectBean = mData;
                    holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                } else {
                    holder.mSelectImg.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        }

        if (mListBean[position].getValue().equals("Invisible")) {
            holder.mIvlevel.setVisibility(View.VISIBLE);
        } else {
            holder.mIvlevel.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so a recycled row always reports the item now
        // shown in it, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });
        return convertView;
    }

    /**
     * Both key and value are updated, so on the next draw an item with a non-empty key is matched
     * by key. The callback and the optional dialog cancel run only when a ChooseItem was supplied,
     * but the redraw always happens.
     */
    public void setSelectItem(MustacheBean data) {
        key = data.getKey();
        value = data.getValue();
        if (chooseItem != null) {
            chooseItem.chooseItem(data);
            if (isAutoCancel && mDialog != null)
                mDialog.cancel();
        }
        notifyDataSetChanged();
    }

    public void setListBean(MustacheBean[] listBean) {
        this.mListBean = listBean;
        notifyDataSetChanged();
    }

    /**
     * The given string is stored as key, so it is matched against item keys, not item values.
     */
    public void setDefaultValue(String value) {
        key = value;
    }

    public String getDefaultValue() {
        return key;
    }

    /**
     * Can be null until a matching row has been drawn.
     */
    public MustacheBean getSelectBean() {
        return mSelectBean;
    }

    public interface ChooseItem {
        public void chooseItem(MustacheBean data);
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
        // shown only for the "Invisible" item
        ImageView mIvlevel;
    }
}
