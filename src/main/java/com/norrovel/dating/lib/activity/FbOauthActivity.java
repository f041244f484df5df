package com.norrovel.dating.lib.activity;

import com.norrovel.dating.imagepicker.activity.FbImagePickerAuthActivity;

/**
 * Facebook sign-in. Started without "ImageSelectorCallFrom" it only signs in: RESULT_OK once a
 * Facebook access token is current, RESULT_CANCELED with "extra_facebook_login_error_code"
 * otherwise. The image picker's authorisation screen does exactly this, so this is that screen.
 */
public class FbOauthActivity extends FbImagePickerAuthActivity {
}
