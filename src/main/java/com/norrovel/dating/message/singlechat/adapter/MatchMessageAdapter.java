/*
 * Builds the chat row for a match-success message: it reuses or inflates the match layout, then
 * fills it with the current user's avatar, the matched user's avatar, a tip naming that user, and
 * the message time. Each instance holds one message and the view offered for recycling, and get()
 * returns the view to show.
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
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * match成功信息类的adapter
 */
public class MatchMessageAdapter {

    private Context context;
    private View convertView;
    private Msg messageBean;
    private LayoutInflater mInflater;

    public MatchMessageAdapter(Context context, Msg message, View convertView){
        this.context = context;
        this.messageBean = message;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }


    public View get(){
        final int resource_id = R.layout.item_message_match_receive;
        final ViewHolderMatchSuccess viewHolder;
        // The holder is stored as a tag keyed by the layout id, so a recycled view from another
        // layout carries no such tag and a fresh view is inflated instead.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolder = (ViewHolderMatchSuccess) convertView.getTag(resource_id);
        } else {
            // The field is replaced, so a later get() on the same instance reuses this view.
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderMatchSuccess(convertView);
            convertView.setTag(resource_id, viewHolder);
        }

        IMUser userInfo = messageBean.getImUser();
        String matchMessageStr = context.getString(R.string.message_match_success_tip, userInfo.getUsername());
        String gender = "";
        // For a closed profile the gender stays empty and the last setUserAvatar argument is true.
        if (userInfo.isOpenProfile()) {
            gender = userInfo.getGender();
        }
        PhotoLoader.setMyAvatar(viewHolder.sdvAvatar);
        PhotoLoader.setUserAvatar(viewHolder.sdvMatchAvatar, gender,
                userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());
        viewHolder.tvMatchTips.setText(matchMessageStr);
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // The time label shows only when isShow is 1; both branches set visibility, so a recycled
        // row does not keep an earlier state.
        if(messageBean.getIsShow() == 1){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolderMatchSuccess {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public SimpleDraweeView sdvMatchAvatar;
        @BindViewById
        public TextView tvMatchTips;
        @BindViewById
        public TextView tvSendTime;

        public ViewHolderMatchSuccess(View contentView) {
            // Fills the annotated fields from the views inside contentView.
            MasonViewUtils.getInstance(context).inject(this,contentView);
        }
    }
}
