/*
 * Lists the string keys under which values are written to and read from the local ACache, so that
 * the code that writes a value and the code that reads it share one constant. As interface fields
 * they are implicitly public static final. Keys are plain strings, so two constants with the same
 * value would address the same cache entry, and changing a value leaves data already stored under
 * the old string out of reach. In this document, SearchHistoryStore and UploadPhotoTipStore use
 * the search-history and upload-photo-tip keys inside per-user files.
 */
package com.norrovel.dating.lib.config;

/**
 * 本地缓存key值
 *
 */
public interface ACacheKeyConfig {
    /**
     * 地图定位历史
     */
    String ACACHE_KEY_LOCATION_HISTORY="acache_key_location_history";
    /**
     * 上次使用的账号
     */
    String ACACHE_KEY_REGISTER_BEAN = "acache_key_register_bean";

    /**
     * 存储Register的key中设备的UUID
     */
    String ACACHE_DEVICE_UUID = "acache_device_uuid";

    /**
     * 上次使用者的昵称
     */
    String ACACHE_USER_NAME = "acache_user_name";

    /**
     * 上次使用者的密码
     */
    String ACACHE_PASS_WORD = "acache_pass_word";

    /**
     * 已经提醒过升级的版本号(提醒一次就不再提醒)
     */
    String ACACHE_KEY_VERSION_CODE = "acache_key_version_code";
    /**
     * These three values repeat the constant names in upper case, unlike the lowercase values
     * above; the exact string is what gets looked up.
     */
    String ACACHE_FIRST_USER_PEOPLE_NEARBY = "ACACHE_FIRST_USER_PEOPLE_NEARBY";
    String ACACHE_CHAT_WITH_ONE_TIP = "ACACHE_CHAT_WITH_ONE_TIP";
    String ACACHE_MUTUAL_FOLLOW_TIP = "ACACHE_MUTUAL_FOLLOW_TIP";
    //设置默认距离
    String ACACHE_SET_DEFAULT_DISTANCE = "ACACHE_SET_DEFAULT_DISTANCE";
    /**
     * 引导页的需要获取个人图像权限时选择的时间K - V
     */
    String ACACHE_KEY_BROWSE_PERMISSION_REQUEST = "acache_key_browse_permission_request";

    /**
     SP相关
     */
    String ACACHE_KEY_ENV = "mason_env";
    /**
     * 是否今天的第一次引导(应用程序启动的时候提示一次)
     */
    String ACACHE_KEY_IS_TODAY_GUIDE = "acache_key_is_todays_guide";

    /**
     * 是否跳过了上传照片
     */
    String CACHE_KEY_IS_SKIP_UPLOAD_PHOTO = "cache_key_is_skip_upload_photo";

    /**
     * 是否第一次开启程序时间(包含日期和时间)
     */
    String ACACHE_KEY_FIRST_IN_TIME = "first_in_time";

    /**
     * 完善个人资料未完成的状态
     */
    String ACACHE_KEY_PROFIILE_COMPLETION_TIME = "profile_completion_time";

    /**
     * 是否首次登录提示toast
     */
    String ACACHE_KEY_FIRST_LOGIN_TOAST = "first_login_toast";
    /**
     * 缓存检查接口次数
     */
    String ACACHE_KEY_SA = "cache_key_sa";

    /**
     * 同步通讯录时，是否可编辑字段
     */
    String ACACHE_KEY_IS_CONTACT_SYNCHRONIZED = "acache_key_is_contact_synchronized";

