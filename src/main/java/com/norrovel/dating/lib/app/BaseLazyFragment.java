/*
 * Base fragment whose view is built through the LazyFragment callbacks. onCreateViewLazy gets the
 * view from the subclass, fills the context fields, runs view injection and then calls
 * lazyViewCreated. It has the same CorePageManager helpers as the base activity and an IM re-login
 * check on resume. It also keeps a one-day cache so an update prompt appears at most once a day
 * per version, and realVisible combines hidden state, user visible hint and resume state.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.shizhefei.fragment.LazyFragment;

public abstract class BaseLazyFragment extends LazyFragment implements View.OnClickListener {
    protected static final String TAG = BaseLazyFragment.class.getSimpleName();//TAG
    protected Activity mActivity;
    protected View mContentView;
    protected BaseLazyFragment mBaseFragment;

    protected Context mContext;
    protected Resources mResources;
    protected boolean isVisible = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//使Fragment通过重写来获得菜单选项
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The subclass builds its view first, so mContext, mActivity and mResources are only
        // assigned after onCreateLazyView returns.
        mContentView = onCreateLazyView(savedInstanceState);
        mContext = mActivity = getActivity();
        mResources = getResources();
        mBaseFragment = this;
        // Injection runs on the new content view before lazyViewCreated, so injected views are
        // ready there.
        MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        onLazyViewCreated(mContentView, savedInstanceState);
    }

    /**
     * 获得我自己
     */
    protected UserBean getUser() {
        return App.getCurrentUser();
    }

    /**
     * 保存我自己
     */
    protected void saveUser() {
        App.saveUser();
    }

    public void onLazyViewCreated(View view, Bundle savedInstanceState) {
        lazyViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    protected <T extends View> T bindViewById(int id) {
        // Searches only mContentView, so it works once onCreateLazyView has returned a view; the
        // cast is unchecked.
        T view = (T) mContentView.findViewById(id);
        return view;
    }

    protected <T extends View> T bindViewById(int id, boolean setOnClickListener) {
        T view = (T) mContentView.findViewById(id);
        if (setOnClickListener) {
            view.setOnClickListener(this);
        }
        return view;
    }

    public boolean getUpdateShow(String VersionCode) {//同一版本的更新提示框一天内只显示一次
        // True unless the cached value equals this version; after the entry expires nothing is
        // found and the prompt is allowed again.
        return !VersionCode.equals(ACache.get(mContext).getAsString("ACACHE_KEY_UPDATE_SHOW"));
    }

    public void setUpdateShow(String VersionCode) {
        // 24 * 60 * 60 = 86400 seconds, one day: after setUpdateShow("12"), getUpdateShow("12") is
        // false for a day while getUpdateShow("13") stays true.
        ACache.get(mContext).put("ACACHE_KEY_UPDATE_SHOW", VersionCode, 24 * 60 * 60);
    }

    public void openPage(String pageName) {
        openPage(pageName, null);
    }

    public void openPage(String pageName, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle);
    }

    protected void openPageForResult(String pageName, int requestCode) {
        openPageForResult(pageName, null, requestCode);
    }

    protected void openPageForResult(String pageName, Bundle bundle, int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, pageName, bundle, requestCode);
    }

    public Fragment openPage(int containerViewId, String pageName) {
        return openPage(containerViewId, pageName, null, null, false);
    }

    public Fragment openPage(int containerViewId, String pageName,
                             Bundle bundle, int[] animations,
                             boolean ifAddToBackStackList) {
        // getFragmentManager is the manager this fragment itself is attached to, not its child
        // manager.
        return CorePageManager.getInstance().openPage(containerViewId, getFragmentManager(), pageName, bundle,
                animations, ifAddToBackStackList);
    }

    /**
     * Fragment页内 切换页面
     */
    public Fragment gotoPage(int containerViewId, String pageName, Bundle bundle, int[] animations) {
        return CorePageManager.getInstance().gotoPage(containerViewId, getFragmentManager(), pageName, bundle,
                animations);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only mActivity is cleared; mContext still refers to the activity after detach.
        mActivity = null;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The same IM re-login check as the base activity, run when the lazy resume fires.
        String mIMLoginState = CacheUtils.getInstance().isIMLoginState();

        if (IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)) {
            Log.i(TAG, "Back into the front desk，loginIM");
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    protected abstract View onCreateLazyView(Bundle savedInstanceState);

    protected abstract void lazyViewCreated(View view, Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onHiddenChanged and setUserVisibleHint both write isVisible, so whichever of the two ran
        // last decides it.
        isVisible = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
    }

    public boolean realVisible() {
        // True only when neither hidden nor hinted invisible, actually visible, and resumed.
        return isVisible && isVisible() && isResumed();
    }
}
