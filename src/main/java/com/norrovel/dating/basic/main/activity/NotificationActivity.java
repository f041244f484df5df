/*
 * Shows activity notifications in a pull-to-refresh list that is fetched through RestClient and
 * held in notificationList, which the adapter reads directly. Opening the screen shows a loading
 * state and triggers a refresh. A successful fetch zeroes the cached new-notification count, posts
 * a NoticeEvent and replaces the list contents. A failed fetch shows a network-error view with a
 * retry action. A long press asks for confirmation, then removes the item locally before asking
 * the server to delete it. EventBus handlers, registered in initTopBar and unregistered in
 * onDestroy, remove matching notifications, close the screen or refetch when other screens post
 * events.
 */
package com.norrovel.dating.basic.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BlogMenu;
import com.norrovel.dating.lib.event.BlogNotificationToMyBlogEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_notification")
public class NotificationActivity extends ToolbarActivity {

    private XRecyclerView rvNotificationList;
    protected NotificationBaseAdapter mActivityNotificationAdapter;
    /**
     * The adapter from getAdapter is built over this list, so every change is made to this same
     * instance and followed by notifyDataSetChanged.
     */
    protected volatile List<ActivityBlogNotificationBean> notificationList = new ArrayList<ActivityBlogNotificationBean>();
    private LinearLayoutManager mLayoutManager;

