/*
 * Navigation helpers built around one lazily created shared instance. The switchActivity family
 * builds explicit Intents from a class plus optional extras and flags. openPage, openPageForResult
 * and gotoPage hand a string alias to CorePageManager, which resolves it to an activity or
 * fragment. openPageMain chooses the start page from four inputs: the pattern-lock setting,
 * whether a lock pattern is saved, a per-user cache marker, and whether the call comes from login.
 * Every Intent-starting method catches ActivityNotFoundException and returns silently, so a failed
 * launch leaves the caller on its current screen with no signal.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * Activity页面跳转快捷方法
 */
public class ActivityUtils implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {

	public static final String TAG = "ActivityUtils";
	private static ActivityUtils mInstance;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from creating two instances.
	 */
	public static ActivityUtils getInstance() {
		if (mInstance == null) {
			synchronized (ActivityUtils.class) {
				if (mInstance == null) {
					mInstance = new ActivityUtils();
				}
			}
		}
		return mInstance;
	}

	private ActivityUtils() {

	}

	/**
	 * mContext is used without a null check here, unlike the three-argument overload. flags
	 * replaces the Intent's flags wholesale through setFlags.
	 */
	public void switchActivity(Context mContext, Class<?> activityClass,
			Bundle bd, int flags) {
		Intent it = new Intent();
		it.setFlags(flags);
		it.setClass(mContext, activityClass);
		if (bd != null) it.putExtras(bd);
		try{
			mContext.startActivity(it);
		} catch (ActivityNotFoundException ex){
		}
	}

	/**
	 * mContext must be an Activity, because it is cast to one to call startActivityForResult; a
	 * non-Activity Context throws ClassCastException, which the catch does not handle. A flags
	 * value of -1 means the new Intent's flags are left untouched.
	 */
	public void switchActivityforResult(Context mContext, Class<?> activityClass,
			Bundle bd, int flags, int requestCode) {
		Intent it = new Intent();
		if(-1 != flags){
			it.setFlags(flags);
		}
		it.setClass(mContext, activityClass);
		if (bd != null){
			it.putExtras(bd);
		}
		try{
			((Activity) mContext).startActivityForResult(it, requestCode);
		} catch (ActivityNotFoundException ex){
		}
	}

	/**
	 * Passes -1 as flags, which the five-argument overload treats as no flags to set.
	 */
	public void switchActivityforResult(Context mContext, Class<?> activityClass,Bundle bd, int requestCode) {
		switchActivityforResult(mContext, activityClass, bd, -1, requestCode);
	}

	public void switchActivityForResult(Activity activity, Intent intent, int requestCode) {
		try{
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException ex){
		}
	}

	/**
	 * A null mContext makes this a no-op instead of throwing, and the flags stay at the Intent
	 * default.
	 */
	public void switchActivity(Context mContext, Class<?> activityClass, Bundle bd) {
		Intent it = new Intent();
		if(mContext!=null){
			it.setClass(mContext, activityClass);
			if (bd != null)
				it.putExtras(bd);
			try{
				mContext.startActivity(it);
			} catch (ActivityNotFoundException ex){
			}
		}
	}

	public void switchActivity(Context mContext, Class<?> activityClass,int flags) {
		switchActivity(mContext, activityClass, null, flags);
	}

	public void switchActivity(Context mContext, Class<?> activityClass) {
		switchActivity(mContext, activityClass, null);
	}

	/**
	 * Treats the call as the app flow, not the login flow, and passes no extras.
	 */
	public void openPageMain(Context mContext,boolean isAppSupportPatternLock) {
		openPageMain(mContext, false,isAppSupportPatternLock);
	}

	/**
	 * 跳到主页面判断逻辑
	 * 
	 * @param mContext
	 * @param isFromLogin
	 *            true:登陆流程，false:app流程
	 */
	public void openPageMain(Context mContext, boolean isFromLogin,Bundle bundle,boolean isAppSupportPatternLock) {
		// Without pattern-lock support the lock checks are skipped entirely. FeaturedContent opens
		// only when the boolean resource app_has_most_blog_owners is true and the bundle carries
		// EXTRA_NEED_SHOW_FEATURED_CONTENT set to true. A null bundle, or either flag false, falls
		// through to Main with FLAG_ACTIVITY_CLEAR_TOP, which pops activities above an existing
		// Main instead of stacking a new one.
		if(!isAppSupportPatternLock){
			if(bundle!=null){
				boolean isShowFeaturedContent = bundle.getBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", false);
				if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners)
						&& isShowFeaturedContent) {
					openPage(mContext, "FeaturedContent");
					return;
				}
			}

			openPage(mContext, "Main", bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return;
		}

