/*
 * Holds string constants named after activities and intent extras. As interface fields they are
 * implicitly public static final and can be referenced from any class. Values are compared as
 * plain strings, so constants with the same value are interchangeable: ACTIVITY_INTENT_CHAT and
 * ACTIVITY_MESSAGE_CHAT are both "Chat", and ACTIVITY_INTENT_PROFILE_COMMENTS and
 * ACTIVITY_INTENT_COMMENTS are both "ActivityCommentList".
 */
package com.norrovel.dating.lib.config;

public interface ActivityIntentConfig {

    /**
     * Most values are short capitalized names without an Activity suffix, and a lookup has to use
     * the exact string.
     */
    String ACTIVITY_INTENT_PURCHASE = "Purchase";
    String ACTIVITY_INTENT_MAIN_INTERFACE = "Main";
    String ACTIVITY_INTENT_REGISTER = "Register";
    String ACTIVITY_INTENT_INIT_USER_PROFILE = "InitUserProfile";
    String ACTIVITY_USER_PROFILE_SPARK = "UserProfileSparkActivity";
    String ACTIVITY_SUPER_LIKE = "SuperLikeActivity";

    /**
     * A lowercase underscore value, unlike the capitalized screen names around it.
     */
    String ACTIVITY_INTENT_USERNAME = "intent_username";
    String ACTIVITY_INTENT_SPLASH = "Splash";
    String ACTIVITY_INTENT_LOGIN = "Login";
    String ACTIVITY_INTENT_ACTIVITY_CHATROOMSETTING = "ChatroomSettingActivity";
    String ACTIVITY_INTENT_LETSMEET_FILTER = "LetsmeetFilter";
    String ACTIVITY_INTENT_LETSMEET_MATCH = "LetsmeetMatch";
    //detailsEdit页面
    String ACTIVITY_INTENT_DETAILS_EDIT ="DetailsEditActivity";
    String ACTIVITY_INTENT_CONNECTION_ACTIVITY ="ConnectionActivity";
    String ACTIVITY_INTENT_MOMENTS_ACTIVITY ="MomentsActivity";
    /**
     * The constant below is named IS_AGREED_USE_FACEBOOK_LOGIN, but its value is
     * "is_use_facebook_login". Writers and readers must both use the constant so that the strings
     * match.
     */
    String ACTIVITY_INTENT_IS_EMAIL_REQUESTED ="is_email_requested";
    String ACTIVITY_INTENT_IS_AGREED_USE_FACEBOOK_LOGIN ="is_use_facebook_login";

    String ACTIVITY_LIKE = "LikesActivity";
    String ACTIVITY_VISITORS = "VisitorsActivity";
    String ACTIVITY_EACH_MATCH_TIP = "MatchTipActivity";
    String ACTIVITY_IMAGE_PICKER = "ImageGridActivity";
    String ACTIVITY_NEARBY_FILTER = "NearByFilter";
    String ACTIVITY_BROWSE_FILTER = "BrowseFilter";
    /**
     * "BuyCoinsActivity" is a different string from ACTIVITY_INTENT_BUY_COINS
     * ("ActivityBuyCoins"), so the two constants never match each other.
     */
    String ACTIVITY_BUY_COINS = "BuyCoinsActivity";
    String ACTIVITY_FEATURED_CONTENT = "FeaturedContent";

    String ACTIVITY_INTENT_START_PAGE = "StartPage";
    String ACTIVITY_INTENT_USER_PROFILE = "UserProfile";
    String ACTIVITY_INTENT_ACTIVITY_NOTIFICATIONS = "Notification";
    String ACTIVITY_INTENT_UPGRADE = "Upgrade";
    String ACTIVITY_INTENT_UPGRADE_WEB = "UpgradeWeb";
    String ACTIVITY_INTENT_SETTINGS = "Settings";
    String ACTIVITY_SETTING_DELETE_ACCOUNT_OTHER = "SettingDeleteAccountOther";
    String ACTIVITY_INTENT_BUY_COINS = "ActivityBuyCoins";

    String ACTIVITY_INTENT_BLOG_DETAILS = "BlogDetailsActivity";
    String ACTIVITY_INTENT_CERTIFIED_MILLIONAIRES = "CertifiedMillionaires";
    String ACTIVITY_INTENT_TODAY_SPECIA_ACTIVITY = "TodaySpeciaActivity";
    String ACTIVITY_INTENT_CELEBRITY_INTERVIEWS = "CelebrityInterviews";
    String ACTIVITY_INTENT_FORGOT_PSW = "ForgotPsw";
    String ACTIVITY_INTENT_USER_MAP = "MapsActivity";
    String ACTIVITY_INTENT_SET_LOCK_PATTERN = "SetLockPattern";  //SetLockPattern   锁屏
    String ACTIVITY_INTENT_SHOW_YEAR = "ShowYear";  //show 年龄
    String ACTIVITY_INTENT_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";  //ValidateLockPattern  密码验证
    String ACTIVITY_INTENT_PROFILE_QUESTION =  "ProfileQuestion";

