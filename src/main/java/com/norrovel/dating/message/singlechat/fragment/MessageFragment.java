/*
 * Extends the conversation page with a second, group-chat list in the same layout, switched by two
 * tab views. The parent's viewCreated builds the conversation list first, using the overridden
 * createView, bindViews and setToolBar. This class then reuses the parent's messageDao to load
 * live group chats and shows the conversation page. Toolbar behaviour comes from two fields, which
 * callers set before the view is created or before the page is shown again.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.groupchat.GroupChatActivity;
import com.norrovel.dating.message.model.GroupChatBean;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The "Message" page with two pages: the one-to-one conversations and the group chats the user is
 * in (newest first; a tap opens the group chat).
 */
public class MessageFragment extends ConversationFragment {

    public static final int PAGE_INDEX_CONVERSATION = 0;
    public static final int PAGE_INDEX_GROUP_CHAT = 1;

    /**
     * True by default, so the toolbar tabs are removed as in the parent unless told otherwise.
     */
    private boolean removeTab = true;
    /**
     * Null leaves the toolbar title as the host set it; unlike the parent, no default title is
     * applied.
     */
    private String conversationTitle;
    private TextView tabConversation;
    private TextView tabGroupChat;
    private RecyclerView mGroupChatRecyclerView;
    /**
     * Live results from the parent's Realm; valid only until the parent's onDestroy closes it.
     */
    private RealmResults<GroupChatBean> groupChats;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void bindViews() {
        // The parent binds mRecyclerView first; the tabs are bound after it.
        super.bindViews();
        tabConversation = bindViewById(R.id.tabConversation);
        tabGroupChat = bindViewById(R.id.tabGroupChat);
        mGroupChatRecyclerView = bindViewById(R.id.mGroupChatRecyclerView);
        tabConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(PAGE_INDEX_CONVERSATION);
            }
        });
        tabGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(PAGE_INDEX_GROUP_CHAT);
            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // messageDao exists only after super.viewCreated, so the group list is built after that
        // call.
        groupChats = messageDao.getGroupChats();
        mGroupChatRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final GroupChatListAdapter adapter = new GroupChatListAdapter();
        mGroupChatRecyclerView.setAdapter(adapter);
        // Any change to the stored group chats redraws the whole group list.
        groupChats.addChangeListener(new RealmChangeListener<RealmResults<GroupChatBean>>() {
            @Override
            public void onChange(RealmResults<GroupChatBean> element) {
                adapter.notifyDataSetChanged();
            }
        });
        // Called last because it touches both lists and both tabs, all bound by then; the
        // conversation page is the first one shown.
        setCurrentPage(PAGE_INDEX_CONVERSATION);
    }

    /** Whether the hosting toolbar's tabs are removed when this page shows. */
    public void setRemoveTab(boolean removeTab) {
        this.removeTab = removeTab;
    }

    public void setConversationTitle(String title) {
        this.conversationTitle = title;
    }

    @Override
    public void setToolBar() {
        // Runs from the parent's viewCreated and again each time the page is shown, so the two
        // fields must be set before either for them to apply.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (removeTab) {
            activity.removeTab();
        }
        if (conversationTitle != null) {
            activity.setCenterTitle(conversationTitle);
        }
    }

    public void setCurrentPage(int pageIndex) {
        // Any index other than PAGE_INDEX_GROUP_CHAT, not only 0, shows the conversation page.
        boolean groupPage = pageIndex == PAGE_INDEX_GROUP_CHAT;
        mRecyclerView.setVisibility(groupPage ? View.GONE : View.VISIBLE);
        mGroupChatRecyclerView.setVisibility(groupPage ? View.VISIBLE : View.GONE);
        // Exactly one tab is in the selected state after every call.
        tabConversation.setSelected(!groupPage);
        tabGroupChat.setSelected(groupPage);
    }

    @Override
    public void onDestroy() {
        if (groupChats != null) {
            // Removed before super.onDestroy closes the Realm these results belong to.
            groupChats.removeAllChangeListeners();
        }
        super.onDestroy();
    }

    private class GroupChatListAdapter extends RecyclerView.Adapter<GroupChatListAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvUsername;
            final TextView tvMessage;
            final TextView tvUnreadMessage;

            Holder(View itemView) {
                super(itemView);
                tvUsername = (TextView) itemView.findViewById(R.id.tvUsername);
                tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
                tvUnreadMessage = (TextView) itemView.findViewById(R.id.tvUnreadMessage);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Rows follow the order of the live results, so positions shift when the store changes
            // and the change listener redraws.
            final GroupChatBean bean = groupChats.get(position);
            holder.tvUsername.setText(bean.getGroupChatNaturalName());
            holder.tvMessage.setText(bean.getBody());
            // The badge hides at zero, but its text is still set, so a reused holder never shows
            // an old count.
            holder.tvUnreadMessage.setVisibility(bean.getNewMsgCount() > 0 ? View.VISIBLE : View.GONE);
            holder.tvUnreadMessage.setText(String.valueOf(bean.getNewMsgCount()));
            // A new listener on every bind captures this row's bean, so a recycled holder opens
            // the right group.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, GroupChatActivity.class);
                    // The group chat screen gets both the group's name and its display name as
                    // string extras.
                    intent.putExtra("groupChatName", bean.getGroupChatName());
                    intent.putExtra("groupChatNaturalName", bean.getGroupChatNaturalName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows while the results are missing or no longer valid, for example after the
            // Realm was closed.
            return groupChats == null || !groupChats.isValid() ? 0 : groupChats.size();
        }
    }
}
