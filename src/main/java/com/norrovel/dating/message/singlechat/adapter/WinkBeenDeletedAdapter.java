/*
 * Builds or reuses a tips row for a message. It reuses a holder cached on the recycled view under
 * the item_message_common_tips layout id, and otherwise inflates that layout. The time shows only
 * when isShow is 1, and the note comes from the wink_been_deleted_message format string filled
 * with the message user's name.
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

public class WinkBeenDeletedAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private View convertView;
    private Msg msg;

    public WinkBeenDeletedAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get() {
        ViewHolderWinkBeenDeleted holder;
        int resource_id = R.layout.item_message_common_tips;
        // The cache lookup is keyed by the layout id; a view without that tag is replaced by a new
        // inflation.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            holder = (ViewHolderWinkBeenDeleted) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            holder = new ViewHolderWinkBeenDeleted(convertView);
            convertView.setTag(resource_id, holder);
        }
        if (msg.getIsShow() == 1) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        // String.format puts the username into the template's placeholder, and a template with no
        // placeholder simply ignores it. getImUser() must not be null.
        String note = String.format(context.getString(R.string.wink_been_deleted_message), msg.getImUser().getUsername());
        holder.tvNote.setText(note);
        return convertView;
    }


    class ViewHolderWinkBeenDeleted {
        /**
         * Both fields are filled by the inject call in the constructor.
         */
        @BindViewById
        public TextView tvSendTime, tvNote;

        public ViewHolderWinkBeenDeleted(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }

}
