/*
 * Builds the detail screen for one moment by overriding hooks of DetailActivity, which owns the
 * lists, adapters, comment box and item bean used here. The comments list and the one-item
 * activity list each get a CustomLinearLayoutManager with scrolling off, and their adapters come
 * from the two factory methods. The more button in the menu opens the delete page for the viewer's
 * own post and the report page for anyone else's. A text watcher strips leading blanks from the
 * comment box and enables the submit button only while text remains.
 */
package com.norrovel.dating.moments.activity.pisces;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.adapter.pisces.ActivityAdapterPisces;
import com.norrovel.dating.moments.adapter.pisces.CommentsAdapterpisces;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;

@BindLayoutById(layoutId = "moments_detail_pisces")
public class DetailActivityPisces extends DetailActivity {

    @Override
    protected void setAdapterListener() {

        CustomLinearLayoutManager linearLayoutManagerComments = new CustomLinearLayoutManager(mActivity);
        linearLayoutManagerComments.setScrollEnabled(false);
        rvCommentsList.setLayoutManager(linearLayoutManagerComments);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        // getCommentsAdapter reads mActivityItemBean and commentsList as they are when this runs,
        // so the adapter is built from the bean that is set at that moment.
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mActivity);
        linearLayoutManager.setScrollEnabled(false);
        rvActivityList.setLayoutManager(linearLayoutManager);
        rvActivityList.setNoMore(true);
        // The adapter is fully configured below and only attached to rvActivityList at the end of
        // the method.
        activityAdapter = getActivityAdapter();
        activityAdapter.setDetailPageAble(true);
        activityAdapter.hideAllComments();
        activityAdapter.setFromProfile(isFromUserProfile);
        activityAdapter.mListener = this;
        //pageTag==2:从DetailPage进入
        activityAdapter.setPageTag(2);
        activityAdapter.setBlock(isBlock);
        // A tap on the block-user control in a list item is sent back to this activity's
        // showUnblockDialog.
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                showUnblockDialog();
            }
        });
        // Only ever sets the flag to true; when isPreviewMyProfile is false, the adapter keeps its
        // own value.
        if(isPreviewMyProfile) {
            activityAdapter.isPreviewMyProfile = true;
        }
        rvActivityList.setAdapter(activityAdapter);

    }

    @Override
    protected boolean onCreateMenu(Menu menu) {
        // Clearing first means that rebuilding the menu replaces its items instead of adding a
        // second copy of each.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_moments_detailscoproio, menu);
        detailMenuItem = menu.findItem(R.id.action_more);
        // The listener goes on the first child of the action view, so taps on that child open the
        // pages below.
        View view = ((ViewGroup) MenuItemCompat.getActionView(detailMenuItem)).getChildAt(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityAdapter != null) {
                    if (mActivityItemBean != null) {
                        // Compares the post's user id with the current user's id: a match shows
                        // the delete page with this activity passed in, and any other id shows the
                        // report page.
                        if (mActivityItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                            activityAdapter.showDeletePage(mActivityItemBean, DetailActivityPisces.this);
                        } else {
                            activityAdapter.showReportPage(mActivityItemBean, false);
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Left empty, so this screen does no extra menu preparation.
     */
    @Override
    protected void onPreperMenu() {

    }

    @Override
    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapterPisces(mActivity, isMoments, momentsTag, activityList, null, true, false, false, false, mToolbar);
    }

    @Override
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapterpisces(mContext, mActivityItemBean, commentsList, 0, true, true,isPreviewMyProfile);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps the icon's shape but paints it entirely in the nav colour.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // An empty toolbar title leaves only the centred title set on the next line.
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_details_title);
        setCenterTitleColor(R.color.white);

    }

    @Override
    protected void initCommentListeners() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes one leading space or newline per pass. setText fires this watcher again,
                // so a run of blanks is peeled off one at a time: "  hi" becomes " hi" and then
                // "hi". Leading tabs are not removed.
                if (s.toString().startsWith(" ") ||
                        s.toString().length() > 0 && (s.toString().length() > 0 &&
                                s.toString().charAt(0) == '\n')) {
                    etComment.setText(s.subSequence(1, s.toString().length()));
                }
                // Reads the box again instead of s, because the text may have just been replaced
                // above.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
                    // An empty box disables submit and greys the text, and any text enables submit
                    // and turns it black.
                    etComment.setTextColor(ViewUtils.getColor(R.color.text_light_gray));
                } else {
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(ViewUtils.getColor(R.color.text_black));
                }
            }
        });
    }

    @Override
    protected void HidePostButton() {
        // Clearing the text also fires the watcher, and the explicit disable leaves submit off
        // either way.
        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
    }

    /**
     * Empty here, so this screen never reveals a first-comment hint.
     */
    @Override
    protected void show2FirstComment() {
    }

    /**
     * Empty, so notice events do not change this screen.
     */
    @Override
    public void showOrHideRedPoint(NoticeEvent event) {

    }
}
