/*
 * Shows a grid of Facebook photos from which one image can be selected. On view creation it
 * configures the picker from ImagePicker.getInstance() and builds the adapter. If the current
 * access token is active and has permissions, it requests the user's albums through the Graph API;
 * otherwise it shows a connect panel. Tapping that panel, or a Graph call that returns no object
 * while the fragment is attached, opens the authorisation screen with request code 1006. Both the
 * Graph response and that screen's result JSON go through handleFacebookPictureJson, which appends
 * photo URLs to the shared images list and refreshes the adapter.
 */
package com.norrovel.dating.imagepicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.imagepicker.GridSpacingItemDecoration;
import com.norrovel.dating.imagepicker.ImagePicker;
import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.imagepicker.activity.FbImagePickerAuthActivity;
import com.norrovel.dating.imagepicker.adapter.ImageRecyclerAdapter;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.imageloader.GlideImageLoader;
import com.norrovel.dating.imagepicker.util.Utils;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FbAlbumBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumDataBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumsBean;
import com.norrovel.dating.lib.bean.facebook.FbPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FbPictureInfoBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 照片选择页面
 */
public class FaceBookImagePickerFragment extends BaseFragment
        implements ImagePicker.OnImageSelectedListener, ImageRecyclerAdapter.OnImageItemClickListener {

    /**
     * Switches between a loading state and the content; it stays hidden while the connect panel is
     * shown.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * The fragment's context cast to BaseActivity; initUi throws ClassCastException if the host is
     * any other kind of context.
     */
    private BaseActivity toolbarActivity;
    @BindViewById(id = "recycler")
    private RecyclerView mRecyclerView;
    private ImagePicker imagePicker;
    @BindViewById
    private LinearLayout llConnectFb;
    @BindViewById
    private TextView tvConnectFacebook;
    private ImageRecyclerAdapter mRecyclerAdapter;
    /**
     * Collects every photo from every handled JSON string; items are only ever added, so a second
     * result is appended after the first.
     */
    private ArrayList<ImageItem> images;

    /**
     * Returns the adapter built in initUi, or null if the view has not been created yet.
     */
    public ImageRecyclerAdapter getmRecyclerAdapter() {
        return mRecyclerAdapter;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_book_image_picker, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUi();
    }

    /**
     * Whenever the fragment becomes visible, the camera tile is switched off again on the picker
     * obtained from ImagePicker.getInstance().
     */
    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        if (isVisible) {
            if (imagePicker != null) {
                imagePicker.setShowCamera(false);
            }
        } else {
            if (imagePicker != null) {
            }
        }
    }

    /**
     * The adapter must exist before getFaceBookPhotos runs, because the Graph callback calls
     * refreshData on it; the adapter starts with no images and allows one selection.
     */
    private void initUi() {
        toolbarActivity = ((BaseActivity) mContext);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                     //不显示拍照按钮
        imagePicker.addOnImageSelectedListener(this);         //添加监听器
        mRecyclerAdapter = new ImageRecyclerAdapter(toolbarActivity, null, false, false);
        mRecyclerAdapter.setSelectLimit(1);
        mRecyclerAdapter.setOnImageItemClickListener(this);

        if (images == null) {
            images = new ArrayList<>();
        }
        // Exactly one of the loading view and the connect panel is made visible, depending on the
        // login check.
        if (isFaceBookLoggedIn()) {
            mProgressCombineView.setVisibility(View.VISIBLE);
            llConnectFb.setVisibility(View.GONE);
            getFaceBookPhotos();
        } else {
            llConnectFb.setVisibility(View.VISIBLE);
            mProgressCombineView.setVisibility(View.GONE);
        }
        onImageSelected(0, null, false);
        // Lays the images out in a grid with Utils.spanCount columns and 3dp spacing converted to
        // pixels for this screen's density.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, Utils.spanCount));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(Utils.spanCount, Utils.dp2px(mContext, 3.0F), false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * The && short-circuits, so the token's permissions are read only after the current token has
     * been reported active; an active token with an empty permission set counts as not logged in.
     */
    private boolean isFaceBookLoggedIn() {
        return AccessToken.isCurrentAccessTokenActive() && !AccessToken.getCurrentAccessToken().getPermissions().isEmpty();
    }

    /**
     * Shows the loading state, then sends an asynchronous request for the current user's node,
     * asking only for the album fields set below.
     */
    private void getFaceBookPhotos() {
        mProgressCombineView.showLoading();
        // The callback runs after the asynchronous Graph call, when the user may have left the
        // screen; the authorisation screen is then not opened.
        GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject object, GraphResponse response) {
                // A non-null object is parsed and the content shown; a null object means no usable
                // result, and the connect panel plus the authorisation screen follow only if the
                // fragment is still added.
                if (null != object) {
                    String objects = object.toString();
                    handleFacebookPictureJson(objects);
                    mProgressCombineView.showContent();
                } else if (isAdded()) {
                    llConnectFb.setVisibility(View.VISIBLE);
                    mProgressCombineView.setVisibility(View.GONE);
                    connectFacebook();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks for at most 20 albums with at most 100 photos each, so one response can hold up to
        // 20 × 100 = 2000 photos; for each photo only its picture and source are requested.
        parameters.putString("fields", "albums.limit(20){name, photos.limit(100){picture,source}}");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Taps on the connect text are dropped while ViewUtils.isFastClick() returns true.
     */
    @OnClickEvent(ids = {"tvConnectFacebook"})
    public void onClickEvent(View view) {
        if (!ViewUtils.isFastClick()) {
            connectFacebook();
        }
    }

    /**
     * Opens the Facebook authorisation activity with ImageSelectorCallFrom set to 2; the request
     * code 1006 is the one onActivityResult matches.
     */
    private void connectFacebook() {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, FbImagePickerAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 1006);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1006:
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        llConnectFb.setVisibility(View.GONE);
                        mProgressCombineView.setVisibility(View.VISIBLE);
                        mProgressCombineView.showContent();
                        String jsonStr = data.getStringExtra("EXTRA_IMPORT_PHOTO_ALBUMS");
                        handleFacebookPictureJson(jsonStr);
                    } else {
                        ToastUtils.textToast("connect facebook failed");
                    }
                } else if (Activity.RESULT_CANCELED == resultCode && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int anInt = extras.getInt("extra_facebook_login_error_code");
                        if (anInt == 0) {
                            ToastUtils.textToast(getString(R.string.request_cancel));
                        } else if (anInt == 404) {
                            ToastUtils.textToast(getString(R.string.network_offline));
                        } else if (anInt == 4040) {
                            ToastUtils.textToast(getString(R.string.no_found_facebook));
                        } else if (anInt == 4042) {
                            ToastUtils.textToast(getString(R.string.no_found_facebook));
                        }
                    }
                }
                break;
            default:
                ToastUtils.textToast("requestCode:" + requestCode + "resultCode:" + resultCode);
                break;
        }
    }


    /**
     * Gson maps the JSON onto FbAlbumsBean, then the code walks albums.data and each album's
     * photos.data; each photo's source URL becomes an ImageItem. refreshData receives the whole
     * accumulated list once per album that has photo data: albums of 3 and 5 photos give two
     * refreshes, first with 3 items, then with 8.
     */
    private void handleFacebookPictureJson(String jsonStr) {
        if (images == null) {
            images = new ArrayList<>();
        }
        Gson gson = new Gson();
        Logger.json(jsonStr);
        FbAlbumsBean fbAlbumsBean = gson.fromJson(jsonStr, FbAlbumsBean.class);
        FbAlbumBean albums = fbAlbumsBean.getAlbums();
        if (albums != null) {
            List<FbAlbumDataBean> data = albums.getData();
            if (data != null) {
                for (FbAlbumDataBean albumsDatum : data) {
                    FbPhotosBean photos = albumsDatum.getPhotos();
                    if (photos == null) {
                        // An album without photos is skipped; later albums are still added.
                        continue;
                    }
                    List<FbPictureInfoBean> photosData = photos.getData();
                    if (photosData != null) {
                        for (FbPictureInfoBean photosDatum : photosData) {
                            String photosDatumSource = photosDatum.getSource();
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = photosDatumSource;
                            images.add(imageItem);
                            // The item is already in the list, but the list holds the same object,
                            // so setting sourceType after add still reaches the adapter.
                            imageItem.sourceType = 2;
                        }
                        mRecyclerAdapter.refreshData(images);
                    }
                }

            }
        }
    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {

    }

    /**
     * Removes the listener registered in initUi so the picker no longer refers to this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (imagePicker != null) {
            imagePicker.removeOnImageSelectedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {
    }
}
