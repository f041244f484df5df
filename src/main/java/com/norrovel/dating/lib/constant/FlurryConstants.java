/*
 * Declares a flat table of string constants and nothing else: there are no methods, no instance
 * state and no value that changes at run time. Heading comments group the fields by screen or
 * flow. The name prefixes mark them as events (EVENT_ and screen prefixes), parameter keys (KEY_)
 * or, in one case, a parameter value (VALUE_). Every field is a public static final String set
 * from a literal, which makes it a compile-time constant that Java copies into each class that
 * reads it, so a changed literal reaches those classes only once they are recompiled. Values are
 * compared exactly as written: case, spaces, colons and trailing blanks all count, and several
 * fields share one value.
 */
package com.norrovel.dating.lib.constant;

/**
 * Has no instance fields, so an instance would hold nothing, and members are read as
 * FlurryConstants.NAME. Because the strings are inlined at compile time, removing or renaming a
 * field breaks the callers' build. Editing only a literal does not break the build; it silently
 * changes the string those callers use after their next compile.
 */
public class FlurryConstants {
	/******** push ********/

	public static final String EVENT_MOMENTS_CLICK = "moments_click";
	public static final String EVENT_MOMENTS_LIKE = "moments_like";
	public static final String EVENT_MOMENTS_COMMENT = "moments_comment";
	/**
	 * This is the one KEY_ field in this group. Its value is the field name in lower case, so a
	 * search for either spelling finds it.
	 */
	public static final String KEY_PUSH_TYPE = "key_push_type";
	public static final String EVENT_PAY_SUCCESSFUL = "pay_successful";

	/**
	 * These two events use their own field name, in upper case, as the value. EXTRA_RESULT_SUCCESS
	 * and EXTRA_RESULT_FAIL hold short lower-case words instead. String.equals is case-sensitive,
	 * so "success" does not equal "SUCCESS".
	 */
	public static final String EVENT_OPEN_GROUP_CHAT = "EVENT_OPEN_GROUP_CHAT";
	public static final String EVENT_CREATE_GROUP_CHAT = "EVENT_CREATE_GROUP_CHAT";
	public static final String EXTRA_RESULT_SUCCESS = "success";
	public static final String EXTRA_RESULT_FAIL = "fail";

	public static final String EVENT_MATCH_SUCCESSFUL = "match_successful";

	/**
	 * The value here is the same literal as EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE further
	 * down, not this field's own name. Code that reads either field therefore produces one
	 * identical string. Editing one of the two literals separates them, and editing both keeps
	 * them equal.
	 */
	public static final String EVENT_UPGRADE_BROWSE_NEARBY_UPGRADE = "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE";
	/**
	 * From here on most EVENT_UPGRADE_ fields repeat their own identifier as the value. Renaming
	 * the Java identifier leaves the string unchanged, while editing the literal changes what
	 * callers receive.
	 */
	public static final String EVENT_UPGRADE_BROWSE_LEARN_MORE = "EVENT_UPGRADE_BROWSE_LEARN_MORE";
	public static final String EVENT_UPGRADE_BROWSE_NEARBY_UPGRADE_SUCCESS = "EVENT_UPGRADE_BROWSE_NEARBY_UPGRADE_SUCCESS";
	public static final String EVENT_UPGRADE_BROWSE_NEARBY_JUMP_UPGRADE = "EVENT_UPGRADE_BROWSE_NEARBY_JUMP_UPGRADE";

	public static final String EVENT_UPGRADE_GROUPCHAT_SEND = "EVENT_UPGRADE_GROUPCHAT_SEND";
	public static final String EVENT_UPGRADE_CHATROOM_SEND = "EVENT_UPGRADE_CHATROOM_SEND";
	public static final String EVENT_UPGRADE_CHATROOM_INVISIBLE = "EVENT_UPGRADE_CHATROOM_INVISIBLE";
	/**
	 * Unlike the upper-case entries around it, this value is a short lower-case string that does
	 * not repeat the field name. Any code that matches it by text must copy the literal exactly as
	 * written.
	 */
	public static final String EVENT_UPGRADE_CHATROOM_HIDE = "chatroom_hind";
	public static final String EVENT_UPGRADE_DISTANCE_25_MILES = "EVENT_UPGRADE_DISTANCE_25_MILES";
	public static final String EVENT_UPGRADE_CREATE_GROUP_CHAT = "EVENT_UPGRADE_CREATE_GROUP_CHAT";

	/**
	 * The settings and privacy entries that follow are upper case and equal to their field names.
	 * For example, EVENT_UPGRADE_SETTING_UPGRADE holds "EVENT_UPGRADE_SETTING_UPGRADE".
	 */
	public static final String EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS = "EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS";
	public static final String EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY";
	public static final String EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY";
	public static final String EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY";
	public static final String EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY";
	public static final String EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY = "EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY";
	public static final String EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS = "EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS";
	public static final String EVENT_UPGRADE_SETTING_HIDE_FROM_GENDER = "EVENT_UPGRADE_SETTING_HIDE_FROM_GENDER";
	public static final String EVENT_UPGRADE_SETTING_CHANGE_USERNAME = "EVENT_UPGRADE_SETTING_CHANGE_USERNAME";
	public static final String EVENT_UPGRADE_SETTING_UPGRADE = "EVENT_UPGRADE_SETTING_UPGRADE";

	public static final String EVENT_UPGRADE_FILTER_ROLE = "EVENT_UPGRADE_FILTER_ROLE";
	public static final String EVENT_UPGRADE_FILTER_LIVING_WITH = "EVENT_UPGRADE_FILTER_LIVING_WITH";
	/**
	 * The identifier mixes case, but the value is fully upper case
	 * ("EVENT_UPGRADE_FILTER_LAST_ONLINE"). Here the string does not mirror the field name
	 * character for character.
	 */
	public static final String EVENT_UPGRADE_FILTER_Last_Online = "EVENT_UPGRADE_FILTER_LAST_ONLINE";
	public static final String EVENT_UPGRADE_FILTER_CURRENTLOCATION = "EVENT_UPGRADE_FILTER_CURRENTLOCATION";

	public static final String EVENT_UPGRADE_FILTER_MORE = "EVENT_UPGRADE_FILTER_MORE";
	public static final String EVENT_UPGRADE_FILTER_UPGRADE = "EVENT_UPGRADE_FILTER_UPGRADE";
	public static final String EVENT_UPGRADE_FILTER_BODY_TYPE = "EVENT_UPGRADE_FILTER_BODY_TYPE";
	public static final String EVENT_UPGRADE_FILTER_HEIGHT = "EVENT_UPGRADE_FILTER_HEIGHT";
	public static final String EVENT_UPGRADE_FILTER_ETHNICITY = "EVENT_UPGRADE_FILTER_ETHNICITY";
	public static final String EVENT_UPGRADE_FILTER_RELIGION = "EVENT_UPGRADE_FILTER_RELIGION";
	public static final String EVENT_UPGRADE_FILTER_SMOKE = "EVENT_UPGRADE_FILTER_SMOKE";
	/**
	 * This one departs from the surrounding filter entries. Its value is lower case and drops both
	 * the EVENT_UPGRADE_ prefix and the _ONLY suffix. FILTER_VERIFY_TOUCH, further down, holds a
	 * different string, "filter_verify_touch", so the two do not collide.
	 */
	public static final String EVENT_UPGRADE_FILTER_VERIFY_ONLY = "filter_verify";

	public static final String EVENT_UPGRADE_FILTER_PHOTO_ONLY = "EVENT_UPGRADE_FILTER_PHOTO_ONLY";
	public static final String EVENT_UPGRADE_FILTER_SORTBY = "EVENT_UPGRADE_FILTER_SORTBY";
	public static final String EVENT_UPGRADE_FILTER_PERSONALITY = "EVENT_UPGRADE_FILTER_PERSONALITY";
	public static final String EVENT_UPGRADE_FILTER_INCOME = "EVENT_UPGRADE_FILTER_INCOME";
	public static final String EVENT_UPGRADE_FILTER_BIKE_TYPE = "EVENT_UPGRADE_FILTER_BIKE_TYPE";
	public static final String EVENT_UPGRADE_FILTER_KINKS = "EVENT_UPGRADE_FILTER_KINKS";
	public static final String EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES = "EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES";

	/**
	 * The four message entries are upper case and equal to their names. The two lines after them
	 * switch back to lower case: "event_visit_certified" keeps the field name, while
	 * EVENT_COMPLETE_PROFILE_IN_QUESTION stays upper case.
	 */
	public static final String EVENT_UPGRADE_MESSAGE_WINK = "EVENT_UPGRADE_MESSAGE_WINK";
	public static final String EVENT_UPGRADE_MESSAGE_IMAGE = "EVENT_UPGRADE_MESSAGE_IMAGE";
	public static final String EVENT_UPGRADE_MESSAGE_PHOTO = "EVENT_UPGRADE_MESSAGE_PHOTO";
	public static final String EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES = "EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES";
	public static final String EVENT_VISIT_CERTIFIED = "event_visit_certified";
	public static final String EVENT_COMPLETE_PROFILE_IN_QUESTION = "EVENT_COMPLETE_PROFILE_IN_QUESTION";

