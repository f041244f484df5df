package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Profile id of the receiver of a one-to-one message.
 */
public class ReceiverIDExtension implements ExtensionElement {
    public static final String ElementName = "receiverid";
    public static final String NameSpace = "jabber:x:receiverid";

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
        xml.rightAngleBracket();
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }
}
