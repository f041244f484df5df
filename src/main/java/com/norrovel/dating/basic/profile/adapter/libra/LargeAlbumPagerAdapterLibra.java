/*
 * Shows one user's photos full screen, one zoomable picture per page. The constructor picks either
 * the private or the public picture list from the profile by comparing the photo type with a
 * resource integer. getCount reads that list, and instantiateItem inflates a new page, loads the
 * picture URL through a Fresco controller and optionally hooks a single-tap action. Because
 * getItemPosition marks every page as gone, a notifyDataSetChanged call makes the pager rebuild
 * every page from the current list instead of keeping old ones.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class LargeAlbumPagerAdapterLibra extends PagerAdapter {

    private Context context;

    private static final String TAG = "LargeAlbumWithPrivateVi";

    private List<PictureBean> listPictures;
    private UserProfileBean userProfileBean;
    private boolean isApproved;
    /**
     * Run on a single tap of a photo. When it is null, no tap listener is installed.
     */
    private Runnable runnable;

    private UserAlbumManager userAlbumManager;

    /**
     * A photoType equal to photo_edit_layout_private selects the private pictures, and any other
     * value selects the public ones. A null profile leaves listPictures null, so getCount returns
     * 0.
     */
    public LargeAlbumPagerAdapterLibra(Context mContext, UserProfileBean userProfileBean, boolean isApprove, @Nullable Runnable runnable, int photoType) {
        this.context = mContext;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
        this.isApproved = isApprove;
        if (userProfileBean != null) {
            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                listPictures = userProfileBean.getPrivate_pictures();
            } else {
                listPictures = userProfileBean.getPictures();
            }
        }
    }

    @Override
    public int getCount() {
        return listPictures != null ? listPictures.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page after
        // notifyDataSetChanged, so a changed picture list is always shown fresh.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent. The page is attached to the container further down, and only
        // once the photo view has been found.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
        // With no pictures, the inflated view is returned without ever being added to the
        // container.
        if (listPictures == null || listPictures.size() <= 0) {
            return view;
        }

        ZoomableDraweeView photo = (ZoomableDraweeView) view.findViewById(R.id.photo);
        if (photo != null) {
            // Negative positions are clamped to 0. A position past the end of the list is not
            // checked here.
            int realPosition = position;
            if (realPosition < 0) {
                realPosition = 0;
            }

            String url = listPictures.get(realPosition).getPicture();

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .build();
            // Passing the old controller lets Fresco reuse it for this view. Tap-to-retry lets the
            // user reload an image whose load failed.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(photo.getController())
                    .build();
            photo.setController(controller);

            // The page view's tag holds the URL of the picture it shows.
            view.setTag(url);

            if (runnable != null) {
                photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        runnable.run();
                        // Returning false reports the tap as not consumed, after the runnable has
                        // already run.
                        return false;
                    }
                });
            }

            // If the layout has no R.id.photo view, this line is skipped and the page is returned
            // unattached.
            container.addView(view);
        }
        return view;
    }


}
