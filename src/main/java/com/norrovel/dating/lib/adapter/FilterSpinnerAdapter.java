/*
 * Fills a spinner popup with filter choices, each encoded as "label_content": the text before the
 * first underscore is a section label and the text after it is the shown content. getView writes
 * the row's label into sectionStr, and getPositionForSection then scans for the first row with
 * that label, so a header appears only above the first row of each label. Rows labelled "No
 * Category" never get a header, and the label also chooses the content's text colour.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class FilterSpinnerAdapter extends android.widget.BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<String> sortTypeList;

    public FilterSpinnerAdapter(Context c, List<String> sortTypeList) {
        mContext = c;
        this.sortTypeList = sortTypeList;
    }

    /**
     * Label of the row being drawn, written by getView and read by getPositionForSection; starts
     * empty.
     */
    private String sectionStr = "";


    @Override
    public Object[] getSections() {
        return null;
    }



    @Override
    public int getCount() {
        return sortTypeList.size();
    }



    @Override
    public int getSectionForPosition(int position) {
        // A section index is just the position; getPositionForSection does not use the index and
        // searches by sectionStr instead.
        return position;
    }
    @Override
    public int getPositionForSection(int section) {

        // Linear scan returning the first index whose label equals sectionStr, or -1. Example:
        // items "A_x", "A_y", "B_z" with sectionStr "A" give 0, so only row 0 shows header A.
        for (int i = 0; i < getCount(); i++) {
            String str = getItem(i);
            String sortStr = str.split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }

        return -1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.spiner_popwindow_item, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String str = getItem(position);
        String sortStr = str.split("_")[0];
        // Each item needs text after an underscore, or index 1 does not exist and this throws;
        // only the text up to the next underscore is shown, so "A_b_c" shows "b".
        String content = str.split("_")[1];
        if (sortStr.equals("No Category")) {
            holder.tvHead.setVisibility(View.GONE);
        }else {
            // Always ends equal to sortStr, recording this row's label for the scan below.
            sectionStr = sortStr.equals(sectionStr)?sectionStr:sortStr;
            int section = getSectionForPosition(position);
            // Header is shown only on the first row with this label, and only when the label is
            // non-empty.
            if (position == getPositionForSection(section) && !TextUtils.isEmpty(sortStr)) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(sortStr);
            }else {
                holder.tvHead.setVisibility(View.GONE);
            }
        }
        // Label chooses the content colour: one for "Adjust filter", dark red for "Other", the
        // normal colour for all others.
        if (sortStr.equals("Adjust filter")) {
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.filter_spinner_item_edit));
        } else if (sortStr.equals("Other")) {
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.dark_red));
        } else {
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.filter_spinner_item_normal));
        }
        holder.tvContent.setText(content);
        return convertView;
    }

    class ViewHolder{
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            this.tvHead = (TextView) view.findViewById(R.id.tvHead);
            this.tvContent = (TextView) view.findViewById(R.id.tvContent);
            // Holder attaches itself to the view's tag, which is why getView can read the tag
            // right after constructing it.
            view.setTag(this);
        }
    }
}
