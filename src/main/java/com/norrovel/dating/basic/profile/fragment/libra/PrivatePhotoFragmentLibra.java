/*
 * Shows a user's private photo album in a ViewPager. The owner sees their photos and an edit menu
 * for deleting them. Any other viewer sees the photos only once their access request is approved;
 * otherwise they see a request button or a notice that the request was sent. viewCreated reads the
 * profile bean from the fragment arguments, getPhotoList decides which of the pager, empty image
 * and request panel are visible and fills listView with one inflated item per picture, and
 * initViewPager then hands listView to the adapter. Deletes, unblocks and access requests run as
 * enqueued calls whose callbacks update the bean and the views, while upload and share-status
 * events arrive over EventBus.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.libra.PrivatePhotoPicturesAdapter;
import com.norrovel.dating.basic.profile.dialog.libra.EditPhotoDialogLibra;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 查看私有相册
 */
public class PrivatePhotoFragmentLibra extends BaseFragment implements EditPhotoDialogLibra.onItemClickInterface {

    @BindViewById(id = "vpAlbum")
    private ViewPager mViewPager;
    @BindViewById
    private TextView tvIndexTop;
    @BindViewById
    private TextView tvIndex;
    @BindViewById(id = "img_more_edit")
    private ImageView mImageViewEditPhoto;
    /**
     * Holds one inflated album item per private picture, filled by addViewList and passed to the
     * pager adapter in initViewPager.
     */
    protected List<View> listView = new ArrayList();
    @BindViewById
    private TextView tvRequestPrivatePhoto;
    @BindViewById
    private LinearLayout llRequestSend;
    @BindViewById
    private LinearLayout llRequestPrivate;
    @BindViewById
    private RelativeLayout rlPhoto;
    @BindViewById
    private ImageView tvNoPhoto;

    private static final String ARG_PARAM_USER_PROFILE_BEAN = "arg_param_user_profile_bean";

    private PrivatePhotoPicturesAdapter mPrivatePhotoPicturesAdapter;
    private LinkedList<PictureBean> mPrivatePicturesList;
    private UserProfileBean userProfileBean;
    /**
     * Index of the page currently shown, kept by the page listener and the gallery dismiss
     * callback; removePhoto deletes the picture at this index.
     */
    private int currentPos;

    private EditPhotoDialogLibra mEditPhotoDialogLibra;
    private Call<BaseBean> mUnBlockCall;
    private Call<BaseBean> mRequestPrivatePhotoCall;
    private Call<BaseBean> mDeletePhotoCall;
    private CustomProgressDialog mLoadingDialog;

    /**
     * A public no-argument constructor lets the system recreate the fragment; the profile comes
     * back from the arguments bundle, not from constructor parameters.
     */
    public PrivatePhotoFragmentLibra() {
        // Required empty public constructor
    }


