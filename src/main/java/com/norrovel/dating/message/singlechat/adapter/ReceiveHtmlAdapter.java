/*
 * Builds the chat row for a received message of an unsupported type: it uses the plain receive
 * layout and shows a fixed, bracketed tip string instead of the message body. The sender avatar,
 * its click listener and the time label are set as for a text message, all read from the message's
 * IMUser.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 接收到不支持的消息时（如email）的adapter
 */
public class ReceiveHtmlAdapter {

    private Context context;
    private View convertView;
    private Msg msg;
    private LayoutInflater mInflater;

    public ReceiveHtmlAdapter(Context context,Msg msg,View convertView){
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener){
        final int resource_id = R.layout.item_message_receive;
        final ViewHolderRevChat viewHolder;
        // Reuses the holder only when a view tagged under this layout id is offered; otherwise it
        // inflates a new one.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolder = (ViewHolderRevChat) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderRevChat(convertView);
            convertView.setTag(resource_id, viewHolder);
        }

        if(msg.getIsShow() == 1){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        String gender = "";
        // Gender is passed only for an open profile, which also turns the last avatar argument to
        // false.
        if (msg.getImUser().isOpenProfile()) {
            gender = msg.getImUser().getGender();
        }

        viewHolder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, gender,
                msg.getImUser().getPhoto(), msg.getImUser().getUsername(), msg.getImUser().isOpenProfile() ? false : true);
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The body is never shown; the text is always "[ " + the tip string + " ]".
        viewHolder.tvContent.setText("[ "+ViewUtils.getString(R.string.tips_not_support_email_type)+" ]");
        // Removes every compound drawable from the content view, so none shows beside the tip.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return  convertView;
    }



    class ViewHolderRevChat {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvContent;

        public ViewHolderRevChat(View contentView) {
            // Fills the annotated fields from the views inside contentView.
            MasonViewUtils.getInstance(context).inject(this,contentView);
        }
    }


}
