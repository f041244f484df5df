/*
 * Builds or reuses the chat row for a received mail message. get() reuses the holder tagged on the
 * row under the layout id or inflates a new row. It then binds the timestamp, the avatar, the mail
 * body and the optional title. A tap on the content frame opens EmailActivity with the mail id and
 * a receiver flag taken from the bound message.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.EmailActivity;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReceiveMailAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;

    public ReceiveMailAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener headClickListener) {
        ViewHolderRevMail viewHolder;
        int resource_id = R.layout.item_message_receive_mail;
        // A row from another layout has no holder under this key, so it is replaced by a fresh
        // inflation.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolder = (ViewHolderRevMail) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(R.layout.item_message_receive_mail, null);
            viewHolder = new ViewHolderRevMail(convertView);
            convertView.setTag(resource_id, viewHolder);
        }

        // Both branches set visibility, so a reused row does not keep the previous message's
        // timestamp state.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        //头像
        String gender = "";
        if (msg.getImUser().isOpenProfile()) {
            gender = msg.getImUser().getGender();
        }
        viewHolder.sdvAvatar.setOnClickListener(headClickListener);
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, gender, msg.getImUser().getPhoto(),
                msg.getImUser().getUsername(), msg.getImUser().isOpenProfile() ? false : true);
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        viewHolder.tvContent.setText(msg.getBody());
        // The title is shown when the message has one and hidden otherwise, so a recycled row
        // does not keep the visibility of an earlier message.
        if (!TextUtils.isEmpty(msg.getEmailTitle())) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(msg.getEmailTitle());
        } else viewHolder.tvTitle.setVisibility(View.GONE);
        // Zero resource ids remove any compound drawables from the content text on every bind.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewHolder.flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("email_id", msg.getEmailId());
                // is_receiver is "0" when fromMe is 1 and "1" for any other value; for example,
                // fromMe 0 gives "1".
                b.putString("is_receiver", msg.getFromMe() == 1 ? "0" : "1");
                // The bundle carries email_id and is_receiver as strings for the opened activity.
                ActivityUtils.getInstance().switchActivity(context, EmailActivity.class, b);
            }
        });
        return convertView;
    }


    class ViewHolderRevMail {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public FrameLayout flContent;
        @BindViewById
        public TextView tvTitle;
        @BindViewById
        public TextView tvContent;

        public ViewHolderRevMail(View v) {
            MasonViewUtils.getInstance(context).inject(this, v);
        }
    }

}
