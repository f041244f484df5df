/*
 * Pages through a moment's pictures with views built in advance, and opens a gallery dialog when a
 * picture is tapped. instantiateItem adds the view for a position to the pager and sets a click
 * listener on its picture view; destroyItem removes it again. pictureItemClick builds a
 * MomentsGalleryDialog with the moment's images and opens it only when a picture listener is set
 * and the moment has images. The block flag and the hide-like-and-comment flag are kept here and
 * passed to the dialog: the block state also goes to a dialog already open, the hide flag only to
 * dialogs opened later.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MomentsPicturePagerAdapter extends PagerAdapter {

    /**
     * The moment whose images, owner id and bean go to the gallery dialog; the two-argument
     * constructor leaves it unset.
     */
    public ActivityItemBean mActivityItemBean;
    private List<View> viewList;
    private Context context;
    private List<PictureBean> listPictures;
    private FragmentManager manager;
    private boolean isBlock;
    private boolean isShowAllComments;
    /**
     * The last dialog opened; setBlock updates it after it is shown.
     */
    private MomentsGalleryDialog galleryDialogFragment;
    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;
    /**
     * Opening the gallery needs this listener; it is set only through setPictrueListener.
     */
    private MomentsPictureListener pictrueListener;
    private boolean isHideLikeandComment;
    /**
     * Passed to the dialog through setOutViewPage so the dialog can refer to the pager behind it.
     */
    private ViewPager vpAlbum;
    public MomentsPicturePagerAdapter(Context context, List<View> viewList) {
        this.viewList = viewList;
        this.context = context;
    }

    public MomentsPicturePagerAdapter(Context mContext, ViewPager vpAlbum, List<View> viewList, FragmentManager manager,
                                      List<PictureBean> listPictures, ActivityItemBean mActivityItemBean, boolean isBlock,
                                      boolean isShowAllComments, BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener) {
        this.viewList = viewList;
        this.listPictures = listPictures;
        this.manager = manager;
        this.context = mContext;
        this.mActivityItemBean = mActivityItemBean;
        this.isBlock = isBlock;
        this.isShowAllComments = isShowAllComments;
        this.mOnclickBlockUserListener = mOnclickBlockUserListener;
        this.vpAlbum = vpAlbum;
    }

    public void setPictrueListener(MomentsPictureListener pictrueListener) {
        this.pictrueListener = pictrueListener;
    }

    @Override
    public int getCount() {
        // A null or empty view list gives zero pages.
        return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the view from the container; it stays in viewList and can be added again
        // when the page returns.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a page with
        // its object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = viewList.get(position);
        container.addView(view);
        // Pages without an ivPicture view are added but cannot be clicked.
        SimpleDraweeView ivPicture = (SimpleDraweeView) view.findViewById(R.id.ivPicture);
        if (ivPicture != null) {
            ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position becomes the start index of the gallery dialog.
                    pictureItemClick(position);
                }
            });
        }
        return view;
    }

    protected void pictureItemClick(int position) {
        // open the clicked picture in the gallery dialog
        if (pictrueListener != null) {
            if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
                // The dialog gets the start index, the images, the owner id, the moment, 1 and
                // false as fixed arguments, then the current block and show-all-comments flags.
                galleryDialogFragment = new MomentsGalleryDialog(position,
                                                                 mActivityItemBean.getNew_images(),
                                                                 mActivityItemBean.getUsr_id(),
                                                                 mActivityItemBean,
                                                                 1,
                                                                 false, isBlock,isShowAllComments);
                galleryDialogFragment.setPictureListener(pictrueListener)
                                     .setOnclickBlockUserListener(mOnclickBlockUserListener)
                                     .show(((BaseActivity) context).getSupportFragmentManager(), "");
                galleryDialogFragment.setOutViewPage(vpAlbum);
                // The hide flag is applied only when true and only after show, so a false flag
                // leaves the dialog's default display as it is.
                if (isHideLikeandComment)
                    galleryDialogFragment.HideLikeAndComment(isHideLikeandComment);
            }
        }
    }

    public void setBlock(boolean block) {
        // The new state goes to a dialog already open and to any dialog opened later.
        isBlock = block;
        if (galleryDialogFragment != null) {
            galleryDialogFragment.setBlock(block);
        }
    }

    public void hideCommentandLike(boolean ishide) {
        // Only stored; it takes effect the next time pictureItemClick opens a dialog.
        this.isHideLikeandComment = ishide;

    }
}
