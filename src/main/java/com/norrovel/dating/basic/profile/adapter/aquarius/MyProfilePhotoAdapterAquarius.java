/*
 * Backs a RecyclerView photo strip made of an optional leading add cell followed by the pictures.
 * The add cell disappears once the list reaches limitNum, which is 26 for the public and private
 * edit layouts and otherwise unlimited. getItemCount, getItemViewType and onBindViewHolder all
 * derive the add cell's presence from the same size-versus-limit test, so they must change
 * together. Taps reach OnItemClickListener only as a flag telling the add cell from a photo.
 */
package com.norrovel.dating.basic.profile.adapter.aquarius;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyProfilePhotoAdapterAquarius extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;
    private List<PictureBean> mListPictureBean;
    /**
     * Compared against integer resources to pick the photo limit and the main-label logic.
     */
    private int photoType;
    public static final int ADDPHOTOTYPE = 0;
    public static final int SHOWPHOTOTYPE = 1;
    private int limitNum = Integer.MAX_VALUE;

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setListPictureBean(List<PictureBean> list) {
        mListPictureBean = list;
    }

    public MyProfilePhotoAdapterAquarius(Context context, int type, List<PictureBean> list, OnItemClickListener onItemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = onItemClickListener;
        photoType = type;
        // Only the public and private edit layouts cap the strip at 26 photos.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        mListPictureBean = list;
    }

    @Override
    public int getItemCount() {
        // Worked counts: null or empty gives 1 (add cell only), 3 photos give 4, and 26 photos
        // with limit 26 give 26 because the add cell is dropped.
        return
                mListPictureBean == null || mListPictureBean.size() == 0 ?
                        1 : mListPictureBean.size() < limitNum ? mListPictureBean.size() + 1 :
                        mListPictureBean.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the add cell unless the list has reached the limit; with 26 photos and
        // limit 26, position 0 shows a photo.
        return position != 0 || (mListPictureBean != null && mListPictureBean.size() != 0 &&
                mListPictureBean.size() >= limitNum) ?
                SHOWPHOTOTYPE : ADDPHOTOTYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        // Here i is the view type returned by getItemViewType.
        if (i == ADDPHOTOTYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_addalbum_aqua, viewGroup,
                    false);
            holder = new ViewHolderAddPhoto(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_aqua, viewGroup,
                    false);
            holder = new ViewHolderAlbum(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) != ADDPHOTOTYPE) {
            ViewHolderAlbum holder = (ViewHolderAlbum) viewHolder;
            // Shifts the index by one while the add cell occupies position 0 (size below the
            // limit); once full, positions map directly to list indexes.
            PictureBean pictureBean = mListPictureBean.get(mListPictureBean.size() < limitNum ?
                    i - 1 : i);
            if (pictureBean.isDeleted()) {
                holder.sdvPhoto.setVisibility(View.GONE);
                holder.rlPhotoDenied.setVisibility(View.VISIBLE);
            } else {
                holder.sdvPhoto.setVisibility(View.VISIBLE);
                holder.rlPhotoDenied.setVisibility(View.GONE);

                String url = pictureBean.getIcon();
                if (TextUtils.isEmpty(url)) {
                    url = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(holder.sdvPhoto, url, null);
                }

                // A layout without ll_pending skips both the pending badge and the main-label
                // logic.
                if (holder.ll_pending != null) {
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        holder.ll_pending.setVisibility(View.GONE);
                    } else {
                        // Only the public layout manages the main label; other layouts set just
                        // the pending badge.
                        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                            if (pictureBean.getActive() == 0) {
                                holder.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                holder.ll_pending.setVisibility(View.GONE);
                            }
                            // The main label only appears in the public layout at i == 0. That
                            // happens only when the add cell is gone; other positions clear it on
                            // rebind.
                            if(i == 0) {
                                holder.cornerViewMain.setVisibility(View.VISIBLE);
                            } else {
                                holder.cornerViewMain.setVisibility(View.GONE);
                            }
                        } else {
                            if (pictureBean.getActive() == 0) {
                                holder.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                holder.ll_pending.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                holder.sdvPhoto.setVisibility(View.VISIBLE);
            }
        }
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

        /**
         * Injection binds the annotated views and wires the OnClickEvent method to sdvPhoto.
         */
        public ViewHolderAlbum(View view) {
            super(view);
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }

        @OnClickEvent(ids = {"sdvPhoto"})
        public void click(View view) {
            int i = view.getId();
            if (i == R.id.sdvPhoto) {
                if (mListener != null) {
                    if (!ViewUtils.isFastClick()) {
                        // Photo taps report false with no position, so the listener cannot tell
                        // which photo was tapped.
                        mListener.onClick(false);
                    }
                }
            }
        }
    }

    class ViewHolderAddPhoto extends RecycleBaseViewHolder {
        @BindViewById
        private ImageView addPhoto;

        public ViewHolderAddPhoto(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"addPhoto"})
        public void click(View view) {

            int i = view.getId();
            if (i == R.id.addPhoto) {
                if (mListener != null) {
                    if (!ViewUtils.isFastClick()) {
                        // Add-cell taps report true and are throttled the same way as photo taps.
                        mListener.onClick(true);
                    }
                }
            }
        }

    }

    /**
     * isAdd is true for the add cell and false for any photo.
     */
    public interface OnItemClickListener {
        void onClick(boolean isAdd);
    }
}
