/*
 * Backs a RecyclerView that shows one option list and tracks which keys the user picks. The
 * constructor takes the list's entries and can seed mSelected from the list's comma-separated
 * selected keys. Binding draws each row from mSelected, and a click edits mSelected and rebinds
 * every row. Only single-choice clicks are reported to mOnRadioDataPickedListener; in multi-choice
 * mode the owner reads getSelectDataSet.
 */
package com.norrovel.dating.lib.mustache.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.norrovel.dating.lib.mustache.MustacheBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the options of one MustacheBase for picking, one or several. Each row is the given item
 * layout, whose root view is a TextView (checkable to show the choice, e.g. a CheckedTextView).
 */
public class MustacheDataAdapter extends RecyclerView.Adapter<MustacheDataAdapter.ItemHolder> {

    /**
     * Public and may stay null. It is called only in single-choice mode, once per click.
     */
    public OnRadioDataPickedListener mOnRadioDataPickedListener;

    private final Context mContext;
    private final List<Map.Entry<String, String>> mItems;
    private final boolean isMultiSelect;
    private final int mItemLayout;
    /**
     * Kept in insertion order: preselected keys come first in list order, then clicked keys in
     * click order. getSelectDataSet and the callback see that order.
     */
    private final LinkedHashMap<String, String> mSelected = new LinkedHashMap<>();

    /**
     * @param preselect start with the list's current selection picked
     */
    public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean preselect,
                               boolean isMultiSelect, int itemLayout) {
        mContext = context;
        mItems = mustacheBase.getCacheDataList();
        this.isMultiSelect = isMultiSelect;
        mItemLayout = itemLayout;
        if (preselect && mustacheBase.selected != null) {
            for (Map.Entry<String, String> item : mItems) {
                // Each comma piece is trimmed, so "1, 4" matches keys "1" and "4", and pieces that
                // match no key are dropped. The outer loop walks mItems, so entries go in list
                // order whatever their order in the string.
                for (String key : mustacheBase.selected.split(",")) {
                    if (key.trim().equals(item.getKey())) {
                        mSelected.put(item.getKey(), item.getValue());
                    }
                }
            }
        }
    }

    /**
     * Returns the map's live entry-set view, not a copy. It changes with later clicks, and
     * removing from it changes the selection.
     */
    public Set<Map.Entry<String, String>> getSelectDataSet() {
        return mSelected.entrySet();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(mItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final Map.Entry<String, String> item = mItems.get(position);
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(item.getValue());
        }
        if (holder.itemView instanceof Checkable) {
            ((Checkable) holder.itemView).setChecked(mSelected.containsKey(item.getKey()));
        }
        // Both states are set so the row shows its choice whichever one its layout reacts to. A
        // non-Checkable row gets only the selected state.
        holder.itemView.setSelected(mSelected.containsKey(item.getKey()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-choice toggles the key and then rebinds every row to redraw the checks.
                if (isMultiSelect) {
                    if (mSelected.containsKey(item.getKey())) {
                        mSelected.remove(item.getKey());
                    } else {
                        mSelected.put(item.getKey(), item.getValue());
                    }
                    notifyDataSetChanged();
                } else {
                    // Clearing first keeps exactly one entry. Clicking the row that is already
                    // picked re-puts it and fires the callback again.
                    mSelected.clear();
                    mSelected.put(item.getKey(), item.getValue());
                    notifyDataSetChanged();
                    if (mOnRadioDataPickedListener != null) {
                        mOnRadioDataPickedListener.onRadioDataPicked(getSelectDataSet());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnRadioDataPickedListener {
        void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet);
    }
}
