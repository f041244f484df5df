/*
 * Binds a received system-info message row. get() reuses or inflates the row under its layout id
 * tag and shows the time label by isShow. It then loads the sender's avatar from the message's IM
 * user and renders the body as HTML. For senders matching either of two fixed usernames or user
 * ids, it replaces that avatar with a bundled drawable.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.CustomTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class SystemInfoAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private Msg messageBean;
    private View convertView;

    public SystemInfoAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        ViewHolderSysInfo viewHolderSysInfo;
        int resource_id = R.layout.item_message_sysinfo_receive;
        // The check is inverted compared with the sibling adapters, but the result is the same:
        // inflate and tag when there is no holder, else reuse it.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSysInfo = new ViewHolderSysInfo(convertView);
            convertView.setTag(resource_id, viewHolderSysInfo);
        } else {
            viewHolderSysInfo = (ViewHolderSysInfo) convertView.getTag(resource_id);
        }

        if (messageBean.getIsShow() == 1) {
            viewHolderSysInfo.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSysInfo.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderSysInfo.sdvAvatar.setOnClickListener(onHeadClickListener);
        // Passes the sender's gender, photo and the negation of isOpenProfile to PhotoLoader;
        // getImUser() must be non-null here and below.
        PhotoLoader.setUserAvatar(viewHolderSysInfo.sdvAvatar, messageBean.getImUser().getGender(), messageBean.getImUser().getPhoto(), !messageBean.getImUser().isOpenProfile());
        viewHolderSysInfo.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // The body goes through setTextHtml rather than plain setText.
        viewHolderSysInfo.tvContent.setTextHtml(messageBean.getBody());

        // Circle rounding is set in place on the hierarchy's own params, which are then passed
        // with the override image.
        RoundingParams roundingParams = viewHolderSysInfo.sdvAvatar.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        // Runs after setUserAvatar, so a match replaces the avatar just loaded. Both checks may
        // match and both load the same drawable. getUsername() is called without a null check, so
        // the IM user must have a username.
        if (messageBean.getImUser().getUsername().equals("support") || messageBean.getImUser().getUserid() == 219511) {
            PhotoLoader.setImage(viewHolderSysInfo.sdvAvatar, R.drawable.support_avatar, roundingParams);
        }
        if (messageBean.getImUser().getUsername().equals("LiveSupport")||messageBean.getImUser().getUserid()==90179161) {
            PhotoLoader.setImage(viewHolderSysInfo.sdvAvatar, R.drawable.support_avatar, roundingParams);
        }

        return convertView;
    }

    /**
     * Filled by MasonViewUtils injection from the row view, using the outer context.
     */
    class ViewHolderSysInfo {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public CustomTextView tvContent;

        public ViewHolderSysInfo(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }
}
