/*
 * Builds the tip row shown in place of a recalled message, with the send time and a notice naming
 * who recalled it. The row view is reused when it already carries this layout's holder, and is
 * inflated otherwise. get() returns the filled view for one message.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;

/**
 * 	撤回
 */
public class RetractedAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg msg;

    /**
     * Stores the inputs only. convertView may be null, in which case get() inflates a new row.
     */
    public RetractedAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {
        int resource_id = R.layout.item_message_common_tips;
        ViewHolderRetract viewHolderRetract;
        // The common tips layout id is the tag key, so a reused view from another row type is
        // re-inflated instead of cast.
        if (null == convertView || null == convertView.getTag(resource_id)) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderRetract = new ViewHolderRetract(convertView);
            convertView.setTag(resource_id, viewHolderRetract);
        } else {
            viewHolderRetract = (ViewHolderRetract) convertView.getTag(resource_id);
        }

        // Only 1 shows the time. The text is set below either way.
        if (msg.getIsShow() == 1) {
            viewHolderRetract.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRetract.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderRetract.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        // A fromMe of exactly 1 shows the fixed own-recall text. Any other value formats
        // XXX_recall with the username from the message's IMUser.
        if (msg.getFromMe() == 1) {
            viewHolderRetract.tvNote.setText(R.string.You_recall);
        } else {
            String note = String.format(context.getString(R.string.XXX_recall), msg.getImUser().getUsername());
            viewHolderRetract.tvNote.setText(note);
        }

        return convertView;
    }

    class ViewHolderRetract {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvNote;

        public ViewHolderRetract(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
