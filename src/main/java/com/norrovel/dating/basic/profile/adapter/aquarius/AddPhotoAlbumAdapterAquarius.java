/*
 * Feeds a grid in which position 0 is always an add cell and each later position shows entry
 * position - 1 of mListBean as a denied, placeholder or loaded photo. The add cell forwards taps
 * to the hosting AddPhotoActivityAquarius. Each photo cell's ViewHolder reports taps and long
 * presses to AlbumItemListener as list indices. It also runs deletion: a confirm dialog unless the
 * photo is already denied, a server call, then removal from the shared list and the cached user
 * profile, followed by EventBus notices. The caller sets the public fields isShowDel and type, and
 * these steer both rendering and delete behavior.
 */
package com.norrovel.dating.basic.profile.adapter.aquarius;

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
import com.norrovel.dating.basic.profile.activity.aquarius.AddPhotoActivityAquarius;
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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddPhotoAlbumAdapterAquarius extends BaseAdapter {

    private static final int COLUMN = 3;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinkedList<PictureBean> mListBean;
    private int row;
    private AlbumItemListener mAlbumItemListener;

    public boolean isShowDel = false;// 是否显示删除按钮

    public int showDelPos;// 显示删除按钮的位置


    /**
     * Album kind chosen by the caller: 0 enables main-photo labeling and avatar events, 1 also
     * prunes the private picture list and passes "1" on delete, and 2 prunes the extra picture
     * list stored under key "9".
     */
    public int type = 0;

    /**
     * View types for getItemViewType: position 0 uses ADDTYPE and every other position uses
     * PHOTOTYPE.
     */
    private final static int ADDTYPE = 0;
    private final static int PHOTOTYPE = 1;

    /**
     * The list is stored by reference, so deletions made by the holders also change the caller's
     * list.
     */
    public AddPhotoAlbumAdapterAquarius(Context context, LinkedList<PictureBean> listBean, AlbumItemListener albumItemListener) {
        mContext = context;
        mListBean = listBean;
        mInflater = LayoutInflater.from(context);
        mAlbumItemListener = albumItemListener;
    }

    @Override
    public int getCount() {
        // One slot more than the list holds, for the add cell; an empty list still yields the
        // single add cell.
        return mListBean.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    //位置0时,显示添加布局,其他位置显示照片
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADDTYPE : PHOTOTYPE;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setListBean(LinkedList<PictureBean> listBean) {
        this.mListBean = listBean;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a PictureBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The add cell is inflated anew on every call and ignores convertView, which keeps its
        // click listener bound to this adapter.
        if(getItemViewType(position) == ADDTYPE) {
            convertView = mInflater.inflate(R.layout.item_myprofile_album_addaqua, parent, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(140));
            convertView.setLayoutParams(params);
            LinearLayout ll_addphoto = (LinearLayout) convertView.findViewById(R.id.tvAdd);
            ll_addphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the add cell do nothing unless the context is an
                    // AddPhotoActivityAquarius.
                    if (mContext != null && mContext instanceof AddPhotoActivityAquarius) {
                        ((AddPhotoActivityAquarius) mContext).addPhoto(v);
                    }
                }
            });
        } else {
            ViewHolder holder;
            // Recycled photo cells carry their holder in the view tag; the two view types keep an
            // add cell from arriving here.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_add_photo_viewaqua, parent, false);
                holder = new ViewHolder(convertView, mAlbumItemListener);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(140));
                holder.sdvPhoto.setLayoutParams(params);
                convertView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Stores the list index, shifted by one for the add cell. It must be refreshed on
            // every bind because the click, long-press and delete handlers all read it, e.g. grid
            // position 3 maps to list index 2.
            holder.pos = position - 1;

            PictureBean pictureBean = mListBean.get(position - 1);

            // The delete icon appears only in delete mode and never on placeholder entries.
            if (isShowDel && !pictureBean.isPlaceHolder()) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            } else {
                holder.ivDelete.setVisibility(View.GONE);
            }
            if (pictureBean != null) {
                // A denied photo takes precedence: it shows the denied overlay and skips both the
                // placeholder and the image load.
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
                        // Prefers the icon URL and falls back to the full picture URL when the
                        // icon is empty.
                        if (TextUtils.isEmpty(url)) {
                            url = pictureBean.getPicture();
                        }
                        if (URLUtil.isValidUrl(url)) {
                            PhotoLoader.setOriginPicture(holder.sdvPhoto, url, null);
                        }
                        // Cleared first because recycled views may still show the label from an
                        // earlier bind.
                        holder.cornerViewMain.setVisibility(View.GONE);
                        //第一张照片时，显示主图片
                        if(type == 0 && holder.pos == 0) {
                            holder.cornerViewMain.setVisibility(View.VISIBLE);
                        }
                        // A boolean resource can hide the pending badge globally; otherwise the
                        // badge shows while getActive() is 0.
                        if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                            holder.ll_pending.setVisibility(View.GONE);
                        } else {
                            holder.ll_pending.setVisibility(pictureBean.getActive() == 0 ? View.VISIBLE :
                                    View.GONE);
                        }

                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Leaves delete mode and redraws so every delete icon is hidden.
     */
    public void setIvDeleteGone() {
        isShowDel = false;
        notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the adapter's mContext, mListBean, isShowDel and type directly.
     */
    private class ViewHolder {

        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public View vBottom;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public RelativeLayout rlPhotoPlace;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public LinearLayout ll_pending;
        public int pos;
        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View view, AlbumItemListener itemListener) {
            // Injection binds the annotated fields and the OnClickEvent method; it must run before
            // rlPhoto is used below.
            MasonViewUtils.getInstance(mContext).inject(this, view);
            mAlbumItemListener = itemListener;

            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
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
            // Rapid repeated taps are dropped.
            if (ViewUtils.isFastClick()) {
                return;
            }
            int i = view.getId();
            if (i == R.id.ivDelete) {
                // 如果是删除按钮正在显示，那么才能删除
                if (isShowDel) {
                    // A denied photo is removed without a confirmation dialog.
                    if (mListBean.get(pos).isDeleted()) {
                        deletePhoto();
                    } else {
                        CustomAlertDialog deletePhotoDialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true).setMsg(R
                                .string.Delete_photo).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePhoto();
                            }
                        });
                        // In the main album, when the list holds one entry, the dialog switches to
                        // the main-photo warning.
                        if(type == 0 && mListBean.size() == 1) {
                            deletePhotoDialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                        }
                        deletePhotoDialog.show();
                    }
                }
            } else if (i == R.id.rlPhoto) {
                mAlbumItemListener.onItemClick(pos);
            }
        }

        private void deletePhoto() {
            // Captured as final so the async callback can clean up the profile and send events for
            // this exact bean.
            final PictureBean mPictureBean = mListBean.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> call;
            // Denied photos use a separate endpoint. Other photos pass "1" as the second argument
            // for any non-main album and null for type 0.
            if (mPictureBean.isDeleted()){
                call = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "");
            }else{
                call = HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "", type != 0?"1":null);
            }
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // Bounds check before removing index pos from the shared list.
                    if(mListBean != null && mListBean.size() > pos) {
                        mListBean.remove(pos);
                    }

                    UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                    // Any exception during the profile cleanup is swallowed, so the save, list
                    // refresh and events below still run.
                    try {
                        if (mPictureBean.isDeleted()) {
                            profileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            profileBean.getPictures().remove(mPictureBean);
                        }
                        if(type == 1) {
                            LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                            if(privatePictures != null) {
                                privatePictures.remove(mPictureBean);
                            }
                        }
                        if(type == 2) {
                            LinkedList<PictureBean> pictureBeanList = profileBean.getExtra_pictures().get("9");
                            if(pictureBeanList != null) {
                                pictureBeanList.remove(mPictureBean);
                            }
                        }
                    }catch(Exception e) {

                    }
                    App.saveUser();
                    // Deleting the first photo of the main album changes the avatar.
                    if(type == 0 && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    // The album counts as empty when only placeholders remain; for example,
                    // [placeholder, placeholder] leads to NoPhotoEvent and delete mode turning
                    // off.
                    boolean isNoPhoto = true;
                    for(int i = 0;i < mListBean.size();i++) {
                        if(!mListBean.get(i).isPlaceHolder()) {
                            isNoPhoto = false;
                            break;
                        }
                    }
                    if(isNoPhoto) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                        isShowDel = false;
                    }
                    notifyDataSetChanged();
                    progressDialog.dismiss();
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Only a transport failure shows the failure toast; onError below just closes
                    // the progress dialog.
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);

                }

                @Override
                public void onFinish(Call call) {

                }

                @Override
                public void onError(BaseBean errorBean) {
                    progressDialog.dismiss();
                }
            });
        }
    }


    /**
     * Both callbacks receive the list index, which is the grid position minus one.
     */
    public interface AlbumItemListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }
}
