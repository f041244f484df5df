package com.norrovel.dating.message.im.extension;

/**
 * Profile id of the sender, added to each one-to-one, room and group message sent.
 */
public class SenderIDExtension extends IDExtension {
    public static final String ElementName = "senderid";
    public static final String NameSpace = "jabber:x:senderid";

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }
}
