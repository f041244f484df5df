/*
 * Header view that lists blog posts cached locally while they upload, each with a simulated
 * progress bar. addCache turns a publish event into a status bean on an IO thread, then on the
 * main thread saves it through BlogService, puts it at the top of the list and starts a Timer.
 * Each timer tick goes through a Handler that advances the shared progress field. The caller
 * reports the real outcome through uploadingFailed or uploadingSuccessful, which stop the timer
 * and either mark the entry failed or remove it from the list and storage. dataList is shared by
 * reference with the adapter, so each change is followed by notifyDataSetChanged.
 */
package com.norrovel.dating.blog.view;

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

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.adapter.CachedBlogAdapter;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.blog.model.BlogStatusBean;
import com.norrovel.dating.blog.service.BlogService;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Blog status codes: 1 = failed, 2 = success, 3 = uploading, 4 = waiting
public class LocalCacheHeadView extends FrameLayout {
    private BlogPublishEvent mBlogPublishEvent;
    @BindViewById
    private ListView lvCachedMoments;
    private List<BlogStatusBean> dataList = new ArrayList<>();
    private CachedBlogAdapter adapter;
    private Timer mTimer;
    /**
     * Single progress value for whichever post the timer is tracking. It is reset to 0 whenever an
     * upload starts, fails or succeeds.
     */
    private int progress = 0;

