/*
 * Adapts a LinkedList of PictureBean items to a three-column grid of tiles that are real photos,
 * denied photos or an add-photo placeholder. getView computes the row count and sets each tile's
 * delete icon, bottom spacer, labels and image, while the ViewHolder turns taps into listener
 * calls or deletions. A delete calls the server and, on success, removes the item from this list
 * and from the cached current user's profile, saves the user, posts EventBus events and refreshes
 * the grid. Callers drive behaviour through the public isShowDel and type fields.
 */
package com.norrovel.dating.basic.profile.adapter.leo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * album adpter
 */
public class AddPhotoAlbumAdapterLeo extends BaseAdapter {
    /**
     * Shared with the caller by reference; deletions remove items from it directly, so the
     * caller's list shrinks too.
     */
    private LinkedList<PictureBean> mListBean;
    private Context mContext;
    private LayoutInflater mInflater;
    private AlbumItemListener mAlbumItemListener;
    private static final int COLUMN = 3;
    /**
     * When true, every non-placeholder tile shows its delete icon; cleared by setIvDeleteGone and
     * when no photos remain after a delete.
     */
    public boolean isShowDel = false;
    public int showDelPos;
    /**
     * Number of grid rows, recomputed on every getView call from the list size.
     */
    private int row;
    /**
     * Besides the main-photo label, type picks the delete request's private flag and which cached
     * profile list loses the photo.
     */
    public int type = 0;// 0 public photo 1 private photo 2 extra

