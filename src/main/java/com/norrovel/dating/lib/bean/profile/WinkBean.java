/*
 * Holds the server's reply to a wink: its content text and the mail_sent value, both strings.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

public class WinkBean extends BaseBean {
    private String content;
    private String mail_sent;

    public String getContent() {
        return content;
    }

    public String getMail_sent() {
        return mail_sent;
    }
}
