/*
 * Adapts the shared chat screen to a layout with its own header bar, which replaces the toolbar.
 * Once the chat partner is loaded, the header gets the avatar, a display name and gold and
 * verified-photo badges. System users get no more button, and only non-system users can open a
 * profile by tapping the avatar. Back and more taps go to the parent's back() and openMoreMenu().
 * The message list uses this variant's adapter, which resends failed messages through the
 * presenter.
 */
package com.norrovel.dating.message.singlechat.activity.aquarius;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.aquarius.ChatListAdapterAquarius;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

@BindLayoutById(layoutId = "activity_single_chat_aquarius")
public class ChatActivityAquarius extends ChatActivity {


    @BindViewById
    private SimpleDraweeView userHeader;
    @BindViewById
    private TextView userName;
    @BindViewById
    private View moreBtn;
    @BindViewById
    private View backBtn;
    @BindViewById
    private View photoIcon;
    @BindViewById
    private View goldIcon;
    @BindViewById
    private View selectPhotoBtn;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The toolbar is hidden when the menu is created and again each time it is prepared, so
        // the layout's own header stands in for it.
        getToolBar().setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getToolBar().setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean showUpgradeTips() {
        // Returning false opts this screen out of upgrade tips.
        return false;
    }

    @Override
    public void initImUserSuccess(IMUser chatUser) {
        super.initImUserSuccess(chatUser);
        // The last argument is true when the partner's profile is not open.
        PhotoLoader.setUserAvatar(userHeader, chatUser.getGender(), chatUser.getPhoto(), chatUser.getUsername(), !chatUser.isOpenProfile());
        userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps do nothing for system users. For other users the soft keyboard is
                // hidden before the profile page opens, so it does not stay up over it.
                if (!presenter.isSystemUser()) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivityAquarius.this);
                    IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                }
            }
        });
        // Display name rule: support accounts get a fixed localized label, checked in the order
        // SUPPORT, LIVESUPPORT, MMCOUNSELOR. Every other user shows the raw username. The
        // is_show_MMCounselor resource flag goes into the type lookup.
        UserType userType = LibIMUtils.getImUserType(chatUser.getUsername(),
                ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.SUPPORT) {
            userName.setText(R.string.Support);
        } else if (userType == UserType.LIVESUPPORT) {
            userName.setText(R.string.Live_Support);
        } else if (userType == UserType.MMCOUNSELOR) {
            userName.setText(R.string.MM_Counselor);
        } else if ("1".equals(chatUser.getBlock_by_me())) {
            userName.setText(chatUser.getUsername());
        } else {
            userName.setText(chatUser.getUsername());
        }
        // Badges are only ever made visible here and never hidden, so their default state comes
        // from the layout.
        if (chatUser.isGold()) {
            goldIcon.setVisibility(View.VISIBLE);
        }
        // The verified-photo icon needs exactly 1; any other value leaves it as the layout set it.
        if (chatUser.getIsVerifyPhoto() == 1) {
            photoIcon.setVisibility(View.VISIBLE);
        }

        if (presenter.isSystemUser()) {
            moreBtn.setVisibility(View.GONE);
        }

    }

    @OnClickEvent(ids = {"backBtn", "moreBtn", "selectPhotoBtn"})
    public void onClickGemini(View v) {
        if (v.getId() == R.id.backBtn) {
            back();
        } else if (v.getId() == R.id.moreBtn) {
            openMoreMenu();
        }
    }


    @Override
    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
        // The block flag is true only when getBlock_by_me() is the string "1"; a null value gives
        // false because equals is called on the literal.
        return new ChatListAdapterAquarius((BaseActivity) mActivity, mDataArrays,
                presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {

            @Override
            public void sendMessageAgain(Msg msg,Runnable runnable) {
                presenter.resendMsg(msg);
            }
        }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

    @Override
    public void initHint() {
        inputEditText.setHint(R.string.hint_message_send);
    }
}
