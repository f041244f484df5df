/*
 * Shows one page of the users who liked the current user, choosing the adapter by membership: a
 * gold member gets LetsmeetLastRoundAdapterAquarius, and anyone else gets an UpgradeLayoutAdapter
 * whose clicks open the first user's profile or the Upgrade page. viewCreated sets the adapter,
 * shows the loading view and calls loadList. The loadList callback fills mListBean in place and
 * switches the ProgressCombineView to content, an empty tip or a retry prompt. mCall holds the
 * request so onDetach can cancel it.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.UpgradeLayoutAdapter;
import com.norrovel.dating.spark.adapter.aquarius.LetsmeetLastRoundAdapterAquarius;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The users who liked me (the first tab of "LetsmeetMatch"). A gold member sees them all; for
 * others only the first row is open and the rest are locked behind the upgrade page.
 */
public class LikesYouFragment extends BaseFragment {
    @BindViewById(id = "listview")
    protected RecyclerView mListView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Filled in place rather than replaced, since it is the list handed to the adapter in
     * getAdapter.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    /**
     * The request in flight, kept so onDetach can cancel it.
     */
    private Call<LetsMeetLikesBean> mCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_likes_you, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The adapter is built before the list view gets it, and the loading view stays up until
        // one of loadList's callbacks replaces it.
        mAdapter = getAdapter();
        initLayoutManager();
        mListView.setAdapter(mAdapter);
        mProgressCombineView.showLoading();
        loadList();
    }

    /**
     * Protected, like initLayoutManager, so a subclass can supply another adapter or layout.
     */
    protected RecyclerView.Adapter getAdapter() {
        if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
            return new LetsmeetLastRoundAdapterAquarius(mContext, mListBean);
        }
        UpgradeLayoutAdapter adapter = new UpgradeLayoutAdapter(mContext, mListBean);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The tag is read as the row position. A tag of Integer 0 opens the first user,
                // the one open to everyone; any other tag, or a click while the list is empty,
                // goes to the Upgrade page. The isEmpty check keeps get(0) from failing on an
                // empty list.
                if (tag instanceof Integer && (Integer) tag == 0 && !mListBean.isEmpty()) {
                    IntentUtils.toUserProfile(mContext, mListBean.get(0));
                } else {
                    Bundle bundle = new Bundle();
                    // The "masonPayItFrom" extra tells the Upgrade page which entry opened it.
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_WHO_LIKES_YOU");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            }
        });
        return adapter;
    }

    protected void initLayoutManager() {
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void loadList() {
        // Always page 0, which HttpApiClient turns into from 0 and offset 20.
        mCall = HttpApiClient.whoLikesYou(0);
        mCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean response) {
                // A null activity means the fragment is gone, so its views are left alone.
                if (getActivity() == null) {
                    return;
                }
                // Each answer replaces the whole list.
                mListBean.clear();
                mListBean.addAll(response.getRes());
                mAdapter.notifyDataSetChanged();
                if (mListBean.isEmpty()) {
                    mProgressCombineView.showCustom();
                    // The empty tip is a view inside the ProgressCombineView's custom state; its
                    // text is set here so it reads as the likes tip.
                    TextView emptyTip = (TextView) mProgressCombineView.findViewById(R.id.textview_no_visitor_yet_title);
                    emptyTip.setText(R.string.no_likes_you_tip);
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (getActivity() != null) {
                    // The error message shows, and the list view comes back as it was, which is
                    // empty on a first load.
                    showErrorPrompt(errorBean.getErrmsg());
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                // A cancelled call is the one onDetach stopped, so no retry prompt is shown for
                // it.
                if (getActivity() != null && !call.isCanceled()) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry goes through the same loading view and request as the
                            // first load.
                            mProgressCombineView.showLoading();
                            loadList();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Cancelling before super stops the request once the fragment leaves; a callback that
        // still arrives finds a null activity.
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDetach();
    }
}
