/*
 * Holds string constants named after fragment pages. As interface fields they are implicitly
 * public static final. They are compared as exact strings, so constants that share a value name
 * the same page: FRAGMENT_USER_PROFILE and FRAGMENT_PAGE_USER_PROFILE are both
 * "UserProfileFragment".
 */
package com.norrovel.dating.lib.config;

public interface FragmentPageConfig {
    String FRAGMENT_PAGE_PICKS = "Picks";
    String FRAGMENT_PAGE_RANDOM_MATCH = "RandomMatch";
    String FRAGMENT_NEARBY = "NearByFragment";
    String FRAGMENT_PAGE_MESSAGE = "Message";
    String FRAGMENT_PAGE_CHAT_ROOM = "Chatroom";
    String FRAGMENT_PAGE_LETSMEET = "LetsMeet";
    String FRAGMENT_PAGE_MOMENTS = "Moments";
    String FRAGMENT_PAGE_SEARCH = "Search";
    String FRAGMENT_PAGE_VISITORS = "Visitors";
    String FRAGMENT_PAGE_USER_SUSPENDED = "UserSuspended";
    String FRAGMENT_PAGE_CONNECTION = "Connection";
    /**
     * Unlike most values here, this one ends in "Fragment", as "NearByFragment" and
     * "CertifiedFragment" also do.
     */
    String FRAGMENT_PAGE_QUIZ = "QuizFragment";
    String FRAGMENT_PAGE_BROWSE = "Browse";
    String FRAGMENT_PAGE_LIKES = "Likes";
    String FRAGMENT_PAGE_SWIPE = "Swipe";
    String FRAGMENT_PAGE_MY_BLOG = "MyBlog";
    String FRAGMENT_PAGE_BLOG_ALL = "BlogAll";
    String FRAGMENT_PAGE_BLOG_MAIN = "BlogMain";
    String FRAGMENT_PAGE_BLOG_MOSTACTIVE = "BlogMostActive";
    String FRAGMENT_PAGE_BLOG_MOSTRECENT = "BlogMostRecent";
    String FRAGMENT_PAGE_SETTINGS = "Settings";
    /**
     * "SettingsFragment" differs from FRAGMENT_PAGE_SETTINGS ("Settings"), so the two constants
     * never match each other.
     */
    String FRAGMENT_PAGE_SETTINGS_FRAGMENT = "SettingsFragment";
    String FRAGMENT_PAGE_SETTINGS_OPTIONS = "SettingsOptions";
    String FRAGMENT_PAGE_PRIVACY = "Privacy";
    String FRAGMENT_PAGE_EMAIL_RESET = "EmailReset";
    String FRAGMENT_PAGE_PASSWORD_RESET = "PasswordReset";
    String FRAGMENT_PAGE_ACCOUNT_CHANGE = "AccountChange";
    String FRAGMENT_USER_PROFILE = "UserProfileFragment";
    String FRAGMENT_START_AND_VERIFIED = "StartAndVerified";

    //页面等级策略
    String FRAGMENT_PAGE_MOMENT_GEMINI = "GeminiAllMoments";
    //定制策略
    String FRAGMENT_PAGE_MOMENT = "AllMoments";

    //两个策略共用
    String FRAGMENT_PAGE_USERMOMENT = "UserMoments";
    String FRAGMENT_PAGE_LOCAL_IMAGE_PICKER = "LocalImagePicker";
    String FRAGMENT_PAGE_FACEBOOK_IMAGE_PICKER = "FacebookImagePicker";
    /**
     * The value is "InatagramImagePicker", exactly like its constant name, and any comparison has
     * to match it letter for letter.
     */
    String FRAGMENT_PAGE_INATAGRAM_IMAGE_PICKER = "InatagramImagePicker";

    String FRAGMENT_PAGE_USER_PROFILE = "UserProfileFragment";


    String FRAGMENT_PAGE_LUXURY_SHOW = "LuxuryShow";

    String FRAGMENT_PAGE_CERTIFIED = "CertifiedFragment";
    String FRAGMENT_PAGE_CONTEST = "Contest";

    String FRAGMENT_PAGE_MY_PROFILE = "MyProfile";

    //新用户注册流程页面
    String FRAGMENT_PAGE_SIGN_NICKNAME = "SignNickname";
    String FRAGMENT_PAGE_SIGN_GENDER = "SignGender";
    String FRAGMENT_PAGE_SIGN_LOCATION = "SignLocation";
    String FRAGMENT_PAGE_SIGN_UPLOAD_PHOTO = "SignUploadPhoto";
    String FRAGMENT_PAGE_SIGN_EMAIL = "SignEmail";
    String FRAGMENT_PAGE_SIGN_PASSWORD = "SignPassword";
    String FRAGMENT_PAGE_SIGN_AGE = "SignAge";

    //初始化新用户的资料依然是图片的选择
    String FRAGMENT_PAGE_INIT_PROFILES_PHOTO = "initProfilesPhoto";
    /**
     * The values in this group start in lower case ("initProfilesPhoto", "initProfileComplete"),
     * unlike the capitalized pages above.
     */
    String FRAGMENT_PAGE_INIT_PROFILES_COMPLETE = "initProfileComplete";
}
