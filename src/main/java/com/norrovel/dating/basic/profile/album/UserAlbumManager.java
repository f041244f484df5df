/*
 * Builds a flat list of a profile's pictures from up to three sources: the public pictures, the
 * "9" entry of the extra-pictures map, and the private pictures. The getUserAllPictureList
 * overloads join the three source getters in a fixed order (public, then luxury, then private), so
 * callers can rely on positions. Private pictures are added either always or only when the
 * permission flag is true. Each getter copies into a new list and returns an empty list for a null
 * profile or a missing source, so callers never receive null.
 */
package com.norrovel.dating.basic.profile.album;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumManager {
	/**
	 * Returns a new instance on every call; the class has no fields, so instances share no state.
	 */
	public static UserAlbumManager getInstance() {
		return new UserAlbumManager();
	}

	/**
	 * 获取所有的相片列表
	 */
	public List<PictureBean> getUserAllPictureList(UserProfileBean userProfileBean, boolean isHasPrivatePermission, boolean isMyProfile) {
		List<PictureBean> albums = new ArrayList<>();
		if (userProfileBean == null) return albums;

		albums.addAll(getPublicAlbum(userProfileBean));
		albums.addAll(getLuxuryAlbum(userProfileBean));

		List<PictureBean> privateAlbum = getPrivateAlbum(userProfileBean);
		// Private pictures go last and only when isHasPrivatePermission is true; e.g. 3 public, 1
		// luxury and 2 private give 4 items without permission and 6 with it.
		if(privateAlbum.size()>0) {
			if(isHasPrivatePermission) {
				albums.addAll(privateAlbum);
			}
		}
		return albums;
	}

	public List<PictureBean> getUserAllPictureList(UserProfileBean userProfileBean, boolean isHasPrivatePermission) {
		List<PictureBean> albums = new ArrayList<>();
		if (userProfileBean == null) return albums;

		albums.addAll(getPublicAlbum(userProfileBean));
		albums.addAll(getLuxuryAlbum(userProfileBean));

		List<PictureBean> privateAlbum = getPrivateAlbum(userProfileBean);
		if(privateAlbum.size()>0) {
			if(isHasPrivatePermission) {
				albums.addAll(privateAlbum);
			}
		}
		return albums;
	}
	public List<PictureBean> getUserAllPictureList(UserProfileBean userProfileBean) {
		List<PictureBean> albums = new ArrayList<>();
		if (userProfileBean == null) return albums;

		albums.addAll(getPublicAlbum(userProfileBean));
		albums.addAll(getLuxuryAlbum(userProfileBean));
		// No permission check here: private pictures are always appended after the public and
		// luxury ones.
		albums.addAll(getPrivateAlbum(userProfileBean));

		return albums;
	}
	public List<PictureBean> getPublicAlbum(UserProfileBean userProfileBean){
		List<PictureBean> list = new ArrayList<>();
		if(userProfileBean == null) return list;

		if(userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0){
			list.addAll(userProfileBean.getPictures());
		}

		return list;
	}

	public List<PictureBean> getLuxuryAlbum(UserProfileBean userProfileBean){
		List<PictureBean> list = new ArrayList<>();
		if(userProfileBean == null) return list;
		int luxuryPhotoNum = 0;
		// Luxury pictures are read from key "9" of the extra-pictures map only when the
		// app_support_luxury_show boolean resource is true; otherwise the count stays 0 and an
		// empty list is returned.
		if(ViewUtils.getBoolean(R.bool.app_support_luxury_show) && userProfileBean.getExtra_pictures() != null
				&& userProfileBean.getExtra_pictures().get("9") != null) {
			luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
		}
		if(luxuryPhotoNum>0) {
			List<PictureBean> lpl = userProfileBean.getExtra_pictures().get("9");
			if (lpl != null && lpl.size() > 0) {
				list.addAll(lpl);
			}
		}

		return list;
	}

	public List<PictureBean> getPrivateAlbum(UserProfileBean userProfileBean){
		List<PictureBean> list = new ArrayList<>();
		if(userProfileBean == null) return list;

		if(userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0){
			list.addAll(userProfileBean.getPrivate_pictures());
		}

		return list;
	}

}
