/*
 * Builds a moment's detail screen on top of DetailActivity, like the other detail variant, but
 * with a mode driven by needOpenKeyboard. In normal mode it sets up the comments list and the
 * one-item activity list, installs the more-button menu and titles the screen as details. With
 * needOpenKeyboard set, it hides the activity list, pads the comments, leaves the menu uninflated,
 * titles the screen as comments and reveals activity_first_text. The comment box watcher strips
 * leading blanks and enables the submit button only while text remains.
 */
package com.norrovel.dating.moments.activity.scoproio;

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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.adapter.scoproio.ActivityAdapterScoproio;
import com.norrovel.dating.moments.adapter.scoproio.CommentsAdapterScoproio;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;

@BindLayoutById(layoutId = "moments_detail_scoproio")
public class DetailActivityScoproio extends DetailActivity {

    @Override
    protected void setAdapterListener() {

        CustomLinearLayoutManager linearLayoutManagerComments = new CustomLinearLayoutManager(mActivity);
        linearLayoutManagerComments.setScrollEnabled(false);
        rvCommentsList.setLayoutManager(linearLayoutManagerComments);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        // The comments adapter is built from the current mActivityItemBean and commentsList in
        // both modes.
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);

        // In keyboard mode, this class never creates or attaches an activity adapter.
        if (needOpenKeyboard) {
            rvActivityList.setVisibility(View.GONE);
            // dpToPx turns 20dp into pixels for the current screen, for example 40px at a density
            // of 2, so the comments start below the top edge.
            rvCommentsList.setPadding(0, ScreenUtils.dpToPx(20), 0, 0);
        } else {
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mActivity);
            linearLayoutManager.setScrollEnabled(false);
            rvActivityList.setLayoutManager(linearLayoutManager);
            rvActivityList.setNoMore(true);
            activityAdapter = getActivityAdapter();
            // The adapter is fully configured here and attached only at the end of this branch.
            activityAdapter.setDetailPageAble(true);
            activityAdapter.hideAllComments();
            activityAdapter.setFromProfile(isFromUserProfile);
            activityAdapter.mListener = this;
            //pageTag==2:从DetailPage进入
            activityAdapter.setPageTag(2);
            activityAdapter.setBlock(isBlock);
            activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
                @Override
                public void onClickBlockUser() {
                    showUnblockDialog();
                }
            });
            // Only ever sets the flag to true, and otherwise leaves the adapter's own value in
            // place.
            if (isPreviewMyProfile) {
                activityAdapter.isPreviewMyProfile = true;
            }
            rvActivityList.setAdapter(activityAdapter);
        }

    }

    @Override
    protected boolean onCreateMenu(Menu menu) {
        // Returns true without touching the menu, so keyboard mode gets no more button.
        if (needOpenKeyboard) {
            return true;
        } else {
            // Clearing first stops a rebuilt menu from holding duplicate items.
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_moments_detailscoproio, menu);
            detailMenuItem = menu.findItem(R.id.action_more);
            // The listener is attached to the first child of the action view.
            View view = ((ViewGroup) MenuItemCompat.getActionView(detailMenuItem)).getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityAdapter != null) {
                        if (mActivityItemBean != null) {
                            // On the viewer's own post the delete page opens with this activity
                            // passed in, and on any other post the report page opens.
                            if (mActivityItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                                activityAdapter.showDeletePage(mActivityItemBean, DetailActivityScoproio.this);
                            } else {
                                activityAdapter.showReportPage(mActivityItemBean, false);
                            }
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Left empty, so this screen does no extra menu preparation.
     */
    @Override
    protected void onPreperMenu() {

    }

    @Override
    protected ActivityAdapter getActivityAdapter() {
        // This gives the Scoproio adapter the same fixed arguments, toolbar included.
        return new ActivityAdapterScoproio(mActivity, isMoments, momentsTag, activityList, null, true, false, false, false, mToolbar);
    }

    @Override
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapterScoproio(mContext, mActivityItemBean, commentsList, 0, true, true, isPreviewMyProfile);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN paints the back icon solid in the nav colour while keeping its shape.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        // The centred title names the comments view in keyboard mode and the details view
        // otherwise.
        setCenterTitle(needOpenKeyboard ? R.string.activity_comments : R.string.activity_details_title);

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
                // Each pass drops one leading space or newline. Because setText runs this watcher
                // again, " \nok" becomes "\nok" and then "ok".
                if (s.toString().startsWith(" ") ||
                        s.toString().length() > 0 && (s.toString().length() > 0 &&
                                s.toString().charAt(0) == '\n')) {
                    etComment.setText(s.subSequence(1, s.toString().length()));
                }
                // Reads the box again, because the text above may have been replaced, then enables
                // submit and uses black text only when something is left.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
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
        // Clearing the text refires the watcher, and submit ends up disabled either way.
        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
    }

    @Override
    protected void show2FirstComment() {
        // Shows the first-comment text only in keyboard mode, and otherwise leaves its visibility
        // as it is.
        if (needOpenKeyboard) {
            activity_first_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty, so notice events do not change this screen.
     */
    @Override
    public void showOrHideRedPoint(NoticeEvent event) {

    }
}
