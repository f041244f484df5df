/*
 * Shows one moment as a single card above its full comment list, with a field to add a comment.
 * The item from the intent shows at once, then getDetails replaces it with the server's copy.
 * Comments sent here, and likes and deletes, arrive as EventBus events, which update
 * mActivityItemBean and the two lists before both adapters are notified. The activity registers on
 * the bus in initUI and unregisters in onDestroy. The menu, the adapters and the comment prompt
 * are protected hooks for variants.
 */
package com.norrovel.dating.moments.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.manager.ProfileManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "MomentDetails": one moment with all its likes and comments, and a field to comment on it.
 * Extras: "activity_item_bean" (the moment), "user_is_block", "is_moments", "is_fromMe",
 * "open_keyboard" (start in comment entry), "extra_from_profile_tomomentsdetail",
 * "extra_is_preview_my_profile". Variants give the adapters, the menu and the comment field's
 * behaviour.
 */
@BindLayoutById(layoutId = "moments_detail")
public class DetailActivity extends ToolbarActivity implements OnActivityItemOperateListener {
    @BindViewById
    protected XRecyclerView rvActivityList;
    @BindViewById
    protected XRecyclerView rvCommentsList;
    @BindViewById
    protected EditText etComment;
    @BindViewById
    protected View btnSubmit;
    @BindViewById
    protected TextView activity_first_text;

    /**
     * The moment shown. Every server call and event match uses its activity id, so most methods
     * stop when it is null.
     */
    protected ActivityItemBean mActivityItemBean;
    /**
     * Holds at most one item, the card. ActivityAdapter keeps this same list, so it is refilled in
     * place and never replaced.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    protected List<MomentCommentBean> commentsList = new ArrayList<>();
    protected ActivityAdapter activityAdapter;
    protected CommentsAdapter mCommentsAdapter;
    protected MenuItem detailMenuItem;

    protected boolean isMoments;
    /**
     * Read from the int extra "is_fromMe" (0 when absent) and passed on to ActivityAdapter
     * unchanged.
     */
    protected int momentsTag;
    /**
     * While true, submitting a comment and the card's like and comment buttons open the unblock
     * dialog instead. A successful unblock clears it here and in the adapter.
     */
    protected boolean isBlock;
    protected boolean needOpenKeyboard;
    protected boolean isFromUserProfile;
    protected boolean isPreviewMyProfile;

    /**
     * Set while a comment post is in flight, so repeated taps send it only once. Both Retrofit
     * callbacks clear it.
     */
    private boolean isPosting = false;

    @Override
    protected void getExtraData() {
        mActivityItemBean = (ActivityItemBean) getIntent().getSerializableExtra("activity_item_bean");
        isBlock = getIntent().getBooleanExtra("user_is_block", false);
        isMoments = getIntent().getBooleanExtra("is_moments", true);
        momentsTag = getIntent().getIntExtra("is_fromMe", 0);
        needOpenKeyboard = getIntent().getBooleanExtra("open_keyboard", false);
        isFromUserProfile = getIntent().getBooleanExtra("extra_from_profile_tomomentsdetail", false);
        isPreviewMyProfile = getIntent().getBooleanExtra("extra_is_preview_my_profile", false);
        // The passed item and its comments show before the detail request returns. With no item,
        // initUI closes the page.
        if (mActivityItemBean != null) {
            activityList.add(mActivityItemBean);
            if (mActivityItemBean.getComment_list() != null) {
                commentsList.addAll(mActivityItemBean.getComment_list());
            }
        }
    }

    @Override
    protected void initUI() {
        // Registered before getDetails starts, so a comment, like or delete event posted while the
        // details load still arrives here.
        EventUtils.registerEventBus(this);
        setAdapterListener();
        initCommentListeners();
        if (btnSubmit != null) {
            // Starts disabled. The text watcher enables it once the field holds non-blank text.
            btnSubmit.setEnabled(false);
        }
        // Only focus is requested here; no keyboard call is made.
        if (needOpenKeyboard && etComment != null) {
            etComment.requestFocus();
        }
        if (mActivityItemBean != null) {
            getDetails();
        } else {
            finish();
        }
    }

    /**
     * Sets up the card list (one card: the moment) and the list of comments under it.
     */
    protected void setAdapterListener() {
        rvCommentsList.setLayoutManager(new LinearLayoutManager(mActivity));
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);

