/*
 * Builds or reuses the chat row for a message whose type has no dedicated layout. The constructor
 * stores the message and any recycled view. get() then looks for a holder cached on that view,
 * inflating item_message_receive_unknown when none is found, and fills in the time, the avatar and
 * a fixed notice text. The same click listener goes on both the avatar and the profile button.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class UnknownTypeAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private View convertView;
    private Msg msg;

    public UnknownTypeAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        ViewHolderUnknownType holder;
        int resource_id = R.layout.item_message_receive_unknown;
        // The holder is stored as a tag keyed by the layout id. A recycled view from a different
        // layout has no such tag, so a fresh view is inflated instead of casting the wrong holder.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            holder = (ViewHolderUnknownType) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            holder = new ViewHolderUnknownType(convertView);
            convertView.setTag(resource_id, holder);
        }
        // Only an isShow of exactly 1 shows the timestamp; 0 or any other value hides it.
        if (msg.getIsShow() == 1) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        holder.sdvAvatar.setOnClickListener(onHeadClickListener);
        // getImUser() must not be null here. Its gender, photo and name, plus the inverse of
        // isOpenProfile, are passed to the avatar loader.
        PhotoLoader.setUserAvatar(holder.sdvAvatar, msg.getImUser().getGender(),
                msg.getImUser().getPhoto(), msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The notice is the system_nunkonw_msg_type string with the app name string filled in, so
        // it does not depend on the message body.
        holder.tvContent.setText(ViewUtils.getString(R.string.system_nunkonw_msg_type, ViewUtils.getString(R.string.mason_app_name)));
        // Passing 0 for all four sides removes any compound drawables from the text view.
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.btnViewProfile.setOnClickListener(onHeadClickListener);
        return convertView;
    }

    class ViewHolderUnknownType {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public Button btnViewProfile;

        /**
         * This is a non-static inner class so it can use the outer adapter's context; inject fills
         * the annotated fields from contentView.
         */
        public ViewHolderUnknownType(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }

}
