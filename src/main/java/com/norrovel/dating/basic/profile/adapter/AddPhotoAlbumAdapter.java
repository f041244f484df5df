/*
 * Feeds an adapter view whose first cell is an add button and whose remaining cells show the
 * PictureBean list, so position p maps to list index p - 1. Each photo cell's ViewHolder routes
 * taps and long presses to the AlbumItemListener and, while isShowDel is set, offers deletion,
 * with a confirmation dialog for pictures that are not denied. On success, deletion removes the
 * picture from this list and from the cached current user's profile, saves that user, and posts
 * EventBus events so other screens refresh. type selects the album and changes the delete request,
 * the main-photo label and which profile list is updated.
 */
package com.norrovel.dating.basic.profile.adapter;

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
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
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

public class AddPhotoAlbumAdapter extends BaseAdapter {
	private final static int COLUMN = 3;
	private Context mContext;
	private LinkedList<PictureBean> mListBean;
	private LayoutInflater mInflater;
	private int row;
	public int showDelPos;
	public boolean isShowDel = false;
	/**
	 * Type 0 also marks the first photo as main and announces an avatar update when that photo is
	 * deleted.
	 */
	public int type = 0; // 0公开 1私密 2豪华
	private AlbumItemListener mAlbumItemListener;
	/**
	 * View type ids; ADDTYPE also serves as the position of the add cell, which getItemViewType
	 * compares against.
	 */
	private static final int ADDTYPE = 0;
	private static final int PHOTOTYPE = 1;
	public AddPhotoAlbumAdapter(Context context,
                                LinkedList<PictureBean> listBean, AlbumItemListener albumItemListener) {
		this.mContext = context;
		this.mListBean = listBean;
		mInflater = LayoutInflater.from(context);
		this.mAlbumItemListener = albumItemListener;
	}

	@Override
	public int getCount() {
		// One extra cell for the add button, so an empty list still yields a count of 1.
		return mListBean.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == ADDTYPE ? ADDTYPE : PHOTOTYPE;
	}

