package com.norrovel.dating.lib.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norrovel.dating.lib.adapter.ImportPhotoAlbumAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BlogOutEvent;
import com.norrovel.dating.lib.event.ImageClipEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.VerifyRetryPhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.widget.ImageClipData;

import java.io.InputStream;
import java.util.UUID;

import retrofit2.Call;

/**
 * Gets one photo and uploads it to the album the caller names. Extras: "show_camera_intent"
 * picks the source (0 photo library, 1 camera, 2 Instagram, 3 Facebook, 4 the local file in
 * "extra_image_file_uri"); "ImageSelectorCallFrom" is the album type (default 2);
 * "ImageSelectorRequestCode" is handed back in the PhotoUploadSuccessEvent. Without a session
 * ("UploadPhotoFrom" = "upload_photo_from_without_session", during sign-up) nothing is uploaded:
 * the photo is handed on as an ImageClipEvent. Instagram photos are imported by their own
 * sign-in screen, which this screen starts with its extras; Facebook's sign-in hands back its
 * albums, which this screen lists, a tap on one offering its photos on the import page. With
 * "is_publish_moments_status" the photo is handed to the moments screens as a MomentsPublishEvent,
 * which publish it; with "EXTRA_BLOG_OUT" = 1 it goes to the blog screens as a BlogOutEvent, which
 * open the publish page with it.
 */
