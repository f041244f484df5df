/*
 * Static helpers that map the app's profile and server beans to the chat models kept in the
 * message store, and back. Every model made here is tied to the signed-in user through ownerID, so
 * App.getCurrentUser must return a user whenever these helpers are called. Only imUserIQConvertor
 * reads the store, through the MessageDao it is given.
 */
package com.norrovel.dating.message.util;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.model.RoomMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns server, profile and chat beans into the stored chat models and back.
 */
public class BeanMapper {

    private static String ownerID() {
        // Read anew on every call, never cached, so a change of signed-in user applies at once.
        return App.getCurrentUser().getUsr_id();
    }

    /** A conversation with the user of a profile (UserProfileItemBean or UserProfileBean). */
    public static IMUser iMUserConvertor(Object bean) {
        // Any object that is not a UserProfileBean is cast to UserProfileItemBean below, so other
        // types throw ClassCastException.
        if (bean instanceof UserProfileBean) {
            UserProfileBean profile = (UserProfileBean) bean;
            UserProfileAccountBean account = profile.getAccount();
            // The user id arrives as a string and is parsed; a non-numeric id throws
            // NumberFormatException.
            IMUser imUser = new IMUser(ownerID(), Integer.parseInt(account.getUsr_id()));
            imUser.setUsername(account.getUsername());
            imUser.setReal_username(account.getReal_username());
            imUser.setGender(account.getGender());
            imUser.setAge(account.getAge());
            imUser.setCity(account.getCity());
            // Each optional part is mapped only when present; a missing part leaves those fields
            // at the IMUser defaults.
            if (profile.getPhoto() != null) {
                imUser.setPhoto(profile.getPhoto().getPicture());
            }
            if (profile.getPrivacy() != null) {
                // Only the string "1" counts as true for these flags; anything else, null
                // included, gives false or 0.
                imUser.setOpenProfile("1".equals(profile.getPrivacy().getIsOpenProfile()));
            }
            if (profile.getVerify_status() != null) {
                imUser.setIsVerifyPhoto(profile.getVerify_status().isVerifyPhoto() ? 1 : 0);
            }
            if (profile.getStatus() != null) {
                imUser.setOnline(profile.getStatus().getOnline());
                imUser.setIsFaved("1".equals(profile.getStatus().getIsFavorite()) ? 1 : 0);
                imUser.setBlock_by_me(profile.getStatus().getIsBlocked());
                imUser.setBlock_by_user(profile.getStatus().getBlock_by_user());
                imUser.setCan_reply(profile.getStatus().getCan_reply());
                imUser.setIsGold(profile.getStatus().isGolden() ? 1 : 0);
                imUser.setIsSharePrivatePhotos("1".equals(profile.getStatus().getUser_can_access_my_private_ablum()) ? 1 : 0);
            }
            return imUser;
        }
        UserProfileItemBean item = (UserProfileItemBean) bean;
        IMUser imUser = new IMUser(ownerID(), Integer.parseInt(item.getUsr_id()));
        imUser.setUsername(item.getUsername());
        imUser.setReal_username(item.getReal_username());
        imUser.setGender(item.getGender());
        imUser.setAge(item.getAge());
        imUser.setCountry(item.getCountry());
        imUser.setState(item.getState());
        imUser.setCity(item.getCity());
        if (item.getPicture() != null) {
            imUser.setPhoto(item.getPicture().getPicture());
        }
        imUser.setOnline(item.getOnline());
        imUser.setIsGuest(item.getIsGuest());
        imUser.setIsFaved(item.getIsFavorited());
        imUser.setHide_by_me(item.getHide_by_me());
        // The item bean holds the opposite flag, so the value is inverted.
        imUser.setOpenProfile(!item.getProfileHidden());
        // Stored as the strings "1" and "0", the same setter the profile branch fills from
        // getIsBlocked.
        imUser.setBlock_by_me(item.isBlocked() ? "1" : "0");
        imUser.setIsGold(item.isGolden() ? 1 : 0);
        imUser.setLog_time(item.getLog_time());
        return imUser;
    }

    /** A conversation from the server's contact list, keeping what is stored for it. */
    public static IMUser imUserIQConvertor(MessageDao messageDao, IMUserServerBean bean) {
        // Stored conversations are keyed by the owner id followed by the other user's id; for
        // example, owner "12" and user 345 give "12345".
        IMUser stored = messageDao.getIMUser(ownerID() + bean.getUserid());
        // copyFromRealm yields an unmanaged copy, so the changes below need no write transaction
        // and leave the stored row untouched.
        IMUser imUser = stored != null ? messageDao.mRealm.copyFromRealm(stored) : new IMUser(ownerID(), bean.getUserid());
        imUser.setReal_username(bean.getUsername());
        // A username already stored is kept, and the server name fills it in only when none
        // exists; real_username is always replaced.
        if (imUser.getUsername() == null) {
            imUser.setUsername(bean.getUsername());
        }
        imUser.setSenderId(bean.getSenderId());
        imUser.setSenderName(bean.getSenderName());
        imUser.setReceiverId(bean.getReceiverId());
        imUser.setMessageId(bean.getMessageId());
        imUser.setMessage_type(bean.getMessage_type());
        imUser.setBody(bean.getBody());
        imUser.setTime(DateFormatUtils.stringToDate(bean.getTime()));
        // The sender id is compared as text: owner "12" and sender 12 give "1", anything else
        // gives "0".
        imUser.setIs_from_me(ownerID().equals(bean.getSenderId() + "") ? "1" : "0");
        return imUser;
    }

    /** Room messages from the room's history answer; messages of unknown senders are left out. */
    public static List<RoomMsg> roomMsgIQConvertor(List<MsgServerBean> list) {
        List<RoomMsg> result = new ArrayList<>();
        // A null list yields an empty list, never null.
        if (list == null) {
            return result;
        }
        for (MsgServerBean bean : list) {
            if (bean.getSenderid() < 0) {
                continue;
            }
            RoomMsg roomMsg = new RoomMsg();
            roomMsg.setMessageid(bean.getMessageid());
            roomMsg.setBody(bean.getBody());
            roomMsg.setType(bean.getType());
            roomMsg.setFromMe(bean.getFromMe());
            roomMsg.setSender(bean.getSender());
            roomMsg.setTime(DateFormatUtils.stringToDateLocal(bean.getTime()));
            // Each message gets its own user bean for the sender, tied to the owner, with the
            // sender's name as username.
            IMUserBean userBean = new IMUserBean(ownerID(), bean.getSenderid());
            userBean.setUsername(bean.getSender());
            roomMsg.setImUserBean(userBean);
            result.add(roomMsg);
        }
        return result;
    }

    /** Photos of a conversation for the gallery; each keeps the server id of its message. */
    public static List<PictureBean> pictures2PictureBean(List<Picture> pictures) {
        List<PictureBean> result = new ArrayList<>();
        // A null list yields an empty list; otherwise pictures keep their input order.
        if (pictures == null) {
            return result;
        }
        for (Picture picture : pictures) {
            PictureBean bean = new PictureBean();
            bean.setPicture(picture.getUri());
            bean.setIx(picture.getIx());
            bean.setIy(picture.getIy());
            bean.setMessageId(picture.getMessageid());
            result.add(bean);
        }
        return result;
    }
}
