/*
 * Fills a list view with the gender options cached by the shared mustache gender helper. Each row
 * shows a male, female or couple icon and the option's label. The adapter keeps the selected key:
 * tapping a row stores its key and passes it to the listener. Rows whose key matches the stored
 * key are drawn with the clicked icon and the theme text colour. Storing a key does not redraw
 * anything, so the new highlight appears only once the rows are drawn again.
 */
package com.norrovel.dating.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;

import java.util.List;
import java.util.Map;

public class GenderAdapter extends BaseAdapter {
    private OnItemClickListener onItemClickListener;
    private List<Map.Entry<String, String>> mGenderList;
    /**
     * Key of the chosen option, compared with each row's map key when the row is drawn.
     */
    private String selectedGender = "";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Fetched once when the adapter is created. It supplies both the (key, label) entries and the
     * male/female/couple tests on keys.
     */
    private MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();

    public GenderAdapter(Context context, String selectedGender) {
        mContext = context;
        this.selectedGender = selectedGender;
        mGenderList = gender.getCacheDataList();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mGenderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGenderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the entries carry no numeric id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_sign_gender, null);
            holder.lnlGender = (ViewGroup) ViewUtils.findViewById(convertView, R.id.lnlGender);
            holder.ivOption = (ImageView) ViewUtils.findViewById(convertView, R.id.ivOption);
            holder.tvOption = (TextView) ViewUtils.findViewById(convertView, R.id.tvOption);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map.Entry<String, String> entry = mGenderList.get(position);
        // A new listener is set on every bind so a recycled row reports the entry it shows now,
        // not an earlier one. The listener is called with no null check, so setOnItemClickListener
        // must come before any tap.
        holder.lnlGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = entry.getKey();
                onItemClickListener.onItemClick(entry.getKey());
            }
        });

        // A key that is none of the three types leaves the icon unchanged, so a recycled row keeps
        // its previous image.
        if (gender.isMale(entry.getKey())) {
            holder.ivOption.setImageResource(R.drawable.register_male_normal);
        } else if (gender.isFemale(entry.getKey())) {
            holder.ivOption.setImageResource(R.drawable.register_female_normal);
        } else if (gender.isCouple(entry.getKey())) {
            holder.ivOption.setImageResource(R.drawable.register_couple_normal);
        }
        holder.tvOption.setText(entry.getValue());

        // Both branches call setSelected, so the text colour is reset on every bind and a recycled
        // row never keeps the colour of the row it showed last.
        if (selectedGender.equals(entry.getKey())) {
            setSelected(holder, entry.getKey(), true);
        } else {
            setSelected(holder, entry.getKey(), false);
        }

        return convertView;

    }


    class ViewHolder {
        public ViewGroup lnlGender;
        public ImageView ivOption;
        public TextView tvOption;
    }

    public interface OnItemClickListener {
        public void onItemClick(String gender);
    }

    /**
     * Picks the clicked or normal icon for the key's type, and the theme or hint text colour, from
     * the selected flag.
     */
    private void setSelected(ViewHolder holder, String key, boolean selected) {

        if (selected) {
            if (gender.isMale(key)) {
                holder.ivOption.setImageResource(R.drawable.register_male_clicked);
            } else if (gender.isFemale(key)) {
                holder.ivOption.setImageResource(R.drawable.register_female_clicked);
            } else if (gender.isCouple(key)) {
                holder.ivOption.setImageResource(R.drawable.register_couple_clicked);
            }
            holder.tvOption.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            if (gender.isMale(key)) {
                holder.ivOption.setImageResource(R.drawable.register_male_normal);
            } else if (gender.isFemale(key)) {
                holder.ivOption.setImageResource(R.drawable.register_female_normal);
            } else if (gender.isCouple(key)) {
                holder.ivOption.setImageResource(R.drawable.register_couple_normal);
            }
            holder.tvOption.setTextColor(ViewUtils.getColor(R.color.text_hint_default_color));
        }

    }
}
