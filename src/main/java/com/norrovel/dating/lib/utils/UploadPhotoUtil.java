/*
 * Shows a photo-source picker and turns the chosen entry into a launch of ImageSelectorActivity.
 * The source is passed as the int extra "show_camera_intent", which is written into the caller's
 * Bundle. The action-sheet variant builds its labels and tip from Bundle flags and the
 * Facebook/Instagram switches, then maps a tapped row back to its source by comparing label text.
 * Library, Facebook and Instagram rows ask for storage permission, takePhoto asks for camera plus
 * storage, and each launches from the permission listener. An optional OnitemClickListener reaches
 * the dialog through a static field that the dialog-building method reads and clears.
 */
package com.norrovel.dating.lib.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.UploadPhotoDialog;

import java.util.List;

public class UploadPhotoUtil {
	/**
	 * Bundle key read as a boolean (default false) and passed to
	 * ActionSheetDialog.setPaddingLeftAndRight.
	 */
	public static final String NEED_PADDING_LEFT_AND_RIGHT = "needPaddingLeftAndRight";
	/**
	 * Handed from the five-argument overload to the four-argument one, which copies it into a
	 * local and sets this back to null, so a listener stays attached only to the next dialog
	 * built.
	 */
	public static OnitemClickListener mOnitemClickListener;
	/**
	 * Bundle key read as a boolean (default false) and passed to
	 * ActionSheetDialog.setShowInCenter.
	 */
	public static final String NEED_SHOW_CENTER = "needshowcenter";


	/**
	 * Expects context to be a BaseActivity, since the row handlers cast it. The Bundle is read for
	 * options, then given show_camera_intent and passed to the activity, so the caller's instance
	 * is changed.
	 */
	public static void showUploadPhotoDialog(final Context context, final Bundle bundle,
											 boolean has_face_book_button,boolean show_instagram_button ) {

		// Clearing the static right after reading it keeps this listener from being reused by a
		// later call that sets none.
		final OnitemClickListener onitemClickListener = mOnitemClickListener;
		mOnitemClickListener = null;
		// A missing ImageSelectorCallFrom counts as 100, which gives the two-row sheet without a
		// title below.
		int type = bundle.getInt("ImageSelectorCallFrom", 100);
		boolean isVerifyPhoto = bundle.getBoolean("isVerifyPhoto");
		boolean isImageSelectorCallForNoAvatar = bundle.getBoolean("ImageSelectorCallForNoAvatar");
		Boolean needshowcenter = bundle.getBoolean(UploadPhotoUtil.NEED_SHOW_CENTER,false);
		String subtitle = bundle.getString("extra_dialog_subtitle");
		boolean needPaddingLeftAndRight = bundle.getBoolean(NEED_PADDING_LEFT_AND_RIGHT,false);
		final String title = ViewUtils.getString(R.string.Upload_photo);
		
		final String item_take_photo = context.getString(R.string.btn_take_photo);
		final String item_frome_lib = context.getString(R.string.btn_pick_photo);
		final String item_frome_Instagram = context.getString(R.string.choose_frome_instagram);
		String tempItemFacebook;
		// Type 1 with the show_new_upload_failed_tip flag gets upload_from_facebook and other
		// types get choose_frome_facebook, but the next check replaces both for every type other
		// than 1 and 11; e.g. type 11 keeps choose_frome_facebook, while type 2 gets the
		// without-approval text.
		if (type == 1 && ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)) {
			tempItemFacebook = context.getString(R.string.upload_from_facebook);
		} else {
			tempItemFacebook = context.getString(R.string.choose_frome_facebook);
		}


		if (type != 1 && type != 11) {
			tempItemFacebook = context.getString(R.string.choose_from_facebook_without_approval);
		}
		final String item_frome_facebook = tempItemFacebook;
		String tempItemInstagram = item_frome_Instagram;

		// Instagram keeps its plain label only for types 1 and 11.
		if (type != 1 && type != 11) {
			tempItemInstagram = ViewUtils.getString(R.string.choose_frome_instagram_without_approval);
		}
		final String item_frome_Instargram_without_approval = tempItemInstagram;

		
		ActionSheetDialog service_dlg = new ActionSheetDialog(context);
		service_dlg.setCancelButtonTitle(context.getString(R.string.label_cancel));