    public AddPhotoAlbumAdapterLeo(Context context, LinkedList<PictureBean> mListBean, AlbumItemListener albumItemListener) {
        mContext = context;
        this.mListBean = mListBean;
        mInflater = LayoutInflater.from(context);
        mAlbumItemListener = albumItemListener;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    /**
     * Swaps the list reference without notifying; the caller refreshes the grid.
     */
    public void setListBean(LinkedList<PictureBean> beans) {
        this.mListBean = beans;
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rounds size / COLUMN up: 7 items give 7 / 3 = 2 plus one for the remainder, so row = 3.
        row = mListBean.size() / COLUMN;
        if (mListBean.size() % COLUMN > 0) {
            row++;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_photo_view_leo,
                    parent,
                    false);
            // A new holder is created only for fresh views; recycled views reuse the holder kept
            // in their tag, and pos is rebound just below.
            holder = new ViewHolder(convertView, mAlbumItemListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pos = position;
        PictureBean pictureBean = mListBean.get(position);
        if (isShowDel && !pictureBean.isPlaceHolder()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }
        // currentColumn holds the 1-based row of the tile: position 6 gives 6 / 3 + 1 = 3, which
        // equals row for 7 items, so only last-row tiles show vBottom.
        int currentColumn = (position / COLUMN) + 1;
        if (currentColumn == row) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }
        if (pictureBean != null) {
            // Hidden first so denied tiles never show the placeholder; only a non-deleted
            // placeholder turns it back on.
            holder.rlPhotoPlace.setVisibility(View.GONE);
            if (pictureBean.isDeleted()) {
                holder.rlPhotoDenied.setVisibility(View.VISIBLE);
            } else {
                holder.rlPhotoDenied.setVisibility(View.GONE);
                // Placeholders show only the add-photo area; no image, label or pending state is
                // set for them.
                if (pictureBean.isPlaceHolder()) {
                    holder.rlPhotoPlace.setVisibility(View.VISIBLE);
                } else {
                    holder.rlPhotoPlace.setVisibility(View.GONE);
                    String url = pictureBean.getIcon();
                    if (TextUtils.isEmpty(url)) {
                        url = pictureBean.getPicture();
                    }
                    if (URLUtil.isValidUrl(url)) {
                        PhotoLoader.setOriginPicture(holder.sdvPhoto, url, null);
                    }
                    // Reset before the check because views are recycled; only the first tile of a
                    // public album (type 0) is labelled as main.
                    holder.cornerViewMain.setVisibility(View.GONE);
                    if (type == 0 && position == 0) {
                        holder.cornerViewMain.setVisibility(View.VISIBLE);
                    }
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        holder.ll_pending.setVisibility(View.GONE);
                    } else {
                        // Pending shows while getActive() is 0, unless the resource flag hides
                        // pending states everywhere.
                        holder.ll_pending.setVisibility(pictureBean.getActive() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Leaves delete mode and redraws, so every delete icon disappears.
     */
    public void setIvDeleteGone() {
        isShowDel = false;
        notifyDataSetChanged();
    }

    private void deleteNormalPhoto(String itemId, String isPrivate) {
    }

    private void deleteDeniedPhoto(String itemId) {
    }

    public interface AlbumItemListener {
        void onItemClick(int position);

        void onItemLongClick(int adapterPosition);

        void addPhoto();
    }

    /**
     * Bound to one recycled grid view; getView updates pos so the click and delete handlers act on
     * the item currently shown.
     */
    private class ViewHolder {

        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public RelativeLayout rlPhotoPlace;
        @BindViewById
        public View vBottom;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public RelativeLayout rlPhotoDenied;

        public int pos;
        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View v, AlbumItemListener albumItemListener) {
            MasonViewUtils.getInstance(mContext).inject(this, v);
            mAlbumItemListener = albumItemListener;
            // A long press reports pos to the listener and returns true so the press is consumed.
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"sdvPhoto", "ivDelete", "rlPhotoPlace"})
        public void onClickEvent(View view) {
            // Taps are dropped when there is no context or ViewUtils reports a click too soon
            // after the last one.
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.ivDelete) {
                // The delete icon acts only while delete mode is on.
                if (isShowDel) {
                    PictureBean deletePic = mListBean.get(pos);
                    // Denied photos are deleted at once; other photos need confirmation in a
                    // dialog whose Cancel button does nothing.
                    if (deletePic.isDeleted()) {
                        deletePhoto();
                    } else {

                        CustomAlertDialog dialog = new CustomAlertDialog(mContext)
                                .builder().setCanceledOnTouchOutside(true)
                                .setMsg(R.string.Delete_photo)
                                .setNegativeButton(R.string.Cancel,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                .setPositiveButton(R.string.btn_delete,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                deletePhoto();
                                            }
                                        });
                        // Deleting the only item of a public album switches the dialog to the
                        // main-photo warning text and title.
                        if (type == 0 && mListBean.size() == 1) {
                            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                        }
                        dialog.show();
                    }
                }
            } else if (viewId == R.id.sdvPhoto) {
                mAlbumItemListener.onItemClick(pos);
            } else if (viewId == R.id.rlPhotoPlace) {
                // The placeholder area calls addPhoto only while it is visible, which getView
                // allows only for non-deleted placeholders.
                if (rlPhotoPlace.getVisibility() == View.VISIBLE) {
                    if (mAlbumItemListener != null) {
                        mAlbumItemListener.addPhoto();
                    }
                }
            }
        }

        private void deletePhoto() {
            // The bean is captured here so the callback can remove it from the cached profile
            // lists and pass it in the moments event.
            final PictureBean mPictureBean = mListBean.get(pos);

            // Dismissed in onSuccess, onFailure and onError; onFinish leaves it alone.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> call;
            // Denied photos use their own endpoint; other photos send the private flag "1" for any
            // type except 0, and null for public.
            if (mPictureBean.isDeleted()) {
                call = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "");
            } else {
                call = HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "", type != 0 ? "1" : null);
            }
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // Removes by the holder's pos index as it stands when the response arrives.
                    mListBean.remove(pos);
                    // The same bean is removed from the cached profile's lists so the saved user
                    // matches the server; List.remove(Object) finds it through PictureBean
                    // equality.
                    UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();

                    // Any exception while pruning the cached lists is caught, so saving the user
                    // and posting events still run.
                    try {
                        if (mPictureBean.isDeleted()) {
                            profileBean.getDeleted_pictures().remove(mPictureBean);

                        } else {
                            profileBean.getPictures().remove(mPictureBean);
                        }
                        // private
                        if (type == 1) {
                            LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                            if (privatePictures != null) {
                                privatePictures.remove(mPictureBean);
                            }
                        }
                        // luxury
                        if (type == 2) {
                            LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
                            if (luxuries != null) {
                                luxuries.remove(mPictureBean);
                            }
                        }

                    } catch (Exception e) {
                    }

                    // Persists the pruned current user.
                    App.saveUser();
                    // Removing position 0 of a public album removes the main photo, so an avatar
                    // update is posted.
                    if (type == 0 && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    // Stays true only if every remaining item is a placeholder or the list is
                    // empty; in that case NoPhotoEvent is posted and delete mode ends.
                    boolean isNoPhoto = true;
                    //after delete ,if mListBean have pic
                    for (int i = 0; i < mListBean.size(); i++) {
                        if (!mListBean.get(i).isPlaceHolder()) {
                            isNoPhoto = false;
                            break;
                        }
                    }
                    if (isNoPhoto) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                        isShowDel = false;
                    }

                    notifyDataSetChanged();
                    progressDialog.dismiss();

                    // Both update events go out after the grid refresh; the moments event carries
                    // the deleted bean.
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFinish(Call call) {
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    // A transport failure dismisses the progress dialog and shows a failure toast;
                    // onError only dismisses it.
                    progressDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    progressDialog.dismiss();
                }
            });
        }
    }
}
