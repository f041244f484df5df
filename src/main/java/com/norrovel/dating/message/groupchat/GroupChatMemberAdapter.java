/*
 * Maps a list of member profiles onto grid cells. The cells run in order: one avatar per member,
 * then for owners an invite cell and a delete cell, then an optional footer spanning the whole
 * row. Positions past the member list are told apart by comparing them with mData.size(), so
 * getItemCount, getItemViewType and onBindViewHolder must stay in step. Footer clicks go to the
 * listener passed in, while member, invite and delete cells start their own screens. allData is
 * read only to decide whether the footer shows its view-more entry.
 */
package com.norrovel.dating.message.groupchat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.GroupChatBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupChatMemberAdapter extends BaseAdapter<UserProfileItemBean> {
	/**
	 * Member, invite and delete cells all share this type; only the footer has its own.
	 */
	public static final int TYPE_NORMAL= 0x0000;
	public static final int TYPE_FOOTER = 1;
	
	/**
	 * Set through setOwner after construction. Because it changes getItemCount, changing it on a
	 * shown list needs a data-set notification.
	 */
	private boolean isOwner = false;
	private boolean hasFooter = false;	
	private GroupChatBean groupChatBean;
	private List<UserProfileItemBean> allData;
	private Context context;
	private View.OnClickListener listener;
	
	/**
	 * listener receives clicks on the footer's name, dismiss-or-leave and view-more views.
	 */
	public GroupChatMemberAdapter(Context context, GroupChatBean groupChatBean, List<UserProfileItemBean> data, List<UserProfileItemBean> allData, boolean hasFooter,
			View.OnClickListener listener) {
		super(data);
		this.context = context;
		this.groupChatBean = groupChatBean;
		this.allData = allData;
		this.hasFooter = hasFooter;
		this.listener = listener;
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// Positions beyond mData are bound with a null item; the invite, delete and footer
		// branches never read it.
		if(position < mData.size()){
			UserProfileItemBean item = mData.get(position);
			onBindViewHolder(holder, item, position);
		}else{
			onBindViewHolder(holder, null, position);
		}
		
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder baseHolder, final UserProfileItemBean item, final int position) {
		if (getItemViewType(position) == TYPE_NORMAL) {
			UserViewHolder viewHolder = (UserViewHolder) baseHolder;
			// With 10 members and an owner, positions 0–9 are members, 10 is invite, 11 is delete
			// and 12 is the footer. For a non-owner, position 10 is already the footer, so this
			// branch is never reached.
			if(position == mData.size()){
				viewHolder.header.setImageResource(R.drawable.group_chat_member_add);
				viewHolder.userName.setText("");
				viewHolder.header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The bundle carries only the shown members in mData, not allData,
						// serialized to JSON.
						bundle.putString("groupChatList", JSON.toJSONString(mData));
						bundle.putString("groupChatName", groupChatBean.getGroupChatName());
						bundle.putBoolean("action_invite_more_members", true);
						ActivityUtils.getInstance().switchActivity(context, GroupChatCreateActivity.class, bundle);
					}
				});
				return;
			}
			
			if(position == mData.size() + 1){
				viewHolder.header.setImageResource(R.drawable.group_chat_member_delete);
				viewHolder.userName.setText("");
				viewHolder.header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("groupChatList", JSON.toJSONString(mData));
						bundle.putString("groupChatName", groupChatBean.getGroupChatName());
						ActivityUtils.getInstance().switchActivity(context, GroupChatMemberDeleteActivity.class, bundle);
					}
				});
				return;
			}
			
			// The current user's cell uses the own-avatar loader. Others use their gender and
			// picture, passing null when there is no picture object.
			if(App.getCurrentUser().getUsr_id().equals(item.getUsr_id())){
				PhotoLoader.setMyAvatar(viewHolder.header);					
			}else{
				PhotoLoader.setUserAvatar(viewHolder.header, "" + item.getGender(), (item.getPicture() != null ? item.getPicture().getPicture() : null));
			}
			
			viewHolder.userName.setText(item.getUsername());
			// The listener is set on every bind because a recycled holder, such as a former invite
			// cell, still carries its old one.
			viewHolder.header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.toUserProfile(context, item);
				}
			});
			return; 
		}

		if (getItemViewType(position) == TYPE_FOOTER) {
			FooterHolder footerHolder = (FooterHolder) baseHolder;
			footerHolder.mGroupChatNameTextView.showContent(groupChatBean.getGroupChatNaturalName(), false);
			footerHolder.mGroupChatNameTextView.setOnClickListener(listener);
			footerHolder.mDismissOrLeaveBtn.setOnClickListener(listener);
			// View-more appears only when more members were fetched than are shown, for example 50
			// fetched and 44 shown.
			if(allData != null && allData.size() > mData.size()){
				footerHolder.mViewMoreMembers.setVisibility(View.VISIBLE);
				footerHolder.mViewMoreMembers.setOnClickListener(listener);
			}else{
				footerHolder.mViewMoreMembers.setVisibility(View.GONE);				
			}
			if(isOwner){
				footerHolder.mDismissOrLeaveBtn.setText(R.string.Dismiss_this_group);
			}else{
				footerHolder.mDismissOrLeaveBtn.setText(R.string.Leave_this_group);
			}
		}
	}
	
	@Override
	public int getItemCount() {
		int itemCount = 0;
		int size = mData.size();
		
		// With 10 members, an owner with the footer gets 10 + 2 + 1 = 13 cells, and a non-owner
		// gets 11.
		itemCount = size + (isOwner ? 2: 0) + ((hasFooter) ? 1 : 0);
		return itemCount;

	}
	
	@Override
	public int getItemViewType(int position) {
		// The footer is always the last position, and only when hasFooter is set.
		if (hasFooter && (position == getItemCount() - 1)){
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			FooterHolder holder = new FooterHolder(LayoutInflater.from(context).inflate(R.layout.activity_groupchat_members_footer, parent, false));
			return holder;
		}

		UserViewHolder viewHolder = new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_groupchat_member, parent, false));
		return viewHolder;
	}
	
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	private static class UserViewHolder extends BaseViewHolder {
		@BindViewById(id = "sdvAvatar")
		SimpleDraweeView header;
		@BindViewById(id = "tvUsername")
		TextView userName;
		
		public UserViewHolder(View itemView) {
			super(itemView);
			// Fills the annotated fields by matching their id names in the inflated item view.
			MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
		}
	}
	
	private static class FooterHolder extends BaseViewHolder {
		@BindViewById(id = "dismiss_or_leave_group_chat")
		TextView mDismissOrLeaveBtn;
		@BindViewById(id = "group_chat_name")
		BeautyTextView mGroupChatNameTextView;
		
		@BindViewById(id = "view_more_members")
		View mViewMoreMembers;
		
		
		public FooterHolder(View itemView) {
			super(itemView);
			MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
		}
	} 
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = ((GridLayoutManager) manager);
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// The footer takes every column so it sits on its own row; all other cells
					// take one column.
					return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
				}
			});
		}
	}
}
