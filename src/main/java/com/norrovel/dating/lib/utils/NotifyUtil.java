/*
 * Builds and posts notifications in two ways. An instance reuses one NotificationCompat.Builder
 * and posts it under a fixed id, so each repost replaces the same entry. notify_progress uses this
 * to show download progress while Retrofit fetches a file to disk, and notify_button uses it to
 * show two action buttons. The static methods work from the App instance: they drop chat
 * notifications tracked in App.myNoticationList, or post a custom layout chat notification that
 * opens the Main page.
 */
package com.norrovel.dating.lib.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.MyNotification;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.ApiService;
import com.norrovel.dating.lib.http.FileResponseBody;
import com.norrovel.dating.lib.http.RetrofitCallback;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("NewApi")
public class NotifyUtil {
    private NotificationManager nm;
    private Notification notification;
    private static final int FLAG = 0x00000004;
    private Notification.Builder nBuilder;
    /**
     * Id used by sent, so every repost from this instance replaces one notification.
     */
    private int NOTIFICATION_ID;
    private Context mContext;
    /**
     * Shared by all instance methods; setCompatBuilder must fill it before sent posts it.
     */
    private NotificationCompat.Builder cBuilder;
    int requestCode = (int)SystemClock.uptimeMillis();

    public NotifyUtil(Context context, int ID) {
        this.NOTIFICATION_ID = ID;
        this.mContext = context;
        this.nm = (NotificationManager) mContext
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        this.cBuilder = new NotificationCompat.Builder(mContext);

    }

    /**
     * Fills the shared builder with the fields common to every instance notification; auto-cancel
     * dismisses it on tap.
     */
    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        cBuilder.setContentIntent(pendingIntent);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(ticker);
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(content);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        //设置通知的优先级

