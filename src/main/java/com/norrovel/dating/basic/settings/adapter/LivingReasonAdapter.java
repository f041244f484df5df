/*
 * Shows the living-reason strings from a string-array resource as selectable list rows and keeps
 * at most one row marked as selected. getView reuses rows through a ViewHolder. On every bind it
 * attaches a click handler that unmarks the previously clicked item, marks the clicked one and
 * reports its position and title to the listener. The selected item is one field shared by all
 * rows.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;

public class LivingReasonAdapter extends BaseAdapter {
    private String[] reasonsArray;
    private LayoutInflater mInflater;
    private OnOptionSelectedListener mListener;
    /**
     * Item view clicked most recently; the next click on any row calls unSelectedOption on it.
     */
    private BeautifulSelectionItem selectedOption;

    public void setListener(OnOptionSelectedListener listener) {
        this.mListener = listener;
    }

    public LivingReasonAdapter(Context context) {
        reasonsArray = ViewUtils.getStringArray(R.array.livingReasonOptions);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reasonsArray.length;
    }

    @Override
    public Object getItem(int position) {
        return reasonsArray[position];
    }

    @Override
    public long getItemId(int position) {
        // The array index is the id, so ids are stable only while the resource array keeps its
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so any layout params on the item's root element are
            // ignored.
            convertView = mInflater.inflate(R.layout.item_living_reason, null);
            holder.bsiOption = (BeautifulSelectionItem) ViewUtils.findViewById(convertView, R.id.bsiOption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bsiOption.setTitle(reasonsArray[position]);

        final ViewHolder h = holder;
        // Set again on every bind because a recycled row would otherwise keep a handler for its
        // old position; the handler captures the current position and holder.
        holder.bsiOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOption != null) {
                    selectedOption.unSelectedOption();
                }
                selectedOption = h.bsiOption;
                h.bsiOption.selectedOption();
                if (mListener != null) {
                    mListener.onOptionSelected(position, h.bsiOption.getTitle());
                }
            }
        });
        return convertView;
    }

    public void clearSelection() {
        // Only forgets the reference. The item's marked look is not changed here, and the next
        // click will not unmark it.
        selectedOption = null;
    }

    public final class ViewHolder {
        public BeautifulSelectionItem bsiOption;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String value);
    }
}
