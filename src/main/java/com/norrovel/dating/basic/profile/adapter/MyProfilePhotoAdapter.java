/*
 * Lays out a compact album preview in a RecyclerView: an add tile first, then up to three photos,
 * and the last cell uses a mask layout once the third slot holds a photo. handleList trims the
 * incoming photos into a short list once, counts the non-deleted ones into countAll and pads with
 * null slots. getItemCount, getItemViewType and getRealPosition all translate adapter positions
 * into that trimmed list. When countAll reaches limitNum, the add tile disappears and positions
 * map directly onto four photos. Clicks go to the listener with isAdd true for the add tile and
 * false for any photo cell.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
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
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ITEM_TYPE_NUM still binds through ViewHolderAlbum but inflates the mask layout, so it
     * differs from ITEM_TYPE_PHOTO only in layout.
     */
    private static final int ITEM_TYPE_ADD = 0;
    private static final int ITEM_TYPE_PHOTO = 1;
    private static final int ITEM_TYPE_NUM = 2;

    /**
     * 限制相册数目的 最大值
     */
    private int limitNum = Integer.MAX_VALUE;
    /**
     * 図片总数
     */
    private int countAll = 0;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnItemClickListener mListener;
    private List<PictureBean> mListPictureBean;
    private int photoType;

    public MyProfilePhotoAdapter(Context context, int photoType, List<PictureBean> beanList, OnItemClickListener itemClickListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mListener = itemClickListener;
        this.photoType = photoType;
        // Only the public and private edit layouts get a cap of 26. For any other photoType,
        // limitNum stays at Integer.MAX_VALUE, so countAll can never reach it and the add tile is
        // always shown.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        handleList(beanList);
    }

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_PHOTO;
        // Position 0 is the add tile only while the album is below the cap. Position 3 reads list
        // index 2: a null padding slot keeps the plain photo layout, a real photo gets the mask
        // layout, and a full album always uses the mask layout there. For example, two photos give
        // [a, b, null], so position 3 is a plain cell that binds as hidden.
        if (position == 0 && countAll < limitNum) {
            type = ITEM_TYPE_ADD;
        } else if (position == 3) {
            if (countAll < limitNum) {
                PictureBean pictureBean = mListPictureBean.get(getRealPosition(position));
                if (pictureBean == null) {
                    type = ITEM_TYPE_PHOTO;
                } else {
                    type = ITEM_TYPE_NUM;
                }
            } else {
                type = ITEM_TYPE_NUM;
            }
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_ADD) {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_add, parent, false);
            holder = new ViewHolderAdd(view);
        } else if (viewType == ITEM_TYPE_NUM) {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_mask, parent, false);
            holder = new ViewHolderAlbum(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_album, parent, false);
            holder = new ViewHolderAlbum(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderAdd) {

        } else if (holder instanceof ViewHolderAlbum) {
            ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
            // getRealPosition subtracts one for the add tile, but a full album has no add tile, so
            // the adapter position is used directly. For example, position 2 reads index 1 below
            // the cap but index 2 at the cap.
            int pos = getRealPosition(position);
            if (countAll >= limitNum) {
                pos = position;
            }
            PictureBean pictureBean = mListPictureBean.get(pos);
            if (pictureBean != null) {
                if (pictureBean.isDeleted()) {
                    viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
                    viewHolderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
                } else {
                    viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                    viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
                    // The icon URL is preferred, falling back to the full picture; nothing is
                    // loaded when the chosen value is not a valid URL.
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
                                // The first public photo is labelled as the main photo; the
                                // others hide the label, since holders are recycled.
                                if (pos == 0) {
                                    viewHolderAlbum.cornerViewMain.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolderAlbum.cornerViewMain.setVisibility(View.GONE);
                                }
                            } else {
                                // Outside the public layout, only indexes 0 to 2 may show pending;
                                // index 3 exists only in a full album.
                                if (pos < 3 && pictureBean.getActive() == 0) {
                                    viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                }
            } else {
                // A null entry is one of the padding slots that handleList adds when fewer than
                // three photos exist.
                viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One item means only the add tile. Otherwise the trimmed list holds three or four
        // entries, which gives four items in both cases. Only a null input list reaches the
        // one-item branch, since an empty non-null list is padded to three nulls.
        int itemCount = 4;
        if (mListPictureBean == null || mListPictureBean.size() == 0) {
            itemCount = 1;
        } else if (mListPictureBean.size() < limitNum) {
            if (mListPictureBean.size() < 4) {
                itemCount = mListPictureBean.size() + 1;
            }
        }
        return itemCount;
    }

    /**
     * Returns -1 for an empty list and otherwise subtracts one to skip the add tile. The trimmed
     * list never holds more than four entries, so under either cap the subtraction always applies,
     * and a full album relies on onBindViewHolder to use the raw position instead.
     */
    public int getRealPosition(int position) {
        int realPosition = position;
        if (mListPictureBean == null || mListPictureBean.size() == 0) {
            realPosition = -1;
        } else if (mListPictureBean.size() < limitNum) {
            realPosition--;
        }
        return realPosition;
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

        @OnClickEvent(ids = {"slPhoto"})
        public void onClickEvent(View view) {
            // Clicks are dropped while ViewUtils.isFastClick returns true or when no listener was
            // given.
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(false);
            }
        }
    }

    class ViewHolderAdd extends RecyclerView.ViewHolder {
        public ViewHolderAdd(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"tvAdd"})
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(true);
            }
        }
    }

    private void handleList(List<PictureBean> beanList) {
        if (null != mListPictureBean) {
            mListPictureBean.clear();
        }
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
        }
        // countAll counts only non-deleted photos, while the trimming below uses the full size
        // including deleted ones. So a list of 30 with 10 deleted is trimmed as full yet still
        // shows the add tile, reading indexes 0 to 2.
        countAll = 0;
        if (beanList != null) {
            for (PictureBean pictureBean : beanList) {
                if (!pictureBean.isDeleted()) {
                    countAll++;
                }
            }
            // Below the cap, the list is cut to its first three photos and padded with nulls up to
            // three. For example, five photos keep indexes 0 to 2, and one photo becomes [a, null,
            // null].
            if (beanList.size() < limitNum) {
                if (beanList.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        mListPictureBean.add(beanList.get(i));
                    }
                } else {
                    mListPictureBean.addAll(beanList);
                }
                if (beanList.size() < 3) {
                    if (mListPictureBean.size() < 4) {
                        int gapCount = 3 - beanList.size();
                        if (gapCount > 0) {
                            for (int i = 0; i < gapCount; i++) {
                                mListPictureBean.add(null);
                            }
                        }
                    }
                }
            } else {
                // At or above the cap, the first four photos are kept, one per cell since no add
                // tile is shown; the cap is at least 26, so these indexes exist.
                for (int i = 0; i < 4; i++) {
                    mListPictureBean.add(beanList.get(i));
                }
            }
        }
    }


}
