/*
 * Bottom-anchored, full-screen dialog that offers three ways to start a blog post (text, camera,
 * album) plus a close control. onCreate inflates the layout, binds the annotated LinearLayouts and
 * the ClickEvent handler through MasonViewUtils, builds the shared Bundle and tints the status
 * bar. ClickEvent checks the current user's isBlogHasTheme flag. If it is set, text opens the
 * PublishBlog page, and camera or album go through a runtime permission request to
 * ImageSelectorActivity. If it is not set, BlogDescDialog is shown instead. The Context is cast to
 * ToolbarActivity for the text path and to BaseActivity for the camera and album paths, so it must
 * be such an activity.
 */
package com.norrovel.dating.lib.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

public class PostBlogDailog extends Dialog{
    /**
     * Kept so the dialog can inflate its layout, read resources and cast to the hosting activity
     * to open pages and request permissions.
     */
    private Context mContext;
    @BindViewById
    private LinearLayout ll_txt;
    @BindViewById
    private LinearLayout ll_camera;
    @BindViewById
    private LinearLayout ll_album;
    @BindViewById
    private LinearLayout ll_close;
    /**
     * Created in initView through set2ImageSelectorBundle, so it is null until onCreate has run.
     * page2album and page2camera both reuse it and overwrite show_camera_intent before each
     * launch.
     */
    private Bundle bundle;

    public PostBlogDailog(@NonNull Context context) {
        // Falls back to PostBlogDialogStyle when no theme is given.
        this(context, R.style.PostBlogDialogStyle);
    }

    public PostBlogDailog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the bound views and the bundle exist before any click can arrive.
        initView();
        setStatusBar(mContext);
    }

    private void setStatusBar(Context context) {
        //修改状态栏颜色
        int color = context.getResources().getColor(R.color.text_theme);
        StatusBarCompat.setStatusBarColor(getWindow(), color, true);////true为设置为亮色，状态栏改为深色
    }

    private void initView(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pre_postblog, null);
        setContentView(contentView);
        // Runs after setContentView so the inflated views are available for the annotated fields
        // and the ClickEvent handler.
        MasonViewUtils.getInstance(mContext).inject(this,contentView);
        set2ImageSelectorBundle();
    }

    @Override
    public void show() {
        super.show();
        // The attributes are applied after super.show() so they act on the window being shown.
        // MATCH_PARENT in both directions with zero decor padding makes the dialog cover the whole
        // screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }


    @OnClickEvent(ids = {"ll_txt", "ll_camera", "ll_album", "ll_close"})
    public void ClickEvent(View view) {
        // Ignores rapid repeat taps so a page or permission request is not opened twice.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();

        if (App.getCurrentUser().isBlogHasTheme()){//有权限发博客
            if (id == R.id.ll_txt) {
                ((ToolbarActivity) mContext).openPage("PublishBlog");
            } else if (id == R.id.ll_camera) {
                page2camera();
            } else if (id == R.id.ll_album) {
                page2album();
            }

            // Reached for every id, including ll_close, which matches none of the branches above
            // and so only closes the dialog.
            this.dismiss();
        }else {//没权限，提示
            this.dismiss();

            // ll_close just closes. Any other choice replaces this dialog with BlogDescDialog.
            if (id != R.id.ll_close) {//如果不是点击关闭
                BlogDescDialog blogDescDialog = new BlogDescDialog(mContext);
                blogDescDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // When BlogDescDialog is cancelled, PublishBlog opens only if both the
                        // blog title and the description held by BlogBaseInfoManager are non-null.
                        if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null)
                            ((ToolbarActivity) mContext).openPage("PublishBlog");
                    }
                });
                blogDescDialog.show();
            }
        }
    }


    /**
     * 设置去imageselectorbundle
     */
    private void set2ImageSelectorBundle() {
        // A fresh Bundle on each initView. The album and camera paths differ only in the
        // show_camera_intent value they add later.
        bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("ImageSelectorCallFrom", 89);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_BLOG_OUT", 1);
    }

    /**
     * 去相册
     */
    protected void page2album() {
        BaseActivity baseActivity = (BaseActivity) mContext;
        String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The same launch runs from onGranted and onLessTarget, so either callback opens the
        // selector.
        baseActivity.requestRunTimePermission(permission, new BasePermissionListener(mContext) {
            @Override
            public void onGranted() {
                // 0 here and 1 in page2camera is the only difference between the album and camera
                // launches.
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }

            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
            }
        }, PermissionEnum.PHOTO);
    }

    private void page2camera(){
        BaseActivity baseActivity = (BaseActivity) mContext;
        // The camera path also asks for CAMERA, on top of the two storage permissions that the
        // album path requests.
        String[] permission = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        baseActivity.requestRunTimePermission(permission, new BasePermissionListener(mContext) {
            @Override
            public void onGranted() {
                // 1 marks the camera variant of the same ImageSelectorActivity launch.
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }

            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
            }
        }, PermissionEnum.CAMERA );
    }
}