    /**
     * lets meet
     */
    String ACACHE_KEY_LETSMEET_KEY_DISLIKED_COUNT = "letsmeet_disliked_count";
    /**
     * The LETSMEET group shares the "letsmeet_" prefix, except STATUS, whose value is
     * "lets_meet_status", so search by constant rather than by prefix.
     */
    String ACACHE_KEY_LETSMEET_KEY_LIKED_COUNT = "letsmeet_liked_count";
    String ACACHE_KEY_LETSMEET_KEY_MATCH_COUNT = "letsmeet_match_count";
    String ACACHE_KEY_LETSMEET_KEY_FAILED_DATA = "letsmeet_failed_data";
    String ACACHE_KEY_LETSMEET_KEY_LIKE_DATA = "letsmeet_like_data";
    /**
     * TIMES and TIME are separate keys ("letsmeet_times" and "letsmeet_time") that differ by one
     * letter, so each reader and writer must pick the same one.
     */
    String ACACHE_KEY_LETSMEET_KEY_TIMES = "letsmeet_times";
    String ACACHE_KEY_LETSMEET_KEY_TIME = "letsmeet_time";
    /**
     * These values keep mixed case ("letsmeet_isNewComer") and are matched exactly as written.
     */
    String ACACHE_KEY_LETSMEET_ISNEWCOMER = "letsmeet_isNewComer";
    String ACACHE_KEY_LETSMEET_ISNEWMATCH = "letsmeet_isNewMatch";
    String ACACHE_KEY_LETSMEET_ISNEWSLIDE = "letsmeet_isNewSlide";
    String ACACHE_KEY_LETSMEET_CHOOSE = "letsmeet_choose";
    String ACACHE_KEY_LETSMEET_GAME = "letsmeet_game";
    String ACACHE_KEY_LETSMEET_STATUS = "lets_meet_status";
    String ACACHE_KEY_LETSMEET_IS_ROUNDS = "letsmeet_is_rounds";
    String ACACHE_KEY_LETSMEET_VIEW_WHO_LIKE_YOU = "letsmeet_view_who_like_you";

    /**
     * 本地缓存表情预览聊天室在线人数
     */
    String ACACHE_KEY_CHATROOM_ONLINE_STATE = "chatroom_online_state";

    String ACACHE_KEY_FRIDAY_PUSH_DATE = "ACACHE_KEY_FRIDAY_PUSH_DATE";
    
    String ACACHE_KEY_RANDOM_MATCH_DATE = "ACACHE_KEY_RANDOM_MATCH_DATE";

    /**
     * 本地缓存消息界面新消息提示状态
     * 仅当状态为1时显示
     */
    String ACACHE_KEY_IS_IM_CONTACT_STATE = "acache_key_is_im_contact_state";

    /**
     * 本地缓存消息界面无法接收消息提示状态
     * 仅当状态为1时显示
     */
    String ACACHE_KEY_IS_IM_STATE = "acache_key_is_im_state";

    /**
     * 是否今天登录过
     */
    String ACACHE_KEY_IS_TODAY_STATE = "acache_key_is_todays_state";

    /**
     * 提示用户头像,年龄,昵称改动提示
     */
    String ACACHE_KEY_MESSAGE_TIPS_SHOW = "ACACHE_KEY_MESSAGE_TIPS_SHOW";
    /**
     * The value keeps the mixed-case constant name, so a retyped upper-case string would miss the
     * entry.
     */
    String ACACHE_KEY_Contact_MessageID="ACACHE_KEY_Contact_MessageID";
    String ACACHE_KEY_UPDATE_SHOW ="ACACHE_KEY_UPDATE_SHOW";
    String ACACHE_KEY_QUESTION_SKIP_VISIBLE ="ACACHE_KEY_QUESTION_SKIP_VISIBLE";
    String ACACHE_KEY_RANDOM_MATCH_PROFILE="ACACHE_KEY_RANDOM_MATCH_PROFILE";
    /**
     * 免费用户缓存消息红点提示
     */
    String ACACHE_KEY_IS_MSG_SEND_GUEST ="acache_key_is_msg_send_guest";
    /**
     * This constant has no ACACHE_ prefix, but its value is still just a key string in this list.
     */
    String SHOW_ADD_PHOTO_NOTIFICATION="show_add_photo_notification";

    /**
     * These values begin with an underscore, and the first one is exactly
     * "_last_update_commment_time". Callers must use the constants so that they match.
     */
    String CACHE_KEY_LAST_UPDATE_COMMENT_TIME = "_last_update_commment_time";
    String CACHE_KEY_LAST_UPDATE_LIKE_TIME = "_last_update_like_time";



