// Stand-in for com.facebook.FacebookException (Facebook SDK, sign-in part): a failed login or request.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
