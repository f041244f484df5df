/*
 * Binds a list of PictureBean items into a RecyclerView of photo tiles, using one item layout for
 * every view type. onBindViewHolder shows either a denied panel or the photo, loads a small
 * cropped image, and sets the pending and main-photo labels from resource flags and the photoType
 * given at construction. Taps on a photo go through the injected click handler to the
 * OnItemClickListener with the holder's stored position. The list is held by reference, so callers
 * that change it or call setListPictureBean must notify the adapter themselves.
 */
package com.norrovel.dating.basic.profile.adapter.capricorn;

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
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyProfilePhotoAdapterCapricorn extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ADDPHOTOTYPE = 0;
    public static final int SHOWPHOTOTYPE = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PictureBean> mListPictureBean;
    private OnItemClickListener mListener;
    /**
     * Stays at Integer.MAX_VALUE unless the constructor sees one of the two edit layouts, where it
     * becomes 26.
     */
    private int limitNum = Integer.MAX_VALUE;
    //page from edit or no
    private int photoType;

    /**
     * Replaces the list reference only; no notify call is made here, so the caller must trigger
     * the refresh.
     */
    public void setListPictureBean(List<PictureBean> listPictureBean) {
        this.mListPictureBean = listPictureBean;
    }

    public MyProfilePhotoAdapterCapricorn(Context context, int photoType, List<PictureBean> beanList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mListener = onItemClickListener;
        this.photoType = photoType;
        // photoType is compared against integer resources, so the edit layouts are identified by
        // resource values rather than by constants in this class.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private))
            limitNum = 26;
        mListPictureBean = (beanList);
    }


    @Override
    public int getItemCount() {
        // Needs a non-null list; the constructor and setListPictureBean store whatever reference
        // they are given.
        return mListPictureBean.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every view type gets the same item layout, so viewType is ignored.
        View rootView = mLayoutInflater.inflate(R.layout.item_myprofile_album_capr, parent, false);

        ViewHolderAlbum rechargeHolder = new ViewHolderAlbum(rootView);
        return rechargeHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
        PictureBean pictureBean = mListPictureBean.get(position);
        if (pictureBean.isDeleted()) {
            viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
            viewHolderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
        } else {
            viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
            viewHolderAlbum.position = position;

            // Prefers the icon URL and falls back to the full picture when the icon is empty; if
            // the result is not a valid URL, no image load is issued.
            String url = pictureBean.getIcon();
            if (TextUtils.isEmpty(url)) {
                url = pictureBean.getPicture();
            }
            if (URLUtil.isValidUrl(url)) {
                PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvPhoto, url, null);
            }
            // The pending and corner-label block runs only when ll_pending was bound;
            // cornerViewMain is used inside it without its own null check.
            if (viewHolderAlbum.ll_pending != null) {
                // A resource flag can hide the pending badge for every item; otherwise an item
                // shows it while getActive() is 0, e.g. active 0 gives visible and active 1 gives
                // gone.
                if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                    viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                } else {
                    if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                        if (pictureBean.getActive() == 0) {
                            viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                        }
                        // Only the public edit layout marks position 0 as the main photo. The
                        // label is hidden for every other position.
                        if (position == 0) {
                            viewHolderAlbum.cornerViewMain.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderAlbum.cornerViewMain.setVisibility(View.GONE);
                        }
                    } else {
                        // Non-public layouts apply the same pending rule but never touch the
                        // main-photo label.
                        if (pictureBean.getActive() == 0) {
                            viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                        }
                    }
                }
            }
            viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;

        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        /**
         * Set in onBindViewHolder only for non-deleted items, then reported to the listener on
         * tap.
         */
        public int position;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"sdvPhoto"})
        public void click(View v) {

            int viewId = v.getId();
            if (viewId == R.id.sdvPhoto) {
                // Ignores taps when no listener is set or ViewUtils reports a click too soon after
                // the previous one.
                if (mListener != null && !ViewUtils.isFastClick()) {
                    mListener.onClick(position);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
