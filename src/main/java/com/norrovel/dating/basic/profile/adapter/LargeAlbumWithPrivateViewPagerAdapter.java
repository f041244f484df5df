/*
 * Drives a ViewPager of full-size album pages for one user, mixing inflated zoomable photo pages
 * with up to three caller-supplied views: a public-request page, a private-album page and an
 * upgrade page. The constructor takes the public, private and luxury album sizes and the picture
 * list from UserAlbumManager once. getCount turns these into a page total and, in one case, sets
 * needUpgradeView, which instantiateItem later reads to place the upgrade page. instantiateItem
 * maps each position either to a shared view or to a picture index, shifting by one when the
 * request page holds position 0.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class LargeAlbumWithPrivateViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "LargeAlbumWithPrivateVi";

    private Context context;
    private List<PictureBean> listPictures;
    private View mPrivateView;
    private View mUpgradeView;

    /**
     * Optional; runs on a single tap of any photo page.
     */
    private Runnable runnable;

    /**
     * These album sizes are read once in the constructor and never refreshed by this class.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryShowNum = 0;
    /**
     * Set by getCount and read by instantiateItem, so getCount has to run before instantiateItem
     * for the upgrade page to appear.
     */
    private boolean needUpgradeView;
    /**
     * True when the public album is empty and a request view was given; that view then fills
     * position 0.
     */
    private boolean isShowPublicRequest = false;
    private View mPublicRequestView;

    private UserProfileBean userProfileBean;
    private UserAlbumManager userAlbumManager;

    private boolean isApproved;

    public LargeAlbumWithPrivateViewPagerAdapter(Context mContext, UserProfileBean userProfileBean, boolean isApprove,
                                                 View publicRequestView,
                                                 View privateView,
                                                 View upgradeView,
                                                 @Nullable Runnable runnable) {
        context = mContext;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
        mPublicRequestView = publicRequestView;
        mPrivateView = privateView;
        mUpgradeView = upgradeView;
        isApproved = isApprove;
        userAlbumManager = UserAlbumManager.getInstance();

        publicPhotoNum = userAlbumManager.getPublicAlbum(userProfileBean).size();
        privatePhotoNum = userAlbumManager.getPrivateAlbum(userProfileBean).size();
        luxuryShowNum = userAlbumManager.getLuxuryAlbum(userProfileBean).size();
        // isMyProfile() reads userProfileBean, so this call has to follow that field's assignment
        // above. Its result and isApprove are passed to UserAlbumManager to build the picture
        // list.
        listPictures = userAlbumManager.getUserAllPictureList(userProfileBean, isApprove,isMyProfile());

        if (publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }

    }

    /**
     * Re-runs the constructor's public-request check, which can only set the flag, never clear it.
     * The new upgrade view is used from the next getCount call.
     */
    public void setUpgradeView(View upgradeView) {
        mUpgradeView = upgradeView;
        if (publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }
    }

    /**
     * Three cases. If private photos exist and the viewer is not approved, the total is public +
     * request + luxury plus one private page; for example, 3 public, 1 luxury and no request give
     * 5 pages with the private view at index 4. Otherwise, a non-golden viewer of a profile with
     * no private photos but some pictures gets one extra upgrade page. Otherwise the total is the
     * picture list size plus the request page, or 0 when there is no list.
     */
    @Override
    public int getCount() {
        int requestPublic = isShowPublicRequest ? 1 : 0;
        int i;
        if (privatePhotoNum > 0 && !isApproved) {
            i = publicPhotoNum + requestPublic + luxuryShowNum + 1;
        } else {
            UserBean userBean = App.getCurrentUser();

            // non-golden users get an extra upgrade page
            if (userProfileBean != null && !userBean.isGolden() && privatePhotoNum == 0 && (listPictures.size() > 0) && mUpgradeView != null) {
                needUpgradeView = true;
                i = publicPhotoNum + requestPublic + luxuryShowNum + privatePhotoNum + 1;
            } else {
                i = listPictures != null ? listPictures.size() + requestPublic : 0;
            }
        }

        return i;
    }

    /**
     * The shared views are reused across positions, so each must be removed before it can be added
     * again, since a View can have only one parent.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
     * recomputed counts take effect.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the page view itself as its key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        if (position == 0 && isShowPublicRequest) {
            view = mPublicRequestView;
            container.addView(view);
        }
        else {
            // With the request page at 0, photos fill 1 through public+luxury and the private view
            // comes after them. For example, 0 public and 2 luxury give photos at 1 and 2 and the
            // private view at 3. Without the request page, the private view starts at
            // public+luxury.
            if (privatePhotoNum > 0 && !isApproved) {
                if (isShowPublicRequest) {
                    if (position > publicPhotoNum + luxuryShowNum && mPrivateView != null) {
                        view = mPrivateView;
                        container.addView(view);
                        return view;
                    }
                } else if (publicPhotoNum >= 0 && position >= publicPhotoNum + luxuryShowNum && mPrivateView != null) {
                    view = mPrivateView;
                    container.addView(view);
                    return view;
                }
            }

            int pictureSize = 0;
            if (listPictures != null && listPictures.size() > 0) {
                pictureSize = listPictures.size();
            }

            // The upgrade page sits just past the last picture, and the request page pushes that
            // index up by one. For example, 2 pictures and no request page put the upgrade view at
            // position 2.
            if ((isShowPublicRequest && position > pictureSize ||
                    (!isShowPublicRequest && position >= pictureSize)) &&
                    needUpgradeView &&
                    mUpgradeView != null) {
                view = mUpgradeView;
                container.addView(view);
            } else {


                if (listPictures != null && listPictures.size() > 0) {

                    // Inflated with no parent because it is added to the container below, once the
                    // photo view is found.
                    view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
                    ZoomableDraweeView photo = (ZoomableDraweeView) view.findViewById(R.id.photo);

                    if (photo != null) {
                        //if isShowPublicRequest, position should minus 1
                        if (isShowPublicRequest) {
                            position--;
                        }
                        // Clamped at 0 so the decrement cannot produce a negative index.
                        position = position < 0 ? 0 : position;
                        String url = listPictures.get(position).getPicture();
                        ImageRequest request= ImageRequestBuilder.
                                newBuilderWithSource(Uri.parse(url)).build();
                        // Passing the old controller lets Fresco reuse it, and tap-to-retry
                        // reloads a failed image when it is tapped.
                        PipelineDraweeController controller = (PipelineDraweeController)
                                Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setTapToRetryEnabled(true)
                                .setOldController(photo.getController())
                                .build();

                        photo.setController(controller);
                        view.setTag(url);

                        if(runnable != null) {
                            photo.setTapListener(new GestureDetector.SimpleOnGestureListener(){
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    runnable.run();
                                    // Returning false leaves the tap unconsumed by this listener.
                                    return false;
                                }
                            });
                        }

                        container.addView(view);
                    }
                }
            }
        }
        return view;
    }


    /**
     * True only when the profile account's usr_id and the current user's usr_id are both non-empty
     * and equal; if any piece is missing, the result is false.
     */
    private boolean isMyProfile(){
        if(userProfileBean != null && userProfileBean.getAccount() != null &&
                !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id()) &&
                App.getCurrentUser() != null &&
                !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
            return App.getCurrentUser().getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
        }
        return false;
    }
}
