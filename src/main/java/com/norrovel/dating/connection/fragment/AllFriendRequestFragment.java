package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.activity.FriendsListActivity;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.FriendAllRequestAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.connection.model.RemoveFriendNoticeBean;
import com.norrovel.dating.connection.util.ConnUtils;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Friend-request page of the connections screen. Keeps the request list in step with the server
 * through EventBus notices, and stores newly added friends in a local cache so the friends entry
 * can show a red point.
 */
public class AllFriendRequestFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> implements FriendAllRequestAdapter.OnClickEventListener {

    /**
     * Cache key under which the list of newly added friends is stored in the "fiend_re" cache. The
     * red point on the friends entry depends on this list being non-empty.
     */
    public static final String NEW_FRIEND_TAG = "new_friends";
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;

    @BindViewById(id = "conn_tips")
    protected View connTips;
    @BindViewById(id = "empty_tip")
    private TextView tvTip;
    @BindViewById(id = "friend_list_label")
    private View mFriendListLabel;
    @BindViewById(id = "conn_friend_arrow")
    private View friendArrow;
    @BindViewById(id = "conn_friend_request")
    private View mFriendRequestView;
    @BindViewById(id = "frend_request_txt")
    private View textView;
    private ACache mCache;

    private int mMargin = 0;


    @Override
    protected Call getRequestConnectionsCall() {
        // The page number comes from the base class's paging state, so each load asks for the
        // current page only.
        return HttpApiClient.getALLRequestForFriendList(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter wraps connectionsList directly. Removing items from that list followed by
        // notifyDataSetChanged is how rows disappear.
        FriendAllRequestAdapter adapter = new FriendAllRequestAdapter(getActivity(), connectionsList);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The divider is added on each call. Calling this again on the same RecyclerView would
        // stack decorations.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_all_friend_requests, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Newly added friends stay in the cache across launches, so the red point comes back if
        // the list is still non-empty.
        mCache = ACache.get(getContext(), "fiend_re");
        ArrayList<UserProfileItemBean> list = (ArrayList<UserProfileItemBean>) mCache.getAsObject(NEW_FRIEND_TAG);
        if (list != null && list.size() > 0) {
            ConnUtils.showLitteRedPoint(getContext(), textView, 2, mMargin);
        }
        // Registered here and unregistered in onDetach. Registering twice without a detach in
        // between would make EventBus throw.
        EventBus.getDefault().register(this);
        tvTip.setText(R.string.connection_friend_nodata_0);
        mFriendRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the friends list clears the red point. The cached new-friend list itself
                // is left as it is.
                ConnUtils.hideRedPoint(textView);
                Intent intent = new Intent(getContext(), FriendsListActivity.class);
                getContext().startActivity(intent);
            }
        });

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {

            @Override
            public void onItemClick(View view, final UserProfileItemBean item, int position) {
                Activity activity = getActivity();
                if (activity != null) {
                    IntentUtils.toUserProfile(mContext, item);
                    // The point is hidden only when an activity is attached, so a click during
                    // teardown neither navigates nor marks the row.
                    mBaseAdapter.hidePoint(position);
                }
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {

            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // Long-press deletion is gated by the base class flag. When it is false the long
                // press does nothing.
                if (isCanDelete) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Call<BaseBean> call = HttpApiClient.cancelFriendRequest(item.getUsr_id());
                                    call.enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // The row is removed only after the server confirms. A
                                            // failed request leaves the list untouched and shows
                                            // nothing to the user.
                                            connectionsList.remove(item);
                                            mBaseAdapter.notifyDataSetChanged();
                                            // Re-evaluates the empty state, because the deletion
                                            // may have emptied the list.
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {

                                        }
                                    });
                                }
                            })

                            .setNegativeButton(R.string.No, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.show();
                }
            }
        });
        UserBean userBean = App.getCurrentUser();
        ACache aCache = ACache.get(App.getInstance());
        final String key = userBean.getUsr_id() + "_conn_tips";
        String isOK = aCache.getAsString(key);
        // The tips banner shows until this user has dismissed it once. The key is per user id, so
        // each account sees it once.
        if (TextUtils.isEmpty(isOK)) {
            connTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> datas, FavoriteBean response) {
        List<UserProfileItemBean> temp = response.getRes();
        // Appends rather than replaces, so earlier pages stay in the list. A null result list from
        // the response would throw here.
        if (temp.size() > 0) {
            datas.addAll(temp);
        }

    }

    @Override
    @OnClickEvent(ids = {"btnBrowse", "conn_tips_btn", "conn_tips"})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (i == R.id.conn_tips_btn) {
            connTips.setVisibility(View.GONE);
            UserBean userBean = App.getCurrentUser();
            ACache aCache = ACache.get(App.getInstance());
            String key = userBean.getUsr_id() + "_conn_tips";
            // Any non-empty value counts as dismissed, because the check in viewCreated only tests
            // for emptiness.
            aCache.put(key, "YES");
            connTips.setVisibility(View.GONE);
        } else if (i == R.id.conn_tips) {
            Intent intent = new Intent(getContext(), FavActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(FriendRefreshNoticeBean bean) {
        if (bean != null && bean.item != null) {
            UserProfileItemBean item = bean.item;
            // Every notice that carries an item lowers the shared pending-request count by one,
            // whether the request was accepted or not. The count is never clamped, so stray
            // notices can push it below zero.
            App.getInstance().cache_noticeBean.friend_request_count--;
            // Posting NoticeEvent also reaches showOrHideRedPoint below, which compares the new
            // count to the list and may reload it.
            EventUtils.post(new NoticeEvent());
            ArrayList<UserProfileItemBean> list = (ArrayList<UserProfileItemBean>) mCache.getAsObject(NEW_FRIEND_TAG);
            // Only accepted requests are cached as new friends. Declined ones just lower the
            // count.
            if (bean.isAdd) {
                if (list != null) {
                    list.add(item);
                    // The cached list grows with each acceptance and is not de-duplicated, so the
                    // same user accepted twice appears twice.
                    mCache.put(NEW_FRIEND_TAG, list);
                } else {
                    ArrayList<UserProfileItemBean> al = new ArrayList<>();
                    al.add(item);
                    mCache.put(NEW_FRIEND_TAG, al);
                }
                ConnUtils.showLitteRedPoint(getContext(), textView, 2, mMargin);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(RemoveFriendNoticeBean removeFriendNoticeBean) {
        if (removeFriendNoticeBean != null && removeFriendNoticeBean.itemBean != null) {
            connectionsList.remove(removeFriendNoticeBean.itemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Rows with status 2 are counted as pending requests. If that number differs from the
        // global count, the list is reloaded, so the list and the badge stay consistent without
        // diffing.
        int count = App.getInstance().cache_noticeBean.friend_request_count;
        int unreadCount = 0;
        for (UserProfileItemBean item : connectionsList) {
            if (item.status == 2) {
                unreadCount++;
            }
        }

        if (unreadCount != count) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFriend(FriendAddedNotice friendAddedNotice) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(UserProfileBlockEvent user) {
        // Only the block action removes a row. Other actions on this event are ignored. A null
        // action would throw here.
        if (user != null && user.action.equals("action_block_user")) {
            connectionsList.remove(user.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected BadgeView createNumBadgeView(Context context, View number_tv) {
        BadgeView numBadgeView = new BadgeView(context, number_tv);
        number_tv.setTag(numBadgeView);
        // Position 16 and the 40dp margins place the number badge for list rows. The circle is
        // fixed at 20dp, so for example a three-character count such as "99+" has to fit in 20dp.
        numBadgeView.setBadgePosition(16);
        numBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        numBadgeView.setGravity(Gravity.CENTER);
        int circleWidth = ScreenUtils.dip2px(mContext, 20);
        int margin = ScreenUtils.dip2px(mContext, 40);
        numBadgeView.setBadgeMargin(margin, margin);
        numBadgeView.setWidth(circleWidth);
        numBadgeView.setHeight(circleWidth);
        numBadgeView.setHasCircle(true);
        return numBadgeView;
    }

    @Override
    public void onAccessClick(View view, int position) {
        // Both accept and decline reload the whole list rather than removing the single row, so
        // the server's status wins.
        onRefresh();
    }

    @Override
    public void onDeclineClick(View view, int position) {
        onRefresh();
    }
}
