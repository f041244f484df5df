/*
 * Binds one sent image message to a list row. The constructor captures the message, the whole
 * message list and a row that may be recycled. get() then reuses or inflates that row, keeping a
 * view holder under the layout id tag. It sets resend, hint and progress visibility from the send
 * state and wires resend, long-press, tap-to-gallery and avatar clicks. Last, it hands the body to
 * showImage, which loads the image through a Fresco controller whose listener swaps in deleteTips
 * when loading fails.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.MessageGalleryDialog;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.norrovel.dating.message.util.IMTool;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class SentImageAdapter {
    private MessagePopupWindow popupWindow;
    private boolean isPopShow = false;
    private FragmentActivity context;
    /**
     * Whole conversation, read only when the photo is tapped, to rebuild the gallery's picture
     * list.
     */
    private List<Msg> msgList;
    private LayoutInflater mInflater;
    private Msg msg;
    /**
     * Row offered for reuse; may be null, and is replaced by a newly inflated view when it carries
     * no holder under the layout key.
     */
    private View convertView;
    /**
     * Receives the long press on the photo through showRecall, together with the photo view and
     * this message.
     */
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private boolean blockByMe;

    public SentImageAdapter(FragmentActivity ctx, List<Msg> msgList, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe) {
        this.context = ctx;
        this.msgList = msgList;
        this.msg = msg;
        this.convertView = convertView;
        this.messagePopCallBack = messagePopCallBack;
        mInflater = LayoutInflater.from(ctx);
        this.blockByMe = blockByMe;
    }

    /**
     * Returns the bound row. Every per-message widget and listener is set again on each call,
     * because a reused holder still shows the previous message's state.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener, ChatListAdapter.MessageChatResend resend) {
        final ViewHolderSendImage viewHolderSendImage;
        int resource_id = R.layout.item_message_image_send;
        // The tag is keyed by the layout resource id, a valid key for setTag(int, Object); a row
        // built from another layout has nothing under this key and is inflated anew.
        if (convertView != null && convertView.getTag(resource_id) != null) {

            viewHolderSendImage = (ViewHolderSendImage) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSendImage = new ViewHolderSendImage(convertView);
            convertView.setTag(resource_id, viewHolderSendImage);

            /**
             * sdvPhoto 布局变化后,让遮罩 ivCover 的宽高与 sdvPhoto 保持一致
             */
            final View mImageCover = viewHolderSendImage.ivCover;
            final View mImageCoverParent = viewHolderSendImage.sdvPhoto;
            // Registered only on freshly inflated rows, so a reused row keeps the single listener
            // it already has.
            viewHolderSendImage.sdvPhoto.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Posting defers the resize until after the current layout pass, so the
                    // cover's new layout params start a fresh layout instead of changing sizes in
                    // the middle of this one.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = mImageCover.getLayoutParams();
                            layoutParams.width = mImageCoverParent.getMeasuredWidth();
                            layoutParams.height = mImageCoverParent.getMeasuredHeight();
                            mImageCover.setLayoutParams(layoutParams);
                        }
                    });

                }
            });
        }
        // 根据发送状态切换重发按钮、提示文字和进度条
        if (-1 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (-2 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.VISIBLE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (-7 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.VISIBLE);
        } else if (-3 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (-4 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (-5 == msg.getSendState()) {
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (1001 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.VISIBLE);
            viewHolderSendImage.tvHintTips.setVisibility(View.VISIBLE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setText(R.string.request_failed);
        } else {
            // Any other state is looked up in ErrorInfoManager. A known code shows the resend
            // button with the code's description; an unknown code hides all three widgets.
            ErrorInfoBean errorInfo = ErrorInfoManager.getInstance().getErrorInfo(msg.getSendState());
            if (errorInfo != null) {
                viewHolderSendImage.btnResend.setVisibility(View.VISIBLE);
                viewHolderSendImage.tvHintTips.setVisibility(View.VISIBLE);
                viewHolderSendImage.pbResend.setVisibility(View.GONE);
                viewHolderSendImage.tvHintTips.setText(errorInfo.getDesc());
            } else {
                viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
                viewHolderSendImage.btnResend.setVisibility(View.GONE);
                viewHolderSendImage.pbResend.setVisibility(View.GONE);
            }
        }


        // Copy of the holder for the anonymous listener to capture.
        ViewHolderSendImage finalViewHolder = viewHolderSendImage;
        // The runnable handed to sendMessageAgain hides the button and shows the progress bar.
        // When it runs is up to the resend handler.
        viewHolderSendImage.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // 重发图片消息
                    resend.sendMessageAgain(msg, new Runnable() {
                        @Override
                        public void run() {
                            finalViewHolder.btnResend.setVisibility(View.GONE);
                            finalViewHolder.pbResend.setVisibility(View.VISIBLE);
                        }
                    });
            }
        });


        // Shown only when isShow is 1; the time text below is formatted on every bind, hidden or
        // not.
        if (msg.getIsShow() == 1) {
            viewHolderSendImage.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSendImage.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderSendImage.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        ViewHolderSendImage image = viewHolderSendImage;
        viewHolderSendImage.sdvPhoto.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                messagePopCallBack.showRecall(image.sdvPhoto, msg);
                // Returning true consumes the long press, so the tap-to-gallery click does not
                // also fire.
                return true;
            }
        });
        viewHolderSendImage.sdvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 每次点击都会重新生成图片列表
                 */
                List<Picture> collectionPictures = IMTool.generateIMImage(msgList);
                //默认选中最后一张
                int currentIndex = collectionPictures.size() - 1;
                for (int i = 0; i < collectionPictures.size(); i++) {
                    if (msg.getPicture() != null && !TextUtils.isEmpty(msg.getPicture().getUri())) {
                        if (msg.getPicture().getUri().equals(collectionPictures.get(i).getUri())) {
                            currentIndex = i;
                        }
                    } else if (msg.getBody().contains("file:///")) {
                        if (msg.getBody().equals(collectionPictures.get(i).getUri())) {
                            currentIndex = i;
                        }
                    }
                }

                // The blocked flag comes from the message's IM user, true only when
                // getBlock_by_me() equals "1".
                MessageGalleryDialog galleryDialogFragment = MessageGalleryDialog.newInstance(currentIndex, collectionPictures, App.getCurrentUser().getUsr_id(), "1".equals(msg.getImUser().getBlock_by_me()));
                galleryDialogFragment.show(context.getSupportFragmentManager(), "");
            }
        });
        viewHolderSendImage.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setMyAvatar(viewHolderSendImage.sdvAvatar);
        // The photo view is sized inside showImage before loading starts.
        showImage(viewHolderSendImage, msg.getBody());
        // The cover is sized from the same ix and iy as the photo; the layout listener later
        // matches it to the photo's measured size.
        ImageLoadListener.setViewWaH(viewHolderSendImage.ivCover, msg.getIx(), msg.getIy());
        return convertView;
    }

    /**
     * Resets the row to photo shown and deleteTips hidden before loading, since a reused row may
     * still show deleteTips from an earlier failed load. The listener then shows the photo when
     * the final image is set, or swaps in deleteTips on failure.
     */
    private void showImage(final ViewHolderSendImage viewHolderSendImage, String url) {
        ImageLoadListener.setViewWaH(viewHolderSendImage.sdvPhoto,msg.getIx(),msg.getIy());
        Uri uri = Uri.parse(url);
        viewHolderSendImage.sdvPhoto.setVisibility(View.VISIBLE);
        viewHolderSendImage.deleteTips.setVisibility(View.GONE);
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
        ImageLoadListener mImageLoadListener = new ImageLoadListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                viewHolderSendImage.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolderSendImage.deleteTips.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                viewHolderSendImage.sdvPhoto.setVisibility(View.GONE);
                viewHolderSendImage.deleteTips.setVisibility(View.VISIBLE);
            }
        };
        // The listener is given the target view through its draweeView field.
        mImageLoadListener.draweeView = viewHolderSendImage.sdvPhoto;
        // setOldController lets Fresco reuse the controller already attached to the reused view.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setControllerListener(mImageLoadListener)
                .setImageRequest(request)
                .setOldController(viewHolderSendImage.sdvPhoto.getController())
                .build();
        // New params with circle rounding off replace whatever rounding the hierarchy held before.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(false);
        GenericDraweeHierarchy hierarchy = viewHolderSendImage.sdvPhoto.getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
        // Shown until the request finishes, scaled with FIT_CENTER.
        hierarchy.setPlaceholderImage(R.drawable.image_upload_default,
                ScalingUtils.ScaleType.FIT_CENTER);
        viewHolderSendImage.sdvPhoto.setController(controller);
    }

    /**
     * Filled by MasonViewUtils injection from the row view. It is an inner class because it reads
     * the outer context.
     */
    class ViewHolderSendImage {
        @BindViewById
        public SimpleDraweeView sdvAvatar, sdvPhoto;
        @BindViewById
        public TextView tvSendTime, tvHintTips;
        @BindViewById
        public RelativeLayout rlImageContain;
        @BindViewById
        public View ivCover, deleteTips;
        @BindViewById
        public Button btnResend;
        @BindViewById
        public ProgressBar pbResend;

        public ViewHolderSendImage(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }

}
