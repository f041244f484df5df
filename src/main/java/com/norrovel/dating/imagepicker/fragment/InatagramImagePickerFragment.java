/*
 * Shows a grid of Instagram images from which one can be selected. If an Instagram access token is
 * cached, it starts a rotating loading indicator and fetches the user's media over OkHttp;
 * otherwise it shows a connect panel. The OkHttp callbacks run off the main thread: a successful
 * response with meta code "200" keeps image entries and image children of carousel entries,
 * serialises their URLs to JSON and passes them to handleInstagramPictureJson on the UI thread.
 * The OAuth screen, opened with request code 1007, returns JSON that goes through the same method.
 * Failure paths end in showConnectButton, and every parsed URL is appended to the images list with
 * sourceType 1.
 */
package com.norrovel.dating.imagepicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.imagepicker.GridSpacingItemDecoration;
import com.norrovel.dating.imagepicker.ImagePicker;
import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.imagepicker.activity.InstagramImagePickerOauthActivity;
import com.norrovel.dating.imagepicker.adapter.ImageRecyclerAdapter;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.imageloader.GlideImageLoader;
import com.norrovel.dating.imagepicker.util.Utils;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.intstagram.InsDataBean;
import com.norrovel.dating.lib.bean.intstagram.InsMediaBean;
import com.norrovel.dating.lib.bean.intstagram.InsPhotoBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 照片选择页面
 */
