// Stand-in for com.facebook.login.widget.LoginButton (Facebook SDK, sign-in part): the sign-in button; the screen sets what a click does.
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        // A click starts no login here, unlike the SDK's button.
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Continue with Facebook");
        }
        setBackgroundColor(Color.rgb(0x18, 0x77, 0xF2));
        setTextColor(Color.WHITE);
    }
}
