/*
 * Shows a profile's photos in a swipeable pager and, when the profile is the signed-in user's own,
 * lets them delete a photo or make one the main photo. The profile arrives through fragment
 * arguments. getPhotoList and addViewList turn its picture list into one inflated view per photo,
 * and the pager adapter shares that view list. Edit actions from EditPhotoDialogLibra call the
 * server, rearrange mPublicPicturesList in place, write it back to the profile and rebuild the
 * views. Event-bus messages about avatar or upload changes reload the pictures from the current
 * user's profile.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.libra.PublicPhotoPicturesAdapter;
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
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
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

public class PublicPhotoFragmentLibra extends BaseFragment implements EditPhotoDialogLibra.onItemClickInterface {

    private static final String ARG_PARAM_USER_PROFILE_BEAN = "arg_param_user_profile_bean";

    private UserProfileBean userProfileBean;

    @BindViewById
    private TextView tvIndex;

    @BindViewById
    private TextView tvIndexTop;

    @BindViewById
    private RelativeLayout rlPhoto;

    @BindViewById(id = "img_more_edit")
    private ImageView mImageViewEditPhoto;
    private LinkedList<PictureBean> mPublicPicturesList;
    private PublicPhotoPicturesAdapter mPublicPhotoPicturesAdapter;
    private CustomProgressDialog mLoadingDialog;
    private EditPhotoDialogLibra mEditPhotoDialogLibra;

    protected List<View> listView = new ArrayList<>();
    private int currentPos;
    @BindViewById(id = "vpAlbum")
    private ViewPager mViewPager;

    @BindViewById
    private ImageView tvNoPhoto;

    private Call<BaseBean> mDeletePhotoCall;
    private Call<BaseBean> mSetAvatarCall;

    public PublicPhotoFragmentLibra() {
        // Required empty public constructor
    }

    /**
     * Stores the profile as a Serializable argument, which viewCreated reads back.
     */
    public static PublicPhotoFragmentLibra newInstance(UserProfileBean userProfileBean) {
        PublicPhotoFragmentLibra fragment = new PublicPhotoFragmentLibra();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_USER_PROFILE_BEAN, userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_photo_fragment_libra, container, false);
    }

    /**
     * Registers on the event bus here, and onDestroy unregisters. getPhotoList must run before
     * initViewPager so that listView is already filled when the adapter receives it.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_PARAM_USER_PROFILE_BEAN);
        }
        // A null profile also counts as not mine, so the edit button is hidden.
        if (!isMyProfile()) {
            mImageViewEditPhoto.setVisibility(View.GONE);
            tvIndex.setVisibility(View.GONE);
            tvIndexTop.setVisibility(View.VISIBLE);
            // Points tvIndex at the top label so every later index update on another user's
            // profile lands there.
            tvIndex = tvIndexTop;
        }
        getPhotoList();
        initViewPager();
        mEditPhotoDialogLibra = new EditPhotoDialogLibra(mContext);
        mEditPhotoDialogLibra.setItemClickInterface(this);
    }

    /**
     * The adapter holds the same listView instance that addViewList clears and refills, so
     * notifyDataSetChanged is enough to show rebuilt views.
     */
    private void initViewPager() {
        mPublicPhotoPicturesAdapter = new PublicPhotoPicturesAdapter(listView, userProfileBean, getChildFragmentManager());
        // When the full-screen gallery closes, the pager jumps without animation to the photo last
        // viewed there, and currentPos follows it.
        mPublicPhotoPicturesAdapter.mOnDismissListener = new ProfileGalleryDialogLibra.OnDismissListener() {
            @Override
            public void onDismiss(int index) {
                currentPos = index;
                mViewPager.setCurrentItem(index, false);
            }
        };
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(mPublicPhotoPicturesAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPos is the index the edit actions act on, so it must track every page
                // change.
                currentPos = position;
                if (mPublicPicturesList != null && mPublicPicturesList.size() > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    // Shows a one-based index, e.g. position 2 of 5 photos reads "3/5".
                    tvIndex.setText(String.format(Locale.US, "%d/%d", position + 1, mPublicPicturesList.size()));
                    // On the last page the parent may intercept touches again, so a further swipe
                    // can pass to it. On the other pages the pager keeps the gesture.
                    if (position == mPublicPicturesList.size() - 1) {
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
     * Reloads mPublicPicturesList from the profile bean and refreshes the views. When the profile
     * or its list is null, the visibility of the photo area and the empty image stays unchanged.
     */
    private void getPhotoList() {
        if (userProfileBean != null) {
            mPublicPicturesList = userProfileBean.getPictures();
            if (mPublicPicturesList != null) {
                if (mPublicPicturesList.size() > 0) {
                    rlPhoto.setVisibility(View.VISIBLE);
                    tvNoPhoto.setVisibility(View.GONE);
                    addViewList(mPublicPicturesList);
                    // The index resets to the first photo, because rebuilding the views starts at
                    // position one.
                    tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPublicPicturesList.size()));

                } else {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);
                }
            }
        }
    }

    public View getAlbumItemView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
        return view;
    }

    /**
     * Inflates one album item per entry of data but takes each URL from mPublicPicturesList, so
     * both lists must have the same length.
     */
    private void addViewList(List data) {
        if (data != null) {
            listView.clear();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                View view = getAlbumItemView();
                LoadingDraweeView photoView = view.findViewById(R.id.simpleDraweeViewAlbumItem);
                // Only the first photo, the main one, can be rendered in black and white, and only
                // when that boolean resource is set.
                if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri uri = Uri.parse(mPublicPicturesList.get(i).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                    photoView.setController(controller);
                } else {
                    photoView.loadImageUri(mPublicPicturesList.get(i).getPicture());
                }
                listView.add(view);
            }
        }
    }

    @OnClickEvent(ids = "img_more_edit")
    public void onClickEvent(View v) {
        // isFastClick filters out rapid repeat taps.
        if (!ViewUtils.isFastClick()) {
            if (v.getId() == R.id.img_more_edit) {
                if (mPublicPicturesList != null && mPublicPicturesList.size() > 0) {
                    // The dialog is told to hide its make-main option when the current photo is
                    // already first.
                    if (currentPos == 0) {
                        mEditPhotoDialogLibra.setTvMainVisibility(false);
                    } else {
                        mEditPhotoDialogLibra.setTvMainVisibility(true);
                    }
                    mEditPhotoDialogLibra.show();
                }
            }
        }
    }

    /**
     * Runs when the dialog's make-main option is chosen, and sends the item id of the photo at
     * currentPos to the server.
     */
    @Override
    public void makeMainPhoto() {
        final PictureBean pictureBean = mPublicPicturesList.get(currentPos);
        mSetAvatarCall = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());
        openLoadingDialog();
        mSetAvatarCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

                // Swaps the chosen photo with the first one. For [A,B,C,D] with currentPos 2:
                // remove gives [A,B,D], adding at 0 gives [C,A,B,D], taking A out of slot 1 gives
                // [C,B,D], and inserting A at 2 gives [C,B,A,D].
                mPublicPicturesList.remove(currentPos);
                mPublicPicturesList.add(0, pictureBean);
                PictureBean firstPictureBean = mPublicPicturesList.get(1);
                mPublicPicturesList.remove(1);
                mPublicPicturesList.add(currentPos, firstPictureBean);

                // Only pictures not flagged deleted are written back to the profile. getPhotoList
                // then reads that filtered list back into mPublicPicturesList and rebuilds the
                // views.
                LinkedList<PictureBean> realPictures = new LinkedList<>();
                for (PictureBean bean : mPublicPicturesList) {
                    if (!bean.isDeleted()) {
                        realPictures.add(bean);
                    }
                }
                userProfileBean.setPictures(realPictures);

                getPhotoList();

                tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPublicPicturesList.size()));
                mPublicPhotoPicturesAdapter.setUserProfileBean(userProfileBean);
                mPublicPhotoPicturesAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0);
                // This fragment is itself subscribed to AvatarUpdatedEvent, so the post also runs
                // updatePhoto here.
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Picks the toast text by whether a network connection is available.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // The dialogs close whether the call succeeded or failed.
                super.onFinish(call);
                mEditPhotoDialogLibra.dismiss();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Photos flagged deleted are removed through the denied-photo endpoint, and all others through
     * the normal delete call.
     */
    @Override
    public void removePhoto() {
        PictureBean pictureBean = mPublicPicturesList.get(currentPos);
        if (pictureBean.isDeleted()) {
            mDeletePhotoCall = HttpApiClient.deleteDeniedPhoto("" + pictureBean.getItem_id());
        } else {
            mDeletePhotoCall = HttpApiClient.deletePhoto("" + pictureBean.getItem_id(), null);
        }
        openLoadingDialog();
        mDeletePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The list is shrunk locally only after the server confirms the delete.
                mPublicPicturesList.remove(currentPos);

                // getPhotoList leaves visibility untouched for an empty list, so the empty state
                // is switched on here.
                if (mPublicPicturesList.size() == 0) {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);
                }
                userProfileBean.setPictures(mPublicPicturesList);
                getPhotoList();
                // currentPos is not changed by the delete. With currentPos 2 and three photos
                // left, the index becomes "2/3". When it is 0, the "1/N" set by getPhotoList
                // stays.
                if (currentPos > 0) {
                    tvIndex.setText(String.format(Locale.US, "%d/%d", currentPos, mPublicPicturesList.size()));
                }
                mPublicPhotoPicturesAdapter.setUserProfileBean(userProfileBean);
                mPublicPhotoPicturesAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new PhotoUpdateEvent());
                // Deleting the first photo changes the main photo, so an avatar update is posted
                // as well.
                if (currentPos == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                mEditPhotoDialogLibra.dismiss();
                closeLoadingDialog();


            }
        });
    }

    /**
     * Creates a fresh progress dialog on each call, replacing the previous reference.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was actually showing.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * No thread mode is set, so the handler runs on the posting thread, including posts from this
     * fragment's own request callbacks.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhoto();
    }

    /**
     * Delivered on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhoto();

    }

    /**
     * Rebuilds the pager from the current user's profile pictures, so it gives a full view only
     * when the shown profile is the user's own.
     */
    private void updatePhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null && userBean.getComplete_profile_info() != null) {
            // The pictures come from getUser() even though the null check above was made on
            // App.getCurrentUser().
            mPublicPicturesList = getUser().getComplete_profile_info().getPictures();
            userProfileBean.setPictures(mPublicPicturesList);
            getPhotoList();
            mPublicPhotoPicturesAdapter.setUserProfileBean(userProfileBean);
            mPublicPhotoPicturesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels any request started by makeMainPhoto or removePhoto before unregistering from the
     * event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeletePhotoCall != null) {
            mDeletePhotoCall.cancel();
        }
        if (mSetAvatarCall != null) {
            mSetAvatarCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Compares the profile's account id with the signed-in user's id. TextUtils.equals is true for
     * two equal strings or for two nulls.
     */
    private boolean isMyProfile() {
        boolean isMyProfie = false;
        String userID = "";
        if (userProfileBean != null) {
            userID = userProfileBean.getAccount().getUsr_id();
            String myId = getUser().getUsr_id();
            isMyProfie = TextUtils.equals(userID, myId);
        }
        return isMyProfie;
    }
}
