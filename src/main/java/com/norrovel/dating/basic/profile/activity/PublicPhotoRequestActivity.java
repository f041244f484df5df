/*
 * Shows the users who asked to see the current user's photos, loads them from the server in pages
 * of offset items, and lets the user delete a request. When the list is empty, it offers either
 * photo upload or a jump to the main browsing page. initViews sets up the recycler view and posts
 * the first refresh. Pull-to-refresh calls refresh(), which replaces the list, and scrolling to
 * the end calls loadMore(), which appends items and advances page_num. Both paths reorder
 * mListBean so that requests with approved 0 come first, and showView() then picks between the
 * list and the empty panel from the adapter's item count. EventBus subscribers, registered in
 * initUI and unregistered in onDestroy, update the empty panel after an upload and drop blocked
 * users from the list.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.AccessPhotoAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is bound by resource name through the annotation, and the activity registers itself
 * as the XRecyclerView loading listener, so the view calls onRefresh and onLoadMore directly.
 */
@BindLayoutById(layoutId = "activity_public_photo_request")
public class PublicPhotoRequestActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    /**
     * Refresh, loadMore, sortingList, deletion and block events all change this list in place, and
     * each change is followed by notifyDataSetChanged on the adapter built from it.
     */
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<CommonArrayBean>();
    private AccessPhotoAdapter mAccessPhotoAdapter;

    @BindViewById
    private XRecyclerView rvManageAccess;

    private static final int        VERTICAL_ITEM_SPACE = 2;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private Button btnBrowse;
    @BindViewById
    private TextView tvEmpty;

    @BindViewById
    private TextView tvSubEmpty;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Page size sent with every request, and the count that loadMore compares each response
     * against.
     */
    private int offset = 15;
    /**
     * Start position for the next loadMore request. It counts the items received so far, not
     * pages, and refresh resets it to the size of the first page.
     */
    int page_num = 0;
    /**
     * Set once a load-more brings back no items, after which later load-more results are ignored;
     * refresh clears it.
     */
    private volatile boolean isLastPage = false;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }

        // Dims the back icon on press and restores it on release; returning false leaves the
        // toolbar's own click handling in place.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                    default:
                        break;
                    }
                }
                return false;
            }
        });

        setCenterTitle(R.string.public_photo_request);
    }

    @Override
    protected void initUI() {
        NotifyUtil.cancelNotification(0, 1);
        initViews();
        // Registration here pairs with the unregister in onDestroy; both subscribers use views
        // that initViews has already set up.
        EventBus.getDefault().register(this);
    }

    private void initViews() {

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvManageAccess.setLayoutManager(mLayoutManager);
        mAccessPhotoAdapter = new AccessPhotoAdapter(this, mListBean, longClickListener);
        rvManageAccess.setArrowImageView(R.drawable.iconfont_downgrey);
        rvManageAccess.setAdapter(mAccessPhotoAdapter);
        rvManageAccess.setLoadingListener(this);
        
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));

        // Posting defers the loading indicator and the first request until the view's queued work
        // has run on the UI thread.
        rvManageAccess.post(new Runnable(){
            @Override
            public void run() {
                mProgressCombineView.showLoading();
                refresh();
            }         
        });

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Fetches the first page (start 0, offset items) and shows the list view before the call so
     * the pull indicator stays visible.
     */
    private void refresh() {
        isLastPage = false;
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        HttpApiClient.getPhotoRequest(0, offset).enqueue(new CustomCallBack<PhotoRequestResBean>() {

            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean commonArraylistBean) {
            	StringBuilder sb = new StringBuilder();
            	for (int i = 0; i < commonArraylistBean.getUnsee_list().size(); i++) {
            		sb.append(commonArraylistBean.getUnsee_list().get(i).getUsr_id()).append(",");
            	}
            	
                // Only a non-empty result replaces the list. Otherwise the current entries stay,
                // the list view is hidden, and showView decides from the adapter count what to
                // show.
                if (commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
                	mListBean.clear();
                	mListBean.addAll(commonArraylistBean.getRes());
                	sortingList(mListBean);
                	// Sets the start for the first load-more to the count just received; for
                	// example, 15 items give a page_num of 15.
                	page_num = commonArraylistBean.getRes().size();
                	mAccessPhotoAdapter.notifyDataSetChanged();
                	rvManageAccess.smoothScrollToPosition(0);
                } else {
                	rvManageAccess.setVisibility(View.GONE);
                }

                rvManageAccess.refreshComplete();
                showView();
                
                // After every successful refresh, both the profile's request counter and the
                // cached notice counter are reset to zero.
                App.getCurrentUser().getComplete_profile_info().setPublic_photo_request_num("0");
                App.getInstance().cache_noticeBean.setNew_request_my_photo_num(0);
            }


            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                rvManageAccess.refreshComplete();
            }


            @Override
            public void onError(BaseBean errorBean) {
            	rvManageAccess.refreshComplete();
            	
            }
            // showView also runs here, so the progress view gives way to the content or the empty
            // panel on this path too.
            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
            	super.onFinish(call);
            	showView();
            }
        });
    }

    /**
     * Replaces the progress view with content. An adapter count below 1 fills and shows the empty
     * panel; otherwise the list is shown.
     */
    private void showView() {

        mProgressCombineView.showContent();

        if (mAccessPhotoAdapter.getItemCount() < 1) {
            showNoRequest();
            rvManageAccess.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Delivered on the main thread; re-running showView makes showNoRequest read the current
     * user's pictures again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {

        showView();

    }


    /**
     * Leaves the panel unchanged when the user or profile is null. With at least one profile
     * picture it offers browsing; with none, or a null list, it offers upload.
     */
    private void showNoRequest() {
        UserBean userBean = App.getCurrentUser();
        if (userBean == null) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean == null) {
            return;
        }

        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            btnBrowse.setVisibility(View.VISIBLE);
            btnUploadPhoto.setVisibility(View.GONE);
            tvEmpty.setText(R.string.Nobody_requested_access);
            tvSubEmpty.setText(R.string.check_get_attention);
            tvSubEmpty.setVisibility(View.VISIBLE);

        } else {
            btnUploadPhoto.setVisibility(View.VISIBLE);
            btnBrowse.setVisibility(View.GONE);
            tvEmpty.setText(R.string.no_public_photo_yes);
            tvSubEmpty.setText(R.string.upload_public_get_attention);
            tvSubEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Requests offset items starting at page_num and appends them to the list.
     */
    private void loadMore() {
        HttpApiClient.getPhotoRequest(page_num, offset).enqueue(new CustomCallBack<PhotoRequestResBean>() {

            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean commonArraylistBean) {
                // For example, with 40 requests and a page size of 15, refresh gives 15 (page_num
                // 15), load-more adds 15 (30) and then 10 (40), and the next empty response sets
                // isLastPage.
                if (!isLastPage && commonArraylistBean != null &&  commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {

                    if (commonArraylistBean.getRes().size() < offset) {
                        isLastPage = false;
                    }
                    mListBean.addAll(commonArraylistBean.getRes());
                    sortingList(mListBean);
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    // Advances the start for the next page by the number of items received, the
                    // same rule refresh() uses.
                    page_num += commonArraylistBean.getRes().size();
                } else {
                    isLastPage = true;
                }
                // Runs on both success branches so the load-more footer stops in every case.
                rvManageAccess.loadMoreComplete();

            }
            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                rvManageAccess.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
            	rvManageAccess.loadMoreComplete();
            }
        });
    }
    
    /**
     * Stable partition: entries with approved 0 move to the front and the rest follow, each group
     * keeping its order. For example, approved values 1,0,2,0 become 0,0,1,2. Data is rewritten in
     * place and the same list is returned.
     */
    private LinkedList<CommonArrayBean> sortingList(LinkedList<CommonArrayBean> Data) {
        LinkedList<CommonArrayBean> data1 = new LinkedList<CommonArrayBean>();
        LinkedList<CommonArrayBean> data2 = new LinkedList<CommonArrayBean>();

        for (int i = 0; i < Data.size(); i++) {
            if (Data.get(i).getApproved() == 0) {
                // 未操作
                data1.add(Data.get(i));
            } else {
                // 已操作
                data2.add(Data.get(i));
            }
        }
        Data.clear();
        Data.addAll(data1);
        Data.addAll(data2);
        return Data;
    };
    
    
    /**
     * A long press asks for confirmation before deleting the request at the given adapter
     * position.
     */
    private AccessPhotoAdapter.OnLongClickListener longClickListener = new AccessPhotoAdapter.OnLongClickListener() {

        @Override
        public void onLongClick(final int position) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            confirmDialog.builder().setMsg(R.string.delete_request).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed locally before the server call, so the list updates at
                    // once; the captured data and position allow it to be undone.
                    final CommonArrayBean data = mListBean.get(position);
                    mListBean.remove(position);
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    showView();
                    HttpApiClient.deletePhotoRequest(data.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {


                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        }
                        
                        @Override
                        public void onError(BaseBean errorBean) {
                            // On a server error the entry goes back at its old index and the view
                            // is refreshed.
                            mListBean.add(position, data);
                            mAccessPhotoAdapter.notifyDataSetChanged();
                            showView();
                        }
                    });
                }
            }).show();
        }

    };


    /**
     * Handles both empty-panel buttons and ignores the click when the context is null or the click
     * comes too soon after the last one.
     */
    @OnClickEvent(ids = { "btnUploadPhoto","btnBrowse" })
    public void onClickEvent(View view) {
        if (mContext == null) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }

        int i = view.getId();
        if (i == R.id.btnUploadPhoto) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 1);
            // Passes the current picture count, or 0 when the list is null, with a maximum of 26
            // to the upload dialog.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                    getCurrentUser().getComplete_profile_info().getPictures() == null ? 0
                            : getCurrentUser().getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("extra_can_edit_photo", true);

            UploadPhotoUtil.showUploadPhotoDialog(PublicPhotoRequestActivity.this, bundle);
        } else if (i ==  R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // Opens the main page on the MATCH_RESET menu item and closes this screen.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            this.openPage("Main", bundle);
            PublicPhotoRequestActivity.this.finish();

        }
    }


    /**
     * Uses EventBus's default posting-thread mode. It removes only the first entry whose usr_id
     * equals event.userId, then refreshes the adapter and the empty panel.
     */
    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }
        }
        mAccessPhotoAdapter.notifyDataSetChanged();

        showView();
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no later event reaches this activity's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