	/**
	 * A single lower-case event with no prefix beyond its own words. Its value differs from the
	 * field name by case and by the missing EVENT_ part.
	 */
	public static final String EVENT_LOCATION_FAILURE = "location_failure";

	public static final String EVENT_REGISTER_CLICK = "register_click";
	/**
	 * These login-page values contain a colon and a space, as in "Login_page_button:Sign In". Code
	 * that splits, trims or pattern-matches these names must treat both characters as part of the
	 * string. EVENT_LOGON_PAGE_BACK_TO_SPLASH has neither.
	 */
	public static final String EVENT_LOGON_PAGE_BUTTON_SIGN_IN = "Login_page_button:Sign In";
	public static final String EVENT_LOGON_PAGE_BUTTON_SIGN_UP = "Login_page_button:Sign Up";
	public static final String EVENT_LOGON_PAGE_BUTTON_FORGOT_PASSWORD = "Login_page_button:Forgot Password";
	public static final String EVENT_LOGON_PAGE_BACK_TO_SPLASH = "Login_page_back_to_splash_page";

	/**
	 * The register step values embed a colon followed by a space, and the second one ends with
	 * "etc..". Every character, including the two dots, is part of the string that equals()
	 * compares.
	 */
	public static final String EVENT_REGISTER_ONE_STEP_ACCOUNT = "register_first_step_account: email_username_password";
	public static final String EVENT_REGISTER_SECOND_STEP_BASIC_INFO = "register_second_step_basic_info: gender_age_location_etc..";
	public static final String EVENT_REGISTER_THIRD_STEP_UPLOAD_AVATAR = "register_third_step: upload_avatar";
	public static final String EVENT_REGISTER_FOUR_STEP_COMPLETE_PROFILE_SUBMIT = "register_four_step: complete_profile_submit";
	/**
	 * The skip event shares the exact prefix "register_third_step: " with the upload event two
	 * lines above. A startsWith check on that prefix matches both: "register_third_step:
	 * upload_avatar" and "register_third_step: skip_upload_avatar".
	 */
	public static final String EVENT_REGISTER_THIRD_STEP_UPLOAD_AVATAR_SKIP = "register_third_step: skip_upload_avatar";
	public static final String EVENT_REGISTER_SUCCESSFUL = "register_successful";

	public static final String EVENT_REGISTER_ONE_STEP_ACCOUNT_BACK_TO_SPLASH_PAGE = "register_one_step_account_back_to_splash_page";
	public static final String EVENT_REGISTER_SECOND_STEP_BASIC_INFO_BACK_TO_REGISTER_ONE_STEP_ACCOUNT = "register_second_step_basic_info_back_to_register_one_step_account";
	/**
	 * EVENT_FACEBOOK_LOGIN holds "Facebook_login". KEY_FACEBOOK_LOGIN below holds
	 * "Key_Facebook_login". The two differ only by the "Key_" prefix, so prefix stripping would
	 * make them equal.
	 */
	public static final String EVENT_FACEBOOK_LOGIN = "Facebook_login";

	/**
	 * EVENT_FIRST_OPEN_APP is "First_open", while FIRST_OPEN further down is "first_open". They
	 * differ only in the case of the first letter: equals() treats them as two values, while
	 * equalsIgnoreCase() treats them as one.
	 */
	public static final String EVENT_FIRST_OPEN_APP = "First_open";
	/**
	 * The card events share the "event_card_" prefix. The two KEY_EVENT_CARD_ fields after them
	 * start with "key_event_card_" instead, so a startsWith check on "event_card_" returns false
	 * for the keys.
	 */
	public static final String EVENT_CARD_OPEN = "event_card_open";
	public static final String EVENT_CARD_CLOSE = "event_card_close";
	public static final String EVENT_CARD_NEXT_PHOTO = "event_card_next_photo";
	public static final String EVENT_CARD_LIKE = "event_card_like";
	public static final String EVENT_CARD_WINK = "event_card_wink";
	public static final String EVENT_CARD_OPEN_PROFILE = "event_card_open_profile";

	public static final String EVENT_CARD_NEXT_USER = "event_card_next_user";
	/**
	 * The three KEY_ fields here use two styles of value: "Key_Facebook_login" starts with a
	 * capital K, while the two card keys are fully lower case.
	 */
	public static final String KEY_FACEBOOK_LOGIN = "Key_Facebook_login";
	public static final String KEY_EVENT_CARD_TYPE = "key_event_card_type";
	public static final String KEY_EVENT_CARD_NUMBER = "key_event_card_number";

	/**
	 * The three connect-time events all end in "_connect_time". The lines after them show that a
	 * field's prefix and its value's prefix need not agree: KEY_IM_REPORT_TIME holds
	 * "event_im_report_time" and KEY_NET_TYPE holds "event_net_type".
	 */
	public static final String EVENT_IM_CONTACT_CONNECT_TIME = "event_im_contact_connect_time";
	public static final String EVENT_IM_CHAT_ROOM_CONNECT_TIME = "event_im_chat_room_connect_time";
	public static final String EVENT_IM_CONNECT_TIME = "event_im_connect_time";
	public static final String KEY_IM_REPORT_TIME = "event_im_report_time";
	public static final String KEY_IM_CONNECT_STATES = "key_im_connect_states";
	public static final String KEY_NET_TYPE = "event_net_type";

	/**
	 * The two KEY_UPGRADE_ values begin with "Key_upgrade_". The matching events on the next lines
	 * drop that part, so "Key_upgrade_like" pairs by text with "upgrade_like" and
	 * "Key_upgrade_view" with "upgrade_view".
	 */
	public static final String KEY_UPGRADE_WHO_LIkED_ME = "Key_upgrade_like";
	public static final String KEY_UPGRADE_WHO_VISITED_ME = "Key_upgrade_view";
	public static final String EVENT_UPGRADE_WHO_VISITED_ME = "upgrade_view";
	public static final String EVENT_UPGRADE_WHO_LIKED_ME = "upgrade_like";
	public static final String EVENT_UPGRADE_MESSAGE_receive_LIST_UPGRADE = "upgrade_receive_list";
	public static final String EVENT_UPGRADE_MESSAGE_receive_LOCK_UPGRADE = "upgrade_receive_lock";
	/**
	 * EVENT_UPGRADE_MESSAGE_SEND_UPGRADE and EVENT_UPGRADE_SEND_MESSAGE two lines down hold the
	 * same literal, "upgrade_send". Either field yields one identical string.
	 */
	public static final String EVENT_UPGRADE_MESSAGE_SEND_UPGRADE = "upgrade_send";
	public static final String EVENT_UPGRADE_RECEIVE_MESSAGE = "upgrade_receive";
	public static final String EVENT_UPGRADE_SEND_MESSAGE = "upgrade_send";
	/**
	 * The value "upgrade_home" also appears as EVENT_UPGRADE_MYPROFILE_UPGRADE_HOME further down.
	 * Both fields therefore produce the same string.
	 */
	public static final String EVENT_UPGRADE_MY_PROFILE = "upgrade_home";

	/**
	 * Both message entries are upper case and match their field names. They are distinct from the
	 * lower-case "upgrade_send" values just above.
	 */
	public static final String EVENT_UPGRADE_MESSAGE_INPUT = "EVENT_UPGRADE_MESSAGE_INPUT";
	public static final String EVENT_UPGRADE_MESSAGE_SEND = "EVENT_UPGRADE_MESSAGE_SEND";

	public static final String EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU = "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU";
	public static final String EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE = "EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE";
	public static final String EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU = "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU";
	public static final String EVENT_UPGRADE_LETSMEET_COOLING_PLAY_MORE = "EVENT_UPGRADE_LETSMEET_COOLING_PLAY_MORE";
	/**
	 * These three *_NULL events use short lower-case values that drop the EVENT_UPGRADE_ prefix.
	 * For example, "likes_me_null" belongs to EVENT_UPGRADE_LIKE_ME_NULL.
	 */
	public static final String EVENT_UPGRADE_LIKE_ME_NULL = "likes_me_null";
	public static final String EVENT_UPGRADE_VISITED_ME_NULL = "visited_me_null";
	public static final String EVENT_UPGRADE_SUPER_LIKED_NULL = "super_liked_null";

