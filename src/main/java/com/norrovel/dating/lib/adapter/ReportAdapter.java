/*
 * Lists report reasons as selectable rows; each string is split at an underscore and only the part
 * after it is shown. boxChecks holds one flag per reason and decides which row shows the check
 * icon and the highlight color. The adapter only reads it, so a tap just forwards the row position
 * to the listener. The caller must update boxChecks and refresh before the mark moves.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public class ReportAdapter extends BaseAdapter<String> {
    private Context mContext;
    private ReportItemClickListener reportItemClickListener;
    /**
     * Caller-owned flags, one per reason at the same index. It must be at least as long as the
     * reason list.
     */
    private List<Boolean> boxChecks;
    private String selectItem;

    public String getSelectItem() {
        return selectItem;
    }

    public ReportAdapter(Context context, List<String> reportList, List<Boolean> boxChecks, ReportItemClickListener thatreportItemClickListener) {
        super(reportList);
        this.mContext = context;
        this.reportItemClickListener = thatreportItemClickListener;
        this.boxChecks = boxChecks;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, String item, final int position) {
        ReportViewHolder holder = (ReportViewHolder) baseHolder;

        // Each item needs an underscore: "3_Spam" shows "Spam", while an item with no underscore
        // has no index 1 and throws. Text after a second underscore is dropped.
        String content = item.split("_")[1];
        holder.tvOption.setText(content);

        if (boxChecks.get(position)) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.tvOption.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        } else {
            holder.ivSelected.setVisibility(View.GONE);
            holder.tvOption.setTextColor(ViewUtils.getColor(R.color.report_item_option_title));
        }

        holder.lnlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportItemClickListener != null)
                    reportItemClickListener.onClick(position);
            }
        });

    }

    class ReportViewHolder extends BaseViewHolder {
        @BindViewById(id = "tvOption")
        public TextView tvOption;
        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;
        @BindViewById(id = "lnlRootView")
        private LinearLayout lnlRootView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            // Fills the three fields by the ids named in their annotations.
            MasonViewUtils.getInstance(App.getInstance()).inject(this, itemView);
        }
    }

    public interface ReportItemClickListener {
        void onClick(int position);
    }

}
