/*
 * Shows a screen for picking users either to start a new group chat or to invite more members into
 * an existing one. getExtraData reads the mode flag, the group name and the existing members from
 * the intent, and initUI needs those fields set before it runs. The list shows paged connections,
 * or paged name-search results whenever the search field holds text; onRefresh and onLoadMore
 * choose the source from that text. Tapping a row toggles the user in the adapter and adds or
 * removes a name chip. The delete key removes selected chips. The toolbar action checks the input,
 * then either invites through GroupChatManager on a background task or creates a new group chat
 * and opens GroupChatActivity.
 */
package com.norrovel.dating.message.groupchat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.ConnectionsBean;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.widget.AutoWrapLinearLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_groupchat_create")
public class GroupChatCreateActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    /**
     * One adapter serves both lists; setData switches it between mListBean and mSearchListBean,
     * and load-more appends into whichever list it currently holds.
     */
    private GroupChatCreateAdapter mAdapter;
    /**
     * Connections shown while the search field is empty, filled page by page through pageNum.
     */
    private List<UserProfileItemBean> mListBean = new LinkedList<>();
    /**
     * Name-search results, filled page by page through searchPageNum.
     */
    private List<UserProfileItemBean> mSearchListBean = new LinkedList<>();
    /**
     * The calls are kept so they can be cancelled when the search field clears, before a new
     * search starts, and in onDestroy.
     */
    private Call searchCall, refreshCall, loadMoreCall;
    /**
     * Zero-based page index for the name search, passed to the server as the page number.
     */
    private int searchPageNum = 0;
    /**
     * Zero-based page index for connections; the request offset is pageNum * offset.
     */
    private int pageNum = 0;
    /**
     * Page size. For example, connections page 2 requests 30 items starting at 60.
     */
    private int offset = 30;

    @BindViewById(id = "message_mRecyclerView")
    private XRecyclerView mRecyclerView;

    @BindViewById(id = "progressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "group_chat_name")
    private EditText mGroupName;
    /**
     * Kept so onDestroy can detach the watcher from the field.
     */
    private TextWatcher mGroupNameTextWatcher;

    // scroll view
    @BindViewById(id = "fixedHeightScrollView")
    private ScrollView mScrollView;

    // add btn
    @BindViewById(id = "groupchat_add_user")
    private View mAddBtn;

    // the root view
    @BindViewById(id = "groupchat_users_edit_root")
    private AutoWrapLinearLayout mAddUserNamesRoot;

    // search edit
    @BindViewById(id = "groupchat_users_edit")
    private EditText mAddUserNames;
    /**
     * Kept so onDestroy can detach the watcher from the search field.
     */
    private TextWatcher mAddUserNamesTextWatcher;

    // create btn
    @BindViewById(id = "create_btn")
    private TextView mCreateTextView;

    /**
     * Users who are already group members, keyed by usr_id. Row taps ignore them, and the invite
     * path skips them.
     */
    private HashMap<String, UserProfileItemBean> userProfileItemBeanListMap = new HashMap<>();

    @Override
    protected void getExtraData() {
        // Invite mode is off unless the caller sets the extra.
        isInviteMoreMembers = getIntent().getBooleanExtra(action_invite_more_members, false);
        mGroupChatName = getIntent().getStringExtra("groupChatName");
        // A JSON array of the current members. It is absent or empty when a new group is being
        // created.
        String mGroupChatList = getIntent().getStringExtra("groupChatList");
        if (!TextUtils.isEmpty(mGroupChatList)) {
            List<UserProfileItemBean> userProfileItemBeanList = JSON.parseArray(mGroupChatList, UserProfileItemBean.class);
            for (int i = 0; i < userProfileItemBeanList.size(); i++) {
                // If a usr_id repeats in the array, the later entry replaces the earlier one in
                // the map.
                userProfileItemBeanListMap.put(userProfileItemBeanList.get(i).getUsr_id(), userProfileItemBeanList.get(i));
            }
        }
    }

    /**
     * Intent extra key that switches the screen into invite mode.
     */
    public static final String action_invite_more_members =
            "action_invite_more_members";

    private boolean isInviteMoreMembers = false;
    private String mGroupChatName = null;

    @Override
    protected void initUI() {
        // In invite mode the group already has a name, so the name field is hidden and no name is
        // required.
        if (isInviteMoreMembers) {
            setCenterTitle(R.string.Friends);// title
            mGroupName.setVisibility(View.GONE);
        } else {
            setCenterTitle(R.string.New_group_chat);// title
        }

        // Registers for onBlockEvent; onDestroy undoes this.
        EventUtils.registerEventBus(this);

        // The adapter gets a callback that rebuilds the options menu, plus the existing-member map
        // so it can treat those users differently.
        mAdapter = new GroupChatCreateAdapter(this, mListBean, new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        }, userProfileItemBeanListMap);

        mGroupName.addTextChangedListener(mGroupNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading space is trimmed away, so " ab" becomes "ab". setText calls this
                // watcher again, and that second pass finds nothing to change, so it stops.
                if (s.length() > 0 && ' ' == s.charAt(0)) {
                    mGroupName.setText(s.toString().trim());

                } else if (s.toString().contains("  ")) {
                    // Runs of two spaces collapse to one, so "a  b" becomes "a b". The caret is
                    // put back at the position where the edit began.
                    mGroupName.setText(s.toString().replace("  ", " "));
                    mGroupName.setSelection(start);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each name change re-runs onPrepareOptionsMenu.
                invalidateOptionsMenu();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the first load through onRefresh. The search field is empty at this point, so
        // connections are fetched.
        mRecyclerView.refresh();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling hides the keyboard so more of the list is visible.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ScreenUtils.hideSoftKeyboardIfShow(GroupChatCreateActivity.this);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {

                // members already in the group can't be toggled
                if (userProfileItemBeanListMap.get(item.getUsr_id()) == null) {

                    // Switches the user's selected state in the adapter. The chip row below is
                    // kept in step with it.
                    mAdapter.select(item);

                    // check if has select
                    boolean isAdd = true;
                    // Looks for a chip whose tag matches this usr_id. A match means the user was
                    // selected before, so the chip is removed; no match means a new chip is added.
                    for (int i=0; i<mAddUserNamesRoot.getChildCount(); i++) {
                        View childView = mAddUserNamesRoot.getChildAt(i);
                        if (item.getUsr_id().equals(childView.getTag())) {
                            mAddUserNamesRoot.removeView(childView);
                            isAdd = false;
                            break;
                        }
                    }

                    if (isAdd) {
                        // Each chip shows "username," and holds the usr_id as its tag.
                        // removeSelectedView uses that tag to find the adapter selection to clear.
                        final TextView textView = (TextView) LayoutInflater.from(GroupChatCreateActivity.this).inflate(R.layout.group_chat_select_user_item, null);
                        textView.setText(item.getUsername() + ",");
                        textView.setTag(item.getUsr_id());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a chip toggles its selected state. The next delete key
                                // press removes every selected chip.
                                if (textView.isSelected()) {
                                    textView.setSelected(false);
                                } else {
                                    textView.setSelected(true);
                                }
                                ScreenUtils.showSoftKeyboard(GroupChatCreateActivity.this);
                            }
                        });
                        // Inserts before the last child so the search field stays at the end. With
                        // two chips and the field (3 children), the new chip goes to index 2 and
                        // the field moves to index 3.
                        mAddUserNamesRoot.addView(textView, mAddUserNamesRoot.getChildCount()-1);
                        // Clearing the search field fires its watcher. When the text is empty, the
                        // watcher cancels any search and brings back the connections list.
                        mAddUserNames.setText("");
                        // Scrolls so the newest chip and the search field can be seen.
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }

                    // Rebuilds the menu after every toggle so the action reflects the new
                    // selection.
                    invalidateOptionsMenu();
                }
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button makes the search field focusable and focuses it, hides itself,
                // and opens the keyboard.
                mAddUserNames.setFocusable(true);
                mAddUserNames.setFocusableInTouchMode(true);
                mAddUserNames.requestFocus();
                mAddBtn.setVisibility(View.INVISIBLE);
                ScreenUtils.showSoftKeyboard(GroupChatCreateActivity.this);
            }
        });

        // Tapping anywhere in the chip area focuses the search field and opens the keyboard.
        mAddUserNamesRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show keyboard
                mAddUserNames.setFocusable(true);
                mAddUserNames.setFocusableInTouchMode(true);
                mAddUserNames.requestFocus();
                ScreenUtils.showSoftKeyboard(GroupChatCreateActivity.this);
            }
        });

        mAddUserNames.addTextChangedListener(mAddUserNamesTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space, so "ab c" becomes "abc". setText fires this watcher again,
                // and that second pass finds no space, so it stops.
                if (s.toString().contains(" ")) {
                    String[] tempStr = s.toString().split(" ");
                    String str = "";
                    for (int i = 0; i < tempStr.length; i++) {
                        str += tempStr[i];
                    }
                    mAddUserNames.setText(str);
                    mAddUserNames.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


                // When the trimmed text is empty, any pending search is cancelled and its results
                // are dropped. The adapter then goes back to the connections list.
                if (TextUtils.isEmpty(mAddUserNames.getText().toString().trim())) {
                    if (searchCall != null) {
                        searchCall.cancel();
                        searchCall = null;
                    }
                    mSearchListBean.clear();
                    if (mListBean != null && mListBean.size() > 0) {
                        mProgressCombineView.showContent();
                    } else {
                        checkNeedShowResult();
                    }
                    mAdapter.setData(mListBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAddUserNames.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // A search is fired only for a non-empty field on a key-down event. When the IME
                // sends an action with a null event, as soft keyboards often do, the action id
                // alone decides whether the search is fired.
                if (!TextUtils.isEmpty(mAddUserNames.getText().toString())) {
                    // Both conditions below also require that the action came from Send or the
                    // Enter key.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (actionId == EditorInfo.IME_ACTION_SEND ||
                                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            //收起键盘
                            ScreenUtils.hideSoftKeyboardIfShow(GroupChatCreateActivity.this);

                            // Any search still running is cancelled so its late results can't
                            // overwrite the new ones.
                            if (searchCall == null || searchCall.isCanceled()) {
                            } else {
                                searchCall.cancel();
                            }
                            mProgressCombineView.showContent();
                            // The adapter is pointed at the search list first. refresh() then
                            // calls onRefresh, which sees the text and replaces that list with
                            // fresh results.
                            mAdapter.setData(mSearchListBean);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.refresh();
                            flag = true;
                        }
                    }
                }
                // Returning true consumes the action. Any other action falls through to the
                // default handling.
                return flag;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A delete press first removes chips that are already selected. Then, if the field is
        // focused and empty, it marks the last chip. For example, with chips A and B, the first
        // press selects B, the second removes B and selects A, and the third removes A.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            removeSelectedView();
            // set last one as selected if no selected item now
            if (mAddUserNames.isFocused() && TextUtils.isEmpty(mAddUserNames.getText().toString())) {
                // More than one child means at least one chip is present besides the search field.
                if (mAddUserNamesRoot.getChildCount() > 1) {
                    boolean isSomeOneSelect = false;
                    for (int i=0; i < mAddUserNamesRoot.getChildCount(); i++) {
                        if (mAddUserNamesRoot.getChildAt(i).isSelected()) {
                            isSomeOneSelect = true;
                            break;
                        }
                    }
                    if (!isSomeOneSelect) {
                        // select last one
                        mAddUserNamesRoot.getChildAt(mAddUserNamesRoot.getChildCount()-2).setSelected(true);
                    }
                }
            }
            // Once nothing is selected, the menu is rebuilt.
            if (mAdapter.getSelects().size()==0) {
                invalidateOptionsMenu();
            }
        }
        // The event is always passed on, so the focused field still handles delete as usual.
        return super.dispatchKeyEvent(event);
    }

    /**
     * remove the selected
     */
    private void removeSelectedView() {
        // Matching chips are collected first and removed afterward. Removing during the index loop
        // would shift later children and skip some of them.
        List<View> removeViews = new ArrayList<>();
        for (int i=0; i<mAddUserNamesRoot.getChildCount(); i++) {
            View childView = mAddUserNamesRoot.getChildAt(i);
            if (childView.isSelected()&&childView.getTag()!=null) {
                // "edit text" has no tag, so can not be removed
                removeViews.add(childView);
            }
        }
        for (int i=0; i<removeViews.size(); i++) {
            View view = removeViews.get(i);
            mAddUserNamesRoot.removeView(view);
            // The tag is the usr_id, so the adapter's selection for that user is cleared along
            // with its chip.
            mAdapter.removeSelect(view.getTag().toString());	// the usr_id
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus must contain an item with id action, because onPrepareOptionsMenu looks it
        // up.
        if (isInviteMoreMembers) {
            getMenuInflater().inflate(R.menu.menu_groupchat_done, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_groupchat_create, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs on every invalidateOptionsMenu call, and attaches a fresh click listener each time.
        MenuItem createMenuItem = menu.findItem(R.id.action);

        //创建
        View view = MenuItemCompat.getActionView(createMenuItem);
        ((ViewGroup) view).getChildAt(0).setEnabled(true);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invite mode only needs at least one selection. Create mode needs a group name
                // first, then at least one selection.
                if (isInviteMoreMembers) {
                    if (!(mAdapter.getSelects().size() > 0)) {
                        ToastUtils.textToastOnce(R.string.Choose_one_or_more_tips);
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(mGroupName.getText().toString())) {
                        ToastUtils.textToastOnce(R.string.Group_name_required_tips);
                        return;
                    }

                    if (!(mAdapter.getSelects().size() > 0)) {
                        ToastUtils.textToastOnce(R.string.Choose_one_or_more_tips);
                        return;
                    }
                }
                // The checks run in this order: keyboard hidden, then network, then membership,
                // then the actual work.
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);

                if (!NetworkUtil.isNetworkAvaliable(GroupChatCreateActivity.this)) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else if (!(App.getCurrentUser().isGolden())) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CREATE_GROUP_CHAT");

                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CREATE_GROUP_CHAT");
                    openPage("Upgrade", bundle);
                } else {
                    // Invite work runs only when a group name came in the intent. In invite mode
                    // without a name, control falls through to the creation branch.
                    if (isInviteMoreMembers && !TextUtils.isEmpty(mGroupChatName)) {
                        // invite the selected users into the existing group chat
                        final Dialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                        loadingDialog.show();
                        // Off the main thread: gathers the usernames of newly chosen users, looks
                        // up the stored group, and asks GroupChatManager to invite them.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {

                                List<UserProfileItemBean> adds = new ArrayList<UserProfileItemBean>();

                                try {
                                    List<String> userNames = new ArrayList<String>();
                                    for (Map.Entry<String, UserProfileItemBean> item : mAdapter.getSelects().entrySet()) {
                                        // Skips existing members. Both userNames and adds end up
                                        // holding only users who are new to the group.
                                        if (userProfileItemBeanListMap.get(item.getValue().getUsr_id()) == null) {
                                            userNames.add(item.getValue().getUsername());
                                            adds.add(item.getValue());
                                        }
                                    }

                                    MessageDao messageDao = new MessageDao();
                                    GroupChatBean groupChatBean = messageDao.getGroupChatByName(mGroupChatName);
                                    // If no stored group matches the name, no invite is sent. The
                                    // event is still posted and the screen still closes.
                                    if (groupChatBean != null) {
                                        GroupChatManager.getInstance().inviteMembers(groupChatBean.getGroupChatName(), groupChatBean.getGroupChatNaturalName(), userNames);
                                    }
                                    messageDao.closeRealm();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    App.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.textToastOnce(R.string.network_offline);
                                            loadingDialog.cancel();
                                        }
                                    });
                                    return false;
                                }

                                // action  Invite New Members
                                EventBus.getDefault().post(new IMGroupChatInviteEvent(mGroupChatName, adds));
                                // Dialog and activity calls must run on the main thread, so they
                                // are posted through the app handler.
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.cancel();
                                        finish();
                                    }
                                });
                                return true;
                            }
                        }.execute();
                    } else {

                        // The display name is the trimmed field text. The group's internal name is
                        // built by getFullName from a random UUID, so each creation gets a new
                        // one.
                        String naturalName = mGroupName.getText().toString().trim();
                        final String groupChatName = GroupChatManager.getInstance().getFullName(UUID.randomUUID().toString());
                        // With no name, the fallback is the current user's name followed by ",
                        // name" for each selection, cut to 32 characters. For example, "amy, bob,
                        // carl" has 14 characters and stays whole; a 40-character join keeps only
                        // its first 32.
                        if (TextUtils.isEmpty(naturalName)) {
                            naturalName = App.getCurrentUser().getUsername();
                            for (UserProfileItemBean selectBean : mAdapter.getSelects().values()) {
                                naturalName += ", " + selectBean.getUsername();
                            }

                            if (naturalName.length() > 32) {
                                naturalName = naturalName.substring(0, 32);
                            }
                        }

                        // Every selection is sent. Unlike the invite path, no existing-member
                        // filter applies here.
                        List<String> userNames = new ArrayList<String>();
                        for (Map.Entry<String, UserProfileItemBean> item : mAdapter.getSelects().entrySet()) {
                            userNames.add(item.getValue().getUsername());
                        }

                        final Dialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                        loadingDialog.show();
                        // A final copy is needed because the anonymous callback below reads the
                        // name.
                        final String finalNaturalName = naturalName;
                        // createGroupChat returns its AsyncTask, which is kept so that cancelling
                        // the dialog can stop it.
                        final AsyncTask task1 = GroupChatManager.getInstance().createGroupChat(groupChatName, naturalName, userNames, new GroupChatManager.CreateGroupChatCallBack() {
                            @Override
                            public void success() {
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The cancel listener is cleared before the dialog is
                                        // closed. Otherwise closing it after success would also
                                        // call task1.cancel.
                                        loadingDialog.setOnCancelListener(null);
                                        loadingDialog.cancel();
                                        // Opens the new chat with both its internal and display
                                        // names, then closes this screen.
                                        Intent intent = new Intent(GroupChatCreateActivity.this, GroupChatActivity.class);
                                        intent.putExtra("groupChatName", groupChatName);
                                        intent.putExtra("groupChatNaturalName", finalNaturalName);
                                        GroupChatCreateActivity.this.startActivity(intent);
                                        GroupChatCreateActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public void fail() {
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same ordering as on success: the listener is cleared
                                        // first so closing the dialog doesn't cancel the finished
                                        // task.
                                        loadingDialog.setOnCancelListener(null);
                                        loadingDialog.cancel();
                                        ToastUtils.textToastOnce(R.string.network_offline);
                                    }
                                });
                            }
                        });
                        // cancelling the dialog aborts the creation task
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                task1.cancel(true);
                            }
                        });
                    }
                }
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returns true for the action id, since the real click is handled by the listener set in
        // onPrepareOptionsMenu.
        if (id == R.id.action) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // search by name when the edit has text
        if (!TextUtils.isEmpty(mAddUserNames.getText().toString().trim())) {
            // A search refresh restarts at page 0. On success, the search list is replaced rather
            // than appended to.
            searchPageNum = 0;
            searchCall = RestClient.getUserNameSearchList(0, mAddUserNames.getText().toString().trim(), true, searchPageNum, offset);
            searchCall.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    // Server error messages are shown as they are. refreshComplete still runs in
                    // onFinish.
                    ToastUtils.textToast(GroupChatCreateActivity.this, errorBean.getErrmsg());
                }

                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                    mSearchListBean.clear();
                    List<UserProfileItemBean> newList = browseBean.getList();
                    mSearchListBean.addAll(newList);
                    showSearchNameRefresh();
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Failures whose message is "Canceled" or "Socket closed" are treated as
                    // cancellations and leave the view unchanged. Any other failure shows an error
                    // with a retry that re-enables pull-to-refresh and refreshes.
                    if ("Canceled".equals(t.getMessage()) || "Socket closed".equals(t.getMessage())) {

                    } else {
                        mRecyclerView.refreshComplete();
                        mProgressCombineView.showNetworkError(ViewUtils.getDrawable(R.drawable.loading_failed), "", mResources.getString(R.string.Oops_Loading_failed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refresh();
                            }
                        });
                    }
                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                    mRecyclerView.refreshComplete();
                }
            });
        } else {
            // Connections restart at page 0, so the request asks for 30 items from offset 0.
            pageNum = 0;
            refreshCall = HttpApiClient.getConnections(pageNum * offset, offset);
            refreshCall.enqueue(new CustomCallBack<ConnectionsBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(GroupChatCreateActivity.this, errorBean.getErrmsg());
                }

                @Override
                public void onSuccess(Call<ConnectionsBean> call, ConnectionsBean connectionsBean) {
                    mListBean.clear();
                    List<UserProfileItemBean> newList = connectionsBean.getResults();
                    // Null results leave the list empty, and showConnectionsRefresh then hands off
                    // to checkNeedShowResult.
                    if (newList != null) {
                        mListBean.addAll(newList);
                    }
                    showConnectionsRefresh();
                }

                @Override
                public void onFailure(Call<ConnectionsBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Retry shows the loading state and runs onRefresh again, which re-reads the
                    // search field.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }

                @Override
                public void onFinish(Call<ConnectionsBean> call) {
                    super.onFinish(call);
                    mRecyclerView.refreshComplete();
                }
            });
        }
    }

    /**
     * Shows the connections only when there are some. An empty list defers to checkNeedShowResult.
     */
    private void showConnectionsRefresh() {
        if (mListBean == null || mListBean.size() == 0) {
            // empty no connections
            checkNeedShowResult();
        } else {
            mProgressCombineView.showContent();
            mAdapter.setData(mListBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the search results only when there are some. An empty list defers to
     * checkNeedShowResult.
     */
    private void showSearchNameRefresh() {
        if (mSearchListBean.size() == 0) {
            // no search result
            checkNeedShowResult();
        } else {
            mProgressCombineView.showContent();
            mAdapter.setData(mSearchListBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty result shows plain content when the search field is empty, and the custom state
     * view when a search term was entered.
     */
    private void checkNeedShowResult() {
        if (TextUtils.isEmpty(mAddUserNames.getText().toString())) {
            mProgressCombineView.showContent();
        } else {
            mProgressCombineView.showCustom();
        }
    }

    @Override
    public void onLoadMore() {
        // search by name when the edit has text
        if (!TextUtils.isEmpty(mAddUserNames.getText().toString().trim())) {
            // The page is advanced before the request, and the requested value is remembered. On
            // error or failure it is rolled back only if nothing changed it meanwhile. For
            // example, page 2 fails while the counter is still 2, so it goes back to 1 and the
            // next load-more asks for page 2 again; if onRefresh reset it to 0 in between, it
            // stays 0.
            searchPageNum++;
            final int requestedPage = searchPageNum;
            searchCall = RestClient.getUserNameSearchList(0, mAddUserNames.getText().toString().trim(), true, searchPageNum, offset);
            searchCall.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    if (searchPageNum == requestedPage) {
                        searchPageNum--;
                    }
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (searchPageNum == requestedPage) {
                        searchPageNum--;
                    }
                }

                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                    // New results are matched against the current list by usr_id, and duplicates
                    // are dropped. For example, if the page returns ids 5, 6 and 7 and id 6 is
                    // already listed, only 5 and 7 are appended.
                    if (browseBean != null && browseBean.getList() != null && browseBean.getList().size() > 0) {
                        List<UserProfileItemBean> removeBeans = new ArrayList<>();
                        for(UserProfileItemBean itemBean1 : browseBean.getList()){
                            for (UserProfileItemBean itemBean2 : mSearchListBean) {
                                if (itemBean1.getUsr_id().equals(itemBean2.getUsr_id())) {
                                    removeBeans.add(itemBean1);
                                }
                            }
                        }

                        browseBean.getList().removeAll(removeBeans);
                        List<UserProfileItemBean> newlist = browseBean.getList();
                        mSearchListBean.addAll(newlist);
                        // No setData call is made; the appended rows show because the adapter
                        // already holds mSearchListBean after a search refresh.
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                    mRecyclerView.loadMoreComplete();
                }
            });
        } else {
            // Next connections page. Page 1 requests 30 items starting at offset 30.
            pageNum++;
            final int requestedPage = pageNum;
            loadMoreCall = HttpApiClient.getConnections(pageNum * offset, offset);
            loadMoreCall.enqueue(new CustomCallBack<ConnectionsBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    if (pageNum == requestedPage) {
                        pageNum--;
                    }
                }

                @Override
                public void onFailure(Call<ConnectionsBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (pageNum == requestedPage) {
                        pageNum--;
                    }
                }

                @Override
                public void onSuccess(Call<ConnectionsBean> call, ConnectionsBean connectionsBean) {
                    // When results are null, the guard skips both the dedup step and the addAll.
                    if(connectionsBean!= null && connectionsBean.getResults() != null) {
                        List<UserProfileItemBean> removeBeans = new ArrayList<>();
                        for(UserProfileItemBean itemBean1 : connectionsBean.getResults()){
                            for (UserProfileItemBean itemBean2 : mListBean) {
                                if (itemBean1.getUsr_id().equals(itemBean2.getUsr_id())) {
                                    removeBeans.add(itemBean1);
                                }
                            }
                        }

                        // Removes from the returned page the users already listed, so a shifting
                        // server list doesn't show anyone twice.
                        connectionsBean.getResults().removeAll(removeBeans);
                        mListBean.addAll(connectionsBean.getResults());
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish(Call<ConnectionsBean> call) {
                    super.onFinish(call);
                    mRecyclerView.loadMoreComplete();
                }
            });
        }
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // action
        if (event.action.equals("action_block_user")) {
            UserProfileItemBean tempBean = event.userProfileItemBean;
            if (mListBean == null || tempBean == null) {
                return;
            }
            // Each loop breaks right after its removal, so iteration never goes on over a list
            // that was just changed. Only the first match in each list is removed.
            for (UserProfileItemBean bean : mListBean) {
                if (bean.getUsr_id().equals(tempBean.getUsr_id())) {
                    mListBean.remove(bean);
                    mAdapter.removeSelect(bean.getUsr_id());
                    break;
                }
            }
            // 对searchList操作
            for (UserProfileItemBean bean : mSearchListBean) {
                if (bean.getUsr_id().equals(tempBean.getUsr_id())) {
                    mSearchListBean.remove(bean);
                    mAdapter.removeSelect(bean.getUsr_id());
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        // Tints the navigation icon while it is pressed, with the disabled colour on down and the
        // theme colour on up. Returning false leaves the click handling to the view.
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

        // Shows the divider below the toolbar.
        showDivider(true);
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery and cancels network calls so no callback touches this screen after
        // it is gone, then detaches both text watchers.
        super.onDestroy();
        EventUtils.unregisterEventBus(this);

        if (searchCall != null) {
            searchCall.cancel();
        }
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        if (mGroupNameTextWatcher != null) {
            mGroupName.removeTextChangedListener(mGroupNameTextWatcher);
        }
        if (mAddUserNamesTextWatcher != null) {
            mAddUserNames.removeTextChangedListener(mAddUserNamesTextWatcher);
        }
    }
}
