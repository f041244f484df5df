/*
 * Opens SendRoseDialog and, once the user confirms, sends a gift purchase from the signed-in user
 * to userId through RestClient.buyGift. The index picked in the dialog is the gift value sent to
 * the server and handed back to the callback on success. The dialog closes only on success. On a
 * server error or network failure it stays open, and the callback gets the server's error code or
 * -1.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.dialog.SendRoseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * Shows the rose dialog and sends the chosen roses (gift types 7 to 10) to a user.
 */
public class SendRoseUtil {

    public static void showSendRose(Context context, FragmentManager fragmentManager, boolean isCanSendFreeRose,
                                    final String userId, final SendRoseCallback callback) {
        // isCanSendFreeRose is passed straight to the dialog, which decides how it is used.
        final SendRoseDialog dialog = new SendRoseDialog(context, isCanSendFreeRose);
        dialog.setOnSendRoseListener(new SendRoseDialog.OnSendRoseListener() {
            @Override
            public void onClickSend(final int index) {
                // App.getCurrentUser() is dereferenced here, so a signed-in user is required at
                // the moment the user presses send.
                RestClient.buyGift(App.getCurrentUser().getUsr_id(), userId, index).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // The dialog is dismissed before the callback runs, so the callback sees
                        // it closed.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onSendSuccess(index);
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (callback != null) {
                            // An error code that is missing or not an integer becomes -1, the same
                            // value that a network failure reports.
                            callback.onSendFail(StringUtils.toInt(errorBean.getErrcode(), -1));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // CustomCallBack's own failure handling runs first, then the callback is
                        // told.
                        super.onFailure(call, t);
                        if (callback != null) {
                            callback.onSendFail(-1);
                        }
                    }
                });
            }
        });
        dialog.show();
    }
}
