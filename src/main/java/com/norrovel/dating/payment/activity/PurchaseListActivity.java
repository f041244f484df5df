/*
 * Fetches the user's purchase history from the server and shows the first non-free purchase in a
 * PurchaseInfoFragment inside purchase_info_layout. ProgressCombineView shows loading while the
 * request runs. Afterwards it shows the content, or a custom or network-error state whose click
 * listener repeats the whole request. The in-flight request is kept in the call field so onDestroy
 * can cancel it.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PurchaseListAdapter;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.PurchaseInfo;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_purchase_list")
public class PurchaseListActivity extends ToolbarActivity {

    @BindViewById(id = "purchasesListRecyclerView")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "purchasesListProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private PurchaseListAdapter mPurchaseListAdapter;

    @Override
    protected void initUI() {
        mPurchaseListAdapter = new PurchaseListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPurchaseListAdapter);
        // The request starts right after the list view is set up.
        accessPurchaseHistory();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_purchase_title);
    }

    private void accessPurchaseHistory() {
        mProgressCombineView.showLoading();
        // Every retry replaces call, so onDestroy cancels only the latest request.
        call = HttpApiClient.getPurchaseHistory();
        call.enqueue(new CustomCallBack<PurchaseInfo>() {
            @Override
            public void onSuccess(Call<PurchaseInfo> call, PurchaseInfo purchaseInfo) {
                // A null or empty res goes to the custom empty state.
                if (purchaseInfo.res != null && purchaseInfo.res.size() > 0) {
                    // If the activity finished while the request ran, nothing is changed.
                    if (!isFinished()) {

                        // 这边过滤出非免费的
                        PurchaseItem lastPruchaseItem = filterPurchaseInfo(purchaseInfo);
                        if (lastPruchaseItem != null) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Bundle bundle = new Bundle();
                            // The fragment gets a purchase_info flag set to true, plus the chosen
                            // item under PurchaseInfoActivity.PURCHASE_INFO.
                            bundle.putBoolean("purchase_info",true);
                            bundle.putSerializable(PurchaseInfoActivity.PURCHASE_INFO, lastPruchaseItem);
                            PurchaseInfoFragment mPrivacyFragment = PurchaseInfoFragment.newInstance(bundle);
                            fragmentTransaction.replace(R.id.purchase_info_layout, mPrivacyFragment).commitAllowingStateLoss();
                            mProgressCombineView.showContent();
                        } else {
                            mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                        }
                    }
                } else {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-reported error shows the network-error state. A transport failure below
                // shows the custom state after the base handler runs.
                mProgressCombineView.showNetworkError(mProgressCombineViewClickListener);
            }

            @Override
            public void onFailure(Call<PurchaseInfo> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showCustom(mProgressCombineViewClickListener);
            }
        });
    }

    /**
     * Returns the first item whose price is not exactly "Free", with case counted. A null price
     * counts as paid. Prices ["Free", "$9.99", "$4.99"] return the "$9.99" item. If every price is
     * "Free", the result is null.
     */
    private PurchaseItem filterPurchaseInfo(PurchaseInfo purchaseInfo) {
        PurchaseItem result = null;
        ArrayList<PurchaseItem> purchaseItems = purchaseInfo.res;
        for (int i=0;i<purchaseItems.size();i++) {
            if (!"Free".equals(purchaseItems.get(i).price)) {
                result = purchaseItems.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Every error and empty state reuses this listener, so one tap re-runs the full request.
     */
    private View.OnClickListener mProgressCombineViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accessPurchaseHistory();
        }
    };

    /**
     * Null until accessPurchaseHistory first runs.
     */
    Call<PurchaseInfo> call;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before any request was made.
        if (call != null) {
            call.cancel();
        }
    }
}
