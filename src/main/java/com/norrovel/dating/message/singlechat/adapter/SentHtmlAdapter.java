/*
 * Builds a sent-message row for a message whose content is not displayed, using the same
 * item_message_send layout as SentAdapter. In place of the body it shows the
 * tips_not_support_email_type text inside square brackets. It hides the resend button, hint and
 * progress bar that the layout carries for send status, and sets no listener on the resend button.
 * The avatar, its click listener and the timestamp follow the same rules as the other sent rows.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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

public class SentHtmlAdapter {

    private Context context;
    private Msg messageBean;
    private LayoutInflater mInflater;
    private View convertView;

    public SentHtmlAdapter(Context context, Msg bean, View view) {
        this.context = context;
        this.messageBean = bean;
        this.convertView = view;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_send;
        ViewHolderSendHtml viewHolder;
        // instanceof is also false for a null tag, so a row carrying no holder falls through to
        // inflation as well.
        if (convertView != null && convertView.getTag(resource_id) instanceof ViewHolderSendHtml) {
            // Because both adapters store holders under the same key, a view last bound by
            // SentAdapter holds a SendViewHolder, so the holder type is checked before the cast.
            viewHolder = (ViewHolderSendHtml) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderSendHtml(convertView);
            convertView.setTag(resource_id, viewHolder);
        }
        if (messageBean.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolder.sdvAvatar);
        viewHolder.sdvAvatar.setOnClickListener(onHeadClickListener);
        // Example: with a tips string "Unsupported", the content reads "[ Unsupported ]". The
        // message body is never read.
        viewHolder.tvContent.setText("[ " + ViewUtils.getString(R.string.tips_not_support_email_type) + " ]");
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));

        // These views are hidden on every bind, so the send-status controls of the shared layout
        // never appear for this message type.
        viewHolder.tvHintTips.setVisibility(View.GONE);
        viewHolder.btnResend.setVisibility(View.GONE);
        viewHolder.pbResend.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolderSendHtml {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public Button btnResend;
        @BindViewById
        public ProgressBar pbResend;
        @BindViewById
        public TextView tvHintTips;

        /**
         * Injection fills the same six views that SentAdapter's holder binds on this layout.
         */
        public ViewHolderSendHtml(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
