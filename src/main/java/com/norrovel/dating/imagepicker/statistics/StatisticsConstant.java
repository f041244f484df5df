/*
 * Event and key name strings grouped by screen: sign-in, agreement and registration steps, picture
 * choice and upload, then the gender and location pages. Most screen values follow the pattern
 * v_<screen>_show or v_<screen>_click_<control>. EVENT_ values drop the v_ prefix, and KEY_ values
 * start with key_. Each value is a plain string, so editing one changes the exact name every
 * caller passes on.
 */
package com.norrovel.dating.imagepicker.statistics;

public interface StatisticsConstant {
    /**
     * 登录
     */

    String V_SIGNIN_SHOW = "v_signin_show";
    /**
     * Sign-in click names follow the form v_signin_click_<control>.
     */
    String V_SIGNIN_CLICK_SIGNIN = "v_signin_click_signin";
    String V_SIGNIN_CLICK_FORGOTPASSWORD = "v_signin_click_forgotpassword";
    String V_SIGNIN_CLICK_BACK = "v_signin_click_back";
    /**
     * Starts with key_, unlike the view event names around it.
     */
    String KEY_SIGNIN_CLICK_SIGNIN = "key_signin_click_signin";
    /**
     * Sign-in and policy-page names without the v_ prefix, in the form <subject>_<action>.
     */
    String EVENT_SIGN_IN_TOUCH = "sign_in_touch";
    String EVENT_SIGN_IN_SUCCESS = "sign_in_success";
    String EVENT_PASSWORD_ERROR = "password_error";
    String EVENT_PRIVACY_POLICY_PAGE_OPEN = "privacy_policy_page_open";
    String EVENT_SERVICE_AGREEMENT_PAGE_OPEN = "service_agreement_page_open";

    /**
     * 帐号注册
     */

    String V_AGREEMENT_SHOW = "v_agreement_show";
    String V_AGREEMENT_CLICK_BACK = "v_agreement_click_back";
    /**
     * The value keeps the capital A in iAgree, so any case-sensitive match must use it exactly as
     * written.
     */
    String V_AGREEMENT_CLICK_IAGREE = "v_agreement_click_iAgree";

    /**
     * Key name that sits alone between the agreement and username groups.
     */
    String KEY_IS_FACEBOOK_LOGIN = "key_is_facebook_login";


    /**
     * Username step names; the withError variant keeps its mixed case in the value.
     */
    String V_USERNAME_SHOW = "v_username_show";
    String V_USERNAME_CLICK_FACEBOOK = "v_username_click_facebook";
    String V_USERNAME_CLICK_CONTINE = "v_username_click_contine";
    String V_USERNAME_CLICK_CONTINE_WITHERROR = "v_username_click_contine_withError";
    String V_USERNAME_CLICK_BACK = "v_username_click_back";



    /**
     * Email step names: show, Facebook, continue and back.
     */
    String V_EMAIL_SHOW = "v_email_show";
    String V_EMAIL_CLICK_FACEBOOK = "v_email_click_facebook";
    String V_EMAIL_CLICK_CONTINUE = "v_email_click_continue";
    String V_EMAIL_CLICK_BACK = "v_email_click_back";


    /**
     * Password step names, with the same actions as the email step.
     */
    String V_PASSWORD_SHOW = "v_password_show";
    String V_PASSWORD_CLICK_CONTINUE = "v_password_click_continue";
    String V_PASSWORD_CLICK_FACEBOOK = "v_password_click_facebook";
    String V_PASSWORD_CLICK_BACK = "v_password_click_back";


    /**
     * Location step names, with an extra locate click.
     */
    String V_LOCATION_SHOW = "v_location_show";
    String V_LOCATION_CLICK_FACEBOOK = "v_location_click_facebook";
    String V_LOCATION_CLICK_CONTINE = "v_location_click_contine";
    String V_LOCATION_CLICK_LOCATE = "v_location_click_locate";
    String V_LOCATION_CLICK_BACK = "v_location_click_back";



    /**
     * Birthday step names.
     */
    String V_BIRTHDAY_SHOW = "v_birthday_show";
    String V_BIRTHDAY_CLICK_FACEBOOK = "v_birthday_click_facebook";
    String V_BIRTHDAY_CLICK_CONTINE = "v_birthday_click_contine";
    String V_BIRTHDAY_CLICK_BACK = "v_birthday_click_back";


    /**
     * About-me step names, again with a mixed-case withError variant.
     */
    String V_ABOUT_ME_SHOW = "v_about_me_show";
    String V_ABOUT_ME_CLICK_CONTINUE = "v_about_me_click_continue";
    String V_ABOUT_ME_CLICK_CONTINUE_WITHERROR = "v_about_me_click_continue_withError";
    String V_ABOUT_ME_CLICK_BACK = "v_about_me_click_back";


    /**
     * Picture-choice names cover Facebook, Instagram, photo and upload clicks, plus a key_ entry.
     */
    String V_PIC_CHOOSE_SHOW = "v_pic_choose_show";
    String KEY_PIC_CHOOSE_CLICK_UPLOAD = "key_pic_choose_click_upload";
    String V_PIC_CHOOSE_CLICK_FACEBOOK = "v_pic_choose_click_facebook";
    String V_PIC_CHOOSE_CLICK_INSTAGRAM = "v_pic_choose_click_instagram";
    String V_PIC_CHOOSE_CLICK_PHOTO = "v_pic_choose_click_photo";
    String V_PIC_CHOOSE_CLICK_UPLOAD = "v_pic_choose_click_upload";


    /**
     * Upload screen names for the add-photo and skip clicks.
     */
    String V_UPLOAD_SHOW = "v_upload_show";
    String V_UPLOAD_CLICK_ADDPHOTO = "v_upload_click_addPhoto";
    String V_UPLOAD_CLICK_SKIP = "v_upload_click_skip";


    /**
     * Upload-success screen names.
     */
    String V_UPLOAD_SUCCESS_SHOW = "v_upload_success_show";
    String V_UPLOAD_SUCCESS_CLICK_PIC = "v_upload_success_click_pic";
    String V_UPLOAD_SUCCESS_CLICK_CONTINUE = "v_upload_success_click_continue";

    /**
     * 性别界面
     */

    String EVENT_FACEBOOK_GENDER_PAGE_OPEN = "facebook_gender_page_open";
    /**
     * Gender page events all start with facebook_gender_.
     */
    String EVENT_FACEBOOK_GENDER_CONTINUE_TOUCH = "facebook_gender_continue_touch";
    String EVENT_FACEBOOK_GENDER_SUBMIT_SUCCESS = "facebook_gender_submit_success";

    /**
     * 地址界面
     */
    String EVENT_FACEBOOK_LOCATION_CONTINUE_TOUCH = "facebook_location_continue_touch";
    String EVENT_FACEBOOK_LOCATION_MANUALLY_CHOOSE = "facebook_location_manually_choose";
    String EVENT_FACEBOOK_LOCATION_PAGE_OPEN = "facebook_location_page_open";
    String EVENT_FACEBOOK_LOCATION_FAILURE = "facebook_location_failure";
    /**
     * The only location event here without the facebook_ prefix.
     */
    String EVENT_LOCATION_MANUALLY_CHOOSE = "location_manually_choose";

}
