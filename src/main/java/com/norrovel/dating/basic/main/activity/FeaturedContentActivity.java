/*
 * Shows a two-column staggered grid of profiles fetched once from RestClient.getMostBlogOwners,
 * with a loading view that turns into content or a retryable network-error view. Follow and
 * unfollow taps flip the item's isFollow and refresh the grid before the request is sent, then
 * flip it back if the request reports an error or fails. The back key does nothing here, so the
 * tvDone button is the only way out, and it opens the main page. The three in-flight calls are
 * kept in fields so onDestroy can cancel them.
 */
package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.MostBlogOwnerAdapter;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_featured_content")
public class FeaturedContentActivity extends ToolbarActivity {

    @BindViewById
    private NoScrollRecyclerView rvProfileList;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvDone;
    @BindViewById
    private TextView tv_tip;

    private List<UserProfileItemBean> mProfileList;
    private MostBlogOwnerAdapter mAdapter;
    private Call requestProfileListCall;
    private Call followCall;
    private Call cancelFollowCall;

    @Override
    protected void initTopBar() {
        // The toolbar is hidden, so this page has no title bar or back arrow.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // Two columns, scrolling vertically; items of different heights are packed per column.
        rvProfileList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decoration = new SpaceItemDecoration(ScreenUtils.dip2px(FeaturedContentActivity.this, 10));
        rvProfileList.addItemDecoration(decoration);
        mProfileList = new ArrayList<>();
        // The adapter gets the same list instance that requestProfileList later fills with addAll,
        // so notifyDataSetChanged is enough to show new data.
        mAdapter = new MostBlogOwnerAdapter(FeaturedContentActivity.this, mProfileList);
        mAdapter.setOnItemClickListener(new MostBlogOwnerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes mProfileList directly, so it assumes the adapter shows that
                // list in the same order.
                UserProfileItemBean item = mProfileList.get(position);
                IntentUtils.toUserProfile(FeaturedContentActivity.this.mContext, item);
            }

            @Override
            public void onFollowClick(int position) {
                doFollow(position);
            }

            @Override
            public void onCancelFollowCLick(int position) {
                cancelFollow(position);
            }
        });
        rvProfileList.setAdapter(mAdapter);

        // The loading view stays up until the request's onFinish or its error callbacks replace
        // it.
        mProgressCombineView.showLoading();
        tv_tip.setText(String.format(ViewUtils.getString(R.string.featured_content_tip),
                ViewUtils.getString(R.string.mason_app_name)));
        requestProfileList();
    }

    /**
     * Left empty on purpose so the system back key is swallowed; leaving goes through tvDone and
     * openMain.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClickEvent(ids = {"tvDone"})
    public void onClickEvent(View view) {
        // The click is dropped when mActivity is null or ViewUtils.isFastClick() returns true, so
        // a repeated tap is ignored.
        if (mActivity == null
                || ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tvDone) {
            openMain();
        }
    }

    private void openMain() {
        Bundle bundle = new Bundle();
        // The flag is false here, while InitUserProfileActivity passes its own flag under the same
        // key.
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", false);
        ActivityUtils.getInstance().openPageMain(mContext, false, bundle, false);
    }

    private void requestProfileList() {
        // The field is overwritten on each call, including retries from the error view, so
        // onDestroy cancels only the latest request.
        requestProfileListCall = RestClient.getMostBlogOwners();
        requestProfileListCall.enqueue(new CustomCallBack<MostBlogOwnersBean>() {
            // A new callback, and so a fresh false flag, is created on every request, so a retry
            // after an error can show content again.
            private boolean mFailed;

            @Override
            public void onSuccess(Call<MostBlogOwnersBean> call, MostBlogOwnersBean response) {
                // A null response, null list or empty list adds nothing and shows no error;
                // onFinish then shows an empty grid.
                if (response != null
                        && response.getRes() != null
                        && response.getRes().size() > 0) {
                    mProfileList.addAll(response.getRes());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Setting the flag stops onFinish from replacing the error view with the content
                // view.
                mFailed = true;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        // Retrying shows the loading view again and starts a brand-new request
                        // with its own callback.
                        requestProfileList();
                    }
                });
            }

            @Override
            public void onFailure(Call<MostBlogOwnersBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });
                // Only the transport-failure path posts NetworkChangeEvent(false) on the default
                // EventBus; onError does not.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<MostBlogOwnersBean> call) {
                // Content is shown unless onError ran, because this runs after onSuccess and
                // onError; onFailure runs it first and shows its error view after. An empty result
                // therefore leaves an empty grid with no error view.
                super.onFinish(call);
                if (!mFailed) {
                    mProgressCombineView.showContent();
                }
            }
        });
    }

    private void cancelFollow(int position) {
        // The item is marked unfollowed and redrawn at once; onSuccess keeps that state, and
        // onError and onFailure restore 1.
        mProfileList.get(position).setIsFollow(0);
        mAdapter.notifyDataSetChanged();
        final UserProfileItemBean item = mProfileList.get(position);
        // App.getCurrentUser() must be non-null here, because its user id is the follower side of
        // the request.
        cancelFollowCall = RestClient.cancelBlogFollowing(App.getCurrentUser().getUsr_id(), item.getUsr_id());
        cancelFollowCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void doFollow(int position) {
        // The item is marked followed before the request, for example 0 becomes 1 right away and
        // turns back to 0 if the server reports an error.
        mProfileList.get(position).setIsFollow(1);
        mAdapter.notifyDataSetChanged();
        final UserProfileItemBean item = mProfileList.get(position);
        followCall = RestClient.blogFollowing(App.getCurrentUser().getUsr_id(), item.getUsr_id());
        followCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field is null until its first request, so the checks skip requests that were never
        // made.
        if (requestProfileListCall != null) {
            requestProfileListCall.cancel();
        }
        if (followCall != null) {
            followCall.cancel();
        }
        if (cancelFollowCall != null) {
            cancelFollowCall.cancel();
        }
    }
}
