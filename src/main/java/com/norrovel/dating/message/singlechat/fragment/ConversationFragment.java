/*
 * Builds the conversation list over live Realm results from MessageDao and keeps it current
 * through three channels. A Realm change listener redraws the adapter whenever stored
 * conversations change. EventBus events report login state, contact-list answers, gold status and
 * message-icon updates. IMContactTask requests ask the chat server for pages. The fragment owns
 * the DAO and its Realm: viewCreated sets everything up in a fixed order and onDestroy tears it
 * down. Subclasses change the layout, views, toolbar or adapter through the overridable hooks.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.sharedpreference.ConversationTipsPreferences;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.util.IMTool;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "Message" page: the signed-in user's conversations, newest first, live from the message
 * store. Pull to refresh asks the chat server for the conversation list, scrolling to the end
 * shows (and asks for) one more page; tapping a row opens the chat, its delete button removes it.
 */
public class ConversationFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Rows per page; in the shown code allPageSize on the adapter is always a multiple of it.
     */
    protected static final int PAGE_SIZE = 20;

    public XRecyclerView mRecyclerView;
    public ProgressCombineView mInitProgressCombineView;
    public ConversationBaseAdapter mAdapter;
    public MessageDao messageDao;
    /**
     * Live Realm results; they stay valid only while messageDao's Realm is open, which onDestroy
     * ends.
     */
    public RealmResults<IMUser> conversationList;

    /** Header above the list with the hold-to-delete, gold and upgrade tips. */
    public View mTopHeaderAllTips;
    public View mTopHoldToDeleteTips;
    public View mTopConversationGoldTips;
    public View mTopConversationUpgradeTips;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // bindViews comes first because the layout manager, the adapter hookup and the later steps
        // all use mRecyclerView.
        bindViews();
        setToolBar();
        messageDao = new MessageDao();
        // The results must exist before getAdapter, which hands them to the adapter.
        conversationList = messageDao.getConversations();
        initLayoutManager();
        mAdapter = getAdapter();
        // Starts the adapter at one page of rows; onRefresh resets to this value and onLoadMore
        // grows it.
        mAdapter.allPageSize = PAGE_SIZE;
        // Must follow getAdapter, since initOnItemClickListener does nothing while mAdapter is
        // null.
        initOnItemClickListener();
        mRecyclerView.setAdapter(mAdapter);
        // Any write to the stored conversations redraws the whole list.
        conversationList.addChangeListener(new RealmChangeListener<RealmResults<IMUser>>() {
            @Override
            public void onChange(RealmResults<IMUser> element) {
                mAdapter.notifyDataSetChanged();
            }
        });
        // Runs after the adapter exists, because showTopTips ends by setting the adapter's header.
        showTopTips();
        // The check avoids the error EventBus raises when the same subscriber registers twice,
        // which would happen if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void bindViews() {
        mRecyclerView = bindViewById(R.id.mRecyclerView);
    }

    /** Title and tabs of the hosting activity's toolbar. */
    public void setToolBar() {
        // The cast assumes the host is a ToolbarActivity; any other host throws ClassCastException
        // here.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(ViewUtils.getString(R.string.label_messages));
    }

    /** The toolbar is this page's again each time the page is shown. */
    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        }
    }

    public void showOrHideLeftMenu() {
    }

    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // This fragment receives both the pull-to-refresh and the load-more callbacks.
        mRecyclerView.setLoadingListener(this);
    }

    protected ConversationBaseAdapter getAdapter() {
        // Subclasses override this to supply a different adapter; it is called once, after
        // messageDao and conversationList are set.
        return new ConversationAdapter(getActivity(), messageDao, conversationList);
    }

    public void initOnItemClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View v, IMUser obj, int position) {
                    // The delete button and the rest of the row share one listener; only the view
                    // id tells them apart.
                    if (v.getId() == R.id.ivDelete) {
                        deleteConversion(position, obj);
                    } else {
                        // Unread counts are cleared before the chat opens.
                        clearUnRead(obj);
                        openChat(obj);
                    }
                }
            });
        }
    }

    public void initTopHeaderAllTips() {
        // Inflated only once; later calls reuse the same header and its child views.
        if (mTopHeaderAllTips == null) {
            // Inflated without a parent; setHeaderView in showTopTips decides whether it is shown.
            mTopHeaderAllTips = LayoutInflater.from(mContext).inflate(R.layout.item_conversation_top_tip, null);
            mTopHoldToDeleteTips = mTopHeaderAllTips.findViewById(R.id.mTopHoldToDeleteTips);
            mTopConversationGoldTips = mTopHeaderAllTips.findViewById(R.id.mTopConversationGoldTips);
            mTopConversationUpgradeTips = mTopHeaderAllTips.findViewById(R.id.mTopConversationUpgradeTips);
            mTopConversationUpgradeTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
                }
            });
        }
    }

    /**
     * Each tip shows until it has been seen once in this app version: the delete tip while there
     * are conversations, then the gold or the upgrade tip as the user is or is not gold.
     */
    public void showTopTips() {
        initTopHeaderAllTips();
        // Gold status is read on every call, which is why the gold event handler reruns this
        // method.
        boolean gold = App.getCurrentUser().isGolden();
        boolean deleteTip = conversationList.size() > 0 && !ConversationTipsPreferences.fetch(mContext, ConversationTipsPreferences.DELETE_TIPS);
        boolean goldTip = gold && !ConversationTipsPreferences.fetch(mContext, ConversationTipsPreferences.GOLD_TIPS);
        boolean upgradeTip = !gold && !ConversationTipsPreferences.fetch(mContext, ConversationTipsPreferences.STANDARD_TIPS);
        mTopHoldToDeleteTips.setVisibility(deleteTip ? View.VISIBLE : View.GONE);
        mTopConversationGoldTips.setVisibility(goldTip ? View.VISIBLE : View.GONE);
        mTopConversationUpgradeTips.setVisibility(upgradeTip ? View.VISIBLE : View.GONE);
        // Each shown tip is stored at once, so the next call, such as one from checkGold, already
        // hides it.
        if (deleteTip) {
            ConversationTipsPreferences.store(mContext, ConversationTipsPreferences.DELETE_TIPS);
        }
        if (goldTip) {
            ConversationTipsPreferences.store(mContext, ConversationTipsPreferences.GOLD_TIPS);
        }
        if (upgradeTip) {
            ConversationTipsPreferences.store(mContext, ConversationTipsPreferences.STANDARD_TIPS);
        }
        // With no tip to show, the header is removed by passing null. Example: a gold user whose
        // delete and gold tips were stored earlier gets false, false, false and so no header.
        mAdapter.setHeaderView(deleteTip || goldTip || upgradeTip ? mTopHeaderAllTips : null);
    }

    /** Shows the list, or the loading view while the first answer is awaited. */
    public void updateResultPage(boolean isShowingWaitingRecyclerView) {
        // Does nothing while the loading view is unset.
        if (mInitProgressCombineView == null) {
            return;
        }
        if (isShowingWaitingRecyclerView) {
            mInitProgressCombineView.showLoading();
        } else {
            mInitProgressCombineView.showContent();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page before the new list is asked for.
        mAdapter.allPageSize = PAGE_SIZE;
        // When the chat login state is anything but SUCCESS, a new login is started; the request
        // below is enqueued either way.
        if (!CacheUtils.getInstance().isIMLoginState().equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            reLogin();
        }
        // Asks for the first page of PAGE_SIZE contacts.
        new IMContactTask(App.getCurrentUser().getUsr_id(), 0, PAGE_SIZE).enqueue();
    }

    @Override
    public void onLoadMore() {
        // Next page number from the rows counted so far. Example: allPageSize 40 gives 40 / 20 + 1
        // = 3, so allPageSize becomes 60 and page 3 is requested.
        int page = mAdapter.allPageSize / PAGE_SIZE + 1;
        mAdapter.allPageSize = page * PAGE_SIZE;
        // The list is redrawn with the larger row count at once, without waiting for the server's
        // answer.
        mAdapter.notifyDataSetChanged();
        new IMContactTask(App.getCurrentUser().getUsr_id(), 4, page, PAGE_SIZE).enqueue();
    }

    public void reLogin() {
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    public void clearUnRead(IMUser imUser) {
        messageDao.clearUnread(imUser);
        // Called only after the store has been cleared, never before.
        new MessageManagerImp().getUnreadMessage();
    }

    public void openChat(IMUser imUser) {
        // The chat page gets the other user both as a numeric id and as a profile built from the
        // stored conversation.
        UserProfileItemBean profile = IMTool.iMUserToUserProfileItemBean(imUser);
        Bundle bundle = new Bundle();
        bundle.putInt("messageUserID", imUser.getUserid());
        bundle.putSerializable("messageUserProfile", profile);
        ActivityUtils.getInstance().openPage(mActivity, "Chat", bundle);
    }

    public void deleteConversion(int position, final IMUser imUser) {
        new CustomAlertDialog(mActivity).builder()
                .setMsg(R.string.Message_Confirm_Deletion).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read before deleteConversation, because a deleted Realm object can no
                // longer be read.
                int userID = imUser.getUserid();
                messageDao.deleteConversation(imUser);
                UpdateMessageIconEvent event = new UpdateMessageIconEvent(userID + "");
                // isDelete marks the event as a removal; this fragment's own onUpdateMessageIcon
                // also redraws the list when the event arrives.
                event.isDelete = true;
                EventUtils.post(event);
                new MessageManagerImp().getUnreadMessage();
            }
        }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /** The chat login state: a failed login leaves the pull-to-refresh spinner stopped. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent imLoginStateEvent) {
        // Only FAIL is acted on; other states leave the spinner running.
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(imLoginStateEvent.isState)) {
            mRecyclerView.refreshComplete();
        }
    }

    /** The conversation list answer: 0 refreshed, 4 a page more, 6 no more pages, 8 failed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMContactUIEvent event) {
        // States 0 and 8 stop both spinners, 4 stops only the load-more one, and 6 turns off
        // further loading; any other state changes nothing but the redraw below.
        switch (event.uiState) {
            case 0:
            case 8:
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                break;
            case 4:
                mRecyclerView.loadMoreComplete();
                break;
            case 6:
                mRecyclerView.setNoMore(true);
                break;
            default:
                break;
        }
        // The list is redrawn for every state, including unknown ones.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkGold(UserGoldServiceEvent event) {
        // Reruns the tip logic so that the gold or upgrade tip follows a change in the user's gold
        // status.
        showTopTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageIcon(UpdateMessageIconEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the Realm closes, so no later event redraws the adapter over closed
        // results.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (conversationList != null) {
            // Listeners are removed before the Realm closes, since the results belong to that
            // Realm.
            conversationList.removeAllChangeListeners();
        }
        if (messageDao != null) {
            // Closing last ends the life of conversationList and of any other results taken from
            // this DAO.
            messageDao.closeRealm();
        }
        super.onDestroy();
    }
}