		// 在没有设置过手势密码，弹出 SetLockPatternActivity页面 进行设置
		LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
		// 没有设置
		if (!mLockPatternUtils.savedPatternExists()) {
			// When no pattern is saved and there is no current user, nothing opens at all, since
			// the per-user cache is keyed by the user's usr_id.
			UserBean user = App.getCurrentUser();
			if (null != user) {
				ACache mACache = ACache.get(mContext, user.getUsr_id());
				String str = mACache.getAsString("SetLockPatternActivity_is_show");
				// An empty or missing marker sends the user to SetLockPattern. When a bundle was
				// passed, that same object receives the two extra booleans, so the caller sees
				// them afterwards.
				if (TextUtils.isEmpty(str)) {
					Bundle bd = bundle==null?new Bundle():bundle;
					bd.putBoolean("extra_need_open_main",true);
					bd.putBoolean("is_from_register",true);
					openPage(mContext, "SetLockPattern", bd);
				}else{
					String sla_act_show = mACache.getAsString("SetLockPatternActivity_is_show");
					// Main opens only when the stored marker equals the string
					// SetLockPatternActivity_is_show; any other non-empty value leaves this method
					// without opening a page.
					if(sla_act_show.equals("SetLockPatternActivity_is_show")){
						openPage(mContext, "Main", bundle,
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
			}
		} else {
			// A saved pattern is checked again only outside login: coming from login goes straight
			// to Main. Otherwise ValidateLockPattern opens with open_validate_lock_from_disppatch
			// set, again written into the caller's bundle when one was passed.
			if (isFromLogin) {
				openPage(mContext, "Main", bundle,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				Bundle bd = bundle==null?new Bundle():bundle;
				bd.putBoolean("open_validate_lock_from_disppatch",true);
				openPage(mContext,"ValidateLockPattern",bd);
			}
		}
	}

	public void openPageMain(Context mContext, boolean isFromLogin,boolean isAppSupportPatternLock) {
		openPageMain(mContext,isFromLogin,null,isAppSupportPatternLock);
	}

	/**
	 * 跳转页面Alias
	 *
	 * @param mContext
	 * @param nameAlias
	 */
	public void openPage(Context mContext, String nameAlias) {
		// The alias is resolved by CorePageManager; this and the following overloads add nothing
		// beyond filling in null extras.
		CorePageManager.getInstance().openPage(mContext, nameAlias, null);
	}

	public void openPage(Context mContext, String nameAlias, int flags) {
		CorePageManager.getInstance().openPage(mContext, nameAlias, null,
				flags);
	}

	/**
	 * 跳转页面Alias
	 *
	 * @param mContext
	 * @param nameAlias
	 */
	public void openPage(Context mContext, String nameAlias, Bundle bundle) {
		CorePageManager.getInstance().openPage(mContext, nameAlias, bundle);
	}
	/**
	 * 跳转页面Alias
	 *
	 * @param mContext
	 * @param nameAlias
	 */
	public void openPage(Context mContext, String nameAlias, Bundle bundle,int flags) {
		CorePageManager.getInstance().openPage(mContext, nameAlias, bundle,flags);
	}

	/**
	 * 跳转页面Alias
	 *
	 * @param mActivity
	 * @param nameAlias
	 */
	public void openPageForResult(Activity mActivity, String nameAlias,
			Bundle bundle, int requestCode) {
		CorePageManager.getInstance().openPageForResult(mActivity, nameAlias,
				bundle, requestCode);
	}

	/**
	 * 把Fragment加到指定的容器中
	 *
	 * @param fragmentContainerID
	 *            装载Fragment的视图ID
	 * @param fragmentManager
	 *            标准的FargmentManager
	 * @param pageName
	 *            页面别名
	 * @param bundle
	 *            Fragment的参数，不不需要可以传null
	 * @param animations
	 *            切换的动画参数，不不需要可以传null
	 * @param addToBackStack
	 *            是否加入Pop栈，需要回退功能就加入,且下一次打开的Fragment可以加入到容器中,不过就没有回退效果
	 */
	public Fragment openPage(int fragmentContainerID,
			FragmentManager fragmentManager, String pageName, Bundle bundle,
			int[] animations, boolean addToBackStack) {
		// Returns the Fragment that CorePageManager returns for the container, so the caller can
		// keep a reference to it.
		return CorePageManager.getInstance().openPage(fragmentContainerID,
				fragmentManager, pageName, bundle, animations, addToBackStack);
	}

	/**
	 * 与openPage的区别就是，可以跳转到先前打开的Fragment实例，而不是新建一个实例
	 *
	 * @param fragmentContainerID
	 *            装载Fragment的视图ID
	 * @param fragmentManager
	 *            标准的FargmentManager
	 * @param pageName
	 *            页面别名
	 * @param bundle
	 *            Fragment的参数，不不需要可以传null
	 * @param animations
	 *            切换的动画参数，不不需要可以传null
	 */
	public Fragment gotoPage(int fragmentContainerID,
			FragmentManager fragmentManager, String pageName, Bundle bundle,
			int[] animations) {
		return CorePageManager.getInstance().gotoPage(fragmentContainerID,
				fragmentManager, pageName, bundle, animations);
	}

}
