package com.norrovel.dating.message.chatroom.fragment.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.ChatroomOnlineMemberAdapter;
import com.norrovel.dating.message.chatroom.fragment.ChatroomFragment;
import com.norrovel.dating.message.popupwindow.ChatroomStatusPopupWindow;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chatroom screen variant with a status menu (online or invisible), a collapsed and an expanded
 * grid of online users, and left-menu hiding while the keyboard is open.
 */
public class ChatroomFragmentTaurus extends ChatroomFragment implements ToolbarActivity.KeyBoardListener {

    /**
     * Shared by both adapters, so one clear and refill updates both grids; it is also handed to
     * the presenter to be changed in place on presence events.
     */
    private List<UserProfileItemBean> mListOnlineUsers = new LinkedList<>();
    private ChatroomOnlineMemberAdapter mOnlineAdapter;
    private ChatroomOnlineMemberAdapter mOnlineTipsAdapter;
    private View statusRootView;
    //在线全部用户布局
    private View mOnlineUserRoot;
    //在线全部用户recyclerView
    private RecyclerView mOnlineUserRecyclerView;
    //在线部分用户布局
    private View mOnlineUserTips;
    //在线部分用户recyclerView
    private RecyclerView mOnlineUserTipsRecyclerView;
    //更多按钮点击展开区域
    private View mExpandOnlineUserBtn;
    //关闭区域
    private View mOnlineUserCloseBtn;
    //展开箭头
    private ImageView mExpandOnlineArrow;