        rvActivityList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvActivityList.setPullRefreshEnabled(false);
        rvActivityList.setLoadingMoreEnabled(false);
        activityAdapter = getActivityAdapter();
        // The card is told it sits on the detail page and shows no comments of its own, because
        // rvCommentsList lists them all.
        activityAdapter.setDetailPageAble(true);
        activityAdapter.hideAllComments();
        activityAdapter.setFromProfile(isFromUserProfile);
        // Routes the card's comment button to onActivityComment, which moves the user to the
        // field, and a sent report to onReport.
        activityAdapter.mListener = this;
        activityAdapter.setPageTag(BaseMomentsAdapter.PAGE_TAG_SUB);
        activityAdapter.setBlock(isBlock);
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                showUnblockDialog();
            }
        });
        if (isPreviewMyProfile) {
            activityAdapter.isPreviewMyProfile = true;
        }
        rvActivityList.setAdapter(activityAdapter);
    }

    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapter(mActivity, isMoments, momentsTag, activityList, null, true, false, false, false, mToolbar);
    }

    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapter(mContext, mActivityItemBean, commentsList, 0, true, true, isPreviewMyProfile);
    }

    /**
     * The submit button follows whether the comment field holds text.
     */
    protected void initCommentListeners() {
        etComment.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // The text is trimmed, so a field holding only spaces keeps the button off.
                btnSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.activity_details_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The variant hook runs before the platform prepares the menu.
        onPreperMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    protected boolean onCreateMenu(Menu menu) {
        return true;
    }

    protected void onPreperMenu() {
    }

    /**
     * Loads the moment with all its likes and comments.
     */
    private void getDetails() {
        HttpApiClient.getActivityDetails(mActivityItemBean.getActivity_id(), "1",
                mActivityItemBean.getActivity_comment_id()).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // An empty or missing result keeps what the intent gave. Otherwise the first entry
                // replaces the moment and both lists are refilled from it.
                if (response.getRes() == null || response.getRes().isEmpty()) {
                    return;
                }
                mActivityItemBean = response.getRes().get(0);
                activityList.clear();
                activityList.add(mActivityItemBean);
                commentsList.clear();
                if (mActivityItemBean.getComment_list() != null) {
                    commentsList.addAll(mActivityItemBean.getComment_list());
                }
                refreshLists();
                // The first-comment prompt appears only when the server's copy has no comments. It
                // is hidden again only by a successful post.
                if (commentsList.isEmpty()) {
                    show2FirstComment();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    private void refreshLists() {
        if (activityAdapter != null) {
            activityAdapter.notifyDataSetChanged();
        }
        if (mCommentsAdapter != null) {
            mCommentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the comment; the server's answer is the new comment, which heads the list and is
     * announced to the feeds with an ActivityCommentEvent.
     */
    @OnClickEvent(ids = {"btnSubmit"})
    public void onSubmitClick(View view) {
        // When the author is blocked, the unblock dialog shows and nothing is sent.
        if (isBlock) {
            showUnblockDialog();
            return;
        }
        final String text = etComment.getText().toString().trim();
        // Blank text, a post already in flight, or no moment: the tap does nothing.
        if (TextUtils.isEmpty(text) || isPosting || mActivityItemBean == null) {
            return;
        }
        isPosting = true;
        HttpApiClient.postActivityComment(mActivityItemBean.getActivity_id(), text).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                isPosting = false;
                MomentCommentBean commentBean = null;
                String errmsg = null;
                // The body is read as a raw JSON string. A "comment" member becomes the new
                // comment; otherwise an "errmsg" member becomes the message. A failed status, an
                // empty body or a parse error leaves both null, and the generic network message is
                // shown.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JsonObject json = new Gson().fromJson(response.body(), JsonObject.class);
                        if (json.has("comment")) {
                            commentBean = new Gson().fromJson(json.get("comment"), MomentCommentBean.class);
                        } else if (json.has("errmsg")) {
                            errmsg = json.get("errmsg").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (commentBean == null) {
                    ToastUtils.textToast(TextUtils.isEmpty(errmsg) ? getString(R.string.network_unavailable) : errmsg);
                    return;
                }
                // The field is cleared, the button disabled and the keyboard hidden only when a
                // comment was parsed, so the text of a failed post stays for another try.
                HidePostButton();
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                if (activity_first_text != null) {
                    activity_first_text.setVisibility(View.GONE);
                }
                // The comment is not added here. This activity is subscribed too, so
                // onCommentEvent puts it at the head of the list from the same event the feeds
                // receive.
                EventUtils.post(new ActivityCommentEvent(mActivityItemBean.getActivity_id(), commentBean));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                isPosting = false;
                ToastUtils.textToast(getString(R.string.network_unavailable));
            }
        });
    }

    protected void HidePostButton() {
        etComment.setText("");
        btnSubmit.setEnabled(false);
    }

    /**
     * Invites the first comment when the moment has none.
     */
    protected void show2FirstComment() {
        if (activity_first_text != null) {
            activity_first_text.setVisibility(View.VISIBLE);
        }
    }

    protected void showUnblockDialog() {
        // The moment's author is the user to unblock.
        ProfileManager.getInstance(mContext).showUnblockDialog(mActivityItemBean.getUsr_id(), new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                // The adapter's block flag is cleared as well, so the card's like and comment
                // buttons act normally again.
                isBlock = false;
                if (activityAdapter != null) {
                    activityAdapter.setBlock(false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(ActivityCommentEvent event) {
        // Events for other moments are ignored; they are matched on the comment's activity id.
        if (event.commentBean == null || mActivityItemBean == null
                || !mActivityItemBean.getActivity_id().equals(event.commentBean.getActivity_id())) {
            return;
        }
        commentsList.add(0, event.commentBean);
        // The count is kept as a string, and blank counts as 0. Example: "4" becomes "5", and the
        // moment is marked as commented so the card's comment button shows selected.
        int cnt = TextUtils.isEmpty(mActivityItemBean.getComment_cnt()) ? 0 : Integer.parseInt(mActivityItemBean.getComment_cnt());
        mActivityItemBean.setComment_cnt(cnt + 1 + "");
        mActivityItemBean.setCommented(true);
        refreshLists();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(ActivityLikeEvent event) {
        MomentLikeBean likeBean = event.likeBean;
        if (likeBean == null || mActivityItemBean == null
                || !mActivityItemBean.getActivity_id().equals(likeBean.getActivity_id())) {
            return;
        }
        // The event only says that a like changed. Whether it adds or removes one is decided by
        // whether the current user is already in the like list.
        List<MomentLikeBean> likeList = mActivityItemBean.getLike_list();
        if (likeList == null) {
            likeList = new ArrayList<>();
            mActivityItemBean.setLike_list(likeList);
        }
        int cnt = TextUtils.isEmpty(mActivityItemBean.getLike_cnt()) ? 0 : Integer.parseInt(mActivityItemBean.getLike_cnt());
        Iterator<MomentLikeBean> iterator = likeList.iterator();
        while (iterator.hasNext()) {
            // Found: the user's like is removed and the count drops by one, for example "3" to
            // "2", with liked set to "0". The return skips the add below.
            if (App.getCurrentUser().getUsr_id().equals(iterator.next().getUsr_id())) {
                iterator.remove();
                mActivityItemBean.setLike_cnt(cnt - 1 + "");
                mActivityItemBean.setLiked("0");
                refreshLists();
                return;
            }
        }
        // Not found: the event's like goes to the head of the list and the count rises, for
        // example "3" to "4", with liked set to "1".
        likeList.add(0, likeBean);
        mActivityItemBean.setLike_cnt(cnt + 1 + "");
        mActivityItemBean.setLiked("1");
        refreshLists();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(MomentsDeleteEvent event) {
        // Closes when its moment is deleted, whether through this card's delete button or
        // elsewhere.
        if (mActivityItemBean != null && mActivityItemBean.getActivity_id().equals(event.momentId)) {
            finish();
        }
    }

    @Override
    public void onReport() {
        finish();
    }

    @Override
    public void onActivityComment(View view, ActivityItemBean itemBean) {
        // Reached from the card's comment button through activityAdapter.mListener.
        etComment.requestFocus();
        ScreenUtils.showSoftKeyboard(mActivity);
    }

    @Override
    public void onPictureClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no further events are delivered to the destroyed activity.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
