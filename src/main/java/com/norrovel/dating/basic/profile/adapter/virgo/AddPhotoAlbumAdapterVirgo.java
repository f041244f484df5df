/*
 * Adapter for a two-column photo grid built on a LinkedList of PictureBean whose entries may be
 * placeholders, denied photos or normal photos. getView binds each cell and records its position
 * in a ViewHolder. Taps and long presses go to AlbumItemListener, while the delete icon, shown
 * when isShowDel is set, leads through an optional confirmation to deletePhoto. A successful
 * delete removes the entry from this list and from the current user's cached profile, saves the
 * user, redraws and posts EventBus events. type switches public, private or luxuries behaviour in
 * binding, dialogs and the delete request.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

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

public class AddPhotoAlbumAdapterVirgo extends BaseAdapter {

    /**
     * Cells per row; getView uses it to work out which cells sit in the last row.
     */
    private static final int COLUMN = 2;
    private Context mContext;
    /**
     * The list object the caller passed in is edited in place by deletePhoto, so removals are
     * visible to the caller as well.
     */
    private LinkedList<PictureBean> mListBean;
    private int row;
    private LayoutInflater mInflater;
    private AlbumItemListener mAlbumItemListener;

    public interface AlbumItemListener {
        void onItemLongClick(int pos);

        void onItemClick(int pos);
    }

    /**
     * Delete-mode flag, set directly by callers. It is cleared by setIvDeleteGone or when no real
     * photo remains after a delete.
     */
    public boolean isShowDel = false;
    public int showDelPos;
    public int type = 0;//0:public 1:private 2:my luxuries
    public AddPhotoAlbumAdapterVirgo(Context context, LinkedList<PictureBean> mListBean, AlbumItemListener albumItemListener) {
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
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setListBean(LinkedList<PictureBean> mListBean){
        this.mListBean = mListBean;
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

        // Row count is the ceiling of size / COLUMN: 5 items give 5 / 2 = 2, plus 1 for the
        // remainder, so 3 rows.
        row = mListBean.size() / COLUMN;
        if (mListBean.size() % COLUMN > 0) {
            row++;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_photo_view_virgo, parent, false);
            holder = new ViewHolder(convertView, mAlbumItemListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Set on every bind so the holder's listeners act on the position this recycled view shows
        // now.
        holder.pos = position;

        PictureBean pictureBean = mListBean.get(position);

        // The delete icon is shown in delete mode for real photos and hidden otherwise, since
        // views are recycled.
        if (!isShowDel || pictureBean.isPlaceHolder()) {
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }

        // Holds the 1-based row of the position. Position 4 gives 4 / 2 + 1 = 3, which matches row
        // 3 of 5 items, so only cells in the last row show the bottom spacer vBottom.
        int currentColumn = position / COLUMN + 1;
        if (currentColumn == row) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }

        if (pictureBean != null) {
            // Resets the placeholder panel first; denied entries keep it hidden, and only
            // non-denied placeholders show it.
            holder.rlPhotoPlace.setVisibility(View.GONE);

            if (pictureBean.isDeleted()) {
                holder.rlPhotoDenied.setVisibility(View.VISIBLE);
            } else {
                holder.rlPhotoDenied.setVisibility(View.GONE);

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
                    // The corner label is always hidden here, and the main-photo mark shows only
                    // on the first cell of the public album.
                    holder.cornerViewMain.setVisibility(View.GONE);
                    holder.imgMain.setVisibility(View.GONE);

                    if (type == 0 && position == 0) { //public
                        holder.imgMain.setVisibility(View.VISIBLE);
                    }

                    // A resource flag can hide the pending badge for all photos; otherwise
                    // getActive() == 0 shows it.
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        holder.ll_pending.setVisibility(View.GONE);
                    } else {
                        holder.ll_pending.setVisibility(pictureBean.getActive() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the injected views of one cell plus the position it is bound to. One is created per
     * inflated view and stored in that view's tag.
     */
    private class ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;

        @BindViewById
        public ImageView imgMain;
        @BindViewById
        public RelativeLayout rlPhotoPlace;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public View vBottom;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public CornerLabelView cornerViewMain;

        public int pos;
        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View view, AlbumItemListener albumItemListener) {

            // Injection must run before rlPhoto is used below, since it fills that field.
            MasonViewUtils.getInstance(mContext).inject(this, view);
            mAlbumItemListener = albumItemListener;
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the bound position. Returning true consumes the press, so a normal
                    // click does not fire as well.
                    mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"rlPhoto", "ivDelete"})
        public void onClickEvent(View view) {
            if (mContext == null) {
                return;
            }
            if (ViewUtils.isFastClick()) {
                return;
            }
            int id = view.getId();
            // The delete icon acts only in delete mode. A denied photo is removed at once, while a
            // normal photo asks for confirmation first.
            if (id == R.id.ivDelete) {

                if (isShowDel) {
                    PictureBean mPictureBean = mListBean.get(pos);
                    if (mPictureBean.isDeleted()) {
                        deletePhoto();
                    } else {

                        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                deletePhoto();
                            }
                        });
                        // In the public album with a single entry left, the dialog warns that the
                        // main photo is being removed.
                        if (type == 0 && mListBean.size() == 1) {
                            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                        }

                        dialog.show();
                    }
                }
            } else if (id == R.id.rlPhoto) {
                // rlPhoto taps report the bound position whether or not delete mode is on.
                mAlbumItemListener.onItemClick(pos);
            }

        }

        private void deletePhoto() {
            // Reads the entry at pos when the request starts; on success the callback removes the
            // entry at that same index pos.
            final PictureBean mPictureBean = mListBean.get(pos);

            // The progress dialog is dismissed on success, failure and error.
            final CustomProgressDialog progressDialog= new CustomProgressDialog(mContext);
            progressDialog.show();

            Call<BaseBean> call3;
            // Denied photos use their own endpoint. Other deletes pass "1" for the private and
            // luxuries albums and null for the public one, with the item id sent as a string.
            if (mPictureBean.isDeleted()) {
                call3 = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
            } else {
                call3 = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), type != 0 ? "1" : null);
            }
            call3.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    mListBean.remove(pos);
                    // Keeps the cached user profile in step with the grid: the photo leaves the
                    // denied or normal list, and also the private list or the luxuries list under
                    // key "9" for those types.
                    UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                    try {
                        if (mPictureBean.isDeleted()) {
                            profileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {

                            profileBean.getPictures().remove(mPictureBean);
                        }
                        if (type == 1) {
                            LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                            if (privatePictures != null){
                                privatePictures.remove(mPictureBean);
                            }
                        }
                        if(type == 2) {
                            LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
                            if (luxuries != null) {
                                luxuries.remove(mPictureBean);
                            }
                        }

                    } catch (Exception e) {

                    }
                    // Any exception from the profile updates is caught above, so the user is still
                    // saved and the grid still refreshed.
                    App.saveUser();

                    // Removing the first public photo changes the avatar, so listeners are told.
                    if (type == 0 && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    // Stays true when every remaining entry is a placeholder, and also when none
                    // remain. In that case NoPhotoEvent is posted and delete mode ends.
                    boolean isNoPhoto = true;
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

                    AddPhotoAlbumAdapterVirgo.this.notifyDataSetChanged();
                    progressDialog.dismiss();

                    // Both update events are posted after the redraw, and the moments event
                    // carries the removed photo.
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // On failure the dialog closes and a toast reports it; onError only closes the
                    // dialog. The list is left unchanged in both cases.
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

    /**
     * Leaves delete mode and redraws, so every delete icon hides.
     */
    public void setIvDeleteGone() {
        isShowDel = false;
        AddPhotoAlbumAdapterVirgo.this.notifyDataSetChanged();
    }

    private void deleteNormalPhoto(final String itemId, final String isPrivate) {

    }

    private void deleteDeniedPhoto(final String itemId) {

    }

}
