/*
 * Shows a profile's photos as RecyclerView tiles, with a null entry at slot 0 standing for the
 * add-photo tile. The constructor copies at most ITEM_SIZE photos after that null slot, and
 * getItemCount also caps the shown rows at ITEM_SIZE. Each bind picks one of three looks: the add
 * tile, a removed photo with a denied overlay, or a live photo with pending and main-photo marks.
 * It also wires a click that reports to OnItemClickListener unless ViewUtils.isFastClick rejects
 * it.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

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
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapterVirgo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PictureBean> mListPictureBean;
    private OnItemClickListener mListener;
    /**
     * Upper bound used both when copying photos in handleList and in getItemCount.
     */
    private final static int ITEM_SIZE = 26;
    private int photoType = 0;
    /**
     * Stays at Integer.MAX_VALUE except for the public and private edit layouts, where it is
     * ITEM_SIZE; handleList compares the incoming size with it.
     */
    private int limitNum = Integer.MAX_VALUE;

    /**
     * Replaces the list as given, without the leading null add slot that handleList inserts and
     * without notifying the adapter.
     */
    public void setListPictureBean(List<PictureBean> listPictureBean) {
        this.mListPictureBean = listPictureBean;
    }

    public MyProfilePhotoAdapterVirgo(Context context, int type, List<PictureBean> beanList, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListener = itemClickListener;
        this.photoType = type;
        if (type == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            this.limitNum = ITEM_SIZE;
        }
        // Runs after limitNum is set, since handleList reads it.
        handleList(beanList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_virgo, parent, false);
        ViewHolderAlbum holder = new ViewHolderAlbum(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderAlbum holder1 = (ViewHolderAlbum) holder;

        PictureBean pictureBean = mListPictureBean.get(position);
        if (pictureBean != null) {
            if(pictureBean.isDeleted()){
                holder1.sdvPhoto.setVisibility(View.GONE);
                holder1.rlPhotoDenied.setVisibility(View.VISIBLE);
                deniedClick(holder1);
            }else {
                holder1.sdvPhoto.setVisibility(View.VISIBLE);
                holder1.rlPhotoDenied.setVisibility(View.GONE);
                // The icon URL is preferred, falling back to the full picture. The image is loaded
                // only when URLUtil accepts the result as a URL.
                String url = pictureBean.getIcon();
                if(TextUtils.isEmpty(url)){
                    url = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(holder1.sdvPhoto, url, null);
                }
                if (holder1.ll_pending != null) {
                    // A true photo_not_show_pedding_status flag hides the pending mark for every
                    // photo; otherwise the mark shows while active is 0.
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        holder1.ll_pending.setVisibility(View.GONE);
                    } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                        if (pictureBean.getActive() == 0) {
                            holder1.ll_pending.setVisibility(View.VISIBLE);
                        } else {
                            holder1.ll_pending.setVisibility(View.GONE);
                        }
                        // Position 1 is the first real photo because slot 0 is the add tile, so
                        // that photo is marked as the main one. Other positions hide imgMain, so
                        // a recycled holder does not keep the mark.
                        if (position == 1) {
                            holder1.imgMain.setVisibility(View.VISIBLE);
                        } else {
                            holder1.imgMain.setVisibility(View.GONE);
                        }
                    } else {
                        if (pictureBean.getActive() == 0) {
                            holder1.ll_pending.setVisibility(View.VISIBLE);
                        } else {
                            holder1.ll_pending.setVisibility(View.GONE);
                        }
                    }
                }
                holder1.sdvPhoto.setVisibility(View.VISIBLE);
                sdvPhotoClick(holder1,false);
            }
        } else {
            // A null entry is the add tile: the default add-photo drawable, and a click that
            // reports isAddPhoto as true.
            holder1.sdvPhoto.setVisibility(View.VISIBLE);
            holder1.rlPhotoDenied.setVisibility(View.GONE);
            PhotoLoader.setCropPictureSmall(holder1.sdvPhoto, null, ViewUtils.getDrawable(R.drawable.mm_add_photo));
            sdvPhotoClick(holder1,true);
        }
    }
    private void deniedClick(ViewHolderAlbum holder1) {
        holder1.rlPhotoDenied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when no listener is set or when ViewUtils.isFastClick
                // reports true.
                if (mListener != null && !ViewUtils.isFastClick()) {
                        mListener.onDeniedClick();
                }
            }
        });
    }

    private void sdvPhotoClick(ViewHolderAlbum holder1,boolean isAddPhoto) {
        holder1.sdvPhoto.setOnClickListener(new View.OnClickListener() {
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
        // A null or empty list gives 0; otherwise the size is capped at ITEM_SIZE. For example, 10
        // entries show 10 rows and 40 entries show 26.
        return mListPictureBean == null || mListPictureBean.size() == 0 ? 0 : (mListPictureBean.size() > ITEM_SIZE ? ITEM_SIZE : mListPictureBean.size());
    }

    public interface OnItemClickListener {
        void onClick(boolean isAddPhoto);
        void onDeniedClick();
    }

    /**
     * In the constructor mListPictureBean is still null, so the list becomes a new LinkedList with
     * null at index 0. With 5 photos and the public layout (limit 26), 5 is below both bounds, so
     * all five are appended and the list has six entries with the add tile first. With 30 photos,
     * 30 is not below 26, so only the first 26 are copied.
     */
    private void handleList(List<PictureBean> beanList) {
        if (mListPictureBean != null) {
            mListPictureBean.clear();
        }
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
            mListPictureBean.add(0, null);
        }
        if (beanList != null) {
            if(beanList.size() < limitNum) {
                if(beanList.size() >= ITEM_SIZE) {
                    for (int i = 0; i < ITEM_SIZE; i++) {
                        mListPictureBean.add(beanList.get(i));
                    }
                } else {
                    mListPictureBean.addAll(beanList);
                }
            } else {
                for (int i = 0; i < ITEM_SIZE; i++) {
                    mListPictureBean.add(beanList.get(i));
                }
            }
        }
    }

    /**
     * Fields are filled by MasonViewUtils injection using the adapter's context.
     */
    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView        imgMain;
        @BindViewById
        public CornerLabelView  cornerViewMain;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public RelativeLayout rlPhotoDenied;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
}