	/**
	 * EVENT_UPGRADE_SUSPEND_UPGRADE is upper case, while EVENT_UPGRADE_SUSPEND is
	 * "event_upgrade_suspend" in lower case. The two values share letters but not case, so they
	 * are unequal strings.
	 */
	public static final String EVENT_UPGRADE_SUSPEND_UPGRADE = "EVENT_UPGRADE_SUSPEND_UPGRADE";
	public static final String EVENT_UPGRADE_SUSPEND = "event_upgrade_suspend";
	public static final String EVENT_VERIFY_SUSPEND = "event_verify_suspend";
	/**
	 * These fields are written final static rather than static final. Java accepts either order
	 * with the same meaning, so they are compile-time constants like the rest. All three
	 * KEY_REG_SEEKING_ values and KEY_REG_MY_GENDER share the "reg_" prefix.
	 */
	public final static String KEY_REG_SEEKING_GENDER = "reg_seeking_gender";
	public final static String KEY_REG_SEEKING_AGE_MIN = "reg_seeking_age_min";
	public final static String KEY_REG_SEEKING_AGE_MAX = "reg_seeking_age_max";
	public final static String KEY_REG_MY_GENDER = "reg_my_gender";
	/**
	 * The identifier EVNET_UPGRADE_SPARK_UNDO and its value are identical, so the string repeats
	 * the identifier exactly as spelled.
	 */
	public final static String EVNET_UPGRADE_SPARK_UNDO = "EVNET_UPGRADE_SPARK_UNDO";

	/**
	 * From here to the end of this group the values mostly repeat their field names in upper case.
	 * The exceptions are the lower-case "userprofile_interest", "userprofile_message" and
	 * "upgrade_home".
	 */
	public static final String EVENT_UPGRADE_RECENT_GOLD_UPGRADE = "EVENT_UPGRADE_RECENT_GOLD_UPGRADE";
	public static final String EVENT_UPGRADE_LEFT_MENU_UPGRADE = "EVENT_UPGRADE_LEFT_MENU_UPGRADE";
	public static final String EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE = "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE";
	public static final String EVENT_UPGRADE_FRIENDALL_UPGRADE_BTN = "EVENT_UPGRADE_FRIENDALL_UPGRADE_BTN";
	public static final String EVENT_UPGRADE_FRIENDALL_UPGRADE = "EVENT_UPGRADE_FRIENDALL_UPGRADE";
	public static final String EVENT_UPGRADE_PENDING_UPGRADE = "EVENT_UPGRADE_PENDING_UPGRADE";
	public static final String EVENT_UPGRADE_GIALOG_UPGRADE = "EVENT_UPGRADE_GIALOG_UPGRADE";
	/**
	 * The value "userprofile_interest" does not repeat the field name and is lower case. The same
	 * holds two lines later for "userprofile_message".
	 */
	public static final String EVENT_UPGRADE_USERPROFILE_INTESTED = "userprofile_interest";
	public static final String EVENT_UPGRADE_USER_PROFILE_UPGRADE = "EVENT_UPGRADE_USER_PROFILE_UPGRADE";
	public static final String EVENT_UPGRADE_USER_PROFILE_MESSAGE = "userprofile_message";
	public static final String EVENT_UPGRADE_MYPROFILE_UPGRADE = "EVENT_UPGRADE_MYPROFILE_UPGRADE";
	public static final String EVENT_UPGRADE_MYPROFILE_INCOME = "EVENT_UPGRADE_MYPROFILE_INCOME";
	public static final String EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME = "EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME";
	public static final String EVENT_UPGRADE_MYPROFILE_UPGRADE_HOME = "upgrade_home";
	public static final String EVENT_UPGRADE_FQA_STD = "EVENT_UPGRADE_FQA_STD";

	/**
	 * The connecting and profile-gallery entries are upper case and equal to their names. A prefix
	 * match on "EVENT_UPGRADE_CONNECTING_" selects the first four.
	 */
	public static final String EVENT_UPGRADE_CONNECTING_VISITOR_ITEM = "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM";
	public static final String EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE = "EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE";
	public static final String EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM = "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM";
	public static final String EVENT_UPGRADE_CONNECTING_FAVED_ME_LEARN_MORE = "EVENT_UPGRADE_CONNECTING_FAVED_ME_LEARN_MORE";
	public static final String EVENT_UPGRADE_PROFILEGALLERY_DIALOG = "EVENT_UPGRADE_PROFILEGALLERY_DIALOG";
	public static final String EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS = "EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS";
	public static final String EVENT_UPGRADE_USERPROFILE_REQUEST_PHOTO = "EVENT_UPGRADE_USERPROFILE_REQUEST_PHOTO";
	public static final String EVENT_UPGRADE_USERPROFILE_GOOGLE_MAP = "EVENT_UPGRADE_USERPROFILE_GOOGLE_MAP";

	/************** all page ******************/
	public static final String BLOG__HEAD_TOUCH = "blog_head_touch";
	/**
	 * The blog values are lower case and begin with "blog_". BLOG__HEAD_TOUCH, just above, has a
	 * doubled underscore in its identifier but a single one in its value, "blog_head_touch".
	 */
	public static final String BLOG_ACTIVE_PAGE_OPEN = "blog_active_page_open";
	public static final String BLOG_ALL_PAGE_OPEN = "blog_all_page_open";
	public static final String BLOG_NEARBY_PAGE_OPEN = "blog_nearby_page_open";
	public static final String BLOG_POST_TOUCH = "blog_post_touch";
	public static final String BLOG_LIKE_TOUCH = "blog_like_touch";
	public static final String BLOG_COMMENTS_TOUCH = "blog_comments_touch";
	public static final String BLOG_SEND_TOUCH = "blog_send_touch";
	public static final String BLOG_TAB_TOUCH = "blog_tab_touch";
	/**
	 * This field and MATCH_TIME, SEARCH_TIME and USERPROFILE_TIME end in "_time" rather than
	 * "_touch" or "_open". MESSAGE_TIME and LIVECHAT_TIME also end that way, but with a trailing
	 * space.
	 */
	public static final String BLOG_TIME = "blog_time";

	/************** my blog ******************/
	public static final String POST_BLOG_SUCCESS = "post_blog_success";
	/**
	 * The two post-blog values share the "post_blog_" prefix, just as their field names share
	 * POST_BLOG_.
	 */
	public static final String POST_BLOG_PAGE_OPEN = "post_blog_page_open";

	/************** all guide ******************/
	public static final String GUIDE_PAGE_POP = "guide_page_pop ";
	/**
	 * GUIDE_PAGE_POP just above ends in a space, and these touch events do not. The space is part
	 * of that string, so "guide_page_pop" without it is a different value.
	 */
	public static final String GUIDE_PROFILE_TOUCH = "guide_profile_touch";
	public static final String GUIDE_PHOTO_TOUCH = "guide_photo_touch";
	public static final String GUIDE_VERIFY_TOUCH = "guide_verify_touch";
	public static final String GUIDE_TALK_TOUCH = "guide_talk_touch";

	/************** all guide upgrade ******************/
	public static final String GUIDE_UPGRADE_POP = "guide_upgrade_pop ";
	/**
	 * GUIDE_UPGRADE_TOUCH holds "me_guide_upgrade", not "guide_upgrade_touch".
	 * GUIDE_UPGRADE_SUCCESS holds "guide_upgrade_touch_success", and GUIDE_UPGRADE_POP above ends
	 * with a space.
	 */
	public static final String GUIDE_UPGRADE_TOUCH = "me_guide_upgrade";
	public static final String ME_UPGRADE_PREMIUM = "me_upgrade_premium";
	public static final String GUIDE_UPGRADE_SUCCESS = "guide_upgrade_touch_success";

	/************* all filter ****************/
	public static final String FILTER_PAGE_OPEN = "filter_page_open";
	/**
	 * The filter values begin with "filter_", apart from FREE_GOLD_UPGRADE, which sits in this
	 * group with the value "free_gold_upgrade".
	 */
	public static final String FILTER_UPGRADE_POP = "filter_upgrade_pop";
	public static final String FILTER_UPGRADE_TOUCH = "filter_upgrade_touch";
	/**
	 * This value has a capital N in the middle, "filter_upgrade_Now_touch". A case-sensitive
	 * comparison against an all-lower-case spelling does not match it.
	 */
	public static final String FILTER_UPGRADE_NOW_TOUCH = "filter_upgrade_Now_touch";
	public static final String FILTER_UPGRADE_SUCCESS = "filter_upgrade_success";
	public static final String FREE_GOLD_UPGRADE = "free_gold_upgrade";
	public static final String FILTER_LOCATION_TOUCH = "filter_location_touch";
	public static final String FILTER_DISTANCE_TOUCH = "filter_distance_touch";
	public static final String FILTER_LIVING_WITH_TOUCH = "filter_living_with_touch";
	public static final String FILTER_BODY_TYPE_TOUCH = "filter_body_type_touch";
	public static final String FILTER_HEIGHT_TOUCH = "filter_height_touch";
	public static final String FILTER_ETHNICITY_TOUCH = "filter_ethnicity_touch";
	public static final String FILTER_RELIGION_TOUCH = "filter_religion_touch";
	public static final String FILTER_SMOKING_TOUCH = "filter_smoking_touch";
	public static final String FILTER_PHOTO_TOUCH = "filter_photo_touch";
	/**
	 * The value spells "lastonline" without an underscore, although the field name has one between
	 * LAST and ONLINE.
	 */
	public static final String FILTER_LAST_ONLINE_TOUCH = "filter_lastonline_touch";
	public static final String FILTER_VERIFY_TOUCH = "filter_verify_touch";
	public static final String FILTER_MORE_TOUCH = "filter_more_touch";

