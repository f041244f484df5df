/*
 * Shows a two-column grid of user profiles and lets the user favorite or unfavorite each one from
 * its card. Loading, refreshing and paging come from DataLoadFragment; this class supplies the
 * hobby filter, a fixed sort of 0, the views and an adapter whose fave clicks go to
 * addDelFavorite. Both favorite paths flip the item's flag at once, redraw through mBaseAdapter,
 * enqueue a RestClient call kept in a field, and restore the flag on failure or error. On success
 * a FavoriteEvent is posted on EventBus, and a HobbyListRefreshEvent reloads the list through
 * doFilter.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.Event.HobbyListRefreshEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.HobbyFilterActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.libra.BrowseAdapterLibra;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class HobbyFragment extends DataLoadFragment {

    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private BrowseAdapterLibra adapter;

    private Call addFavCall;
    private Call removeFavCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, any layout_ attributes on the layout's root are not applied against
        // a container.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_hobby, null);
    }

    @Override
    protected int getSortBy() {

        // The sort order is fixed at 0 whatever the cached filter holds, unlike LastLoginFragment,
        // which can read it from the filter.
        return 0;
    }

    @Override
    protected FilterBean getFilter() {
        // Uses the hobby-specific filter from CacheUtils, not the general browse filter.
        return CacheUtils.getInstance().getHobbyFilterBean();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Each call builds a new adapter over userProfileList and stores it in the field; the
        // position it reports on a fave click indexes that same list in addDelFavorite.
        adapter = new BrowseAdapterLibra(mContext, userProfileList);
        adapter.setContentView(getContentView());
        adapter.setBrowseItemListener(new BrowseAdapterLibra.BrowseItemListener() {
            @Override
            public void onFaveClick(int position) {
                addDelFavorite(position);
            }
        });
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // Two vertical spans, so cards of different heights are staggered; the spacing below is
        // 14dp converted to pixels for this screen.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 14));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @OnClickEvent(ids = {"llFilter"})
    public void onClickListener(View v) {
        int id = v.getId();
        // Either the filter icon or its container opens HobbyFilterActivity; other ids are
        // ignored.
        if (id == R.id.ivFilter || id == R.id.llFilter) {
            Intent intent = new Intent(mActivity, HobbyFilterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * position must be a valid index into userProfileList, or get throws; a null item is ignored.
     * A flag of 1 asks for confirmation and removes only on "yes"; any other value adds, unless
     * the user's profile is hidden from all.
     */
    public void addDelFavorite(int position) {
        final UserProfileItemBean itemBean = userProfileList.get(position);

        if (itemBean != null) {
            if (itemBean.getIsFavorited() == 1) {//making from favorite
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                // The username fills the placeholder in tips_remove_follow.
                String msg = String.format(ViewUtils.getString(R.string.tips_remove_follow), itemBean.getUsername());
                confirmDialog.builder().setMsg(msg)
                        .setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                delFavorite(itemBean);
                            }
                        }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                    }
                }).show();
            } else {//making to favorite
                // A profile hidden from all cannot add favorites; the user is offered to open the
                // profile instead, with no follow-up action.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    addFavorite(itemBean);
                } else {
                    addFavorite(itemBean);
                }
            }
        }
    }

    private void showOpenProfile(String content, @Nullable Runnable opened) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, opened)
                .setMsg(content)
                .show();
    }

    /**
     * Re-checking the flag skips an item that is already unfavorited. The flag is cleared and the
     * view redrawn before the request, so the card updates without waiting; the call is kept in
     * removeFavCall so onDestroy can cancel it.
     */
    private void delFavorite(UserProfileItemBean itemBean) {

        if (itemBean != null && itemBean.getIsFavorited() == 1) {
            itemBean.setIsFavorited(0);
            mBaseAdapter.notifyDataSetChanged();
            removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
            removeFavCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // After detachment mContext is null, so nothing is posted.
                    if (mContext == null) {
                        return;
                    }
                    FavoriteEvent event = new FavoriteEvent(itemBean);
                    // Tells other subscribers that this item's favorite state changed.
                    EventBus.getDefault().post(event);

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();

                    // Restores the flag cleared optimistically above, since the server did not
                    // confirm the removal.
                    itemBean.setIsFavorited(1);
                    mBaseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (mContext == null) {
                        return;
                    }

                    // A server-reported error also restores the favorite, but shows no toast.
                    itemBean.setIsFavorited(1);
                    mBaseAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Unlike delFavorite, this does not check the current flag; it sets 1 and redraws before the
     * request, keeping the call in addFavCall.
     */
    private void addFavorite(final UserProfileItemBean itemBean) {
        itemBean.setIsFavorited(1);

        mBaseAdapter.notifyDataSetChanged();
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                if (mContext == null) {
                    return;
                }
                FavoriteEvent event = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(event);

                // When the server reports is_favorite_each_other as 1, both users favorite each
                // other and the mutual-follow dialog is shown for this item.
                if (response != null) {
                    if (response.is_favorite_each_other == 1) {
                        FollowsEachOtherDialog dialog = new FollowsEachOtherDialog(mContext);
                        dialog.builder(itemBean).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // The rollback clears the same flag that the optimistic step set through
                // setIsFavorited.
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext == null) {
                    return;
                }
                // Reverts the optimistic add and shows the network-failed toast.
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    /**
     * Chooses between two offline messages from the application-wide connectivity state;
     * textToastOnce is used so repeated failures do not stack toasts.
     */
    private void showNetWorkTip() {
        boolean isAvaliable = NetworkUtil.isNetworkAvaliable(App.getInstance());
        if (isAvaliable) {
            ToastUtils.textToastOnce(R.string.network_offline);
        }else{
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Subscribe
    public void refreshHobbyList(HobbyListRefreshEvent event) {
        // Reloads with the current hobby filter when a HobbyListRefreshEvent is posted.
        doFilter();
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    @Override
    public void changeFilterOptions(View view) {
        Intent intent = new Intent(mActivity, HobbyFilterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending favorite calls stops their callbacks from touching the list after the
        // fragment is destroyed.
        if (addFavCall != null) {
            addFavCall.cancel();
        }
        if (removeFavCall != null) {
            removeFavCall.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (addFavCall != null) {
            addFavCall.cancel();
        }
        if (removeFavCall != null) {
            removeFavCall.cancel();
        }
    }
}
