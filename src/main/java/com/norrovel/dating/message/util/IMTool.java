/*
 * Chat helpers with no shared state. One collects image pictures from a message list, and two
 * classify message text by its leading characters. Two overloads copy IM user data into a profile
 * bean, and one copies an image into app-private storage under a name built from the message id.
 */
package com.norrovel.dating.message.util;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IMTool {

    /**
     * 获取聊天记录中的照片
     *
     * @param msgs
     * @return
     */
    public static List<Picture> generateIMImage(List<Msg> msgs) {
        // Null or empty input gives an empty list; otherwise only IMAGE messages are kept, in
        // their original order.
        List<Picture> pictures = new ArrayList<Picture>();
        if (!ListUtil.isEmpty(msgs)) {
            for (Msg msg : msgs) {
                if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                    if (msg.getPicture() != null) {
                        // The message's own Picture object is stamped with the message id and
                        // added, so the message itself is changed.
                        Picture picture = msg.getPicture();
                        picture.setMessageid(msg.getMessageid());
                        pictures.add(picture);
                    } else {
                        // Without a Picture, one is built from the message: a random UUID as id,
                        // the body as uri, ix and iy copied across, and the from-me flag as
                        // fromLocal.
                        Picture newPicture = new Picture();
                        newPicture.setId(UUID.randomUUID().toString());
                        newPicture.setUri(msg.getBody());
                        newPicture.setIx(msg.getIx());
                        newPicture.setIy(msg.getIy());
                        newPicture.setFromLocal(msg.getFromMe());
                        newPicture.setMessageid(msg.getMessageid());
                        pictures.add(newPicture);
                    }
                }
            }
        }
        return pictures;
    }

    /**
     * 检测消息是否为图片
     *
     * @param text
     * @return
     */
    public static boolean isMessageImg(String text) {
        if (text != null && text.length() > 0 && text.substring(0, 1).equals("<")) {
            // The length check keeps substring(0, 4) in range, so "<im" gives false and "<img src"
            // gives true.
            if (text.length() > 3 && text.substring(0, 4).equals("<img")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMessageHtml(String text) {
        // Any non-empty text starting with "<" counts, so every text that isMessageImg accepts is
        // accepted here too.
        if (!TextUtils.isEmpty(text) && text.length() > 0 && text.substring(0, 1).equals("<")) {
            return true;
        }
        return false;
    }

    public static UserProfileItemBean iMUserToUserProfileItemBean(IMUser iMUser) {
        UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
        userProfileItemBean.setUsername(iMUser.getUsername());
        // The user id becomes a string by concatenation. The picture is attached only when a photo
        // exists; otherwise the bean keeps the picture it was constructed with.
        userProfileItemBean.setUsr_id("" + iMUser.getUserid());
        userProfileItemBean.setGender(iMUser.getGender());
        PictureBean pictureBean = new PictureBean();
        if (iMUser.getPhoto() != null) {
            pictureBean.setPicture(iMUser.getPhoto());
            userProfileItemBean.setPicture(pictureBean);
        }
        userProfileItemBean.setAge(iMUser.getAge());
        return userProfileItemBean;
    }

    /**
     * This is the same mapping as the IMUser overload, for IMUserBean sources.
     */
    public static UserProfileItemBean iMUserToUserProfileItemBean(IMUserBean iMUser) {
        UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
        userProfileItemBean.setUsername(iMUser.getUsername());
        userProfileItemBean.setUsr_id("" + iMUser.getUserid());
        userProfileItemBean.setGender(iMUser.getGender());
        PictureBean pictureBean = new PictureBean();
        if (iMUser.getPhoto() != null) {
            pictureBean.setPicture(iMUser.getPhoto());
            userProfileItemBean.setPicture(pictureBean);
        }
        userProfileItemBean.setAge(iMUser.getAge());
        return userProfileItemBean;
    }

    /**
     * file 拷贝到私有目录
     *
     * @param context
     * @param oldImgFilePath
     * @param message_id
     * @return
     */
    public static String copyImageFileToPri(Context context, String oldImgFilePath, String message_id) {
        String message_img_path = context.getFilesDir().getPath() + "/" + "" + "MessageImg/";
        File fileMessageImg = new File(message_img_path);
        if (!fileMessageImg.exists()) {
            // mkdir creates only this last directory level, which is enough because the app files
            // directory exists.
            fileMessageImg.mkdir();
        }
        // Each message id gets one file; for example, "abc" gives .../MessageImg/abc.png, so
        // repeated calls for one message use the same path.
        String newFilePath = message_img_path + message_id + ".png";
        File fileNew = new File(newFilePath);
        if (!fileNew.exists()) {
            try {
                // A creation failure is only logged; the copy still runs and the path is still
                // returned.
                fileNew.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileUtil.copyFile(oldImgFilePath, newFilePath);
        return newFilePath;
    }
}
