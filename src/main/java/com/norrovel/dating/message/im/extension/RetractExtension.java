/*
 * Carries the id of the message to withdraw. The id is fixed at construction and serialized as the
 * only attribute of an empty element.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Asks the other side to withdraw an earlier message: &lt;retract xmlns="urn:xmpp:message-retract:0" id="..."/&gt;.
 */
public class RetractExtension implements ExtensionElement {
    public static final String ElementName = "retract";
    public static final String NameSpace = "urn:xmpp:message-retract:0";

    /**
     * Final and set only by the constructor, so the target of one retract never changes.
     */
    private final String id;

    public RetractExtension(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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
        xml.attribute("id", id);
        // No rightAngleBracket is written first, so the tag stays self-closing, e.g. <retract
        // xmlns="urn:xmpp:message-retract:0" id="m1"/>.
        xml.closeEmptyElement();
        return xml;
    }
}