		service_dlg.setShowInCenter(needshowcenter);
		service_dlg.setPaddingLeftAndRight(needPaddingLeftAndRight);
		if (!TextUtils.isEmpty(subtitle)) {
			service_dlg.setSubtitle(subtitle);
		}
		// Tips are set in the order type, no-avatar, verify, so when several apply the verify tip
		// is the last one given to the dialog.
		if (type == 9) {
			service_dlg.setTip(ViewUtils.getString(R.string.luxury_photo_select_photo_tips));
		} else if (type == 11 || type == 2) {
			service_dlg.setTip(ViewUtils.getString(R.string.Select_photo_tips));
		}
		if(isImageSelectorCallForNoAvatar){
			service_dlg.setTip(ViewUtils.getString(R.string.Select_photo_no_avatar_income_tips));
		}
		if(isVerifyPhoto){
			service_dlg.setTip(ViewUtils.getString(R.string.Verify_photo_tips));
		}

		final String[] itemStrigns;

		// Types 100 and 200 show only library and camera with no title row. Every other type puts
		// the title at index 0, and tapping it matches no branch in the click handler, so nothing
		// happens.
		if (type == 100 || type == 200){
			service_dlg.setNeedTitle(false);


			itemStrigns = new String[] { item_frome_lib, item_take_photo};
		}
		else if (has_face_book_button && !show_instagram_button) {
			itemStrigns = new String[] { title, item_frome_facebook, item_frome_lib, item_take_photo };
		} else if (show_instagram_button && !has_face_book_button) {
			itemStrigns = new String[] { title, item_frome_Instargram_without_approval, item_frome_lib, item_take_photo };
		} else if (show_instagram_button && has_face_book_button) {
			itemStrigns = new String[] { title, item_frome_facebook, item_frome_Instargram_without_approval, item_frome_lib, item_take_photo };
		} else {

			itemStrigns = new String[] { title,item_frome_lib, item_take_photo };
		}

