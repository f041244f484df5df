/*
 * Single-method callback that receives a flag saying whether Facebook login mode applies.
 */
package com.norrovel.dating.sign.listener;

public interface SignModeListener {
    void setFaceBookLogin(boolean isFacebookLogin);
}
