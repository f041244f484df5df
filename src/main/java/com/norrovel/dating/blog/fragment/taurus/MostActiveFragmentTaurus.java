/*
 * Shows the blog list ordered by most active posts. It gives DataLoadFragment its list view,
 * progress view, adapter and vertical layout through the overridden methods. Unlike the full list
 * it keeps no header of cached uploads, because both initLocalCacheHeadView and the
 * BlogPublishEvent subscriber are empty. It sets the same three toolbar tabs with index 1 current,
 * and a notification badge that tracks the cached notice count.
 */
package com.norrovel.dating.blog.fragment.taurus;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.adapter.taurus.BlogListAdapterTaurus;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.blog.fragment.DataLoadFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MostActiveFragmentTaurus extends DataLoadFragment {
	@BindViewById
	private XRecyclerView rvBlogList;
	@BindViewById
	private FloatingActionButton fabFeedback;
	@BindViewById
	private ProgressCombineView mProgressCombineView;
	/**
	 * Badge view, null until onCreateOptionsMenu runs, so refreshReddot checks it before use.
	 */
	private View redPointView;
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first leaves only this fragment's items, taken from the same menu resource the
		// full list uses.
		menu.clear();
		inflater.inflate(R.menu.menu_blog_list_taurus, menu);
		MenuItem item = menu.findItem(R.id.action_blog_notice);
		// Uses the first child of the notice item's action view as the badge. The cast throws if
		// that action view is not a ViewGroup.
		redPointView = ((ViewGroup) MenuItemCompat.getActionView(item)).getChildAt(0);
		redPointView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage("Notification");
			}
		});
		// Draws the badge right away, in case a NoticeEvent came before the menu existed.
		refreshReddot();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected int getOrderBy() {
		// Ordering code sent by the parent loader; it pairs with tab index 1 in setToolBar.
		return MainMenuItemEnum.BLOG_MOST_ACTIVIE_POSTS.code;
	}

	@Override
	protected ProgressCombineView getProgressCombineView() {
		return mProgressCombineView;
	}

	@Override
	protected XRecyclerView getRecyclerView() {
		return rvBlogList;
	}

	@Override
	protected BlogListAdapterTaurus getAdapter() {
		// Same adapter type and arguments as the full list, built over the parent's blogList.
		return new BlogListAdapterTaurus(mContext, blogList, false, 0, mToolbar);
	}

	@Override
	protected void initLayoutManager() {
		mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvBlogList.setLayoutManager(mLayoutManager);
		rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
	}
	@Override
	protected void initLocalCacheHeadView() {
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_most_active_taurus, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
	}

	/**
	 * Nothing in this class calls this at view creation; only onHiddenChanged does, when the
	 * fragment becomes visible.
	 */
	protected void setToolBar() {
		ToolbarActivity activity = (ToolbarActivity) getActivity();
		activity.setCenterTitle("");
		ToolBarTab tabAll = new ToolBarTab(R.string.label_all, MainMenuItemEnum.BLOG_ALL);
		ToolBarTab tabActive = new ToolBarTab(R.string.label_active, MainMenuItemEnum.BLOG_MOST_ACTIVIE_POSTS);
		ToolBarTab tabNewest = new ToolBarTab(R.string.label_newest, MainMenuItemEnum.BLOG_MOST_RECENT_POSTS);
		List<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
		tabList.add(tabAll);
		tabList.add(tabActive);
		tabList.add(tabNewest);
		// Index 1 marks the most-active tab as this screen's own.
		activity.addToolBarTab(tabList, 1);
		// Resets all three tab badges to 0; the indexes must stay within the three tabs added.
		showRedPoint(activity.getTab(0), 0);
		showRedPoint(activity.getTab(1), 0);
		showRedPoint(activity.getTab(2), 0);
	}

	@Override
	public void onHiddenChanged() {
		// The isVisible check means only the fragment now showing rebuilds the shared toolbar.
		if (isVisible)
			setToolBar();
	}

	/**
	 * Subscribed but empty, so publish events trigger no caching or upload in this list.
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBlogUploading(final BlogPublishEvent event) {
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeEvent(NoticeEvent event) {
		refreshReddot();
	}

	private void refreshReddot() {
		if (redPointView != null) {
			// The count comes from the app-wide cached notice bean. Zero or a negative value is
			// shown as 0.
			int blogNewCommentNum = App.getInstance().cache_noticeBean.moment_new_notification_count;
			if (blogNewCommentNum > 0) {
				showNumRedPoint(redPointView, blogNewCommentNum);
			} else {
				showNumRedPoint(redPointView, 0);
			}
		}
	}
}
