/*
 * Shows a profile's album as up to eight tiles: public pictures first, then private ones, with
 * position 7 turned into a mask tile that shows how many pictures are left. getItemCount caps the
 * combined list size at 8. getItemViewType picks one of three holder types from the position.
 * onBindViewHolder reads from the public list, or from the private list offset by the public size.
 * Private tiles show the photo only when isApproved is true and a cover otherwise. Each holder
 * stores its bound position, and its click handler passes that position to the OnItemClickListener
 * given to setListener.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ProfileDoubleRowAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PictureBean> pictureOfPublicList;

    private List<PictureBean> pictureOfPrivateList;

    /**
     * When true, private tiles load and show the picture; when false they show only the cover
     * frame and no image is requested.
     */
    private boolean isApproved = false;// 是否去过私密互看

    private OnItemClickListener mListener;

    private static final int ITEM_TYPE_PUBLIC = 0;// viewHolder public

    private static final int ITEM_TYPE_PRIVATE = 1;// viewHolder private

    /**
     * Used for position 7 and beyond, but getItemCount never exceeds 8, so only position 7 can be
     * a mask.
     */
    private static final int ITEM_TYPE_LAST_MASK = 2;// viewHolder mask

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ProfileDoubleRowAlbumAdapter(Context context, List<PictureBean> albumBeanList, List<PictureBean> albumPrivateBeanList, boolean isApproved) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.pictureOfPublicList = albumBeanList;
        this.pictureOfPrivateList = albumPrivateBeanList;
        this.isApproved = isApproved;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists count as zero. For example, 5 public plus 6 private gives 11, which
        // is capped to 8.
        int size = 0;
        if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
            size = pictureOfPublicList.size();
        }
        if (pictureOfPrivateList != null && pictureOfPrivateList.size() > 0) {
            size = size + pictureOfPrivateList.size();
        }
        if (size > 8) {
            size = 8;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the list lookups, so the eighth slot is a mask even when it would hold a
        // public picture. With 3 public and 2 private pictures there are only 5 items, so this
        // case never occurs.
        if (position >= 7) {
            return ITEM_TYPE_LAST_MASK;
        } else if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
            // Positions below the public size are public and the rest are private. With 3 public
            // pictures, positions 0-2 are public and 3-6 are private.
            if (position <= pictureOfPublicList.size() - 1) {
                return ITEM_TYPE_PUBLIC;
            }
            return ITEM_TYPE_PRIVATE;
        } else if (pictureOfPrivateList != null && pictureOfPrivateList.size() > 0) {
            return ITEM_TYPE_PRIVATE;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than private or mask falls through to the public layout.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_PRIVATE) {
            View view = mLayoutInflater.inflate(R.layout.item_double_row_album_private, parent, false);
            viewHolder = new ViewHolderPrivate(view);
        } else if (viewType == ITEM_TYPE_LAST_MASK) {
            View view = mLayoutInflater.inflate(R.layout.item_double_row_album_mask, parent, false);
            viewHolder = new ViewHolderMask(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_double_row_album_public, parent, false);
            viewHolder = new ViewHolderPublic(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof ViewHolderPublic) {
                ViewHolderPublic viewHolderAlbum = (ViewHolderPublic) holder;
                viewHolderAlbum.position = position;
                // A public holder is only bound at a position below the public list size, so the
                // position indexes that list directly.
                PictureBean bean = pictureOfPublicList.get(position);
                // The icon URL is preferred and the full picture URL is the fallback; if neither
                // is a valid URL, no load is started.
                String url = bean.getIcon();
                if (TextUtils.isEmpty(url)) {
                    url = bean.getPicture();
                }
                if (URLUtil.isValidUrl(url)) {
                    PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvProfilePublicPhoto, url, ViewUtils.getDrawable(R.drawable.album_placeholder));
                }
            } else if (holder instanceof ViewHolderMask) {
                ViewHolderMask viewHolderMask = (ViewHolderMask) holder;
                viewHolderMask.position = position;
                int size = 0;
                if (pictureOfPrivateList != null && pictureOfPrivateList.size() > 0) {
                    size = size + pictureOfPrivateList.size();
                }
                if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
                    size = size + pictureOfPublicList.size();
                }
                // Counts every picture from this slot onward, including the one the mask covers.
                // For example, 4 public and 8 private pictures at position 7 give 12 - 7 = 5,
                // shown as "+5".
                int surplusCount = size - position;
                if (surplusCount > 0) {
                    viewHolderMask.tvAlbumSurplusCount.setText("+" + surplusCount);
                    viewHolderMask.lnSurplusCount.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMask.lnSurplusCount.setVisibility(View.GONE);
                }
            } else if (holder instanceof ViewHolderPrivate) {
                ViewHolderPrivate viewHolderPrivate = (ViewHolderPrivate) holder;
                viewHolderPrivate.position = position;
                if (isApproved) {
                    viewHolderPrivate.flPrivateCover.setVisibility(View.GONE);
                    viewHolderPrivate.sdvProfilePrivatePhoto.setVisibility(View.VISIBLE);

                    int publicSize = 0;
                    if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
                        publicSize = pictureOfPublicList.size();
                    }
                    // Private positions follow the public ones, so the public size is subtracted.
                    // With 3 public pictures, position 4 reads private index 1.
                    PictureBean bean = pictureOfPrivateList.get(position - publicSize);
                    String url = bean.getIcon();
                    if (TextUtils.isEmpty(url)) {
                        url = bean.getPicture();
                    }
                    if (URLUtil.isValidUrl(url)) {
                        PhotoLoader.setCropPictureSmall(viewHolderPrivate.sdvProfilePrivatePhoto, url, ViewUtils.getDrawable(R.drawable.album_placeholder));
                    }
                } else {
                    viewHolderPrivate.flPrivateCover.setVisibility(View.VISIBLE);
                    viewHolderPrivate.sdvProfilePrivatePhoto.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, so item ids are not stable.
        return super.getItemId(position);
    }

    class ViewHolderPublic extends RecyclerView.ViewHolder {
        /**
         * Rewritten on every bind, so a recycled holder reports the position it currently shows,
         * not the one it was created for.
         */
        public int position = 0;
        @BindViewById
        public SimpleDraweeView sdvProfilePublicPhoto;

        public ViewHolderPublic(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"slPhoto"})
        public void onClickEvent(View view) {
            // Clicks are dropped when no listener is set or when ViewUtils reports a fast repeated
            // click.
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    class ViewHolderMask extends RecyclerView.ViewHolder {
        public int position = 0;
        @BindViewById
        private LinearLayout lnSurplusCount;
        @BindViewById
        public TextView tvAlbumSurplusCount;

        public ViewHolderMask(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }


        @OnClickEvent(ids = {"slPhotoMask"})
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                // The mask reports its own position (7); the listener receives no separate flag to
                // tell it apart from a picture tile.
                mListener.onClick(position);
            }
        }
    }

    class ViewHolderPrivate extends RecyclerView.ViewHolder {
        public int position = 0;
        @BindViewById
        public SimpleDraweeView sdvProfilePrivatePhoto;
        @BindViewById
        public FrameLayout flPrivateCover;

        public ViewHolderPrivate(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"slPrivatePhoto"})
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    /**
     * Receives the adapter position of the clicked tile, which counts public pictures before
     * private ones.
     */
    public interface OnItemClickListener {
        public void onClick(int position);
    }
}