    String ACTIVITY_INTENT_CONNECTION_LIKE_AND_MATCH_ACTIVITY = "LikeAndMatchActivity";
    String ACTIVITY_INTENT_USERPROFILE_ACTIVITY = "UserProfileActivity";
    String ACTIVITY_INTENT_FEEDBACK = "Feedback";
    String ACTIVITY_INTENT_FEEDBACK_TOPIC = "feedback_topic";
    String ACTIVITY_INTENT_MEETUP = "Meetup";
    String ACTIVITY_INTENT_STORIES = "Stories";
    /**
     * Same value as ACTIVITY_MESSAGE_CHAT, so either constant matches the other.
     */
    String ACTIVITY_INTENT_CHAT = "Chat";
    String ACTIVITY_INTENT_FAV = "Fav";
    String ACTIVITY_INTENT_SHOUTOUT = "Shoutout";

    String ACTIVITY_INTENT_ISBELONG_ADVICE = "isbelong_advice";


    String ACTIVITY_INTENT_FILTER_BEAN = "filter_bean";

    String ACTIVITY_INTENT_WINKED_AT_ME = "WinkedAtMe";

    String ACTIVITY_INTENT_QUESTION = "Question";
    String ACTIVITY_INTENT_QUIZ = "Quiz";

    String ACTIVITY_REGISTERBTEST = "RegisterBTest";

    String ACTIVITY_INTENT_IMAGE_SELECTOR = "ImageSelector";
    /**
     * The upper-case "MEET_ACTIVITY" is a separate string from ACTIVITY_INTENT_MEETUP's "Meetup".
     */
    String ACTIVITY_MEET = "MEET_ACTIVITY";
    String ACTIVITY_INTENT_PUBLISHBLOG = "PublishBlog";
    //comment页面
    String ACTIVITY_INTENT_PROFILE_COMMENTS ="ActivityCommentList";
    String ACTIVITY_INTENT_OTHER_USER_BLOG_ACTIVITY = "OtherUserBlogActivity";
    String ACTIVITY_INTENT_MOMENT_DETAILS = "MomentDetails";
    String ACTIVITY_INTENT_MY_HOBBIES = "MyHobbiesActivity";

    String ACTIVITY_MY_GIFT_LIST = "GiftListActivity";

    String ACTIVITY_RATE_USER = "RateUserActivity";

    /**
     * "ActivityReport" uses the Activity-first style also seen in "ActivityVerifyID" and
     * "ActivityVerifyPreview".
     */
    String ACTIVITY_INTENT_REPORT = "ActivityReport";
    /**
     * Same value as ACTIVITY_INTENT_PROFILE_COMMENTS, so both constants name one target.
     */
    String ACTIVITY_INTENT_COMMENTS = "ActivityCommentList";
    /**
     * 开始验证用户
     */
    String ACTIVITY_INTENT_VERIFY_ID = "ActivityVerifyID";

    /**
     * 提交待审核
     */
    String ACTIVITY_INTENT_VERIFY_PREVIEW = "ActivityVerifyPreview";

    /**
     * 地点历史
     */
    String ACTIVITY_LOCATION_HISTORY = "activity_location_history";

    /**
     * "ManageAccess" and "MyProfileActivity" follow the two naming styles mixed throughout this
     * list, with and without the Activity suffix.
     */
    String ACTIVITY_INTENT_MANAGE_ACCESS = "ManageAccess";
    String ACTIVITY_INTENT_MY_PROFILE = "MyProfileActivity";
    /**
     * 查看 聊天
     */
    String ACTIVITY_MESSAGE_CONVERSATION = "Conversation";

    /**
     * 查看 聊天首页
     */
    String ACTIVITY_MESSAGE_CHAT = "Chat";
    /**
     * MyPrifleInfoActivity
     */
    String ACTIVITY_MY_PROFILE_INFO = "MyProfileInfoActivity";

    /**
     * EditTheVoiceActivity
     */
    String ACTIVITY_EDIT_VOICE = "EditTheVoiceActivity";

    /**
     * verify游戏
     */
    String VERIFY_ACTIVITY = "VerifyActivity";

    /**
     * verify照相
     */
    String ACTIVITY_VVERIFY_PHOTO_ACTIVITY ="VerifyPhotoActivity";

    /**
     * verify moments照相
     */
    String ACTIVITY_VERIFY_BEAUTY ="VerifyBeauty";
}
