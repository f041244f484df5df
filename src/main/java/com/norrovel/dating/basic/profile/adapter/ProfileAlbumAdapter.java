/*
 * Feeds a RecyclerView with a profile's album preview. It shows a capped number of public photo
 * tiles, an optional last public tile overlaid with the count of hidden public photos, and an
 * optional trailing tile for the private album. The constructor trims the public list once through
 * handleList, which sets surplusPublic and flags the last kept bean. getItemViewType reads that
 * flag to choose a layout, onCreateViewHolder inflates it, and onBindViewHolder fills it. Each
 * holder keeps an index that it passes to the OnItemClickListener, so taps do nothing until
 * setListener is called.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ProfileAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns one of these values and onCreateViewHolder branches on it.
     */
    private static final int ITEM_TYPE_PUBLIC = 0;
    private static final int ITEM_TYPE_PUBLIC_MASK = 1;
    private static final int ITEM_TYPE_PRIVATE = 2;

    /**
     * This is the adapter's own trimmed copy. It stays null when the constructor receives a null
     * or empty list, which is why the counting and typing methods check for null.
     */
    private List<PictureBean> pictureOfPublicList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Any positive value adds exactly one private tile, which only displays this number.
     */
    private int countPrivate = 0;
    /**
     * Number of public photos dropped by handleList. It stays 0 when nothing was dropped.
     */
    private int surplusPublic = 0;
    private OnItemClickListener mListener;

    /**
     * countPrivate must be assigned before handleList runs, because the cap that handleList
     * applies depends on it.
     */
    public ProfileAlbumAdapter(Context context, List<PictureBean> pictureOfPublicList, int countPrivate) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.countPrivate = countPrivate;
        handleList(pictureOfPublicList);
    }


    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 10 public photos and 2 private give 7 kept public tiles plus 1 private
        // tile, so 8 items.
        int count = (pictureOfPublicList == null ? 0 : pictureOfPublicList.size()) + (countPrivate > 0 ? 1 : 0);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // With no public photos, the only possible item is the private tile at position 0. The -1
        // branch matches a count of 0, so RecyclerView never asks for it.
        if (pictureOfPublicList == null || pictureOfPublicList.size() <= 0) {
            if (countPrivate > 0) {
                type = ITEM_TYPE_PRIVATE;
            } else {
                type = -1;
            }
        } else {
            // The private tile always comes after every public tile, so any position past the last
            // public index belongs to it.
            if (position <= (pictureOfPublicList.size()) - 1) {
                // This relies on the flag that handleList set on the last kept bean.
                if (pictureOfPublicList.get(position).isLastOfAlbum()) {
                    type = ITEM_TYPE_PUBLIC_MASK;
                } else {
                    type = ITEM_TYPE_PUBLIC;
                }
            } else {
                type = ITEM_TYPE_PRIVATE;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        if (viewType == ITEM_TYPE_PRIVATE) {
            itemView = mLayoutInflater.inflate(
                    R.layout.item_album_private, parent, false);
            holder = new ViewHolderPrivate(itemView);
        } else if (viewType == ITEM_TYPE_PUBLIC_MASK) {
            itemView = mLayoutInflater.inflate(
                    R.layout.item_album_mask, parent, false);
            holder = new ViewHolderMask(itemView);
        } else {
            // ITEM_TYPE_PUBLIC and any unrecognised type fall through to the plain public layout.
            itemView = mLayoutInflater.inflate(
                    R.layout.item_album_public, parent, false);
            holder = new ViewHolderPublic(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder instanceof ViewHolderPublic) {
                ViewHolderPublic viewHolderAlbum = (ViewHolderPublic) holder;
                viewHolderAlbum.position = position;
                // Public tiles fill the first positions, so the adapter position is also the list
                // index.
                PictureBean pictureBean = pictureOfPublicList.get(position);
                String url = pictureBean.getIcon();
                // The icon URL is preferred and the full picture URL is the fallback. If neither
                // is a valid URL, no load is requested.
                if (TextUtils.isEmpty(url)) {
                    url = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvProfilePhoto, url
                            , ViewUtils.getDrawable(R.drawable.album_placeholder));
                }

            } else if (holder instanceof ViewHolderMask) {
                ViewHolderMask viewHolderMask = (ViewHolderMask) holder;
                viewHolderMask.position = position;
                PictureBean pictureBean = pictureOfPublicList.get(position);
                String url = pictureBean.getIcon();
                if (TextUtils.isEmpty(url)) {
                    url = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(viewHolderMask.sdvProfilePhoto, url
                            , ViewUtils.getDrawable(R.drawable.album_placeholder));
                }


                // The overlay text is written only when photos were actually dropped.
                if (surplusPublic > 0) {
                    viewHolderMask.tvSurplusPublic.setText("+" + surplusPublic);
                }
            } else if (holder instanceof ViewHolderPrivate) {
                ViewHolderPrivate viewHolderPrivate = (ViewHolderPrivate) holder;
                int countPublic = 0;
                if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
                    countPublic = pictureOfPublicList.size();
                }
                // The click reports the untrimmed public total. For example, with 10 public photos
                // and a private album, 3 + 7 = 10, which is one past the last public index of the
                // original list.
                viewHolderPrivate.position = surplusPublic + countPublic;
                viewHolderPrivate.tvPrivateCount.setText("+" + countPrivate);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Copies the caller's list under a cap and records how many items were cut. A null or empty
     * input returns early and leaves pictureOfPublicList null.
     */
    private void handleList(List<PictureBean> pictureOfPublicList) {
        if (null == pictureOfPublicList || pictureOfPublicList.size() == 0) {
            return;
        }
        this.pictureOfPublicList = new ArrayList<>();
        this.pictureOfPublicList.clear();
        // With a private tile, public tiles are capped at 7 so the preview holds at most 8 tiles.
        if (countPrivate > 0) {
            // One slot is reserved for the private album entry
            if (pictureOfPublicList.size() > 7) {
                surplusPublic = pictureOfPublicList.size() - 7;
                for (int i = 0; i < 7; i++) {
                    if (i == 6) {
                        // The flag is set on the caller's bean objects themselves, because the
                        // same references are added to the copy.
                        pictureOfPublicList.get(i).setLastOfAlbum(true);
                    }
                    this.pictureOfPublicList.add(pictureOfPublicList.get(i));
                }
                pictureOfPublicList.get(6).setLastOfAlbum(true);
            } else {
                this.pictureOfPublicList.addAll(pictureOfPublicList);
            }
        } else {
            // Without a private tile, all 8 slots go to public photos. For example, 11 photos keep
            // 8, set surplusPublic to 3 and mask index 7.
            if (pictureOfPublicList.size() > 8) {
                surplusPublic = pictureOfPublicList.size() - 8;
                for (int i = 0; i < 8; i++) {
                    if (i == 7) {
                        pictureOfPublicList.get(i).setLastOfAlbum(true);
                    }
                    this.pictureOfPublicList.add(pictureOfPublicList.get(i));
                }
            } else {
                // Lists at or under the cap are copied whole, no bean is flagged here, and
                // surplusPublic stays 0.
                this.pictureOfPublicList.addAll(pictureOfPublicList);
            }
        }
    }

    /**
     * The annotated view fields are filled by MasonViewUtils injection in the constructor. The
     * position field is written on every bind, so a recycled holder reports its current index.
     */
    class ViewHolderPublic extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvProfilePhoto;
        public int position = 0;

        public ViewHolderPublic(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "sdvProfilePhoto")
        public void onClickEvent(View v) {
            // isFastClick filters out rapid repeat taps before the listener is notified.
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    class ViewHolderMask extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvProfilePhoto;
        @BindViewById
        public TextView tvSurplusPublic;
        public int position = 0;

        public ViewHolderMask(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * The masked tile reports its own list index, which is 6 or 7 depending on whether a
         * private tile exists.
         */
        @OnClickEvent(ids = "slPhotoMask")
        public void onClickEvent(View v) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    class ViewHolderPrivate extends RecyclerView.ViewHolder {
        @BindViewById
        public TextView tvPrivateCount;
        public int position = 0;

        public ViewHolderPrivate(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "slPrivatePhoto")
        public void onClickEvent(View v) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    /**
     * Receives a list index for public tiles, or the untrimmed public count for the private tile.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
