/*
 * Builds the chat row shown when another user asks for access to the private album. It reuses a
 * recycled row only if that row already holds this layout's holder. get() fills the holder from
 * one message: a send time, a request line formatted with the sender's username, the sender's
 * avatar, and a button that opens the ManageAccess page. The caller's head-click listener is
 * attached to the avatar.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class RequestAlbumAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg messageBean;

    public RequestAlbumAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The layout id doubles as the tag key, so a recycled view built for another message type is
     * re-inflated rather than cast to this holder.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_album_request_receive;
        ViewHolderRevPhotoRequest viewHolderRevPhotoRequest;
        if (null == convertView || null == convertView.getTag(resource_id)) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderRevPhotoRequest = new ViewHolderRevPhotoRequest(convertView);
            convertView.setTag(resource_id, viewHolderRevPhotoRequest);
        } else {
            viewHolderRevPhotoRequest = (ViewHolderRevPhotoRequest) convertView.getTag(resource_id);
        }

        // The listener is set again on every bind. It ignores the message and always opens the
        // same page.
        viewHolderRevPhotoRequest.btnManageAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().openPage(context, "ManageAccess");
            }
        });

        // Only a value of exactly 1 shows the time row. The time text is still set either way.
        if (messageBean.getIsShow() == 1) {
            viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderRevPhotoRequest.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));

        // The sender's username fills the format argument of label_private_album_request.
        viewHolderRevPhotoRequest.tvRequestString.setText(String.format(context.getString(R.string.label_private_album_request), messageBean.getImUser().getUsername()));

        //profile hidden
        String gender = "";
        // A hidden profile keeps gender as "" and passes true as the final flag to setUserAvatar;
        // an open profile passes its gender and false.
        if (messageBean.getImUser().isOpenProfile()) {
            gender = messageBean.getImUser().getGender();
        }
        PhotoLoader.setUserAvatar(viewHolderRevPhotoRequest.sdvAvatar, gender, messageBean.getImUser().getPhoto(),
                messageBean.getImUser().getUsername(), !messageBean.getImUser().isOpenProfile());
        viewHolderRevPhotoRequest.sdvAvatar.setOnClickListener(onHeadClickListener);

        return convertView;
    }

    class ViewHolderRevPhotoRequest {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvRequestString;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public Button btnManageAccess;

        public ViewHolderRevPhotoRequest(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
