package com.norrovel.dating.basic.profile.activity.taurus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.taurus.ManageAccessAdapterTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * manageAccess
 * 用户列表页面
 */
@BindLayoutById(layoutId = "activity_manager_access_taurus")
public class ManageAccessActivityTaurus extends ToolbarActivity implements XRecyclerView.LoadingListener, ManageAccessAdapterTaurus.OnClickEventListener {

    private static final int VERTICAL_ITEM_SPACE = 2; // item间距
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    private ManageAccessAdapterTaurus manageAccessAdapter;
    private boolean isLoading;// 刷新或加载更多网络请求状态
    private boolean isRequesting;// 访问请求处理的网络请求状态
    private CustomProgressDialog progressDialog;
    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private RecyclerView.LayoutManager mLayoutManager;
    @BindViewById
    private TextView tv_warn;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tvEmpty, tvSubEmpty;
    @BindViewById
    private Button btnUploadPhoto, btnBrowse;
    private Call<PhotoRequestResBean> refreshCall;
    private Call<PhotoRequestResBean> loadMoreCall;
    private int offset = 15; // 分页条目数
    private int from = 0; // 分页起始位置


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle(R.string.label_manage_access);
        // The toolbar's first child gets a touch listener that tints the back icon while it is
        // pressed. It returns false so the normal navigation click still happens.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        btnUploadPhoto.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.VISIBLE);

        progressDialog = new CustomProgressDialog(mContext);
        manageAccessAdapter = new ManageAccessAdapterTaurus(mContext, mListBean);
        manageAccessAdapter.setListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        refresh();

