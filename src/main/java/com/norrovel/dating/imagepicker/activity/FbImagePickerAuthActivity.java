/*
 * Gets Facebook permission and returns the user's photo albums to the launching screen as JSON.
 * initUI fetches the albums right away when there is an active token with permissions; otherwise
 * it registers a login callback and starts login, and the login result comes back through
 * onActivityResult into the CallbackManager. The album fetch ends with RESULT_OK and the raw JSON
 * when any album has photos, and otherwise with RESULT_CANCELED and an error code. The cancel and
 * back paths also post a FbAndInsCloseActivityEvent on the EventBus with a code.
 */
package com.norrovel.dating.imagepicker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.facebook.FbAlbumDataBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumsBean;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Desc: 授权Activity
 */
@BindLayoutById(layoutId = "activity_fb_image_oauth")
public class FbImagePickerAuthActivity extends ToolbarActivity {
    protected final String TAG = getClass().getName();
    protected Context mContext;
    /**
     * Holds the launching intent's extras. The album JSON is added to it, so the result intent
     * returns the caller's own extras as well.
     */
    protected Bundle bundle = null;
    /**
     * Set from the ImageSelectorCallFrom extra. It stays -1 when that extra is absent, and then a
     * successful login returns RESULT_OK without fetching albums.
     */
    protected int mType = -1;
    /**
     * Created only in registerFacebook, so it stays null when the user was already logged in;
     * onActivityResult and onDestroy check for that.
     */
    protected CallbackManager callbackManager;

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    @Override
    protected void initUI() {
        mProgressCombineView.showContent();
        mProgressCombineView.setVisibility(View.VISIBLE);
        mContext = this;
        bundle = getIntent().getExtras();
        if(null != bundle) {
            mType = bundle.getInt("ImageSelectorCallFrom", -1);
        }
        if(isLoggedIn()){
            getAllPhotos();
        } else {
            registerFacebook();
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList ("public_profile,email,user_birthday,user_photos,user_friends"));
        }
    }

    /**
     * 获取FB相册
     */
    protected void getAllPhotos(){
        // The loading view stays up until the callback runs, and every branch of onCompleted ends
        // in finish().
        mProgressCombineView.showLoading();
        GraphRequest graphRequest=GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i(TAG,"get photo");

                        if (object!=null) {
                            String objects=object.toString();
                            Log.i(TAG,"get photo:"+objects);
                            Gson gson = new Gson();
                            FbAlbumsBean mFbAlbumBean = gson.fromJson(objects,FbAlbumsBean.class) ;
                            // Results are returned only when at least one album has a photos
                            // list; albums without photos before it don't count.
                            boolean hasPhotos = false;
                            // A null albums field or data list leaves hasPhotos false, so an
                            // account with no albums ends as a failure.
                            if (mFbAlbumBean.getAlbums() != null && mFbAlbumBean.getAlbums().getData() != null) {
                                for (FbAlbumDataBean album : mFbAlbumBean.getAlbums().getData()) {
                                    hasPhotos = hasPhotos || album.getPhotos() != null;
                                }
                            }
                            if(hasPhotos) {
                                Intent intent = new Intent();
                                if (bundle == null) {
                                    bundle = new Bundle();
                                }
                                bundle.putString("EXTRA_IMPORT_PHOTO_ALBUMS", objects);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            } else {
                                // After posting 4041, control falls through to the shared failure
                                // result below. The result code is 4042 whether there were no
                                // photos or no response at all.
                                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4041));
                            }
                            Intent intent = new Intent();
                            intent.putExtra("extra_facebook_login_error_code", 4042);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        } else {
                            Log.i(TAG,"get photo null");
                            // A null response posts 404 on the bus but still returns 4042 in the
                            // result intent.
                            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(404));
                            Intent intent = new Intent();
                            intent.putExtra("extra_facebook_login_error_code", 4042);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Asks for at most 20 albums, each with its name and at most 100 photos, and only the
        // picture and source fields of each photo.
        parameters.putString("fields", "albums.limit(20){name, photos.limit(100){picture,source}}");
        graphRequest.setParameters(parameters);
        // Runs asynchronously; the activity stays open until onCompleted calls finish().
        graphRequest.executeAsync();
    }

    private boolean isLoggedIn() {
        // An active token with an empty permission set counts as logged out, which sends the user
        // through login again.
        return AccessToken.isCurrentAccessTokenActive() && !AccessToken.getCurrentAccessToken().getPermissions().isEmpty();
    }

    protected void registerFacebook() {
        callbackManager=CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A caller type means the albums are wanted, so a successful login goes straight
                // to the fetch; otherwise the login alone is the result.
                if(mType != -1) {
                    getAllPhotos();
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login reports 0 both on the bus and in the result intent, the same
                // code the back paths post.
                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
                Intent intent = new Intent();
                intent.putExtra("extra_facebook_login_error_code", 0);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                // A login error reports 404 both on the bus and in the result intent.
                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(404));
                Intent intent = new Intent();
                intent.putExtra("extra_facebook_login_error_code", 404);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Posts 0 after calling finish(); finish() only marks the activity as closing, so the
        // event is still sent.
        finish();
        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            finish();
        }
        // Returns false for every key, including back after this method has already finished the
        // activity.
        return false;
    }

    @Override
    protected void initTopBar(){
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The tint reads mContext, which initUI assigns, so it depends on initUI having run first.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setTitle("");
        setCenterTitle(com.norrovel.dating.lib.R.string.label_facebook);
    }

    /**
     * Facebook授权请求码
     */
    public final static int REQUEST_FACEBOOK_OAUTH = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled here, and only a RESULT_OK from it closes this screen;
        // any other request code goes to the CallbackManager when login was started.
        switch (requestCode) {
            case 100: {
                Log.i(TAG, "get photo onActivityResult 100");
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "get photo onActivityResult 100  close this activity");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
            default:
                if(callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registerFacebook ran, because the callback was added to the single
        // shared LoginManager instance.
        if(callbackManager != null){
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }
}
