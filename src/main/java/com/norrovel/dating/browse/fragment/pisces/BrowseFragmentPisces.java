/*
 * A browse screen that plugs a vertical list of user profiles into DataLoadFragment's loading
 * flow, supplying the views, adapter, filter copy and sort order through overridden hooks. When
 * its view is created it sets up the host ToolbarActivity's toolbar. There, the left text is a
 * photo-verification entry that shows a verify label, Pending or nothing, based on the current
 * user's verify status and a per-user cache flag. It then asks the server for free-chat status to
 * decide whether the adapter shows a header. Event bus subscribers mark verification pending,
 * re-run the filter, scroll to the top and refresh, or update one list entry's chatted flag.
 */
package com.norrovel.dating.browse.fragment.pisces;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.pisces.BrowseAdapterPisces;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseFragmentPisces extends DataLoadFragment{

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView mRecyclerView;
    private BrowseAdapterPisces adapter;

    /**
     * Starts true and is cleared after the first list load finishes; nothing else in this class
     * reads or writes it.
     */
    private boolean showBanner = true;

    /**
     * Compared with VerifyEvent.type; it is the only event type this fragment reacts to.
     */
    public static final int VERIFY_TYPE_PHOTO = 0;
    /**
     * Passed as a long under the "ImageSelectorRequestCode" key when opening the photo upload
     * dialog.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat tap is consumed by returning true, so the filter page is not opened twice.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_browse_filter:
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                openPage("BrowseFilter");
                break;
        }
        // Every item still reaches the superclass, including the filter item after its page is
        // opened.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browse_aries, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState){
        super.viewCreated(view,savedInstanceState);
        setToolBar();
        // Runs asynchronously; its result is applied only if the adapter already exists when the
        // response arrives.
        getFreeChatStatus();
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent event) {
        // Other event types are ignored. The per-user cache flag makes showVerifyPhoto keep
        // showing Pending on later toolbar setups.
        if (event.type == VERIFY_TYPE_PHOTO) {//显示pending
            CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
            showPendingPhoto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        UserBean user = App.getCurrentUser();
        // Without a current user or a complete profile there is nothing to check.
        if (user == null || user.getComplete_profile_info() == null) return;
        UserProfileBean profileBean = user.getComplete_profile_info();
        VerifyStatus verifyStatus = profileBean.getVerify_status();
        if (verifyStatus != null) {
            String isPhotoVerify = verifyStatus.getPhoto_verify();
            // Marks the flow pending only when photo_verify is "1" and the profile has no
            // pictures; any exception in that check is printed and swallowed.
            if ("1".equals(isPhotoVerify)) {
                try {
                    if (profileBean.getPictures() == null || profileBean.getPictures().size() == 0) {
                        CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                        showPendingPhoto();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the left toolbar text to the Pending string in the pending color. The click listener
     * compares against this exact text to ignore taps.
     */
    private void showPendingPhoto() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            activity.setLeftTextVisible(View.VISIBLE);
            activity.setLeftToolTextColor(R.color.color_verify_php_pending);
            activity.setLeftToolText(ViewUtils.getString(R.string.Pending));
        }
    }

    /**
     * 设置TooBar
     */
    public void setToolBar() {
        // The cast requires the host to be a ToolbarActivity; the null check covers a fragment
        // with no activity attached.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            activity.getToolBar().setVisibility(View.VISIBLE);
            // Must run before the tab and title changes only as part of one toolbar setup; it also
            // installs the left-text click listener.
            showVerifyPhoto(activity);
            activity.removeTab();
            activity.setCenterTitle(ViewUtils.getString(R.string.label_search));
        }
    }

    /**
     * Chooses the left text. photo_verify "1" hides it, a cached pending flag shows Pending, and
     * otherwise the verify label is shown. For example, a null verify status with no cache flag
     * gives the verify label.
     */
    private void showVerifyPhoto(final ToolbarActivity activity) {
        UserBean userBean = App.getCurrentUser();
        if (userBean == null) return;
        final UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean == null) return;
        VerifyStatus verifyStatus = userProfileBean.getVerify_status();
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            activity.setLeftTextVisible(View.GONE);
        } else {
            if (CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())) {
                showPendingPhoto();
            } else {
                activity.setLeftTextVisible(View.VISIBLE);
                activity.setLeftToolText(ViewUtils.getString(R.string.verify));
            }
        }
        // The listener is set in every case, including when the text is hidden.
        activity.setOnClickLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.getString(R.string.Pending).equals(activity.getLeftToolText())) {
                    return;
                }
                // Verify status comes from the profile captured when the listener was set, while
                // pictures are read from the current user at click time.
                VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                if (verifyStatus != null) {
                    String isPhotoVerify = verifyStatus.getPhoto_verify();
                    // A null status, or a status of "1", makes the tap do nothing.
                    if (!"1".equals(isPhotoVerify)) {
                        UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                        // A user with no pictures gets a dialog prompting an upload; otherwise the
                        // verification page opens.
                        if (profileBean.getPictures() == null || profileBean.getPictures().size() == 0) {
                            CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                            String content = ViewUtils.getString(R.string.case_no_public_photo);
                            String title = ViewUtils.getString(R.string.upload_profile_photo);
                            dialog.builder()
                                    .setCanceledOnTouchOutside(true)
                                    .setIsThemeSingleButton(true)
                                    .setTitleBackgorund(ViewUtils.getDrawable(R.drawable.alert_dialog_single_selector_verify_photo))
                                    .setSinglePostiveBackground(ViewUtils.getDrawable(R.drawable.custom_dialog_title_bg_verify_photo))
                                    .setSinglePostiveTextColor(R.color.white)
                                    .setTitle(title).setTitleColor(R.color.black)
                                    .setMsgColor(R.color.gray).setMsg(content)
                                    .setPositiveButton(R.string.upload_photo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the picker first, then dismisses this dialog.
                                            chosePhotoDialog();
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        } else {
                            startPhotoVerification();
                        }
                    }
                }
            }
        });
    }

    //选择图片
    private void chosePhotoDialog() {
        Bundle opt = new Bundle();
        // The option keys below are read by UploadPhotoUtil's dialog; the request code is stored
        // as a long, not an int.
        opt.putInt("ImageSelectorCallFrom", 2);
        opt.putBoolean("isVerifyPhoto", true);
        opt.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
        opt.putBoolean("UploadPhotoWithoutDesc", true);
        opt.putBoolean("needshowcenter", true);
        UploadPhotoUtil.showUploadPhotoDialog(mActivity, opt);
    }

    //照片验证的请求
    private void startPhotoVerification() {
        openPage("VerifyPhotoActivity");
    }

    @Override
    protected void onHiddenChanged() {
        // Reapplies the toolbar each time the fragment becomes visible, which re-evaluates the
        // verify and pending state.
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    protected int getSortBy() {
        // The boolean resource decides the source: the cached filter's sort_by when true,
        // otherwise 0.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ? CacheUtils.getInstance().getFilterBean().getSort_by() : 0; //目前是在filter中选择的sortby;
    }

    @Override
    protected FilterBean getFilter() {
        // The cached filter is copied into a fresh bean, so callers changing the result do not
        // touch the cache. If copying throws, the partly filled or empty bean is still returned.
        FilterBean tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Builds a new adapter on each call and keeps it in the field that the event handlers and
        // the free-chat callback use.
        adapter = new BrowseAdapterPisces(mContext, userProfileList, false);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The scroll listener shares this layout manager, so it observes the same positions the
        // list lays out.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // The spacing dimension is passed as the last of the decoration's four values; the others
        // are 0.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, spacingInPixels));
    }


    @Override
    protected void onGetBrowseListFinished() {
        // Only the first finished load changes the flag; later loads leave it false.
        if(showBanner){
            showBanner = false;
        }
    }

    @Override
    protected boolean canRefresh() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    protected boolean showRecentGoldMembers() {
        // Driven entirely by a boolean resource.
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }


    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View v) {
        // Bound to the btnChangeFilter view through the annotation and delegates straight to the
        // base implementation.
        super.changeFilterOptions(v);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        // Any BrowseRefreshEvent re-runs the base filter load with the current getFilter and
        // getSortBy values.
        doFilter();
    }

    //滚动至第一个页面
    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Ignored while the fragment is not really visible, for a null event, or before the list
        // view is bound.
        if (!realVisible() || event == null || mRecyclerView == null) return;
        //top level event
        if (event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    //更新私信图标
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Only the first entry with a matching user id is updated. A message event sets is_chatted
        // to 1, a delete event sets it to 0, and the rows are redrawn.
        for (int i = 0; i < userProfileList.size(); i++) {
            // The entry's id is the receiver of equals, so a null event.userId simply matches
            // nothing.
            if (userProfileList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    // Writes only when the flag is not already 1, but the rows are redrawn either
                    // way.
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void getFreeChatStatus() {
        // The call is enqueued, not executed, so this method returns before any response.
        Call<ChatFreeStatusBean> call = HttpApiClient.getFreeChatStatus();
        call.enqueue(new CustomCallBack<ChatFreeStatusBean>() {
            @Override
            public void onSuccess(Call<ChatFreeStatusBean> call, ChatFreeStatusBean response) {
                if (adapter != null) {
                    // Header choice: res "0" gives no header; otherwise a golden user gets none;
                    // otherwise the cached tip flag decides. For example, res "1", a non-golden
                    // user and a tip flag of true show the header.
                    if ("0".equals(response.getRes())) {
                        adapter.setHasHeader(false);
                    } else {
                        if (App.getCurrentUser().isGolden()) {
                            adapter.setHasHeader(false);
                        } else {
                            if (CacheUtils.getInstance().getShowChatWithOneTip()) {
                                adapter.setHasHeader(true);
                            } else {
                                adapter.setHasHeader(false);
                            }
                        }
                    }
                    // Redraws after any header change so the list gains or loses its header row.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }


}
