/*
 * Hosts the one-to-one chat by placing a HostedChatFragment in the page and routing the fragment's
 * look-changing calls back through the activity. Each hook on the fragment calls the matching
 * activity method. That method's default calls the fragment's defaultX method, which runs
 * ChatFragment's own code, and a variant activity overrides the activity method to change the
 * behaviour. The activity shares the fragment's presenter. It also builds a toolbar menu of
 * favorite, favorited, profile and delete items, whose visibility follows the loaded chat user and
 * the user status.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.fragment.ChatFragment;

import io.realm.RealmResults;

import java.util.List;

/**
 * The "Chat" page: the one-to-one chat with the user given by the extras messageUserID,
 * messageUserProfile or extra_user_name. The chat itself is a ChatFragment; the screen variants
 * change its look through the hooks below (hint, tips, adapter, menu), which the fragment calls.
 */
@BindLayoutById(layoutId = "activity_chat")
public class ChatActivity extends ToolbarActivity implements ChatFragment.ChatFragmentListener, MessagePopupWindow.MessagePopCallBack {

    /**
     * Created in initUI; every hook and menu action goes through it, so nothing here may run
     * before initUI.
     */
    protected HostedChatFragment chatFragment;
    public SingleChatPresenter presenter;
    public EditText inputEditText;
    public LinearLayout lnlTipsContainer;

    @Override
    protected void initUI() {
        chatFragment = new HostedChatFragment();
        // Shares the presenter the fragment holds, read right after construction, so the menu and
        // favorite logic here rely on the fragment having created it by then.
        presenter = chatFragment.presenter;
        chatFragment.setChatFragmentListener(this);
        // commitNow adds the fragment synchronously, so it is attached when initUI returns rather
        // than on a later frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatFragmentContainer, chatFragment).commitNow();
    }

    @Override
    protected void initTopBar() {
    }

    /** Called once the chat's views exist, so the variants can reach them. */
    protected void onChatViewCreated() {
        // Copies the fragment's views so variants can reach them; both fields stay null until
        // HostedChatFragment.viewCreated calls this.
        inputEditText = chatFragment.inputEditText;
        lnlTipsContainer = chatFragment.lnlTipsContainer;
    }

    @Override
    public void setTitleName(String name, boolean isGold) {
        // The default ignores isGold; only the name becomes the centered title.
        setCenterTitle(name);
    }

