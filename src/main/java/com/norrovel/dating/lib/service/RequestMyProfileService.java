/*
 * Runs a Timer that calls requestMyProfile at once and then every 300000 ms. Each call enqueues an
 * asynchronous profile request for the current user and posts the result on the event bus. The
 * timer and the latest call are kept in fields so that onDestroy can cancel both.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Keeps the own profile fresh while the own profile screen is open: loads it now and every five
 * minutes, and posts each loaded profile as a RequestMyProfileSucessEvent. The screen stops it.
 */
public class RequestMyProfileService extends Service {
    private Timer timer;
    private Call<UserProfileBean> call;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start replaces the running timer, so only one schedule is ever active.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestMyProfile();
            }
        }, 0, 300000);
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestMyProfile() {
        UserBean user = App.getCurrentUser();
        // With no user yet this tick does nothing, but the timer keeps running and the next tick
        // tries again.
        if (user == null || user.getUsr_id() == null) {
            return;
        }
        // Overwrites the previous call, so only the latest request can be cancelled.
        call = RestClient.getUserProfile(user.getUsr_id());
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // A null body is dropped rather than posted.
                if (response != null) {
                    EventUtils.post(new RequestMyProfileSucessEvent(response));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
