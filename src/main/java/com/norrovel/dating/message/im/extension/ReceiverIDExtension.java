/*
 * The base id element sent as receiverid in its own namespace. Only the two getters differ from
 * the base class.
 */
package com.norrovel.dating.message.im.extension;

/**
 * Profile id of the receiver of a one-to-one message.
 */
public class ReceiverIDExtension extends IDExtension {
    public static final String ElementName = "receiverid";
    public static final String NameSpace = "jabber:x:receiverid";

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }
}
