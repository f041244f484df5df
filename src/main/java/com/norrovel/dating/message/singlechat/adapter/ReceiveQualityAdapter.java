/*
 * Builds or reuses the chat row for a received text-and-image message. get() reuses the holder
 * tagged on the row under the layout id or inflates a new row. It then binds the timestamp and the
 * avatar, and gives an image Uri derived from the message body to the ImageViewText.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.norrovel.dating.message.widget.ImageViewText;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReceiveQualityAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;

    public ReceiveQualityAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener headClickListener) {
        ViewHolderReceiveQuality viewHolder;
        int reserveKey = R.layout.item_message_textandimage_receive;
        // The layout id doubles as the tag key, so only rows inflated from this layout are reused.
        if (convertView != null && convertView.getTag(reserveKey) != null) {
            viewHolder = (ViewHolderReceiveQuality) convertView.getTag(reserveKey);
        } else {
            convertView = mInflater.inflate(R.layout.item_message_textandimage_receive, null);
            viewHolder = new ViewHolderReceiveQuality(convertView);
            convertView.setTag(reserveKey,viewHolder);
        }
        
        // An isShow of 1 shows the timestamp and any other value hides it.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        viewHolder.sdvAvatar.setOnClickListener(headClickListener);
        // Gender is passed whether or not the profile is open; the last argument is true when the
        // profile is closed.
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, msg.getImUser().getGender(), msg.getImUser().getPhoto(),
                msg.getImUser().getUsername(), msg.getImUser().isOpenProfile() ? false : true);
        viewHolder.sdvAvatar.setOnClickListener(headClickListener);
       // A body containing "dele" gives an empty Uri. Otherwise the query is cut at the first '?'
       // and "?w=720" is appended; for example, "b.png?x=1" becomes "b.png?w=720".
       Uri uri = Uri.parse(msg.getBody().contains("dele")?"":msg.getBody().split("[?]")[0]+"?w=720");
        viewHolder.imageTextview.setText("fsfsajflsjfls;jfslf/nsdfsdfsdfsdfsdf\nsdfsdfsfsfsfsjfl;l").setImageURI(uri);
        return convertView;
    }


    class ViewHolderReceiveQuality {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public ImageViewText imageTextview;

        /**
         * inject() fills the annotated fields from the inflated row using the outer adapter's
         * context.
         */
        public ViewHolderReceiveQuality(View v) {
            MasonViewUtils.getInstance(context).inject(this, v);
        }
    }

}
