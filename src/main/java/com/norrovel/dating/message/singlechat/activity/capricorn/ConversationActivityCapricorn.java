/*
 * Hosts the conversation list fragment below a toolbar with a fixed centered title. Two buttons
 * open the winked-at-me page and the visitors page. The visitors button shows a count badge read
 * from the app's cached notice data. That badge is refreshed when the UI is built and again on
 * each NoticeEvent delivered on the main thread. The activity registers with the event bus in
 * onCreate and unregisters in onDestroy, so events arrive only between those two calls.
 */
package com.norrovel.dating.message.singlechat.activity.capricorn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.capricorn.ConversationFragmentCapricorn;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_conversation_capricorn")
public class ConversationActivityCapricorn extends ToolbarActivity {

    @BindViewById
    private View visitorsBtn;
    @BindViewById
    private View winkedAtMeBtn;

    /**
     * Created with each activity instance but attached only when the container is empty.
     */
    ConversationFragmentCapricorn fragment = new ConversationFragmentCapricorn();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        showVisitorRedDot();
    }

    private void showVisitorRedDot() {
        // Reads the cached new-visitor count, so cache_noticeBean and its viewed_count must be
        // non-null by the time this runs.
        showNumRedPoint(visitorsBtn, App.getInstance().cache_noticeBean.viewed_count.getNew_count());
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initUI() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment the system restored stays; no second one is added over it.
        if (manager.findFragmentById(R.id.activity_conversation_root) == null) {
            transaction.add(R.id.activity_conversation_root, fragment);
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        transaction.commit();
        showVisitorRedDot();
    }

    @OnClickEvent(ids = {"winkedAtMeBtn","visitorsBtn"})
    public void onClickEvent(View view){
        int id = view.getId();
        if (id == R.id.winkedAtMeBtn) {
            openPage("WinkedAtMe");
        } else if (id == R.id.visitorsBtn) {
            openPage("VisitorsActivity");
        }
    }

    @Override
    public void setCenterTitle(String title) {
        mToolbar.setTitle("");
        mTitleCenter.setText(R.string.Chat);
        mTitleCenter.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate and is paired with the unregister in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
