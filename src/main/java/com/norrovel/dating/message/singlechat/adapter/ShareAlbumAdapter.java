/*
 * Binds a row telling that private photo access was shared, using the common tips layout. get()
 * reuses or inflates the row and sets the time label from the message. tvNote comes from a string
 * resource formatted with the given user's username, not from the message body.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

public class ShareAlbumAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;
    private IMUser user;

    public ShareAlbumAdapter(Context ctx, Msg msg, IMUser user, View convertView) {
        this.context = ctx;
        this.msg = msg;
        this.user = user;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(ctx);
    }

    public View get() {
        ViewHolderMeSendWink viewHolder;
        int resource_id = R.layout.item_message_common_tips;
        // Checks the holder type, not just that the tag is non-null. SentWinkAdapter stores a
        // different holder under this same layout key, so such a row is inflated anew here instead
        // of being cast.
        if (convertView != null && convertView.getTag(resource_id) instanceof ViewHolderMeSendWink) {
            viewHolder = (ViewHolderMeSendWink) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderMeSendWink(convertView);
            convertView.setTag(resource_id, viewHolder);
        }

        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // user must be non-null, since its username fills the format argument of the string
        // resource.
        viewHolder.tvNote.setText(ViewUtils
                .getString(R.string.private_photos_access_message_body, user.getUsername()));
        return convertView;
    }

    class ViewHolderMeSendWink {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvNote;

        public ViewHolderMeSendWink(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }

}
