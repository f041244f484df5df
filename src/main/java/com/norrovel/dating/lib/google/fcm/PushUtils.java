/*
 * Sends the current push token to the server so pushes can reach this device.
 */
package com.norrovel.dating.lib.google.fcm;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class PushUtils {


    /**
     * Sends the Google push token to the server.
     *
     * @param token push token
     */
    public static void register(String token) {

        // Both callbacks are empty, so the result is ignored and a failed upload is neither
        // retried nor reported.
        RestClient.updateDeviceId(token).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }


}
