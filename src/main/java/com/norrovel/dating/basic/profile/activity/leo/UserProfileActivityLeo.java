/*
 * Shows another user's profile screen. The profile item passed in the launching intent sets the
 * title and gold badge, and a profile fragment placed in the container loads the full profile. The
 * fragment hands the loaded profile back through onFragmentInteraction, which stores it and
 * enables the more button. Only after that can the action sheet offer block/unblock and report.
 * Blocking is delegated to the fragment, reporting goes to ReportUtil, and a successful report
 * shows a custom toast pinned to the top.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.Loger;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.leo.UserProfileFragmentLeo;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_user_profile_leo")
public class UserProfileActivityLeo extends ToolbarActivity implements
        UserProfileFragmentLeo.OnFragmentInteractionListener {
    private static final String TAG = "UserProfileActivityLeo";

    @BindViewById
    private TextView tvBack;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private TextView tvTitle;
    @BindViewById(id = "fragment_container_user_profile")
    private FrameLayout container;
    @BindViewById
    private ImageView ivGold;

    private String fromPage;
    private UserProfileFragmentLeo mUserProfileFragmentLeo;
    /**
     * Stays null until the fragment calls onFragmentInteraction; openMore and its click handler
     * dereference it without a null check.
     */
    private UserProfileBean userProfileBean;
    protected UserProfileItemBean userProfileItemBean;
    public String userId;

    /**
     * Rebuilt on every menu open; the item click handler maps a tapped position back to its label
     * through this list.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Both extras are optional. Without a profile item, userId stays null, no event is posted, and
     * the fragment is still created with nulls.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfileItemBean = (UserProfileItemBean)
                    bundle.getSerializable("user_profile");
            fromPage = bundle.getString("profile_from");
        }
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            // Broadcasts the received profile item so event-bus subscribers get the same bean the
            // screen was opened with.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @Override
    protected void initUI() {
        // Kept disabled until onFragmentInteraction supplies userProfileBean, because openMore
        // would otherwise hit a null profile.
        ivMore.setEnabled(false);
        if (userProfileItemBean != null) {
            tvTitle.setText(userProfileItemBean.getUsername());

            // The badge shows only when isGuest is exactly "0"; null or any other value hides it.
            final boolean isGold = TextUtils.equals(userProfileItemBean.getIsGuest(), "0");
            ivGold.setVisibility(isGold ? View.VISIBLE : View.GONE);
        }

        mUserProfileFragmentLeo = UserProfileFragmentLeo.newInstance(userId, userProfileItemBean);
        mUserProfileFragmentLeo.setListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_user_profile, mUserProfileFragmentLeo);
        // Allows the commit even after the activity state has been saved, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initTopBar() {
        // The layout brings its own back button and title, so the inherited toolbar is hidden.
        mToolbar.setVisibility(View.GONE);
    }

    private Toast mToast;

    @OnClickEvent(ids = {"tvBack", "ivMore"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.tvBack) {
            finish();
        } else if (id == R.id.ivMore) {
            // 对方举报
            openMore();
        }
    }

    private void openMore() {
        // Cleared first so that opening the menu repeatedly does not stack duplicate items.
        reportTypeList.clear();

        // Item 0 is block or unblock: isBlocked "0" gives the block label, any other value gives
        // the unblock label. Item 1 is always report.
        reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals(
                "0") ? ViewUtils.getString(R.string.BLOCK_USER)
                : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Taps that isFastClick flags are dropped, so a double tap cannot run the
                        // action twice.
                        if (!ViewUtils.isFastClick()) {
                            String itemText = reportTypeList.get(itemPosition);
                            // The action is chosen by comparing the tapped label with the string
                            // resources, not by position.
                            if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                openReport();
                            } else if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER))
                                    || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                // Re-reads isBlocked when the item is tapped. "0" means not yet
                                // blocked, so blockUser(true) blocks; any other value unblocks.
                                if (userProfileBean.getStatus().getIsBlocked()
                                        .equals("0")) {
                                    if(mUserProfileFragmentLeo!=null){
                                        mUserProfileFragmentLeo.blockUser(true);
                                    }
                                } else {
                                    if(mUserProfileFragmentLeo!=null){
                                        mUserProfileFragmentLeo.blockUser(false);
                                    }
                                }
                            }
                        }
                    }
                });
        actionSheetDialog.showMenu();
    }

    /**
     * 举报用户
     */
    private void openReport() {
        // The report reasons come from a string-array resource and are passed on to ReportUtil,
        // together with the profile and the user id.
        final String[] reportArray = ViewUtils
                .getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId,
                null, new OnReportListener() {
                    @Override
                    public void onReportSuccess() {

                        // Offset 0 places the confirmation flush with the top edge.
                        topToast(UserProfileActivityLeo.this, "Thanks for your report. " +
                                        "We\u2019ll take it from here.", Toast.LENGTH_LONG,
                                0);
                    }
                }, true);
    }

    private void topToast(Context context, CharSequence text, int duration,
                         int resOffY) {
        // Shows nothing for empty text, for any message containing "Session expired", or when
        // there is no context.
        if (StringUtils.isEmpty("" + text) || text.toString()
                .contains("Session expired")) {
            return;
        }
        if (context == null) {
            return;
        }
        View layout = LayoutInflater.from(context).inflate(
                R.layout.popup_snack_top, null);
        LinearLayout contentLay = (LinearLayout) layout
                .findViewById(R.id.content_layout);
        TextView textTv = (TextView) layout.findViewById(R.id.tvPrompt);
        textTv.setTextColor(ViewUtils.getColor(R.color.text_theme));
        textTv.setText(text);
        contentLay.setBackgroundResource(R.color.color_fff2ebeb);
        // cancelToast dismisses the previous toast and nulls the field, so the check below always
        // builds a fresh Toast. This keeps messages from queuing.
        cancelToast();
        if (mToast == null) {
            mToast = new Toast(context);
        }
        // FILL_HORIZONTAL stretches the toast across the screen width at the top; resOffY moves it
        // down by that many pixels.
        mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, resOffY);
        mToast.setDuration(duration);
        mToast.setView(layout);
        mToast.show();
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
            Loger.e("销毁了");
        }
    }

    /**
     * Called by the fragment once the full profile has loaded; this is what makes the more menu
     * usable.
     */
    @Override
    public void onFragmentInteraction(UserProfileBean userProfileBean) {
        ivMore.setEnabled(true);
        this.userProfileBean = userProfileBean;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
