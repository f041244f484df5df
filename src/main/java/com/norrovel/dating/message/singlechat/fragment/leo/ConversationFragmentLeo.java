/*
 * Conversation list with a horizontal strip of recommended members in its header, fed by the
 * visitor-list request and cached per user through ACache. When the view is created, cached
 * members are shown at once and a fresh fetch starts. If no cache exists, a loading view covers
 * the screen until three results are known: IM login, member load and contact load. Network
 * callbacks and IM login and contact events set these tri-state flags, and each update calls
 * stopLoadingInitFirst. That method shows the content only when all three succeeded, and otherwise
 * offers a retry for the ones that failed.
 */
package com.norrovel.dating.message.singlechat.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.RecommendMembersAdapter;
import com.norrovel.dating.message.singlechat.adapter.aries.ConversationAdapterAries;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConversationFragmentLeo extends ConversationFragment {
    public View mTopRecommendMembersRoot;
    private RecyclerView mRecommendMembersRC;
    public RecommendMembersAdapter mRecommendMembersAdapter;
    private Call loadRecommendMembersCall;
    /**
     * Comma-joined ids of unseen visitors with a trailing comma, e.g. "7,12,". onSuccess fills it
     * before sortList reads it.
     */
    private String unsee_user_ids;
    /**
     * True only while the first-run loading view is up; once it is false, stopLoadingInitFirst
     * returns immediately.
     */
    private boolean isInitFirstView = false;
    /**
     * Null means not yet known; stopLoadingInitFirst waits until all three of these flags are
     * non-null.
     */
    private Boolean isLoginIMSuccess = null;
    private Boolean isLoadMembersSuccess = null;
    private Boolean isLoadContactSuccess = null;
    /**
     * Both cache keys end with the current user's id, so each account has its own cached members;
     * a current user must exist when the fragment is built.
     */
    private final String RECOMMEND_MEMBERS_CACHE = "MIGHT_LIKE_MEMBERS_CACHE" + App.getCurrentUser().getUsr_id();
    private final String RECOMMEND_MEMBERS_CACHE_CNT = "MIGHT_LIKE_MEMBERS_CACHE_CNT" + App.getCurrentUser().getUsr_id();

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // This must be bound before startLoadingInitFirst, which may call showLoading on it.
        mInitProgressCombineView = (ProgressCombineView) bindViewById(R.id.mInitProgressCombineView);
        // The loading gate is decided from the cache as it stands, before the fetch below can
        // write to it.
        startLoadingInitFirst();
        loadRecommendMembers();
    }

    @Override
    public void initTopHeaderAllTips() {
        super.initTopHeaderAllTips();
        // The strip views are looked up only when the header exists; setRecommendMembersAdapter
        // uses the RecyclerView found here.
        if (mTopHeaderAllTips != null) {
            mTopRecommendMembersRoot = mTopHeaderAllTips.findViewById(R.id.recommend_members_root);
            mRecommendMembersRC = (RecyclerView) mTopHeaderAllTips.findViewById(R.id.recommend_members_rc);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecommendMembersRC.setLayoutManager(mLayoutManager);
            // Keeps the nested strip from taking focus inside the outer conversation list.
            mRecommendMembersRC.setFocusable(false);
        }
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterAries(getActivity(), messageDao, conversationList);
    }


    @Override
    public void showTopTips() {
        super.showTopTips();
        // With no members, the header is left as the base class set it. With members, the header
        // is attached and the other three tips are hidden so that only the strip shows.
        if (mRecommendMembersAdapter == null || mRecommendMembersAdapter.getItemCount() == 0) {
            return;
        }
        mAdapter.setHeaderView(mTopHeaderAllTips);
        mTopHoldToDeleteTips.setVisibility(View.GONE);
        mTopConversationGoldTips.setVisibility(View.GONE);
        mTopConversationUpgradeTips.setVisibility(View.GONE);
        mTopRecommendMembersRoot.setVisibility(View.VISIBLE);
    }

    private void startLoadingInitFirst() {
        // An empty cache means a first run for this user, so the screen is covered until all three
        // loads report.
        Object object = ACache.get(App.getInstance()).getAsObject(RECOMMEND_MEMBERS_CACHE);
        if (object == null) {
            isInitFirstView = true;
            mInitProgressCombineView.showLoading();
            // The login flag is seeded from the stored IM state; a state other than SUCCESS or
            // FAIL leaves it null, and the gate then waits for onEventLoginIM.
            checkAndSetIMLoginStatus(CacheUtils.getInstance().isIMLoginState());
            isLoadContactSuccess = CacheUtils.getInstance().isIMContactState();
        }
    }

    /**
     * Maps the stored string onto the tri-state flag, and leaves it unchanged for any other value.
     */
    private void checkAndSetIMLoginStatus(String imStatus) {
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(imStatus)) {
            isLoginIMSuccess = false;
        } else if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(imStatus)) {
            isLoginIMSuccess = true;
        }
    }

    private void loadRecommendMembers() {
        Object contacts = ACache.get(App.getInstance())
                .getAsObject(RECOMMEND_MEMBERS_CACHE);
        String cnt = ACache.get(App.getInstance()).getAsString(RECOMMEND_MEMBERS_CACHE_CNT);
        // Cached members are shown at once, so the strip has content while the fresh request runs.
        if (contacts != null && contacts instanceof List) {
            setRecommendMembersAdapter((List<UserProfileItemBean>) contacts, cnt);
        }
        // A request still in flight is cancelled, so only the latest response updates the strip
        // and the cache.
        if (loadRecommendMembersCall != null) loadRecommendMembersCall.cancel();
        loadRecommendMembersCall = RestClient.getVisitorList(0);
        loadRecommendMembersCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                StringBuffer sb = new StringBuffer();
                // For example, unseen visitors with ids 7 and 12 give "7,12,".
                for (int i = 0; i < response.getUnsee_list().size(); i++) {
                    sb.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = sb.toString();
                // The flag is set before onFinish runs the loading gate again.
                isLoadMembersSuccess = true;
                List<UserProfileItemBean> results = sortList(response.getUn_see(), response.getHad_see());
                if (results != null) {
                    // The merged list and the total count are cached so that the next start can
                    // show them at once and skip the blocking loading view.
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, (Serializable) results);
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, "" + response.getCount());
                } else {
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, new ArrayList<UserProfileItemBean>());
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, "0");
                }

                // Day labels are added just before the list goes to the adapter.
                results = dealTime(results);
                setRecommendMembersAdapter(results, response.getCount() + "");
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error marks the member load as failed, so the gate offers a retry.
                isLoadMembersSuccess = false;
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure, which also covers a cancelled call, marks the load as
                // failed in the same way.
                isLoadMembersSuccess = false;
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                // Runs the gate again now that the members flag has been set.
                stopLoadingInitFirst();
            }
        });
    }

    /**
     * Returns a new list with unseen members first, then seen ones; null inputs are skipped.
     * Members whose id occurs in unsee_user_ids are marked unseen.
     */
    private List<UserProfileItemBean> sortList(List<UserProfileItemBean> mUnSeeListBean, List<UserProfileItemBean> mHadSeeListBean) {
        List<UserProfileItemBean> listBean = new ArrayList<>();
        if (mUnSeeListBean != null) {
            listBean.addAll(mUnSeeListBean);
        }
        if (mHadSeeListBean != null) {
            listBean.addAll(mHadSeeListBean);
        }
        for (int i = 0; i < listBean.size(); i++) {
            if (unsee_user_ids.contains(listBean.get(i).getUsr_id())) {
                listBean.get(i).setSeen(false);
            }
        }
        return listBean;
    }

    /**
     * Labels only the first member in each run of the same weekday. For example, dates that map to
     * Mon, Mon, Tue label the first and the third. Members with empty dates get no label and do
     * not end a run.
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> listbeans) {
        String time;
        String lastTime = null;
        for (int i = 0; i < listbeans.size(); i++) {
            UserProfileItemBean userProfileItemBean = listbeans.get(i);
            time = userProfileItemBean.getOrg_date();
            if (!TextUtils.isEmpty(time)) {
                time = DateUtils.getWeekDay(time);
                if (TextUtils.isEmpty(lastTime) || !lastTime.equals(time)) {
                    userProfileItemBean.setTimeStr(time);
                    lastTime = time;
                }
            }
        }
        return listbeans;
    }


    private void stopLoadingInitFirst() {
        // Does nothing unless the first-run loading view is still up.
        if (!isInitFirstView) return;
        if (isLoginIMSuccess == null || isLoadMembersSuccess == null || isLoadContactSuccess == null) {
            return;
        }
        // Only when all three loads succeeded is the content revealed and the first-run state
        // ended.
        if (isLoginIMSuccess && isLoadMembersSuccess && isLoadContactSuccess) {
            mInitProgressCombineView.showContent();
            isInitFirstView = false;
        } else {
            // The retry restarts only the loads that failed, then updates the view.
            mInitProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLoginIMSuccess) {
                        reLogin();
                    }
                    if (!isLoadMembersSuccess) {
                        loadRecommendMembers();
                    }
                    if (!isLoadContactSuccess) {
                        ConversationFragmentLeo.this.onRefresh();
                    }

                    // The retries are asynchronous, so a failed flag is still false at this point
                    // and the view usually returns to loading; later callbacks call
                    // stopLoadingInitFirst to reveal the content.
                    if (isLoginIMSuccess != null && isLoginIMSuccess && isLoadMembersSuccess != null && isLoadContactSuccess != null && isLoadContactSuccess && isLoadMembersSuccess) {
                        mInitProgressCombineView.showContent();
                        isInitFirstView = false;
                    } else {
                        mInitProgressCombineView.showLoading();
                    }
                }
            });
        }
    }

    private void setRecommendMembersAdapter(List<UserProfileItemBean> list, String total) {
        // Each call builds a new adapter, so fresh data replaces the cached list; the header is
        // then evaluated again.
        mRecommendMembersAdapter = new RecommendMembersAdapter(getContext(), list, total);
        mRecommendMembersRC.setAdapter(mRecommendMembersAdapter);
        showTopTips();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the recommended members along with the base refresh.
        super.onRefresh();
        loadRecommendMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMChatUIEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)// 黑名单的时候
    public void userBlock(UserProfileBlockEvent event) {
        // Removes a blocked user from the strip if the strip has been built.
        if (mRecommendMembersAdapter != null) {
            mRecommendMembersAdapter.removeUser(event.userProfileItemBean);
        }
    }

    @Override
    public void onEventLoginIM(IMLoginStateEvent imLoginStateEvent) {
        super.onEventLoginIM(imLoginStateEvent);
        // Only SUCCESS or FAIL change the login flag; any other state keeps it as it was, and the
        // gate is still checked.
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(imLoginStateEvent.isState)) {
            isLoginIMSuccess = true;
        }
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(imLoginStateEvent.isState)) {
            isLoginIMSuccess = false;
        }
        stopLoadingInitFirst();
    }

    @Override
    public void onEventUI(IMContactUIEvent event) {
        super.onEventUI(event);
        // States 0, 4 and 6 count as a successful contact load, 8 as a failure; the gate runs
        // again after each of them, and other states are ignored.
        switch (event.uiState) {
            case 0:
                isLoadContactSuccess = true;
                stopLoadingInitFirst();
                break;
            case 4:
                isLoadContactSuccess = true;
                stopLoadingInitFirst();
                break;
            case 6:
                isLoadContactSuccess = true;
                stopLoadingInitFirst();
                break;
            case 8:
                isLoadContactSuccess = false;
                stopLoadingInitFirst();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDetach() {
        // Cancels any pending member request when the fragment detaches; cancelling an
        // already-cancelled call again in onDestroy has no effect.
        if (loadRecommendMembersCall != null) loadRecommendMembersCall.cancel();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending member request again before destruction, in case a fetch started
        // after detach.
        if (loadRecommendMembersCall != null) loadRecommendMembersCall.cancel();
        super.onDestroy();
    }
}
