/*
 * Shows a user's album as a short grid. The constructor runs handleList, which builds a private
 * list whose first entry is null, followed by at most ITEM_SIZE photos. onBindViewHolder turns the
 * null into an add-photo tile and each PictureBean into a thumbnail with denied, pending and
 * main-photo states. Every tile reports taps through OnItemClickListener with a flag telling
 * whether the add tile was tapped, and getItemCount caps the visible items at ITEM_SIZE, add tile
 * included.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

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

public class MyProfilePhotoAdapterTaurus extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 最多显示的条目数
    private final static int ITEM_SIZE = 6;
    private Context mContext;
    private List<PictureBean> mListPictureBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Compared against the public and private edit-layout integers; only the public layout shows
     * the main-photo corner label.
     */
    private int photoType;
    private OnItemClickListener mListener;
    /**
     * Source lists of at least this many photos take the second branch of handleList. It stays
     * Integer.MAX_VALUE unless photoType is one of the two edit layouts, where the constructor
     * sets it to 26.
     */
    private int limitNum = Integer.MAX_VALUE;

    /**
     * Replaces the list as given. Unlike the constructor, it neither adds the leading null nor
     * trims, and it does not call notifyDataSetChanged.
     */
    public void setListPictureBean(List<PictureBean> mListPictureBean) {
        this.mListPictureBean = mListPictureBean;
    }

    public MyProfilePhotoAdapterTaurus(Context context, int photoType, List<PictureBean> listPictureBean, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListener = onItemClickListener;
        this.photoType = photoType;
        // limitNum has to be set before handleList runs, because handleList reads it.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public) || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        handleList(listPictureBean);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_taurus, parent, false);
        return new ViewHolderAlbum(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
        // The null at index 0 falls through to the outer else branch and becomes the add tile.
        final PictureBean pictureBean = mListPictureBean.get(position);
        if (pictureBean != null) {
            // Denied photos show the denied panel instead of the thumbnail, and this branch sets
            // no click listener.
            if (pictureBean.isDeleted()) {
                viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
                viewHolderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
            } else {
                viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
                // Prefers the icon URL and falls back to the full picture; anything
                // URLUtil.isValidUrl rejects is not loaded.
                String url = pictureBean.getIcon();
                if (TextUtils.isEmpty(url)) {
                    url = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvPhoto, url, null);
                }

                // The pending-badge logic runs only when the injected ll_pending field is
                // non-null.
                if (viewHolderAlbum.ll_pending != null) {
                    // A resource flag can hide the pending badge for every photo; otherwise
                    // getActive() == 0 marks a photo as pending.
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                    } else {

                        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                            if (pictureBean.getActive() == 0) {
                                viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                            }
                            // Position 1 is the first real photo because position 0 is the add
                            // tile. Other positions hide the label, so a recycled holder does
                            // not keep it.
                            if (position == 1) {
                                viewHolderAlbum.cornerViewMain.setVisibility(View.VISIBLE);
                            } else {
                                viewHolderAlbum.cornerViewMain.setVisibility(View.GONE);
                            }
                        } else {
                            if (pictureBean.getActive() == 0) {
                                viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                            }
                        }

                    }

                }
                viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                sdvPhotoClick(viewHolderAlbum, false);
            }
        } else {
            viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
            // Passes no URL, so the add-photo drawable is the image shown.
            PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvPhoto, null, ViewUtils.getDrawable(R.drawable.mm_add_photo));
            sdvPhotoClick(viewHolderAlbum, true);

        }

    }

    /**
     * Each bind installs a fresh listener, so a recycled holder reports the flag of its current
     * item; rapid repeat taps are dropped by ViewUtils.isFastClick.
     */
    private void sdvPhotoClick(final ViewHolderAlbum viewHolderAlbum, final boolean isAddPhoto) {
        viewHolderAlbum.sdvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !ViewUtils.isFastClick())
                    mListener.onClick(isAddPhoto);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: handleList given 10 photos stores null plus 6 photos, 7 entries in all. The
        // count is then 6: the add tile and the first 5 photos.
        return mListPictureBean == null || mListPictureBean.size() == 0 ? 0 : (mListPictureBean.size() > ITEM_SIZE ? ITEM_SIZE : mListPictureBean.size());
    }

    /**
     * 设置mListPictureBean的数据，第一项为null，作为+号（添加照片）项，其后最多放入ITEM_SIZE张照片
     *
     * @param mList
     */
    private void handleList(List<PictureBean> mList) {
        //清空
        if (mListPictureBean != null) {
            mListPictureBean.clear();
        }


        // In the constructor the field is still null here, so this creates the list with null at
        // index 0 as the add tile.
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
            mListPictureBean.add(0, null);
        }
        if (mList != null)
            if (mList.size() < limitNum) {
                int size = mList.size();
                if (size >= ITEM_SIZE) {
                    for (int i = 0; i < ITEM_SIZE; i++) {
                        mListPictureBean.add(mList.get(i));
                    }
                } else {
                    mListPictureBean.addAll(mList);
                }
            } else {
                for (int i = 0; i < ITEM_SIZE; i++) {
                    mListPictureBean.add(mList.get(i));
                }
            }

    }

    public interface OnItemClickListener {
        /**
         * isAddPhoto is true only for the tile bound to the null entry.
         */
        void onClick(boolean isAddPhoto);

    }



    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public CornerLabelView cornerViewMain;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            // Fills the @BindViewById fields from itemView; they stay null until this runs.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);

        }

    }
}
