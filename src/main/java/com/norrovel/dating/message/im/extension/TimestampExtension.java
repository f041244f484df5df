/*
 * Keeps the delay stamp as a plain string and writes it back as an empty delay element carrying a
 * stamp attribute. The string is not parsed or checked here.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Time a message was stored by the server (XEP-0203 delay stamp, yyyy-MM-dd'T'HH:mm:ss'Z' in UTC).
 */
public class TimestampExtension implements ExtensionElement {
    public static final String ElementName = "delay";
    public static final String NameSpace = "urn:xmpp:delay";

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // optAttribute drops a null stamp, which gives a bare <delay xmlns="urn:xmpp:delay"/>.
        xml.optAttribute("stamp", value);
        xml.closeEmptyElement();
        return xml;
    }
}
