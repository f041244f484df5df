/*
 * Backs a floating list with a private copy of FloatingItem rows. updateItem swaps the whole
 * content and tells the attached view to redraw. getView inflates a row layout only when no
 * recycled view is offered, then fills its icon and text from the item at that position.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.moments.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the floating list: an icon and a label per choice.
 */
public class FloatingActionAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FloatingItem> mItems = new ArrayList<>();

    public FloatingActionAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is copied into mItems, so later changes to the caller's list are not seen until the
     * next call. A null list simply empties the adapter.
     */
    public void updateItem(List<FloatingItem> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
        // Without this notification the attached list would keep drawing the old rows and counts.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a different item after updateItem reorders the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Both child views are looked up again on every
        // call, because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moment_floating, parent, false);
        }
        // Both the icon and the label come from resource ids held by the item.
        FloatingItem item = mItems.get(position);
        ((ImageView) convertView.findViewById(R.id.ivFloatingIcon)).setImageResource(item.getResId());
        ((TextView) convertView.findViewById(R.id.tvFloatingText)).setText(item.getTextId());
        return convertView;
    }
}
