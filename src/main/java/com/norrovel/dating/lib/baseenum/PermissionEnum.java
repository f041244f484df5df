/*
 * Permission kinds; each constant keeps code -1 since none passes one.
 */
package com.norrovel.dating.lib.baseenum;

public enum PermissionEnum {
    PHOTO,LOCATION,CAMERA,PHONE,NONE;

    public int code = -1;

    PermissionEnum(int code){
        this.code = code;
    }

    PermissionEnum(){
    }
}
