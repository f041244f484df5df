/*
 * Pages a fixed list of ready-made views for a profile album. Each page is added to the ViewPager
 * when instantiated and removed when destroyed. Each page gets click handling based on which child
 * views it has: an empty placeholder, a normal album image, or a private-request container plus a
 * zoomable photo. Most of these clicks open ProfileGalleryDialog at the page's position, with the
 * profile bean, the margin report flag and the current dismiss listener. When the optional
 * Runnable is supplied, it replaces the dialog for private-request taps and also runs on single
 * taps of a zoomable photo.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.List;

public class UserProfileAlbumWithPrivateViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    private UserProfileBean userProfileBean;

    private Context context;

    private FragmentManager manager;

    /**
     * Read when a click happens, not when the page is created, so setting it after construction
     * still reaches dialogs opened later.
     */
    public ProfileGalleryDialog.OnDismissListener mOnDismissListener;

    private Runnable runnable;

    /**
     * Only passed to ProfileGalleryDialog.newInstance; it is false unless the six-argument
     * constructor is used.
     */
    private boolean marginReportStatus = false;

    public UserProfileAlbumWithPrivateViewPagerAdapter(Context mContext, List<View> list, FragmentManager fm, UserProfileBean profileBean, @Nullable Runnable runnable) {
        this.viewList = list;
        this.manager = fm;
        this.context = mContext;
        this.userProfileBean = profileBean;
        this.runnable = runnable;

    }

    /**
     * Same as the five-argument constructor, plus the flag that is forwarded to every gallery
     * dialog.
     */
    public UserProfileAlbumWithPrivateViewPagerAdapter(Context mContext, List<View> list, FragmentManager fm, UserProfileBean profileBean, @Nullable Runnable runnable, boolean isMarginReportStatus) {
        this(mContext, list, fm, profileBean, runnable);
        this.marginReportStatus = isMarginReportStatus;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
       // POSITION_NONE makes the ViewPager destroy and recreate every page on
       // notifyDataSetChanged, so the click wiring below is applied again.
       return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (viewList != null && viewList.size() > 0) {
            return viewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the list still owns it, so instantiateItem can add the same view
        // again later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = viewList.get(position);
        // The page view must not already have a parent when it is added; destroyItem removing it
        // keeps this true when a page comes back.
        container.addView(view);

        LoadingDraweeView simpleDraweeViewAlbumItem = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
        FrameLayout emptyLayout = view.findViewById(R.id.flEmpty);
        // The checks run in order, so a page with an empty placeholder never gets the image or
        // private-request handling, even if it has those children too.
        if (emptyLayout != null) {
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileGalleryDialog galleryDialogFragment = ProfileGalleryDialog.newInstance(position, userProfileBean,marginReportStatus);
                    galleryDialogFragment.mOnDismissListener = mOnDismissListener;
                    galleryDialogFragment.show(manager, "GalleryDialogFragment");
                }
            });
        } else if (simpleDraweeViewAlbumItem != null) {
            simpleDraweeViewAlbumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileGalleryDialog galleryDialogFragment = ProfileGalleryDialog.newInstance(position, userProfileBean,marginReportStatus);
                    galleryDialogFragment.mOnDismissListener = mOnDismissListener;
                    galleryDialogFragment.show(manager, "GalleryDialogFragment");
                }
            });

        } else {
            final RelativeLayout layoutRequestAlbumContainer = (RelativeLayout) view.findViewById(R.id.layoutRequestAlbumContainer);
            if (null != layoutRequestAlbumContainer) {
                System.out.println("TAG:" + layoutRequestAlbumContainer.getTag());
                // The tag must be a Boolean; a null or false tag leaves the container with no
                // click listener.
                if ((null != layoutRequestAlbumContainer.getTag()) && (Boolean) layoutRequestAlbumContainer.getTag()) {
                    layoutRequestAlbumContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A supplied Runnable takes priority; the gallery dialog opens only
                            // when none was given.
                            if (runnable != null) {
                                runnable.run();
                            } else {
                                ProfileGalleryDialog galleryDialogFragment = ProfileGalleryDialog.newInstance(position, userProfileBean,marginReportStatus);
                                galleryDialogFragment.mOnDismissListener = mOnDismissListener;
                                galleryDialogFragment.show(manager, "GalleryDialogFragment");
                            }
                        }
                    });
                }
            }

            //隐私图，点击.
            ZoomableDraweeView dialogImageView = view
                    .findViewById(R.id.photo);
            // Without a Runnable the zoomable photo gets no tap listener at all.
            if (dialogImageView != null && runnable!=null){
                dialogImageView.setTapListener(new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        UserProfileAlbumWithPrivateViewPagerAdapter.this.runnable.run();
                        return false;
                    }
                });
            }
        }
        return view;
    }
}
