/*
 * Shows the current user's friend list on top of DataLoadFragment: getRequestConnectionsCall
 * supplies the request for the page in mPageNum, and setDatas appends each response's results to
 * the list it is given. When the view is created, new-friend entries read from a disk cache are
 * kept so that matching rows can be flagged unseen, and that cache is then cleared. A long press
 * asks for confirmation and, once the server accepts the removal, drops the row and posts a notice
 * on the event bus. Bus subscribers remove blocked users and reset the mutual-like flag of users
 * removed elsewhere.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.RemoveFriendNoticeBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * @ClassName: FriendsFragmentAries
 * @Description: 好友
 */
public class FriendsFragmentAries extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "conn_tips")
    protected View connTips;
    @BindViewById(id = "empty_tip")
    private TextView tvTip;

    /**
     * New-friend beans read from the cache in viewCreated. When the cache held nothing this stays
     * null, which setDatas treats the same as an empty list.
     */
    private ArrayList mNewFriends = null;

    @Override
    protected Call getRequestConnectionsCall() {
        // mPageNum is kept by the base class, so each call fetches whatever page it currently
        // points to.
        return HttpApiClient.getFriendList(mPageNum);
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
        // The adapter wraps connectionsList itself, so the removals below only need
        // notifyDataSetChanged to show.
        ConnectionAdapter ca = new ConnectionAdapter(getActivity(), connectionsList);
        return ca;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Marks a row seen, which undoes the unseen flag that setDatas sets for new friends.
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friends_fragment_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDetach; the bus throws if the same subscriber
        // registers twice, so registration is skipped when it is already in place.
        EventUtils.registerEventBus(this);

        tvTip.setText(R.string.connection_friend_nodata_0);
        // New-friend marks only reach pages that arrive after this read, because setDatas checks
        // mNewFriends as each page comes in.
        ACache cache = ACache.get(getContext(), "fiend_re");
        mNewFriends = (ArrayList) cache.getAsObject("new_friends");
        if (mNewFriends != null && mNewFriends.size() > 0) {
            // clear wipes the whole "fiend_re" cache, not just the "new_friends" key, so the marks
            // are consumed after one read.
            cache.clear();
        }
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                Activity activity = getActivity();
                // When the fragment is no longer attached to an activity, the click does nothing:
                // no profile opens and the dot stays.
                if (activity != null) {
                    IntentUtils.toUserProfile(mContext, item);
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // When isCanDelete is false, a long press is ignored and no dialog appears.
                if (isCanDelete) {
                    // The localized string is a format pattern, and the user's name fills its
                    // placeholder.
                    String message = String.format(mContext.getString(R.string.Connnection_Confirm_remove_friend), item.getUsername());
                    new CustomAlertDialog(getActivity()).builder().setMsg(message).setPositiveButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Call<BaseBean> call = HttpApiClient.cancelFriendRequest(item.getUsr_id());
                            call.enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    // remove uses the bean's equals and drops only the first equal
                                    // entry. showView runs after it so the empty state can appear
                                    // when the last friend goes.
                                    connectionsList.remove(item);
                                    mBaseAdapter.notifyDataSetChanged();
                                    showView();
                                    // The removed bean travels in the notice so other subscribers
                                    // know which user left the friend list.
                                    RemoveFriendNoticeBean rfnb = new RemoveFriendNoticeBean();
                                    rfnb.itemBean = item;
                                    EventUtils.post(rfnb);
                                }

                                // Errors are ignored: the row stays and no message is shown.
                                @Override
                                public void onError(BaseBean errorBean) {
                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response) {
        List<UserProfileItemBean> ___list = response.getRes();
        // Only non-empty pages are appended. For example, if the cache held user A and a page
        // brings A and B, both are added and only A is flagged unseen, matched through contains
        // and equals.
        if (___list.size() > 0) {
            list.addAll(___list);
            if (mNewFriends != null && mNewFriends.size() > 0) {
                for (UserProfileItemBean uib : ___list) {
                    if (mNewFriends.contains(uib)) {
                        uib.setSeen(false);
                    }
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse", "conn_tips_btn", "conn_tips"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // The key spelling must match whatever reads this extra on the Main page. MATCH_RESET
            // is the target menu item.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (id == R.id.conn_tips_btn) {
            connTips.setVisibility(View.GONE);
            UserBean userBean = App.getCurrentUser();
            ACache aCache = ACache.get(App.getInstance());
            // The key is scoped per user, e.g. user id 42 gives "42_conn_tips". Storing "YES"
            // records that this user dismissed the tip.
            String key = userBean.getUsr_id() + "_conn_tips";
            aCache.put(key, "YES");
            connTips.setVisibility(View.GONE);
        } else if (id == R.id.conn_tips) {
            Intent intent = new Intent(getContext(), FavActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Runs on the main thread, so the list and the adapter are changed from the UI thread whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only the "action_block_user" action changes the list. Other actions are ignored.
        if (event != null && event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread. Only the first row with
     * the id is changed, and it stays in the list with mutually_like set to 0.
     */
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
