/*
 * Builds the chat row for a plain text message the current user sent, using item_message_send, and
 * drives its send-status controls. get() binds the avatar, time and body, then maps the message's
 * send state to the visibility of the resend button, hint text and progress bar. States it does
 * not list are looked up in ErrorInfoManager. A tap on resend hands the message to the
 * ChatListAdapter.MessageChatResend callback. When the message_support_recall flag is on, a long
 * press on the text asks the MessagePopupWindow callback to show the recall popup.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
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
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SentAdapter {

    private Context context;
    private Msg msg;
    private LayoutInflater mInflater;
    private View convertView;
    /**
     * Receives long-press requests to show the recall popup for this row's message.
     */
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;

    public SentAdapter(Context context, Msg msg, View view, MessagePopupWindow.MessagePopCallBack messagePopCallBack) {
        this.context = context;
        this.msg = msg;
        this.convertView = view;
        mInflater = LayoutInflater.from(context);
        this.messagePopCallBack = messagePopCallBack;
    }

    public View get(ChatListAdapter.MessageChatResend resend, AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_send;
        SendViewHolder viewHolderSend;
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolderSend = (SendViewHolder) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSend = new SendViewHolder(convertView);
            convertView.setTag(resource_id, viewHolderSend);
        }
        if (msg.getIsShow() == 1) {
            viewHolderSend.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSend.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolderSend.sdvAvatar);
        viewHolderSend.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // Auto-linking is switched on only when the message_text_auto_link boolean resource is
        // true; otherwise the layout's own setting stays.
        if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
            viewHolderSend.tvContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.ALL);
        }

        AdapterUtils.showContent(msg.getBody(), viewHolderSend.tvContent);

        viewHolderSend.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Each send state sets all three status views, because a recycled row may still show the
        // previous message's state. The progress bar is hidden in every branch and appears only
        // through the resend Runnable below. Example: state 1001 shows the resend button with the
        // request_failed hint.
        if (-2 == msg.getSendState()) {
            viewHolderSend.btnResend.setVisibility(View.VISIBLE);
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
        } else if (1001 == msg.getSendState()) {
            viewHolderSend.btnResend.setVisibility(View.VISIBLE);
            viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
            viewHolderSend.tvHintTips.setText(R.string.request_failed);
        } else if (-3 == msg.getSendState()) {
            viewHolderSend.btnResend.setVisibility(View.GONE);
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
        } else if (-4 == msg.getSendState()) {
            viewHolderSend.btnResend.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
        } else if (-5 == msg.getSendState()){
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
            viewHolderSend.btnResend.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
        } else {
            // Any other state is looked up as an error code. A known entry shows the resend button
            // with its description; a null result hides all three views.
            ErrorInfoBean errorInfoBean = ErrorInfoManager.getInstance().getErrorInfo(msg.getSendState());
            if (errorInfoBean != null){
                viewHolderSend.btnResend.setVisibility(View.VISIBLE);
                viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                viewHolderSend.pbResend.setVisibility(View.GONE);
                viewHolderSend.tvHintTips.setText(errorInfoBean.getDesc());
            } else {
                viewHolderSend.tvHintTips.setVisibility(View.GONE);
                viewHolderSend.btnResend.setVisibility(View.GONE);
                viewHolderSend.pbResend.setVisibility(View.GONE);
            }
        }

        // Anonymous listeners can capture only final locals, so the holder is copied into final
        // variables for the resend and long-press callbacks.
        final SendViewHolder finalViewHolder = viewHolderSend;
        if(ViewUtils.getBoolean(R.bool.message_support_recall)) {
            final SendViewHolder holder = viewHolderSend;
            viewHolderSend.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    messagePopCallBack.showRecall(holder.tvContent, msg);
                    return true;
                }
            });
        }

        // 页面重新发送逻辑，更改btnResend和pbResend的状态
        viewHolderSend.btnResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When sendMessageAgain runs this Runnable, it swaps the resend button for the
                // progress bar. The next bind resets both from the message's send state.
                resend.sendMessageAgain(msg, new Runnable() {

                    @Override
                    public void run() {
                        finalViewHolder.btnResend.setVisibility(View.GONE);
                        finalViewHolder.pbResend.setVisibility(View.VISIBLE);
                    }

                });
            }
        });

        viewHolderSend.sdvAvatar.setOnClickListener(onHeadClickListener);

        return convertView;
    }

    /**
     * Holder cached as the row's tag under the item_message_send id. The constructor fills its
     * fields by injection.
     */
    class SendViewHolder {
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

        public SendViewHolder(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
