/*
 * Binds a sent text-and-image message row. get() reuses the row when it holds a holder under its
 * layout id tag, otherwise it inflates and tags a new one. It then sets the time label and the
 * user's own avatar, builds a width-capped image uri from the body and passes text and uri to the
 * ImageViewText.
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

public class SentQualityAdapter {
    private Context context;
    private Msg msg;
    private LayoutInflater mInflater;
    private View convertView;

    public SentQualityAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The inner block only scopes the locals; every widget is bound again on each call because the
     * holder may come from a reused row.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        {
            ViewHolderSendQuality viewHolderSendQuality;
            int resource_id = R.layout.item_message_textandimage_send;
            if (convertView != null && convertView.getTag(resource_id) != null) {
                viewHolderSendQuality = (ViewHolderSendQuality) convertView.getTag(resource_id);
            } else {
                convertView = mInflater.inflate(resource_id, null);
                viewHolderSendQuality = new ViewHolderSendQuality(convertView);
                convertView.setTag(resource_id, viewHolderSendQuality);
            }
            if (msg.getIsShow() == 1) {
                viewHolderSendQuality.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                viewHolderSendQuality.tvSendTime.setVisibility(View.GONE);
            }
            viewHolderSendQuality.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
            PhotoLoader.setMyAvatar(viewHolderSendQuality.sdvAvatar);
            viewHolderSendQuality.sdvAvatar.setOnClickListener(onHeadClickListener);
            // A body containing "dele" gives an uri parsed from the empty string. Otherwise
            // everything from the first ? on is dropped and ?w=720 appended, so a/b.jpg?x=1
            // becomes a/b.jpg?w=720; a body with no ? simply gains the suffix.
            Uri uri = Uri.parse(msg.getBody().contains("dele")?"":msg.getBody().split("[?]")[0]+"?w=720");
            viewHolderSendQuality.imageTextview.setText("fsfsajflsjfls;jfslf/nsdfsdfsdfsdfsdf\nsdfsdfsfsfsfsjfl;l").setImageURI(uri);

            return convertView;
        }

    }

    /**
     * Filled by MasonViewUtils injection from the row view, using the outer context.
     */
    class ViewHolderSendQuality {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageViewText imageTextview;
        @BindViewById
        public TextView tvSendTime;

        public ViewHolderSendQuality(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }
}
