/*
 * Adapts the shared chat screen to the standard toolbar layout and switches the favorite feature
 * off. The favorite menu item is hidden, the menu activation hook is empty and both favorite
 * callbacks do nothing. A photo button either sends free users who may not reply towards upgrading
 * or opens a small picker for album or camera. The message list uses this variant's adapter, which
 * resends failed messages through the presenter and receives a flag for whether the partner is
 * blocked by the current user.
 */
package com.norrovel.dating.message.singlechat.activity.capricorn;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.capricorn.ChatListAdapterCapricorn;

import io.realm.RealmResults;

@BindLayoutById(layoutId = "activity_single_chat")
public class ChatActivityCapricorn extends ChatActivity {

    @BindViewById
    private View selectPhotoBtn;


    @Override
    public boolean showUpgradeTips() {
        // Returning false opts this screen out of upgrade tips.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu must already contain action_message_favorite; otherwise findItem returns null
        // and this line throws.
        menu.findItem(R.id.action_message_favorite).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void activeFavoriteMenu(Menu favoriteMenu) {

    }

    @OnClickEvent(ids = "selectPhotoBtn")
    public void onClickCapricorn(View v) {
        if (v.getId() == R.id.selectPhotoBtn) {
            showSelectPicDialog();
        }
    }

    @Override
    public void initHint() {
        inputEditText.setHint(R.string.Compose_a_message);
    }


    private void showSelectPicDialog() {

        // The photo picker opens only when the presenter allows a reply or the current user is
        // golden. Otherwise the show_message_upgrade_dialog flag decides: when false, the event is
        // logged and the Upgrade page opens directly; when true, the upgrade dialog is shown with
        // the same event name.
        if (!presenter.isCanReply() && !App.getCurrentUser().isGolden()) {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)){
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
    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
        // The block flag is true only when getBlock_by_me() is the string "1", and null gives
        // false.
        return new ChatListAdapterCapricorn((BaseActivity) mActivity, mDataArrays,
                presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {

            @Override
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                presenter.resendMsg(msg);
            }
        }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

    @Override
    public void favoriteChatUserSuccess() {
        //disable this feature
    }

    @Override
    public void unFavoriteChatUserSuccess() {
        //disable this feature
    }
}
