/*
 * Names the chat login states; their toString is the upper-case name.
 */
package com.norrovel.dating.lib.constant.im;

/**
 * Chat (IM) state names; the login state travels as IMLOGINTYPE.X.toString().
 */
public class IMType {

    public enum IMLOGINTYPE {
        LOADING, CONNECTION, SUCCESS, FAIL
    }
}
