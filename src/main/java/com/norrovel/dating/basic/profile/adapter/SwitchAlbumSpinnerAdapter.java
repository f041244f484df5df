/*
 * Fills a spinner-style popup from strings of the form "key_label". Each row shows the label and
 * marks the row at the public selectedIndex as selected, with a visible check icon.
 * getPositionForSection finds the first row whose key equals sectionStr. Row views are recycled
 * through a holder stored in the view's tag.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

import java.util.List;

public class SwitchAlbumSpinnerAdapter extends BaseAdapter implements SectionIndexer {

    private List<String> sortTypeList ;
    private Context mContext;

    /**
     * Public so callers can change the highlighted row; the new choice only appears after the
     * views are redrawn.
     */
    public int selectedIndex = 0;

    private String sectionStr = "";

    public SwitchAlbumSpinnerAdapter(Context context, List<String> list) {
        this.mContext = context;
        sortTypeList = list;
    }

    @Override
    public int getCount() {
        return sortTypeList.size();
    }

    @Override
    public String getItem(int position) {
        return sortTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {

        // New rows are only inflated when there is no recycled view; the holder's constructor
        // stores itself as the tag that getTag reads below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_switch_album_pop, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Each entry needs at least one underscore, or index 1 is out of bounds. "a_b_c" shows
        // only "b", because the text after a second underscore is dropped.
        String content = getItem(position).split("_")[1];
        viewHolder.tvContent.setText(content);

        if (position == selectedIndex) {
            viewHolder.tvContent.setSelected(true);
            viewHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContent.setSelected(false);
            // INVISIBLE keeps the icon's space, so unselected rows stay laid out like the selected
            // one.
            viewHolder.ivSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan over the keys before the first underscore; returns the first match, or -1
        // when no key equals sectionStr.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int pos) {
        // Treats each row as its own section.
        return pos;
    }

    @Override
    public Object[] getSections() {
        // Null means this adapter provides no section labels.
        return null;
    }

    class ViewHolder {
        TextView tvContent;
        ImageView ivSelected;

        public ViewHolder(View view) {
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
            // Storing the holder in the tag lets getView reuse the looked-up child views on later
            // binds.
            view.setTag(this);
        }
    }
}
