/*
 * Gives every page fragment one lifecycle frame. onCreateView fills the shared host, context,
 * resources and toolbar fields, asks the subclass for its view through createView and injects
 * annotated views into it; onViewCreated then hands over to viewCreated. Helpers built on
 * mContentView and mContext cover view lookup, red-dot and numeric badges kept in each view's tag,
 * error toasts, keyboard hiding and page navigation through CorePageManager. Visibility is tracked
 * across hide/show calls and pager hints in isVisible, which realVisible combines with the
 * fragment's own state. Each resume also retries the IM login when the cached state says it
 * failed.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Base fragment: subclasses build their view in createView and set it up in viewCreated; the
 * common fields are set before createView, and the view-injection runs in between.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Logs from every subclass go under this base class name, not the subclass's own name, because
     * the value is fixed once for BaseFragment.
     */
    protected static final String TAG = BaseFragment.class.getSimpleName();//TAG
    /**
     * Set in onAttach and again in onCreateView, and cleared in onDetach, so it is null once the
     * fragment leaves its host; closeKeyBoard returns early in that case.
     */
    protected Activity mActivity;
    /**
     * Null until createView returns; injection and both bindViewById methods read it, so they work
     * only from viewCreated on.
     */
    protected View mContentView;

    /**
     * The same object as mActivity whenever both are set, but onDetach leaves this one in place.
     */
    protected Context mContext;
    protected Resources mResources;
    /**
     * Starts true and is rewritten by both onHiddenChanged and setUserVisibleHint, so whichever of
     * them ran last decides the value.
     */
    protected boolean isVisible = true;
    /** The toolbar of the hosting ToolbarActivity, if any. */
    protected Toolbar mToolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity rather than from the context argument, so both fields point at
        // the host activity.
        mContext = mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//使Fragment通过重写来获得菜单选项
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set again here so both fields hold the current host at the moment the view is built.
        mContext = mActivity = getActivity();
        mResources = getResources();
        // For other hosts mToolbar is left untouched, so it stays null unless a ToolbarActivity
        // has hosted this fragment.
        if (mActivity instanceof ToolbarActivity) {
            mToolbar = ((ToolbarActivity) mActivity).getToolBar();
        }
        mContentView = createView(inflater, container, savedInstanceState);
        // Injection needs mContentView, so it runs after createView and before viewCreated.
        MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so mContentView and the injected fields are ready
        // inside viewCreated.
        viewCreated(view, savedInstanceState);
    }

    /**
     * The returned view becomes mContentView and is the root that injection and bindViewById
     * search.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void viewCreated(View view, Bundle savedInstanceState);

    /**
     * 获得我自己
     */
    protected UserBean getUser() {
        // Reads the user from App on every call; nothing is cached in the fragment.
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
     * No-op by default; views bound with bindViewById(id, true) send their clicks here, where
     * subclasses tell them apart by view id.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Back press offered to the page first: false when the page handled it, true to let the
     * activity go on.
     */
    public boolean back() {
        return true;
    }

    protected <T extends View> T bindViewById(int id) {
        // Unchecked cast: if the caller's target type does not match the view, the
        // ClassCastException comes at the assignment in the caller; an id that is not found gives
        // null.
        T view = (T) mContentView.findViewById(id);
        return view;
    }

    protected <T extends View> T bindViewById(int id, boolean setOnClickListener) {
        T view = (T) mContentView.findViewById(id);
        if (setOnClickListener) {
            // Throws NullPointerException when the id is not in the content view, because the
            // result is not checked before the listener is set.
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * A red dot on view; num 0 or less hides it. The badge is kept in the view's tag.
     */
    protected BadgeView showRedPoint(View view, int num) {
        // The view's tag must be null or a BadgeView; any other tag makes this cast throw.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            // Created once and stored as the tag by createBadgeView, so later calls on the same
            // view reuse that badge.
            badgeView = createBadgeView(mContext, view);
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    public BadgeView createBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        view.setTag(badgeView);
        badgeView.setBadgePosition(2);
        // The badge is square, with one dip size used for both height and width; when the boolean
        // resource is set, the circle size and the circle style replace the normal ones.
        int heightW = ScreenUtils.dip2px(context, ToolbarActivity.NORMAL_BADGE_VIEW_HEIGHT);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            heightW = ScreenUtils.dip2px(context, ToolbarActivity.CIRCLE_BADGE_VIEW_HEIGHT);
            badgeView.setHasCircle(true);
        }
        badgeView.setHeight(heightW);
        badgeView.setWidth(heightW);
        return badgeView;
    }

    /**
     * A red badge with num on view: up to 99 as digits, more as message_number_max; 0 or less
     * hides it. The badge is kept in the view's tag.
     */
    protected BadgeView showNumRedPoint(View view, int num) {
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(mContext, view);
        }
        // For num 1 to 9 the width is pinned to the style's height. Otherwise, if the badge now
        // holds a one-digit number (for example text 7 with num 15), that badge is hidden and
        // replaced so its width is free again; text containing a plus sign is never parsed.
        if (num < 10 && num > 0) {
            int height = ScreenUtils.dip2px(mContext, ToolbarActivity.NORMAL_BADGE_VIEW_HEIGHT);
            if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
                height = ScreenUtils.dip2px(mContext, ToolbarActivity.CIRCLE_BADGE_VIEW_HEIGHT);
            }
            badgeView.setWidth(height);
        } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+")
                && Integer.parseInt(badgeView.getText().toString()) < 10) {
            // A badge sized for one digit is made again for the wider number.
            badgeView.hide();
            // The new badge replaces the tag on the same target, so the next call finds it instead
            // of the hidden one.
            badgeView = createNumBadgeView(mContext, badgeView.getTarget());
        }
        // Zero and negative counts also pass this test and are written as text before the badge is
        // hidden below.
        if (num <= 99) {
            badgeView.setText(num + "");
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    protected BadgeView createNumBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        view.setTag(badgeView);
        badgeView.setBadgePosition(2);
        // Text is 8 dip and centred, and the height is fixed; the width is left to the text unless
        // showNumRedPoint pins it for a single digit.
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setHeight(ScreenUtils.dip2px(context, ToolbarActivity.NORMAL_BADGE_VIEW_HEIGHT));
        badgeView.setBadgeMargin(0, 0);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            badgeView.setHeight(ScreenUtils.dip2px(context, ToolbarActivity.CIRCLE_BADGE_VIEW_HEIGHT));
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    /**
     * An error message for the user; pages may show it their own way.
     */
    protected void showErrorPrompt(String content) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.textToast(content);
        }
    }

    /** The format string filled with the name of the item, e.g. "%s is required". */
    protected void showErrorPrompt(int formatResId, int itemResId) {
        showErrorPrompt(ViewUtils.getString(formatResId, ViewUtils.getString(itemResId)));
    }

    protected void showErrorPrompt(String content, int colorResId) {
        showErrorPrompt(content);
    }

    /**
     * The page is shown again with new arguments; pages that take them override this.
     */
    public void invalidate(Bundle bundle) {
    }

    protected void dismissDialog(Dialog dialog) {
        // Does nothing for null or for a dialog that is not showing, so a second call has no
        // effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void closeKeyBoard() {
        if (mActivity == null) {
            return;
        }
        // peekDecorView does not create the decor view, so a window that has no view yet is
        // skipped instead of being built.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void openPage(String pageName) {
        // A null bundle is passed on to CorePageManager as it is, unlike openPageForResult, which
        // puts in an empty one.
        openPage(pageName, null);
    }

    public void openPage(String pageName, Bundle bundle) {
        // Opens the page through mContext, the host activity, so no result comes back to this
        // fragment.
        CorePageManager.getInstance().openPage(mContext, pageName, bundle);
    }

    protected void openPageForResult(String pageName, int requestCode) {
        openPageForResult(pageName, null, requestCode);
    }

    /**
     * Started from this fragment, so that the result comes back to its onActivityResult.
     */
    protected void openPageForResult(String pageName, Bundle bundle, int requestCode) {
        // An unregistered name gives null, and the method then returns without an error or a
        // message.
        Class<?> clazz = CorePageManager.getInstance().getPageByName(pageName);
        if (clazz != null) {
            startActivityForResult(new Intent(mContext, clazz).putExtras(bundle == null ? new Bundle() : bundle), requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read from the cache on every resume of any page built on this class.
        String mIMLoginState = CacheUtils.getInstance().isIMLoginState();

        // Only the FAIL state triggers a new login; calling equals on the constant keeps a null
        // state from throwing.
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)) {
            Log.i(TAG, "Back into the front desk，loginIM");
            // Started with the RESTART type; every page resume while the state stays FAIL starts
            // another attempt.
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only mActivity is cleared here; mContext, mResources and mContentView keep their last
        // values.
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden means not visible; the no-argument hook called next reads the new value.
        isVisible = !hidden;
        onHiddenChanged();
    }

    /**
     * Called after each hide/show of the page, with isVisible already updated.
     */
    protected void onHiddenChanged() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back from getUserVisibleHint after super has stored it, so isVisible follows the
        // pager's hint.
        isVisible = getUserVisibleHint();
    }

    public boolean realVisible() {
        // True only when neither the hidden flag nor the pager hint has cleared isVisible, the
        // framework counts the fragment as visible, and it is resumed. For example, a pager page
        // beside the current one can be resumed while its hint is false.
        return isVisible && isVisible() && isResumed();
    }
}
