/*
 * Builds or reuses the chat row for a received notice that shows a formatted note. get() reuses
 * the holder tagged on the row under the layout id or inflates a new row. It binds the timestamp
 * from the message and fills the note from a string resource formatted with the username of the
 * IMUser given to the constructor.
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
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

public class ReceiveRejectAlbumAdapter {
    private Context context;
    private Msg msg;
    private IMUser user;
    private View convertView;
    private LayoutInflater mInflater;

    /**
     * The message supplies the time and show flag, while the separate IMUser supplies the name
     * inserted into the note.
     */
    public ReceiveRejectAlbumAdapter(Context context, Msg msg, IMUser user, View convertView) {
        this.context = context;
        this.msg = msg;
        this.user = user;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener headClickListener) {
        ViewHolderReceiveAlbum viewHolder;
        int key = R.layout.item_message_receive_reject_album;
        if (convertView != null && convertView.getTag(key) != null) {
            viewHolder = (ViewHolderReceiveAlbum) convertView.getTag(key);
        } else {
            // The key itself is the layout id that gets inflated, so the tag and the layout always
            // agree.
            convertView = mInflater.inflate(key, null);
            viewHolder = new ViewHolderReceiveAlbum(convertView);
            convertView.setTag(key,viewHolder);
        }

        // Visibility is set in both branches so a reused row does not keep the previous state.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        // String.format substitutes the username into the resource's format specifiers, so user
        // must be non-null when get() runs.
        viewHolder.tvNote.setText(String.format(context.getResources().getString(R.string.private_photos_reject_message_receive), user.getUsername()));
        return convertView;
    }

    /**
     * The holder's two text fields are filled by inject() from the inflated row.
     */
    protected class ViewHolderReceiveAlbum {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvNote;

        public ViewHolderReceiveAlbum(View v) {
            MasonViewUtils.getInstance(context).inject(this, v);
        }
    }
}
