/*
 * Reads photo data from a user profile: one static method adds up the public and private picture
 * lists, and the other picks the first public picture.
 */
package com.norrovel.dating.basic.profile.manager;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class PhotoManager {

    /**
     * 获取用户Profile中的总照片数（不包含高级照片）
     */
    public static int getPhotoNumIgnoreLuxury(UserProfileBean profileBean){
        int pictureNum = 0;
        int privatePictureNum = 0;
        // A null or empty list adds zero, so 3 public pictures and no private list give 3.
        if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0){
            pictureNum = profileBean.getPictures().size();
        }
        if (profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0){
            privatePictureNum = profileBean.getPrivate_pictures().size();
        }
        return pictureNum + privatePictureNum;
    }

    public static String getMainPhoto(UserProfileBean userProfile){
        String mainPhotoPath = "";
        // Falls back to an empty string when there are no public pictures.
        if (userProfile.getPictures() != null && userProfile.getPictures().size() > 0){
            mainPhotoPath = userProfile.getPictures().get(0).getPicture();
        }
        return mainPhotoPath;
    }
}