public class ImageSelectorActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_FACEBOOK = 3;
    private static final int MAX_SIDE = 1280;
    private static final String FROM_WITHOUT_SESSION = "upload_photo_from_without_session";

    private Bundle mExtras;
    private boolean isOnCamera = false;
    private Uri mCameraUri;

    @Override
    protected void initUI() {
        mExtras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        switch (mExtras.getInt("show_camera_intent", 0)) {
            case 1:
                isOnCamera = true;
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mCameraUri = insertCameraUri();
                if (mCameraUri != null) {
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                    capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(capture, REQUEST_CAMERA);
                break;
            case 2:
                startActivity(new Intent(this, InstagramWebOauth.class).putExtras(mExtras));
                finish();
                break;
            case 3:
                startActivityForResult(new Intent(this, FbOauthActivity.class).putExtras(mExtras), REQUEST_FACEBOOK);
                break;
            case 4:
                String fileUri = mExtras.getString("extra_image_file_uri");
                if (fileUri != null && fileUri.startsWith("/")) {
                    fileUri = "file://" + fileUri; // a URL, as the screens that show it load
                }
                onPhotoPicked(fileUri, TextUtils.isEmpty(fileUri) ? null : decode(Uri.parse(fileUri)));
                break;
            default:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK);
                break;
        }
    }

    /**
     * Whether the camera app is open for this screen (the app is then in the background on
     * purpose).
     */
    public boolean isOnCamera() {
        return isOnCamera;
    }

    /**
     * A place for the camera app to write the full-size photo, or null when none can be made.
     */
    private Uri insertCameraUri() {
        try {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isOnCamera = false;
        if (requestCode == REQUEST_CAMERA && mCameraUri != null) {
            Uri uri = mCameraUri;
            mCameraUri = null;
            Bitmap bitmap = resultCode == RESULT_OK ? decode(uri) : null;
            getContentResolver().delete(uri, null, null);
            // A camera app that wrote nothing there hands back just its preview, read below.
            if (bitmap != null) {
                onPhotoPicked(null, bitmap);
                return;
            }
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        if (requestCode == REQUEST_PICK && data.getData() != null) {
            onPhotoPicked(data.getData().toString(), decode(data.getData()));
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            onPhotoPicked(null, (Bitmap) data.getExtras().get("data"));
        } else if (requestCode == REQUEST_FACEBOOK) {
            showFacebookAlbums(data.getStringExtra("EXTRA_IMPORT_PHOTO_ALBUMS"));
        } else {
            finish();
        }
    }

    /**
     * Reads the image, scaled down so its longer side is at most MAX_SIDE pixels.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            if (in != null) {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the Facebook albums; a tap on one offers its photos on the import page
     * (ImportPhotoAlbumAdapter), whose result finishes this screen.
     */
    private void showFacebookAlbums(String albumsJson) {
        FbAlbumsBean albums = TextUtils.isEmpty(albumsJson) ? null : new Gson().fromJson(albumsJson, FbAlbumsBean.class);
        if (albums == null || albums.getAlbums() == null) {
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ImportPhotoAlbumAdapter(this, albums.getAlbums().getData(), mExtras));
        setContentView(list);
    }

    /**
     * The new picture joins the stored user's album (public or private), as the grid picker's
     * uploads do, before the screens that show it hear of the upload.
     */
    static void addToStoredUser(int albumType, PictureBean picture) {
        if (picture != null && App.getCurrentUser() != null && (albumType <= 2 || albumType == 11)) {
            UserProfileBean profile = App.getCurrentUser().getComplete_profile_info();
            (albumType == 11 ? profile.getPrivate_pictures() : profile.getPictures()).add(picture);
            App.saveUser();
            if (albumType != 11) { // the header shows the first public photo
                EventUtils.post(new AvatarUpdatedEvent(picture.getActive() == 0));
            }
        }
    }

    private void onPhotoPicked(String path, final Bitmap bitmap) {
        if (bitmap == null) {
            finish();
            return;
        }
        final String uploadPhotoFrom = mExtras.getString("UploadPhotoFrom");
        if (FROM_WITHOUT_SESSION.equals(uploadPhotoFrom)) {
            EventUtils.post(new ImageClipEvent(path, new ImageClipEvent.ClipData(bitmap, bitmap)));
            finish();
            return;
        }
        if (mExtras.getBoolean("is_publish_moments_status")) {
            EventUtils.post(new MomentsPublishEvent(UUID.randomUUID().toString(), mExtras.getInt("ImageSelectorCallFrom", 2),
                    FileUtil.saveFile(bitmap), "", null, mExtras.getInt("EXTRA_FROM_ME")));
            finish();
            return;
        }
        if (mExtras.getInt("EXTRA_BLOG_OUT") == 1) {
            BlogOutEvent event = new BlogOutEvent();
            event.imgPath = FileUtil.saveFile(bitmap);
            EventUtils.post(event);
            finish();
            return;
        }
        int callFrom = mExtras.getInt("ImageSelectorCallFrom", 2);
        if (callFrom == 100 || callFrom == 200) {
            // A verification photo goes to the verify preview, which sends it for review; a
            // retake (200) replaces the photo the preview shows.
            String photoUri = "file://" + FileUtil.saveFile(bitmap);
            if (callFrom == 200) {
                VerifyRetryPhotoEvent event = new VerifyRetryPhotoEvent();
                event.photoPath = photoUri;
                event.isVeriryPhoto = mExtras.getBoolean("is_verify_photo");
                event.isCapturePhoto = path == null;
                EventUtils.post(event);
            } else {
                Bundle bundle = new Bundle(mExtras);
                bundle.putString("photoUri", photoUri);
                bundle.putBoolean("photoIsCapture", path == null);
                openPage(ActivityIntentConfig.ACTIVITY_INTENT_VERIFY_PREVIEW, bundle);
            }
            finish();
            return;
        }
        ImageClipData clipData = new ImageClipData();
        clipData.setBitmap(bitmap);
        int albumType = mExtras.getInt("ImageSelectorCallFrom", 2);
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        RestClient.uploadPhoto(null, albumType, "", clipData, null).enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(Call<PicturesBean> call, PicturesBean response) {
                addToStoredUser(albumType, response.getPicture());
                PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent(
                        response.getPicture() == null || response.getPicture().getActive() == 0);
                event.requestCode = (int) mExtras.getLong("ImageSelectorRequestCode");
                event.uploadPhotoFrom = uploadPhotoFrom;
                event.picturesBean = response;
                event.cropedBitmap = bitmap;
                EventUtils.post(event);
            }

            @Override
            public void onFinish(Call<PicturesBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
                finish();
            }
        });
    }
}