    /**
     * Pending requests: call1 is the refresh, call2 the load-more and call3 only the latest
     * delete, so onDestroy can cancel whichever is still in flight.
     */
    private Call call1;
    private Call call2;
    private Call call3;
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.Activity_notification_title);
        // Pairs with the unregister in onDestroy, and the @Subscribe methods below receive events
        // only while registered.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before cancelling requests so no event handler runs against a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (call1 != null) call1.cancel();
        if (call2 != null) call2.cancel();
        if (call3 != null) call3.cancel();
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        rvNotificationList = (XRecyclerView) bindViewById(R.id.rvNotificationList);

        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(mLayoutManager);
        rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);
        // Goes through the overridable getAdapter so a subclass can supply its own adapter over
        // the same notificationList.
        mActivityNotificationAdapter = getAdapter();
        mActivityNotificationAdapter.setOnRecyclerViewListener(new NotificationBaseAdapter.OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(NotificationActivity.this);
                confirmDialog.builder().setMsg(R.string.activity_notification_delete)
                        .setNegativeButton(R.string.No,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.Yes, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteItem(position);
                            }
                        }).show();

                return true;
            }
        });
        rvNotificationList.setAdapter(mActivityNotificationAdapter);
        rvNotificationList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Ends the load-more indicator immediately without fetching, so the list changes
                // only through refresh and deletions.
                rvNotificationList.loadMoreComplete();
            }
        });
        mProgressCombineView.showLoading();
        // Starts the pull-to-refresh, which calls the LoadingListener's onRefresh and so refresh()
        // to do the first fetch.
        rvNotificationList.refresh();
    }

    /**
     * Subclass hook, and the adapter it returns must read the notificationList passed in so that
     * later in-place changes show up.
     */
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapter(mContext, notificationList);
    }

    /**
     * Removes the item locally first, then asks the server, so the row disappears at once. On a
     * server error only a toast is shown and the item is not put back. For example, with three
     * items, deleting position 1 leaves two, and the old position 2 becomes position 1.
     */
    private void deleteItem(int position) {
        // The bean is read before the removal, because afterwards get(position) would return the
        // following item.
        ActivityBlogNotificationBean notificationBean = notificationList.get(position);
        notificationList.remove(position);
        mActivityNotificationAdapter.notifyDataSetChanged();
        // Switches to the custom empty view once the last item has been deleted.
        if (notificationList.size() == 0)
            mProgressCombineView.showCustom();
        call3 = RestClient.removeNotification(notificationBean.getNotification_id());
        call3.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg()))
                    ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    private void refresh() {
        // Re-enables load-more each time the list is refreshed.
        rvNotificationList.setLoadingMoreEnabled(true);
        call1 = RestClient.getNotifications();
        call1.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean response) {
                // Clears the cached new-notification count and posts NoticeEvent so subscribers
                // can react to the count now being zero.
                App.getInstance().cache_noticeBean.setMoment_new_notification_count(0);
                EventUtils.post(new NoticeEvent());
                if (response.getRes().size() == 0) {
                    mProgressCombineView.showCustom();
                } else {
                    mProgressCombineView.showContent();
                    notificationList.clear();
                    notificationList.addAll(filterMomentsData(response.getRes()));
                    mActivityNotificationAdapter.notifyDataSetChanged();
                    // filterMomentsData may drop every fetched item, so emptiness is checked again
                    // after filtering.
                    if (notificationList.size() <= 0) {
                        mProgressCombineView.showCustom();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg()))
                    ToastUtils.textToast(errorBean.getErrmsg());
                // Retry shows the loading state again and reruns the same fetch.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                // Transport failures get the same retry view as server errors, but without a toast
                // here.
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                // Stops the pull-to-refresh spinner once the request has finished.
                rvNotificationList.refreshComplete();
            }
        });
    }

    /**
     * Fetches the same endpoint again and appends the results without clearing the list or passing
     * them through filterMomentsData.
     */
    private void loadmore() {
        call2 = RestClient.getNotifications();
        call2.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean response) {

                mProgressCombineView.showContent();
                notificationList.addAll(response.getRes());
                mActivityNotificationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg()))
                    ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);

            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                rvNotificationList.loadMoreComplete();
            }
        });
    }

    /**
     * Type "0" matches on the notification id. Any other type matches on the comment id inside
     * activity_data. The server delete goes out first, then every matching item is dropped from
     * the local list.
     */
    @Subscribe
    public void deleteNotification(MomentsNotificationDeleteEvent event) {
        if (event != null) {
            String activityOne;
            String activityTwo;
            ActivityBlogNotificationBean notificationBean;
            if (event.type.equals("0")) {
                notificationBean = new ActivityBlogNotificationBean();
                for (ActivityBlogNotificationBean bean : notificationList) {
                    activityOne = bean.getNotification_id();
                    activityTwo = event.activityId;
                    if (!TextUtils.isEmpty(activityTwo) && activityTwo.equals(activityOne)) {
                        notificationBean = bean;
                        break;
                    }
                }
            } else {
                notificationBean = new ActivityBlogNotificationBean();
                for (ActivityBlogNotificationBean bean : notificationList) {
                    // This loop has no break, so if several items share the comment id, the last
                    // match's notification id is the one sent. For example, with two items
                    // carrying comment id c1, only the second one's id reaches removeNotification,
                    // yet deleteNotificationList removes both locally.
                    activityOne = bean.getActivity_data().getActivity_comment_id();
                    activityTwo = event.activityId;
                    if (!TextUtils.isEmpty(activityTwo) && activityTwo.equals(activityOne)) {
                        notificationBean = bean;
                    }
                }
            }
            call3 = RestClient.removeNotification(notificationBean.getNotification_id());
            call3.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (!TextUtils.isEmpty(errorBean.getErrmsg()))
                        ToastUtils.textToast(errorBean.getErrmsg());
                }
            });

            // deleteNotificationList changes the list in place and returns that same instance, so
            // the adapter still reads the list being assigned here.
            notificationList = deleteNotificationList(notificationList, event);
            mActivityNotificationAdapter.notifyDataSetChanged();
        }
    }

    //将要删除的数据加入并从列表里删除
    private List<ActivityBlogNotificationBean> deleteNotificationList(List<ActivityBlogNotificationBean> list, MomentsNotificationDeleteEvent event) {
        // Matches are collected into newList and removed afterwards with removeAll, because
        // removing from the list while the for-each loop walks it would throw
        // ConcurrentModificationException. Type "0" needs both ids non-empty and equal. The other
        // type needs a non-empty comment id equal to event.activityId.
        List<ActivityBlogNotificationBean> newList = new ArrayList<>();
        if (event.type.equals("0")) {
            if (list != null) {
                for (ActivityBlogNotificationBean bean : list) {
                    String activityIdOne = bean.getNotification_id();
                    String activityIdTwo = event.activityId;
                    if (!TextUtils.isEmpty(activityIdOne) && !TextUtils.isEmpty(activityIdTwo) && activityIdOne.equals(activityIdTwo)) {
                        newList.add(bean);
                    }
                }
            }
        } else {
            if (list != null) {
                for (ActivityBlogNotificationBean bean : list) {
                    String commentId = bean.getActivity_data().getActivity_comment_id();
                    if (!TextUtils.isEmpty(commentId) && commentId.equals(event.activityId)) {
                        newList.add(bean);
                    }
                }
            }
        }
        list.removeAll(newList);
        return list;
    }

    @Subscribe
    public void finishActivity(BlogMenu menu) {
        // Any BlogMenu event closes this screen. The isFinished check avoids calling finish a
        // second time.
        if (menu != null) {
            if (!isFinished())
                finish();
        }
    }

    @Subscribe
    public void onBlogNotificationToMyBlog(BlogNotificationToMyBlogEvent event) {
        // Closes this screen whenever a BlogNotificationToMyBlogEvent arrives.
        if (event != null)
            finish();
    }

    /**
     * Delivered on the main thread because refresh touches views, and it refetches the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockUser(UserProfileBlockEvent userProfileBlockEvent) {
        if (userProfileBlockEvent != null) {
            refresh();
        }
    }

    //为扩展用
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> notificationList) {
        // Returns its input unchanged. refresh passes each fetched list through here, so a
        // subclass can override it to drop items before they are displayed.
        return notificationList;
    }
}
