/*
 * Shows one group chat's members in a grid, with a footer holding the group's name, a leave or
 * dismiss action and a link to the full member list. The group is looked up in the local database
 * by the name passed in the intent. Ownership comes from comparing the current username with the
 * group's owner. Members are loaded by asking the chat server for the room's admins and owners,
 * then fetching their profiles over HTTP. mAllUsers holds every fetched profile and mListBean
 * holds the capped list the adapter draws. While registered, EventBus events for invites,
 * deletions, renames, avatar changes and IM login keep both lists and the title current.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberDeleteEvent;
import com.norrovel.dating.lib.event.IMGroupChatRenameEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.GroupChatBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;

import retrofit2.Call;

public class GroupChatMemberActivity extends ToolbarActivity implements View.OnClickListener {
		
	private RecyclerView mRecyclerView;
	/**
	 * The adapter draws this list, so it is only ever changed in place and never reassigned; the
	 * current user, when present, sits at index 0.
	 */
	private List<UserProfileItemBean> mListBean = new LinkedList<UserProfileItemBean>();
	private GroupChatMemberAdapter mAdapter;
	/**
	 * All member profiles from the last load. It is static, so every instance shares it, and
	 * getAllUsers hands it out. Its size is the count shown in the title, and onDestroy clears it.
	 */
	private static List<UserProfileItemBean> mAllUsers = new ArrayList<UserProfileItemBean>();
	private String mGroupChatName;
	private GroupChatBean mGroupChatBean;
	private ProgressCombineView mProgressCombineView;
	/**
	 * Decides the dismiss or leave wording, the cap on shown members, and whether the adapter adds
	 * invite and delete cells.
	 */
	private boolean isOwner = false;
	
	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		// The first toolbar child is treated as the navigation button. The listener only tints its
		// icon while pressed, and it returns false so the normal back click still runs.
		mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((mToolbar != null) && (mToolbar.getNavigationIcon() != null)) {
					switch (event.getAction()) {
					case android.view.MotionEvent.ACTION_DOWN:
						mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
						break;
					case android.view.MotionEvent.ACTION_UP:
						mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
						break;
					}
				}
				return false;
			}
		});
	}
	
	@Override
	protected void initUI() {
		// Unregistered in onDestroy; events that arrive in between update the lists and the title.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_groupchat_members);
		
		mProgressCombineView = (ProgressCombineView) findViewById(R.id.mProgressCombineView);
		mRecyclerView = (RecyclerView) findViewById(R.id.member_RecyclerView);
		mGroupChatName = getIntent().getStringExtra("groupChatName");
		
		MessageDao messageDao = new MessageDao();
		mGroupChatBean = messageDao.getGroupChatByName(mGroupChatName);
		// The database is closed as soon as the bean is read, and from here on the activity works
		// only from mGroupChatBean.
		messageDao.closeRealm();
		
		// The match ignores case, so "userA" and "USERA" count as the same owner.
		isOwner = App.getCurrentUser().getUsername().equalsIgnoreCase(mGroupChatBean.getOwner() != null ? mGroupChatBean.getOwner() : mGroupChatBean.getOwner());
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		int width = dm.widthPixels;
		int disW = ScreenUtils.px2dip(mContext, width);
		// The width in dp is divided by 70 to get the column count, using integer division; a
		// width of 360 dp gives 5 columns.
		size = disW/70;
		// Both lists go to the adapter by reference, with the footer enabled and this activity as
		// the footer's click listener, so footer clicks land in onClick below.
		mAdapter = new GroupChatMemberAdapter(this, mGroupChatBean, mListBean, mAllUsers, true, this);
		mAdapter.setOwner(isOwner);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, size);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		
		showCenterTitle();
		loadingMembers();
	}
	
	/**
	 * initUI replaces this default with the width-based count before it creates the layout
	 * manager.
	 */
	int size = 4;
	
	/**
	 * Shows the loading state and then rebuilds the member lists. It is also the retry action of
	 * every error view, and it runs again after a successful IM login.
	 */
	private void loadingMembers() {
		mProgressCombineView.showLoading();
		// The room's admins and owners are asked of the chat server off the UI thread; what the
		// screen shows of the answer is done on the UI thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					MultiUserChat multiUserChat = GroupChatManager.getInstance().getMultiUserChat(mGroupChatName);
					// A room that is not found or not joined fetches nothing and ends in the retry
					// view.
					if(multiUserChat != null && multiUserChat.isJoined()){
						List<Affiliate> admins = multiUserChat.getAdmins(); 
						List<Affiliate> owners = multiUserChat.getOwners(); 
						int size = 0;
						StringBuilder usersStr = new StringBuilder("");
						if(admins != null){
							size = size + admins.size();
							for (Affiliate affiliate : admins) {
								if(affiliate.getJid() != null){
									// Each username is the part of the JID before the first "__",
									// so "u1__abc" gives "u1". Names from both lists are joined
									// with commas into one request.
									String tempUserName = affiliate.getJid().split("__")[0];
									if(TextUtils.isEmpty(usersStr)){
										usersStr.append(tempUserName);
									}else{
										usersStr.append("," + tempUserName);
									}
								}
							}
						}
				
						if(owners != null){
							int totalCount = size + owners.size();
							for (Affiliate affiliate : owners) {
								if(affiliate.getJid() != null){
									String tempUserName = affiliate.getJid().split("__")[0];
									if(TextUtils.isEmpty(usersStr)){
										usersStr.append(tempUserName);
									}else{
										usersStr.append("," + tempUserName);
									}
								}
							}
						}
				
						// If neither list produced a JID, the retry view is shown, just as for a
						// network failure.
						if(!(TextUtils.isEmpty(usersStr))){
							Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(usersStr.toString());
							call.enqueue(new CustomCallBack<UsersProfileItemBean>() {

								@Override
								public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
									// A response that arrives after the activity has finished is
									// dropped before it can touch views or lists.
									if(isFinished()){
										return;
									}
									// If the data is null or empty, both lists are left as they
									// were, but the title is refreshed and the content shown
									// anyway.
									if(response.getData()!= null && response.getData().size() > 0){
										// mAllUsers and mListBean are cleared before adding, so a
										// reload after IM login or a retry replaces the previous result.
										mAllUsers.clear();
										mListBean.clear();
										mAllUsers.addAll(response.getData());
										int size = response.getData().size();
										// At most 44 profiles are shown for an owner and 45
										// otherwise. Owners also get two extra cells, so both
										// cases give 46 cells before the footer. The rest are kept
										// only in mAllUsers, which makes the footer's view-more
										// entry appear.
										for (int i=0; (i < size) &&  i < (isOwner ?   44:45); i++) {
											UserProfileItemBean bean = response.getData().get(i);
											// The cap is checked against the index in the
											// response, so the current user moves to the front
											// only if they fall within those first 44 or 45
											// entries.
											if(App.getCurrentUser().getUsr_id().equals(bean.getUsr_id())){
												mListBean.add(0, bean);
											}else{
												mListBean.add(bean);
											}
										}
										mAdapter.notifyDataSetChanged();
									}
									showCenterTitle();
									mProgressCombineView.showContent();
								}

								@Override
								public void onError(BaseBean errorBean) {
									mProgressCombineView.showNetworkError(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											loadingMembers();
										}
									});									
								}
							});
						}else{
							// doInBackground runs off the UI thread, so the error view is posted
							// to the main handler.
							App.getHandler().post(new Runnable() {
								@Override
								public void run() {
									mProgressCombineView.showNetworkError(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											loadingMembers();
										}
									});		
								}
							});
						}
					}else{
						App.getHandler().post(new Runnable() {
							@Override
							public void run() {
								mProgressCombineView.showNetworkError(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadingMembers();
									}
								});		
							}
						});
					}
				} catch (Exception e) {
					// Any exception from the server queries ends in the same retry view.
					e.printStackTrace();
					App.getHandler().post(new Runnable() {
						@Override
						public void run() {
							mProgressCombineView.showNetworkError(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadingMembers();
								}
							});		
						}
					});
				}
				return true;
			}
		}.execute();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLoginIM(IMLoginStateEvent loginIMSuccessEvent){
		// Only a successful login triggers a reload; other states are ignored.
		if(loginIMSuccessEvent.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())){
			loadingMembers();
		}
	}
	
	/**
	 * With no members, the title is the plain group string; otherwise the count follows it in
	 * parentheses.
	 */
	private void showCenterTitle(){
		if(mAllUsers == null || mAllUsers.size() == 0){
			setCenterTitle(ViewUtils.getString(R.string.Group));
		}else{
			setCenterTitle(ViewUtils.getString(R.string.Group) + "(" + mAllUsers.size() + ")");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.dismiss_or_leave_group_chat){
			new CustomAlertDialog(GroupChatMemberActivity.this).builder()
			.setTitle(isOwner ? R.string.GroupChat_Confirm_Dismiss : R.string.GroupChat_Confirm_Leave )
			.setMsg(R.string.Leave_OR_Dismiss_GroupChat_tips_content)
			.setPositiveButton(isOwner ? R.string.Dismiss: R.string.Leave, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaving or dismissing needs the room to be joined; otherwise only an
						// offline toast shows and the screen stays.
						if(GroupChatManager.getInstance().checkGroupChatisJoined(mGroupChatName)){
							// The deletion is started asynchronously, and the screen closes
							// without waiting for its result.
							GroupChatManager.getInstance().deleteGroupChatASync(mGroupChatName);
							finish();
							return;
						}else{
							ToastUtils.textToastOnce(R.string.network_offline);
							return;
						}
					}
				})
			.setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//do nothing
				}
			}).show();
		}else if(v.getId() == R.id.group_chat_name){
			Bundle bundle = new Bundle();
			bundle.putString("groupChatName", mGroupChatName);
			bundle.putString("groupChatNaturalName", mGroupChatBean.getGroupChatNaturalName());
			bundle.putBoolean("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", isOwner);
			ActivityUtils.getInstance().switchActivity(mContext, GroupChatRenameActivity.class, bundle);
		}else if(v.getId() == R.id.view_more_members){
			Bundle bundle = new Bundle();
			bundle.putString("groupChatName", mGroupChatName);
			bundle.putBoolean("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", isOwner);
			ActivityUtils.getInstance().switchActivity(GroupChatMemberActivity.this, GroupChatMemberAllActivity.class, bundle);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventJoinGroupChat(IMGroupChatInviteEvent groupChatInviteEvent) {
		// Events for other groups are ignored.
		if(mGroupChatName.equals(groupChatInviteEvent.groupName)){
			if(groupChatInviteEvent.list != null && groupChatInviteEvent.list.size() > 0){
				List<UserProfileItemBean> adds = new ArrayList<>();
				for (UserProfileItemBean userProfileItemBean : groupChatInviteEvent.list) {
					// An invited user counts as a duplicate when their usr_id is already in
					// mListBean; only new users are appended, to both lists.
					boolean exist = false;
					for (UserProfileItemBean exitUserProfileItemBean : mListBean) {
						if(exitUserProfileItemBean.getUsr_id().equals(userProfileItemBean.getUsr_id())){
							exist = true;
							break;
						}
					}
					if(!exist){
						adds.add(userProfileItemBean);
					}
				}
				
				mListBean.addAll(adds);
				if(mAllUsers != null){
					mAllUsers.addAll(adds);
				}
				mAdapter.notifyDataSetChanged();
				showCenterTitle();
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGroupChatRename(IMGroupChatRenameEvent groupChatRenameEvent) {
		if(mGroupChatName.equals(groupChatRenameEvent.groupName)){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Subscribe
	public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
		mAdapter.notifyDataSetChanged();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGroupChatMemberDelete(IMGroupChatMemberDeleteEvent groupChatMemberDeleteEvent) {
		if(mGroupChatName.equals(groupChatMemberDeleteEvent.groupName)){
			if(groupChatMemberDeleteEvent.userNames != null){
				// Matching is by username, ignoring case. Matches are gathered first and removed
				// after the loop, so neither list changes while it is being iterated.
				Iterator<UserProfileItemBean> it = mAllUsers.iterator();
				List<UserProfileItemBean> deleteUsers = new ArrayList<>();
				while (it.hasNext()) {
					UserProfileItemBean userTemp = it.next();
					for (String userName : groupChatMemberDeleteEvent.userNames) {
						if(userName.equalsIgnoreCase(userTemp.getUsername())){
							deleteUsers.add(userTemp);
						}
					}
				}
				
				mListBean.removeAll(deleteUsers);
				mAllUsers.removeAll(deleteUsers);
				mAdapter.notifyDataSetChanged();
				showCenterTitle();
			}
		}
	}
	
	/**
	 * Returns the live static list itself, so callers see later loads, additions and removals, and
	 * the clear in onDestroy.
	 */
	public static List<UserProfileItemBean> getAllUsers() {
		return mAllUsers;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Because the list is static, clearing it also empties what getAllUsers returns elsewhere.
		mAllUsers.clear();
		super.onDestroy();
	}
}
