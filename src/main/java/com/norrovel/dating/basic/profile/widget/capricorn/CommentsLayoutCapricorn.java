/*
 * Shows the comment section of a profile screen. On the user's own profile it shows a title with
 * the comment count, a new-comment counter and one preview comment that opens the full list. On
 * someone else's profile it also offers an input box that posts a comment over HTTP and then shows
 * that comment as the preview. initUI sets visibility for the mode, calls updateView and registers
 * on EventBus, and cancelEdit undoes the registration and cancels any pending post.
 * commentBeanList is the list the preview adapter renders and holds at most one comment. Local
 * additions and EventBus events replace its content and then call initViewAll to recompute what is
 * visible.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.CommentsPreviewAdapter;
import com.norrovel.dating.basic.profile.widget.CommentsLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CommentsLayoutCapricorn extends CommentsLayout {

	@BindViewById
	private View lineTop;


	// 红点占位view
	@BindViewById
	private TextView tvNewComments;

	/**
	 * Created lazily by initAdapter the first time a preview has to be shown, and reused after
	 * that.
	 */
	private CommentsPreviewAdapter previewAdapter;

	@BindViewById
	private LinearLayout lnlComments;

	@BindViewById
	private TextView tvTitle;

	/**
	 * 发布评论
	 */
	@BindViewById
	private RelativeLayout lnlPublish;
	@BindViewById
	private EditText etComment;

	@BindViewById
	private NoScrollRecyclerView rvComments;

	@BindViewById
	private TextView btnViewAll;

	@BindViewById
	private Button btnSubmit;

	/**
	 * Preview data shared with previewAdapter. Every writer clears it before adding, so it holds
	 * zero or one comment. It stays null until initCommentList, addComment, addNewComment or a
	 * hide event creates it.
	 */
	private LinkedList<ProfileCommentBean> commentBeanList;

	@BindViewById
	private LinearLayout lnPreviewCommentField;

	/**
	 * Notified just before the comment request is sent, not when it completes.
	 */
	private CommentsLayout.CommentLayoutListener commentLayoutListener = null;

	@BindViewById
	private ImageView ivArrow;

	/**
	 * Kept so that cancelEdit can cancel a post that is still in flight.
	 */
	private Call callComment;

	@Override
	public void setCommentLayoutListener(CommentsLayout.CommentLayoutListener commentLayoutListener) {
		this.commentLayoutListener = commentLayoutListener;
	}

	public CommentsLayoutCapricorn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CommentsLayoutCapricorn(@NonNull Context context) {
		this(context, null, 0);
	}

	public CommentsLayoutCapricorn(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected View getLayoutView() {
		return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_commentscapr, null, false);
	}

	@Override
	protected void initUI() {
		// On the own profile there is no input row or top divider, and the new-comment counter is
		// shown in their place.
		if (isOwnProfile) {
			lineTop.setVisibility(GONE);
			lnlPublish.setVisibility(GONE);
			lnPreviewCommentField.setVisibility(GONE);
			tvNewComments.setVisibility(VISIBLE);
		} else {
			tvNewComments.setVisibility(GONE);
		}
		updateView();
		// The @Subscribe handlers below receive nothing without this registration; cancelEdit
		// removes it again.
		EventBus.getDefault().register(this);

	}

	@Override
	public void updateView() {
		if (isOwnProfile) {
			initMyProfileView();
		} else {
			initUserProfileView();
		}

	}

	private void initMyProfileView() {
		tvTitle.setText(ViewUtils.getString(R.string.comments_title_my_profile));
	}

	private void initUserProfileView() {

		// Each call adds another set of listeners to etComment, so repeated updateView calls stack
		// them.
		tvTitle.setText(R.string.comments_add);

		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Blank input such as "   " trims to empty, which disables Submit and greys the
				// text. Any non-space character enables it.
				if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
					btnSubmit.setTextColor(getResources().getColor(R.color.white));
					btnSubmit.setEnabled(true);
					etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
				} else {
					btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
					btnSubmit.setEnabled(false);
					etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Submit is shown again here and its state is rebuilt from the current text,
				// because dispatchTouchEvent and a successful post both hide it.
				if (hasFocus) {
					etComment.requestFocus();
					etComment.setCursorVisible(true);
					btnSubmit.setVisibility(VISIBLE);
					if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
						btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
						btnSubmit.setEnabled(false);
						etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
					} else {
						btnSubmit.setTextColor(getResources().getColor(R.color.white));
						btnSubmit.setEnabled(true);
						etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
					}
				} else {
					etComment.clearFocus();
				}
			}
		});

		etComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// While the text box itself can scroll, the parent is told not to intercept, so a
				// drag scrolls the text instead of the page. The request is released on ACTION_UP,
				// and returning false leaves normal EditText handling in place.
				if (view.getId() == R.id.etComment) {
					if (canVerticalScroll(etComment)) {
						view.getParent().requestDisallowInterceptTouchEvent(true);
						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							view.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		// Without profile data, only the own profile shows the comments block.
		if (userProfileBean == null) {
			if(isOwnProfile){
				lnlComments.setVisibility(VISIBLE);
			}
		} else {
			if (userProfileBean.getProfile_comments() == null) {// 没有评论信息时
				if (isOwnProfile) {
					lnlComments.setVisibility(View.VISIBLE);
				}
				lnPreviewCommentField.setVisibility(GONE);
				ivArrow.setVisibility(GONE);
			} else {
				lnlComments.setVisibility(VISIBLE);
				rvComments.setVisibility(View.VISIBLE);
				ivArrow.setVisibility(View.GONE);
				if (isOwnProfile) {
					// The title uses the server's total count, not the size of the one-item
					// preview list.
					int size = userProfileBean.getProfile_comments_cnt();
					String mMomentsCounts = ViewUtils.getString(R.string.comments_title_my_profile, size);
					tvTitle.setText(mMomentsCounts);
					ivArrow.setVisibility(View.VISIBLE);
				}
				initCommentList();
			}
			// This runs after initCommentList so that it sees the freshly filled preview list.
			initViewAll();
			// If another-user view is showing the current user's own profile, an empty comment
			// list hides the whole block. Otherwise only the input row is hidden.
			if (!isOwnProfile && isMyProfile()) {
				if (userProfileBean.getProfile_comments() == null || userProfileBean.getProfile_comments().size() == 0) {
					lnlComments.setVisibility(GONE);
				} else {
					lnlPublish.setVisibility(GONE);
				}
			}
		}

	}

	private void initCommentList() {
		if (userProfileBean != null) {

			if (previewAdapter == null) {
				initAdapter();
			}
			if (commentBeanList != null) {
				commentBeanList.clear();
			}
			// A new list replaces the old one, and setCommentList below hands it to the adapter.
			// Only the first server comment is kept as the preview.
			commentBeanList = new LinkedList<>();
			if (userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments().size() > 0) {
				commentBeanList.add(userProfileBean.getProfile_comments().get(0));
			} else if (!isOwnProfile) {
				lnPreviewCommentField.setVisibility(GONE);
			}
			previewAdapter.setCommentList(commentBeanList);
			previewAdapter.notifyDataSetChanged();
		}
	}

	private void initAdapter() {
		NoScrollLayoutManager linearLayoutManager = new NoScrollLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
		linearLayoutManager.setEnableScroll(false);
		rvComments.setLayoutManager(linearLayoutManager);
		// commentBeanList may still be null here. initCommentList supplies the list afterwards
		// through setCommentList, while the other callers fill the list before calling this.
		previewAdapter = new CommentsPreviewAdapter(mContext, commentBeanList, isOwnProfile);
		rvComments.setAdapter(previewAdapter);
		previewAdapter.setListener(onItemClickListener);
	}

	/**
	 * Tapping any preview row opens the full list; the position is ignored.
	 */
	private CommentsPreviewAdapter.OnItemClickListener onItemClickListener = new CommentsPreviewAdapter.OnItemClickListener() {
		@Override
		public void onOnclick(int pos) {
			showAllComments();
		}
	};


	private void initViewAll() {
		// The "view all" button needs a non-empty preview and a total count above one. A count of
		// 1 hides it, and a count of 3 shows it.
		if (commentBeanList == null || commentBeanList.isEmpty()) {
			btnViewAll.setVisibility(View.GONE);
		} else {
			lnPreviewCommentField.setVisibility(View.VISIBLE);
			if (userProfileBean != null) {
				if (userProfileBean.getProfile_comments_cnt() > 1) {
					btnViewAll.setText(R.string.View_all_comments);
					btnViewAll.setVisibility(View.VISIBLE);
				} else {
					btnViewAll.setVisibility(View.GONE);
				}
				// On the own profile the preview field is hidden again, and only the new-comment
				// counter is refreshed.
				if (isOwnProfile) {
					lnPreviewCommentField.setVisibility(GONE);
					//用户新增的评论数
					initMyNewCommentsCount();
				}
			}

		}
	}

	@Override
	@OnClickEvent(ids = {"lnlComments", "rvComments", "lnPreviewCommentField", "btnSubmit", "llComments"})
	public void onClickEvent(View view) {
		// Taps are ignored once the context is gone, or when they come too quickly after the
		// previous click.
		if (mContext == null || ViewUtils.isFastClick()) {
			return;
		}
		final String commentContent;
		int id = view.getId();
		if (id == R.id.lnlComments || id == R.id.rvComments || id == R.id.lnPreviewCommentField
				|| id == R.id.llComments) {
			showAllComments();
		} else if (id == R.id.btnSubmit) {
			// The text is trimmed and passed through StringUtils.deleteUselessEnter; if nothing
			// remains, no request is sent.
			commentContent = StringUtils.deleteUselessEnter(etComment.getText().toString().trim());
			if (TextUtils.isEmpty(commentContent)) {
				return;
			}
			// Submit stays hidden while the request runs, which prevents a second send. Error and
			// failure show it again; success leaves it hidden until the box regains focus.
			btnSubmit.setVisibility(View.GONE);
			if (commentLayoutListener != null) {
				commentLayoutListener.onComment();
			}
			callComment = HttpApiClient.commentUser(userProfileBean.getAccount().getUsr_id(), commentContent);
			callComment.enqueue(new CustomCallBack() {
				@Override
				public void onSuccess(Call call, BaseBean response) {
					if (mActivity != null) {
						ScreenUtils.hideSoftKeyboardIfShow(mActivity);
					}

					// The sent text is shown locally as the preview instead of reloading the
					// profile.
					addComment(commentContent);
					etComment.setText("");
					etComment.clearFocus();
					etComment.setCursorVisible(false);
				}

				@Override
				public void onError(BaseBean errorBean) {
					String err = ViewUtils.getString(R.string.submit_comment_fail);
					if (errorBean != null) {
						// An errcode of "138" selects the input_incorrect message. Otherwise the
						// server's errmsg is used, or else the generic failure text.
						if (!TextUtils.isEmpty(errorBean.errcode) && "138".equals(errorBean.errcode)) {
							err = ViewUtils.getString(R.string.input_incorrect);
						} else if (!TextUtils.isEmpty(errorBean.errmsg)) {
							err = errorBean.errmsg;
						}
					}
					if (!TextUtils.isEmpty(err) && mActivity != null) {
						SnackTopPopup popup = new SnackTopPopup(mActivity, err);
						popup.showAsDropDown(mActivity.getToolBar());
					}
					btnSubmit.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(Call call, Throwable t) {
					// On a transport failure nothing reached the server, so only a toast is shown
					// and Submit comes back.
					ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
					btnSubmit.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	@Override
	public void addComment(String comment) {
		if (commentBeanList != null) {
			commentBeanList.clear();
		}
		if (commentBeanList == null) {
			commentBeanList = new LinkedList<>();
		}
		// The local comment carries only its text and the current user's name; no other fields are
		// set.
		ProfileCommentBean commentBean = new ProfileCommentBean();
		commentBean.setText(comment);
		UserProfileItemBean user_item = new UserProfileItemBean();
		user_item.setUsername(App.getCurrentUser().getUsername());
		commentBean.setUser_item(user_item);
		commentBeanList.addFirst(commentBean);
		rvComments.setVisibility(View.VISIBLE);
		// Incrementing the count before initViewAll means a count going from 1 to 2 makes "view
		// all" appear.
		userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() + 1);
		initViewAll();
		if (previewAdapter == null) {
			initAdapter();
		}
		previewAdapter.notifyDataSetChanged();

	}

	@Override
	public void cancelEdit() {
		// This must run when the layout is discarded, or EventBus keeps a reference to it and a
		// late response could update dead views.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (callComment != null) {
			callComment.cancel();
		}

	}

	@Override
	public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
		// A touch outside the focused view that also misses the publish row hides the keyboard and
		// drops focus. If the box is empty, Submit is also hidden and disabled.
		if (ScreenUtils.isShouldHideInput(currentFocusView, ev) && !isTouchPublishRegin(ev)) {
			ScreenUtils.hideSoftKeyboardIfShow(mActivity);
			etComment.clearFocus();
			if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
				btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
				btnSubmit.setEnabled(false);
				btnSubmit.setVisibility(View.GONE);
				etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
			}
		}
	}

	/***
	 * 点击的区域是否在发布评论的区域中
	 */
	private boolean isTouchPublishRegin(MotionEvent event) {
		// The row's window position gives its bounds. The comparisons are strict, so a touch
		// exactly on an edge counts as outside.
		int[] l = {0, 0};
		lnlPublish.getLocationInWindow(l);
		int left = l[0];
		int top = l[1];
		int bottom = top + lnlPublish.getHeight();
		int right = left + lnlPublish.getWidth();
		return event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom;
	}


	private void showAllComments() {
		// The own profile always opens the full list. Another profile opens it only when a preview
		// comment exists.
		if (isOwnProfile) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
			bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
			ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", bundle, 0);
		} else if (commentBeanList != null && !commentBeanList.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
			bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
			ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", bundle, 0);
		}
	}

	public interface CommentLayoutListener {
		public void onComment();
	}

	private void initMyNewCommentsCount() {
		if (userProfileBean != null) {
			// Only a positive count is drawn; zero leaves the counter as it was.
			if (userProfileBean.getProfile_comments_cnt_new() > 0) {
				showRedPointNum(tvNewComments, userProfileBean.getProfile_comments_cnt_new());
			}
		}
	}

	@Override
	public void refreshRedpoint() {
		// This reads the app-wide cached notice count rather than the profile bean, so it reflects
		// updates pushed after the profile loaded.
		int profileNewCommentsCount = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
		showRedPointNum(tvNewComments, profileNewCommentsCount);
	}

	/**
	 * 判断EditText的内容是否可以垂直滚动
	 */
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		//控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// A difference of zero means the content exactly fits. Otherwise the result is true if the
		// text is scrolled at all or is not yet at the bottom. For example, range 300 and extent
		// 200 give 100, and scrollY 0 < 99 returns true. A range of 150 gives -50, and scrollY 0
		// returns false.
		if (scrollDifference == 0) {
			return false;
		}

		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	@Subscribe
	public void onProfileCommentHideEvent(ProfileCommentHideEvent event) {
		// Only the own profile reacts. When the list is already empty the event is ignored;
		// otherwise the preview becomes the event's comment.
		if (isOwnProfile) {
			if (commentBeanList == null || commentBeanList.isEmpty()) {
				return;
			}
			if (event == null) {
				return;
			}

			if (commentBeanList == null) {
				commentBeanList = new LinkedList<>();
			}
			commentBeanList.clear();
			commentBeanList.add(event.commentBean);
			previewAdapter.notifyDataSetChanged();
			rvComments.setVisibility(View.VISIBLE);
			initViewAll();

		}
	}

	@Override
	@Subscribe
	public void onProfileCommentReplyEvent(ProfileCommentReplyEvent event) {
		// Replies update the preview only on the own profile, while new-comment events below apply
		// in either mode.
		if (isOwnProfile) {
			if (event.replyBean != null) {
				addNewComment(event.replyBean);
			}
		}

	}

	@Override
	@Subscribe
	public void onProfileCommentEvent(ProfileCommentEvent event) {
		if (event.commentBean != null) {
			addNewComment(event.commentBean);
		}
	}

	/**
	 * Like addComment, this replaces the preview, but it takes a ready-made bean and leaves the
	 * total count unchanged.
	 */
	private void addNewComment(ProfileCommentBean commentBean) {
		if (commentBeanList == null) {
			commentBeanList = new LinkedList<>();
		}
		commentBeanList.clear();
		commentBeanList.add(commentBean);
		rvComments.setVisibility(View.VISIBLE);
		initViewAll();
		if (previewAdapter == null) {
			initAdapter();
		}
		previewAdapter.notifyDataSetChanged();
	}

}
