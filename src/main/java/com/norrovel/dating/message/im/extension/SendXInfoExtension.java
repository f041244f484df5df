/*
 * Writes the info element in a fixed order: the opening tag, then androidxmppid, mail_title and
 * subtype, each only when it is not null. After those comes whatever appendChildren adds, then the
 * closing tag. Subclasses extend the content by overriding appendChildren rather than toXML, so
 * the common children always come first.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Extra data of a one-to-one message: the app's own message id (so a reply or an error can be
 * matched to the stored row), and for a mail its title and sub type.
 * &lt;x xmlns="jabber:x:msginfo"&gt;&lt;androidxmppid&gt;..&lt;/androidxmppid&gt;&lt;/x&gt;
 */
public class SendXInfoExtension implements ExtensionElement {
    public static final String ElementName = "x";
    public static final String NameSpace = "jabber:x:msginfo";

    /**
     * Sent under the element name androidxmppid, not under the field's name.
     */
    private String appMessageId;
    private String mail_title;
    private String subtype;

    public String getAppMessageId() {
        return appMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        this.appMessageId = appMessageId;
    }

    public String getMail_title() {
        return mail_title;
    }

    public void setMail_title(String mail_title) {
        this.mail_title = mail_title;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    /** Child elements after the common ones; a photo adds its own. */
    protected void appendChildren(XmlStringBuilder xml) {
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // For example, an app id of "a1" alone gives <x
        // xmlns="jabber:x:msginfo"><androidxmppid>a1</androidxmppid></x>. With every field null,
        // the element is just the empty x pair.
        xml.optElement("androidxmppid", appMessageId);
        xml.optElement("mail_title", mail_title);
        xml.optElement("subtype", subtype);
        // This runs before closeElement, so a subclass's children end up inside x and after the
        // common ones.
        appendChildren(xml);
        xml.closeElement(this);
        return xml;
    }
}
