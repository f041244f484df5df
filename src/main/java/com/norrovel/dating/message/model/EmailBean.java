/*
 * Read-only holder of a mail's HTML body and its attachment flag. The flag is kept as a string,
 * not a boolean.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

public class EmailBean extends BaseBean {

    private String email_html;
    private String has_attachment;

    public String getEmail_html() {
        return email_html;
    }

    public String getHas_attachment() {
        return has_attachment;
    }
}
