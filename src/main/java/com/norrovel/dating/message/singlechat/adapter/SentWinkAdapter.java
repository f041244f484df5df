/*
 * Binds a sent wink message as a plain tip row using the common tips layout. get() reuses the row
 * when its layout-keyed tag is set, otherwise it inflates and tags a new one. It then shows or
 * hides the time label by isShow and puts the message body in tvNote unchanged.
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

public class SentWinkAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;

    public SentWinkAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {
        ViewHolderSendWink viewHolderSendWink;
        int resource_id = R.layout.item_message_common_tips;
        // Only checks that the tag is non-null; ShareAlbumAdapter stores its own holder type under
        // this same layout key.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolderSendWink = (ViewHolderSendWink) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSendWink = new ViewHolderSendWink(convertView);
            convertView.setTag(resource_id, viewHolderSendWink);
        }
        if (msg.getIsShow() == 1) {
            viewHolderSendWink.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSendWink.tvSendTime.setVisibility(View.GONE);
        }
        // The time text is formatted on every bind, whether the label is shown or not.
        viewHolderSendWink.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The note is the raw body, with no HTML parsing.
        viewHolderSendWink.tvNote.setText(msg.getBody());
        return convertView;
    }

    class ViewHolderSendWink {
        @BindViewById
        public TextView tvSendTime, tvNote;

        public ViewHolderSendWink(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }
}
