/*
 * Lets the user pick members of a group chat in a vertical list and remove them from the group.
 * getExtraData parses the member list, passed as JSON in the intent, and drops the current user;
 * initUI hands that list to GroupChatCreateAdapter, which keeps the selection. Each selection
 * change calls invalidateOptionsMenu, and onPrepareOptionsMenu then enables the Done action only
 * while something is selected. Pressing Done revokes the selected usernames in a background
 * AsyncTask. Results return to the main thread through App.getHandler(): a toast on failure, or an
 * IMGroupChatInviteEvent and closing the screen on success.
 */
package com.norrovel.dating.message.groupchat;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_groupchat_members_delete")
public class GroupChatMemberDeleteActivity extends ToolbarActivity {
    @BindViewById(id = "recyclerView")
    private RecyclerView mRecyclerView;
    /**
     * Starts empty so the adapter gets a non-null list when the intent carries no member JSON.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();
    private GroupChatCreateAdapter mAdapter;
    private String mGroupChatName = null;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Pressed colour on down and theme colour on up; the touch is left unconsumed so the back
        // navigation still fires.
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
        showDivider(true);
    }


    @Override
    protected void getExtraData() {
        mGroupChatName = getIntent().getStringExtra("groupChatName");
        // Members arrive as a JSON array of UserProfileItemBean; an absent or empty extra leaves
        // mListBean as the empty list.
        String mGroupChatList = getIntent().getStringExtra("groupChatList");
        if (!TextUtils.isEmpty(mGroupChatList)) {
            mListBean = JSON.parseArray(mGroupChatList, UserProfileItemBean.class);
            if (mListBean != null) {
                // the current user cannot remove themselves
                Iterator<UserProfileItemBean> it = mListBean.iterator();
                // The loop uses Iterator.remove because removing through the list during a
                // for-each would throw ConcurrentModificationException; every entry with the
                // current user's usr_id is dropped, not just the first.
                while (it.hasNext()) {
                    UserProfileItemBean user = it.next();
                    if (App.getCurrentUser().getUsr_id().equals(user.getUsr_id())) {
                        it.remove();
                    }
                }
            }
        }
    }

    @Override
    protected void initUI() {
        setCenterTitle(R.string.Delete_Members);
        // The Runnable lets the adapter rebuild the options menu itself, so the Done state can
        // follow selection changes made inside the adapter.
        mAdapter = new GroupChatCreateAdapter(this, mListBean, new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        }, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                // The menu is rebuilt right after the tap so that onPrepareOptionsMenu sees the
                // new selection count.
                mAdapter.select(item);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_groupchat_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The Done button is the first child of the action item's custom view. While anything is
        // selected, its listener is attached again on every prepare pass; otherwise the button is
        // only disabled.
        MenuItem mCreateMenuItem = menu.findItem(R.id.action);
        View view = MenuItemCompat.getActionView(mCreateMenuItem);
        if (mAdapter.getSelects().size() > 0) {
            ((ViewGroup) view).getChildAt(0).setEnabled(true);
            ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog mProgressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                    mProgressDialog.show();
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // This runs off the main thread, so the dialog and the toast are
                            // touched only through runnables posted to App.getHandler().
                            List<UserProfileItemBean> adds = new ArrayList<UserProfileItemBean>();
                            try {
                                List<String> userNames = new ArrayList<>();
                                // getSelects() maps a string key to each chosen bean, and only the
                                // bean's username is sent.
                                for (Iterator<Map.Entry<String, UserProfileItemBean>> it = mAdapter.getSelects().entrySet().iterator(); it.hasNext(); ) {
                                    Map.Entry<String, UserProfileItemBean> item = it.next();
                                    userNames.add(item.getValue().getUsername());
                                }

                                // Any exception from this call is reported as the offline message,
                                // and the screen stays open.
                                GroupChatManager.getInstance().revokeMemberships(mGroupChatName, userNames);

                            } catch (Exception e) {
                                e.printStackTrace();
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.textToastOnce(App.getInstance().currentActivity(), R.string.network_offline);
                                        mProgressDialog.cancel();
                                    }
                                });
                                return false;
                            }
                            // adds is still empty here, so the event carries only the group name;
                            // GroupChatMemberAllActivity's handler ignores invite events that hold
                            // no users.
                            EventBus.getDefault().post(new IMGroupChatInviteEvent(mGroupChatName, adds));
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.cancel();
                                    // The screen closes only after the revoke call has returned
                                    // without throwing.
                                    GroupChatMemberDeleteActivity.this.finish();
                                }
                            });
                            return true;
                        }
                    }.execute();
                }
            });
        } else {
            ((ViewGroup) view).getChildAt(0).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action is handled by the click listener on its action view, so selecting this id
        // only consumes the event.
        if (id == R.id.action) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
