/*
 * Builds the chat row telling the current user they rejected a private-photo request, reusing a
 * recycled row only when it carries a holder for item_message_album_reject_sent. get() sets the
 * avatar, its click listener and the timestamp. It then fills the text by formatting a string
 * resource with the username of the message's ImUser, and shows or hides the time according to
 * isShow.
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

public class SendRejectAlbumAdapter {

    private Context context;
    private Msg messageBean;
    private LayoutInflater mInflater;
    private View convertView;

    public SendRejectAlbumAdapter(Context context, Msg bean, View view) {
        this.context = context;
        this.messageBean = bean;
        this.convertView = view;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_album_reject_sent;
        ViewHolderSentAlbum viewHolderSentAlbum;
        // A row whose tag under this layout id is null came from another layout, so it is replaced
        // by a new inflation rather than cast.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolderSentAlbum = (ViewHolderSentAlbum) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSentAlbum = new ViewHolderSentAlbum(convertView);
            convertView.setTag(resource_id, viewHolderSentAlbum);
        }
        PhotoLoader.setMyAvatar(viewHolderSentAlbum.sdvAvatar);
        viewHolderSentAlbum.sdvAvatar.setOnClickListener(onHeadClickListener);
        viewHolderSentAlbum.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // The string resource serves as a format pattern, and the ImUser's username is its only
        // argument.
        viewHolderSentAlbum.tvContent.setText(String.format(context.getString(R.string.private_photos_reject_message_send), messageBean.getImUser().getUsername()));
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
        @BindViewById
        public TextView tvContent;
        /**
         * Injected, but get() never touches it, so it keeps whatever state the layout gives it.
         */
        @BindViewById
        public Button btnResend;

        public ViewHolderSentAlbum(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }

}
