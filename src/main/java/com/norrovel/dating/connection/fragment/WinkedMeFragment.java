/*
 * Shows a paged list of user profiles from the getWinkedMe request, paged by the base class's
 * mPageNum and drawn with the plain ConnectionAdapter. Tapping a row opens that profile. A long
 * press, which works only while isCanDelete is true, asks for confirmation and then removes the
 * user on the server and, after success, from the local list. setDatas appends each page; on an
 * empty page it marks the list bottom and stops load-more. EventBus subscribers keep rows in step
 * with wink, block, chat and unmatch events, redraw on a page event and scroll to the top on a
 * menu event.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class WinkedMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @Override
    protected Call getRequestConnectionsCall() {
        // mPageNum is read from the base class; nothing in this fragment changes it.
        return HttpApiClient.getWinkedMe(mPageNum);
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
        return new ConnectionAdapter(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_winked_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registering here lets the @Subscribe methods below receive events until onDetach or
        // onDestroy unregisters them.
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                Activity activity = getActivity();
                // The tap is ignored once the fragment has no activity. Otherwise the profile
                // opens and hidePoint clears the row's marker.
                if (activity != null) {
                    IntentUtils.toUserProfile(mContext, item);
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // A long press does nothing while isCanDelete is false. In the dialog, the No
                // button only closes it.
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Connnection_Confirm_Deletion).setCanceledOnTouchOutside(true).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The user is removed on the server first; the row leaves the local
                            // list only after that call succeeds.
                            RestClient.removeWinkedMe(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    // The remove is guarded by contains, so a row that is already
                                    // gone leaves the list unchanged. The list then goes through
                                    // dealTime again, and showView shows the empty tip if no rows
                                    // are left.
                                    if (connectionsList.contains(item)) {
                                        connectionsList.remove(item);
                                    }
                                    connectionsList = dealTime(connectionsList);
                                    mBaseAdapter.notifyDataSetChanged();
                                    showView();
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // The server's message is shown only when one is present; a
                                    // network failure instead posts NetworkChangeEvent(false).
                                    if (errorBean != null && errorBean.getErrmsg() != null) {
                                        ToastUtils.textToast(errorBean.getErrmsg());
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                                }
                            });
                        }
                    }).setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response) {
        // A non-empty page is appended. An empty page marks the adapter as having reached its
        // bottom and turns off load-more.
        List<UserProfileItemBean> ___list = response.getRes();
        if (___list.size() > 0) {
            list.addAll(response.getRes());
        } else {
            mBaseAdapter.setHasBottom(true);
            mXRecyclerView.setLoadingMoreEnabled(false);
        }


        // connectionsList goes through dealTime after every page, including an empty one, and is
        // replaced by the result.
        connectionsList = dealTime(connectionsList);
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        userProfileItemBean.setSeen(true);
    }

    @Override
    public void showView() {
        // Does nothing while detached or before the adapter exists. An empty list hides the
        // recycler and shows the custom view with the no-winks tip text.
        Activity activity = getActivity();
        if (activity != null && mBaseAdapter != null) {
            if (connectionsList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                mEmptyTip.setText(ViewUtils.getString(R.string.connection_no_winked));
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            }
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates and redraws only the first row for the user whose wink state differs from the
        // event's, then stops. Matching rows already in that state are skipped and the scan goes
        // on.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (event.winkState != connectionsList.get(i).getIsWinked()) {
                    connectionsList.get(i).setIsWinked(event.winkState);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Reacts only to the block action. It removes the event's bean from the list by equals,
        // runs dealTime again and redraws, including the empty state.
        if (event != null && event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Only page 1 triggers a redraw of the list or the empty state.
        if (event.page == 1) {
            showView();
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Updates the first row for the user and then stops. A new chat sets is_chatted to 1 and
        // redraws only if the value changed; a delete sets it to 0 and always redraws.
        for (int i = 0; i < connectionsList.size(); i++) {

            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (connectionsList.get(i).getIs_chatted() != 1) {
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                } else {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls back to the first row only while the fragment is really visible and the menu
        // event carries NONE.
        if (event != null && mRecyclerView != null && realVisible()) {
            if (event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @OnClickEvent(ids = "btnBrowse")
    @Override
    public void onClick(View view) {
        // Browse opens the Main page with MATCH_RESET as the target menu item.
        if (view.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Override
    public void onDetach() {
        // Unregistered in both onDetach and onDestroy, so events stop on whichever of the two runs
        // first.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets the mutual-like flag to 0 on the first row for the removed user, redraws and stops.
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
