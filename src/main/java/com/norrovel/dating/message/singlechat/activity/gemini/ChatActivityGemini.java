/*
 * Adapts the shared chat screen to a layout with its own header bar in place of the toolbar. Once
 * the chat partner is loaded, the header shows the avatar through the overridable initHeader, plus
 * the display name and a gold badge. The header has back, more, delete and photo buttons. If the
 * partner turns out to be disabled, the more button is swapped for the delete button. Each resume
 * restyles the tips container. The message list uses this variant's adapter, which resends failed
 * messages through the presenter.
 */
package com.norrovel.dating.message.singlechat.activity.gemini;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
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
import com.norrovel.dating.message.singlechat.adapter.gemini.ChatListAdapterGemini;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

@BindLayoutById(layoutId = "activity_single_chat_gemini")
public class ChatActivityGemini extends ChatActivity {


    @BindViewById
    protected SimpleDraweeView userHeader;
    @BindViewById
    private TextView userName;
    @BindViewById
    private View moreBtn;
    @BindViewById
    private View backBtn;
    @BindViewById
    private View goldIcon;
    @BindViewById
    private View deleteBtn;
    @BindViewById
    private View selectPhotoBtn;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The toolbar is hidden both when the menu is created and each time it is prepared, so the
        // layout's header replaces it.
        getToolBar().setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets the white rounded background on lnlTipsContainer. That container comes
        // from the parent and must already be bound here.
        lnlTipsContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_white_round_message));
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
        // Runs after the parent has handled the user, so subclasses can change only the avatar
        // part by overriding initHeader.
        initHeader(chatUser);
        // Display name rule: support accounts get a fixed localized label, checked in the order
        // SUPPORT, LIVESUPPORT, MMCOUNSELOR. Every other user shows the raw username.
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
        // The gold badge is only ever shown here, never hidden, so its default comes from the
        // layout.
        if (chatUser.isGold()) {
            goldIcon.setVisibility(View.VISIBLE);
        }


        // System users get no more menu.
        if (presenter.isSystemUser()) {
            moreBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the avatar, passing true as the last argument when the partner's profile is not open.
     * Avatar taps are ignored for system users. For other users the keyboard is hidden before the
     * profile page opens.
     */
    protected void initHeader(IMUser chatUser) {
        PhotoLoader.setUserAvatar(userHeader, chatUser.getGender(), chatUser.getPhoto(), chatUser.getUsername(), !chatUser.isOpenProfile());
        userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!presenter.isSystemUser()) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivityGemini.this);
                    IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                }
            }
        });
    }

    /**
     * The four header buttons each map to one action: back, the more menu, the photo picker, or
     * the delete confirmation.
     */
    @OnClickEvent(ids = {"backBtn", "moreBtn", "deleteBtn", "selectPhotoBtn"})
    public void onClickGemini(View v) {
        if (v.getId() == R.id.backBtn) {
            back();
        } else if (v.getId() == R.id.moreBtn) {
            openMoreMenu();
        } else if (v.getId() == R.id.selectPhotoBtn) {
            showSelectPicDialog();
        } else if (v.getId() == R.id.deleteBtn) {
            showDeleteConfirmDialog();
        }
    }

    @Override
    public void initHint() {
        inputEditText.setHint(R.string.mm_message_hint);
    }

    private void showSelectPicDialog() {

        // The photo picker opens only when the presenter allows a reply or the current user is
        // golden. Otherwise the show_message_upgrade_dialog flag decides: when false, the event is
        // logged and the Upgrade page opens; when true, the upgrade dialog is shown.
        if (!presenter.isCanReply() && !App.getCurrentUser().isGolden()) {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_IMAGE");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_IMAGE");
            }
        } else {
            // The dialog is final so the listeners can close it. Album and camera each start their
            // send flow and then cancel the dialog; Cancel only dismisses it.
            final Dialog dialog = new Dialog(this, R.style.Transparent70);
            dialog.setContentView(R.layout.dialog_select_pic);
            dialog.findViewById(R.id.selectPicByAlbum).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendImageByAlbumAndRequestPermission();
                            dialog.cancel();
                        }
                    });
            dialog.findViewById(R.id.selectPicByCamera).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendImageByCameraAndRequestPermission();
                            dialog.cancel();
                        }
                    });
            dialog.findViewById(R.id.selectPicCancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
            dialog.show();
        }
    }


    @Override
    public void showUserDisable() {
        // After the parent's handling, the header offers delete instead of more for a disabled
        // partner.
        super.showUserDisable();
        moreBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
        // The block flag is true only when getBlock_by_me() is the string "1"; null gives false.
        return new ChatListAdapterGemini((BaseActivity) mActivity, mDataArrays,
                presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {

            @Override
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                presenter.resendMsg(msg);
            }
        }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }
}
