/*
 * Builds the chat row showing that the current user sent a private-photo request, reusing a
 * recycled row only when it already carries a holder for item_message_album_request_sent. get()
 * sets the avatar, its click listener and the timestamp, and shows the time only when isShow is 1.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SentAlbumAdapter {

    private Context context;
    private Msg messageBean;
    private LayoutInflater mInflater;
    private View convertView;

    public SentAlbumAdapter(Context context, Msg bean, View view) {
        this.context = context;
        this.messageBean = bean;
        this.convertView = view;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_album_request_sent;
        ViewHolderSentAlbum viewHolderSentAlbum;
        // A tag under this layout id marks a row as built here. Any other row is discarded and a
        // new one is inflated.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolderSentAlbum = (ViewHolderSentAlbum) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSentAlbum = new ViewHolderSentAlbum(convertView);
            convertView.setTag(resource_id, viewHolderSentAlbum);
        }
        // The content text is not set here, so the row shows whatever text the layout defines.
        PhotoLoader.setMyAvatar(viewHolderSentAlbum.sdvAvatar);
        viewHolderSentAlbum.sdvAvatar.setOnClickListener(onHeadClickListener);
        viewHolderSentAlbum.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));

        // isShow == 1 shows the time; every other value collapses it with GONE.
        if (messageBean.getIsShow() == 1) {
            viewHolderSentAlbum.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSentAlbum.tvSendTime.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolderSentAlbum {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        /**
         * tvContent and btnResend are injected, but get() never changes them.
         */
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public Button btnResend;

        public ViewHolderSentAlbum(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
