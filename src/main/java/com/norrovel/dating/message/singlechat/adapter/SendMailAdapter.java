/*
 * Builds the chat row for an email-style message the current user sent, reusing a recycled row
 * only when it already carries a holder for item_message_send_mail. The constructor stores the
 * Context, the message and a candidate row. get() then binds the avatar, timestamp, title and
 * body, and returns the row, which may be a newly inflated one. Bodies from the LiveSupport user
 * that end in '&' or '*' are shown as feedback items with that marker removed. Every other message
 * is shown as an email preview that opens EmailActivity when tapped.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SendMailAdapter {

    private Context context;
    private Msg messageBean;
    private LayoutInflater mInflater;
    /**
     * Row offered for reuse. get() replaces it with a fresh inflation when it lacks a matching
     * holder, so after get() it always refers to the returned row.
     */
    private View convertView;

    public SendMailAdapter(Context context, Msg bean, View view) {
        this.context = context;
        this.messageBean = bean;
        this.convertView = view;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_send_mail;
        SendMailViewHolder sendMailViewHolder;
        // The holder is stored as a keyed tag under the layout id. A row from another layout has a
        // null tag under this key, so it is never cast here and a new row is inflated instead.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            sendMailViewHolder = (SendMailViewHolder) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            sendMailViewHolder = new SendMailViewHolder(convertView);
            convertView.setTag(resource_id, sendMailViewHolder);
        }
        // Only isShow == 1 shows the timestamp; any other value sets it to GONE so it takes no
        // space.
        if (messageBean.getIsShow() == 1) {
            sendMailViewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            sendMailViewHolder.tvSendTime.setVisibility(View.GONE);
        }
        sendMailViewHolder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setMyAvatar(sendMailViewHolder.sdvAvatar);
        sendMailViewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));

        // LastStr holds the body's final character. For an empty body it stays empty, so neither
        // feedback branch matches and the message falls through to the email preview.
        String LastStr = "";
        if (messageBean.getBody().length() > 0) {
            LastStr = messageBean.getBody().substring(messageBean.getBody().length() - 1, messageBean.getBody().length());
        }

        // Rows are recycled, so the email title and both click listeners are reset first. Only the
        // email branch turns them back on, which keeps a reused row from opening EmailActivity for
        // a feedback message.
        sendMailViewHolder.tvEmailTitle.setVisibility(View.GONE);
        sendMailViewHolder.item_ll_email.setOnClickListener(null);
        sendMailViewHolder.tvContent.setOnClickListener(null);
        // Example: a LiveSupport body "App crashes&" gets the Questions_Errors title, the feedback
        // icon, and the text "App crashes" parsed as HTML.
        if ("LiveSupport".equals(messageBean.getImUser().getUsername())
                && LastStr.equals("&")) {
            sendMailViewHolder.tvTitle.setText(R.string.Questions_Errors);
            sendMailViewHolder.ivEmail.setVisibility(View.VISIBLE);
            sendMailViewHolder.ivEmail.setBackgroundResource(R.drawable.message_feedback);
            sendMailViewHolder.tvContent.setText(Html.fromHtml(messageBean.getBody()
                    .substring(0, messageBean.getBody().length() - 1)));
            // Feedback text may run to 1000 lines, while the email branch below caps the preview
            // at 3 lines.
            sendMailViewHolder.tvContent.setMaxLines(1000);
        } else if ("LiveSupport".equals(messageBean.getImUser().getUsername())
                && LastStr.equals("*")) {
            sendMailViewHolder.tvTitle.setText(R.string.Suggestions);
            sendMailViewHolder.ivEmail.setBackgroundResource(R.drawable.message_feedback);
            sendMailViewHolder.ivEmail.setVisibility(View.VISIBLE);
            sendMailViewHolder.tvContent.setText(Html.fromHtml(messageBean.getBody()
                    .substring(0, messageBean.getBody().length() - 1)));
            sendMailViewHolder.tvContent.setMaxLines(1000);
        } else {
            // defaultTitle restores the layout's own title text, which an earlier feedback binding
            // of this row may have overwritten.
            sendMailViewHolder.tvTitle.setText(sendMailViewHolder.defaultTitle);
            sendMailViewHolder.ivEmail.setBackgroundResource(R.drawable.message_email_white);
            sendMailViewHolder.tvContent.setMaxLines(3);
            sendMailViewHolder.tvContent.setText(messageBean.getBody());

            if(TextUtils.isEmpty(messageBean.getEmailTitle())){
                sendMailViewHolder.tvEmailTitle.setVisibility(View.GONE);
            }else{
                sendMailViewHolder.tvEmailTitle.setVisibility(View.VISIBLE);
                sendMailViewHolder.tvEmailTitle.setText(messageBean.getEmailTitle());
            }
            sendMailViewHolder.ivEmail.setVisibility(View.GONE);
            sendMailViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The row container and the content text get identical listeners, so a tap on either
            // one opens the same email with the same two extras.
            sendMailViewHolder.item_ll_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("email_id", messageBean.getEmailId());
                    // is_receiver is the inverse of getFromMe: "0" when getFromMe() is 1, and "1"
                    // for any other value.
                    bundle.putString("is_receiver", messageBean.getFromMe() == 1 ? "0" : "1");
                    ActivityUtils.getInstance().switchActivity(context, EmailActivity.class, bundle);
                }
            });
            sendMailViewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("email_id", messageBean.getEmailId());
                    bundle.putString("is_receiver", messageBean.getFromMe() == 1 ? "0" : "1");
                    ActivityUtils.getInstance().switchActivity(context, EmailActivity.class, bundle);
                }
            });
        }

        return convertView;
    }

    class SendMailViewHolder {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvTitle;
        @BindViewById
        public TextView tvEmailTitle;
        @BindViewById
        public ImageView ivEmail;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        private LinearLayout item_ll_email;
        @BindViewById
        public ViewGroup flContent;
        /**
         * Title text read from the freshly inflated layout, captured once per holder before any
         * binding changes it.
         */
        private CharSequence defaultTitle;

        public SendMailViewHolder(View contentView) {
            // Fills every @BindViewById field from contentView. This must run before tvTitle's
            // text is read on the next line.
            MasonViewUtils.getInstance(context).inject(this, contentView);
            defaultTitle = tvTitle.getText();
        }
    }

}