	/************* browse ****************/
	public static final String EVENT_BROWSE_FILTER_SAVE_TOP = "event_browse_filter_save_top";
	/**
	 * The two save events share "event_browse_filter_save_" and differ only in the last word,
	 * "top" or "bottom".
	 */
	public static final String EVENT_BROWSE_FILTER_SAVE_BOTTOM = "event_browse_filter_save_bottom";
	public static final String EVENT_BROWSE_PIC_LOAD = "event_browse_pic_load";

	/************** all match **********************/
	public static final String MATCH_PAGE_OPEN = "match_page_open";
	/**
	 * The match values share the "match_" prefix. The three DLG_ entries below instead start with
	 * "dlg_match_success_", so a startsWith check on "match_" returns false for them.
	 */
	public static final String MATCH_POP = "match_pop";
	public static final String MATCH_SEND_TOUCH = "match_send_touch";
	public static final String MATCH_LEFT_SWIPE = "match_left_swipe";
	public static final String MATCH_RIGHT_SWIPE = "match_right_swipe";
	public static final String MATCH_TAB_TOUCH = "match_tab_touch";
	public static final String MATCH_TIME = "match_time";
	public static final String DLG_MATCH_SUCCESS_SHOW = "dlg_match_success_show";
	public static final String DLG_MATCH_SUCCESS_CLICK_SEND_MSG = "dlg_match_success_click_send_msg";
	public static final String DLG_MATCH_SUCCESS_CLICK_KEEP_SWIPE = "dlg_match_success_click_keep_swipe";

	/************** all charming **********************/
	public static final String CHARMING_CLICK_MEMBER = "charming_click_member";
	/**
	 * CHARMING_ADJUST_FREESCROP_ENABLE keeps mixed case inside its value,
	 * "charming_adjust_freeScrop_enable". Lower-casing it for comparison gives a different string
	 * from the stored one.
	 */
	public static final String CHARMING_CLICK_SEEMORE = "charming_click_seemore";
	public static final String CHARMING_ADJUST_FREESCROP_ENABLE = "charming_adjust_freeScrop_enable";

	public static final String CHARMING_2_PAYMENT_PICTURE = "charming_2_payment_picture";
	public static final String CHARMING_2_PAYMENT_SEEMORE = "charming_2_payment_seemore";

	/**
	 * This is the one KEY_ field in the charming group. PAGE_2_CHARMING and PAGE_END_CHARMING
	 * after it put "charming" at the end of the value, not the start.
	 */
	public static final String KEY_CHARMING_PAGECOUNT = "key_charming_pagecount";

	public static final String PAGE_2_CHARMING = "page_2_charming";
	public static final String PAGE_END_CHARMING = "page_end_charming";

	public static final String KEY_MOMENTS_ID = "moments_id";
	/**
	 * KEY_MOMENTS_TYPE holds the same literal as KEY_MOMENTS_ID, "moments_id". Code that reads
	 * either field produces one identical key string.
	 */
	public static final String KEY_MOMENTS_TYPE = "moments_id";

	/************** all login ********************/
	public static final String LOGIN_PAGE_OPEN = "login_page_open";
	/**
	 * These login_ values are separate from the EVENT_LOGON_PAGE_BUTTON_ strings near the top of
	 * the class. For example, "login_sign_in_touch" and "Login_page_button:Sign In" are unequal.
	 */
	public static final String LOGIN_SIGN_IN_TOUCH = "login_sign_in_touch";
	public static final String LOGIN_SIGN_UP_TOUCH = "login_sign_up_touch";

	/************** all sign in ********************/
	public static final String SIGN_IN_PAGE_OPEN = "sign_in_page_open";
	/**
	 * The sign-in values start with "sign_in_", which is not a prefix of the "sign_up_" family
	 * below. SIGN_IN_SIGN_UP_TOUCH starts with "sign_in_" too.
	 */
	public static final String SIGN_IN_TOUCH = "sign_in_touch";
	public static final String SIGN_IN_SUCCESS = "sign_in_success";
	public static final String SIGN_IN_SIGN_UP_TOUCH = "sign_in_sign_up_touch";

	/************** all sign up ********************/
	public static final String SIGN_UP_PAGE_OPEN = "sign_up_page_open";
	public static final String SIGN_UP_CONTINUE_TOUCH = "sign_up_continue_touch";
	public static final String SIGN_UP_RETURN_TOUCH = "sign_up_return_touch";
	public static final String SIGN_UP_SIGN_IN_TOUCH = "sign_up_sign_in_touch";
	/**
	 * The three sign-up error values end in "_error" rather than "_touch", and each names one
	 * input field.
	 */
	public static final String SIGN_UP_USERNAME_ERROR = "sign_up_username_error";
	public static final String SIGN_UP_EMAIL_ERROR = "sign_up_email_error";
	public static final String SIGN_UP_PASSWORD_ERROR = "sign_up_password_error";

	/************** all sign up2 ********************/
	public static final String SIGN_UP2_PAGE_OPEN = "sign_up2_page_open";
	/**
	 * The numbered groups repeat a pattern: "sign_up2_", "sign_up3_" and "sign_up4_" prefixes. The
	 * plain "sign_up_" prefix is not a prefix of "sign_up2_", because the characters after
	 * "sign_up" differ.
	 */
	public static final String SIGN_UP2_CONTINUE_TOUCH = "sign_up2_continue_touch";
	public static final String SIGN_UP2_RETURN_TOUCH = "sign_up2_return_touch";
	public static final String SIGN_UP2_SIGN_IN_TOUCH = "sign_up2_sign_in_touch";

	/************** all sign up3 ********************/
	public static final String SIGN_UP3_PAGE_OPEN = "sign_up3_page_open";
	public static final String SIGN_UP3_UPLOAD_PHOTO_TOUCH = "sign_up3_upload_photo_touch";
	public static final String SIGN_UP3_SKIP_TOUCH = "sign_up3_skip_touch";
	public static final String SIGN_UP3_RETURN_TOUCH = "sign_up3_return_touch";
	public static final String SIGN_UP3_PHOTO_TOUCH = "sign_up3_photo_touch";

	/************** all sign up4 ********************/
	public static final String SIGN_UP4_PAGE_OPEN = "sign_up4_page_open";
	public static final String SIGN_UP4_SUBMIT_TOUCH = "sign_up4_submit_touch";
	public static final String SIGN_UP4_RETURN_TOUCH = "sign_up4_return_touch";
	public static final String SIGN_UP4_SUBMIT_SUCCESS = "sign_up4_submit_success";

	/**************** all upgrade ******************************/
	public static final String UPGRADE_PAGE_OPEN = "upgrade_page_open";
	/**
	 * The upgrade and premium values follow the screen_action pattern: "upgrade_page_open",
	 * "premium_upgrade_success".
	 */
	public static final String UPGRADE_NOW_TOUCH = "upgrade_now_touch";

	/**************** all premium ******************************/
	public static final String PREMIUM_PAGE_OPEN = "premium_page_open";
	public static final String PREMIUM_RESTORE_PREMIUM_TOUCH = "premium_restore_premium_touch";
	public static final String PREMIUM_RESTORE_PREMIUM_SUCCESS = "premium_restore_premium_success";
	public static final String PREMIUM_UPGRADE_TOUCH = "premium_upgrade_touch";
	public static final String PREMIUM_UPGRADE_SUCCESS = "premium_upgrade_success";

	/**************** all profile ******************************/
	public static final String PROFILE_PAGE_OPEN = "profile_page_open";
	/**
	 * The profile values share "profile_". Note that "userprofile_…" values further down do not
	 * start with "profile_", so a startsWith check keeps the two groups apart.
	 */
	public static final String PROFILE_HEAD_TOUCH = "profile_head_touch";
	public static final String PROFILE_VIEW_TOUCH = "profile_view_touch";
	public static final String PROFILE_VISITED_TOUCH = "profile_visited_touch";
	public static final String PROFILE_MY_BLOG_TOUCH = "profile_my_blog_touch";
	public static final String PROFILE_RESTORE_UPGRADE_SUCCESS = "profile_restore_upgrade_success";
	public static final String PROFILE_REQUESTS_TOUCH = "profile_requests_touch";
	public static final String PROFILE_PREMIUM_TOUCH = "profile_premium_touch";
	public static final String PROFILE_SETTINGS_TOUCH = "profile_settings_touch";
	public static final String PROFILE_TAB_TOUCH = "profile_tab_touch";

