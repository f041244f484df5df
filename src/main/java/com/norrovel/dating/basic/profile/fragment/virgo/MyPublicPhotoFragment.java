/*
 * Shows and edits one of the current user's photo albums, either public or private as chosen by
 * the photo_type argument, as a drag-to-reorder grid. getPhotoList rebuilds mPhotoShowList from
 * the cached profile in App.getCurrentUser(): real pictures, then denied ones flagged deleted
 * (public only), then placeholder slots up to the album limit. Drag, tap and long-press handlers
 * change that list. Deletions go to the server at once and update the cached profile. The final
 * order is sent by saveAlbumOrder when the fragment is destroyed. EventBus events from the upload
 * flow and other screens trigger grid rebuilds, badges and toasts.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.virgo.AddPhotoAlbumAdapterVirgo;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.DragGridView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyPublicPhotoFragment extends BaseFragment {

	@BindViewById
	private DragGridView mDragGridView;
	@BindViewById
	private TextView tvBadge;

	/**
	 * Pictures that occupy real positions: the album's pictures plus, for the public album, denied
	 * pictures flagged deleted. deletePhoto indexes this list with the same position it uses in
	 * mPhotoShowList.
	 */
	private LinkedList<PictureBean> mPhotoList;

	private AddPhotoAlbumAdapterVirgo mAdapter;

	private GalleryDialogEditFragment dialogEditFragment;

	public static final String EXTRA_PHOTO_TYPE = "photo_type";
	public static final int PHOTO_TYPE_PUBLIC = 0; // 公共相册
	public static final int PHOTO_TYPE_PRIVATE = 1; // 私密相册

	/**
	 * Stays public unless the photo_type argument says otherwise; it selects the profile list, the
	 * delete endpoint and the album type sent with the order.
	 */
	private int type = PHOTO_TYPE_PUBLIC;

	private Map<String, LinkedList<PictureBean>> extra_pictures;

	@BindViewById
	private LinearLayout lnlToAccess;

	/**
	 * Backing list of the adapter, shared by reference, and the list that drags reorder:
	 * mPhotoList's items followed by placeholder beans. It is cleared and refilled in place so the
	 * adapter keeps seeing the same object.
	 */
	private LinkedList<PictureBean> mPhotoShowList = new LinkedList<PictureBean>();
    /**
     * Set by a completed drag and reset only after the order is saved successfully; it gates the
     * EditPhotoOrderEvent posts.
     */
    private boolean hasChangeOrder;

	/**
	 * The type is stored in the arguments so it survives fragment re-creation; viewCreated reads
	 * it back before the grid is built.
	 */
	public static MyPublicPhotoFragment newInstance(int photoType) {
		MyPublicPhotoFragment fragment = new MyPublicPhotoFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_PHOTO_TYPE, photoType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_public_photo, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// Registered first so events posted while the grid is being built still reach this
		// fragment; unregistered in onDestroy.
		EventUtils.registerEventBus(this);
		if (getArguments() != null) {
			type = getArguments().getInt(EXTRA_PHOTO_TYPE);
		}
		int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
		showNumRedPoint(tvBadge, privateRequestNum);
		// The manage-access row and its request badge only apply to the private album.
		lnlToAccess.setVisibility(type == PHOTO_TYPE_PRIVATE ? View.VISIBLE : View.GONE);
		// Must run after type is read, because the list contents, placeholder count and adapter
		// type all depend on it.
		initPhotoList();
	}

	private CustomProgressDialog mLoadingDialog = null;

	private void openLoadingDialog() {
		// The field is replaced on every call, so closeLoadingDialog only acts on the most
		// recently obtained dialog.
		mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void closeLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
			// Clearing the field makes a second close a no-op.
			mLoadingDialog = null;
		}
	}

	private void refreshGrid() {
		// Rebuilds mPhotoShowList in place from the cached profile, so the adapter's list reflects
		// any server-side changes already saved into the user.
		getPhotoList();
		mAdapter.setListBean(mPhotoShowList);
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void showDeleteDialog(final int pos) {
		// Cancel runs no action of its own; only the positive button calls deletePhoto with the
		// grid position.
		CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo)
				.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletePhoto(pos);
					}
				});
		// Position 0 of the public album is the main photo, so its confirmation uses a dedicated
		// title and message.
		if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
			dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
		}
		dialog.show();
	}

	private void initPhotoList() {
		getPhotoList();
		// The adapter holds mPhotoShowList itself, so later in-place changes show up after
		// notifyDataSetChanged.
		mAdapter = new AddPhotoAlbumAdapterVirgo(mContext, mPhotoShowList, albumItemListener);
		mAdapter.type = this.type;
		mDragGridView.setAdapter(mAdapter);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// Drops past the last real or deleted picture are pulled back onto it. For
				// example, with 3 pictures and a drop on slot 5, to becomes 2. With no pictures,
				// to becomes -1 and the drag is ignored.
				if (to >= mPhotoList.size()) {
					to = mPhotoList.size() - 1;
					if (to < 0) {
						return;
					}
				}
				// A drag that starts on, or lands on, a deleted or placeholder slot changes
				// nothing.
				PictureBean temp = mPhotoShowList.get(from);
				if (temp.isDeleted()) {//不做拖动
					return;
				}
				if (temp.isPlaceHolder()) {//不做拖动
					return;
				}
				PictureBean toBean = mPhotoShowList.get(to);
				if (toBean.isDeleted()) {//不做拖动
					return;
				}
				if (toBean.isPlaceHolder()) {//不做拖动
					return;
				}
				hasChangeOrder=true;
				// Adjacent swaps carry the dragged item to its target and shift the items between
				// by one. For example, from 0 to 2 on [A,B,C] gives [B,C,A].
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(mPhotoShowList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mPhotoShowList, i, i - 1);
					}
				}
				// After the swaps temp already sits at to; this set keeps that slot pinned to the
				// dragged bean. Only mPhotoShowList is reordered, and the order reaches the server
				// in saveAlbumOrder.
				mPhotoShowList.set(to, temp);
				mAdapter.notifyDataSetChanged();
				if (to == 0 || from == 0) {
					if (type == PHOTO_TYPE_PUBLIC) {
					}
				}
			}
		});
	}

	private void getPhotoList(){
		// Cleared first so repeated calls from refreshGrid never duplicate entries.
		mPhotoShowList.clear();
		// Without a user or profile the grid gets no pictures and no placeholders.
		if (null == App.getCurrentUser() || App.getCurrentUser().getComplete_profile_info() == null) {
			mPhotoList = new LinkedList<PictureBean>();
		} else {
			UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
			// Reused in place once created, since deletePhoto and the listeners read this same
			// list.
			if (mPhotoList == null) {
				mPhotoList = new LinkedList<PictureBean>();
			} else {
				mPhotoList.clear();
			}
			switch (type) {
			case PHOTO_TYPE_PUBLIC:// 公共
				int sizePublic=0;
				if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
					mPhotoList.addAll(profileBean.getPictures());
					sizePublic=profileBean.getPictures().size();
				}
				if (profileBean.getDeleted_pictures()!=null && profileBean.getDeleted_pictures().size()>0) {
					// Undrag positions start at the current size of mPhotoShowList, which is still
					// empty here because pictures are copied in only after this block.
					setUnDragPositions(profileBean.getDeleted_pictures().size());
					LinkedList<PictureBean> deletedBeans = profileBean.getDeleted_pictures();
					for (PictureBean deletedBean : deletedBeans) {
						// Denied pictures are flagged so the grid, drag handler, deletePhoto and
						// saveAlbumOrder can tell them apart from live ones.
						deletedBean.setDeleted(true);
						mPhotoList.add(deletedBean);
					}
				}
				mPhotoShowList.addAll(mPhotoList);
				
				// Placeholder count ignores denied pictures. With a limit of 6, 2 pictures and 1
				// denied, the grid holds 2 + 1 + 4 = 7 items.
				int limitPublic=ViewUtils.getInteger(R.integer.public_album_num);
				if (limitPublic-sizePublic>0) {
					setUnDragPositions(limitPublic-sizePublic);
					for (int i = 0; i <limitPublic-sizePublic; i++) {
						PictureBean placePicture=new PictureBean();
						placePicture.setPlaceHolder(true);
						mPhotoShowList.add(placePicture);
					}
				}
				break;
			case PHOTO_TYPE_PRIVATE:
				int sizePrivate=0;
				// A null private list leaves mPhotoList empty.
				if (profileBean.getPrivate_pictures()!=null&&profileBean.getPrivate_pictures().size()>0) {
					mPhotoList.addAll(profileBean.getPrivate_pictures());
					sizePrivate=profileBean.getPrivate_pictures().size();
				}
				mPhotoShowList.addAll(mPhotoList);
				// The private grid is padded using the public_album_num resource, while addPhoto
				// checks private uploads against private_album_num.
				int limitPrivate=ViewUtils.getInteger(R.integer.public_album_num);
				if (limitPrivate-sizePrivate>0) {
					setUnDragPositions(limitPrivate-sizePrivate);
					for (int i = 0; i <limitPrivate-sizePrivate; i++) {
						PictureBean placePicture=new PictureBean();
						placePicture.setPlaceHolder(true);
						mPhotoShowList.add(placePicture);
					}
				}
				break;
			}
		}
	}
	private void setUnDragPositions(int count){
		// Marks count consecutive positions starting just past the items already in
		// mPhotoShowList. For example, size 3 and count 2 give {3, 4}.
		int[] undragPositions=new int[count];
		for (int i = 0; i < count; i++) {
			undragPositions[i]=mPhotoShowList.size()+i;
		}
		mDragGridView.setUndragPositions(undragPositions);
	}

	/**
	 * 点击事件
	 */
	@OnClickEvent(ids = { "lnlToAccess" })
	public void onClickEvent(View view) {
		// Returns silently when detached, and ViewUtils.isFastClick drops rapid repeat taps.
		if (null == mContext) {
			return;
		}
		if (ViewUtils.isFastClick()) {
			return;
		}
		int id = view.getId();
		if (id == R.id.lnlToAccess) {
			if (type == PHOTO_TYPE_PRIVATE) {
				// Opening the access page also hides any delete icon that a long press left
				// visible.
				openPage("ManageAccess");
				if (mAdapter != null) {
					mAdapter.setIvDeleteGone();
				}
			}
		}
	}

	private boolean isUploadPhotos = false;
	private boolean isUploadPhotosSuccessful = false;

	@OnClickEvent(ids = { "ivAddPhoto" })
	public void addPhoto(View view) {
		isUploadPhotos = true;
		// Hides delete icons before the picker opens. Both branches require App.getCurrentUser()
		// and its complete profile info to be non-null.
		mAdapter.isShowDel = false;
		mAdapter.notifyDataSetChanged();
		UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
		Bundle bundle = new Bundle();
		if (type == PHOTO_TYPE_PUBLIC) {
			// A full album stops here with a toast and both upload flags reset, so no picker
			// opens.
			if (profileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
				isUploadPhotos = false;
				isUploadPhotosSuccessful = false;
				ToastUtils.textToast(mContext, R.string.image_selector_many);
				return;
			}

			// The picker is told whether this is the first public picture (2) or an additional one
			// (1), and how many already exist.
			if (profileBean.getPictures().size() == 0) {
				bundle.putInt("ImageSelectorCallFrom", 2);
			} else {
				bundle.putInt("ImageSelectorCallFrom", 1);
			}

			bundle.putBoolean("UploadPhotoWithoutDesc", true);
			bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPictures().size());
			bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);// 公共相册上传限制
		} else if (type == PHOTO_TYPE_PRIVATE) {
			if (profileBean.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
				isUploadPhotos = false;
				isUploadPhotosSuccessful = false;
				ToastUtils.textToast(mContext, R.string.image_selector_many);
				return;
			}

			bundle.putInt("ImageSelectorCallFrom", 11);// from private
			bundle.putBoolean("UploadPhotoWithoutDesc", true);
			bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPrivate_pictures().size());
			bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);// 私密相册上传的数量控制
		}

		// The current time doubles as a request code identifying this picker session in the
		// bundle.
		long requestCode = System.currentTimeMillis();

		bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
		bundle.putLong("ImageSelectorRequestCode", requestCode);
		UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, true, true);
	}

	AddPhotoAlbumAdapterVirgo.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterVirgo.AlbumItemListener() {

		@Override
		public void onItemClick(int position) {
			// The position is a grid position used to index mPhotoShowList, which includes the
			// placeholders. A tap on a placeholder slot is therefore caught by the check below.
			PictureBean pictureBean = mPhotoShowList.get(position);
			if (pictureBean.isPlaceHolder()) {
				return;
			}
			// Public maps to dialog type 0 and private to 1; any other type falls back to 0.
			int galleryDialogEditFragmentType = 0;
			switch (type) {
			case PHOTO_TYPE_PUBLIC:
				galleryDialogEditFragmentType = 0;
				break;
			case PHOTO_TYPE_PRIVATE:// 私密处
				galleryDialogEditFragmentType = 1;
				break;
			default:
				break;
			}
			// The grid position is handed to the edit dialog, which reports it back to the delete
			// callback below.
			dialogEditFragment = GalleryDialogEditFragment.newInstance(position, galleryDialogEditFragmentType,
					ViewUtils.getBoolean(R.bool.app_support_private_photo));
			dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogFragment");
			dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
				@Override
				public void onItemRemoved(int position) {
					// After the dialog removes an item the grid is rebuilt from the profile. If
					// the public album is then empty, the cached pictures list is cleared and
					// saveUser is called.
					refreshGrid();
					if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
						App.getCurrentUser().getComplete_profile_info().getPictures().clear();
						saveUser();
					}
				}
			});
			dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
				@Override
				public void typePicture(int pos) {
					// Deletion from the edit dialog still goes through the confirmation dialog
					// before any request is sent.
					showDeleteDialog(pos);
				}
			});
		}

		@Override
		public void onItemLongClick(int position) {//长按编辑
			// Drag is enabled for every long press and turned off again when the press lands on a
			// placeholder, which also asks the parent not to intercept the touch.
			mDragGridView.setEnabale(true);
			PictureBean pictureBean=mPhotoShowList.get(position);
			if (pictureBean.isPlaceHolder()) {
				mDragGridView.setEnabale(false);
				mDragGridView.requestDisallowInterceptTouchEvent(true);
				mDragGridView.setDrag(false);
				return;
			}
			// Only the long-pressed position shows its delete icon once the adapter redraws.
			mAdapter.showDelPos = position;
			mAdapter.notifyDataSetChanged();
		}
	};

	private void deletePhoto(final int pos) {
		// Positions at or past mPhotoList's size are placeholder slots and are ignored.
		if (null == mPhotoList || pos >= mPhotoList.size()) {
			return;
		}
		final PictureBean mPictureBean = mPhotoList.get(pos);
		final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
		progressDialog.show();
		Call<BaseBean> deleteCall;
        // Denied pictures use their own endpoint. Other pictures pass "1" as the second argument
        // for non-public albums and null for the public one.
        if (mPictureBean.isDeleted()) {
            deleteCall = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id()+"");
        } else {
            deleteCall = HttpApiClient.deletePhoto(mPictureBean.getItem_id()+"", type != PHOTO_TYPE_PUBLIC ? "1" : null);
        }
		deleteCall.enqueue(new CustomCallBack<BaseBean>() {
			@Override
			public void onSuccess(Call call, BaseBean response) {
				// The same index is removed from both lists, since mPhotoShowList begins with
				// mPhotoList's items.
				mPhotoList.remove(pos);
				mPhotoShowList.remove(pos);
				UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
				// Any exception while pruning the cached profile lists is swallowed, so the user
				// is still saved and the events below still fire.
				try {
                    if (mPictureBean.isDeleted()) {
                        profileBean.getDeleted_pictures().remove(mPictureBean);
                    } else {
                        profileBean.getPictures().remove(mPictureBean);
                    }

					if (type == PHOTO_TYPE_PRIVATE) {
						LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
						if (privatePictures != null) {
							privatePictures.remove(mPictureBean);
						}
					}
					// luxury album
					if (type == 2) {
						// The cached copy is removed from the extra_pictures entry keyed "9".
						LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
						if (luxuries != null) {
							luxuries.remove(mPictureBean);
						}
					}
				} catch (Exception e) {
				}

				App.saveUser();
				// Removing position 0 of the public album changes the main photo, so avatar
				// listeners are notified.
				if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
					EventBus.getDefault().post(new AvatarUpdatedEvent(true));
				}
				if (mPhotoList.size() == 0) {
					EventBus.getDefault().post(new NoPhotoEvent());
				}
				mAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				// This fragment also receives PhotoUpdateEvent, which rebuilds its grid from the
				// updated profile.
				EventBus.getDefault().post(new PhotoUpdateEvent());
				EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
			}

			@Override
			public void onFinish(Call call) {
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				// A transport failure shows a network hint; a server error only closes the
				// progress dialog.
				super.onFailure(call, t);

				progressDialog.dismiss();
				showNetWorkTip();
			}

			@Override
			public void onError(BaseBean errorBean) {
				progressDialog.dismiss();
			}
		});
	}

	private boolean isSuccessAlbumOrder = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The album order is sent on every destroy, whether or not a drag happened. The
		// closeLoadingDialog call right after cancels the dialog saveAlbumOrder just opened, so
		// the request completes without it and onFinish finds no dialog.
		saveAlbumOrder(true, true);
		closeLoadingDialog();
		EventBus.getDefault().unregister(this);
	}

	// 有网络但是连不接服务器
	private void showNetWorkTip() {
		// The toast wording depends on whether the device reports any network; textToastOnce is
		// used so repeated failures do not stack toasts.
		if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
			ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
		} else {
			ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
		}
	}

	/**
	 * @param showDialog
	 *            是否显示loading
	 * @param isClose
	 *            未使用
	 */
	public void saveAlbumOrder(boolean showDialog, boolean isClose) {
		if (showDialog) {
			openLoadingDialog();
		}
		String albumType = "";
		// Public sends an empty album type and private sends "11"; any other type also sends an
		// empty string.
		switch (type) {
		case PHOTO_TYPE_PUBLIC:
			albumType = "";
			break;
		case PHOTO_TYPE_PRIVATE:
			albumType = "11";
			break;
		}
		LinkedList<PictureBean> tempPhotoList=new LinkedList<PictureBean>();
		// Only live pictures are sent, in grid order. For example, [A, B(deleted), placeholder]
		// yields an order of {A's item id}.
		for (PictureBean pictureBean:mPhotoShowList) {
			if (pictureBean.isPlaceHolder()) {
				continue;
			}
			if (pictureBean.isDeleted()) {
				continue;
			}
			tempPhotoList.add(pictureBean);
		}
		String[] order = new String[tempPhotoList.size()];
		for (int i = 0; i < tempPhotoList.size(); i++) {
			order[i] = tempPhotoList.get(i).getItem_id();
		}
		// Reset before the request and set true only in onSuccess.
		isSuccessAlbumOrder = false;
		Call<BaseBean> call = HttpApiClient.setAlbumOrder(albumType, order);
		call.enqueue(new CustomCallBack<BaseBean>() {
			@Override
			public void onSuccess(Call call, BaseBean response) {
				isSuccessAlbumOrder = true;
				
				String oldAvatar=""; 
				UserBean user = App.getCurrentUser();
				if (user!=null) {
					UserProfileBean completeProfileInfo = user.getComplete_profile_info();
					if (completeProfileInfo!=null) {
						switch (type) {
						case PHOTO_TYPE_PUBLIC:

							// The first picture is read before the list is replaced, so the
							// main-photo change can be detected afterwards.
							LinkedList<PictureBean> pictures = completeProfileInfo.getPictures();
							if (pictures!=null && !pictures.isEmpty()) {
								PictureBean pictureBean=pictures.get(0);
								if (pictureBean!=null) {
									oldAvatar=pictureBean.getPicture();
								}
							}
							
							// The cached profile now holds tempPhotoList, which contains no denied
							// pictures and no placeholders.
							completeProfileInfo.setPictures(tempPhotoList);
							App.saveUser();
							break;
						case PHOTO_TYPE_PRIVATE:
							completeProfileInfo.setPrivate_pictures(tempPhotoList);
							App.saveUser();
							// Private reorders are announced only if a drag happened since the
							// last successful save.
							if (hasChangeOrder) {
								EditPhotoOrderEvent photoOrderEvent=new EditPhotoOrderEvent();
								photoOrderEvent.setPhotoType(1);
								EventUtils.post(photoOrderEvent);
							}
							break;
						default:
							break;
						}
					}
				}
				
				if (type == PHOTO_TYPE_PUBLIC) { // 公共相册
					String newAvatar=""; 
					UserProfileBean completeProfileInfo = App.getCurrentUser().getComplete_profile_info();
					LinkedList<PictureBean> pictures = completeProfileInfo.getPictures();
					if (pictures!=null && !pictures.isEmpty()) {
						PictureBean pictureBean=pictures.get(0);
						if (pictureBean!=null) {
							newAvatar=pictureBean.getPicture();
						}
					}
					// The public event is posted only when the first picture actually changed and
					// a drag happened; a reorder that keeps the same first picture posts nothing.
					if (TextUtils.equals(oldAvatar, newAvatar)) {
						// 头像没有更改
					}else {
						if (hasChangeOrder) {
							EditPhotoOrderEvent photoOrderEvent=new EditPhotoOrderEvent();
							photoOrderEvent.setPhotoType(0);
							EventUtils.post(photoOrderEvent);
						}
					}
					
				}

				// Cleared only here, so after a failed save the next successful one can still
				// announce the reorder.
				hasChangeOrder = false;

			}

			@Override
			public void onError(BaseBean errorBean) {
			}

			@Override
			public void onFinish(Call<BaseBean> call) {
				super.onFinish(call);
				// showDialog is captured from the call, so only calls that opened the dialog close
				// it.
				if (showDialog) {
					closeLoadingDialog();
				}
			}
		});
	}

	@Subscribe
	public void refreshAccessAccount(RefuseApproveEvent event) {
		// No thread mode is given, so EventBus runs this on the posting thread. The badge
		// refreshes only when type equals the photo_edit_layout_private resource.
		if (type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
			int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
			showNumRedPoint(tvBadge, privateRequestNum);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event){
		// The cropped bitmap is recycled and the field cleared, so subscribers handling the event
		// after this one see null instead of a recycled bitmap.
		Bitmap bitmap = event.cropedBitmap;
		if (bitmap != null) {
			bitmap.recycle();
			event.cropedBitmap = null;
		}
		isUploadPhotosSuccessful=true;
		// The uploaded picture is expected to be in the cached profile already, since the grid is
		// rebuilt from it.
		refreshGrid();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeEvent(NoticeEvent event) {
		// Keeps the cached public pictures empty, then calls saveUser, whenever the grid has no
		// public pictures.
		if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
			App.getCurrentUser().getComplete_profile_info().getPictures().clear();
			saveUser();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUpdateEvent(PhotoUpdateEvent event){
		refreshGrid();
	}

	@Subscribe
	public void onNoPhotoEvent(NoPhotoEvent event) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent approvalEvent) {
        // Only approvals tagged AddPotoActivityApproval toast here; needPending chooses between
        // the wait-for-approval and plain success messages.
        if (approvalEvent != null&& approvalEvent.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
        	int  message = approvalEvent.needPending ?
                    R.string.successful_please_wait_for_approval :
                    R.string.tips_upload_photo_successful_ins_fb;
        	ToastUtils.textToast(mActivity,message,ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

	@Subscribe
	public void imageUploadFailedEvent(ImageUploadFailedEvent imageUploadFailedEvent) {
		// The failure dialog appears only for uploads marked with PHTOT_FROM 1 and only while this
		// fragment is visible.
		if (imageUploadFailedEvent.PHTOT_FROM == 1 && isVisible) {
			showUploadFailed();
		}
	}

	public void showUploadFailed() {
		// The OK button runs no action of its own.
		CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setMsg(R.string.upload_photo_failed_tip).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}

}