    /**
     * saveBlogs runs on the IO scheduler and its result is delivered on the main thread, so the
     * list and adapter updates in addCache's subscriber happen on the UI thread. Each subscribe
     * reruns saveBlogs against the current mBlogPublishEvent.
     */
    private Observable<BlogStatusBean> saveObservable = Observable.create(new Observable.OnSubscribe<BlogStatusBean>() {
        @Override
        public void call(Subscriber<? super BlogStatusBean> subscriber) {
            subscriber.onNext(saveBlogs());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * Returns null when there is no event, or when content, image path and topic are all empty, so
     * a blank post is never cached. A non-empty image path makes the type "photo"; otherwise it is
     * "text".
     */
    private BlogStatusBean saveBlogs() {
        BlogStatusBean mBlogStatusBean = null;
        if (mBlogPublishEvent != null
                && (!TextUtils.isEmpty(mBlogPublishEvent.getContent())
                || !TextUtils.isEmpty(mBlogPublishEvent.getImgPath())
                || !TextUtils.isEmpty(mBlogPublishEvent.getTopic()))) {

            mBlogStatusBean = new BlogStatusBean();

            // Wait if another blog is already uploading
            mBlogStatusBean.setStatus(canStartUploading() ? 3 : 4);

            mBlogStatusBean.setId(mBlogPublishEvent.getBlogId());
            mBlogStatusBean.setUserId(App.getCurrentUser().getUsr_id());
            mBlogStatusBean.setType(TextUtils.isEmpty(mBlogPublishEvent.getImgPath()) ? "text" : "photo");
            mBlogStatusBean.setText(mBlogPublishEvent.getContent());
            mBlogStatusBean.setTopic(mBlogPublishEvent.getTopic());
            mBlogStatusBean.setImgPath(mBlogPublishEvent.getImgPath());
        }
        return mBlogStatusBean;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * view. The Timer thread posts here so that progress and adapter changes are not made on the
     * timer thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_PROGRESS:
                    String momentsId = msg.getData().getString(EXTRA_MOMENTS_ID);
                    BlogStatusBean statusBean = null;
                    for (BlogStatusBean bean : dataList) {
                        if (bean.getId().equals(momentsId)) {
                            statusBean = bean;
                        }
                    }
                    if (statusBean != null) {

                        // Progress eases toward 98. From 0 it steps to 20, 40, 60 and 80, then 85
                        // and 90, then 91 through 98 one at a time. With one tick per second, the
                        // timer is cancelled on the 14th tick, about 13 seconds after starting.
                        if (progress < 80) {
                            progress = progress + 20;
                        } else if (progress < 90) {
                            progress = progress + 5;
                        } else if (progress < 98) {
                            progress = progress + 1;
                        }
                        if (progress >= 98) {
                            mTimer.cancel();
                        }
                        statusBean.setProgress(progress);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * Runs on the Timer thread and only carries the post id to mHandler in a fresh Message on each
     * tick; all state changes happen in handleMessage.
     */
    private class ProgressTimeTask extends TimerTask {

        private String momentsId;

        public ProgressTimeTask(String momentsId) {
            this.momentsId = momentsId;
        }

        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MOMENTS_ID, momentsId);
            msg.setData(bundle);
            msg.what = MSG_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Only this constructor inflates the layout, injects lvCachedMoments and builds the adapter.
     * The other constructors leave adapter null, so setListener and the upload methods need a view
     * created this way.
     */
    public LocalCacheHeadView(@NonNull Context context) {
        this(context, null, 0);
        LayoutInflater.from(context)
                .inflate(R.layout.head_view_blog_cached, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
        initUI();
    }

    public LocalCacheHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalCacheHeadView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initUI() {
        // The loaded list replaces the initial empty list and is handed to the adapter by
        // reference.
        dataList = BlogService.getBlogStatus(1);
        adapter = new CachedBlogAdapter(getContext(), dataList);
        lvCachedMoments.setAdapter(adapter);
        lvCachedMoments.setFocusable(false);
    }

    public void setListener(CachedBlogAdapter.OnButtonClickListener mListener){
        adapter.setListener(mListener);
    }

    public void addCache(BlogPublishEvent event, final DataCacheListener mDataCacheListener) {
        mBlogPublishEvent = event;
        saveObservable.subscribe(new Subscriber<BlogStatusBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BlogStatusBean statusBean) {
                if (statusBean != null) {
                    BlogService.saveBlogStatus(statusBean);
                    dataList.add(0, statusBean);
                    adapter.notifyDataSetChanged();
                    startUploading(statusBean);
                    if (mDataCacheListener != null) {
                        mDataCacheListener.onDataCached(statusBean);
                    }
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Returns true when no entry has status 3, including when the list is empty.
     */
    public boolean canStartUploading() {
        boolean canUploading = true;
        for (BlogStatusBean bean : dataList) {
            if (bean.getStatus() == 3) {
                canUploading = false;
                break;
            }
        }
        return canUploading;
    }

    /**
     * Marks the matching entry as uploading if it is not already. It then replaces any running
     * timer with a new one whose first tick comes after 1 ms and then every 1000 ms.
     */
    public void startUploading(BlogStatusBean statusBean) {
        progress = 0;
        if (statusBean.getStatus() != 3) {
            for (BlogStatusBean bean : dataList) {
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
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new ProgressTimeTask(statusBean.getId()), 1, 1000);
    }


    public void uploadingFailed(String momentsId) {
        progress = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        for (BlogStatusBean bean : dataList) {
            if (bean.getId().equals(momentsId)) {
                bean.setStatus(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // Saves the failed status to storage as well. The in-memory entry is changed first so the
        // list redraws right away.
        BlogService.updateBlogStatus(momentsId, 1);
    }


    public void uploadingSuccessful(String momentsId) {
        progress = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        BlogStatusBean statusBean = null;
        for (BlogStatusBean bean : dataList) {
            if (bean.getId().equals(momentsId)) {
                statusBean = bean;
                statusBean.setStatus(2);

            }
        }
        // When no entry matches the id, nothing is removed or deleted. A match is taken out of
        // both the adapter's list and BlogService storage.
        if (statusBean != null) {
            dataList.remove(statusBean);
            adapter.notifyDataSetChanged();
            BlogService.deleteBlogStatus(statusBean);
        }
    }


    public interface DataCacheListener {
        void onDataCached(BlogStatusBean statusBean);
    }


    private static final String EXTRA_MOMENTS_ID = "extra_moments_id";
    private static final int MSG_PROGRESS = 2;
}
