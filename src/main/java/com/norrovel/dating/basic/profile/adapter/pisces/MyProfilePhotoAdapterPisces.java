/*
 * Feeds a RecyclerView profile-photo strip of at most four tiles: an optional leading add tile,
 * then photo slots. The constructor picks a limit from photoType: 26 for the public and private
 * edit layouts, otherwise unbounded. handleList then copies the caller's list into a private
 * LinkedList, padding or truncating it, and counts non-deleted pictures in countAll. getItemCount,
 * getItemViewType and getRealPosition read that list size, countAll and limitNum together to
 * decide whether position 0 is the add tile and how positions map onto list indices. Clicks on
 * either tile reach OnItemClickListener with only a flag saying which kind was tapped.
 */
package com.norrovel.dating.basic.profile.adapter.pisces;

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

public class MyProfilePhotoAdapterPisces extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_ADD = 0;
    private static final int ITEM_TYPE_PHOTO = 1;
    /**
     * Upper bound on pictures before the add tile is dropped; stays Integer.MAX_VALUE unless the
     * constructor recognises an edit layout.
     */
    private int limitNum = Integer.MAX_VALUE;
    /**
     * Non-deleted pictures in the last list given to handleList; compared with limitNum to decide
     * whether position 0 is the add tile.
     */
    private int countAll = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Working copy built by handleList, not the caller's list; null entries in it are empty-slot
     * padding.
     */
    private List<PictureBean> mListPictureBean;
    private int photoType;
    private OnItemClickListener mListener;

    public MyProfilePhotoAdapterPisces(Context context, int photoType, List<PictureBean> mListPictureBean,
                                       OnItemClickListener onItemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mListener = onItemClickListener;
        this.photoType = photoType;
        // Both layout ids come from integer resources, so photoType must equal one of those
        // resource values for the 26 limit to apply.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            this.limitNum = 26;
        }
        // handleList runs after limitNum is set because it uses the limit to decide how much to
        // copy.
        handleList(mListPictureBean);
    }

    @Override
    public int getItemCount() {
        // The list is empty here only when the constructor got a null list, since handleList pads
        // any non-null list; then only the add tile is shown.
        if (mListPictureBean != null && mListPictureBean.size() == 0) {
            return 1;
        } else if ((mListPictureBean != null ? mListPictureBean.size() : 0) < limitNum
                && (mListPictureBean != null ? mListPictureBean.size() : 0) < 4) {
            return (mListPictureBean != null ? mListPictureBean.size() : 0) + 1;
        } else {
            return 4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile appears only while the non-deleted count is below the limit; at or above
        // it, position 0 is also a photo.
        if (position == 0 && countAll < limitNum) {
            return ITEM_TYPE_ADD;
        } else {
            return ITEM_TYPE_PHOTO;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_ADD) {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_addpisces, parent, false);
            holder = new ViewHolderAdd(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_albumpisces, parent, false);
            holder = new ViewHolderAlbum(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add tile needs no data; its layout and click handler are all it uses.
        if (holder instanceof ViewHolderAdd) {

        } else if (holder instanceof ViewHolderAlbum) {

            ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
            // Positions are shifted by one for the add tile, except once countAll reaches
            // limitNum, when there is no add tile and positions map directly. Example: 30 live
            // pictures with limit 26 make position 0 read index 0 of the four-entry list.
            int newPostion = getRealPosition(position);
            if (countAll >= limitNum)
                newPostion = position;
            PictureBean pictureBean = mListPictureBean.get(newPostion);
            String picUrl = null;
            // A null entry is padding from handleList and shows as an empty slot with the photo
            // view hidden.
            if (pictureBean != null) {
                if (pictureBean.isDeleted()) {
                    viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
                    viewHolderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
                } else {
                    viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                    viewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);
                    // The icon URL is preferred, with the full picture URL as fallback; nothing is
                    // loaded unless the result is a valid URL.
                    picUrl = pictureBean.getIcon();
                    if (TextUtils.isEmpty(picUrl))
                        picUrl = pictureBean.getPicture();
                    if (URLUtil.isValidUrl(picUrl)) {
                        PhotoLoader.setCropPictureSmall(viewHolderAlbum.sdvPhoto, picUrl, null);
                    }
                    // The pending badge is optional in the layout, and a boolean resource can turn
                    // it off entirely.
                    if (viewHolderAlbum.ll_pending != null) {
                        if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                            viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                        } else {
                            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                                if (pictureBean.getActive() == 0)
                                    viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                                else
                                    viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                                // Only the first public photo gets the "main" corner label. The
                                // others hide it, so a recycled holder does not keep a label it
                                // showed earlier.
                                if (newPostion == 0)
                                    viewHolderAlbum.cornerViewMain.setVisibility(View.VISIBLE);
                                else
                                    viewHolderAlbum.cornerViewMain.setVisibility(View.GONE);
                            } else {
                                // For non-public photo types only the first three list entries can
                                // show the pending badge, and only when active is 0.
                                if (newPostion < 3 && pictureBean.getActive() == 0)
                                    viewHolderAlbum.ll_pending.setVisibility(View.VISIBLE);
                                else
                                    viewHolderAlbum.ll_pending.setVisibility(View.GONE);
                            }
                        }
                    }
                    viewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Maps an adapter position to a list index: -1 for a null or empty list, otherwise position
     * minus one while the list is shorter than limitNum. The list holds at most four entries and
     * the limit is at least 26, so the subtraction always happens. That is why onBindViewHolder
     * replaces the result once countAll reaches limitNum.
     */
    public int getRealPosition(int position) {
        if (mListPictureBean == null || mListPictureBean.size() == 0)
            return -1;
        if (mListPictureBean.size() < limitNum)
            position -= 1;
        return position;
    }

    public interface OnItemClickListener {
        /**
         * isAdd is true from the add tile and false from a photo tile; no position is passed.
         */
        void onClick(boolean isAdd);
    }

    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            // Binds this holder's annotated views and click handler against itemView.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "slPhoto")
        public void onClickEvent(View v) {
            // isFastClick filters rapid repeat taps before the listener is told.
            if (mListener != null && !ViewUtils.isFastClick())
                mListener.onClick(false);
        }
    }

    class ViewHolderAdd extends RecyclerView.ViewHolder {
        public ViewHolderAdd(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "tvAdd")
        public void onClickEvent(View v) {
            if (mListener != null && !ViewUtils.isFastClick())
                mListener.onClick(true);
        }
    }

    /**
     * With fewer pictures than limitNum, keeps the first three (or all, if three or fewer) and
     * pads with nulls up to three, so the add tile plus three slots make four tiles. At or above
     * limitNum it keeps the first four. Example: two pictures give [p0, p1, null]; ten pictures
     * with limit 26 give [p0, p1, p2].
     */
    private void handleList(List<PictureBean> listPictureBean) {
        // Clearing first lets the method rebuild an existing list; in the constructor the field is
        // still null, so a new LinkedList is made.
        if (mListPictureBean != null)
            mListPictureBean.clear();
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<PictureBean>();
        }
        countAll = 0;
        if (listPictureBean != null) {
            for (PictureBean pictureBean : listPictureBean) {
                // Deleted pictures are still copied into the working list but are left out of
                // countAll.
                if (!pictureBean.isDeleted()) {
                    countAll++;
                }
            }
            if (listPictureBean.size() < limitNum) {
                if (listPictureBean.size() > 3) {
                    for (int i = 0; i < 3; i++)
                        mListPictureBean.add(listPictureBean.get(i));
                } else
                    mListPictureBean.addAll(listPictureBean);
                if (listPictureBean.size() < 3 && mListPictureBean.size() < 4) {
                    int gapCount = 3 - listPictureBean.size();
                    if (gapCount > 0) {
                        for (int i = 0; i < gapCount; i++)
                            mListPictureBean.add(null);
                    }
                }
            } else {
                // Reached only when the source has at least limitNum (26 here) entries, so four
                // entries exist to copy.
                for (int i = 0; i < 4; i++)
                    mListPictureBean.add(listPictureBean.get(i));
            }
        }
    }
}