	/**************** all preview ******************************/
	public static final String PREVIEW_PAGE_OPEN = "preview_page_open";
	/**
	 * A single edit-profile touch on the preview screen. Its value starts with "preview_", not
	 * "editprofile_".
	 */
	public static final String PREVIEW_EDIT_PROFILE_TOUCH = "preview_edit_profile_touch";

	/**************** all requests ******************************/
	public static final String REQUESTS_ACCEPT_TOUCH = "requests_accept_touch";
	/**
	 * The three request actions differ only in the middle word: accept, decline or revoke.
	 */
	public static final String REQUESTS_DECLINE_TOUCH = "requests_decline_touch";
	public static final String REQUESTS_REVOKE_TOUCH = "requests_revoke_touch";

	/**************** all likedme ******************************/
	public static final String LIKEDME_PAGE_OPEN = "likedme_page_open";
	public static final String LIKEDME_UPGRADE_TOUCH = "likedme_upgrade_touch";
	public static final String LIKEDME_UPGRADE_SUCCESS = "likedme_upgrade_success";
	/**
	 * These two values begin with a capital L ("Likes_standard_page_open"), unlike the lower-case
	 * likedme_ values above them.
	 */
	public static final String LIKES_STANDARD_PAGE_OPEN = "Likes_standard_page_open";
	public static final String LIKES_STANDARD_NULL_PAGE_OPEN = "Likes_standard_null_page_open";

	/**************** all superlikedme ******************************/
	public static final String SUPER_LIKED_PAGE_OPEN = "super_liked_page_open";
	public static final String SUPER_LIKED_UPGRADE_TOUCH = "super_liked_upgrade_touch";
	public static final String SUPER_LIKED_UPGRADE_SUCCESS = "super_liked_upgrade_success";
	public static final String SUPER_LIKED_STANDARD_PAGE_OPEN = "super_liked_standard_page_open";
	public static final String SUPER_LIKED_STANDARD_NULL_PAGE_OPEN = "super_liked_standard_null_page_open";
	/**
	 * The word order in the value, "super_liked_upgrade_null_touch", differs from the field name's
	 * NULL_UPGRADE order, so the string cannot be rebuilt from the identifier.
	 */
	public static final String SUPER_LIKED_NULL_UPGRADE_TOUCH = "super_liked_upgrade_null_touch";

	/**************** all visitedme ******************************/
	public static final String VISITEDME_PAGE_OPEN = "visitedme_page_open";
	public static final String VISITEDME_UPGRADE_TOUCH = "visitedme_upgrade_touch";
	public static final String VISITEDME_UPGRADE_SUCCESS = "visitedme_upgrade_success";
	/**
	 * The value reads "visitedme_standard_null_page_open", while the field name has
	 * VISITED_ME_NULL_STANDARD. The value also joins "visitedme" without the underscore the name
	 * has.
	 */
	public static final String VISITED_ME_NULL_STANDARD_PAGE_OPEN = "visitedme_standard_null_page_open";
	public static final String VISITED_ME_STANDARD_PAGE_OPEN = "visitedme_standard_page_open";

	/**************** all search ******************************/
	public static final String SEARCH_PAGE_OPEN = "search_page_open";
	public static final String SEARCH_FILTER_TOUCH = "search_filter_touch";
	public static final String SEARCH_SUPER_LIKE_TOUCH = "search_super_like_touch";
	public static final String SEARCH_LIST_MESSAGE_TOUCH = "search_list_message_touch";
	public static final String SEARCH_LIST_TOUCH = "search_list_touch";
	public static final String SEARCH_LIST_SAY_HI_TOUCH = "search_list_say_hi_touch";
	public static final String SEARCH_TAB_TOUCH = "search_tab_touch";
	public static final String SEARCH_TIME = "search_time";
	/**
	 * This search entry is upper case and equal to its name, unlike the lower-case "search_"
	 * values above it.
	 */
	public static final String SEARCH_IN_CERTIFIED_CERTIFIEDMILLIONAIRES_TOUCH = "SEARCH_IN_CERTIFIED_CERTIFIEDMILLIONAIRES_TOUCH";

	/**************** all userprofile ******************************/
	public static final String USERPROFILE_PAGE_OPEN = "userprofile_page_open";
	public static final String USERPROFILE_MESSAGE_TOP_TOUCH = "userprofile_message_top_touch";
	public static final String USERPROFILE_LIKE_TOUCH = "userprofile_like_touch";
	public static final String USERPROFILE_SAY_HI_TOUCH = "userprofile_say_hi_touch";
	public static final String USERPROFILE_SUPER_LIKE_TOUCH = "userprofile_super_like_touch";
	public static final String USERPROFILE_MESSAGE_TOUCH = "userprofile_message_touch";
	public static final String USERPROFILE_PROFILE_TOUCH = "userprofile_profile_touch";
	public static final String USERPROFILE_BLOG_TOUCH = "userprofile_blog_touch";
	public static final String USERPROFILE_TIME = "userprofile_time";
	/**
	 * USER_PROFILE_LARGE_PHOTO_VIEW has an underscore between USER and PROFILE in its name, but
	 * its value starts with "userprofile_" like its neighbours.
	 */
	public static final String USER_PROFILE_LARGE_PHOTO_VIEW = "userprofile_large_photo_view";
	/**
	 * The four private-album values end in "_private_album" and differ only in the leading verb.
	 */
	public static final String CHECK_PRIVATE_ALBUM = "check_private_album";
	public static final String ALLOW_PRIVATE_ALBUM = "allow_private_album";
	public static final String REQUEST_PRIVATE_ALBUM = "request_private_album";
	public static final String SHARE_PRIVATE_ALBUM = "share_private_album";

	/**************** all conversation ******************************/
	public static final String CONVERSATION_PAGE_OPEN = "conversation_page_open ";

	/**************** all message ******************************/
	public static final String MESSAGE_PAGE_OPEN = "message_page_open ";
	/**
	 * Every message_ value in this group, and CONVERSATION_PAGE_OPEN above it, ends in a space.
	 * For example, "message_send_success " has length 21, one more than its 20 visible characters.
	 * Trimming changes the string and breaks equality with the stored value.
	 */
	public static final String MESSAGE_LIST_TOUCH = "message_list_touch ";
	public static final String MESSAGE_TIME = "message_time ";
	public static final String MESSAGE_SEND_TOUCH = "message_send_touch ";
	public static final String MESSAGE_PLUS_TOUCH = "message_plus_touch ";
	public static final String MESSAGE_SEND_SUCCESS = "message_send_success ";
	public static final String MESSAGE_SEND_FAILURE = "message_send_failure ";
	public static final String MESSAGE_CONNECTION_ERROR = "message_connection_error ";
	public static final String MESSAGE_MENU_TOUCH = "message_menu_touch ";
	public static final String MESSAGE_ADVERTISING_USER_TOUCH = "message_advertising_user_touch ";
	public static final String MESSAGE_UPGRADE_POP = "message_upgrade_pop ";
	public static final String MESSAGE_UPGRADE_TOUCH = "message_upgrade_touch ";
	public static final String MESSAGE_UPGRADE_SUCCESS = "message_upgrade_success ";
	public static final String MESSAGE_GUIDE_UPGRADE_TOUCH = "message_guide_upgrade_touch ";
	public static final String MESSAGE_GUIDE_UPGRADE_SUCCESS = "message_guide_upgrade_success ";

	/**************** all ithim chat ******************************/
	public static final String LIVECHAT_PAGE_OPEN = "livechat_page_open ";
	/**
	 * The livechat_ values keep the same trailing space as the message group, so "livechat_time "
	 * and "livechat_time" are different strings.
	 */
	public static final String LIVECHAT_SEND_TOUCH = "livechat_send_touch ";
	public static final String LIVECHAT_TAB_TOUCH = "livechat_tab_touch ";
	public static final String LIVECHAT_TIME = "livechat_time ";
	public static final String LIVECHAT_MENU_TOUCH = "livechat_menu_touch ";
	public static final String LIVECHAT_SEND_SUCCESS = "livechat_send_success ";
	public static final String LIVECHAT_SEND_FAILURE = "livechat_send_failure ";
	public static final String LIVECHAT_CONNECTION_ERROR = "livechat_connection_error ";

	/**
	 * These three values start with "v_", not with the EVENT_ prefix of their names. The V_REPORT_
	 * fields after them start with "v_" as well.
	 */
	public static final String EVENT_LIVNG_WITH_SHOW = "v_living_with_show";
	public static final String EVENT_LIVNG_WITH_CLICK_BACK = "v_living_with_click_back";
	public static final String EVENT_LIVNG_WITH_CONTINUE = "v_living_with_continue";
	public static final String V_REPORT_SHOW = "v_report_show";
	public static final String V_REPORT_CLICK_SEND = "v_report_click_send";
	public static final String V_REPORT_CLICK_CANCEL = "v_report_click_cancel";
	/**
	 * VALUE_USER_PROFILE_VIEW_FROM_SEARCH is the one VALUE_ field in the class. Its name pairs it
	 * with KEY_USER_PROFILE_VIEW_FROM on the line before. Both strings start with their own
	 * prefix, "key_" or "value_".
	 */
	public static final String KEY_USER_PROFILE_VIEW_FROM = "key_user_profile_view_from";
	public static final String VALUE_USER_PROFILE_VIEW_FROM_SEARCH = "value_user_profile_view_from_search";
	public static final String EVENT_USER_PROFILE_VIEW = "user_profile_view";