        EventBus.getDefault().register(this);

    }

    /**
     * Loads the first page. from is set to the next page start only when a non-empty page
     * arrives, so an empty or failed answer keeps from and leaves the old rows in place.
     */
    private void refresh() {
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        refreshCall = HttpApiClient.privatePhotoRequests(0, offset);
        refreshCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean commonArraylistBean) {
                // An empty or missing result does not clear mListBean; showView then decides
                // between the list and the empty state from the adapter count.
                if (commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(commonArraylistBean.getRes());
                    manageAccessAdapter.setUnSeeList(commonArraylistBean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    rvManageAccess.smoothScrollToPosition(0);
                    // Next page start. With offset 15, the first page sets from to 15, and each
                    // later non-empty page adds another 15.
                    from = offset;
                }
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.errmsg);
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                // Runs after success, failure and error alike, so the pull-to-refresh spinner and
                // the isLoading flag are always reset here.
                super.onFinish(call);
                rvManageAccess.refreshComplete();
                // showView runs even after a network failure, so an empty adapter can replace the
                // error view with the empty state.
                showView();
                isLoading = false;
            }
        });
    }

    /**
     * manageAccessPage状态判断
     */
    private void showView() {
        // getItemCount below 1 shows the empty layout; the text and buttons there depend on
        // whether the user has private pictures.
        if (manageAccessAdapter.getItemCount() < 1) {
            rvManageAccess.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
            showNoRequest();
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            tv_warn.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing changes when the user or the profile info is null, so the empty layout keeps the
     * buttons set in initUI.
     */
    private void showNoRequest() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                // If the user has private pictures, the empty state invites browsing. Otherwise it
                // asks the user to upload a picture.
                if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                    tvEmpty.setText(R.string.Nobody_requested_access_private);
                    tvSubEmpty.setText(R.string.view_get_attention);
                    tvSubEmpty.setVisibility(View.VISIBLE);
                    btnUploadPhoto.setVisibility(View.GONE);
                    btnBrowse.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setText(R.string.no_private_photo_yes);
                    tvSubEmpty.setVisibility(View.GONE);
                    btnUploadPhoto.setVisibility(View.VISIBLE);
                    btnBrowse.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 点击进入用户详情
     */
    @Override
    public void onItemClick(View view, int position) {
        // While a refresh is running, mListBean may be cleared and refilled, so clicks are ignored
        // to keep the position tied to the row shown.
        if (!isLoading) {
            IntentUtils.toUserProfile(mContext, mListBean.get(position));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onAccessClick(final View view, int position) {
        // Ignore taps while a list load or another approve/decline call is running, or when the
        // position no longer matches a loaded row.
        if (isLoading || isRequesting || position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean commonArrayBean = mListBean.get(position);
        // Set before the call so a second tap cannot start a parallel request; onFinish clears it
        // again on every outcome.
        isRequesting = true;
        progressDialog.show();
        RestClient.approvePrivateAlbumRequest(commonArrayBean.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                progressDialog.dismiss();
                commonArrayBean.setApproved(1);
                manageAccessAdapter.notifyDataSetChanged();
                // RefuseApproveEvent is handled by this class too (refuseApproveEvent), so
                // approving also triggers a full onRefresh of the list.
                EventUtils.post(new RefuseApproveEvent(1));
                // The cached pending-request count is only lowered while it is above zero, so it
                // never goes negative. For example, 1 becomes 0 and 0 stays 0.
                int requestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (requestNum > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(requestNum - 1);
                }
                EventUtils.post(new NoticeEvent());
                showView();
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                view.setEnabled(true);
                isRequesting = false;
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                isRequesting = false;
            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
                view.setEnabled(true);

                manageAccessAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 拒绝或删除访问请求
     */
    @Override
    public void onDeclineClick(View view, final int position) {
        // Declining is blocked while any list load or approve/decline call is still running.
        if (isLoading || isRequesting) {
            return;
        }

        final CommonArrayBean data = mListBean.get(position);
        // Rows that are not 0 get a confirmation dialog before removal; rows still at 0 are
        // removed at once.
        if (data.getApproved() != 0) {
            CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext)
                    .builder()
                    .setMsg(R.string.This_access_request_will_be_deleted)
                    .setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeAccept(position);
                        }
                    }).setCanceledOnTouchOutside(true);
            confirmDialog.show();
        } else {
            removeAccept(position);
        }
    }

    /**
     * Sends approval value 0 for this row's user and marks the row hidden by the owner on success;
     * failure and error set the hidden flag back to 0.
     */
    private void removeAccept(final int position) {
        final CommonArrayBean data = mListBean.get(position);
        isRequesting = true;
        progressDialog.show();
        RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                progressDialog.dismiss();
                data.setHidden_by_owner(1);
                data.setApproved(0);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    // getUsr_id is a String, so parseInt throws if the id is not a plain decimal
                    // integer.
                    messageManager.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                }

                // Unlike the approve path, NoticeEvent is posted only when the count was really
                // lowered.
                int requestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (requestNum > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(requestNum - 1);
                    EventUtils.post(new NoticeEvent());
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                data.setHidden_by_owner(0);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
                isRequesting = false;
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                isRequesting = false;
            }

            @Override
            public void onError(BaseBean errorBean) {
                data.setHidden_by_owner(0);
                progressDialog.dismiss();
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Shared with onLoadMore, so a refresh and a load-more never run at the same time and
        // never move from at the same time.
        if (isLoading) {
            return;
        }
        isLoading = true;
        refresh();
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadMoreCall = HttpApiClient.privatePhotoRequests(from, offset);
        loadMoreCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean commonArraylistBean) {
                // Rows are appended and from advances only for a non-empty page; an empty page
                // means nothing more to load, and from stays where it is.
                if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
                    mListBean.addAll(commonArraylistBean.getRes());
                    manageAccessAdapter.setUnSeeList(commonArraylistBean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    from = from + offset;
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.errmsg);
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                // Runs after every outcome, so the footer spinner always stops and isLoading is
                // always cleared.
                rvManageAccess.loadMoreComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @OnClickEvent(ids = {"btnBrowse", "btnUploadPhoto"})
    public void onClickEvent(View view) {
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }

        if (view.getId() == R.id.btnUploadPhoto) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            // Passes the current number of pictures, so the picker can cap new picks against the
            // maximum below.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getCurrentUser().getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);

        } else if (view.getId() == R.id.btnBrowse) {
            // Brings the existing Main page to the front, resets its menu to the match item, then
            // closes this screen.
            CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * 删除block的用户
     */
    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        // The size is read once, but the loop breaks right after the single removal, so it never
        // indexes past the shrunk list.
        int beanSize = mListBean.size();
        for (int i = 0; i < beanSize; i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                // Asks the notice service to update the counts after the blocked user's request is
                // gone.
                mContext.startService(new Intent(mContext, UpdateNoticeService.class));
                break;
            }
        }
        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unblockUserEvent(UserProfileBlockEvent event) {
        // Only the unblock action reloads the list; other UserProfileBlockEvent actions are
        // ignored.
        if (event.action.equals("action_un_block_user") && manageAccessAdapter != null) {
            onRefresh();
            mContext.startService(new Intent(mContext, UpdateNoticeService.class));
        }
    }

    @Subscribe
    public void refuseApproveEvent(RefuseApproveEvent event) {
        onRefresh();
    }

    /**
     * 照片上传成功后刷新列表
     */
    @Subscribe()
    public void refreshOnUpload(PhotoUploadSuccessEvent event) {
        // Calls refresh directly, without the isLoading guard that onRefresh uses.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending page calls stops their callbacks from touching views after the
        // activity is destroyed.
        if (refreshCall != null)
            refreshCall.cancel();
        if (loadMoreCall != null)
            loadMoreCall.cancel();
        // Must match the register call in initUI; otherwise the bus keeps delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 广播提示
     */
    @Subscribe()
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Only approval events tagged MainActivityApproval are shown here; needPending decides
        // which message text the popup uses.
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String topMsg;
            if (event.needPending) {
                topMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                topMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup popup = new SnackTopPopup(this, topMsg);
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }
}
