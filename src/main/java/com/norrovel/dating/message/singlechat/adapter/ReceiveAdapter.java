/*
 * Builds the chat row for an incoming plain text message, reusing the holder tagged on a recycled
 * view or inflating the receive layout. get() sets the sender avatar with the given click
 * listener, the time label and the decoded body text, and routes a long press on the body to the
 * popup callback's showRecall. When isHideAvatar is set, the body is hidden only if both the
 * current user and the sender are guests.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 收到普通文本消息时的adapter
 */
public class ReceiveAdapter {
    private Context context;
    private View convertView;
    private Msg msg;
    private IMUser userInfo;
    private LayoutInflater mInflater;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private boolean isHideAvatar;

    public ReceiveAdapter(Context context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack,boolean isHideAvatar) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        // The sender is read once from the message and used for every field get() fills.
        userInfo = msg.getImUser();
        mInflater = LayoutInflater.from(context);
        this.messagePopCallBack = messagePopCallBack;
        this.isHideAvatar = isHideAvatar;
    }


    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        final int resource_id = R.layout.item_message_receive;
        final ReceiveViewHolder receiveViewHolder;
        // The holder is cached on the view under the layout id; a view without that tag is
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            receiveViewHolder = (ReceiveViewHolder) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            receiveViewHolder = new ReceiveViewHolder(convertView);
            convertView.setTag(resource_id, receiveViewHolder);
        }

        if(msg.getIsShow() == 1){
            receiveViewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            receiveViewHolder.tvSendTime.setVisibility(View.GONE);
        }

        String gender = "";
        // Gender is passed only for an open profile; otherwise it stays empty and the avatar call
        // gets true as its last argument.
        if (userInfo.isOpenProfile()) {
            gender = userInfo.getGender();
        }

        receiveViewHolder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(receiveViewHolder.sdvAvatar, gender,
                                    userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());
        receiveViewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // 双方都是访客时隐藏消息内容
        if (isHideAvatar) {
            // The current user's flag is an int compared to 1, the sender's a string compared to
            // "1". Example: current user 1 and sender "1" hides the body; sender "0" or no current
            // user shows it.
            UserBean user = App.getCurrentUser();
            if(user != null && user.getIsGuest() == 1 && "1".equals(userInfo.getIsGuest())){
                receiveViewHolder.tvContent.setVisibility(View.GONE);
            }else{
                receiveViewHolder.tvContent.setVisibility(View.VISIBLE);
            }
        }
        // The body goes through HtmlEncode.EncodeCesToChars before it is set on the text view.
        receiveViewHolder.tvContent.setText(HtmlEncode.EncodeCesToChars(msg.getBody()));

        // Link detection is switched on only when the boolean resource allows it; the mask is not
        // reset when it does not.
        if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
            receiveViewHolder.tvContent.setAutoLinkMask(
                    Linkify.ALL);
        }

        // Removes every compound drawable from the body view, so none shows beside the text.
        receiveViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        receiveViewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no callback the long press has no effect, but returning true still consumes
                // it, so no click follows.
                if(messagePopCallBack != null){
                    messagePopCallBack.showRecall(receiveViewHolder.tvContent, msg);
                }
                return true;
            }
        });
        return convertView;
    }


    class ReceiveViewHolder {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvContent;

        public ReceiveViewHolder(View contentView) {
            MasonViewUtils.getInstance(context).inject(this,contentView);
        }
    }
}