	public static final String FIRST_OPEN = "first_open";

	// for gift page
	public static final String EVENT_VISIT_GIFTS_PAGE = "event_visit_gifts_page";
	/**
	 * The gift-page events share the "event_" prefix. Two of them name the payment or coin page
	 * rather than gifts, so "event_" alone is not enough to pick out this group.
	 */
	public static final String EVENT_SHOW_PAYMENT_PAGE = "event_show_payment_page";
	public static final String EVENT_SEND_PAID_GIFT = "event_send_paid_gift";
	public static final String EVENT_SEND_FREE_GIFT = "event_send_free_gift";
	public static final String EVENT_SHOW_PAY_COIN_PAGE = "event_show_pay_coin_page";
	public static final String EVENT_GOTO_BUY_COIN_FROM_GIFT = "event_goto_buy_coin_from_gift";

	public static final String KEY_PAYMENT_SUCCESS_FROM = "key_payment_success_from";
	public static final String EVENT_IMPROVE_INFORMATION_SUCCESS = "event_improve_information_success";
	public static final String EVENT_IMPROVE_INFORMATION_DONE = "event_improve_information_done";
	/**
	 * KEY_SWITCH_BOTTOM_TAB and EVENT_SWITCH_BOTTOM_TAB differ only by their first word, "key_" or
	 * "event_".
	 */
	public static final String KEY_SWITCH_BOTTOM_TAB = "key_switch_bottom_tab";
	public static final String EVENT_SWITCH_BOTTOM_TAB = "event_switch_bottom_tab";

	/**
	 * The two notify values are short lower-case words that differ only in their last part, "show"
	 * or "click".
	 */
	public static final String NOTIFY_SHOW = "notify_show";
	public static final String NOTIFY_CLICK = "notify_click";

	// Match&Blog
	public static final String EVENT_VISIT_PROFILE_FROM_BROWSE = "event_visit_profile_from_browse";
	public static final String EVENT_VISIT_PROFILE_FROM_CHARMING = "event_visit_profile_from_charming";

	// register
	public static final String EVENT_REGISTER_DONE = "event_register_done";
	/**
	 * The register values here start with "event_register_". The older "register_" values near the
	 * top of the class do not share this prefix.
	 */
	public static final String EVENT_REGISTER_START = "event_register_start";
	public static final String EVENT_REGISTER_STEP_PASSWORD_CONTINUE = "event_register_step_password_continue";
	public static final String EVENT_REGISTER_STEP_PASSWORD_CONTINUE_SUCCESS = "event_register_step_password_continue_success";
	public static final String EVENT_REGISTER_STEP_GENDER_CONTINUE = "event_register_step_gender_continue";
	public static final String EVENT_REGISTER_STEP_GENDER_CONTINUE_SUCCESS = "event_register_step_gender_continue_success";

	// email
	public static final String EVENT_EMAIL_REGISTER_TERMS = "Email_terms_success";
	/**
	 * The email values start with a capital E and end in "_success". EVENT_EMAIL_REGISTER_PHOTO
	 * uses the plural "photos" in its value.
	 */
	public static final String EVENT_EMAIL_REGISTER_EMAIL = "Email_address_success";
	public static final String EVENT_EMAIL_REGISTER_PASSWORD = "Email_password_success";
	public static final String EVENT_EMAIL_REGISTER_USERNAME = "Email_username_success";
	public static final String EVENT_EMAIL_REGISTER_LOOKING_FOR = "Email_looking_for_success";
	public static final String EVENT_EMAIL_REGISTER_AGE = "Email_age_success";
	public static final String EVENT_EMAIL_REGISTER_LOCATION = "Email_location_success";
	public static final String EVENT_EMAIL_REGISTER_GENDER = "Email_gender_success";
	public static final String EVENT_EMAIL_REGISTER_PHOTO = "Email_photos_success";

	// facebook
	public static final String EVENT_FACEBOOK_AGE_SUCCESS = "Facebook_age_success";
	public static final String EVENT_FACEBOOK_AUTHORIZE = "Facebook_auth_success";
	/**
	 * EVENT_FACEBOOK_AUTHORIZE and EVENT_FACEBOOK_AUTHORIZE_SUCCESS hold the same literal,
	 * "Facebook_auth_success". EVENT_FACEBOOK_AUTHORIZE_FAIL alone carries "_fail".
	 */
	public static final String EVENT_FACEBOOK_AUTHORIZE_SUCCESS = "Facebook_auth_success";
	public static final String EVENT_FACEBOOK_AUTHORIZE_FAIL = "Facebook_auth_fail";
	public static final String EVENT_FACEBOOK_EMAIL_SUCCESS = "Facebook_email_success";
	public static final String EVENT_FACEBOOK_PASSWORD_SUCCESS = "Facebook_password_success";
	public static final String EVENT_FACEBOOK_USERNAME_SUCCESS = "Facebook_username_success";
	public static final String EVENT_FACEBOOK_LOOKING_FOR_SUCCESS = "Facebook_looking_for_success";
	public static final String EVENT_FACEBOOK_GENDER_SUCCESS = "Facebook_gender_success";
	public static final String EVENT_FACEBOOK_PHOTOS_SUCCESS = "Facebook_photos_success";

	/**
	 * This value is the example given in the heading comment before the Button_ block. It follows
	 * that block's Type_Label_Suffix layout.
	 */
	public static final String EVENT_CHECKBOX_AGREEMENT_RS3 = "CheckBox_Agreement_RS3";

	public static final String EVENT_FACEBOOK_SIGN_UP_AUTH_SUCCESS = "Facebook_sign_up_auth_success";
	/**
	 * Three of these four repeat literals declared above. The gender, photos and username values
	 * here equal EVENT_FACEBOOK_GENDER_SUCCESS, EVENT_FACEBOOK_PHOTOS_SUCCESS and
	 * EVENT_FACEBOOK_USERNAME_SUCCESS. "Facebook_location_success" appears only here.
	 */
	public static final String EVENT_FACEBOOK_REGISTER_GENDER = "Facebook_gender_success";
	public static final String EVENT_FACEBOOK_REGISTER_LOCATION = "Facebook_location_success";
	public static final String EVENT_FACEBOOK_REGISTER_PHOTO = "Facebook_photos_success";
	public static final String EVENT_FACEBOOK_REGISTER_USERNAME = "Facebook_username_success";

	/**
	 * The Gender_ values start with a capital G. EVENT_GENDER_SIGN_UP_LAUNCH is the one in this
	 * group that does not end in "_success".
	 */
	public static final String EVENT_GENDER_PASSWORD_SUCCESS = "Gender_password_success";
	public static final String EVENT_GENDER_EMAIL_SUCCESS = "Gender_email_success";
	public static final String EVENT_GENDER_USERNAME_SUCCESS = "Gender_username_success";
	public static final String EVENT_GENDER_AGE_SUCCESS = "Gender_age_success";
	public static final String EVENT_GENDER_LOOKING_FOR_SUCCESS = "Gender_looking_for_success";
	public static final String EVENT_GENDER_PHOTOS_SUCCESS = "Gender_photos_success";
	public static final String EVENT_GENDER_SIGN_UP_LAUNCH = "Gender_sign_up_launch";

	// album and edit profile uploads
	public static final String ALBUM_UPLOAD_PUBLIC_TOUCH = "album_upload_public_touch";
	/**
	 * The value begins "ablum_", so a startsWith check on "album_" does not include it, though it
	 * does include the other album entries.
	 */
	public static final String ABLUM_UPLOAD_PUBLIC_SUCCESS = "ablum_upload_public_success";
	public static final String EDITPROFILE_UPLOAD_PUBLIC_TOUCH = "editprofile_upload_public_touch";
	public static final String EDITPROFILE_UPLOAD_PUBLIC_SUCCESS = "editprofile_upload_public_success";
	public static final String ALBUM_UPLOAD_PRIVATE_TOUCH = "album_upload_private_touch";
	public static final String ALBUM_UPLOAD_PRIVATE_SUCCESS = "album_upload_private_success";
	public static final String EDITPROFILE_UPLOAD_PRIVATE_TOUCH = "editprofile_upload_private_touch";
	public static final String EDITPROFILE_UPLOAD_PRIVATE_SUCCESS = "editprofile_upload_private_success";

	// upgrade click