public class InatagramImagePickerFragment extends BaseFragment
        implements ImagePicker.OnImageSelectedListener, ImageRecyclerAdapter.OnImageItemClickListener {

    /**
     * The fragment's context cast to BaseActivity in initUi; a host that is any other kind of
     * context throws ClassCastException there.
     */
    private BaseActivity toolbarActivity;
    @BindViewById(id = "recycler")
    private RecyclerView mRecyclerView;
    /**
     * Together with iv_loading this forms the loading indicator; the rotation started in initUi is
     * cleared each time the indicator is hidden.
     */
    @BindViewById
    private LinearLayout llProgress;
    @BindViewById
    private ThemeImageView iv_loading;
    private ImagePicker imagePicker;
    /**
     * The connect panel and the grid container are switched in opposite directions:
     * showConnectButton hides the grid, and a successful load hides the panel and shows the grid.
     */
    @BindViewById
    private LinearLayout llConnectInstagram, llFbRecyclerView;
    @BindViewById
    private TextView tvConnectInstagram;
    private ImageRecyclerAdapter mRecyclerAdapter;
    /**
     * Collects the images of every handled result; items are only ever added, so a later result is
     * appended after earlier ones.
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
        return inflater.inflate(R.layout.fragment_instagram_image_picker, container, false);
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
     * The adapter is created before requestImage, because the network callback later calls
     * refreshData on it; it starts with no images and allows one selection.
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
        String instagramAccessToken = CacheUtils.getInstance().getInstagramAccessToken();
        // TextUtils.isEmpty treats both a null and an empty cached token as not connected, which
        // shows the connect panel and skips the request.
        if (TextUtils.isEmpty(instagramAccessToken)) {
            showConnectButton();
        } else {
            llConnectInstagram.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.loading_rotation);
            llProgress.setVisibility(View.VISIBLE);
            iv_loading.startAnimation(animation);
            requestImage(instagramAccessToken);
        }
        onImageSelected(0, null, false);
        // Lays the images out in a grid with Utils.spanCount columns and 3dp spacing converted to
        // pixels for this screen's density.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, Utils.spanCount));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(Utils.spanCount, Utils.dp2px(mContext, 3.0F), false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Posts its view changes to the UI thread because it is called from OkHttp callbacks, which
     * run on a background thread; when mActivity is null, nothing is changed.
     */
    private void showConnectButton() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llConnectInstagram.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.GONE);
                    iv_loading.clearAnimation();
                    llFbRecyclerView.setVisibility(View.GONE);

                }
            });
        }
    }

    //网络请求图片地址
    protected void requestImage(String accessToken) {
        Call call = RestClient.getInsPhotos(accessToken);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showConnectButton();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    String bodyStr = body.string();
                    InsPhotoBean mInsPhotoBean = JSON.parseObject(bodyStr, InsPhotoBean.class);
                    // The meta code is compared as the string "200", not as a number.
                    String code = mInsPhotoBean.getMeta().getCode();
                    if ("200".equals(code)) {
                        List<InsDataBean> mInsDataBean = mInsPhotoBean.getData();
                        List<ImportPhotoBean> mPhotoBeans = new ArrayList<>();
                        //获取图片地址集合
                        for (int i = 0; i < mInsDataBean.size(); i++) {
                            if ("image".equals(mInsDataBean.get(i).getType())) {
                                ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                                mPhotoBean.setUrl(mInsDataBean.get(i).getImages().getStandard_resolution().getUrl());
                                mPhotoBeans.add(mPhotoBean);
                            } else if ("carousel".equals(mInsDataBean.get(i).getType())) {
                                List<InsMediaBean> mInsMediaBeans = mInsDataBean.get(i).getCarousel_media();
                                for (int j = 0; j < mInsMediaBeans.size(); j++) {
                                    InsMediaBean mInsMediaBean = mInsMediaBeans.get(j);
                                    if ("image".equals(mInsMediaBean.getType())) {
                                        ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                                        mPhotoBean.setUrl(mInsMediaBean.getImages().getStandard_resolution().getUrl());
                                        mPhotoBeans.add(mPhotoBean);
                                    }
                                }
                            }
                        }
                        // Stops here if the activity is gone or finishing, so no views are touched
                        // after their activity has been torn down.
                        if (null == mActivity || mActivity.isDestroyed() || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llProgress.setVisibility(View.GONE);
                                iv_loading.clearAnimation();
                                llFbRecyclerView.setVisibility(View.VISIBLE);
                                // The list is turned into a JSON string with fastjson and parsed
                                // again, so the network result and the OAuth result share one
                                // parsing path.
                                handleInstagramPictureJson(JSON.toJSONString(mPhotoBeans));
                            }
                        });
                    } else {
                        showConnectButton();
                    }
                } else {
                    showConnectButton();
                }
            }
        });
    }

    /**
     * Runs on the UI thread: it hides the loading indicator, then opens the OAuth screen.
     */
    private void connectInstagramAgain() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                iv_loading.clearAnimation();
                connectInstagram();
            }
        });
    }

    /**
     * Taps on the connect text are dropped while ViewUtils.isFastClick() returns true.
     */
    @OnClickEvent(ids = {"tvConnectInstagram"})
    public void onClickEvent(View view) {
        if (!ViewUtils.isFastClick()) {
            connectInstagram();
        }
    }

    /**
     * Opens the Instagram OAuth activity with ImageSelectorCallFrom set to 2; the request code
     * 1007 is the one onActivityResult matches.
     */
    private void connectInstagram() {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, InstagramImagePickerOauthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 1007);
    }


    /**
     * The loading indicator is hidden for every request code before the switch. For 1007 with
     * RESULT_OK and data, the grid is shown and the EXTRA_IMPORT_PHOTO_ALBUMS string is parsed;
     * RESULT_OK without data shows a toast. With RESULT_CANCELED and data, only error code 4040
     * shows no_found_instagram, and other codes stay silent. Any other request code shows a toast
     * with both codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        llProgress.setVisibility(View.GONE);
        iv_loading.clearAnimation();
        switch (requestCode) {
            case 1007:
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        llConnectInstagram.setVisibility(View.GONE);
                        llFbRecyclerView.setVisibility(View.VISIBLE);
                        String jsonStr = data.getStringExtra("EXTRA_IMPORT_PHOTO_ALBUMS");
                        handleInstagramPictureJson(jsonStr);
                    } else {
                        ToastUtils.textToast("connect facebook failed");
                    }
                } else if (Activity.RESULT_CANCELED == resultCode && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int anInt = extras.getInt("extra_instagram_login_error_code");
                        if (anInt == 4040) {
                            ToastUtils.textToast(getString(R.string.no_found_instagram));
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
     * jsonStr must be a JSON array, because getAsJsonArray throws for any other JSON value. Each
     * element is mapped by Gson to ImportPhotoBean, and its url becomes an ImageItem path.
     * refreshData is called once, after the loop, with the whole accumulated list, so two results
     * of 4 and 6 images leave 10 items.
     */
    private void handleInstagramPictureJson(String jsonStr) {
        if (images == null) {
            images = new ArrayList<>();
        }
        Logger.json(jsonStr);
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = parser.parse(jsonStr).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement mJsonElement : jsonArray) {
            ImportPhotoBean importPhotoBean = gson.fromJson(mJsonElement, ImportPhotoBean.class);
            ImageItem imageItem = new ImageItem();
            imageItem.path = importPhotoBean.getUrl();
            images.add(imageItem);
            // The item is already in the list, but the list holds the same object, so setting
            // sourceType after add still reaches the adapter.
            imageItem.sourceType = 1;
        }
        mRecyclerAdapter.refreshData(images);
    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {

    }

    /**
     * Removes the listener registered in initUi and stops any running rotation before the fragment
     * is destroyed; the null check covers a destroy that comes before the view was bound.
     */
    @Override
    public void onDestroy() {
        if (imagePicker != null) {
            imagePicker.removeOnImageSelectedListener(this);
        }
        if (iv_loading != null) {
            iv_loading.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {
    }
}
