/*
 * Shows the current user's moments that are stored locally while they upload, each with a
 * simulated progress value. The isLuxury constructor inflates the list and loads the failed
 * records from MomentsService. addCache builds a record off the main thread, stores it, puts it at
 * the top of the list and starts a Timer whose ticks go to the Handler, which raises the shared
 * progress. Callers report the real result through uploadingFailed or uploadingSuccessful; both
 * stop the timer and update the list and the database.
 */
package com.norrovel.dating.moments.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CachedMomentsAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.service.MomentsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalCacheHeadView extends FrameLayout {

    /**
     * This is the message code for a progress tick; the Bundle key below carries that tick's
     * moment id.
     */
    private static final int MSG_PROGRESS = 2;
    private static final String EXTRA_MOMENTS_ID = "extra_moments_id";
    @BindViewById
    private ListView lvCachedMoments;
    private CachedMomentsAdapter adapter;
    private boolean isLuxury = false;
    /**
     * The same list object is given to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the view; initUI replaces this first list.
     */
    private List<MomentsStatusBean> dataList = new ArrayList<>();

    /**
     * One counter serves whichever upload the current timer is timing; startUploading and both
     * result methods reset it to 0.
     */
    private int progress = 0;
    private Timer mTimer;

    private MomentsPublishEvent mMomentsPublishEvent;

    public LocalCacheHeadView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                String momentsId = msg.getData().getString(EXTRA_MOMENTS_ID);

                MomentsStatusBean statusBean = null;
                for (MomentsStatusBean bean : dataList) {
                    if (bean.getId().equals(momentsId)) {
                        statusBean = bean;
                    }
                }
                if (statusBean != null) {

                    // Starting from 0, the value goes 20, 40, 60, 80 at one step per second, then
                    // 85 and 90, then 91 up to 98. At 98 the timer stops, so the value waits near
                    // full until the result arrives.
                    if (progress < 80) {
                        progress += 20;
                    } else if (progress < 90) {
                        progress = progress + 5;
                    } else if (progress < 98) {
                        progress += 1;
                    }

                    // A tick that was already queued when the timer stopped finds progress at 98
                    // and leaves it there; a second cancel does nothing.
                    if (progress >= 98) {
                        mTimer.cancel();
                    }
                    statusBean.setProgress(progress);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private class ProgressTimeTask extends TimerTask {
        private String momentsId;

        public ProgressTimeTask(String momentsId) {
            this.momentsId = momentsId;
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread, so it only posts the id. handleMessage then
            // changes the list on the thread that created the view.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MOMENTS_ID, momentsId);
            msg.setData(bundle);
            msg.what = MSG_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The Observable is built once per view. Each subscribe runs saveMoments again on an io thread
     * and delivers the result on the main thread, using whatever event mMomentsPublishEvent holds
     * at that moment.
     */
    private Observable<MomentsStatusBean> saveObservable = Observable.create(new Observable.OnSubscribe<MomentsStatusBean>() {
        @Override
        public void call(Subscriber<? super MomentsStatusBean> subscriber) {
            subscriber.onNext(saveMoments());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    private MomentsStatusBean saveMoments() {
        // This returns null, and so adds nothing, unless the event has text or an image path.
        if (mMomentsPublishEvent != null && (!TextUtils.isEmpty(mMomentsPublishEvent.about) || !TextUtils.isEmpty(mMomentsPublishEvent.imagePath))) {

            MomentsStatusBean statusBean = new MomentsStatusBean();
            // Status 3 means ongoing and 4 means waiting: a new record waits whenever another
            // record in the list is already ongoing.
            int status = 3;
            if (!canStartUploading()) {
                status = 4;
            }
            statusBean.setStatus(status);
            statusBean.setId(mMomentsPublishEvent.momentsId);
            statusBean.setUserId(App.getCurrentUser().getUsr_id());
            // The type is photo whenever an image path is present, even if there is text too.
            statusBean.setType(TextUtils.isEmpty(mMomentsPublishEvent.imagePath) ? "text" : "photo");
            statusBean.setText(mMomentsPublishEvent.about);
            statusBean.setPhotoType(mMomentsPublishEvent.photoType);
            statusBean.setLuxuryCategory(mMomentsPublishEvent.luxuryCategory);
            // isLuxuryShow is true exactly when luxuryCategory is empty.
            statusBean.setIsLuxuryShow(TextUtils.isEmpty(mMomentsPublishEvent.luxuryCategory));
            statusBean.setImgPath(mMomentsPublishEvent.imagePath);
            return statusBean;
        }
        return null;
    }

    public void setListener(CachedMomentsAdapter.OnButtonClickListener mListener) {
        adapter.setListener(mListener);
    }

    /**
     * Only this constructor inflates the layout, injects the views and calls initUI; the other
     * constructors leave the list and the adapter unset.
     */
    public LocalCacheHeadView(@NonNull Context context, boolean isLuxury) {
        this(context, null, 0);
        this.isLuxury = isLuxury;
        LayoutInflater.from(context).inflate(R.layout.head_view_moments_cached, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
        initUI();
    }

    public LocalCacheHeadView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LocalCacheHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initUI() {
        // Status 1 loads the failed records, so earlier failed uploads show again when the view is
        // built.
        dataList = MomentsService.getMomentsStatus(1, isLuxury);
        adapter = new CachedMomentsAdapter(getContext(), dataList);
        lvCachedMoments.setAdapter(adapter);
    }

    public void addCache(MomentsPublishEvent event, final DataCacheListener mDataCacheListener) {
        mMomentsPublishEvent = event;
        saveObservable.subscribe(new Subscriber<MomentsStatusBean>() {
                                     @Override
                                     public void onStart() {
                                     }

                                     @Override
                                     public void onCompleted() {

                                     }

                                     // Errors raised while the record is built are dropped here.
                                     @Override
                                     public void onError(Throwable e) {

                                     }

                                     @Override
                                     public void onNext(MomentsStatusBean statusBean) {
                                         if (statusBean != null) {
                                             // The record is stored first, then shown at the top,
                                             // then timed. startUploading marks it ongoing in the
                                             // list even when it was saved as waiting.
                                             MomentsService.saveMomentsStatus(statusBean);
                                             dataList.add(0, statusBean);
                                             adapter.notifyDataSetChanged();
                                             startUploading(statusBean);
                                             if (mDataCacheListener != null) {
                                                 mDataCacheListener.onDataCached(statusBean);
                                             }
                                         }
                                     }
                                 }
        );
    }

    /**
     * This is true only when no record in the list has status 3, meaning nothing is uploading.
     */
    public boolean canStartUploading() {
        boolean canUploading = true;
        for (MomentsStatusBean bean : dataList) {
            if (bean.getStatus() == 3) {
                canUploading = false;
                break;
            }
        }
        return canUploading;
    }

    /**
     * Resets the shared counter and replaces mTimer, cancelling the previous one.
     */
    public void startUploading(MomentsStatusBean statusBean) {
        progress = 0;
        // A record that is not yet ongoing is switched to 3 in the list only; the database keeps
        // the status it was stored with.
        if (statusBean.getStatus() != 3) {
            for (MomentsStatusBean bean : dataList) {
                if (bean.getId().equals(statusBean.getId())) {
                    bean.setStatus(3);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A cancelled java.util.Timer cannot schedule again, so each upload gets a new one. Its
        // first tick comes after 1 ms, then one each second.
        mTimer = new Timer();

        mTimer.scheduleAtFixedRate(new ProgressTimeTask(statusBean.getId()), 1, 1000);
    }

    public void uploadingFailed(String momentsId) {
        progress = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        for (MomentsStatusBean bean : dataList) {
            if (bean.getId().equals(momentsId)) {
                // The failed record stays in the list with status 1, and its database row is
                // updated by id.
                bean.setStatus(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        MomentsService.updateMomentsStatus(momentsId, 1);
    }

    public void uploadingSuccessful(String momentsId) {
        progress = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        MomentsStatusBean statusBean = null;
        // With no break, the last matching record is the one marked 2, then removed from the list,
        // and then its database row is deleted.
        for (MomentsStatusBean bean : dataList) {
            if (bean.getId().equals(momentsId)) {
                statusBean = bean;
                statusBean.setStatus(2);
            }
        }
        if (statusBean != null) {
            dataList.remove(statusBean);
            adapter.notifyDataSetChanged();
            MomentsService.deleteMomentsStatus(statusBean);
        }
    }

    public interface DataCacheListener {
        void onDataCached(MomentsStatusBean statusBean);
    }
}