	public static final String MYPROFILE_IN_ABOUTME_TOUCH = "MYPROFILE_IN_ABOUTME_TOUCH";
	/**
	 * The MYPROFILE_IN_ values are upper case and equal to their names, unlike the lower-case
	 * "editprofile_" values that follow.
	 */
	public static final String MYPROFILE_IN_ABOUTME_CERTIFIEDMILLIONAIRES_TOUCH = "MYPROFILE_IN_ABOUTME_CERTIFIEDMILLIONAIRES_TOUCH";
	public static final String MYPROFILE_IN_CERTIFIEDMILLIONAIRES_TOUCH = "MYPROFILE_IN_CERTIFIEDMILLIONAIRES_TOUCH";

	public static final String EDITPROFILE_PAGE_OPEN = "editprofile_page_open";
	public static final String EDITPROFILE_UPGRADE_TOUCH = "editprofile_upgrade_touch";
	public static final String EDITPROFILE_UPGRADE_SUCCESS = "editprofile_upgrade_success";
	
	/**
	 * A lone search event, "search_view", separate from the "search_" page and touch values
	 * further up.
	 */
	public static final String EVENT_SEARCH_VIEW = "search_view";
	
	/*Button Name_Category_current page: CheckBox_Agreement_RS3*/
	  public static final String EVENT_BUTTON_BLANK_RS1S1 = "Button_Blank_RS1S1";
	  public static final String EVENT_BUTTON_COUPLE_RS1S1 = "Button_Couple_RS1S1";
	  public static final String EVENT_BUTTON_MAN_RS1S1 = "Button_Man_RS1S1";
	  public static final String EVENT_BUTTON_WOMAN_RS1S1 = "Button_Woman_RS1S1";
	  public static final String EVENT_BUTTON_NEXT_RS1S1 = "Button_Next_RS1S1";
	  public static final String EVENT_BUTTON_CONTINUE_RS1 = "Button_Continue_RS1";
	  
	  /**
	   * These select values contain spaces inside the label, as in "Select_I am a_RS1". The space
	   * is part of the stored string.
	   */
	  public static final String EVENT_SELECT_I_AM_A_RS1 = "Select_I am a_RS1";
	  public static final String EVENT_SELECT_SEEKING_A_RS1 = "Select_Seeking a_RS1";
	  public static final String EVENT_SELECT_AGE_RS1 = "Select_Age_RS1";
	  
	  public static final String EVENT_BUTTON_BLANK_RS1S2 = "Button_Blank_RS1S2";
	  public static final String EVENT_BUTTON_COUPLE_RS1S2 = "Button_Couple_RS1S2";
	  public static final String EVENT_BUTTON_MAN_RS1S2 = "Button_Man_RS1S2";
	  public static final String EVENT_BUTTON_WOMAN_RS1S2 = "Button_Woman_RS1S2";
	  public static final String EVENT_BUTTON_NEXT_RS1S2 = "Button_Next_RS1S2";
	  public static final String EVENT_BUTTON_PRE_RS1S2 = "Button_Pre_RS1S2";
	  
	  public static final String EVENT_BUTTON_BLANK_RS1S3 = "Button_Blank_RS1S3";
	  public static final String EVENT_BUTTON_SAVE_RS1S3 = "Button_Save_RS1S3";
	  public static final String EVENT_BUTTON_PRE_RS1S3 = "Button_Pre_RS1S3";
	  /**
	   * The min and max selects differ only in one word, "Age min" versus "Age max", both under
	   * suffix RS1S3.
	   */
	  public static final String EVENT_SELECT_AGE_MIN_RS1S3 = "Select_Age min_RS1S3";
	  public static final String EVENT_SELECT_AGE_MAX_RS1S3 = "Select_Age max_RS1S3";
	  
	  public static final String EVENT_BUTTON_BLANK_RS2S1 = "Button_Blank_RS2S1";
	  public static final String EVENT_BUTTON_NEXT_RS2S1 = "Button_Next_RS2S1";
	  public static final String EVENT_SELECT_MONTH_RS2S1 = "Select_Month_RS2S1";
	  public static final String EVENT_SELECT_DAY_RS2S1 = "Select_Day_RS2S1";
	  public static final String EVENT_SELECT_YEAR_RS2S1 = "Select_Year_RS2S1";
	  
	  public static final String EVENT_BUTTON_BLANK_RS2S2 = "Button_Blank_RS2S2";
	  public static final String EVENT_BUTTON_PRE_RS2S2 = "Button_Pre_RS2S2";
	  public static final String EVENT_BUTTON_NEXT_RS2S2 = "Button_Next_RS2S2";
	  /**
	   * The label "12 Rows" includes a digit and a space, and "14 Rows" on RS2S3 below follows the
	   * same form.
	   */
	  public static final String EVENT_SELECT_12_ROWS_RS2S2 = "Select_12 Rows_RS2S2";
	  
	  public static final String EVENT_BUTTON_BLANK_RS2S3 = "Button_Blank_RS2S3";
	  public static final String EVENT_BUTTON_PRE_RS2S3 = "Button_Pre_RS2S3";
	  public static final String EVENT_BUTTON_NEXT_RS2S3 = "Button_Next_RS2S3";
	  public static final String EVENT_SELECT_14_ROWS_RS2S3 = "Select_14 Rows_RS2S3";
	  
	  public static final String EVENT_BUTTON_BLANK_RS2S4 = "Button_Blank_RS2S4";
	  public static final String EVENT_BUTTON_CANCEL_RS2S4 = "Button_Cancel_RS2S4";
	  public static final String EVENT_BUTTON_SAVE_RS2S4 = "Button_Save_RS2S4";
	  public static final String EVENT_SELECT_COUNTRY_RS2S4 = "Select_Country_RS2S4";
	  public static final String EVENT_SELECT_STATE_RS2S4 = "Select_State_RS2S4";
	  /**
	   * An Input_ entry with a space in its label. The leading word of the value sets it apart
	   * from the Button_ and Select_ entries under the same suffix.
	   */
	  public static final String EVENT_INPUT_ZIP_CODE_RS2S4 = "Input_Zip Code_RS2S4";
	  
	  public static final String EVENT_BUTTON_BLANK_RS4S1 = "Button_Blank_RS4S1";
	  /**
	   * Labels such as "Take a photo" and "Choose from library" carry several spaces, so the value
	   * is not the field name in mixed case.
	   */
	  public static final String EVENT_BUTTON_TAKE_A_PHOTO_RS4S1 = "Button_Take a photo_RS4S1";
	  public static final String EVENT_BUTTON_CHOOSE_FROM_LIBRARY_RS4S1 = "Button_Choose from library_RS4S1";
	  public static final String EVENT_BUTTON_CANCEL_RS4S1 = "Button_Cancel_RS4S1";
	  
	  public static final String EVENT_BUTTON_CONTINUE_RS2 = "Button_Continue_RS2";
	  public static final String EVENT_BUTTON_HEIGHT_RS2 = "Button_Height_RS2";
	  public static final String EVENT_BUTTON_REGION_RS2 = "Button_Region_RS2";
	  
	  public static final String EVENT_INPUT_USERNAME_RS3 = "Input_UserName_RS3";
	  public static final String EVENT_INPUT_EMAIL_RS3 = "Input_Email_RS3";
	  public static final String EVENT_INPUT_PASSWORD_RS3 = "Input_Password_RS3";
	  
	  public static final String EVENT_INPUT_HEADLINE_RS5 = "Input_Headline_RS5";
	  public static final String EVENT_INPUT_ABOUT_ME_RS5 = "Input_About me_RS5";
	  public static final String EVENT_INPUT_ABOUT_MY_MATCH_RS5 = "Input_About my match_RS5";
	  
	  /**
	   * These two certified entries are upper case and equal to their names, unlike the Button_
	   * values around them.
	   */
	  public static final String EVENT_CERTIFIED_VERIFY_INCOME_UPLOAD_SUCCESSFUL_INCOME = "EVENT_CERTIFIED_VERIFY_INCOME_UPLOAD_SUCCESSFUL_INCOME";
	  public static final String EVENT_CERTIFIED_VERIFY_INCOME_UPLOAD_SUCCESSFUL_PHOTO = "EVENT_CERTIFIED_VERIFY_INCOME_UPLOAD_SUCCESSFUL_PHOTO";
	  
	  public static final String EVENT_BUTTON_AVATAR_SCOPE_RS4 = "Button_Avatar Scope_RS4";
	  public static final String EVENT_BUTTON_SKIP_RS4 = "Button_Skip_RS4";
	  public static final String EVENT_BUTTON_UPLOAD_A_PHOTO_RS4 = "Button_Upload a photo_RS4";
	  
	  public static final String EVENT_BUTTON_BIKE_TYPE_RS2="Button_Bike_Type_RS2";
	  /**
	   * This is the one value here with suffix UM4D. EVENT_BUTTON_ANNUAL_INCOME_RS2 carries the
	   * same label, "Annual income", under RS2, so the suffix alone tells the two apart.
	   */
	  public static final String EVENT_BUTTON_ANNUAL_INCOME_UM4D="Button_Annual income_UM4D";
	  public static final String EVENT_BUTTON_ANNUAL_INCOME_RS2="Button_Annual income_RS2";
	  public static final String EVENT_BUTTON_ETHNICITY_RS2="Button_Ethnicity_RS2";
	  
