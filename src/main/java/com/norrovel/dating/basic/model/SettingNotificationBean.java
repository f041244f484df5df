/*
 * Carries four switches as raw strings behind getters only; nothing here parses, checks or
 * defaults them, so a field never filled stays null and callers compare it with "1" or "0"
 * themselves.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * My notification settings after a change: "1" on, "0" off; no_mail_to_real_email "1" means no
 * mail is sent to my email address.
 */
public class SettingNotificationBean extends BaseBean {
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;
    private String no_mail_to_real_email;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public String getNo_mail_to_real_email() {
        return no_mail_to_real_email;
    }
}
