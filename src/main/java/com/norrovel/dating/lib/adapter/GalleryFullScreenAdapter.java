/*
 * Shows a full-screen, swipeable gallery of PictureBean images, each page inflated from
 * item_gallery and displayed through a zoomable Fresco view. Pages removed in destroyItem go into
 * a pool that instantiateItem draws from, last in first out. A picture path containing "dele"
 * counts as deleted: the image is hidden and a tips view is shown instead. A single tap on any
 * image runs the Runnable given to the constructor.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class GalleryFullScreenAdapter extends PagerAdapter{
    Context mContext;
    private List<PictureBean> mPictureBeanList;
    private Runnable runnable;
    /**
     * Pool of detached page views, sized for about three; filled by destroyItem and drained by
     * instantiateItem.
     */
    private List<View> views = new ArrayList<>(3);
    public GalleryFullScreenAdapter(Context mContext, List<PictureBean> list, Runnable runnable) {
        this.mContext = mContext;
        this.mPictureBeanList = list;
        this.runnable = runnable;
    }

    @Override
    public int getCount() {
        return mPictureBeanList != null ? mPictureBeanList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View fullImageView;
        int size = views.size();
        // Reuses the most recently destroyed page when the pool has one; otherwise inflates a new
        // page not yet attached, since addView below attaches it.
        if (size > 0 ) {
            fullImageView = views.get(size - 1);
            views.remove(size - 1);
        }else {
            fullImageView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery,container,false);
        }
        View ll_deletetips = fullImageView.findViewById(R.id.delete_tips);
        ZoomableDraweeView selectImage = (ZoomableDraweeView)fullImageView.findViewById(R.id.photo);
        boolean isDelete = false;
        String urlpath = mPictureBeanList.get(position).getPicture();
        // Substring match anywhere in the path, the same test getType uses.
        if (urlpath.contains("dele")) {
            isDelete = true;
        }
        // A deleted entry loads an empty Uri; other paths lose every space, so "a b.jpg" becomes
        // "ab.jpg".
        String url = isDelete ? "":urlpath.replace(" ","");
        Uri uri = Uri.parse(url);
        if (isDelete) {
            ll_deletetips.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.GONE);
        }else {
            ll_deletetips.setVisibility(View.GONE);
            selectImage.setVisibility(View.VISIBLE);
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();
        // Passing the old controller lets Fresco reuse it on a recycled page; tap-to-retry lets
        // the user reload a failed image.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(selectImage.getController())
                .build();
        selectImage.setController(controller);
        // Tag holds the path as stored, before spaces are removed.
        fullImageView.setTag(urlpath);
        selectImage.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                runnable.run();
                // Returning false reports the tap as not consumed.
                return false;
            }
        });
        container.addView(fullImageView);
        return fullImageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Returns the removed page to the pool for the next instantiateItem.
        views.add((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping existing
        // ones.
        return POSITION_NONE;
    }

    /**
     * Returns 0 for a path containing "dele" and 1 for any other.
     */
    public int getType(int position) {
        String urlpath = mPictureBeanList.get(position).getPicture();
        if (urlpath.contains("dele")) {
            return 0;
        }else {
            return 1;
        }
    }
}
