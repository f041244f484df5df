/*
 * Adds a strip of recommended members, built from the visitor list, above the shared conversation
 * list. On refresh it first shows the cached list for the current user, then requests the visitor
 * list. It merges unseen and seen users, marks the unseen ones, labels weekday groups, caches the
 * result and rebuilds the strip's adapter. The header view is built once in initTopHeaderAllTips
 * and attached to the conversation adapter only while the strip has items. Main-thread event
 * handlers prune or redraw the strip, and the pending request is cancelled on detach and on
 * destroy.
 */
package com.norrovel.dating.message.singlechat.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.aquarius.ConversationAdapterAquarius;
import com.norrovel.dating.message.singlechat.adapter.aquarius.RecommendMembersAdapterAquarius;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConversationFragmentAquarius extends ConversationFragment {

    private RecommendMembersAdapterAquarius mRecommendMembersAdapter;
    private RecyclerView mRecommendMembersRC;
    public View mTopRecommendMembersRoot;
    private Call loadRecommendMembersCall;
    /**
     * Ids from the last response's unsee list, each followed by a comma, e.g. "12,40,". sortList
     * reads this field, so it must be assigned before sortList runs.
     */
    private String unsee_user_ids;
    /**
     * The keys end with the current user's id, so each account has its own cached recommendations.
     * Because the user is read when the fragment is constructed, a current user must exist at that
     * point.
     */
    private final String RECOMMEND_MEMBERS_CACHE = "MIGHT_LIKE_MEMBERS_CACHE" + App.getCurrentUser().getUsr_id();
    private final String RECOMMEND_MEMBERS_CACHE_CNT = "MIGHT_LIKE_MEMBERS_CACHE_CNT" + App.getCurrentUser().getUsr_id();

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setCenterTitle(ViewUtils.getString(R.string.Chat));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_aquarius, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu that is passed in, so this screen shows no options items.
        menu.clear();
    }

    @Override
    public void initTopHeaderAllTips() {
        // The header is built on the first call only; later calls reuse the same view, so the
        // posted grid setup also runs only once.
        if (mTopHeaderAllTips == null) {
            mTopHeaderAllTips = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_top_tip_aquarius, null);
            mTopRecommendMembersRoot = mTopHeaderAllTips.findViewById(R.id.recommend_members_root);
            mRecommendMembersRC = (RecyclerView) mTopHeaderAllTips.findViewById(R.id.recommend_members_rc);
            mTopRecommendMembersRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage("VisitorsActivity");
                }
            });
            // Grid needs the measured width, so set it up after layout
            mRecommendMembersRC.post(new Runnable() {
                @Override
                public void run() {
                    // Five columns, and each item gets one fifth of the grid width: a 1080 px grid
                    // gives 216 px items. If the adapter does not exist yet,
                    // setRecommendMembersAdapter sets the width once the grid has been measured.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
                    mRecommendMembersRC.setLayoutManager(gridLayoutManager);
                    if (mRecommendMembersAdapter != null) {
                        mRecommendMembersAdapter.setItemWidth(mRecommendMembersRC.getWidth() / 5);
                    }
                }
            });
        }
    }

    @Override
    public void showTopTips() {
        initTopHeaderAllTips();
        // The header is attached only when the strip has at least one member to show.
        if (mRecommendMembersAdapter != null && mRecommendMembersAdapter.getItemCount() != 0) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopRecommendMembersRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrHideLeftMenu() {

    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(getActivity(), 0, 2, R.color.gray_line);
        // The divider is inset 85 dp on the left and 20 dp on the right, and no line is drawn
        // under the header.
        recyclerViewDivider.setDividerMarginLeft(ScreenUtils.dip2px(85));
        recyclerViewDivider.setDividerMarginRight(ScreenUtils.dip2px(20));
        recyclerViewDivider.setShowHeaderDividerLine(false);
        mRecyclerView.addItemDecoration(recyclerViewDivider);
        // With this fragment as the loading listener, pull-to-refresh reaches onRefresh below,
        // which also reloads the recommendations.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterAquarius(getActivity(), messageDao, conversationList);
    }

    @Override
    public void initOnItemClickListener() {
        if (mAdapter != null)
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View v, IMUser obj, int position) {
                    // A tap on the delete icon removes the conversation at that position. Any
                    // other tap clears the unread state first and then opens the chat.
                    if (v.getId() == R.id.ivDelete) {
                        deleteConversion(position, obj);
                    } else {
                        clearUnRead(obj);
                        openChat(obj);
                    }
                }
            });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadRecommendMembers();
    }

    private void loadRecommendMembers() {
        // The cached list fills the strip at once while the request is in flight. The instanceof
        // check ignores a cache entry that is not a list.
        Object contacts = ACache.get(App.getInstance()).getAsObject(RECOMMEND_MEMBERS_CACHE);
        String cnt = ACache.get(App.getInstance()).getAsString(RECOMMEND_MEMBERS_CACHE_CNT);
        if ((contacts != null) && (contacts instanceof List)) {
            setRecommendMembersAdapter((List<UserProfileItemBean>) contacts, cnt);
        }
        // Cancels any earlier request still in flight, so an older response cannot overwrite the
        // strip after a newer refresh.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        loadRecommendMembersCall = RestClient.getVisitorList(0);
        loadRecommendMembersCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                StringBuffer sb = new StringBuffer();
                // Builds a list of ids, each followed by a comma. The trailing comma is what lets
                // sortList match whole ids.
                for (int i = 0; i < response.getUnsee_list().size(); i++) {
                    sb.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = sb.toString();
                // Unseen members come first, then seen members. The list is cached and the total
                // count is stored as a string, which the adapter receives as its total.
                List<UserProfileItemBean> results = sortList(response.getUn_see(), response.getHad_see());
                if (results != null) {
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, (Serializable) results);
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, "" + response.getCount());
                } else {
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, new ArrayList<UserProfileItemBean>());
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, "" + 0);
                }
                // Adds weekday labels before the list is handed to a fresh adapter.
                results = dealTime(results);
                setRecommendMembersAdapter(results, "" + response.getCount());
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * Concatenates the two lists, skipping any that is null, and sets seen to false for each
     * member whose id is in unsee_user_ids. With "12,40," the search text becomes ",12,40,": id 40
     * matches, while id 4 does not, because ",4," is absent.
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
            // match whole ids in the comma-separated list
            if (("," + unsee_user_ids).contains("," + listBean.get(i).getUsr_id() + ",")) {
                listBean.get(i).setSeen(false);
            }
        }
        return listBean;
    }

    /**
     * Labels only the first item in each run of the same weekday. For dates falling on Mon, Mon
     * and Tue, the first and third items get labels. Items with an empty date are skipped and do
     * not break a run. The list must not be null.
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> listbeans) {
        String lastTime = null;
        for (int i = 0; i < listbeans.size(); i++) {
            UserProfileItemBean userProfileItemBean = listbeans.get(i);
            String time = userProfileItemBean.getOrg_date();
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

    /**
     * Replaces the adapter on every call instead of updating the old one. mRecommendMembersRC must
     * already be set by initTopHeaderAllTips, because it is used here before showTopTips runs.
     */
    private void setRecommendMembersAdapter(List<UserProfileItemBean> list, String total) {
        mRecommendMembersAdapter = new RecommendMembersAdapterAquarius(getContext(), list, total);
        // Checks the header grid's width as a sign that it has been measured; before that the width
        // is set by the posted runnable in initTopHeaderAllTips.
        if (mRecommendMembersRC.getWidth() > 0) {
            mRecommendMembersAdapter.setItemWidth(mRecommendMembersRC.getWidth() / 5);
        }
        mRecommendMembersRC.setAdapter(mRecommendMembersAdapter);
        // The adapter prunes through checkHasChatAndRemove before showTopTips checks whether any
        // items remain.
        mRecommendMembersAdapter.checkHasChatAndRemove();
        showTopTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMChatUIEvent event) {
        // The strip is pruned again only when the chatted user is in it. chatUserID is turned into
        // a string to compare it with bean ids, and one prune covers the whole list, so the loop
        // stops at the first match.
        if (event.chatUserID != null && mRecommendMembersAdapter != null) {
            for (UserProfileItemBean bean : mRecommendMembersAdapter.getRecommendMembers()) {
                if (("" + event.chatUserID).equals(bean.getUsr_id())) {
                    mRecommendMembersAdapter.checkHasChatAndRemove();
                    showTopTips();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userBlock(UserProfileBlockEvent event) {
        if (mRecommendMembersAdapter != null) {
            // Drops the blocked user from the strip. Nothing happens if the strip has not been
            // built yet.
            mRecommendMembersAdapter.removeUser(event.userProfileItemBean);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkGold(UserGoldServiceEvent event) {
        // When gold service changes, the header is shown again and every strip item is redrawn.
        showTopTips();
        if (mRecommendMembersAdapter != null) {
            mRecommendMembersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        // Cancelling here keeps a late response from rebuilding views after the fragment has
        // detached. onDestroy cancels as well.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        super.onDestroy();
    }

}
