/*
 * Shows a caller-supplied list of key/label entries as selectable gender rows. Each row's text
 * view displays the label, carries the key as its tag, and is styled as checked when its key
 * equals `selectedGender`. A tap stores that row's key as the selection, rebinds every row so only
 * the matching one stays highlighted, and reports the row position to the listener. Nothing
 * happens on a tap until a listener has been set through `setOnItemClickListener`, and that
 * includes the selection itself not changing.
 */
package com.norrovel.dating.basic.sign.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderListAdapter extends RecyclerView.Adapter<GenderListAdapter.GenderListHolder> {

    private Context mContext;
    private List<Map.Entry<String, String>> mGenderList;
    private LayoutInflater mLayoutInflater;
    private String selectedGender = "";

    public GenderListAdapter(Context context, List<Map.Entry<String, String>> mDatas) {
        this.mContext = context;
        this.mGenderList = mDatas;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public GenderListAdapter.GenderListHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                 int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_register_gender, parent, false);
        GenderListHolder viewHolder = new GenderListHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GenderListAdapter.GenderListHolder holder, int position) {
        // The click handler looks up the entry by this stored position. Refreshing it on every
        // bind keeps a recycled holder pointing at the row it currently shows.
        holder.position = position;
        Map.Entry<String, String> entry = mGenderList.get(position);
        holder.tvGender.setTag(entry.getKey());
        holder.tvGender.setText(entry.getValue());
        // Both branches set the style explicitly, because a recycled view may still carry the
        // checked look from the row it showed before.
        if (selectedGender.equals(entry.getKey())){
            setChecked(holder.tvGender, true);
        } else {
            setChecked(holder.tvGender, false);
        }
    }

    private void setChecked(TextView optionView, boolean isChecked) {
        if (isChecked) {
            optionView.setBackgroundResource(R.drawable.shape_gender_tag_activity);
            optionView.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            optionView.setBackgroundResource(R.drawable.shape_register_basic_info_normal);
            optionView.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    @Override
    public int getItemCount() {
        return mGenderList.size();
    }

    public class GenderListHolder extends RecyclerView.ViewHolder {
        @BindViewById
        TextView tvGender;
        int position;

        public GenderListHolder(View itemView) {
            super(itemView);
            // The annotated `tvGender` field and the `onClickEvent` handler are tied to this
            // holder's `itemView` through this inject call.
            MasonViewUtils.getInstance(mContext).inject(GenderListHolder.this, itemView);
        }

        @OnClickEvent(ids = "tvGender")
        public void onClickEvent(View v) {
            // Without a listener the whole tap is ignored, selection included. Fast repeat taps
            // are also dropped.
            if (onItemClickListener != null && !ViewUtils.isFastClick()) {
                selectedGender = mGenderList.get(position).getKey();
                // Rebinding every row is what clears the old highlight. For example, with three
                // entries and a tap on position 1, all three rows rebind and only row 1's key
                // matches the selection.
                notifyDataSetChanged();
                onItemClickListener.onItemClick(position);
            }
        }
    }


    /**
     * Receives the tapped row's position in the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
