/*
 * Polls the server for notice counts every five minutes, copies them into the app-wide cached
 * NoticeBean and posts a NoticeEvent. For each basic task that is unconfirmed and eligible for
 * free days, it also shows a FloatRibbonDialog over the current activity. onStartCommand replaces
 * any existing single-thread scheduler, so repeated starts never run two polling loops, and
 * onDestroy shuts it down. Each tick only enqueues a Retrofit call, so the network work and its
 * callbacks run off the scheduler thread. Dismissing a dialog reports its type back to the server
 * through confirmTaskPopupWindow.
 */
package com.norrovel.dating.lib.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateUpgradeDateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.FloatRibbonDialog;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UpdateNoticeAndTaskService extends Service {
    /**
     * Recreated on every start command and shut down on destroy; null until the first start.
     */
    private ScheduledExecutorService executorService;
    private final static int INITIAL_DELAY = 0;
    /**
     * Used with TimeUnit.MINUTES, so polls run at 0, 5, 10 minutes and so on after each start.
     */
    private final static int PERIOD = 5;//定时获取消息的间隔（分钟）

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is rejected; clients must start the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 设置为前台服务
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "im_UpdateNoticeAndTaskService_01";
            startForeground(8548, new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID).build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            // shutdownNow drops pending ticks and interrupts a running one, so no poll outlives
            // the service.
            executorService.shutdownNow();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shutting down the old scheduler first keeps a second start from leaving two loops
        // polling in parallel.
        if (executorService != null) {
            executorService.shutdownNow();
        }
        executorService = new ScheduledThreadPoolExecutor(1, new UpdateNoticeAndTaskService.UpdateNoticeTaskManagerThreadFactory());
        // At fixed rate on one thread, a slow run delays the next instead of overlapping it. A run
        // that throws cancels all later runs.
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                httpGetNotice();
            }
        }, INITIAL_DELAY, PERIOD, TimeUnit.MINUTES);
        return super.onStartCommand(intent, flags, startId);
    }

    private void httpGetNotice() {
        Call<NoticeBean> call = RestClient.getNewMessages();
        call.enqueue(new CustomCallBack<NoticeBean>() {

            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
                // Dialogs are handled before the null check; showCongratulationsDialog does its
                // own null checks on the response.
                showCongratulationsDialog(response);
                if (null != response) {
                    NoticeEvent event = new NoticeEvent(true);
                    // The cached bean is updated in place rather than replaced, so every holder of
                    // that reference sees the new counts before the event announces them.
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
                    // The response getter and the setter use different names for this count; the
                    // mapping is deliberate field by field.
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

    private void dealDialog(NoticeBean.TaskStatusBean.BasicTasksBean basic_tasks) {
        // With no current activity the task is skipped this time. It is offered again on a later
        // poll as long as the server still reports it unconfirmed.
        Activity activity = App.getInstance().currentActivity();
        if (activity != null) {
            FloatRibbonDialog mFloatRibbonDialog = new FloatRibbonDialog(activity);
            mFloatRibbonDialog.setOnDismissListener(new FloatRibbonDialog.FloatDialogDismissListener() {
                @Override
                public void onFloatDialogDismiss(int type) {
                    // The dialog's type, handed over on dismiss, is sent to the server; the reply
                    // is ignored.
                    Call<BaseBean> call = RestClient.confirmTaskPopupWindow(type);
                    call.enqueue(new CustomCallBack<BaseBean>() {

                        @Override
                        public void onSuccess(Call call, BaseBean response) {
                        }

                        @Override
                        public void onError(BaseBean errorBean) {

                        }
                    });
                }
            });
            // Only type ids 1, 2 and 3 set content. Any other id still reaches show() with no
            // content set by this method.
            switch (basic_tasks.getType_id()) {
                case 1://上传照片
                    // More than one free day picks the plural string, otherwise the "_one"
                    // variant. For example, free_days 3 uses task_upload_photo filled with the
                    // photo number and 3. Types 2 and 3 format only the day count.
                    if (basic_tasks.getFree_days() > 1) {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder().setType(basic_tasks.getType_id()).setContent(String.format(ViewUtils.getString(R.string.task_upload_photo), basic_tasks.getNumber(), basic_tasks.getFree_days())).build());
                    } else {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder().setType(basic_tasks.getType_id()).setContent(String.format(ViewUtils.getString(R.string.task_upload_photo_one), basic_tasks.getNumber(), basic_tasks.getFree_days())).build());
                    }
                    break;
                case 2://认证照片
                    if (basic_tasks.getFree_days() > 1) {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder().setType(basic_tasks.getType_id()).setContent(String.format(ViewUtils.getString(R.string.task_verify_photo), basic_tasks.getFree_days())).build());
                    } else {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder().setType(basic_tasks.getType_id()).setContent(String.format(ViewUtils.getString(R.string.task_verify_photo_one), basic_tasks.getFree_days())).build());

                    }
                    break;
                case 3://发布动态
                    if (basic_tasks.getFree_days() > 1) {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder().setType(basic_tasks.getType_id()).setContent(String.format(ViewUtils.getString(R.string.task_publish_moment), basic_tasks.getFree_days())).build());
                    } else {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder().setType(basic_tasks.getType_id()).setContent(String.format(ViewUtils.getString(R.string.task_publish_moment_one), basic_tasks.getFree_days())).build());
                    }
                    break;
            }
            mFloatRibbonDialog.show();
            // One UpdateUpgradeDateEvent(false) is posted for every dialog shown, straight to the
            // default EventBus.
            EventBus.getDefault().post(new UpdateUpgradeDateEvent(false));
        }
    }

    private void showCongratulationsDialog(NoticeBean response) {
        if (null != response) {
            NoticeBean.TaskStatusBean task_status = response.getTask_status();
            if (null != task_status) {
                List<NoticeBean.TaskStatusBean.BasicTasksBean> basic_tasks = task_status.getBasic_tasks();
                if (null != basic_tasks) {
                    for (NoticeBean.TaskStatusBean.BasicTasksBean basic_tasks_bean : basic_tasks) {
                        // A task needs both conditions: popup not yet confirmed (0) and free days
                        // still addable (1). Several qualifying tasks each open their own dialog
                        // in list order.
                        if (basic_tasks_bean.getConfirmed_popup_window() == 0 && basic_tasks_bean.getCan_add_free() == 1) {
                            dealDialog(basic_tasks_bean);
                        }
                    }
                }
            }
        }
    }

    private static class UpdateNoticeTaskManagerThreadFactory implements ThreadFactory{
        /**
         * Static, so every factory, one per start command, gets a new pool number in its thread
         * names, e.g. UpdateNotice_service3-thread-1.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        UpdateNoticeTaskManagerThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "UpdateNotice_service"
                    + POOL_NUMBER.getAndIncrement()
                    + "-thread-";
        }
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + THREAD_NUMBER.getAndIncrement(),
                    0);
            // Threads are forced to non-daemon and normal priority whatever the creating thread
            // had.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }

    }
}