    /**
     * instagram 的access token
     */
    String CACHE_KEY_INSTAGRAM_ACCESS_TOKEN = "InstagramAccessToken";


    /*
     * 设置保存瘾马过滤
     */
    String ACACHE_KEY_NEARBY_SORT = "nearby_sort";


    /*
     * 为手势密码做缓存,判断是否为第一次进入锁屏密码页面
     */
    String LOCK_IS_SHOW = "SetLockPatternActivity_is_show";

    /*
     * 设置保存第一次引导页面的时间
     */
    String ACACHE_KEY_FIRST_BANNER = "first_banner_day";

    /*
     * 锁屏密码
     */
    String ACACHE_KEY_LOCK_PATTERN_PASSWORD = "lock_pattern_password";


    /**
     * The short value "REPORT" must stay distinct from every other value here, or the two
     * constants would share one entry.
     */
    String ACACHE_KEY_USER_PROFILE_REPORT = "REPORT";

    String ACACHE_KEY_CAR_BRANDS_SHOW = "acache_key_car_brands_show";


    /**
     * There is one key for each case (match, follows, free, random), so each case is stored
     * separately. The values spell "allway" and have to stay as written to reach existing entries.
     */
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_MATCH = "is_allway_show_rate_when_match";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FOLLOWS = "is_allway_show_rate_when_follows";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FREE = "is_allway_show_rate_when_free";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_RANDOM = "is_allway_show_rate_when_random";

    String CACHE_KEY_SHOW_RATE_TIME = "show_rate_time";
    String CACHE_KEY_IS_FOLLOWED_GUIDELINES="is_followed_guidelines";
    /**
     * 第一次申请相机权限(只申请一次)
     */
    String ACACHE_KEY_FIRST_REQUEST_CAMERA_PERMISSION ="acache_key_first_request_camera_permission";
    /**
     * 首次申请照片权限(只申请一次)
     */
    String ACACHE_KEY_FIRST_REQUEST_STORAGE_PERMISSION ="acache_key_first_request_storage_permission";
    /**
     * 首次申请定位权限(只申请一次)
     */
    String ACACHE_KEY_FIRST_REQUEST_LOCATION_PERMISSION ="acache_key_first_request_location_permission";

    String ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME="invalid_pattern_achieve_max_time";

    /**
     * This group shares the "reta_us_" prefix. ACACHE_KEY_RETA_US_10_MESSAGES maps to
     * "reta_us_10_message", without the final s.
     */
    String ACACHE_KEY_RETA_US_AFTER_30 = "reta_us_after_30";
    String ACACHE_KEY_RETA_US_10_MESSAGES = "reta_us_10_message";
    String ACACHE_KEY_RETA_US_TIME = "reta_us_time";
    String ACACHE_KEY_RETA_US_VERSION_CODE = "reta_us_version_code";

    String ACACHE_KEY_CHAT_SHOW_UPGRADE_TIP = "chat_show_upgrade_tip";

    //过滤筛选缓存
    String ACACHE_KEY_FILTERBEAN = "filter";


    //Hobby过滤筛选缓存
    String ACACHE_KEY_HOBBY_FILTERBEAN = "hobby_filter";

    //Moments过滤筛选缓存
    String ACACHE_KEY_MOMENTS_FILTER = "moments_filter";

    //第一次提示关注blog提示语是否显示
    String ACACHE_KEY_FIRST_QUALITE = "acache_key_first_qualite";

    /**
     * SearchHistoryStore reads and writes this key inside a file named after the current user id,
     * so the same key holds a separate history for each user.
     */
    String ACACHE_KEY_SEARCH_HISTORY = "search_history";

    /**
     * UploadPhotoTipStore keeps a formatted date string under this key, also inside a per-user
     * file.
     */
    String ACACHE_KEY_UPLOAD_PHOTO_TIP = "ACACHE_KEY_UPLOAD_PHOTO_TIP";

}
