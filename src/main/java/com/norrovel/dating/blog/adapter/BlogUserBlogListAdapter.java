/*
 * Renders one user's blog posts in a RecyclerView, with an optional header row, an empty-list
 * placeholder and an optional footer. getRealPosition turns adapter positions into blog list
 * positions, and onBindViewHolder fills each post's text, picture, liker avatars and first
 * comments, using a new CommentsAdapter per row. Row taps open DetailsActivity, LikeListActivity,
 * PublishActivity or dialogs through Bundles. Delete and like requests go through HttpApiClient,
 * and their results are posted as BlogDeleteEvent or BlogLikeEvent on the event bus rather than
 * changing the list here. Editing a post downloads its picture on a worker thread and hands it
 * back through a static Handler, which opens the editor via the static Switch2PublicBlog and
 * shares the static loadingDialog1 with it.
 */
package com.norrovel.dating.blog.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.activity.LikeListActivity;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.dialog.BlogGalleryDialog;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.event.BlogLikeEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.interfaces.BlogsPictureListener;
import com.norrovel.dating.blog.interfaces.OnUserOperBlogListener;
import com.norrovel.dating.blog.interfaces.onPostBlogListener;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogUserListBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.blog.utils.WebInterceptLinkUtils;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class BlogUserBlogListAdapter extends RecyclerView.Adapter
		implements ActivityIntentConfig, IntentExtraDataKeyConfig {

	/**
	 * View type ids returned by getItemViewType; the header and empty types are used only while a
	 * header view is set, and the footer type only while isNeedFooter is true.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_EMPTY = 2;
	public static final int TYPE_FOOTER = 3;
	/**
	 * Receives the tap on the empty placeholder's post button; assigned through
	 * setClickEmptyLisener.
	 */
	public onPostBlogListener emptyListener;
	/**
	 * When true, getItemCount adds one trailing row, which is typed TYPE_FOOTER and left unbound.
	 */
	public boolean isNeedFooter = false;
	private Context mContext;
	/**
	 * The constructor replaces this initial list with the bean's own list object, so the adapter
	 * and the bean share one list and edits to it appear after a notify call.
	 */
	private List<BlogBean> blogList = new ArrayList<>();
	/**
	 * Set to true only by setUserId and never set back to false; it picks the owner menu, the
	 * "my_blog" open source and the empty-list row count.
	 */
	private boolean isMyOwnBlog = false;
	private View mHeaderView = null;
	/**
	 * Passed to every CommentsAdapter and compared with the comment count to decide whether "view
	 * all comments" is shown.
	 */
	private int limitCommentCnt = 1;
	private LayoutInflater mLayoutInflater;
	private String lastBlogId;
	private String username;
	/**
	 * Provides the blog list at construction and the author's name, id, gender and hold flag for
	 * doComment and reporting.
	 */
	private BlogUserListBean mBlogUserList;
	/**
	 * Static so that the static Switch2PublicBlog, reached from the static handler, can cancel the
	 * progress dialog opened by UploadPhoto2SaveLocal.
	 */
	private static CustomProgressDialog loadingDialog1;
	/**
	 * Labels for the action sheet, rebuilt on each menu open; the item listener reads a label back
	 * by position and matches it against the resource strings.
	 */
	protected List<String> reportTypeList = new ArrayList<>();
	/**
	 * Built once here, shown by onReportSuccessEvent and dismissed by closeCustomeAlertDialog.
	 */
	private CustomAlertDialog reportSuccessDialog = null;
	private String userId;
	/**
	 * Hides the per-row menu button and is forwarded to DetailsActivity in every details Bundle.
	 */
	private boolean isPreviewMyProfile = false;
	private String mUserGender;
	/**
	 * Replaced by a new handler each time an edit starts.
	 */
	private DownLoadHanlder handler;
	/**
	 * Must be assigned from outside before a picture is tapped, because showBigPic shows the
	 * gallery dialog with it.
	 */
	public FragmentManager mFragmentManager;

	/**
	 * blogUserList must be non-null because its list is read directly.
	 */
	public BlogUserBlogListAdapter(Context context, BlogUserListBean blogUserList) {
		mContext = context;
		mBlogUserList = blogUserList;
		blogList = blogUserList.getRes();
		mLayoutInflater = LayoutInflater.from(mContext);

		// The adapter subscribes to the event bus here to receive ReportSuccessEvent; its screen
		// unregisters it when the list's view is destroyed.
		EventUtils.registerEventBus(this );

		// Built here but only shown when a "blogUser" report succeeds; its OK button does nothing
		// beyond closing.
		reportSuccessDialog = new CustomAlertDialog(mContext).builder()
				.setTitle(ViewUtils.getString(R.string.Reported_common_words))
				.setNegativeButton(R.string.label_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	public void setPreviewMyProfile(boolean previewMyProfile) {
		isPreviewMyProfile = previewMyProfile;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Marks the list as the signed-in user's own when the ids match, for example a userId equal to
	 * App.getCurrentUser().getUsr_id(); a different or empty id leaves the flag as it was.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		if (!TextUtils.isEmpty(userId) && userId.equals(App.getCurrentUser().getUsr_id())) {
			isMyOwnBlog = true;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// Example: three blogs, a header and a footer give 3 + 1 + 1 = 5 rows.
		int itemCount = blogList.size();
		if (mHeaderView != null) {
			itemCount++;
		}
		// When this user's own list is empty and a header view is set, the count becomes exactly
		// two, one header slot and one empty placeholder slot; the footer is added on top
		// afterwards.
		if (isMyOwnBlog && blogList.size() == 0 && mHeaderView != null) {
			itemCount = 2;
		}
		if(isNeedFooter){
			itemCount++;
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Header and empty types are only assigned while a header view is set; the footer type
		// is given to the last row whenever a footer is requested.
		int viewType = TYPE_NORMAL;
		if (mHeaderView != null) {
			if (position == 0) {
				viewType = TYPE_HEADER;
			} else if (position == 1 && blogList.size() == 0) {
				viewType = TYPE_EMPTY;
			}
		}
		// Header and empty rows take priority; with a header, two blogs and a footer the count is
		// 4, so position 3 becomes the footer.
		if (viewType == TYPE_NORMAL && isNeedFooter && position == getItemCount() - 1) {
			viewType = TYPE_FOOTER;
		}
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecycleBaseViewHolder holder = null;
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			holder = new BlogViewHolder(mHeaderView);
		} else if (viewType == TYPE_EMPTY) {
			View view = mLayoutInflater.inflate(com.norrovel.dating.blog.R.layout.layout_empty_blog, null);
			// Inflating with a null parent drops the root's layout_ attributes from XML, so full
			// width and wrapped height are set here by hand.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder = new EmptyHolder(view);
		} else if(isNeedFooter && viewType == TYPE_FOOTER){
			View view = mLayoutInflater.inflate(com.norrovel.dating.blog.R.layout.blog_footer_view, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder = new BlogViewHolder(view);
		}else {
			View view = mLayoutInflater.inflate(com.norrovel.dating.blog.R.layout.item_blog_user_blog, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder = new BlogViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Only TYPE_NORMAL rows carry a blog; header, empty and footer rows keep whatever they
		// were inflated with.
		if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_EMPTY && getItemViewType(position) != TYPE_FOOTER) {
			// Example: with a header set, adapter position 1 reads blogList[0].
			int pos = getRealPosition(position);
			final BlogBean blogBean = blogList.get(pos);
			final BlogViewHolder holder = (BlogViewHolder) viewHolder;
			holder.blogBean = blogBean;
			holder.tvTime.setText(blogBean.getDate_posted());
			// The pattern groups thousands, so 12345 views shows as "12,345 " with a trailing
			// space.
			holder.tvViewCounts.setText(new DecimalFormat(",###").format(blogBean.views) + " ");
			holder.tvTitle.setText(blogBean.getTopic());

			// This sets plain text first, but when the content is non-empty it is overwritten
			// below by the link-spanned version.
			if (blogBean.getText() != null && !"".equals(blogBean.getText())) {
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText(blogBean.getText());
			} else {
				holder.tvContent.setVisibility(View.GONE);
			}

			// Carriage returns are turned into newlines before the link spans are built.
			String blogContent = blogBean.text;
			if (blogContent != null) {
				blogContent = blogContent.replace("\r", "\n");
			}
			// 设置可以点击(要放在setText前面)
			holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			if (!TextUtils.isEmpty(blogContent)) {
				// WebInterceptLinkUtils wraps the content in a SpannableString, and the
				// LinkMovementMethod set above lets its spans react to taps.
				WebInterceptLinkUtils linkUtils = new WebInterceptLinkUtils(mContext, blogContent);
				SpannableString makeSpans = linkUtils.makeSpanText();
				holder.tvContent.setText(makeSpans);
			} else {
				holder.tvContent.setText(blogContent);
			}

			// Only a voted value of 1 counts as liked; both branches set the same label and differ
			// only in the selected state.
			if (!TextUtils.isEmpty(String.valueOf(blogBean.getVoted()))
					&& "1".equals(String.valueOf(blogBean.getVoted()))) {
				holder.lv_like.setSelected(true);
				holder.lv_like.setText(ViewUtils.getString(com.norrovel.dating.blog.R.string.Like));
			} else {
				holder.lv_like.setSelected(false);
				holder.lv_like.setText(ViewUtils.getString(com.norrovel.dating.blog.R.string.Like));
			}

			if (isPreviewMyProfile) {
				holder.ivDelete.setVisibility(View.GONE);
			} else {
				holder.ivDelete.setVisibility(View.VISIBLE);
			}

			// initLikeList must run before initCommentList, because initCommentList reads
			// holder.likeList to decide whether the lower divider is shown.
			initPicture(blogBean, holder);

			initLikeList(blogBean, holder);

			initCommentList(blogBean, holder);
		}
	}

	/**
	 * Picks a remote URL first, then a local bitmap, and otherwise hides the picture; the upper
	 * divider is shown in all three cases.
	 */
	private void initPicture(BlogBean blogBean, BlogViewHolder holder) {
		if (!TextUtils.isEmpty(blogBean.getBlog_pic())) {
			holder.vOperateDividerUp.setVisibility(View.VISIBLE);
			holder.ivPicture.setVisibility(View.VISIBLE);

			ImageLoadListener listener = new ImageLoadListener();
			listener.draweeView = holder.ivPicture;


			// Missing Ix or Iy sizes are passed as 0; the sizes go to
			// ViewUtils.adjustMomentAndBlogImageView together with the picture URL.
			int width = TextUtils.isEmpty(blogBean.getIx()) ? 0 : Integer.parseInt(blogBean.getIx());
			int height = TextUtils.isEmpty(blogBean.getIy()) ? 0 :  Integer.parseInt(blogBean.getIy());
			ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture, blogBean.getBlog_pic(), 36f);
		} else if (blogBean.bitmap != null) {
			holder.vOperateDividerUp.setVisibility(View.VISIBLE);

			// The picture view is shown again in case the recycled row had hidden it.
			holder.ivPicture.setVisibility(View.VISIBLE);
			holder.ivPicture.setImageBitmap(blogBean.bitmap);
		} else {
			holder.ivPicture.setVisibility(View.GONE);
			holder.vOperateDividerUp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A new CommentsAdapter is created on each bind, limited to limitCommentCnt comments and given
	 * the username, gender and last blog id set on this adapter.
	 */
	private void initCommentList(final BlogBean blogBean, BlogViewHolder holder) {
		final List<BlogCommentBean> commentsList = blogBean.getComment_list();
		if (commentsList != null && commentsList.size() > 0) {
			holder.tvComment.setSelected(false);
			for (final BlogCommentBean blogCommentBean : commentsList) {
				// The comment button is highlighted when any comment was written by the signed-in
				// user; comments without a user item are skipped.
				if (blogCommentBean.getUser_item() != null && blogCommentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
					holder.tvComment.setSelected(true);
					break;
				}
			}

			holder.rvComments.setVisibility(View.VISIBLE);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
			holder.rvComments.setLayoutManager(linearLayoutManager);
			CommentsAdapter adapter = new CommentsAdapter(mContext, blogBean, commentsList, limitCommentCnt, false, false);
			adapter.setUsername(username);
			adapter.setGender(mUserGender);
			adapter.setLastBlogId(lastBlogId);
			holder.rvComments.setAdapter(adapter);

			//view_more_comments tv
			if (limitCommentCnt > 0) {
				// Example: with a limit of 1 and two comments, the link is shown and opens
				// DetailsActivity; with one comment it is hidden.
				if (commentsList.size() <= limitCommentCnt) {
					holder.viewMoreComments.setVisibility(View.GONE);
				} else {
					holder.viewMoreComments.setVisibility(View.VISIBLE);
					holder.viewMoreComments.setText(ViewUtils
							.getString(com.norrovel.dating.blog.R.string.view_all_comments));
					holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The "all" value is overwritten with "my_blog" when the list belongs
							// to the signed-in user.
							bundle.putString("extra_open_from", "all");
							if (isMyOwnBlog) {
								bundle.putString("extra_open_from", "my_blog");
							}

							bundle.putString("extra_blog_id", blogBean.getBlog_id());
							bundle.putInt("extra_voted", blogBean.getVoted());
							bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
							bundle.putInt("extra_comment_cnt", blogBean.comments);
							bundle.putBoolean("extra_enter_details", true);
							bundle.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
							ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
						}
					});
				}
			}
		} else {
			holder.tvComment.setSelected(false);
			holder.rvComments.setVisibility(View.GONE);
			holder.viewMoreComments.setVisibility(View.GONE);
		}

		// The lower divider is shown when the post has comments or likers, which is why likeList
		// must already be filled.
		if ((commentsList != null && commentsList.size() > 0) || (holder.likeList != null && holder.likeList.size() > 0)) {
			holder.vOperateDividerDown.setVisibility(View.VISIBLE);
		} else {
			holder.vOperateDividerDown.setVisibility(View.GONE);
		}
	}

	private void initLikeList(final BlogBean blogBean, final BlogViewHolder holder) {
		//likeList
		holder.likeList = blogBean.getVoter_list();
		if(holder.likeList != null && holder.likeList.size() > 0) {
			holder.lnlLikeList.setVisibility(View.VISIBLE);
			LikeAdapter likeAdapte = new LikeAdapter(mContext,holder.likeList);
			holder.gvLike.setAdapter(likeAdapte);
			// Taps on empty grid space open the full like list.
			holder.gvLike.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
				@Override
				public void onTouchBlank(MotionEvent event) {
					final Bundle bd = new Bundle();
					bd.putString("blog_id", blogBean.getBlog_id());
					bd.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
					ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bd);
				}
			});

			holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
					// Cells 0 to 6 open that liker's profile, and any position from 7 up opens the
					// full list; for example, tapping position 7 goes to LikeListActivity.
					if (positon < 7) {
						BlogLikeBean blogLikeBean = holder.likeList.get(positon);
						UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
						userProfileItemBean.setUsername(blogLikeBean.getUsername());
						userProfileItemBean.setUsr_id(blogLikeBean.getUsr_id());
						userProfileItemBean.setPicture(blogLikeBean.getPicture());
						userProfileItemBean.setGender(blogLikeBean.getGender());
						IntentUtils.toUserProfile(mContext, userProfileItemBean);
					} else {
						final Bundle bd = new Bundle();
						bd.putString("blog_id", blogBean.getBlog_id());
						bd.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
						ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bd);
					}
				}
			});

			// The choice uses the voter list size while the label uses vote_cnt; for example, two
			// voters and a vote_cnt of 1500 show "1,500 likes", and a single voter shows "1 like".
			if (blogBean.getVoter_list().size() > 1) {
				holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Bundle bd = new Bundle();
						bd.putString("blog_id", blogBean.getBlog_id());
						bd.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
						ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bd);
					}
				});

				holder.tvLikesCount.setText(new DecimalFormat(",###")
						.format(blogBean.getVote_cnt()) + " likes");
			} else {
				// The single-voter branch delegates to the holder's own handler, which opens the
				// same LikeListActivity.
				holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.onLikesCountClick(v);
					}
				});
				holder.tvLikesCount.setText(blogBean.getVote_cnt() + " like");
			}
		} else {
			holder.lnlLikeList.setVisibility(View.GONE);
		}
	}

	public void setLastBlogId(String mlastBlogId) {
		lastBlogId = mlastBlogId;
	}

	public void setUsername(String mUsername) {
		username = mUsername;
	}

	/**
	 * Used by the gallery dialog's comment action; unlike the row handlers, it always sends "all"
	 * as the open source and takes the author's details from mBlogUserList.
	 */
	public void doComment(BlogBean blogBean) {
		if (blogBean != null) {
			Bundle bd = new Bundle();
			bd.putString("extra_open_from", "all");
			bd.putString("extra_blog_id", blogBean.getBlog_id());
			// Throws if mBlogUserList has no blog_info or user_item, since the chain is not
			// null-checked.
			bd.putString("extra_user_name", mBlogUserList.getBlog_info().getUser_item().getUsername());
			bd.putInt("extra_voted", blogBean.getVoted());
			bd.putInt("extra_user_on_hold", mBlogUserList.getBlog_info().getUser_item().getAuthor_onhold());
			bd.putInt("extra_like_cnt", blogBean.getVote_cnt());
			bd.putString("extra_user_gender", mBlogUserList.getBlog_info().getUser_item().getGender());
			bd.putInt("extra_comment_cnt", blogBean.comments);
			bd.putBoolean("open_keyboard", true);
			bd.putBoolean("extra_enter_details", true);
			bd.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
			ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bd);
		}
	}

	// BlogHolder
	class BlogViewHolder extends RecycleBaseViewHolder {
		//big picture
		@BindViewById(id = "ivPicture")
		public SimpleDraweeView ivPicture;

		//时间
		@BindViewById(id = "tvTime")
		public TextView tvTime;

		//displays count of view
		@BindViewById(id = "tvViewCount")
		public TextView tvViewCount;
		@BindViewById(id = "tvViewCounts")
		public TextView tvViewCounts;

		//displays title of blog(little title)
		@BindViewById(id = "tvTitle")
		private TextView tvTitle;

		//displays content of blog
		@BindViewById(id = "tvContent")
		public EllipsizeTextView tvContent;

		//displays count of favorites
		@BindViewById(id = "tvLikesCount")
		public TextView tvLikesCount;

		//LikeView
		@BindViewById(id ="lv_like")
		public LikeView lv_like;

		@BindViewById(id = "ivDelete")
		private LinearLayout ivDelete;

		//评论按钮
		@BindViewById(id = "tvComment")
		public TextView tvComment;

		//“最新点赞”布局
		@BindViewById(id = "lnlLikeList")
		public LinearLayout lnlLikeList;

		//点赞头像GridView
		@BindViewById(id = "gvLike")
		public ClickableGridView gvLike;

		//评论列表
		@BindViewById(id = "rvComments")
		public NoScrollRecyclerView rvComments;

		@BindViewById(id = "view_more_comments")
		public TextView viewMoreComments;

		@BindViewById(id = "vOperateDividerUp")
		public View vOperateDividerUp;

		@BindViewById(id = "vOperateDividerDown")
		public View vOperateDividerDown;

		/**
		 * Set on every bind; all the click handlers below read the post from here, so they act on
		 * the row's current blog.
		 */
		public BlogBean blogBean;
		/**
		 * Filled by initLikeList and read by initCommentList and the grid's item listener.
		 */
		List<BlogLikeBean> likeList;

		public BlogViewHolder(View itemView) {
			super(itemView);
			if ( itemView == mHeaderView ) {
			}
		}

		/**
		 * Unlike the content tap, this also sends extra_is_comment 1, the user gender and
		 * open_keyboard, so DetailsActivity opens ready for typing.
		 */
		@OnClickEvent(ids = {"tvComment"})
		public void onCommentClick(View view) {
				Bundle bd = new Bundle();
				bd.putString("extra_open_from", "all");
				if (isMyOwnBlog) {
					bd.putString("extra_open_from", "my_blog");
				}
				bd.putString("extra_blog_id", blogBean.getBlog_id());
				bd.putInt("extra_voted", blogBean.getVoted());
				bd.putInt("extra_is_comment", 1);
				bd.putInt("extra_like_cnt", blogBean.getVote_cnt());
				bd.putInt("extra_comment_cnt", blogBean.comments);
				bd.putString("extra_user_gender", mUserGender);
				bd.putBoolean("open_keyboard", true);
				bd.putBoolean("extra_enter_details", true);
				bd.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
				ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bd);
		}

		@OnClickEvent(ids = {"tvContent"})
		public void onTvContentClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("extra_open_from", "all");
				if (isMyOwnBlog) {
					bundle.putString("extra_open_from", "my_blog");
				}
				bundle.putString("extra_blog_id", blogBean.getBlog_id());
				bundle.putInt("extra_voted", blogBean.getVoted());
				bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
				bundle.putInt("extra_comment_cnt", blogBean.comments);
				bundle.putBoolean("extra_enter_details", true);
				bundle.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
				ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
		}

		@OnClickEvent(ids = {"tvLikesCount"})
		public void onLikesCountClick(View view) {
			Bundle bundle = new Bundle();
			bundle.putString("blog_id", blogBean.getBlog_id());
			bundle.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
			ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
		}

		@OnClickEvent(ids = {"lv_like"})
		public void onFavoriteClick(View view) {
			doLike();
		}

		/**
		 * Opens an action sheet with Delete and Edit for the signed-in user's own posts and only
		 * Report for other users' posts.
		 */
		@OnClickEvent(ids = {"ivDelete"})
		public void onDeleteClick(View view) {
			reportTypeList.clear();
			if (isMyOwnBlog) {
				reportTypeList.add(ViewUtils.getString(com.norrovel.dating.blog.R.string.btn_delete));
				reportTypeList.add(ViewUtils.getString(com.norrovel.dating.blog.R.string.btn_edit));
			} else {
				reportTypeList.add(ViewUtils.getString(com.norrovel.dating.blog.R.string.blog_menu_report));
			}
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
					.setCancelButtonTitle(ViewUtils.getString(com.norrovel.dating.blog.R.string.blog_cancel))
					.setNeedTitle(false)
					.addItems(reportTypeList.toArray(new String[0]))
					.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
						@Override
						public void onItemClick(int itemPosition) {
							// The chosen action runs only when ViewUtils.isFastClick returns
							// false.
							if (!ViewUtils.isFastClick()) {
								String itemText = reportTypeList.get(itemPosition);
								// Actions are matched by their label text, so the delete, edit and
								// report strings must stay distinct.
								if (itemText.equals(ViewUtils.getString(com.norrovel.dating.blog.R.string.btn_delete))) {
									new CustomAlertDialog(mContext).builder()
											.setMsg(com.norrovel.dating.blog.R.string.blog_my_blog_confirm_deletion)
											.setPositiveButton("Delete", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													deleteBlog();
												}
											})
											.setNegativeButton(com.norrovel.dating.blog.R.string.Cancel, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											}).show();
								} else if (itemText.equals(ViewUtils.getString(com.norrovel.dating.blog.R.string.btn_edit))) {

									((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
											new BasePermissionListener(mContext) {
												@Override
												public void onLessTarget() {
													UploadPhoto2SaveLocal();
												}

												@Override
												public void onGranted() {
													UploadPhoto2SaveLocal();
												}

												@Override
												public void onGranted(List<String> grantedPermission) {
												}
									}, PermissionEnum.PHOTO);

								} else if (itemText.equals(ViewUtils.getString(com.norrovel.dating.blog.R.string.blog_menu_report))) {
									showReportPage("blog");
								}
							}
						}
					});
			actionSheetDialog.showMenu();
			// The cast requires mContext to be an Activity.
			ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
		}

		/**
		 * Always reports with the "blog" type and shows its own confirmation dialog on success,
		 * separate from reportSuccessDialog.
		 */
		protected void showReportPage(String reportType) {
			String userId = mBlogUserList.getBlog_info().getUser_item().getUsr_id();
			String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
			ReportUtil.openReport("blog", false, mContext, reportArray, userId, blogBean.getBlog_id(), new OnReportListener() {
				@Override
				public void onReportSuccess() {
					CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
							.builder()
							.setCanceledOnTouchOutside(true)
							.setTitle(ViewUtils.getString(R.string.Reported_common_words))
							.setNegativeButton(R.string.label_ok, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
					customAlertDialog.show();
				}
			});
		}

		private void UploadPhoto2SaveLocal() {
			// The dialog is stored in the static field because Switch2PublicBlog, not this method,
			// cancels it.
			loadingDialog1 = ProgressDialogUtil.getCustomProgressDialog(mContext);
			loadingDialog1.show();
			if (blogBean.getBlog_pic() != null) {
				// download the remote picture to a local file before opening the editor
				handler = new DownLoadHanlder(mContext);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the main thread: it fetches the bitmap, saves it to a file,
						// records the path on the blog and posts message 0 with the blog attached.
						Bitmap mBitmap = HttpUtils.getBitmap(blogBean.getBlog_pic());
						String path = FileUtil.saveFile(mBitmap);
						blogBean.setImgPath(path);
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = blogBean;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				// no remote picture, open the editor directly
				Switch2PublicBlog(blogBean, mContext);
			}
		}

		private void deleteBlog() {
			final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
			loadingDialog.show();
			// On success only BlogDeleteEvent is posted; the row is not removed here, so a
			// subscriber must update the list.
			HttpApiClient.deleteBlog(blogBean.getBlog_id()).enqueue(new CustomCallBack<BaseBean>() {
				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean response) {
					EventUtils.post(new BlogDeleteEvent(blogBean.getBlog_id()));
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);
					// A failed request posts NetworkChangeEvent(false) after CustomCallBack's own
					// failure handling.
					EventBus.getDefault().post(new NetworkChangeEvent (false));
				}

				@Override
				public void onFinish(Call<BaseBean> call) {
					super.onFinish(call);
					// The progress dialog is dismissed in onFinish rather than in each outcome.
					loadingDialog.cancel();
				}

				@Override
				public void onError(BaseBean errorBean) {
					if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
						ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
					}
				}
			});

		}

		/**
		 * The gallery's report action uses the no-argument showReportPage, whose "blogUser" type
		 * is the one onReportSuccessEvent reacts to.
		 */
		@OnClickEvent(ids = {"ivPicture"})
		public void showBigPic(View view) {
			PictureBean pictureBean = new PictureBean();
			pictureBean.setPicture(blogBean.getBlog_pic());
			BlogGalleryDialog dialog = new BlogGalleryDialog(pictureBean, userId, blogBean);
			dialog.setPictureListener(new BlogsPictureListener() {
				@Override
				public void reportPic() {
					showReportPage();
				}

				@Override
				public void likePic() {
					doLike();
				}

				@Override
				public void commentPic() {
					doComment(blogBean);
				}
			});
			dialog.show(mFragmentManager, "");
		}

		/**
		 * A tap anywhere on the row opens details with the same Bundle as a tap on the content.
		 */
		@OnClickEvent(ids = {"lnlRootView"})
		public void onItemClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("extra_open_from", "all");
				if (isMyOwnBlog) {
					bundle.putString("extra_open_from", "my_blog");
				}
				bundle.putString("extra_blog_id", blogBean.getBlog_id());
				bundle.putInt("extra_voted", blogBean.getVoted());
				bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
				bundle.putInt("extra_comment_cnt", blogBean.comments);
				bundle.putBoolean("extra_enter_details", true);
				bundle.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
				ActivityUtils.getInstance().switchActivity(mContext, DetailsActivity.class, bundle);
		}

		/**
		 * Toggles the heart before any reply arrives and disables it until a reply comes, so
		 * repeated taps are ignored. On error or failure the old state is put back; on success a
		 * BlogLikeBean for the current user is posted.
		 */
		private void doLike() {
			if (lv_like.isEnabled()) {
				lv_like.setEnabled(false);
				final boolean isSelected = lv_like.isSelected();
				if (!isSelected) {
					lv_like.doAnimationLike();
					lv_like.setSelected(true);
				} else {
					lv_like.setSelected(false);
				}
				// The request sends the value "1" both when liking and when unliking; the view
				// state is decided locally from isSelected.
				HttpApiClient.blogVote(blogBean.blog_id, "1").enqueue(new CustomCallBack<BaseBean>() {
					@Override
					public void onError(BaseBean errorBean) {
						lv_like.setSelected(isSelected);
						lv_like.setEnabled(true);
						EventUtils.post(new BlogLikeEvent(null ));
					}

					@Override
					public void onSuccess (Call<BaseBean> call, BaseBean response){
						BlogLikeBean blogLikeBean = new BlogLikeBean();
						blogLikeBean.setBlog_id(blogBean.getBlog_id());
						blogLikeBean.setUsr_id(App.getCurrentUser().getUsr_id());
						blogLikeBean.setGender(App.getCurrentUser().getGender());
						blogLikeBean.setUsername(App.getCurrentUser().getUsername());
						// A stored age string is used when present; otherwise the age is worked
						// out from the birth year, month and day, which are parsed as integers.
						if (!TextUtils.isEmpty(App.getCurrentUser().getAge())) {
							blogLikeBean.setAge(App.getCurrentUser().getAge());
						} else {
							Integer year = Integer.parseInt(App.getCurrentUser().getAge_year());
							Integer month = Integer.parseInt(App.getCurrentUser().getAge_month());
							Integer day = Integer.parseInt(App.getCurrentUser().getAge_day());
							Integer age = Utils.calculateAge(year, month, day);
							blogLikeBean.setAge(String.valueOf(age));
						}

						// The liker's picture is the first profile picture, or null when there is
						// no profile info or no pictures.
						LinkedList<PictureBean> picture = App.getCurrentUser().getComplete_profile_info() == null
								? null : App.getCurrentUser().getComplete_profile_info().getPictures();
						if (picture == null || picture.size() == 0) {
							blogLikeBean.setPicture(null);
						} else {
							blogLikeBean.setPicture(picture.get(0));
						}

						lv_like.setEnabled(true);
						EventUtils.post(new BlogLikeEvent(blogLikeBean));
					}
					@Override
					public void onFailure(Call<BaseBean> call, Throwable t) {
						super.onFailure(call, t);
						// The toast message depends on whether NetworkUtil reports the network as
						// available.
						if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
							ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
						} else {
							ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
						}
						// On failure the previous like state is also written back to the blog, so
						// a later bind shows the state from before the tap.
						blogBean.setVoted(isSelected);
						lv_like.setSelected(isSelected);
						lv_like.setEnabled(true);
						EventUtils.post(new BlogLikeEvent(null ));
					}
				});
			}
		}


		/**
		 * Reports the post's author with the "blogUser" type; success is announced through
		 * ReportSuccessEvent and reportSuccessDialog.
		 */
		protected void showReportPage() {
			final String username = mBlogUserList.getBlog_info().getUser_item().getUsername();
			final String userId = mBlogUserList.getBlog_info().getUser_item().getUsr_id();
			String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
			ReportUtil.openReport(mContext, "blogUser", reportArray, userId, blogBean.getBlog_id());
		}

	}

	class EmptyHolder extends RecycleBaseViewHolder {
		@BindViewById(id = "blog_post")
		private Button blog_post;

		public EmptyHolder(View itemView) {
			super(itemView);
		}

		@OnClickEvent(ids = {"blog_post"})
		public void onPostBlog(View view) {
			// Called without a null check, so setClickEmptyLisener must have been called before
			// this row can be tapped.
			emptyListener.onClickPost();
		}
	}

	/**
	 * Dismisses the shared report dialog only when it is showing.
	 */
	public void closeCustomeAlertDialog() {
		if (reportSuccessDialog != null && reportSuccessDialog.isShowing()) {
			reportSuccessDialog.dismiss();
		}
	}

	/**
	 * Delivered because the constructor registers this adapter on the event bus; only the
	 * "blogUser" type shows the shared dialog.
	 */
	@Subscribe
	public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent) {
		if (reportSuccessEvent != null && !TextUtils.isEmpty(reportSuccessEvent.reportType)
				&& "blogUser".equals(reportSuccessEvent.reportType)) {
			reportSuccessDialog.show();
		}
	}

	// 点击空视图监听
	public void setClickEmptyLisener(onPostBlogListener clickEmptyLisener) {
		this.emptyListener = clickEmptyLisener;
	}

	public void setNeedFooter(boolean isNeedFooter){
		this.isNeedFooter = isNeedFooter;
	}

	/**
	 * Reports an insertion at position 0, which shifts every blog row down by one through
	 * getRealPosition.
	 */
	public void setHeaderView(View headerView) {
		this.mHeaderView = headerView;
		notifyItemInserted(0);
	}

	public void setmUserGender(String mUserGender) {
		this.mUserGender = mUserGender;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	/**
	 * Example: with a header, adapter position 3 maps to list index 2; without one the position is
	 * returned unchanged.
	 */
	public int getRealPosition(int pos) {
		return mHeaderView == null ? pos : pos - 1;
	}

	/**
	 * Removes, from the given list itself, every liker whose is_profile_hidden is "1" and returns
	 * that same list; for example, likers A(1), B(0) and C(empty) leave B and C.
	 */
	private List<BlogLikeBean> selectedLikeList(List<BlogLikeBean> likeBeanList) {
		List<BlogLikeBean> newBlogLikeList = new ArrayList<>();
		if (likeBeanList != null) {
			for (BlogLikeBean blogLikeBean : likeBeanList) {
				String isProfileHidden = blogLikeBean.getIs_profile_hidden();
				if (!TextUtils.isEmpty(isProfileHidden) && isProfileHidden.equals("1")) {
					newBlogLikeList.add(blogLikeBean);
				}
			}
		}
		likeBeanList.removeAll(newBlogLikeList);
		return likeBeanList;
	}

	/**
	 * Replaces only the author source for doComment and reporting; blogList keeps pointing at the
	 * earlier bean's list.
	 */
	public void setBlogUserList(BlogUserListBean mBlogUserList) {
		this.mBlogUserList = mBlogUserList;
	}

	public OnUserOperBlogListener mOnUserOperBlogListener;

	/**
	 * Static, and it holds the context through a WeakReference, so a pending download message does
	 * not keep the screen alive; message 0 is handled only while the context still exists.
	 */
	private static class DownLoadHanlder extends Handler {
		private WeakReference<Context> weakRefActivity;
		public DownLoadHanlder(Context activity) {
			weakRefActivity = new WeakReference<Context>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				BlogBean blogBean = (BlogBean) msg.obj;

				if (weakRefActivity.get() != null) {
					Switch2PublicBlog(blogBean, weakRefActivity.get());
				}
			}
		}
	}

	/**
	 * Needs loadingDialog1 to be set, which UploadPhoto2SaveLocal does first; it cancels and
	 * clears the dialog, copies the editable fields and the saved image path into an EditBlogBean,
	 * and opens PublishActivity in edit mode.
	 */
	private static void Switch2PublicBlog(BlogBean blogBean, Context context) {
		loadingDialog1.cancel();
		loadingDialog1 = null;
		EditBlogBean bean = new EditBlogBean();
		bean.setBlog_id(blogBean.getBlog_id());
		bean.setComment_id(blogBean.getComment_id());
		bean.setImgPath(blogBean.getImgPath());
		bean.setText(blogBean.getText());
		bean.setTopic(blogBean.getTopic());
		bean.setDate_posted(blogBean.getDate_posted());
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_blog_bean", bean);
		bundle.putBoolean("extra_from_editblog", true);
		ActivityUtils.getInstance().switchActivity(context, PublishActivity.class, bundle);
	}

	/**
	 * Sets the view's aspect ratio to the loaded image's width divided by its height; for example,
	 * an 800 by 600 image gives about 1.33.
	 */
	private class ImageLoadListener extends BaseControllerListener<ImageInfo> {
		public SimpleDraweeView draweeView;

		@Override
		public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
			if (imageInfo != null) {
				draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
			}
		}
	}
}
