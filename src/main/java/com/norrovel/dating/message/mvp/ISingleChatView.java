/*
 * Callbacks through which SingleChatPresenter reports to the one-to-one chat screen, mostly as a
 * success and failure pair for each request.
 */
package com.norrovel.dating.message.mvp;

import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import io.realm.RealmResults;

/**
 * What the one-to-one chat screen shows for SingleChatPresenter's results.
 */
public interface ISingleChatView {

    void becomeGold();

    void blockUserSuccess();

    void deleteConversationFailure();

    void deleteConversationSuccess();

    void endProgress();

    void favoriteChatUserFailure();

    void favoriteChatUserSuccess();

    void hasANewMessage();

    void hasANewWink();

    void initImUserByUserNameFailure();

    void initImUserByUserNameSuccess(IMUser chatUser);

    void initImUserFailure();

    void initImUserSuccess(IMUser chatUser);

    void initMessageHistorySuccess(RealmResults<Msg> mDataArrays);

    void loadUserInfoByNameFailure();

    void loadUserInfoByNameSuccess();

    void loadUserInfoFailure();

    void loadUserInfoSuccess();

    void messageListChanged(RealmResults<Msg> element);

    void openProfile();

    void reportPhotoSuccess();

    void retractMessageFailure();

    /**
     * Called before a withdrawal is sent in the background; retractMessageSuccess or
     * retractMessageFailure follows.
     */
    void retractMessageNeedASync();

    void retractMessageSuccess();

    /**
     * Called once for each new row: once per message sent or photo stored, and once per message
     * that a change notice adds.
     */
    void sendANewMessage();

    void sharePrivatePhotosSuccess();

    void startProgress();

    void syncMessageFailure();

    /**
     * showSize is the count of history messages to show, never more than the stored total.
     */
    void syncMessageSuccess(int showSize);

    void unBlockUserSuccess();

    void unFavoriteChatUserFailure();

    void unFavoriteChatUserSuccess();

    void unSharePrivatePhotosSuccess();
}
