/*
 * Shows the full blog list (BLOG_ALL ordering) in a pull-to-refresh list, which it hands to
 * DataLoadFragment through the overridden getters. Above the list sits a header of locally cached
 * posts awaiting upload. Publishing runs through the event bus: a BlogPublishEvent first adds the
 * post to the header and then calls httpPublishBlog, and a BlogPublishSuccessEvent clears it by
 * id. The header's retry and delete buttons drive those same two steps. The toolbar gets three
 * tabs with index 0 current, plus a notification action whose badge follows the cached notice
 * count on each NoticeEvent.
 */
package com.norrovel.dating.blog.fragment.taurus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.activity.taurus.OtherUserActivityTaurus;
import com.norrovel.dating.blog.adapter.CachedBlogAdapter;
import com.norrovel.dating.blog.adapter.taurus.BlogListAdapterTaurus;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.blog.event.BlogPublishSuccessEvent;
import com.norrovel.dating.blog.fragment.DataLoadFragment;
import com.norrovel.dating.blog.model.BlogStatusBean;
import com.norrovel.dating.blog.view.LocalCacheHeadView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.dialog.PostBlogDailog;
import com.norrovel.dating.lib.event.BlogOutEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlogManagerFragmentTaurus extends DataLoadFragment {
	@BindViewById
	private XRecyclerView rvBlogList;
	@BindViewById
	private ProgressCombineView mProgressCombineView;
	@BindViewById
	private ThemeImageView ivCamera;
	@BindViewById
	private TextView tvPublishBlog;
	@BindViewById
	private CardView cvBlogPublish;
	@BindViewById
	private LinearLayout ll_view_blog;
	@BindViewById
	private LinearLayout ll_view_post;
	/**
	 * Badge view inside the notification action. It stays null until onCreateOptionsMenu runs,
	 * which is why refreshReddot checks it first.
	 */
	private View redPointView;
	@BindViewById
	private LinearLayout ll_feedback;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity or other fragments, so only this
		// fragment's menu is shown.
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
		// Draws the badge at once from the cached count, since a NoticeEvent may have arrived
		// before this menu existed.
		refreshReddot();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected int getOrderBy() {
		// Ordering code the parent loader requests. Each taurus list fragment returns the code of
		// its own toolbar tab.
		return MainMenuItemEnum.BLOG_ALL.code;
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
		// Builds a new adapter over the parent's shared blogList on every call.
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
		// The header is stored as mBlogListAdapter's header view at the end, so the adapter must
		// already exist when this runs.
		mLocalCacheHeadView = new LocalCacheHeadView(mContext);
		mLocalCacheHeadView.setListener(new CachedBlogAdapter.OnButtonClickListener() {
			@Override
			public void onRetryClick(int position, final BlogStatusBean item) {
				// Retry goes on only if the header exists and canStartUploading allows it. The
				// item is marked as uploading before the request is sent again.
				if (mLocalCacheHeadView == null || !mLocalCacheHeadView.canStartUploading()) {
					return;
				}
				mLocalCacheHeadView.startUploading(item);
				BlogPublishEvent event = new BlogPublishEvent(item);
				httpPublishBlog(event);
			}

			@Override
			public void onDeleteClick(int position, final BlogStatusBean item) {
				// Delete uses the same call as a successful upload, keyed by the item's id, and
				// sends no request.
				mLocalCacheHeadView.uploadingSuccessful(item.getId());
			}
		});
		mBlogListAdapter.mHeaderView = mLocalCacheHeadView;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_blog_taurus, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
		// The toolbar is built after the parent's view setup. The two panels route their taps to
		// this fragment's onClick.
		setToolBar();
		ll_view_blog.setOnClickListener(this);
		ll_view_post.setOnClickListener(this);
	}


	@Override
	public void onHiddenChanged() {
		// The isVisible check means only a fragment that is now visible rebuilds the shared
		// toolbar tabs.
		if (isVisible)
			setToolBar();
	}

	@Override
	public void onClick(View v) {
		// Taps that isFastClick flags are dropped entirely, including the parent's onClick.
		if (!ViewUtils.isFastClick()) {
			if (v.getId() == R.id.ll_view_blog) {
				final Bundle bundle = new Bundle();
				bundle.putString("extra_user_id", getUser().getUsr_id());
				//是否要先填写个人介绍
				if (!App.getCurrentUser().isBlogHasTheme()) {
					// With no blog theme, the description dialog is shown first. When it is
					// cancelled, the blog page opens only if a title and a description are both
					// set; otherwise nothing opens.
					final BlogDescDialog dialog = new BlogDescDialog(mContext);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
								// The bundle already holds this id, so putting it again changes
								// nothing.
								bundle.putString("extra_user_id", getUser().getUsr_id());
								openPage("OtherUserBlogActivity", bundle);
							}
						}
					});
					dialog.show();
				} else {
					// A user with a blog theme goes straight to their own blog page, with the same
					// bundle.
					ActivityUtils.getInstance().switchActivity(getActivity(), OtherUserActivityTaurus.class, bundle);
				}
			} else if (v.getId() == R.id.ll_view_post) {
				// Post just shows the dialog; anything after that depends on the dialog's own
				// actions.
				final PostBlogDailog postBlogDailog = new PostBlogDailog(mContext);
				postBlogDailog.show();

			}

			// The parent's onClick still runs for every tap that isFastClick let through, after
			// the cases above.
			super.onClick(v);
		}
	}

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
		// Index 0 matches this fragment's BLOG_ALL ordering; the sibling fragments pass 1 and 2.
		activity.addToolBarTab(tabList, 0);
		showRedPoint(activity.getTab(0), 0);
		showRedPoint(activity.getTab(1), 0);
		showRedPoint(activity.getTab(2), 0);
	}

	/**
	 * Opens the publish screen with the event's image path. Events without a path are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBlogPublicEvent(final BlogOutEvent event) throws CloneNotSupportedException {
		if (event != null && event.imgPath != null) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_blog_imgpath", event.imgPath);
			ActivityUtils.getInstance().switchActivity(mContext, PublishActivity.class, bundle);
		}
	}

	/**
	 * Unlike the other subscribers here, this one sets no thread mode, so EventBus calls it on the
	 * thread that posted the event.
	 */
	@Subscribe
	public void goTop(final MainMenuItemClickEvent event) {
		if (realVisible() && event != null && mRecyclerView != null) {
			// Only the visible fragment reacts. A NONE menu item scrolls the list to its first row
			// and starts a refresh.
			if (event.menuItem == MainMenuItemEnum.NONE) {
				mRecyclerView.scrollToPosition(0);
				mRecyclerView.refresh();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBlogUploading(final BlogPublishEvent event) {
		if (event != null) {
			// The post is cached in the header first, and the request is sent only from the
			// listener once caching is reported, so the header holds the item before the upload
			// starts.
			mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
				@Override
				public void onDataCached(BlogStatusBean item) {
					// Posts from an edit keep the current scroll position.
					if (!event.isfromEdit()) {
						// 自动回顶
						mLayoutManager.scrollToPositionWithOffset(0, 10);
					}
					httpPublishBlog(event);
				}
			});
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeEvent(NoticeEvent event) {
		refreshReddot();
	}

	private void refreshReddot() {
		if (redPointView != null) {
			// The count comes from the app-wide cached notice bean. Zero or a negative value is
			// shown as 0, so a negative count never reaches the badge.
			int blogNewCommentNum = App.getInstance().cache_noticeBean.moment_new_notification_count;
			if (blogNewCommentNum > 0) {
				showNumRedPoint(redPointView, blogNewCommentNum);
			} else {
				showNumRedPoint(redPointView, 0);
			}
		}
	}

	@Subscribe
	public void onBlogSucessFlush(BlogPublishSuccessEvent blogPublishSuccessEvent) {
		// Drops the event if the header was never created; otherwise the uploaded post is cleared
		// from it by blog id.
		if (blogPublishSuccessEvent != null && mLocalCacheHeadView != null) {
			mLocalCacheHeadView.uploadingSuccessful(blogPublishSuccessEvent.getBlogId());
		}
	}
}
