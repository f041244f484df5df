/*
 * Builds a dialog sized to most of the screen that lists another user's photos in a vertical
 * RecyclerView. The constructor inflates the layout, then fills profilePictures from the profile
 * bean, then builds UserProfilePhotoAdapterAquarius on that list. The order matters: setAdapter
 * needs rl_photo from initView and the list filled by initData. The list mixes real PictureBean
 * entries with placeholder beans whose view type is one of the REQUEST_ constants, so the adapter
 * can draw invite, upgrade, private or hidden rows among the photos.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.aquarius.UserProfilePhotoAdapterAquarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class ProfilePhotoAquaDialog extends Dialog {
	private Context mContext;
	private UserProfileBean userProfileBean;
	private UserProfileItemBean userprofileItembean;
	/**
	 * Filled by getPhotoNum and left at 0 when the matching picture list is null or empty.
	 */
	private int publicPhotoNum;
	private int privatePhotoNum;
	private List<PictureBean> profilePictures = new ArrayList<>();
	private RecyclerView rl_photo;
	/**
	 * View-type codes set on placeholder PictureBeans by the add...Type methods, so the adapter
	 * can tell them apart from real photos.
	 */
	public static final int REQUEST_PUBLIC = 0;
	public static final int REQUEST_NOMAL = 1;
	public static final int REQUEST_PRIVATE = 2;
	public static final int REQUEST_UPGRADE = 3;
	public static final int REQUEST_INVITE = -1;
	private boolean isApproved;
	protected boolean isHiddenPhoto;

	public ProfilePhotoAquaDialog(Context c, UserProfileBean userProfileBean, UserProfileItemBean userprofileItembean) {
		super(c, R.style.MasonAppTheme_Dialog);
		this.mContext = c;
		this.userProfileBean = userProfileBean;
		this.userprofileItembean = userprofileItembean;
		initView();
		initData();
		setAdapter();
	}

	private void setAdapter() {
		photoAdapter = new UserProfilePhotoAdapterAquarius(mContext, profilePictures, userprofileItembean, userProfileBean);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rl_photo.setLayoutManager(mLayoutManager);
		rl_photo.setAdapter(photoAdapter);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_userprofilephoto_aqua, null);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// On a 1080x1920 screen this gives a window of 972 by 1536 pixels.
		lp.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
		lp.height = (int) (d.heightPixels * 0.8); // 高度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawableResource(com.norrovel.dating.lib.R.drawable.bg_null);
		// Looked up only after setContentView, and setAdapter relies on this field being set.
		rl_photo = (RecyclerView) findViewById(R.id.rl_photo);
	}

	private void initData() {
		getPhotoNum();
		// Photos count as hidden only when the privacy flag is exactly "1"; an empty or null flag
		// means not hidden.
		isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1");
		isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1");
		// 照片被隐藏时只显示Hidden条目
		if (isHiddenPhoto) {
			addHiddenType();
		} else {
			// 没有公共照片时显示邀请条目
			if (publicPhotoNum <= 0) {
				addInviteType();
			} else {
				// 显示可见公共照片列表
				addPublicPicture();
			}
			// 私密相册已申请通过时显示私密照片
			if (isApproved) {
				addPrivatePicture();
			} else {
				// 非gold会员且有照片但没有私密照片时显示升级，否则有私密照片时显示私密条目
				UserBean user = App.getCurrentUser();
				// The upgrade row appears for a non-gold viewer when the user has photos but no
				// private ones. For example, 3 public and 0 private gives the 3 photos then an
				// upgrade row. 0 public and 2 private gives an invite row then a private row.
				if (!user.isGolden() && (publicPhotoNum + privatePhotoNum) > 0 && privatePhotoNum == 0) {
					addUpgradeType();
				} else {
					if (privatePhotoNum > 0) {
						addPrivateType();
					}
				}
			}
		}
	}

	/**
	 * 增加邀请条目
	 */
	private void addInviteType() {
		PictureBean profilePicture = new PictureBean();
		profilePicture.setViewType(REQUEST_INVITE);
		profilePictures.add(profilePicture);
	}

	/**
	 * 增加展示私密图片的条目
	 */
	private void addPrivateType() {
		PictureBean profilePicture = new PictureBean();
		profilePicture.setViewType(REQUEST_PRIVATE);
		profilePictures.add(profilePicture);
	}

	/**
	 * 增加展示升级的条目
	 */
	private void addUpgradeType() {
		PictureBean profilePicture = new PictureBean();
		profilePicture.setViewType(REQUEST_UPGRADE);
		profilePictures.add(profilePicture);
	}

	/**
	 * 增加展示照片被隐藏的条目
	 */
	private void addHiddenType() {
		PictureBean profilePicture = new PictureBean();
		// The hidden placeholder carries REQUEST_PUBLIC (0) as its view type.
		profilePicture.setViewType(REQUEST_PUBLIC);
		profilePictures.add(profilePicture);
	}

	/**
	 * 增加展示私密图片
	 */
	private void addPrivatePicture() {
		// Real private pictures are appended only after approval, so they come after the public
		// photos or the invite row.
		if ((userProfileBean.getPrivate_pictures() != null) && (userProfileBean.getPrivate_pictures().size() > 0)) {
			profilePictures.addAll(userProfileBean.getPrivate_pictures());
		}
	}

	/**
	 * 增加展示公共图片
	 */
	private void addPublicPicture() {
		if ((userProfileBean.getPictures() != null) && (userProfileBean.getPictures().size() > 0)) {
			profilePictures.addAll(userProfileBean.getPictures());
		}
	}

	/**
	 * This only raises the counts from the current bean's lists; a later call with an emptied list
	 * keeps the earlier count instead of resetting it to 0.
	 */
	public void getPhotoNum() {
		if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
			publicPhotoNum = userProfileBean.getPictures().size();
		}
		if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
			privatePhotoNum = userProfileBean.getPrivate_pictures().size();
		}
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public List<PictureBean> getProfilePictures() {
		return profilePictures;
	}

	UserProfilePhotoAdapterAquarius photoAdapter;

	public UserProfilePhotoAdapterAquarius getPhotoAdapter() {
		return photoAdapter;
	}
}
