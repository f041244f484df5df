/*
 * Builds or reuses the chat row for a received image message. get() first looks for a view holder
 * stored on the passed-in row under the layout id, and otherwise inflates a new row, binds its
 * views and attaches a resize listener. It then binds the timestamp, the avatar and the photo,
 * which loads through a Fresco controller, and handles a deleted image and the guest-hiding rule.
 * A click on the photo or its cover opens MessageGalleryDialog over every image in msgList,
 * positioned at this message's image.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.MessageGalleryDialog;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.norrovel.dating.message.util.IMTool;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class ReceiveImageAdapter {
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private BaseActivity context;
    private List<Msg> msgList;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;
    private boolean blockByMe;
    private boolean isHideAvatar;

    /**
     * convertView may be null or a recycled row; get() replaces it with a freshly inflated row
     * when it lacks this adapter's holder tag.
     */
    public ReceiveImageAdapter(BaseActivity context, List<Msg> msgList, Msg msg, View convertView,boolean blockByMe, boolean isHideAvatar) {
        this.context = context;
        this.msgList = msgList;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
        this.blockByMe = blockByMe;
        this.isHideAvatar = isHideAvatar;
    }

    /**
     * Returns the row to display, which may be a different object from the convertView given to
     * the constructor; headClickListener is attached to the avatar only.
     */
    public View get(AdapterUtils.OnHeadClickListener headClickListener) {
        ViewHolderRevImage viewHolder;
        int key = R.layout.item_message_image_receive;
        // The tag key is the layout id, so a recycled row built from another layout has no holder
        // under this key and falls through to inflation.
        if (convertView != null && convertView.getTag(key) != null) {
            viewHolder = (ViewHolderRevImage) convertView.getTag(key);
        } else {
            // Inflating with a null parent means the root view's layout attributes are not
            // resolved against a container.
            convertView = mInflater.inflate(R.layout.item_message_image_receive, null);
            viewHolder = new ViewHolderRevImage(convertView);
            convertView.setTag(key,viewHolder);
            // Both views come from this row, so the listener registered below stays correct each
            // time the row is reused.
            View mImageCover = viewHolder.ivCover;
            View mImageCoverParent = viewHolder.sdvPhoto;
            // keep the cover sized to the photo
            viewHolder.sdvPhoto.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Posting defers the resize until the current layout pass is over instead of
                    // changing layout params while that pass runs.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = mImageCover.getLayoutParams();
                            layoutParams.width = mImageCoverParent.getMeasuredWidth();
                            layoutParams.height = mImageCoverParent.getMeasuredHeight();
                            mImageCover.setLayoutParams(layoutParams);
                            mImageCover.postInvalidate();
                        }
                    });
                }
            });
        }

        // An isShow of 1 shows the timestamp and any other value hides it; both branches set
        // visibility so a recycled row does not keep the old state.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // When both the current user and the sender are guests, the photo is hidden; the same test
        // in the click listener keeps the gallery from opening. A non-deleted body below sets the
        // photo visible only when this check is off.
        if (isHideAvatar) {
            UserBean user = App.getCurrentUser();
            // The current user's guest flag is an int, while the sender's is a string compared
            // with "1"; "1".equals returns false on a null string instead of throwing.
            if (user != null && user.getIsGuest() == 1 && "1".equals(msg.getImUser().getIsGuest())) {
                viewHolder.sdvPhoto.setVisibility(View.GONE);
            } else {
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
            }

        }
        // Gender is passed to the avatar loader only for an open profile; otherwise it stays
        // empty.
        String gender = "";
        if(msg.getImUser().isOpenProfile()) {
            gender = msg.getImUser().getGender();
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        View.OnClickListener msgImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = App.getCurrentUser();
                // This repeats the hiding test at click time, using whoever is the current user
                // when the tap happens.
                if (!(isHideAvatar && user != null && user.getIsGuest() == 1 && "1".equals(msg.getImUser().getIsGuest()))) {
                    List<Picture> imgList = IMTool.generateIMImage(msgList);
                    // If no picture matches, the gallery opens at the last image.
                    int nowPosition = imgList.size() - 1;
                    // Matching compares the part before the first '?', trimmed; for example a body
                    // "a.jpg?t=5" matches a picture "a.jpg?w=720". The loop does not break, so the
                    // last matching index wins.
                    for (int i = 0; i < imgList.size(); i++) {
                        String[] url = msg.getBody().split("\\?");
                        String[] purl = imgList.get(i).getUri().split("\\?");
                        // The second test also matches a picture whose base is this body's base
                        // with "dele" appended.
                        if (purl[0].trim().equals(url[0].trim()) || purl[0].trim().equals(url[0].trim() + "dele")) {
                            nowPosition = i;
                        }
                    }
                    // The user id is turned into a string, and the block flag is true only when
                    // getBlock_by_me() equals "1".
                    MessageGalleryDialog.newInstance(nowPosition, imgList, msg.getImUser().getUserid() + "", "1".equals(msg.getImUser().getBlock_by_me())).
                            show(context.getSupportFragmentManager(), "");
                }
            }
        };
        // The cover and the photo share one listener, so a tap on either opens the gallery.
        viewHolder.ivCover.setOnClickListener(msgImgListener);
        viewHolder.sdvPhoto.setOnClickListener(msgImgListener);

        viewHolder.sdvAvatar.setOnClickListener(headClickListener);
        // The last argument is true when the sender's profile is not open.
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, gender, msg.getImUser().getPhoto(),
                    msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());

        ImageLoadListener.setViewWaH(viewHolder.ivCover, msg.getIx(), msg.getIy());
        ImageLoadListener.setViewWaH(viewHolder.sdvPhoto, msg.getIx(), msg.getIy());
        // a body containing "dele" marks a deleted image
        boolean isDelete = msg.getBody().contains("dele");
        // For a body that is not deleted, the query is dropped and "?w=720" is appended;
        // "a.jpg?t=5" becomes "a.jpg?w=720", and a body with no '?' keeps its whole text. A
        // deleted body parses an empty string.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(isDelete?"":msg.getBody().split("[?]")[0] + "?w=720"))
                .build();
        com.facebook.drawee.controller.ControllerListener fetchImageListener = new ImageLoadListener();
        ((ImageLoadListener) fetchImageListener).draweeView = viewHolder.sdvPhoto;
        // Passing the old controller lets Fresco reuse it on a recycled row, and tap-to-retry is
        // off for deleted images.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setControllerListener(fetchImageListener)
                .setImageRequest(request)
                .setTapToRetryEnabled(!isDelete)
                .setOldController(viewHolder.sdvPhoto.getController())
                .build();
        // Rounding is reset to a non-circular shape on every bind.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(false);
        GenericDraweeHierarchy hierarchy = viewHolder.sdvPhoto.getHierarchy();
        hierarchy.setRoundingParams(params);
        // A deleted image hides the photo and shows the delete tip. Otherwise the photo is shown
        // unless isHideAvatar is set, in which case the earlier guest check keeps control.
        if (isDelete) {
            viewHolder.sdvPhoto.setVisibility(View.GONE);
            viewHolder.deleteTips.setVisibility(View.VISIBLE);
        } else {
            if (!isHideAvatar) viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolder.deleteTips.setVisibility(View.GONE);
            // Placeholder, failure and retry images are set only in the non-deleted branch.
            hierarchy.setPlaceholderImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setFailureImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchy.setRetryImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.CENTER_INSIDE);
        }
        // The controller is attached last, after the hierarchy has been configured for this bind.
        viewHolder.sdvPhoto.setController(controller);
        return convertView;
    }


    /**
     * The fields are filled by inject() in the constructor, which needs the outer adapter's
     * context.
     */
    class ViewHolderRevImage {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public View ivCover;
        @BindViewById
        public View deleteTips;

        public ViewHolderRevImage(View v) {
            MasonViewUtils.getInstance(context).inject(this, v);
        }
    }

}
