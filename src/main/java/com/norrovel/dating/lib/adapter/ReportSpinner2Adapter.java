/*
 * Builds the rows of a report action sheet from strings of the form prefix_label. A label of
 * exactly Cancel yields a centered cancel row with the bottom background. Any other label yields
 * an inflated row with its text and an icon whose drawable name is derived from the label. The
 * first row takes the top background and the rest take the middle one. The section methods match
 * prefixes against a fixed sectionStr.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class ReportSpinner2Adapter extends android.widget.BaseAdapter implements
        SectionIndexer {
    private Context mContext;
    private List<String> sortTypeList;
    private static final int NORMAL_ITEM = 1;
    private static final int CANCEL_ITEM = 2;

    public ReportSpinner2Adapter(Context context,
                                 List<String> listFilterTypes) {
        mContext = context;
        sortTypeList = listFilterTypes;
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
    public int getItemViewType(int position) {
        // Compares only the text between the first and second underscore, so "9_Cancel" is a
        // cancel row.
        return getItem(position).split("_")[1].equals("Cancel") ? CANCEL_ITEM : NORMAL_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        int itemType = getItemViewType(position);
        String item = getItem(position);
        String sortType = item.split("_")[0];
        String content = item.split("_")[1];

        if (itemType == NORMAL_ITEM) {
            ViewHolder holder ;
            // A recycled cancel row is a bare TextView with no holder tag, so it is replaced with
            // a freshly inflated row instead of being reused.
            if (convertView == null || convertView instanceof TextView) {
                convertView = View.inflate(mContext,R.layout.item_dialog_report2,null);
                holder = new ViewHolder(convertView);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(content);
            // Spaces and slashes become underscores and the text is lowercased. "Fake Profile"
            // therefore looks up drawable asd_fake_profile, and "Spam/Scam" looks up
            // asd_spam_scam.
            content = content.replaceAll(" |/","_").toLowerCase();
            holder.imageView.setImageResource(getResourceID(String.format("asd_%s",content)));
            if (position==0)
                holder.mView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.actionsheet_top_android));
            else
                holder.mView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.actionsheet_middle_android));
        } else {
            // Cancel rows are built fresh each time and ignore convertView. Their text is the
            // cancel string resource, not the item's label.
            convertView = textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(15, mContext));
            textView.setTextColor(ViewUtils.getColor(R.color.text_theme));
            convertView.setPadding(0, dp2px(16, mContext), 0, dp2px(16, mContext));
            textView.setText(ViewUtils.getString(R.string.cancel));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.actionsheet_bottom_android);
        }
        return convertView;
    }

    static class ViewHolder{
        public ImageView imageView;
        public TextView textView;
        public Button button;
        public View lineView;
        public View mView;
        /**
         * Stores itself as the view's tag so getView can reuse it from a recycled row. The divider
         * line is always shown.
         */
        public ViewHolder(View view){
            imageView = (ImageView) view.findViewById(R.id.item_report_icon);
            textView = (TextView) view.findViewById(R.id.item_report_textview);
            lineView = view.findViewById(R.id.item_report_line);
            lineView.setVisibility(View.VISIBLE);
            view.setTag(this);
            mView = view;
        }
    }

    /**
     *  R.drawable 取图片id
     */

    private int getResourceID(String name) {
        // getIdentifier returns 0 when no drawable by that name exists in this package.
        Resources res = mContext.getResources();
        return res.getIdentifier(name,"drawable", mContext.getPackageName());
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: 15dp at density
     * 2.0 gives 30 pixels.
     */
    private static int dp2px(float dpValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose prefix before the underscore equals sectionStr, or -1. The
        // section argument is not consulted.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr))
                return i;
        }
        return -1;
    }

    private String sectionStr = "";

    @Override
    public int getSectionForPosition(int pos) {
        return pos;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


}
