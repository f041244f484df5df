/*
 * Customizes the inherited chat screen in three ways: it builds the overflow menu entries, draws
 * the peer's avatar as a circle that opens their profile on tap, and supplies a
 * ChatListAdapterScorpio for the message list. The menu and the adapter both read the peer's block
 * state from the presenter, so the block or unblock label and the adapter's blockByMe flag
 * describe the same chat user.
 */
package com.norrovel.dating.message.singlechat.activity.scorpio;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.gemini.ChatActivityGemini;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.scorpio.ChatListAdapterScorpio;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ChatActivityScorpio extends ChatActivityGemini {

    @Override
    public List<String> getMoreMenuList() {
        // Entry order is fixed: the presenter's private photo share entries come first, then
        // delete, the block toggle and report.
        List<String> menuList = new ArrayList<>();
        presenter.initSharePrivatePhotoMenu(menuList);
        // Only the second underscore-separated segment of the resource text is shown as the label.
        String deleteStr = ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1];
        menuList.add(deleteStr);
        // A single entry toggles its label, unblock if the current user already blocked this peer
        // and block otherwise.
        if (presenter.isBlockByMe()) {
            menuList.add(ViewUtils.getString(R.string.label_unblock));
        } else {
            menuList.add(ViewUtils.getString(R.string.label_block));
        }
        menuList.add(ViewUtils.getString(R.string.message_menu_report).split("_")[1]);
        return menuList;
    }

    @Override
    protected void initHeader(IMUser imUser) {
        // Circle rounding is set on the avatar view's existing hierarchy before the photo loads,
        // so the loaded image is cropped round.
        RoundingParams roundingParamsUser = getRoundingParams(userHeader);
        PhotoLoader.setUserAvatarWithTag(userHeader, imUser.getGender(), imUser.getPhoto(), 0, roundingParamsUser, imUser.getUsername(), false, !imUser.isOpenProfile(), false);
        userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps on a system user's avatar do nothing; otherwise the keyboard is hidden
                // before the profile screen opens.
                if (!presenter.isSystemUser()) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivityScorpio.this);
                    IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                }
            }
        });
    }

    public RoundingParams getRoundingParams(SimpleDraweeView headerImage) {
        // Mutates the hierarchy's own RoundingParams object and returns that same object.
        RoundingParams roundingParams = headerImage.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    @Override
    public ChatListAdapter getAdapter(RealmResults<Msg> dataArrays) {
        // The resend callback ignores its Runnable argument, and blockByMe is true only when the
        // chat user's block_by_me string equals "1".
        return new ChatListAdapterScorpio((BaseActivity) mActivity, dataArrays, presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg message, Runnable runnable) {
                presenter.resendMsg(message);
            }
        }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

}
