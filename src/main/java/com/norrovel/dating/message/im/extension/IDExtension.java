/*
 * Base class for the single-value id elements. toXML writes the element name and namespace, then
 * the escaped value as text. Subclasses change only the two getters. XmlStringBuilder reads the
 * name and namespace through those getters, so hiding the static fields alone would not change the
 * output.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Id of a chat message as the chat server numbers it: &lt;id xmlns="jabber:x:id"&gt;123&lt;/id&gt;.
 */
public class IDExtension implements ExtensionElement {
    public static final String ElementName = "id";
    public static final String NameSpace = "jabber:x:id";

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
        // A null value gives an empty element, such as <id xmlns="jabber:x:id"></id>.
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }
}