	/**
	 * Replaces the list reference only; the view redraws only after notifyDataSetChanged.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case ADDTYPE:
			// The add cell is inflated fresh on every call, ignoring convertView, and given a
			// fixed height of 100dp.
			convertView = mInflater.inflate(R.layout.item_profile_add, parent, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.dip2px(100));
			convertView.setLayoutParams(params);
			LinearLayout ll_addphoto = (LinearLayout) convertView.findViewById(R.id.tvAdd);
			ll_addphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an AddPhotoActivity host handles the add tap; in any other context the
					// click does nothing.
					if (mContext != null && mContext instanceof AddPhotoActivity) {
						((AddPhotoActivity) mContext).addPhoto(v);
					}
				}
			});
			break;
		case PHOTOTYPE:
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_add_photo_view, parent, false);
				holder = new ViewHolder(convertView, mAlbumItemListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Stores the list index, not the adapter position, so listener callbacks and deletion
			// use mListBean indexes; position 3 becomes index 2.
			holder.pos = position - 1;

			PictureBean pictureBean = mListBean.get(position - 1);

			// Placeholders never show the delete icon, even in delete mode.
			if (isShowDel && !pictureBean.isPlaceHolder()) {
				holder.ivDelete.setVisibility(View.VISIBLE);
			} else {
				holder.ivDelete.setVisibility(View.GONE);
			}


			if (pictureBean != null) {

				holder.rlPhotoPlace.setVisibility(View.GONE);
				// Precedence: a deleted (denied) picture shows only the denied overlay; otherwise
				// a placeholder shows the placeholder overlay; otherwise the image is loaded.
				if (pictureBean.isDeleted()) {
					holder.rlPhotoDenied.setVisibility(View.VISIBLE);
				} else {
					holder.rlPhotoDenied.setVisibility(View.GONE);
					if (pictureBean.isPlaceHolder()) {
						holder.rlPhotoPlace.setVisibility(View.VISIBLE);
					} else {
						holder.rlPhotoPlace.setVisibility(View.GONE);
                        String url = pictureBean.getIcon();
                        // Falls back from the icon to the full picture URL and skips loading when
                        // the chosen value is not a valid URL.
                        if (TextUtils.isEmpty(url)) {
                            url = pictureBean.getPicture();
                        }
                        
                        if (URLUtil.isValidUrl(url)) {
                            PhotoLoader.setOriginPicture(holder.sdvPhoto, url, null);
                        }

						holder.cornerViewMain.setVisibility(View.GONE);
						// In the type 0 album the first photo, at position 1 and list index 0,
						// carries the corner label.
						if(type==0){//主图
							if(position == 1){
								holder.cornerViewMain.setVisibility(View.VISIBLE);
							}else{
								holder.cornerViewMain.setVisibility(View.GONE);
							}
						}
						// The pending marker shows for inactive pictures (active == 0) unless the
						// photo_not_show_pedding_status resource turns it off.
						if(ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)){
							holder.ll_pending.setVisibility(View.GONE);
						}else{
							holder.ll_pending.setVisibility(pictureBean.getActive() == 0? View.VISIBLE : View.GONE);
						}
					}
				}
			}
			break;
		}
		return convertView;
	}

	public interface AlbumItemListener {
		void onItemClick(int pos);

		void onItemLongClick(int pos);
	}

	private class ViewHolder {
		@BindViewById
		public SimpleDraweeView sdvPhoto;
		@BindViewById
		public ImageView ivDelete;
		@BindViewById
		public RelativeLayout rlPhotoDenied;
		@BindViewById
		public RelativeLayout rlPhotoPlace;
		@BindViewById
		public LinearLayout ll_pending;
		@BindViewById
		public CornerLabelView cornerViewMain;
        @BindViewById
        public View vBottom;
        @BindViewById
        public RelativeLayout rlPhoto;
		private AlbumItemListener mAlbumItemListener;//接口变量
		public int pos;

		/**
		 * Injection runs first so rlPhoto is bound before the long-click listener is attached; the
		 * listener reads pos at press time, so it reports the index set by the latest getView.
		 */
		public ViewHolder(View v, AlbumItemListener albumItemListener) {
			MasonViewUtils.getInstance(mContext).inject(this, v);
			this.mAlbumItemListener = albumItemListener;

			rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mAlbumItemListener.onItemLongClick(pos);
					return true;
				}
			});
		}

		@OnClickEvent(ids = {"rlPhoto", "ivDelete"})
		public void onClickEvent(View view) {
			// Rapid repeat taps filtered by ViewUtils.isFastClick are ignored.
			if (mContext == null || ViewUtils.isFastClick()) {
				return;
			}
			int viewId = view.getId();
			// The delete icon acts only in delete mode; a denied picture is deleted at once, while
			// others go through a dialog whose positive button runs deletePhoto and whose cancel
			// button runs no code.
			if (viewId == R.id.ivDelete) {
					if (isShowDel) {
                        if (mListBean.get(pos).isDeleted()) {
                            deletePhoto();
                        } else {
                            CustomAlertDialog dialog = new CustomAlertDialog(mContext)
											.builder()
 											.setCanceledOnTouchOutside(true)
											.setMsg(R.string.Delete_photo)
											.setNegativeButton(R.string.Cancel,
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
														}
													})
											.setPositiveButton(R.string.btn_delete,
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															deletePhoto();
														}
													});
                            // Deleting the only photo in the type 0 album gets a main-photo title
                            // and warning instead of the plain message.
                            if (type == 0&&mListBean.size() == 1) {
								dialog.setMsg(R.string.public_no_photo_delete);
								dialog.setTitle(R.string.Delete_Main_photo);
							}
							dialog.show();
						}
					}
			} else if (viewId == R.id.rlPhoto) {
					mAlbumItemListener.onItemClick(pos);
			}
		}

		private void deletePhoto(){
			// The bean is captured before the request so the profile cleanup can still find it
			// after its list entry is removed.
			final PictureBean mPictureBean = mListBean.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
			progressDialog.show();
			Call<BaseBean> call;
            // Denied pictures use a separate endpoint; for the others the second argument is "1"
            // for type 1 or 2 and null for type 0.
            if (mPictureBean.isDeleted()) {
                call = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id()+"");
            } else {
                call = HttpApiClient
                        .deletePhoto(mPictureBean.getItem_id() + "", type != 0
                                ? "1" : null);
            }

			call.enqueue(new CustomCallBack<BaseBean>() {
							@Override
							public void onSuccess(Call call, BaseBean response) {
								// Removes by index only when pos is still within the list.
								if(mListBean != null && mListBean.size()>pos){
									mListBean.remove(pos);
								}
                                // 更新本地数据库
                                UserProfileBean userBean = App.getCurrentUser().getComplete_profile_info();
                                // Any exception while updating the cached profile is caught and
                                // ignored, so saving, events and dismissing the dialog still
                                // happen.
                                try {
                                    if (mPictureBean.isDeleted()) {
                                        userBean.getDeleted_pictures().remove(mPictureBean);
                                    } else {
                                        userBean.getPictures().remove(mPictureBean);
                                    }

                                    if (type == 1) {
                                        LinkedList<PictureBean> mlistPictureBean
                                                = userBean.getPrivate_pictures();
                                        if (mlistPictureBean != null) {
                                            mlistPictureBean.remove(mPictureBean);
                                        }
                                    }
                                    // Type 2 pictures are kept in the extra_pictures map under key
                                    // "9".
                                    if (type == 2) {
                                        LinkedList<PictureBean> mlistPictureBean
                                                = userBean.getExtra_pictures().get("9");
                                        if (mlistPictureBean != null) {
                                            mlistPictureBean.remove(mPictureBean);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                App.saveUser();

								// Removing list index 0 of the type 0 album changes the main
								// photo, so an avatar update is announced.
								if(type==0&&pos==0){
									EventBus.getDefault().post(new AvatarUpdatedEvent(true));
								}

								// Scans for any non-placeholder picture; when only placeholders or
								// nothing remain, NoPhotoEvent is posted and delete mode ends.
								boolean hasPic = false;
								for(int i = 0; i < mListBean.size(); i++){
									PictureBean pictureBean = mListBean.get(i);
                                    if (!pictureBean.isPlaceHolder()) {
										hasPic = true;
										break;
									}
								}
								if(!hasPic){
									EventBus.getDefault().post(new NoPhotoEvent());
									isShowDel = false;
								}
								notifyDataSetChanged();
								progressDialog.dismiss();
								EventBus.getDefault().post(new PhotoUpdateEvent());
                                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                            }

							@Override
							public void onFinish(Call call) {

							}

							@Override
							public void onFailure(Call call, Throwable t) {
								super.onFailure(call, t);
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
	 * Leaves delete mode and redraws so every delete icon is hidden.
	 */
	public void setIvDeleteGone() {
		this.isShowDel = false;
		notifyDataSetChanged();
	}

}
