/*
 * Shared base for the app's activities. onCreate fills the context fields, then runs
 * setContentBefore, view injection, getExtraData, cache setup and initUI in that order. The
 * lifecycle overrides keep the isPause and isFinished flags, toasts, the soft keyboard, the status
 * bar and the IM login state in step. Runtime permissions go from requestRunTimePermission,
 * sometimes through an explanation dialog, to request code 1, whose result
 * onRequestPermissionsResult passes to the stored mListener. Whole pages and fragments in a
 * container are opened through CorePageManager, and activity results go to callbackManager when a
 * subclass has set it.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ContextWrapper;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.CallbackManager;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String TAG = BaseActivity.class.getSimpleName();//TAG
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle mSavedInstanceState;
    protected Resources mResources;
    /**
     * Chosen in initCache: the "guest" cache when nobody is logged in, otherwise a cache named by
     * the user id, so cached data of different accounts stays apart.
     */
    protected ACache myCache;//缓存

    protected InputMethodManager imm;
    /**
     * Left null here; once a subclass assigns it, onActivityResult passes every activity result on
     * to it.
     */
    protected CallbackManager callbackManager;//Facebook 回调
    /**
     * Set only by finish(); setStatusBar checks it to skip work on a closing page.
     */
    private boolean isFinished = false;
    public boolean isOffline = false;
    /**
     * Cleared in onStart and onResume, set in onStop, finish and onDestroy; onPause leaves it
     * untouched.
     */
    protected boolean isPause = false;//页面pause状态标记
    /**
     * Listener of the latest permission request; a newer request replaces it, so only the last
     * caller hears the result.
     */
    public PermissionListener mListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) { // 初始操作（绑定视图、获取传入数据、初始化界面等）
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mContext = this;
        mActivity = this;
        mResources = getResources();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hook order matters: setContentBefore runs before view injection, and getExtraData and
        // initCache run before initUI, so initUI can rely on the extras and myCache being ready.
        setContentBefore();
        MasonViewUtils.getInstance(this).inject(this);
        getExtraData();
        initCache();
        initUI();
    }

    /**
     * 请求运行时的权限（权限监听默认不携带用于区分权限是 基于其他还是不基于其他）
     *
     * @param permissions 权限
     * @param listener    监听
     */
    public void requestRunTimePermission(final String[] permissions, final PermissionListener listener) {
        // PermissionEnum.NONE takes the final branch of showPermissionDescribeDialog, so no
        // explanation dialog is shown and the system request is made at once.
        requestRunTimePermission(permissions, listener, PermissionEnum.NONE);
    }

    /**
     * 请求运行时的权限（带权限监听用于区分权限是 基于其他还是不基于其他）
     *
     * @param permissions 权限
     * @param listener    监听
     */
    public void requestRunTimePermission(final String[] permissions, final PermissionListener listener, PermissionEnum permissionEnum) {
        mListener = listener;
        // Below Android 6.0 permissions are granted at install time, so the listener gets only
        // onLessTarget and no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onLessTarget();
        } else {
            // Only permissions not yet granted are requested; asking for camera and storage with
            // camera already granted requests storage alone.
            List<String> permissionList = new ArrayList<String>();
            for (String permission : permissions) {//逐一判断你要的权限是否已经通过了,没有的话再加入到申请的队列中
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) {//申请的队列不为空,申请
                boolean needShowPermissionDescribe = ViewUtils.getBoolean(R.bool.permission_need_describe);//是否显示权限说明
                if (needShowPermissionDescribe) {//显示权限说明
                    showPermissionDescribeDialog(permissionEnum, permissionList);
                } else {
                    // Request code 1 is the only code onRequestPermissionsResult acts on.
                    ActivityCompat.requestPermissions(BaseActivity.this, permissionList
                            .toArray(new String[permissionList.size()]), 1);//一次请求权限
                }
            } else {//拥有全部权限，做相应处理
                // Nothing is left to request, so onGranted is called at once without any system
                // prompt.
                if (listener != null) {
                    listener.onGranted();
                }
            }
        }
    }

    /**
     * PHOTO, LOCATION and CAMERA may get an explanation dialog before the system prompt; PHONE and
     * every other kind go straight to the system request. The dialog is shown every time when
     * permission_is_always_need_describe is true; otherwise it is shown only if CacheUtils reports
     * this kind as not yet requested.
     */
    private void showPermissionDescribeDialog(PermissionEnum permissionEnum, final List<String> permissionList) {
        String msgAppNAme = getString(R.string.mason_app_name);
        boolean isFirstrequset;
        int title;
        String msg;
        if (permissionEnum == PermissionEnum.PHOTO) {
            isFirstrequset = CacheUtils.getInstance().getIsFirstStorageRequestPermission();
            title = R.string.label_photo_access;
            msg = ViewUtils.getString(R.string.photo_access_msg, msgAppNAme);
        } else if (permissionEnum == PermissionEnum.LOCATION) {
            isFirstrequset = CacheUtils.getInstance().getIsFirstLocationRequestPermission();
            title = R.string.label_location_access;
            msg = ViewUtils.getString(R.string.location_access_msg, msgAppNAme);
        } else if (permissionEnum == PermissionEnum.CAMERA) {
            isFirstrequset = CacheUtils.getInstance().getIsFirstCameraRequestPermission();
            title = R.string.label_camera_access;
            msg = ViewUtils.getString(R.string.camera_access_msg, msgAppNAme);
        } else if (permissionEnum == PermissionEnum.PHONE) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissionList
                    .toArray(new String[permissionList.size()]), 1);// 一次请求权限
            return;
        } else {
            ActivityCompat.requestPermissions(BaseActivity.this, permissionList
                    .toArray(new String[permissionList.size()]), 1);// 一次请求权限
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.builder().setTitle(title).setMsg(msg).setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(R.string.label_okay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system request is issued from the okay button, after the dialog has been
                // dismissed.
                dialog.dismiss();
                ActivityCompat.requestPermissions(BaseActivity.this, permissionList
                        .toArray(new String[permissionList.size()]), 1);// 一次请求权限
            }
        });
        if (ViewUtils.getBoolean(R.bool.permission_is_always_need_describe)) {//总是需要提示
            dialog.show();
        } else {
            // On the first request of a kind the first-request flag is stored and the dialog
            // shown; later requests of that kind skip the dialog and go straight to the system
            // prompt.
            if (isFirstrequset) {//满足并且是第一次请求
                if (permissionEnum == PermissionEnum.PHOTO) {
                    CacheUtils.getInstance().putFirstStorageRequestPermission();//保存第一次请求
                } else if (permissionEnum == PermissionEnum.LOCATION) {
                    CacheUtils.getInstance().putFirstLocationRequestPermission();//保存第一次请求
                } else {
                    // Only CAMERA can reach this branch, since every kind other than PHOTO,
                    // LOCATION and CAMERA returned earlier.
                    CacheUtils.getInstance().putFirstCameraRequestPermission();//保存第一次请求
                }
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this, permissionList.toArray(new String[permissionList
                        .size()]), 1);// 一次请求权限
            }
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // 请求运行时权限返回，进行判断
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code, such as codes a subclass requests itself, are
        // ignored here.
        switch (requestCode) {
            case 1:
                // An empty result array, which the system can deliver when the request is
                // interrupted, triggers no callback.
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<String>();
                    List<String> grantedPermission = new ArrayList<String>();
                    // permissions and grantResults are parallel arrays, so index i sorts each
                    // permission into the denied or the granted list.
                    for (int i = 0; i < grantResults.length; i++) {
                        int result = grantResults[i];
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermission.add(permission);
                        } else {
                            String permission = permissions[i];
                            grantedPermission.add(permission);
                        }
                    }
                    if (deniedPermission.isEmpty()) {//说明申请的所有权限都被允许
                        if (mListener != null) {
                            mListener.onGranted();
                        }
                    } else {
                        // On a partial grant the listener gets onDenied with the refused
                        // permissions first, then onGranted with the allowed ones, a list that may
                        // be empty.
                        if (mListener != null) {
                            mListener.onDenied(deniedPermission);
                            mListener.onGranted(grantedPermission);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取我自己
     */
    protected UserBean getCurrentUser() {
        return App.getCurrentUser();
    }

    /**
     * 保存我自己
     */
    protected void saveUser() {
        App.saveUser();
    }

    /**
     * 保存我自己
     */
    protected void saveUser(UserBean userBean) {
        App.saveUser(userBean);
    }

    /**
     * 页面跳转
     */
    @Override
    public void startActivity(Intent intent) {
        // mActivity is nulled in onDestroy, so a startActivity call after destruction is dropped.
        if (mContext == null || mActivity == null) {//说明界面已经销毁 不进行页面跳转
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * 初始化缓存cache
     */
    private void initCache() {//如果已登录只缓存自己的信息
        // A missing user and a user without an id both fall back to the shared guest cache.
        if (getCurrentUser() == null || getCurrentUser().getUsr_id() == null) {
            myCache = ACache.get(getApplicationContext(), "guest");
        } else {
            myCache = ACache.get(getApplicationContext(), getCurrentUser().getUsr_id());
        }
    }

    /**
     * Empty hook run before view injection, for subclass work that must come before it.
     */
    protected void setContentBefore() {

    }

    /**
     * Empty hook for reading incoming data; it runs before initCache and initUI.
     */
    protected void getExtraData() {

    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void finish() {
        // The page is marked finished before super.finish(), so checks such as setStatusBar
        // already see it.
        isFinished = true;
        isPause = true;
        super.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When the multilingual flag is set, the context is wrapped with a fixed English locale in
        // place of the Calligraphy wrapper; otherwise only the Calligraphy wrapper is applied.
        if (newBase.getResources().getBoolean(R.bool.app_multilingual_language)) {
            Locale lang = Locale.ENGLISH;
            Context context = ContextWrapper.wrap(newBase, lang);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Status bar colours are reapplied each time the page returns to the front.
        setStatusBar();

        // If the cached IM login state records a failed login, a restart login is sent each time a
        // page resumes.
        String mIMLoginState = CacheUtils.getInstance().isIMLoginState();

        if (IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)) {
            Log.i(TAG, "Back into the front desk，loginIM");
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    // UI初始化
    protected abstract void initUI();

    /**
     * Kept so that a call made while this dialog is still showing does nothing, which stops
     * dialogs from stacking.
     */
    private CustomAlertDialog usernameChangedDialog;

    public void showUsernameChangedDialog(String title, String msg, final View.OnClickListener onClickListener) {
        if (!isFinishing() && (usernameChangedDialog == null || !usernameChangedDialog.isShowing())) {
            usernameChangedDialog = new CustomAlertDialog(this).builder().setTitle(title)
                    .setCanceledOnTouchOutside(true).setMsg(msg)
                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The caller's listener runs before the dialog is dismissed.
                            onClickListener.onClick(view);
                            usernameChangedDialog.dismiss();
                        }
                    }).setCancelable(false);

            usernameChangedDialog.show();
        }
    }

    @Override
    protected void onPause() {
        // Pending toasts are cancelled and the keyboard hidden before the page loses focus.
        ToastUtils.cancelToast();
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        ToastUtils.cancelToast();
        super.onStop();
        // isPause is set after super.onStop, so it is still false while the stop itself runs.
        isPause = true;
    }

    protected <T extends View> T bindViewById(int id) {
        // Unchecked cast: the caller picks T, a wrong type fails with ClassCastException where the
        // result is assigned, and an unknown id returns null.
        T view = (T) super.findViewById(id);
        return view;
    }

    protected <T extends View> T bindViewById(int id,
                                              boolean setOnClickListener) {
        T view = (T) super.findViewById(id);
        // Clicks go to this activity's onClick, which is empty here and meant to be overridden;
        // the id must exist, because the listener is set directly on the result.
        if (setOnClickListener) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancelToast();
        // With mActivity null, later startActivity calls do nothing.
        mActivity = null;
        isPause = true;
    }

    public void closeKeyBoard() {
        // peekDecorView returns null while the window has no decor yet, and then there is nothing
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
    }

    public void openPage(String pageName) {
        openPage(pageName, null);
    }

    public void openPage(String pageName, int flag) {
        // The Context-based overloads pass the page name to CorePageManager together with
        // mContext; the shorter forms pass a null bundle.
        CorePageManager.getInstance().openPage(mContext, pageName, null, flag);
    }

    public void openPage(String pageName, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flag) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle, flag);
    }

    protected void openPageForResult(String pageName, int requestCode) {
        openPageForResult(pageName, null, requestCode);
    }

    protected void openPageForResult(String pageName, Bundle bundle,
                                     int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, pageName, bundle, requestCode);
    }

    public Fragment openPage(int containerViewId, String pageName) {
        return openPage(containerViewId, pageName, null, null, false);
    }

    public Fragment openPage(int containerViewId, String pageName, boolean addToBackStack) {
        return openPage(containerViewId, pageName, null, null, addToBackStack);
    }

    /**
     * 添加页面
     *
     * @param containerViewId      viewId
     * @param pageName             要跳转的页面
     * @param bundle               参数
     * @param animations           动画参数
     * @param ifAddToBackStackList 是否加入栈
     * @return 返回加入的页面
     */
    public Fragment openPage(int containerViewId, String pageName,
                             Bundle bundle, int[] animations,
                             boolean ifAddToBackStackList) {
        // The fragment overloads place pageName into containerViewId through the support fragment
        // manager; the shorter forms pass null bundle and animations and don't add to the back
        // stack.
        return CorePageManager.getInstance().openPage(containerViewId, this.getSupportFragmentManager(), pageName,
                bundle, animations, ifAddToBackStackList);
    }

    /**
     * 切换页面
     */
    public Fragment gotoPage(int containerViewId, String pageName, String preDefinedName) {
        // The gotoPage overloads pass preDefinedName, bundle and animations through, with null for
        // any that are left out.
        return CorePageManager.getInstance().gotoPage(containerViewId, this.getSupportFragmentManager(), pageName,
                preDefinedName, null, null);
    }

    public Fragment gotoPage(int containerViewId, String pageName, String preDefinedName, Bundle bundle) {
        return CorePageManager.getInstance().gotoPage(containerViewId, this.getSupportFragmentManager(), pageName,
                preDefinedName, bundle, null);
    }

    /**
     * @param preDefinedName  记录prepage
     */
    public Fragment gotoPage(int containerViewId, String pageName, String preDefinedName, Bundle bundle,
                             int[] animations) {
        return CorePageManager.getInstance().gotoPage(containerViewId, this.getSupportFragmentManager(), pageName,
                preDefinedName, bundle, animations);
    }

    public Fragment gotoPage(int containerViewId, String pageName, Bundle bundle, int[] animations) {
        return CorePageManager.getInstance().gotoPage(containerViewId, this.getSupportFragmentManager(), pageName,
                bundle, animations);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setStatusBar() {
        // Skipped once finish() has run or when the App instance is not available.
        if (this == null || isFinished() || App.getInstance() == null) {
            return;
        }
        // API 23 and above use the theme status bar colour and older versions plain black; the
        // light status bar flag is read from resources.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R
                        .color.theme_status_bar_bg : R.color.black),
                ViewUtils.getBoolean(R.bool.app_light_status_bar));
    }
}
