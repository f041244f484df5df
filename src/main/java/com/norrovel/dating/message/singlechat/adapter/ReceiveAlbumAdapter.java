/*
 * Builds the chat row for a received private photo message: a note naming the user, the sender
 * avatar, the time label and a blurred preview of the private album image. The user passed in
 * supplies the name and avatar, while the preview URL is read from the message's own IMUser. Taps
 * on both the avatar and the rlClick area go to the same head click listener. As in the other row
 * builders, the holder is cached on the view under the layout id, and get() returns the view to
 * show.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 收到私密照时的adapter
 */
public class ReceiveAlbumAdapter {

    private Context context;
    private View convertView;
    private Msg msg;
    private IMUser user;
    private LayoutInflater mInflater;

    public ReceiveAlbumAdapter(Context context, Msg msg, IMUser user, View convertView){
        this.context = context;
        this.msg = msg;
        this.user = user;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener){
        final int resource_id = R.layout.item_message_receive_album;
        final ViewHolderReceiveAlbum viewHolder;
        // Reuses the holder only when the recycled view was built from this same layout.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolder = (ViewHolderReceiveAlbum) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderReceiveAlbum(convertView);
            convertView.setTag(resource_id, viewHolder);
        }

        // Visibility is set in both branches so a recycled row cannot keep a previous time label
        // state.
        if(msg.getIsShow() == 1){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The string resource is a format pattern, and the user's name is substituted into it.
        viewHolder.tvNote.setText(String.format(context.getResources().getString(R.string.private_photos_access_message_rev_body),
                user.getUsername()));

        String gender = "";
        if (user.isOpenProfile()) {
            gender = user.getGender();
        }

        // Open profile: real gender and false; closed profile: empty gender and true.
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, gender,
                user.getPhoto(), user.getUsername(), user.isOpenProfile() ? false : true);

        viewHolder.sdvAvatar.setOnClickListener(onHeadClickListener);
        // Tapping the photo area acts the same as tapping the avatar.
        viewHolder.rlClick.setOnClickListener(onHeadClickListener);


        // Without a private album URL the photo controller is cleared, so a recycled view
        // does not keep showing an earlier image.
        if(msg!= null && msg.getImUser() != null && !TextUtils.isEmpty(msg.getImUser().getPrivatealbumUrl())) {

            Uri uri = Uri.parse(msg.getImUser().getPrivatealbumUrl());
            ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri).setPostprocessor(new IterativeBoxBlurPostProcessor(10)).build();
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.privatePhoto.getController());
                controller.setImageRequest(request);
                AbstractDraweeController mShowImage = controller.build();
                viewHolder.privatePhoto.setController(mShowImage);
        } else {
            viewHolder.privatePhoto.setController(null);
        }

        return convertView;
    }



    protected class ViewHolderReceiveAlbum {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvNote;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public RelativeLayout rlClick;
        @BindViewById
        public SimpleDraweeView privatePhoto;

        public ViewHolderReceiveAlbum(View contentView) {
            // Fills the annotated fields from the views inside contentView.
            MasonViewUtils.getInstance(context).inject(this,contentView);
        }
    }
}
