/*
 * Static helpers for chat views. showContent runs message text through HtmlEncode.EncodeCesToChars
 * before showing it in a TextView. OnHeadClickListener sends avatar taps either to the user's own
 * profile page or to another user's profile. The two openUserProfileActivity overloads copy fields
 * from an IMUser or IMUserBean into a UserProfileItemBean and pass it to
 * IntentUtils.toUserProfile. RefreshUI declares callbacks for wink state and profile taps.
 */
package com.norrovel.dating.message.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;

import java.util.HashMap;

public class AdapterUtils {
    private static HashMap<String, Boolean> showTimeMap = new HashMap<String, Boolean>();

    /**
     * 显示内容
     */
    public static void showContent(String content, TextView tv_content) {
        // A null content is replaced with an empty string, so the encoder and setText always
        // receive non-null text.
        if (content == null) {
            content = "";
        }
        tv_content.setText(HtmlEncode.EncodeCesToChars(content));
    }

    /**
     * 头像点击事件
     */
    public static class OnHeadClickListener implements View.OnClickListener {
        private Context context;
        private IMUser imUser;
        private boolean isShowDelete;
        private boolean fromMe;

        public OnHeadClickListener(Context context, IMUser imUser, boolean fromMe, boolean isShowDelete) {
            this.context = context;
            this.imUser = imUser;
            this.fromMe = fromMe;
            this.isShowDelete = isShowDelete;
        }

        @Override
        public void onClick(View v) {
            // The username is lowercased before the comparison, so "Support" and "SUPPORT" also
            // make the tap do nothing. A null username skips this check.
            if (imUser.getUsername() != null && "support".equals(imUser.getUsername().toLowerCase())) {
                return;
            }
            // Taps on your own message open MyProfileActivity by name with no extras. Taps on
            // another user open that user's profile only while isShowDelete is false.
            if (fromMe) {
                CorePageManager.getInstance().openPage(context, "MyProfileActivity", null);
            } else {
                if(!isShowDelete){
                    openUserProfileActivity(context, imUser);
                }
            }
        }
    }

    /**
     * 打开用户Profile界面
     */
    public static void openUserProfileActivity(Context context, IMUser mSelect) {
        if (mSelect != null) {
            UserProfileItemBean profile = new UserProfileItemBean();
            // Appending "" turns the numeric id into a string, so 42 becomes "42".
            profile.setUsr_id(mSelect.getUserid() + "");
            profile.setUsername(mSelect.getUsername());
            profile.setGender(mSelect.getGender());
            profile.setCity(mSelect.getCity());
            profile.setState(mSelect.getState());
            profile.setCountry(mSelect.getCountry());
            profile.setOnline(mSelect.getOnline());
            profile.setIs_chatted(mSelect.getIs_chatted());
            profile.setIsGuest(mSelect.getIsGuest());
            // Blocked is true only when block_by_me is exactly "1". A null value or any other
            // string gives false.
            profile.setBlocked("1".equals(mSelect.getBlock_by_me()));
            IntentUtils.toUserProfile(context, profile);
        }
    }

    /**
     * 打开用户Profile界面
     */
    public static void openUserProfileActivity(Context context, IMUserBean mSelect) {
        if (mSelect != null) {
            UserProfileItemBean profile = new UserProfileItemBean();
            profile.setUsr_id(mSelect.getUserid() + "");
            profile.setUsername(mSelect.getUsername());
            profile.setGender(mSelect.getGender());
            profile.setCity(mSelect.getCity());
            profile.setState(mSelect.getState());
            profile.setCountry(mSelect.getCountry());
            profile.setOnline(mSelect.getOnline());
            // Unlike the IMUser overload, this one never sets is_chatted.
            profile.setIsGuest(mSelect.getIsGuest());
            profile.setBlocked("1".equals(mSelect.getBlock_by_me()));
            IntentUtils.toUserProfile(context, profile);
        }
    }

    public interface RefreshUI {
        void updateWinkState(boolean isWinked);

        void onProfileClick();
    }
}
