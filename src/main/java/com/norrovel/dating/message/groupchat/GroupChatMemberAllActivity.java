/*
 * Shows every member of one group chat in a grid whose column count follows the screen width, with
 * the member count in the title. The member list comes from GroupChatMemberActivity.getAllUsers()
 * and the group record from MessageDao, both read once in initUI. After that, two EventBus
 * handlers on the main thread keep that same list in step: a block by the owner removes the user,
 * and an invite event for this group adds members not already listed. initUI registers with
 * EventBus and onDestroy unregisters, so the handlers run only while the screen exists.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.GroupChatBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatMemberAllActivity extends ToolbarActivity {
    private RecyclerView mRecyclerView;
    private GroupChatMemberAdapter mAdapter;
    private GroupChatBean mGroupChatBean;
    private List<UserProfileItemBean> mListBean = new LinkedList<>();
    private boolean isOwner = false;
    /**
     * The 4 is only a starting value; initUI replaces it before the grid layout manager is built.
     */
    int size = 4;


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the back icon while pressed and restores the theme colour on release; returning
        // false leaves the touch unconsumed, so the navigation click still happens.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_groupchat_members_all);
        String groupChatName = getIntent().getStringExtra("groupChatName");
        MessageDao messageDao = new MessageDao();
        mGroupChatBean = messageDao.getGroupChatByName(groupChatName);
        // Only mGroupChatBean is kept from this single lookup, so the DAO is closed right away.
        messageDao.closeRealm();
        isOwner = getIntent().getBooleanExtra("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", false);
        mListBean = GroupChatMemberActivity.getAllUsers();
        // getAllUsers() may give null; an empty list keeps the adapter, the title and both
        // handlers from dereferencing null.
        if(mListBean == null) mListBean = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.member_RecyclerView);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // cl is the width in dp as returned by px2dip; with cl = 360 the integer division below
        // gives 360 / 70 = 5 columns, and the remainder of 10 is dropped.
        int cl = ScreenUtils.px2dip(mContext, screenWidth);
        // one grid column per 70dp of screen width
        size = cl / 70;
        mAdapter = new GroupChatMemberAdapter(this, mGroupChatBean,mListBean,null, false,null);
        mAdapter.setOwner(isOwner);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, size);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        showCenterTitle();
    }

    /**
     * Called after every list change; with 3 members the title is the group label followed by
     * "(3)", and an empty list shows the bare label.
     */
    private void showCenterTitle(){
        if (mListBean.size() != 0){
            setCenterTitle(ViewUtils.getString(R.string.Group)+"("+mListBean.size()+")");
        }else {
            setCenterTitle(ViewUtils.getString(R.string.Group));
        }
    }


    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventUI(UserProfileBlockEvent event) {
        // With the literal first, a null action fails the test instead of throwing.
        if (("action_block_user").equals( event.action )) {
            if (event.userProfileItemBean != null) {
                // 我是群主要屏蔽用户
                if (isOwner) {
                    for ( UserProfileItemBean itemBean : mListBean ) {
                        // Matching is by username, ignoring case. Removing inside the for-each
                        // works only because break follows at once; running the loop again after
                        // remove would throw ConcurrentModificationException.
                        if ( itemBean.getUsername().equalsIgnoreCase( event.userProfileItemBean.getUsername() ) ) {
                            mListBean.remove(itemBean);
                            mAdapter.notifyDataSetChanged();
                            showCenterTitle();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventJoinGroupChat(IMGroupChatInviteEvent groupChatInviteEvent) {
        // Ignored unless the event names this group and carries at least one user.
        if (mGroupChatBean.getGroupChatName().equals(groupChatInviteEvent.groupName) && groupChatInviteEvent.list != null && groupChatInviteEvent.list.size() > 0) {
            List<UserProfileItemBean> adds = new ArrayList<>();
            // Users are compared by usr_id, and anyone already listed is skipped, so repeated
            // invites do not create duplicates; each candidate costs one scan of the whole list.
            for (UserProfileItemBean it : groupChatInviteEvent.list) {
                boolean contain = false;
                for (UserProfileItemBean itemBean : mListBean) {
                    if (itemBean.getUsr_id().equals(it.getUsr_id())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    adds.add(it);
                }
            }

            // New users are gathered first and appended after the scan, so mListBean is never
            // changed while it is being iterated.
            mListBean.addAll(adds);

            mAdapter.notifyDataSetChanged();
            showCenterTitle();
        }
    }


    @Override
    protected void onDestroy() {
        // Balances the register call in initUI so the bus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