        cBuilder.setPriority(Notification.PRIORITY_MAX);
        // The flags are ORed, so sound and lights alone give DEFAULT_SOUND|DEFAULT_LIGHTS, and all
        // false gives 0, which applies no defaults.
        int defaults = 0;
        if (sound) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        }
        cBuilder.setDefaults(defaults);
    }

    /**
     * The notification shows the progress bar and is reposted on each progress report; when the
     * file is written, the bar is removed and listener gets the file. A read or write error
     * reaches listener through onFailure.
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                boolean sound, boolean vibrate, boolean lights, final String download_url, final String savePath,
                                final DownLoadListener listener) {
        setCompatBuilder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        final RetrofitCallback<ResponseBody> callback = new RetrofitCallback<ResponseBody>() {
            @Override
            public void onLoading(long total, long progress) {
                // Converts progress into a percentage for a 0–100 bar: total 2000 and progress 500
                // give 25.0, shown as 25.
                double currentPro = (double) progress / (double) total * 100;
                cBuilder.setProgress(100, (int) currentPro, false);
                sent();
            }

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    InputStream is = response.body().byteStream();
                    File file = new File(savePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies the body to savePath in 1024-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    is.close();
                    // Passing 0 as the maximum hides the bar, leaving the finished text on the
                    // same notification id.
                    cBuilder.setContentText(mContext.getString(R.string.str_download_none)).setProgress(0, 0, false);
                    sent();
                    listener.OnSuccess(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Routes write errors to the same listener path as network failures.
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t);
            }
        };
        Call<ResponseBody> call = getRetrofitService(download_url, callback).downloadAPK(download_url);
        call.enqueue(callback);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance per download. Its interceptor swaps each
     * response body for a FileResponseBody that holds the callback.
     */
    private <T> ApiService getRetrofitService(String download_url, final RetrofitCallback<T> callback) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // The request must run first so its body is there to wrap.
                okhttp3.Response orginalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return orginalResponse.newBuilder()
                        .body(new FileResponseBody(orginalResponse.body(), callback))
                        .build();
            }
        });
        // Retrofit requires a base URL even though downloadAPK is passed the full download URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConstant.BASE_URL)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    /**
     * 按钮
     */
    public void notify_button(int smallIcon, int leftbtnicon, String lefttext, PendingIntent pLeftIntent, int rightbtnicon, String righttext, PendingIntent pRightIntent,
                              String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        requestCode = (int)SystemClock.uptimeMillis();
        // The right button's intent also serves as the tap action for the notification body.
        setCompatBuilder(pRightIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        // Actions append to the shared builder, so repeated calls on one instance keep the earlier
        // buttons.
        cBuilder.addAction(leftbtnicon, lefttext, pLeftIntent);
        cBuilder.addAction(rightbtnicon, righttext, pRightIntent);
        sent();
    }

    /**
     * Must follow setCompatBuilder; reposting under the same id updates the shown notification in
     * place.
     */
    private void sent() {
        notification = cBuilder.build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Cancels every notification this app has posted, not only NOTIFICATION_ID.
     */
    public void clear() {
        nm.cancelAll();
    }

    /**
     * With entrance 1, cancels every tracked type 1 (group) notification. Otherwise it cancels
     * only type 0 (single) notifications whose user id matches messageUserId. The user id serves
     * as the notification id.
     */
    public static void cancelNotification(int messageUserId, int entrance) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (App.myNoticationList.size() != 0) {
            for (int i = 0; i < App.myNoticationList.size(); i++) {
                MyNotification notification = (MyNotification) App.myNoticationList.get(i);
                if (entrance == 1) {
                    if (notification.getType() == 1) { //group
                        mNotificationManager.cancel(notification.getUserId());
                        App.myNoticationList.remove(notification);
                        // Stepping back after removal makes the next pass read the element that
                        // shifted into this index, so adjacent matches are not skipped.
                        i--;
                    }
                } else {
                    if (notification.getType() == 0 && notification.getUserId() == messageUserId) { //single
                        mNotificationManager.cancel(notification.getUserId());
                        App.myNoticationList.remove(notification);
                        i--;
                    }
                }
            }
        }
    }

    //from push launch MainActivity
    public static void showNotification(String userId, String userName, Bitmap headSrc, String gender, String strBody, String strMessage, int pushType) {
        // Passes an empty real name, so the avatar lookup falls back to userName.
        showNotification(userId, "", userName, headSrc, gender, strBody, strMessage, pushType);
    }




    /**
     * Builds a base notification, then swaps in the custom notification layout for both content
     * views. A bitmap avatar wins; otherwise the sender's user type or gender picks a drawable.
     * Tapping opens the Main page with the sender, type and name in a bundle. userId must be empty
     * or a decimal int, or parsing it throws.
     */
    public static void showNotification(String userId, String realUserName, String userName, Bitmap headSrc, String Gender, String strBody, String strMessage, int pushType) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i("showNotification","userId:"+userId+",userName:"+userName+",Gender=" + Gender + ",strBody:" + strBody + ",strMessage:" + strMessage + ",pushType:" + pushType);

        NotificationCompat.Builder builder;
        // Android 8 and later need a channel; the app name doubles as channel id. Creating a
        // channel whose id already exists makes no second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            String id = ViewUtils.getString(R.string.mason_app_name);
            NotificationChannel mChannel = new NotificationChannel(id, "channelName", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setBypassDnd(true);//可设置绕过免打扰模式
            mChannel.canBypassDnd();//可否绕过免打扰模式
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//设置锁屏可见性
            mChannel.setDescription(ViewUtils.getString(R.string.mason_app_name));
            mChannel.setLightColor(Color.GREEN);//指定闪光是的灯光颜色
            mChannel.setName(ViewUtils.getString(R.string.mason_app_name));
            mChannel.setShowBadge(true);//是否显示角标
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(App.getInstance(), id);
        } else {
            // Before Android 8 the channel id is ignored, so the same builder call works.
            builder = new NotificationCompat.Builder(App.getInstance(), ViewUtils.getString(R.string.mason_app_name));
        }
        builder.setColor(Color.TRANSPARENT);
        builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_launcher));//设置大图标
        builder.setSmallIcon(R.mipmap.icon_push);//设置小图标
        Notification mNotification = builder.build();
        RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(), R.layout.notification);
        contentView.setImageViewResource(R.id.icon_push, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.subject, ViewUtils.getString(R.string.mason_app_name));
        if (headSrc != null) {
            contentView.setImageViewBitmap(R.id.notification_head, headSrc);
        } else {
            UserType userType;
            // The real name, when given, decides the user type ahead of the display name.
            if (TextUtils.isEmpty(realUserName)) {
                userType = LibIMUtils.getImUserType(userName, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            } else {
                userType = LibIMUtils.getImUserType(realUserName, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            }
            if (userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT) {
                contentView.setImageViewResource(R.id.notification_head, R.drawable.support_avatar);
            } else if (userType == UserType.MMCOUNSELOR) {
                contentView.setImageViewResource(R.id.notification_head, R.drawable.mm_counselor_avatar);
            } else if (!TextUtils.isEmpty(Gender)) {
                if (MustacheManager.getInstance().getGender().isMale(Gender)) {
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_male);
                } else if (MustacheManager.getInstance().getGender().isFemale(Gender)) {
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_female);
                } else if (MustacheManager.getInstance().getGender().isCouple(Gender)) {
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_couple);
                }
            } else {
                contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_failed);
            }
        }
        contentView.setTextViewText(R.id.message, strMessage);
        if (!TextUtils.isEmpty(strBody)) {
            contentView.setTextViewText(R.id.subtitle, strBody);
        } else {
            // Removes the subtitle row rather than leaving an empty line.
            contentView.setViewVisibility(R.id.subtitle, View.GONE);
        }

        int minutesInt = Calendar.getInstance().get(Calendar.MINUTE);
        String minutes = minutesInt + "";
        // Only the minutes are padded, so 9:05 shows as "9:05", not "09:05".
        if (minutesInt < 10) {
            minutes = "0" + minutesInt;
        }

        contentView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + minutes);
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        launchIntent.setClass(App.getInstance(), CorePageManager.getInstance().getPageByName("Main"));
        Bundle bundle = new Bundle();
        // An empty userId leaves "sender" out of the bundle.
        if (!TextUtils.isEmpty(userId)) {
            bundle.putInt("sender", Integer.parseInt(userId));
        }
        bundle.putInt("type", pushType);
        bundle.putString("message_user_name", userName);
        launchIntent.putExtra("bundle_extra", bundle);
        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // rewrite the extras of another notification that is still shown.
        PendingIntent mPendingIntent = PendingIntent.getActivity(App.getInstance(), new Random().nextInt(), launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentView = contentView;
        mNotification.bigContentView = contentView;
        mNotification.defaults = Notification.DEFAULT_SOUND;
        mNotification.when = System.currentTimeMillis();
        mNotification.contentIntent = mPendingIntent;
        // Assigns the flags outright, leaving only auto-cancel set.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // The push type is the notification id, so a new push of the same type replaces the one
        // shown.
        mNotificationManager.notify(pushType, mNotification);
        //bana log
        Map<String, String> map = new HashMap<>();
        // Records the push type with the notify_show analytics event.
        map.put("key_push_type", pushType + "");
        AnalyticsHelper.logEvent("notify_show", map);
    }

    /**
     * Callback for notify_progress. OnSuccess receives the saved file after the notification shows
     * completion; onFailure receives the network or file error.
     */
    public interface DownLoadListener {
        void OnSuccess(File file);

        void onFailure(Throwable t);
    }
}