    //<editor-fold desc="生命周期和基本方法">

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so repeated menu creation does not stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.menu_chatroom_taurus, menu);
        changeMenu(menu);
        // 加载用户聊天室状态
        mPresenter.initUserChatroomStatus();
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        super.viewCreated(rootView, savedInstanceState);
        initOnlineView();
    }

    /**
     * 初始化在线用户视图
     */
    public void initOnlineView() {
        mOnlineUserTips = bindViewById(R.id.mOnlineUserTips);
        mOnlineUserTipsRecyclerView = (RecyclerView) bindViewById(R.id.mOnlineUserTipsRecyclerView);
        mExpandOnlineUserBtn = bindViewById(R.id.mExpandOnlineUserBtn);
        mExpandOnlineArrow = (ImageView) bindViewById(R.id.mExpandOnlineArrow);
        mExpandOnlineArrow.getDrawable().setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        mOnlineUserRoot = bindViewById(R.id.mOnlineUserRoot);
        mOnlineUserRecyclerView = (RecyclerView) bindViewById(R.id.mOnlineUserRecyclerView);
        mOnlineUserCloseBtn = bindViewById(R.id.mOnlineUserCloseBtn);

        // Both grids use six columns.
        mOnlineUserTipsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        mOnlineUserRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
    }

    @Override
    protected void changeMenu(final Menu menu) {
        if (menu != null) {
            MenuItem statusMenuItem = menu.findItem(R.id.action_chatroom_setting);
            if (statusMenuItem != null) {
                statusMenuItem.setActionView(R.layout.menu_layout_chatroom_taurus);
                statusRootView = MenuItemCompat.getActionView(statusMenuItem);
                statusRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatroomStatusPopupWindow chatroomStatusPopupWindow = new ChatroomStatusPopupWindow(getContext(), new ChatroomStatusPopupWindow.ChangeChatroomStatusCallBack() {
                            @Override
                            public void online() {
                                setOnline();
                            }

                            @Override
                            public void invisible() {
                                // Invisible status is only for golden users; others are sent to
                                // the upgrade page and their status stays unchanged.
                                if (!getUser().isGolden()) {
                                    //非金星打开升级VIP页面
                                    String event = "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE";
                                    AnalyticsHelper.logEvent(event);
                                    Bundle bundle = new Bundle();
                                    // Tags the upgrade page with the same event name that was just
                                    // logged.
                                    bundle.putString("masonPayItFrom", event);
                                    openPage("Upgrade", bundle);
                                }else {
                                    setInvisible();
                                }
                            }
                        });
                        chatroomStatusPopupWindow.show(statusRootView.findViewById(R.id.status));
                    }
                });
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="在线用户列表">

    /**
     * 加入聊天室会话成功会调用获取在线用户
     */
    @Override
    public void joinSuccess() {
        super.joinSuccess();
        // Status and online users are reloaded on every successful join, not only on first
        // display.
        mPresenter.initUserChatroomStatus();
        mPresenter.getOnlineUsers();
    }

    @Override
    public void getOnlineUsersSuccess(List<UserProfileItemBean> listBean) {
        // A null list leaves the current contents and adapters untouched.
        if (listBean != null) {
            mListOnlineUsers.clear();
            mListOnlineUsers.addAll(listBean);

            // Adapters are created once, on the first result, which is also when the collapsed
            // strip becomes visible; later results only notify.
            if (mOnlineAdapter == null || mOnlineTipsAdapter == null) {
                mOnlineUserTips.setVisibility(View.VISIBLE);
                mOnlineAdapter = new ChatroomOnlineMemberAdapter(getContext(), mListOnlineUsers, ChatroomOnlineMemberAdapter.NORMAL);
                mOnlineTipsAdapter = new ChatroomOnlineMemberAdapter(getContext(), mListOnlineUsers, ChatroomOnlineMemberAdapter.SIMPLE);
                mOnlineUserRecyclerView.setAdapter(mOnlineAdapter);
                mOnlineUserTipsRecyclerView.setAdapter(mOnlineTipsAdapter);
            }
            mOnlineAdapter.notifyDataSetChanged();
            mOnlineTipsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getOnlineUsersFailue() {
        // A failed load is shown as an empty list, which still creates the adapters and shows the
        // collapsed strip on first call.
        getOnlineUsersSuccess(new LinkedList<UserProfileItemBean>());
    }

    //</editor-fold>

    //<editor-fold desc="更改状态的逻辑实现">

    @Override
    public void setUserOnlineSuccess() {
        // Requires changeMenu to have run; statusRootView stays null until the options menu is
        // built.
        View statusIcon = statusRootView.findViewById(R.id.statusIcon);
        statusIcon.setBackgroundResource(R.drawable.shape_online);
        TextView status = (TextView) statusRootView.findViewById(R.id.status);
        status.setText(R.string.Online);
    }

    @Override
    public void setUserInvisibleSuccess() {
        View statusIcon = statusRootView.findViewById(R.id.statusIcon);
        statusIcon.setBackgroundResource(R.drawable.shape_invisible);
        TextView status = (TextView) statusRootView.findViewById(R.id.status);
        status.setText(R.string.Invisible);
    }

    //设为在线
    public void setOnline() {
        mPresenter.setOnline();
    }

    //设为隐身
    public void setInvisible() {
        mPresenter.setInvisible();
    }

    //</editor-fold>

    //<editor-fold desc="展开和关闭在线用户列表">
    @Override
    public void onTouchMainView() {
        // A touch on the main view closes the expanded list only if it is showing.
        if (mOnlineUserRoot.getVisibility() == View.VISIBLE) {
            //用户关闭在线用户列表
            onCloseOnlineUser(mOnlineUserCloseBtn);
        }
    }

    @OnClickEvent(ids = "mExpandOnlineUserBtn")
    public void onExpandOnlineUser(View view) {
        // Clears a running open or close animation so its listener cannot change visibility after
        // this one starts.
        mOnlineUserRoot.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_open);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visible at animation start so the slide-in is drawn.
                mOnlineUserRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOnlineUserRoot.startAnimation(animation);
        // The keyboard is hidden so it does not overlap the expanded list.
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    @OnClickEvent(ids = "mOnlineUserCloseBtn")
    public void onCloseOnlineUser(View view) {
        mOnlineUserRoot.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_close);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Gone only after the slide-out ends; setting it earlier would cut the animation.
                mOnlineUserRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOnlineUserRoot.startAnimation(animation);
    }
    //</editor-fold>

    /**
     * 从EventBus收到变更用户在线状态信息，需要改变在线列表的用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatroomUserPresence(IMChatroomUserPresenceEvent event) {
        // The presenter updates the shared list in place and reports back through
        // processUserStatusComplete.
        mPresenter.processUsersOnlineStatus(mListOnlineUsers, event);
    }

    /**
     * 用户在线状态处理完成后刷新在线列表
     */
    @Override
    public void processUserStatusComplete() {
        // Adapters may not exist yet if presence events arrive before the first online-user
        // result.
        if (mOnlineAdapter != null) {
            mOnlineAdapter.notifyDataSetChanged();
        }
        if (mOnlineTipsAdapter != null) {
            mOnlineTipsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置聊天室页面的toolbar
     */
    @Override
    public void setToolBar() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        // This variant shows no tabs, only a centered chatroom title.
        toolbarActivity.removeTab();
        toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_chatroom));
    }

    //<editor-fold desc="onViewCreated、onTopReminderClick、clickEdit、clickSend">


    /**
     * 注册为宿主Activity的软键盘监听
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        // Only one keyboard listener is held by the activity; the last fragment to create its view
        // wins.
        toolbarActivity.mKeyBoardListener = this;
    }

    /**
     * Plain delegation so the click annotations bind these ids on this class.
     */
    @Override
    @OnClickEvent(ids = {"mTopReminder"})
    public void onTopReminderClick(View view) {
        super.onTopReminderClick(view);
    }

    @Override
    @OnClickEvent(ids = {"etMessage"})
    public void clickEdit(View view) {
        super.clickEdit(view);
    }

    @Override
    @OnClickEvent(ids = {"btnSend"})
    public void clickSend(View view) {
        super.clickSend(view);
    }

    //</editor-fold>

    /**
     * 当软键盘收起时，显示左侧菜单
     */
    @Override
    public void onHideKeyboard() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.getLeftMenu().setVisibility(View.VISIBLE);
    }


    /**
     * 当软键盘弹出时，隐藏左侧菜单
     */
    @Override
    public void onShowKeyboard(int keyboardHeight) {
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.getLeftMenu().setVisibility(View.GONE);
    }

    /**
     * 收到消息红点提示变化事件时刷新红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Skipped while hidden; tab 0 gets the cached unread message count and tab 2 always 0,
        // even though setToolBar removes the tabs.
        if (!isHidden) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
            showRedPoint(toolbarActivity.getTab(0), App.getInstance().cache_noticeBean.getMessage_count());
            showRedPoint(toolbarActivity.getTab(2), 0);
        }
    }
}
