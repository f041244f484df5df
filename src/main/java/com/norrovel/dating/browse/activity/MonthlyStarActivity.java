/*
 * Shows the monthly-star list in an XRecyclerView with pull-to-refresh and load-more, paging by
 * pageNum and a page size of 15. onRefresh requests page 0 and replaces mData; onLoadMore requests
 * the current pageNum and appends to it. Both store their request in getMonthStarCall, which
 * onDestroy cancels. ProgressCombineView switches between loading, content, empty and error views
 * according to the refresh outcome.
 */
package com.norrovel.dating.browse.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_monthly_star")
public class MonthlyStarActivity extends ToolbarActivity implements XRecyclerView.LoadingListener
{
    @BindViewById(id = "recycler_view")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private MonthlyStarAdapter mAdapter;
    private List mData;
    private Call getMonthStarCall;

    /**
     * Next page to request; reset to 0 on refresh and advanced after each successful page.
     */
    private int pageNum;
    /**
     * Page size sent with every request; load-more also compares the returned count against it to
     * detect the last page.
     */
    private int offset = 15;

    @Override
    protected void initTopBar()
    {
        setCenterTitle(ViewUtils.getString(R.string.label_monthly_star));
    }

    @Override
    protected void initUI()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mData = new ArrayList();
        mAdapter = new MonthlyStarAdapter(this, mData, true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        // Starts the first load while the loading view is shown.
        mRecyclerView.refresh();
        mProgressCombineView.showLoading();
    }

    @Override
    public void onRefresh()
    {
        // Load-more is re-enabled because a previous load-more may have turned it off at the last
        // page.
        mRecyclerView.setLoadingMoreEnabled(true);
        pageNum = 0;
        getMonthStarCall = HttpApiClient.getStarList(pageNum, offset);

        CustomCallBack<MonthlyStartListBean> browseCallBack = new CustomCallBack<MonthlyStartListBean>()
        {
            @Override
            public void onError(BaseBean errorBean)
            {
                // Any error code other than "100" shows the message and a retry view; "100" leaves
                // the view unchanged.
                if (!errorBean.getErrcode().equals("100"))
                {
                    ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response)
            {
                if (mActivity != null)
                {
                    // A non-empty first page moves pageNum to 1 and replaces the list; an empty
                    // result clears the list and shows the custom (empty) view.
                    if (response.getRes() != null && response.getRes().size() != 0)
                    {
                        pageNum++;
                        mProgressCombineView.showContent();

                        mData.clear();
                        mData.addAll(response.getRes());
                        mAdapter.notifyDataSetChanged();
                    } else
                    {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mProgressCombineView.showCustom();
                    }
                }
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t)
            {
                super.onFailure(call, t);
                // On failure, already loaded items stay visible; only an empty list gets the retry
                // view.
                if (mData != null && mData.size() > 0)
                {
                    mProgressCombineView.showContent();
                } else
                {
                    mProgressCombineView.showNetworkError(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call)
            {
                super.onFinish(call);
                // Stops the pull-to-refresh header whether the request succeeded or not.
                mRecyclerView.refreshComplete();
            }
        };

        getMonthStarCall.enqueue(browseCallBack);
    }

    @Override
    public void onLoadMore()
    {
        getMonthStarCall = HttpApiClient.getStarList(pageNum, offset);
        getMonthStarCall.enqueue(new CustomCallBack<MonthlyStartListBean>()
        {

            @Override
            public void onError(BaseBean errorBean)
            {
                Loger.e(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t)
            {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response)
            {
                // A null list ends paging without advancing pageNum.
                if (response.getRes() == null)
                {
                    mRecyclerView.setLoadingMoreEnabled(false);
                    return;
                }
                // A short page means the end: e.g. 15 items keeps load-more on and advances
                // pageNum, while 7 items are appended and load-more is switched off.
                if (response.getRes().size() != offset)
                {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                pageNum++;
                mData.addAll(response.getRes());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call)
            {
                super.onFinish(call);
                // Ends the load-more footer whatever the outcome.
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // getMonthStarCall is reassigned by each request, so only the most recent call is
        // cancelled.
        if (getMonthStarCall != null)
        {
            getMonthStarCall.cancel();
        }
    }
}
