// Stand-in for com.facebook.CallbackManager (Facebook SDK, sign-in part): holds the login callback of one screen.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** The stand-in login answers without an activity result, so there is nothing to route here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
