// Stand-in for com.facebook.login.LoginResult (Facebook SDK, sign-in part): a completed login; the identity is AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
