/*
 * Shows the gender options from `MustacheManager`'s cached gender list as selectable rows,
 * starting with a selection given by the caller. Each row displays the entry's label, is tagged
 * with its key, and uses the checked background when that key equals `selectedGender`. A tap
 * records the key, rebinds all rows so the highlight moves, and then passes the key (not the
 * position) to the listener if one is set. The selection changes on a tap whether or not a
 * listener exists.
 */
package com.norrovel.dating.basic.sign.adapter.taurus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderAdapterTaurus extends RecyclerView.Adapter<GenderAdapterTaurus.ViewHolder> {

    private Context mContext;
    private List<Map.Entry<String, String>> mGenderList;
    private LayoutInflater mLayoutInflater;
    private String selectedGender = "";

    public GenderAdapterTaurus(Context context, String selectedGender) {
        this.mContext = context;
        // This must not be null, because `onBindViewHolder` calls `equals` on it for every row.
        this.selectedGender = selectedGender;
        // The list is fetched once here. `getItemCount`, `onBindViewHolder` and the click handler
        // all read this same reference.
        this.mGenderList = MustacheManager.getInstance().getGender().getCacheDataList();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public GenderAdapterTaurus.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                 int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_register_taurus_gender, parent, false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GenderAdapterTaurus.ViewHolder holder, int position) {
        // Stored so the click handler can find this row's entry; it is refreshed on each bind
        // because holders are recycled.
        holder.position = position;
        Map.Entry<String, String> entry = mGenderList.get(position);
        holder.tvGender.setTag(entry.getKey());
        holder.tvGender.setText(entry.getValue());
        // Each bind sets the checked or unchecked style explicitly, so a reused view never keeps
        // the previous row's look.
        if (selectedGender.equals(entry.getKey())){
            setChecked(holder.tvGender, true);
        } else {
            setChecked(holder.tvGender, false);
        }
    }

    private void setChecked(TextView optionView, boolean isChecked) {
        if (isChecked) {
            optionView.setBackgroundResource(R.drawable.bg_register_taurus_gender_activity);
            optionView.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            optionView.setBackgroundResource(R.drawable.bg_register_taurus_gender_normal);
            optionView.setTextColor(ViewUtils.getColor(R.color.color_register_taurus_gender_text));
        }
    }

    @Override
    public int getItemCount() {
        return mGenderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        TextView tvGender;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // This inject call links the annotated `tvGender` field and the `onClickEvent` handler
            // to this holder's `itemView`.
            MasonViewUtils.getInstance(mContext).inject(ViewHolder.this, itemView);
        }

        @OnClickEvent(ids = "tvGender")
        public void onClickEvent(View v) {
            // Only taps that `ViewUtils.isFastClick` flags are dropped. Unlike the other gender
            // adapter, selection here does not depend on having a listener.
            if (!ViewUtils.isFastClick()) {
                selectedGender = mGenderList.get(position).getKey();
                // Rebinding all rows clears the highlight on the previously selected row and
                // applies it to the new one before the listener hears about it.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(selectedGender);
                }
            }
        }
    }


    /**
     * Receives the selected entry's key, which is the same value that was set as the row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(String gender);
    }
}