		service_dlg.addItems(itemStrigns);
		service_dlg.setCancelableOnTouchMenuOutside(true);
		service_dlg.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
			public void onItemClick(int position) {
				
				// Taps that ViewUtils.isFastClick reports as too fast are dropped, so a double tap
				// cannot launch twice.
				if (ViewUtils.isFastClick()) {
					return;
				}
				
				// Rows are told apart by text, not position, because position shifts with the
				// layout chosen above; e.g. position 1 is the camera for type 100 but the library
				// in the title-plus-two layout.
				final String item_text = itemStrigns[position];				

                if (item_text.equals(item_frome_facebook) || item_text.equals(item_frome_Instargram_without_approval)) {
					BaseActivity baseActiivty = (BaseActivity) context;
					// The onLessTarget and onGranted callbacks both launch the selector the same
					// way, and the list form of onGranted does nothing. Facebook sends 3 and
					// Instagram sends 2 as show_camera_intent.
					baseActiivty.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,},
							new BasePermissionListener(context) {
								@Override
								public void onLessTarget() {
									if (item_text.equals(item_frome_facebook)) {
										bundle.putInt("show_camera_intent", 3);
										ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
												Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									} else if (item_text.equals(item_frome_Instargram_without_approval)) {
										bundle.putInt("show_camera_intent", 2);
										ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
												Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									}
								}

								@Override
								public void onGranted() {
									if (item_text.equals(item_frome_facebook)) {
										bundle.putInt("show_camera_intent", 3);
										ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
												Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									} else if (item_text.equals(item_frome_Instargram_without_approval)) {
										bundle.putInt("show_camera_intent", 2);
										ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
												Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									}
								}

								@Override
								public void onGranted(List<String> grantedPermission) {
								}
							}, PermissionEnum.PHOTO);

				} else if (item_text.equals(item_frome_lib)) {
					// Like the camera row, the album callback runs before permission is requested,
					// whatever the outcome.
					if (null != onitemClickListener) {
                        onitemClickListener.onEalbumClick();
                    }

					BaseActivity baseActiivty = (BaseActivity) context;
					baseActiivty.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,},
							new BasePermissionListener(context) {
								@Override
								public void onLessTarget() {
									// 0 is the value this class sends for the library source.
									bundle.putInt("show_camera_intent", 0);
									ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
											Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								}

								@Override
								public void onGranted() {
									bundle.putInt("show_camera_intent", 0);
									ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
											Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								}

								@Override
								public void onGranted(List<String> grantedPermission) {
								}
							}, PermissionEnum.PHOTO);

				} else if (item_text.equals(item_take_photo)) {
					// The camera callback fires before permission is asked, so it runs even if
					// permission is refused.
					if (null != onitemClickListener) {
						onitemClickListener.onCameraClick();
					}

					// Unlike the library row, this path also requests the camera permission, under
					// PermissionEnum.CAMERA.
					takePhoto(context,bundle);
				} 

			}

		});

		// 显示
		service_dlg.showMenu();
	}


	/**
	 * Reads the Facebook and Instagram switches from boolean resources and sets no listener of its
	 * own, so it uses whatever the static field holds.
	 */
	public static void showUploadPhotoDialog(final Context context, final Bundle bundle) {
		showUploadPhotoDialog(context , bundle,ViewUtils.getBoolean(R.bool.splash_has_face_book_button),
				ViewUtils.getBoolean(R.bool.splash_has_instagram_button));
	}


	/**
	 * The listener serves only the dialog this call shows; with null that dialog has none.
	 */
	public static void showUploadPhotoDialog(final Context context, final Bundle bundle,
											 boolean has_face_book_button,boolean show_instagram_button,OnitemClickListener onitemClickListener) {
		// A null argument leaves the static field as it is rather than clearing it.
		if(onitemClickListener != null){
            mOnitemClickListener = onitemClickListener;
        }
		UploadPhotoUtil.showUploadPhotoDialog(context,bundle,has_face_book_button,show_instagram_button);

	}

	/**
	 * Can be called on its own. Like the dialog path, it casts context to BaseActivity and writes
	 * show_camera_intent 1 into the given Bundle before launching ImageSelectorActivity from
	 * either permission callback.
	 */
	public static void takePhoto(final Context context, final Bundle bundle) {
		BaseActivity baseActiivty = (BaseActivity) context;
		baseActiivty.requestRunTimePermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,},
				new BasePermissionListener(context) {
					@Override
					public void onLessTarget() {
						bundle.putInt("show_camera_intent", 1);
						ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}

					@Override
					public void onGranted() {
						bundle.putInt("show_camera_intent", 1);
						ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}

					@Override
					public void onGranted(List<String> grantedPermission) {
					}
				}, PermissionEnum.CAMERA);

	}
	/**
	 * Uses UploadPhotoDialog instead of the action sheet and launches without any permission
	 * request. can_from_facebook_faceface is unboxed by && below, so it must not be null.
	 */
	public static void showCenterUploadPhotoDialog(final Context context, final Bundle bundle,final String desc, Boolean is_photo_show_other_photo,Boolean can_from_facebook_faceface) {


		final UploadPhotoDialog dialog = new UploadPhotoDialog(context);
		dialog.setTvDesc(desc);

		UploadPhotoDialog.OnItemListener listener = new UploadPhotoDialog.OnItemListener() {
			@Override
			public void onItemClicked(Dialog dialog, int item) {
				// The analytics event is logged on any item tap, but only when desc matches the
				// upload_a_photo_for_more_attention text.
				if(!TextUtils.isEmpty(desc) && desc.equals(ViewUtils.getString(R.string.upload_a_photo_for_more_attention))){
					AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");
				}

				// Item indices map to show_camera_intent as 0→0, 1→1, 2→3 and 3→2, so items 2 and
				// 3 carry the values the action sheet uses for Facebook and Instagram; any other
				// index launches nothing.
				switch (item){
					case 0:
						bundle.putInt("show_camera_intent", 0);
						ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle,
								Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						break;
					case 1:
						bundle.putInt("show_camera_intent", 1);
						ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						break;
					case 2:
						bundle.putInt("show_camera_intent", 3);
						ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						break;
					case 3:
						bundle.putInt("show_camera_intent", 2);
						ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						break;
				}

			}
		};

		dialog.setItemListener(listener);
		dialog.setCanSkip(is_photo_show_other_photo);
		// One flag gates both the Facebook and the Instagram entries, and each entry also needs
		// its own resource switch.
		dialog.setCanFromFacebook(can_from_facebook_faceface && ViewUtils.getBoolean(R.bool.splash_has_face_book_button));
		dialog.setCanFromInstagram(can_from_facebook_faceface && ViewUtils.getBoolean(R.bool.splash_has_instagram_button));
        dialog.show();
	}



	/**
	 * Callbacks the action sheet fires when the camera or album row is tapped, before the
	 * permission request.
	 */
	public interface OnitemClickListener{
		void onCameraClick();
		void onEalbumClick();
	}
}
