/*
 * Previews one picked or captured image before it is sent, then returns the chosen file to the
 * caller as the activity result. The image path and a "from" marker arrive in the Intent.
 * initImage checks that the file exists, records it as the original and compresses it with
 * LubanUtils; its callback shows the compressed copy through showImage, which also records the
 * decoded preview size. The rechoose button restarts the album or camera according to "from", and
 * onActivityResult feeds the new file back through initImage. Sending returns the compressed or
 * the original path, depending on the checkbox, together with that width and height.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;

@BindLayoutById(layoutId = "activity_image_preview")
public class ImagePreviewActivity extends ToolbarActivity {
    /**
     * Request codes for the album and the camera; their values also match the "from" strings "200"
     * and "100" tested in initUI and ReSelectImage.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * 来源(是从拍照过来的还是从选取过来的)
     */
    private String from;
    /**
     * 图片路径
     */
    private String mPath;
    /**
     * 压缩前的原图路径
     */
    private String mOriginalPath;
    /**
     * 相机拍照生成的图片URL
     */
    private Uri fileUri;
    /**
     * 相机拍照生成的图片URL path
     */
    private String mCurrentPhotoPath;
    /**
     * 高，宽
     */
    private int mHeight = 0, mWidth = 0;

    @BindViewById
    private ZoomableDraweeView ivPreview;
    @BindViewById
    private Button btnRechoose;
    @BindViewById
    private CheckBox cbSendOriginalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideStatusBar(true);
    }

    private void hideStatusBar(boolean isHide) {
        // true ORs FLAG_FULLSCREEN into the window flags and false masks it out, leaving every
        // other flag untouched.
        if (isHide) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @Override
    @OnClickEvent(ids = {"btnSend", "btnRechoose"})
    public void onClick(View v) {
        // The send button and the action_send menu item build the same result Intent and then
        // finish.
        int i = v.getId();
        if (i == R.id.btnSend) {
            Intent intent = new Intent();
            // With the checkbox ticked the uncompressed file is returned, otherwise the compressed
            // copy made in initImage.
            intent.putExtra("path", cbSendOriginalImage.isChecked() ? mOriginalPath : mPath);
            intent.putExtra("height", mHeight);
            intent.putExtra("width", mWidth);
            intent.putExtra("cbSendOriginalImage", cbSendOriginalImage.isChecked());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (i == R.id.btnRechoose) {
            ReSelectImage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_send) {
            // Same result as the send button in onClick: path chosen by the checkbox, plus the
            // decoded preview height and width.
            Intent intent = new Intent();
            intent.putExtra("path", cbSendOriginalImage.isChecked() ? mOriginalPath : mPath);
            intent.putExtra("height", mHeight);
            intent.putExtra("width", mWidth);
            intent.putExtra("cbSendOriginalImage", cbSendOriginalImage.isChecked());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getExtraData() {
        // "from" has to be present, since initUI and ReSelectImage call equals on it.
        mPath = getIntent().getStringExtra("path");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_image_preview);
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // 按下与抬起时切换返回图标颜色
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tints the navigation icon while it is pressed and restores the theme color on
                // release; returning false lets the touch continue to normal click handling.
                if (ImagePreviewActivity.this.mToolbar != null && ImagePreviewActivity.this.mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ImagePreviewActivity.this.mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(ImagePreviewActivity.this.mContext,
                                    R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            ImagePreviewActivity.this.mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(ImagePreviewActivity.this.mContext,
                                    R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        // The whole toolbar is hidden after setup, so the title and icon configured above stay out
        // of view.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set back to true whenever the activity becomes visible again, including on return from
        // the album or camera, which clear it just before leaving.
        LifeCycleHandler.allowShowLockPage = true;
    }

    /**
     * 打开相册
     */
    private void sendImageByAlbum() {
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(it, IMAGE_STORE);
    }

    /**
     * 打开相机拍照
     */
    private void sendImageByCamera() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing starts when no app can handle the capture intent.
        if (it.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            // fileUri and mCurrentPhotoPath are replaced only when a temp file could be created;
            // otherwise the earlier values are kept and used.
            if (tempFile != null) {
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), it, tempFile);
                mCurrentPhotoPath = tempFile.getAbsolutePath();
            }
            it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            LifeCycleHandler.allowShowLockPage = false;
            startActivityForResult(it, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) { //相机拍照
            // The camera writes to fileUri, so the image is read back from the path stored
            // alongside it rather than from the returned Intent.
            if (resultCode == RESULT_OK && fileUri != null) {
                initImage(mCurrentPhotoPath);
            }
        } else if (requestCode == IMAGE_STORE) {  //相册
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Album picks are processed only on KitKat or newer; FileUtil turns the
                    // returned content URI into a file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        initImage(FileUtil.getFilePath(this, data.getData()));
                    }
                }
            }
        }
    }

    @Override
    protected void initUI() {
        if (from.equals("200")) {  //相册过来
            btnRechoose.setText(R.string.btn_rechoose);
        } else if (from.equals("100")) {  //拍照
            btnRechoose.setText(R.string.btn_retake);
        }

        initImage(mPath);
    }

    private void initImage(String path) {
        //初步过滤，true有图片，false无图片或者没有读写权限
        File mFile = new File(path);
        // A missing file shows a toast and closes the preview without setting a result.
        if (!mFile.exists()) {
            ToastUtils.textToast(R.string.pictures_not_find);
            finish();
        } else {
            // Recorded before compression, so the size label and the send-original option refer to
            // this file.
            mOriginalPath = path;
            //开始鲁班文件压缩
            LubanUtils.compress(mFile, mContext, new LubanUtils.LubanInter() {
                @Override
                public void getlubanFile(File file) {
                    // If compression yields no file, mPath and the preview stay as they were.
                    if (file != null) {
                        // mPath now points at the compressed file, which is sent back unless the original is requested.
                        mPath = file.getPath();
                        showImage(mPath);
                    }
                }
            });
        }
    }

    private void showImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A missing or empty compressed file closes the activity instead of showing a preview.
            if (file.exists() && file.length() > 0) {
                // The label shows the original file's size, not the size of the compressed copy
                // being previewed.
                cbSendOriginalImage.setText(getString(R.string.btn_send_original_image) + "(" + getFileSize(new File(mOriginalPath).length()) + ")");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass fills only the dimensions into options, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                //获取图片大小
                BitmapFactory.decodeFile(path, options);
                int bitHeight = options.outHeight;
                int bitWidth = options.outWidth;
                int target_width, target_height;
                // Fits the longer side to the screen: a 4000×3000 image on a 1080-wide screen gets
                // a 1080×810 target; square and portrait images fit the screen height instead.
                if (bitWidth > bitHeight) {
                    target_width = getWindowManager().getDefaultDisplay().getWidth();
                    target_height = target_width * bitHeight / bitWidth;
                } else {
                    target_height = getWindowManager().getDefaultDisplay().getHeight();
                    target_width = bitWidth * target_height / bitHeight;
                }

                // 计算缩放比例
                int inSampleSize = 1;
                // Doubles the sample size while both halved dimensions still exceed the target.
                // For 4000×3000 against 1080×810 the halves are 2000 and 1500: both exceed the
                // target, giving 2. Then 750 is not above 810, so inSampleSize stays 2.
                if (bitHeight > target_height || bitWidth > target_width) {
                    final int heightRatio = bitHeight / 2;
                    final int widthRatio = bitWidth / 2;
                    while ((heightRatio / inSampleSize) > target_height
                            && (widthRatio / inSampleSize) > target_width) {
                        inSampleSize *= 2;
                    }
                }

                try {
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;

                    // Scale factors from the sampled size to the target: 1080/(4000/2) and
                    // 810/(3000/2) both give 0.54 in the example.
                    float bx = (float) target_width / (bitWidth / inSampleSize);
                    float by = (float) target_height / (bitHeight / inSampleSize);
                    Matrix mat = new Matrix();
                    mat.postScale(bx, by);

                    // Second decode with the sample size applied; in the example this yields a
                    // 2000×1500 bitmap.
                    Bitmap bitdst = BitmapFactory.decodeFile(path, options);

                    ExifInterface exif = new ExifInterface(path);
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    // ROTATE_90 and ROTATE_180 add a rotation to the matrix; every other case
                    // leaves it as scaled.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            mat.postRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            mat.postRotate(180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            break;
                    }
                    // Taken from the sampled bitmap, 2000×1500 in the example, and returned with
                    // the send result; both stay 0 until a preview has been decoded.
                    mHeight = bitdst.getHeight();
                    mWidth = bitdst.getWidth();
                    // Fresco loads the compressed file itself, resized to the decoded dimensions.
                    ResizeOptions resizeOptions = new ResizeOptions(mWidth, mHeight);
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                            .setResizeOptions(resizeOptions)
                            .build();
                    // Passing the view's current controller lets Fresco reuse it when the preview
                    // is replaced after a rechoose.
                    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(ivPreview.getController())
                            .build();
                    ivPreview.setController(controller);

                } catch (IOException e) {
                    // An IOException from reading EXIF leaves the preview unchanged and only shows
                    // a toast.
                    ToastUtils.textToast(R.string.tips_image_load_error);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * 文件大小，自动转换为B、K、M
     *
     * @param size: 单位B
     */
    private String getFileSize(long size) {
        StringBuilder strSize = new StringBuilder();
        // Integer division truncates: 1536000 bytes give "1500K" and 2621440 give "2M", while
        // values below 1024 keep the "B" unit.
        if (size < 1024) {
            strSize.append(size).append("B");
        } else if (size < 1024 * 1024) {
            strSize.append(size / 1024).append("K");
        } else {
            strSize.append(size / 1024 / 1024).append("M");
        }
        return strSize.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重新选择图片
     */
    private void ReSelectImage() {
        // Reopens the source the image came from; any other "from" value does nothing.
        if (from.equals("200")) {  //相册
            sendImageByAlbum();
        } else if (from.equals("100")) {  //相机
            sendImageByCamera();
        }
    }

}
