package com.norrovel.dating.message.chatroom.fragment.aries;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.fragment.ChatroomFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chatroom screen variant that shows a two-tab toolbar (messages and chatroom) and hides the
 * host's left menu while the soft keyboard is open. Assumes the host activity is a
 * ToolbarActivity; every cast here fails otherwise.
 */
public class ChatroomFragmentAries extends ChatroomFragment implements ToolbarActivity.KeyBoardListener {

    //<editor-fold desc="setToolBar、onViewCreated、onTopReminderClick、clickEdit、clickSend">

    @Override
    public void setToolBar() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        ToolBarTab tabBrowse = new ToolBarTab(ViewUtils.getString(R.string.label_messages), MainMenuItemEnum.MESSAGE);
        ToolBarTab tabSpark = new ToolBarTab(ViewUtils.getString(R.string.label_chatroom), MainMenuItemEnum.CHAT_ROOM);
        List<ToolBarTab> list = new ArrayList<>();
        list.add(tabBrowse);
        list.add(tabSpark);
        // The list holds two tabs but the call also passes 2, and the red points below address
        // tabs 0 and 2, so tab indexes come from the activity rather than from positions in this
        // list.
        toolbarActivity.addToolBarTab(list, 2);
        toolbarActivity.setCenterTitle("");
        // The messages tab shows the cached unread message count; the tab at index 2 is always
        // given 0.
        showRedPoint(toolbarActivity.getTab(0), App.getInstance().cache_noticeBean.getMessage_count());
        showRedPoint(toolbarActivity.getTab(2), 0);
    }

    /**
     * 注册为宿主Activity的软键盘监听
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        // Only one keyboard listener is held by the activity, so whichever fragment's view was
        // created last receives the callbacks.
        toolbarActivity.mKeyBoardListener = this;
    }

    /**
     * These overrides only delegate to the base class; they exist so the click annotations bind
     * the view ids on this class.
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
        // Skipped while the fragment is hidden, so the badges are refreshed again only on the next
        // NoticeEvent after it becomes visible.
        if (!isHidden) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
            showRedPoint(toolbarActivity.getTab(0), App.getInstance().cache_noticeBean.getMessage_count());
            showRedPoint(toolbarActivity.getTab(2), 0);
        }
    }
}