    // ---- hooks the variants override; the defaults are the chat's own behaviour ----

    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
        // A variant that wants the base result must call the chatFragment.defaultX method, never
        // the fragment's hook of the same name, which would call back into this method and recurse
        // without end.
        return chatFragment.defaultAdapter(mDataArrays);
    }

    public void initHint() {
        chatFragment.defaultInitHint();
    }

    public void initImUserSuccess(IMUser chatUser) {
        chatFragment.defaultInitImUserSuccess(chatUser);
        // Re-runs onPrepareOptionsMenu now that the chat user is loaded, since the favorite and
        // profile items stay hidden while the user is null.
        invalidateOptionsMenu();
    }

    public boolean showUpgradeTips() {
        return chatFragment.defaultShowUpgradeTips();
    }

    public void showUserDisable() {
        chatFragment.defaultShowUserDisable();
    }

    public void favoriteChatUserSuccess() {
        chatFragment.defaultFavoriteChatUserSuccess();
    }

    public void unFavoriteChatUserSuccess() {
        chatFragment.defaultUnFavoriteChatUserSuccess();
    }

    public List<String> getMoreMenuList() {
        return presenter.getMoreMenuList();
    }

    /** Shows "favorite" or "favorited" as the chat user is or is not a favorite. */
    public void activeFavoriteMenu(Menu favoriteMenu) {
        IMUser chatUser = presenter.getChatUser();
        // A user counts as favorited only when getIsFaved() is 1, and both items hide when there
        // is no user yet or for the system user. Example: an ordinary user with isFaved 0 shows
        // favorite and hides favorited, so at most one of the two shows.
        boolean faved = chatUser != null && chatUser.getIsFaved() == 1;
        MenuItem favorite = favoriteMenu.findItem(R.id.action_message_favorite);
        MenuItem favorited = favoriteMenu.findItem(R.id.action_message_favorited);
        // The null checks let a menu without these items pass through unchanged.
        if (favorite != null) {
            favorite.setVisible(chatUser != null && !faved && !presenter.isSystemUser());
        }
        if (favorited != null) {
            favorited.setVisible(chatUser != null && faved && !presenter.isSystemUser());
        }
    }

    public void back() {
        // Both the toolbar home button and the system back key end here, so leaving the chat
        // always goes through the fragment's finishActivity.
        chatFragment.finishActivity();
    }

    public void openMoreMenu() {
        chatFragment.openMoreMenu();
    }

    public void showUpgradeDialog(String event) {
        chatFragment.showUpgradeDialog(event);
    }

    public void sendImageByAlbumAndRequestPermission() {
        chatFragment.sendImageByAlbumAndRequestPermission();
    }

    public void sendImageByCameraAndRequestPermission() {
        chatFragment.sendImageByCameraAndRequestPermission();
    }

    public void showDeleteConfirmDialog() {
        new CustomAlertDialog(this).builder()
                .setMsg(R.string.Message_Confirm_Deletion).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the conversation, then closes the page, since nothing is left to show.
                presenter.deleteConversion();
                finish();
            }
        }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void recall(Msg msg) {
        chatFragment.recall(msg);
    }

    @Override
    public void recall(RoomMsg msg) {
    }

    @Override
    public void showRecall(View view, Msg msg) {
        chatFragment.showRecall(view, msg);
    }

    // ---- menu ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        // An item drawn with a custom action view does not pass its taps to onOptionsItemSelected
        // on its own, so bindActionView wires each of these items.
        bindActionView(menu, R.id.action_message_favorite);
        bindActionView(menu, R.id.action_message_favorited);
        bindActionView(menu, R.id.action_message_profile);
        bindActionView(menu, R.id.action_message_delete);
        return true;
    }

    /** An item with an action view is clicked through its first child. */
    private void bindActionView(Menu menu, int itemId) {
        final MenuItem item = menu.findItem(itemId);
        // An item missing from the inflated menu is skipped.
        if (item == null) {
            return;
        }
        View actionView = MenuItemCompat.getActionView(item);
        // Only a ViewGroup with at least one child gets a listener here; a plain view or an empty
        // group is left as it is.
        if (actionView instanceof ViewGroup && ((ViewGroup) actionView).getChildCount() > 0) {
            ((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the tap to the same handler as a normal menu click.
                    onOptionsItemSelected(item);
                }
            });
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every invalidateOptionsMenu, so item visibility follows the current presenter
        // state.
        activeFavoriteMenu(menu);
        MenuItem profile = menu.findItem(R.id.action_message_profile);
        if (profile != null) {
            profile.setVisible(presenter.getChatUser() != null);
        }
        MenuItem delete = menu.findItem(R.id.action_message_delete);
        if (delete != null) {
            // Delete appears only when the user status string is exactly "125"; a null status
            // hides it.
            delete.setVisible("125".equals(presenter.getUserStatus()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_message_favorite) {
            presenter.favoriteChatUser();
            return true;
        } else if (id == R.id.action_message_favorited) {
            presenter.unFavoriteChatUser();
            return true;
        } else if (id == R.id.action_message_profile) {
            // The profile item opens the more menu rather than a page of its own.
            openMoreMenu();
            return true;
        } else if (id == R.id.action_message_delete) {
            showDeleteConfirmDialog();
            return true;
        } else if (id == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The chat, asking its host for the parts the screen variants change.
     */
    public static class HostedChatFragment extends ChatFragment {

        private ChatActivity host() {
            // mActivity is cast without a check, so this fragment works only inside ChatActivity
            // or a subclass; any other host throws ClassCastException.
            return (ChatActivity) mActivity;
        }

        @Override
        protected void viewCreated(View view, android.os.Bundle savedInstanceState) {
            // Runs before the base setup, so the activity's view fields are already set when the
            // base code runs, since that code can call the hooks.
            host().onChatViewCreated();
            super.viewCreated(view, savedInstanceState);
        }

        @Override
        public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
            return host().getAdapter(mDataArrays);
        }

        ChatListAdapter defaultAdapter(RealmResults<Msg> mDataArrays) {
            // The defaultX methods call ChatFragment's own code directly and bypass this class's
            // overrides; the activity's default hooks use them.
            return super.getAdapter(mDataArrays);
        }

        @Override
        public void initHint() {
            host().initHint();
        }

        void defaultInitHint() {
            super.initHint();
        }

        @Override
        public void initImUserSuccess(IMUser chatUser) {
            host().initImUserSuccess(chatUser);
        }

        void defaultInitImUserSuccess(IMUser chatUser) {
            super.initImUserSuccess(chatUser);
        }

        @Override
        public boolean showUpgradeTips() {
            return host().showUpgradeTips();
        }

        boolean defaultShowUpgradeTips() {
            return super.showUpgradeTips();
        }

        @Override
        public void showUserDisable() {
            host().showUserDisable();
        }

        void defaultShowUserDisable() {
            super.showUserDisable();
        }

        @Override
        public void favoriteChatUserSuccess() {
            host().favoriteChatUserSuccess();
        }

        void defaultFavoriteChatUserSuccess() {
            super.favoriteChatUserSuccess();
        }

        @Override
        public void unFavoriteChatUserSuccess() {
            host().unFavoriteChatUserSuccess();
        }

        void defaultUnFavoriteChatUserSuccess() {
            super.unFavoriteChatUserSuccess();
        }
    }
}
