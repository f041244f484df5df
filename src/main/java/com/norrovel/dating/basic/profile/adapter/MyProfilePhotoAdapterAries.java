/*
 * Shows up to six album cells in a RecyclerView, all using one photo layout, from a list prepared
 * by handleList. Below the cap, the list keeps at most five photos and ends with a null entry that
 * acts as the add cell; at or above the cap, it keeps exactly six photos and no add cell.
 * onBindViewHolder reads the entry at the adapter position directly and wires clicks on each bind,
 * reporting isAdd true only for the null entry. setListPictureBean swaps in a caller's list as-is,
 * skipping that preparation.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapterAries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The most cells the adapter will show; getItemCount caps any list at this size.
     */
    private final static int ITEM_SIZE = 6;

    /**
     * 限制相册数目的 最大值
     */
    private int limitNum = Integer.MAX_VALUE;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnItemClickListener mListener;
    private List<PictureBean> mListPictureBean;
    private int photoType;

    /**
     * The given list replaces the prepared one without trimming or an appended null slot, and the
     * adapter keeps the caller's reference; a notify call is needed for the view to change.
     */
    public void setListPictureBean(List<PictureBean> listPictureBean) {
        this.mListPictureBean = listPictureBean;
    }

    public MyProfilePhotoAdapterAries(Context context, int photoType, List<PictureBean> beanList, OnItemClickListener itemClickListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mListener = itemClickListener;
        this.photoType = photoType;
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            // Cap of 26 for the public and private edit layouts; other types keep
            // Integer.MAX_VALUE, so they always get the trailing add slot.
            limitNum = 26;
        }
        handleList(beanList);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_myprofile_album, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolderAlbum(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
        PictureBean pictureBean = mListPictureBean.get(position);
        if (pictureBean != null) {
            if (pictureBean.isDeleted()) {
                viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
                viewHolderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
                // Deleted photos show the denied view, and tapping it reports a photo click, not
                // an add.
                viewHolderAlbum.rlPhotoDenied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(false);
                    }
                });
            } else {
                viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
                String url = pictureBean.getIcon();
                if (TextUtils.isEmpty(url)) {
                    url = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvPhoto, url, null);
                }
                if (viewHolderAlbum.ll_pending != null) {
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                    } else {
                        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                            if (pictureBean.getActive() == 0) {
                                viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                            }
                            // The first public photo is labelled as the main photo; the others
                            // hide the label, since holders are recycled.
                            if (position == 0) {
                                viewHolderAlbum.cornerViewMain.setVisibility(View.VISIBLE);
                            } else {
                                viewHolderAlbum.cornerViewMain.setVisibility(View.GONE);
                            }
                        } else {
                            // Unlike MyProfilePhotoAdapter, the non-public layout here shows
                            // pending at any position.
                            if (pictureBean.getActive() == 0) {
                                viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                // Listeners are set on every bind because a recycled holder can move between photo
                // and add cells; each bind overwrites the previous listener.
                sdvPhotoClick(viewHolderAlbum, false);
            }
        } else {
            // A null entry is the add slot from handleList: it is shown with the empty_photo
            // drawable passed instead of a URL, and its click reports isAdd true.
            viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
            PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvPhoto, null,
                    ViewUtils.getDrawable(R.drawable.empty_photo));
            sdvPhotoClick(viewHolderAlbum, true);
        }
    }

    private void sdvPhotoClick(ViewHolderAlbum viewHolderAlbum, final boolean isAddPhoto) {
        viewHolderAlbum.sdvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !ViewUtils.isFastClick()) {
                    mListener.onClick(isAddPhoto);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero items for a null or empty list, otherwise the list size capped at ITEM_SIZE. A
        // prepared list already holds at most six entries, so the cap matters only for lists
        // passed to setListPictureBean.
        int itemCount = ITEM_SIZE;
        if (mListPictureBean == null || mListPictureBean.size() == 0) {
            itemCount = 0;
        } else if (mListPictureBean.size() <= ITEM_SIZE) {
            itemCount = mListPictureBean.size();
        }
        return itemCount;
    }

    public interface OnItemClickListener {
        /**
         * item被点击
         *
         * @param isAdd 是否是添加图片
         */
        void onClick(boolean isAdd);
    }

    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

    }

    private void handleList(List<PictureBean> beanList) {
        if (null != mListPictureBean) {
            mListPictureBean.clear();
        }
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
        }
        // A null input leaves the list empty, so no cells are shown at all, not even an add cell;
        // an empty input becomes [null], a single add cell.
        if (beanList != null) {
            if (beanList.size() < limitNum) {
                // Below the cap, six or more photos keep the first five, and the sixth cell
                // becomes the add slot: eight photos give five photos plus add. Fewer photos keep
                // every photo plus add, so three photos give four cells.
                if (beanList.size() >= ITEM_SIZE) {
                    for (int i = 0; i < ITEM_SIZE - 1; i++) {
                        mListPictureBean.add(beanList.get(i));
                    }
                    mListPictureBean.add(null);
                } else {
                    mListPictureBean.addAll(beanList);
                    mListPictureBean.add(null);
                }
            } else {
                // At or above the cap, the first six photos fill every cell with no add slot; the
                // cap is at least 26, so indexes 0 to 5 exist.
                for (int i = 0; i < ITEM_SIZE; i++) {
                    mListPictureBean.add(beanList.get(i));
                }
            }
        }
    }

}
