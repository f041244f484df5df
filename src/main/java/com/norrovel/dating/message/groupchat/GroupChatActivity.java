package com.norrovel.dating.message.groupchat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMGroupChatDestroyEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberCountEvent;
import com.norrovel.dating.lib.event.IMGroupChatRenameEvent;
import com.norrovel.dating.lib.event.IMJoinGroupChatEvent;
import com.norrovel.dating.lib.event.IMLeaveGroupChatEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.ChatAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

@BindLayoutById(layoutId = "activity_groupchat")
public class GroupChatActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = "GroupChatActivity";

	@BindViewById
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private ChatAdapter mAdapter;
	private int pageSize = 12;
	private int oldSize = 0;

	private String groupChatName;
	private String groupChatNaturalName;
	private GroupChatBean mGroupChatBean;

	private RealmResults<RoomMsg> mListMessageBean;
	private MessageDao messageDao = new MessageDao();

	@BindViewById(id = "btnSend")
	private Button sendBtn;
	private MyEditTextWatcher myEditTextWatcher;

	@BindViewById(id = "etMessage")
	private EditText messageEditText;

	@BindViewById(id = "mListView")
	private ChatListView mListView;

	@BindViewById(id = "mProgressCombineView")
	ProgressCombineView progressCombineView;

	@BindViewById(id = "parent")
	private MessageRelativeLayout relativeLayout;

	@BindViewById(id = "mTopReminder")
	private TopReminder topReminder;

	/**
	 * Static, so one room is shared by all instances; initMultiUserChat replaces it on each call.
	 */
	private static volatile MultiUserChat multiUserChat;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_groupchat_chat, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem menuItem = menu.findItem(R.id.action_groupchat_members);

		View view = MenuItemCompat.getActionView(menuItem);
		// The action view's first child takes the click so the custom layout opens the member
		// list; nothing opens until the room bean has loaded.
		final View iconLayout = ((ViewGroup) view).getChildAt(0);

		iconLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(mGroupChatBean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("groupChatName", groupChatName);
					ActivityUtils.getInstance().switchActivity(mContext, GroupChatMemberActivity.class, bundle);
				}
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resize while visible keeps the input bar above the keyboard; onPause reverts to pan.
		setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onPause() {
		super.onPause();
		setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void setInputMode(int state) {
		getWindow().setSoftInputMode(state);
	}

	@Override
	public void onRefresh() {
		// Captured before the delayed runnable so the difference after setShowSize reflects only
		// this refresh.
		oldSize = mAdapter.getCount();
		App.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);

				// Each pull reveals pageSize (12) more older messages; the adapter count before
				// this is saved in oldSize to measure the growth.
				mAdapter.setShowSize(mAdapter.getShowSize() + pageSize);
				mAdapter.notifyDataSetChanged();
				mListView.clearFocus();
				mListView.requestFocusFromTouch();

				// New rows revealed by the paging step; selecting count - 1 keeps the previously
				// top message in view. E.g. 12 shown, 24 after paging: count 12, selection 11.
				int count = mAdapter.getCount() - oldSize;
				if (count > 0) {
					count -= 1;
				}
				mListView.setSelection(count);
			}

		}, 1000);
	}

	@OnClickEvent(ids = "etMessage")
	public void clickEdit(View view) {
		messageEditText.setFocusable(true);
		messageEditText.setFocusableInTouchMode(true);
		messageEditText.setLongClickable(true);
	}

	@OnClickEvent(ids = "btnSend")
	public void clickSend(View view) {
		// Non-golden users are routed to the upgrade page and never send.
		if (!App.getCurrentUser().isGolden()) {
			AnalyticsHelper.logEvent("EVENT_UPGRADE_GROUPCHAT_SEND");
			Bundle bundle = new Bundle();
			bundle.putString("masonPayItFrom", "EVENT_UPGRADE_GROUPCHAT_SEND");
			openPage("Upgrade", bundle);
		} else {
			try {
				// Rejoins with the user's name before sending if the room membership lapsed; a
				// join failure is only logged and the send path still runs.
				if (!multiUserChat.isJoined()) {
					multiUserChat.join(App.getCurrentUser().getUsername());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Blank or space-only input is ignored without any toast.
			if ("".equals(messageEditText.getText().toString().trim()) ||  "".equals(messageEditText.getText().toString().replace(" ","")))
				return;

			// Returns when there is no network, since that helper handles the user prompt itself.
			if (Utils.isConnectAndJumpToSetting(this)) {
				return;
			} else if (!IMManager.getInstance().isConnected()) {
				ToastUtils.textToast(this, getString(R.string.message_chat_reconnect), ToastUtils.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
			} else {
				try {
					Message msg = multiUserChat.createMessage();

					SenderIDExtension senderIDExtension = new SenderIDExtension();
					senderIDExtension.setValue(App.getCurrentUser().getUsr_id() + "");
					msg.addExtension(senderIDExtension);

					// A fresh UUID per stanza gives each outgoing message a distinct id.
					msg.setStanzaId(UUID.randomUUID().toString());
					msg.setBody(messageEditText.getText().toString().trim());

					multiUserChat.sendMessage(msg);
					// The field is cleared only after sendMessage returns; on failure the text
					// stays so it can be resent.
					messageEditText.setText("");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.textToast(this, getString(R.string.message_chat_reconnect), ToastUtils.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		// Reads the bean again instead of using mGroupChatBean, which stays null if the room was
		// never joined.
		GroupChatBean groupChatBean = messageDao.getGroupChatByName(groupChatName);

		if(groupChatBean != null) {
			// Updated through a detached copy and saveOrUpdate rather than by mutating the managed
			// object.
			GroupChatBean tempGroupChatBean = messageDao.mRealm.copyFromRealm(groupChatBean);
			tempGroupChatBean.setNewMsgCount(0);
			messageDao.saveOrUpdate(tempGroupChatBean);
		}



		// Recounted after this room's count is zeroed, so the badge posted below excludes it.
		int count = messageDao.getAllUnreadMsgCount();

		NoticeEvent messageCount = new NoticeEvent();
		App.getInstance().cache_noticeBean.message_count = count;
		messageCount.messagePoint = count;
		EventBus.getDefault().post(messageCount);

		// The realm is closed before storeDraft, which touches only the edit text and draft store,
		// not the realm.
		messageDao.closeRealm();

		storeDraft();

		messageEditText.removeTextChangedListener(myEditTextWatcher);
		super.onDestroy();
	}

	/**
	 * 存储编辑框草稿
	 */
	private void storeDraft() {
		String draft = messageEditText.getText().toString();
		// An empty string is stored explicitly so a draft left from an earlier visit is
		// overwritten.
		if (!TextUtils.isEmpty(draft)) {
			ScreenUtils.MessageDraftUtils.store(groupChatName, draft);
		} else {
			ScreenUtils.MessageDraftUtils.store(groupChatName, "");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	private void cutN(EditText mView, String str) {
		// Drops only the final character, which the caller guarantees is a newline; e.g. "a\n\n\n"
		// (length 5) becomes "a\n\n" with the cursor at 4, the new end.
		mView.setText(str.substring(0, str.length() - 1));//删除掉最后一个"\n"
		mView.setSelection(str.length() - 1);
		if (myEditTextWatcher != null) {
			// Re-attached here because the caller removed this watcher before calling; skipping
			// this leaves the send button state frozen.
			mView.addTextChangedListener(myEditTextWatcher);
		}
	}

	private Boolean isNullString(String str) {
		Boolean isNull = false;
		// True only for exactly one space or one newline, the last character typed.
		if (str.equals(" ") || str.equals("\n"))
			isNull = true;
		return isNull;
	}

	/**
	 * IM登录状态变化
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLoginIM(IMLoginStateEvent loginIMSuccessEvent) {

		// Any state other than SUCCESS tears down every group chat and drops the static room
		// reference so the next login rebuilds it.
		if (loginIMSuccessEvent.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
			initMultiUserChat();
		} else {
			GroupChatManager.getInstance().closeAllGroupChat();
			if(multiUserChat != null) {
				try {
					multiUserChat.leave();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
				multiUserChat = null;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGroupChatMemberCount(IMGroupChatMemberCountEvent groupChatMemberCountEvent) {
		if (groupChatName.equals(groupChatMemberCountEvent.groupChatName)) {
			// Edited through a copy of mGroupChatBean, which is set only once the room exists; the
			// event is assumed to arrive after initMultiUserChat succeeded.
			GroupChatBean groupChatBean = messageDao.mRealm.copyFromRealm(mGroupChatBean);
			groupChatBean.setAdminCount(groupChatMemberCountEvent.count);
			messageDao.saveOrUpdate(groupChatBean);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLeaveGroupChat(IMLeaveGroupChatEvent leaveGroupChatEvent) {
		if (groupChatName.equals(leaveGroupChatEvent.groupChatName)) {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventJoinGroupChat(IMJoinGroupChatEvent imJoinGroupChatEvent) {
		if (groupChatName.equals(imJoinGroupChatEvent.groupName)) {
			initMultiUserChat();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventDestroyGroupChat(IMGroupChatDestroyEvent imGroupChatDestroyEvent) {
		if (groupChatName.equals(imGroupChatDestroyEvent.groupName)) {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGroupChatRename(IMGroupChatRenameEvent groupChatRenameEvent) {
		if (groupChatName.equals(groupChatRenameEvent.groupName)) {
			groupChatNaturalName = groupChatRenameEvent.groupChatNaturalName;
			setCenterTitle(groupChatRenameEvent.groupChatNaturalName);
		}
	}

	@Override public void finish() {
		closeKeyBoard();
		super.finish();
	}

	@Override protected void initUI() {
		groupChatName = getIntent().getStringExtra("groupChatName");
		groupChatNaturalName = getIntent().getStringExtra("groupChatNaturalName");

		mListMessageBean = messageDao.getRoomMsgList(groupChatName);

		sendBtn = (Button)bindViewById(R.id.btnSend);
		messageEditText = (EditText)bindViewById(R.id.etMessage);
		mListView = (ChatListView) bindViewById(R.id.mListView);

		mKeyBoardListener = new ToolbarActivity.KeyBoardListener() {
			@Override
			public void onShowKeyboard(int keyboardHeight) {
				mListView.setSelection(mListView.getBottom());
			}

			@Override
			public void onHideKeyboard() {

			}
		};
		relativeLayout = (MessageRelativeLayout)bindViewById(R.id.mMessageRelativeLayout);
		progressCombineView = (ProgressCombineView)bindViewById(R.id.mProgressCombineView);
		topReminder = (TopReminder)bindViewById(R.id.mTopReminder);

		mSwipeRefreshLayout = (SwipeRefreshLayout) bindViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		progressCombineView.showLoading();

		mAdapter =  new ChatAdapter(this, mListMessageBean, new ChatAdapter.OnMessageSendListener() {
			@Override
			public void sendMessageAgain(RoomMsg messageBean, Runnable myRunnable) {

			}

			@Override
			public void onDataChange() {

			}
		}, null);
		mAdapter.setShowSize(pageSize);

		mListMessageBean.addChangeListener(new RealmChangeListener<RealmResults<RoomMsg>>() {
			@Override
			public void onChange(RealmResults<RoomMsg> element) {
				mAdapter.calculateShowTimeItem();
				mAdapter.notifyDataSetChanged();
			}
		});


		topReminder.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				topReminder.dismiss();
				RestClient.login(StartServiceType.TYPE.RESTART.toString());
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount - 1;
				// When the adapter holds more rows than the list has laid out and the last row is
				// visible, refresh so the rest appear.
				if(totalItemCount < mAdapter.getCount() && lastItem == totalItemCount - 1) {
					//滑到底部后自动notify
					mAdapter.notifyDataSetChanged();
				}
			}

		});

		// Non-golden users cannot focus the field; clickEdit re-enables focus on tap, while send
		// still routes them to upgrade.
		if( !App.getCurrentUser().isGolden()) {
			messageEditText.setFocusable(false);
			messageEditText.setLongClickable(false);
		}
		relativeLayout.setListView(mListView);
		mListView.setOnCustomClickListener(new ChatListView.onCustomClickListener() {
			@Override
			public void onClick() {
				ScreenUtils.hideSoftKeyboardIfShow(GroupChatActivity.this);
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v != messageEditText) {
					ScreenUtils.hideSoftKeyboardIfShow(GroupChatActivity.this);
				}
				return false;
			}
		});
		myEditTextWatcher = new MyEditTextWatcher();
		messageEditText.addTextChangedListener(myEditTextWatcher);
		messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					sendBtn.setVisibility(View.VISIBLE);
					// Focus alone does not enable sending; an empty field keeps the button
					// disabled and dimmed.
					if (messageEditText.getText().length() == 0) {
						sendBtn.setTextColor(ViewUtils.getColor(R.color.white_transperant));
						sendBtn.setEnabled(false);
					} else {
						sendBtn.setTextColor(ViewUtils.getColor(R.color.white));
						sendBtn.setEnabled(true);
					}
				}
			}
		});

		initMultiUserChat();

		// Starts scrolled to the newest message.
		mListView.setSelection(mListMessageBean.size());

		String draft = ScreenUtils.MessageDraftUtils.fetch(groupChatName);
		if (!TextUtils.isEmpty(draft)) {
			messageEditText.setText(draft);
		}
	}

	private void initMultiUserChat() {
		// Null means the room is not joined yet; the async join is expected to post
		// IMJoinGroupChatEvent, which calls back into this method.
		multiUserChat = GroupChatManager.getInstance().getMultiUserChat(groupChatName);
		if (multiUserChat != null) {

			Log.i("multiUserChat_hashCode", "" + multiUserChat.hashCode());

			// A change listener is added on every successful call, so repeated joins or logins
			// stack listeners on the bean.
			mGroupChatBean = messageDao.getGroupChatByName(groupChatName);
			mGroupChatBean.addChangeListener(new RealmChangeListener<RealmModel>() {
				@Override public void onChange(RealmModel element) {
					mAdapter.notifyDataSetChanged();
				}
			});

			mAdapter.setGroupChatBean(mGroupChatBean);
			progressCombineView.showContent();
		} else {
			GroupChatManager.getInstance().joinGroupChatAsync(groupChatName);
		}
	}

	@Override protected void initTopBar() {
		setCenterTitle(groupChatNaturalName);
	}

	private class MyEditTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (TextUtils.isEmpty(s)) {
				sendBtn.setTextColor(ViewUtils.getColor(R.color.white_transperant));
				sendBtn.setEnabled(false);
			} else {
				sendBtn.setTextColor(ViewUtils.getColor(R.color.white));
				sendBtn.setEnabled(true);
			}
			temp = s;
		}

		CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				String inputStr = "" + s.charAt(s.length() - 1);

				// Only a lone space or newline typed into a box that held nothing but whitespace
				// is rejected, so the field can never start with blank input; temp is the text
				// captured in onTextChanged, after the edit.
				if (TextUtils.isEmpty(temp.toString().trim()) && isNullString(inputStr)) {
					messageEditText.setText("");
				} else if (inputStr.equals("\n") && s.toString().contains("\n\n\n")) {
					messageEditText.removeTextChangedListener(this);
					cutN(messageEditText, s.toString());
				}
			}
		}
	}
}
