package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.virgo.LetsMeetMatchDialogVirgo;

/**
 * "It's a match" dialog: both avatars, a line naming the match, and buttons to send a message or
 * close. The skins below extend it; a match from the meet game is shown from its game bean.
 */
public class LetsMeetMatchDialog extends LetsMeetMatchDialogVirgo {

    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, userProfileItemBean, isFromUserProfile);
    }

    /**
     * The profile fields the dialog and the chat page it opens need, taken from a meet-game match.
     */
    protected static UserProfileItemBean toUserProfileItem(LetsMeetGameBean gameBean) {
        UserProfileItemBean itemBean = new UserProfileItemBean();
        itemBean.setUsr_id(gameBean.getUsr_id());
        itemBean.setUsername(gameBean.getUsername());
        itemBean.setGender(gameBean.getGender());
        itemBean.setAge(gameBean.getAge());
        itemBean.setPicture(gameBean.getPicture());
        return itemBean;
    }
}
