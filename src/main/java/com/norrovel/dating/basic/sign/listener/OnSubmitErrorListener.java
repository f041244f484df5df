/*
 * Each error method carries the message to show. The two clear methods take none and drop the
 * email or username error.
 */
package com.norrovel.dating.basic.sign.listener;

/**
 * Errors the server gives back for a sign-up, handed by the register page to the step that shows
 * the field in question.
 */
public interface OnSubmitErrorListener {
    void onUserNameAndEmailError(String error);

    void onEmailError(String error);

    void onUserNameError(String error);

    void onPasswordError(String error);

    void clearEmailError();

    void clearUserNameError();
}
