/*
 * Polls the server for notice counts every 300000 ms, which is five minutes, with a
 * java.util.Timer. It copies the counts into the app-wide cached NoticeBean and posts a
 * NoticeEvent, with no task dialogs. Each start cancels the previous timer before scheduling a new
 * one, and onDestroy cancels it. The Retrofit call is only enqueued from the timer thread.
 */
package com.norrovel.dating.lib.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Flog;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class UpdateNoticeService extends Service {
	private Timer timer;
	@Override
	public void onCreate() {
		super.onCreate();
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26 on, the service promotes itself to the foreground with an empty
				// notification. Any failure is caught and only logged, so the service still runs.
				startForeground(1, new Notification());
			}
		}catch (Exception e){
			Flog.e("UpdateNoticeService","Notification error e:"+e);
		}
	}

	@Nullable @Override public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling first keeps repeated starts from leaving several timers polling at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				httpGetNotice();
			}
		}, 0, 300000);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			// Clearing the field keeps a later start from cancelling a timer that was already
			// cancelled.
			timer = null;
		}
		super.onDestroy();
	}
	
	private void httpGetNotice(){
		Call<NoticeBean> call = RestClient.getNewMessages();
		call.enqueue(new CustomCallBack<NoticeBean>() {
			
			@Override
			public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
				if (null != response) {
					NoticeEvent event = new NoticeEvent(true);
					// The shared cached bean is mutated in place, the same field mapping as in
					// UpdateNoticeAndTaskService, before the event is posted.
					NoticeBean noticeBean = App.getInstance().cache_noticeBean;
					noticeBean.setInterested_count(response.getInterested_count());
					noticeBean.setNew_blog_comment_count(response.getNew_blog_comment_count());
					noticeBean.setNew_meet_count(response.getNew_meet_count());
					noticeBean.setRequested_private_album_count(response.getRequested_private_album_count());
					noticeBean.setViewed_count(response.getViewed_count());
					noticeBean.setMy_favorites_count(response.getMy_favorites_count());
					noticeBean.setMeet_like_me_count(response.getMeet_like_me_count());
					noticeBean.setNew_list(response.getNew_list());
					noticeBean.setNew_request_my_photo_num(response.getNew_request_my_photo_num());
					noticeBean.setMoment_new_notification_count(response.getNew_notification_cnt());
					noticeBean.setProfile_comments_cnt_new(response.getProfile_comments_cnt_new());
					noticeBean.setNew_gift_count(response.getNew_gift_count());
					noticeBean.friend_request_count = response.friend_request_count;
    				EventUtils.post(event);
				}

			}
			
			@Override
			public void onError(BaseBean errorBean) {
			
			}
		});
	}
}
