/*
 * Holds the string constants for sign-up analytics: chosen-gender values, local storage keys,
 * local event names, and per-screen show and click event names grouped by screen. As interface
 * fields they are implicitly public, static and final, so any class can read them, or implement
 * the interface to use them unqualified. Consumers see only the string values, so renaming a
 * constant changes nothing outside the code, while editing a value changes what gets matched or
 * stored.
 */
package com.norrovel.dating.sign.statistics;

public interface StatisticsConstant {
    // Constants
    String CHOOSE_WOMAN = "woman";
    /**
     * Lower-case values; string equals is case-sensitive, so "Man" would not match CHOOSE_MAN.
     */
    String CHOOSE_MAN = "man";
    // Local Key
    String KEY_IS_FACEBOOK_LOGIN = "key_is_facebook_login";
    String KEY_CHOOSE_GENDER = "choose_gender";
    String KEY_IS_RESULT_ERROR = "key_is_result_error";
    /**
     * Its value differs from V_SIGNIN_CLICK_SIGNIN's value only by prefix, so the two are distinct
     * keys.
     */
    String KEY_SIGNIN_CLICK_SIGNIN = "key_signin_click_signin";
    // Local Event
    String EVENT_SERVICE_AGREEMENT_PAGE_OPEN = "service_agreement_page_open";
    String EVENT_PRIVACY_POLICY_PAGE_OPEN = "privacy_policy_page_open";
    String EVENT_SIGN_IN_TOUCH = "sign_in_touch";
    String EVENT_LOCATION_MANUALLY_CHOOSE = "location_manually_choose";
    String EVENT_FACEBOOK_LOCATION_MANUALLY_CHOOSE = "facebook_location_manually_choose";
    String EVENT_SIGN_IN_SUCCESS = "sign_in_success";
    String EVENT_PASSWORD_ERROR = "password_error";
    // Greeting Review
    String V_GREETING_CLICK_CREATENEWACCOUT = "v_greeting_click_createNewAccout";
    String V_GREETING_CLICK_FACEBOOK = "v_greeting_click_facebook";
    String V_GREETING_CLICK_SIGNIN = "v_greeting_click_signin";

    //Gender Review
    String V_GENDER_SHOW = "v_gender_show";
    /**
     * The value uses the spelling "contine", shared by every CLICK_CONTINE constant, while the
     * email and password screens use "continue".
     */
    String V_GENDER_CLICK_CONTINE = "v_gender_click_contine";
    String V_GENDER_CLICK_BACK = "v_gender_click_back";

    // Birthday Review
    String V_BIRTHDAY_SHOW = "v_birthday_show";
    String V_BIRTHDAY_CLICK_CONTINE = "v_birthday_click_contine";
    String V_BIRTHDAY_CLICK_BACK = "v_birthday_click_back";
    String V_BIRTHDAY_CLICK_FACEBOOK = "v_birthday_click_facebook";

    // Location Review
    String V_LOCATION_SHOW = "v_location_show";
    String V_LOCATION_CLICK_CONTINE = "v_location_click_contine";
    String V_LOCATION_CLICK_LOCATE = "v_location_click_locate";
    String V_LOCATION_CLICK_BACK = "v_location_click_back";
    String V_LOCATION_CLICK_FACEBOOK = "v_location_click_facebook";

    // Username Review
    String V_USERNAME_SHOW = "v_username_show";
    String V_USERNAME_CLICK_CONTINE = "v_username_click_contine";
    /**
     * The mixed case in "withError" is part of the value and must match exactly.
     */
    String V_USERNAME_CLICK_CONTINE_WITHERROR = "v_username_click_contine_withError";
    String V_USERNAME_CLICK_FACEBOOK = "v_username_click_facebook";
    String V_USERNAME_CLICK_BACK = "v_username_click_back";

    // Email Review
    String V_EMAIL_SHOW = "v_email_show";
    String V_EMAIL_CLICK_CONTINUE = "v_email_click_continue";
    String V_EMAIL_CLICK_BACK = "v_email_click_back";
    String V_EMAIL_CLICK_LOGIN_IN = "v_email_click_login_in";
    String V_EMAIL_CLICK_FACEBOOK = "v_email_click_facebook";

    // Password Review
    String V_PASSWORD_SHOW = "v_password_show";
    String V_PASSWORD_CLICK_CONTINUE = "v_password_click_continue";
    String V_PASSWORD_CLICK_BACK = "v_password_click_back";
    String V_PASSWORD_CLICK_FACEBOOK = "v_password_click_facebook";

    // Sign In Review
    String V_SIGNIN_SHOW = "v_signin_show";
    String V_SIGNIN_CLICK_SIGNIN = "v_signin_click_signin";
    String V_SIGNIN_CLICK_BACK = "v_signin_click_back";
    String V_SIGNIN_CLICK_FORGOTPASSWORD = "v_signin_click_forgotpassword";

    //Avatar Review
    String V_UPLOAD_SHOW = "v_upload_show";
    /**
     * As with withError, the capital in "addPhoto" belongs to the value.
     */
    String V_UPLOAD_CLICK_ADDPHOTO = "v_upload_click_addPhoto";
    String V_UPLOAD_CLICK_BACK = "v_upload_click_back";
    String V_UPLOAD_SELECT_OK_SHOW = "v_upload_select_ok_show";
    String V_UPLOAD_SELECT_OK_CLICK_PIC = "v_upload_select_ok_click_pic";
    String V_UPLOAD_SELECT_OK_CLICK_CONTINUE = "v_upload_select_ok_click_continue";
}
