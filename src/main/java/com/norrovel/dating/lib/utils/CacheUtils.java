/*
 * Keeps per-user app preferences and filters in ACache stores, reading and writing them as strings
 * or as fastjson JSON, behind a lazily created singleton. Most data lives in a cache named by the
 * current user's id, so each account on the device keeps its own values. Device-wide items
 * (permission prompts, device UUID, version, token) use fixed cache names instead. The search,
 * hobby and moments filters are also held in fields: getters read the cached JSON or build a
 * default from the current user's profile and age bounds from resources, and put methods update
 * field and disk together. init must run before anything else, since every cache lookup uses the
 * context it stores, and most methods dereference App.getCurrentUser() without a null check.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BannerShowBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationHistoryBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CacheUtils {

	private static String TAG = "CacheUtils";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile CacheUtils mInstance = null;
	/**
	 * Set only by init; every ACache.get call passes it, so it must be assigned before the first
	 * read or write.
	 */
	private Context mContext;
	/**
	 * In-memory copy of the search filter; null means the next getFilterBean call reloads it from
	 * disk or rebuilds the default.
	 */
	private FilterBean filterBean;
	/**
	 * In-memory copy of the hobby filter, loaded lazily by getHobbyFilterBean in the same way as
	 * filterBean.
	 */
	private FilterBean hobbyFilterBean;

	/**
	 * Moments filter; getMomentsFilterBean overwrites it on every call while a user id is present.
	 */
	private MomentsFilterBean momentsFilterBean;

	private CacheUtils() {
	}

	/**
	 * The outer null check skips the lock once the instance exists; the inner check inside the
	 * lock stops two racing threads from both constructing one.
	 */
	public static CacheUtils getInstance() {
		if (mInstance == null) {
			synchronized (CacheUtils.class) {
				if (mInstance == null) {
					mInstance = new CacheUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Stores the application instance from App rather than the passed context; a failure is only
	 * logged and leaves mContext null.
	 */
	public void init(Context context) {
		try {
			mContext = App.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Serials error,CacheUtils init failed!");
		}
	}

	/**
	 * Clears only the memory copy, so the next getFilterBean re-reads the cached JSON or rebuilds
	 * defaults; nothing on disk changes.
	 */
	public void clearFilterBean() {
		filterBean = null;
	}

	/**
	 * 搜索用筛选bean
	 *
	 * @return FilterBean filterBean
	 */
	public FilterBean getFilterBean() {
		// Lazy load: the cache and defaults are consulted only while the field is null; later
		// calls return the same object.
		if (filterBean == null) {
			if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
				// The cache is named by the user id, so each account's filter is stored apart from
				// the others.
				ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
				if (cache != null) {
					String filter = cache.getAsString("filter");
					// fastjson returns null for a missing or empty string, which sends control to
					// the default-building branch below.
					filterBean = com.alibaba.fastjson.JSON.parseObject(filter, FilterBean.class);
					// One-time adjustment of a cached filter: when the resource flag is on and no
					// default-distance marker exists, location becomes "-4" for location type 2
					// and "-1" otherwise, then the marker is written so later loads skip this
					// step.
					if (filterBean != null
							&& ViewUtils.getBoolean(R.bool.filter_need_default_distance) && !isSetDefaultDistance()) {
						if (filterBean.getLocationType() == 2) {
							filterBean.setLocation("-4");
						} else {
							filterBean.setLocation("-1");
						}
						putDefaultDistance();
					}
				}
			}
			// Reached when no user id is set, when nothing was cached, or when the cached JSON
			// parsed to null. App.getCurrentUser() is dereferenced below without a null check, so a
			// user must be present to build the default.
			if (filterBean == null) {
				filterBean = new FilterBean();
				String mastch_gender = App.getCurrentUser().getMatch_gender();
				if (!TextUtils.isEmpty(mastch_gender)) {
					String lookingForKeysStr = MustacheManager.getInstance().getMatchGender().getKeySum(mastch_gender);
					filterBean.setLookingfor(lookingForKeysStr);
				}
				int minAge, maxAge;
				// Clamps the user's preferred ages into the picker range. Example with picker
				// bounds 18 and 70: preferences 16 and 80 give minAge 18 and maxAge 70.
				if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
					minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
				} else {
					minAge = App.getCurrentUser().getMatch_age_min();
				}
				if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
					maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
				} else {
					maxAge = App.getCurrentUser().getMatch_age_max();
				}
				// Widens the range to at least interval_age years. Example with interval 5: min 68
				// and max 70 gives max 73, so maxAge can end up above the picker maximum.
				if (maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)) {
					maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
				}
				// Ages are stored on the bean as decimal strings.
				filterBean.setMinage("" + minAge);
				filterBean.setMaxage("" + maxAge);
				filterBean.setLocationType(1);
				if (!TextUtils.isEmpty(App.getCurrentUser().getCountry())) {
					String country = App.getCurrentUser().getCountry();
					// Only for these three country codes is the city label preset to the
					// All_cities string; other countries leave the city item unset.
					if ("0".equals(country) || "31".equals(country) || "180".equals(country)) {
						filterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
					}
				}
				filterBean.setCountry(App.getCurrentUser().getCountry());
				filterBean.setCountryItem(App.getCurrentUser().getCountry_name());
				filterBean.setState(App.getCurrentUser().getState());
				filterBean.setStateItem(App.getCurrentUser().getState_name());
				filterBean.setSort_by(0);
				// Height bounds come from string resources, not from the user's profile.
				filterBean.setMatch_height_min_all(ViewUtils.getString(R.string.Key_Height_Min));
				filterBean.setMatch_height_max_all(ViewUtils.getString(R.string.Key_Height_Max));
				// Resource flag decides whether new default filters restrict to last online "30".
				if (ViewUtils.getBoolean(R.bool.filter_need_last_online)) {
					filterBean.setLastOnline("30");
				}
				// Writing the default-distance marker here also keeps the adjustment at the top
				// from running on a later cached load.
				if (ViewUtils.getBoolean(R.bool.filter_need_default_distance)) {
					filterBean.setLocation("-1");
					putDefaultDistance();
				}
			}
		}
		// The same object is returned until clearFilterBean or putFilterBean replaces it.
		return filterBean;
	}

	/**
	 * 兴趣筛选bean
	 *
	 * @return FilterBean
	 */
	public FilterBean getHobbyFilterBean() {
		// Same lazy load-or-default flow as getFilterBean but under key "hobby_filter"; it has no
		// distance adjustment, height or last-online settings, and it adds the hobby field.
		if (hobbyFilterBean == null) {
			if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
				ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
				if (cache != null) {
					String filter = cache.getAsString("hobby_filter");
					hobbyFilterBean = com.alibaba.fastjson.JSON.parseObject(filter, FilterBean.class);
				}
			}
			if (hobbyFilterBean == null) {
				hobbyFilterBean = new FilterBean();
				// Reached with no cached filter; the current user is dereferenced directly, so one
				// must be logged in.
				String mastch_gender = App.getCurrentUser().getMatch_gender();
				if (!TextUtils.isEmpty(mastch_gender)) {
					String lookingForKeysStr = MustacheManager.getInstance().getMatchGender().getKeySum(mastch_gender);
					hobbyFilterBean.setLookingfor(lookingForKeysStr);
				}
				int minAge, maxAge;
				if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
					minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
				} else {
					minAge = App.getCurrentUser().getMatch_age_min();
				}
				if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
					maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
				} else {
					maxAge = App.getCurrentUser().getMatch_age_max();
				}
				// Same minimum-width rule as the search filter: maxAge is raised to minAge plus
				// interval_age when the range is narrower.
				if (maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)) {
					maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
				}
				hobbyFilterBean.setMinage("" + minAge);
				hobbyFilterBean.setMaxage("" + maxAge);
				hobbyFilterBean.setLocationType(1);
				if (!TextUtils.isEmpty(App.getCurrentUser().getCountry())) {
					String country = App.getCurrentUser().getCountry();
					if ("0".equals(country) || "31".equals(country) || "180".equals(country)) {
						hobbyFilterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
					}
				}
				hobbyFilterBean.setCountry(App.getCurrentUser().getCountry());
				hobbyFilterBean.setCountryItem(App.getCurrentUser().getCountry_name());
				hobbyFilterBean.setState(App.getCurrentUser().getState());
				hobbyFilterBean.setStateItem(App.getCurrentUser().getState_name());
				hobbyFilterBean.setSort_by(0);
				// When the profile's basics section exists, its kink type becomes the default
				// hobby filter.
				if (App.getCurrentUser().getComplete_profile_info().getDetail().getBasics() != null) {
					hobbyFilterBean.setHobby(App.getCurrentUser().getComplete_profile_info().getDetail()
							.getBasics().getKink_type());
				}
			}
		}
		return hobbyFilterBean;
	}

	/**
	 * 保存兴趣筛选bean
	 *
	 * @param filterBean
	 */
	public void putHobbyFilterBean(FilterBean filterBean) {
		// Memory and disk are updated together, so the getter returns this object without reading
		// back the JSON.
		this.hobbyFilterBean = filterBean;
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		aCache.put("hobby_filter", com.alibaba.fastjson.JSON.toJSONString(filterBean));
	}

	/**
	 * 保存搜索用筛选bean
	 *
	 * @param filterBean
	 */
	public void putFilterBean(FilterBean filterBean) {
		// Replaces the cached search filter in memory and writes its JSON under "filter" for the
		// current user.
		this.filterBean = filterBean;
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		aCache.put("filter", com.alibaba.fastjson.JSON.toJSONString(filterBean));
	}

	/**
	 * 得到排序方式
	 *
	 * @return sort
	 */
	public int getNearBySort() {
		// Defaults to 1 when nothing is stored, the value is empty, or it isn't a number; the
		// NumberFormatException is swallowed.
		int sort = 1;
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		String asString = aCache.getAsString("nearby_sort");
		if (!TextUtils.isEmpty(asString)) {
			try {
				sort = Integer.parseInt(asString);
			} catch (NumberFormatException e) {
			}
		}
		return sort;
	}

	/**
	 * 保存排序方式
	 *
	 * @param key
	 */
	public void setNearBySort(int key) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// Stored as a decimal string and parsed back by getNearBySort.
		aCache.put("nearby_sort", "" + key);
	}

	/**
	 * 报告的用户
	 *
	 * @param user_id
	 */
	public void putReportState(String user_id) {
		// The cache is named by the reported user's id, not the current user's, and the marker
		// expires after 60*60*24 = 86400 seconds, one day.
		ACache aCache = ACache.get(mContext, user_id);
		aCache.put("REPORT", user_id, 60 * 60 * 24);
	}

	/**
	 * 记录请求举报
	 *
	 * @param user_id
	 * @return
	 */
	public boolean getReportState(String user_id) {
		ACache aCache = ACache.get(mContext, user_id);
		String reportState = aCache.getAsString("REPORT");
		// Returns false while a marker matching this id is still within its lifetime, true
		// otherwise, including after expiry.
		if (reportState != null && reportState.equals(user_id)) {
			return false;
		} else {
			return true;
		}
	}

	public boolean getIsRequested(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// The key joins current user id, "_request_photo_" and the target id; any non-empty value
		// counts as requested.
		String bitmapStr = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_request_photo_" + user_id);
		if (!TextUtils.isEmpty(bitmapStr)) {
			return true;
		} else {
			return false;
		}
	}

	public void putIsRequested(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// The marker lasts 60*60*24*7 = 604800 seconds, seven days, after which getIsRequested
		// reads false again.
		aCache.put(App.getCurrentUser().getUsr_id() + "_request_photo_" + user_id, "1", 60 * 60 * 24 * 7);
	}

	/**
	 * 获取系统版本数据
	 *
	 * @return
	 */
	public String getVersion() {
		// Reads from the "MASONSOFT" cache that setVersion writes to; a missing value falls back
		// to "MASONSOFT".
		String strCount = ACache.get(mContext, "MASONSOFT").getAsString("APP_USERDATA_SYSTEM_VERSION_DATA");
		if (strCount == null) {
			strCount = "MASONSOFT";
		}
		return strCount;
	}

	/**
	 * 保存系统版本数据
	 *
	 * @param Str
	 */
	public void setVersion(String Str) {
		// Writes to the same cache and key that getVersion reads.
		ACache.get(mContext, "MASONSOFT").put("APP_USERDATA_SYSTEM_VERSION_DATA", Str);
	}

	/**
	 * Returns 0 when nothing is stored; unlike getNearBySort, parseInt is not wrapped, so a
	 * non-numeric stored value throws NumberFormatException to the caller.
	 */
	public int getWebPay() {
		int payType = 0;
		String strCount = ACache.get(mContext, "").getAsString("APP_USERDATA_SYSTEM_PAYTYPE");
		if (strCount != null && !"".equals(strCount)) {
			payType = Integer.parseInt(strCount);
		} else {
			payType = 0;
		}
		return payType;
	}

	public void setWebPay(String Str) {
		// Writes the value getWebPay reads, in the same device-wide cache.
		ACache.get(mContext, "").put("APP_USERDATA_SYSTEM_PAYTYPE", Str);
	}

	/**
	 * 设置是否已经发送照片
	 *
	 * @return
	 */
	public String getAndSetSendPhoto() {
		// The read must come before the write: the first call ever returns "0", and every later
		// call returns "1".
		String strCount = ACache.get(mContext, "SendPhoto").getAsString("SendPhoto");
		ACache.get(mContext, "SendPhoto").put("SendPhoto", "1");
		if (strCount == null)
			strCount = "0";
		return strCount;
	}

	/**
	 * 设置已经弹过登录首次toast提示
	 *
	 * @param isShown
	 */
	public void putFirstLoginToast(String isShown) {
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("first_login_toast", isShown);
	}

	/**
	 * 检查是否已经弹过首次登录Toast提示
	 *
	 * @return
	 */
	public boolean isFirstLoginToastShown() {
		boolean is;
		// Any non-empty stored value counts as shown; putFirstLoginToast sets it with no expiry.
		String isShow = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("first_login_toast");
		if (TextUtils.isEmpty(isShow)) {
			is = false;
		} else {
			is = true;
		}
		return is;
	}

	/**
	 * 获取IM登录状态
	 *
	 * @return
	 */
	public String isIMLoginState() {
		// Normalizes an empty stored value to null, so callers test only for null; null is also
		// returned when no user id is set.
		String asString = null;
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			asString = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_is_im_state");
			if ("".equals(asString) || asString == null) {
				asString = null;
			}
		}
		return asString;
	}

	public void setIMLoginState(String isState) {
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_im_state", isState);
		}
	}

	/**
	 * Unlike isIMLoginState, returns the raw stored value (possibly null or empty) and "" when no
	 * user id is set.
	 */
	public String getIMLoginState() {
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			return ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_is_im_state");
		}
		return "";
	}

	/**
	 * 每天首次调用返回true，标记保存到次日零点
	 */
	public boolean getTodaySpeciaState() {
		// The first call each day sets a marker that expires at the next local midnight and
		// returns true; calls before then return false.
		boolean is = false;
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			String srt = ACache.get(mContext, App.getCurrentUser().getUsr_id())
					.getAsString("acache_key_is_todays_state");
			if (TextUtils.isEmpty(srt)) {
				is = true;
				// Moves the calendar to tomorrow at 00:00:00.000 so the difference from now is the
				// time left today.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.MILLISECOND, 0);
				int timer = (int) cal.getTimeInMillis() - (int) System.currentTimeMillis();
				// Converted to seconds for the cache lifetime. Example: at 22:30 the gap is 1.5
				// hours, 5,400,000 ms, giving 5400 seconds.
				timer = timer / 1000;
				ACache.get(mContext, App.getCurrentUser().getUsr_id())
						.put("acache_key_is_todays_state", "true", timer);
			} else {
				is = false;
			}
		}
		return is;
	}

	/**
	 * True until setTodaySpeciaGuide writes its marker, which has no lifetime, so it stays false
	 * afterwards; false as well when no user is set.
	 */
	public boolean getTodaySpeciaGuide() {
		boolean is = false;
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			String srt = ACache.get(mContext, App.getCurrentUser().getUsr_id())
					.getAsString("acache_key_is_todays_guide");
			if (TextUtils.isEmpty(srt)) {
				is = true;
			}
		}
		return is;
	}

	public void setTodaySpeciaGuide() {
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_todays_guide", "true");
		}
	}

	//朋友圈筛选
	public void cacheMomentsFilter(MomentsFilterBean filterBean) {
		// A null filter is ignored; otherwise memory and the "moments_filter" JSON are updated
		// together.
		if (filterBean != null) {
			momentsFilterBean = filterBean;
			ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
			aCache.put("moments_filter", com.alibaba.fastjson.JSON.toJSONString(filterBean));
		}
	}

	public MomentsFilterBean getMomentsFilterBean() {
		// Unlike the other filter getters, this re-reads disk on every call while a user id
		// exists, and an empty stored value resets the field to null to force the default.
		if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
			String filter = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("moments_filter");
			if(TextUtils.isEmpty(filter)){
				momentsFilterBean = null;
			}else{
				momentsFilterBean = com.alibaba.fastjson.JSON.parseObject(filter, MomentsFilterBean.class);
			}
		}
		if (momentsFilterBean == null) {
			momentsFilterBean = new MomentsFilterBean();
			// The gender preference is copied as stored, not converted to a key sum as in the
			// search filter.
			String mastch_gender = App.getCurrentUser().getMatch_gender();
			if (!TextUtils.isEmpty(mastch_gender)) {
				momentsFilterBean.setGender(mastch_gender);
			}
			int minAge, maxAge;
			// Same clamping to the picker bounds as the other filters, but without the
			// minimum-interval widening.
			if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
				minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
			} else {
				minAge = App.getCurrentUser().getMatch_age_min();
			}
			if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
				maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
			} else {
				maxAge = App.getCurrentUser().getMatch_age_max();
			}
			momentsFilterBean.setMinAge("" + minAge);
			momentsFilterBean.setMaxAge("" + maxAge);
			momentsFilterBean.setPhotoOnly("0");
		}
		return momentsFilterBean;
	}

	// banner广告
	public BannerShowBean getShowBanner() {
		// A missing value parses to null, and the fallback bean then has empty last-show time and
		// user id.
		String filter = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("first_banner_day");
		BannerShowBean bannerBean = com.alibaba.fastjson.JSON.parseObject(filter, BannerShowBean.class);
		if (bannerBean == null) {
			bannerBean = new BannerShowBean();
			bannerBean.setShowLastTime("");
			bannerBean.setUserId("");
		}
		return bannerBean;
	}

	public void setShowBanner(BannerShowBean bannerBean) {
		// Stores the bean as JSON so getShowBanner can rebuild it with fastjson.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("first_banner_day",
				com.alibaba.fastjson.JSON.toJSONString(bannerBean));
	}

	/**
	 * first quality开关
	 */
	public void setQualityEnable() {
		// Flag with no lifetime; getQualityEnable reports true once this has been called for the
		// current user.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_first_qualite", "true");
	}

	/**
	 * first quality状态
	 *
	 * @return
	 */
	public boolean getQualityEnable() {
		boolean is = false;
		String quality = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_first_qualite");
		if (TextUtils.isEmpty(quality)) {
			is = false;
		} else {
			is = true;
		}
		return is;
	}

	//会话页是否显示升级提示
	public void setShowUpgradeTips() {
		// Sets a permanent per-user marker read by getShowUpgradeTips.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("chat_show_upgrade_tip", "show");
	}

	public boolean getShowUpgradeTips() {
		boolean is = false;
		String tip = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("chat_show_upgrade_tip");
		if (TextUtils.isEmpty(tip)) {
			is = false;
		} else {
			is = true;
		}
		return is;
	}

	/**
	 * 记录用户
	 *
	 * @param user_id
	 */
	public void putIsVerifyPhoto(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// The key joins current user id, "_verify_photo_" and target id; it lasts 604800 seconds,
		// seven days.
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_photo_" + user_id, "1",
				60 * 60 * 24 * 7);
	}

	/**
	 * 是否在有效期内
	 *
	 * @param user_id
	 * @return
	 */
	public boolean getIsVerifyPhoto(String user_id) {
		// Returns false before touching the cache when init has not set the context; the other
		// verify getters have no such check.
		if (mContext != null) {
			ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
			String state = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_verify_photo_" + user_id);
			if (!TextUtils.isEmpty(state)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 记录用户
	 *
	 * @param userId
	 */
	public void putIsFirstVerifyEmail(String userId) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// Stores "first" for 86400 seconds; getIsFirstVerifyEmail only checks that some value is
		// present.
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_email_" + userId, "first",
				60 * 60 * 24);
	}

	/**
	 * 第一次进入E-Mail验证
	 *
	 * @param userId
	 * @return
	 */
	public boolean getIsFirstVerifyEmail(String userId) {
		String state;
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		state = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_verify_email_" + userId);
		if (!TextUtils.isEmpty(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 记录用户收入验证
	 *
	 * @param user_id
	 */
	public void putIsVerifyIncome(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// One-day marker keyed by current user id, "_verify_income_" and the target id.
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_income_" + user_id, "1",
				60 * 60 * 24);
	}

	public boolean getIsVerifyIncome(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		String bitmapStr = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_verify_income_" + user_id);
		if (!TextUtils.isEmpty(bitmapStr)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 记录用户上传照片
	 *
	 * @param user_id
	 */
	public void putIsUpLoadProfilePicture(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// One-day marker keyed by current user id, "_upLoad_picture_" and the target id.
		aCache.put(App.getCurrentUser().getUsr_id() + "_upLoad_picture_" + user_id, "1",
				60 * 60 * 24);
	}

	public boolean getIsUpLoadProfilePicture(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		String bitmapStr = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_upLoad_picture_" + user_id);
		if (!TextUtils.isEmpty(bitmapStr)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将认证 证件照增加时间
	 *
	 * @param user_id
	 */
	public void putIsVerifyIdentity(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// One-day marker keyed by current user id, "_verify_identity_" and the target id.
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_identity_" + user_id, "1",
				60 * 60 * 24);
	}

	/**
	 * 重新提交时清空
	 *
	 * @param user_id
	 */
	public void clearIsVerifyIdentity(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// Writes an empty string rather than removing the key; the getter treats empty as unset,
		// so it reads false right away.
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_identity_" + user_id, "",
				60 * 60 * 24);
	}

	public boolean getIsVerifyIdentity(String user_id) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		String bitmapStr = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_verify_identity_" + user_id);
		if (!TextUtils.isEmpty(bitmapStr)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取按距离查看的值
	 *
	 * @param user_id
	 * @return
	 */
	public String getNeatByDiatance(String user_id) {
		// The fallback is "-11" for golden users and "-8" otherwise; it is returned when no
		// context or stored value exists, and "-8" when there is no user or user id.
		UserBean user = App.getCurrentUser();
		if (user != null) {

			String s = App.getCurrentUser().isGolden() ? "-11" : "-8";
			if (mContext == null){
				return s;
			}
			String userId = user.getUsr_id();
			if (userId != null) {
				ACache aCache = ACache.get(mContext, userId);
				// Keyed by current user id, "_near_by_distance_" and the target id, matching
				// setNeatByDistance.
				String distance = aCache.getAsString(userId + "_near_by_distance_" + user_id);
				if (TextUtils.isEmpty(distance)) {
					return s;
				} else {
					return distance;
				}
			}
		}
		return "-8";
	}

	/**
	 * 设置按距离查看的值
	 *
	 * @param user_id
	 * @param distance
	 */
	public void setNeatByDistance(String user_id, String distance) {
		ACache aCache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
		// Stored with no lifetime, so the value persists until overwritten.
		aCache.put(App.getCurrentUser().getUsr_id() + "_near_by_distance_" + user_id, distance);
	}

	/**
	 * 获取周五推送日期
	 *
	 * @return
	 */
	public String getFridayPushDate() {
		// Uses the default cache with no name, shared by all users of the device.
		ACache aCache = ACache.get(mContext);
		return aCache.getAsString("ACACHE_KEY_FRIDAY_PUSH_DATE");
	}

	public void putFridayPushDate() {
		ACache aCache = ACache.get(mContext);
		// Stores today's date string from DateUtils; getFridayPushDate returns it unchanged.
		aCache.put("ACACHE_KEY_FRIDAY_PUSH_DATE", DateUtils.getTodayDate());
	}

	/**
	 * 收入验证第一次验证照片的临时保存
	 *
	 * @param userId
	 * @return
	 */
	public String getVerifyIncomeBitmap(String userId) {
		// Default unnamed cache, but the key is prefixed with the current user id; there is no
		// separator between "step1" and the target id.
		ACache aCache = ACache.get(mContext);
		return aCache.getAsString(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + userId);
	}

	public void putVerifyIncomeBitmap(String photoPath, String userId) {
		ACache aCache = ACache.get(mContext);
		// The saved photo path expires after one day, or earlier when clearVerifyIncomeBitmap
		// writes an empty string.
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + userId, photoPath, 60 * 60 * 24);
	}

	public void clearVerifyIncomeBitmap(String userId) {
		ACache aCache = ACache.get(mContext);
		aCache.put(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + userId, "", 60 * 60 * 24);
	}

	public Boolean isIMContactState() {
		// Returns TRUE when a non-empty state is stored and null otherwise; it never returns
		// FALSE, so callers must null-check before unboxing.
		Boolean is = null;
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			String state = ACache.get(mContext, App.getCurrentUser().getUsr_id())
					.getAsString("acache_key_is_im_contact_state");
			if (!TextUtils.isEmpty(state)) {
				is = true;
			}
		}
		return is;
	}

	/**
	 * 是否已经发送第一次消息
	 *
	 * @return
	 */
	public boolean isSendMsgGuest() {
		boolean is = false;
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			// The read comes before the marker is written, so only the first call per user returns
			// true.
			String state = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_is_msg_send_guest");
			ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_msg_send_guest", "is");
			if (TextUtils.isEmpty(state)) {
				is = true;
			}
		}
		return is;
	}

	public void setIMContactState(String isState) {
		if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
			ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_im_contact_state", isState);
		}
	}

	/**
	 * 缓存推荐用户资料
	 *
	 * @param itemBean
	 */
	public void putRandomMatchProfile(UserProfileItemBean itemBean) {
		// Stores the profile as JSON under a single per-user key, replacing any earlier one.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_KEY_RANDOM_MATCH_PROFILE", JSON.toJSONString(itemBean));
	}

	/**
	 * 获取缓存的推荐用户资料
	 *
	 * @return
	 */
	public UserProfileItemBean getRandomMatchProfile() {
		UserProfileItemBean itemBean = null;
		if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
			ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
			if (cache != null) {
				String profileStr = cache.getAsString("ACACHE_KEY_RANDOM_MATCH_PROFILE");
				if (!TextUtils.isEmpty(profileStr)) {
					// Null is returned when there is no user, nothing stored, or an empty value.
					itemBean = JSON.parseObject(profileStr, UserProfileItemBean.class);
				}
			}
		}
		return itemBean;
	}

	public void putRandomMatchDate(String date) {
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_KEY_RANDOM_MATCH_DATE", date);
	}

	public String getRandomMatchDate() {
		// Returns the date string exactly as putRandomMatchDate stored it, or null when absent.
		String date = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_KEY_RANDOM_MATCH_DATE");
		return date;
	}

	/**
	 * 对应权限是否是第一次请求
	 */
	public void putFirstStorageRequestPermission() {
		// The cache name is "Storage" plus the app name, so the marker is shared by every account
		// on the device; the getter reads true until this has been called.
		ACache.get(mContext, "Storage" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_storage_permission", "true");
	}

	public boolean getIsFirstStorageRequestPermission() {
		String state = ACache.get(mContext, "Storage" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_storage_permission");
		if (TextUtils.isEmpty(state)) {
			return true;
		}
		return false;
	}

	public void putFirstCameraRequestPermission() {
		// Same device-wide pattern as storage, in a cache named "Camera" plus the app name.
		ACache.get(mContext, "Camera" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_camera_permission", "true");
	}

	public boolean getIsFirstCameraRequestPermission() {
		String state = ACache.get(mContext, "Camera" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_camera_permission");
		if (TextUtils.isEmpty(state)) {
			return true;
		}
		return false;
	}

	public void putFirstLocationRequestPermission() {
		// Same device-wide pattern, in a cache named "Location" plus the app name.
		ACache.get(mContext, "Location" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_location_permission", "true");
	}

	public boolean getIsFirstLocationRequestPermission() {
		String state = ACache.get(mContext, "Location" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_location_permission");
		if (TextUtils.isEmpty(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 首页，chat with one
	 */
	public void putShowChatWithOneTip() {
		// Permanent per-user marker; getShowChatWithOneTip reads true until it is written.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_CHAT_WITH_ONE_TIP", "true");
	}

	public boolean getShowChatWithOneTip() {
		String isShow = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_CHAT_WITH_ONE_TIP");
		if (TextUtils.isEmpty(isShow)) {
			return true;
		}
		return false;
	}

	/**
	 * 会话窗，MUTUAL FOLLOW TIP
	 */
	public void putShowMutualFollowTip() {
		// Permanent per-user marker; getShowMutualFollowTip reads true until it is written.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_MUTUAL_FOLLOW_TIP", "true");
	}

	public boolean getShowMutualFollowTip() {
		String isShow = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_MUTUAL_FOLLOW_TIP");
		if (TextUtils.isEmpty(isShow)) {
			return true;
		}
		return false;
	}

	/**
	 * 保存InstagramAccessToken
	 *
	 * @param accessToken
	 */
	public void putInstagramAccessToken(String accessToken) {
		// Device-wide token, not per user, kept for 7*24*60*60 = 604800 seconds, seven days.
		ACache.get(mContext, "InstagramAccessToken").put("InstagramAccessToken", accessToken, 7 * 24 * 60 * 60);
	}

	public String getInstagramAccessToken() {
		String accessToken = ACache.get(mContext, "InstagramAccessToken").getAsString("InstagramAccessToken");
		return accessToken;
	}

	public void putLocationHistory(List<LocationHistoryBean> locationHistory) {
		// The whole list is serialized as one JSON array and replaces any stored history.
		String locationStr = com.alibaba.fastjson.JSON.toJSONString(locationHistory);
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_location_history", locationStr);
	}

	/**
	 * People Nearby page
	 */
	public void putFirstUsePeopleNearBy() {
		// Permanent per-user marker; isFirstUsePeopleNearBy reads true until it is written.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_FIRST_USER_PEOPLE_NEARBY", "true");
	}

	public boolean isFirstUsePeopleNearBy() {
		String isShow = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_FIRST_USER_PEOPLE_NEARBY");
		if (TextUtils.isEmpty(isShow)) {
			return true;
		}
		return false;
	}

	public List<LocationHistoryBean> getLocationHistory() {
		String locationStr = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_location_history");
		List<LocationHistoryBean> locationHistory = null;
		if (!TextUtils.isEmpty(locationStr)) {
			// Returns null when nothing is stored; otherwise fastjson rebuilds the list from the
			// JSON array.
			locationHistory = com.alibaba.fastjson.JSONArray.parseArray(locationStr, LocationHistoryBean.class);
		}
		return (ArrayList<LocationHistoryBean>) locationHistory;
	}

	public void putDefaultDistance() {
		// Permanent per-user marker read by isSetDefaultDistance and written by getFilterBean when
		// it applies the default distance.
		ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_SET_DEFAULT_DISTANCE", "true");
	}

	public boolean isSetDefaultDistance() {
		String isSet = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_SET_DEFAULT_DISTANCE");
		if (TextUtils.isEmpty(isSet)) {
			return false;
		}
		return true;
	}

	public void putDeviceUUID(String uuidStr) {
		// Kept in a cache named "DeviceUUID" plus the app name, so it is shared across accounts
		// and has no lifetime.
		ACache.get(mContext, "DeviceUUID" + ViewUtils.getString(R.string.app_name)).put("acache_device_uuid", uuidStr);
	}

	public String getDeviceUUID() {
		return ACache.get(mContext, "DeviceUUID" + ViewUtils.getString(R.string.app_name)).getAsString("acache_device_uuid");
	}
}