	  /**
	   * Labels here contain several spaces and mixed case, as in "Sign Up With Gender". The suffix
	   * "Launch" is a word rather than a letter-and-number code.
	   */
	  public static final String EVENT_BUTTON_SIGN_UP_WITH_FACEBOOK_LAUNCH="Button_Sign Up With FaceBook_Launch";
	  public static final String EVENT_BUTTON_BIRTHDAY_RS2="Button_Birthday_RS2";
	  public static final String EVENT_BUTTON_SIGN_UP_WITH_GENDER_LAUNCH = "Button_Sign Up With Gender_Launch";
	  
	  public static final String EVENT_BUTTON_VERIFY_INCOME_UM4B="Button_Verify income_UM4B";
	  
	  
	  public static final String EVENT_BUTTON_BLOGS_UF="Button_Blogs_UF";
	  public static final String EVENT_BUTTON_BLOGS_UB2="Button_Blogs_UB2";
	  /**
	   * The RS2 value is "Button_Body_Type_RS2", with underscores in the label. The UF2 value
	   * below is "Button_Body type_UF2", with a space. The same idea is stored in two different
	   * label forms.
	   */
	  public static final String EVENT_BUTTON_BODY_TYPE_RS2="Button_Body_Type_RS2";
	  public static final String EVENT_BUTTON_BODY_TYPE_UF2="Button_Body type_UF2";
	  public static final String EVENT_BUTTON_SPARK_UB="Button_Spark_UB";
	  /**
	   * The value includes a colon inside the label, "Status:Invisible". Splitting on ':' as well
	   * as '_' would cut it further.
	   */
	  public static final String EVENT_BUTTON_STATUS_INVISIBLE_UO="Button_Status:Invisible_UO";
	  public static final String EVENT_BUTTON_FILTER_US="Button_Filter_US";
	  public static final String EVENT_BUTTON_SUBMIT_RS5="Button_Submit_RS5";
	  public static final String EVENT_BUTTON_PROFILE_US="Button_Profile_US";
	  public static final String EVENT_BUTTON_MY_PROFILE_UF="Button_My Profile_UF";
	  public static final String EVENT_BUTTON_PRIVACY_US3="Button_Privacy_US3";
	  public static final String EVENT_BUTTON_UPGRADE_US3="Button_Upgrade_US3";
	  public static final String EVENT_BUTTON_LIST_US2="Button_List_US2";
	  /**
	   * This label contains parentheses and a digit with the suffix "rd", all part of the stored
	   * string.
	   */
	  public static final String EVENT_BUTTON_PLAY_CARD_AFTER_THE_3RD_ROUNDS_US2="Button_Play card (After the 3rd rounds)_US2";
	  public static final String EVENT_BUTTON_MOMENTS_UB2="Button_Moments_UB2";
	  public static final String EVENT_BUTTON_DONE_RS3="Button_Done_RS3";
	  public static final String EVENT_BUTTON_MESSAGES_UC="Button_Messages_UC";
	  public static final String EVENT_BUTTON_POSITIVE_FOR_RS2="Button_Positive_For_RS2";
	  
	  /**
	   * "Button_Fave'd me_UC3" contains the one apostrophe in the class. Code that embeds it
	   * inside single-quoted text has to treat that character specially.
	   */
	  public static final String EVENT_BUTTON_FAVED_ME_UC3="Button_Fave'd me_UC3";
	  public static final String EVENT_BUTTON_MATCHES_UL="Button_Matches_UL";
	  public static final String EVENT_BUTTON_WINKED_AT_ME_UC3="Button_Winked at me_UC3";
	  public static final String EVENT_BUTTON_YOU_LIKE_UL="Button_You like_UL";
	  public static final String EVENT_BUTTON_VISITORS_UC3="Button_Visitors_UC3";
	  public static final String EVENT_BUTTON_FAVORITES_ONLY_UP="Button_Favorites only_UP";
	  public static final String EVENT_BUTTON_BROWSING_ANONYMOUS_UP="Button_Browsing anonymous_UP";
	  public static final String EVENT_BUTTON_LIKES_YOU_UL="Button_Likes you_UL";
	  public static final String EVENT_BUTTON_MY_FAVES_UC3="Button_My faves_UC3";
	  public static final String EVENT_BUTTON_DETAILS_UM4="Button_Details_UM4";
	  
	  public static final String EVENT_BUTTON_SEARCH_UB="Button_Search_UB";
	  public static final String EVENT_BUTTON_BROWSE_UF="Button_Browse_UF";
	  
	  public static final String EVENT_BUTTON_ETHNICITY_UF2="Button_Ethnicity_UF2";
	  /**
	   * "Button_Living with_UF2" uses a space, while EVENT_BUTTON_LIVING_WITH_RS2 below holds
	   * "Button_Living_With_RS2" with an underscore and a capital W.
	   */
	  public static final String EVENT_BUTTON_LIVING_WITH_UF2="Button_Living with_UF2";
	  public static final String EVENT_BUTTON_SMOKING_UF2="Button_Smoking_UF2";
	  public static final String EVENT_BUTTON_PHOTO_ONLY_UF2="Button_Photo only_UF2";
	  
	  public static final String EVENT_BUTTON_SIGN_UP_LAUNCH="Button_Sign Up_Launch";
	  public static final String EVENT_BUTTON_SIGN_IN_LAUNCH="Button_Sign In_Launch";
	  
	  /**
	   * The value repeats the identifier's spelling, "accunt", so the field name and the string
	   * match letter for letter.
	   */
	  public static final String EVENT_BUTTON_ALREADY_HAVE_AN_ACCUNT_RS1="Button_Already have an accunt_RS1";
	  
	  public static final String EVENT_BUTTON_CONNECTION_UF="Button_Connection_UF";
	  public static final String EVENT_BUTTON_CHAT_UF="Button_Chat_UF";
	  
	  public static final String EVENT_BUTTON_SETTINGS_UM4="Button_Settings_UM4";
	  public static final String EVENT_BUTTON_BASICS_UM4="Button_Basics_UM4";
	  
	  public static final String EVENT_BUTTON_LIVING_WITH_RS2="Button_Living_With_RS2";
	  
	  /**
	   * Many fields from here on share the label "View profile" and differ only by suffix: UM2,
	   * UC2, UM, UW, UB2M, UB2B and UY. The suffix is the one part that separates these values.
	   */
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UM2="Button_View profile_UM2";
	  public static final String EVENT_BUTTON_INITIATE_PRIVATE_CHAT_UM2="Button_Initiate private chat_UM2";
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UC2="Button_View profile_UC2";
	  public static final String EVENT_BUTTON_SEND_MESSAGE_IN_CHATROOM_UC2="Button_Send message in chatroom_UC2";
	  public static final String EVENT_BUTTON_OPTIONS_UC2="Button_Options_UC2";
	  
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UM="Button_View profile_UM";
	  public static final String EVENT_BUTTON_CHAT_UM3="Button_Chat_UM3";
	  
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UW="Button_View profile_UW";
	  
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UB2M="Button_View profile_UB2M";
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UB2B="Button_View profile_UB2B";
	  
	  public static final String EVENT_BUTTON_VIEW_PROFILE_UY="Button_View profile_UY";
	  
	  /**
	   * The "Chat" label recurs with suffixes UF3, UVP, UM3 and UW. Matching on "Button_Chat_"
	   * picks them all up, together with "Button_Chat_UF" further up.
	   */
	  public static final String EVENT_BUTTON_CHAT_UF3="Button_Chat_UF3";
	  
	  public static final String EVENT_BUTTON_REQUEST_PRIVATE_PHOTO_UVP="Button_Request private photo_UVP";
	  public static final String EVENT_BUTTON_CHAT_UVP="Button_Chat_UVP";
	  public static final String EVENT_BUTTON_SEND_A_MESSAGE_UVP="Button_Send a message_UVP";
	  
	  /**
	   * The value repeats the identifier's spelling, "Chatrom", so a text search for "Chatroom"
	   * does not find it.
	   */
	  public static final String EVENT_BUTTON_CHATROM_UC="Button_Chatrom_UC";
	  
	  public static final String EVENT_BUTTON_CHAT_UW="Button_Chat_UW";
	  
	  /**
	   * These three end the class and use "FaceBook" with a capital B as the suffix. An exact
	   * comparison with another casing of that word does not match.
	   */
	  public static final String EVENT_BUTTON_CANCEL_FACEBOOK="Button_Cancel_FaceBook";
	  public static final String EVENT_BUTTON_OK_FACEBOOK="Button_OK_FaceBook";
	  public static final String EVENT_BUTTON_DONE_FACEBOOK="Button_Done_FaceBook";
	   
}
