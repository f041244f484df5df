/*
 * Shows a paged feed of moments in an XRecyclerView and keeps it in step with app-wide events.
 * Subclasses supply the views, adapter, layout manager and filter. onAttach reads the page
 * arguments and registers on the event bus, viewCreated wires the views and starts the first
 * request, and onDetach unregisters. getMoments loads or reloads the first page into activityList,
 * getMoreMoments appends later pages, and pageNum, isRefresh and isLoading keep those requests
 * from overlapping. Event handlers edit activityList in place for likes, comments, reports,
 * deletions and blocks, while uploadPhoto sends a locally cached moment again and reports the
 * outcome through the header view and further events.
 */
package com.norrovel.dating.moments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.MomentReturnTopEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ReportsMomentsEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.manager.ProfileManager;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.MomentsActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CachedMomentsAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.utils.MomentsCantSeekUtils;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements LoadingListener so that the list's pull-to-refresh and load-more gestures reach
 * onRefresh and onLoadMore.
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Request code that onActivityResult matches to reload the feed after a filter screen returns
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_FILTER = 32;
    final protected int VERTICAL_ITEM_SPACE = 20;
    final protected int COMMENTS_LIMIT_COUNT = 4;

    private ActivityAdapter activityAdapter;
    /**
     * Rows of the feed. getMoments replaces its content, getMoreMoments appends to it, and the
     * event handlers edit it in place before redrawing the adapter.
     */
    protected List<ActivityItemBean> activityList = new ArrayList();
    protected String profileId;
    protected String activityType;
    protected String activityTime;
    protected String activityMatchGender;
    /**
     * Page size sent with each request and compared with the returned page_record_count. A page
     * shorter than this, such as 5 of 8, marks the last page.
     */
    protected int offset = 8;
    protected boolean needFooter;
    /**
     * Read from the EXTRA_FROM_ME argument. The value 1 also turns on the NoMomentsEvent and
     * NotificationHideMyMomentsLayoutEvent posts.
     */
    public int MOMENTTAG = 0;//0:momentsFragment,1:mymomentsFragment
    protected boolean isHidden = false;
    protected boolean isShowPublishButton = true;
    protected boolean needMenu = true;
    /**
     * Index of the next page to request. It starts at 0, grows by one after each successful load
     * and goes back to 0 on refresh.
     */
    private int pageNum = 0;
    /**
     * Set by onRefresh and cleared in getMoments' onFinish, so a second pull while a reload is
     * pending is ignored.
     */
    private boolean isRefresh = false;
    private boolean hasNetwork = true;
    /**
     * Guards onLoadMore in the same way. It is cleared in getMoreMoments' onFinish and also by
     * onRefresh.
     */
    private volatile boolean isLoading = false;
    /**
     * Read by emptyMomentsStyle, which also resets it.
     */
    private boolean isFilter = false;//手动选择过filter
    protected boolean isBlock;
    protected boolean needTitle = false;

    protected MomentsFilterBean mFilterBean;
    protected LocalCacheHeadView mLocalCacheHeadView;

    /*Views*/
    private TextView tv_EmptyTips;
    private Button btn_changeFilter;
    private ProgressCombineView mProgressCombineView;
    private XRecyclerView mRecyclerView;

    //call
    private Call call1;
    private Call call2;
    private Call callUploadMomentText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPageParam();
        // Registered here and unregistered in onDetach, so events can arrive before viewCreated
        // has set the views. This is why several handlers check views for null.
        EventUtils.registerEventBus(this);
    }

    private void initPageParam() {
        if (getArguments() != null) {
            // Bundle getters return 0, or the given default, when a key is missing. A fragment
            // without EXTRA_FROM_ME therefore runs as MOMENTTAG 0.
            MOMENTTAG = getArguments().getInt("EXTRA_FROM_ME");
            profileId = getArguments().getString("activity_profile_id");
            activityType = getArguments().getString("activity_type");
            // A missing or empty type list falls back to a fixed list of type codes.
            if (TextUtils.isEmpty(activityType)) {
                activityType = "2,11,12,21,31,46,53";
            }
            needFooter = getArguments().getBoolean("need_footer", false);
            needMenu = getArguments().getBoolean("activity_need_menu", true);
            needTitle = getArguments().getBoolean("activity_need_title", false);
            activityTime = getArguments().getString("activity_time");
            isBlock = getArguments().getBoolean("profile_blocked", false);
            // When arguments exist, a null time or gender is turned into an empty string, so
            // requests send empty values instead of null.
            if (TextUtils.isEmpty(activityTime)) {
                activityTime = "";
            }
            activityMatchGender = getArguments().getString("activity_match_gender");
            if (TextUtils.isEmpty(activityMatchGender)) {
                activityMatchGender = "";
            }
            offset = getArguments().getInt("activity_offset");
            // A missing or non-positive page size becomes 8. For example, an absent key reads as 0
            // and is replaced by 8.
            if (offset <= 0) {
                offset = 8;
            }
            // The publish header shows on one's own feed: either no profile id, or an id equal to
            // the current user's. Any other user's id hides it.
            if (!TextUtils.isEmpty(profileId) && !profileId.equals(App.getCurrentUser().getUsr_id())) {
                isShowPublishButton = false;
            } else {
                isShowPublishButton = true;
            }
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. The filter is fetched and handed to MomentsCantSeekUtils, views are
        // taken from the subclass before listeners are set on them, and getMoments runs last, once
        // the adapter is attached.
        changeVisible();

        mFilterBean = getFilter();
        MomentsCantSeekUtils.setSeekFilter(mFilterBean);
        mProgressCombineView = getProgressCombineView();
        mProgressCombineView.showLoading();

        btn_changeFilter = getChangeFilter();
        tv_EmptyTips = getEmptyTips();

        mRecyclerView = getRecyclerView();
        activityAdapter = getAdapter();
        mLocalCacheHeadView = getLocalCacheHeadView();
        // The subclass sets up the layout manager before the adapter is attached below.
        initLayoutManager();

        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        mRecyclerView.setLoadingListener(this);

        // Retry starts a re-upload only when the header allows it. Delete posts MomentSuccessEvent
        // with the moment id, so onMomentSucessFlush handles it the same way as a finished upload.
        mLocalCacheHeadView.setListener(new CachedMomentsAdapter.OnButtonClickListener() {
            @Override
            public void onRetryClick(int position, MomentsStatusBean item) {
                if (mLocalCacheHeadView.canStartUploading()) {
                    mLocalCacheHeadView.startUploading(item);
                    uploadPhoto(item);
                }
            }

            @Override
            public void onDeleteClick(int position, MomentsStatusBean item) {
                EventUtils.post(new MomentSuccessEvent(item.getId()));
            }
        });
        // The cached-upload header is attached only where publishing is allowed. It then takes
        // position 0, which getMoreMoments counts in its range notify.
        if (isShowPublishButton) {
            activityAdapter.mHeaderView = mLocalCacheHeadView;
        }
        activityAdapter.setBlock(isBlock);
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                // When the unblock dialog succeeds, only the adapter's block flag is cleared; the
                // list is not reloaded here.
                ProfileManager.getInstance(mContext).showUnblockDialog(profileId, new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        activityAdapter.setBlock(false);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(activityAdapter);
        activityAdapter.setPageTag(1);
        mRecyclerView.setLoadingListener(this);

        mProgressCombineView.showLoading();
        // Touching the list hides the soft keyboard. Returning false leaves the touch to the list,
        // so scrolling still works.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                return false;
            }
        });
        getMoments();
    }

    /**
     * viewCreated calls these hooks and uses the returned views and adapter at once, so an
     * implementation must not return null for them.
     */
    protected abstract void changeVisible();

    protected abstract ActivityAdapter getAdapter();

    protected abstract void initLayoutManager();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract LocalCacheHeadView getLocalCacheHeadView();

    protected abstract TextView getTvPublishMoments();

    protected abstract TextView getTvPublishLuxury();

    protected abstract Button getChangeFilter();

    protected abstract TextView getEmptyTips();

    /**
     * Called again before every request, so a filter changed since the last call applies to the
     * next page load.
     */
    protected abstract MomentsFilterBean getFilter();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden lets onMomentReturntTop skip scrolling a hidden fragment. The toolbar is
        // clickable only while the fragment is shown.
        isHidden = hidden;
        if (mToolbar != null) {
            if (hidden) {
                mToolbar.setClickable(false);
            } else {
                mToolbar.setClickable(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 0 and clears isLoading so that load-more works again after the
        // reload. getMoments replaces the list only once the response arrives.
        if (!isRefresh) {
            isRefresh = true;
            pageNum = 0;
            isLoading = false;
            getMoments();
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a page is in flight, so repeated scroll triggers send only one request.
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            getMoreMoments();
        }

    }

    /**
     * Runs on the main thread because it touches the list view. Posting this event lets other
     * screens start the list's load-more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreMoments(MomentsLodeMoreEvent momentsLodeMoreEvent) {
        if (null != momentsLodeMoreEvent) {
            if (null != mRecyclerView)
                mRecyclerView.loadmore();
        }
    }

    /**
     * load more moments
     */
    private void getMoreMoments() {
        // Shadows the field, so each page uses the filter exactly as the subclass returns it at
        // this moment.
        MomentsFilterBean mFilterBean = getFilter();
        call2 =
                HttpApiClient.getMoments(profileId, activityType, activityTime, 4, pageNum, offset
                        , mFilterBean);
        call2.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // A short page ends paging: the footer follows needFooter and load-more is
                // switched off. With offset 8, a response of 3 records ends paging, while 8
                // records leave it on. An exactly full last page is therefore only noticed when
                // the next request returns fewer.
                if (response.getPage_record_count() != offset) {
                    activityAdapter.setNeedFooter(needFooter);
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (MOMENTTAG == 1) {
                        EventUtils.post(new NoMomentsEvent(true));
                    }
                } else {
                    activityAdapter.setNeedFooter(false);
                }
                // Incremented only on success, so the next call asks for the following page, and a
                // failed request leaves the same page to be asked for again.
                pageNum++;
                int oldSize = activityList.size();

                activityList.addAll(response.getRes());
                if (MOMENTTAG == 1) {
                    // On the own-moments screen (MOMENTTAG 1), only the rows appended after the
                    // header, a last page's footer included, are notified. Other screens redraw
                    // the whole list.
                    int start = oldSize + (activityAdapter.mHeaderView != null ? 1 : 0);
                    activityAdapter.notifyItemRangeInserted(start, activityAdapter.getItemCount() - start);
                } else {
                    activityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                // Stops the load-more spinner, reopens the isLoading guard and tells listeners
                // that loading finished.
                mRecyclerView.loadMoreComplete();
                isLoading = false;
                EventUtils.post(new MomentsLoadeCompleteEvent(true));

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Reports the network as down. This fragment also receives the event, in
                // onNetworkChangeEvent.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
                // The error view's button only returns to the content already shown; it does not
                // retry the page.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showContent();
                    }
                });
            }

        });

    }

    /**
     * 空列表状态提示样式
     *
     * @param isEditButtonShow
     */
    protected void emptyMomentsStyle(boolean isEditButtonShow) {
        // getMoments passes isFilter here. Resetting it means a later empty reload shows the plain
        // empty text, unless a filter is picked again.
        if (isEditButtonShow) {
            isFilter = false;
            btn_changeFilter.setVisibility(View.VISIBLE);
            tv_EmptyTips.setText(R.string.tips_empty_filter);
        } else {
            btn_changeFilter.setVisibility(View.GONE);
            tv_EmptyTips.setText(R.string.tips_empty_moments);
        }
    }

    /**
     * get moments
     */
    private void getMoments() {
        // Same request shape as getMoreMoments. Both the first load and a refresh start with
        // pageNum at 0.
        MomentsFilterBean _mFilterBean = getFilter();
        call1 = HttpApiClient.getMoments(profileId, activityType, activityTime, 4, pageNum,
                offset, _mFilterBean);
        call1.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // Old rows are dropped only once a response arrives, so a failed reload keeps the
                // previous list on screen.
                activityList.clear();
                // Unlike getMoreMoments, a full first page turns load-more back on. This undoes a
                // stop set by an earlier last page.
                if (response.getPage_record_count() != offset) {
                    activityAdapter.setNeedFooter(needFooter);
                    mRecyclerView.setLoadingMoreEnabled(false);
                } else {
                    activityAdapter.setNeedFooter(false);
                    mRecyclerView.setLoadingMoreEnabled(true);
                }
                pageNum++;
                activityList.addAll(response.getRes());
                // An empty result shows the custom empty view, styled by emptyMomentsStyle. On
                // MOMENTTAG 1, NotificationHideMyMomentsLayoutEvent carries false when the list is
                // empty and true otherwise.
                if (activityList.size() <= 0) {
                    mProgressCombineView.showCustom();
                    emptyMomentsStyle(isFilter);
                    if (MOMENTTAG == 1) {
                        EventUtils.post(new NotificationHideMyMomentsLayoutEvent(false));
                    }
                } else {
                    if (MOMENTTAG == 1) {
                        EventUtils.post(new NotificationHideMyMomentsLayoutEvent(true));
                    }
                    mProgressCombineView.showContent();
                    activityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
                isRefresh = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // If rows are already shown, they stay visible. With no rows, the error view's
                // button shows loading and calls getMoments again with the unchanged pageNum.
                if (activityList != null && activityList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getMoments();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error replaces the loading view with whatever rows the list holds and
                // toasts the server's message.
                mProgressCombineView.showContent();
                ToastUtils.textToast(errorBean.getErrmsg());
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }


    /**
     * 点赞/取消点赞
     *
     * @param event
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {

        // Toggles the current user's like on the first moment whose id matches. With no
        // threadMode, EventBus runs this on the posting thread.
        if (null == event.likeBean || null == activityList) {
            return;
        }
        int length = activityList.size();
        for (int i = 0; i < length; i++) {

            if (event.likeBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                //点赞还是取消点赞
                if (null != activityList.get(i).getLike_list()) {
                    List<MomentLikeBean> likeList = activityList.get(i).getLike_list();
                    //取消点赞
                    Iterator<MomentLikeBean> iterator = likeList.iterator();
                    MomentLikeBean likeBean;
                    while (iterator.hasNext()) {
                        likeBean = iterator.next();
                        if (likeBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                            // Removing through the list while the iterator is open works here only
                            // because the method returns at once, and the iterator is never
                            // advanced again.
                            likeList.remove(likeBean);
                            activityList.get(i).setLike_cnt(Integer.parseInt(activityList.get(i).getLike_cnt()) - 1 + "");
                            activityList.get(i).setLiked("0");
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    //点赞
                    activityList.get(i).getLike_list().add(0, event.likeBean);
                    activityList.get(i).setLike_cnt(Integer.parseInt(activityList.get(i).getLike_cnt()) + 1 + "");
                    activityList.get(i).setLiked("1");
                    notifyDataSetChanged();
                    return;
                } else {
                    //点赞
                    List<MomentLikeBean> likeList = new ArrayList<>();
                    likeList.add(event.likeBean);
                    activityList.get(i).setLike_list(likeList);
                    activityList.get(i).setLike_cnt(Integer.parseInt(activityList.get(i).getLike_cnt()) + 1 + "");
                    activityList.get(i).setLiked("1");
                    notifyDataSetChanged();
                    return;
                }

            }

        }
    }

    /**
     * 更新列表
     */
    private void notifyDataSetChanged() {
        // Skips the redraw before viewCreated has run. This also keeps activityAdapter, which is
        // assigned alongside mRecyclerView, from being used before it exists.
        if (null != mRecyclerView) {
            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加评论
     *
     * @param event
     */
    @Subscribe
    public void eventComment(ActivityCommentEvent event) {
        if (null == event.commentBean || null == activityList) {
            return;
        }
        int length = activityList.size();

        // Unlike eventLike, the loop does not stop at a match, so every row with this activity id
        // gets the comment.
        for (int i = 0; i < length; i++) {

            if (event.commentBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                if (null != activityList.get(i).getComment_list()) {
                    // New comments go first. A missing list is created holding only this comment.
                    activityList.get(i).getComment_list().add(0, event.commentBean);
                } else {
                    List<MomentCommentBean> list = new ArrayList<>();
                    list.add(0, event.commentBean);
                    activityList.get(i).setComment_list(list);
                }
                // A null or empty count is treated as 0, so "" becomes "1" and "4" becomes "5".
                // The moment is also marked as commented.
                int _cnt = 0;
                if (!TextUtils.isEmpty(activityList.get(i).getComment_cnt())) {
                    _cnt = Integer.parseInt(activityList.get(i).getComment_cnt());
                }
                activityList.get(i).setCommented(true);
                activityList.get(i).setComment_cnt(_cnt + 1 + "");
                notifyDataSetChanged();
            }


        }
    }

    /**
     * 举报moments
     *
     * @param event
     */
    @Subscribe
    public void eventReportsMoments(ReportsMomentsEvent event) {
        if (event != null) {
            if (activityList != null) {
                int length = activityList.size();
                for (int i = 0; i < length; i++) {
                    // Removes the first row with the reported id. The loop breaks right after the
                    // removal, so the stale length is not used again.
                    if (event.momentsId.equals(activityList.get(i).getActivity_id())) {
                        activityList.remove(i);
                        activityAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Also runs when nothing matched, so an already empty list switches to the empty view
            // too.
            if ((activityList == null || activityList.size() <= 0) && mProgressCombineView != null) {
                mProgressCombineView.showCustom();
            }
        }
    }

    /**
     * 上传动态（文字或图片）
     *
     * @param momentsPublishEvent
     */
    private void uploadPhoto(final MomentsPublishEvent momentsPublishEvent) {
        // Builds a scaled bitmap when imagePath is given. A scaling error is printed, and the
        // upload continues with a null bitmap.
        Bitmap bitmap = null;
        final String imagePath=momentsPublishEvent.imagePath;
        if (!TextUtils.isEmpty(imagePath)){
            try {
                bitmap = BitmapUtil.scaleImage(mContext, null, new File(imagePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final Bitmap sendBitmap = bitmap;
        // Text moments go through uploadMomentText. Any other momentType, null included, goes
        // through the photo upload with the bitmap.
        if ("text".equals(momentsPublishEvent.momentType)) {
            callUploadMomentText =
                    RestClient.uploadMomentText(momentsPublishEvent.momentsId, momentsPublishEvent.about);
            callUploadMomentText.enqueue(new CustomCallBack<MomentTextResultBean>() {
                @Override
                public void onSuccess(Call call, MomentTextResultBean response) {
                    // MomentSuccessEvent is posted before the response is checked, so the header
                    // entry is handed to uploadingSuccessful even when the server reports the
                    // moment as already posted.
                    EventUtils.post(new MomentSuccessEvent(momentsPublishEvent.momentsId));
                    // When posted_enable is "1", only the already-sent toast appears and
                    // uploadSuccess is skipped.
                    if (!TextUtils.isEmpty(response.getPosted_enable()) && "1".equals(response.getPosted_enable())) {
                        ToastUtils.textToast("You have already sent it before.", ToastUtils.TOAST_LEVEL_FAIL);
                    } else {
                        uploadSuccess(new PicturesBean(), sendBitmap, momentsPublishEvent,
                                response != null ? response.getActivity_id() : "");
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    uploadFailure(momentsPublishEvent);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    uploadError(errorBean, momentsPublishEvent);
                }
            });

        } else {
            // The bitmap, which may be null, is wrapped and sent with the moment id, photo type,
            // text and luxury category.
            ImageClipData imageClipData = new ImageClipData();
            imageClipData.setBitmap(sendBitmap);
            call1 = RestClient.uploadPhoto(momentsPublishEvent.momentsId, momentsPublishEvent.photoType, momentsPublishEvent.about, imageClipData, momentsPublishEvent.luxuryCategory);
            call1.enqueue(new CustomCallBack<PicturesBean>() {
                @Override
                public void onSuccess(Call<PicturesBean> call, PicturesBean picturesBean) {
                    // Follows the same order as the text branch. Here uploadSuccess gets the
                    // server's PicturesBean and an empty activity id.
                    EventUtils.post(new MomentSuccessEvent(momentsPublishEvent.momentsId));
                    if (!TextUtils.isEmpty(picturesBean.getPosted_enable()) && "1".equals(picturesBean.getPosted_enable())) {
                        ToastUtils.textToast("You have already sent it before.", ToastUtils.TOAST_LEVEL_FAIL);
                    } else {
                        uploadSuccess(picturesBean, sendBitmap, momentsPublishEvent, "");
                    }
                }

                @Override
                public void onFinish(Call<PicturesBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onFailure(Call<PicturesBean> call, Throwable t) {
                    super.onFailure(call, t);
                    uploadFailure(momentsPublishEvent);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    uploadError(errorBean, momentsPublishEvent);
                }
            });
        }
    }

    @Subscribe
    public void onMomentSucessFlush(MomentSuccessEvent event) {
        // Passes the id of a finished or deleted upload to the header view. Nothing happens before
        // the header exists.
        if (event != null && mLocalCacheHeadView != null) {
            mLocalCacheHeadView.uploadingSuccessful(event.getMomentId());
        }
    }

    @Subscribe
    public void onMomentReturntTop(MomentReturnTopEvent event) {
        // Scrolls only the visible fragment, so one return-to-top event moves just the feed on
        // screen.
        if (event != null) {
            if (!isHidden && mRecyclerView != null) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * block user event
     *
     * @param event
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Only the block action is handled. event.action must not be null for this comparison.
        if (event.action.equals("action_block_user")) {
            // Iterator removal lets rows be dropped while looping. Every moment by the blocked
            // user is removed. On the other moments, the first like from that user is removed and
            // like_cnt drops by one, e.g. "5" to "4".
            Iterator<ActivityItemBean> it_activity = activityList.iterator();
            while (it_activity.hasNext()) {
                ActivityItemBean activityItemBean = it_activity.next();
                if (activityItemBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                    it_activity.remove();
                } else {
                    List<MomentLikeBean> likelist = activityItemBean.getLike_list();
                    if (likelist != null && likelist.size() > 0) {
                        Iterator<MomentLikeBean> it_moments = likelist.iterator();
                        while (it_moments.hasNext()) {
                            MomentLikeBean momentLikeBean = it_moments.next();
                            if (momentLikeBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                                it_moments.remove();
                                activityItemBean.setLike_cnt(Integer.parseInt(activityItemBean.getLike_cnt()) - 1 +
                                        "");
                                break;
                            }
                        }
                    }
                }
            }
            // One redraw covers all the changes. A list emptied by the block then shows the custom
            // empty view.
            notifyDataSetChanged();
            if ((activityList == null || activityList.size() <= 0) && mProgressCombineView != null) {
                mProgressCombineView.showCustom();
            }

        }
    }

    /**
     * Copies the header's status bean, field by field, into the lib bean that MomentsPublishEvent
     * takes, then calls uploadPhoto(MomentsPublishEvent). The retry button calls this right after
     * startUploading.
     */
    protected void uploadPhoto(MomentsStatusBean item) {
        com.norrovel.dating.lib.bean.MomentsStatusBean libStatusBean = new com.norrovel.dating.lib.bean.MomentsStatusBean();
        libStatusBean.setUserId(item.getUserId());
        libStatusBean.setMomentTag(item.getMomentTag());
        libStatusBean.setStatus(item.getStatus());
        libStatusBean.setId(item.getId());
        libStatusBean.setLuxuryCategory(item.getLuxuryCategory());
        libStatusBean.setLuxuryShow(item.getIsLuxuryShow());
        libStatusBean.setPhotoType(item.getPhotoType());
        libStatusBean.setProgress(item.getProgress());
        libStatusBean.setText(item.getText());
        libStatusBean.setType(item.getType());
        libStatusBean.setImgPath(item.getImgPath());

        MomentsPublishEvent momentsPublishEvent = new MomentsPublishEvent(libStatusBean);
        uploadPhoto(momentsPublishEvent);
    }

    @Subscribe
    public void updateProfileSuccess(UpdateLocationEvent event) {
        // A location update only redraws the rows; no data is reloaded.
        notifyDataSetChanged();
    }

    /**
     * 删除动态
     *
     * @param event
     */
    @Subscribe
    public void onDeleteMomentsEvent(MomentsDeleteEvent event) {
        if (event != null && activityList != null) {
            // Uses the live size and breaks after the first removal, so only one row with the id
            // is removed.
            for (int i = 0; i < activityList.size(); i++) {
                if (event.momentId.equals(activityList.get(i).getActivity_id())) {
                    activityList.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
            // An empty list after a deletion shows the empty view. On MOMENTTAG 1, it also posts
            // the same false notification that getMoments posts for an empty page.
            if (activityList.size() <= 0) {
                if (mProgressCombineView != null) mProgressCombineView.showCustom();
                if (MOMENTTAG == 1) {
                    EventUtils.post(new NotificationHideMyMomentsLayoutEvent(false));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFilter makes an empty result after this reload show the change-filter button. The list
        // scrolls to the top and is then refreshed.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK) {
            if (mRecyclerView != null) {
                isFilter = true;
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerView.refresh();
            }
        }
    }

    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event != null) {
            // Keeps the last reported state, including the false posted by this class's own failed
            // requests.
            hasNetwork = event.networkAvailable;
        }
    }

    private void uploadSuccess(PicturesBean picturesBean, Bitmap sendBitmap, MomentsPublishEvent momentsPublishEvent
            , String activityId) {
        // Turns a finished upload into a PhotoUploadSuccessEvent, records the picture in the
        // cached user profile, saves the user and posts follow-up events. activityId and the text
        // are set only for text moments.
        final PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent(true);
        if (!TextUtils.isEmpty(momentsPublishEvent.momentType) && momentsPublishEvent.momentType.equals
                ("text")) {
            event.content = momentsPublishEvent.about;
            event.activityId = activityId;
        }
        event.cropedBitmap = sendBitmap;
        event.picturesBean = picturesBean;
        event.code = momentsPublishEvent.photoType;
        event.uploadPhotoFrom = "moment";
        // A missing complete profile is created and attached, so the branches below always have a
        // profile to change.
        UserProfileBean userProfileBean = getUser().getComplete_profile_info();
        if (userProfileBean == null) {
            userProfileBean = new UserProfileBean();
            getUser().setComplete_profile_info(userProfileBean);
        }
        // The photo type decides where the returned picture goes: type 2 goes to the front of
        // pictures, 1 goes through addPicturesStackFromMain, 9 goes to the front of the
        // extra_pictures entry "9", and 11 goes to the front of private pictures. Other types
        // leave the profile unchanged.
        if (event.code == 2) {
            getUser().getComplete_profile_info().addPictures(0, event.picturesBean.getPicture());
        } else if (event.code == 1) {
            getUser().getComplete_profile_info().addPicturesStackFromMain(event.picturesBean.getPicture());
        } else if (event.code == 9) {
            userProfileBean.getExtra_pictures().get("9").add(0, event
                    .picturesBean.getPicture());
        } else if (event.code == 11) {
            userProfileBean.getPrivate_pictures().add(0, event.picturesBean.getPicture());
        }
        saveUser();
        EventUtils.post(event);
        // Every photo type except 25 and 89 also posts an ApprovalEvent. Its tag depends on
        // whether the host activity is a MomentsActivity.
        if (event.code != 25 && event.code != 89) {
            ApprovalEvent approvalEvent = new ApprovalEvent(true);
            if (getActivity() instanceof MomentsActivity) {
                approvalEvent.setApprovalTag(ApprovalEvent.MomentsActivityApproval);
            } else {
                approvalEvent.setApprovalTag(ApprovalEvent.MainActivityApproval);
            }
            EventUtils.post(approvalEvent);
        }
        // a new avatar was set: either uploaded as profile picture or the only main picture
        if (momentsPublishEvent.photoType == 2 || (momentsPublishEvent
                .photoType == 1 && getUser().getComplete_profile_info()
                .getPictures() != null && getUser().getComplete_profile_info().getPictures() != null && getUser()
                .getComplete_profile_info().getPictures().size() == 1)) {
            // The picture count is read after the profile was updated and saved above.
            EventUtils.post(new AvatarUpdatedEvent(true));
        }

    }

    private void uploadError(BaseBean errorBean, MomentsPublishEvent momentsPublishEvent) {
        // Marks the header entry as failed, then chooses the message: errmsg when it is non-empty,
        // otherwise the first entry of errs, otherwise the generic request_failed text. When errs
        // is null, the empty errmsg itself is passed to textToastOnce.
        mLocalCacheHeadView.uploadingFailed(momentsPublishEvent.momentsId);
        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
            ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
        } else if (errorBean.getErrs() == null) {
            ToastUtils.textToastOnce(App.getInstance(), errorBean.getErrmsg());
        } else if (errorBean.getErrs().size() > 0) {
            ToastUtils.textToastOnce(App.getInstance(), errorBean.getErrs().get(0).getErrmsg());
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.request_failed);
        }
    }

    private void uploadFailure(MomentsPublishEvent momentsPublishEvent) {
        // Transport failures always show the network-unavailable toast instead of any server text,
        // then mark the header entry as failed.
        ToastUtils.textToast(App.getInstance(), R.string.network_unavailable);
        mLocalCacheHeadView.uploadingFailed(momentsPublishEvent.momentsId);
    }

}