    /**
     * 根据UserProfileBean 构建新的实例
     *
     * @param userProfileBean
     * @return 新实例
     */
    public static PrivatePhotoFragmentLibra newInstance(UserProfileBean userProfileBean) {
        PrivatePhotoFragmentLibra fragment = new PrivatePhotoFragmentLibra();
        Bundle args = new Bundle();
        // The bean must be Serializable to go into the Bundle; viewCreated reads it back under the
        // same key.
        args.putSerializable(ARG_PARAM_USER_PROFILE_BEAN, userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the unblock and request-access calls are cancelled here; the delete call is
        // cancelled in onDestroy.
        if (this.mUnBlockCall != null) this.mUnBlockCall.cancel();
        if (this.mRequestPrivatePhotoCall != null) this.mRequestPrivatePhotoCall.cancel();
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_photo_fragment_libra, container, false);
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registration here is paired with the unregister call in onDestroy.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_PARAM_USER_PROFILE_BEAN);
            // If arguments exist but hold no bean, setup stops here, so the pager adapter and
            // mEditPhotoDialogLibra are never created. With no arguments at all, setup continues
            // with a null bean.
            if (userProfileBean == null) return;
        }
        if (!isMyProfile()) {
            mImageViewEditPhoto.setVisibility(View.GONE);
            tvIndex.setVisibility(View.GONE);
            tvIndexTop.setVisibility(View.VISIBLE);
            // From here on tvIndex points at the top label, so every later index update in this
            // class writes to the visible top label instead of the hidden one.
            tvIndex = tvIndexTop;
        }
        // getPhotoList fills listView before initViewPager builds the adapter from it, so the
        // first pages exist when the adapter is attached.
        getPhotoList();
        initViewPager();
        mEditPhotoDialogLibra = new EditPhotoDialogLibra(mContext);
        mEditPhotoDialogLibra.setTvMainVisibility(false);
        mEditPhotoDialogLibra.setItemClickInterface(this);

    }

    private void initViewPager() {
        mPrivatePhotoPicturesAdapter = new PrivatePhotoPicturesAdapter(listView, userProfileBean, getChildFragmentManager());
        mPrivatePhotoPicturesAdapter.mOnDismissListener = new ProfileGalleryDialogLibra.OnDismissListener() {
            @Override
            public void onDismiss(int pos) {
                currentPos = pos;
                mViewPager.setCurrentItem(pos, false);
            }
        };
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(mPrivatePhotoPicturesAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                if (mPrivatePicturesList != null && mPrivatePicturesList.size() > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    // The label is one-based, so selecting page 0 of 5 shows "1/5".
                    tvIndex.setText(String.format(Locale.US, "%d/%d", position + 1, mPrivatePicturesList.size()));
                    if (position == mPrivatePicturesList.size() - 1) {
                        // On the last page the parent may intercept touches again, so a further
                        // swipe can reach the enclosing container; on every other page the pager
                        // keeps the swipe.
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 获取私有相册数据
     */
    private void getPhotoList() {
        if (userProfileBean != null) {
            // mPrivatePicturesList is taken from the bean, and removePhoto and updatePhoto write
            // it back with setPrivate_pictures. If the bean's list is null, no visibility is
            // changed at all.
            mPrivatePicturesList = userProfileBean.getPrivate_pictures();
            if (mPrivatePicturesList != null) {
                if (mPrivatePicturesList.size() > 0) {
                    if (isMyProfile()) {
                        rlPhoto.setVisibility(View.VISIBLE);
                        tvNoPhoto.setVisibility(View.GONE);
                        llRequestPrivate.setVisibility(View.GONE);
                        addViewList(mPrivatePicturesList);
                        tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPrivatePicturesList.size()));
                    } else {
                        mImageViewEditPhoto.setVisibility(View.GONE);
                        tvNoPhoto.setVisibility(View.GONE);
                        // Only the exact string "1" counts as approved; any other value, including
                        // null, leads to the request panel.
                        boolean isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
                        if (isApproved) {//请求已经通过
                            rlPhoto.setVisibility(View.VISIBLE);
                            llRequestPrivate.setVisibility(View.GONE);
                            addViewList(mPrivatePicturesList);
                            tvIndex.setVisibility(View.VISIBLE);
                            tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPrivatePicturesList.size()));
                        } else {
                            llRequestPrivate.setVisibility(View.VISIBLE);
                            tvIndex.setVisibility(View.GONE);
                            rlPhoto.setVisibility(View.GONE);
                            // This only chooses between the request button and the sent notice; it
                            // makes no network call.
                            requestPrivatePhoto();
                        }
                    }
                } else {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);

                    tvIndex.setVisibility(View.GONE);
                    mImageViewEditPhoto.setVisibility(View.GONE);
                    llRequestPrivate.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClickEvent(ids = "tvRequestPrivatePhoto")
    public void onClickevent(View view) {
        if (view.getId() == R.id.tvRequestPrivatePhoto) {
            // Only the request button is bound to this handler, so the id check is the single
            // route to requestAccess.
            requestAccess();
        }
    }

    /**
     * 显示私有相册请求页面
     */
    private void requestPrivatePhoto() {
        String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
        // Only "0" means no request has been sent yet and shows the button; any other value,
        // including empty or null, shows the sent notice.
        if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
            tvRequestPrivatePhoto.setVisibility(View.VISIBLE);
            llRequestSend.setVisibility(View.GONE);
        } else {
            tvRequestPrivatePhoto.setVisibility(View.GONE);
            llRequestSend.setVisibility(View.VISIBLE);
        }
    }

    private void requestAccess() {
        // isBlocked also returns true when the bean is null, so a missing profile leads to the
        // unblock dialog rather than a request.
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    // Once the user confirms the dialog, the whole check runs again, so a request
                    // is sent only after every hide setting passes.
                    requestAccess();
                }
            });
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
            showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else {
            requestPrivateAlbumAccess(userProfileBean.getAccount().getUsr_id());
        }

    }

    private void requestPrivateAlbumAccess(final String userID) {
        mRequestPrivatePhotoCall = RestClient.requestPrivateAlbum(userID);
        // The loading dialog opens after the call object is created and is closed in onFinish,
        // which CustomCallBack presumably runs after success or error.
        openLoadingDialog();
        mRequestPrivatePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // After a successful request the album stays hidden and only the sent notice
                // shows, matching the non-"0" branch of requestPrivatePhoto.
                llRequestSend.setVisibility(View.VISIBLE);
                tvRequestPrivatePhoto.setVisibility(View.GONE);
                tvIndex.setVisibility(View.GONE);
                mImageViewEditPhoto.setVisibility(View.GONE);
                rlPhoto.setVisibility(View.GONE);
                tvNoPhoto.setVisibility(View.GONE);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(R.string.user_profile_fail_request);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    private boolean isBlocked() {
        return userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    private void unBlock(final String usrId) {
        // Nothing is sent unless the status is exactly "1".
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            mUnBlockCall = RestClient.block("un_block", usrId);
            mUnBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The status and events change only while the fragment still has a context; a
                    // response that arrives after detach leaves the bean unchanged.
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(usrId, true));
                        EventBus.getDefault().post(new UserBlockEvent(userProfileBean.getAccount().getUsr_id(), "0"));
                        // usrId must be a decimal integer string, because Integer.parseInt throws
                        // NumberFormatException on anything else.
                        Utils.upBlockStatus(Integer.parseInt(usrId), 0);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {}

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * 提示是否关闭profile hidden
     *
     * @param info     提示信息
     * @param runnable 点击回调
     */
    private void showOpenProfile(String info, @Nullable Runnable runnable) {
        // The runnable goes to the dialog builder; requestAccess passes itself so the check
        // repeats after confirmation.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(info).show();
    }


    /**
     * 获取私有相册单个模块
     * R.layout.item_user_profile_album_aries
     *
     * @return 私有相册单个模块
     */
    public View getAlbumItemView() {
        // Inflated with a null parent, so the item's root layout params are not applied until the
        // pager adds it.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * 将私有相册数列表生成View列表
     *
     * @param list
     */
    private void addViewList(List list) {
        if (list != null) {
            // Clearing first means repeated calls rebuild the pages and never append duplicates.
            listView.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View view = getAlbumItemView();
                LoadingDraweeView photoView = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
                // Pictures are read from mPrivatePicturesList by index, so list must be that same
                // list, as every caller passes it. Only index 0 can get the black-and-white
                // controller, and only when the resource flag is true.
                if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri uri = Uri.parse(mPrivatePicturesList.get(i).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                    photoView.setController(controller);
                } else {
                    photoView.loadImageUri(mPrivatePicturesList.get(i).getPicture());
                }
                listView.add(view);
            }
        }
    }


    /**
     * 监听事件
     *
     * @param view
     */
    @OnClickEvent(ids = "img_more_edit")
    public void onClickEvent(View view) {
        // Taps within the fast-click window are dropped, so the edit dialog cannot open twice.
        if (ViewUtils.isFastClick()) return;
        if (view.getId() == R.id.img_more_edit) {
            if (mPrivatePicturesList != null && mPrivatePicturesList.size() > 0) {
                mEditPhotoDialogLibra.show();
            }
        }
    }

    @Override
    public void makeMainPhoto() {

    }

    @Override
    public void removePhoto() {
        // Uses the page index from the pager listener; with 3 photos and the second one showing,
        // currentPos is 1.
        PictureBean pictureBean = mPrivatePicturesList.get(currentPos);
        if (pictureBean.isDeleted()) {
            // Pictures flagged as deleted go to a separate endpoint; others use deletePhoto with
            // the extra argument "1".
            mDeletePhotoCall = HttpApiClient.deleteDeniedPhoto("" + pictureBean.getItem_id());
        } else {
            mDeletePhotoCall = HttpApiClient.deletePhoto("" + pictureBean.getItem_id(), "1");
        }
        openLoadingDialog();
        mDeletePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The local list is changed only after the server confirms, so a failed call
                // leaves the pages as they were.
                mPrivatePicturesList.remove(currentPos);
                if (mPrivatePicturesList.size() == 0) {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);
                }
                userProfileBean.setPrivate_pictures(mPrivatePicturesList);
                // getPhotoList rebuilds listView from the shortened list and resets the
                // visibilities, including the empty state when no photos are left.
                getPhotoList();
                if (currentPos > 0) {
                    // The label shows currentPos over the new size, so deleting index 2 of 4 shows
                    // "2/3". When currentPos is 0, the "1/n" text set by getPhotoList stays.
                    tvIndex.setText(String.format(Locale.US, "%d/%d", currentPos, mPrivatePicturesList.size()));
                }

                mPrivatePhotoPicturesAdapter.setUserProfileBean(userProfileBean);
                mPrivatePhotoPicturesAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new PhotoUpdateEvent());
                if (currentPos == 0) {
                    // An extra event goes out only when the removed picture was at index 0.
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Both branches show an offline message, chosen by whether the network reports as
                // available.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The edit dialog and the loading dialog close after either outcome.
                mEditPhotoDialogLibra.dismiss();
                closeLoadingDialog();
            }
        });


    }

    private void openLoadingDialog() {
        // Each call builds a new dialog and overwrites the reference, so the open and close calls
        // must stay paired one to one.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is no longer
        // showing is left in place.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent refuseApproveEvent) {
        if (userProfileBean != null) {
            // A value of 0 stores "0"; any other value stores "1". Only the bean changes here, and
            // no view is refreshed.
            if (refuseApproveEvent.isSharePhotos == 0) {
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
            } else {
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
            }
        }
    }

    /**
     * Delivered on the main thread because updatePhoto touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhoto();
    }

    private void updatePhoto() {
        UserBean userBean = App.getCurrentUser();
        // Returns early when there is no current user or no complete profile info, leaving the
        // album unchanged.
        if (userBean == null || userBean.getComplete_profile_info() == null) return;
        // Replaces the album with the current user's private pictures and writes them into the
        // displayed bean.
        mPrivatePicturesList = getUser().getComplete_profile_info().getPrivate_pictures();
        userProfileBean.setPrivate_pictures(mPrivatePicturesList);
        getPhotoList();
        mPrivatePhotoPicturesAdapter.setUserProfileBean(userProfileBean);
        mPrivatePhotoPicturesAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeletePhotoCall != null) {
            mDeletePhotoCall.cancel();
        }
        // The delete call is cancelled before unregistering, so no pending delete can update this
        // fragment afterwards.
        EventUtils.unregisterEventBus(this);
    }


    private boolean isMyProfile() {
        if (userProfileBean != null) {
            String userId = userProfileBean.getAccount().getUsr_id();
            String currentUserId = getUser().getUsr_id();
            // TextUtils.equals is null-safe: two null ids count as equal, and a single null counts
            // as different.
            return TextUtils.equals(userId, currentUserId);
        } else {
            return false;
        }
    }
}
